/*
 * Turns strings, int, long, double and byte arrays, small matrices and string maps into
 * deterministic outputs: packed long hashes, single ints, printable codes, split pieces, bin
 * counts, sorted mixed values and tagged maps. Each method builds its own int registers from the
 * public seed field and fixed constants, then walks its bounded input in a fixed order, forward or
 * last-to-first, folding each element in with shifts, rotations and multiplications that wrap on
 * overflow. No method here writes to seed or salt, so seed is the only state the methods share,
 * and assigning it changes every later result. Long results put one mixed int in the high 32 bits
 * and another in the low 32 bits.
 */
package app.hash103;

import app.hash60.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over bounded inputs (at most 64 chars,
 * 32 elements or 16x16 cells are read).
 */
public final class HashMixer10 {
    /**
     * Read at the start of every method and again inside many loops, so two instances with
     * different seeds give different outputs for the same input; being public and non-final,
     * assigning it changes every later call.
     */
    public int seed = 908689;
    public final long salt;

    public HashMixer10() {
        salt = 815716386L;
    }

    /**
     * Produces one character per step for the first min(length, 64) characters, so null or empty
     * text gives an empty string and a 100-char text gives 64 characters.
     */
    public String encodeText(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815716472;
        int h2 = reversed ^ 0x309ed878;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            int h3 = h1 ^ (Integer.bitCount(acc) ^ acc) - (acc >> (h2 & 0x1f));
            int h4 = acc + (h3 ^ h3);
            int carry;
            if (Integer.rotateRight(h2, seed & 0x1f) != h3) {
                h4 = h2 * h2;
                carry = h3 + h2 ^ (h2 + h2) * 567;
            } else {
                carry = h2 + h2 + (h2 >>> (seed & 0x1f));
            }
            h2 ^= carry;
            h1 = h3 + ((h2 | h3) ^ h2 & 0x191);
            acc = h4 ^ Integer.reverse(seed);
            // Masking to six bits and adding 32 keeps each emitted char in 32..95: a mix whose low
            // six bits are 0x3f becomes 95 ('_'), and 0 becomes 32 (a space).
            sb.append((char) (((Integer.rotateLeft(h1, 2) + h2 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to the first 32 tokens under keys made from the trimmed token plus a hex suffix
     * taken from the running state. Because the suffix depends on position and on earlier tokens,
     * equal tokens can land under different keys. The LinkedHashMap keeps keys in first-seen
     * order, and the counts always add up to the number of tokens read; null tokens gives an empty
     * map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815717128;
        int h2 = bits ^ 0x309edb08;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and, after trimming, is keyed as the empty string plus its
            // suffix.
            int hash = token == null ? 0 : token.hashCode();
            h1 += h2 - ((acc | acc) ^ acc & 0x26e) ^ Integer.lowestOneBit(seed);
            if (h1 * hash <= acc) {
                int t = (h1 + acc) * 123;
                h1 = t - (((t | hash) ^ t & 0x359) - (acc + acc));
            }
            h2 = h1 * hash;
            for (int k = 0; k < 4; k++) {
                acc -= hash;
                h1 -= Integer.lowestOneBit(acc) ^ h1;
            }
            String raw = tokens[i];
            String trimmed = raw == null ? "" : raw.trim();
            // The suffix is a 5-bit value printed in hex, so it is one of "0" to "1f"; token "ab"
            // with suffix "1a" and token "ab1" with suffix "a" both give "ab1a", and then share
            // one count.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h1, 1) + h2 ^ acc) & 0x1f);
            Integer prev = out.get(key);
            // A key seen for the first time starts at 1; a repeat adds 1 to the stored count.
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * Maps up to the first 32 values to mixed ints, then returns those mixed ints sorted ascending
     * or descending. The input array is left as it is, the result holds mixed values rather than
     * the originals, and null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int acc = seed;
        int h1 = 0x309ed9ec ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each value contributes only its low five bits, used here as a shift, so 3 and 35
            // both give shift 3 and mix alike at the same position.
            int shift = values[i] & 0x1f;
            int rot = Integer.rotateRight(acc, shift) - (h1 >> shift);
            if ((rot ^ h1) >= acc) {
                acc ^= Integer.bitCount(rot) ^ rot;
                h1 = h1 - rot + (h1 + rot);
            } else {
                rot -= (acc << (acc & 0x1f)) - (h1 ^ h1);
            }
            int sum = acc + rot;
            // Because 435 leaves 3 when divided by 4, this selector is 0 when sum & 3 is 0 and 1
            // when sum & 3 is 3, and the default handles sum & 3 of 1 or 2.
            switch (sum * 435 & 3) {
                case 0:
                    acc = (Integer.lowestOneBit(acc) ^ rot) + sum * 85;
                    break;
                case 1:
                    h1 ^= acc - rot;
                    break;
                default:
                    h1 = Integer.rotateLeft(h1, acc & 0x1f);
                    break;
            }
            acc ^= h1 - acc;
            int mixed = h1 + acc;
            out[i] = Integer.rotateLeft(mixed + ((acc >>> (mixed & 0x1f)) + (h1 << (acc & 0x1f))), 27) + h1 ^ acc;
        }
        // Insertion sort: each out[pivot] is moved left past larger neighbours (ascending) or
        // smaller ones (descending), and equal values keep their order. Ascending on [5, 2, 4]:
        // pivot 1 gives [2, 5, 4], pivot 2 gives [2, 4, 5]. With at most 32 elements the quadratic
        // cost stays small.
        for (int pivot = 1; pivot < n; pivot++) {
            int key = out[pivot];
            int j = pivot - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per step over the first 64 characters, like encodeText, but with a
     * different update path: a two-bit selector taken from acc rotated by seed's low bits picks
     * which register changes on each step.
     */
    public String digestText(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815717205;
        int h2 = reversed ^ 0x309edb55;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            acc ^= h1 + acc - h2 * h1;
            // The rotate amount comes from seed and stays fixed for the call, so only changes in
            // acc move the selector; values 2 and 3 both take the default branch.
            switch (Integer.rotateRight(acc, seed & 0x1f) & 3) {
                case 0:
                    h1 += acc - acc;
                    break;
                case 1:
                    acc -= Integer.bitCount(h2) ^ h1;
                    break;
                default:
                    h2 += Integer.reverseBytes(h2) ^ acc;
                    break;
            }
            int h3 = h2 + (h1 + seed);
            int h4 = h1 + (seed + acc) * 53;
            // Shift counts are masked to five bits, matching Java's use of only the low five bits
            // for an int shift, so a count of 33 behaves as 1.
            h1 = h4 + (h4 << (acc & 0x1f) ^ ((h4 | h3) ^ h4 & 0x2c6));
            h2 = h3 + ((acc | h1) ^ acc & 0x268);
            sb.append((char) (((Integer.rotateLeft(h1, 21) + h2 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most 16 rows and 16 columns per row into one long. Null rows are skipped, and rows
     * may have different lengths. Each row is read from its last kept column back to its first, so
     * [[1, 2]] and [[2, 1]] fold in opposite orders.
     */
    public long checksumRows(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815717211;
        int h2 = reversed ^ 0x309edb5b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks right to left over only the first cols entries: for a row of
                // 20, indices 15 down to 0 are read and 16..19 are ignored.
                int v = matrix[r][cols - 1 - c];
                int t = h1 - (acc + seed) * 27;
                h1 = t ^ (v + t ^ seed * acc);
                for (int k = 0; k < 4; k++) {
                    int rot = Integer.rotateRight(h2, h1 & 0x1f);
                    h1 = rot - (seed * rot - (rot >> (k & 0x1f)));
                }
                acc += acc - h1;
            }
        }
        // Precedence makes this (high << 32) ^ (h1 & 0xffffffffL): the mixed int is sign-extended,
        // moved into the high word, and h1 fills the low word. For a high part of -1 and h1 = 5
        // the result is 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(h1, 19) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) characters into consecutive pieces, ending a piece after a
     * character when bit 0 of the mixed state is clear. Pieces are never empty and join back to
     * that prefix in order. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815716530;
        int h2 = reversed ^ 0x309ed8b2;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            switch (h1 * h1 & 3) {
                case 0: {
                    int rot = Integer.rotateRight(acc, c & 0x1f);
                    int shift = Integer.rotateLeft(h1, acc & 0x1f);
                    h2 ^= rot + shift;
                    break;
                }
                case 1: {
                    int flip = Integer.bitCount(acc) ^ h2;
                    int shift = h2 >>> (h2 & 0x1f);
                    h2 ^= flip + shift;
                    break;
                }
                default: {
                    // The character value enters acc here, and again below through acc * c, so
                    // pieces depend on the text and not only on its length.
                    acc = (acc + c) * 265 ^ h2 << (h2 & 0x1f);
                    break;
                }
            }
            int stepHash = h1 - Integer.rotateRight(h1, c & 0x1f);
            acc = acc * c - ((stepHash ^ stepHash) + stepHash * stepHash) + (seed + stepHash);
            h2 = (h2 | acc) ^ acc & 0x35f ^ acc + c;
            h1 = stepHash - (acc + stepHash);
            // Appending before the test means a cut closes a piece that already holds this
            // character, which is why no piece can be empty.
            cur.append(c);
            if (((Integer.rotateLeft(h1, 16) + h2 ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; without this step they would be
        // dropped from the result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Like sortInts, mixes up to 32 values and then insertion-sorts the mixed results by the
     * ascending flag, but here the whole value x feeds the registers.
     */
    public int[] mixSorted(int[] values, boolean ascending) {
        int acc = seed;
        int h1 = Integer.reverse(acc) ^ 0x309eda77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // acc ^ (acc ^ x) equals x, so acc restarts each element from x plus a term from the
            // previous h1, and earlier elements reach later ones only through h1.
            acc = (acc ^ (acc ^ x)) + (h1 + 815716983) * 707;
            int t = 0x309eda77 ^ acc;
            int doubled = t + t;
            int h2 = doubled + (seed + acc ^ (0x309eda77 ^ doubled));
            for (int k = 0; k < 4; k++) {
                int rot = acc + Integer.rotateLeft(acc, seed & 0x1f);
                acc = rot + (rot >> (rot & 0x1f) ^ 815716983 << (h2 & 0x1f));
            }
            h1 = h2 + (x + acc + (h2 + h2));
            out[i] = Integer.rotateLeft(815716983, 17) ^ acc ^ h1;
        }
        // The same stable insertion sort as in sortInts: descending when ascending is false, and
        // equal values keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most 16x16 cells into a long, reading each row right to left and skipping null
     * rows. Each cell's low five bits set a shift, and the cell then chooses one of two branches
     * and one of three switch cases.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815717153;
        int h2 = reversed ^ 0x309edb21;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int bits = Integer.bitCount(acc) ^ h2;
                int shift = v & 0x1f;
                int h3 = acc + (bits + (acc >>> shift));
                int h4;
                // The first branch runs only when v exactly equals the wrapped product seed * h2;
                // any other cell takes the rotation path.
                if (seed * h2 == v) {
                    h4 = h2 - (h1 & 0x34d ^ (h1 | v));
                    h1 = h3 + v;
                } else {
                    h4 = h2 + (h1 - h3 + Integer.rotateLeft(h3, h3 & 0x1f));
                }
                int h5 = h4 ^ ((h3 | h1) ^ h3 & 0x241);
                acc = h3 + ((h1 + h5) * 687 ^ h5 >> shift);
                h1 ^= (h1 + seed) * 107 + (seed + h1);
                // The selector mixes v's bit-reversed form with h1: low bits 00 pick case 0, 01
                // pick case 1, and 10 or 11 fall to the default.
                switch ((Integer.reverse(v) ^ h1) & 3) {
                    case 0:
                        h1 ^= (h1 ^ h5) - (h1 << (seed & 0x1f));
                        break;
                    case 1:
                        h5 -= ((seed | acc) ^ acc & 0x3c0) + (Integer.highestOneBit(v) ^ h1);
                        break;
                    default:
                        // acc ^= seed ^ acc leaves acc equal to seed, so this branch resets acc
                        // for the rest of the cell.
                        acc ^= seed ^ acc;
                        break;
                }
                h2 = h5 + (Integer.lowestOneBit(h5) ^ acc ^ (h1 + h5) * 577);
            }
        }
        // Packs the rotated mix into the high word and h1 into the low word, as in checksumRows.
        return (long) (Integer.rotateLeft(h1, 10) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with a caller-supplied seedValue XORed into the field seed,
     * so the same text gives different ints for different seedValue. Null text counts as empty,
     * and the result then comes from the starting registers alone.
     */
    public int hashString(String text, int seedValue) {
        int h1 = seedValue ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815716449;
        int h3 = reversed ^ 0x309ed861;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            switch ((h2 ^ h2) & 3) {
                case 0:
                    h1 = h3 * c;
                    break;
                case 1:
                    h3 ^= Integer.rotateRight(h3, c & 0x1f) + (h2 - h2);
                    break;
                case 2:
                    break;
                default:
                    h1 = h3 * h3;
                    break;
            }
            h2 = Integer.rotateLeft(h1, h3 & 0x1f);
            int t = h3 + (h1 - h1);
            h1 += Integer.rotateRight(h1, t & 0x1f) + (seed ^ t);
            // The character is folded into h3 here, so it affects the next step's h1 through h3.
            h3 = t ^ ((c | t) ^ t & 0x2b0);
        }
        // The final combine parses as (rotateLeft(h2, 23) - h3) ^ h1.
        return Integer.rotateLeft(h2, 23) - h3 ^ h1;
    }

    /**
     * Hashes one int by passing it through Mixer2 and then through a fixed set of steps with a
     * single branch; no loop is involved.
     */
    public int scrambleInt(int value) {
        // A new Mixer2 is made on each call, and the result depends on its mixInt of value.
        int mixed = new Mixer2().mixInt(value);
        int h1 = seed ^ mixed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815717381;
        int h3 = reversed ^ 0x309edc05;
        int h4 = h1 + (0 - ((0x309edc05 | mixed) ^ 5));
        // int subtraction wraps, so a very negative h4 can make 815717381 - h4 overflow to a
        // negative value and send control to the else branch.
        if (815717381 - h4 > 30) {
            int t = 815717381 - (Integer.bitCount(seed) ^ h3);
            h2 = t - (h3 + h4 - Integer.rotateLeft(t, t & 0x1f));
        } else {
            h3 += 815717381 >>> (h3 & 0x1f);
        }
        int h5 = h3 ^ (Integer.bitCount(h2) ^ h2);
        // The shift of h4 uses mixed's low five bits, so the Mixer2 result steers both the
        // starting registers and this last shift.
        return h2 - (h4 - (h5 * h2 - (h4 >> (mixed & 0x1f)))) ^ Integer.rotateLeft(h2, 18) ^ h5;
    }

    /**
     * Returns one byte for each of up to 32 input bytes, with state carried from byte to byte, so
     * the same byte at two positions usually maps differently. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seedValue) {
        int h1 = seedValue ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 815717080;
        int h3 = reversed ^ 0x309edad8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended before the OR: byte 0x80 becomes 0xFFFFFF80, so a negative
            // byte sets every upper bit of x before h1 is ORed in.
            int x = data[i] | h1;
            int t = h3 + ((h2 >>> (h3 & 0x1f)) + (h1 & 0x37d ^ x)) ^ h2 + h2 - (Integer.reverse(seed) ^ h1);
            // The same update of h2 runs four times with x and h1 held fixed, each pass feeding on
            // the last.
            for (int k = 0; k < 4; k++) {
                h2 = (h2 - (h1 & 0x370 ^ x) | h1) ^ h1 & 0x9b;
            }
            h3 = t + (h1 + h2);
            h2 += h1 + h3 - Integer.rotateLeft(h2, h2 & 0x1f);
            h1 += Integer.rotateLeft(h3, h2 & 0x1f) - seed * h1;
            // The (byte) cast keeps only the low 8 bits: a mix of 0x123456F0 gives 0xF0, which is
            // -16.
            out[i] = (byte) (Integer.rotateLeft(h2, 10) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from the mix, an integer 1..128 divided by
     * |h2| + 1, so the factor is positive and finite. Signs are kept: zero stays zero, infinities
     * stay infinite, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815716550;
        int h2 = bits ^ 0x309ed8c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix; for 1.0, whose
            // pattern is 0x3FF0000000000000, those bits are all zero.
            int x = (int) Double.doubleToLongBits(values[i]);
            int h3;
            if (Integer.rotateRight(h1, seed & 0x1f) < 4) {
                h3 = (h1 | h1) ^ h1 & 0x1c1 ^ ((seed | h1) ^ h1 & 0x383);
            } else {
                h3 = acc - (h1 - h2);
            }
            int h4 = h3 - (h3 + h3 - (Integer.reverse(x) ^ h1));
            int h5 = h4 - h2 ^ h1;
            int h6 = h4 - x * h4;
            h2 = (h6 + h6) * 325;
            acc = h6 ^ h2 - seed + (h2 - h5);
            h1 = h5 ^ h2 >> (h5 & 0x1f);
            // h2 is cast to double before Math.abs, so for h2 = Integer.MIN_VALUE the divisor is
            // 2147483649.0 and not a negative number from int overflow.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 1) + h2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and splits that reversed run
     * into pieces, so "abc" is read as c, b, a and the pieces join to "cba". A cut follows a
     * character when bits 0 and 2 of the mix are both clear.
     */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815717032;
        int h2 = reversed ^ 0x309edaa8;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down to 0, so for a 70-char text indices 63 down to 0 are read and
            // 64..69 never are.
            char c = safe.charAt(n - 1 - i);
            int doubled = h1 + h1;
            acc -= doubled * 255;
            h2 = h2 + doubled - ((h1 | c) ^ h1 & 0x213);
            switch (acc >>> (seed & 0x1f) & 3) {
                case 0:
                    acc ^= h2;
                    break;
                case 1:
                    h2 ^= Integer.rotateRight(acc, c & 0x1f);
                    break;
                case 2:
                    acc -= (h1 + c) * 425 ^ (Integer.lowestOneBit(h2) ^ h1);
                    break;
                default:
                    h2 += seed + acc ^ acc * c;
                    break;
            }
            h1 += (Integer.lowestOneBit(seed) ^ acc) + ((h1 | h1) ^ h1 & 0x2d8);
            cur.append(c);
            // Mask 5, binary 101, tests bits 0 and 2 together; the piece closes only when both are
            // zero.
            if (((Integer.rotateLeft(h1, 10) + h2 ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order with state carried forward, so no later
     * value can affect out[i]. Null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815716982;
        int h2 = bits ^ 0x309eda76;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h1 ^= Integer.rotateRight(h1, h2 & 0x1f);
            int shifted = h2 >> (acc & 0x1f);
            // h1 + h1 wraps: h1 = 0x40000000 doubles to Integer.MIN_VALUE, which is negative, so
            // the branch is skipped for such large h1.
            if (h1 + h1 >= 9) {
                h1 += (acc | h1) ^ acc & 0x1f8 ^ (acc + shifted) * 363;
                x = shifted * h1;
            }
            acc ^= x;
            h2 = (shifted + ((acc << (acc & 0x1f)) - shifted * acc)) * h1;
            out[i] = Integer.rotateLeft(h1, 8) + h2 ^ acc;
        }
        return out;
    }

    /**
     * Scans up to 32 values, computing a mixed int at each position and recording the index
     * whenever it equals target. The scan does not stop at a hit, so the last matching index wins
     * and -1 means none. State carries across elements, so the value at i depends on all earlier
     * values and, through the starting h1, on target.
     */
    public int indexOfMatch(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815716933;
        int h3 = reversed ^ 0x309eda45;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 2; k++) {
                if ((seed ^ h1) > h1) {
                    h1 += h3 - x;
                } else {
                    h2 = h1 * h1;
                }
            }
            h2 ^= h1 >>> (x & 0x1f);
            int sum = h2 + h3;
            // Four-way switch on the low two bits of sum; each case changes exactly one register.
            switch (sum & 3) {
                case 0:
                    h1 += (h2 + h2) * 61 + (h3 >> (h2 & 0x1f));
                    break;
                case 1:
                    h1 -= h1 >>> (h3 & 0x1f);
                    break;
                case 2:
                    h1 += sum * 987;
                    break;
                default:
                    h3 = h1 - h2;
                    break;
            }
            int shift = h2 & 0x1f;
            h1 ^= (h3 ^ h1) - Integer.rotateLeft(h3, shift);
            h3 += Integer.rotateLeft(h2, shift) ^ h2 >> (seed & 0x1f);
            // Compares the full 32-bit mix with target, so a match needs every bit to agree.
            if ((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over six bins, adding a weight of
     * 1 to 4 per character. Bin totals therefore sum to between n and 4n, for example 10 to 40 for
     * a 10-char text.
     */
    public int[] countBuckets(String text) {
        int acc = seed;
        Integer.bitCount(acc);
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // acc changes only here, so after step i (from 0) it equals seed plus (i + 1) times
            // the constant, wrapping; this makes the bin choice depend on position.
            acc += 815717234;
            int t = Integer.reverse(c) ^ 0x309edb72;
            int h1 = t - ((t >>> 18) - c * 815717234);
            for (int r = 0; r < 2; r++) {
                h1 = (h1 - ((h1 >>> (h1 & 0x1f)) - Integer.rotateLeft(815717234, seed & 0x1f))) * 815717234
                        ^ 0x613db6e4;
            }
            int h2 = h1 - (acc << (acc & 0x1f) ^ ((seed | h1) ^ h1 & 0x83));
            // Clearing the sign bit keeps the dividend non-negative so % 6 gives 0..5; a negative
            // value would give a negative index and throw ArrayIndexOutOfBoundsException.
            out[((Integer.rotateLeft(815717234, 17) + h2 ^ acc) & 0x7fffffff) % 6] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs; a zero or negative count gives an empty list. count
     * is also XORed into h1, so sequences for different counts start from different registers.
     */
    public List<Long> generateSeq(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815717310;
        int h3 = reversed ^ 0x309edbbe;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and enters h2, so each element also reflects how many
            // elements remain.
            int idx = n - 1 - i;
            int[] parts = {h3 + h2, seed ^ h3};
            for (int k = 0; k < 2; k++) {
                h2 -= (h3 + h2) * 819 + (parts[k] ^ h2);
            }
            // h3 is shifted left by h1's low five bits: a shift of 0 leaves it as is, and larger
            // shifts clear its low bits.
            h3 <<= h1 & 0x1f;
            int t = (h1 - (h1 - h3) + h2) * 615;
            h2 = (h2 & 0x36b ^ (idx | h2)) + (h3 << (t & 0x1f));
            h1 = t + (h2 - t);
            // Packs the rotated mix into the high word and h2 into the low word.
            out.add((long) (Integer.rotateLeft(h2, 8) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines two ints into a long: three branching rounds and a few fixed steps, then the gcd of
     * |a| and |b|, each raised by a small mixed amount, XORed with a final mixed int. The start h1
     * = a ^ b ^ seed is symmetric, but later steps use a alone, so swapping the arguments changes
     * the path.
     */
    public long hashPair(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x309ed9c6;
        for (int i = 0; i < 3; i++) {
            // For i = 0 the test is 0 == 0, so the first round always takes this branch; for i = 2
            // it holds when h2 is 1 or 0x80000001, because h2 * 2 wraps.
            if (h2 * i == i) {
                h2 -= seed + h2 ^ Integer.rotateLeft(h1, h2 & 0x1f);
            } else {
                h1 = h1 * h1 ^ 815716806 + h2;
            }
        }
        int shift = a & 0x1f;
        int h3 = (h2 + 815716806) * 363 - (815716806 << shift);
        int h4 = h2 ^ h3 + a;
        int h5 = h3 + (Integer.bitCount(h3) ^ h4 ^ h3 * h3);
        int h6 = h1 + h5 - (h5 << (h4 & 0x1f));
        int h7 = h6 ^ seed + h6 + (Integer.reverseBytes(h6) ^ h6);
        int h8;
        if ((Integer.lowestOneBit(h7) ^ h7) == a) {
            int rot = Integer.rotateRight(h7, shift);
            int shift2 = h7 & 0x1f;
            h4 = rot - Integer.rotateLeft(h1, shift2);
            h8 = h4 >> shift2 ^ ((h4 | h4) ^ h4 & 0xc6);
        } else {
            h8 = ((h1 | h4) ^ h1 & 0x374) - (Integer.bitCount(a) ^ h7);
        }
        int h9 = h7 ^ h8;
        // Math.abs on the long keeps a = Integer.MIN_VALUE at 2147483648 instead of a negative
        // number, and adding (h1 & 0xff) + 1 makes x at least 1; y is built the same way, so the
        // gcd loop ends with x >= 1.
        long x = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h9 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Example: x = 12 and y = 18 step to (18, 12), (12, 6), (6, 0), leaving x = 6.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all 32 high bits of the gcd.
        return x ^ (h1 ^ Integer.rotateLeft(h9, 6) - h4);
    }

    /**
     * Returns min(64, max(0, count)) longs that pack a mixed int over h2's low word; count seeds
     * h1, and the descending idx sets one of h1's rotate amounts.
     */
    public List<Long> generateLongs(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815717029;
        int h3 = reversed ^ 0x309edaa5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int h4 = h3 * h3 + (h3 & 0xc7 ^ (h3 | h3));
            h2 -= seed + h2;
            int h5 = h1 + (Integer.rotateLeft(h1, idx & 0x1f) + (h1 << (h4 & 0x1f)));
            for (int k = 0; k < 2; k++) {
                h2 = (h2 + h4) * 683;
                // h4 ^= h4 ^ seed leaves h4 equal to seed, so the second pass of this loop adds
                // seed to h2 in place of the first pass's h4.
                h4 ^= h4 ^ seed;
            }
            h1 = h5 ^ (Integer.lowestOneBit(seed) ^ h4);
            h3 = (h1 | idx) ^ h1 & 0x280;
            // Subtracts the same logical shift of h1 four times, since neither h1 nor seed changes
            // inside the loop.
            for (int k = 0; k < 4; k++) {
                h3 -= h1 >>> (seed & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(h2, 13) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per step over the first 64 characters, visiting positions from last
     * to first; the switch on h3 * seed picks one of four register updates each step.
     */
    public String encodeAlt(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815717103;
        int h2 = reversed ^ 0x309edaef;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int h3 = acc ^ h1 - h2;
            for (int t = 0; t < 2; t++) {
                h3 ^= h1 << (h3 & 0x1f);
                h1 = h2 >> (seed & 0x1f);
            }
            switch (h3 * seed & 3) {
                case 0:
                    h2 += Integer.highestOneBit(h2) ^ h1;
                    break;
                case 1:
                    h1 += h2 * h2 - (h1 + h1) * 875;
                    break;
                case 2:
                    h2 = ((h3 | h1) ^ h3 & 0x23b) - (h2 >>> (seed & 0x1f));
                    break;
                default:
                    h1 = h2 + seed - (seed + h2);
                    break;
            }
            acc = (h3 ^ seed) + (h2 >>> (h2 & 0x1f));
            h2 -= Integer.lowestOneBit(seed) ^ acc;
            sb.append((char) (((Integer.rotateLeft(h1, 7) ^ acc ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values of elements 0..i, so out[i] ^
     * out[i-1] recovers element i's packed value. Up to 32 elements; null input gives an empty
     * array.
     */
    public long[] prefixXor(int[] values) {
        int acc = seed;
        int h1 = 0x309edb4a ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Starts at 0, the XOR identity, so out[0] is just the first element's packed value.
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int rot = Integer.rotateLeft(acc, acc & 0x1f) ^ ((h1 | h1) ^ h1 & 0xfc);
            int mixed = (x ^ h1) - (rot ^ rot) ^ rot;
            int square = acc * acc;
            int val = mixed ^ square - mixed;
            acc = square + (h1 + val) * 121;
            // Each element's long has val's rotate mix in the high word and val in the low word,
            // and is XORed into the running total.
            running ^= (long) (Integer.rotateLeft(val, 8) ^ acc ^ h1) << 32 ^ val & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; each element runs three rounds that compare h5
     * * h2 with h4 and update either h2 or h4.
     */
    public List<Long> generateMixed(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815717316;
        int h3 = reversed ^ 0x309edbc4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int h4 = h3 + (h1 ^ h1);
            int h5 = seed + h2;
            for (int k = 0; k < 3; k++) {
                if (h5 * h2 < h4) {
                    // highestOneBit(seed) is seed's top set bit alone, or 0 when seed is 0.
                    h2 ^= Integer.highestOneBit(seed) ^ h2 ^ (h4 + idx) * 575;
                } else {
                    h4 -= seed + h2 - ((h2 | h4) ^ h2 & 0x340);
                }
            }
            h3 = h4 ^ (h4 >>> (idx & 0x1f) ^ (Integer.reverse(h2) ^ h4));
            h2 ^= Integer.bitCount(h5) ^ h2 ^ (seed ^ h5);
            // 325 leaves 1 when divided by 4, so this selector equals (h3 + idx) & 3 and picks
            // each of the four cases by those two bits.
            switch ((h3 + idx) * 325 & 3) {
                case 0:
                    h3 -= Integer.rotateRight(h2, h3 & 0x1f) - ((h3 | h2) ^ h3 & 0x43);
                    break;
                case 1:
                    h3 += h2 - idx ^ h5 + idx;
                    break;
                case 2:
                    h2 -= h5 << (h2 & 0x1f);
                    break;
                default:
                    h5 += Integer.rotateLeft(h2, h3 & 0x1f);
                    break;
            }
            h1 = h5 + (seed + h2 + (Integer.reverse(idx) ^ h5));
            // Packs the XOR of rotated h2, h1 and h3 into the high word and h2 into the low word.
            out.add((long) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells into a long, reading each row right to left and skipping null rows;
     * each cell runs an inner loop with k counting 3, 2, 1.
     */
    public long hashRows(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815717205;
        int h2 = reversed ^ 0x309edb55;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                acc += acc * acc - (h1 + v) * 443;
                int bits = Integer.bitCount(h1) ^ h1;
                // Runs the extra acc update only when the low two bits of bitCount(h1) ^ h1 are
                // both zero.
                if ((bits & 3) == 0) {
                    acc = acc - seed + (h1 + h1) * 951;
                }
                h1 = h2 ^ Integer.highestOneBit(acc);
                int t = h2 + (acc >> (seed & 0x1f));
                int h3 = t ^ (t ^ v);
                for (int k = 3; k > 0; k--) {
                    // The product wraps, so any negative (h3 + acc) * 119 passes this test against
                    // the small k.
                    if ((h3 + acc) * 119 <= k) {
                        acc ^= h1 << (h1 & 0x1f);
                    } else {
                        acc += (h1 | h3) ^ h1 & 0x242 ^ h3 - seed;
                    }
                }
                h2 = h3 - ((acc ^ v) + (acc ^ acc));
            }
        }
        return (long) (Integer.rotateLeft(h1, 18) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in order, each reduced to an int by XORing its high and low halves:
     * 0x0000000100000002 becomes 3, so longs with the same folded int mix alike at a given step.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815716842;
        int h2 = reversed ^ 0x309ed9ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);
            int h3 = (h1 + h2) * 983;
            int h4 = h3 + h2;
            int step;
            // Chooses by a signed comparison of h4 against acc; only the first branch reads the
            // folded value x.
            if (h4 >= acc) {
                acc += x + acc;
                step = ((h3 | h3) ^ h3 & 0x31e) + h4 * 83;
            } else {
                step = h2 << (seed & 0x1f);
            }
            h2 -= step;
            acc -= h3 + acc ^ h3 - h2;
            Integer.lowestOneBit(seed);
            Integer.lowestOneBit(acc);
            h1 = (Integer.bitCount(h2) ^ acc) + (h2 + h2);
        }
        return (long) (Integer.rotateLeft(h1, 15) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes one int with a fixed four-round loop; value enters through seed ^ value at the start
     * and again directly near the end.
     */
    public int mixSeed(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x309edba3;
        // Logical shift by h1's low five bits: 0 keeps the constant, and 31 gives 0 because the
        // constant is positive.
        int h3 = 815717283 >>> (h1 & 0x1f);
        int h4 = h3 + (709043564 + h3);
        for (int i = 0; i < 4; i++) {
            h4 += Integer.rotateRight(h2, h2 & 0x1f) ^ (0x309edba3 ^ h2);
            h2 ^= Integer.rotateRight(h4, 3);
        }
        int h5 = h4 - (h2 >> (h4 & 0x1f) ^ (h4 ^ value));
        // Parses as (rotateLeft(C, 13) + h2) ^ (h5 + (value + h5) + C), with C the same constant.
        return Integer.rotateLeft(815717283, 13) + h2 ^ h5 + (value + h5) + 815717283;
    }

    /**
     * Combines two ints into one. a, b and seed start symmetrically through XOR, but the default
     * branch multiplies by a, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int h1 = b ^ a ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 815716610;
        int h3 = bits ^ 0x309ed902;
        int h4 = h1 + (h1 + h1 + Integer.rotateRight(815716610, h3 & 0x1f));
        for (int i = 0; i < 3; i++) {
            h3 -= 203929152;
        }
        int h5 = h3 ^ h4 << (h4 & 0x1f);
        // 3 & h4 - seed parses as 3 & (h4 - seed), since subtraction binds tighter than &; values
        // 2 and 3 both take the default.
        switch (3 & h4 - seed) {
            case 0:
                h2 = 815716610 + ((h5 >>> (seed & 0x1f)) - (seed + h4) * 923);
                break;
            case 1:
                h5 += h5 ^ seed ^ (seed + 815716610) * 423;
                break;
            default:
                h4 = (Integer.bitCount(815716610) ^ 0x309ed902) - h4 * a;
                break;
        }
        return (h4 ^ (h5 + seed) * 59) + (h2 >>> (h2 & 0x1f))
                ^ Integer.rotateLeft(h2, 5) + (h5 ^ ((h5 | seed) ^ h5 & 0x2d9) - (seed + h2));
    }

    /**
     * Copies every entry of input into a new LinkedHashMap under prefix + key + a hex tag, in the
     * input's iteration order. The tag depends on state carried from earlier entries, so the same
     * contents iterated in another order give different keys. Null input gives an empty map, and a
     * null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815717306;
        int h2 = bits ^ 0x309edbba;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then tagged like any other
            // key; values are converted the same way before they are stored.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            acc ^= (h2 + acc) * 649;
            switch (acc >>> (seed & 0x1f) & 3) {
                case 0:
                    acc ^= (seed + h1) * 777;
                    break;
                case 1:
                    h2 ^= Integer.reverseBytes(acc) ^ h1 ^ (Integer.bitCount(seed) ^ acc);
                    break;
                case 2:
                    h2 -= (h2 >>> (acc & 0x1f)) + seed * h2;
                    break;
                case 3:
                    acc -= h1 >>> (seed & 0x1f);
                    break;
                default:
                    acc += acc - hash;
                    break;
            }
            h2 -= (acc ^ h1) + (h2 + acc);
            h1 -= (acc | h1) ^ acc & 0x5b;
            // toHexString prints the tag unsigned, with no leading zeros, as 1 to 8 hex digits; if
            // two tagged keys coincide, the later put replaces the earlier value.
            String tagged = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h1, 12) + h2 ^ acc);
            out.put(tagged, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also seeding h1; each step derives
     * the next h3 from itself and seed, and h1 from h2 and h3.
     */
    public List<Long> generateTail(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverse(h1);
        int h2 = 815717198;
        int h3 = reversed ^ 0x309edb4e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (h2 ^ Integer.reverseBytes(h3)) + ((h3 | h3) ^ h3 & 0x379);
            int t2 = t + (Integer.lowestOneBit(t) ^ t);
            h3 += (h3 >> (seed & 0x1f)) + (h3 + seed) * 105;
            h2 = t2 ^ h3 + i + (h1 - i);
            int t3 = ((h1 + h2) * 123 ^ (h2 ^ h3)) + (h3 - seed);
            h1 = t3 ^ ((t3 | h3) ^ t3 & 0x2f4 ^ t3 - t3);
            out.add((long) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales up to 32 weights by positive factors, an integer 1..128 over |h1| + 1, so each weight
     * keeps its sign and zeros, infinities and NaN keep their kind.
     */
    public double[] scaleWeights(double[] weights) {
        int acc = seed;
        int h1 = 0x309ed9c5 ^ Integer.reverse(acc);
        int n = weights == null ? 0 : Math.min(weights.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each weight's bit pattern feed the mix.
            int x = (int) Double.doubleToLongBits(weights[i]);
            int h2 = (h1 ^ Integer.reverse(x)) + (Integer.reverseBytes(x) ^ acc);
            for (int r = 0; r < 2; r++) {
            }
            // acc += acc * x multiplies acc by x + 1 with wrap; for x = -1 acc becomes 0.
            acc += acc * x;
            h1 = Integer.reverse(x) ^ acc;
            out[i] = weights[i] * (((Integer.rotateLeft(h2, 4) + h1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per step over the first 64 characters; the character enters t and
     * also sets a rotate amount in the inner loop.
     */
    public String encodeShift(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815716987;
        int h2 = bits ^ 0x309eda7b;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = h1 - ((h2 + c) * 859 + (acc + h1) * 589);
            h1 = t + ((Integer.reverseBytes(seed) ^ acc) - Integer.rotateLeft(t, h2 & 0x1f));
            h2 += acc * h2;
            for (int k = 0; k < 2; k++) {
                // Takes the first expression unless rotateRight(acc, acc & 0x1f) equals the loop
                // count k, which is 0 or 1.
                h1 -= Integer.rotateRight(acc, acc & 0x1f) != k ? Integer.rotateLeft(acc, c & 0x1f) + (h2 - seed)
                        : (acc + h1) * 843;
            }
            acc += h1 * h2 + (seed + h1) * 921;
            sb.append((char) (((Integer.rotateLeft(h1, 21) - h2 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one char in 32..95 per step over the first 64 characters; the character's low five
     * bits set the left shift of h2 in the two-pass loop.
     */
    public String encodeXor(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815717089;
        int h2 = bits ^ 0x309edae1;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = h1 - (acc + h1) * 243;
            for (int k = 0; k < 2; k++) {
                // c & 0x1f picks the shift, so 'A' (65) shifts by 1 and ' ' (32) by 0.
                acc += (h2 << (c & 0x1f)) + t * h2;
                h2 = (h2 ^ Integer.reverse(acc)) + t * k;
            }
            acc ^= Integer.rotateRight(h2, acc & 0x1f);
            h2 += (h2 + seed) * 845;
            h1 = t + (Integer.lowestOneBit(seed) ^ h2);
            int folded = acc ^ acc;
            switch (folded & 3) {
                case 0:
                    h1 = ((acc | h2) ^ acc & 0x30f) - folded;
                    break;
                case 1:
                    h2 -= Integer.rotateLeft(h1, h2 & 0x1f) ^ (h2 + h2) * 437;
                    break;
                case 2:
                    h2 = (Integer.highestOneBit(h1) ^ acc) - h2 * h1;
                    break;
                default:
                    h2 += ((h2 | h1) ^ h2 & 0x56) + (acc + h1);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(h1, 19) - h2 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes over the first 64 characters, from last to first, with a caller key k XORed into
     * seed; null text is treated as empty.
     */
    public int hashWithSeed(String text, int k) {
        int h1 = k ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x309eda19;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int h3 = h1 - h2 * h2;
            // r runs 3, 2, 1, 0, so on the last pass h3 * r is 0 and h2 is XORed with the negated
            // constant.
            for (int r = 3; r >= 0; r--) {
                h3 ^= (seed + 815716889) * 393;
                h2 ^= h3 * r - (815716889 - r);
            }
            int t = h3 - ((0x309eda19 ^ h2) + h3 * 815716889);
            h2 += t * t;
            h1 = t + (seed + t);
        }
        return Integer.rotateLeft(815716889, 22) + h2 ^ h1;
    }

    /**
     * Maps up to 32 ints to mixed ints in order with carried state; each value's low five bits
     * also set the shift and rotation applied to h3.
     */
    public int[] mapInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815716908;
        int h2 = reversed ^ 0x309eda2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int h3 = h1 + ((h2 ^ seed) + h1 * x);
            h2 *= seed;
            acc -= Integer.reverse(h3) ^ h2;
            int shift = x & 0x1f;
            // h3 ^ h3 >>> shift parses as h3 ^ (h3 >>> shift); a shift of 0 makes h4 zero.
            int h4 = h3 ^ h3 >>> shift;
            h1 = h4 + Integer.rotateLeft(h4, shift);
            // for (k = 1; k-- > 0;) runs exactly once, with k = 0 in the body.
            for (int k = 1; k-- > 0; ) {
                if ((Integer.reverse(h1) ^ h2) >= 10) {
                    acc -= acc * acc;
                } else {
                    h2 += seed;
                }
            }
            out[i] = Integer.rotateLeft(h1, 19) + h2 ^ acc;
        }
        return out;
    }

    /**
     * Combines two ints into a long by two branching rounds, one more branch, and then the gcd of
     * |a| and |b|, each raised by a small mixed amount.
     */
    public long mixPair(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 1524760848 + ((Integer.reverseBytes(h1) ^ 0x309edba4 | 0x309edba4) ^ 4);
        for (int i = 0; i < 2; i++) {
            if (((seed | h1) ^ h1 & 0xd8) < 5) {
                h2 ^= h1 + a + (Integer.highestOneBit(h2) ^ 0x309edba4);
            } else {
                h1 ^= (h2 + 815717284) * 909;
            }
        }
        int h3 = (0x309edba4 | h1) ^ 0x224;
        if (h2 << (h3 & 0x1f) != h1) {
            int t = Integer.reverse(a) ^ h2;
            h2 = (h2 ^ seed) + t;
        } else {
            h3 ^= h1 * 289 ^ h2;
        }
        int h4 = h2 - (h2 ^ h2 ^ h1 - a);
        int h5 = h3 ^ (Integer.bitCount(h3) ^ h3) - (h4 ^ h3);
        // The long Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes both operands at
        // least 1, so the gcd loop always ends.
        long out = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long out2 = Math.abs((long) b) + (h5 & 0xff) + 1L;
        // Euclid's algorithm
        while (!(out2 == 0L)) {
            // With 7 and 3 the pair steps to (3, 1), then (1, 0), so out ends as 1.
            long tmp = out % out2;
            out = out2;
            out2 = tmp;
        }
        // The right side is an int sign-extended to long before the XOR, so a negative mix flips
        // the high 32 bits.
        return out ^ (h1 ^ Integer.rotateLeft(h5, 27) ^ h4);
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when bit 1 of the mix is
     * clear; pieces are non-empty and join back to the prefix.
     */
    public List<String> splitRuns(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815716408;
        int h2 = reversed ^ 0x309ed838;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = h1 - (acc + h2);
            Integer.rotateLeft(h2, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // acc ^= acc ^ t leaves acc equal to t, whatever it held before.
                acc ^= acc ^ t;
            }
            int t2 = t ^ acc + t + Integer.rotateRight(t, acc & 0x1f);
            h1 = (t2 & 0x3cc ^ (t2 | h2)) + acc * h2 + (acc - acc + h2 * h2);
            cur.append(c);
            if (((Integer.rotateLeft(h1, 23) ^ acc ^ h2) & 2) == 0) {
                runs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            runs.add(cur.toString());
        }
        return runs;
    }

    /**
     * Folds up to 32 longs, visited from last to first, each reduced to its XOR-folded int.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815717130;
        int h2 = reversed ^ 0x309edb0a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            h2 = acc * h1;
            int[] parts = {(h1 | h1) ^ h1 & 0x62, (h1 + acc) * 411, acc ^ h1};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            int t = 0;
            for (int k = 0; k < 3; k++) {
                t = h2 + seed + (h2 - x);
            }
            // seed + h2 ^ (t ^ x) parses as (seed + h2) ^ t ^ x.
            acc = seed + h2 ^ (t ^ x);
            h1 = Integer.rotateLeft(t, acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(h1, 1) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first; the inner loop, k from 3 down to 0, compares the
     * wrapped difference acc - h3 with k to choose each update.
     */
    public long foldLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815716739;
        int h2 = reversed ^ 0x309ed983;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int h3 = h1 ^ seed;
            for (int k = 3; k >= 0; k--) {
                if (acc - h3 >= k) {
                    acc ^= h3 * h2;
                } else {
                    h3 += Integer.rotateLeft(acc, h2 & 0x1f) ^ h3 >> (seed & 0x1f);
                }
            }
            h2 ^= (acc >> (h2 & 0x1f)) - (Integer.bitCount(h3) ^ acc);
            int h4 = acc + ((acc >> (acc & 0x1f)) - (h3 + acc));
            int shift = h4 & 0x1f;
            // h4 >> shift & 3 parses as (h4 >> shift) & 3, so cases 0 to 3 follow those two bits.
            switch (h4 >> shift & 3) {
                case 0:
                    h4 ^= (h3 + h2) * 459 ^ h3 - seed;
                    break;
                case 1:
                    h3 += h4 + h4 ^ h2 * h4;
                    break;
                case 2:
                    h2 ^= ((h3 | x) ^ h3 & 0x33) + seed * h4;
                    break;
                case 3:
                    h3 -= h2 * x;
                    break;
                default:
                    h4 ^= (h4 ^ h3) + Integer.rotateLeft(h2, shift);
                    break;
            }
            acc = h4 - ((h3 ^ h4) - (h4 - h4));
            h1 = h3 ^ (Integer.reverseBytes(x) ^ h3) - (seed + h3) * 451;
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, taken last to first, into buckets keyed 0..9 by a mixed index rather
     * than by the values. Each list stores x ^ h2, not x itself, and keys appear in the order they
     * are first used.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815717226;
        int h2 = reversed ^ 0x309edb6a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int h3 = acc - (seed + acc);
            switch (Integer.rotateLeft(h3, h1 & 0x1f) & 3) {
                case 0:
                    h3 -= h2 * x + ((h1 | h2) ^ h1 & 0x2e3);
                    break;
                case 1:
                    h1 += ((h3 | x) ^ h3 & 0x3b6) + (h3 + h2) * 51;
                    break;
                default:
                    h3 += seed * h2;
                    break;
            }
            for (int k = 1; k-- > 0; ) {
                if ((h1 + h3) * 53 != h1) {
                    h1 += h1 >>> (h3 & 0x1f);
                } else {
                    h3 = h2 + h1;
                }
            }
            acc = h3 ^ ((h1 | seed) ^ h1 & 0x349) - (h3 - h3);
            h2 ^= h2 >> (seed & 0x1f);
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int bucket = ((Integer.rotateLeft(h1, 7) + h2 ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            // A bucket's list is made on first use and reused for later values landing in that
            // bucket.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ h2);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order; each of three rounds compares h1 shifted by h3's low bits
     * with h2 to pick which register to update.
     */
    public long hashLongsRound(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815716752;
        int h2 = reversed ^ 0x309ed990;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);
            int h3 = acc - (acc + h2);
            for (int t = 0; t < 3; t++) {
                if (h1 << (h3 & 0x1f) < h2) {
                    h2 -= (h1 | x) ^ h1 & 0x2d5 ^ Integer.rotateLeft(h1, h2 & 0x1f);
                } else {
                    h1 -= h3 - h2 + (h3 ^ h1);
                }
            }
            // h2 >> (x & 0x1f) is an arithmetic shift, so a negative h2 stays negative;
            // bitCount(x) adds a value 0..32 to the XOR.
            acc = Integer.bitCount(x) ^ h1 ^ h2 >> (x & 0x1f);
            h2 += acc * h2;
        }
        return (long) (Integer.rotateLeft(h1, 29) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first.
     */
    public long hashLongsMix(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h1 = 815716691;
        int h2 = reversed ^ 0x309ed953;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            for (int t = 0; t < 3; t++) {
                if (Integer.rotateRight(h2, acc & 0x1f) != t) {
                    Integer.reverseBytes(h2);
                }
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            int shift = x & 0x1f;
            // h1 is rebuilt on every element from h2, acc and that element's low five bits, so
            // after the loop it reflects values[0], the last element visited.
            h1 = h2 >>> shift ^ Integer.rotateRight(acc, shift);
        }
        return (long) (Integer.rotateLeft(h1, 23) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Adds a weight of 1 to 4 per character of the first 64, in order, to one of 13 bins, so the
     * bin totals range from n to 4n.
     */
    public int[] histogram(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815717202;
        int h2 = bits ^ 0x309edb52;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] bins = new int[13];
        for (int idx = 0; idx < n; idx++) {
            char c = safe.charAt(idx);
            switch (((h2 | seed) ^ h2 & 0x213) & 3) {
                case 0: {
                    acc ^= (h2 + h2) * 271;
                    break;
                }
                case 1: {
                    h1 += (Integer.highestOneBit(c) ^ acc) + (seed + h1) * 961;
                    break;
                }
                case 2: {
                    h1 ^= Integer.rotateLeft(h1, seed & 0x1f) - (acc + c) * 939;
                    break;
                }
                default: {
                    acc <<= h2 & 0x1f;
                    break;
                }
            }
            int t = h1 ^ seed;
            h1 = acc + t + (acc + seed) * 557;
            // The first branch needs (h1 + h1) * 913, after wraparound, to equal t exactly.
            if ((h1 + h1) * 913 == t) {
                h2 = t - (c * h1 - (seed ^ acc));
                h1 -= Integer.rotateLeft(acc, acc & 0x1f) + (Integer.reverseBytes(h2) ^ h2);
            } else {
                h2 = t ^ c + h1;
            }
            // Clearing the sign bit keeps the % 13 result in 0..12, a valid bin index.
            int hash = ((Integer.rotateLeft(h1, 15) - h2 ^ acc) & 0x7fffffff) % 13;
            bins[hash] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the low three bits
     * of the mix are all clear; pieces are non-empty and join back to the prefix.
     */
    public String[] splitGroups(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815717024;
        int h2 = bits ^ 0x309edaa0;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = safe.charAt(idx);
            // for (k = 1; k-- > 0;) runs once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                h1 -= Integer.rotateRight(acc, h1 & 0x1f) - (seed + h1);
                acc -= (h2 + h2) * 775;
            }
            acc += h2 * acc;
            int t = h1 * h1 + (h1 - h1);
            // r takes 2 and then 1, entering acc's update through h1 ^ r.
            for (int r = 2; r > 0; r--) {
                int u = acc - (h1 + acc);
                acc = (u + seed) * 227 - (h1 ^ r);
            }
            h2 = t - Integer.rotateLeft(h1, seed & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h1, 18) - h2 ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs from last to first; four rounds per element mix the folded int into h2
     * and h1.
     */
    public long hashLongsFinal(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815717271;
        int h2 = reversed ^ 0x309edb97;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                h2 = h2 - x ^ h1 + h2;
                h1 += (h1 >>> (seed & 0x1f)) + (h2 - acc);
            }
            int t = h2 + (Integer.highestOneBit(x) ^ acc);
            // acc += (acc + acc) * 933 multiplies acc by 1867 with wrap, whatever the element.
            acc += (acc + acc) * 933;
            h1 += acc + t;
            h2 = t - ((acc + h1) * 741 + (Integer.reverseBytes(acc) ^ h1));
        }
        return (long) (Integer.rotateLeft(h1, 20) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the low three bits
     * of the mix are clear; pieces are non-empty and join back to the prefix.
     */
    public List<String> splitByMask(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 815716849;
        int h2 = bits ^ 0x309ed9f1;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = safe.charAt(idx);
            int h3 = h2 - (((h1 | h2) ^ h1 & 0x34c) + (h1 + seed));
            int h4 = acc + (acc + h3);
            acc = h4 + ((h3 >>> (h4 & 0x1f)) - (h3 << (h1 & 0x1f)));
            h1 -= (seed + h1) * 793;
            h2 = acc >>> (h3 & 0x1f);
            cur.append(c);
            // 7 & (...) tests bits 0 to 2 together; the piece closes only when all three are zero.
            if ((7 & (Integer.rotateLeft(h1, 7) + h2 ^ acc)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells into a long, skipping null rows, but unlike the other matrix hashes
     * it reads each row left to right.
     */
    public long hashRowsAlt(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815717275;
        int h2 = reversed ^ 0x309edb9b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][c];
                h1 = h1 ^ h1 * acc - (h1 + h2) ^ (Integer.bitCount(acc) ^ h2 ^ (acc + h2) * 835);
                h2 += (h1 ^ x) - (h2 + h2);
                // Chooses the branch by a signed comparison, so it turns on whether XOR with seed
                // makes acc larger.
                if ((acc ^ seed) > acc) {
                    int t = h2 + (acc << (h1 & 0x1f) ^ h2 - acc);
                    h2 = t + (Integer.rotateLeft(t, seed & 0x1f) ^ h1 + t);
                } else {
                    acc ^= h1 + acc;
                }
                acc = acc - (Integer.bitCount(x) ^ h1) + (h1 << (x & 0x1f))
                        ^ Integer.rotateRight(h1, h2 & 0x1f) - (h2 + h1);
            }
        }
        return (long) (Integer.rotateLeft(h1, 22) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Emits one char in 32..95 per step over the first 64 characters.
     */
    public String encodeRotate(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815716812;
        int h2 = reversed ^ 0x309ed9cc;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            int h3 = h1 + (h1 + acc + (acc >>> (h2 & 0x1f)));
            // Subtracts the same amount three times, since acc and h2 don't change inside this
            // loop.
            for (int k = 0; k < 3; k++) {
                h3 -= (acc | h2) ^ acc & 0x29f;
            }
            acc -= h3 ^ h2;
            h2 += (h3 + h2) * 823 - (Integer.bitCount(seed) ^ h2);
            h1 = h3 - (h2 * h3 ^ (Integer.highestOneBit(acc) ^ h3));
            sb.append((char) (((Integer.rotateLeft(h1, 27) + h2 ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in order with a caller key k XORed into seed; each
     * character's low five bits set a shift.
     */
    public int hashSeeded(String text, int k) {
        int h1 = k ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815717094;
        int h3 = reversed ^ 0x309edae6;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int h4 = Integer.lowestOneBit(h2) ^ h2;
            // h4 - h4 < h4 is 0 < h4, so the first branch runs exactly when h4 is positive.
            if (h4 - h4 < h4) {
                h2 -= h4 - h3 - (h2 - h4);
                h4 ^= (h2 + h4) * 793 - ((h2 | h3) ^ h2 & 0x198);
            } else {
                h3 -= (h3 | c) ^ h3 & 0x114;
            }
            int h5 = h4 - (Integer.lowestOneBit(seed) ^ h2);
            int shift = c & 0x1f;
            h1 = (h5 << shift) - (h2 - h3);
            for (int r = 2; r > 0; r--) {
                if (((h2 | h2) ^ h2 & 0xcd) > r) {
                    h2 = (h3 >> shift) + (h2 + h1);
                } else {
                    h1 += (h3 | h3) ^ h3 & 0x388;
                }
            }
        }
        return Integer.rotateLeft(h2, 19) + h3 ^ h1;
    }

    /**
     * Scales up to 32 ratios by positive factors, an integer 1..128 over |h1| + 1, so each ratio
     * keeps its sign and zeros, infinities and NaN keep their kind.
     */
    public double[] scaleRatios(double[] ratios) {
        int acc = seed;
        int h1 = Integer.reverseBytes(acc) ^ 0x309ed934;
        int n = ratios == null ? 0 : Math.min(ratios.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(ratios[i]);
            // h1 drops by the same amount, the constant minus seed, on each of the four passes.
            for (int k = 0; k < 4; k++) {
                h1 -= 815716660 - seed;
                acc += Integer.reverse(h1) ^ h1 ^ (0x309ed934 ^ h1);
            }
            h1 ^= Integer.rotateRight(acc, acc & 0x1f);
            int t = ((acc | 0x309ed934) ^ acc & 0x28b) - (acc ^ 0x309ed934);
            acc = (t + t) * 283;
            out[i] = ratios[i] * (((Integer.rotateLeft(815716660, 3) + h1 ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 values and records the index whenever the mixed value equals query; the scan
     * runs to the end, so the last match wins and -1 means none.
     */
    public int findIndex(int[] values, int query) {
        int h1 = seed ^ query;
        Integer.reverseBytes(h1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h2 = 815717343;
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = x & 0x1f;
            Integer.rotateRight(h1, shift);
            int h3 = Integer.highestOneBit(h1) ^ h1;
            int h4 = h2 + (Integer.rotateLeft(h1, shift) + ((h2 | h3) ^ h2 & 0x297));
            h2 = h4 ^ (Integer.rotateRight(h4, h1 & 0x1f) ^ (h4 + h4) * 267);
            int h5 = h3 - (((x | h1) ^ h1 & 0x1bf) - (Integer.bitCount(h2) ^ h2));
            int h6 = h1 ^ (h2 + h2 ^ seed + h2);
            h1 = h6 ^ (h5 + h6) * 297;
            // Needs all 32 bits of the mix to equal query for the index to be recorded.
            if ((Integer.rotateLeft(h2, 23) + h5 ^ h1) == query) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes one int with no data loop; one signed comparison of h5 with its arithmetic right
     * shift picks one of two branches.
     */
    public int mixSingle(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x309ed854;
        int h3 = h1 ^ (h1 + h2) * 145 + 815716436 * h2;
        int h4 = ((h2 | h2) ^ h2 & 0x1c0) - (h2 + h3);
        int h5 = h4 - seed;
        int h6 = h5 >> (value & 0x1f);
        int h7;
        // h6 < h5 holds when h5 is positive and the shift is at least 1, since shifting halves it
        // or more; it fails for negative or zero h5 and for a shift of 0.
        if (h6 < h5) {
            h7 = Integer.lowestOneBit(h3) ^ h4;
            h4 -= value ^ h5 ^ h7 * h4;
        } else {
            h7 = h3 + (h5 >> (h3 & 0x1f));
        }
        int[] parts = {h6, h5 * h4};
        for (int k = 0; k < 2; k++) {
            h4 = parts[k] ^ h5 ^ (seed + h7) * 495;
        }
        return Integer.rotateLeft(h5, 31) + h4 ^ h7;
    }

    /**
     * Hashes the first 64 characters in order with a caller key k XORed into seed; each character
     * enters h5 and the final h2 update.
     */
    public int hashAccumulate(String text, int k) {
        int h1 = k ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 815717323;
        int h3 = reversed ^ 0x309edbcb;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            for (int r = 1; r-- > 0; ) {
                // Compares the wrapped difference h2 - h1 with one exact value.
                if (h2 - h1 == 14) {
                    h1 += (Integer.bitCount(c) ^ h1) + (h1 + h3) * 433;
                } else {
                    h1 ^= h3 + h1;
                }
            }
            int[] parts = new int[3];
            int h4 = ((h3 | h1) ^ h3 & 0x177) - (h2 + h3);
            int h5 = h1 + ((h1 | h1) ^ h1 & 0x210 ^ h4 * c);
            parts[0] = Integer.highestOneBit(h3) ^ h4;
            parts[1] = h3 >> (seed & 0x1f);
            parts[2] = h5 * c;
            // After the loop h5 has gained 3 * h3 minus the sum of the three parts.
            for (int r = 0; r < 3; r++) {
                h5 += h3 - parts[r];
            }
            h2 = h4 ^ (h5 & 0x1c3 ^ (h5 | h3) ^ (Integer.lowestOneBit(c) ^ h4));
            h1 = (h3 >> (seed & 0x1f)) - (h2 + h2) * 63;
        }
        return Integer.rotateLeft(h2, 2) - h3 ^ h1;
    }

    /**
     * Returns one byte for each of up to 32 input bytes with state carried between them; null data
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int h1 = k ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 815716604;
        int h3 = bits ^ 0x309ed8fc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int h4 = h1 ^ ((h1 | h2) ^ h1 & 0x2d9);
            switch (h4 * h4 & 3) {
                case 0:
                    h2 ^= Integer.rotateRight(h2, h2 & 0x1f) - (seed + h4) * 875;
                    break;
                case 1:
                    h2 ^= h4 ^ h4;
                    break;
                case 2:
                    // value is a byte, sign-extended when added, so byte 0xFF adds -1.
                    h2 = h3 + value;
                    break;
                default:
                    h3 -= h4 + h2;
                    break;
            }
            if (Integer.rotateRight(h3, seed & 0x1f) < h3) {
                int t = h4 ^ h3 + h2 + (h3 + value);
                h4 = t + ((h2 ^ value) - (t >>> (value & 0x1f)));
            } else {
                h3 += (h4 + h2) * 899;
            }
            h2 -= h4 - seed - (h4 - seed);
            h1 = h4 - seed * h3;
            // The (byte) cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h2, 26) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and splits that reversed run, cutting after
     * a character when bit 0 of the mix is clear; the pieces join to the reversed prefix.
     */
    public List<String> splitTokens(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 815716920;
        int h2 = reversed ^ 0x309eda38;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            acc = acc + ((h2 >> (h2 & 0x1f)) - (Integer.reverseBytes(seed) ^ acc)) - h2 * h2;
            for (int k = 0; k < 3; k++) {
                h1 += seed * h1 - (Integer.bitCount(acc) ^ acc);
                h2 -= h2 + h2;
            }
            for (int t = 0; t < 2; t++) {
                acc += Integer.rotateLeft(h2, acc & 0x1f);
                h2 += (Integer.reverseBytes(h1) ^ acc) - (h2 ^ h2);
            }
            // The character's low five bits set the rotation, so the next cut test depends on the
            // current character.
            h2 = Integer.rotateLeft(acc, c & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h1, 27) + h2 ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
