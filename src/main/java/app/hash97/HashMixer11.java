/*
 * Deterministic bit-mixing routines whose only shared input is the public seed; nothing else is
 * kept between calls, so calls may come in any order. Results depend only on the arguments and
 * seed, except that mixValue also relies on MixHasher and the two key-rewriting methods on the
 * input map's iteration order. Most methods follow one pattern: start local accumulators from seed
 * and fixed constants, then walk the input one element at a time. Input is capped at 16, 32 or 64
 * items, and null is read as empty. The accumulators are updated with shifts, rotations, wrapping
 * arithmetic and masked XORs. The final or per-element state then becomes the output: an int or
 * packed long hash, chunked strings, bucket maps, scaled doubles, a derived int array put in order
 * by a simple sort, or an encoded string.
 */
package app.hash97;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold no per-call state. Two callers sharing one instance see each other's changes to
 * seed, and every method's output changes with it.
 */
public final class HashMixer11 {
    /**
     * Read at the start of nearly every method and inside most mixing steps. Shift and rotate
     * amounts often use seed & 31, which is 5 for the initial value 547429 (547429 = 32 * 17107 +
     * 5).
     */
    public int seed = 547429;

    public final long baseKey = 191777473L;

    /**
     * Scans up to the first 32 values and returns the last index whose computed check value equals
     * target, or -1 when nothing matches or values is null. Each element changes mixed1 and
     * mixed2, so the check at index i depends on every earlier element as well as on target and
     * seed.
     */
    public int indexOfHash(int[] values, int target) {
        int mixed1 = seed ^ target;
        int mixed2 = 0x0B6E4B90 ^ Integer.reverseBytes(mixed1);
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int resultIndex = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int op1 = mixed1 ^ seed;
            int p;
            // Signed comparison of wrapped ints; which branch runs depends on the sign and size of
            // mixed2 ^ op1 against mixed2, so both paths must stay valid for any state.
            if ((mixed2 ^ op1) >= mixed2) {
                int low = Integer.lowestOneBit(mixed1) ^ mixed2;
                // The shift is arithmetic, by the low five bits of seed (5 for the initial seed),
                // so negative mixed1 fills with ones.
                p = op1 + (mixed1 >> (seed & 31) ^ low);
                mixed2 = (mixed2 ^ p) + p * p;
            } else {
                p = op1 ^ (mixed1 ^ seed);
            }

            // Java binds & before ^ and ^ before |, so this is (mixed2 | p) ^ (mixed2 & 0x0306).
            mixed1 = (mixed2 | p) ^ mixed2 & 0x0306;

            // Four rounds that read only mixed2 and seed, so the element value has not yet entered
            // this part of the state.
            for (int t = 0; t < 4; t++) {
                int q = mixed2 & 0x0242 ^ (seed | mixed2);
                mixed2 = q ^ q * q;
            }

            // The element v enters the running state here, after its check value has been partly
            // formed from the previous state.
            mixed2 ^= p - v;

            // A later match overwrites resultIndex, so among equal matches the highest index is
            // returned.
            if ((Integer.rotateLeft((p + p) * 419 ^ p, 13) ^ mixed1 ^ mixed2) == target) resultIndex = i;
        }
        return resultIndex;
    }

    /**
     * Hashes at most a 16 x 16 corner of matrix row by row. It returns a long whose upper half is
     * (rotateLeft(h2, 10) + h1) ^ seed and whose lower half is h2.
     */
    public long hashMatrix(int[][] matrix) {
        int h1 = 0x0B6E4C14 ^ Integer.bitCount(seed);
        int h2 = 191777812;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching h1 or h2, so it hashes the same as an empty
            // row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                // Parsed as h1 ^ ((h2 ^ h1) + (h1 + seed)).
                int x1 = h1 ^ (h2 ^ h1) + (h1 + seed);
                int w1 = seed ^ x1 ^ seed + v;

                // seed ^ seed is 0, so this adds 2 * seed to x1.
                h1 = x1 + (seed + seed - (seed ^ seed));

                int j2;
                // With a shift of 5, a non-negative h1 shifted right is never larger than h1, so
                // the first branch runs. A negative h1 other than -1 moves toward -1 and takes the
                // else branch.
                if (h1 >> (seed & 31) <= h1) {
                    j2 = w1 + ((seed + h1) * 153 ^ Integer.rotateLeft(h1, w1 & 31));
                } else {
                    j2 = w1 ^ (seed + h1) * 371 + (seed + seed) * 477;
                }

                h2 = j2 + j2 + ((v | h1) ^ h1 & 0x151);
            }
        }
        // Shift binds before ^ and the mask before ^, so the result is (high << 32) ^ (h2 &
        // 0xFFFFFFFFL). The mask stops a negative h2 from sign-extending into the upper half; for
        // h2 = -1 the low half is 0x00000000FFFFFFFF and the high half is left untouched.
        return (long) (Integer.rotateLeft(h2, 10) + h1 ^ seed) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters of text back to front and cuts them into chunks wherever a
     * state bit test passes. Joining the returned list gives those characters reversed; null or
     * empty text gives an empty list.
     */
    public List<String> splitReversedChunks(String text) {
        int state = seed;
        int h1 = 0x0B6E4D79 ^ Integer.reverse(state);
        int h2 = 191778169;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            // Because n is capped first, this reverses the 64-character prefix, not the last 64
            // characters of a longer string.
            char c = text.charAt(n - 1 - idx);

            // Addition binds before &, so op1 is (h1 + state) & 3, always 0 to 3.
            int op1 = h1 + state & 3;
            if (op1 == 0) {
                Integer.rotateRight(h1, state & 31);
            } else if (op1 == 1) {
                h2 = seed * h1;
                h2 = Integer.rotateRight(state, state & 31) ^ h2;
            } else if (op1 == 2) {
                h2 = (state + h2 ^ (h2 ^ h2)) ^ h2;
            } else {
                // The shift amount comes from the low five bits of the current character.
                h2 = (state << (c & 31)) ^ h2;
            }

            int rot = Integer.rotateRight(h2, h2 & 31);
            int j1 = rot ^ (h1 ^ rot) - (Integer.bitCount(c) ^ rot);

            h1 = ((h2 | seed) ^ h2 & 0x333) - Integer.rotateRight(h2, seed & 31);

            int j2 = j1 ^ (Integer.rotateLeft(h1, seed & 31) ^ h2 + seed);
            state = j2 + (((j2 | seed) ^ j2 & 0x2D8) - h1 * h1);

            current.append(c);

            // The character is appended before the test, so a chunk always ends with the character
            // that triggered it and never comes out empty.
            if (((Integer.rotateLeft(h2, 20) + h1 ^ state) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk; together with the test above, no returned chunk is
        // empty.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters of text, in their original order, into chunks and returns them
     * as an array. The cut rule is a mixed-state test on bits 0 and 2.
     */
    public String[] splitChunksToArray(String text) {
        int state = seed;
        int h1 = 0x0B6E4ADF ^ Integer.reverseBytes(state);
        int h2 = 191777503;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> tmp = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);

            for (int k = 0; k < 2; k++) {
                if ((h2 ^ state) > 0x0F) {
                    // Parsed as h2 += (seed + h2) ^ (state << (state & 31)).
                    h2 += seed + h2 ^ state << (state & 31);
                } else {
                    // state ^ state ^ h1 is h1, so this branch sets state to h1.
                    state ^= state ^ h1;
                }
            }

            int j1 = h2 ^ h2 >>> (h1 & 31);
            int j2 = h1 - (state ^ j1 ^ h1 - j1);
            h2 = j1 + ((j1 + seed) * 987 + (state + c) * 663);

            // Addition binds before &, so op is (state + h2) & 3.
            int op = state + h2 & 3;
            if (op == 2) {
                state = h2 - seed ^ h2 - j2;
            } else if (op == 3) {
                Integer.reverse(seed);
            }

            int j3 = Integer.reverseBytes(seed) ^ state ^ (Integer.highestOneBit(seed) ^ state);
            h1 = j3 + ((Integer.highestOneBit(j3) ^ state) + Integer.rotateRight(h2, j3 & 31));

            cur.append(c);

            // Masking with 5 tests bits 0 and 2 together; a chunk closes only when both are zero,
            // so cuts are rarer than with a single-bit test.
            if (((Integer.rotateLeft(h2, 18) - h1 ^ state) & 5) == 0) {
                tmp.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) tmp.add(cur.toString());
        // Sized array from the list; an empty input gives a zero-length array, never null.
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Builds a new array of mixed values, one per input element (first 32 at most), then orders
     * that array. The returned numbers come from the mix and are not the input values, and values
     * itself is never written.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int state = seed;
        int h1 = 0x0B6E4D1F ^ Integer.reverse(state);
        int h2 = 191778079;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];

            int j1 = h2 ^ v;
            int j3 = h1 & 0x0345 ^ (h1 | v);

            // Four rounds where j1 and j3 stay fixed and only state is rebuilt, so state after the
            // loop depends on the state it entered with.
            for (int k = 0; k < 4; k++) {
                int t = j1 - j3 + Integer.rotateLeft(state, j3 & 31);
                state = Integer.reverse(j3) ^ t;
            }

            h1 = j3 ^ (Integer.rotateLeft(j3, state & 31) ^ ((state | j3) ^ state & 0x3AC));

            int j2 = j1 - (h1 - j1 - (v ^ h1));
            h2 = j2 + (h1 ^ j2);

            // Parsed as (rotateLeft(h2, 16) + h1) ^ state.
            data[idx] = Integer.rotateLeft(h2, 16) + h1 ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison, so among equal values the first one found stays best;
                // ascending puts the most negative int first.
                if (descending ? (data[j] > data[best]) : (data[j] < data[best])) best = j;
            }
            int tmp = data[i];
            data[i] = data[best];
            data[best] = tmp;
        }

        return data;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative or zero count gives an empty
     * list. count is also XORed into the starting state, so two counts that both clamp to 64 still
     * give different sequences.
     */
    public List<Long> generateLongSequence(int count) {
        int h1 = seed ^ count;
        int h2 = 191778399;
        int h3 = Integer.bitCount(h1) ^ 0x0B6E4E5F;

        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int v3;
            // The product wraps on overflow and is compared as a signed int.
            if (h3 * h1 > h1) {
                h1 = h3 >>> (h2 & 31);
                // Parsed as h2 ^ (h1 + h2).
                v3 = h2 ^ h1 + h2;
            } else {
                v3 = h2 - ((seed | h1) ^ h1 & 0x1B8);
            }

            // h1 - h1 is 0, so v4 is h3 ^ reverseBytes(i) ^ v3.
            int v4 = h3 ^ (Integer.reverseBytes(i) ^ v3 ^ h1 - h1);
            int v5 = v3 + ((Integer.bitCount(v4) ^ v4) - v3 * i) + (v4 >>> (h1 & 31));

            h3 = v4 + (seed + v4) * 293;
            // Under wrapping arithmetic v5 - (v5 - i) equals i, so h2 enters the next round as the
            // loop index.
            h2 = v5 - (v5 - i);

            // Same packing as hashMatrix: high half (rotateLeft(h2, 21) + h3) ^ h1, low half h2
            // masked to avoid sign extension.
            long val = (long) (Integer.rotateLeft(h2, 21) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            res.add(val);
        }

        return res;
    }


    /**
     * Hashes the first 64 characters of str in order, starting from salt ^ seed. Different salts
     * give different hashes for the same string, and null is hashed as the empty string.
     */
    public int hashStringWithSeed(String str, int salt) {
        int h1 = salt ^ seed;
        int h2 = 191777564;
        int h3 = Integer.bitCount(h1) ^ 0x0B6E4B1C;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            // Parsed as (h1 ^ rotateRight(h1, h2 & 31)) + (((h3 | c) ^ (h3 & 0x1E5)) + (h2 + c)).
            h1 = (h1 ^ Integer.rotateRight(h1, h2 & 31)) + (((h3 | c) ^ h3 & 0x1E5) + (h2 + c));

            int op = Integer.rotateLeft(h2, h1 & 31) & 3;
            if (op == 0) {
                // h2 - h2 is 0, so this sets h3 to h2 * h1.
                h3 = h2 - h2 ^ h2 * h1;
            } else if (op == 1) {
                h1 ^= (seed + h2) * 877 + (h2 >> (c & 31));
            } else if (op == 2) {
                h1 ^= (h3 + h2) * 757;
            } else {
                h1 += (h3 + h1) * 229 - (h2 ^ c);
            }

            // Three rounds; the branch test reads only seed and h2, which do not change inside the
            // loop, so all rounds take the same branch.
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverse(seed) ^ h2) != 29) {
                    // A NUL character (c = 0) makes h1 * c zero, leaving only the rotated h3 term.
                    h1 = h1 * c ^ Integer.rotateLeft(h3, h1 & 31);
                } else {
                    h1 += h1 - k;
                }
            }

            h2 += (Integer.lowestOneBit(h2) ^ h2) - (h2 + h1) * 453;
        }

        // Parsed as (rotateLeft(h2, 3) - h3) ^ h1; for empty input this is computed straight from
        // the starting values.
        return Integer.rotateLeft(h2, 3) - h3 ^ h1;
    }

    /**
     * Splits the first 64 characters of text, in order, into groups. A group closes when the low
     * two bits of a mixed-state value are zero.
     */
    public List<String> splitGroups(String text) {
        int state = seed;
        int h1 = 0x0B6E4B17 ^ Integer.reverse(state);
        int h2 = 191777559;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);

            int j = h1 + state;
            Integer.rotateRight(h2, h2 & 31);

            for (int k = 0; k < 3; k++) {
                // Three rounds that fold state and j into h2; j does not change here.
                h2 ^= h2 - state + ((state | j) ^ state & 0x00CA);
            }

            h2 ^= Integer.rotateRight(state, j & 31) ^ h2 + c;

            for (int k = 0; k < 3; k++) {
                // k is 0, 1 or 2, so h2 is shifted right by at most two bits before the signed
                // comparison with 0x1A.
                if (h2 >> (k & 31) >= 0x1A) {
                    j += Integer.rotateLeft(h2, seed & 31) ^ h2 * c;
                } else {
                    int zero = state ^ state;
                    // zero is 0, so this branch leaves state as it is; only the other branch
                    // changes j.
                    state -= zero ^ zero;
                }
            }

            // Parsed as j ^ ((seed + state) * 735 - j * c).
            int j4 = j ^ (seed + state) * 735 - j * c;
            h1 = j4 ^ j4 << (state & 31);

            current.append(c);

            // Chunk boundary test; as in the other splitters, the current character is already in
            // the chunk, so no group is empty.
            if (((Integer.rotateLeft(h2, 21) + h1 ^ state) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Spreads the first 64 characters over 9 bins. Each character adds 1 to 4 to a single bin, so
     * the bin total lies between n and 4n; null or empty text gives nine zeros.
     */
    public int[] histogramOfChars(String text) {
        int state = seed;
        int h1 = 0x0B6E4DFF ^ Integer.bitCount(state);
        int h2 = 191778303;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        int[] bins = new int[9];

        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);

            // state * seed wraps on overflow; on the first character this is seed squared, because
            // state starts at seed.
            h2 ^= state * seed;
            int j3 = state + seed * state;
            int j4 = h1 - j3 * h1;

            for (int k = 0; k < 3; k++) {
                // Both sides are wrapped products compared as signed ints; every round re-reads
                // h2, which the else branch changes.
                if ((j3 + h2) * 871 >= j4) {
                    j4 -= j3 * j3 - (j4 ^ c);
                } else {
                    h2 ^= (h2 + h2) * 877;
                }
            }

            h1 = (j3 + seed) * 449 - (h2 + h2) * 165;
            state = seed + h2 - ((h2 | h1) ^ h2 & 0x352);

            int idx2 = Integer.rotateLeft(h2, 10) ^ state ^ h1;
            // The sign bit is cleared before the remainder so the index is 0 to 8. For example, -5
            // masks to 2147483643, and 2147483643 % 9 is 6.
            idx2 = (idx2 & 0x7FFFFFFF) % bins.length;
            // (h1 & 3) + 1 is 1 to 4, so a bin only grows.
            bins[idx2] = bins[idx2] + (h1 & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits the first 64 characters of text, read back to front, into tokens. A token closes when
     * the low three bits of a mixed value are zero, so tokens tend to be longer than in the
     * two-bit splitters.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int h1 = 0x0B6E4BEA ^ Integer.reverse(state);
        int h2 = 191777770;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);

            // The char widens to an int before reverseBytes, so its low byte lands in the top byte
            // of the result.
            int j3 = h2 - ((Integer.reverseBytes(c) ^ h1) + (h2 >> (h2 & 31)));
            int j4 = h1 - ((h1 ^ c) - (h1 ^ h1));

            // Two rounds with k = 2 then 1; j3 is updated as (j3 >> k) ^ (seed + j4), and state
            // reads the previous j3.
            for (int k = 2; k > 0; k--) {
                state ^= (Integer.reverse(j3) ^ j4) - (state ^ c);
                j3 = j3 >> (k & 31) ^ seed + j4;
            }

            // Chooses the update by comparing j4 + c with j3; both sides wrap on overflow.
            if (j4 + c != j3) {
                h2 = (j3 ^ Integer.reverseBytes(state)) + Integer.rotateLeft(j4, seed & 31);
                state += Integer.rotateLeft(j4, j4 & 31);
            } else {
                h2 = j3 - (j4 + state);
            }

            h1 = j4 ^ (Integer.rotateRight(h2, state & 31) ^ j4 * h2);
            state -= Integer.rotateLeft(state, h1 & 31);

            current.append(c);

            if (((Integer.rotateLeft(h2, 9) ^ state ^ h1) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The leftover characters become the last token.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Returns a new array where each of the first 32 numbers is multiplied by a factor from 1 to
     * 128 and divided by |h1| + 1, using state mixed from the numbers' bit patterns.
     */
    public double[] scaleDoubles(double[] numbers) {
        int state = seed;
        int h1 = 0x0B6E4CDA ^ Integer.bitCount(state);
        int h2 = 191778010;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        double[] out = new double[n];

        for (int local = 0; local < n; local++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. Values differing only in
            // the upper half (sign, exponent, top mantissa bits) produce the same j1.
            long bits = Double.doubleToLongBits(numbers[local]);
            int j1 = (int) bits;

            h2 -= Integer.rotateRight(h1, state & 31) ^ (state ^ h2);
            int i2 = h1 - h2 * seed + (Integer.highestOneBit(seed) ^ h2);
            // Rotation amount taken from the low five mantissa bits.
            int shift = j1 & 31;
            h1 = i2 + (Integer.rotateLeft(i2, shift) - (seed ^ state));

            for (int k2 = 0; k2 < 4; k2++) {
                int rot = Integer.rotateLeft(h2, shift);
                int t = state - (rot ^ (h2 + seed) * 597);
                state = t - ((h1 ^ seed) + (t ^ h2));
            }

            state -= (state ^ h2) - (h1 + h2) * 543;

            // Signed test on a wrapped sum; it decides whether the element's bits enter h2 again
            // or h1 absorbs state * h2.
            if (h1 + state <= h1) {
                h2 ^= (j1 ^ h1) + ((state | h1) ^ h1 & 0x0139);
                state = h2 ^ h1;
            } else {
                h1 += state * h2;
            }

            // The factor is ((rotateLeft(h2, 27) - h1) ^ state) & 0x7F plus 1, so 1 to 128. The
            // denominator is at least 1, and casting h1 to double before abs keeps
            // Integer.MIN_VALUE positive (2147483649.0). Zero stays zero, while NaN and infinities
            // pass through.
            out[local] = numbers[local] * (((Integer.rotateLeft(h2, 27) - h1 ^ state) & 0x007F) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s back to front, starting from salt ^ seed, and returns
     * rotateLeft(h2, 16) ^ h1 ^ h3.
     */
    public int hashWithSeed(String s, int salt) {
        int h1 = salt ^ seed;
        int h2 = 191777559;
        int h3 = Integer.reverseBytes(h1) ^ 0x0B6E4B17;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Parsed as (h1 - seed) ^ (h2 * h2).
            h2 = h1 - seed ^ h2 * h2;
            int shift = c & 31;
            Integer.rotateLeft(h1, shift);
            for (int t = 0; t < 2; t++) {
                h1 ^= Integer.rotateLeft(h2, h2 & 31);
            }

            int t2 = h3 - (h2 + h2);
            // The shift by the character's low five bits is arithmetic, so a negative t2 keeps its
            // sign.
            h1 += (t2 >> shift) - seed * h1;
            h3 = t2 + (Integer.highestOneBit(h2) ^ t2) ^ h2;

            // Three coupled rounds: h1 is rebuilt from h1, h2 and h3, then h3 absorbs two
            // rotations of the new h1.
            for (int k = 0; k < 3; k++) {
                h1 = (h1 & 0x034A ^ (h1 | h2)) + (h3 >> (h3 & 31));
                h3 += Integer.rotateLeft(h1, h2 & 31) - Integer.rotateRight(h1, seed & 31);
            }
        }

        return Integer.rotateLeft(h2, 16) ^ h1 ^ h3;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with idx running from n - 1 down to 0. The
     * count is XORed into the starting h2, so different counts give unrelated sequences.
     */
    public List<Long> generateLongList(int count) {
        int h2 = Integer.reverse(seed ^ count) ^ 0x0B6E4BA9;
        int h1 = 191777705;

        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int idx = n - 1 - k;
            int j1 = h2 + h2 - (h1 & 0x0047 ^ (h1 | idx));
            // Always starts at 0 for each element.
            int j2 = j1 - j1;
            for (int t = 0; t < 4; t++) {
                if (((j2 | h2) ^ j2 & 0x01F6) != j2) {
                    j2 ^= seed + j1;
                } else {
                    j1 *= j1;
                }
            }

            h2 += Integer.lowestOneBit(j2) ^ j2;
            // Simplifies to h1 = j2.
            h1 = j1 + (j2 - j1);

            // Only op 0 and op 1 have their own branches; op 2 and op 3 both take the last branch.
            int op = idx * h2 & 3;
            if (op == 0) {
                h2 += j2 - j2 + Integer.rotateLeft(h1, j2 & 31);
            } else if (op == 1) {
                h2 -= h1 - h2;
            } else {
                h1 = (Integer.reverse(seed) ^ h1) + (j2 >> (h1 & 31)) ^ h1;
            }

            // Packs (j2 ^ (rotateLeft(h1, 13) + h2)) into the high half and h1, masked against
            // sign extension, into the low half.
            long v = (long) (j2 ^ Integer.rotateLeft(h1, 13) + h2) << 32 ^ h1 & 0xFFFFFFFFL;
            list.add(v);
        }
        return list;
    }

    /**
     * Hashes the first 32 longs, taken last to first, and packs the result as (rotateLeft(h2, 5) ^
     * state ^ h1) high and h2 low.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int h1 = 0x0B6E4DB4 ^ Integer.bitCount(state);
        int h2 = 191778228;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // v ^ (v >>> 32) cast to int folds the two halves together (low ^ high), the same fold
            // Long.hashCode uses.
            int t = h2 - (((int) (v ^ v >>> 32) | h2) ^ h2 & 0x345);
            state ^= ((state | t) ^ state & 0x016D) + (t + h1);
            h1 -= (t ^ ((state | h1) ^ state & 0x96) + (state - state)) + h1 + (h1 + state) * 789;
            Integer.rotateRight(h1, state & 31);
            // state | state is state, so h2 becomes state with the bits of 0x03C5 cleared.
            h2 = (state | state) ^ state & 0x03C5;
        }
        return (long) (Integer.rotateLeft(h2, 5) ^ state ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Runs value through MixHasher.mix and then combines that result p with seed; every later
     * quantity is built from p and seed alone. A new MixHasher is made on each call.
     */
    public int mixValue(int value) {
        int p = new MixHasher().mix(value);

        int h1 = seed ^ p;
        int h2 = Integer.bitCount(h1) ^ 0x0B6E4BCF;

        int a = h2 ^ h2 - seed;

        int b = 191777743 - ((0x0B6E4BCF ^ h1) + Integer.rotateRight(h1, p & 31));
        int c = h1 ^ ((seed | a) ^ a & 0xA4) - (Integer.highestOneBit(b) ^ h1);

        // Parsed as rotateLeft((p | b) ^ (b & 0x01EC) ^ b, 25) ^ c ^ (a + c * c).
        return Integer.rotateLeft((p | b) ^ b & 0x01EC ^ b, 25) ^ c ^ a + c * c;
    }

    /**
     * Places each of the first 32 numbers, taken last to first, into one of buckets 0 to 10. Each
     * list stores v ^ h1 rather than v. The LinkedHashMap keeps buckets in first-hit order and
     * holds only buckets that received something.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] numbers) {
        int state = seed;
        int h1 = 0x0B6E4C8F ^ Integer.bitCount(state);
        int h2 = 191777935;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = numbers[n - 1 - i];
            h1 -= state << (h2 & 31) ^ (Integer.reverse(v) ^ h1);

            // k is 0 to 3; k == 1 has no branch, so that case leaves h1 and state unchanged here.
            int k = state * seed & 3;
            if (k == 0) {
                h1 = (h1 + seed) * 97;
            } else if (k == 2) {
                state = (h1 >> (seed & 31)) + (Integer.lowestOneBit(v) ^ h1);
            } else if (k == 3) {
                h1 -= Integer.reverse(v) ^ state;
            }

            state -= (state | v) ^ state & 0x232;
            // state - state is 0, so h2 is always 0 here and the rotated term below adds nothing;
            // the bucket comes from state ^ h1.
            h2 = state - state;

            // Clearing the sign bit keeps the remainder in 0 to 10 for any state.
            int bucket = (Integer.rotateLeft(h2, 31) ^ state ^ h1) & 0x7FFFFFFF;
            bucket = bucket % 11;

            // Creates a bucket's list the first time it is hit, so every list in the map has at
            // least one entry.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Fills an output array the same length as arr (at most 32) from a chain of state that starts
     * at seed. Null gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int h1 = 0x0B6E4B6E ^ Integer.bitCount(state);
        int h2 = 191777646;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Unsigned shift by the low five bits of h1, so h2 gains a non-negative amount.
            h2 += h2 >>> (h1 & 0x001F);
            int p = h1 - state;
            for (int t = 0; t < 2; t++) {
                // (p | p) is p, so each round sets h2 to p with the bits of 0x02A6 cleared; both
                // rounds give the same value.
                h2 = (p | p) ^ p & 0x02A6;
            }

            int q = p + seed;
            state = q + ((Integer.bitCount(h1) ^ q) - (h2 + q) * 203);
            out[i] = Integer.rotateLeft(h2, 23) + h1 ^ state;
        }
        return out;
    }

    /**
     * Copies map into a new LinkedHashMap, renaming each key to prefix + key + a hex tag from the
     * running state. State carries from entry to entry, so a key's tag depends on the entries
     * before it in iteration order.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h1 = 0x0B6E4E49 ^ Integer.bitCount(state);
        int h2 = 191778377;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result rather than an exception.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and likewise for values below.
            String k = String.valueOf(e.getKey());

            int code = k.hashCode();
            int hiddenShift = code & 31;
            int j3 = h1 + Integer.rotateRight(h1, hiddenShift);
            state = Integer.rotateLeft(j3, state & 31) - state;
            int j4 = j3 + (j3 + h2 ^ h2 >>> hiddenShift);
            h2 = (state + j4) * 911 ^ h2;

            // Masking with 3 limits op to 0 to 3.
            int op = (j4 ^ h2) & 0x0003;
            if (op == 0) {
                j4 = state - seed;
            } else if (op == 1) {
                state -= (seed | h2) ^ h2 & 0x017F;
            } else if (op == 2) {
                state -= Integer.rotateLeft(state, state & 31) ^ code + state;
            } else if (op == 3) {
                state -= j4 + h2 + ((j4 | state) ^ j4 & 0x00BA);
            } else {
                h2 = state - state + j4 * state;
            }
            h1 = j4 - (h2 - j4);

            // toHexString prints the int unsigned, lowercase and without leading zeros, so the tag
            // is 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(h2, 21) ^ state ^ h1);

            // Two entries that end up with the same key keep only the later value; the result
            // keeps insertion order.
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Works like sortIntArray with its own mixing. It fills a new array with up to 32 mixed
     * values, one per input, and sorts that array; values itself is never written.
     */
    public int[] sortIntArrayCopy(int[] values, boolean descending) {
        int state = seed;
        int h1 = 0x0B6E4D6F ^ Integer.reverseBytes(state);
        int h2 = 191778159;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int shift = v & 31;
            // Shift amount taken from the low five bits of the input value.
            state = h2 * v - (state << shift);
            Integer.reverse(h1);

            int q = h1 >> shift;
            // Two rounds that remix q from itself and h1.
            for (int t = 0; t < 2; t++) {
                q = Integer.rotateLeft(q, h1 & 31) - (q ^ Integer.reverseBytes(q));
            }

            h1 += (v + q) * 297 - (h1 + q) * 155;
            // h1 - h1 is 0, so h2 becomes q.
            h2 = q - (h1 - h1);

            work[i] = Integer.rotateLeft(h2, 9) - h1 ^ state;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (work[j] > work[best]) : (work[j] < work[best])) best = j;
            }
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }

        return work;
    }

    /**
     * Places the first 32 numbers, taken last to first, into buckets 0 to 6, storing v ^ h1. The
     * TreeMap returns buckets in ascending key order instead of first-hit order.
     */
    public Map<Integer, List<Integer>> bucketByModulo7Sorted(int[] numbers) {
        int state = seed;
        int h1 = 0x0B6E4B81 ^ Integer.reverseBytes(state);
        int h2 = 191777665;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = numbers[n - 1 - i];

            // r is masked to 0 to 3.
            int r = ((h2 | v) ^ h2 & 0x00A8) & 3;
            if (r == 0) {
                h1 -= Integer.rotateRight(h2, h2 & 31);
            } else if (r == 1) {
                h1 = h1 & 0x0386 ^ (h1 | v) ^ h2 >> (seed & 31);
            } else if (r == 2) {
                state -= state << (seed & 31);
            } else if (r == 3) {
                h1 += h2 - v;
            } else {
                h2 = (h2 + v) * 497 - (state + v);
            }

            int j1 = h2 ^ Integer.rotateLeft(h2, h2 & 31);
            // j1 ^ j1 is 0, so j2 is (state | j1) ^ (j1 & 0x02CF).
            int j2 = (j1 ^ j1) + ((state | j1) ^ j1 & 0x02CF);

            if (h1 + seed >= j1) {
                j2 += (j2 + j2) * 957;
                j1 += (j2 | j2) ^ j2 & 0x0233;
            } else {
                h1 += h1 ^ v ^ (h1 ^ j2);
            }

            // Under wrapping arithmetic this equals seed - h1.
            h2 = j1 - h1 - (j1 - seed);
            state = (seed | h1) ^ h1 & 0x0052 ^ j2;

            // Sign bit cleared before % 7, so the key is 0 to 6.
            int bucket = (Integer.rotateLeft(h2, 30) + h1 ^ state) & 0x7FFFFFFF;
            bucket = bucket % 7;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Straight-line mix of a single int with seed, with no loop; the same value and seed give the
     * same result.
     */
    public int mixInt(int value) {
        int h1 = value ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x0B6E4D13;
        int h3 = h2 + (h1 * h2 - (h2 - 191778067));

        // rotateRight by 0 returns h1, and h3 - h3 is 0, so the else arm is h3 ^ -h1; either arm
        // is then XORed with (seed | 0x0B6E4D13) ^ 1.
        int h4 = (h3 >> (h1 & 31) > 27 ? (0x0B6E4D13 | h1) ^ 0x0102 : h3 ^ h3 - h3 - Integer.rotateRight(h1, 0))
                ^ ((seed | 0x0B6E4D13) ^ 1);
        int h5 = h1 + ((Integer.highestOneBit(191778067) ^ h1) - ((h4 | h4) ^ h4 & 0x01D0));

        // The rotation by h5 & 31 makes the amount depend on the value being mixed.
        return h5 ^ Integer.rotateLeft(191778067 + (Integer.rotateRight(191778067, seed & 31) ^ h5 + 1)
                ^ Integer.rotateLeft(h4, h5 & 31), 25) + h4;
    }

    /**
     * Returns min(64, max(0, count)) packed longs from a state that starts at seed ^ count.
     */
    public List<Long> generateHashList(int count) {
        int h1 = seed ^ count;
        int h2 = 191777497;
        int h3 = Integer.reverse(h1) ^ 0x0B6E4AD9;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int k = 0; k < n; k++) {
            // Subtraction binds before <<, so this is (h1 - (reverseBytes(h2) ^ h2)) << (h2 & 31).
            int j = h1 - (Integer.reverseBytes(h2) ^ h2) << (h2 & 31);
            h2 = seed * j;

            for (int w = 0; w < 2; w++) {
                j += Integer.rotateLeft(j, j & 31) + (j ^ j);
                // j - j is 0, so each round adds h2 * h2 to h2.
                h2 += h2 * h2 ^ j - j;
            }

            h3 -= (j ^ Integer.rotateRight(h3, j & 31) - (h2 + j)) * h2 + h3 * h2;

            for (int w = 0; w < 4; w++) {
                int shifted = h3 >> (seed & 31);
                int square = h3 * h3;
                int diff = shifted - square;
                h1 = diff - ((diff ^ h3) + square);
            }

            // High half (rotateLeft(h2, 17) - h3) ^ h1, low half h2 masked against sign extension.
            long v = (long) (Integer.rotateLeft(h2, 17) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Same output rule as scaleDoubles, namely the input times a factor from 1 to 128 over |h1| +
     * 1, but with its own state chain.
     */
    public double[] scaleDoublesAlt(double[] numbers) {
        int state = seed;
        int h1 = 0x0B6E4C6D ^ Integer.reverse(state);
        int h2 = 191777901;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        double[] res = new double[n];

        for (int idx = 0; idx < n; idx++) {
            long bits = Double.doubleToLongBits(numbers[idx]);
            int j1 = (int) bits;

            h1 ^= (Integer.reverse(h2) ^ h2) - (h1 >> (j1 & 31));
            int q = state + Integer.rotateLeft(h2, state & 31);
            h2 = ((h2 | h1) ^ h1 & 0x021C ^ ((h1 | q) ^ h1 & 0x032E)) + ((q << (q & 31)) + (q - h1));

            // The last round runs with t = 0, so q leaves the loop as 0 and state below comes from
            // h2 and seed alone.
            for (int t = 3; t >= 0; t--) {
                h1 += seed * h1 - (q + h1);
                q = h1 * t;
            }

            state = q + (h2 << (seed & 31));

            // At least 1, and the double cast keeps Integer.MIN_VALUE positive.
            double denom = Math.abs((double) h1) + 1.0;
            double sc = ((Integer.rotateLeft(h2, 29) ^ state ^ h1) & 0x007F) + 1.0;

            res[idx] = numbers[idx] * sc / denom;
        }
        return res;
    }

    /**
     * Another mixed-value sort: up to 32 values are derived from the running state and then put in
     * order by the selection sort below. The output length matches the capped input length.
     */
    public int[] sortIntArrayFast(int[] values, boolean descending) {
        int state = seed;
        int h1 = 0x0B6E4B37 ^ Integer.reverse(state);
        int h2 = 191777591;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] resArr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int p = (h1 >>> (state & 31)) + h2 * h1;

            for (int k2 = 0; k2 < 3; k2++) {
                // The comparison selects a small arithmetic-shift value or a multiply mix; & binds
                // before ^ in the tested expression.
                h1 ^= ((p | h1) ^ p & 0x01FD) == h2 ? h2 >> (p & 31) : (h1 + h2) * 269;
            }

            h2 -= p - h2;
            state = p ^ (h1 << (h1 & 31) ^ (p ^ h2));

            for (int k2 = 0; k2 < 2; k2++) {
                Integer.rotateRight(h2, h2 & 31);
            }

            // h2 ^ h2 is 0, so h1 becomes -(lowestOneBit(state) ^ h2).
            h1 = (h2 ^ h2) - (Integer.lowestOneBit(state) ^ h2);

            resArr[i] = Integer.rotateLeft(h2, 13) - h1 ^ state;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (resArr[j] > resArr[best]) : (resArr[j] < resArr[best])) best = j;
            }
            int tmp = resArr[i];
            resArr[i] = resArr[best];
            resArr[best] = tmp;
        }
        return resArr;
    }

    /**
     * Same contract as prefixHashKeys, with a different mix: each key becomes prefix + key + hex
     * tag, values are copied as text, and the tag depends on earlier entries.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> map, String prefix) {
        int state = seed;
        int h1 = 0x0B6E4B4C ^ Integer.reverse(state);
        int h2 = 191777612;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());

            // Low five bits of the key's String.hashCode, used as a rotate and shift amount.
            int idx = k.hashCode() & 31;

            int j3 = Integer.rotateRight(state, idx) + Integer.rotateRight(h2, state & 31);
            int j4 = h1 + j3;
            // Parsed as j3 ^ (j4 * 0x0097 - j4 * 0x0101).
            int j5 = j3 ^ j4 * 0x0097 - j4 * 0x0101;
            int j6 = j5 ^ Integer.rotateLeft(h1, j5 & 31);

            for (int t = 0; t < 4; t++) {
                j6 += Integer.bitCount(j6) ^ h2;
                h1 ^= h1 * h1;
            }

            for (int t = 0; t < 2; t++) {
                h2 = Integer.rotateRight(j6, idx) - (h1 ^ h2);
                // j6 | j6 is j6, so the subtracted term is j6 with the bits of 0x00A1 cleared.
                h1 = (j6 >>> (h2 & 31)) - ((j6 | j6) ^ j6 & 0x00A1);
            }
            state = j6 - (h2 + h1 + (h2 >>> idx));

            String hex = Integer.toHexString(Integer.rotateLeft(h2, 24) + h1 ^ state);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Third double-scaling variant: each of the first 32 values is multiplied by sKey + 1 (1 to
     * 128) and divided by |h1| + 1.
     */
    public double[] scaleDoublesSeeded(double[] d) {
        int state = seed;
        int h1 = 0x0B6E4C6F ^ Integer.reverseBytes(state);
        int h2 = 191777903;

        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(d[i]);
            int j1 = (int) bits;

            Integer.rotateRight(state, seed & 31);
            Integer.rotateRight(state, j1 & 31);

            for (int t = 0; t < 4; t++) {
                // Four rounds that fold h1 into state; state & ... binds before ^.
                state -= (h1 | state) ^ h1 & 0x006F;
            }

            int j5 = h2 + h2 + (j1 + state);
            int j6 = state - seed - (Integer.bitCount(state) ^ j5);
            // Simplifies to h1 = j5 - (j5 ^ j6).
            h1 = j6 - (j6 - j5 + (j5 ^ j6));
            h2 = j5 ^ ((seed | h1) ^ h1 & 0x013F) + h1 * j5;

            double den = Math.abs((double) h1) + 1.0;
            int sKey = (Integer.rotateLeft(h2, 17) + h1 ^ state) & 0x7F;
            // Zero input stays zero; NaN and infinities pass through because the factor and
            // denominator are finite and positive.
            out[i] = d[i] * (sKey + 1.0) / den;
        }
        return out;
    }

    /**
     * Combines two ints with seed. The returned value is (rotated constant + 191778452 + a) ^ (a ^
     * b ^ seed), since q ^ q cancels to 0.
     */
    public int combineInts(int a, int b) {
        int h2 = b ^ a ^ seed;
        int h3 = (Integer.reverse(h2) ^ 0x0B6E4E94) - seed;
        int h1 = h3 + (h3 * 191778452 ^ ((h2 | h2) ^ h2 & 0x0106));

        for (int i = 0; i < 2; i++) {
            if (((0x0B6E4E94 | h2) ^ 0x0284) >= i) {
                h1 ^= h1 * 191778452 ^ (Integer.bitCount(h1) ^ h1);
            } else {
                h1 -= h2 + i ^ h2 - i;
            }
        }

        int q = 191778452 + a;
        // q ^ q is 0, so the rotation acts on the constant alone and the result varies with a
        // through q and with a, b and seed through h2.
        return Integer.rotateLeft(q ^ q ^ 0x836B17FC, 5) + q ^ h2;
    }

    /**
     * Mixed-value sort variant: up to 32 values derived from the running state and each input,
     * then ordered by selection sort.
     */
    public int[] sortIntArraySigned(int[] values, boolean descending) {
        int state = seed;
        int h1 = 0x0B6E4B16 ^ Integer.bitCount(state);
        int h2 = 191777558;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            h2 += state * state + (state + h2) * 445;
            for (int t = 1; t >= 0; t--) {
                // h1 - h1 is 0, so the t = 1 round subtracts the masked term and the t = 0 round
                // XORs state with 0.
                if (h1 - h1 < t) state -= (h2 | h1) ^ h2 & 0x03DF;
                else state ^= t;
            }

            int k = h1 - (seed + h2 ^ h1 + h1);

            for (int p1 = 0; p1 < 3; p1++) {
                // The test is signed; one branch replaces h2 with a rotation of state, the other
                // adjusts k.
                if ((Integer.bitCount(k) ^ state) > state) h2 = Integer.rotateLeft(state, k & 31);
                else k += (state >> (seed & 31)) - Integer.rotateRight(state, h2 & 31);
            }

            int m = k + state * state;
            h1 = m + (Integer.rotateLeft(m, v & 31) - v * h2);
            // Parsed as rotateLeft(h2, 16) ^ state ^ h1.
            out[i] = Integer.rotateLeft(h2, 16) ^ state ^ h1;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Combines a, b and seed in straight-line code. a also enters directly in q1 and q2, so
     * swapping a and b can change the result.
     */
    public int combineIntsAlt(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x0B6E4BE6;

        int j = h2 ^ Integer.rotateRight(h2, h1 & 31);
        // Under wrapping arithmetic this equals j.
        int q0 = 191777766 - (191777766 - j);
        int q1 = h1 - ((q0 | q0) ^ q0 & 0x01DA ^ (j ^ a));

        // The product wraps, so the signed test can go either way for large q1.
        int q2 = q1 + ((q1 + 1) * 195 >= 1 ? (a | q1) ^ q1 & 0x0382 ^ ((j | j) ^ j & 0x0182) : q1 * q1 + (j - q1));

        int q3 = Integer.bitCount(j) ^ q2 ^ j;

        // The inner choice compares q2 - q0 with q0, and the chosen term is rotated left by 18
        // before subtracting q3.
        return q2 ^ Integer.rotateLeft((q2 - q0 == q0
                ? (q3 + q0) * 883 ^ Integer.rotateLeft(q3, q0 & 31) ^ q0 ^ seed * q2 : q3 ^ q0) - (q3 - q3 - (q2 - seed)),
                18) - q3;
    }

    /**
     * Places the first 32 values, taken last to first, into buckets 0 to 8 kept in first-hit
     * order, storing v ^ h1.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(int[] values) {
        int state = seed;
        int h1 = 0x0B6E4AD4 ^ Integer.reverseBytes(state);
        int h2 = 191777492;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            state += state * h1 - (h1 + state);
            int mix = Integer.lowestOneBit(h2) ^ state;

            // Two rounds with j = 1 then 0; the test compares the wrapped sum state + mix with j.
            for (int j = 1; j >= 0; j--) {
                if (state + mix <= j) h2 = (mix | state) ^ mix & 0x033D;
                else h2 += h2 ^ state;
            }

            h1 = (mix & 0x0237 ^ (mix | v)) + (h2 + v) * 473;

            int post = Integer.rotateLeft(h2, 18) ^ state ^ h1;
            // Sign bit cleared so the key is always 0 to 8.
            post = (post & 0x7FFFFFFF) % 9;

            List<Integer> list = buckets.get(post);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(post, list);
            }
            list.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Returns a new byte array of the same length as the input capped at 32, each byte being the
     * low eight bits of a mixed value seeded by salt ^ seed.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int h2 = 191777876;
        int h3 = Integer.bitCount(h1) ^ 0x0B6E4C54;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes widen with sign extension, so b lies in -128 to 127 and a negative byte sets
            // the upper bits.
            int b = data[i];

            h2 -= Integer.reverse(seed) ^ h2;

            for (int t = 0; t < 4; t++) {
                Integer.bitCount(b);
                // Each round overwrites h2, so after the loop h2 is (h3 + 3) * 433 ^ (h1 ^ h3).
                h2 = (h3 + t) * 433 ^ (h1 ^ h3);
            }

            int j = h3 + ((h3 | b) ^ h3 & 0x025C);
            h1 ^= seed * h2 - Integer.rotateLeft(h2, b & 31);

            for (int t = 2; t >= 0; t--) {
                // Rounds run with t = 2, 1, 0; with t = 0 the test is 0 < j.
                if (h2 * t < j) {
                    j = Integer.rotateLeft(h2, seed & 31) + (h1 - h2);
                } else {
                    h2 += (h1 | t) ^ h1 & 0x0192;
                }
            }

            h3 = j + (seed + h2 + (h2 << (h1 & 31)));
            // The byte cast keeps only the low 8 bits of (rotateLeft(h2, 9) + h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 9) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string plus a hex tag from 0 to
     * 1f. Because the tag comes from the running state, equal strings at different positions can
     * be counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int h1 = 0x0B6E4E27 ^ Integer.reverseBytes(state);
        int h2 = 191778343;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash code 0 and is keyed as the empty string plus its
            // tag.
            int code = s == null ? 0 : s.hashCode();

            int j = h2 + (h2 + h2);
            h2 = j ^ (h1 ^ h1 ^ j * j);
            h1 = h1 + ((state >> (h1 & 31)) + h1 * h2) + (h2 - state) + (h2 >>> (code & 31));
            state = h1 - seed;

            String s2 = arr[i] == null ? "" : arr[i].trim();
            String key = s2 + Integer.toHexString(
                    (Integer.rotateLeft(h2, 9) + h1 ^ state)
                            & 0x1F
            );
            Integer old = counts.get(key);
            // The first time a key is seen it starts at 1; later hits add 1.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Fills an array with up to 32 mixed values derived from the running state and each input,
     * then orders it by insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int h1 = 0x0B6E4DFA ^ Integer.bitCount(state);
        int h2 = 191778298;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int k = 3;
            while (k > 0) {
                state -= Integer.bitCount(h2) ^ state;
                h2 += (seed + h1) * 817;
                k = k - 1;
            }

            // Parsed as (state - v * state - seed) ^ (h2 - seed).
            state = state - v * state - seed ^ h2 - seed;
            int q = Integer.rotateRight(h1, h1 & 31) ^ h2;
            h2 = q - Integer.rotateLeft(q, seed & 31);
            h1 = (h2 + state) * 149;
            work[i] = Integer.rotateLeft(h2, 12) ^ state ^ h1;
        }

        // insertion sort: largest first when descending, smallest first otherwise
        for (int i = 1; i < n; i++) {
            int key = work[i];
            int j = i - 1;
            // The j >= 0 test comes first, so work[-1] is never read. The strict comparison leaves
            // equal values in their original relative order.
            while (j >= 0 && (descending ? (work[j] < key) : (work[j] > key))) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Splits the first 64 characters of text, read back to front, into chunks returned as an
     * array; null text gives a zero-length array.
     */
    public String[] splitKeyedChunks(String text) {
        int state = seed;
        int h1 = 0x0B6E4DBB ^ Integer.reverseBytes(state);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int k = 4;
            while (k > 0) {
                h1 ^= state * h1;
                // (h1 | h1) is h1 and (state | state) is state, so this adds h1 and state, each
                // with a fixed set of bits cleared.
                state += ((h1 | h1) ^ h1 & 0x01CA) + ((state | state) ^ state & 0x0316);
                k = k - 1;
            }

            h1 ^= Integer.rotateLeft(state, state & 31);
            // lowestOneBit yields one set bit or 0, so mix is state with at most one bit flipped.
            int mix = Integer.lowestOneBit(h1 + c - (state - c)) ^ state;

            state -= ((h1 | c) ^ h1 & 0x02CE) - (Integer.reverse(c) ^ h1);

            if (((seed | state) ^ state & 0x0271) != h1) {
                int t = state + (Integer.rotateRight(state, c & 31) - ((state | state) ^ state & 0x00D6));
                // Simplifies to state = seed under wrapping arithmetic.
                state = t - (t - seed);
            } else {
                h1 += mix - h1 + (h1 ^ c);
            }

            int fin = mix ^ (Integer.lowestOneBit(mix) ^ h1);
            cur.append(c);

            // Cut when the low two bits are zero; the triggering character ends its chunk.
            if (((Integer.rotateLeft(fin, 15) + h1 ^ state) & 0x0003) == 0x0000) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixed-value selection sort: up to 32 values come from a four-way branch mix over each input,
     * then ascending or descending selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int h1 = 0x0B6E4DD4 ^ Integer.bitCount(state);
        int h2 = 191778260;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t is 0 to 3, so exactly one branch runs.
            int t = (h1 ^ state) & 3;
            if (t == 0) {
                h1 -= (h2 + v) * 553 ^ h1 >> (h2 & 31);
            } else if (t == 1) {
                h1 ^= seed + state ^ ((h1 | h1) ^ h1 & 0x00C6);
            } else if (t == 2) {
                state ^= (seed | state) ^ state & 0x032E;
            } else {
                h1 += (h2 + h1) * 257;
            }

            // Unsigned shift by the low five bits of state.
            h2 -= (h1 >>> (state & 31)) - (h2 - v);
            h1 = (state ^ v) + (h2 - state);
            state -= Integer.rotateRight(h1, h1 & 31);

            for (int k = 0; k < 2; k++) {
                h2 += (Integer.reverse(h2) ^ state) + (h2 + state);
                h1 = Integer.rotateRight(state, h1 & 31);
            }

            out[i] = Integer.rotateLeft(h2, 31) ^ state ^ h1;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two positive longs derived from a and b, then XORs it
     * with a seed-dependent int.
     */
    public long gcdMix(int a, int b) {
        int h2 = a ^ b ^ seed;
        int h1 = Integer.bitCount(h2) ^ 0x0B6E4BD4;

        for (int i = 0; i < 4; i++) {
            // Four rounds that rebuild h1 from itself and a constant with wrapping arithmetic.
            h1 -= h1 * 191777748 + (h1 + 191777748);
        }

        int j = (0x0B6E4BD4 ^ (Integer.reverse(a) ^ 0x0B6E4BD4 ^ Integer.rotateLeft(h1, a & 31))) + (h2 - seed);
        int m = h2 + (Integer.highestOneBit(a) ^ h1 ^ (j + a) * 325);
        int k = j - (h1 << (h1 & 31));

        // Casting to long before abs keeps Integer.MIN_VALUE positive, and the + 1 keeps x and y
        // at least 1, so the loop starts with y nonzero and ends.
        long x = Math.abs((long) a) + (m & 0xFF) + 1L;
        long y = Math.abs((long) b) + (k & 0xFF) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            // Example: x = 13, y = 20 goes to (20, 13), (13, 7), (7, 6), (6, 1), (1, 0), giving 1.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is widened with sign extension, so a negative value sets the upper 32
        // bits of the long result.
        return x ^ (m ^ Integer.rotateLeft(k, 18) - h1);
    }

    /**
     * Encodes the first 64 characters of text, read back to front, as a string of the same length.
     * Each output character is one of the 64 codes from space (0x20) to underscore (0x5F).
     */
    public String encodeChars(String text) {
        int state = seed;
        int h1 = 0x0B6E4B8B ^ Integer.reverseBytes(state);
        int h2 = 191777675;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int j;
            // Compares state rotated by its own low five bits with state itself, as signed ints.
            if (Integer.rotateLeft(state, state & 31) <= state) {
                h2 += state;
                j = h1 * c;
            } else {
                j = h2 - h1;
            }

            int k = h2 ^ j ^ c * state;
            // Simplifies to h1 = k.
            h1 += k - h1;
            int m = state - (k - state);
            state = m + (Integer.reverse(k) ^ m);
            h2 = k - (h1 + state);

            int out = (Integer.rotateLeft(h2, 31) ^ state ^ h1) & 0x003F;
            // out is 0 to 63, so adding it to a space gives a character from 0x20 to 0x5F.
            sb.append((char) ('\u0020' + out));
        }
        return sb.toString();
    }
}
