/*
 * Deterministic integer mixing keyed by the public seed field. Each method copies seed into local
 * accumulators and walks a bounded prefix of its input: 16 rows and 16 columns for matrices, 32
 * elements for arrays, 64 characters for strings, and at most 64 entries for generated sequences.
 * It then turns the evolving state into a packed long, a matched index, a printable string,
 * scrambled bytes, a sorted array, string chunks, a keyed map or a histogram. No method assigns
 * seed and no state survives between calls, so calls may run in any order. Null arrays, strings
 * and maps count as empty; several long results pack two int lanes into one long.
 */
package app.hash77;

import app.hash59.HashMixer8;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven mixing routines over integers, strings, arrays and maps.
 * Array and string inputs are capped to a fixed number of elements.
 */
public final class SeededHasher {
    public final long key = 721039183L;

    /**
     * Read at the start of each method and, in many, again inside their loops. Assigning it from
     * another thread while a call runs can mix two seeds into one result, and assigning it between
     * calls changes the derived outputs.
     */
    public int seed = 400908;

    /**
     * Derives mixed ints c to h from a, b and seed, then adds a gcd term. The absolute values of a
     * and b, each offset by a low byte of the mix plus one, feed Euclid's algorithm, and the gcd
     * is XORed with a further mix of f, g and tail. Widening to long before Math.abs means a =
     * Integer.MIN_VALUE contributes 2147483648 instead of staying negative.
     */
    public long combineIntPairToLong(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x2afa32b9;
        int e = 0x2afa32b9 ^ ((c | a) ^ c & 0x320 ^ (Integer.highestOneBit(a) ^ d));
        int state = seed;
        int f = c + (e + state);
        int g = e - ((f >> (d & 31)) - (f - f)) + (d + state) ^ ((state | f) ^ f & 0x292);
        int h = d ^ Integer.rotateRight(g, f & 31);
        // The condition tests i before decrementing it, so the body runs exactly once, with i
        // already 0 inside.
        for (int i = 1; i-- > 0; ) {
            h = (h ^ ((f | a) ^ f & 0x115)) - (seed + f);
        }
        int tail = (h & 0x39d ^ (h | f)) - Integer.rotateRight(f, a & 31);

        // Each operand is at least 1 (absolute value at least 0, low byte 0 to 255, plus 1) and at
        // most 2147483904, so the gcd loop never divides by zero and ends with r0 at least 1. For
        // example, a = -5 and f & 255 = 10 give r0 = 5 + 10 + 1 = 16.
        long r0 = Math.abs((long) a) + (f & 255) + 1L;
        long r1 = Math.abs((long) b) + (g & 255) + 1L;

        // Euclid's algorithm; the gcd is folded into the result
        long t;
        // Trace: r0 = 12 and r1 = 18 step to (18, 12), then (12, 6), then (6, 0), leaving the gcd
        // 6 in r0.
        while (r1 != 0) {
            t = r0;
            r0 = r1;
            r1 = t % r1;
        }

        // The parenthesised int is sign-extended to long before the XOR, so when it is negative
        // all upper 32 bits of the gcd are flipped as well.
        return r0 ^ (f ^ Integer.rotateLeft(g, 26) ^ tail);
    }

    /**
     * Uses the same gcd folding as combineIntPairToLong. Here the first operand is offset by the
     * low byte of c squared and the second by the low byte of g, both computed after two
     * data-dependent rounds.
     */
    public long mixIntPairToLong(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x2afa323f;
        int e = 721039935 + (c << (c & 31));

        int r = 2;
        // The do-while with --r > 0 runs for r = 2 and r = 1, two rounds. The product (d + r) *
        // 641 wraps on overflow, so the branch follows the wrapped value rather than the
        // mathematical comparison.
        do {
            if ((d + r) * 641 >= d) {
                d += e >> (e & 31) ^ ((c | d) ^ c & 0x2ba);
            } else {
                e += Integer.rotateLeft(c, d & 31) - (seed + d) * 601;
            }
        } while (--r > 0);

        int f = d ^ (e ^ a);
        int g;
        // Only the low five bits of a pick the rotation, the same way Java masks int shift
        // distances.
        if (Integer.rotateRight(f, a & 31) > e) {
            f ^= ((f | seed) ^ f & 0x37f) + (e - seed);
            g = e - (f - f);
        } else {
            g = e + ((f | a) ^ f & 0x19a);
        }
        int square = c * c;

        // The bounds match combineIntPairToLong: both operands lie between 1 and 2147483904, so
        // Euclid's loop terminates with a positive gcd.
        long r0 = Math.abs((long) a) + (square & 255) + 1L;
        long r1 = Math.abs((long) b) + (g & 255) + 1L;

        // Euclid's algorithm; the gcd is folded into the result
        long t;
        while (r1 != 0) {
            t = r0;
            r0 = r1;
            r1 = t % r1;
        }

        // Subtraction binds tighter than XOR, so this is square ^ (rotateLeft(g, 8) - f). That int
        // is then sign-extended and XORed into the gcd.
        return r0 ^ (square ^ Integer.rotateLeft(g, 8) - f);
    }

    /**
     * Produces one long per input position, up to 32, and a null input gives an empty array.
     * output[i] holds the running hash after i + 1 subtraction steps, so each entry builds on the
     * ones before it.
     */
    public long[] accumulateLongs(int[] values) {
        int state = Integer.reverseBytes(seed) ^ 0x2afa3327;

        int len = values == null ? 0 : Math.min(values.length, 32);

        long[] output = new long[len];

        long hash = 0;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int j = 2;
            int shifted;
            // Runs twice, with j = 2 and then j = 1. Only the last pass sets shifted, so shifted
            // ends as 721040167 >>> 1 = 360520083, and x below becomes 360520084.
            do {
                Integer.reverseBytes(state);
                shifted = 721040167 >>> (j & 31);
            } while (--j > 0);
            int x = 721040167 - shifted;
            state = (state & 0xc4 ^ (state | x)) - x;
            // Shifts and & bind tighter than ^, so this subtracts ((long) X << 32) ^ (721040167 &
            // 0xFFFFFFFFL). X lands in the high half and the literal in the low half; the
            // subtraction can borrow across the halves and wraps on overflow.
            hash -= (long) (x - (state - 721040167) ^ Integer.rotateLeft(721040167, 30) ^ state) << 32 ^ 721040167 & 0xFFFFFFFFL;
            output[i] = hash;
        }

