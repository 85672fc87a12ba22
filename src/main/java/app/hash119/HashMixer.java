/*
 * Deterministic bit-mixing routines that turn int, long, byte and double arrays, strings, maps,
 * matrices and counts into hashes, scrambled copies, split pieces, sorted mixed values, counters
 * or bucket tallies. Each method keeps its working registers (usually acc, state and mix) in
 * locals and seeds them from the instance field seed plus fixed constants. It then folds every
 * element of the capped input into those registers in a loop and builds each output from
 * rotations, XORs and additions of them. No method writes a field, so calls do not affect one
 * another and the only shared state is seed. Inputs are capped at 32 array elements, 64 characters
 * or 16 by 16 matrices, counts are clamped to 0..64, and null arguments are handled as empty.
 */
package app.hash119;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash34.HashMixer6;

public final class HashMixer {
    /**
     * Every method reads this at call time, so assigning a new value changes all later results.
     * Apart from mixIntWithHelper, which also depends on a helper's result, each method's output
     * is a function of seed and its arguments alone.
     */
    public int seed = 493258;
    public final long salt;

    public HashMixer() {
        salt = 772455262L;
    }

    /**
     * Returns one mixed value for each of the first 32 input elements, sorted ascending, or
     * descending when descending is true. The values are hashes of the inputs, so the input
     * numbers themselves do not appear in the result. A null or empty array yields an empty array.
     */
    public int[] mixSortInts(final int[] input, final boolean descending) {
        int acc = seed;
        int state = 772456125;
        int mix = Integer.bitCount(acc) ^ 0x2e0abebd;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            // Both the running registers and the element feed step, so each output depends on the
            // current element and on every element before it.
            int step = (state + mix) * 11 + (state + input[i]) * 651;
            acc ^= Integer.rotateRight(step, seed & 0x1f);

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(acc, seed & 0x1f) >= j) {
                    acc ^= Integer.lowestOneBit(mix) ^ acc;
                } else {
                    acc -= (acc | acc) ^ acc & 0x313;
                }
            }

            int t = mix - Integer.rotateLeft(mix, seed & 0x1f);
            if ((t + seed) * 923 >= acc) {
                state = acc + step + step * t;
                t ^= Integer.reverse(seed) ^ acc;
            } else {
                state = step + (t + acc) * 571;
            }

            mix = t + (acc << (acc & 0x1f));
            // Java precedence reads this as (rotateLeft(state, 6) - mix) ^ acc, because ^ binds
            // more loosely than +, - and &. The same reading applies to the other output lines in
            // this class.
            out[i] = Integer.rotateLeft(state, 6) - mix ^ acc;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort: each key moves left past larger entries, or past smaller ones when
            // descending. Example ascending with out = [5, 2]: the key is 2, out[0] = 5 > 2 so 5
            // shifts right, j becomes -1 and the key lands at 0, giving [2, 5].
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Both comparisons are strict, so equal values stop the scan and keep their
                // generated order.
                boolean go = descending ? out[j] < key : out[j] > key;
                if (!go) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, visiting them from last to first.
     * After each character, a hash of the registers decides whether to close the current piece.
     * Null or empty input yields an empty list.
     */
    public List<String> splitToList(final String input) {
        int acc = seed;
        int state = 772455723;
        int mix = Integer.bitCount(acc) ^ 0x2e0abd2b;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reading from len - 1 downward reverses the text inside pieces. For "abc" with a cut
            // after the first character read, the result is ["c", "ba"]. Joining all pieces gives
            // the reverse of the first 64 characters.
            char c = s.charAt(len - 1 - i);

            int t = mix ^ (state ^ mix ^ Integer.rotateRight(mix, acc & 0x1f));
            for (int k = 3; k >= 0; k--) {
                if (state * acc != k) {
                    t -= Integer.reverseBytes(c) ^ acc;
                } else {
                    t = t - acc ^ t - k;
                }
            }

            state ^= acc * c + Integer.rotateRight(t, c & 0x1f);
            mix = t - (seed + acc);

            cur.append(c);
            int token = Integer.rotateLeft(state, 1) + mix ^ acc;
            // A cut happens when bits 1 and 2 of token are both zero. For token = 9 (binary 1001)
            // both bits are clear and the piece closes, while token = 2 keeps it open.
            boolean boundary = (token & 6) == 0;
            if (boundary) {
                // The character is appended before the test, so every emitted piece holds at least
                // one character and no empty strings appear.
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters read after the last cut are kept as a final piece rather than dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Produces n 64-bit values from a chain seeded by seed and count, where n is count clamped to
     * 0..64. Because count also enters the starting mix, it influences every value and not only
     * the length of the list.
     */
    public List<Long> hashSequence(final int count) {
        int mix = seed ^ count;
        int state = 772456235;
        int acc = Integer.bitCount(mix) ^ 0x2e0abf2b;
        List<Long> out = new ArrayList<>();
        // Clamps the length: count = -5 gives an empty list and count = 100 gives 64 values.
        final int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            int t = mix - (mix * mix - state * state);
            taps[0] = acc + t;
            taps[1] = state * acc;
            taps[2] = Integer.rotateRight(state, i & 0x1f);
            taps[3] = (seed + acc) * 207;
            for (int k = 0; k < 4; k++) {
                acc -= Integer.bitCount(taps[k]) ^ t;
            }

            // Since & binds tighter than ^, the first term is (seed | acc) ^ (acc & 0x17d). The
            // index is byte-reversed, so for indices below 256 the index lands in the top byte.
            int u = ((seed | acc) ^ acc & 0x17d) + (Integer.reverseBytes(i) ^ acc);
            state = acc >>> ((state ^ acc * i + (u ^ i)) & 0x1f);
            mix = u + (state >> (state & 0x1f));

            int delta;
            if ((state + i) * 779 == mix) {
                state ^= (mix + state) * 761 + (acc + mix);
                delta = state - acc;
            } else {
                delta = (state + state) * 703 - Integer.rotateLeft(state, mix & 0x1f);
            }
            acc += delta;

            // Packs a 64-bit value with the rotated mix in the high 32 bits and state in the low
            // 32. The 0xffffffffL mask stops sign extension; without it, a negative state such as
            // -1 would widen to all ones and overwrite the high word. Example: a high part of -1
            // and state 5 give 0xffffffff00000005.
            long v = (long) (Integer.rotateLeft(state, 19) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Returns a running XOR of per-element 64-bit hashes for the first 32 values. Each out[i]
     * covers elements 0 through i, and out[i] ^ out[i - 1] recovers the packed hash of element i
     * alone. A null array gives an empty array.
     */
    public long[] cumulativeHashes(final int[] values) {
        int acc = seed;
        int state = 772456194;
        int mix = Integer.reverse(acc) ^ 0x2e0abf02;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int part1 = acc ^ mix >> (state & 0x1f);
            state = (seed | mix) ^ mix & 0x304;
            // The shift uses only the low five bits of v, so v = 33 shifts state by 1.
            if (state << (v & 0x1f) <= v) {
                state = part1 - state + state * v;
                acc = part1 - ((Integer.highestOneBit(state) ^ mix) - ((mix | mix) ^ mix & 0x31b));
            } else {
                acc = part1 - ((state | state) ^ state & 0x1e1 ^ (state + part1) * 751);
            }
            // cum is XORed rather than replaced, which is what makes each entry cumulative. The
            // low word is masked here as in the other packers.
            cum ^= (long) (Integer.rotateLeft(state, 29) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters into one int, reading them from last to first. The
     * starting v is variant XOR seed, so the same string gives a result that also depends on
     * variant. Null is hashed like an empty string.
     */
    public int hashString(final String input, final int variant) {
        int v = variant ^ seed;
        int acc = 772455658;
        int state = Integer.reverseBytes(v) ^ 0x2e0abcea;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        for (int i = 0; i < len; i++) {
            // The walk runs backward: for "ab" the loop sees 'b' before 'a', so "ab" and "ba" feed
            // the registers in different orders.
            char c = s.charAt(len - 1 - i);
            acc ^= state * v;
            v ^= (acc | c) ^ acc & 0x15f;

            state += acc << (c & 0x1f);
            for (int t = 0; t < 3; t++) {
                if ((state ^ v) >= v) {
                    v += v - v;
                } else {
                    acc = (acc ^ state) - (state - v);
                }
            }

            Integer.reverseBytes(c);
            // Four rounds in a row, each XORing acc with its own sum with state, so carries from
            // the addition spread into higher bits before the next character.
            acc ^= (acc + state);
            acc ^= (acc + state);
            acc ^= (acc + state);
            acc ^= (acc + state);
        }
        // With an empty string the loop never runs, and the result comes from the starting
        // registers, so it depends only on seed and variant.
        return Integer.rotateLeft(acc, 9) + state ^ v;
    }

    /**
     * Works like hashString but walks the first 64 characters from first to last. Each step
     * reassigns acc from the character and the other registers instead of accumulating into it.
     * Null is treated as an empty string.
     */
    public int digestString(final String input, final int variant) {
        int v = variant ^ seed;
        int acc = 772456210;
        int k = Integer.reverse(v) ^ 0x2e0abf12;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc ^ k - acc;
            int u = t & 0x354 ^ (t | k) ^ k - v;
            int w = v - (v + u) * 135 + (u * c + ((k | k) ^ k & 0x18a));
            v = w ^ ((w + k) * 541 ^ seed + k);

            // The branch depends only on u and k, and both arms assign acc anew. The previous acc
            // therefore survives only through t and u.
            if (u * k != u) {
                int r = u ^ Integer.rotateRight(v, v & 0x1f);
                acc = c + k + (r + r) * 987;
            } else {
                acc = u - (u ^ k);
            }
        }
        return Integer.rotateLeft(acc, 3) + k ^ v;
    }

    /**
     * Splits like splitToList, reading the first 64 characters from last to first, but closes a
     * piece whenever bit 0 of the mixed value is zero and returns an array. Null input yields a
     * zero-length array.
     */
    public String[] splitToArray(final String input) {
        int acc = seed;
        int state = 772455308;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abb8c;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc ^ (mix + state ^ ((state | state) ^ state & 0x2e5));
            acc = t ^ t - state;

            int u = mix - ((Integer.highestOneBit(seed) ^ state) + (mix + acc));
            for (int k = 0; k < 2; k++) {
                acc = (Integer.bitCount(seed) ^ state) + Integer.rotateLeft(u, u & 0x1f);
                state ^= u >> (k & 0x1f) ^ seed + state;
            }

            mix = u ^ u - seed;
            state ^= acc - acc;

            cur.append(c);
            int bits = Integer.rotateLeft(state, 16) - mix ^ acc;
            // Only bit 0 is tested, so any even value cuts: bits = 4 cuts, while bits = 7 does
            // not.
            boolean boundary = (bits & 1) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Passing a zero-length array lets toArray allocate a String array of exactly the right
        // size.
        return parts.toArray(new String[0]);
    }

    /**
     * Returns a byte array of the input's length, up to 32. Each byte depends on key, seed, the
     * current byte and all earlier bytes, because the registers carry over from one byte to the
     * next. A null array gives an empty array.
     */
    public byte[] scrambleBytes(final byte[] input, final int key) {
        int mix = key ^ seed;
        int state = 772456080;
        int acc = Integer.reverse(mix) ^ 0x2e0abe90;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // A Java byte widens with its sign, so 0xff arrives as -1 and x ranges from -128 to
            // 127.
            int x = input[i];
            // This parses as (mix + x) & 3, so values 2 and 3 both take the default branch.
            int mode = mix + x & 3;
            switch (mode) {
                case 0:
                    acc ^= ((seed | mix) ^ mix & 0x257) + (state ^ mix);
                    break;
                case 1:
                    state ^= state * acc;
                    break;
                default:
                    mix ^= ((state | mix) ^ state & 0x33a) + (acc - state);
                    break;
            }

            int t = state ^ acc >> (acc & 0x1f);
            mix ^= mix + mix + t * x;
            state = t ^ x + t;

            // The cast keeps only the low 8 bits of the mixed int; for example, 0x1234 becomes
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(state, 6) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix + key + a hex code
     * from the running registers; values are copied as strings. Each entry's code depends on all
     * entries before it, so the output keys depend on the input map's iteration order.
     */
    public Map<String, String> prefixHashedKeys(final Map<String, String> input, final String prefix) {
        int acc = seed;
        int state = 772455544;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abc78;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix acts as an empty string.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // further down.
            String key = String.valueOf(e.getKey());
            // kh is read only in the else branch below, so an entry that takes the first branch
            // gets a code that does not depend on its own key text.
            int kh = key.hashCode();

            if ((mix + mix) * 677 <= state) {
                state = acc >> (mix + ((state << (mix & 0x1f)) + (acc - state)) & 0x1f) ^ state;
            } else {
                int t = mix + kh;
                acc -= t * 161 - t;
            }

            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int shift = state & 0x1f;
            int h = rotated ^ Integer.rotateRight(acc, shift);
            int u = h - (seed + acc - (h ^ h));
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(acc, shift) == 20) {
                    u ^= acc * u;
                } else {
                    acc += Integer.rotateRight(state, shift) ^ acc >> shift;
                }
            }

            mix = u - ((state | state) ^ state & 0x217);
            acc = mix << (seed & 0x1f);

            // toHexString writes the int as unsigned hex without leading zeros, so 255 becomes
            // "ff" and -1 becomes "ffffffff". Codes therefore range from one to eight characters.
            String code = Integer.toHexString(Integer.rotateLeft(state, 24) ^ acc ^ mix);
            String nk = p + key + code;
            // If two entries produce the same new key, put replaces the earlier value, and the map
            // keeps that key at its first position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same contract as prefixHashedKeys, with namespace as the prefix: each output key
     * is namespace + key + a hex code, values are copied as strings, and input iteration order is
     * kept. acc stays at seed throughout. mix is recomputed from the key hash and acc for each
     * entry, while state chains from one entry to the next.
     */
    public Map<String, String> rekeyMap(final Map<String, String> input, final String namespace) {
        int acc = seed;
        int state = 772455787;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abd6b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        // A null namespace acts as an empty string.
        String ns = namespace == null ? "" : namespace;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // tmp starts from the previous state, so each code also depends on the entries
            // processed earlier.
            int tmp = state + (mix >>> (seed & 0x1f));
            for (int it = 0; it < 2; it++) {
                tmp = ((tmp | mix) ^ mix & 0x3ca) - ((Integer.lowestOneBit(seed) ^ acc) - (acc + mix));
            }
            state = tmp + ((tmp | kh) ^ tmp & 0xc6 ^ tmp * tmp);
            mix = (kh + acc) * 87;

            String code = Integer.toHexString(Integer.rotateLeft(state, 22) ^ acc ^ mix);
            String nk = ns + key + code;
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to the first 64 characters, taken from last to first, to an equally long string of
     * printable ASCII. Each output character depends on its input character and on all characters
     * processed before it. Null yields an empty string.
     */
    public String encodeToPrintable(final String input) {
        int acc = seed;
        int state = 772456221;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abf1d;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            if (acc * mix > c) {
                mix += Integer.highestOneBit(state) ^ state;
                acc += (acc | state) ^ acc & 0x3e3;
            } else {
                state = state << (c & 0x1f) ^ mix - state;
            }
            int t = state + ((seed | mix) ^ mix & 0x1de);
            int shift = c & 0x1f;
            state = t - Integer.rotateRight(mix, shift);

            int u = acc ^ (mix ^ acc);
            // The two low bits select one of four updates, and each update changes either state or
            // mix, not both.
            int mode = ((u | mix) ^ u & 0x399) & 3;
            switch (mode) {
                case 0:
                    state -= c + u ^ (Integer.reverse(mix) ^ state);
                    break;
                case 1:
                    state ^= mix * u - (u + u);
                    break;
                case 2:
                    mix ^= (state + state) * 117 - (c + state) * 455;
                    break;
                case 3:
                    mix = mix + state ^ Integer.rotateRight(state, state & 0x1f);
                    break;
                default:
                    state ^= state + u ^ (Integer.highestOneBit(state) ^ mix);
                    break;
            }

            acc = u + (state >>> shift);
            mix -= (state + state) * 985 ^ mix - acc;

            int code = Integer.rotateLeft(state, 15) + mix ^ acc;
            // Masking to six bits gives 0..63, and adding 32 shifts that to 32..95, from space
            // through underscore. A code of 0x41 keeps 1 and yields '!'.
            int printable = (code & 0x3f) + 32;
            out.append((char) (printable));
        }

        return out.toString();
    }

    /**
     * Returns one int for each of the first 32 slots. Each out[i] comes from seed and registers
     * advanced once per slot; the element values are not read, so the input fixes only the length
     * of the result.
     */
    public int[] mixInts(final int[] input) {
        int state = 772455743;
        int mix = Integer.reverse(seed) ^ 0x2e0abd3f;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            // mix minus (mix + seed) leaves mix equal to -seed in wrapping int arithmetic, so no
            // earlier mix survives into this iteration's t. With the default seed it becomes
            // -493258.
            mix -= mix + seed;
            int t = (state + mix) * 691;
            if (mix * t < state) {
                state -= state * t ^ (Integer.reverse(state) ^ state);
            } else {
                mix ^= ((t | mix) ^ t & 0x245) + ((seed | mix) ^ mix & 0x233);
            }
            int u = t - (t + mix + (mix + state) * 375);

            out[i] = Integer.rotateLeft(state, 30) + mix ^ u;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces and returns them as an
     * array. A piece closes whenever bit 1 of the token is zero. Null yields an empty array.
     */
    public String[] splitByPredicate(final String input) {
        int acc = seed;
        int state = 0x2e0abd9d ^ Integer.reverseBytes(acc);
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = Integer.rotateLeft(state, seed & 0x1f) ^ ((acc | state) ^ acc & 0x34b);
            int mode = (acc ^ acc) & 3;
            if (mode != 0) {
                acc += mode != 1 ? (state + t) * 793 : (t | acc) ^ t & 0x359 ^ ((seed | state) ^ state & 0x74);
            } else {
                state >>>= state & 0x1f;
            }

            int[] taps = new int[4];
            int shift = c & 0x1f;
            // The four taps are views of state, and each supplies a rotation amount for t in the
            // loop below. The character chooses the right shift for the first tap.
            taps[0] = state >> shift;
            taps[1] = state - seed;
            taps[2] = Integer.reverse(state) ^ acc;
            taps[3] = state + state;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.rotateLeft(t, taps[k] & 0x1f) ^ acc - seed;
            }

            Integer.rotateLeft(state, shift);
            acc = (acc + t) * 111 - t;
            state = (t + t) * 647;

            buf.append(c);
            int token = Integer.rotateLeft(t, 5) - state ^ acc;
            // Only bit 1 is tested: token = 5 (binary 101) cuts, while token = 6 does not.
            boolean split = (token & 2) == 0;
            if (split) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, row by row and left to right.
     * Ragged rows work because each row's own length bounds its loop. A null matrix, or one whose
     * rows are all null or empty, returns the hash of the starting registers.
     */
    public long hashMatrix(final int[][] matrix) {
        int acc = seed;
        int state = 772455879;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abdc7;
        final int m = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < m; r++) {
            int[] row = matrix[r];
            // Null and empty rows leave the registers unchanged, and the row index is never mixed
            // in. As a result, {null, row} hashes like {row}.
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int c = 0; c < n; c++) {
                int v = matrix[r][c];

                int t = state ^ ((seed | state) ^ state & 0x255);
                for (int k = 0; k < 2; k++) {
                    acc -= (seed + mix) * 389 + (acc ^ t);
                    t -= (t | acc) ^ t & 0x1a5 ^ t + acc;
                }

                int u = t ^ (t ^ v);
                acc -= mix - seed;
                state = u - (acc << (v & 0x1f) ^ (Integer.lowestOneBit(u) ^ acc));
                mix ^= acc * mix;
            }
        }

        // The high word comes from rotated state, mix and acc; the low word is state masked as
        // unsigned so its sign cannot spread into the high word.
        int hi = Integer.rotateLeft(state, 28) + mix ^ acc;
        long lo = state & 0xFFFFFFFFL;
        return ((long) hi << 32) ^ lo;
    }

    /**
     * Returns one int for each of the first 32 elements, each derived from that element and the
     * registers carried over from all previous elements. Null yields an empty array.
     */
    public int[] transformInts(final int[] input) {
        int acc = seed;
        int state = 772455298;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abb82;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int[] taps = new int[3];

            state += Integer.rotateLeft(acc, seed & 0x1f);
            int t = acc - ((state + acc) * 535 + ((state | acc) ^ state & 0x381));
            int u = t + (t - mix - (state + seed) * 341);
            taps[0] = Integer.rotateLeft(mix, seed & 0x1f);
            taps[1] = state ^ state;
            taps[2] = state * u;
            for (int k = 0; k < 3; k++) {
                int tap = taps[k];
                u ^= u >>> (tap & 0x1f) ^ (mix + tap) * 381;
            }

            acc = u ^ state << (mix & 0x1f);
            // The element enters only here, through mix, after acc has already been set for this
            // step. The loop below may still overwrite mix from acc and seed.
            mix += v * state;
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(state) ^ acc) >= mix) {
                    mix -= (state + mix) * 311;
                } else {
                    mix = (seed | acc) ^ acc & 0xf;
                }
            }

            out[i] = Integer.rotateLeft(state, 29) - mix ^ acc;
        }
        return out;
    }

    /**
     * Mixes a single int with seed through a fixed number of rounds, with no loop over data. Equal
     * value and seed give equal results.
     */
    public int hashInt(final int value) {
        int mix = seed ^ value;
        int state = 772455813;
        int acc = Integer.reverse(mix) ^ 0x2e0abd85;
        int key = acc + ((Integer.bitCount(seed) ^ acc) - (mix - acc));
        int t = (mix ^ key) + (seed ^ key);

        for (int i = 0; i < 2; i++) {
            t ^= (t | value) ^ t & 0x2ef;
            state += key ^ key;
        }

        for (int i = 0; i < 2; i++) {
            key -= key << (seed & 0x1f) ^ ((t | value) ^ t & 0x5e);
            state -= t + key;
        }

        int w = t ^ state * key + (key - t);
        int z = state + state - (Integer.lowestOneBit(value) ^ state);

        // Precedence gives ((seed ^ key) + key * w) ^ (w ^ rotateLeft(z, 30)).
        return (seed ^ key) + key * w ^ (w ^ Integer.rotateLeft(z, 30));
    }

    /**
     * Works like hashMatrix but reads each row from right to left, capped at 16 rows and 16
     * columns, and packs the result with a different rotation. Null or empty input returns the
     * hash of the starting registers.
     */
    public long hashMatrixRows(final int[][] matrix) {
        int acc = seed;
        int state = 772456049;
        int mix = Integer.bitCount(acc) ^ 0x2e0abe71;
        final int m = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < m; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            for (int c = 0, n = Math.min(row.length, 16); c < n; c++) {
                // The index n - 1 - c walks the row backward; a row of length 3 is read at
                // positions 2, 1, 0. n comes from the row's own length, so ragged rows stay in
                // bounds.
                int v = matrix[r][(n - 1 - c)];

                int t = state + state - (Integer.reverseBytes(mix) ^ acc);
                int u = (state | t) ^ state & 0x26a ^ acc >> (state & 0x1f) ^ t;
                // This reads as u ^ (u & 0x35e) ^ (u >>> (v & 0x1f)). Because (u | u) is just u,
                // the first two terms clear the masked bits of u before a shift chosen by the
                // element is XORed in.
                state = (u | u) ^ u & 0x35e ^ u >>> (v & 0x1f);
                int w = u ^ acc * state - (acc << (state & 0x1f));
                Integer.reverse(acc);

                for (int k = 0; k < 2; k++) {
                    state -= (Integer.highestOneBit(w) ^ state) + (acc - state);
                }

                mix = Integer.rotateLeft(acc, seed & 0x1f) - (acc ^ state) + w;

                for (int k = 0; k < 3; k++) {
                    acc -= mix - v + (acc + mix) * 961;
                    state += state - seed + Integer.rotateLeft(state, state & 0x1f);
                }
            }
        }

        int hi = Integer.rotateLeft(state, 27) + mix ^ acc;
        long lo = state & 0xFFFFFFFFL;
        return ((long) hi << 32) ^ lo;
    }

    /**
     * Turns up to 64 characters, taken last to first, into the same number of characters in the
     * range space to underscore. Each output character depends on the current character and on all
     * characters read before it. Null yields an empty string.
     */
    public String scrambleToPrintable(final String input) {
        int acc = seed;
        int state = 772456021;
        int mix = Integer.bitCount(acc) ^ 0x2e0abe55;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mix + (((mix | mix) ^ mix & 0x369) + (seed ^ acc));
            for (int k = 0; k < 4; k++) {
                state -= (t | c) ^ t & 0x35f ^ (Integer.reverseBytes(acc) ^ state);
                t ^= (state | t) ^ state & 0x3d5;
            }

            mix = t ^ state;
            state -= (acc | c) ^ acc & 0x3e0;
            acc -= c * mix;

            int code = Integer.rotateLeft(state, 10) + mix ^ acc;
            // Uses the same six-bit mapping as encodeToPrintable: code & 0x3f picks 0..63, and
            // adding 32 yields characters 32..95.
            out.append((char) ((code & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one int for each of the first 32 elements, derived from that element and the running
     * registers. Null yields an empty array.
     */
    public int[] scrambleInts(final int[] input) {
        int acc = seed;
        int state = 772455624;
        int mix = Integer.reverse(acc) ^ 0x2e0abcc8;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = acc ^ state;
            int u = mix ^ t - t;
            for (int k = 1; k >= 0; k--) {
                // With a positive seed, this holds only when seed + state wraps past
                // Integer.MAX_VALUE, for example when state = Integer.MAX_VALUE.
                if (seed + state < state) {
                    acc *= u;
                } else {
                    acc ^= acc + u + (acc + k);
                }
            }
            for (int k = 0; k < 2; k++) {
                acc = acc + (u * state + (u >>> (state & 0x1f))) - (state << (u & 0x1f));
            }

            // The element enters here through (acc + v) and through the rotation amount v & 0x1f.
            mix = (u << (seed & 0x1f)) - (acc + v) - (Integer.rotateRight(state, v & 0x1f) + ((seed | acc) ^ acc & 0x30a));
            state += state ^ mix;

            out[i] = Integer.rotateLeft(state, 29) + mix ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into a list of pieces. A piece closes
     * when bits 1 and 2 of the score are both zero. Null yields an empty list.
     */
    public List<String> splitByHashList(final String input) {
        int acc = seed;
        int state = 772455712;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abd20;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = mix + (state - seed ^ Integer.rotateLeft(acc, acc & 0x1f));
            int u = state + (t * t - (state + c) * 25);

            // The selector is ((t | c) ^ (t & 0x225)) & 3, which mixes the character into the
            // choice among the register updates.
            switch (((t | c) ^ t & 0x225) & 3) {
                case 0:
                    acc -= acc >>> (t & 0x1f);
                    break;
                case 1:
                    u += t ^ acc;
                    break;
                case 2:
                    acc ^= u + acc;
                    break;
                case 3:
                    t -= (acc | acc) ^ acc & 0x3c;
                    break;
                default:
                    acc += seed + acc + (Integer.bitCount(u) ^ u);
                    break;
            }

            state = u - Integer.rotateLeft(t, c & 0x1f);
            int w = (t | acc) ^ acc & 0x240;
            mix = w + ((w + c) * 271 ^ state + c);

            cur.append(c);
            int score = Integer.rotateLeft(state, 18) + mix ^ acc;
            boolean boundary = (score & 6) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Hashes up to the first 32 longs into one long, reading them from last to first. Null or
     * empty input returns the packed starting registers.
     */
    public long hashLongs(final long[] input) {
        int acc = seed;
        int state = 772456093;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abe9d;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[(len - 1 - i)];
            // Folds the two halves of v into one int. For v = 0x0000000100000002L, v >>> 32 is 1,
            // the XOR gives 0x0000000100000003L, and the cast keeps the low 32 bits, which is 3.
            int folded = (int) (v ^ v >>> 32);

            int t = mix ^ mix - state;
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                state = (seed + t) * 281 - (t + t);
            }
            int u = t - ((Integer.reverseBytes(folded) ^ state) + (Integer.reverse(t) ^ t));
            acc -= acc - u - (acc ^ u);
            state -= acc - folded;
            mix = u - (acc + u);
        }

        int hi = Integer.rotateLeft(state, 7) + mix ^ acc;
        long lo = state & 0xFFFFFFFFL;
        return ((long) hi << 32) ^ lo;
    }

    /**
     * Counts trimmed strings among the first 32 elements, but each key also gets a hex suffix from
     * 0 to 1f taken from the running registers. Equal strings are counted together only when their
     * suffixes match. Keys keep first-seen order, and null elements count as an empty string.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] input) {
        int acc = seed;
        int state = 772456231;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abf27;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String cur = input[i];
            // A null element hashes as 0, so it still advances the registers.
            int hc = cur == null ? 0 : cur.hashCode();

            int t = Integer.rotateRight(acc, acc & 0x1f) + ((state | hc) ^ state & 0xf7);
            for (int k = 0; k < 2; k++) {
                int z = t ^ t;
                state = z - z * mix;
            }

            acc = t - (t - hc);
            mix -= Integer.rotateLeft(acc, mix & 0x1f);
            String body = input[i] == null ? "" : input[i].trim();
            // The mask keeps 0..31, so the suffix is one or two hex digits. "  ab " with a suffix
            // value of 26 becomes the key "ab1a".
            String key = body + Integer.toHexString((Integer.rotateLeft(state, 14) ^ acc ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // A first occurrence stores 1, and each later occurrence adds 1 to the stored count.
            int update = (prev == null ? 1 : (1 + prev));
            counts.put(key, update);
        }
        return counts;
    }

    /**
     * Uses the same counting scheme as countTrimmedStrings with a different register chain. Keys
     * are the trimmed string plus a one- or two-digit hex suffix, counts start at 1, and iteration
     * order follows first appearance.
     */
    public Map<String, Integer> countHashedStrings(final String[] input) {
        int acc = seed;
        int state = 772455414;
        int mix = Integer.bitCount(acc) ^ 0x2e0abbf6;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String cur = input[i];
            int hc = (cur) == null ? 0 : cur.hashCode();

            int base = Integer.highestOneBit(seed) ^ state;
            int shift = hc & 0x1f;
            int t = mix - (base ^ Integer.rotateLeft(acc, shift));
            // k runs 4, 3, 2, 1, so t is added into state with weights 4 down to 1 across the four
            // rounds.
            for (int k = 4; k > 0; k--) {
                acc += acc * hc ^ state - acc;
                state = acc - state + t * k;
            }

            if (acc + t != state) {
                int r = acc ^ Integer.rotateLeft(state, shift);
                acc = r + (state + r);
            } else {
                t -= state ^ t ^ t - state;
            }

            int u = state ^ Integer.highestOneBit(seed);
            state = u ^ u - acc - ((hc | u) ^ u & 0x17d);
            mix = t * state;

            String body = input[i] == null ? "" : input[i].trim();
            String key = body + Integer.toHexString((Integer.rotateLeft(state, 16) + mix ^ acc) & 0x1f);

            Integer prev = counts.get(key);
            int update = prev == null ? 1 : 1 + prev;
            counts.put(key, update);
        }
        return counts;
    }

    /**
     * Returns one double for each of the first 32 inputs: the input times a factor from 1 to 128,
     * divided by |state| + 1. state evolves from each input's bit pattern. Null yields an empty
     * array.
     */
    public double[] scaleDoubles(final double[] input) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x2e0abb72;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = input[i];
            // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0 both give 0
            // here.
            int bits = (int) Double.doubleToLongBits(d);

            Integer.reverseBytes(772455282);
            for (int k = 0; k < 3; k++) {
            }
            int t = state - (772455282 + state) * 831 + ((0x2e0abb72 | acc) ^ 0x142 ^ (772455282 + bits) * 615);
            acc -= Integer.lowestOneBit(bits) ^ acc;

            int pivot;
            if ((Integer.bitCount(acc) ^ t) > t) {
                acc += Integer.reverseBytes(acc) ^ t;
                pivot = t ^ (seed ^ 0x2e0abb72);
            } else {
                pivot = t - (acc >> (bits & 0x1f));
            }
            state = pivot + (Integer.reverseBytes(772455282) ^ pivot);

            double factor = (((Integer.rotateLeft(772455282, 21) ^ acc ^ state) & 0x7f) + 1.0);
            // Both the factor and the divisor are at least 1, so the sign of d is kept, zero stays
            // zero, and NaN or infinity pass through. Example: d = 3.0 with factor 2 and state 5
            // gives 3.0 * 2 / 6 = 1.0.
            out[i] = d * factor / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Works like scaleDoubles, but the registers never read the input, so each slot's factor and
     * divisor depend only on seed and position. out[i] is d times a factor in 1..128, divided by
     * |mix| + 1.
     */
    public double[] normalizeDoubles(final double[] input) {
        int acc = seed;
        int state = 772456137;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abec9;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = input[i];
            Double.doubleToLongBits(d);

            int q = acc >>> (mix & 0x1f);
            if (q > state) {
                acc = Integer.bitCount(seed) ^ q;
            } else {
                acc -= Integer.bitCount(acc) ^ acc;
            }
            int angle = mix - ((acc << (acc & 0x1f)) + (mix ^ acc));
            state -= angle ^ acc;
            mix = angle ^ ((acc | angle) ^ acc & 0x37d);

            double factor = (((Integer.rotateLeft(state, 21) ^ acc ^ mix) & 0x7f) + 1.0);
            // As in scaleDoubles, the positive factor and divisor keep the sign of d.
            out[i] = d * factor / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Generates one mixed value for each of the first 32 elements and selection-sorts them,
     * ascending or descending. The result holds hashes, not input values. Null yields an empty
     * array.
     */
    public int[] selectSortInts(final int[] input, final boolean descending) {
        int acc = seed;
        int state = 772456108;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abeac;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            for (int t = 0; t < 3; t++) {
                if (state - acc < mix) {
                    mix = mix - v + (acc + acc);
                } else {
                    state -= Integer.reverseBytes(seed) ^ acc;
                }
            }

            state ^= ((state | state) ^ state & 0x18d) - (mix + mix);
            int rot = Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                int h1 = state + (acc + v);
                state = h1 + ((acc | h1) ^ acc & 0x174 ^ ((h1 | rot) ^ h1 & 0x277));
            }

            mix = rot ^ (Integer.bitCount(rot) ^ acc);

            out[i] = Integer.rotateLeft(state, 29) ^ acc ^ mix;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: pass i finds the extreme value among positions i..len-1 and swaps it
            // into position i. Example ascending [3, 1, 2]: pass 0 picks 1, giving [1, 3, 2]; pass
            // 1 picks 2, giving [1, 2, 3].
            int bestIdx = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of equal candidates. When nothing is
                // better, i is swapped with itself and the array is unchanged.
                boolean better = descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx]);
                if (better) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Tallies up to the first 64 characters, read last to first, into six buckets. Each character
     * adds a weight from 1 to 4 to one bucket chosen by the registers, so the totals sum to
     * between len and 4 * len. Null or empty input gives six zeros.
     */
    public int[] bucketCounts(final String input) {
        int acc = seed;
        int state = 772455387;
        int mix = Integer.bitCount(acc) ^ 0x2e0abbdb;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);
        final int buckets = 6;

        int[] out = new int[buckets];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            mix += acc + acc;

            for (int k = 0; k < 2; k++) {
            }

            int bump = state + state ^ mix >>> (c & 0x1f);
            state = state - (mix ^ mix) ^ bump - seed + (c ^ mix);
            acc = bump ^ (Integer.reverse(seed) ^ state) - (Integer.highestOneBit(mix) ^ mix);

            int idx = Integer.rotateLeft(state, 16) ^ acc ^ mix;
            // Clearing the sign bit keeps the modulo non-negative. idx = -1 becomes 2147483647,
            // and 2147483647 % 6 = 1, so bucket 1 is used.
            int hv = idx & 0x7fffffff;
            // (mix & 3) + 1 is the weight, from 1 to 4.
            out[hv % buckets] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Produces count values, clamped to 0..64, from a chain seeded by seed and count. idx runs
     * from n - 1 down to 0, so the first value is built with the largest index.
     */
    public List<Long> generateLongs(final int count) {
        int mix = seed ^ count;
        int state = 772456104;
        int acc = Integer.reverseBytes(mix) ^ 0x2e0abea8;
        List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = mix - ((state + idx) * 535 + (acc - seed));
            state += acc * t;
            if (acc - acc <= 14) {
                acc -= idx * t - (Integer.lowestOneBit(seed) ^ t);
                mix = t + (t * state + (acc - acc));
            } else {
                mix = Integer.bitCount(state) ^ acc;
            }
            acc = (acc ^ acc >> (seed & 0x1f)) - (seed ^ state);

            long val = (long) (Integer.rotateLeft(state, 30) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read last to first, into one int. seedLocal is XORed with the
     * instance seed for the starting mix, so both must match to reproduce a hash. Null is hashed
     * like an empty string.
     */
    public int hashStringWithSeed(final String input, final int seedLocal) {
        int mix = seedLocal ^ seed;
        int state = 772455493;
        int acc = Integer.bitCount(mix) ^ 0x2e0abc45;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int k = 2; k >= 0; k--) {
                if (seed + acc != acc) {
                    state = mix ^ c;
                } else {
                    mix ^= (acc + k) * 427 + acc * k;
                }
            }

            // The mask after the multiply picks the low two bits, and acc is updated only when
            // they equal 1.
            if (((mix + state) * 617 & 3) == 1) {
                acc ^= (state >> (acc & 0x1f)) - seed * state;
            }
            int t = acc + state + Integer.rotateLeft(acc, state & 0x1f);
            int u = t + ((Integer.lowestOneBit(state) ^ t) - ((c | t) ^ t & 0x166));
            acc ^= ((seed | acc) ^ acc & 0x28b) - (acc + acc);
            mix = u - (acc + acc + (Integer.bitCount(state) ^ acc));
        }
        // Empty input skips the loop, so the result depends only on seed and seedLocal.
        return Integer.rotateLeft(state, 22) + acc ^ mix;
    }

    /**
     * Follows the same counting contract as countTrimmedStrings: the trimmed string plus a hex
     * suffix of 0..1f from the registers, counts starting at 1, insertion order kept, and nulls
     * counted as an empty string.
     */
    public Map<String, Integer> countTrimmed(final String[] input) {
        int acc = seed;
        int state = 772455462;
        int mix = Integer.reverse(acc) ^ 0x2e0abc26;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String curr = input[i];
            int h = curr == null ? 0 : curr.hashCode();

            int t = acc - ((acc | acc) ^ acc & 0xdf);
            int u = mix - ((mix | t) ^ mix & 0x25e);
            acc = t + u * t;
            mix = u + (state + u - (Integer.reverseBytes(u) ^ state));
            int sum = acc + mix;
            // This parses as (sum * 33) & 3. Only cases 0 and 2 read h, so in the other cases the
            // suffix does not depend on the current string.
            switch (sum * 33 & 3) {
                case 0:
                    mix = acc - h;
                    break;
                case 1:
                    state = Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    mix = h * state + (acc >>> (seed & 0x1f));
                    break;
                default:
                    mix += sum * 359;
                    break;
            }

            String body = input[i] == null ? "" : input[i].trim();
            String key = body + Integer.toHexString((Integer.rotateLeft(state, 19) - mix ^ acc) & 0x1f);

            Integer prev = m.get(key);
            int count = prev == null ? 1 : 1 + prev;
            m.put(key, count);
        }
        return m;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex code from the running
     * registers. Values are copied unchanged as strings, so only the keys carry the prefix. A null
     * map yields an empty map, a null prefix acts as an empty string, and null keys or values
     * become "null".
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int acc = seed;
        int state = 772456183;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abef7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            mix = (acc ^ acc) + Integer.rotateLeft(mix - (acc - acc - (mix + acc)), state & 0x1f);
            int t = (acc | state) ^ state & 0x18d;
            acc = t ^ Integer.rotateRight(mix, t & 0x1f);
            state += Integer.rotateRight(state, seed & 0x1f) - ((acc | state) ^ acc & 0x378);

            // This parses as (seed + acc) & 3 and selects one of the register updates.
            switch (seed + acc & 3) {
                case 0:
                    acc += Integer.rotateRight(mix, acc & 0x1f);
                    break;
                case 1:
                    mix -= acc + mix - (mix - state);
                    break;
                case 2:
                    state -= (Integer.lowestOneBit(acc) ^ acc) + (state + mix) * 851;
                    break;
                case 3:
                    acc += acc ^ state;
                    break;
                default:
                    mix = Integer.bitCount(h) ^ acc;
                    break;
            }

            String finalKey = p + key + Integer.toHexString(Integer.rotateLeft(state, 7) - mix ^ acc);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a byte array of the input's length, up to 32. Each byte is the low 8 bits of a value
     * mixed from the current byte, key, seed and state carried over from earlier bytes. Null
     * yields an empty array.
     */
    public byte[] mixBytes(final byte[] input, final int key) {
        int mix = key ^ seed;
        int state = 772456156;
        int acc = Integer.bitCount(mix) ^ 0x2e0abedc;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so b ranges from -128 to 127.
            int b = input[i];
            int t = acc - ((Integer.bitCount(b) ^ mix) - (mix + b));
            int u = t + ((Integer.reverseBytes(t) ^ state) - (state - b));
            int w = u + ((u | mix) ^ u & 0x74);
            for (int k = 0; k < 4; k++) {
                state += (mix | state) ^ mix & 0x363 ^ (Integer.reverse(state) ^ mix);
                w ^= w * mix ^ state - k;
            }

            acc = w - (state << (state & 0x1f));

            int finalByte = Integer.rotateLeft(state, 20) + acc ^ mix;
            out[i] = (byte) (finalByte);
        }
        return out;
    }

    /**
     * Produces count values, clamped to 0..64, and uses idx from n - 1 down to 0 in the mixing.
     * Each value packs a mixed high word with state as the low word.
     */
    public List<Long> generateHashes(final int count) {
        int mix = seed ^ count;
        int state = 772455340;
        int acc = Integer.reverseBytes(mix) ^ 0x2e0abbac;
        List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            acc = (mix ^ idx) - (state << (acc & 0x1f));
            state = acc + mix ^ state;
            int t = mix - (state + acc) * 705;
            if (acc - t <= acc) {
                state += (state | idx) ^ state & 0x27e;
                mix = t + ((state + seed) * 533 + ((seed | acc) ^ acc & 0x294));
            } else {
                mix = t ^ t - acc;
            }

            for (int turn = 0; turn < 4; turn++) {
                // Each of the four rounds either folds a shifted acc back into acc or shifts mix
                // right, depending on whether mix - seed equals state.
                if (mix - seed != state) {
                    acc ^= (acc >> (state & 0x1f)) - (seed ^ mix);
                } else {
                    mix >>>= mix & 0x1f;
                }
            }

            long val = (long) (Integer.rotateLeft(state, 31) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Works like bucketCounts but reads the first 64 characters from first to last. There are six
     * buckets, and each character adds 1 to 4 to one of them, so the totals lie between len and 4
     * * len.
     */
    public int[] bucketCharHashes(final String input) {
        int acc = seed;
        int state = 772455370;
        int mix = Integer.bitCount(acc) ^ 0x2e0abbca;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);
        final int buckets = 6;

        int[] out = new int[buckets];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix + (state - acc);
            int u = t - (t - t) - (seed ^ acc);
            for (int k = 3; k > 0; k--) {
                state += u - k == u ? state * u : Integer.rotateRight(u, state & 0x1f);
            }

            switch (3 & (acc ^ u)) {
                case 0:
                    acc += (Integer.highestOneBit(u) ^ state) + ((state | state) ^ state & 0x24b);
                    break;
                case 1:
                    u += (u + c) * 795 + Integer.rotateRight(u, u & 0x1f);
                    break;
                default:
                    u ^= Integer.rotateRight(state, acc & 0x1f);
                    break;
            }

            int top = Integer.highestOneBit(seed) ^ state;
            mix = u + (Integer.bitCount(c) ^ u ^ top);

            int idx = Integer.rotateLeft(state, 26) ^ acc ^ mix;
            // As in bucketCounts, clearing the sign bit keeps hv % buckets within 0..5.
            int hv = idx & 0x7fffffff;
            out[hv % buckets] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * The result is determined by seed, variant and the capped length, because character values
     * never enter the registers. "ab" and "xy" therefore hash alike.
     */
    public int hashLength(final String input, final int variant) {
        int mix = variant ^ seed;
        int state = 772455858;
        int acc = Integer.reverseBytes(mix) ^ 0x2e0abdb2;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = mix + (acc - acc + (Integer.bitCount(seed) ^ mix));
            Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(state) ^ state;
            }
            state = (acc ^ acc) - seed * acc;
            mix = t - acc;
        }

        return Integer.rotateLeft(state, 15) - acc ^ mix;
    }

    /**
     * Hashes up to 32 longs into one long, reading them from last to first and folding each to an
     * int as hashLongs does. Null or empty input returns the packed starting registers.
     */
    public long hashLongArray(final long[] input) {
        int acc = seed;
        int state = 772455554;
        int mix = Integer.bitCount(acc) ^ 0x2e0abc82;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[(len - 1 - i)];
            // The fold XORs the high half into the low half; the cast then keeps the low 32 bits.
            int folded = (int) (v ^ v >>> 32);

            mix += state >>> (folded & 0x1f) ^ (Integer.reverseBytes(folded) ^ state);
            int t = folded + mix;
            acc = t + t * 929;
            Integer.rotateRight(state, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= (seed + mix) * 661 + (Integer.reverseBytes(mix) ^ acc);
            }
        }

        int hi = Integer.rotateLeft(state, 31) ^ acc ^ mix;
        long lo = state & 0xFFFFFFFFL;
        return ((long) hi << 32) ^ lo;
    }

    /**
     * Maps up to 64 characters, read first to last, to the same number of characters in 32..95.
     * Each output depends on the current character and on all earlier ones. Null yields an empty
     * string.
     */
    public String mixStringChars(final String input) {
        int acc = seed;
        int state = 772455359;
        int mix = Integer.reverse(acc) ^ 0x2e0abbbf;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mix1 = state ^ Integer.rotateLeft(acc, mix & 0x1f) + (state ^ mix)
                    ^ (Integer.rotateRight(acc, seed & 0x1f) ^ (acc ^ acc));
            acc ^= mix1 >> (c & 0x1f);
            int u = mix1 ^ (mix1 >> (acc & 0x1f) ^ (Integer.reverse(mix1) ^ acc));
            int w = mix - (mix + seed) * 941;

            switch (u - c & 3) {
                case 0:
                    w ^= (seed + acc) * 77;
                    break;
                case 1:
                    u += acc;
                    break;
                default:
                    u ^= (c + acc) * 287;
                    break;
            }

            mix = w + (((w | acc) ^ w & 0xe1) - (acc - acc));
            state = u - ((u | u) ^ u & 0x1d8);

            int finalChar = Integer.rotateLeft(state, 11) ^ acc ^ mix;
            // Same six-bit mapping as the other printable encoders: 0..63 plus 32.
            int bounded = (finalChar & 0x3f) + 32;
            sb.append((char) (bounded));
        }
        return sb.toString();
    }

    /**
     * Combines a and b with seed into a long. After mixing, it takes the greatest common divisor
     * of |a| and |b|, each first raised by a small offset. It then XORs that divisor with a final
     * mixed int.
     */
    public long combineHash(final int a, final int b) {
        int mixed = a ^ b ^ seed;
        int scramble = Integer.bitCount(mixed) ^ 0x2e0abd06;
        int swirl = 0x2e0abd06 ^ Integer.bitCount(772455686);
        int acc = seed;

        int t0 = scramble ^ scramble + a - (scramble - acc);
        int t1 = swirl ^ mixed * a;
        int t2 = t1 - a;
        int full = mixed ^ t2;

        switch (t1 * a & 3) {
            case 0:
                t0 += acc * t1;
                break;
            case 1:
                full ^= ((t1 | t0) ^ t1 & 0xae) - (t1 - acc);
                break;
            case 2:
                full = ((t1 | acc) ^ t1 & 0x375) - (full + t1);
                break;
            case 3:
                full = (t0 + t0) * 513 - t2;
                break;
            default:
                t0 ^= t0 * full;
                break;
        }

        // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing. Adding 1 and an offset of 0..255 keeps both operands at least 1, so the gcd
        // loop starts with a non-zero divisor and ends with a positive result.
        long lo = Math.abs((long) a) + (full & 0xff) + 1L;
        long hi = Math.abs((long) b) + (t1 & 0xff) + 1L;

        // Euclid's algorithm
        while (hi != 0L) {
            // Euclid's algorithm: for lo = 12 and hi = 18, the pairs go (18, 12), (12, 6), (6, 0),
            // ending with lo = 6.
            long rem = lo % hi;
            lo = hi;
            hi = rem;
        }

        // The right side is full ^ (rotateLeft(t1, 1) - t0), an int that is sign-extended to long
        // before the XOR. A negative value therefore sets the top 32 bits of the result.
        return lo ^ (full ^ Integer.rotateLeft(t1, 1) - t0);
    }

    /**
     * Returns one int for each of the first 32 elements, each mixed from that element and the
     * registers left by earlier elements. Null yields an empty array.
     */
    public int[] mixIntArray(final int[] input) {
        int acc = seed;
        int state = 772455616;
        int mix = Integer.bitCount(acc) ^ 0x2e0abcc0;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = state + (mix - seed);
            acc ^= t;
            int u = mix ^ (acc ^ acc);
            for (int round = 0; round < 1; round++) {
                if (acc + t != acc) {
                    // The element enters here, through (t | v) ^ (t & 0x276).
                    acc = (t | v) ^ t & 0x276;
                } else {
                    u -= t << (t & 0x1f);
                }
            }

            mix = u ^ acc;
            state = seed * mix - (t + acc) * 879;

            out[i] = Integer.rotateLeft(state, 21) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Produces count values, clamped to 0..64, with the loop index i mixed into mix at each step.
     * Each value packs a mixed high word with state as the low word.
     */
    public List<Long> generateIndexed(final int count) {
        int mix = seed ^ count;
        int state = 772455884;
        int acc = Integer.reverse(mix) ^ 0x2e0abdcc;
        List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = (mix ^ ((acc | state) ^ acc & 0x331)) - (state * acc - (seed ^ state));
            int shift = state & 0x1f;
            if (Integer.rotateLeft(t, shift) > 4) {
                t += (state + t) * 303;
                acc ^= Integer.rotateLeft(t, shift) + seed * acc;
            } else {
                state ^= acc >> shift;
            }
            acc -= seed ^ t ^ t << (t & 0x1f);
            mix = t - (state - i - (acc ^ state)) ^ (acc + acc) * 597;

            long pack = (long) (Integer.rotateLeft(state, 7) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out.add(pack);
        }
        return out;
    }

    /**
     * Assigns each of the first 32 elements to one of 12 buckets chosen by the registers, and
     * stores x ^ mix rather than x in that bucket's list. Buckets appear in the map in the order
     * they are first used, and unused buckets are absent. Null input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] input) {
        int acc = seed;
        int state = 772455920;
        int mix = Integer.reverse(acc) ^ 0x2e0abdf0;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = input[i];

            for (int k = 1; k >= 0; k--) {
                if (mix + k < acc) {
                    int rot = Integer.rotateLeft(state, mix & 0x1f);
                    mix = mix ^ Integer.reverseBytes(state) ^ rot;
                } else {
                    state += acc + acc;
                }
            }
            for (int k = 0; k < 2; k++) {
                state ^= Integer.rotateLeft(mix, mix & 0x1f) + (mix + state) * 909;
            }

            int t = mix + (acc + mix) * 561;
            int u = t + (acc - state + (t ^ acc));
            mix = u + state * u;
            state += seed * acc;

            // Clearing the sign bit before % 12 keeps the bucket number within 0..11.
            int bucket = ((Integer.rotateLeft(state, 3) + mix ^ acc) & 0x7fffffff) % 12;

            List<Integer> list = buckets.get(bucket);
            // The list is created and registered on a bucket's first use, so later elements in the
            // same bucket append to it.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The mask is the mix just computed for this element.
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Runs the registers over the first 32 elements and returns the last index whose derived value
     * equals target. It returns -1 if none does or if the input is null or empty. target also
     * seeds mix, so it shapes every derived value.
     */
    public int indexOfMatch(final int[] input, final int target) {
        int mix = seed ^ target;
        int state = 772455832;
        int acc = Integer.reverse(mix) ^ 0x2e0abd98;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        int position = -1;

        for (int i = 0; i < len; i++) {
            int x = input[i];

            state = (mix + state) * 207 + Integer.rotateLeft(state, mix & 0x1f) - (Integer.lowestOneBit(seed) ^ acc);
            int shift = state & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int j = 0; j < 2; j++) {
                acc -= state ^ acc ^ Integer.rotateRight(state, shift);
            }

            for (int j = 0; j < 4; j++) {
                if ((state ^ state) > acc) {
                    mix ^= ((acc | x) ^ acc & 0x2bc) - Integer.rotateRight(acc, shift);
                } else {
                    acc -= state >>> shift ^ acc * mix;
                }
            }

            int t = mix + (((state | state) ^ state & 0x111) + (mix ^ acc));
            mix = t + (t << (x & 0x1f));
            acc += mix - x + (mix + acc) * 707;

            // The loop does not stop at a hit, so a later match overwrites an earlier one: hits at
            // 2 and 5 return 5.
            if ((Integer.rotateLeft(state, 25) - acc ^ mix) == target) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, with no loop over data.
     */
    public int mixInt(final int value) {
        int x = value ^ seed;
        int y = 772455950;
        int z = Integer.reverseBytes(x) ^ 0x2e0abe0e;

        // The selector uses only constants, so every call takes the same case.
        switch ((Integer.lowestOneBit(772455950) ^ 0x2e0abe0e) & 3) {
            case 0:
                y = 772455950 + (value + x);
                break;
            case 1:
                x ^= Integer.reverseBytes(seed) ^ x;
                break;
            default:
                z = z & 0x7d ^ (z | 0x2e0abe0e);
                break;
        }

        int q1 = x - (z << (seed & 0x1f));
        int shift = q1 & 0x1f;
        int q2 = y - Integer.rotateRight(q1, shift);
        int q3 = z ^ (q1 + seed ^ z + z);
        int q4 = q3 ^ ((q1 | q3) ^ q1 & 0x2e5);

        int r0;
        // Rotating q1 by seed & 0x1f gives q1 back when that amount is 0, as when seed is a
        // multiple of 32. It also does so when q1's bits repeat with that period, for example when
        // q1 is 0 or -1.
        if (Integer.rotateRight(q1, seed & 0x1f) == q1) {
            r0 = q1 + ((Integer.reverseBytes(q4) ^ q1) + (q4 + q2));
            q4 += r0;
        } else {
            r0 = q1 ^ Integer.rotateRight(q1, shift);
        }
        int r1 = Integer.rotateRight(q2, r0 & 0x1f) ^ seed * q2 ^ q4;

        // This parses as r0 ^ (rotateLeft(q2, 29) - r1).
        return r0 ^ Integer.rotateLeft(q2, 29) - r1;
    }

    /**
     * Splits the first 64 characters, read first to last, so text keeps its order inside pieces. A
     * cut follows any character whose val has bits 0 and 2 clear. Null yields an empty array.
     */
    public String[] splitByMask(final String input) {
        int acc = seed;
        int state = 772455393;
        int mix = Integer.reverse(acc) ^ 0x2e0abbe1;
        String s = input == null ? "" : input;
        final int maxChars = 64;
        final int len = Math.min(s.length(), maxChars);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int tail = state + mix * state;
            int u = acc ^ (mix + c ^ mix * mix);
            switch (u * tail & 3) {
                case 0:
                    u ^= (mix << (seed & 0x1f)) + (tail ^ mix);
                    break;
                case 1:
                    mix ^= tail << (tail & 0x1f) ^ mix + mix;
                    break;
                case 2:
                    tail -= mix * tail - (u + mix);
                    break;
                default:
                    mix += u * c;
                    break;
            }

            acc = u ^ ((u | u) ^ u & 0x3dd);
            mix += seed + acc;
            state = tail - (Integer.bitCount(tail) ^ mix);

            buf.append(c);
            int val = Integer.rotateLeft(state, 12) ^ acc ^ mix;
            // val = 8 (binary 1000) cuts, while val = 4 does not.
            boolean cut = (val & 5) == 0;
            if (cut) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            output.add(buf.toString());
        }

        return output.toArray(new String[0]);
    }

    /**
     * Produces count values, clamped to 0..64. The index i enters acc, the switch's default arm
     * and mix, and each value is packed with state as the low word.
     */
    public List<Long> generateMixed(final int count) {
        int mix = seed ^ count;
        int state = 772455711;
        int acc = Integer.reverseBytes(mix) ^ 0x2e0abd1f;
        List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {

            for (int k = 0; k < 3; k++) {
                state ^= Integer.lowestOneBit(mix) ^ state;
            }

            int t = acc ^ state - mix;
            acc = t ^ (seed + state ^ ((t | i) ^ t & 0x293));
            state -= state + state ^ ((state | acc) ^ state & 0xa5);

            switch ((Integer.bitCount(state) ^ state) & 3) {
                case 0:
                    mix -= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    mix ^= mix * state;
                    break;
                default:
                    acc -= Integer.highestOneBit(i) ^ mix;
                    break;
            }

            int u = mix - (Integer.highestOneBit(state) ^ mix);
            mix = u - (state - i + (u + u) * 273);

            long val = (long) (Integer.rotateLeft(state, 28) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Follows the same pattern as selectSortInts: one mixed value for each of the first 32
     * elements, then a selection sort, ascending unless descending is true. Null yields an empty
     * array.
     */
    public int[] sortMixedInts(final int[] input, final boolean descending) {
        int acc = seed;
        Integer.reverseBytes(acc);
        final int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        int state = 772456104;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = acc * v - (state + v);
            for (int k = 0; k < 2; k++) {
                t ^= Integer.rotateLeft(state, seed & 0x1f);
                state ^= seed + t;
            }
            int u = state ^ seed + t;
            for (int k = 0; k < 2; k++) {
                u = u + ((seed | t) ^ t & 0x291) - t * acc;
            }
            state = (u ^ Integer.reverseBytes(u)) - ((v | t) ^ t & 0x243);

            out[i] = Integer.rotateLeft(state, 18) ^ acc ^ t;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest value from i onward (the largest when descending) and
            // swaps it into position i. Ties keep the first candidate.
            int select = i;
            for (int j = i + 1; j < len; j++) {
                boolean pick = descending ? (out[j] > out[select]) : (out[j] < out[select]);
                if (pick) {
                    select = j;
                }
            }
            int tmp = out[i];
            out[i] = out[select];
            out[select] = tmp;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + a hex code from the registers,
     * and copies values as strings. A null map yields an empty map, and a null prefix acts as an
     * empty string.
     */
    public Map<String, String> prefixMapWithHash(Map<String, String> in, String prefix) {
        int acc = seed;
        int state = 772455806;
        int mix = Integer.bitCount(acc) ^ 0x2e0abd7e;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // All four rounds update state only; mix stays fixed within this loop.
            for (int i = 0; i < 4; i++) {
                int t = state - (mix - seed ^ ((mix | mix) ^ mix & 0x2e6));
                state = t - (mix >> (t & 0x1f) ^ mix - i);
            }

            int flow = acc + (mix + mix);
            Integer.reverseBytes(h);
            Integer.rotateLeft(flow, flow & 0x1f);
            for (int i = 0; i < 4; i++) {
                mix += flow ^ flow;
            }

            acc = (flow ^ (Integer.bitCount(mix) ^ state)) + (mix + state);

            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(state, 7) + mix ^ acc);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs v through a new HashMixer6 and then mixes that result with seed. The result therefore
     * depends on what mixValue returns as well as on seed, and a new helper is created on every
     * call.
     */
    public int mixIntWithHelper(int v) {
        HashMixer6 helper = new HashMixer6();
        int s0 = helper.mixValue(v);
        int s1 = seed ^ s0;
        int t0 = Integer.bitCount(s1) ^ 0x2e0abb79;
        int t1 = t0 + (Integer.rotateRight(t0, s1 & 0x1f) - (772455289 + s1));
        int u = t1 * seed;
        int flow;
        // The helper result s0 chooses the branch and, in the else arm, enters flow directly.
        if (((0x2e0abb79 | s1) ^ 0x169) >= s0) {
            s1 += (0x2e0abb79 | u) ^ 0x321;
            flow = u + s1 * s1;
        } else {
            flow = u ^ (s0 ^ s1 ^ seed * u);
        }
        int shift = s1 & 0x1f;
        Integer.rotateRight(s1, shift);
        Integer.rotateLeft(s1, flow & 0x1f);
        for (int k = 0; k < 3; k++) {
            flow = ((0x2e0abb79 | s1) ^ 0x201) - (flow - seed);
        }
        // + binds tighter than ^, so the last term is flow + ((772455289 >>> shift) - flow *
        // 772455289), XORed with the rotated constant and s1.
        return Integer.rotateLeft(772455289, 19) ^ s1 ^ flow + ((772455289 >>> shift) - flow * 772455289);
    }

    /**
     * Hashes up to 32 longs into one long, reading them from last to first. Null or empty input
     * returns the packed starting registers.
     */
    public long hashLongsAlt(long[] input) {
        int acc = seed;
        int state = 772456194;
        int mix = Integer.bitCount(acc) ^ 0x2e0abf02;
        final int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[(len - 1 - i)];

            // Each long is folded inline and used only as a rotation amount, so only the low five
            // bits of the folded value matter; v = 1 and v = 33 have the same effect.
            int base = acc + Integer.rotateRight(state, (int) (v ^ v >>> 32) & 0x1f);

            if ((state + state) * 767 <= state) {
                state = base << (base & 0x1f);
                base ^= mix - seed;
            } else {
                mix += base - seed;
            }

            acc = base + ((base | base) ^ base & 0x288 ^ base >>> (seed & 0x1f));
            state += mix - acc;
        }

        int hiPart = Integer.rotateLeft(state, 17) ^ acc ^ mix;
        long loPart = state & 0xFFFFFFFFL;
        return ((long) hiPart << 32) ^ loPart;
    }

    /**
     * Same contract as prefixMapWithHash with tag as the prefix. Here the key hash feeds both mix
     * and state for each entry.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String tag) {
        int acc = seed;
        int state = 772455355;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abbbb;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = mix - ((acc | state) ^ acc & 0xbf ^ (state + h) * 993);
            mix = t + t * t;
            int u = state + ((mix ^ state) - state * h);
            state = acc - u + u * mix;

            // The low two bits of the rotated state choose one of the acc or mix updates.
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    acc ^= acc >>> (mix & 0x1f) ^ ((state | mix) ^ state & 0x2a5);
                    break;
                case 1:
                    acc += state - seed;
                    break;
                case 2:
                    mix += Integer.reverse(mix) ^ mix;
                    break;
                default:
                    acc ^= acc >>> (h & 0x1f) ^ state + mix;
                    break;
            }

            acc -= mix * mix;

            String printable = p + key + Integer.toHexString(Integer.rotateLeft(state, 4) ^ acc ^ mix);
            out.put(printable, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns as many ints as the input has elements, up to 32, built only from seed and the
     * registers; the element values are not read.
     */
    public int[] transformIntsAlt(int[] in) {
        int acc = seed;
        int state = 772455658;
        int mix = Integer.reverseBytes(acc) ^ 0x2e0abcea;
        final int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            acc -= state ^ mix;
            mix ^= (mix + mix) * 951;
            for (int r = 2; r > 0; r--) {
                acc -= Integer.rotateRight(mix, state & 0x1f) - (mix + acc);
                state ^= mix - r ^ mix - acc;
            }
            state ^= mix << (mix & 0x1f) ^ (seed + mix) * 553;

            out[i] = Integer.rotateLeft(state, 21) - mix ^ acc;
        }
        return out;
    }

    /**
     * Uses the same counting contract as countTrimmedStrings, but the registers never read the
     * strings. The hex suffix sequence therefore depends only on seed and position, and equal
     * strings at different positions can land under different keys.
     */
    public Map<String, Integer> countTrimmedAlt(String[] input) {
        int acc = seed;
        int state = 772455703;
        int mix = Integer.reverse(acc) ^ 0x2e0abd17;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String curr = input[i];
            if (curr != null) {
                curr.hashCode();
            }

            int t = acc ^ (Integer.reverseBytes(seed) ^ acc) - state * mix;
            state ^= Integer.rotateRight(t, mix & 0x1f) - (state << (state & 0x1f));
            acc = t + (t + t);

            for (int j = 0; j < 4; j++) {
                state = state + (Integer.rotateLeft(acc, state & 0x1f) ^ (state + acc) * 21) - (mix + mix) * 705;
            }

            String clean = input[i] == null ? "" : input[i].trim();
            // Masking with 0x1f keeps the suffix to one or two hex digits, from "0" to "1f".
            String key = clean + Integer.toHexString((Integer.rotateLeft(state, 8) - mix ^ acc) & 0x1f);

            Integer previous = map.get(key);
            int value = previous == null ? 1 : 1 + previous;
            map.put(key, value);
        }
        return map;
    }
}
