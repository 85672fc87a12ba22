/*
 * Provides deterministic mixing routines over ints, longs, doubles, strings, arrays and maps, all
 * keyed by the public seed field. Each method starts local state from seed, often combined with
 * its arguments and fixed constants, and updates that state with wrapping int arithmetic, shifts
 * and rotations. The collection methods walk a capped slice of the input: 64 characters, 32
 * elements or 16 by 16 matrix cells. Each derives its result from the running or final state. No
 * method assigns seed, so calls share nothing but seed and can run in any order; mixWithCodec also
 * depends on HashMixer2.scrambleInt.
 */
package app.hash144;

import app.hash136.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing state lives in locals, and seed and salt are never assigned by any method, so a result
 * depends only on the arguments and the seed value at call time.
 */
public final class HashMixer {

    /**
     * Read by every method, often as a rotation or shift distance via seed & 31. The default 38215
     * is 0x9547, so that distance is 7 and Integer.bitCount(seed) is 8. Assigning a new value
     * changes every later result.
     */
    public int seed = 38215;
    /**
     * Final and assigned once in the constructor to a fixed constant, so it is the same for every
     * instance.
     */
    public final long salt;

    /**
     * seed keeps its field initializer here; only salt is set in the body.
     */
    public HashMixer() {
        salt = 123282974L;
    }

