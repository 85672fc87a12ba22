/*
 * Deterministic integer mixing routines turn ints, longs, strings, byte arrays, doubles, matrices
 * and string maps into hashes, packed longs, scrambled or scaled arrays, hash-cut string pieces,
 * sorted derived values and suffixed keys. Each method starts from its own constants combined with
 * the public seed. It threads a few int registers, usually mask, x and y, through a loop over the
 * input, so the state carries from one element to the next before being folded into the result.
 * The methods only read the seed and keep no other state between calls, so they can be called in
 * any order. Null inputs act as empty, and inputs are cut to 16, 32 or 64 items.
 */
package obtalix;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    /**
     * Public and mutable; the methods read it as a key, so their results depend on its value at
     * the moment of the call.
     */
    public int seed = 662937;
    public final long salt;

    public HashMixer4() {
        salt = 198401036L;
    }

    /**
     * Returns one packed long per round, with rounds clamped to 0..64: a negative count gives an
     * empty list and 100 gives 64 entries. Both rounds and seed start the state through mask.
     */
    public List<Long> mixLongs(int rounds) {
        int mask = seed ^ rounds;
        int bits = Integer.bitCount(mask);
        int y = 198401146;
        int x = bits ^ 0xBD35C7A;
        List<Long> out = new ArrayList<>();
        int iterations = java.lang.Math.min(64, java.lang.Math.max(0, rounds));
        for (int i = 0; i < iterations; i++) {
            // Counts down from iterations - 1 to 0 and feeds both next and the inner update of y,
            // so the same round index gives different values for different round totals.
            int remaining = iterations - 1 - i;
            int next = x - ((y >>> (y & 31)) - (mask + x) * 381);
            for (int j = 0; j < 2; j++) {
                // The test is made again on each inner pass, so the second pass may take the other
                // branch once y has been rewritten.
                if (mask + y >= next) {
                    y -= mask * remaining + (seed + next) * 577;
                } else {
                    y = (mask + mask) * 847 ^ mask * j;
                }
            }
            x = next - (remaining + next) * 205;
            mask ^= x;
            int t = y - (x + y) * 529;
            y = t - ((t + mask) * 715 ^ x - t);
            Integer.rotateLeft(x, y & 31);
            for (int j = 0; j < 2; j++) {
                x += x - y ^ x >>> (mask & 31);
            }
            // Java parses this as ((long) high << 32) ^ (y & 0xFFFFFFFFL), with high =
            // (rotateLeft(y, 16) - x) ^ mask; masking y stops sign extension, so the high word is
            // high and the low word is y. For example, high 1 and y -1 give 0x00000001FFFFFFFF.
            // The other packed results use the same layout.
            long packed = (long) (Integer.rotateLeft(y, 16) - x ^ mask) << 32 ^ y & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last of those back to the
     * first, so "abc" is absorbed as c, b, a. A null input hashes like the empty string and
     * returns the value derived from mod and seed alone.
     */
    public int hashString(String input, int mod) {
        int mask = mod ^ seed;
        int x = Integer.reverse(mask) ^ 0xBD35C48;
        int y = 198401096;
        String s = (input == null) ? "" : input;
        int limit = java.lang.Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Java uses only the low five bits of a shift or rotation count, so the & 31 masks
            // state the range that applies anyway.
            int t = y ^ (Integer.rotateRight(mask, mask & 31) ^ x << (x & 31));
            int delta = mask - (x + mask - x * mask);
            // With an arithmetic shift, a positive delta never grows, so this branch runs only for
            // negative deltas whose low five bits are nonzero, other than -1. For delta -8 the
            // shift is 24, and -8 >> 24 = -1, which is greater than -8.
            if (delta >> (delta & 31) > delta) {
                delta ^= t - x - (c + t);
                y = t - ((t + x) * 111 - Integer.rotateLeft(t, seed & 31));
            } else {
                y = t ^ (Integer.reverse(seed) ^ x);
            }
            mask = delta + x * y;
        }
        // Addition binds tighter than XOR, so this is (rotateLeft(y, 29) + x) ^ mask.
        return Integer.rotateLeft(y, 29) + x ^ mask;
    }

    /**
     * Folds at most 32 longs into one packed long, taking the first 32 elements in reverse order,
     * values[n - 1] first. A null or empty array returns the packed initial state.
     */
    public long foldLongs(long[] values) {
        int mask = seed;
        int x = Integer.reverse(mask) ^ 0xBD35C57;
        int y = 198401111;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            y ^= Integer.reverseBytes(x) ^ x;
            x ^= seed + mask;
            // Each long is reduced to an int by XORing its halves, and only the low five bits of
            // that choose the rotation of y. Elements whose folded values share those five bits
            // therefore have the same effect.
            int t = mask ^ Integer.rotateRight(y, (int) (v ^ v >>> 32) & 31);

            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(t, x & 31) > x) {
                    // t ^= t ^ y leaves t equal to y.
                    t ^= t ^ y;
                } else {
                    t += Integer.rotateRight(t, t & 31);
                }
            }

            int delta = y + y;
            // With wraparound, delta * 139 - delta * 151 is -12 * delta, so mask becomes t + 24 *
            // y.
            mask = t - (delta * 139 - delta * 151);
        }

        return (long) (Integer.rotateLeft(y, 19) + x ^ mask) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Absorbs at most the first 32 longs in array order, folding each to an int through its two
     * halves before it enters t. A null array yields the packed initial state.
     */
    public long digestLongs(long[] values) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35F26;
        int y = 198401830;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XOR binds loosest, so this is (y - mask * y) ^ (reverseBytes(x) ^ mask) ^ folded
            // value.
            int t = y - mask * y ^ (Integer.reverseBytes(x) ^ mask) ^ (int) (v ^ v >>> 32);

            // The countdown j = 2, 1, 0 compares against x, which the first branch rewrites, so
            // later passes can switch branch.
            for (int j = 2; j >= 0; j--) {
                if (mask + j >= x) {
                    x = x + mask - t * mask;
                } else {
                    mask ^= t ^ t;
                }
            }
            for (int j = 0; j < 2; j++) {
                x -= x;
            }
            int base = seed;
            // mask ^= mask ^ base leaves mask equal to seed before y is updated.
            mask ^= mask ^ base;
            y = t - (mask - base + x * mask) ^ Integer.rotateLeft(y, 19);
        }

        return (long) (Integer.rotateLeft(y, 14) ^ mask ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into pieces wherever bit 1 of the derived
     * value is clear. Each piece holds characters in reverse order, and joining the pieces gives
     * the reversed prefix; "abcd" might split as ["dc", "ba"]. Null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35E35;
        int y = 198401589;

        String s = (input == null) ? "" : input;
        int limit = java.lang.Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = y ^ mask - y;
            // The character c enters mask both directly through the XOR and indirectly through the
            // earlier state; mask then drives x and y for the cut decision.
            mask += (mask >>> (x & 31)) - (mask ^ c);
            Integer.rotateLeft(t, c & 31);
            for (int j = 0; j < 4; j++) {
                x = t * mask;
            }
            y = (mask + c) * 687;

            // The character is appended before the cut test, so every piece added here is
            // non-empty and no character is dropped.
            current.append(c);
            int bit = (Integer.rotateLeft(y, 15) ^ mask ^ x) & 2;
            if (bit == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The trailing piece is kept only when it is non-empty, so the result never holds an empty
        // string.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Visits up to 16 rows, and up to 16 columns of each row, in row-major order, skipping null
     * rows, and returns the packed state. A null matrix, or one with only null or empty rows,
     * returns the packed initial state.
     */
    public long digestMatrix(int[][] matrix) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35C64;
        int y = 198401124;

        int rows = matrix == null ? 0 : java.lang.Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = java.lang.Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                for (int j = 2; j > 0; j--) {
                    if ((mask ^ mask) < 18) {
                        y -= y ^ mask;
                    } else {
                        x = (x ^ mask) + (y >> (j & 31));
                    }
                }
                int base = seed;
                mask -= x * base - y * x;
                x += x + x;
                y = x ^ mask;
                // & binds tighter than ^, and 0x24 has its low two bits clear, so branch reduces
                // to (mask | val) & 3. An odd val, for instance, always gives 1 or 3, never 0.
                int branch = ((mask | val) ^ mask & 0x24) & 3;
                int step;
                if (branch != 0) {
                    if (branch == 1) {
                        // Branch 1 reseeds x from the cell and uses continue to skip the y += step
                        // below.
                        x = (val + mask) * 633;
                        continue;
                    }
                    step = Integer.rotateRight(y, val & 31);
                } else {
                    step = (mask | mask) ^ mask & 0x79 ^ (base + y) * 159;
                }
                y += step;
            }
        }

        return (long) (Integer.rotateLeft(y, 13) - x ^ mask) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, so a 40-byte array yields 32
     * bytes and null yields an empty array. mod and seed key the state, which carries from earlier
     * bytes into later ones.
     */
    public byte[] scrambleBytes(byte[] data, int mod) {
        int mask = mod ^ seed;
        int x = Integer.bitCount(mask) ^ 0xBD35F81;
        int y = 198401921;

        int n = data == null ? 0 : java.lang.Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = x + Integer.rotateLeft(mask, seed & 31);
            int u = t ^ (Integer.reverse(t) ^ y) - Integer.rotateLeft(t, seed & 31);
            // b is sign-extended when promoted, so bytes 0x80 to 0xFF enter as -128 to -1.
            x = u + (u - b);

            for (int j = 2; j > 0; j--) {
                int folded = x | mask;
                if ((x & 6 ^ folded) >= j) {
                    y ^= mask * y;
                } else {
                    mask = mask & 0x270 ^ folded ^ y * mask;
                }
            }

            mask = ((mask | x) ^ mask & 0x4F) - Integer.rotateLeft(x, mask & 31);
            y = y - mask + (y & 0x119 ^ (b | y));

            for (int j = 0; j < 2; j++) {
                if (((x | y) ^ x & 0x120) != j) {
                    y ^= Integer.lowestOneBit(mask) ^ y ^ Integer.rotateRight(y, x & 31);
                } else {
                    x -= Integer.rotateLeft(x, x & 31) - (x >> (seed & 31));
                }
            }

            // The byte cast keeps only the low eight bits of (rotateLeft(y, 24) - x) ^ mask.
            out[i] = (byte) (Integer.rotateLeft(y, 24) - x ^ mask);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by (k + 1) / (|x| + 1), where k is a 7-bit value in
     * 0..127 taken from the state. The factor is positive, so the sign of each input is kept, as
     * are signed zeros, infinities and NaN. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int mask = seed;
        int x = Integer.reverseBytes(mask) ^ 0xBD35F6B;
        int y = 198401899;

        int n = input == null ? 0 : java.lang.Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            java.lang.Double.doubleToLongBits(input[i]);
            int t = y ^ (y << (mask & 31)) - (Integer.bitCount(seed) ^ mask);
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(mask, seed & 31);
                int base = seed;
                mask = rotated ^ x * base;
                t += (base | x) ^ x & 0x38A;
            }
            x -= Integer.rotateRight(x, x & 31) - (mask + x) * 571;
            y = t - t * mask;

            // The absolute value is taken after converting x to double, so x = Integer.MIN_VALUE
            // gives 2147483648.0 rather than staying negative, and the divisor is never below 1.
            out[i] = input[i] * (((Integer.rotateLeft(y, 29) - x ^ mask) & 0x7F) + 1.0) / (java.lang.Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XORs: prefix[i] is the XOR of the packed longs produced for elements 0
     * through i. prefix[0] is the first packed value, and null input gives an empty array.
     */
    public long[] accumulateInts(int[] values) {
        int mask = seed;
        int x = Integer.reverse(mask) ^ 0xBD35FEC;
        int y = 198402028;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int t = y - (x ^ v ^ (x ^ base));
            int u = t - ((x ^ x) + (t - base));

            for (int j = 0; j < 2; j++) {
                int mixed = (u + v) * 665;
                int rotated = Integer.rotateRight(mixed, u & 31);
                int folded = Integer.lowestOneBit(mixed) ^ mask;
                x = mixed + (rotated - folded);
            }

            y = u - (x - u + (u + mask) * 383);
            // mask ^= v ^ mask leaves mask equal to v, so the next element starts from the
            // previous input value.
            mask ^= v ^ mask;

            acc = acc ^ ((long) (Integer.rotateLeft(y, 6) + x ^ mask) << 32 ^ y & 0xFFFFFFFFL);
            prefix[i] = acc;
        }

        return prefix;
    }

    /**
     * Folds the first 32 longs, in array order, into one packed long, reducing each to an int by
     * XORing its halves. A null array gives the packed initial state.
     */
    public long foldLongArray(long[] values) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35F0F;
        int y = 198401807;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int intV = (int) (v ^ (v >>> 32));
            int t = y + ((mask + x) * 759 ^ Integer.rotateLeft(mask, x & 31));
            int u = x ^ t + x;
            y = t + Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 4; j++) {
                y = y ^ y ^ (u ^ u);
                u -= mask ^ mask;
            }
            int w = u - (mask ^ u ^ y << (u & 31));
            x = w - ((intV ^ y) + (w + mask) * 637);
        }
        return (long) (Integer.rotateLeft(y, 3) + x ^ mask) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix. The suffix
     * state advances once per entry and mixes in the key's hashCode, so suffixes depend on the
     * input map's iteration order. A null map gives an empty map, a null prefix acts as "", and
     * null keys and values become the string "null". Entries that produce the same new key keep
     * the last value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = Integer.bitCount(seed) ^ 0xBD35F7C;
        int y = 198401916;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix != null ? prefix : "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int product = x * y;
            y = Integer.rotateRight(y, keyHash & 31) - (x + product) * 761;
            int tested;
            if (((x | x) ^ x & 0x367) != product) {
                tested = x ^ (seed ^ x);
            } else {
                tested = x - (x >> (x & 31));
            }
            int t = tested ^ (product ^ product ^ tested * tested);
            x = t + (t + product) * 959;
            int w = product - (y * y + (Integer.bitCount(seed) ^ x));

            String value = e.getValue();
            // toHexString prints the int as unsigned lowercase hex without leading zeros, one to
            // eight digits; -1 gives "ffffffff".
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(y, 14) - x ^ w);
            out.put(newKey, String.valueOf(value));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value eff equals target, or -1 if
     * none does. The comparison is against a hash of the state, not the element itself, and target
     * also keys the starting mask.
     */
    public int indexOfMatch(int[] values, int target) {
        int mask = seed ^ target;
        int x = Integer.reverseBytes(mask) ^ 0xBD35E5E;
        int y = 198401630;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.reverse(y) ^ mask;
            // v affects the state only through the rotation count v & 31, so elements sharing
            // their low five bits act alike here.
            mask = mask + (Integer.rotateLeft(x, v & 31) ^ t) ^ seed;

            for (int j = 0; j < 3; j++) {
                x += y - y + Integer.rotateRight(x, y & 31);
                y ^= Integer.reverseBytes(seed) ^ x ^ y + y;
            }

            int base = seed;
            y -= (x >>> (base & 31)) + (mask >>> (base & 31));
            int eff = Integer.rotateLeft(y, 30) ^ mask ^ x;
            if (eff == target) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Mixes a single value with no loop. v keys both mask and the optional reseeding of y, and the
     * result combines spread, spin and y through shifts and rotations set by the seed's low five
     * bits.
     */
    public int mixInt(int v) {
        int mask = seed ^ v;
        int x = (Integer.reverseBytes(mask) ^ 0xBD35E1E | 0xBD35E1E) ^ 4;
        int y = 198401566;

        if (((seed | 0xBD35E1E) ^ 0xE) < x) {
            // Subtracting the negative literal adds its magnitude.
            y = 198401566 - (198401566 - v ^ (mask + (Integer.rotateLeft(mask, v & 31) - -603059324)) * x);
        }

        int base = seed;
        int t = x - (x ^ base);
        int spread = t ^ y;
        int spin = t ^ (spread + spread) * 247;
        return spread ^ (y << (base & 31)) - Integer.rotateLeft(spin, base & 31) ^ Integer.rotateLeft(y, 23) + spin;
    }

    /**
     * First passes u through IntMixer.mix, using a new instance on each call, then XORs in the
     * seed. The four-round loop and the branch then mix only that value and the seed.
     */
    public int mixSeeded(int u) {
        int mask = new IntMixer().mix(u) ^ seed;
        int y = Integer.reverseBytes(mask) ^ 0xBD35C44;
        for (int i = 0; i < 4; i++) {
            y ^= Integer.rotateLeft(198401092, seed & 31) ^ y * 198401092;
        }
        int shift = y & 31;
        int t = mask - (-964182536 + Integer.rotateLeft(198401092, shift));
        int rot = 0xBD35C44 ^ Integer.bitCount(seed) ^ Integer.rotateRight(t, shift);
        int rotation;
        if (t >>> (seed & 31) != y) {
            // rot ^ (rot ^ y) equals y, so this branch sets rotation to y.
            rotation = rot ^ (rot ^ y);
        } else {
            rotation = rot - (Integer.rotateRight(y, 1) + (t >> 1));
        }
        int combo = t - rotation ^ y + rotation ^ (Integer.highestOneBit(seed) ^ rotation);
        return combo + (y + y - (rotation ^ combo)) ^ Integer.rotateLeft(rotation, 9) + y;
    }

    /**
     * Multiplies each of the first 32 inputs by a positive factor of at most 128, as scaleDoubles
     * does. Here the low 32 bits of each value's raw bit pattern feed the state, so equal doubles
     * at different positions may get different factors.
     */
    public double[] weightDoubles(double[] input) {
        int mask = seed;
        int x = Integer.reverseBytes(mask) ^ 0xBD35D34;

        int n = input == null ? 0 : java.lang.Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, and shift takes the low
            // five of those.
            int bits = (int) java.lang.Double.doubleToLongBits(input[i]);
            int shift = bits & 31;
            int t = mask - Integer.rotateLeft(x, shift) - Integer.rotateRight(x, shift);
            mask = t + (bits + t);
            for (int j = 0; j < 2; j++) {
                mask += (198401332 + j) * 137 <= 198401332 ? 198401332 + x ^ mask - x : 198401332 + x;
            }
            x = (x & 0x27B ^ (x | x)) + Integer.rotateLeft(mask, 20);
            out[i] = input[i] * (((Integer.rotateLeft(198401332, 23) + x ^ mask) & 0x7F) + 1.0)
                    / (java.lang.Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as mixLongs: rounds is clamped to 0..64 and one packed long is produced per
     * round, along a different mixing path.
     */
    public List<Long> mixLongsAlt(int rounds) {
        int mask = seed ^ rounds;
        int x = Integer.reverse(mask) ^ 0xBD35FEF;
        int y = 198402031;
        List<Long> out = new ArrayList<>();
        int iterations = java.lang.Math.min(64, java.lang.Math.max(0, rounds));
        for (int i = 0; i < iterations; i++) {
            // The remaining-round count iterations - 1 - i is ORed with mask, so later rounds mix
            // in smaller counts.
            int t = x + (Integer.rotateLeft(mask, y & 31) - ((iterations - 1 - i | mask) ^ mask & 0x338));
            int u = t - (Integer.reverseBytes(t) ^ t);
            mask ^= (seed + y) * 631 ^ ((y | u) ^ y & 0x242);
            x = u + (y + y) * 651;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes compares against y, which the first branch rewrites, so
                // the branch can change from pass to pass.
                if (((x | j) ^ x & 0x21C) >= y) {
                    y = mask - y + Integer.rotateRight(x, mask & 31);
                } else {
                    mask += Integer.rotateRight(mask, mask & 31) ^ (mask ^ mask);
                }
            }
            long packed = (long) (Integer.rotateLeft(y, 9) + x ^ mask) << 32 ^ y & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int through state that carries from element to
     * element. The output has the length of the truncated input, and null gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int mask = seed;
        int x = Integer.reverse(mask) ^ 0xBD35E93;

        int n = input == null ? 0 : java.lang.Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (seed | mask) ^ mask & 0x187;
            int w = Integer.rotateLeft(x + x + ((mask | mask) ^ mask & 0x312), 19) ^ t;
            // Each input v enters the state only here, scaled through mask; the new mask then
            // drives x and the output.
            mask += (v + mask) * 349 + (w + 198401683) * 773;
            Integer.rotateRight(198401683, mask & 31);
            for (int j = 0; j < 2; j++) {
                w -= 198401681;
            }
            x = w - ((seed ^ mask) - ((0xBD35E93 | w) ^ 0x283));
            out[i] = Integer.rotateLeft(198401683, 17) - x ^ mask;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces cut where bit 0 of the
     * derived value is clear. The pieces join back to that prefix and none is empty; a null or
     * empty input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int mask = seed;
        int x = Integer.reverse(mask) ^ 0xBD35D27;

        String s = (input == null) ? "" : input;
        int limit = java.lang.Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = mask ^ c ^ (mask + 198401319) * 949;
            int u = x ^ (Integer.reverse(t) ^ t);
            int w = u - (Integer.reverse(t) ^ 0xBD35D27 ^ u >>> (u & 31));
            mask = t + (w - w);
            x = w - (Integer.reverseBytes(mask) ^ w ^ 0xBD35D25);
            // highestOneBit(c) keeps only the top set bit of the character, so 'a' (0x61)
            // contributes 0x40. The low two bits of the result choose one of three updates, since
            // values 2 and 3 share one.
            int scrambled = (Integer.highestOneBit(c) ^ mask) & 3;
            if (scrambled != 0) {
                if (scrambled != 1) {
                    x = x - c + (x - x);
                } else {
                    mask ^= (0xBD35D27 ^ x) + (x + x) * 335;
                }
            } else {
                x ^= (0xBD35D27 | mask) ^ 0x106;
            }

            chunk.append(c);
            int scrambled2 = (Integer.rotateLeft(198401319, 21) + x ^ mask) & 1;
            if (scrambled2 == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Does not sort the input values themselves. It first maps each of the first 32 ints to a
     * derived int, then orders those derived values ascending, or descending when the flag is set.
     * Null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mask = seed;
        int x = Integer.reverse(mask) ^ 0xBD35D01;
        int y = 198401281;

        int n = input == null ? 0 : java.lang.Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = x + (y + mask) * 603;
            // Subtraction binds tighter than &, so this is (y - t) & 3; selector 1 leaves t and y
            // unchanged here.
            int selector = y - t & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        t += (mask << (v & 31)) - (mask + t);
                    } else {
                        y += (mask ^ Integer.highestOneBit(v)) + (y + t) * 125;
                    }
                }
            } else {
                y += (mask - t) + (y + t);
            }
            mask = y * y - ((seed | y) ^ y & 0x2A6);

            for (int j = 0; j < 1; j++) {
                if (mask - y != t) {
                    mask ^= ((t | v) ^ t & 0x3D4) + (Integer.lowestOneBit(y) ^ t);
                } else {
                    y = Integer.rotateLeft(mask, j & 31) - (t + j);
                }
            }

            x = t - ((seed | mask) ^ mask & 0x235);
            y += (x + mask) * 147;
            tmp[i] = Integer.rotateLeft(y, 23) ^ mask ^ x;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest, or largest, remaining value from index i onward,
            // keeping the first one found on ties, and swaps it into place. Ascending [3, 1, 2]
            // becomes [1, 3, 2] after the first pass and [1, 2, 3] after the second.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? tmp[j] > tmp[pick] : tmp[j] < tmp[pick];
                if (better) {
                    pick = j;
                }
            }
            int swap = tmp[i];
            tmp[i] = tmp[pick];
            tmp[pick] = swap;
        }
        return tmp;
    }

    /**
     * Offsets |a| and |b| by state-derived amounts from 1 to 256 and takes the greatest common
     * divisor of the two by Euclid's method. It returns that divisor XORed with a mix of the final
     * state.
     */
    public long combinePair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int x = Integer.reverseBytes(mixed) ^ 0xBD35CEF;
        int mask = mixed + ((0xBD35CEF | x) ^ 0x2F);
        int y = x + ((Integer.highestOneBit(seed) ^ mask) + (Integer.reverseBytes(198401263) ^ 0xBD35CEF));
        int shift = a & 31;
        int y2 = (mask << shift) + (0xBD35CEF ^ Integer.bitCount(mask));
        if ((Integer.reverse(mask) ^ y2) <= y2) {
            y2 += y * a;
            y ^= seed * y;
        } else {
            mask ^= mask - mask + (y + y2);
        }
        int z = y2 - (mask >>> shift);
        // Taking abs on a long avoids overflow, so a = Integer.MIN_VALUE gives 2147483648. The
        // added 1 keeps both operands at least 1, so the loop never divides by zero.
        long first = java.lang.Math.abs((long) a) + (mask & 0xFF) + 1L;
        long second = java.lang.Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace for first 12 and second 18: the pairs go (18, 12), (12, 6), (6, 0), and the
            // method returns 6 XOR the mix. The int mix is sign-extended to long before the XOR.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (mask ^ Integer.rotateLeft(z, 17) - y);
            }
            second = prev % first;
        }
    }

    /**
     * a and b are combined by XOR with the seed, so swapping them changes the result only through
     * the shift a & 31, which is used twice.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int x = Integer.reverseBytes(mixed) ^ 0xBD35F7B;
        int high = Integer.highestOneBit(198401915) ^ x;
        int shift = a & 31;
        // << binds tighter than ^, so 198401915 << shift is computed first and then XORed with
        // high and x.
        int y = x ^ (high ^ 198401915 << shift);
        int z = (Integer.bitCount(y) ^ 0xBD35F7B) + (mixed << (y & 31));
        Integer.lowestOneBit(z);
        for (int i = 0; i < 2; i++) {
            mixed -= mixed - 198401915;
        }
        int w = mixed + (Integer.highestOneBit(z) ^ mixed);
        return Integer.rotateLeft(198401915 - (Integer.rotateRight(w, shift) ^ Integer.rotateRight(z, 27)), 9) - z ^ w;
    }

    /**
     * The low two bits of reverse(z) XOR a constant, which come from the top two bits of z, pick
     * one of three ways to set y, or, for 0, to reset x instead. The shared tail then mixes x, y,
     * folded and z.
     */
    public int mixSingle(int z) {
        int mask = seed ^ z;
        int x = Integer.reverse(mask) ^ 0xBD35EC3;
        int y = 198401731;
        int folded = mask ^ 0xBD35EC3;
        int selector = (Integer.reverse(z) ^ 0xBD35EC3) & 3;
        if (selector != 0) {
            int offset;
            if (selector != 1) {
                if (selector != 2) {
                    y = 198401731 + (((x | x) ^ x & 0x97) + (x ^ x));
                } else {
                    offset = folded * x - (folded >>> (z & 31));
                    y = 198401731 - offset;
                }
            } else {
                offset = (Integer.reverse(z) ^ 0xBD35EC3) + Integer.rotateLeft(folded, folded & 31);
                y = 198401731 - offset;
            }
        } else {
            x = (198401731 >> (x & 31)) - Integer.rotateLeft(folded, z & 31);
        }
        int t = x + (x - y + (y ^ folded));
        int u = t - (t ^ z);
        int w = (y ^ y - u) - z;
        return Integer.rotateRight(u, z & 31) ^ (folded ^ Integer.rotateLeft(w, 14));
    }

    /**
     * Has the same shape as sortInts: it derives one int per position for the first 32 entries,
     * then selection-sorts the derived values. The returned array is newly allocated and holds
     * derived values, not the inputs.
     */
    public int[] sortIntsCopy(int[] input, boolean descending) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35ECF;
        int y = 198401743;

        int n = input == null ? 0 : java.lang.Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                int base = seed;
                // Each pass updates mask from x and seed, then y from the new mask, so the order
                // of these two lines matters.
                mask = mask - base + ((x | mask) ^ x & 0xD8);
                y -= (mask + x) * 271 ^ ((base | y) ^ y & 0x76);
            }

            int t = y + x * y;
            int u = t + ((mask ^ mask) - Integer.rotateRight(t, mask & 31));

            if ((x & 0x3D7 ^ x) > mask) {
                mask -= x - u;
            } else {
                mask ^= (u >> (seed & 31)) - x * u;
            }

            y = u + Integer.rotateRight(mask, x & 31);
            tmp[i] = Integer.rotateLeft(y, 23) + x ^ mask;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? tmp[j] > tmp[pick] : tmp[j] < tmp[pick];
                if (better) {
                    pick = j;
                }
            }
            int swap = tmp[i];
            tmp[i] = tmp[pick];
            tmp[pick] = swap;
        }
        return tmp;
    }

    /**
     * Reads the first 64 characters from last to first and appends each to the current piece. A
     * piece closes when bits 1 and 2 of the derived value are both clear, so pieces hold reversed
     * text, none is empty, and null gives an empty list.
     */
    public List<String> splitWords(String input) {
        int mask = seed;
        int x = Integer.reverseBytes(mask) ^ 0xBD35FC7;
        int y = 198401991;

        String s = (input == null) ? "" : input;
        int limit = java.lang.Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            y = y - (Integer.lowestOneBit(c) ^ mask ^ y * y) ^ x >>> (mask & 31);
            // Route 0 updates x, route 1 updates y, route 2 updates mask and route 3 adds x ^ c to
            // y.
            int routeSel = Integer.rotateRight(x, x & 31) & 3;
            if (routeSel != 0) {
                if (routeSel != 1) {
                    if (routeSel != 2) {
                        if (routeSel != 3) {
                            x -= Integer.rotateRight(mask, seed & 31) + (Integer.lowestOneBit(c) ^ x);
                        } else {
                            y += x ^ c;
                        }
                    } else {
                        mask = (x + c) * 827 + (mask & 0x390 ^ (seed | mask));
                    }
                } else {
                    y -= Integer.rotateLeft(y, seed & 31) + Integer.rotateRight(mask, y & 31);
                }
            } else {
                x += seed ^ x ^ x - x;
            }

            // >>> binds tighter than ^, so x loses y ^ x ^ (x >>> (c & 31)).
            x -= y ^ x ^ x >>> (c & 31);
            word.append(c);
            int sel = (Integer.rotateLeft(y, 30) ^ mask ^ x) & 6;
            if (sel == 0) {
                out.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, from the last of them back to the first,
     * using the XOR of each value's halves. A null array gives the packed initial state.
     */
    public long foldLongsAlt(long[] values) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35E06;
        int y = 198401542;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int intV = (int) (v ^ (v >>> 32));

            for (int j = 0; j < 2; j++) {
                y = seed * mask ^ (Integer.bitCount(mask) ^ x);
                x += ((x | y) ^ x & 0x20A) - (Integer.reverse(mask) ^ mask);
            }

            int compose = x + (y - (Integer.rotateRight(y, seed & 31) + (Integer.bitCount(x) ^ x)) + mask);
            // intV enters the state only here, both ORed with compose and subtracted from it.
            y = ((compose | intV) ^ compose & 0x85) - (intV + compose);
            x = compose ^ Integer.lowestOneBit(seed);
            mask += (x + mask) * 77;
        }

        return (long) (Integer.rotateLeft(y, 7) ^ mask ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Builds an insertion-ordered map from prefix + key + a hex suffix to String.valueOf(value).
     * The suffix state uses only the seed and its own registers, not the key, so each suffix is
     * set by the entry's position and the seed. A null map gives an empty map, a null prefix acts
     * as "", null keys and values become "null", and colliding new keys keep the last value.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int mask = seed;
        int x = Integer.reverse(mask) ^ 0xBD35F13;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix != null ? prefix : "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // >>> binds tighter than ^, so this is mask ^ (198401811 >>> (seed & 31)).
            int t = mask ^ 198401811 >>> (seed & 31);
            int u = t + (198401811 + t);
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(198401811, j & 31) > u) {
                    x ^= (seed | u) ^ u & 0x3BD;
                } else {
                    u = Integer.highestOneBit(u) ^ x ^ x + u;
                }
            }
            int w = u - (Integer.rotateLeft(u, u & 31) - (198401811 << (seed & 31)));
            mask = w ^ w - 198401811;

            String value = e.getValue();
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(198401811, 17) + x ^ mask);
            out.put(newKey, String.valueOf(value));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters in order. mod and seed start mask, and a null string
     * returns the value derived from them alone.
     */
    public int hashChars(String input, int mod) {
        int mask = mod ^ seed;
        int x = Integer.bitCount(mask) ^ 0xBD35DAA;
        int y = 198401450;
        String s = (input == null) ? "" : input;
        int n = java.lang.Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mask ^ (x ^ x) ^ c;
            int u = y + (seed ^ t);
            for (int j = 0; j < 1; j++) {
                if (u - j == u) {
                    t -= (x + t) * 669 + Integer.rotateRight(x, u & 31);
                } else {
                    u = (Integer.lowestOneBit(j) ^ x) - (x - t);
                }
            }
            // & binds tighter than ^, so this is (u | x) ^ (u & 0xE7).
            mask = (u | x) ^ u & 0xE7;
            int step;
            if (x - x >= 24) {
                x ^= mask - x + (u - mask);
                step = Integer.rotateLeft(u, mask & 31);
            } else {
                step = x ^ u;
            }
            // Subtraction binds tighter than XOR, giving (u - step) ^ t.
            y = u - step ^ t;
        }
        return Integer.rotateLeft(y, 10) + x ^ mask;
    }

    /**
     * Has the same map contract as prefixKeys, but the key's hashCode enters only when the test
     * against mask takes the first branch. The suffix is rotateLeft(y, 5) ^ mask ^ x in hex.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        int mask = seed;
        int x = Integer.reverseBytes(mask) ^ 0xBD35CC9;
        int y = 198401225;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix != null ? prefix : "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int folded;
            // & binds tighter than ^, so the test compares (seed | y) ^ (y & 0x111) with mask.
            if (((seed | y) ^ y & 0x111) != mask) {
                x ^= y * mask ^ (Integer.bitCount(mask) ^ x);
                folded = mask - (keyHash + mask);
            } else {
                folded = mask + (x ^ x);
            }
            int t = y - (x ^ y ^ ((y | y) ^ y & 0xCA));
            y = t + Integer.rotateLeft(folded, t & 31);
            int w = folded + (folded >> (seed & 31));
            for (int j = 0; j < 4; j++) {
                y -= Integer.rotateLeft(w, x & 31) - (Integer.reverse(y) ^ w);
            }
            mask = w - ((x + y) * 809 - (Integer.reverseBytes(y) ^ w));

            String value = e.getValue();
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(y, 5) ^ mask ^ x);
            out.put(newKey, String.valueOf(value));
        }
        return out;
    }

    /**
     * Returns running sums: prefix[i] adds the packed long for position i to prefix[i - 1],
     * wrapping on long overflow. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35CBE;
        int y = 198401214;

        int n = values == null ? 0 : java.lang.Math.min(values.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 3; j > 0; j--) {
                int base = seed;
                // The multiply wraps, so the equality depends on exact 32-bit arithmetic.
                if ((mask + base) * 453 == y) {
                    x = (y ^ base) - (mask >> (mask & 31));
                } else {
                    x ^= (mask | j) ^ mask & 0x14E ^ ((mask | x) ^ mask & 0x3DF);
                }
            }

            x = x - (x + x) + (Integer.rotateRight(mask, y & 31) - ((mask | mask) ^ mask & 0x3BC));

            for (int j = 0; j < 2; j++) {
                y = y ^ Integer.reverse(seed) ^ (x + x) * 307;
                x -= seed + mask;
            }

            mask ^= x;
            acc = acc + ((long) (Integer.rotateLeft(y, 30) - x ^ mask) << 32 ^ y & 0xFFFFFFFFL);
            prefix[i] = acc;
        }

        return prefix;
    }

    /**
     * Another generator clamped to 0..64 rounds that yields one packed long per round. The
     * remaining count iterations - 1 - i enters both addp and t.
     */
    public List<Long> mixLongList(int rounds) {
        int mask = seed ^ rounds;
        int x = Integer.bitCount(mask) ^ 0xBD35D37;
        int y = 198401335;
        List<Long> out = new ArrayList<>();
        int iterations = java.lang.Math.min(64, java.lang.Math.max(0, rounds));
        for (int i = 0; i < iterations; i++) {
            int remaining = iterations - 1 - i;
            int addp = x + ((remaining | x) ^ x & 0x3AD);
            int t = (y ^ ((y | remaining) ^ y & 0x1D0)) - addp;
            y = t + (Integer.rotateLeft(t, mask & 31) - (t + t) * 837);
            x = addp + ((y >>> (y & 31)) + (mask - y));

            for (int j = 2; j >= 0; j--) {
                if (y - y <= y) {
                    mask += Integer.rotateLeft(x, y & 31);
                } else {
                    y += y * j + Integer.rotateRight(y, j & 31);
                }
            }

            long packed = (long) (Integer.rotateLeft(y, 4) - x ^ mask) << 32 ^ y & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Mixes one int with no data loop. The first three passes either rotate mask or grow ratio;
     * the next three multiply mask by ratio and feed the result back into ratio.
     */
    public int mixIntValue(int v) {
        int mask = seed ^ v;
        int y = Integer.reverseBytes(mask) ^ 0xBD35C42;
        int ratio = 198401090 + (mask ^ mask);
        int shifted = y + (y << (seed & 31));
        for (int i = 0; i < 3; i++) {
            if ((Integer.reverse(ratio) ^ ratio) >= 7) {
                mask -= Integer.rotateLeft(mask, v & 31) - (mask >> (seed & 31));
            } else {
                ratio += (shifted | shifted) ^ shifted & 0x11B;
            }
        }
        for (int i = 0; i < 3; i++) {
            // The multiply wraps on overflow, which is part of the mix.
            mask = mask * ratio - (ratio ^ v);
            ratio -= ((mask | mask) ^ mask & 0x1E4) - (mask << (i & 31));
        }
        return (ratio | shifted) ^ ratio & 0x106 ^ Integer.rotateLeft(ratio, 13) ^ shifted;
    }

    /**
     * Hashes up to the first 64 characters in order. Each step takes one of two updates chosen by
     * a wrapping multiply test, then one of three chosen by the low two bits of sw, before mask is
     * rebuilt from w.
     */
    public int hashStringMix(String input, int mod) {
        int mask = mod ^ seed;
        int x = Integer.bitCount(mask) ^ 0xBD35D55;
        int y = 198401365;

        String s = (input == null) ? "" : input;
        int limit = java.lang.Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            if ((mask + x) * 73 <= mask) {
                y = y ^ (Integer.lowestOneBit(x) ^ x) + (y + y) ^ (mask * mask ^ ((seed | mask) ^ mask & 0x223));
            } else {
                mask ^= x ^ y;
            }
            int t = mask + Integer.rotateLeft(x, c & 31);
            y += (t + y) * 285;
            int u = t + (x ^ x);
            // sw values 2 and 3 both take x -= y - x, 1 XORs a shifted term into y, and 0 mixes c
            // * y into y.
            int sw = ((u | x) ^ u & 0x30) & 3;
            int mix;
            if (sw != 0) {
                if (sw != 1) {
                    x -= y - x;
                } else {
                    mix = ((seed | y) ^ y & 0x19) - (x << (y & 31));
                    y ^= mix;
                }
            } else {
                mix = c * y;
                y ^= mix;
            }

            int w = u + (y - x - (y ^ y));
            mask = w + ((w >>> (seed & 31)) - (w ^ y));
        }

        return Integer.rotateLeft(y, 24) - x ^ mask;
    }

    /**
     * Mixes one int: ratio is built from x and mask, twisted into y, and then a branch on a
     * rotation of y chooses how z is formed before ratio, z and w are combined.
     */
    public int mixIntAlt(int v) {
        int mask = seed ^ v;
        int x = Integer.reverseBytes(mask) ^ 0xBD35E02;
        int ratio = 198401538;
        int shift = mask & 31;
        for (int i = 0; i < 4; i++) {
            ratio ^= (Integer.reverse(x) ^ mask) - ((seed | x) ^ x & 0xEF);
        }
        int twisted = Integer.rotateRight(ratio, x & 31);
        int y = twisted + (Integer.rotateLeft(twisted, seed & 31) + (Integer.highestOneBit(v) ^ mask));
        int z;
        if (Integer.rotateRight(y, y & 31) >= mask) {
            z = mask ^ (Integer.lowestOneBit(ratio) ^ ratio) - (y + v) ^ (ratio ^ y ^ ratio << (ratio & 31));
        } else {
            z = mask + (Integer.rotateLeft(mask, ratio & 31) + (y << shift));
        }
        int w = y - (y - y ^ ratio - seed);
        return Integer.rotateLeft(ratio, 29) ^ z - (v ^ z ^ w << (ratio & 31)) ^ w;
    }

    /**
     * Counts the first 32 items under derived keys. Each item is trimmed, with null becoming "",
     * and given a one- or two-digit hex suffix from the state. Equal items at different positions
     * can land under different keys, while repeated keys increment their count. Keys keep
     * first-insertion order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int mask = seed;
        int x = Integer.bitCount(mask) ^ 0xBD35EF1;
        int y = 198401777;

        int n = items == null ? 0 : java.lang.Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The hashCode of the untrimmed string feeds the state, with null counted as 0, so "a"
            // and " a" hash differently even though both trim to "a".
            int si = s == null ? 0 : s.hashCode();

            y += mask * y - (y + y);
            mask ^= Integer.reverse(mask);
            for (int j = 4; j > 0; j--) {
                int left;
                int right;
                if (((seed | x) ^ x & 0x75) >= j) {
                    left = Integer.reverse(si) ^ y;
                    right = Integer.highestOneBit(mask) ^ x;
                } else {
                    left = Integer.rotateRight(y, x & 31);
                    right = y - y;
                }
                mask += left - right;
            }
            if (mask + x != mask) {
                mask -= x - x;
            } else {
                y -= Integer.highestOneBit(y) ^ x ^ (x ^ x);
            }
            x += (seed + x) * 35;

            String key = (items[i] == null) ? "" : items[i].trim();
            // The & 0x1F limits the suffix to 0..31, printed as "0" to "1f".
            String k = key + Integer.toHexString((Integer.rotateLeft(y, 19) ^ mask ^ x) & 0x1F);
            Integer prev = counts.get(k);
            // A missing key starts at 1; otherwise the stored count goes up by one.
            int updated = prev == null ? 1 : prev + 1;
            counts.put(k, updated);
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for the first 32, keyed by mod and seed, as scrambleBytes
     * does. Here a byte enters the state only when the selector is 2 or 3.
     */
    public byte[] scrambleBytesAlt(byte[] data, int mod) {
        int mask = mod ^ seed;
        int x = Integer.bitCount(mask) ^ 0xBD35E43;
        int y = 198401603;
        int n = data == null ? 0 : java.lang.Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = x + (((y | x) ^ y & 0x393) + (x - x));
            // The first term, y ^ y, is zero; the second is y * y with wraparound.
            int[] terms = {y ^ y, y * y};
            for (int j = 0; j < 2; j++) {
                y -= t + y ^ (terms[j] ^ t);
            }

            int base = seed;
            // >> binds tighter than &, so sel is (y >> (seed & 31)) & 3.
            int sel = y >> (base & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += Integer.lowestOneBit(b) ^ mask;
                } else {
                    t -= y >> (base & 31);
                }
            } else {
                y ^= (t + t) * 553;
            }
            y ^= ((y | y) ^ y & 0x18B) - (y + y);
            x = t - ((t | mask) ^ t & 0x55 ^ t * mask);

            out[i] = (byte) (Integer.rotateLeft(y, 22) + x ^ mask);
        }
        return out;
    }
}