        return output;
    }

    /**
     * Walks at most 16 rows and 16 columns in row-major order and folds each element into state, t
     * and acc, which carry over from cell to cell and across rows. The result packs a combination
     * of all three into the high half and acc into the low half.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 721039468;
        int t = bits ^ 0x2afa306c;

        // A null matrix gives zero rows, and the method returns the packing of the starting
        // values. Rows past the 16th are ignored, and so are columns past the 16th.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching any state, so it gives the same result as an
            // empty row.
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int temp = acc ^ Integer.lowestOneBit(v) ^ state << (state & 31);
                    t += Integer.rotateLeft(state, temp & 31) - (temp - temp);
                    state ^= v + state ^ t - t;
                    acc = temp + (t ^ temp);

                    // Three extra rounds of acc self-mixing per cell, using t's bits through the
                    // 0x323 mask.
                    for (int k = 0; k < 3; k++) {
                        acc += Integer.lowestOneBit(acc) ^ acc ^ ((t | acc) ^ t & 0x323);
                    }
                }
            }
        }

        // Packs two 32-bit lanes. The cast and << 32 place the first expression in the high half,
        // and acc & 0xFFFFFFFFL discards acc's sign extension so it fills only the low half. For
        // example, acc = -1 gives a low half of 0xFFFFFFFF and leaves the high half untouched,
        // whereas an unmasked acc would set all 64 bits.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ t) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose mixed test equals
     * needle. It returns -1 when nothing matches or the array is null or empty. The loop never
     * exits early, so a later match overwrites an earlier one.
     */
    public int findMatchingIndex(int[] haystack, int needle) {
        int mixed = seed ^ needle;
        int reversed = Integer.reverse(mixed);

        int value = 721039714;
        int t = reversed ^ 0x2afa3162;

        int count = haystack == null ? 0 : Math.min(haystack.length, 32);

        int index = -1;

        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int h = haystack[i];

            value -= (mixed ^ (Integer.reverse(h) ^ mixed) - Integer.rotateRight(mixed, h & 31) | t) ^ t & 0x2f0;
            mixed = t ^ t;
            parts[0] = (mixed + t) * 941;
            parts[1] = Integer.rotateLeft(value, value & 31);
            parts[2] = h ^ value;

            // Each pass overwrites t instead of accumulating into it, so after the loop t is the
            // value built from parts[2].
            for (int k = 0; k < 3; k++) {
                t = parts[k] * mixed + (mixed + mixed);
            }

            // The test uses the state after this element's update, so whether index i matches
            // depends on every earlier element as well.
            if ((Integer.rotateLeft(value, 20) - t ^ mixed) == needle) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Consumes up to 32 longs from the end of that prefix back to its start. A 40-element array is
     * read at indices 31 down to 0. Each long is folded to an int before mixing, and the result is
     * packed like hashIntMatrix; a null array gives the packing of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 721040146;
        int t = swapped ^ 0x2afa3312;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int r = Integer.rotateLeft(acc, t & 31);
            state -= r << (state & 31);
            // (int) (v ^ v >>> 32) XORs the top half onto the bottom half before truncating, so
            // both halves of v reach t. For example, v = 0x0000000100000000L folds to 1.
            t += ((int) (v ^ v >>> 32) | state) ^ state & 0x1bc;

            if (((seed | t) ^ t & 0x379) != state) {
                acc = r - (state ^ t);
                state -= Integer.lowestOneBit(acc) ^ acc;
            } else {
                acc = r + (state ^ r);
            }

            // Starting from 4, k-- > 0 gives four passes with k = 3, 2, 1 and 0.
            for (int k = 4; k-- > 0; ) {
                if (Integer.rotateRight(state, state & 31) > 30) {
                    state += (t ^ state) - Integer.rotateLeft(acc, seed & 31);
                } else {
                    state ^= Integer.bitCount(seed);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ t) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(limit, 64) longs, and an empty list for a zero or negative limit: limit = 100
     * gives 64 entries, limit = -3 gives none. The limit also seeds mixed through seed ^ limit, so
     * the entries for limit = 5 need not be a prefix of those for limit = 6.
     */
    public List<Long> generateLongSequence(int limit) {
        int mixed = seed ^ limit;
        int bits = Integer.bitCount(mixed);
        int acc = 721039375;
        int t = bits ^ 0x2afa300f;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < cnt; i++) {
            int a = acc - mixed * mixed;
            int b = a - ((a | i) ^ a & 0xe);
            Integer.reverse(t);

            // Three rounds that fold t into b; b then feeds the next acc.
            for (int p = 0; p < 3; p++) {
                b -= t - t ^ (t + t) * 769;
            }

            t += mixed - t;
            acc = (seed + t) * 753 - (b + mixed);
            // Packs rotateLeft(acc, 1) + t ^ mixed into the high half and the masked acc into the
            // low half. + binds tighter than ^ here.
            out.add((long) (Integer.rotateLeft(acc, 1) + t ^ mixed) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Same contract as findMatchingIndex: it returns the last index among the first 32 whose
     * derived value equals needle, or -1. The state evolves per position rather than from the
     * element's value, so a match depends on position and needle.
     */
    public int findIndexOfHash(int[] haystack, int needle) {
        int bits = seed ^ needle;
        int folded = Integer.bitCount(bits) ^ 0x2afa312b;
        int mixed = 721039659;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);

        int result = -1;

        for (int idx = 0; idx < length; idx++) {
            int t = haystack[idx];

            int temp = mixed - (bits ^ bits ^ seed * folded);
            int diff = temp - folded;
            bits -= diff ^ diff;
            folded ^= ((folded | folded) ^ folded & 0x319) - (temp ^ temp);

            // Each of the four rounds compares the wrapped difference bits - temp with the round
            // number 0 to 3 to choose between the two temp updates.
            for (int k = 0; k < 4; k++) {
                if (bits - temp >= k) {
                    temp += (temp | bits) ^ temp & 0x2f6 ^ (seed ^ temp);
                } else {
                    temp ^= folded * k ^ (folded + k) * 283;
                }
            }

            mixed = temp - ((seed | bits) ^ bits & 0x17b);

            if ((Integer.rotateLeft(mixed, 19) ^ bits ^ folded) == needle) {
                result = idx;
            }
        }

        return result;
    }

    /**
     * Returns one printable character per input character, reading the first 64 characters from
     * last to first. Each output char is a six-bit value plus 32, so it lies between ' ' (32) and
     * '_' (95). A 100-character input yields 64 characters, the first derived from index 63; null
     * gives an empty string.
     */
    public String scrambleString(String input) {
        int bits = seed;
        int reversed = Integer.reverse(bits);
        int diff = 721040094;
        int temp = reversed ^ 0x2afa32de;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            bits += temp ^ diff;
            int k = 3;
            // Starting from k = 3, the do-while runs three rounds. The temp update runs only when
            // the rotation equals exactly 7; otherwise diff is remixed.
            do {
                if (Integer.rotateRight(temp, diff & 31) == 7) {
                    temp = Integer.rotateRight(diff, bits & 31) - (Integer.highestOneBit(diff) ^ bits);
                } else {
                    diff ^= (Integer.reverse(bits) ^ bits) + (bits >> (bits & 31));
                }
            } while (--k > 0);
            temp = diff + bits;
            // Only the low five bits of the character pick the rotation. Characters 32 apart, such
            // as 'A' (65) and 'a' (97), both rotate by 1 here, and the character reaches the
            // output only through this step.
            diff -= Integer.rotateLeft(diff, c & 31);
            sb.append((char) (((Integer.rotateLeft(diff, 26) ^ bits ^ temp) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Like scrambleString, it yields up to 64 characters in the range 32 to 95, but it reads
     * forwards. salt carries each character's mixing into the next one.
     */
    public String scrambleStringWithSalt(String input) {
        int bits = seed;
        int ones = Integer.bitCount(bits);
        int salt = 721039357;
        int diff = ones ^ 0x2afa2ffd;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int u = salt + (Integer.highestOneBit(diff) ^ diff);
            int k = 3;
            // Three rounds. Each XORs diff + c into u, and diff becomes 2 * diff - bits, with int
            // wrap.
            do {
                u ^= diff + c;
                diff += diff - bits;
            } while (--k > 0);
            int base = seed;
            // This reduces to bits = c + (diff ^ base), because bits - (bits - c - X) = c + X even
            // when the arithmetic wraps.
            bits -= bits - c - (diff ^ base);
            diff += Integer.rotateLeft(u, base & 31) + (diff ^ diff);
            int w = u ^ Integer.rotateLeft(bits, c & 31);
            // Addition binds tighter than ^, so salt = w ^ ((w >>> (seed & 31)) + (bits + diff)).
            salt = w ^ (w >>> (seed & 31)) + (bits + diff);
            sb.append((char) (((Integer.rotateLeft(salt, 11) + diff ^ bits) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward variant with the same output rules as scrambleString: one char from 32 to 95 per
     * input char, at most 64, and an empty string for null.
     */
    public String scrambleStringAlt(String input) {
        int bits = seed;
        int ones = Integer.bitCount(bits);
        int result = 721040176;
        int count = ones ^ 0x2afa3330;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = result ^ Integer.rotateRight(result, bits & 31);
            int base = seed;
            result = t + (bits << (base & 31) ^ (count ^ t));
            bits -= (bits | result) ^ bits & 0x35f;
            int u = count + (bits ^ result ^ (count + bits) * 925);
            count = u - (Integer.rotateLeft(u, base & 31) - (u ^ u));
            int k = 3;
            do {
                // Three rounds that fold the character into count, each multiplying by 577 with
                // wrap.
                count += (count + c) * 577;
                result -= count - count;
            } while (--k > 0);
            sb.append((char) (((Integer.rotateLeft(result, 15) ^ bits ^ count) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order. Each character
     * is appended to the current chunk, which closes when a mixed value has bits 0 and 2 both
     * clear. The returned chunks concatenate back to that prefix, none is empty, and null or empty
     * input yields an empty list.
     */
    public List<String> splitStringByMask(String text) {
        int seedVal = seed;
        int swapped = Integer.reverseBytes(seedVal);
        int acc = 721040118;
        int t = swapped ^ 0x2afa32f6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // * binds tighter than &, so the switch value is (t * seedVal) & 3.
            switch (t * seedVal & 3) {
                case 0:
                    acc += (seedVal - t) + (seedVal >>> (acc & 31));
                    break;
                case 1:
                    seedVal += t - t;
                    break;
                case 2:
                    seedVal ^= (t + acc) * 483;
                    break;
                case 3:
                    t += Integer.rotateLeft(seedVal, c & 31) - (t - acc);
                    break;
                default:
                    acc += (t + c) + (t - acc);
            }
            int shift = acc & 31;
            int mixed = seedVal + (Integer.rotateRight(acc, shift) ^ (Integer.highestOneBit(c) ^ acc));
            for (int k = 0; k < 2; k++) {
                int u = t - (((mixed | mixed) ^ mixed & 0x2bb) + (t ^ t));
                t = u ^ (u - k ^ (seed ^ u));
            }
            seedVal = mixed + (Integer.rotateLeft(mixed, shift) - (Integer.highestOneBit(c) ^ acc)) - t;
            sb.append(c);
            // Mask 5 tests bits 0 and 2 together. A mixed value ending in binary 010 (2) closes
            // the chunk, while one ending in 001 (1) or 100 (4) keeps it open.
            if (((Integer.rotateLeft(acc, 30) + t ^ seedVal) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that no boundary closed. The length check stops an empty string being
        // added when the last character already closed a chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same chunking rules as splitStringByMask, but characters are visited from index len - 1 down
     * to 0. The chunks come out in reverse and each chunk holds reversed text, so for "abc" they
     * concatenate to "cba". A chunk closes when the mixed value has both low bits clear (mask 3).
     */
    public List<String> splitStringByFlag(String input) {
        int seedVal = seed;
        int ones = Integer.bitCount(seedVal);
        int diff = 721039823;
        int bits = ones ^ 0x2afa31cf;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t = diff - Integer.rotateLeft(seedVal, seed & 31);
            int k = 3;
            do {
                // seedVal - bits is compared with seedVal under int wrap. The first branch runs
                // when bits is negative without overflow, or when the subtraction wraps past the
                // minimum.
                if (seedVal - bits > seedVal) {
                    bits ^= bits << (t & 31);
                } else {
                    seedVal += ((seedVal | seedVal) ^ seedVal & 0x382) - (bits << (bits & 31));
                }
            } while (--k > 0);
            int u = t - (seedVal >>> (seed & 31));
            seedVal = ((seedVal | u) ^ seedVal & 0xe4) - (seedVal ^ Integer.reverseBytes(u));
            bits -= (seedVal >>> (u & 31)) - ((bits | c) ^ bits & 0xd9);
            diff = u + (seedVal >> (bits & 31));
            sb.append(c);
            // Mask 3 closes the chunk only when bits 0 and 1 are both zero. For example, a value
            // ending in binary 100 closes it and one ending in 01 does not.
            if (((Integer.rotateLeft(diff, 8) - bits ^ seedVal) & 3) == 0) {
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
     * Reversed-order chunker like splitStringByFlag that returns an array. It closes a chunk when
     * bit 2 (value 4) of the mixed value is clear, so a mixed value of 3 closes one and 4 does
     * not.
     */
    public String[] splitOnMaskedBoundary(String input) {
        int bits = seed;
        int ones = Integer.bitCount(bits);
        int m = 721039985;
        int t = ones ^ 0x2afa3271;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            int u = bits + (seed + bits);
            t += t + t ^ u >> (t & 31);
            bits = u ^ (Integer.highestOneBit(t) ^ t);
            // Two rounds, each growing t by (seed + t) * 533 and shifting m by bits & 31.
            for (int k = 2; k-- > 0; ) {
                t += (seed + t) * 533;
                m ^= m << (bits & 31);
            }
            if (bits + m <= m) {
                t -= t + t ^ seed * t;
            } else {
                m = Integer.rotateLeft(t, 0) - (bits ^ bits);
            }
            buf.append(c);
            if (((Integer.rotateLeft(m, 17) ^ bits ^ t) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Passing a presized array makes toArray fill it and return it, holding exactly the
        // collected chunks.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Forward-order chunker that closes a chunk whenever bit 1 (value 2) of the mixed value is
     * clear. Concatenated chunks give the first 64 characters.
     */
    public List<String> splitStringOnFlag(String text) {
        int seedCopy = seed;
        int ones = Integer.bitCount(seedCopy);
        int acc = 721039779;
        int u = ones ^ 0x2afa31a3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = u ^ ((u + seedCopy) * 351 ^ (seed ^ seedCopy));
            int s = seedCopy - ((acc ^ Integer.reverse(acc) ^ Integer.highestOneBit(t)) + (t + seedCopy));
            int w = (s ^ t) - (s - s);
            u = t - ((w ^ s) - (t + t));
            acc = w ^ Integer.lowestOneBit(w);
            seedCopy = s + s * acc;
            // Four rounds that fold the character into u. The shift distance acc & 31 is masked to
            // 0 to 31.
            for (int k = 4; k-- > 0; ) {
                u = (u ^ u + c - (acc << (acc & 31))) - ((seed | seedCopy) ^ seedCopy & 0x12d);
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 30) + u ^ seedCopy) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Reversed-order chunker that returns an array. A chunk closes only when the low three bits of
     * the mixed value are all zero (mask 7).
     */
    public String[] splitStringOnBoundary(String text) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 721039303;
        int t = ones ^ 0x2afa2fc7;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Two rounds of rotating acc by state & 31. + binds tighter than ^, so each round XORs
            // in seed + t.
            for (int k = 2; k-- > 0; ) {
                acc = Integer.rotateRight(acc, state & 31) ^ seed + t;
            }
            t += acc << (t & 31);
            state = t - acc;
            acc -= seed ^ state ^ t - t;
            Integer.reverseBytes(c);
            Integer.rotateRight(state, acc & 31);
            // Four rounds of acc ^= acc * acc. The product wraps at 32 bits.
            for (int k = 0; k < 4; k++) {
                acc ^= acc * acc;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 25) - t ^ state) & 7) == 0) {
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
     * Forward-order chunker that returns an array. The character enters the state through mix =
     * rot - acc * ch, and a chunk closes when bits 0 and 2 of the mixed value are clear (mask 5).
     */
    public String[] splitStringIntoChunks(String in) {
        int hash = seed;
        int ones = Integer.bitCount(hash);
        int acc = 721039963;
        int mix = ones ^ 0x2afa325b;

        if (in == null) {
            in = "";
        }

        int len = Math.min(in.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);

            int x = mix + (hash >> (hash & 31));
            acc += (seed + acc) * 843;
            int rot = x ^ Integer.rotateRight(x, acc & 31);
            int k = 4;
            // Four rounds starting from k = 4. Each compares the bit-reversed rot, XORed with acc,
            // against hash to choose between the two acc updates.
            do {
                if ((Integer.reverse(rot) ^ acc) <= hash) {
                    acc += (Integer.reverse(hash) ^ rot) + (Integer.highestOneBit(rot) ^ rot);
                } else {
                    acc -= rot + acc;
                }
            } while (--k > 0);
            mix = rot - acc * ch;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 22) - mix ^ hash) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Same count rules as generateLongSequence: min(limit, 64) entries, none for a limit of zero
     * or below. The limit is mixed into the starting state too.
     */
    public List<Long> generateLongSequenceAlt(int limit) {
        int mixed = seed ^ limit;
        int ones = Integer.bitCount(mixed);
        int acc = 721039232;
        int t = ones ^ 0x2afa2f80;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < cnt; i++) {
            int temp = mixed ^ t >> (acc & 31);
            int next = acc + ((temp + t) * 969 - (seed + temp));
            Integer.rotateLeft(temp, temp & 31);
            for (int p = 0; p < 4; p++) {
                // & binds first, so the step is t ^ (t & 0x3d9), which equals t with the 0x3d9
                // bits cleared. Adding that to t four times roughly doubles t each round, with
                // wrap.
                t += (t | t) ^ t & 0x3d9;
            }
            mixed = temp - (next + temp) * 223;
            acc = next ^ next + mixed;
            t ^= (t + t) * 307 - (Integer.lowestOneBit(seed) ^ acc);
            out.add((long) (Integer.rotateLeft(acc, 15) - t ^ mixed) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Derives one int per position for the first 32 positions from a running state, then orders
     * them by selection sort: ascending, or descending when reverse is true. The output length
     * equals the capped input length, and null gives an empty array.
     */
    public int[] sortIntsByValue(int[] values, boolean reverse) {
        int state = seed;
        Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 721039274;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ Integer.highestOneBit(seed);
            for (int j = 3; j-- > 0; ) {
                state = t * t;
            }
            int u = (state + state) * 419;
            acc = u - (u ^ t);
            int d = (t & 0x3bc ^ (t | t)) - Integer.rotateRight(state, state & 31);
            out[i] = state ^ Integer.rotateLeft(acc, 26) - d;
        }
        // Selection sort. Each pass finds the smallest (or largest) remaining value and swaps it
        // into position a. For example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        // With n at most 32 the quadratic cost stays small.
        for (int a = 0; a < n; a++) {
            int t = a;
            for (int b = a + 1; b < n; b++) {
                // The strict comparison keeps the earliest index among equal candidates as the
                // chosen one.
                if (reverse ? out[b] > out[t] : out[b] < out[t]) {
                    t = b;
                }
            }
            int tmp = out[a];
            out[a] = out[t];
            out[t] = tmp;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes; null gives an empty array. salt and
     * seed together set the starting state, so the same data under another salt gives different
     * bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int u = 721039970;
        int bias = reversed ^ 0x2afa3262;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so b is between -128 and 127 in the arithmetic below. For example,
            // 0xFF acts as -1.
            byte b = data[i];
            int t = u - (bias + u + (state - state));
            bias ^= t * state;
            int v = t ^ (bias + b) * 141;
            int j = 4;
            do {
                // & binds before ^, so the test is (bias | state) ^ (bias & 0x219) < 16. Negative
                // results also take the first branch.
                if (((bias | state) ^ bias & 0x219) < 16) {
                    v -= bias ^ b;
                } else {
                    state -= state << (seed & 31);
                }
            } while (--j > 0);
            // * binds tighter than - and ^, so u = v ^ ((b + v) * 77 - bias * v).
            u = v ^ (b + v) * 77 - bias * v;
            // The cast keeps only the low eight bits. For example, an int of 500 (0x1F4) becomes
            // the byte 0xF4, which is -12.
            out[i] = (byte) (Integer.rotateLeft(u, 2) + bias ^ state);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1 when none
     * match or the array is null. needle also seeds the state through seed ^ needle.
     */
    public int findLastMatchingIndex(int[] haystack, int needle) {
        int seedVal = seed ^ needle;
        int swapped = Integer.reverseBytes(seedVal);
        int mixed = 721039411;
        int folded = swapped ^ 0x2afa3033;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int lastFound = -1;

        for (int i = 0; i < len; i++) {
            int h = haystack[i];

            int temp = mixed - (mixed + mixed ^ ((mixed | folded) ^ mixed & 0x359));
            for (int k = 0; k < 3; k++) {
                int base = seed;
                seedVal ^= ((seedVal | base) ^ seedVal & 0x61) - (folded + seedVal) * 967;
                folded = seedVal ^ base ^ ((temp | k) ^ temp & 0xf3);
            }

            mixed = temp + (seedVal + temp);
            seedVal += seed * mixed;
            int r = 4;
            do {
                // When the comparison fails, the subtracted value is seedVal - seedVal, which is
                // 0, so that round leaves seedVal unchanged.
                seedVal -= (Integer.highestOneBit(seedVal) ^ mixed) < folded ? seedVal * mixed : seedVal - seedVal;
            } while (--r > 0);

            if ((Integer.rotateLeft(mixed, 19) ^ seedVal ^ folded) == needle) {
                lastFound = i;
            }
        }

        return lastFound;
    }

    /**
     * Like hashIntMatrix, it caps the input to 16 rows and 16 columns and skips null rows, but
     * reads each row from its last capped column backwards. The result packs rotateLeft(hash, 24)
     * ^ seedVal ^ h2 over the masked hash.
     */
    public long hashIntMatrixAlt(int[][] rows) {
        int seedVal = seed;
        int bias = Integer.bitCount(seedVal);
        int hash = 721039285;
        int h2 = bias ^ 0x2afa2fb5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // With colCount = 3, c = 0, 1 and 2 read columns 2, 1 and 0. Columns past the
                    // 16th are never read.
                    int e = h2 ^ seedVal + hash - (Integer.reverseBytes(rows[r][colCount - 1 - c]) ^ hash);
                    for (int k = 0; k < 3; k++) {
                        // Each pass sets seedVal to seed exactly, because x - (x - seed) equals
                        // seed under two's-complement wrap.
                        seedVal -= seedVal - seed;
                    }
                    int p = e * hash;
                    int q = hash + seedVal ^ seedVal;
                    hash ^= (seed | p) ^ p & 0x126 ^ (q ^ hash);
                    int k = 4;
                    do {
                        h2 = Integer.rotateRight(q, seed & 31) - (q - q);
                    } while (--k > 0);
                    // The new seedVal combines seed, hash and q; the next cell's e reads it.
                    seedVal = seed ^ hash ^ ((q | hash) ^ q & 0x1aa) ^ q;
                }
            }
        }

        return (long) (Integer.rotateLeft(hash, 24) ^ seedVal ^ h2) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 items under derived keys. Each key is the trimmed item (null becomes "")
     * followed by a hex suffix from "0" to "1f", taken from state that carries from item to item.
     * Equal keys share one count, and the LinkedHashMap keeps keys in order of first appearance.
     * The same text at two positions may still land under different keys.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] items) {
        int seedCopy = seed;
        int ones = Integer.bitCount(seedCopy);
        int ha = 721040114;
        int mixer = ones ^ 0x2afa32f2;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = items[i];
            // The untrimmed item's hashCode feeds the state, so "a" and " a" trim to the same text
            // but mix differently.
            int bh = item == null ? 0 : item.hashCode();
            ha ^= ha - ha - (ha + bh);
            seedCopy ^= seed + ha;
            int count = 1;
            // The product wraps, so the branch follows the wrapped value rather than the true
            // product.
            if ((ha + mixer) * 295 <= 1) {
                mixer = (seedCopy | seedCopy) ^ seedCopy & 0x3a9;
            } else {
                ha += ha * mixer ^ (Integer.lowestOneBit(ha) ^ ha);
            }

            for (int k = 0; k < 3; k++) {
                mixer -= Integer.reverse(seedCopy) ^ mixer;
                ha -= ha + k;
            }
            mixer += (mixer + seedCopy) * 635 + bh * ha;

            String original = items[i];
            String trimmed = original == null ? "" : original.trim();
            // The & 31 limits the suffix to 0 through 31. A trimmed "x" with a masked value of 26
            // becomes the key "x1a".
            String name = trimmed + Integer.toHexString((Integer.rotateLeft(ha, 10) ^ seedCopy ^ mixer) & 31);
            // get returns null for a key seen for the first time, so count stays 1; otherwise the
            // stored count is incremented.
            Integer existing = counts.get(name);
            if (existing != null) {
                count = 1 + existing;
            }
            counts.put(name, count);
        }

        return counts;
    }

    /**
     * Derives up to 32 ints, folding each input value into the state through its low five bits and
     * its reversed form, then selection-sorts them, descending when reverse is true. A null array
     * is replaced by an empty one, giving an empty result.
     */
    public int[] sortIntsByRank(int[] values, boolean reverse) {
        int seedVal = seed;
        int swapped = Integer.reverseBytes(seedVal);
        int acc = 721039881;
        int bias = swapped ^ 0x2afa3209;
        if (values == null) {
            values = new int[0];
        }
        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int ch = values[i];
            bias ^= (bias + acc) * 301 + (acc - seedVal);
            // Only the low five bits of the value choose the shift and rotation distances below.
            int shift = ch & 31;
            int t = acc + ((bias + acc) * 459 + (acc >>> shift));
            int u = seedVal ^ (Integer.rotateLeft(seedVal, shift) ^ (Integer.lowestOneBit(t) ^ bias));
            int biasShift = bias & 31;
            int next;
            if (Integer.rotateLeft(u, biasShift) >= t) {
                int base = seed;
                next = t + ((t | base) ^ t & 0x163);
                u ^= ((base | u) ^ u & 0x3a9) - Integer.rotateLeft(u, biasShift);
            } else {
                next = t - (u + bias - (t >> (seed & 31)));
            }
            acc = next * seed - (u ^ u);
            for (int k = 0; k < 4; k++) {
                int zero = u - u;
                if (zero == 26) {
                    bias = (Integer.reverse(ch) ^ acc) - zero;
                } else {
                    bias += (bias >> (u & 31)) - (acc + u);
                }
            }
            seedVal = ((bias | ch) ^ bias & 0x147) + seed * bias;
            out[i] = Integer.rotateLeft(acc, 18) - bias ^ seedVal;
        }

        // Selection sort with the same rules as sortIntsByValue: strict comparisons and one swap
        // per position.
        for (int start = 0; start < n; start++) {
            int best = start;
            for (int j = start + 1; j < n; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per position for the first 32 elements, with each value steering the state
     * through its low five bits. The results are then sorted, ascending or descending when flip is
     * true; null becomes an empty array.
     */
    public int[] sortIntsLinear(int[] arr, boolean flip) {
        int seedVal = seed;
        int reversed = Integer.reverse(seedVal);
        int acc = 721039545;
        int n = reversed ^ 0x2afa30b9;
        if (arr == null) arr = new int[0];
        int m = Math.min(arr.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int v = arr[i];

            int bias = n ^ ((acc | seedVal) ^ acc & 0x11d) + acc * seedVal;
            int shift = v & 31;
            int t = acc - Integer.rotateRight(acc, shift);
            // >>> binds tighter than &, so the selector is (bias >>> (bias & 31)) & 3. Case 3
            // falls to default.
            switch (bias >>> (bias & 31) & 3) {
                case 0:
                    bias += t ^ t;
                    break;
                case 1:
                    bias = seed + t;
                    bias += seedVal * seedVal;
                    break;
                case 2:
                    t -= Integer.reverseBytes(seedVal) ^ bias;
                    break;
                default:
                    seedVal -= seed + t;
            }
            acc = t - (t ^ t ^ ((bias | t) ^ bias & 0x2a3));
            for (int k = 0; k < 2; k++) {
                int base = seed;
                seedVal += (bias >>> (base & 31)) - (bias >>> (base & 31));
            }
            n = bias ^ Integer.rotateRight(seedVal, shift);
            out[i] = Integer.rotateLeft(acc, 31) - n ^ seedVal;
        }

        // selection sort
        for (int start = 0; start < m; start++) {
            int best = start;
            for (int j = start + 1; j < m; j++) {
                if (flip ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Starts from the value a fresh HashMixer8's mixIntSecond returns for v, XORs it with seed,
     * and mixes further. The result therefore depends on that method's output for v as well as on
     * seed.
     */
    public int mixIntWithRandom(int v) {
        int s = new HashMixer8().mixIntSecond(v);
        int temp = seed ^ s;
        int reversed = Integer.reverse(temp);
        int u = 721039788;
        int t = reversed ^ 0x2afa31ac;
        Integer.rotateLeft(t, 12);
        // Four rounds each add temp << (seed & 31). Java masks int shift distances to five bits
        // anyway.
        for (int k = 0; k < 4; k++) {
            u += temp << (seed & 31);
        }
        if (temp - t <= u) {
            u ^= seed * t + s * t;
        } else {
            t = temp & 0x3b3 ^ (temp | temp);
        }
        int r = ((seed | temp) ^ temp & 0x21) - (t >> (t & 31)) ^ u;
        // Addition binds tighter than ^, so the result is r ^ (rotateLeft(t ^ r, 24) + t).
        return r ^ Integer.rotateLeft(t ^ r, 24) + t;
    }

    /**
     * Applies three data-dependent rounds to h, starting from reverse(seed ^ v), then folds h,
     * mixed and seed through several wrapped multiplications into one int.
     */
    public int mixIntRounds(int v) {
        int mixed = seed ^ v;
        int h = Integer.reverse(mixed) ^ 0x2afa3168;

        int r = 3;
        // Runs for r = 3, 2 and 1. The ternary chooses what is subtracted from h; in the first
        // operand + binds tighter, giving reverseBytes(v) ^ mixed ^ (h + mixed).
        do {
            h -= (seed + h) * 139 <= 721039720 ? Integer.reverseBytes(v) ^ mixed ^ h + mixed
                    : h * 721039720 - Integer.rotateRight(721039720, r & 31);
        } while (--r > 0);

        int state = seed;
        // h ^ h is 0, so g = 2 * h + 721039720 with int wrap.
        int g = h + (h + 721039720 + (h ^ h));
        int f = g - ((state + 721039720) * 659 ^ ((0x2afa3168 | g) ^ 0x68));
        // Precedence groups this as (rotateLeft(721039720, 7) + f) ^ (((...) * f) + (0x2afa3168 ^
        // f)).
        return Integer.rotateLeft(721039720, 7) + f
                ^ (mixed - (mixed + state ^ (mixed + state) * 255) - h * 721039720) * f + (0x2afa3168 ^ f);
    }

    /**
     * Single-value mix. One of four updates, picked by the low two bits of reverseBytes(u) ^ u,
     * alters t, u or w. The parts are then combined through wrapped products and rotations.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int t = Integer.bitCount(mixed) ^ 0x2afa31a2;
        int u = mixed - (((t | value) ^ t & 0x37b) + (721039778 + t));
        int w = 721039778 - (t >>> (t & 31));
        // The selector is masked to 0 to 3, and the default branch handles 3.
        switch ((Integer.reverseBytes(u) ^ u) & 3) {
            case 0:
                t -= (u | w) ^ u & 0x3d1 ^ (Integer.bitCount(seed) ^ w);
                break;
            case 1:
                u = (u ^ value) - (t << (u & 31));
                break;
            case 2:
                u += (w | value) ^ w & 0x232;
                break;
            default:
                w ^= w * w - Integer.rotateRight(u, w & 31);
        }
        int p = w * u;
        int q = t + (Integer.rotateLeft(u, value & 31) + (t + p) * 83);
        return Integer.rotateLeft(p, 7) ^ u ^ q;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order; a null map returns an empty
     * map rather than null, and a null prefix counts as "". Each new key is prefix, the key's text
     * and a hex suffix drawn from state that carries across entries. The suffix for an entry
     * therefore depends on every entry visited before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 721040094;
        int mix = swapped ^ 0x2afa32de;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int r = 4;
            // Four rounds with r = 4, 3, 2 and 1, each folding the key's hash and the round number
            // into acc and state.
            do {
                acc -= state + hashCode;
                state ^= acc + r;
            } while (--r > 0);
            int[] parts = new int[2];
            int t = (mix + mix) * 375 ^ acc;
            int u = t + mix;
            state = (t + t) * 853 - u;
            mix += ((state | state) ^ state & 0x1df) + u * 325;
            acc = t - ((mix + t) * 111 + t * mix);
            parts[0] = Integer.rotateRight(acc, acc & 31);
            parts[1] = acc + state;
            for (int k = 0; k < 2; k++) {
                mix -= (parts[k] | state) ^ state & 0x6a;
            }
            // toHexString prints the 32-bit mix unsigned in lowercase without padding, using 1 to
            // 8 digits, and negative values always print as 8. A null value becomes "null". If two
            // entries produce the same new key, the later value replaces the earlier one and the
            // key keeps its first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Distributes up to 32 values, read from the end of that prefix backwards, into buckets 0 to
     * 13. Buckets appear in the map in order of first use. Each list stores value ^ u rather than
     * the raw value, with u recomputed per element.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int t = seed + state;
            // >> is an arithmetic shift, so a negative state adds a negative amount.
            state += state >> (value & 31);
            if (((state | t) ^ state & 0x1a3) == 0) {
                t = (t ^ Integer.highestOneBit(t)) - state * 401;
            }
            int u = t + state - (Integer.rotateRight(state, state & 31) - (Integer.reverseBytes(t) ^ state));
            switch ((t + t) * 127 & 3) {
                case 0:
                    state ^= Integer.highestOneBit(seed);
                    break;
                case 1:
                    state -= t - u;
                    break;
                default:
                    t += t * t + (u - state);
            }
            // Clearing the sign bit before % keeps the bucket between 0 and 13. For example, -1
            // becomes 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(t, 14) + u ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ u);
        }
        return buckets;
    }

    /**
     * Derives one int per position for the first 32 positions, then selection-sorts them,
     * descending when descending is true. A null input gives an empty array.
     */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721040110;
        int mix = reversed ^ 0x2afa32ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix - ((mix + mix) * 29 - (mix >> (mix & 31)));
            int r = 2;
            // Two rounds (r = 2, then 1) that alternate between updating t and acc.
            do {
                t += Integer.highestOneBit(t) ^ acc;
                acc += t + r;
            } while (--r > 0);
            // Starting from 1, k-- > 0 runs the body once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                if ((state ^ t) >= state) {
                    t += (state + state) * 893;
                } else {
                    state -= Integer.reverse(t) ^ state;
                }
            }
            acc += Integer.rotateLeft(acc, acc & 31) - state * acc;
            mix = t ^ (t ^ state);
            state -= acc - mix;
            out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        // Selection sort. Each pass moves the smallest (or largest) remaining value to start.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same counting contract as countTrimmedStringsAlt. The keys are trimmed items plus a hex
     * suffix from "0" to "1f", kept in order of first appearance, but the suffix comes from a
     * different state sequence.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 721039972;
        int mix = ones ^ 0x2afa3264;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            state += ((acc | acc) ^ acc & 0x381) + (state ^ acc);
            int t = mix - ((mix + mix) * 883 + (mix + hash));
            int count = 1;
            // - binds tighter than &, so the selector is (t - acc) & 3, between 0 and 3.
            switch (t - acc & 3) {
                case 0:
                    t ^= acc << (acc & 31) ^ Integer.rotateRight(t, seed & 31);
                    break;
                case 1:
                    // >>= is arithmetic, so the sign bit of t is copied into the vacated high
                    // bits.
                    t >>= seed & 31;
                    break;
                case 2:
                    state -= state ^ hash;
                    break;
                case 3:
                    t ^= (acc | t) ^ acc & 0x129;
                    break;
                default:
                    acc ^= Integer.rotateLeft(state, hash & 31);
            }
            acc -= Integer.rotateRight(state, hash & 31);
            mix = t + (t + acc) * 261;
            String original = items[i];
            // The suffix is (rotateLeft(acc, 10) + mix ^ state) & 31. + binds tighter than ^.
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 31);
            Integer existing = counts.get(name);
            if (existing != null) {
                count = 1 + existing;
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Produces one int per input position for up to 32 positions. The input value enters only
     * through the branch == 1 update of acc, so the other paths depend on state alone.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 721039794;
        int mix = ones ^ 0x2afa31b2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix + (Integer.highestOneBit(state) ^ state);
            int accShift = acc & 31;
            int u = t ^ Integer.rotateRight(t, accShift) + Integer.rotateLeft(t, seed & 31);
            int base = seed;
            state = state * state - ((acc | base) ^ acc & 0x333);
            int stateShift = state & 31;
            int w = (u ^ state) - (acc >> stateShift);
            // >>> binds tighter than &, so branch = (acc >>> accShift) & 3. Values 2 and 3 both
            // take the inner else.
            int branch = acc >>> accShift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= ((value | acc) ^ acc & 0x11c) + (acc + state) * 997;
                } else {
                    state -= w >>> stateShift;
                }
            } else {
                state -= w * state;
            }
            acc -= (w + w) * 937 ^ (Integer.lowestOneBit(base) ^ acc);
            mix = w + ((seed ^ w) + (Integer.highestOneBit(acc) ^ w));
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Visits up to 64 characters from last to first and returns one int. The final assignment to
     * mixed uses charAt(0), the last character visited. An empty or null string returns
     * rotateLeft(acc, 1) ^ (salt ^ seed) ^ t from the starting values.
     */
    public int hashStringWithSalt(String s, int salt) {
        int mixed = salt ^ seed;
        int ones = Integer.bitCount(mixed);
        int acc = 721039953;
        int t = ones ^ 0x2afa3251;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.highestOneBit(acc);
            int base = seed;
            // & and ^ are not involved here: - binds tighter than ^, so t -= acc ^ base ^ (t - t),
            // which subtracts acc ^ base.
            t -= acc ^ base ^ t - t;
            acc += base + t - (acc + acc) * 285;
            for (int r = 2; r-- > 0; ) {
                if (t * t != 20) {
                    Integer.reverse(t);
                } else {
                    acc = acc + acc - (Integer.reverseBytes(seed) ^ t);
                }
            }
            mixed = t - c;
        }
        // Combines the three running lanes into the result. For an empty string these are the
        // initial values.
        return Integer.rotateLeft(acc, 1) ^ mixed ^ t;
    }

    /**
     * Same contract as prefixKeys: a new LinkedHashMap, "" for a null prefix, stringified keys and
     * values, and a hex suffix from state carried across entries. The mixing steps differ.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        int acc = 721039898;
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = (acc + hashCode) * 971;
            parts[0] = (t | acc) ^ t & 0x28d;
            parts[1] = state - hashCode;
            parts[2] = state ^ acc;
            parts[3] = Integer.rotateLeft(acc, seed & 31);
            // Four rounds, each folding one of parts[0] to parts[3] into state. parts holds
            // snapshots taken before the rounds begin.
            for (int k = 0; k < 4; k++) {
                state -= Integer.bitCount(seed) ^ acc ^ (parts[k] + state) * 753;
            }
            state += state + hashCode;
            acc -= (hashCode + state) * 877 ^ seed + state;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ t), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Distributes up to 32 values, in order, into buckets 0 to 3. mix is fixed once from seed and
     * never reassigned, so each stored entry is value ^ (0x2afa3237 ^ Integer.reverse(seed)), and
     * XORing with that same mask recovers the value.
     */
    public Map<Integer, List<Integer>> bucketValuesAlt(int[] values) {
        int state = seed;
        int mix = 0x2afa3237 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int value = values[i];
            int t = mix * mix + (state + seed) * 525;
            int u = Integer.highestOneBit(t) ^ t ^ (Integer.lowestOneBit(value) ^ mix);
            state = t + (u - value + (seed ^ t));
            parts[0] = state ^ u;
            parts[1] = (mix + value) * 269;
            for (int k = 0; k < 2; k++) {
                u -= parts[k] * mix;
            }
            // Masking the sign bit keeps the remainder between 0 and 3.
            int bucket = ((Integer.rotateLeft(u, 29) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Visits up to 64 characters from last to first and adds a weight of 1 to 4, (mix & 3) + 1, to
     * one of eight bins. The bin total lies between n and 4n, where n is the number of characters
     * read; "ab" totals 2 to 8. Null or empty input gives eight zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 721039813;
        int mix = swapped ^ 0x2afa31c5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] histogram = new int[8];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t;
            // The left side wraps, so the branch follows the wrapped product compared with the
            // character code.
            if ((mix + acc) * 647 < c) {
                state += Integer.rotateLeft(acc, mix & 31) + Integer.rotateRight(state, seed & 31);
                t = (c + mix) * 597 + acc * state;
            } else {
                t = acc << (acc & 31);
            }
            state -= t;
            int u = mix + state;
            int w = acc - u * 643;
            mix = u ^ w * w;
            acc = w ^ (seed + w) * 743 ^ (mix ^ state);
            // The bin index is the sign-cleared mix modulo 8, so it lies between 0 and 7.
            histogram[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Forward-order string hash keyed by salt ^ seed. Each character enters through parts[0] = c +
     * t, and the result is rotateLeft(acc, 8) - t ^ mixed.
     */
    public int hashStringWithSaltAlt(String s, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 721039883;
        int t = reversed ^ 0x2afa320b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            char c = s.charAt(i);
            int base = seed;
            // t ^ t is 0, so this is acc ^= mixed >>> (base & 31).
            acc ^= t ^ t ^ mixed >>> (base & 31);
            int u = mixed - (base * acc + acc * acc);
            mixed = u ^ (Integer.reverse(u) ^ u);
            parts[0] = c + t;
            parts[1] = t - mixed;
            // Two rounds, each subtracting a rotation of t plus (parts[k] + acc) * 983 from mixed.
            for (int k = 0; k < 2; k++) {
                mixed -= Integer.rotateRight(t, mixed & 31) + (parts[k] + acc) * 983;
            }
        }
        return Integer.rotateLeft(acc, 8) - t ^ mixed;
    }

    /**
     * Produces one int per position for up to 32 positions from state, acc and mix, which carry
     * from position to position.
     */
    public int[] scrambleIntsAlt(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 721039740;
        int mix = ones ^ 0x2afa317c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix -= Integer.rotateLeft(acc, mix & 31);
            int base = seed;
            // Arithmetic shift, so the sign is kept. For example, -8 >> 1 is -4.
            state >>= base & 31;
            acc = Integer.reverse(base) ^ state ^ mix << (base & 31);
            for (int k = 0; k < 2; k++) {
                // With k = 0 the test reduces to mix == 0. With k = 1 it compares acc with mix.
                if (acc * k == mix) {
                    mix = (state + state) * 503 ^ (Integer.bitCount(acc) ^ acc);
                } else {
                    state ^= Integer.rotateLeft(mix, mix & 31) - ((seed | mix) ^ mix & 0x2e2);
                }
            }
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into state and acc. In the result the low half is always
     * 721039736 & 0xFFFFFFFFL, and only the high half carries state and acc.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2afa3178;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // The long is folded to its low five bits through v ^ v >>> 32. That selects how far
            // acc is arithmetically shifted before being added to state.
            state += acc >> ((int) (v ^ v >>> 32) & 31);
            int t = seed ^ 0x2afa3178;
            int shift = state & 31;
            int u = acc - (t + (721039736 >> shift));
            // Starting from 1, r-- > 0 runs the body once, with r = 0.
            for (int r = 1; r-- > 0; ) {
                int step;
                if (721039736 * u >= r) {
                    step = state - 721039736;
                } else {
                    u = 721039736 * r;
                    step = state >> shift;
                }
                u ^= step;
            }
            acc = u + (Integer.lowestOneBit(721039736) ^ 0x2afa3178);
        }
        return (long) (Integer.rotateLeft(721039736, 19) ^ state ^ acc) << 32 ^ 721039736 & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 doubles, each the input times a factor from 1 to 128, divided by |mix| + 1.
     * Both factor and divisor are positive, so every output keeps its input's sign; zero stays
     * zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721040039;
        int mix = reversed ^ 0x2afa32a7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long to int keeps the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) that gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mix - (Integer.lowestOneBit(acc) ^ mix);
            int u = state + t;
            int w = t - (u * 767 + u * 147);
            mix = w - ((Integer.lowestOneBit(seed) ^ acc) - Integer.rotateRight(w, w & 31));
            int base = seed;
            acc ^= (mix + bits) * 301 ^ mix + base;
            // The shift distance is masked to 0 to 31. The first branch also resets state to 0,
            // because state -= state.
            if (mix << (base & 31) >= 22) {
                acc -= ((acc | state) ^ acc & 0x8d) + (mix - state);
                state -= state;
            } else {
                mix = mix - bits - (base + acc);
            }
            // Worked example: a masked value of 4 gives the factor 5.0, and mix = -3 gives the
            // divisor 4.0, so an input of 2.0 becomes 2.5. Converting mix to double before
            // Math.abs makes Integer.MIN_VALUE give 2147483648.0, not a negative int.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int through self-rotations of c, an alternating update of e and
     * a final rotate-and-subtract.
     */
    public int mixIntPairToInt(int a, int b) {
        int c = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(c);
        int d = 721040105;
        int e = swapped ^ 0x2afa32e9;
        Integer.rotateLeft(721040105, e & 31);
        // Three rounds, each XORing c with itself rotated right by its own low five bits.
        for (int r = 0; r < 3; r++) {
            c ^= Integer.rotateRight(c, c & 31);
        }
        // d depends only on c, which this loop leaves alone, so d = c ^ (c & 0x35f) in every pass.
        // e alternates between d - e and e, so after four passes it equals its value before the
        // loop.
        for (int r = 0; r < 4; r++) {
            d = (c | c) ^ c & 0x35f;
            e = d - e;
        }
        int f = d ^ (Integer.rotateRight(e, e & 31) ^ seed + d);
        int g = e + (f + f);
        // - binds tighter than ^, so the result is c ^ (rotateLeft(...) - g).
        return c ^ Integer.rotateLeft(f + Integer.rotateRight(g, g & 31), 31) - g;
    }

    /**
     * Derives one int per position for the first 32 positions, then sorts them by insertion sort,
     * descending when descending is true. A null input gives an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 721040119;
        int mix = ones ^ 0x2afa32f7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state + (acc ^ acc);
            int u = acc - (t * mix + ((acc | value) ^ acc & 0x38e));
            int w = t - (Integer.rotateRight(mix, t & 31) - (t ^ value));
            int base = seed;
            if (u * base >= mix) {
                mix = mix - (mix ^ mix) - base * u;
            } else {
                u += mix >>> (base & 31);
            }
            acc = u + (w * value - (mix >> (value & 31)));
            state = mix - value;
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Shifts larger values (smaller ones when descending) one slot right until current
            // fits. Ascending [5, 3, 4] becomes [3, 5, 4] and then [3, 4, 5]. Strict comparisons
            // keep equal values in their original order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Five-bin counterpart of charHistogram. It reads up to 64 characters from last to first and
     * adds 1 to 4 to the bin given by the sign-cleared mix modulo 5.
     */
    public int[] charHistogramAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721040093;
        int mix = reversed ^ 0x2afa32dd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] histogram = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc ^ mix - seed - (state << (acc & 31));
            int shift = t & 31;
            // The rotation is masked to 0 to 3, so one of the four numbered cases runs.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0:
                    t = (t >>> (seed & 31)) + (mix - mix);
                    break;
                case 1:
                    state += (state | state) ^ state & 0x168;
                    break;
                case 2:
                    mix -= state ^ mix;
                    break;
                case 3:
                    mix = (mix >> shift) - (mix + mix);
                    break;
                default:
                    mix -= (t + t) * 185 + Integer.rotateLeft(state, mix & 31);
            }
            state = state + (Integer.rotateRight(state, state & 31) + (state + c)) ^ ((t | mix) ^ t & 0x126);
            // Signed comparison, so any negative state ^ t takes the first branch.
            if ((state ^ t) < 12) {
                mix -= (t + c) * 335;
                Integer.highestOneBit(c);
            } else {
                mix -= t & 0x3a6 ^ (c | t) ^ ((t | t) ^ t & 0xdb);
            }
            acc = ((state | state) ^ state & 0x4f) - (mix ^ mix);
            histogram[((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Mixes a, b and seed into one int. The starting c is symmetric in a and b, but the later
     * steps use a alone, so swapping the arguments can change the result.
     */
    public int mixIntPairToIntAlt(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x2afa31e9;
        int e = d + (Integer.bitCount(a) ^ d);
        if (e * e > c) {
            c = c - (c + a - (c - seed)) + (Integer.reverseBytes(a) ^ e);
        } else {
            e = c * a;
        }
        int f = c + (a * c + Integer.rotateRight(c, seed & 31));
        // - binds tighter than ^ and & binds tighter than ^, so the last term is e - ((f | e) ^ (f
        // & 0x237)).
        return Integer.rotateLeft(721039849, 31) ^ f ^ e - ((f | e) ^ f & 0x237);
    }

    /**
     * Byte scrambler with the same contract as scrambleBytes: up to 32 output bytes, null gives an
     * empty array, and salt ^ seed starts the state.
     */
    public byte[] scrambleBytesAlt(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int u = 721039876;
        int bias = reversed ^ 0x2afa3204;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = bias & 0x353 ^ (bias | b);
            if (state + t > u) {
                // + binds tighter than ^, so r = (rotateLeft(state, b & 31) + (u << (u & 31))) ^
                // u.
                int r = Integer.rotateLeft(state, b & 31) + (u << (u & 31)) ^ u;
                u = r - seed ^ r;
            } else {
                Integer.rotateLeft(t, u & 31);
            }
            int w = u - (state ^ u);
            bias = (w | b) ^ w & 0x338;
            u = state + bias;
            // Two rounds. b & 31 stays between 0 and 31 even for negative bytes, and the shift of
            // u feeds bias, which then feeds u.
            for (int k = 2; k-- > 0; ) {
                bias -= u << (b & 31);
                u = bias * state;
            }
            state = Integer.rotateLeft(bias, u & 31);
            // The cast keeps the low eight bits of (rotateLeft(u, 28) - bias) ^ state.
            out[i] = (byte) (Integer.rotateLeft(u, 28) - bias ^ state);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1. The
     * state carries from element to element, so a match at i depends on the earlier elements.
     */
    public int indexOfIntArray(int[] haystack, int needle) {
        int mixed = seed ^ needle;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 721039897;
        int t = swapped ^ 0x2afa3219;
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int h = haystack[i];
            int r = 4;
            // Four rounds, each updating either t or mixed according to the wrapped square of t.
            do {
                if (t * t > mixed) {
                    t = (t ^ t) - (t & 0x3ce ^ (t | h));
                } else {
                    mixed ^= Integer.rotateRight(t, seed & 31);
                }
            } while (--r > 0);
            int u = t - seed + (acc + t) * 515;
            mixed ^= h + t + (t - mixed);
            Integer.rotateLeft(mixed, u & 31);
            for (int k = 0; k < 2; k++) {
                t += (u + u) * 441 ^ (Integer.reverseBytes(u) ^ t);
            }
            // u ^ u is 0, so acc = reverseBytes(u).
            acc = Integer.reverseBytes(u) ^ u ^ u;

            if ((Integer.rotateLeft(acc, 7) + t ^ mixed) == needle) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Count rules match generateLongSequence: min(limit, 64) entries, none when limit is zero or
     * below. Each entry is computed from seed alone, with locals that are reset each iteration, so
     * all entries are equal.
     */
    public List<Long> generateConstantSequence(int limit) {
        Integer.bitCount(seed ^ limit);
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cnt; i++) {
            int r = 3;
            while (--r > 0) {
            }
            int state = seed;
            int t = (0x55f4 | state) ^ 0x1e4;
            int u = t + (t - 721039887 - Integer.rotateRight(721039887, state & 31));
            // The low half is 721039887 & 0xFFFFFFFFL. The high half holds the rotated constant
            // plus u, XORed with 0x55f4.
            out.add((long) (Integer.rotateLeft(721039887, 8) + u ^ 0x55f4) << 32 ^ 721039887 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one int per position for up to 32 positions. Each input value is folded into t over
     * three rounds alongside state.
     */
    public int[] scrambleIntsRounds(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 721039837;
        int mix = reversed ^ 0x2afa31dd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix ^ (acc + acc) * 573;
            acc -= acc >> (acc & 31);
            // Three rounds. In each, t absorbs acc ^ value, and state becomes state ^ -((acc +
            // state) * 575), since acc - acc is 0.
            for (int k = 0; k < 3; k++) {
                t -= acc * t - (acc ^ value);
                state ^= acc - acc - (acc + state) * 575;
            }
            state -= acc ^ state;
            mix = t ^ ((seed | t) ^ t & 0x1f7) + (Integer.lowestOneBit(state) ^ acc);
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return out;
    }

    public Map<String, Integer> countTrimmedStringsThird(String[] items) {
        // Delegates entirely, so for the same items and seed it returns the same counts as
        // countTrimmedStringsAlt.
        return countTrimmedStringsAlt(items);
    }

    /**
     * Same gcd-folding scheme as combineIntPairToLong, using c & 255 and e & 255 as offsets. Both
     * operands lie between 1 and 2147483904, so Euclid's loop ends with a positive gcd.
     */
    public long mixIntPairToLongAlt(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x2afa3187;
        int e = 721039751 - (d * a - (d & 0x3a1 ^ (d | a)));
        int f = (e ^ c) + ((Integer.lowestOneBit(seed) ^ c) - seed);
        int r = 2;
        // Two rounds (r = 2, then 1). r feeds into f's update through (e | r).
        do {
            e -= (e + c) * 77;
            f += (c >>> (f & 31)) - ((e | r) ^ e & 8);
        } while (--r > 0);
        int g = f + (seed * c + ((f | f) ^ f & 0x29f));

        long r0 = Math.abs((long) a) + (c & 255) + 1L;
        long r1 = Math.abs((long) b) + (e & 255) + 1L;

        // Euclid's algorithm; the gcd is folded into the result
        long t;
        while (r1 != 0) {
            t = r0;
            r0 = r1;
            r1 = t % r1;
        }

        // - binds tighter than ^, so the int (c ^ (rotateLeft(e, 28) - g)) is sign-extended and
        // XORed into the gcd.
        return r0 ^ (c ^ Integer.rotateLeft(e, 28) - g);
    }

    /**
     * Same output form as scaleDoubles: input times a factor from 1 to 128, divided by |mix| + 1,
     * so signs, zeros and NaN carry through. The input's low 32 IEEE bits steer the mix.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 721039458;
        int mix = swapped ^ 0x2afa3062;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateLeft(state, acc & 31);
            int twice = acc + acc;
            int t = mix + (rotated - twice * 329);
            int u = t + (t - state + twice * 495);
            int w = acc - ((u | state) ^ u & 0x2a8);
            // The selector is masked to 0 to 3, and default handles 3.
            switch (Integer.rotateRight(w, u & 31) & 3) {
                case 0:
                    state = Integer.rotateRight(w, w & 31);
                    break;
                case 1:
                    u ^= (bits ^ u) - Integer.rotateLeft(state, state & 31);
                    break;
                case 2:
                    state ^= bits ^ u ^ ((seed | u) ^ u & 0x1a8);
                    break;
                default:
                    u = w | bits;
                    u ^= w & 0xdb;
            }
            acc = w + w * u;
            mix = u - (acc - u - ((state | u) ^ state & 0x3b6));
            // Converting mix to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Third byte scrambler: up to 32 bytes, null gives an empty array, and salt ^ seed seeds
     * state. A two-bit switch on u - seed chooses which of w, u or t is remixed per byte.
     */
    public byte[] scrambleBytesBranching(byte[] data, int salt) {
        int state = salt ^ seed;
        int ones = Integer.bitCount(state);
        int u = 721039607;
        int bias = ones ^ 0x2afa30f7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = state + (seed * bias ^ (state ^ b));
            int w = bias + (u + u + (Integer.highestOneBit(u) ^ t));
            int base = seed;
            // - binds tighter than &, so the selector is (u - base) & 3.
            switch (u - base & 3) {
                case 0:
                    w -= u * t - (t + t);
                    break;
                case 1:
                    u ^= w * u;
                    break;
                case 2:
                    t = u - u - (u >> (w & 31));
                    break;
                default:
                    t ^= w >> (b & 31);
            }
            bias = w - (((t | base) ^ t & 0x312) - (w ^ base));
            state = t - (u - base + (u - base));
            out[i] = (byte) (Integer.rotateLeft(u, 25) ^ state ^ bias);
        }
        return out;
    }

    /**
     * Produces one int per position for up to 32 positions. Each value enters mix directly and
     * sets t's rotation through its low five bits.
     */
    public int[] scrambleIntsRotating(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 721039229;
        int mix = ones ^ 0x2afa2f7d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix += (acc ^ value) + (acc - state);
            int t = state + Integer.rotateLeft(state, value & 31);
            acc = ((mix | (seed ^ mix) - (acc + t)) ^ mix & 0x119) + Integer.rotateLeft(t, mix & 31);
            // Three rounds, each recomputing t from u, acc and mix.
            for (int k = 3; k-- > 0; ) {
                int u = ((t | mix) ^ t & 0x329) + (t ^ acc);
                t = u + acc - (mix ^ acc) ^ u;
            }
            // + and >> bind tighter than ^, so state = t ^ (t >> (seed & 31)), an arithmetic shift
            // that keeps t's sign.
            state = t ^ t >> (seed & 31);
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        return out;
    }
}
