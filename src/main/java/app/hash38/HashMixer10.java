/*
 * Deterministic integer mixing routines that turn arrays, strings, maps and int pairs into hashes,
 * digests, partitions, bucket maps and scaled values. Every method reads the shared `seed` field,
 * never writes it, and keeps all other running state (`h1`, `h2`, `h3` and similar) in locals. The
 * same input and the same `seed` therefore give the same result, and no call order between methods
 * is needed. Each method starts from fixed constants mixed with `seed`, updates its locals once
 * per element, and derives each output from a final rotate/add/xor of those locals. Inputs are
 * clipped to 16, 32 or 64 elements, and a null input is treated as empty.
 */
package app.hash38;

import app.hash134.support19;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs (arrays and strings
 * are capped at 16, 32 or 64 elements).
 */
public final class HashMixer10 {
    public final long baseKey = 18530459L;
    /**
     * Public and mutable. Assigning a new value changes the output of every method from the next
     * call on, so callers sharing one instance also share this value.
     */
    public int seed = 975132;

    /**
     * Folds up to the first 32 longs, visiting them from the last of that prefix back to the
     * first, so reordering the input changes the result. A null or empty array skips the loop and
     * returns the packed initial state.
     */
    public long hashLongArray(long[] data) {
        int h1 = seed;
        int h2 = 18531231;
        int h3 = Integer.bitCount(h1) ^ 0x11AC39F;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[limit - 1 - i];
            // Folds the high half into the low half before truncation, so both halves count. For
            // example, 0x0000000100000002L gives lo = 1 ^ 2 = 3.
            int lo = (int) (v ^ (v >>> 32));
            int t = h2 + (h2 ^ lo);
            // The subtraction may overflow and wrap, which is accepted. It decides whether `h1` is
            // rebuilt from `t` or only shifted by `h3`.
            if ((t - lo) > 23) {
                h3 ^= Integer.rotateLeft(h3, h1 & 31);
                h1 = t - seed - (seed + h3) * 361;
            } else {
                h1 += h3 >>> (seed & 31);
            }
            // `&` binds tighter than `^`, so this is `((h3 | h1) ^ (h1 & 0x3bf))` plus the shifted
            // term. Adding parentheses around the xor would change every hash.
            h3 = ((h3 | h1) ^ h1 & 0x3bf) + (h1 >>> (seed & 31));
            h2 = h3 - t + (h3 << (lo & 31));
        }
        // Packs two ints into one long. The cast applies to the whole parenthesized int, which
        // forms the high 32 bits. `h2 & 0xffffffffL` supplies the low 32 bits without sign
        // extension. For example, a high value of 1 and `h2 = -1` give 0x1_FFFFFFFFL.
        return (long) (Integer.rotateLeft(h2, 14) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Derives mixing words from x, y and `seed` through four fixed rounds. It then takes the GCD
     * of two positive operands built from |x| and |y|, and xors that GCD with the mixing words.
     */
    public long mixIntPair(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x11AC3D3;
        int h2 = 18531283;

        int h3 = h1 + (((seed | h1) ^ h1 & 0x213) - h0 * 18531283);
        int h4 = h0 - (h3 - x);

        // Runs exactly four times. Each round either pulls `h4` down to `h3 - seed` or grows `h2`,
        // depending on a signed comparison that can change after wraparound.
        for (int i = 0; i < 4; i++) {
            if (h4 + h2 > h3) {
                h4 = h3 - seed;
            } else {
                h2 += (h3 >> (seed & 31)) + (h3 - h2);
            }
        }

        int m0 = h4 - (h2 * x - (h3 >> (h2 & 31)));
        int m1 = ((m0 | m0) ^ m0 & 0x2f1) + Integer.rotateRight(m0, m0 & 31);
        int m2 = h3 + ((Integer.reverseBytes(m1) ^ h3) + (seed + h3));

        // The widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative (it
        // becomes 2147483648). The `+ 1` keeps each operand at least 1, so the modulo below never
        // divides by zero.
        long a = Math.abs((long) x) + (m0 & 0xff) + 1L;
        // Worked example: x = 12, y = 18, `m0 & 0xff` = 3 and `m1 & 0xff` = 5 give a = 16 and b =
        // 24. The loop then goes 16 % 24 = 16, 24 % 16 = 8, 16 % 8 = 0 and ends with a = 8.
        long b = Math.abs((long) y) + (m1 & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The GCD fits in the low bits of the long. The int expression is sign-extended before the
        // xor, so a negative mixing value sets the high 32 bits.
        return a ^ (m0 ^ Integer.rotateLeft(m1, 30) ^ m2);
    }

    /**
     * Cuts the first 64 characters into chunks at positions chosen by the running hash. Characters
     * are visited from the end of that prefix backwards, so each chunk and the chunk order are
     * reversed relative to the input. For example, "abc" joined back from its chunks reads "cba".
     */
    public List<String> splitByHash(String input) {
        int h1 = seed;
        int h2 = 18530713;
        int h3 = Integer.bitCount(h1) ^ 0x11AC199;

        // A null input becomes empty, the loop does not run, and an empty list is returned rather
        // than null.
        String in = input == null ? "" : input;
        int limit = Math.min(in.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);
            // The rotation distances come from the state words themselves, so one changed
            // character alters every later split decision.
            int t = h1 + (Integer.rotateLeft(h3, h3 & 31) ^
                    Integer.rotateRight(h2, h1 & 31));
            h2 ^= (seed + h2) * 871 - (h2 + ch) * 483;

            for (int j = 0; j < 2; j++) {
                int u = t >> (h2 & 31) ^ (t ^ ch);
                h2 = u + ((t ^ h3) - Integer.rotateLeft(h3, u & 31));
            }

            h1 = t + (h3 >>> (ch & 31));
            current.append(ch);

            // A chunk closes when bits 1 and 2 of the mixed word are both zero. That happens for
            // about one character in four, and every character is appended before the test, so no
            // chunk is empty.
            if (((Integer.rotateLeft(h2, 19) ^ h1 ^ h3) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the characters gathered after the last boundary. Without this the tail of the
        // text would be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Emits exactly one output character per input character, for at most 64 characters, reading
     * the input in reverse. Each output depends on all characters seen before it in that order.
     */
    public String toCharDigest(String value) {
        int h1 = seed;
        int h2 = 18530547;
        int h3 = Integer.bitCount(h1) ^ 0x11AC0F3;

        String in = value == null ? "" : value;
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);

            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(j) ^ h2) >= h1) {
                    h3 = Integer.reverseBytes(h2) ^ h1;
                } else {
                    h3 ^= h3 >> (h2 & 31);
                }
            }

            // `h2 ^ h2` is zero, so `t` starts equal to `h2`. The four subtractions that follow
            // use unchanged `h1` and `h3`, so `t` drops by four times the same term.
            int t = h2 ^ (h2 ^ h2);
            for (int j = 0; j < 4; j++) {
                t -= (h3 | h1) ^ h3 & 0x236;
            }
            h1 *= h3;
            int u = t + (h1 - h1 - (h3 - ch));
            h3 = h3 & 0x383 ^ (h3 | h1);
            h2 = h3 - u - (Integer.reverseBytes(u) ^ h1);
            // `& 0x3F` keeps 0..63, and `+ 32` shifts that into printable ASCII 32..95. For
            // example, a masked value of 0 gives ' ' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(h2, 9) + h3 ^ h1) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters in forward order. The salt is xored into the starting state,
     * so the same string under two salts usually hashes differently. A null string hashes like "".
     */
    public int hashString(String s, int salt) {
        int h1 = seed ^ salt;
        int h2 = Integer.reverseBytes(h1) ^ 0x11AC15F;
        int h3 = 18530655;
        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(i);
            for (int j = 0; j < 2; j++) {
                h3 += (h1 | ch) ^ h1 & 0xcb;
                h2 += h1;
            }
            h1 = h2 - h1 ^ (Integer.reverse(ch) ^ h2);
            // `ch` widens to int for this signed comparison, so a wrapped negative `h2 + h1`
            // always takes the else branch.
            if (h2 + h1 > ch) {
                h3 += h2 * h2;
                h2 ^= h3 + h2 + (h2 - ch);
            } else {
                h3 = h2 - seed + (h3 << (seed & 31));
            }
            h2 += h3 * h3;
        }
        // Subtraction binds before xor, so the result is `(rotl(h3, 20) - h2) ^ h1`.
        return Integer.rotateLeft(h3, 20) - h2 ^ h1;
    }

    /**
     * Mixes up to a 16 by 16 corner of a possibly jagged matrix, row by row and left to right.
     * `seedFold` starts as `seed` and is rotated by every element, so it carries state through the
     * traversal and also forms part of the high word of the result.
     */
    public long hashMatrix(int[][] matrix) {
        int seedFold = seed;
        int h1 = Integer.bitCount(seedFold);
        int h2 = 18531451;
        int h3 = h1 ^ 0x11AC47B;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the state, so a null row and a missing row
            // hash the same.
            if (matrix[i] == null) continue;
            int limit = Math.min(matrix[i].length, 16);
            for (int j = 0; j < limit; j++) {
                int t = h2 ^ (matrix[i][j] + seedFold) * 609 - seed * seedFold;
                Integer.reverseBytes(seedFold);
                Integer.reverseBytes(t);
                for (int k = 0; k < 4; k++) {
                    h3 -= seedFold - t ^ seedFold << (t & 31);
                }

                // The rotation distance comes from `h3`, which the inner loop just changed, so
                // `seedFold` depends on every element processed so far.
                seedFold ^= Integer.rotateLeft(seedFold, h3 & 31);
                int u = t - seed * h3;
                int shift = seedFold & 31;
                h3 += Integer.rotateRight(seedFold, shift) ^ h3 >>> shift;
                h2 = u ^ (Integer.reverse(seed) ^ u);
            }
        }
        // Same packing as the other long hashes: the combined word goes in the high 32 bits and
        // `h2` goes in the low 32 bits.
        return (long) (Integer.rotateLeft(h2, 23) - h3 ^ seedFold) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order. It differs from hashLongArray in direction and in its
     * round structure, so the two give unrelated values for the same array.
     */
    public long mixLongs(long[] data) {
        int h = seed;
        int h1 = 18531264, h2 = Integer.reverse(h) ^ 0x11AC3C0;
        int limit = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 3; j++) {
                // Reads as `((h | h2) ^ (h & 0x251)) >= 23`, a signed test on which of the three
                // inner rounds grow `h1` or `h2`.
                if (((h | h2) ^ h & 0x251) >= 23) {
                    h1 += h2 + h2 ^ (h1 + h) * 67;
                } else {
                    h2 += seed + h;
                }
            }
            // `h | h` equals `h`, so `h2` is reset each element to `h ^ (h & 0x4e)`, which is `h`
            // with bits 0x4e cleared.
            h2 = (h | h) ^ h & 0x4e;
            Integer.highestOneBit(h2);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateRight(h2, h2 & 31);
            }
            h -= Integer.rotateLeft(h2, lo & 31) ^ h1 * h;
        }
        // The high word combines `h1`, `h` and `h2`, and the low word is `h1` unsigned, which is
        // unlike the other packers that use `h2` there.
        return (long) (Integer.rotateLeft(h1, 14) ^ h ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Walks up to 32 values, updates a state seeded from the needle, and computes a check word per
     * position. It returns the position of the last check equal to `needle`, or -1 if none match
     * or the array is null or empty.
     */
    public int findHashIndex(int[] data, int needle) {
        int h1 = seed ^ needle;
        int h2 = Integer.reverseBytes(h1);
        int h3 = 18530752;
        int h4 = h2 ^ 0x11AC1C0;
        int best = -1;
        int limit = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < limit; i++) {
            // Only the low five bits of each value act directly here, as a rotate and shift
            // distance. The values also drive the state through `t`.
            int shift = data[i] & 31;
            int t = h1 - (Integer.rotateLeft(h3, shift) - (h3 - h4));

            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(t) ^ t) != 18) {
                    h3 += (h4 >>> shift) + (h4 ^ t);
                } else {
                    h4 ^= (h3 ^ h3) + (seed + t) * 141;
                }
            }
            h1 = Integer.rotateRight(t, t & 31) ^ h3 * h4;
            h3 = (h1 >>> (h1 & 31)) - (seed ^ h4);

            int check = Integer.rotateLeft(h3, 28) + h4 ^ h1;
            // Later matches overwrite `best`, so this yields the highest matching index, not the
            // first.
            if (check == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, so the result can be shorter
     * than the input. The key and `seed` are bit-reversed together into the starting state.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int h0 = Integer.reverse(key ^ seed);
        int h1 = 18530808;
        int h2 = h0 ^ 0x11AC1F8;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // A null input gives a zero-length array, never null.
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int h3 = Integer.rotateRight(h2, h2 & 31) + ((h1 | h1) ^ h1 & 0x4d);

            Integer.rotateRight(h1, h1 & 31);

            for (int j = 0; j < 4; j++) {
                h3 += (Integer.reverseBytes(seed) ^ h1) + (h3 + h2);
            }

            // Counts down from 2 to 1, so there are exactly two rounds. The test compares the
            // mixed word with the loop counter.
            for (int j = 2; j > 0; j--) {
                if (((h1 | h2) ^ h1 & 0x2af) != j) {
                    h3 = h3 ^ h2 ^ h1 * h3;
                } else {
                    h2 -= (h3 | h3) ^ h3 & 0x61 ^ (Integer.lowestOneBit(h1) ^ h1);
                }
            }

            // Addition binds before xor, so the input byte is xored into `h3 + rotr(h2, ...)`. `b`
            // sign-extends first, so bytes of 0x80 and above flip the upper bits of `t`.
            int t = h3 + Integer.rotateRight(h2, seed & 31) ^ b;
            h1 -= Integer.reverse(h1) ^ h1;

            // Reads as `t ^ (rotl(h1, 16) + h2)`. The cast keeps only the low 8 bits.
            out[i] = (byte) (t ^ Integer.rotateLeft(h1, 16) + h2);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles. Each output is the input times a factor in 1..128, divided by `1
     * + |h3|`, which is at least 1.
     */
    public double[] scaleDoubles(double[] input) {
        int h1 = seed;
        int h2 = 18530884;
        int h3 = Integer.bitCount(h1) ^ 0x11AC244;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            double v = input[i];
            int[] parts = new int[4];
            // Only the low 32 bits of the IEEE bit pattern feed the hash. Two doubles that differ
            // only in sign, exponent or high mantissa bits can therefore drive identical state
            // changes.
            int lo = (int) Double.doubleToLongBits(v);

            h1 ^= h3 - h2 ^ (h1 ^ lo);
            h3 -= h1 * h1;

            parts[0] = h2 ^ h1;
            parts[1] = h1 << (lo & 31);
            parts[2] = h2 + h3;
            parts[3] = lo ^ h1;

            for (int j = 0; j < 4; j++) {
                h1 += (parts[j] + h1) * 993;
            }

            h2 ^= h1 + h1 ^ (h2 ^ h2);
            int mix = Integer.rotateLeft(h2, 11) + h3 ^ h1;
            // Worked example: v = 2.0, `mix & 0x7f` = 3 and h3 = -7 give 2.0 * 4 / 8 = 1.0.
            // Casting `h3` to double before Math.abs avoids int overflow at Integer.MIN_VALUE.
            // Zero, NaN and infinity keep their kind, because the factor and divisor are finite
            // and positive.
            out[i] = v * (1.0 + (mix & 0x7f)) / (1.0 + Math.abs((double) h3));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. The running state links each output
     * to the bytes before it.
     */
    public byte[] hashBytes(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x11AC14C;
        int h3 = 18530636;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int t = h2 - b;
            // `seed` is fixed for the whole call, but `h1` changes inside the branch, so the path
            // taken can switch from one byte to the next.
            if ((0x11AC14C ^ seed) < h1) {
                int u = h1 + (h3 >>> (t & 31) ^ Integer.rotateRight(t, 12));
                h1 = u + (t << (b & 31) ^ u * h3);
            } else {
                Integer.rotateLeft(t, seed & 31);
            }
            Integer.rotateLeft(h1, h1 & 31);
            // `h1 ^ h1` is zero, so `w` is the negation of `h1` with its highest set bit flipped.
            int w = (h1 ^ h1) - (Integer.highestOneBit(h1) ^ h1);
            h2 = w ^ (Integer.lowestOneBit(b) ^ w);
            int mix = Integer.rotateLeft(h3, 8) - h2 ^ h1;
            // Only the low 8 bits of `mix` survive the cast.
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 2 chosen by the running hash. The LinkedHashMap
     * keeps buckets in the order they first receive a value, and each list holds values in
     * processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h1 = seed, h2 = 18530691;
        int h3 = Integer.reverseBytes(h1) ^ 0x11AC183;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // Compares the value with the state difference. Most inputs take the else branch,
            // which squares `h1` into itself.
            if (h3 - h1 == v) {
                int t = h1 - ((seed + h2) * 871 - (h2 + h3) * 927);
                h1 = t + Integer.rotateRight(t, h3 & 31);
            } else {
                h1 ^= h1 * h1;
            }
            int sq = h3 * h3;
            h3 = sq ^ h1 - sq - (sq + h1);

            int u = h2 + Integer.rotateLeft(h3, h1 & 31);
            int w = u + (u - seed);
            h2 = w - ((w << (v & 31)) - (h1 >>> (h3 & 31)));

            // Clearing the sign bit keeps the modulo non-negative. For example, a mixed word of -7
            // becomes 2147483641, and 2147483641 % 3 is 1.
            int bucket = ((Integer.rotateLeft(h2, 10) ^ h1 ^ h3) & 0x7fffffff) % 3;
            List<Integer> tier = buckets.get(bucket);
            if (tier == null) {
                tier = new ArrayList<>();
                buckets.put(bucket, tier);
            }
            // Stores each value xored with `h3`, not the raw value. To recover the original a
            // caller needs the same `h3`, which exists only inside this call.
            tier.add(v ^ h3);
        }
        return buckets;
    }

    /**
     * Hashes one int through fixed rounds and then one of four branch updates chosen from the
     * input's reversed bits. The result depends only on `a` and `seed`.
     */
    public int mixInt(int a) {
        int h1 = seed ^ a;
        int h2 = Integer.reverseBytes(h1) ^ 0x11AC1FA;
        int h3 = 18530810;

        int h4 = h1 + (h1 >>> (h1 & 31));
        int h0 = h2 - (h4 - h2 ^ (18530810 + h4) * 961);

        for (int i = 0; i < 4; i++) {
            if ((h4 ^ i) == h3) {
                h4 += Integer.rotateLeft(h3, h3 & 31);
            } else {
                h3 += h3 * h3;
            }
        }

        h0 -= (h4 | h3) ^ h4 & 0x11b;
        // The selector is masked to two bits, so it picks one of the cases 0 to 3.
        switch ((Integer.reverse(a) ^ h0) & 3) {
            case 0:
                h0 -= Integer.rotateRight(h4, h4 & 31) + (h0 << (seed & 31));
                break;
            case 1:
                h0 -= Integer.lowestOneBit(h4) ^ h0;
                break;
            case 2:
                h3 -= (seed + h4) * 541 + (h0 >>> (h3 & 31));
                break;
            case 3:
                h4 -= h3 - h4;
                break;
            default:
                h0 ^= ((h3 | h3) ^ h3 & 0x343) + (seed + h3) * 89;
        }

        return Integer.rotateLeft(h3, 21) + h0 ^ h4;
    }

    /**
     * Straight-line combination of a, b and `seed` with no loops or branches. `a` enters several
     * terms, while `b` enters only through the initial xor.
     */
    public int combineInts(int a, int b) {
        int h0 = a ^ b ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x11AC0FE;
        int h2 = 0x11AC0FE ^ Integer.rotateLeft(18530558, seed & 31);

        int h3 = h1 - ((h0 ^ h1) - (Integer.highestOneBit(a) ^ h0));
        int h4 = h0 ^ ((h3 | h2) ^ h3 & 0x12d) + (h3 + a);
        int h5 = h4 ^ (h3 ^ h3) + a * h4;
        int h6 = h3 + (Integer.rotateLeft(h5, h2 & 31) ^ seed * h2);

        int mix = h5 ^
                Integer.rotateLeft(h2, 7) ^
                (h6 + h5 ^ h6)
                        - ((h5 | h5) ^ h5 & 0x1ee);

        return mix;
    }

    /**
     * One output character in 32..95 per input character, for at most 64, processed from the end
     * backwards. It parallels toCharDigest but uses different constants and rounds.
     */
    public String toCharHash(String s) {
        int h1 = seed;
        int h2 = 18530482;
        int h3 = Integer.reverse(h1) ^ 0x11AC0B2;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);
            int[] parts = new int[3];

            int t = h3 ^ (h3 << (h2 & 31)) + (h2 - ch);
            int dbl = h1 + h1;
            int u = h2 ^ (h1 ^ h2 ^ dbl);

            parts[0] = (t | u) ^ t & 0xe8;
            parts[1] = Integer.rotateLeft(t, seed & 31);
            parts[2] = t ^ seed;

            for (int j = 0; j < 3; j++) {
                Integer.reverse(parts[j]);
            }

            // `h3` is rebuilt from `h1` and the character, so the digest of later characters
            // depends on the one just read.
            h3 = (h1 + ch) * 503 + dbl;
            h1 += (ch | h1) ^ h1 & 0xd4 ^ Integer.rotateLeft(h3, seed & 31);
            h2 = u ^ h3 + u;

            char out0 = (char) (((Integer.rotateLeft(h2, 18) + h3 ^ h1)
                    & 0x3F) + 32);
            out.append(out0);
        }
        return out.toString();
    }

    /**
     * First passes the input through a new support19 instance's mix. Everything after that depends
     * only on the mixed value and `seed`, so this method is deterministic only as far as that mix
     * is.
     */
    public int scrambleWithRandom(int data) {
        int mixed = new support19().mix(data);
        int h1 = seed ^ mixed;
        int h2 = Integer.bitCount(h1) ^ 0x11AC33A;
        int h3 = 18531130 - h1 * 18531130;

        for (int i = 3; i > 0; i--) {
            h2 -= h3 & 0x62 ^ (h3 | h1) ^ h1 - h1;
            h3 = (h1 | i) ^ h1 & 0x29f;
        }

        int h4;
        // Compares a rotation of `h2` with `h2` itself. The result decides whether `h4` takes the
        // shifted-subtract path or the xor path.
        if (Integer.rotateLeft(h2, h3 & 31) >= h2) {
            h4 = h1 - ((h1 >> (mixed & 31)) + (mixed ^ h3));
        } else {
            h4 = h1 ^ h3 ^ (Integer.lowestOneBit(0) ^ h1);
        }

        int h5 = (seed | h4) ^ h4 & 0x1d0;
        return h4 ^ Integer.rotateLeft(h3 + h2 * seed, 31) + (h5 - h4 * h5);
    }

    /**
     * Derives one hash per input value (at most 32), then orders the hashes with a selection sort.
     * The output holds sorted hash values, not the inputs, and the hash order no longer reveals
     * which input produced which hash.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = 18531316;
        int h3 = Integer.bitCount(h1) ^ 0x11AC3F4;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            h3 ^= h1 + h1 ^ v;
            switch ((Integer.bitCount(h2) ^ h3) & 3) {
                case 0:
                    h2 += h2 + h3 - (h3 - h2);
                    break;
                case 1:
                    h1 += h3 ^ h3;
                    break;
                default:
                    h3 -= h3 * h3;
            }
            h2 -= seed * h3;
            int t = h1 + (Integer.bitCount(h3) ^ h1);
            h1 = t - (Integer.rotateLeft(h2, seed & 31) ^ (h3 ^ t));
            out[i] = Integer.rotateLeft(h2, 15) + h3 ^ h1;
        }

        // selection sort
        for (int i = 0; i < limit; i++) {
            // Each pass finds the smallest remaining value (or the largest when descending) and
            // swaps it into position `i`. For n ≤ 32 that is at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The comparison is strict, so among equal values the earliest stays as `best`.
                // Equal ints are indistinguishable in the output either way.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Folds up to 32 longs in forward order through a four-word scratch array that is rebuilt for
     * each element.
     */
    public long foldLongs(long[] data) {
        int h1 = seed;
        int h2 = 18531311;
        int h3 = Integer.reverse(h1) ^ 0x11AC3EF;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            parts[0] = 0;
            long v = data[i];
            // Folds the long's halves as hashLongArray does, then mixes that value with `h3` and
            // the lowest set bit of `h3`.
            int t = h3 ^ ((int) (v ^ (v >>> 32)) + h3 ^ (Integer.lowestOneBit(h3) ^ h1));

            parts[1] = Integer.rotateLeft(h1, h1 & 31);
            parts[2] = (h1 + h1) * 97;
            parts[3] = (t | 0x11AC3EF) ^ t & 0x29e;

            for (int j = 0; j < 4; j++) {
                // `parts[0]` is 0 and reverses to 0, so the first round adds only the rotated `t`
                // xored with `h1`.
                h1 += Integer.rotateLeft(t, h1 & 31) ^ (Integer.reverse(parts[j]) ^ h1);
            }

            int u = t ^ t * seed - t * t;
            h1 = h2 - h1 - (h2 + u);
            h3 = u ^ seed * h1;
        }
        // `h2` is never reassigned in the loop, so the low word of the result is fixed by its
        // initial constant.
        return (long) (Integer.rotateLeft(h2, 8) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read in reverse, into tokens whose boundaries depend on bit
     * 2 of a mixed word. Tokens hold characters in that reversed order.
     */
    public List<String> splitTokens(String s) {
        int h1 = seed;
        int h2 = 18531349;
        int h3 = Integer.bitCount(h1) ^ 0x11AC415;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tok = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);
            int t = h2 - ((h2 | h1) ^ h2 & 0x140);
            int u = t ^ h3 - seed + (h3 + t) * 253;
            h2 = u + ((Integer.bitCount(h1) ^ u) - (u >> (u & 31)));

            for (int j = 2; j > 0; j--) {
                // The inner loop runs twice, with j = 2 and then j = 1. Either `h3` absorbs the
                // character or `h2` triples.
                if ((h2 ^ j) <= h1) h3 += h1 ^ ch ^ (h2 + ch) * 795;
                else h2 += h2 + h2;
            }

            tok.append(ch);
            // A token ends when bit 2 of the mixed word is clear, about half the time. Every
            // character is appended before the test, so no token is empty.
            if (((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 4) == 0) {
                tokens.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) tokens.add(tok.toString());
        return tokens;
    }

    /**
     * Generates a list of longs whose length comes from `seedIn`. The state is seeded from both
     * `seed` and `seedIn`.
     */
    public List<Long> generateLongs(int seedIn) {
        int h1 = seed ^ seedIn;
        int h2 = 18530938;
        int h3 = Integer.reverse(h1) ^ 0x11AC27A;

        List<Long> out = new ArrayList<>();
        // The count is `seedIn` clamped to 0..64. For example, -5 gives an empty list, 10 gives
        // ten values and 100 gives 64.
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            int t = h2 - h1;
            if (t >= h2) {
                h3 = (h3 + h3) * 483 - (h1 << (h1 & 31)) + h2;
            } else {
                h2 += (Integer.reverseBytes(h3) ^ h1) + t;
            }

            int u = (h1 << (seed & 31)) - ((h1 | h2) ^ h2 & 0x215);

            for (int j = 0; j < 4; j++) {
                u -= u - i + h2 * u;
                h2 += (seed | h2) ^ h2 & 0x172;
            }

            h3 = (u + h3) * 543 + ((h3 | i) ^ h3 & 0x11c);
            // `h1` is multiplied by the loop index, so it is zero after the first step (i = 0) and
            // grows in step with i afterwards.
            h1 = h3 * i;

            // Each element packs a mixed word into the high 32 bits and `h2` unsigned into the low
            // 32 bits.
            long c = (long) (Integer.rotateLeft(h2, 25) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out.add(c);
        }
        return out;
    }

    /**
     * Mixes a, b and `seed`, then xors the GCD of two positive operands built from |a| and |b|
     * with the mixed words, as in mixIntPair.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x11AC0B6;
        int h3 = 18530486;

        Integer.reverseBytes(seed);
        Integer.lowestOneBit(h1);
        for (int i = 0; i < 4; i++) {
            h3 += (h1 + h3) * 7 ^ (h3 ^ h3);
        }

        int h5 = h1 - (Integer.rotateRight(h2, a & 31) ^ ((h2 | h1) ^ h2 & 0x3a6));
        int h6 = (h2 ^ seed) + (h3 - ((h5 | a) ^ h5 & 0x3de) + seed);
        // Takes the first branch unless `h2 - a` exactly equals `h6`. Either way `h5` or `h6`
        // changes before the operands below are built from them.
        if (h2 - a != h6) {
            h5 -= h6 + h5 ^ h5 + h5;
            h2 -= Integer.highestOneBit(a) ^ h5;
        } else {
            h6 += (h5 >>> (seed & 31)) - (Integer.highestOneBit(seed) ^ h5);
        }

        // The operands are at least 1, so Euclid's loop ends. For example, |a| = 9 and a low byte
        // of 0 give 10; with a second operand of 15 the loop ends at 5.
        long a1 = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (h6 & 0xff) + 1L;
        // Euclid's algorithm
        while (b1 != 0) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }

        // Subtraction binds before xor, so this is `a1 ^ (h5 ^ (rotl(h6, 8) - h2))`.
        return a1 ^ (h5 ^ Integer.rotateLeft(h6, 8) - h2);
    }

    /**
     * Assigns up to 32 values to buckets 0 to 2 as groupByBucket does, with a different mixing
     * schedule. Buckets appear in first-use order and store the value xored with `h3`.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h1 = seed;
        int h2 = 18530511;
        int h3 = Integer.reverse(h1) ^ 0x11AC0CF;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h2 + ((h3 | h2) ^ h3 & 0x230);

            for (int j = 0; j < 3; j++) {
                t = (seed ^ h3) + ((h3 | h3) ^ h3 & 0x35a);
                // Each of the three rounds rebuilds `t` from the current `h3` and then shrinks
                // `h3`, so `t` reflects `h3` as it stood before the last round.
                h3 -= (h3 + h3) * 635 + ((h3 | j) ^ h3 & 0x9f);
            }
            h3 ^= Integer.lowestOneBit(v) ^ h3 ^ ((t | v) ^ t & 0x4c);
            h1 += (h3 | h1) ^ h3 & 0x35b;
            h2 = t - (Integer.bitCount(h3) ^ h3 ^ Integer.rotateRight(h3, v & 31));

            for (int j = 0; j < 2; j++) {
                if (h1 * seed != h2) {
                    h1 -= seed;
                } else {
                    h2 = (h3 + h3) * 245;
                }
            }

            int bIndex = (Integer.rotateLeft(h2, 13)
                    ^ h1 ^ h3) & 0x7fffffff;
            // The mask at the line above leaves a non-negative word, so the remainder is 0, 1 or
            // 2.
            bIndex %= 3;

            List<Integer> tier = buckets.get(bIndex);
            if (tier == null) {
                tier = new ArrayList<>();
                buckets.put(bIndex, tier);
            }
            tier.add(v ^ h3);
        }
        return buckets;
    }

    /**
     * Counts entries by a key made of the trimmed string plus one hex suffix from the running
     * hash, for the first 32 entries. A null entry counts under a key built from "".
     */
    public Map<String, Integer> countHashedTrimmed(String[] entries) {
        int h1 = seed;
        int h2 = 18530877;
        int h3 = Integer.reverseBytes(h1) ^ 0x11AC23D;

        int limit = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = entries[i];
            // The hash uses the untrimmed string, so " a" and "a" feed different state even though
            // both trim to "a".
            int sh = s == null ? 0 : s.hashCode();

            h3 ^= (h2 + sh) * 461
                    - Integer.rotateLeft(h1 + (Integer.lowestOneBit(h2) ^ h3), seed & 31);
            int t = (h3 ^ seed) + (Integer.highestOneBit(seed) ^ h3);

            for (int j = 0; j < 2; j++) {
                h3 -= (h3 + sh) * 507 ^ h3 - seed;
                t ^= h3 >> (seed & 31);
            }

            h2 += (t ^ h2) + Integer.rotateRight(t, seed & 31);
            h1 = (seed + h2) * 819 + t;

            // The suffix is the hex form of a 0..31 value, one or two lowercase digits. For
            // example, " ab " with a masked value of 26 gives "ab1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 29) + h3 ^ h1)
                    & 0x1f);
            Integer c = counts.get(key);
            // Repeated keys increment their count. The LinkedHashMap keeps keys in first-seen
            // order.
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Builds a 14-bin histogram over the first 64 characters read in reverse. Each character adds
     * 1 to 4 to one bin, so the bin total lies between the character count and four times it.
     */
    public int[] charHistogram(String s) {
        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);
        int h1 = Integer.reverse(seed);
        int h2 = 18530996;
        int h3 = h1 ^ 0x11AC2B4;

        int[] hist = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);

            if (seed * h2 != h3) {
                h2 -= Integer.reverse(ch) ^ h3;
                h3 <<= h2 & 31;
            }
            h3 ^= h2 + h3 - (h3 << (ch & 31));
            h2 += h3;

            for (int j = 0; j < 3; j++) {
                Integer.lowestOneBit(ch);
                // After the three rounds `h3` equals `h2 + 2`. The earlier `h3` value matters only
                // through `h2`.
                h3 = h2 + j;
            }

            int mix = Integer.rotateLeft(h2, 14)
                    ^ h3 + seed + seed * h2 ^ h3;
            // Clearing the sign bit keeps the index in 0..13 and within `hist`.
            mix = (mix & 0x7fffffff) % 14;
            hist[mix] += (h3 & 3) + 1;
        }

        return hist;
    }

    /**
     * Places up to 32 ints into four buckets, 0 to 3, in first-use order. Each bucket stores the
     * value xored with the step's `t`.
     */
    public Map<Integer, List<Integer>> bucketByRotation(int[] ns) {
        int h1 = seed;
        Integer.reverse(h1);

        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int h2 = 18530906;

        for (int i = 0; i < limit; i++) {
            int x = ns[i];

            int j = 3;
            int rot;
            // `j` starts at 3 and the test is a pre-decrement, so the body runs three times (j
            // reaches 2, 1, then 0).
            do {
                rot = Integer.rotateRight(h1, x & 31);
                h1 -= h2 * rot;
            } while (--j > 0);

            int shift = rot & 31;
            h1 -= Integer.rotateRight(h2, shift);

            for (int k = 0; k < 3; k++) {
                if (h2 * h2 != 31) {
                    h1 = (rot | h2) ^ rot & 0x40;
                } else {
                    h1 += Integer.rotateLeft(rot, seed & 31) ^ h1 - seed;
                }
            }

            int t = Integer.rotateLeft(h1, shift) - Integer.rotateLeft(h1, h2 & 31);
            h2 -= (t | h1) ^ t & 0x1b1;

            // For a non-negative operand, % 4 is the same as taking the low two bits. For example,
            // a word of -5 masks to 0x7FFFFFFB and maps to bucket 3.
            int bIndex = ((Integer.rotateLeft(h2, 30)
                    + t ^ h1) & 0x7fffffff) % 4;
            List<Integer> tier = buckets.get(bIndex);
            if (tier == null) {
                tier = new ArrayList<>();
                buckets.put(bIndex, tier);
            }
            tier.add(x ^ t);
        }
        return buckets;
    }

    /**
     * Produces a list of `seedIn` longs clamped to 0..64, as generateLongs does, but with
     * different rounds. Negative `seedIn` yields an empty list.
     */
    public List<Long> generateSeries(int seedIn) {
        int h1 = seed ^ seedIn;
        int h2 = 18531373;
        int h3 = Integer.reverse(h1) ^ 0x11AC42D;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            int t = h1 - (h2 ^ h1 ^ h1 * i);
            for (int j = 0; j < 3; j++) {
                // Compares `t` shifted right by j with j itself for j = 0, 1, 2. Most states fail
                // the test, and `t` absorbs `h3 - h2`.
                if ((t >> (j & 31)) != j) {
                    t += h3 - h2;
                } else {
                    h2 = t + j;
                }
            }

            h1 = t + (Integer.lowestOneBit(h2) ^ h2);
            h3 += h3 * h3;

            long c = (long) (Integer.rotateLeft(h2, 22) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out.add(c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, unlike the other splitters, so chunks read
     * in input order and joining them restores that prefix.
     */
    public List<String> splitBySpan(String s) {
        int h1 = seed;
        int h2 = 18531059;
        int h3 = Integer.bitCount(h1) ^ 0x11AC2F3;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);

        List<String> out0 = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(i);
            for (int j = 2; j > 0; j--) {
                int t;
                if ((h3 + j) * 357 == h3) {
                    h2 = h1 + ch;
                    t = h3 >>> (h1 & 31);
                } else {
                    t = (seed | h2) ^ h2 & 0xca;
                }
                h2 ^= t;
            }

            int shift = ch & 31;
            int u = h3 + Integer.rotateLeft(h3, shift);
            int w = h1 + (u + u) * 263;
            h3 = u + (w ^ u);

            for (int j = 0; j < 4; j++) {
                h3 ^= (w >>> (w & 31)) + (h3 ^ h3);
            }

            h1 = (w - (h3 >>> shift) ^ Integer.lowestOneBit(ch)) - (seed + h3);

            char head = ch;
            cur.append(head);

            // Only bit 1 is tested, so a chunk ends when that bit of the mixed word is zero.
            int mix = (Integer.rotateLeft(h2, 26)
                            - h3
                            ^ h1)
                    & 0x2;
            if (mix == 0) {
                out0.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out0.add(cur.toString());
        return out0;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. The state carried between elements makes
     * each output depend on every earlier input.
     */
    public int[] transformInts(int[] ns) {
        int h1 = seed;
        int h2 = 18531195;
        int h3 = Integer.reverse(h1) ^ 0x11AC37B;

        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            for (int j = 3; j > 0; j--) {
                if (h3 + j != h1) {
                    h2 += h3 + h1 - Integer.rotateLeft(h3, h1 & 31);
                } else {
                    h1 ^= (Integer.lowestOneBit(h3) ^ h2) + (h2 + h3);
                }
            }

            int t = h3 - h2 - ((seed | h2) ^ h2 & 0x1c8) - (h2 + x);
            h1 = t - (t - h3 + (x + h3));
            h3 ^= h3 >> (h2 & 31);

            for (int j = 0; j < 3; j++) {
                // The conditional expression chooses what to subtract from `h3`. When the masked
                // word exceeds `h2` it subtracts a mixture involving `h1`, and otherwise it
                // subtracts a rotation of `h3` by j.
                h3 -= ((h2 | h3) ^ h2 & 0x270) > h2
                        ? (h1 | h2) ^ h1 & 0x43 ^ (Integer.reverseBytes(h1) ^ h3)
                        : Integer.rotateLeft(h3, j & 31);
            }

            h2 = h1 + h2 - h2 * h3;
            int a0 = Integer.rotateLeft(h2, 31) ^ h1 ^ h3;
            out[i] = a0;
        }
        return out;
    }

    /**
     * Copies the map into a new insertion-ordered map whose keys are prefix + original key + a hex
     * suffix from the running hash. Input iteration order changes the suffixes, because state
     * carries from one entry to the next.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int h1 = seed;
        int h2 = 18530638;
        int h3 = Integer.reverse(h1) ^ 0x11AC14E;

        Map<String, String> out0 = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (in == null) return out0;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes the text "null" here, and a null value also becomes "null" when
            // stored below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h2 ^ Integer.rotateRight(h3, h2 & 31);
            for (int j = 0; j < 2; j++) {
                if ((t ^ t) > t) t += h1 - h3 + (h3 >>> (t & 31));
                else t = h1 - seed;
            }

            int u = t ^ ((t | h1) ^ t & 0x129) - (h3 - h3);

            if ((u ^ kh) > u) {
                h3 = h3 << (u & 31) ^ h1 * u;
                h1 = h3 - h1 ^ (kh + h3) * 441;
            } else {
                h1 ^= (u + h3) * 165 - kh * h1;
            }
            h2 = (u - (Integer.rotateLeft(h3, h3 & 31) - (h1 + u) * 109) ^ h3) + (h3 - h3);

            // toHexString prints the full 32-bit pattern, so negative mixes produce eight hex
            // digits, for example "ffffffff" for -1.
            String sk = k + Integer.toHexString(Integer.rotateLeft(h2, 9) ^ h1 ^ h3);
            // If two entries produce the same final key, the later value replaces the earlier one,
            // and the key keeps its first position.
            out0.put(pre + sk, String.valueOf(e.getValue()));
        }
        return out0;
    }

    /**
     * Maps up to 64 characters, read in reverse, to printable ASCII 32..95. The character enters
     * the state only through `h3` when `h2` is non-negative.
     */
    public String mapText(String s) {
        int h1 = seed;
        int h2 = 18530733;
        int h3 = Integer.reverseBytes(h1) ^ 0x11AC1AD;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);

            int t = h1 + h3;
            int u = h2 - t * 623;
            int w = u + (t ^ u >> (seed & 31));
            // `w - w` is zero, so `h2` simply takes `w`.
            h2 = w - (w - w);
            h1 -= (h3 + h2) * 861 + (h1 + h1);
            if (h2 >= 0) {
                h3 ^= ch ^ h2;
            } else {
                h3 -= h1;
            }

            int mix = Integer.rotateLeft(h2, 23) - h3 ^ h1;
            char sym = (char) ((mix & 0x3F) + 32);
            out.append(sym);
        }
        return out.toString();
    }

    /**
     * Hashes one int with two conditional rounds. When `h2 + h2 != 20` the round xors `seed` into
     * a rotated `h4`.
     */
    public int scrambleInt(int z) {
        int h1 = seed ^ z;
        int h2 = Integer.reverseBytes(h1) ^ 0x11AC2F5;
        int h3 = 18531061 + (h2 >>> (h1 & 31));
        int h4 = h1 - (Integer.bitCount(h2) ^ h3);

        for (int j = 0; j < 2; j++) {
            if (h2 + h2 != 20) {
                int t = seed ^ h4;
                h4 = Integer.rotateRight(h4, h3 & 31) ^ t;
            } else {
                h3 -= (h3 << (h4 & 31)) + (Integer.reverseBytes(seed) ^ h3);
            }
        }

        return h4 ^ Integer.rotateLeft(h3 - (seed + h4 ^ h2 * h2), 9) - h2;
    }

    /**
     * Distributes up to 32 values, read from last to first, into buckets 0 to 2. The TreeMap
     * returns buckets in ascending key order, not first-use order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] ns) {
        int h1 = seed;
        int h2 = 18530652;
        int h3 = Integer.reverseBytes(h1) ^ 0x11AC15C;

        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> buckets =
                new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int x = ns[limit - 1 - i];
            // Squaring `h2` each step wraps freely. If the squaring ever reaches 0 it stays 0
            // until a switch case below changes it.
            h2 = h2 * h2;
            int t = h1 ^ h3 + h2;
            int u = h3 + (h3 >>> (h3 & 31));

            // The mask yields 0 to 3. Case 3 falls to `default`, and only cases 0 and 1 use `u` or
            // `x` without touching `h2`.
            switch ((h2 - t) & 3) {
                case 0:
                    u ^= h2 + h2 + Integer.rotateLeft(u, seed & 31);
                    break;
                case 1:
                    u += t ^ x;
                    break;
                case 2:
                    h2 ^= (t | u) ^ t & 0x3bb;
                    break;
                default:
                    h2 += Integer.reverseBytes(u) ^ t ^ u * u;
            }

            for (int j = 4; j > 0; j--) {
                u += h2 >>> (u & 31) < u ? h2 + u - (u + u) : u - t;
            }
            h1 = t ^ seed * t + (Integer.bitCount(u) ^ u);
            h3 = (h1 >>> (h1 & 31)) - Integer.rotateLeft(u, seed & 31);

            int bIndex = ((Integer.rotateLeft(h2, 25)
                    + h3 ^ h1) & 0x7fffffff) % 3;
            List<Integer> tier = buckets.get(bIndex);
            if (tier == null) {
                tier = new ArrayList<>();
                buckets.put(bIndex, tier);
            }
            tier.add(x ^ h3);
        }
        return buckets;
    }

    /**
     * Combines a, b and `seed` with one branch chosen from the low two bits of `(h1 + a) * 875`.
     * It then runs a single conditional round before the final rotate.
     */
    public int combineRounds(int a, int b) {
        int h2 = b ^ a ^ seed;
        int h1 = 0x11AC15F ^ Integer.reverseBytes(h2);
        switch ((h1 + a) * 875 & 3) {
            case 0:
                h2 -= h1 << 22;
                break;
            case 1:
                h1 -= seed * h2;
                break;
            case 2:
                h2 -= (h1 + h2) * 837;
                break;
            default:
                h1 += seed + h2 + (h1 + h2) * 629;
        }
        int c = h1 + (Integer.rotateRight(h1, a & 31) - (h1 + h1) * 285)
                - ((-1288856522 + h2) * 989 ^ (h2 ^ a));
        int d = -1288856522 - a - ((0xb32d9c36 | h2) ^ h2 & 0xbf);

        // Counts down from 1, so the body runs exactly once with next = 0. The branch therefore
        // tests whether a rotation of `d` is non-negative.
        for (int i = 1; i > 0; i--) {
            int next = i - 1;
            if (Integer.rotateLeft(d, seed & 31) >= next) {
                c += (d >> (d & 31)) + (h2 + d);
            } else {
                h2 ^= (d << (d & 31)) - c * next;
            }
        }

        // Reads as `rotl(((d | h2) ^ (h2 & 0x102)) ^ rotl(h2, h2 & 31), 2)`, then xored with `h2`
        // and `c`.
        return Integer.rotateLeft((d | h2) ^ h2 & 0x102 ^ Integer.rotateLeft(h2, h2 & 31), 2)
                ^ h2
                ^ c;
    }

    /**
     * Rescales up to 32 doubles as scaleDoubles does. The multiplier lies in 1..128 and the
     * divisor is `1 + |h3|`, but the state updates are different.
     */
    public double[] transformDoubles(double[] ds) {
        int h1 = seed;
        int h2 = 18531421;
        int h3 = Integer.reverseBytes(h1) ^ 0x11AC45D;

        int limit = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            double v = ds[i];
            int lo = (int) Double.doubleToLongBits(v);

            // The branch is chosen from `h2` and the low bits of the double's pattern. Case 3
            // falls into `default`.
            switch ((h2 ^ lo) & 3) {
                case 0:
                    h3 ^= h1 + lo;
                    break;
                case 1:
                    h2 ^= (h2 << (h1 & 31)) + (Integer.highestOneBit(lo) ^ h3);
                    break;
                default:
                    h3 = (h1 ^ h2) - ((h2 | lo) ^ h2 & 0x237);
            }

            int t = h2 + h1 * seed;
            int u = t + h3;
            h2 = t ^ u + u * 973;
            h1 -= Integer.rotateRight(h3, seed & 31) - lo * h2;
            h3 ^= h1 * h3;

            int mix = Integer.rotateLeft(h2, 13)
                    + h3 ^ h1;
            out[i] = v * (1.0 + (mix & 0x7f)) /
                    (1.0 + Math.abs((double) h3));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. Each input enters only by subtraction from
     * `h2`, and the state carries to later elements.
     */
    public int[] rotateInts(int[] ns) {
        int h1 = seed;
        int h2 = 18531433;
        int h3 = Integer.bitCount(h1) ^ 0x11AC469;

        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            Integer.rotateLeft(h1, h1 & 31);

            for (int k = 0; k < 4; k++) {
                // `h3 | h3` is `h3`, so each pass computes `(h3 & 0x15c) ^ h3`, clearing those
                // bits. After the first pass the next three change nothing.
                h3 = h3 & 0x15c ^ (h3 | h3);
            }

            for (int j = 4; j > 0; j--) {
                int t = h3 - ((seed ^ h3) + (Integer.bitCount(h3) ^ h2));
                h3 = t ^ t - h2;
            }

            h3 -= (h1 | h2) ^ h1 & 0x12d;
            h1 = (h1 ^ h1 + h3 + (h2 + h3) * 605) - Integer.rotateLeft(h3, h3 & 31);
            h2 -= x + h3;
            out[i] = Integer.rotateLeft(h2, 10) - h3 ^ h1;
        }
        return out;
    }

    /**
     * Counts entries by trimmed text plus a two-digit-or-less hex suffix, as countHashedTrimmed
     * does, with different mixing.
     */
    public Map<String, Integer> countTrimmedHex(String[] entries) {
        int h1 = seed;
        int h2 = 18530891;
        int h3 = Integer.reverse(h1) ^ 0x11AC24B;

        int limit = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = entries[i];
            int sh = s == null ? 0 : s.hashCode();

            int dbl = h2 + h2;
            int t = ((dbl ^ h2 + seed - Integer.rotateLeft(h3, seed & 31)) + h2) * 797;
            int u;
            // Shift binds before `==`. This branch runs only when shifting `h2` left by the low
            // five bits of the hash gives back the hash itself.
            if (h2 << (sh & 31) == sh) {
                u = h2 ^ h2 ^ t - sh;
                h3 = seed ^ u;
            } else {
                u = t + (h2 << (t & 31) ^ t + h2);
            }

            switch ((u - h3) & 3) {
                case 0:
                    u += Integer.rotateLeft(u, h2 & 31);
                    break;
                case 1:
                    h2 -= h2 - h3 + seed * h3;
                    break;
                default:
                    h3 = sh * h3 ^ Integer.rotateLeft(h2, seed & 31) ^ h3;
            }

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((u ^ Integer.rotateLeft(h2, 27) + h3)
                            & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in reverse, with salt. The three-round and four-round inner
     * loops update `t` and `h2` without reading the character again.
     */
    public int hashStringRounds(String s, int salt) {
        int h1 = seed ^ salt;
        int h2 = 18530836;
        int h3 = Integer.bitCount(h1) ^ 0x11AC214;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);

            int t = h1 + (h2 ^ h1 ^ ch);

            for (int j = 3; j > 0; j--) {
                if (t + t >= j) {
                    t ^= h2 + seed + Integer.rotateRight(t, seed & 31);
                } else {
                    h3 ^= (t + seed) * 821 - (seed + h2);
                }
            }

            for (int j = 4; j > 0; j--) {
                int u = h2 ^ h3 - seed;
                h2 = u ^ u - seed;
            }

            // `t - t` is zero, so `w` equals `t`.
            int w = t ^ t - t;
            h1 = w - (Integer.reverse(w) ^ h2 ^ w - seed);
            h3 -= h2 * h2;
        }
        return (Integer.rotateLeft(h2, 16) ^ h1 ^ h3);
    }

    /**
     * Hashes the first 64 characters in reverse, with salt. It uses a rotation test and a four-way
     * switch for each character.
     */
    public int hashStringMix(String s, int salt) {
        int h1 = seed ^ salt;
        int h2 = 18530851;
        int h3 = Integer.bitCount(h1) ^ 0x11AC223;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);
            int shift = ch & 31;

            if (Integer.rotateRight(h3, shift) != h3) {
                h3 += Integer.rotateLeft(h3, shift) ^ h1 >>> (h1 & 31);
                h2 ^= Integer.rotateLeft(h1, h3 & 31);
            } else {
                int t = h2 ^ ch;
                h1 -= t - t;
            }
            // Shift binds before `&`, so the selector is `(h3 << (h3 & 31)) & 3`, which lies in
            // 0..3.
            switch (h3 << (h3 & 31) & 3) {
                case 0:
                    h3 ^= h1 >> (h2 & 31);
                    break;
                case 1:
                    h3 -= (h2 | h3) ^ h2 & 0x17f;
                    break;
                case 2:
                    h3 ^= h3 ^ h3 ^ h1 * h1;
                    break;
                case 3:
                    h3 = (Integer.lowestOneBit(h3) ^ h3) - ((h3 | h2) ^ h2 & 0x1a9);
                    break;
                default:
                    h2 += h2 + ch;
            }

            int u = h2 + ((seed + h3) * 589 - (Integer.lowestOneBit(ch) ^ h2));
            h3 ^= (h3 | h3) ^ h3 & 0xdf ^ ((h3 | u) ^ h3 & 0x7b);
            h2 = u - (h3 - h3 - (u << (h1 & 31)));
        }
        return Integer.rotateLeft(h2, 9) ^ h1 ^ h3;
    }

    /**
     * Encodes the first 64 characters in forward order into printable ASCII 32..95, one output per
     * input.
     */
    public String encodeChars(String s) {
        int h1 = seed;
        int h2 = 18530946;
        int h3 = Integer.bitCount(h1) ^ 0x11AC282;

        String in = s == null ? "" : s;
        int limit = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(i);
            h3 = h3 - h2 * h1 - (h1 >>> (h1 & 31));
            h1 = Integer.rotateLeft(h3, ch & 31);
            h2 = ((h2 ^ (h1 ^ seed ^ h1 - h2)) + seed) * 83;

            for (int j = 0; j < 4; j++) {
                // `h3 ^ h3` is zero, so `h1` is zero after this loop. The mix below then reduces
                // to `rotl(h2, 4) ^ h3`.
                h1 = h3 ^ h3;
            }

            int mix = Integer.rotateLeft(h2, 4) ^ h1 ^ h3;
            char out0 = (char) ((mix & 0x3f) + 32);
            out.append(out0);
        }
        return out.toString();
    }

    /**
     * Turns up to 32 ints into longs. `acc` xors each step's packed word into the running value,
     * so `out[i]` is the xor of the words for positions 0 through i.
     */
    public long[] longsFromInts(int[] ns) {
        int h1 = seed;
        int h2 = 18531142;
        int h3 = Integer.bitCount(h1) ^ 0x11AC346;

        int limit = ns == null ? 0 : Math.min(ns.length, 32);
        long[] out = new long[limit];

        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int x = ns[i];
            int shift = x & 0x1f;

            h2 ^= (h1 >>> shift) + Integer.rotateRight(h2, shift);
            int t = h3 ^ (Integer.reverse(x) ^ h1);
            int u = t - (t >> (seed & 31));

            for (int j = 0; j < 2; j++) {
                h1 -= h2 + h1;
            }

            // The selector ranges over 0..3, but only 0 and 1 have cases. For 2 and 3, `h2` stays
            // unchanged this step.
            switch ((Integer.highestOneBit(h1) ^ u) & 3) {
                case 0:
                    h2 = (x + u) * 447 - Integer.rotateLeft(h2, u & 31);
                    break;
                case 1:
                    h2 -= u ^ h2;
            }

            h3 = h1 - h2 ^ h2 - seed;

            acc ^= (long) (Integer.rotateLeft(h2, 26) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts entries by trimmed text plus a hex suffix in 0..1f taken from a per-entry mix. The
     * output map keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedMixed(String[] entries) {
        int h1 = seed;
        int h2 = 18531236;
        int h3 = Integer.bitCount(h1) ^ 0x11AC3A4;

        int limit = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = entries[i];
            int sh = s == null ? 0 : s.hashCode();

            int shift = h3 & 31;
            // Compares the arithmetic right shift of `h3` with the entry's hash. A match rebuilds
            // `h2` and `h3`, and otherwise only `h1` absorbs the hash.
            if (h3 >> shift == sh) {
                h2 = Integer.rotateRight(h3, shift);
                h3 = h2 - h1 - (h3 + h2) * 553;
            } else {
                h1 = h2 - h1 - sh * h3;
            }

            for (int j = 0; j < 4; j++) {
                // `h2 * h2 == h2` holds only for 0 and 1. Every other value takes the subtract
                // path, which reduces to `h2 -= 2 * h1`.
                if (h2 * h2 == h2) {
                    h2 += Integer.reverse(h2) ^ h2;
                } else {
                    h2 -= h1 + h3 - (h3 - h1);
                }
            }

            h3 += h2 << (h3 & 31) ^ ((h3 | h2) ^ h3 & 0x2fa);
            int t = h1 - (Integer.bitCount(seed) ^ h1 ^ ((h3 | h3) ^ h3 & 0x26f));
            h1 = t ^ t + h2;

            int mix = Integer.rotateLeft(h2, 25) - h3 ^ h1;

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString(mix & 0x1f);
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : c + 1);
        }
        return m;
    }
}
