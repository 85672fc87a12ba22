/*
 * Deterministic integer scrambling. Each public method copies the instance field seed, and any
 * key, count or operand it is given, into a few local int registers. It then walks its input
 * element by element, updating those registers with rotations, bit and byte reversals, wrapping
 * multiplies and data-dependent branches, and turns the registers into one output per element or a
 * single folded result. No method assigns seed or keeps anything between calls, so calls may come
 * in any order, and apart from chainedMixInt, which starts from HashMixer7.shiftMix, the same seed
 * and input give the same result. Null arrays, strings and maps are treated as empty, and every
 * result is built in a new array, list, map or builder.
 */
package app.hash37;

import app.hash22.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic scrambling and hashing routines driven by a mutable seed.
 * Every input is capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class ScrambleHasher {
    public final long salt = 913177893L;
    /**
     * Every method reads this as the start of its local state, and no method in this class assigns
     * it, so only the caller changes it. A different value changes the mixing path, and so the
     * results, of every method for the same input.
     */
    public int seed = 265735;

    /**
     * Folds at most 32 longs into one long. The registers state, h and mix carry over from one
     * element to the next, so the result depends on element order as well as values. A null or
     * empty array skips the loop and returns the packing of the starting registers alone.
     */
    public long mixLongs(long[] inputs) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 913178494;
        int mix = bitCount ^ 0x366dff7e;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < limit; i++) {
            long tmp = inputs[i];
            // Reduces the long to 32 bits by XORing its high half into its low half; for example,
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            int v = (int) (tmp ^ tmp >>> 32);
            int s = seed;
            int shifted = state >>> (s & 0x1f);
            int prod = state ^ state * h;
            // shifted is state with (seed & 31) low bits dropped by an unsigned shift, so shifting
            // it back left yields state with those bits cleared; that masked value is compared
            // with v as signed ints.
            if (shifted << (s & 0x1f) > v) {
                h += prod ^ v ^ prod * shifted;
                shifted -= ((h | prod) ^ h & 0x2b0) + (Integer.bitCount(v) ^ prod);
            } else {
                h += (s | shifted) ^ shifted & 0x165;
            }
            state = prod ^ prod - h - (prod ^ prod);
            int r = (Integer.lowestOneBit(shifted) ^ state) + (state + h) * 449 ^ shifted;
            mix = r ^ (Integer.reverseBytes(v) ^ state) + state * r;
            // Runs for j = 3, 2, 1; in each round, the test of rotateLeft(state, j) against j
            // chooses whether mix or h is stirred.
            for (int j = 3; j > 0; j--) {
                int rot = j & 0x1f;
                if (Integer.rotateLeft(state, rot) == j) {
                    mix = mix << (v & 0x1f) ^ ((h | v) ^ h & 0x89);
                } else {
                    h -= (mix << (seed & 0x1f)) + (h << rot);
                }
            }
        }
        // Packs two ints: shift binds tighter than XOR and the mask binds tighter than XOR, so the
        // high 32 bits come from the rotated expression and the low 32 bits are state read as
        // unsigned. For example, a high part of 1 and state = -1 give 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(state, 8) ^ h ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes. seedShift is XORed into seed
     * only when h is set up, so it alters every later byte through the carried registers rather
     * than one position.
     */
    public byte[] mixBytes(byte[] data, int seedShift) {
        int h = seedShift ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 913178390;
        int acc = reversed ^ 0x366dff16;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            for (int j = 2; j > 0; j--) {
                // bitCount(state) ^ acc differs from acc exactly when bitCount(state) is nonzero,
                // that is when state is not 0; state is therefore rewritten only in rounds where
                // it is 0.
                if ((Integer.bitCount(state) ^ acc) != acc) {
                    acc += ((state | state) ^ state & 0x3c7) - (h ^ state);
                } else {
                    state -= h - (j - 1) - h * acc;
                }
            }
            // b is a signed byte, but sign extension leaves its low five bits intact, so shift is
            // 0..31 for every byte; for example, (byte) 0xE5 gives 5.
            int shift = b & 0x1f;
            // Parsed as (acc - state) ^ (acc >> shift); the arithmetic shift copies acc's sign bit
            // into the vacated high bits.
            int s = acc - state ^ acc >> shift;
            int t = acc - (((s | h) ^ s & 0x16c) + Integer.rotateLeft(s, seed & 0x1f));
            Integer.reverseBytes(b);
            for (int k = 0; k < 3; k++) {
                t -= (Integer.reverse(seed) ^ s) + (h + t);
            }
            acc = t + (s - h);
            state = s >> shift ^ (Integer.reverseBytes(seed) ^ acc);
            // The cast keeps only the low 8 bits of the mixed value, after the rotate-plus-acc sum
            // has been XORed with h.
            out[i] = (byte) (Integer.rotateLeft(state, 17) + acc ^ h);
        }

        return out;
    }

    /**
     * Sorts at most 32 values into buckets 0..8. The TreeMap iterates keys in ascending order, a
     * bucket appears only if some value lands in it, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 913178173;
        int acc = reversed ^ 0x366dfe3d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix - (((seed | acc) ^ acc & 0x2ae) + ((acc | mix) ^ acc & 0x35e));
            Integer.rotateRight(acc, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                h ^= acc << (h & 0x1f);
            }
            h -= v;
            // acc - acc is 0, so this adds acc + h to acc, leaving acc equal to 2·acc + h with
            // wrapping.
            acc += acc - acc + (acc + h);
            int y = t ^ acc >> (h & 0x1f);
            mix = y ^ seed + h + (acc ^ y);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(seed) ^ mix) != k) {
                    acc = seed ^ h;
                } else {
                    mix -= acc + h;
                }
            }

            // The mask clears the sign bit so the remainder is 0..8 instead of possibly negative;
            // for example, -5 & Integer.MAX_VALUE is 2147483643, and 2147483643 % 9 is 6.
            int bucket = ((Integer.rotateLeft(mix, 4) - acc ^ h) & Integer.MAX_VALUE) % 9;
            // A bucket's list is created the first time a value lands there, so the map holds no
            // empty lists.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            // Stores v XORed with the current acc, so a stored number equals its input only at a
            // step where acc is 0.
            list.add(v ^ acc);
        }

        return map;
    }

    /**
     * Returns running totals: out[i] is the negated sum of the 64-bit terms of elements 0..i,
     * because total starts at 0 and each term is subtracted. Long overflow wraps silently, and a
     * null or empty input yields an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int mix = 913178805;
        int acc = bitCount ^ 0x366e00b5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int s = seed;
            int prod = mix - mix * v;
            int rot = acc >>> (s & 0x1f);
            // The product wraps, so this is not a plain sign test; for example, rot = 2097152
            // gives 4194304 · 949, which wraps to -314572800, and that is below rot.
            if ((rot + rot) * 949 < rot) {
                acc -= ((rot | rot) ^ rot & 0x28b) - Integer.rotateLeft(rot, rot & 0x1f);
                rot -= Integer.bitCount(prod) ^ prod;
            } else {
                acc = prod + rot;
            }

            mix = prod + (v * acc - seed * rot);
            // Builds a 64-bit term with the rotated expression in the high half and mix as
            // unsigned in the low half, then subtracts it from the running total.
            total -= (long) (Integer.rotateLeft(mix, 17) - acc ^ rot) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one int. h, mix and acc carry over, so out[i] depends on
     * every earlier element as well as on values[i].
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int mix = 913178522;
        int acc = bitCount ^ 0x366dff9a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int x = h - (mix + mix);
            mix -= seed * x;
            acc -= (Integer.bitCount(v) ^ mix) - ((seed | x) ^ x & 0x210);
            // The body runs once with j = 1, so j - 1 contributes 0 to the XOR.
            for (int j = 1; j > 0; j--) {
                x += acc * mix ^ mix - v;
                mix ^= Integer.rotateRight(x, x & 0x1f) + (acc ^ (j - 1));
            }

            // The rotate amount is mix's own low five bits, and & 3 reduces the result to 0..3,
            // one value per mutation case below.
            int m1 = Integer.rotateRight(mix, mix & 0x1f) & 3;
            switch (m1) {
                case 0:
                    x = ((acc | mix) ^ acc & 0x1bf) - (x >> (v & 0x1f));
                    break;
                case 1:
                    acc ^= x - v - (acc ^ acc);
                    break;
                case 2:
                    x -= x - acc;
                    break;
                case 3:
                    mix ^= acc * mix - ((seed | mix) ^ mix & 0x3d4);
                    break;
                default:
                    x -= (acc ^ acc) - v * x;
                    break;
            }

            h = x - (mix << (seed & 0x1f));
            // Parsed as (rotateLeft(mix, 4) + acc) ^ h, since addition binds tighter than XOR.
            out[i] = Integer.rotateLeft(mix, 4) + acc ^ h;
        }

        return out;
    }

    /**
     * Folds at most 32 longs into one long, in the same shape as mixLongs: each element is cut to
     * 32 bits by XORing its halves, the registers carry across elements, and the final three
     * registers are packed into the result.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int out32 = 913178313;
        int mix = reversed ^ 0x366dfec9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long tmp = values[i];
            int v = (int) (tmp ^ tmp >>> 32);
            for (int j = 1; j > 0; j--) {
                // Parsed as (h | out32) ^ (h & 0x36b), compared as a signed int; the loop around
                // it runs once.
                if (((h | out32) ^ h & 0x36b) > h) {
                    mix += out32 ^ v;
                } else {
                    h ^= Integer.rotateLeft(out32, mix & 0x1f) + (Integer.highestOneBit(j - 1) ^ out32);
                }
            }

            mix -= (out32 + out32) * 535;
            // A new two-slot array each element holds two values derived from the freshly rotated
            // out32, and both are added into mix in the loop that follows.
            int[] u = new int[2];
            out32 = Integer.rotateLeft(h, h & 0x1f);
            u[0] = (out32 + out32) * 843;
            u[1] = Integer.highestOneBit(out32) ^ h;
            for (int k = 0; k < 2; k++) {
                int z = u[k];
                mix += out32 + z + (z + h);
            }

            // Uses an unsigned shift of mix by its own low five bits, so a negative mix
            // contributes a non-negative shifted term.
            h = h + (mix >>> (mix & 0x1f)) + (mix + out32);
        }

        // Packs the folded high half over out32 as the unsigned low half.
        return (long) (Integer.rotateLeft(out32, 6) ^ h ^ mix) << 32 ^ out32 & 0xffffffffL;
    }

    /**
     * Scrambles at most the first 32 bytes. key is XORed with seed to start h, so for a fixed
     * input the output stream depends on both values.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = 913177997;
        int acc = bitCount ^ 0x366dfd8d;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // b is sign-extended, so bytes 0x80..0xFF add -128..-1 to acc before the multiply.
            int s = acc ^ (acc + b) * 145;
            for (int j = 0; j < 3; j++) {
                int c = h + (mix ^ b);
                // lowestOneBit(j) is 0, 1 and 2 for j = 0, 1 and 2, so each of the three rounds
                // folds in a different small term.
                h = c + (Integer.lowestOneBit(j) ^ c ^ c * mix);
            }

            acc = s + (Integer.rotateLeft(mix, b & 0x1f) - Integer.rotateRight(mix, mix & 0x1f)) ^ h - b;
            mix += acc + mix + (h ^ h);
            // Only the low 8 bits of the XOR of the rotated mix, h and acc become the output byte.
            out[i] = (byte) (Integer.rotateLeft(mix, 26) ^ h ^ acc);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is that prefix. A
     * piece ends after a character whenever bits 1 and 2 of the mixed value are both 0, so every
     * piece has at least one character. Null or empty input gives an empty array.
     */
    public String[] splitIntoChunks(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913178195;
        int mix = reversed ^ 0x366dfe53;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = mix - (h + seed) * 919;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(acc, seed & 0x1f);
                // Three rounds each add (t + t) · 57, so acc grows by 342·t in total, with
                // wrapping.
                acc += (t + t) * 57;
            }

            h = seed * t;
            mix = t + (t - t ^ (Integer.reverseBytes(h) ^ t));
            acc -= seed + mix;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 20) + mix ^ h) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the characters left after the last cut; this is skipped when the last character
        // itself ended a piece, so no empty piece is produced.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns exactly 9 counters, all zero for empty or null input. Each of the first 64
     * characters adds 1..4 (mix & 3, plus 1) to one counter, so the counters sum to between n and
     * 4n for n characters.
     */
    public int[] histogramOfChars(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 913178348;
        int mix = reversed ^ 0x366dfeec;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < limit; i++) {
            int[] v = new int[3];
            char c = s.charAt(i);
            // Parsed as (mix - (...)) ^ (rotateRight(acc, ...) - rotateLeft(h, ...)), because
            // subtraction binds tighter than XOR.
            mix = mix - (acc - h - (Integer.bitCount(mix) ^ acc))
                    ^ Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateLeft(h, h & 0x1f);
            int t = h ^ (acc + h) * 553 + (c ^ h);
            acc = Integer.rotateLeft(mix, seed & 0x1f) + Integer.rotateLeft(t, seed & 0x1f);
            v[0] = t * t;
            v[1] = seed + t;
            v[2] = (t | mix) ^ mix & 0xe6;
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(seed);
                Integer.reverse(v[j]);
            }

            h = ((acc | acc) ^ acc & 0x21e) - (mix + acc);
            for (int m = 0; m < 2; m++) {
                acc += (seed | acc) ^ acc & 0x54;
                mix ^= h - h;
            }

            // Masking the sign bit keeps the index in 0..8; the weight is taken from mix after its
            // final update.
            counts[((Integer.rotateLeft(acc, 30) - mix ^ h) & Integer.MAX_VALUE) % 9] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 divided by (|mix| + 1). The
     * divisor is at least 1, so no division by zero occurs, and NaN or infinite inputs carry
     * through the multiply.
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178455;
        int mix = bitCount ^ 0x366dff57;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern take part; for example, 1.0 has
            // bits 0x3FF0000000000000, so its low part is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int base = h - (acc << (h & 0x1f));
            int prod = acc * bits + (acc & 0x1c1 ^ (acc | acc));
            int r;
            if ((Integer.lowestOneBit(prod) ^ mix) != bits) {
                int m = (prod | bits) ^ prod & 0x238;
                r = prod + (m ^ m ^ m + prod);
            } else {
                r = prod ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            mix = Integer.reverseBytes(r) ^ base;
            acc = r - (base - base ^ r - base);
            h = base + (mix - acc);
            // Worked case: data[i] = 2.0, a masked value of 2 (factor 3.0) and mix = -1 give 2.0 ·
            // 3.0 / 2.0 = 3.0.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 19) - mix ^ h) & 0x7f) + 1.0D) / (Math.abs((double) mix) + 1.0D);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements at which the mixed value equals needle,
     * or -1. The match is on the computed value, not on haystack[i] == needle, and needle also
     * seeds h.
     */
    public int findIndex(int[] haystack, int needle) {
        int h = seed ^ needle;
        int reversed = Integer.reverseBytes(h);
        int mix = 913178068;
        int acc = reversed ^ 0x366dfdd4;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        // Stays -1 unless some position matches; a later match overwrites an earlier one, so the
        // highest matching index wins.
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = haystack[i];
            for (int j = 0; j < 4; j++) {
                if ((h ^ h) >= 17) {
                    acc ^= (mix + v) * 357;
                } else {
                    acc -= (Integer.bitCount(h) ^ acc) - (h ^ mix);
                }
            }

            // Runs once with k = 1, so the rotate amount is 0 and acc is used unrotated.
            for (int k = 1; k > 0; k--) {
                mix -= (h + v) * 761;
                h += seed ^ acc ^ Integer.rotateRight(acc, (k - 1) & 0x1f);
            }

            int t = mix - (mix >> (seed & 0x1f));
            int u = t + (acc - t ^ (Integer.reverseBytes(h) ^ h));
            acc = Integer.bitCount(acc - (((u | acc) ^ u & 0x156) + (acc - u))) ^ u ^ h + u;
            mix = u ^ ((acc | h) ^ acc & 0x3cd ^ acc * u);
            // Parsed as (rotateLeft(mix, 20) + acc) ^ h, then compared with needle.
            if ((Integer.rotateLeft(mix, 20) + acc ^ h) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, in row-major order; rows may differ in length.
     * A null row leaves every register untouched, so it hashes the same as an empty row.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913178044;
        int mix = reversed ^ 0x366dfdbc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int j = 0; j < limit; j++) {
                    int v = matrix[i][j];
                    int t = h + (mix - acc ^ seed + acc);
                    acc += Integer.highestOneBit(mix) ^ acc ^ (t ^ acc);
                    h = t - (v + acc) * 459;
                    // Four rounds each rotate acc right by the same seed-derived amount and add an
                    // unsigned shift of h; h does not change inside this loop.
                    for (int k = 0; k < 4; k++) {
                        acc = Integer.rotateRight(acc, seed & 0x1f) + (h >>> (h & 0x1f));
                    }

                }
            }

        }

        // Packs (rotateLeft(acc, 8) - mix) ^ h into the high half and acc as unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one character per input character, at most 64. Each output character lies in 32..95
     * (space through underscore) because of the 6-bit mask plus 32.
     */
    public String scrambleString(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 913178501;
        int mix = reversed ^ 0x366dff85;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int j = 1; j > 0; j--) {
                // c is promoted to an int in 0..65535 before the wrapping multiply with h.
                mix = h * c;
                acc -= Integer.reverseBytes(h) ^ mix;
            }

            int t = (h + acc) * 729;
            // (t | t) is t, and t ^ (t ^ (t & 0xa4)) reduces to t & 0xa4, so h keeps only bits 2,
            // 5 and 7 of t.
            h = t ^ ((t | t) ^ t & 0xa4);
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(mix) ^ h) == acc) {
                    h += Integer.reverseBytes(acc) ^ mix ^ (Integer.bitCount(mix) ^ acc);
                } else {
                    h = h & 0x39 ^ (h | mix) ^ (mix ^ k);
                }
            }

            mix = h * c;
            acc -= ((h | h) ^ h & 0x193) + (h << (seed & 0x1f));
            // For example, a masked value of 0 gives ' ' (32) and 0x3f gives '_' (95).
            sb.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with seed: three rounds update mix, then h, mix and acc are combined. In the
     * else branch mix becomes 2h, so the next round tests 2h·h against 7.
     */
    public int mixInt(int input) {
        int h = input ^ seed;
        int acc = (Integer.bitCount(h) ^ 0x366e009f) - (-1080137275 + h);
        int mix = 913178783 - (h ^ 0x366e009f);
        for (int i = 0; i < 3; i++) {
            if (mix * h <= 7) {
                mix += seed * acc;
            } else {
                mix = h + h;
            }
        }

        return h + (mix + acc) ^ Integer.rotateLeft(mix, 6) + acc;
    }

    /**
     * Returns the gcd of two offset magnitudes, XORed with a value derived from a, b and seed. b
     * enters the preamble only through bitCount(a ^ b ^ seed).
     */
    public long gcdMix(int a, int b) {
        int bitCount = Integer.bitCount(a ^ b ^ seed);
        int scale = 913178209;
        int lo = bitCount ^ 0x366dfe61;
        int base = lo + (Integer.highestOneBit(lo) ^ 0x366dfe61);
        int shift = 1826356418;
        // Parsed as (base + 1826356418) & 3, giving a selector in 0..3.
        int r = base + 1826356418 & 3;
        switch (r) {
            case 0:
                shift = -304349632;
                break;
            case 1:
                scale = 913178209 >>> (base & 0x1f);
                break;
            case 2:
                scale = 913178209 + ((913178209 >> (a & 0x1f)) - (base >> 2));
                break;
            case 3:
                base -= 1176941998;
                break;
            default:
                base ^= 913178209 + a;
                break;
        }

        int hash = base + (scale + scale) * 305;
        // Taking abs after widening to long handles Integer.MIN_VALUE, whose magnitude 2147483648
        // fits in a long. The offset adds 1..256, so x and y both start at 1 or more.
        long x = Math.abs((long) a) + (shift & 0xff) + 1L;
        long y = Math.abs((long) b) + (scale & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended when XORed with the long gcd, so a negative
                // value also flips all 32 high bits.
                return prev ^ (shift ^ Integer.rotateLeft(scale, 30) - hash);
            }
            // Example: x = 12 and y = 18 give y = 12, then 6, then 0, and the loop returns 6
            // combined as above.
            y = prev % x;
        }
    }

    /**
     * Returns 3 counters. It walks the first 64 characters from the last to the first, and each
     * character adds 1..4 ((root & 3) + 1) to one counter chosen by the masked remainder mod 3.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int top = 913177984;
        int root = reversed ^ 0x366dfd80;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = s.charAt(idx);
            int mix = h + (h << (h & 0x1f));
            int t = top - top * root;
            int u = Integer.bitCount(c) ^ t;
            int w = t + (Integer.rotateRight(t, c & 0x1f) ^ u);
            root ^= w - w;
            Integer.bitCount(mix);
            // Equals mix · (1 + seed), with wrapping.
            h = mix + seed * mix;
            top = (root + root) * 593 + h * root;
            int bucket = ((Integer.rotateLeft(top, 2) ^ h ^ root) & Integer.MAX_VALUE) % 3;
            out[bucket] += (root & 3) + 1;
        }

        return out;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 positions, visited from the last
     * position to the first.
     */
    public String reverseScramble(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913178019;
        int mix = reversed ^ 0x366dfda3;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = mix + (h - h);
            for (int j = 0; j < 3; j++) {
                int cur = seed;
                // Wrapping addition changes acc exactly when seed is nonzero. So a nonzero seed
                // adds 3·seed to t, and seed = 0 negates t three times, leaving -t.
                if (acc + cur != acc) {
                    t += cur;
                } else {
                    t -= t + t - cur * acc;
                }
            }

            acc -= Integer.rotateRight(h, h & 0x1f);
            mix = t + ((h >> (t & 0x1f)) - (acc - h));
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes a, b and seed into one int through a branch on hi + a, two rounds that update either
     * hi or t, and a final rotate-and-combine.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 913178801;
        int mix = reversed ^ 0x366e00b1;
        int s = seed;
        int hi = h ^ mix - s;
        int mid = mix - (((hi | s) ^ hi & 0x33c) - (mix >>> (hi & 0x1f)));
        // Compared as signed ints after a wrapping addition, so overflow of hi + a can change
        // which branch runs.
        if (hi + a >= 913178801) {
            mid = (hi | s) ^ hi & 0x3b8 ^ Integer.rotateLeft(hi, 17);
            hi += (a | mid) ^ mid & 0xd6;
        } else {
            acc = 913178801 + (hi + s + (s + mid) * 365);
        }

        int t = (mid + seed) * 419;
        for (int i = 0; i < 2; i++) {
            // Parsed as ((t | acc) ^ (t & 0x3a2)) >= i; in round 0 this holds for any non-negative
            // value.
            if (((t | acc) ^ t & 0x3a2) >= i) {
                hi -= (hi + acc) * 291 ^ t - hi;
            } else {
                t ^= (hi + acc) * 159 ^ (Integer.reverse(hi) ^ acc);
            }
        }

        int shift = hi & 0x1f;
        int combined = Integer.rotateRight(acc, shift) + (t << shift);
        // Parsed as (rotateLeft(acc, 16) + t) ^ combined, where combined uses hi's low five bits
        // as both the rotate and shift amount.
        return Integer.rotateLeft(acc, 16) + t ^ combined;
    }

    /**
     * Returns 5 counters built from the first 64 characters in order; each character adds 1..4 to
     * one counter.
     */
    public int[] hashStringToInts(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 913178444;
        int root = reversed ^ 0x366dff4c;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix + ((root ^ root) + (h ^ mix));
            int u = t - (root - h + Integer.rotateLeft(t, root & 0x1f));
            mix = u + u ^ ((u | u) ^ u & 0x346);
            // The selector is 0..3; values 2 and 3 both take the default branch and XOR h into
            // root.
            int sel = (Integer.bitCount(h) ^ root) & 3;
            switch (sel) {
                case 0:
                    h -= mix - c;
                    break;
                case 1:
                    mix ^= (c + h) * 411 ^ ((root | h) ^ root & 0x171);
                    break;
                default:
                    root ^= h;
                    break;
            }

            // Doubles h and adds root, with wrapping.
            h += root + h;
            int k = ((Integer.rotateLeft(mix, 18) + root ^ h) & Integer.MAX_VALUE) % 5;
            out[k] += (root & 3) + 1;
        }

        return out;
    }

    /**
     * Scrambles at most the first 32 bytes. key XOR seed starts the mixed register, which then
     * changes with each byte and feeds the selector.
     */
    public byte[] xorScrambleBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 913178797;
        int acc = reversed ^ 0x366e00ad;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int cur = acc ^ Integer.rotateLeft(mixed, seed & 0x1f);
            int left = mix - Integer.rotateRight(mix, cur & 0x1f);
            mixed ^= ((left | b) ^ left & 0xb3) + ((left | left) ^ left & 0xcf);
            mix = left - seed;
            acc = cur - (Integer.reverse(mix) ^ cur);
            // Parsed as (b | mixed) ^ (mixed & 0x129), then reduced to 0..3; b is sign-extended
            // first.
            int s = ((b | mixed) ^ mixed & 0x129) & 3;
            switch (s) {
                case 0:
                    mix += (acc >>> (mixed & 0x1f)) - (acc - seed);
                    break;
                case 1:
                    acc ^= (acc >>> (mixed & 0x1f)) - (mix ^ mix);
                    break;
                case 2:
                    mix ^= ((mix | mix) ^ mix & 0x217) - (mixed - mixed);
                    break;
                default:
                    mixed = (mixed >>> (acc & 0x1f)) + (Integer.highestOneBit(acc) ^ mix);
                    break;
            }

            // Only the low 8 bits of (rotateLeft(mix, 19) - acc) ^ mixed become the output byte.
            out[i] = (byte) (Integer.rotateLeft(mix, 19) - acc ^ mixed);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int, carrying h, acc and mix across elements, so each
     * output depends on the prefix before it.
     */
    public int[] transformInts(int[] data) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 913178882;
        int mix = reversed ^ 0x366e0102;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // Four rounds with j - 1 running 3, 2, 1, 0; v is not used until after this loop.
            for (int j = 4; j > 0; j--) {
                h -= (acc + h) * 595;
                acc += acc * mix - ((acc | (j - 1)) ^ acc & 0x266);
            }

            h ^= mix * mix;
            acc = acc - ((Integer.bitCount(acc) ^ mix) - seed * acc) + (v + mix);
            for (int m = 0; m < 2; m++) {
                h = h - (Integer.reverseBytes(acc) ^ acc) ^ (acc ^ acc);
            }

            // Parsed as (rotateLeft(acc, 25) - mix) ^ h.
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ h;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative or zero count gives an empty
     * list. count is also XORed into h, so the same position differs between calls with different
     * counts.
     */
    public List<Long> listLongHashes(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int mix = 913178615;
        int acc = reversed ^ 0x366dfff7;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            Integer.rotateLeft(mix, i & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = (h + h) * 371 ^ mix * h;
            }

            acc += acc;
            // h ^ mix differs from h exactly when mix is not 0.
            if ((h ^ mix) != h) {
                acc += (Integer.bitCount(mix) ^ acc) + (acc + mix) * 641;
                mix -= h;
            } else {
                h -= (acc + mix) * 489;
            }

            int w = acc + i;
            int d = mix - w;
            mix = Integer.rotateRight(d, d & 0x1f) + w * 93;
            // Packs the high expression over mix as unsigned; the loop index i enters only through
            // w = acc + i.
            long packed = (long) (Integer.rotateLeft(mix, 29) ^ h ^ acc) << 32 ^ mix & 0xffffffffL;
            list.add(packed);
        }

        return list;
    }

    /**
     * Copies entries into a LinkedHashMap in the source map's iteration order. Each new key is the
     * prefix, the key text and a hex suffix from the running state. The state carries from entry
     * to entry, so the suffix depends on every earlier entry. If two entries produce the same new
     * key, the later value replaces the earlier one. A null map returns an empty map, and a null
     * prefix adds nothing.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int mix = 913178110;
        int acc = bitCount ^ 0x366dfdfe;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then also supplies the
            // hash code.
            String k = String.valueOf(e.getKey());
            int key32 = k.hashCode();
            int shift = acc & 0x1f;
            int s = seed;
            int t = mix + (acc << shift) + ((acc | s) ^ acc & 0x396);
            if ((Integer.reverse(s) ^ t) > 16) {
                acc -= Integer.rotateLeft(t, shift) ^ t - acc;
            }

            mix = h ^ key32;
            h += Integer.reverse(h) ^ acc ^ (mix + mix) * 973;
            acc += h * mix ^ (Integer.highestOneBit(acc) ^ mix);
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters; for example, -1 gives ffffffff. A null
            // value is stored as "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 10) + acc ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces joined in order spell that
     * prefix reversed. A piece ends whenever bit 2 of the mixed value is 0, and no piece is empty.
     */
    public String[] splitOnHash(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178063;
        int mix = bitCount ^ 0x366dfdcf;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = s.charAt(idx);
            int t = mix + (mix << (mix & 0x1f) ^ ((mix | c) ^ mix & 0x202));
            int u = t ^ t - acc;
            // reverseBytes moves the character's low byte into the top byte of the int, so the
            // character's code affects the high bits of acc.
            acc = Integer.rotateRight(h, acc & 0x1f) + (((u | h) ^ u & 0x69) + (Integer.reverseBytes(c) ^ h));
            for (int k = 0; k < 4; k++) {
                int cur = seed;
                h += (cur | h) ^ h & 0x354 ^ u + cur;
                u += u * h;
            }

            mix = h - u;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 1) - mix ^ h) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    public int combineInts(int x, int y) {
        // Combines x, y and seed; the result is built from t, r and u through a selector-driven
        // adjustment.
        int v = y ^ x ^ seed;
        int rev = Integer.reverse(v) ^ 0x366dff4d;
        int t = (v + seed) * 533 ^ rev;
        if (913178445 * t == x) {
            Integer.reverseBytes((t | x) ^ t & 0x1ae);
        } else {
            Integer.bitCount(913178445);
        }

        Integer.lowestOneBit(x);
        int r = Integer.rotateLeft(t, x & 0x1f) ^ (t + 913178445) * 229;
        int u = 913178445 + (t << (t & 0x1f));
        int shift = u & 0x1f;
        // The rotate amount comes from u and the selector is reduced to 0..3.
        int sel = Integer.rotateLeft(t, shift) & 3;
        switch (sel) {
            case 0:
                u += Integer.rotateRight(r, shift) ^ r + t;
                break;
            case 1:
                r += r + u;
                break;
            case 2:
                r -= u ^ u;
                break;
            default:
                r = u * t;
                break;
        }

        // Parsed as r ^ (rotateLeft(u, 1) + t).
        return r ^ Integer.rotateLeft(u, 1) + t;
    }

    /**
     * Mixes one int with seed. It derives t and acc, gathers four values from them in w, folds
     * each into mix, and combines the results.
     */
    public int finalizeInt(int v) {
        int[] w = new int[4];
        int h = seed ^ v;
        int mix = Integer.reverse(h) ^ 0x366dfffc;
        int base = 913178620 + mix * h;
        int t = h - (h ^ v ^ (Integer.reverse(base) ^ mix));
        int rotated = Integer.rotateLeft(t, mix & 0x1f);
        int s = seed;
        int acc = base ^ rotated + (mix - s);
        w[0] = mix - acc;
        w[1] = Integer.reverseBytes(s) ^ acc;
        w[2] = t - v;
        // Unsigned shift by acc's own low five bits, so this entry is never negative unless the
        // shift amount is 0 and acc is negative.
        w[3] = acc >>> (acc & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Each round folds one w entry into mix; highestOneBit(mix) uses the mix from the
            // previous round, so the entries are applied in order 0..3.
            mix ^= ((w[i] | acc) ^ acc & 0x2bb) + (Integer.highestOneBit(mix) ^ t);
        }

        int out = t ^ (Integer.reverseBytes(mix) ^ mix) + (mix - v);
        int tail = mix + ((Integer.lowestOneBit(mix) ^ out) - ((out | acc) ^ out & 0x346));
        // Parsed as out ^ (rotateLeft(acc, 19) + tail).
        return out ^ Integer.rotateLeft(acc, 19) + tail;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and returns the list itself. A
     * piece ends whenever the low two bits of the mixed value are both 0.
     */
    public List<String> chunkList(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 913178676;
        int mix = bitCount ^ 0x366e0034;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.lowestOneBit(acc);
            int rot2 = Integer.rotateLeft(mix, acc & 0x1f);
            acc -= (acc | rot2) ^ acc & 0x191;
            // The character enters here through acc + c; every later register in this step depends
            // on diff.
            int diff = mix - ((Integer.reverseBytes(acc) ^ acc) - (acc + c));
            int shift = diff & 0x1f;
            int blend = rot2 - (acc * diff + (acc << shift));
            int t = diff + ((blend >>> (seed & 0x1f)) - Integer.rotateLeft(diff, shift));
            mix = t + (blend + t) * 423;
            sb.append(c);
            int mixed = Integer.rotateLeft(acc, 14) ^ blend ^ mix;
            if ((mixed & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Like chunkList but walks the first 64 characters from last to first, so the joined pieces
     * give that prefix reversed; a piece ends whenever bit 1 of the mixed value is 0.
     */
    public List<String> chunkListAlt(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178320;
        int mix = bitCount ^ 0x366dfed0;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = s.charAt(idx);
            int rot = Integer.rotateRight(h, acc & 0x1f);
            h = mix - seed;
            // u ^ (u ^ cur) equals cur, so each round leaves h equal to seed.
            for (int j = 0; j < 3; j++) {
                int t = Integer.reverse(seed) ^ h;
                int cur = seed;
                int u = h - (t ^ mix - cur);
                h = u ^ (u ^ cur);
            }

            for (int k = 0; k < 4; k++) {
                // rot ^ h differs from rot exactly when h is not 0.
                if ((rot ^ h) != rot) {
                    mix = (rot | h) ^ rot & 0x341;
                } else {
                    rot ^= h >> (k & 0x1f);
                }
            }

            acc = (h + mix) * 139;
            mix += (h + h) * 887 - Integer.rotateRight(mix, mix & 0x1f);
            sb.append(c);
            int mixed = Integer.rotateLeft(acc, 26) - mix ^ h;
            if ((mixed & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in input order.
     */
    public String scrambleText(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178111;
        int mix = bitCount ^ 0x366dfdff;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc + h;
            // Compared after wrapping subtraction, so the outcome depends on both the sign of seed
            // and whether t - seed overflows.
            if (t - seed <= t) {
                t += h - c + (t >>> (c & 0x1f));
            } else {
                mix -= (Integer.reverse(h) ^ mix) - (mix + h);
            }

            // Four values derived from h, mix and t are folded into h in order, each one
            // byte-reversed first.
            int[] u = new int[]{h * h, Integer.rotateRight(mix, t & 0x1f), (h + h) * 19, Integer.reverse(t) ^ mix};
            for (int j = 0; j < 4; j++) {
                h -= Integer.reverseBytes(u[j]) ^ t ^ t - mix;
            }

            mix ^= c ^ t;
            acc = t - (seed ^ h);
            int scramble = Integer.rotateLeft(acc, 14) + mix ^ h;
            int out = scramble & 0x3f;
            sb.append((char) (out + 32));
        }

        return sb.toString();
    }

    /**
     * Walks the first 64 characters from last to first and returns the pieces in walk order. A
     * piece ends whenever the low three bits of the mixed value are all 0.
     */
    public String[] splitByTokens(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913178719;
        int mix = reversed ^ 0x366e005f;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = s.charAt(idx);
            int s1 = (mix - acc ^ (Integer.reverse(acc) ^ mix)) - (mix + mix);
            h = (h + s1) * 789;
            for (int j = 0; j < 4; j++) {
                // s1 - (s1 - c) equals c, so after the first round s1 holds the character code.
                s1 -= s1 - c;
                mix ^= ((s1 | j) ^ s1 & 0x17d) + (h + s1);
            }

            mix += s1 * mix - (s1 + c);
            int k = 4;
            // The do-while body runs four times, for k = 4, 3, 2, 1; h ^ h is 0, so mix is 0 on
            // leaving the loop.
            do {
                s1 ^= (Integer.lowestOneBit(seed) ^ h) + ((mix | s1) ^ s1 & 0x161);
                mix = h ^ h;
            } while (--k > 0);
            acc = s1 - (Integer.bitCount(seed) ^ s1);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 5) - mix ^ h) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, ending a piece whenever the
     * low two bits of the mixed value are 0. h is local to each step here.
     */
    public String[] splitByMask(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 913178531;
        int mix = bitCount ^ 0x366dffa3;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int cur = seed;
            int t = (mix + cur) * 981;
            int h = acc + ((cur | t) ^ t & 0xf3);
            int shift = Integer.rotateRight(h, mix & 0x1f);
            int sh = c & 0x1f;
            Integer.rotateRight(shift, sh);
            for (int j = 0; j < 3; j++) {
                h ^= (h | mix) ^ h & 0x304 ^ seed + h;
            }

            acc = h - (mix + h) * 667 + (mix << sh);
            sb.append(c);
            int mixed = Integer.rotateLeft(acc, 17) ^ shift ^ mix;
            if ((mixed & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters from last to first and returns the pieces as a list. A piece
     * ends whenever bits 0 and 2 of the mixed value are both 0 (mask 5).
     */
    public List<String> chunkListReversed(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178312;
        int mix = bitCount ^ 0x366dfec8;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mix - ((acc ^ mix) - (seed ^ h));
            int u = h * h ^ ((acc | c) ^ acc & 0x104);
            // Compared after a wrapping addition, so overflow can change the branch.
            if (acc + t >= 3) {
                int shifted = t ^ acc << (acc & 0x1f);
                t = shifted ^ Integer.rotateRight(u, c & 0x1f) + (acc ^ shifted);
            } else {
                u += acc + c - (u + t);
            }
            int w = u + ((u + u) * 399 - (u - t));
            mix = t ^ ((t | acc) ^ t & 0x377);
            h = w - (Integer.rotateLeft(w, seed & 0x1f) - Integer.rotateRight(w, acc & 0x1f));
            int cur = seed;
            // Parsed as (h | cur) ^ (h & 0x19e), reduced to 0..3.
            int sel = ((h | cur) ^ h & 0x19e) & 3;
            switch (sel) {
                case 0:
                    h += h + acc - (mix + h);
                    break;
                case 1:
                    h += Integer.highestOneBit(cur) ^ mix ^ h * h;
                    break;
                case 2:
                    acc ^= h << (h & 0x1f);
                    break;
                case 3:
                    acc -= mix ^ h;
                    break;
                default:
                    h -= acc >> (cur & 0x1f);
                    break;
            }

            sb.append(c);
            if (((Integer.rotateLeft(acc, 2) + mix ^ h) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Same contract as rekeyMap, with a different way of deriving the hex suffix. Keys and values
     * pass through String.valueOf, entries keep the source iteration order, and a later collision
     * replaces the earlier value.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mix = 913178024;
        int acc = reversed ^ 0x366dfda8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int key32 = k.hashCode();
            Integer.highestOneBit(key32);
            for (int j = 0; j < 3; j++) {
                h ^= mix >> (mix & 0x1f);
            }

            // Shifts h left by its own low five bits before XORing, so the shift amount changes
            // with h.
            h ^= h << (h & 0x1f);
            mix = acc - seed - Integer.rotateLeft(h, h & 0x1f) - (Integer.rotateRight(acc, key32 & 0x1f) - (acc ^ h));
            acc += h * mix + (Integer.highestOneBit(key32) ^ h);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 14) + acc ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one int. mix is reset to 0 after each element, so only the
     * first element sees the seed-derived starting mix.
     */
    public int[] transformIntsAlt(int[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178018;
        int mix = bitCount ^ 0x366dfda2;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                // Compared after wrapping addition, so the test depends on the sign of acc and on
                // overflow.
                if (acc + h <= h) {
                    h += (seed | acc) ^ acc & 0x2c6 ^ Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    h -= mix - seed;
                }
            }

            int sum = acc + h;
            int t = acc ^ ((seed | acc) ^ acc & 0x3c0) - (Integer.reverse(acc) ^ sum);
            acc = t + (t ^ h);
            h ^= (Integer.reverseBytes(sum) ^ sum) + (sum - h);
            mix = h ^ h;
            out[i] = Integer.rotateLeft(acc, 15) - mix ^ h;
        }

        return out;
    }

    /**
     * Returns 6 counters filled from the first 64 characters, last to first; each character adds
     * 1..4 ((mix & 3) + 1) to one counter.
     */
    public int[] charBuckets(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913177972;
        int mix = reversed ^ 0x366dfd74;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mix ^ h >>> (seed & 0x1f);
            mix = t - (Integer.rotateRight(t, t & 0x1f) - ((acc | c) ^ acc & 0x1f3));
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(mix) ^ h) > acc) {
                    h += (seed ^ mix) + Integer.rotateRight(h, mix & 0x1f);
                } else {
                    acc = (h >> (seed & 0x1f)) - ((h | h) ^ h & 0xcc);
                }
            }

            h ^= (mix ^ h) + (c ^ h);
            out[((Integer.rotateLeft(acc, 16) ^ h ^ mix) & Integer.MAX_VALUE) % 6] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Same shape as gcdMix: a seed-dependent preamble sets shift and scale, whose low bytes offset
     * a and b before the gcd is taken and XORed with a derived value.
     */
    public long gcdMixAlt(int a, int b) {
        int base = Integer.bitCount(a ^ b ^ seed) ^ 0x366e00d9;
        int t = base + (base * base + (base + a) * 811);
        int shift = seed + t;
        int scale = 913178841 - Integer.rotateRight(shift, shift & 0x1f);
        // Parsed as (scale * t) & 3, so the selector is 0..3 and values 2 and 3 share the default
        // branch.
        int sel = scale * t & 3;
        switch (sel) {
            case 0:
                scale ^= Integer.rotateRight(t, seed & 0x1f);
                break;
            case 1:
                t ^= Integer.reverseBytes(shift) ^ shift ^ (seed ^ scale);
                break;
            default:
                t -= (scale + t) * 839;
                break;
        }

        long x = Math.abs((long) a) + (shift & 0xff) + 1L;
        long y = Math.abs((long) b) + (scale & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended before being XORed with the long gcd.
                return prev ^ (shift ^ Integer.rotateLeft(scale, 31) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Same contract as scaleDoubles: a factor of 1..128 divided by |mix| + 1. Only the low 32 bits
     * of each double's bit pattern steer the registers.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 913178741;
        int mix = reversed ^ 0x366e0075;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            // (acc | acc) is acc, so this is (acc ^ (acc & 0x1d1)) & 3, i.e. acc's low two bits
            // with bit 0 cleared; the selector is therefore only 0 or 2.
            int sel = ((acc | acc) ^ acc & 0x1d1) & 3;
            switch (sel) {
                case 0:
                    acc += mix * bits;
                    break;
                case 1: {
                    int cur = seed;
                    acc -= acc >>> (cur & 0x1f) ^ ((h | cur) ^ h & 0x121);
                    break;
                }
                case 2:
                    h -= acc ^ h ^ mix >> (acc & 0x1f);
                    break;
                case 3:
                    acc += mix - seed;
                    break;
                default:
                    mix += seed * acc;
                    break;
            }

            int shift = mix & 0x1f;
            int t = acc + (Integer.rotateLeft(mix, shift) ^ (Integer.reverse(mix) ^ mix));
            h = mix + t - (h + h) * 181;
            int u = t + Integer.rotateRight(t, shift);
            acc = u - (mix - h - (u + mix) * 925);
            mix -= Integer.rotateRight(mix, bits & 0x1f) + (seed + h);
            out[i] = data[i] * (((Integer.rotateLeft(acc, 14) ^ h ^ mix) & 0x7f) + 1.0D) / (Math.abs((double) mix) + 1.0D);
        }

        return out;
    }

    /**
     * Mixes one int with seed. The branch on sel depends only on input's low five bits, since sel
     * is a fixed constant shifted right by them.
     */
    public int mixIntAlt(int input) {
        int h = seed ^ input;
        int bitCount = Integer.bitCount(h);
        int acc = 913178695;
        int mix = bitCount ^ 0x366e0047;
        int t = (mix + h) * 155 ^ seed * mix;
        int u = t ^ (h - 913178695 ^ Integer.rotateRight(h, t & 0x1f));
        int sel = 913178695 >>> (input & 0x1f) & 3;
        if (sel != 0) {
            h ^= sel != 1 ? (h | u) ^ h & 0x25f ^ (0x366e0047 ^ h) : 913178695 >>> (u & 0x1f);
        } else {
            acc = 913178695 * h + Integer.rotateLeft(u, h & 0x1f);
        }

        int s = seed;
        // Compared after wrapping subtraction, so the branch depends on the sign of seed and on
        // overflow of u - s.
        if (u - s > u) {
            u ^= (s | acc) ^ acc & 0x169;
            h ^= acc * acc;
        } else {
            acc ^= Integer.highestOneBit(acc) ^ acc;
        }

        return Integer.rotateLeft(Integer.rotateRight(acc, seed & 0x1f) + (Integer.reverseBytes(u) ^ u) ^ acc, 30)
                - u ^ h;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with idx running from limit - 1 down to 0, so
     * idx, not i, enters the mixing.
     */
    public List<Long> listLongHashesReversed(int count) {
        int h = seed ^ count;
        Integer.bitCount(h);
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int mix = 913178763;
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = mix ^ idx;
            for (int j = 0; j < 4; j++) {
                int cur = seed;
                t = t * cur + (h + idx) * 521;
                mix ^= cur + h ^ (t ^ j);
            }

            int u = h + ((h ^ mix) - (mix + idx));
            // Multiplies mix by u three times, leaving mix · u³ with wrapping.
            for (int k = 0; k < 3; k++) {
                mix *= u;
            }

            int cur = seed;
            int w = t + (mix * cur + (u - t));
            mix += cur + mix - (u ^ mix);
            h = u - (idx + u);
            long packed = (long) (Integer.rotateLeft(mix, 11) + w ^ h) << 32 ^ mix & 0xffffffffL;
            list.add(packed);
        }

        return list;
    }

    /**
     * Hashes the first 64 characters from last to first into one int, starting from key XOR seed.
     */
    public int hashString(String text, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int mix = 913178097;
        int acc = reversed ^ 0x366dfdf1;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc += h - mix;
            int t = Integer.reverseBytes(mix) ^ acc;
            h = t ^ acc ^ mix - t;
            for (int j = 1; j > 0; j--) {
                mix -= h + c + (h >> (h & 0x1f));
                // Equals h - h + acc + rotateLeft(acc, ...), so h becomes acc plus acc rotated by
                // its own low five bits.
                h -= h - acc - Integer.rotateLeft(acc, acc & 0x1f);
            }
        }

        return Integer.rotateLeft(mix, 25) ^ h ^ acc;
    }

    public int chainedMixInt(int input) {
        // A new HashMixer7 is created on every call, and everything below depends on its shiftMix of
        // input.
        int base = new HashMixer7().shiftMix(input);
        int h = seed ^ base;
        int reversed = Integer.reverseBytes(h);
        int acc = 913178840;
        int mix = reversed ^ 0x366e00d8;
        int t = mix + (seed * h ^ mix * base);
        int u = (h + 913178840) * 137 ^ t * 913178840;
        int w = u - ((u + u) * 995 - Integer.rotateLeft(t, base & 0x1f));
        for (int j = 4; j > 0; j--) {
            int cur = seed;
            if (acc * cur >= 16) {
                acc -= cur + acc ^ t >>> (cur & 0x1f);
            } else {
                t = acc * w - Integer.rotateRight(w, cur & 0x1f);
            }
        }

        for (int k = 0; k < 3; k++) {
            // t - t is 0, so the first branch runs when acc is non-negative; acc is fixed during
            // this loop, so all three rounds take the same branch.
            if (t - t <= acc) {
                t += t * t;
            } else {
                t = Integer.rotateRight(t, acc & 0x1f);
            }
        }

        return Integer.rotateLeft(acc, 22) ^ w ^ t;
    }

    /**
     * Same gcd-based shape as gcdMix, but the offsets come from base and shift, and the gcd is
     * XORed with base, rotated shift and w.
     */
    public long gcdFold(int a, int b) {
        int base = a ^ b ^ seed;
        int t = 0x366e00cb ^ Integer.bitCount(base);
        int u = t << (t & 0x1f);
        // The rotate amount is base's own low five bits, and the result is compared as a signed
        // int with 14.
        if (Integer.rotateLeft(base, base & 0x1f) >= 14) {
            base = base & 0x3c0 ^ (seed | base) ^ (base + u) * 911;
            u -= (t | base) ^ t & 0x38d ^ u * a;
        } else {
            t = u - t - (u + base);
        }

        int shift = u - (seed ^ u);
        int w = t ^ (shift + base) * 407 - (t >>> (base & 0x1f));
        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        long y = Math.abs((long) b) + (shift & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (base ^ Integer.rotateLeft(shift, 4) ^ w);
            }
            y = prev % x;
        }
    }

    /**
     * Produces min(64, max(0, count)) packed longs, mixing idx from limit - 1 down to 0. mix is
     * lowered three times per element by the same amount because acc is fixed within that loop.
     */
    public List<Long> listLongHashesAlt(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int mix = 913178694;
        int acc = reversed ^ 0x366e0046;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = h - (h + mix);
            for (int j = 0; j < 3; j++) {
                mix -= (acc | acc) ^ acc & 0xa3;
            }

            h = t + ((idx + acc) * 607 - (acc - t));
            acc = (acc ^ mix) + h * h;
            long packed = (long) (Integer.rotateLeft(mix, 25) - acc ^ h) << 32 ^ mix & 0xffffffffL;
            list.add(packed);
        }

        return list;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. h, acc and mix carry over from one element to
     * the next, so each entry depends on all earlier ones and on count.
     */
    public List<Long> sequenceHashes(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int mix = 913178301;
        int acc = reversed ^ 0x366dfebd;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int j = 1; j > 0; j--) {
                acc ^= (acc >> (h & 0x1f)) + Integer.rotateRight(mix, acc & 0x1f);
                h += h << (acc & 0x1f) ^ Integer.rotateRight(acc, (j - 1) & 0x1f);
            }

            int t = mix - seed * h;
            for (int k = 0; k < 2; k++) {
                // Two rounds each add h arithmetically shifted by seed's low five bits, so a
                // negative h stays negative while the shifted term keeps its sign.
                h += h >> (seed & 0x1f);
            }

            h += h - h;
            int u = t ^ (Integer.highestOneBit(t) ^ acc) + (acc ^ t);
            mix = u - (acc + u) * 827;
            long packed = (long) (Integer.rotateLeft(mix, 27) - acc ^ h) << 32 ^ mix & 0xffffffffL;
            list.add(packed);
        }

        return list;
    }

    /**
     * Counts tags built from at most 32 items in input order. Each tag is the trimmed item (empty
     * for null) followed by a 1- or 2-digit hex number from 0..1f. Equal tags share one entry,
     * whose count goes up by 1 each time, so the counts sum to the number of items read.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 913178266;
        int mix = bitCount ^ 0x366dfe9a;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item contributes a hash of 0 but still advances the registers and still
            // yields a tag.
            int key32 = item == null ? 0 : item.hashCode();
            int t = h - (mix + mix) * 941;
            int u = t - (mix & 0x248 ^ (mix | t));
            int w = (u | key32) ^ u & 0x2ae;
            acc += w + acc;
            // The shift amount comes from the item's hash and the selector is 0..3.
            int sel = acc >>> (key32 & 0x1f) & 3;
            int count = 1;
            switch (sel) {
                case 0: {
                    int shift = w & 0x1f;
                    u ^= Integer.rotateRight(w, shift) + (w << shift);
                    break;
                }
                case 1:
                    w += Integer.rotateLeft(u, u & 0x1f);
                    break;
                case 2:
                    u ^= (acc + key32) * 101 + (w ^ u);
                    break;
                default:
                    u -= Integer.rotateRight(w, u & 0x1f);
                    break;
            }

            int z = w - (key32 * acc + (u + acc) * 151);
            h = u - (Integer.rotateRight(z, seed & 0x1f) + u);
            mix = z ^ h + z;
            String raw = items[i];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ h ^ mix) & 0x1f);
            Integer prior = map.get(tag);
            if (prior != null) {
                count = 1 + prior.intValue();
            }
            map.put(tag, count);
        }

        return map;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, ending a piece whenever bits
     * 1 and 2 of the mixed value are both 0.
     */
    public String[] splitByShift(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 913178493;
        int mix = reversed ^ 0x366dff7d;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int j = 2;
            do {
                // The do-while body runs twice, each time shifting acc left by its own low five
                // bits, so an acc whose low five bits are 0 is left unchanged.
                acc <<= acc & 0x1f;
                Integer.bitCount(j);
            } while (--j > 0);
            int rot = Integer.rotateLeft(mix, acc & 0x1f);
            acc -= (seed + mix) * 805;
            int t = rot + (Integer.bitCount(rot) ^ mix ^ rot * rot);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 27) + mix ^ t) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }
}
