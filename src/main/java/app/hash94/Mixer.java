/*
 * Seed-driven integer mixers that turn arrays, strings, grids, maps and single ints into hashes,
 * sequences, bucket counts, chunk lists or rescaled copies. Every method starts its working state
 * from the public seed field plus fixed constants and folds the input into that state with
 * wrapping int arithmetic. Each output comes from the state after the elements read so far, so
 * results depend on element order and on the seed at call time. No method writes a field, so calls
 * are independent and may run in any order, but changing seed between calls changes every later
 * result. Inputs are capped (32 array elements, 64 characters, 16x16 grid cells, 64 sequence
 * values), and null inputs act as empty. The 64-bit results pack two ints as (long) hi << 32 ^ lo
 * & 0xffffffffL; & binds before ^, so lo is zero-extended into the low word.
 */
package app.hash94;

import app.hash21.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {

    /**
     * Read by every method and written by none. The default 63904 is 0xF9A0, a multiple of 32, so
     * every seed & 0x1f shift amount is 0, bitCount(seed) is 8, lowestOneBit(seed) is 32 and
     * highestOneBit(seed) is 32768; several branches below depend on this.
     */
    public int seed = 63904;

    public final long key;

    public Mixer() {
        key = 533565590L;
    }

    /**
     * Returns min(64, max(0, n)) values, so n <= 0 gives an empty list. n also enters the start
     * state through mixA = seed ^ n, so the first values of sequenceA(3) and sequenceA(4) come
     * from different starting states.
     */
    public List<Long> sequenceA(int n) {
        // Derives up to 64 values from the seed and n.

        int mixA = seed ^ n;
        int reversed = Integer.reverse(mixA);
        int mixB = 533566426;
        int mixC = reversed ^ 0x1fcd93da;

        List<Long> out = new ArrayList<Long>();

        for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
            int pulse = mixB + ((mixA + mixC) * 403 - (mixB + mixB) * 577);
            Integer.rotateLeft(mixA, mixA & 0x1f);
            // The added term reads only mixC and pulse, which this loop leaves unchanged, so mixA
            // grows by three times the same value, wrapping on overflow.
            for (int k = 0; k < 3; k++) {
                mixA += mixC * mixC ^ ((pulse | pulse) ^ pulse & 0x147);
            }
            // At i = 0, scaled is 0, so the next line gives mixB = 0 + (seed + (seed ^ 0)) = 2 *
            // seed, which is 127808 for the default seed.
            int scaled = mixA * i;
            mixB = scaled + ((scaled ^ seed) + ((seed | scaled) ^ scaled & 0x73));
            // The product wraps, so the branch follows the low 32 bits of (mixA + mixB) * 211, not
            // the sign of the true sum.
            if ((mixA + mixB) * 211 >= 23) {
                mixA = mixA + (mixB ^ mixC ^ ((mixB | mixA) ^ mixB & 0x4c)) - (mixC - mixB);
            } else {
                // mixB ^ mixB is 0, so this subtracts mixC ^ mixB from mixB.
                mixB += (mixB ^ mixB) - (mixC ^ mixB);
            }
            // lowestOneBit(mixA) ^ mixA is mixA with its lowest set bit cleared. The packed entry
            // below has (rotateLeft(mixB, 7) - mixC) ^ mixA as its high word, because - binds
            // before ^.
            mixC = Integer.rotateRight(mixC, mixC & 0x1f) ^ (Integer.lowestOneBit(mixA) ^ mixA);

            // high word from the mixed state, low word from mixB
            out.add((long) (Integer.rotateLeft(mixB, 7) - mixC ^ mixA) << 32 ^ mixB & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rows beyond 16 and columns beyond 16 are ignored and null rows are skipped, so a null grid,
     * an empty grid and a grid of only null rows all return the value packed from the initial
     * mix1, mix2 and state.
     */
    public long hashGridA(int[][] grid) {
        // 64-bit hash of up to 16x16 grid values, columns read right to left.

        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix1 = 533565813;
        int mix2 = reversedBytes ^ 0x1fcd9175;

        int rowsCount = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rowsCount; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            // Each row uses its own width, so ragged rows are allowed; for a row of 20 values
            // colCount is 16 and only indices 0 to 15 are read.
            int colCount = Math.min(row.length, 16);

            for (int c = 0; c < colCount; c++) {
                // c = 0 reads index colCount - 1, so a row {1, 2, 3} is mixed in the order 3, 2,
                // 1.
                int value = grid[r][colCount - 1 - c];

                int diff = mix2 ^ state;
                int localKey;
                // Signed comparison: diff and state may be negative, so this is not a magnitude
                // test.
                if (diff > state) {
                    // & and >> bind tighter than ^, so the added term is (mix1 with the 0x1a8 bits
                    // cleared) ^ (state >> (mix2 & 0x1f)), with an arithmetic shift.
                    localKey = mix1 + ((mix1 | mix1) ^ mix1 & 0x1a8 ^ state >> (mix2 & 0x1f));
                } else {
                    localKey = mix1 - diff;
                }
                int folded = mix2 ^ diff;
                // + binds tighter than ^, so this is folded ^ ((seed ^ folded) + value *
                // localKey); the cell value enters the state only here.
                int blended = folded ^ (seed ^ folded) + value * localKey;
                mix2 = blended - (Integer.reverse(blended) ^ localKey ^ (localKey + blended) * 283);
                // The added amount never reads state, so four passes add four times the same term.
                for (int z = 0; z < 4; z++) {
                    state = state + (Integer.reverse(seed) ^ mix2 ^ localKey - seed) + (mix2 + localKey);
                }
                mix1 = localKey + ((Integer.bitCount(seed) ^ state) + (seed + mix2) * 21);
            }
        }

        // The cast widens before << 32, so the high word is (rotateLeft(mix1, 19) + mix2) ^ state
        // and the low word is mix1 zero-extended.
        return (long) (Integer.rotateLeft(mix1, 19) + mix2 ^ state) << 32 ^ mix1 & 0xffffffffL;
    }

    /**
     * Only the first 32 elements count. Each key is the trimmed token plus toHexString of a value
     * masked to 0..0x1f, so the suffix is one or two characters, "0" to "1f". The state advances
     * per position, so one token at two positions may land under different keys.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        // Counts trimmed tokens, each suffixed with a seed-derived hex digit.

        int state = seed;
        int bits = Integer.bitCount(state);
        int m1 = 533566306;
        int m2 = bits ^ 0x1fcd9362;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String,Integer> map = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < count; i++) {
            String tok = arr[i];
            // A null token mixes as hash 0, the same as the empty string, whose hashCode is also
            // 0, and it uses "" as its key base.
            int token = (tok == null) ? 0 : tok.hashCode();

            // state * token wraps, so the branch follows the low 32 bits of the product.
            if (state * token >= m2) {
                int shared = state + ((m1 | state) ^ m1 & 0x129);
                state = shared + ((token | m2) ^ m2 & 0x260 ^ shared - m2);
            } else {
                m1 = (Integer.reverse(token) ^ state) - Integer.rotateLeft(state, token & 0x1f);
            }
            // state ^ state is 0, so the next line adds m2 ^ seed to m1 on every element.
            int cancel = state ^ state;
            m1 += cancel ^ (m2 ^ seed);
            // - binds tighter than ^: (state - ((m1 >> (m2 & 0x1f)) - (m1 + state))) ^ (seed *
            // m1).
            state = state - ((m1 >> (m2 & 0x1f)) - (m1 + state)) ^ seed * m1;

            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(m1, 13) - m2 ^ state) & 0x1f);

            Integer prev = map.get(key);

            // The LinkedHashMap keeps each key where it first appeared; a repeat only raises its
            // count by one.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Returns one entry for each of the first 32 elements, so null or empty input gives a
     * zero-length array. acc starts at 0 and each step subtracts a packed value, so output[0] is
     * minus the first packed value and output[k] is minus the wrapping sum of the first k + 1.
     */
    public long[] cumulativeHash(int[] values) {
        // Running series: each entry subtracts the current mixed value from the previous one.

        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mA = 533566312;
        int mB = reversedBytes ^ 0x1fcd9368;

        int count = (values == null) ? 0 : Math.min(values.length, 32);

        long[] output = new long[count];

        long acc = 0L;

        for (int idx = 0; idx < count; idx++) {
            int nv = values[idx];

            // Parsed as state ^ ((mA - nv) - (mB ^ mA)); nv enters here and again in the mA update
            // below.
            int entropy = state ^ mA - nv - (mB ^ mA);
            // With the default seed the shift is 0, entropy >> 0 equals entropy and the test
            // fails. With other seeds the shifted value can exceed entropy only when entropy is
            // negative.
            if (entropy >> (seed & 0x1f) > entropy) {
                mA -= entropy ^ Integer.lowestOneBit(mB) ^ (mB + mA) * 481;
            }
            // mC starts each element at 0 and carry equals mA, so the next line XORs mB with mA *
            // 635.
            int mC = mA - mA;
            int carry = mC + mA;
            mB ^= mB - mB + carry * 635;
            // A rotation by 0 returns mA and mC is 0 here, so this tests mA < 0.
            if (Integer.rotateLeft(mA, 0) < mC) {
                mA ^= (mC + mC) * 461;
            } else {
                // With mC = 0, this sets mC to (0 - seed) ^ carry.
                mC ^= mC - seed ^ carry;
            }
            state = mC + (mA >> (mB & 0x1f));
            mA += mB * mB - (nv ^ mB);

            // High word (rotateLeft(mA, 23) + mB) ^ state, low word mA zero-extended; the long
            // subtraction wraps silently.
            acc -= (long) (Integer.rotateLeft(mA, 23) + mB ^ state) << 32 ^ mA & 0xffffffffL;

            output[idx] = acc;
        }

        return output;
    }

    /**
     * n enters only through bitCount(seed ^ n), and the loop reads only i and seed. With seed
     * 0xF9A0, n = 1 and n = 2 both give a bit count of 9, so sequenceB(1) equals the first entry
     * of sequenceB(2).
     */
    public List<Long> sequenceB(int n) {
        // Derives up to 64 values from the seed and n.

        int aA = Integer.bitCount(seed ^ n) ^ 0x1fcd939d;

        List<Long> result = new ArrayList<>();

        for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
            int aB = aA + aA;
            // Masking i with 0x1f makes the shift amount wrap, so i = 32 shifts by 0 again.
            int shift = i & 0x1f;
            int aC = aA + ((aA << shift) + aB);
            // >> binds before &, so branch is bits 29 and 30 of aB, a value from 0 to 3.
            int branch = aB >> 29 & 3;
            if (branch != 0) {
                // Branch 1 subtracts (aC + i) * 901; branches 2 and 3 subtract aC - 533566365.
                aB -= branch != 1 ? aC - 533566365 : (aC + i) * 901;
            } else {
                aC = aB * aB;
            }
            int aD = aB ^ (seed + aB) * 101 + ((aC | aC) ^ aC & 0x1c);
            // Parsed as aC ^ ((533566365 >>> shift) ^ (533566365 * aD)).
            aA = aC ^ (533566365 >>> shift ^ 533566365 * aD);

            // The low word is the constant 533566365 in every entry; only the high word, aD ^
            // (rotateLeft(533566365, 14) + aA), carries the state.
            result.add((long) (aD ^ Integer.rotateLeft(533566365, 14) + aA) << 32 ^ 533566365 & 0xffffffffL);
        }

        return result;
    }

    /**
     * Each of the first 64 characters adds a weight (m2 & 3) + 1, from 1 to 4, to one bucket. The
     * three counts therefore sum to between len and 4 * len, and null or empty input returns {0,
     * 0, 0}.
     */
    public int[] histogram3(String s) {
        // Spreads weights over three buckets while scanning the string forwards.

        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int m1 = 533566487;
        int m2 = reversedBytes ^ 0x1fcd9417;

        int len = (s == null) ? 0 : Math.min(s.length(), 64);

        int[] out = new int[3];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // state ^ state is 0, so mixBand = (m2 ^ c) - m1 * seed.
            int mixBand = (m2 ^ c) - m1 * seed - (state ^ state);
            m1 = (mixBand ^ c) + (mixBand + mixBand) * 119;
            state = Integer.rotateLeft(m1, m2 & 0x1f);
            m2 += (m1 ^ state) + ((state | state) ^ state & 0x6b);
            // Parsed as ((state | m1) ^ (state & 0x18d)) > m2, a signed comparison.
            if (((state | m1) ^ state & 0x18d) > m2) {
                m2 = m1 >>> (seed & 0x1f) ^ Integer.rotateRight(m1, state & 0x1f);
                m1 += Integer.bitCount(c) ^ state;
            } else {
                // m1 ^ m1 is 0, so state becomes state - state * state, wrapping.
                state -= state * state - (m1 ^ m1);
            }

            // Clearing the sign bit with 0x7fffffff makes % 3 give 0, 1 or 2; a negative dividend
            // would give a negative index.
            out[((Integer.rotateLeft(m1, 28) + m2 ^ state) & 0x7fffffff) % 3] += (m2 & 3) + 1;
        }

        return out;
    }

    /**
     * The result holds mixed values, not the inputs, sorted ascending or, with descending set,
     * descending. m1 and m2 carry across elements, so one value maps differently at different
     * positions; only the first 32 values are used.
     */
    public int[] sortOrdered(int[] arr, boolean descending) {
        // Maps each value through the mixer, then insertion-sorts the results.

        int state = seed;
        int bits = Integer.bitCount(state);
        int m1 = 533566578;
        int m2 = bits ^ 0x1fcd9472;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // Parsed as (m1 >>> (m2 & 0x1f)) & 3, choosing among four branches from two bits of
            // m1.
            int branch = m1 >>> (m2 & 0x1f) & 3;
            if (branch == 0) {
                Integer.bitCount(val);
            } else if (branch == 1) {
                // state is never reassigned in this method, so state - seed is 0 and this adds (m1
                // - val) ^ 0 to m1.
                m1 += m1 - val ^ state - seed;
            } else if (branch == 2) {
                Integer.lowestOneBit(m1);
            } else {
                m1 ^= (m2 + state) * 827 - ((m1 | m1) ^ m1 & 0x3c3);
            }
            // Equals seed - val, since state stays at seed.
            int diff = state - val;
            m1 += diff ^ m1;
            int magnet = diff + ((seed | m1) ^ m1 & 0x3c6);
            m2 = magnet ^ (magnet + m1) * 91 - (Integer.reverse(val) ^ state);

            out[i] = Integer.rotateLeft(m1, 25) - m2 ^ state;
        }

        // Insertion sort moves each key left past strictly greater entries (strictly smaller when
        // descending), so equal values keep their order. Ascending {5, 2, 4}: x = 1 gives {2, 5,
        // 4}, then x = 2 gives {2, 4, 5}.
        for (int x = 1; x < n; x++) {
            int key = out[x];
            int p = x - 1;
            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a chunk after a character whenever
     * the test below passes. Joining the chunks gives that prefix reversed, so "abc" joins to
     * "cba". No chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        // Splits the reversed string into chunks at seed-derived boundaries.

        int mA = seed;
        int mB = Integer.reverse(mA) ^ 0x1fcd9341;

        int L = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();

        StringBuilder cb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);

            // mA doubles and adds the constant on each step, wrapping, without reading the
            // character.
            mA += mA + 533566273;
            int base = mB - (Integer.rotateRight(mB, c & 0x1f) ^ mA - c);
            int mC = base ^ (Integer.rotateLeft(base, 1) ^ base - c);
            // Compares the wrapped square of mA with the char code; when they differ, mC is
            // replaced by a fixed constant.
            if (mA * mA == c) {
                mA += mA + seed - (533566273 - seed);
            } else {
                mC = -389171583;
            }
            // + binds before ^, so folded = mC ^ (mC + c), and the next line's folded ^ (seed ^
            // folded) leaves mB equal to seed.
            int folded = mC ^ mC + c;
            mB = folded ^ (seed ^ folded);
            // Four passes, k = 3 down to 0; the else branch needs mA ^ 0x1fcd9341 to equal k.
            for (int k = 3; k >= 0; k--) {
                if ((mA ^ 0x1fcd9341) != k) {
                    mB ^= 533566273 + mB;
                } else {
                    mA ^= Integer.highestOneBit(533566273) ^ mA ^ (seed + mB) * 871;
                }
            }

            cb = cb.append(c);

            // & 5 keeps bits 0 and 2, so a cut needs both bits clear.
            if (((Integer.rotateLeft(533566273, 15) ^ mA ^ mB) & 5) == 0) {
                out.add(cb.toString());
                cb = new StringBuilder();
            }
        }

        // Flushes characters after the last cut so none are dropped.
        if (cb.length() > 0) {
            out.add(cb.toString());
        }

        return out;
    }

    /**
     * Same chunk contract as splitChunks, but with its own state update and a cut whenever bit 0
     * of the test value is 0; the chunks come back as an array, empty for null or empty input.
     */
    public String[] splitChunksArray(String s) {
        // Splits the reversed string into chunks at seed-derived boundaries.

        int mA = seed;
        Integer.reverseBytes(mA);

        int L = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();

        StringBuilder cb = new StringBuilder();

        int mB = 533565828;

        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);

            // mB ^ mB is 0, so base = (mB + mA) * 323.
            int base = (mB + mA) * 323 + (mB ^ mB);
            // lowestOneBit(c) is 0 for char code 0 and otherwise the lowest set bit of the code.
            int low = Integer.lowestOneBit(c) ^ mB;
            int shift = c & 0x1f;
            int mk = mA + (low - (mA >>> shift));
            int mC = base - (Integer.rotateLeft(base, mk & 0x1f) - Integer.rotateRight(mk, mB & 0x1f));
            mA = mk ^ mC - seed - (mB >>> shift);
            int k = 3;
            // Three passes with k = 3, 2, 1; mC * k wraps, so the test is not a plain sign check.
            do {
                if (mC * k > mC) {
                    mC ^= Integer.rotateLeft(mC, seed & 0x1f);
                } else {
                    mB += mB ^ k;
                }
            } while (--k > 0);

            cb = cb.append(c);

            if (((Integer.rotateLeft(mB, 28) ^ mA ^ mC) & 1) == 0) {
                out.add(cb.toString());
                cb = new StringBuilder();
            }
        }

        if (cb.length() > 0) {
            out.add(cb.toString());
        }

        // toArray fills a correctly sized array and returns it.
        return out.toArray(new String[out.size()]);
    }

    public int scramble(int x) {
        // Scrambles x after passing it through MixHasher.
        int hashed =  new MixHasher().mixInt(x);
        // hashed is used twice, here and again in the return expression, where it is subtracted.
        int s = seed ^ hashed;

        int q1 = Integer.reverseBytes(s) ^ 0x1fcd91a9;
        // Parsed as (q1 >>> (q1 & 0x1f)) ^ (((0x1fcd91a9 ^ (q1 + q1)) | q1) ^ (q1 & 0x1bc)).
        int q2 = q1 >>> (q1 & 0x1f) ^ ((0x1fcd91a9 ^ q1 + q1 | q1) ^ q1 & 0x1bc);
        // s - s is 0, so q3 = q2 + s.
        int q3 = s - s ^ q2 + s;
        int q4 = q2 - (q2 << (q2 & 0x1f));

        // The subtraction binds first: q3 - (q3 - q4 - (s - hashed)) is q4 + s - hashed, so the
        // result is rotateLeft(q4, 10) ^ s ^ (q4 + s - hashed).
        return Integer.rotateLeft(q4, 10) ^ s ^ q3 - (q3 - q4 - (s - hashed));
    }

    /**
     * Hashes the first 32 longs in order; null or empty input returns the value packed from the
     * initial m1 = 533565878, m2 and state.
     */
    public long hashLongs(long[] values) {
        // 64-bit hash of up to 32 longs, each folded to 32 bits.

        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 533565878;
        int m2 = reversed ^ 0x1fcd91b6;

        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long lv = values[i];
            // XORs the high and low halves: 0x0000000100000002L folds to 3, and any long with
            // equal halves folds to 0.
            int folded = (int) (lv ^ lv >>> 32);

            int merged = state | folded;
            int mix = (state & 0x2b9 ^ merged) - (m2 - folded);
            // Parsed as (m2 - seed) & 3; values 2 and 3 both take the last branch.
            int branch = m2 - seed & 3;
            if (branch == 0) {
                mix ^= m2 + folded;
            } else if (branch == 1) {
                m2 -= mix + folded ^ ((state | state) ^ state & 0xcd);
            } else {
                m2 += mix >> (m2 & 0x1f);
            }
            m1 = (merged ^ state & 0x33d) - (m2 + folded) * 827 ^ Integer.rotateRight(mix, m2 & 0x1f);
            // state is seed plus the wrapping sum of the folded values so far.
            state += folded;
            m2 += state;
            for (int k = 0; k < 1; k++) {
                if ((m1 ^ k) >= m1) {
                    m2 += m1 ^ m2;
                } else {
                    m2 ^= (Integer.reverse(seed) ^ state) - (m1 >>> (k & 0x1f));
                }
            }
        }

        // High word (rotateLeft(m1, 22) + m2) ^ state, low word m1.
        return (long) (Integer.rotateLeft(m1, 22) + m2 ^ state) << 32 ^ m1 & 0xffffffffL;
    }

    /**
     * Each output is values[i] * f / (|b13| + 1), where f is an integer from 1 to 128. Signs, NaN
     * and infinities therefore carry through, and a zero stays zero.
     */
    public double[] transformDoubles(double[] values) {
        // Scales each value by a seed-derived factor.

        int b11 = seed;
        int reversedBytes = Integer.reverseBytes(b11);
        int b12 = 533565956;
        int b13 = reversedBytes ^ 0x1fcd9204;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int[] taps = new int[3];

            // low 32 bits of the double's bit pattern
            int rawBits = (int) Double.doubleToLongBits(values[i]);

            // channelA reads only the mixer state, so the value enters only through rawBits.
            int channelA = b12 - ((b11 ^ b13) + (b13 + b12) * 385);
            b11 -= (channelA ^ b11) + (Integer.reverse(b11) ^ b11);
            taps[0] = channelA * rawBits;
            taps[1] = channelA ^ rawBits;
            taps[2] = (channelA + b13) * 403;
            // b11 stays fixed here while b13 changes on each pass, and each tap sets one rotation
            // of b11.
            for (int k = 0; k < 3; k++) {
                b13 -= b13 * b13 + Integer.rotateRight(b11, taps[k] & 0x1f);
            }
            int y = b13 + channelA * b11;
            b12 = b11 - seed;
            // y - (rawBits + y) reduces to -rawBits, wrapping. For 1.0 the low 32 bits are 0, so
            // b13 is 0 and the divisor below is 1.
            b13 = y - (rawBits + y);

            // b13 is converted to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative as Math.abs(int) would; the divisor is at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b12, 10) - b13 ^ b11) & 0x7f) + 1.0)
                    / (Math.abs((double) b13) + 1.0);
        }

        return out;
    }

    /**
     * salt is XORed into the starting key, so the same bytes give different output under another
     * salt; one byte out per input byte, for the first 32.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        // Produces one mixed byte per input byte (up to 32).

        int keyTotal = salt ^ seed;
        int bitCount = Integer.bitCount(keyTotal);
        int keyFlip = 533566022;
        int keyBits = bitCount ^ 0x1fcd9246;

        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte nb = bytes[i];

            int one = keyBits ^ Integer.rotateLeft(keyTotal, keyFlip & 0x1f);
            int two = one * one;
            // (two | two) ^ two & 0x155 is two with the 0x155 bits cleared, since & binds before
            // ^.
            keyTotal = keyTotal - ((two | two) ^ two & 0x155) + (two - keyFlip);
            // Only branch 2 reads the input byte, so a byte reaches the output only on steps that
            // take that branch.
            int branch = (two ^ keyTotal) & 3;
            if (branch == 0) {
                keyTotal = (seed + two) * 79 - (two - two);
            } else if (branch == 1) {
                keyFlip += keyTotal * keyFlip + (two + two) * 265;
            } else if (branch == 2) {
                keyFlip = (keyTotal | two) ^ keyTotal & 0xe5;
                // nb is a signed byte from -128 to 127 and keeps its sign when widened for the
                // subtraction.
                keyFlip -= nb + two;
            } else {
                keyFlip -= keyTotal + keyTotal;
            }
            keyBits = two ^ ((seed | keyTotal) ^ keyTotal & 0xcc);

            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(keyFlip, 21) ^ keyTotal ^ keyBits);
        }

        return out;
    }

    /**
     * Seven buckets, each character adding a weight (m3 & 3) + 1 from 1 to 4; characters come from
     * the end of the first 64 backwards, and the counts sum to between len and 4 * len.
     */
    public int[] bucketCounts7(String s) {
        // Spreads weights over seven buckets while scanning the string backwards.

        int m1 = seed;
        int reversed = Integer.reverse(m1);
        int m2 = 533565967;
        int m3 = reversed ^ 0x1fcd920f;

        int len = (s == null) ? 0 : Math.min(s.length(), 64);

        int[] out = new int[7];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // m2 - m2 is 0, so mix1 = m1 + rotateRight(m2, m1 & 0x1f).
            int mix1 = m1 + (Integer.rotateRight(m2, m1 & 0x1f) - (m2 - m2));
            int mix2 = ((mix1 | mix1) ^ mix1 & 0x1c5) + (mix1 ^ c);
            // The inner - binds first and mix2 - mix2 is 0, so the expression is mix2 ^ (mix2 ^
            // m3) and mix3 equals m3.
            int mix3 = mix2 ^ (mix2 ^ m3 ^ mix2 - mix2);
            m2 = mix3 + (m3 + mix3 - mix3 * mix1);
            // With the default seed the shift is 0, so this is m3 ^= m2.
            m3 ^= m2 << (seed & 0x1f);
            int shift = m2 & 0x1f;
            // Signed comparison with the char code, which ranges from 0 to 65535.
            if (Integer.rotateLeft(m3, shift) < c) {
                m1 = mix1 ^ (c + mix1) * 807;
                m3 ^= m1 + m3 ^ m2 >>> shift;
            } else {
                m1 = mix1 ^ m2 - mix1;
            }

            // Clearing the sign bit keeps % 7 in 0 to 6 for the index.
            out[((Integer.rotateLeft(m2, 11) ^ m1 ^ m3) & 0x7fffffff) % 7] += (m3 & 3) + 1;
        }

        return out;
    }

    /**
     * Joining the chunks gives the first 64 characters in order, and a cut follows a character
     * when the low two bits of the test value are 0. The characters never enter the state, so the
     * cut positions depend only on seed and index.
     */
    public String[] splitWords(String s) {
        // Splits the string (read forwards) into chunks at seed-derived boundaries.

        int m = seed;
        int bits = Integer.bitCount(m);
        int p = 533566515;
        int n = bits ^ 0x1fcd9433;

        int len = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Equals seed * (m - p), wrapping, since multiplication distributes over the
            // difference.
            int margin = m * seed - seed * p;
            // Parsed as (margin & 0x2be) ^ margin, which is margin with the 0x2be bits cleared.
            int q = margin & 0x2be ^ (margin | margin);
            // Two passes, k = 1 then 0, comparing n ^ seed with p as signed ints.
            for (int k = 1; k >= 0; k--) {
                if ((n ^ seed) <= p) {
                    p -= seed + n;
                } else {
                    p ^= Integer.rotateRight(q, k & 0x1f);
                }
            }
            m = q + (Integer.rotateRight(p, p & 0x1f) + (Integer.bitCount(seed) ^ p));
            // + binds before ^, so each of the two passes adds p ^ m ^ (m + m).
            for (int k = 0; k < 2; k++) {
                n += p ^ m ^ m + m;
            }

            word = word.append(c);

            if (((Integer.rotateLeft(p, 10) ^ m ^ n) & 3) == 0) {
                out.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) out.add(word.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same contract as countTokens: the first 32 keys, trimmed, with null as an empty base, a
     * suffix from "0" to "1f", and counts per suffixed key in first-appearance order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        // Counts trimmed keys, each suffixed with a seed-derived hex digit.

        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 533565904;
        int h2 = reversed ^ 0x1fcd91d0;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int signal = (key == null) ? 0 : key.hashCode();

            // Two passes, k = 1 then 0; k sets bit 0 of state only for the comparison.
            for (int k = 1; k >= 0; k--) {
                if (((state | k) ^ state & 0x3a6) > h1) {
                    h1 -= h1 >>> (seed & 0x1f);
                } else {
                    state -= h1 - seed - Integer.rotateLeft(h2, h1 & 0x1f);
                }
            }
            int shifted = state >> (h1 & 0x1f);
            int combo = h2 + (((h1 | h1) ^ h1 & 0x23e) + shifted);
            int stable = combo - (seed + combo) * 7;
            // The key's hash also sets the arithmetic shift amount through its low five bits, so
            // strings with equal hash codes change the state identically.
            h2 = stable + signal + (stable >> (signal & 0x1f));
            state ^= shifted;

            String finalKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 30) + h2 ^ state) & 0x1f);

            Integer count = out.get(finalKey);
            out.put(finalKey, (count == null) ? 1 : (count + 1));
        }

        return out;
    }

    public int hashString(String s, int digest) {
        // Only the length of s (up to 64) affects the result, not its characters.

        int val = digest ^ seed;
        // digest enters only here, through val and the byte-reversed copy that sets secret.
        int reversedBytes = Integer.reverseBytes(val);
        int boundary = 533565774;
        int secret = reversedBytes ^ 0x1fcd914e;
        // Since len stops at 64, any two strings of 64 or more characters give the same result for
        // the same digest.
        int len = (s == null) ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            int pattern = val + (secret + secret + (boundary + boundary) * 719);
            // << binds before ^: force = secret ^ (pattern << (seed & 0x1f)).
            int force = secret ^ pattern << (seed & 0x1f);
            if (((pattern | force) ^ pattern & 0x163) < pattern) {
                boundary -= (force + boundary) * 131 - (boundary << (force & 0x1f));
                pattern -= pattern - seed + (boundary >> (pattern & 0x1f));
            } else {
                force = Integer.reverse(boundary) ^ pattern;
            }
            secret = force ^ ((seed | boundary) ^ boundary & 0x1cf);
            val = pattern - ((Integer.highestOneBit(pattern) ^ secret) - secret * secret);
        }

        // Parsed as (rotateLeft(boundary, 26) + secret) ^ val; null or empty s returns this value
        // from the initial state.
        return Integer.rotateLeft(boundary, 26) + secret ^ val;
    }

    /**
     * key also seeds h1, so each key runs a different state sequence. Each match overwrites out,
     * and indexes beyond 31 are never returned.
     */
    public int findIndex(int[] values, int key) {
        // Returns the last index whose mixed state equals key, or -1.

        int h1 = seed ^ key;
        int bits = Integer.bitCount(h1);
        int h2 = 533566001;
        int h3 = bits ^ 0x1fcd9231;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int sign = values[i];

            // h2 - h2 is 0, so this subtracts (h3 + h2) * 543.
            h2 -= (h3 + h2) * 543 - (h2 - h2);
            // Four passes, k = 4, 3, 2, 1; the element value enters only through the first branch.
            int k = 4;
            do {
                if (h2 * h2 >= h3) {
                    h2 += (h3 + sign) * 549;
                } else {
                    h1 += Integer.rotateRight(h2, seed & 0x1f) ^ (Integer.highestOneBit(h1) ^ h2);
                }
            } while (--k > 0);

            int spike = h1 ^ ((h1 | h2) ^ h1 & 0xac ^ (Integer.lowestOneBit(seed) ^ h3));
            int fused = spike + (spike ^ h2);
            // fused ^ fused is 0, so h1 becomes fused.
            h1 = fused - (fused ^ fused);

            // h3 and h1 do not change here, so h2 drops by twice h3 ^ h1.
            for (int z = 0; z < 2; z++) {
                h2 -= h3 ^ h1;
            }

            if ((Integer.rotateLeft(h2, 15) ^ h1 ^ h3) == key) out = i;
        }

        return out;
    }

    /**
     * x1, x2 and x3 carry from one element to the next, so equal inputs at different positions can
     * map differently; only the first 32 values are used.
     */
    public int[] mapInts(int[] values) {
        // Maps each value through the seed-driven mixer.

        int x1 = seed;
        int reversedBytes = Integer.reverseBytes(x1);
        int x2 = 533566530;
        int x3 = reversedBytes ^ 0x1fcd9442;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int ix = values[i];

            // Parsed as x2 ^ (x2 + x1).
            int pulse = x2 ^ x2 + x1;

            // The product wraps, and & 3 keeps the key from 0 to 3, so one of the four numbered
            // cases runs.
            switch (x3 * ix & 3) {
                case 0:
                    pulse ^= Integer.rotateRight(x3, x3 & 0x1f) + (Integer.lowestOneBit(pulse) ^ x1);
                    break;
                case 1:
                    x3 = Integer.rotateLeft(x1, x1 & 0x1f) - (x3 + x1) * 513;
                    break;
                case 2:
                    x1 -= x3 + x3 ^ (pulse + x1) * 137;
                    break;
                case 3:
                    x3 = ((x3 | x1) ^ x3 & 0x2fb) - (x3 + ix) * 541;
                    break;
                default:
                    pulse -= (seed ^ pulse) + (pulse - pulse);
                    break;
            }

            x2 = Integer.highestOneBit(pulse) ^ x1;
            x1 -= x1 * seed - Integer.rotateLeft(x1, seed & 0x1f);
            // The shift amount is the input's low five bits.
            x3 ^= x1 << (ix & 0x1f);

            out[i] = Integer.rotateLeft(x2, 2) ^ x1 ^ x3;
        }

        return out;
    }

    /**
     * Maps the first 32 values through x1, x2 and x3, which carry across elements. The switch key
     * x1 * seed & 3 is 0 whenever seed is a multiple of 4, as the default 63904 is, so only case 0
     * runs and each element enters through x1 - ix. Seeds that reach cases 1 to 3 skip the element
     * on those steps.
     */
    public int[] transformInts(int[] arr) {
        int x1 = seed;
        int reversedBytes = Integer.reverseBytes(x1);
        int x2 = 533566056;
        int x3 = reversedBytes ^ 0x1fcd9268;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int ix = arr[i];

            switch (x1 * seed & 3) {
                case 0:
                    x1 ^= (x2 + x3) * 591 + (x1 - ix);
                    break;
                case 1:
                    x2 = Integer.rotateRight(x3, x3 & 0x1f);
                    break;
                case 2:
                    x2 += ((x1 | x1) ^ x1 & 0x3b3) + (x2 - seed);
                    break;
                case 3:
                    x2 += (x1 + x1) * 573;
                    break;
                default:
                    x1 ^= x1 - ix ^ Integer.rotateLeft(x2, x1 & 0x1f);
                    break;
            }

            x2 += Integer.rotateLeft(x3, seed & 0x1f);
            // Parsed as (x3 + x3) ^ ((x1 | x3) ^ (x1 & 0x45)).
            int carry = x3 + x3 ^ ((x1 | x3) ^ x1 & 0x45);
            // + binds before ^, so x3 = carry ^ (x2 + carry).
            x3 = carry ^ x2 + carry;

            out[i] = Integer.rotateLeft(x2, 25) ^ x1 ^ x3;
        }

        return out;
    }

    public long foldLongs(long[] values) {
        // 64-bit hash of up to 32 longs, each folded to 32 bits.

        int x1 = seed;
        int reversed = Integer.reverse(x1);
        int x2 = 533566434;
        int x3 = reversed ^ 0x1fcd93e2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for(int i = 0; i < len ; i++) {
            long token = values[i];
            int fold = (int) (token ^ (token >>> 32));

            // x2 accumulates the wrapping product x1 * x3 on each element.
            x2 += x1 * x3;

            int velocity;
            // Signed comparison of x2 + seed with x3; the else branch forms velocity without fold.
            if (x2 + seed >= x3) {
                velocity = (Integer.reverseBytes(x1) ^ x2) - (x1 + fold);
                x3 += ((velocity | fold) ^ velocity & 0x61) - Integer.rotateLeft(velocity, x2 & 0x1f);
            } else {
                velocity = x1 - seed * x3;
            }

            int[] taps = new int[3];
            int orbit = velocity - ((x2 | x2) ^ x2 & 0x2d2);
            // The low five bits of fold choose the unsigned shift of orbit.
            x3 = Integer.highestOneBit(orbit) ^ orbit ^ (orbit >>> (fold & 0x1f) ^ x3);
            x1 = orbit - ((x3 | x2) ^ x3 & 0x28f);
            taps[0] = Integer.reverseBytes(fold) ^ x3;
            taps[1] = Integer.bitCount(seed) ^ x3;
            taps[2] = seed ^ x3;
            // x2 is assigned, not accumulated, and x1 and x3 do not change here, so afterwards x2
            // = (seed ^ x3) * x1 - 2 * x3.
            for (int k = 0; k < 3; k++) {
                x2 = taps[k] * x1 - (x3 + x3);
            }
        }

        // High word rotateLeft(x2, 28) ^ x1 ^ x3, low word x2.
        return (long) (Integer.rotateLeft(x2, 28) ^ x1 ^ x3) << 32 ^ x2 & 0xffffffffL;
    }

    /**
     * One output character per input character of the first 64, in reverse order; the mixed value
     * is masked to six bits before the offset of 32.
     */
    public String encodeText(String str) {
        // Encodes the reversed string as printable characters (32..95).

        int k1 = seed;
        int reversedBytes = Integer.reverseBytes(k1);
        int entropy_align = 533565599;
        int mask = reversedBytes ^ 0x1fcd909f;

        int l = (str==null) ? 0 : Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < l; i++) {
            char v = str.charAt(l-1-i);

            // lowestOneBit yields 0 or a single set bit, which is then XORed with k1, so mask
            // becomes k1 with at most one bit flipped.
            mask = Integer.lowestOneBit(mask - ((entropy_align >>> (entropy_align & 0x1f)) + (mask ^ k1)) ^ seed * k1 + (k1 - k1)) ^ k1;
            // k1 ^= k1 - v mixes the character in; for v = 0, k1 - v equals k1 and k1 becomes 0.
            k1 ^= k1 - v;

            for (int j = 3; j >= 0; j--) {
                // entropy_align ^= mask ^ entropy_align sets entropy_align to mask.
                entropy_align ^= mask ^ entropy_align;
                // At j = 0, mask >> 0 is mask and mask ^= mask gives 0. After the loop mask is 0
                // and entropy_align holds the mask from the j = 1 pass.
                mask ^= mask >> (j & 0x1f);
            }

            // + binds before ^: (rotateLeft(entropy_align, 1) + mask) ^ k1, masked to 0..63 and
            // offset by 32.
            out.append((char) (((Integer.rotateLeft(entropy_align, 1) + mask ^ k1) & 0x3f) + 32));
        }

        return out.toString();
    }

    public double[] mapDoubles(double[] arr) {
        // Scales each value by a seed-derived factor.

        int state = seed;
        Integer.reverseBytes(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int[] bph = new int[4];
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // The arithmetic shift uses state's own low five bits.
            int square = state * state - (state >> (state & 0x1f));
            int quantum = square + 533565952;
            int entropy = state - ((0x1fcd9351 ^ quantum) + (square + 1067132241));
            state = (533566289 >>> (entropy & 0x1f)) - entropy * quantum;
            int shift = bits & 0x1f;
            bph[0] = Integer.rotateLeft(quantum, shift);
            bph[1] = state >> shift;
            bph[2] = bits * state;
            // state ^ state is 0, so this tap adds only the constant terms below.
            bph[3] = state ^ state;

            // quantum drops by (bph[j] + 533566289) * 337 + 533565952 for each of the four taps.
            for (int j = 0; j < 4; j++) {
                quantum -= (bph[j] + 533566289) * 337 + 533565952;
            }

            // The factor is an integer from 1 to 128 and the divisor is at least 1, as in
            // transformDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(533566289, 5) - quantum ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) quantum) + 1.0);
        }

        return out;
    }

    /**
     * Mixes x with seed into one int: x sets h, feeds each loop step and enters the final
     * expression twice.
     */
    public int mixInt(int x) {
        int h = seed ^ x;

        int p1 = Integer.reverse(h) ^ 0x1fcd917e;
        // Three passes; the added term never reads p1, so p1 grows by three times 533565822 - x +
        // (h with the 0x179 bits cleared).
        for(int i = 3; i>0; i--) {
            int step = p1 + (533565822 - x + ((h | h) ^ h & 0x179));
            p1 = step + (step - step);
        }

        // Parsed as p1 ^ ((p1 + x) * 859).
        int nt = p1 ^ (p1 + x) * 859;
        Integer.rotateRight(533565822, x & 0x1f);

        // Parsed as (rotateLeft(..., 26) + nt) ^ (h + h * x); with the default seed, nt << 0 is
        // nt.
        return Integer.rotateLeft((Integer.reverseBytes(x) ^ nt) + (nt << (seed & 0x1f)), 26) + nt ^ h + h * x;
    }

    /**
     * Cells are read left to right in each row; null rows are skipped.
     */
    public long hashGridB(int[][] grid) {
        // 64-bit hash of up to 16x16 grid values.

        int h1 = seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 533566382;
        int h3 = reversedBytes ^ 0x1fcd93ae;

        int rc = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rc; r++) {
            int[] gr = grid[r];
            if(gr==null) continue;
            int cc = Math.min(gr.length, 16);

            for(int c = 0; c < cc; c++) {
                int n = grid[r][c];

                // Parsed as h3 ^ ((seed + h3) * 119 - ((n | h2) ^ (h2 & 0x11a))); the cell value
                // enters only here.
                int y = h3 ^ (seed + h3) * 119 - ((n | h2) ^ h2 & 0x11a);
                // h2 ^ h2 is 0, so h2 becomes (h2 + h1) ^ h2.
                h2 = h2 + h1 ^ (h2 ^ h2) ^ h2;
                int z = y - ((h1 | y) ^ h1 & 0x3c0);
                // Passes k = 3, 2, 1: z gains seed times the old h1, then seed * 3 * h2, then seed
                // * 2 * h2, and h1 ends equal to h2.
                int k = 3;
                do {
                    z += h1 * seed;
                    h1 = h2 * k;
                } while (--k > 0);

                h3 = z ^ z >>> (h2 & 0x1f);
            }
        }

        // High word (rotateLeft(h2, 6) - h3) ^ h1, low word h2.
        return (long) (Integer.rotateLeft(h2, 6) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Mixes x with seed into one int: n = seed ^ x seeds h1 through h4 and mix.
     */
    public int mixValue(int x) {
        int n = seed ^ x;
        int h1 = Integer.reverse(n) ^ 0x1fcd9229;
        int h2 = 533565993 + h1;
        int h3 = (seed ^ h1) - (h1 + n) * 489;
        int h4 = (Integer.highestOneBit(n) ^ h2) - h2 * n;
        int mix = n ^ (h3 * h4 ^ Integer.rotateLeft(n, seed & 0x1f));

        // Two passes, i = 1 then 0; each either raises h3 or multiplies mix by 1 - h4.
        for(int i = 1; i >= 0; i--) {
            if((h4 ^ i) >= h3) {
                h3 += Integer.rotateRight(mix, h3 & 0x1f) + (h4 + mix) * 745;
            }
            else {
                mix -= mix * h4;
            }
        }

        Integer.rotateRight(h4, x & 0x1f);
        Integer.reverseBytes(h4);

        for (int i = 0; i < 4; i++) {
            h4 ^= Integer.rotateRight(h3, h3 & 0x1f) + (h3 - seed);
        }

        // Parsed as (rotateLeft((h4 + h3) * 779, 5) - h3) ^ mix.
        return Integer.rotateLeft((h4 + h3) * 779, 5) - h3 ^ mix;
    }

    /**
     * Mixes x with seed into one int through sum = (x ^ seed) + lpm and a two-step update of pin.
     */
    public int rollValue(int x) {
        int n = x ^ seed;
        int bits = Integer.bitCount(n);
        int pin = 533566532;
        int lpm = bits ^ 0x1fcd9444;

        int sum = n + lpm;
        if ((sum + sum) * 447 == 19) {
            sum += Integer.rotateRight(lpm, lpm & 0x1f) - Integer.rotateLeft(sum, seed & 0x1f);
        } else {
            lpm ^= (seed + 533566532) * 127;
        }
        // Parsed as lpm + ((0x1fcd9444 | sum) ^ 0x44).
        int spread = lpm + ((0x1fcd9444 | sum) ^ 0x44);

        // Two passes, k = 1 then 0. probe < pin holds when a positive spread wraps the sum, or
        // when a negative spread does not.
        for(int k = 1; k >= 0; k--) {
            int probe = pin + spread;
            if (probe < pin) {
                pin ^= probe * 653 - (Integer.reverse(spread) ^ spread);
            } else {
                pin += (spread + k) * 437 ^ (Integer.bitCount(k) ^ spread);
            }
        }

        // Parsed as (sum + (reverseBytes(seed) ^ sum)) ^ (rotateLeft(pin, 17) + spread).
        return sum + (Integer.reverseBytes(seed) ^ sum) ^ Integer.rotateLeft(pin, 17) + spread;
    }

    public List<String> splitTokens(String str) {
        // Splits the reversed string into chunks at seed-derived boundaries.

        int state = seed;
        int telegraph = Integer.reverseBytes(state) ^ 0x1fcd90aa;

        int len = str == null ? 0 : Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char symbol = str.charAt(len - 1 - i);

            // The characters never enter the state, so the cut positions depend only on seed and
            // index.
            int guide = telegraph + (533565610 + seed) * 125;
            // state >> 10 is the only read of the previous state, which is overwritten two lines
            // below.
            int span = guide - (533565610 * guide - (state >> 10));
            telegraph = span - (533565610 << (seed & 0x1f) ^ span * span);
            state = telegraph * telegraph;

            // telegraph is XORed with the same constant four times and ends unchanged. state sees
            // it flipped on k = 3 and 1 and plain on k = 2 and 0, where the product is 0.
            for (int k = 3; k >= 0; k--) {
                telegraph ^= 0x2e03b0e4;
                state ^= (state >> (state & 0x1f)) - telegraph * k;
            }

            chunk = chunk.append(symbol);

            // A cut follows this character when bit 0 of the test value is 0.
            if (((Integer.rotateLeft(533565610, 12) ^ state ^ telegraph) & 1) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) result.add(chunk.toString());
        return result;
    }

    /**
     * Returns a new insertion-ordered map that follows input's entrySet order; null input gives an
     * empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Copies the map with each key prefixed and suffixed with a seed-derived hex value.

        int h1 = seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 533566230;
        int h3 = reversedBytes ^ 0x1fcd9316;
        Map<String,String> out = new LinkedHashMap<String,String>();

        if (input == null) return out;

        final String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String,String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int pivot = h3 + (h3 ^ h1);
            if (Integer.rotateRight(h1, pivot & 0x1f) == h2) {
                h1 = Integer.rotateLeft(pivot, h2 & 0x1f);
                // Parsed as ((h1 | keyHash) ^ (h1 & 0x3b1)) ^ ((pivot | keyHash) ^ (pivot &
                // 0x55)).
                h2 = (h1 | keyHash) ^ h1 & 0x3b1 ^ ((pivot | keyHash) ^ pivot & 0x55);
            } else {
                h2 -= Integer.reverse(seed) ^ h1;
            }

            int spread = h1 ^ (Integer.reverse(seed) ^ h1) + (pivot + h1) * 665;
            // Parsed as (pivot & 0x185) ^ (pivot | spread) ^ (spread + keyHash).
            h3 = pivot & 0x185 ^ (pivot | spread) ^ spread + keyHash;
            h1 = spread ^ Integer.bitCount(keyHash);

            // toHexString of the full int adds 1 to 8 lowercase hex digits, 8 when negative; if
            // two entries yield the same newKey, the later put replaces the earlier value.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(h2, 22) - h3 ^ h1);

            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    public List<Long> sequenceC(int n) {
        // Derives up to 64 values from the seed and n.
        int h1 = seed ^ n;
        Integer.reverse(h1);

        List<Long> v = new ArrayList<Long>();

        int h2 = 533566078;

        // lim is computed once: n <= 0 gives an empty list and n > 64 gives 64 entries.
        for (int i = 0, lim = Math.min(64, Math.max(0, n)); i < lim; i++) {
            // h2 ^ h2 is 0, so mix = (h2 ^ i) - rotateRight(h2, seed & 0x1f).
            int mix = (h2 ^ i) - Integer.rotateRight(h2, seed & 0x1f) ^ (h2 ^ h2);
            h2 -= (h1 + seed) * 475;
            int drift = h1 - (seed ^ h1);
            h1 = drift - ((drift + i) * 991 + (Integer.highestOneBit(mix) ^ mix));
            // Parsed as mix - (((h2 | h1) ^ (h2 & 0x9c)) ^ rotateRight(h1, mix & 0x1f)).
            int tail = mix - ((h2 | h1) ^ h2 & 0x9c ^ Integer.rotateRight(h1, mix & 0x1f));

            // high word from the mixed state, low word from h2
            v.add((long) (h1 ^ Integer.rotateLeft(h2, 24) + tail) << 32 ^ h2 & 0xffffffffL);
        }

        return v;
    }

    /**
     * Running totals like cumulativeHash: total starts at 0 and each of the first 32 elements
     * subtracts one packed value, so out[k] is minus the wrapping sum of the first k + 1.
     */
    public long[] runningTotals(int[] values) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 533566169;
        int h3 = reversed ^ 0x1fcd92d9;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long total = 0L;

        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];

            // h3 -= h3 + x leaves h3 = -x, so x = 5 gives h3 = -5 whatever h3 held.
            h3 -= h3 + x;
            h1 ^= h3 >> (x & 0x1f);

            // The left side is h1 with the 0x276 bits cleared. Clearing bits below the sign bit
            // never raises a two's-complement value, so the test holds exactly when h1 & 0x276 is
            // 0.
            if (((h1 | h1) ^ h1 & 0x276) >= h1) {
                h3 = h2 - x;
                h1 -= h3 << (seed & 0x1f);
            } else {
                h2 += h3 + h3 + h3 * x;
            }

            int step = h2 - (x + h3) - ((seed | h3) ^ h3 & 0x1cd);
            h2 = step ^ ((h1 | h1) ^ h1 & 0x1a8 ^ h3 - step);
            // High word (rotateLeft(h2, 26) - h3) ^ h1, low word h2.
            total -= (long) (Integer.rotateLeft(h2, 26) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;

            out[i] = total;
        }

        return out;
    }

    public double[] scaleDoubles(double[] x) {
        // Scales each value by a seed-derived factor.
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 533566393;
        int h3 = bits ^ 0x1fcd93b9;

        int len = x == null ? 0 : Math.min(x.length, 32);
        double[] out = new double[len];

        for(int i = 0; i < len; i++) {
            int raw = (int) Double.doubleToLongBits(x[i]);

            // Two passes, g = 1 then 0, shifting h2 left by 1 and then by 0.
            for (int g = 1; g >= 0; g--) {
                h3 -= (h3 >>> (h1 & 0x1f)) + ((h2 | h2) ^ h2 & 0x246);
                h1 ^= (h2 << (g & 0x1f)) - Integer.rotateLeft(h3, h3 & 0x1f);
            }

            h2 -= h1 - h2;
            // Equals 2 * h1 + raw - h2 - seed, wrapping.
            int pull = h1 + (h1 + raw - (h2 + seed));
            h3 -= raw + pull;
            int scaled = (pull >> (pull & 0x1f)) + pull * seed;
            h1 = (Integer.highestOneBit(scaled) ^ h2) + scaled;

            // The factor is an integer from 1 to 128 and the divisor is at least 1.
            out[i] = x[i] * (((Integer.rotateLeft(h2, 6) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    public long digestGrid(int[][] grid) {
        // 64-bit hash of up to 16x16 grid values, columns read right to left.

        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 533566446;
        int h3 = reversed ^ 0x1fcd93ee;

        int rc = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rc; r++) {
            int[] row = grid[r];
            if(row==null) continue;
            int cc = Math.min(row.length, 16);

            for(int c = 0; c < cc; c++) {
                int x = grid[r][cc - 1 - c];

                // A single pass with k = 0; the test uses the wrapped product h2 * 949.
                for (int k = 0; k < 1; k++) {
                    if ((h2 + k) * 949 > 22) {
                        // h1 - h1 is 0, so h2 drops by (seed | h1) ^ (h1 & 0x36e).
                        h2 -= h1 - h1 ^ ((seed | h1) ^ h1 & 0x36e);
                    } else {
                        h2 ^= h2 + h1;
                    }
                }

                // h3 - h3 is 0; with the default seed the shift is 0 and h3 stays the same.
                h3 = (h3 >> (seed & 0x1f)) - (h3 - h3);
                // Parsed as h1 ^= (h1 | x) ^ (h1 & 0xa3); the cell value enters only here.
                h1 ^= (h1 | x) ^ h1 & 0xa3;
                h2 = h2 + (h1 ^ h1) + (Integer.rotateLeft(h3, h1 & 0x1f) - (h1 >>> (h3 & 0x1f)));

                // Two passes, with the second seeing the h2 or h3 that the first changed.
                int pass = 2;
                do {
                    int shift = h3 & 0x1f;
                    if (Integer.rotateRight(h2, shift) >= 8) {
                        h2 += ((h2 | h1) ^ h2 & 0x50) + ((h2 | h2) ^ h2 & 0x32d);
                    } else {
                        h3 = Integer.rotateRight(h1, shift) - (Integer.reverseBytes(h3) ^ h2);
                    }
                } while (--pass > 0);
            }
        }

        return (long) (Integer.rotateLeft(h2, 30) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Maps the first 32 values through mA, mB and mC, which carry across elements; the output
     * length is fixed before the loop and is 0 for null input.
     */
    public int[] transformArray(int[] values) {
        int mA = seed;
        int reversed = Integer.reverse(mA);
        int mB = 533565672;
        int mC = reversed ^ 0x1fcd90e8;

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int pass = 2;
            do {
                // Wrapping product: the test fails when mA is 0 or mC is 1, among other cases.
                if (mA * mC != mA) {
                    mC ^= (mB | v) ^ mB & 0xec;
                } else {
                    mB -= (mA ^ mB) - (Integer.reverse(pass) ^ mC);
                }
            } while (--pass > 0);

            mB ^= mC * seed;
            int shield = mC - ((mB ^ mB) + (Integer.highestOneBit(seed) ^ mA));
            // Signed comparison with the element v, which also sets both shift amounts below.
            if ((Integer.highestOneBit(mA) ^ mB) >= v) {
                mB -= (mA + v) * 687;
                shield = Integer.rotateLeft(mA, v & 0x1f) - (shield ^ mB);
            } else {
                mA = (mA >> (v & 0x1f)) - (mA ^ mB);
            }
            // Parsed as shield ^ (mB + mA + (mA - v)).
            mC = shield ^ mB + mA + (mA - v);
            int left = mA + ((mC >>> (mB & 0x1f)) + (mA ^ mB));
            mA = left - (mC ^ left ^ (Integer.reverseBytes(left) ^ mB));

            out[i] = Integer.rotateLeft(mB, 15) ^ mA ^ mC;
        }

        return out;
    }

    /**
     * out[i] comes from values[i] and, through mA, from the earlier elements; the output keeps
     * input order.
     */
    public int[] shuffleInts(int[] values) {
        int mC = Integer.reverseBytes(seed) ^ 0x1fcd91e9;
        int mA = 533565929;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // The product wraps. With the default seed the rotation is by 0, so the first branch
            // sets mC to 0.
            if ((mC + mA) * 207 > 1) {
                mC -= Integer.rotateLeft(mC, seed & 0x1f);
            } else {
                Integer.rotateRight(mC, v & 0x1f);
            }

            // Parsed as mA ^= (mA - v) - (mA + mA) * 647.
            mA ^= mA - v - (mA + mA) * 647;
            // mB is local to each element: 3 * mA - v, wrapping.
            int mB = mA + mA + (mA - v);

            out[i] = Integer.rotateLeft(mA, 15) ^ mB ^ mC;
        }

        return out;
    }

    public int[] selectSort(int[] arr, boolean descending) {
        // Output depends only on the seed and the input length; the values are read but unused.

        int mA = seed;
        int bits = Integer.bitCount(mA);
        int mC = 533566252;
        int mB = bits ^ 0x1fcd932c;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            for (int k = 0; k < 2; k++) {
                // << binds before <, so the test is (mA << (mA & 0x1f)) < 6.
                mB -= mA << (mA & 0x1f) < 6 ? ((seed | mB) ^ mB & 0x30c) - (mC + mC) * 397
                        : Integer.reverseBytes(mA) ^ mA ^ ((mC | mC) ^ mC & 0x1d2);
            }

            mA -= mA * mC + ((mA | mB) ^ mA & 0x1ea);
            mB = mB ^ mB * mB ^ (Integer.bitCount(seed) ^ mC);
            mC = (mC ^ mA << (mC & 0x1f)) + ((mA | mB) ^ mA & 0x24b);

            out[i] = Integer.rotateLeft(mC, 4) ^ mA ^ mB;
        }

        // selection sort
        for (int start = 0; start < len; ++start) {
            // For each start, finds the smallest value in the rest (the largest when descending)
            // and swaps it into place. Ascending {3, 1, 2}: start 0 swaps 3 and 1, start 1 swaps 3
            // and 2, giving {1, 2, 3}.
            int nextMin = start + 1, nextIdx = start;
            for (int i = nextMin; i < len; ++i) {
                if (descending ? out[i] > out[nextIdx] : out[i] < out[nextIdx]) nextIdx = i;
            }
            // swap
            int temp = out[start];
            // When nextIdx equals start, the swap writes the same value back.
            out[start] = out[nextIdx];
            out[nextIdx] = temp;
        }

        return out;
    }

    public long digestRows(int[][] grid) {
        // 64-bit hash of up to 16x16 grid values.

        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 533566281;
        int h3 = reversed ^ 0x1fcd9349;

        int rc = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rc; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);

            for (int c = 0; c < cc; c++) {
                int x = grid[r][c];

                // Parsed as h2 ^ (rotateRight(h3, seed & 0x1f) ^ (seed + h2)).
                int pulse = h2 ^ (Integer.rotateRight(h3, seed & 0x1f) ^ seed + h2);
                int shift = x & 0x1f;
                // Parsed as h3 ^ (rotateRight(pulse, shift) - (pulse >> (pulse & 0x1f))).
                int fold = h3 ^ Integer.rotateRight(pulse, shift) - (pulse >> (pulse & 0x1f));
                h3 = fold + (((fold | x) ^ fold & 0x125) + (x ^ fold));

                // Two passes: h1 absorbs pulse shifted by h1's low five bits, then pulse absorbs
                // h1 - h3.
                int pass = 2;
                do {
                    h1 += pulse << (h1 & 0x1f);
                    pulse += h1 - h3 - (pulse >> (pulse & 0x1f));
                } while (--pass > 0);

                h2 = pulse + (h1 + h1 ^ Integer.rotateRight(h1, shift));
            }
        }

        return (long) (Integer.rotateLeft(h2, 20) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // Folds up to 32 longs, last element first, into a 64-bit value.
    public long foldReverse(long[] values) {
        int mA = seed;
        int reversedBytes = Integer.reverseBytes(mA);
        int mC = 533565759;
        int mB = reversedBytes ^ 0x1fcd913f;

        // tt is fixed before the loop, so for a 40-element array index 31 is read first and
        // elements 32 onward are ignored.
        for (int i = 0, tt = values == null ? 0 : Math.min(values.length, 32); i < tt; i++) {
            long v = values[tt - 1 - i];
            // Folds the long by XORing its high and low halves.
            int abs = (int) (v ^ (v >>> 32));

            int spin = mA + seed * mA;
            // spin - (mB + spin) reduces to -mB.
            int push = spin - (mB + spin);

            for (int s = 3; s >= 0; s--) {
                // mB ^ mB is 0, so this tests mB == 0. mB does not change in this loop, so a
                // nonzero mB sends all four passes to the else branch with s = 3, 2, 1, 0.
                if ((mB ^ mB) == mB) {
                    push ^= push * abs ^ mB * abs;
                } else {
                    mC ^= (push + s) * 379;
                }
            }

            for (int k = 0; k < 4; k++) {
                mB ^= mC - push ^ push * push;
            }

            // Parsed as push ^ ((bitCount(mC) ^ mB) + (seed + mB)).
            mA = push ^ (Integer.bitCount(mC) ^ mB) + (seed + mB);
        }

        // High word (rotateLeft(mC, 14) + mB) ^ mA, low word mC; null input returns this from the
        // initial values.
        return (long)(Integer.rotateLeft(mC, 14) + mB ^ mA) << 32
                ^ mC & 0xFFFFFFFFL;
    }

}
