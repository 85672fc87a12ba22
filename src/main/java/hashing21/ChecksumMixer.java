/*
 * Seeded, deterministic 32-bit mixing routines that turn ints, int, long, double and byte arrays,
 * strings, int matrices and string maps into fingerprints, scrambled copies or derived
 * collections. Every method stands alone: it seeds a few local int registers from the public seed
 * field, and from a key or salt where one is passed. It then walks a capped prefix of the input
 * (32 array elements, 64 characters, 16 rows of 16 entries), updates the registers per element and
 * builds its results from them. The only shared state is seed, which methods read but never
 * assign, so calls may come in any order. Calls with equal seed and input give equal results.
 * Inputs are not written, results are freshly built, and null arrays, strings and maps behave as
 * empty.
 */
package hashing21;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ChecksumMixer: seeded 32-bit mixer over ints, arrays, strings, matrices and
 * maps.
 *
 * <p>
 * Every method starts from the instance {@code seed} and is deterministic for
 * a given seed and input. Inputs are cut to small fixed sizes (arrays to 32
 * entries, strings to 64 characters, matrices to 16 x 16).
 * </p>
 *
 * <h3>Sections</h3>
 * <ul>
 * <li>Scalars &amp; pairs: {@link #mixValue}, {@link #mixIntPair},
 * {@link #combineBits}, {@link #blendPair}, {@link #scrambleValue},
 * {@link #reduceTwo}, {@link #combineTwo}, {@link #foldBits}.</li>
 * <li>Arrays &amp; matrices: {@link #hashMatrix},
 * {@link #hashIntMatrixReverse}, {@link #hashMatrixRows},
 * {@link #digestMatrix}.</li>
 * <li>Bulk ops: {@link #mixAndSortArray}, {@link #mixAndSortInts},
 * {@link #mixAndInsertionSort}, {@link #mixLongs}, {@link #scrambleInts},
 * {@link #mixBytes}, {@link #mixBytesChain}, {@link #mixBytesWithKey},
 * {@link #generateLongs}, {@link #mixDoubleArray}, {@link #mixDoubles},
 * {@link #mixDoublesSeeded}.</li>
 * <li>Strings: {@link #hashString}, {@link #hashWithSalt},
 * {@link #hashStringChars}, {@link #encodeToPrintable},
 * {@link #encodeStringChars}, {@link #splitByHash},
 * {@link #bucketHistogram}.</li>
 * <li>Maps &amp; records: {@link #countTrimmedStrings},
 * {@link #prefixedMapDigest}, {@link #mapKeyDigest},
 * {@link #mapKeyFingerprint}.</li>
 * </ul>
 */
public final class ChecksumMixer {

    /**
     * Read by every method at call time, so assigning a new value changes all later outputs; no
     * result is cached.
     */
    public int seed = 572077;
    public final long baseValue;

    /**
     * Only baseValue is set here; seed keeps its field initializer, so two fresh instances give
     * identical outputs until one's seed is reassigned.
     */
    public ChecksumMixer() {
        baseValue = 926642750L;
    }

    /** Mix int[] into an ordered output (ascending, or descending when reverse is set). */
    public int[] mixAndSortInts(int[] values, boolean reverse) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 926643190;
        int mix = reversed ^ 0x373b73f6;
        // A null array acts as empty and yields a zero-length result; longer inputs are cut to
        // their first 32 elements, so a 40-element array gives 32 outputs.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Signed comparison on wrapped arithmetic: state - mix may overflow, so the branch
            // taken can change when either register crosses the int range.
            if (state - mix <= mix) {
                mix = mix & 0x2b9 ^ (mix | mix) ^ ((acc | v) ^ acc & 0x166);
                state += (Integer.bitCount(mix) ^ mix) - Integer.rotateLeft(state, state & 0x1f);
            } else {
                acc = Integer.lowestOneBit(this.seed) ^ state;
            }
            int t = (acc | acc) ^ acc & 0x1d9;
            int current = this.seed;
            int step = acc - (t ^ ((state | current) ^ state & 0x1da));
            state -= step - mix;
            acc = step + (step - v) + (state - current);
            // Each output mixes in state, acc and mix carried from earlier elements, so reordering
            // the input changes the values themselves, not only their positions before sorting.
            out[i] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }

        // In-place selection sort (short arrays).
        for (int i = 0; i < n; i++) {
            // For each position the inner scan picks the smallest remaining value (largest when
            // reverse); strict comparison keeps the first of equal values, and when best stays i
            // the swap is a no-op. With n at most 32 this is at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /** Combine two ints with two shift rounds. */
    public int combineBits(int left, int right) {
        // left and right enter only through this XOR, so the result is symmetric: combineBits(a,
        // b) equals combineBits(b, a), and combineBits(a, a) equals combineBits(0, 0).
        int x = left ^ right ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 926643552;
        int mix = bits ^ 0x373b7560;
        for (int round = 0; round < 2; round++) {
            // >> is arithmetic, so a negative x shifts in sign bits; Java would also mask the
            // distance to five bits, the & 0x1f makes that explicit.
            acc += x >> (acc & 0x1f);
            x ^= Integer.reverseBytes(seed);
        }
        int y = x - (((x | mix) ^ x & 0x80) - (mix ^ acc));
        // By Java precedence this is (y - ((mix | y) ^ (mix & 0x3dc))) ^ (rotateLeft(...) + mix):
        // additive operators bind before &, which binds before ^.
        return y - ((mix | y) ^ mix & 0x3dc) ^ Integer.rotateLeft(acc - (y + y) * 445, 24) + mix;
    }

    /** Combine two ints with a seed-dependent branch. */
    public int blendPair(int left, int right) {
        // Unlike combineBits, left is also used on its own below (in base, the branch test and the
        // shift distance), so swapping the arguments changes the result.
        int x = Integer.reverseBytes(right ^ left ^ this.seed) ^ 0x373b7422;
        int base = 926643234 - left;
        int mixed;
        int shift;
        // seed * x wraps on overflow before the signed comparison, so the branch depends on the
        // low 32 bits of the product.
        if (this.seed * x <= left) {
            // Parses as base ^ ((x - base) - (x - 926643234)), since subtraction binds before ^.
            mixed = base ^ x - base - (x - 926643234);
            shift = -926643234;
        } else {
            mixed = base ^ 0x373b7422 ^ (Integer.highestOneBit(left) ^ x);
            shift = 926643234;
        }
        // >>> is unsigned, so the negative shift from the first branch fills with zeros; when left
        // & 0x1f is 0 it passes unchanged. The rest parses as (shift >>> n) ^ (x * x) ^ mixed.
        int y = shift >>> (left & 0x1f) ^ x * x ^ mixed;
        int current = this.seed;
        return y ^ Integer.rotateLeft(shift, 11) + (x ^ current ^ ((y | current) ^ y & 0x186));
    }

    /** Mix a double[] into per-element deterministic doubles. */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926643732;
        int mix = reversed ^ 0x373b7614;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values whose low
            // word is zero, such as 1.0 and 2.0, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            // (state | state) ^ (state & 0x1e) is state with bits 1 to 4 cleared; the first branch
            // runs unless that equals 1.
            if (((state | state) ^ state & 0x1e) != 1) {
                t = state + ((acc >> (acc & 0x1f)) - (acc - acc));
            } else {
                t = state - (mix + state) * 837;
            }
            int shift = acc & 0x1f;
            // path is the low two bits of acc rotated by its own low five bits, choosing one of
            // cases 0 to 3 for this element.
            int path = Integer.rotateLeft(acc, shift) & 3;
            switch (path) {
                case 0 -> mix ^= t * bits - (mix + t) * 371;
                case 1 -> t += mix + mix;
                case 2 -> acc ^= mix - bits - Integer.rotateLeft(acc, shift);
                case 3 -> acc += (mix ^ acc) - Integer.rotateRight(mix, this.seed & 0x1f);
                default -> acc = (t ^ acc) - (acc & 0x2e ^ (acc | t));
            }
            int u = acc ^ (acc ^ t) + Integer.rotateRight(acc, acc & 0x1f);
            state = Integer.rotateRight(u, t & 0x1f) - (mix << (bits & 0x1f));
            // The final acc, mix and state feed the scaling below. Casting mix to double before
            // Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), so the divisor stays at
            // least 1; a NaN element stays NaN and 0.0 stays zero.
            acc = u + (((this.seed | state) ^ state & 0x38e) - ((state | u) ^ state & 0x37f));

            // Scale by a factor in 1..128 over a divisor of at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Scramble one int after pre-mixing it with an {@link IntMixer}. */
    public int scrambleValue(int value) {
        // A new IntMixer is created on each call, and only its result reaches the rest of the
        // method, so any two values it maps to the same int give the same output.
        int mixed = new IntMixer().mix(value);
        int x = this.seed ^ mixed;
        Integer.reverse(x);
        int acc = 926642998
                - (Integer.rotateLeft(926642998, mixed & 0x1f) - (Integer.lowestOneBit(926642998) ^ 0x373b7336) ^ x);
        int y = (this.seed + acc) * 807;
        // The low two bits of reverse(mixed) ^ y choose the branch; cases 0 and 1 leave acc
        // unchanged.
        int path = (Integer.reverse(mixed) ^ y) & 3;
        switch (path) {
            case 0, 1 -> {
            }
            case 2 -> acc -= this.seed ^ x ^ (y ^ acc);
            case 3 -> acc += x;
            default -> Integer.reverse(this.seed);
        }
        int z = (acc | y) ^ acc & 0x372;
        for (int round = 0; round < 2; round++) {
            int current = this.seed;
            // Both shift distances come from seed and so are the same in both rounds; >> on a
            // negative acc fills with ones.
            y = (acc >> (current & 0x1f)) + (z << (current & 0x1f));
            z -= y - z;
        }
        return z ^ Integer.rotateLeft(acc, 6) ^ y;
    }

    /** Generate up to 64 longs from n. */
    public List<Long> generateLongs(int n) {
        int x = this.seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int acc = 926643702;
        int mix = reversed ^ 0x373b75f6;

        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64: a negative n gives an empty list and 100 gives 64 entries. n is
        // also mixed into x, so generateLongs(3) is not the first three entries of
        // generateLongs(4).
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // t counts down from count - 1 to 0; it sets the rotation distance below and is added
            // to acc in case 2.
            int t = count - 1 - i;
            int path = (Integer.highestOneBit(this.seed) ^ mix) & 3;
            switch (path) {
                case 0 -> {
                    int current = this.seed;
                    x ^= ((x | current) ^ x & 0x120) - current * mix;
                }
                case 1 -> acc = acc >>> (mix & 0x1f) ^ mix >>> (this.seed & 0x1f);
                case 2 -> x ^= acc + t;
                default -> x += x + x;
            }
            int step = mix - Integer.rotateRight(x, t & 0x1f);
            Integer.bitCount(x);
            for (int k = 0; k < 4; k++) {
                // Four rounds of (acc + step) * 277 with wrapping multiplication; step stays fixed
                // through the loop.
                acc = (acc + step) * 277;
            }
            mix = step + ((x + step) * 981 ^ (Integer.reverse(acc) ^ acc));
            // x is reset to twice mix on every element, so what the switch did to x survives only
            // through step and mix; the output below reads this new x.
            x = mix + mix;

            // High 32 bits from the mixed state, low 32 bits from acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) - mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Mix bytes against a seed-derived pattern. */
    public byte[] mixBytes(byte[] data, int key) {
        // key reaches the state only through key ^ seed; seed is also read on its own in later
        // steps.
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 926643717;
        int mix = reversed ^ 0x373b7605;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = x ^ x + mix - (mix ^ acc);
            // b is read only here, and only its low five bits choose the shift, so bytes 0x01,
            // 0x21 and (byte) 0x81 all affect the output identically.
            acc -= acc >>> (b & 0x1f);
            x = t - (Integer.reverseBytes(seed) ^ t);

            for (int r = 0; r < 2; r++) {
                // The first branch needs the wrapped square acc * acc to equal the round index, 0
                // or 1; otherwise acc is multiplied by mix.
                if (acc * acc == r) {
                    mix -= (Integer.reverse(mix) ^ mix) - (mix - acc);
                } else {
                    acc *= mix;
                }
            }

            // lowestOneBit(mix) ^ x differs from x exactly when mix is non-zero, since
            // lowestOneBit of a non-zero int is non-zero; mix == 0 takes the else branch.
            if ((Integer.lowestOneBit(mix) ^ x) != x) {
                int u = Integer.rotateLeft(mix, seed & 0x1f) - ((seed | acc) ^ acc & 0x143);
                mix = u + (u ^ x ^ ((x | x) ^ x & 0x64));
            } else {
                acc -= acc + mix ^ (x ^ mix);
            }

            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ x ^ mix);
        }

        return out;
    }

    /** Mix int[] and order it by insertion sort (ascending, or descending when reverse is set). */
    public int[] mixAndInsertionSort(int[] values, boolean reverse) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 926643040;
        int mix = reversed ^ 0x373b7360;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // values[i] enters only here, added into state; all int arithmetic wraps modulo 2^32
            // without throwing.
            state += (state + acc) * 249 + (values[i] + state);
            int t = acc + (state + state);
            // The test compares a seed-derived t against mix; when they are equal state absorbs
            // mix * t instead of t being rewritten.
            if ((Integer.highestOneBit(this.seed) ^ t) != mix) {
                t = t - state * t + (state ^ state ^ state << (mix & 0x1f));
            } else {
                state += mix * t;
            }
            acc = t ^ Integer.highestOneBit(this.seed);
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }

        // Insertion sort: each out[i] is lifted out and larger predecessors (smaller when reverse)
        // shift right one slot. For [3, 1, 2] ascending, i = 1 gives [1, 3, 2] and i = 2 gives [1,
        // 2, 3].
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            for (j = i - 1; j >= 0 && (reverse ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops at -1 or at the first predecessor that need not move; strict
            // comparison stops at an equal value, so equal values keep their relative order.
            out[j + 1] = v;
        }
        return out;
    }

    /** Fold one int through a bit-count driven branch. */
    public int foldBits(int value) {
        int x = value ^ seed;
        // bitCount is in 0..32, so only a small range of values is XORed into the constant here.
        int y = Integer.bitCount(x) ^ 0x373b73cb;
        int z = y ^ Integer.rotateRight(y, seed & 0x1f) - (x + y);
        int w;
        // z * x wraps, so the test compares the low 32 bits of the product with 18; otherwise w is
        // z minus a fixed constant sum.
        if (z * x == 18) {
            x += (seed | x) ^ x & 0x27c;
            w = z ^ (x + x) * 31;
        } else {
            w = z - (926642890 + Integer.rotateRight(926643147, 11));
        }
        Integer.rotateLeft(w, w & 0x1f);
        // Parses as x ^ (rotateLeft(highestOneBit(seed) ^ x, 11) + w).
        return x ^ Integer.rotateLeft(Integer.highestOneBit(seed) ^ x, 11) + w;
    }

    /** Hash a string read from its end. */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 926643544;
        int mix = reversed ^ 0x373b7558;
        // A null string is hashed as empty: the loop is skipped and the result depends only on
        // seed and salt through x and mix.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first n characters backwards: a 100-character string is visited at indices
            // 63 down to 0, and characters past index 63 never matter.
            char ch = s.charAt(n - 1 - i);
            // acc is rebuilt from mix ^ x at the start of each character and x is not reassigned
            // in the loop, so only mix carries state between characters.
            acc = mix ^ x;
            int t = mix - ((ch ^ acc) - seed * x);
            for (int k = 0; k < 2; k++) {
                if ((seed ^ acc) != x) {
                    // acc ^ (acc ^ t) is t, so this branch sets acc to t.
                    acc ^= acc ^ t;
                } else {
                    acc = x - k + (x + x);
                }
            }
            // t ^ t is 0, so mix becomes t - ((x | acc) ^ (x & 0x17d)).
            mix = t - (t ^ t) - ((x | acc) ^ x & 0x17d);
        }
        return Integer.rotateLeft(acc, 10) - mix ^ x;
    }

    /** Fingerprint an int[][] (up to 16 x 16) into a long. */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 926642881;
        int mix = reversed ^ 0x373b72c1;
        // Caps at 16 rows, and each row below at 16 entries; ragged rows are fine since each row's
        // own length is used.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null and empty rows leave every register untouched and the row index is never mixed
            // in, so {{1, 2}}, {{1}, {2}} and {{1, 2}, null} give the same fingerprint.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int item = matrix[i][j];
                    int round = 2;
                    do {
                        // The do-while runs exactly twice, round going 2 then 1.
                        if (((acc | acc) ^ acc & 0x30e) >= acc) {
                            acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            mix = Integer.rotateLeft(state, acc & 0x1f) ^ ((this.seed | state) ^ state & 0x1fa);
                        }
                    } while (--round > 0);
                    int current = this.seed;
                    int t = mix - (mix << (current & 0x1f));
                    int u = state - (state - current ^ state + state) + item;
                    state = u - Integer.rotateRight(acc, u & 0x1f);
                    mix = t - ((t >> (this.seed & 0x1f)) - state * acc);
                    acc -= state;
                }
            }
        }

        // High 32 bits come from the mixed expression, low 32 from acc; & 0xffffffffL stops a
        // negative acc from sign-extending: acc = -1 gives 0x00000000FFFFFFFF and leaves the high
        // half intact.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mix one int through a four-way branch. */
    public int mixValue(int value) {
        int x = this.seed ^ value;
        int y = Integer.bitCount(x) ^ 0x373b743c;
        // rotateRight(x, 28) equals rotateLeft(x, 4).
        int z = x ^ ((this.seed + y) * 385 ^ Integer.rotateRight(x, 28));
        int current = this.seed;
        int low = ((0x373b743c | y) ^ y & 0xaf) + z * current;
        int high = (y & 0x1a2 ^ (y | z)) - (low + low);
        int result = z * high - (low ^ current);
        // Parses as (current + result) & 3, picking one of cases 0 to 3.
        int path = current + result & 3;
        switch (path) {
            case 0 -> low = low >>> (low & 0x1f) ^ low + value;
            // result ^ result is 0, so this sets result to result ^ (result * result).
            case 1 -> result ^= result * result ^ (result ^ result);
            case 2 -> high -= (result | value) ^ result & 0x98;
            default -> {
                int rotated = Integer.rotateRight(low, result & 0x1f);
                result = (result ^ Integer.lowestOneBit(high)) + rotated;
            }
        }
        int folded = high ^ Integer.rotateLeft(high, value & 0x1f);
        int tail = (Integer.bitCount(value) ^ folded) + (folded ^ Integer.reverseBytes(this.seed));
        // Parses as result ^ low ^ (rotateLeft(low, 16) - tail).
        return result ^ low ^ Integer.rotateLeft(low, 16) - tail;
    }

    /** Count trimmed strings, keyed by the string plus a short hex tag. */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926642854;
        int mix = reversed ^ 0x373b72a6;
        // Caps at 32 elements; a null array returns an empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash;
            // A null element and "" both give hash 0, since "".hashCode() is 0.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = acc ^ Integer.rotateLeft(acc, state & 0x1f) - (acc + hash);
            for (int k = 0; k < 3; k++) {
                if (mix >>> (mix & 0x1f) == t) {
                    mix ^= ((t | mix) ^ t & 0x133) + (state + state);
                } else {
                    // t ^ (bitCount(state) ^ t) is bitCount(state), so this branch sets t to a
                    // value in 0..32.
                    t ^= Integer.bitCount(state) ^ t;
                }
            }
            int current = this.seed;
            if (mix >>> (current & 0x1f) != t) {
                mix ^= t - t;
                state -= mix + state - (mix + hash);
            } else {
                t = (t + current) * 557 + (t >>> (t & 0x1f));
            }
            int u = state + (mix + state);
            acc = t ^ (t + u) * 27;
            int w = (u + hash) * 561 ^ Integer.rotateRight(acc, current & 0x1f);
            state = w ^ Integer.rotateRight(w, hash & 0x1f);

            String raw = values[i];
            // trim() removes leading and trailing characters up to the space character; hash above
            // was taken from the untrimmed string, so " a" and "a" mix differently.
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // The tag is a 5-bit value printed as "0" to "1f" without padding. It depends on the
            // running state, so equal trimmed strings at different positions may get different
            // tags and be counted under separate keys.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            // A repeated key adds 1 to its count; LinkedHashMap keeps each key at its
            // first-insertion position when put again.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /** Order-sensitive matrix digest. */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643284;
        int mix = bits ^ 0x373b7454;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // A fresh two-slot array per entry holds the values folded into mix below: mix
                    // + seed, captured before the loop changes mix, then (seed | state) ^ (state &
                    // 0x20).
                    int[] pair = new int[2];
                    int item = matrix[i][j];
                    int t = state - (this.seed + acc + (Integer.reverse(state) ^ state)) + ((item | mix) ^ mix & 0x30e);
                    acc += (Integer.lowestOneBit(t) ^ acc) + Integer.rotateRight(t, t & 0x1f);
                    int current = this.seed;
                    // state is rebuilt from acc on each entry, so the previous state reaches the
                    // next entry only through t and acc.
                    state = acc ^ current;
                    pair[0] = mix + current;
                    pair[1] = (current | state) ^ state & 0x20;
                    for (int k = 0; k < 2; k++) {
                        mix ^= acc * state - (pair[k] + acc) * 695;
                    }
                }
            }
        }

        // Same packing as hashMatrix but with a rotation of 9; as there, null and empty rows
        // change nothing and row boundaries do not enter the digest.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mix int[] into an ordered output (ascending, or descending when reverse is set). */
    public int[] mixAndSortArray(int[] values, boolean reverse) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 926643590;
        int mix = reversed ^ 0x373b7586;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplication binds before ^, so this is state ^ ((acc + v) * 313).
            int t = state ^ (acc + v) * 313;
            for (int round = 0; round < 2; round++) {
                // t + t wraps, so a large positive t can compare as negative against mix.
                if (t + t < mix) {
                    t -= ((acc | acc) ^ acc & 0x2aa) + ((mix | mix) ^ mix & 0x2c1);
                } else {
                    acc += (Integer.highestOneBit(this.seed) ^ t) + Integer.rotateLeft(t, mix & 0x1f);
                }
            }
            int u = mix ^ mix * acc;
            acc -= ((u | t) ^ u & 0x223) - (t ^ acc);
            mix = u - (t + v) * 389;
            // (t & 0x1b7) ^ t is t with the 0x1b7 bits cleared, so state becomes (t >> s) - (t &
            // ~0x1b7), with s from the seed.
            state = (t >> (this.seed & 0x1f)) - (t & 0x1b7 ^ (t | t));
            int shift = mix & 0x1f;
            // Low two bits of acc rotated by mix's low five bits select one of cases 0 to 3.
            int path = Integer.rotateLeft(acc, shift) & 3;
            switch (path) {
                case 0 -> mix = (v + state) * 991;
                case 1 -> state = Integer.rotateRight(state, shift) - (state - this.seed) ^ state;
                case 2 -> acc -= state ^ mix;
                case 3 -> acc += this.seed ^ acc;
                default -> acc = Integer.reverseBytes(state) ^ mix;
            }
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }

        // In-place selection sort (short arrays).
        for (int i = 0; i < n; i++) {
            // Same selection sort as mixAndSortInts: at most 496 comparisons for 32 values, and
            // reverse flips the comparison.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /** Hash a string read from its end, with a salt. */
    public int hashWithSalt(String s, int salt) {
        int x = salt ^ this.seed;
        // salt enters only through x and the bit count of x that seeds mix.
        int bits = Integer.bitCount(x);
        int acc = 926643474;
        int mix = bits ^ 0x373b7512;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int round = 3;
            int current;
            // Three rounds with round = 3, 2, 1 as a multiplier, so each round's step differs even
            // though seed stays the same.
            do {
                current = this.seed;
                int t = x + current - (mix - current);
                x = t - (t + round ^ t * round);
            } while (--round > 0);
            // current is declared before the do-while so its last value, seed, is still in scope
            // for this shift distance.
            int shifted = x << (current & 0x1f);
            mix = shifted - (Integer.lowestOneBit(shifted) ^ acc);
            x += Integer.reverseBytes(this.seed) ^ x;
            // ch is used only as a rotation distance from its low five bits, so 'A' (0x41) and 'a'
            // (0x61), both giving 1, affect the hash the same way.
            acc ^= Integer.rotateRight(acc, ch & 0x1f);
        }
        return Integer.rotateLeft(acc, 28) ^ x ^ mix;
    }

    /** Mix a double[] into per-element deterministic doubles. */
    public double[] mixDoubleArray(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643467;
        int mix = bits ^ 0x373b750b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The shift distance is the low five bits of the double's low 32-bit word; >>> fills
            // with zeros.
            int t = state >>> ((int) Double.doubleToLongBits(values[i]) & 0x1f);
            int u = Integer.rotateLeft(mix, state & 0x1f) ^ t;
            for (int k = 0; k < 4; k++) {
                // state += u - state sets state to u; repeating it four times leaves it at u.
                state += u - state;
            }
            acc += u ^ acc;
            mix = u - (u ^ acc ^ Integer.rotateLeft(state, acc & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Compares state shifted right by its own low five bits with the round index 0..3;
                // otherwise state is remixed with seed and acc.
                if (state >>> (state & 0x1f) == k) {
                    acc = Integer.reverseBytes(state) ^ state;
                } else {
                    state = (this.seed ^ state) - (state + acc) * 255;
                }
            }
            // Worked example: with masked value 5 and mix = -2, element 3.0 becomes 3.0 * 6 / 3 =
            // 6.0; the double cast before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Reduce two ints into one. */
    public int reduceTwo(int left, int right) {
        int x = right ^ left ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 926643010;
        int mix = bits ^ 0x373b7342;
        // Signed test on a possibly wrapped sum; the first branch rebuilds acc from seed and left
        // and feeds it into x.
        if (mix + left < 9) {
            acc = 926643010 + ((seed ^ 0x373b7342) - Integer.rotateLeft(926643010, left & 0x1f));
            x += Integer.rotateRight(acc, mix & 0x1f);
        } else {
            mix -= 926643010 * x;
        }
        // Since int arithmetic wraps as a ring, this equals x + acc * acc.
        int y = acc + (x - acc + acc * acc);
        int z = mix + ((x | y) ^ x & 0x2e9);
        int shift = y & 0x1f;
        // Parses as z ^ ((y >>> shift) - (z - seed)); >>> shifts in zeros even for negative y.
        int w = z ^ (y >>> shift) - (z - seed);
        int v = Integer.rotateLeft(x, shift) + (Integer.bitCount(x) ^ y) ^ w;
        int result = v * v ^ (x ^ y);
        // Two rounds; each subtracts x rotated by y's low bits, then updates y from x.
        int round = 2;
        do {
            result -= Integer.rotateLeft(x, y & 0x1f);
            y ^= x >> (x & 0x1f) ^ x - y;
        } while (--round > 0);
        return result ^ (x ^ Integer.rotateLeft(y, 29));
    }

    /** Combine two ints with two subtraction rounds. */
    public int combineTwo(int left, int right) {
        int x = right ^ left ^ this.seed;
        int y = 0x373b7266 ^ Integer.reverseBytes(x);
        // (y & 0x2f5) ^ y is y with the 0x2f5 bits cleared.
        int z = y & 0x2f5 ^ (y | y);
        int acc = 1751046374;
        for (int round = 0; round < 2; round++) {
            int current = this.seed;
            // Both rounds read the same z, x and seed terms, but x changes after each subtraction,
            // so the second round differs.
            acc -= ((z | z) ^ z & 0x196) + x * current;
            x -= (acc | current) ^ acc & 0x207;
        }
        // z - (z - left) is left, so this is rotateLeft(acc, 2) ^ x ^ left.
        return Integer.rotateLeft(acc, 2) ^ x ^ z - (z - left);
    }

    /** Copy a map with keys rewritten as prefix + key + hex digest. */
    public Map<String, String> prefixedMapDigest(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643230;
        int mix = bits ^ 0x373b741e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is examined.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is digested and emitted
            // as that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int k = 0; k < 4; k++) {
                // acc does not change inside this loop, so mix grows by four times (acc + acc) *
                // 873, wrapping.
                mix += (acc + acc) * 873;
            }
            state ^= this.seed + acc;
            int shift = hash & 0x1f;
            Integer.rotateRight(mix - ((acc | state) ^ acc & 0x25b), shift);
            int t = acc - (state + hash) * 707;
            int u = (Integer.reverse(this.seed) ^ t) - (state << shift);
            acc = t - (hash * u ^ (u ^ t));
            mix = u + (this.seed * acc + (acc >>> shift));
            // toHexString prints the unsigned value in lowercase with one to eight digits. The
            // digest chains across entries, so suffixes depend on the input map's iteration order,
            // which the LinkedHashMap result keeps.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mix bytes with a chained state. */
    public byte[] mixBytesChain(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 926642913;
        int mix = bits ^ 0x373b72e1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int r = 0; r < 2; r++) {
                mix = acc - mix ^ acc * acc;
            }
            int t = x + mix;
            if (t == 30) {
                int u = mix ^ ((mix | acc) ^ mix & 0x355);
                mix = u ^ (Integer.highestOneBit(acc) ^ u);
            } else {
                acc = Integer.rotateLeft(mix, b & 0x1f) ^ t * 213;
            }
            acc -= mix + mix;
            x = x - seed ^ ((acc | b) ^ acc & 0x332);
            mix -= acc + acc + (b ^ x);
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ x ^ mix);
        }
        return out;
    }

    /** Bucket histogram on a fixed number of buckets (prime). */
    public int[] bucketHistogram(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926643045;
        int mix = reversed ^ 0x373b7365;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        // The result always has 13 slots; an empty or null string yields all zeros.
        int primeBuckets = 13;
        int[] hist = new int[primeBuckets];

        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters backwards, as in hashString.
            char ch = s.charAt(n - 1 - i);
            acc -= this.seed * acc;
            Integer.rotateRight(state, ch & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each round sets state to (state & 0x138) ^ (state | acc).
                state = state & 0x138 ^ (state | acc);
            }
            mix += mix * mix - (state << (acc & 0x1f));
            // Below, & 0x7fffffff clears the sign bit before % 13, since Java's % keeps a negative
            // dividend's sign: -1 gives (-1 & 0x7fffffff) % 13 = 10 instead of -1. With weights 1
            // to 4 the slots sum to between n and 4n.
            state = state + (state * mix - (state + acc) * 285) ^ (acc - ch ^ acc * acc);

            // Weight 1..4 taken from mix
            hist[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % primeBuckets] += (mix & 3) + 1;
        }

        return hist;
    }

    /** Copy a map with keys rewritten as prefix + key + hex digest. */
    public Map<String, String> mapKeyDigest(Map<String, String> input, String keyPrefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643358;
        int mix = bits ^ 0x373b749e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (keyPrefix == null) {
            keyPrefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state + ((mix | state) ^ mix & 0x2e4);
            Integer.highestOneBit(this.seed);
            // (t | t) ^ (t & 0x10) is t with bit 4 cleared.
            acc = (t | t) ^ t & 0x10;
            // mix * hash wraps before the signed comparison.
            if (mix * hash >= acc) {
                t += Integer.lowestOneBit(this.seed) ^ t;
                // seed ^ acc ^ acc is seed, and t - t below is 0, so acc leaves this branch as
                // either seed or 0.
                acc = this.seed ^ acc ^ acc;
            } else {
                acc = t - t;
            }
            int u = Integer.rotateRight(acc, t & 0x1f) ^ acc + acc;
            int w = t + (acc + t) * 599;
            mix = u ^ (w + acc) * 195 + Integer.rotateRight(w, acc & 0x1f);
            state = w - (this.seed ^ w);
            // Keys become keyPrefix + key + unsigned lowercase hex; null values are stored as the
            // text "null".
            out.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Copy a map with keys rewritten as separator + key + hex digest. */
    public Map<String, String> mapKeyFingerprint(Map<String, String> input, String separator) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 926642931;
        int mix = bits ^ 0x373b72f3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (separator == null) {
            separator = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state is never reassigned in this method, so this test has the same outcome for
            // every entry: it holds when seed + seed, wrapped, is at least 5.
            if (this.seed + state >= 5) {
                int t = acc >>> (acc & 0x1f);
                // t - t is 0, so this branch sets mix to 0.
                mix = t - t;
            } else {
                acc -= state << (hash & 0x1f);
            }
            int t = acc + hash;
            // Parses as (mix + t) ^ (state - hash + t) ^ (acc ^ acc), and acc ^ acc is 0.
            mix = mix + t ^ state - hash + t ^ (acc ^ acc);
            out.put(separator + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Fold a long[] (read from its end) into a long. */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 926643587;
        int mix = reversed ^ 0x373b7583;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements backwards, indices 31 down to 0 for a longer array.
            long v = values[n - 1 - i];
            // Folds the high word onto the low word and keeps five bits, so each long affects the
            // result only through this shift distance.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int t = this.seed + mix + (mix ^ Integer.highestOneBit(mix));
            acc = rotated - (Integer.rotateRight(rotated, shift) + (t - t));
            mix = t - acc ^ t;
            for (int k = 0; k < 2; k++) {
                // Signed comparison of highestOneBit(acc) ^ state against state, run twice with
                // the second round seeing the updated acc.
                if ((Integer.highestOneBit(acc) ^ state) > state) {
                    acc ^= (acc | acc) ^ acc & 0x175;
                } else {
                    acc = mix - this.seed - (acc ^ mix);
                }
            }
        }
        // Same packing as the matrix digests, with a rotation of 13 for the high half.
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Fingerprint int[][] reading each row from its end. */
    public long hashIntMatrixReverse(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926642824;
        int mix = bits ^ 0x373b7288;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Walks the capped row backwards: for a 20-entry row m is 16, so indices 15
                    // down to 0 are read and entries 16 to 19 are ignored.
                    int token = matrix[i][m - 1 - j];
                    int t = state ^ ((state | state) ^ state & 0x345);
                    int u = acc + (mix >> (mix & 0x1f));
                    state = t + ((mix | t) ^ t & 0xd2 ^ t + token);
                    for (int k = 0; k < 2; k++) {
                        int w = state + state * token;
                        state = w - w * k;
                    }
                    mix = state - u;
                    int path = (Integer.reverseBytes(u) ^ mix) & 3;
                    switch (path) {
                        case 0 -> u += this.seed ^ mix;
                        case 1 -> state = u * u;
                        case 2 -> mix += u;
                        case 3 -> state ^= Integer.rotateRight(state, mix & 0x1f);
                        default -> mix += Integer.lowestOneBit(token) ^ state;
                    }
                    // token enters acc through token * u; acc carries into the next entry through
                    // u.
                    acc = u + (token * u + state * u);
                }
            }
        }

        // Packs as the other fingerprints do, with a rotation of 1 for the high half.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Encode a string into printable characters (range 32..95). */
    public String encodeToPrintable(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643709;
        int mix = bits ^ 0x373b75fd;
        if (s == null) {
            s = "";
        }
        // The output has one character per input character read, so at most 64.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // >> on a negative mix fills with ones; state accumulates this across characters.
            state += mix >> (state & 0x1f);
            int t = acc ^ ((ch | acc) ^ acc & 0x211) - (Integer.lowestOneBit(acc) ^ acc);
            int round = 2;
            do {
                if (mix - mix != 19) {
                    mix += this.seed + t - (mix ^ mix);
                } else {
                    t ^= Integer.reverseBytes(this.seed) ^ mix;
                }
            } while (--round > 0);
            acc = t + (Integer.rotateLeft(state, mix & 0x1f) - Integer.rotateRight(mix, this.seed & 0x1f));
            // & 0x3f gives 0..63 and + 32 maps that onto 32..95: a masked value of 0 gives a space
            // and 63 gives an underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mix bytes; output depends on the key and position only. */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 926643366;
        int mix = reversed ^ 0x373b74a6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds; acc depends only on x and its own earlier value, so the data bytes
                // never reach it.
                acc = (acc + x) * 531 + Integer.rotateRight(acc, x & 0x1f);
                mix ^= acc - acc + (acc >>> (mix & 0x1f));
            }
            Integer.rotateLeft(mix ^ (mix >> (mix & 0x1f) ^ acc + mix), seed & 0x1f);
            // x becomes x * 194, wrapping, so at index i it is (key ^ seed) * 194^(i + 1).
            x = (x + x) * 97;
            mix = seed + x;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ x ^ mix);
        }
        return out;
    }

    /** Mix a double[] into per-element deterministic doubles. */
    public double[] mixDoublesSeeded(double[] values) {
        int state = this.seed;
        // Only two registers here: state from seed and acc from the byte-reversed seed.
        int acc = Integer.reverseBytes(state) ^ 0x373b724e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parses as acc += (state - state) ^ (seed + acc), and state - state is 0, so acc
            // becomes 2 * acc + seed.
            acc += state - state ^ this.seed + acc;
            for (int k = 0; k < 3; k++) {
                // Three rotations by the same distance equal one rotation by 3 * (seed & 0x1f),
                // taken modulo 32.
                acc = Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                if (((state | k) ^ state & 0x3e4) != 926642766) {
                    acc -= (acc | 0x373b724e) ^ acc & 0x339;
                } else {
                    state += state >> (acc & 0x1f) ^ (0x373b724e ^ state);
                }
            }
            // Parses as state ^ (-1816234148 + (reverseBytes(state) ^ state)).
            int t = state ^ -1816234148 + (Integer.reverseBytes(state) ^ state);
            // The element reaches state only through the low five bits of its low word, used as a
            // rotation distance.
            state = t + (Integer.rotateRight(926642766, bits & 0x1f) ^ 926642766 >>> (t & 0x1f));
            // Same scaling shape as mixDoubles: factor 1..128 over |acc| + 1, with acc cast to
            // double before Math.abs.
            out[i] = values[i] * (((Integer.rotateLeft(926642766, 26) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Encode a string read from its end into printable characters (range 32..95). */
    public String encodeStringChars(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 926643231;
        int mix = reversed ^ 0x373b741f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards like hashString; the character acts only as a shift distance from
            // its low five bits.
            int t = state + (acc * acc - (state >>> (s.charAt(n - 1 - i) & 0x1f)));
            int current = this.seed;
            // t ^ t is 0, so acc becomes (acc + seed) * 813.
            acc = (acc + current) * 813 + (t ^ t);
            state = t - (current ^ mix);
            int round = 3;
            // Three rounds with round = 3, 2, 1 as the rotation distance for mix.
            do {
                mix += ((acc | acc) ^ acc & 0x2a0) - Integer.rotateRight(acc, mix & 0x1f);
                acc -= Integer.rotateRight(mix, round & 0x1f);
            } while (--round > 0);
            // Parses as 3 & (state + acc), choosing case 0, case 1 or the default.
            int path = 3 & state + acc;
            switch (path) {
                case 0 -> acc += Integer.reverse(acc) ^ state;
                case 1 -> state -= state ^ state;
                default -> mix -= mix - mix;
            }
            // Maps six bits onto 32..95 as encodeToPrintable does.
            builder.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Combine two ints into a reduced value. */
    public int mixIntPair(int left, int right) {
        // left and right enter only through this XOR, so the result is symmetric in them.
        int x = left ^ right ^ this.seed;
        int bits = Integer.bitCount(x);
        int acc = 926642797;
        int y = bits ^ 0x373b726d;
        // Parses as x ^ (seed + 926642797 + ((y | x) ^ (y & 0x391))).
        int z = x ^ this.seed + 926642797 + ((y | x) ^ y & 0x391);

        int round = 2;
        do {
            // (z + z) * 503 wraps; the branch is re-tested in the second round against the updated
            // y or acc.
            if ((z + z) * 503 >= y) {
                y += z - z ^ z >> (y & 0x1f);
            } else {
                acc += this.seed + z + (z - acc);
            }
        } while (--round > 0);

        Integer.reverse(y);
        Integer.lowestOneBit(y);
        int w = y ^ acc;

        // Signed comparison of acc rotated by w's low five bits against y.
        if (Integer.rotateLeft(acc, w & 0x1f) >= y) {
            int current = this.seed;
            w += (w + current) * 105;
            acc ^= (current | acc) ^ acc & 0x2ed ^ acc * acc;
        } else {
            y ^= y >> (y & 0x1f);
        }

        // Parses as w ^ (rotateLeft(acc, 9) - y).
        return w ^ Integer.rotateLeft(acc, 9) - y;
    }

    /** Fingerprint an int[][] row by row. */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643560;
        int mix = bits ^ 0x373b7568;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int item = matrix[i][j];
                    // item enters only here, added into t; as in hashMatrix, null and empty rows
                    // change nothing.
                    int t = mix - (mix * state ^ Integer.rotateLeft(acc, acc & 0x1f)) + item;
                    // acc - acc is 0, so state decreases by 2 * t, wrapping.
                    state += acc - acc - (t + t);
                    for (int k = 0; k < 2; k++) {
                        int shift = acc & 0x1f;
                        // Two rounds; acc's low five bits pick the rotation, and the branch
                        // depends on whether that rotation is at most 24 as a signed int.
                        if (Integer.rotateRight(acc, shift) <= 24) {
                            acc = Integer.rotateRight(state, shift);
                        } else {
                            state += acc >> shift;
                        }
                    }
                    int u = acc - ((Integer.bitCount(t) ^ t) - (this.seed + acc) * 743);
                    // (u | u) ^ (u & 0xfb) is u with the 0xfb bits cleared, so acc becomes u + (u
                    // & ~0xfb).
                    acc = u + ((u | u) ^ u & 0xfb);
                    mix = t + ((acc | t) ^ acc & 0x6c);
                }
            }
        }

        // Same packing as digestMatrix, high half rotated by 9.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Hash a string read from its start, with a salt. */
    public int hashStringChars(String s, int salt) {
        int x = salt ^ this.seed;
        int reversed = Integer.reverse(x);
        int acc = 926643233;
        int mix = reversed ^ 0x373b7421;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Unlike hashString, characters are read forwards, from index 0.
            char ch = s.charAt(i);
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                // x * current wraps, so the branch depends on the signed low 32 bits of the
                // product.
                if (x * current <= 10) {
                    x ^= acc * acc;
                } else {
                    acc += current * x;
                }
            }
            int t = x - (acc + acc) * 783;
            // The whole char is used here, not just its low bits: acc becomes acc ^ (ch + acc).
            acc ^= ch + acc;
            // x becomes 3 * t, wrapping.
            x = t + (t + t);
        }
        return Integer.rotateLeft(acc, 24) ^ x ^ mix;
    }

    /** Split a string into pieces wherever the running hash turns even. */
    public String[] splitByHash(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643691;
        int mix = bits ^ 0x373b75eb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + ((mix << (acc & 0x1f)) + ((this.seed | acc) ^ acc & 0x39b));
            int round = 4;
            do {
                // Four rounds; the signed sum state + t may wrap.
                if (state + t <= 31) {
                    t ^= state >>> (state & 0x1f);
                } else {
                    t = state >> (mix & 0x1f);
                }
            } while (--round > 0);
            int current = this.seed;
            // state ^ state is 0, so u is state ^ seed.
            int u = (state ^ state) + (state ^ current);
            acc = t - (Integer.reverseBytes(current) ^ mix);
            // The character reaches state only as a shift distance from its low five bits.
            state = u - (u >>> (ch & 0x1f) ^ u >>> (u & 0x1f));

            cur = cur.append(ch);

            // A piece ends after the current character whenever the parity bit is 0. If it is 0
            // after 'a' and 'c' but not after 'b', "abc" becomes ["a", "bc"].
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing piece. Joining the pieces gives back the first 64 characters; an
        // empty or null string gives a zero-length array.
        if (cur.length() > 0) {
            words.add(cur.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /** Scramble int[] element by element. */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 926643463;
        int mix = bits ^ 0x373b7507;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + (mix >>> (state & 0x1f));
            // v enters only here, added into state before multiplying; (state + v) * 333 wraps.
            mix = (state + v) * 333 - (Integer.highestOneBit(acc) ^ t) ^ t;
            state = (Integer.reverse(mix) ^ acc) + Integer.rotateRight(mix, this.seed & 0x1f);
            // acc * mix wraps before the signed comparison; the else branch replaces mix with a
            // value built from v and acc.
            if (acc * mix <= acc) {
                state -= mix + acc;
                acc ^= (mix + mix) * 119;
            } else {
                mix = v * acc - (state + mix) * 685;
            }
            // Outputs stay in input order with no sorting, and the result length equals the capped
            // input length.
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }
}