    /**
     * Splits the first 64 characters of the input into chunks at state-dependent boundaries.
     */
    public String[] splitChunks(String input) {
        // Three state words start from seed, from the popcount of seed (8 for the default) xored
        // with a constant, and from a plain constant.
        int s1 = seed;
        int bits = Integer.bitCount(s1);
        int s3 = 123283559;
        int s2 = bits ^ 0x7592867;
        // Null is treated as empty, which yields a zero-length array.
        if (input == null) input = "";
        // Characters past index 63 are ignored, so two inputs sharing their first 64 characters
        // split identically.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int prev = s1 ^ s2 * seed;
            // Arithmetic right shift by the character's low five bits, so the sign of s2 is kept
            // and characters differing by 32 shift alike.
            s2 -= s2 >> (ch & 31);
            s3 ^= (s3 - s3 ^ s3 * seed);
            s1 = prev + (prev + seed) * 321;
            // The two low bits of s3 * ch choose one of four state updates for this character.
            int mode = (s3 * ch) & 3;
            switch (mode) {
                case 0:
                    s1 -= (s2 * seed) + Integer.rotateLeft(s1, seed & 31);
                    break;
                case 1:
                    s1 += seed;
                    break;
                case 2:
                    s1 -= ((s1) - (ch) + (s2 >>> (s1 & 31)));
                    break;
                case 3:
                    s2 += Integer.rotateLeft(s1, seed & 31);
                    break;
                default:
                    s1 ^= (s2 << (s2 & 31));
            }

            Integer.reverse(seed);
            Integer.lowestOneBit(s3);
            for (int r = 0; r < 2; r++) {
                // Each of the two passes writes the same value, so s3 ends as (seed + s1) * 701
                // with wrapping.
                s3 = (seed + s1) * 701;
            }
            // The character is appended before the cut test, so every chunk has at least one
            // character and the chunks joined in order give back the first n characters.
            cur.append(ch);
            // Only bit 2 (value 4) of the mixed word is kept; a chunk closes after this character
            // whenever that bit is clear.
            int bit = (Integer.rotateLeft(s3, 22) ^ s1 ^ s2) & 4;
            if (bit == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the last open chunk. Chunks are closed only right after an append, so the array
        // never holds empty strings.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes an int with the seed into a new int.
     */
    public int mixInt(int value) {
        // r1 mixes the argument with seed; its byte-reversed form seeds s1, and r1 itself returns
        // in the final xor.
        int r1 = seed ^ value;
        int r2 = Integer.reverseBytes(r1);
        int s2 = 123283948;
        int s1 = r2 ^ 0x75929ec;
        switch ((s1 << 12) & 3) {
            case 0:
                s2 = 123283948 + (((seed | r1) ^ r1 & 0x3e3) - (123283948 >>> (r1 & 31)));
                break;
            case 1:
                s1 = Integer.reverseBytes(value) ^ r1;
                break;
            default:
                s1 -= s1 >>> (r1 & 31);
        }
        // Only the low five bits of s1 and value count as shift and rotate distances.
        s1 += (r1 >> (s1 & 31)) - Integer.rotateRight(s1, value & 31);
        int r3 = (seed | s2) ^ s2 & 0x57;
        // Subtraction binds tighter than xor, so r1 is xored into the whole difference, not into
        // s1 alone.
        return Integer.rotateLeft(r3, 19) - (s1 - (r3 >> (r1 & 31))) ^ r1;
    }

    /**
     * Builds an 11-bucket histogram from the first 64 characters.
     */
    public int[] charHistogram(String text) {
        // h1 starts as seed, and h3 starts as the bit-reversed seed xored with a constant.
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 123283126;
        int h3 = reversed ^ 0x75926b6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        // Eleven buckets; the bucket index below always falls in 0..10.
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // h2 is rebuilt from the character and h3 on every step, so each bucket choice depends
            // on all earlier characters.
            h2 = (h2 + seed) * 621 + (h3 & 0x2a8 ^ (h3 | c)) + (h1 - h1);
            int low = (h2 | seed) ^ h2 & 0x1b7;
            int step = (h2 + low) * 949 - (low ^ Integer.highestOneBit(c));
            // Rotates step by its own low five bits, so the rotation amount varies with the data.
            h1 = Integer.rotateLeft(step, step & 31);
            int mixed = step + (Integer.rotateLeft(h1, step & 31) - ((step | c) ^ step & 0x11d))
                    + (Integer.rotateRight(h2, h2 & 31) - (seed + h2) * 65);
            int diff = h1 ^ h1;
            // diff is zero, so the first branch runs only when mixed is zero or negative.
            if (diff >= mixed) {
                h3 = mixed - ((mixed ^ c) - (c ^ h2));
                h1 -= diff;
            } else {
                h3 = mixed ^ h2 - mixed - (h1 - h1);
            }
            // Clearing the sign bit before % 11 keeps the index non-negative. For example, a mixed
            // word of -1 becomes 2147483647, and 2147483647 % 11 is 1.
            int idx = ((Integer.rotateLeft(h2, 9) - h3 ^ h1) & 0x7fffffff) % 11;
            // Each character adds a weight of 1 to 4 from the low two bits of h3, so the bucket
            // totals sum to between n and 4n.
            hist[idx] += (h3 & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales up to 32 values by factors derived from the mixer state.
     */
    public double[] scaleDoubles(double[] values) {
        // mix starts as seed, and carry starts as the bit-reversed seed xored with a constant.
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 123283146;
        int carry = reversed ^ 0x75926ca;
        // A null array gives an empty result; only the first 32 values are scaled, and the output
        // length is that capped count.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE-754 bit pattern, so values
            // differing only in their high bits feed the same dbits.
            int dbits = (int) Double.doubleToLongBits(values[i]);
            // The conditional picks between a mix of acc and a rotation of carry depending on
            // whether mix equals 13.
            int t = carry ^ (mix - 1 != 12 ? (mix | mix) ^ mix & 0x39c ^ (acc + acc) * 341 : Integer.rotateLeft(carry, seed & 31));
            int tr = Integer.rotateLeft(t, t & 31);
            int shift = mix & 31;
            int b = acc - ((mix >>> shift) - (seed + acc) * 459) - (tr ^ tr);
            acc = b ^ (Integer.lowestOneBit(b) ^ mix) + (mix + tr);
            // Rotating mix and masking with 3 gives 0..3, so one of the four cases always runs.
            switch (Integer.rotateRight(mix, tr & 31) & 3) {
                case 0: mix -= Integer.rotateRight(mix, dbits & 31); break;
                case 1: break;
                case 2: mix += (acc ^ tr) + Integer.rotateLeft(tr, shift); break;
                case 3: Integer.rotateLeft(mix, acc & 31); break;
            }
            // carry takes in the value's bits, so each later factor depends on every earlier
            // input.
            carry = acc + dbits;
            // The numerator factor is 1..128 from seven state bits, and the denominator |carry| +
            // 1 is at least 1. Taking abs on a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Because both factors are positive, each output keeps
            // the sign of its input, and zero, infinity and NaN map to themselves.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + carry ^ mix) & 0x7F) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running accumulator for up to 32 input positions.
     */
    public long[] cumulativeLongs(int[] values) {
        // h starts as the bit-reversed seed xored with a constant, and it is rebuilt from t after
        // every element.
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x7592890;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at zero and is never reset, so out[i] is the total after i + 1 subtractions.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = h - ((seed | mix) ^ mix & 0x3a0);
            // Runs exactly once, with r = 1 and rest = 0, so the unsigned shift below is by zero.
            for (int r = 1; r > 0; r--) {
                int rest = r - 1;
                t -= (mix | mix) ^ mix & 0x19c;
                mix ^= (Integer.highestOneBit(t) ^ 0x7592890) + (123283600 >>> (rest & 31));
            }
            h = t - (t * t ^ (seed ^ 0x7592890));
            mix -= h ^ h;
            // This parses as acc -= (((long) ((rotateLeft(...) + h) ^ mix)) << 32) ^ (123283600 &
            // 0xFFFFFFFFL). The high 32 bits come from the state, the low 32 bits are the
            // constant, and long overflow wraps silently.
            acc -= (long) (Integer.rotateLeft(123283600, 30) + h ^ mix) << 32 ^ 123283600 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at state-dependent boundaries.
     */
    public String[] splitChunksReversed(String input) {
        // mix starts as seed, and r1 starts as the byte-reversed seed xored with a constant.
        int mix = seed;
        int rb = Integer.reverseBytes(mix);
        int r2 = 123283039;
        int r1 = rb ^ 0x759265f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads indices n - 1 down to 0, so it walks the first 64 characters from the end;
            // each chunk holds characters in reversed order, and the chunks joined give the
            // reversed prefix.
            char c = input.charAt((n - 1 - i));
            r1 += r2 - c - ((r2 | mix) ^ r2 & 0x274);
            int q = r1 & 31;
            // Unsigned shift, so a negative mix still compares as a large non-negative number
            // against the character code.
            if ((mix >>> q) >= c) {
                mix ^= (r2 + r2);
                r2 += (r2 << q);
            } else {
                r1 -= (Integer.rotateRight(r1, c & 31));
            }
            r2 ^= r2 - r1;
            mix ^= (r2 - c);
            sb.append(c);
            // The low three bits must all be zero to close a chunk, a stricter test than the
            // single bit used by splitChunks.
            int bit = (Integer.rotateLeft(r2, 4) ^ mix ^ r1) & 7;
            if (bit == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the open chunk; chunks are cut only after an append, so none are empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public java.util.List<Long> generateSequence(int seed) {
        // The parameter seed shadows the field, so this.seed names the field. The parameter both
        // enters the state here and sets the output length.
        int u1 = this.seed ^ seed;
        int u2 = Integer.reverse(u1);
        int u4 = 123283127;
        int u3 = u2 ^ 0x75926b7;
        java.util.List<Long> list = new java.util.ArrayList<>();
        // The length is clamped to 0..64. For example, seed 10 gives 10 values, -5 gives an empty
        // list, and 1000 gives 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = u3 - (((this.seed | u4) ^ u4 & 0x332) - (u4 ^ u3));
            for (int r = 0; r < 2; r++) {
                // int addition wraps, so this is not the same as u4 > 0. With t =
                // Integer.MAX_VALUE and u4 = 1 the sum is negative, and the else branch runs.
                if ((t + u4) > t) {
                    u1 ^= Integer.bitCount(this.seed) ^ t;
                } else {
                    int shift = u1 & 31;
                    u4 += (u1 >>> shift) + Integer.rotateLeft(u4, shift);
                }
            }
            int prod = t * u1;
            u1 -= u4 - u1 - prod * u1;
            u4 ^= (prod | u1) ^ u1 & 0x157;
            u3 = u1 - u1;
            // Packs two ints into one long: ((rotateLeft(u4, 14) - u3) ^ u1) forms the high half.
            // Masking u4 with 0xFFFFFFFFL keeps its sign extension out of the high half.
            list.add((long) (Integer.rotateLeft(u4, 14) - u3 ^ u1) << 32 ^ u4 & 0xFFFFFFFFL);
        }
        return list;
    }


    /**
     * Combines up to 32 longs into a single long.
     */
    public long mixLongs(long[] values) {
        // f1 starts as seed, f3 as the popcount of seed xored with a constant, and f2 as a
        // constant.
        int f1 = seed;
        int bits = Integer.bitCount(f1);
        int f2 = 123283083;
        int f3 = bits ^ 0x759268b;
        // A null or empty array skips the loop, and the result is packed from the initial state
        // rather than zero.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // Folds the 64-bit value into 32 bits by xoring its halves. For example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int nk = (int) (val ^ val >>> 32);
            int rot = Integer.rotateLeft(f2, nk & 31);
            int x = f2 ^ f1;
            int y = f3 - (rot ^ x);
            f3 = y ^ (f2 << (seed & 31) ^ y * seed);
            // Compares with a wrapping subtraction, so the branch can flip when f1 - f2 overflows.
            if (f1 - f2 >= f2) {
                int z = f1 - ((Integer.reverseBytes(f3) ^ f3) - ((seed | f3) ^ f3 & 0x51));
                f2 = z - z ^ ((z | nk) ^ z & 0x12b);
            } else {
                f2 += x - (f2 + f2);
            }
            f1 = Integer.rotateLeft(f3, seed & 31);
        }
        // Packs (rotateLeft(f2, 18) + f3) ^ f1 into the high 32 bits and f2, masked to stay
        // unsigned, into the low 32.
        return (long) (Integer.rotateLeft(f2, 18) + f3 ^ f1) << 32 ^ f2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, read backwards, with an extra seed.
     */
    public int hashStringWithSeed(String text, int seed) {
        // The extra seed is xored with the field, so swapping the two values gives the same
        // starting g1.
        int g1 = seed ^ this.seed;
        int reversed = Integer.reverse(g1);
        int g2 = 123283751;
        int g3 = reversed ^ 0x7592927;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its last character to its first.
            char c = text.charAt((n - 1 - i));
            int tmp = g2 + ((this.seed + g3) * 145 ^ Integer.rotateLeft(g3, c & 31));
            int t;
            // The product wraps, so the branch depends on overflow as well as on the sign of tmp.
            if ((tmp + this.seed) * 897 >= tmp) {
                g3 = g3 * c - (g1 >>> (this.seed & 31));
                t = g1 - (this.seed + g3);
            } else {
                t = g1 + (g1 - this.seed + (tmp & 0x54 ^ (this.seed | tmp)));
            }
            int t2 = Integer.rotateRight(t, t & 31);
            g3 ^= (c + g3) * 373 + (t2 << (t2 & 31));
            g1 = t2 ^ Integer.rotateRight(t2, g3 & 31);
            g2 = g3 * g1 + ((g3 | g3) ^ g3 & 0x181);
            // Four rounds per character; each round changes either g3 or g2, depending on a signed
            // compare that can also wrap.
            for (int r = 4; r > 0; r--) {
                if ((g1 * this.seed) < g2) {
                    g3 ^= Integer.reverseBytes(this.seed) ^ g1 ^ Integer.rotateLeft(g3, g2 & 31);
                } else {
                    g2 = ((g2 | g1) ^ g2 & 0xF7) - ((g2 + g3) * 877);
                }
            }
        }
        return Integer.rotateLeft(g2, 7) - g3 ^ g1;
    }

    /**
     * Builds up to 32 state-derived values and sorts them with insertion sort.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        // u0 starts as seed, and u2 starts as the bit-reversed seed xored with a constant.
        int u0 = seed;
        int reversed = Integer.reverse(u0);
        int u1 = 123283300;
        int u2 = reversed ^ 0x7592764;
        // Null gives an empty array, and at most 32 entries are produced.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            u0 += u0 >> (u1 & 31);
            for (int round = 0; round < 3; round++) {
                // The product wraps, so the test holds for u0 == 1, for u1 == 0, and for other
                // wrapped combinations.
                if (u1 * u0 == u1) {
                    u0 = (u0 >>> (u0 & 31)) + (Integer.reverse(u2) ^ u1);
                } else {
                    u1 = (Integer.highestOneBit(u0) ^ u0) - u2 * round;
                }
            }
            int t = u2 ^ u2 - u0;
            u2 = t + (Integer.bitCount(t) ^ u1);
            // Each entry is the rotated u1 xored with the two other state words after this
            // position's updates.
            arr[idx] = Integer.rotateLeft(u1, 10) ^ u0 ^ u2;
        }
        // Insertion sort, which is quadratic but runs over at most 32 entries. For example, [3, 1,
        // 2] ascending becomes [1, 3, 2] at i = 1, then [1, 2, 3] at i = 2.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order in
            // either direction.
            while (j >= 0 && (descending ? (arr[j] < key) : (arr[j] > key))) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Hashes up to 16x16 entries of a 2D matrix, each row read backwards.
     * @param matrix the 2D matrix to hash
     * @return hash value as long
     */
    public long hashMatrix(int[][] matrix) {
        // m1 starts as seed, and m3 starts as the byte-reversed seed xored with a constant.
        int m1 = seed;
        int rb = Integer.reverseBytes(m1);
        int m2 = 123283468;
        int m3 = rb ^ 0x759280c;
        // At most 16 rows are read, and at most 16 columns per row; rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped and leave the state unchanged.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each capped row from column cols - 1 down to 0.
                int v = matrix[r][cols - 1 - c];
                int t1 = m2 + ((Integer.bitCount(seed) ^ m1) + (m1 + m2));
                int t2 = t1 - ((seed ^ t1) - (Integer.reverseBytes(t1) ^ m3));
                // Four passes, each assigning m3 or growing m1 depending on how t2 - x compares
                // with m3.
                for (int x = 0; x < 4; x++) {
                    if ((t2 - x) < m3) {
                        m3 = seed ^ m1;
                    } else {
                        m1 += (m1 | m1) ^ m1 & 0x376;
                    }
                }
                // The signed, wrapping product of m1 and t2 is compared with the cell value to
                // pick the update.
                if ((m1 * t2) >= v) {
                    t2 -= seed + m1 - m3 * m1;
                    m1 ^= t2 - m1;
                } else {
                    m1 += t2 - m1;
                }
                m2 = t2 + ((v + m1) * 911 ^ m3 << (seed & 31));
                m3 -= (seed + m1) * 63;
            }
        }
        // Packs (rotateLeft(m2, 19) + m3) ^ m1 into the high half and the unsigned m2 into the low
        // half.
        return (long) (Integer.rotateLeft(m2, 19) + m3 ^ m1) << 32 ^ m2 & 0xFFFFFFFFL;
    }

    /**
     * Mixes an int with the seed, choosing a step by the low bits of the input.
     */
    public int mixValue(int value) {
        // p1 mixes value with seed, and p3 is its byte-reversed form xored with a constant.
        int p1 = seed ^ value;
        int p3 = Integer.reverseBytes(p1) ^ 0x7592725;
        int p6 = 0x7592725 ^ (p3 >> 5 ^ ((0x7592725 | p3) ^ 0x221));
        int p7 = ((p6 | seed) ^ p6 & 0x4e) - (p6 ^ seed);
        int p8 = p3 + (p7 - p3);
        int m = value + p1;
        // m & 3 always gives 0..3, so one of the four numbered cases runs.
        switch (m & 3) {
            case 0: p8 += p7 ^ p8 ^ ((p1 | p1) ^ p1 & 0x30a); break;
            case 1: p8 += (p8 >> (p8 & 31)) - (p8 ^ seed); break;
            // Sets p8 to zero.
            case 2: p8 = p7 - p7; break;
            case 3: p1 += (p8 << (p8 & 31)) + (seed + p7) * 567; break;
            default: p1 ^= (seed + p1) * 63;
        }
        // The sum rotateLeft(...) + p8 is formed first and then xored with p1.
        return Integer.rotateLeft(p7 + Integer.rotateRight(p1, p1 & 31), 24) + p8 ^ p1;
    }

    /**
     * Hashes a string by processing characters in reverse order.
     * @param text string to hash
     * @param seed extra seed mixed with the mixer's seed
     * @return hash value as int
     */
    public int hashStringReverse(String text, int seed) {
        // u1 mixes the extra seed with the field, and u3 starts from the popcount of that mix.
        int u1 = seed ^ this.seed;
        int bits = Integer.bitCount(u1);
        int u2 = 123283907;
        int u3 = bits ^ 0x75929c3;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its last character to its first.
            char ch = text.charAt((n - 1 - i));
            int tmp = u1 - (u2 + ch - (this.seed + u2) * 579);
            // Four rounds per character, each rotating tmp by seed & 31 and folding the character
            // and u3 back in.
            for (int r = 0; r < 4; r++) {
                tmp = Integer.rotateRight(tmp, this.seed & 31) + (u3 + ch);
                u2 ^= Integer.reverse(this.seed) ^ tmp ^ ((tmp | u3) ^ tmp & 0x1c0);
            }
            int t = tmp + Integer.rotateRight(u3, tmp & 31);
            u1 = t + (t - ch + (u3 - u2));
        }
        // Adds rotateLeft(u2, 10) + u3 and then xors with u1.
        return Integer.rotateLeft(u2, 10) + u3 ^ u1;
    }


    /**
     * Scales up to 32 values by factors derived from the mixer state.
     * @param values input double array
     * @return new array with transformed values
     */
    public double[] transformDoubles(double[] values) {
        // init starts as seed, and c2b starts as the bit-reversed seed xored with a constant.
        int init = seed;
        int reversed = Integer.reverse(init);
        int c1b = 123283803;
        int c2b = reversed ^ 0x759295b;
        // Null gives an empty array, and at most 32 values are scaled.
        int done = (values == null) ? 0 : Math.min(values.length, 32);
        double[] transformed = new double[done];
        for (int idx = 0; idx < done; idx++) {
            Double.doubleToLongBits(values[idx]);
            int newVal = (c1b + init) * 203 + init * c2b + (init - c2b);
            init = Integer.rotateRight(newVal, c2b & 31);
            // Four subtractions of the same product, so c2b drops by four times (seed + init) *
            // 245 with wrapping.
            for (int i = 0; i < 4; i++) {
                c2b -= (seed + init) * 245;
            }
            int c1a = newVal ^ newVal ^ Integer.rotateLeft(c2b, c2b & 31);
            c1b = c1a + (seed + c2b ^ ((c1a | init) ^ c1a & 0xce));
            // The factor at each index comes from state that starts from seed and is not fed by
            // the values, so a given seed yields the same factor sequence for any input. The
            // numerator is 1..128, and the denominator is at least 1.
            transformed[idx] = values[idx] * (((Integer.rotateLeft(c1b, 23) - c2b ^ init) & 0x7F) + 1.0) / (Math.abs((double) c2b) + 1.0);
        }
        return transformed;
    }

    /**
     * Builds a 9-bucket histogram from the first 64 characters.
     * @param text input text
     * @return 9-length array of weighted counts
     */
    public int[] histogramMod9(String text) {
        // h1 starts as seed, and h3 starts as the byte-reversed seed xored with a constant.
        int h1 = seed;
        int rb = Integer.reverseBytes(h1);
        int h2 = 123283007;
        int h3 = rb ^ 0x759263f;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        // Nine buckets; the index below always lands in 0..8.
        int[] hist = new int[9];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            h1 ^= ((h3 + h1) * 987);
            int t = (Integer.bitCount(h1) ^ h2) + Integer.rotateRight(h1, c & 31);
            int u;
            // True when rotating h1 adds nothing, for example when the rotated h1 is zero.
            if ((Integer.bitCount(h1) ^ h2) == t) {
                t = t * seed ^ (t ^ seed);
                u = h2 - t ^ ((h2 | h1) ^ h2 & 0x108);
            } else {
                u = (t ^ h2) - t * h1;
            }
            int w = h2 ^ u;
            h3 = t + Integer.rotateLeft(w, w & 31);
            h2 = w + (w + h3) * 809;
            // The low two bits of h1 squared choose how h3 or h2 takes in the character.
            switch ((h1 * h1) & 3) {
                case 0:
                    h3 = ((h3 * h2) + (Integer.bitCount(c) ^ h1));
                    break;
                case 1:
                    h3 -= ((h3 | h1) ^ h3 & 0xb7);
                    break;
                default:
                    h2 ^= (c * h2);
                    break;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 9 cannot go negative.
            int idx = (Integer.rotateLeft(h2, 8) + h3 ^ h1) & Integer.MAX_VALUE;
            idx = idx % 9;
            // Each character adds a weight of 1 to 4, taken from the low two bits of h3.
            hist[idx] += (h3 & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds an integer into itself via mixed shift and xor operations.
     * @param value input integer
     * @return folded integer
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        // Addition binds tighter than xor, so this is reversed ^ constant ^ (reversed + value *
        // 123283191).
        int g3 = reversed ^ 0x75926f7 ^ reversed + value * 123283191;
        int g5 = (0x75926f7 | g3) ^ 0x204;
        int next = mixed + (seed + g5) * 283;
        Integer.bitCount(g3);
        // Three rounds of g3 ^= next - g3, each using the g3 left by the previous round.
        for (int i = 0; i < 3; i++) {
            g3 ^= next - g3;
        }
        // g5 is rotated by half its width before joining the final xor.
        return g3 ^ (next ^ Integer.rotateLeft(g5, 16));
    }

    /**
     * Buckets up to 32 values, read backwards, into 10 buckets by mixed state.
     * @param input input array of ints
     * @return map keyed by bucket index containing lists of masked ints
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo10(int[] input) {
        // g1 starts as seed, and g3 starts as the bit-reversed seed xored with a constant.
        int g1 = seed;
        int reversed = Integer.reverse(g1);
        int g2 = 123283848;
        int g3 = reversed ^ 0x7592988;
        // Null gives an empty map; only the last 32 positions of the capped prefix are bucketed.
        int done = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap keys iterate in ascending order, and only buckets that received a value appear.
        java.util.Map<Integer, java.util.List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < done; i++) {
            int[] tmp = new int[4];
            // Walks the capped prefix from its last element to its first.
            int x = input[done - 1 - i];
            int g5 = g2 * g1 + (g1 ^ x);
            g3 -= Integer.rotateLeft(g5, g3 & 31);
            g1 ^= Integer.rotateLeft(g3, seed & 31);
            tmp[0] = (g5 + g1) * 545;
            tmp[1] = g1 << (seed & 31);
            tmp[2] = Integer.rotateLeft(g1, g1 & 31);
            tmp[3] = g5 + x;
            for (int idx = 0; idx < 4; idx++) {
                g1 = g5 << (tmp[idx] & 31);
            }
            g2 = (seed + g5) * 577 - (g3 - g5);
            // The sign bit is cleared before % 10, so keys fall in 0..9.
            int bucketIndex = ((Integer.rotateLeft(g2, 17) + g3 ^ g1) & 0x7fffffff) % 10;
            java.util.List<Integer> list = buckets.get(bucketIndex);
            if (list == null) {
                list = new java.util.ArrayList<>();
                buckets.put(bucketIndex, list);
            }
            // Stores the element xored with g3, not the raw element; each list follows processing
            // order, which is reverse input order.
            list.add(x ^ g3);
        }
        return buckets;
    }

    /**
     * Scales up to 32 values by factors derived from the mixer state.
     */
    public double[] normalizeDoubles(double[] input) {
        // c1 starts as seed, and c2 starts as the byte-reversed seed xored with a constant.
        int c1 = seed;
        int rb = Integer.reverseBytes(c1);
        int c3 = 123283582;
        int c2 = rb ^ 0x759287e;
        // Null gives an empty array, and at most 32 values are scaled.
        int done = (input == null) ? 0 : Math.min(input.length, 32);
        double[] normalized = new double[done];
        for (int i = 0; i < done; i++) {
            // Only the low 32 bits of the IEEE-754 pattern enter the state.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int c4 = c3 + (Integer.rotateLeft(c2, seed & 31) ^ Integer.rotateRight(c3, seed & 31));
            int mixed = c2 ^ (c1 ^ c2) + c4 * c1;
            // The masked mix is compared with 11 to choose between the two formulas for branch.
            int branch = ((mixed | c1) ^ mixed & 0x7c) < 11
                    ? c4 + (c4 + c4 ^ Integer.rotateRight(c1, c1 & 31)) + (((mixed | raw) ^ mixed & 0x290) + c1 * mixed)
                    : c4 ^ (seed + c4 ^ mixed >> (raw & 31));
            c2 = mixed + (mixed * raw - Integer.rotateRight(c1, seed & 31));
            // The term subtracted is chosen by whether doubling c2 wraps to c1.
            int val = branch - (c2 + c2 == c1 ? (c2 | raw) ^ c2 & 0x1dd : c1 * 75);
            int folded = val ^ c1 + val;
            c3 = folded + (Integer.reverse(raw) ^ folded);
            // Same scaling rule as scaleDoubles: a numerator of 1..128 over |c2| + 1 computed in
            // double, so signs are kept and no division by zero occurs.
            normalized[i] = input[i] * (((Integer.rotateLeft(c3, 4) - c2 ^ c1) & 0x7F) + 1.0) / (Math.abs((double) c2) + 1.0);
        }
        return normalized;
    }


    /**
     * Utility: compute simple deterministic offset from seed and input.
     */
    public int computeOffset(int x) {
        // s1 mixes x with seed, s2 is its bit reverse, and s3 is s2 xored with a constant.
        int s1 = seed ^ x;
        int s2 = Integer.reverse(s1);
        int s4 = 123283772;
        int s3 = s2 ^ 0x759293c;
        int t = s1 - seed;
        // The product wraps, so a large t can still take either branch.
        if ((t + seed) * 969 > 30) {
            s4 = (123283772 + t) * 67;
        } else {
            // Shifts the constant left by seed & 31, which is 7 for the default seed.
            t += (123283772 << (seed & 31)) - s2;
        }
        int head = s4 - (s3 + x - ((seed | s4) ^ s4 & 0x282));
        int tail = t + ((Integer.lowestOneBit(t) ^ s3) - (t - x));
        int v1;
        // Holds whenever head * (tail - 1) wraps to zero, for example when tail is 1 or head is 0.
        if (tail * head == head) {
            s3 ^= Integer.rotateRight(s3, x & 31);
            v1 = (tail + tail) * 155;
        } else {
            v1 = s3 * head;
        }
        // Subtraction binds tighter than xor, so v1 is xored into rotateLeft(...) - s3.
        return Integer.rotateLeft(head + (head ^ head), 12) - s3 ^ v1;
    }

    /**
     * Counts occurrences of up to 32 trimmed entries, each keyed with a mixed hex suffix.
     */
    public java.util.Map<String, Integer> countStrings(String[] input) {
        // b1 starts as seed, and b3 starts as the bit-reversed seed xored with a constant.
        int b1 = seed;
        int reversed = Integer.reverse(b1);
        int b2 = 123283962;
        int b3 = reversed ^ 0x75929fa;
        // Null gives an empty map; entries after index 31 are ignored.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps keys in order of first appearance.
        java.util.Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            // Null entries hash to 0 and contribute the empty string as the base of their key.
            int hash = (s == null) ? 0 : s.hashCode();
            // Four rounds that each shift b1 or change b2, depending on a masked compare with b3.
            for (int id = 4; id > 0; id--) {
                if (((b1 | b1) ^ b1 & 0x58) != b3) {
                    b1 += b1 << (b2 & 31);
                } else {
                    b2 -= (Integer.reverse(b2) ^ b1) + (b1 ^ b1);
                }
            }
            b3 ^= Integer.reverseBytes(b1);
            b1 -= seed ^ b3;
            int t = b2 ^ hash * b3;
            b2 = t + ((b3 ^ b1) - Integer.rotateLeft(b1, t & 31));
            Integer.bitCount(b2);
            for (int r = 0; r < 2; r++) {
                b1 ^= (b3 | b1) ^ b3 & 0x95 ^ (b1 + b2) * 265;
            }
            // The suffix is five state bits printed in lowercase hex, 0 to 1f, so one or two
            // digits with no separator. The state carries over, so the same string at two
            // positions can get different suffixes.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b2, 11) - b3 ^ b1) & 0x1F);
            Integer cur = counts.get(key);
            // The first sight of a key stores 1; each repeat adds one.
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * GCD-hash: computes a GCD of mixed values, then XORs the result with a mixed value.
     */
    public long gcdHash(int a, int b) {
        // h2 folds both arguments and seed together.
        int h2 = a ^ b ^ seed;
        int h3 = Integer.reverse(h2) ^ 0x7592851;
        int h4 = 123283537 + (Integer.reverse(seed) ^ h3);
        int h5 = h3 - (Integer.lowestOneBit(h4) ^ h4) + ((h2 | a) ^ h2 & 0x196);
        h5 = h5 ^ h2 * h5;
        // Runs exactly once.
        for (int i = 1; i > 0; i--) {
            h5 = (h5 + h2) * 449;
            h2 += (h5 ^ h4) - h4 * h4;
        }
        // The abs is taken on long, so Integer.MIN_VALUE becomes 2147483648 instead of
        // overflowing. Adding the low byte of a state word plus 1 makes x and y at least 1.
        long x = (Math.abs((long) a) + (h2 & 255) + 1);
        long y = (Math.abs((long) b) + (h4 & 255) + 1);
        // Euclid's algorithm: y strictly shrinks, so the loop ends with x equal to the gcd. For
        // example, x = 12 and y = 18 step to (18, 12), then (12, 6), then (6, 0), and 6 is
        // returned mixed.
        for (;;) {
            // The int term h2 ^ (rotateLeft(h4, 16) + h5) is sign-extended to long before the xor,
            // so a negative term sets all 32 high bits.
            if (y == 0) return x ^ (h2 ^ Integer.rotateLeft(h4, 16) + h5);
            long z = x % y;
            x = y;
            y = z;
        }
    }

    /**
     * Mixes the value through HashMixer2, then post-processes the integer state.
     */
    public int mixWithCodec(int value) {
        // A new HashMixer2 is built on every call. The result depends on its
        // scrambleInt(value) output.
        int ext = new HashMixer2().scrambleInt(value);
        // s1 combines seed with the HashMixer2 result rather than with the raw value.
        int s1 = seed ^ ext;
        int s2 = Integer.reverse(s1);
        int s3 = 123283898;
        int s4 = s2 ^ 0x75929ba;
        int round = 4;
        // The do-while runs four times, with round taking 4, 3, 2 and 1.
        do {
            // The wrapping product is compared with round, for example s1 == 1 gives equality.
            if (s1 * round != round) {
                s3 -= (s1 | s4) ^ s1 & 0x2fa;
            } else {
                s3 += (s1 + s3) * 69 - (s4 - s1);
            }
        } while (--round > 0);
        int shift = s3 & 31;
        int t = s1 + ((s1 + ext) * 153 ^ s4 >> shift) - (s4 + s3) * 519;
        int mixVal = t - (t - s4 + (Integer.highestOneBit(t) ^ t));
        int out = s4 + ((mixVal | s3) ^ mixVal & 0x3b ^ (seed + s3) * 645) ^ Integer.rotateLeft(s3, shift);
        // (out - seed) & 3 is always 0..3, so one of the four numbered cases runs.
        switch ((out - seed) & 3) {
            case 0: mixVal = out & 0x323 ^ (out | out); break;
            case 1: mixVal += ext + mixVal; break;
            case 2: mixVal = mixVal - mixVal + (Integer.reverse(s3) ^ out); break;
            case 3: mixVal ^= Integer.bitCount(mixVal) ^ out; break;
            default: s3 -= mixVal + out - ext * mixVal;
        }
        // s3 is rotated by 7 and xored with both mixVal and out.
        return Integer.rotateLeft(s3, 7) ^ mixVal ^ out;
    }

    /**
     * Performs several mixing rounds producing a final integer result.
     */
    public int mixRounds(int in) {
        // v mixes the input with seed, and t2 starts as its bit reverse xored with a constant.
        int v = in ^ seed;
        int t2 = Integer.reverse(v) ^ 0x759284d;
        // Three rounds, each feeding v back into t2.
        for (int r = 0; r < 3; r++) {
            t2 = (t2 ^ 0x759284d) + (v + t2) * 201;
        }
        int t3 = 123283533 + (t2 + t2 + (t2 + 123283533) * 313);
        int t4 = t3 + (t3 * t3 - (t3 >> (t3 & 31)));
        // Runs exactly once.
        for (int k = 1; k > 0; k--) {
            if ((Integer.highestOneBit(t4) ^ t2) < 12) {
                t2 += t4;
            } else {
                t4 = t4 * v + t4 * t4;
            }
        }
        int res = v ^ (v ^ t4);
        // The rotated difference is added to t2 first, and the sum is then xored with res.
        return res ^ Integer.rotateLeft(t4 - (res + t4), 7) + t2;
    }

    /**
     * Splits the first 64 characters, read backwards, by a bit of the rolling state.
     */
    public String[] splitByBit(String input) {
        // mix starts as seed, flags starts as the bit-reversed seed xored with a constant, and acc
        // is a constant.
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 123283001;
        int flags = reversed ^ 0x7592639;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its last character to its first.
            char c = input.charAt(n - 1 - i);
            flags = (flags & 0x175 ^ (flags | c) ^ (seed + acc) * 201) - acc * mix;
            int t = acc - (Integer.lowestOneBit(acc) ^ flags ^ Integer.rotateRight(flags, seed & 31));
            mix -= Integer.rotateRight(mix, mix & 31) + (t ^ flags);
            // flags is shifted by seed & 31 before a signed compare with mix, and the shift can
            // wrap flags to either sign.
            if (flags << (seed & 31) <= mix) {
                mix = mix + (flags << (flags & 31)) ^ flags * flags - Integer.rotateLeft(t, seed & 31);
            } else {
                flags ^= mix + mix - mix * flags;
            }
            // Unsigned shift, so acc is never negative for a non-zero shift distance.
            acc = mix >>> (t & 31);
            sb.append(c);
            // Tests bit 1 (value 2) of the mixed word; a clear bit closes the chunk after this
            // character.
            if (((Integer.rotateLeft(acc, 6) - flags ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the open chunk; because cuts follow appends, no chunk is empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 64 characters to a printable character derived from the state.
     */
    public String scrambleString(String text) {
        // b1 starts as seed, and b3 starts as the bit-reversed seed xored with a constant.
        int b1 = seed;
        int reversed = Integer.reverse(b1);
        int b2 = 123283191;
        int b3 = reversed ^ 0x75926f7;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int b4 = (b1 ^ b3 * b2) + Integer.rotateLeft(b3, seed & 31);
            b3 -= ((b2 | seed) ^ b2 & 0x150) - (b4 + b4) * 725;
            int b5 = b4 ^ Integer.rotateRight(b2, seed & 31);
            // Four rounds, with rest counting 3 down to 0, used as the rotation for b3.
            for (int r = 4; r > 0; r--) {
                int rest = r - 1;
                // The wrapping product makes the test depend on overflow as well as on the sign of
                // b3.
                if ((b3 + b3) * 333 <= 3) {
                    b2 ^= (b2 << (b2 & 31)) - b5 * b3;
                } else {
                    b3 += Integer.rotateRight(b5, rest & 31);
                }
            }
            int[] shifts = new int[4];
            b1 = b5 - (b5 - c + b2 * c);
            shifts[0] = b3 ^ b3;
            shifts[1] = (seed + b3) * 287;
            shifts[2] = b3 >>> (c & 31);
            shifts[3] = b1 ^ b1;
            // Four right shifts of b1 by the prepared amounts, each followed by adding a masked
            // mix of b1 and b3.
            for (int k = 0; k < 4; k++) {
                b1 = (b1 >> (shifts[k] & 31)) + ((b1 | b3) ^ b1 & 0x395);
            }
            // Masking with 0x3F gives 0..63, and adding 32 maps it to ASCII 32..95. A zero becomes
            // a space and 63 becomes an underscore, and the output has one character per input
            // character read.
            str.append((char) (((Integer.rotateLeft(b2, 31) - b3 ^ b1) & 0x3F) + 32));
        }
        return str.toString();
    }


    /**
     * Counts occurrences of up to 32 trimmed entries, each keyed with a mixed hex suffix.
     */
    public java.util.Map<String, Integer> countHashedKeys(String[] input) {
        // k1 starts as seed, and base is a constant xored with the byte-reversed seed.
        int k1 = seed;
        int base = 0x75926b1 ^ Integer.reverseBytes(k1);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        java.util.Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int[] shifts = new int[4];
            // Addition binds tighter than xor, so this is k1 ^ (base + hash).
            int k4 = k1 ^ base + hash;
            int t = Integer.rotateRight(k4, k4 & 31);
            int k5 = k4 + (seed ^ base);
            shifts[0] = (base + k5) * 747;
            shifts[1] = (k5 + hash) * 963;
            shifts[2] = Integer.highestOneBit(t) ^ t;
            shifts[3] = k5 + t;
            // Each pass adds seed + base plus base shifted by the low five bits of one prepared
            // shift.
            for (int j = 0; j < 4; j++) {
                k5 += seed + base + (base << (shifts[j] & 31));
            }
            k1 = k5 - hash ^ (Integer.reverseBytes(seed) ^ t);
            // The suffix is five state bits in lowercase hex, 0 to 1f, appended to the trimmed
            // string.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 26) + base ^ k1) & 0x1F);
            Integer v = map.get(key);
            map.put(key, (v == null) ? 1 : v + 1);
        }
        return map;
    }

    /**
     * Counts occurrences of up to 32 trimmed entries, each keyed with a mixed hex suffix.
     */
    public java.util.Map<String, Integer> countSuffixedKeys(String[] input) {
        // k1 starts as seed, and k3 starts as the byte-reversed seed xored with a constant.
        int k1 = seed;
        int rb = Integer.reverseBytes(k1);
        int k2 = 123282993;
        int k3 = rb ^ 0x7592631;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        java.util.Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = input[i];
            int hash = (key == null) ? 0 : key.hashCode();
            Integer.rotateLeft(k2, hash & 31);
            for (int index = 0; index < 3; index++) {
                // Three rounds of k3 ^= k3 << (k2 & 31), all using the same distance.
                k3 ^= k3 << (k2 & 31);
            }
            int t = k3 ^ k3 * hash;
            k2 += Integer.rotateLeft(t, seed & 31);
            k3 = t + (k2 - hash);
            // & 31 keeps five bits, so the hex suffix is 0 to 1f.
            String out = ((key == null) ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(k2, 4) ^ k1 ^ k3) & 31);
            Integer v = map.get(out);
            map.put(out, (v == null) ? 1 : v + 1);
        }
        return map;
    }

    /**
     * Counts occurrences of up to 32 trimmed entries, each keyed with a mixed hex suffix.
     */
    public java.util.Map<String, Integer> countHexKeys(String[] input) {
        // mix starts as seed, carry is the popcount of seed xored with a constant, and acc is a
        // constant.
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 123283336;
        int carry = bits ^ 0x7592788;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        java.util.Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int seek = (s == null) ? 0 : s.hashCode();
            int t = acc ^ ((carry | seek) ^ carry & 0xf7) - (mix << (carry & 31));
            int u = t + ((t | t) ^ t & 0x35);
            acc = u - (Integer.reverse(u) ^ mix);
            carry ^= mix - seek + (acc - acc);
            for (int r = 0; r < 2; r++) {
                // acc ^ acc is zero, so this branch runs while mix is positive.
                if ((acc ^ acc) < mix) {
                    acc = (acc + mix) * 895 + ((seed | carry) ^ carry & 0x282);
                } else {
                    carry ^= carry ^ acc;
                }
            }
            // The string hash and carry feed mix, so later suffixes depend on every earlier entry.
            mix -= mix + seek - (seek + carry) * 87;
            // Five bits of state give a lowercase hex suffix of 0 to 1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - carry ^ mix) & 0x1F);
            Integer v = counts.get(key);
            counts.put(key, v == null ? 1 : v + 1);
        }
        return counts;
    }

    /**
     * Buckets up to 32 values, read backwards, into 10 buckets by mixed state.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketReversed(int[] input) {
        // r1 starts as seed, and r3 starts as the byte-reversed seed xored with a constant.
        int r1 = seed;
        int rb = Integer.reverseBytes(r1);
        int r2 = 123283356;
        int r3 = rb ^ 0x759279c;
        // Null gives an empty map; only the first 32 positions count, and they are read from the
        // end.
        int done = (input == null) ? 0 : Math.min(input.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < done; i++) {
            int e = input[done - 1 - i];
            // Signed compare; r3 ^ r1 can have either sign, which picks between updating r1 and r2
            // or folding the element into r3.
            if ((r3 ^ r1) < r2) {
                r1 ^= Integer.rotateLeft(r1, r2 & 31) - Integer.rotateRight(r1, seed & 31);
                r2 += r1 * r3;
            } else {
                r3 += (r2 + e) * 925 + (r2 ^ r3);
            }
            int x1 = r3 - seed * r1;
            int round = 4;
            // Runs four times, with round taking 4, 3, 2 and 1.
            do {
                int x2 = r1 - (x1 - r1);
                r1 = x2 ^ (x2 * r2 ^ Integer.rotateLeft(x1, x1 & 31));
            } while (--round > 0);
            int x3 = x1 + (r1 - e);
            int x4 = x3 + (r2 >> (x3 & 31));
            r3 = x4 + (r2 - seed ^ x4 >>> (r2 & 31));
            // The sign bit is cleared before % 10, so the key lies in 0..9.
            int key = ((Integer.rotateLeft(r2, 4) ^ r1 ^ r3) & 0x7fffffff) % 10;
            java.util.List<Integer> mixed = map.get(key);
            if (mixed == null) {
                mixed = new java.util.ArrayList<>();
                map.put(key, mixed);
            }
            // Stores the element xored with the final r3 of this step, in processing order.
            mixed.add(e ^ r3);
        }
        return map;
    }

    /**
     * Copies the map with each key prefixed and suffixed by a mixed hex value.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> input, String prefix) {
        // mix starts as seed and is replaced by a constant after the first entry.
        int mix = seed;
        Integer.reverse(mix);
        java.util.Map<String, String> output = new LinkedHashMap<>();
        // A null map gives a new empty map.
        if (input == null) return output;
        // A null prefix is treated as empty.
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it still gets a key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t4 = 123283174 - mix;
            int t5 = t4 + (((0x75926e6 | t4) ^ 6) - (Integer.reverse(123283174) ^ t4));
            // Subtraction binds tighter than xor, so mix becomes the constant 0x75924a2. Every
            // entry after the first therefore computes the same t5 and suffix, and only the first
            // entry's suffix depends on seed.
            mix = mix - mix ^ 0x75924a2;
            Integer.reverse(kh);
            for (int r = 0; r < 2; r++) {
                t5 ^= (t5 + t5) * 439 + (123283174 + t5);
            }
            // The suffix is the full 32-bit word in unpadded lowercase hex, one to eight digits.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(123283174, 26) ^ mix ^ t5);
            // Insertion follows the input's iteration order; if two entries build the same key,
            // the later value replaces the earlier one.
            output.put(key, String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Maps each of the first 64 characters, read backwards, to a printable character derived from the state.
     */
    public String encodeChars(String text) {
        // e1 starts as seed, and e3 starts as the byte-reversed seed xored with a constant.
        int e1 = seed;
        int rb = Integer.reverseBytes(e1);
        int e2 = 123283917;
        int e3 = rb ^ 0x75929cd;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64); // cap length
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the capped prefix from its last character to its first.
            char c = text.charAt(len - 1 - i);
            int t = e1 - ((Integer.bitCount(e2) ^ e1) + (Integer.highestOneBit(c) ^ e1));
            // e3 is cleared for every character, so it carries nothing between characters.
            e3 ^= e3;
            e1 = t - (Integer.bitCount(seed) ^ t);
            // The low two bits of a masked mix of e1 and e2 choose one of four updates.
            switch (((e1 | e2) ^ e1 & 0x2bc) & 3) {
                case 0: e2 = Integer.rotateRight(e2, e3 & 31); break;
                case 1: e3 ^= Integer.rotateLeft(e2, c & 31) - (c + e2); break;
                case 2: e1 ^= c * e1; break;
                default: e3 += c * e2 - (seed + e1) * 837; break;
            }
            // Same mapping as scrambleString: six bits plus 32 give an ASCII character from space
            // to underscore.
            sb.append((char) (((Integer.rotateLeft(e2, 4) - e3 ^ e1) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Combine two ints with the seed, returning a mixed int.
     */
    public int combineInts(int m1, int m2) {
        // c2 folds both arguments with seed, and c4 is its byte-reversed form xored with a
        // constant.
        int c2 = m2 ^ m1 ^ seed;
        int rb = Integer.reverseBytes(c2);
        int c3 = 123283620;
        int c4 = rb ^ 0x75928a4;
        // Each pass multiplies c3 by (1 - seed). The first pass leaves c2 alone because r is 0,
        // and the second doubles it.
        for (int r = 0; r < 2; r++) {
            c3 -= seed * c3;
            c2 += c2 * r;
        }
        // m1 enters both as a multiplied term and in a final xor, so swapping m1 and m2 generally
        // changes the result even though c2 is symmetric.
        int c5 = c2 + ((Integer.reverseBytes(c3) ^ c2) - (c3 + m1) * 663) - (c4 ^ m1);
        // This parses as (rotateLeft(c3, 11) - (c4 + (c4 + c3) * 301)) ^ (c5 - ((c3 + c3) * 33 -
        // ((m1 | c5) ^ (c5 & 0x144)))).
        return Integer.rotateLeft(c3, 11) - (c4 + (c4 + c3) * 301) ^ c5 - ((c3 + c3) * 33 - ((m1 | c5) ^ c5 & 0x144));
    }
}
