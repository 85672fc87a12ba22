/*
 * Derives deterministic pseudo-random outputs from inputs and the mutable `seed` field: byte
 * arrays, ints, longs, scaled doubles, bucket counts, text split into pieces, salted map keys,
 * token counts, and index lookups. Each public method is independent. It keeps its working state
 * in locals, seeds them from `seed` (and from a key or token where one is passed), and carries
 * them across loop iterations, so an element's result depends on its position and on the steps
 * before it. Inputs are capped: 32 elements for byte, int, double and token arrays, 64 characters
 * for text, and 16 rows by 16 columns for 2-D arrays. Null inputs are treated as empty. The
 * methods call nothing on each other. Only `mixWithSource` reaches outside, into `MixingHasher`.
 * In expressions such as `a - b ^ c` and `x ^ y & 0x27c`, Java applies `+`/`-` before shifts,
 * shifts before `&`, and `&` before `^` and `|`, so many lines group differently than their
 * spacing suggests.
 */
package app.hash80;

import app.hash76.MixingHasher;

public final class MixHasher5 {
    /**
     * Public and non-final, so callers can change it between calls. Every method reads it, and
     * changing it changes every later result for the same inputs.
     */
    public int seed = 197567;
    public final long salt;

    public MixHasher5() {
        salt = 839094994L;
    }

    /**
     * Returns one byte for each of at most the first 32 input bytes. The `mix`, `acc` and `not`
     * state starts from `key ^ seed` and is carried from one position to the next, so byte i comes
     * out of i+1 rounds of that state.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 839095082;
        int not = Integer.reverseBytes(mix) ^ 0x3203932a;
        // A null array gives length 0, so the loop is skipped and an empty array is returned.
        // Longer arrays are cut to 32 output bytes.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int lane = mix + (Integer.reverseBytes(not) ^ not);
            int step = lane ^ (lane + not) * 315;
            acc -= not * not;

            for (int k = 0; k < 3; k++) {
                // Groups as `((not | step) ^ (not & 0x27c)) - not * step`, because `&` binds
                // tighter than `^`. All arithmetic wraps on int overflow.
                not = ((not | step) ^ not & 0x27c) - not * step;
                step = (step ^ acc) + ((step | acc) ^ step & 0x3c0);
            }
            mix = step ^ ((seed | acc) ^ acc & 0x2bb);

            for (int k = 0; k < 3; k++) {
                // This is a signed comparison, and `acc + k` may wrap. For example, when acc is
                // Integer.MAX_VALUE, acc + 1 becomes negative and the else branch is taken for k =
                // 1.
                if (acc + k >= mix) {
                    mix -= mix * mix - (not ^ acc);
                } else {
                    not = ((acc | k) ^ acc & 0x194) + ((seed | mix) ^ mix & 0x29b);
                }
            }

            // Evaluates `(rotateLeft(acc, 5) - not) ^ mix`. The cast to byte keeps only its low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - not ^ mix);
        }
        return out;
    }

    /**
     * Reads at most 64 characters from last to first and tallies each into one of 7 bins. The
     * returned array always has length 7, and empty or null text leaves all seven at zero.
     */
    public int[] countBuckets(String text) {
        int mix = seed;
        int acc = 0x3203953f ^ Integer.reverseBytes(mix);
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[7];

        for (int i = 0; i < len; i++) {
            // `(len - 1) - i` walks backwards, so the character at index len-1 is handled first.
            char ch = str.charAt((len - 1) - i);
            int lane = (seed | mix) ^ mix & 0x6f;
            int step = lane ^ (acc >> (lane & 31)) - mix * acc;
            acc += (acc >> (acc & 31)) + (mix + step) * 451;

            int k = 3;
            // The do-while runs its body with k = 3, 2 and 1, three times in all. The test `--k >
            // 0` comes after each pass.
            do {
                if ((Integer.lowestOneBit(acc) ^ mix) >= k) {
                    mix -= Integer.rotateLeft(step, step & 31) ^ (step ^ ch);
                } else {
                    acc += (mix + step) * 997 - (acc ^ acc);
                }
            } while (--k > 0);

            // Masking with 0x7FFFFFFF clears the sign bit, so `% 7` gives 0 to 6. Without the
            // mask, -9 % 7 would be -2 and the store would throw. With it, -9 becomes 2147483639,
            // which is a multiple of 7, so it lands in bin 0. Each step adds (acc & 3) + 1, a
            // value from 1 to 4, so the bins sum to between len and 4 * len.
            bins[((Integer.rotateLeft(step, 8) - acc ^ mix) & 0x7FFFFFFF) % 7] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds at most 16 rows of at most 16 columns into one long. Null rows are skipped without
     * touching the state. Each row is read from its last used column back to column 0, and rows
     * may differ in length.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int acc = 839095318;
        int last = Integer.bitCount(mix) ^ 0x32039416;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][(cols - 1) - j];
                int rot = value & 31;
                // Shift distances use only the low five bits of value (for example, 37 shifts by
                // 5). `>>` is arithmetic, so a negative acc fills its high bits with ones.
                last = acc << rot ^ acc >> rot;
                mix ^= last - last - (last + value) * 745;

                for (int k = 0; k < 4; k++) {
                    // Four rounds that feed `mix` back into itself. `>>>` shifts in zeros whatever
                    // the sign, unlike the `>>` above.
                    mix = (mix ^ ((mix | value) ^ mix & 0x30c ^ mix >>> rot) ^ Integer.lowestOneBit(seed))
                            - acc * acc;
                }

                acc -= value * mix;
            }
        }

        // The cast applies to the parenthesised int, which is then shifted into the high 32 bits.
        // `acc & 0xFFFFFFFFL` is applied before the final `^`, so it fills the low 32 bits.
        // Without the mask, acc = -1 would sign-extend to all ones and flip every high bit.
        return (long) (Integer.rotateLeft(acc, 20) - last ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces in their original order, so
     * joining the returned strings gives back that prefix. Null or empty text returns an empty
     * list.
     */
    public java.util.List<String> splitWords(String text) {
        int mix = seed;
        int acc = 839095463;
        int state = Integer.bitCount(mix) ^ 0x320394a7;
        String str = text == null ? "" : text;
        // Characters past index 63 are dropped, not appended to the last piece. A 100-character
        // text yields pieces covering only its first 64 characters.
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // The inner sum is `(acc + ch) ^ (lowestOneBit(seed) ^ state)`, and the char is
            // widened to its int code.
            acc = (acc + (acc + ch ^ (Integer.lowestOneBit(seed) ^ state))
                    + Integer.rotateRight(state, state & 31) ^ state)
                    + (state + state);
            Integer.bitCount(state);
            for (int k = 0; k < 3; k++) {
                mix += (acc + acc) * 199 ^ (seed ^ acc);
            }

            word.append(ch);
            // A piece ends after the current character whenever the low two bits of the mixed
            // value are zero.
            if (((Integer.rotateLeft(acc, 16) - state ^ mix) & 3) == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
        }

        // Flushes the unfinished tail. Because a piece is only closed right after a character is
        // appended, and the tail is added only when non-empty, no returned string is ever empty.
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out;
    }

    /**
     * Scans at most the first 32 entries and reports a position whose derived code equals `value`.
     * The rolling state starts from `seed ^ value`, so the same array can match at different
     * positions for different search values.
     */
    public int findMatchIndex(int[] values, int value) {
        int mix = seed ^ value;
        int hash = 839095801;
        int mask = Integer.bitCount(mix) ^ 0x320395f9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < count; i++) {
            int item = values[i];
            int variant = Integer.rotateLeft(mask, mix & 31) - Integer.rotateRight(mask, seed & 31);
            // `>>>` shifts in zeros. The distance is `hash & 31`, and the result is added to `mix
            // ^ hash` before the xor-assign.
            mix ^= (variant >>> (hash & 31)) + (mix ^ hash);
            int key = hash - ((Integer.bitCount(seed) ^ variant) + (variant << (mix & 31)));
            if (key + variant == variant) {
                variant += (variant | variant) ^ variant & 0x22b;
                key = variant >>> (seed & 31);
            } else {
                mix ^= seed ^ mix;
            }
            mask = (variant << (variant & 31)) + variant;

            for (int k = 0; k < 2; k++) {
                key ^= seed * key;
            }
            hash = key - key * key;

            // Evaluates `(rotateLeft(hash, 14) - mask) ^ mix`. Later matches overwrite `match`, so
            // the last matching index is returned, not the first.
            if ((Integer.rotateLeft(hash, 14) - mask ^ mix) == value) {
                match = i;
            }
        }

        // Returns -1 when nothing matched, including for null or empty input.
        return match;
    }

    /**
     * Tallies at most the first 64 characters, in order, into exactly 4 bins. Empty or null text
     * returns four zeros.
     */
    public int[] histogramString(String text) {
        int mix = seed;
        int acc = 839095058;
        int mask = Integer.reverseBytes(mix) ^ 0x32039312;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        int[] bins = new int[4];

        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);

            // `seed + acc` is computed first and then xored with mask, because `+` binds tighter
            // than `^`. Only the low five bits of that result pick the rotation.
            int gate = Integer.rotateLeft(acc, (mask ^ seed + acc) & 31);
            mask = gate ^ (Integer.rotateRight(mix, acc & 31) ^ Integer.rotateRight(gate, mix & 31));
            acc = acc ^ mix ^ (mix ^ mask);

            for (int k = 0; k < 4; k++) {
                // The if branch leaves mix unchanged, so once it is taken, the remaining rounds of
                // this loop take it too. The else branch rewrites mix, so the test is evaluated
                // again with the new value.
                if (seed + mix <= 30) {
                    acc += mix - c;
                } else {
                    mix = (mix + mask) * 0x1E3;
                }
            }
            mix ^= acc - c;

            // The sign bit is cleared before `% 4`, so the index is 0 to 3. The bin grows by (mask
            // & 3) + 1, which is 1 to 4.
            bins[((Integer.rotateLeft(acc, 24) - mask ^ mix) & 0x7FFFFFFF) % 4] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns `min(64, max(0, token))` longs. For example, token 5 gives 5 values, token 1000
     * gives 64, and any token of 0 or below gives an empty list. The same token also seeds `mix`,
     * so the count and the values both follow from it.
     */
    public java.util.List<Long> longSequence(int token) {
        int mix = seed ^ token;
        int acc = 839095888;
        int x = Integer.reverse(mix) ^ 0x32039650;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int max = Math.max(0, token);
        int limit = Math.min(64, max);
        for (int i = 0; i < limit; i++) {
            // The product may wrap, so this is a test on the wrapped value, not on ordinary
            // integer arithmetic.
            if (mix * x != x) {
                x = (mix << (seed & 31)) - mix * acc;
            } else {
                acc -= (x >>> (mix & 31)) - (x + mix);
            }
            int w = x + acc * seed;
            // With the default seed 197567, `seed & 31` is 31, so `mix >>> 31` is 1 for negative
            // mix and 0 otherwise. The step then only ever flips the lowest bit.
            mix ^= mix >>> (seed & 31);
            x = w + (w - w) + (mix - seed);

            for (int k = 0; k < 1; k++) {
                if (x >>> (k & 31) >= x) {
                    x ^= (acc + acc) * 315 + (x - mix);
                } else {
                    acc += mix - seed - (x + acc) * 233;
                }
            }
            acc ^= (mix + x) * 947 ^ (Integer.highestOneBit(seed) ^ acc);
            // Packs as in the digest methods: the mixed int goes into the high 32 bits and acc,
            // masked to unsigned, into the low 32 bits. `Long.valueOf` boxes it for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ mix ^ x) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps a single int to an int in a fixed number of steps with no loop over data. The same
     * token and seed always give the same result.
     */
    public int mixInt(int token) {
        int mix = seed ^ token;
        int hash = Integer.reverse(mix) ^ 0x32039488;
        for (int i = 0; i < 4; i++) {
            hash = (seed + 839095432) * 659;
        }

        int x = mix - ((hash | token) ^ hash & 469);
        int w = x - ((x + x) * 345 + Integer.rotateRight(x, x & 31));

        int state = hash ^ (Integer.bitCount(hash) ^ 0x32039488);
        int last = Integer.rotateRight(state, token & 31) + 3277716 ^ 0x32039488;

        // Evaluates `rotateLeft(last, 28) ^ w ^ (state + last)`, because the addition binds before
        // either xor.
        return Integer.rotateLeft(last, 28) ^ w ^ state + last;
    }

    /**
     * Cuts at most the first 64 characters, in order, into non-empty pieces whose concatenation is
     * that prefix. A piece ends when bit 1 (value 2) of the mixed value is zero.
     */
    public java.util.List<String> splitSegments(String text) {
        int hash = 839095687;
        int mix = Integer.bitCount(seed) ^ 0x32039587;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int lane = Integer.rotateLeft(hash, (hash + hash) * 157 - (mix + mix) * 927 & 31);
            // This compares wrapped values, so it is not the same as testing `hash > 0`. For
            // example, with mix = Integer.MAX_VALUE and hash = -1, the difference wraps to
            // Integer.MIN_VALUE, which is less than mix, so this branch is taken even though hash
            // is negative.
            if (mix - hash < mix) {
                hash += seed + hash;
                Integer.lowestOneBit(lane);
            } else {
                hash -= Integer.rotateRight(lane, lane & 31);
            }
            // The square wraps on overflow and can be negative.
            mix = hash * hash;
            seg.append(ch);
            if (((Integer.rotateLeft(hash, 6) ^ lane ^ mix) & 2) == 0) {
                out.add(seg.toString());
                seg.setLength(0);
            }
        }
        // Adds the leftover characters so that every processed character appears in exactly one
        // piece.
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        return out;
    }

    /**
     * Combines two ints into one. They first meet as `right ^ left ^ seed`, but left also enters
     * `step` and `steps[3]` on its own, so the two parameters do not play the same role.
     */
    public int mixPair(int left, int right) {
        int[] steps = new int[4];
        int mask = right ^ left ^ seed;
        int acc = Integer.reverse(mask) ^ 0x32039613;
        int state = 839095827 + (mask * acc ^ ((mask | mask) ^ mask & 942));

        int mix = mask + state - (Integer.reverseBytes(0) ^ acc);
        int lane = mix + (Integer.rotateLeft(acc, seed & 31) - (Integer.reverse(mix) ^ state));
        // Groups as `acc ^ (acc - left)`.
        int step = acc ^ acc - left;

        steps[0] = step << (lane & 31);
        steps[1] = Integer.rotateLeft(lane, step & 31);
        steps[2] = (lane + state) * 3;
        steps[3] = left * step;

        // Folds the four precomputed values into step in index order. Each pass uses the step
        // produced by the previous one, so reordering `steps` changes the result.
        for (int i = 0; i < steps.length; i++) {
            step ^= step * lane ^ (steps[i] ^ lane);
        }

        int out = state + (lane + step);
        // Evaluates `(out >> (out & 31)) ^ (rotateLeft(out, 21) - step)`. The `>>` is arithmetic
        // and keeps out's sign.
        return out >> (out & 31) ^ Integer.rotateLeft(out, 21) - step;
    }

    /**
     * Scales each of at most the first 32 values by a derived factor between 1 and 128 and divides
     * by a derived divisor of at least 1. The state carried across elements is mixed with each
     * value's low bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int acc = 839095487;
        int state = Integer.reverse(mix) ^ 0x320394bf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE-754 pattern. For 1.0
            // (0x3FF0000000000000) that is 0, as for any double whose low mantissa bits are zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rot = acc & 31;
            int lane = mix + (Integer.rotateLeft(acc, rot) + (acc + state) * 277);
            mix = lane - (lane - bits) ^ acc;
            if ((Integer.highestOneBit(acc) ^ acc) < state) {
                mix = (mix ^ (Integer.reverse(seed) ^ acc))
                        + (Integer.rotateLeft(acc, rot) + ((acc | state) ^ acc & 0x1c0));
            } else {
                acc = acc ^ Integer.lowestOneBit(state) ^ mix >>> (bits & 31);
            }
            acc += Integer.lowestOneBit(seed) ^ mix;
            state ^= ((bits | state) ^ state & 0x2dc) - (seed + state) * 589;
            // The factor is `(bits & 127) + 1.0`, in 1.0 to 128.0. The cast to double happens
            // before `Math.abs`, so state = Integer.MIN_VALUE gives 2147483648.0 plus 1, never a
            // negative divisor. The divisor is always at least 1, so the output keeps the input's
            // sign, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) + state ^ mix) & 127) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to a new int. `hash` and `mix` carry over between elements, so
     * equal inputs at different positions usually map to different outputs.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int hash = 839095527;
        for (int i = 0; i < len; i++) {
            int item = values[i];
            Integer.bitCount(seed);
            int lane = Integer.rotateLeft(hash, mix & 31);

            for (int k = 0; k < 3; k++) {
                // Three rounds subtract the bit-reversed item from hash. This is where the
                // element's value enters the chain.
                hash -= (Integer.reverse(item) ^ lane) + (Integer.highestOneBit(mix) ^ mix);
                lane ^= Integer.rotateRight(mix, seed & 31);
            }

            int step = hash - (mix * seed ^ lane - hash);
            mix += Integer.lowestOneBit(seed) ^ step;
            hash = step + (Integer.rotateLeft(mix, seed & 31) ^ mix - lane);
            // `out` has the same length as the capped input, and position i always holds the
            // result for `values[i]`.
            out[i] = Integer.rotateLeft(hash, 28) ^ mix ^ lane;
        }
        return out;
    }

    /**
     * Returns the last index among at most 32 entries whose derived code equals target, or -1 if
     * none matches or the array is null or empty. The state starts from `seed ^ target`.
     */
    public int locateIndex(int[] values, int target) {
        int mix = seed ^ target;
        int hash = 839095082;
        int mask = Integer.bitCount(mix) ^ 0x3203932a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < count; i++) {
            int item = values[i];
            for (int k = 0; k < 3; k++) {
                hash ^= mask - seed;
                mask ^= ((mix | mix) ^ mix & 0x377) - Integer.rotateLeft(mask, seed & 31);
            }
            mix = hash - seed;
            int lane = mask + ((seed | mask) ^ mask & 0x252 ^ mix * mix);
            // Each item enters only through `item & 31` as a shift distance, so items that agree
            // in their low five bits drive the state identically. For example, 3 and 35 both shift
            // by 3.
            int shifted = hash << (item & 31) ^ hash;
            mask = lane - lane * shifted;
            hash = (Integer.highestOneBit(shifted) ^ mask) - (mix >> (shifted & 31));

            // Evaluates `(rotateLeft(hash, 11) - mask) ^ mix`. Later hits overwrite earlier ones.
            if ((Integer.rotateLeft(hash, 11) - mask ^ mix) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Folds one int through a single four-way branch and returns `rotateLeft(state, 19) ^ lane ^
     * acc`.
     */
    public int foldInt(int token) {
        int mix = seed ^ token;
        Integer.reverseBytes(mix);
        int base = mix + Integer.rotateRight(mix, token & 31);
        int acc = (base ^ 0x320393e1) - (base + token);
        int state = 839095265 - acc * acc;
        int lane = Integer.reverseBytes(base) ^ acc;

        // Groups as `((lane | acc) ^ (lane & 0x10d)) & 3`, which yields 0 to 3 and picks exactly
        // one of the updates below.
        int branch = ((lane | acc) ^ lane & 0x10d) & 3;
        if (branch == 0) {
            lane = lane - token ^ ((seed | lane) ^ lane & 0x21f);
        } else if (branch == 1) {
            lane += acc * lane;
        } else if (branch == 2) {
            state -= token + lane + (lane - seed);
        } else if (branch == 3) {
            acc ^= (Integer.lowestOneBit(lane) ^ acc) - (acc >> (state & 31));
        } else {
            acc += (acc | state) ^ acc & 0x6e;
        }

        return Integer.rotateLeft(state, 19) ^ lane ^ acc;
    }

    /**
     * Maps each of at most 32 ints to a new int. `mix`, `hash` and `variant` carry over between
     * positions.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int hash = 839095785;
        int variant = Integer.bitCount(mix) ^ 0x320395e9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int item = values[i];
            int lane = variant + mix + (hash + variant) * 675;
            mix ^= seed + variant;
            int rot = lane & 31;
            // `lane * lane` binds first, and its wrapped square is xored with the rotated variant.
            variant ^= lane * lane ^ Integer.rotateLeft(variant, rot);
            hash = (lane >>> rot) + (lane - lane) ^ lane;

            int k = 4;
            // The do-while runs with k = 4, 3, 2 and 1, four passes. k feeds the else branch
            // through `mix | k`.
            do {
                // The shift happens before the comparison, and the shifted value is compared as a
                // signed int.
                if (hash << (hash & 31) > 30) {
                    hash += hash - variant - (hash - seed);
                } else {
                    hash -= (mix | k) ^ mix & 0x2fd;
                }
            } while (--k > 0);

            out[i] = Integer.rotateLeft(hash, 20) ^ mix ^ variant;
        }
        return out;
    }

    /**
     * Folds at most 16 rows, left to right within each row, into one long. Null rows are skipped,
     * and only the first 16 columns of each row are read.
     */
    public long digestRows(int[][] matrix) {
        int mix = seed;
        int hash = 839095161;
        int mark = Integer.bitCount(mix) ^ 0x32039379;
        int len = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < len; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int item = matrix[i][j];
                mix -= (mix ^ mix) + (mark + seed);
                int lane = Integer.lowestOneBit(mix) ^ hash;

                for (int k = 0; k < 1; k++) {
                    hash -= (hash | lane) ^ hash & 0x251 ^ ((mix | item) ^ mix & 0xa1);
                    lane += (lane + lane) * 175;
                }

                // `hash * hash` wraps, so the sum can change sign.
                hash += hash * hash;
                for (int k = 0; k < 4; k++) {
                    int r30 = hash - (lane + hash);
                    hash = r30 ^ r30;
                }
                mark = lane + (((hash | lane) ^ hash & 0x1ea) + ((lane | lane) ^ lane & 0xb9));
            }
        }

        // The mixed int goes into the high half and hash, masked to unsigned, into the low half,
        // as in `digestMatrix`.
        return (long) (Integer.rotateLeft(hash, 18) ^ mix ^ mark) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Reads at most 64 characters from last to first and cuts them into non-empty pieces. Joining
     * the returned array gives the reversed prefix. For "abc", the pieces concatenate to "cba".
     */
    public String[] splitToArray(String text) {
        int mix = seed;
        int hash = 839095270;
        int mask = Integer.bitCount(mix) ^ 0x320393e6;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder seg = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);

            // Groups as `((mix | mask) ^ (mix & 0x368)) & 3`. Value 0 goes to the first case, 1 to
            // the second, and both 2 and 3 to the default.
            switch (((mix | mask) ^ mix & 0x368) & 3) {
                case 0:
                    mask += Integer.rotateLeft(mask, mix & 31);
                    break;
                case 1:
                    mix ^= hash - mask ^ mix * hash;
                    break;
                default:
                    mix -= hash - hash + (hash ^ mix);
                    break;
            }

            // The character's code is added to hash and multiplied before being xored into mix.
            mix ^= (hash + ch) * 153;
            hash = (mask ^ seed) + (hash - mask) - (mask - seed + (mask - mask));
            seg.append(ch);

            // A piece is closed when bit 1 (value 2) of the mixed value is zero.
            if (((Integer.rotateLeft(hash, 31) ^ mix ^ mask) & 2) == 0) {
                out.add(seg.toString());
                seg.setLength(0);
            }
        }
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        // Passing a correctly sized array lets `toArray` fill it in place.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int to another through one branch chosen from seed and token.
     */
    public int hashInt(int token) {
        int mix = seed ^ token;
        int hash = Integer.reverse(mix) ^ 0x320394F0;
        int x = hash + (839095536 + seed);
        int state = 839095536 + (0x320394F0 ^ seed);
        int w = mix ^ ((mix + seed) * 439 ^ (mix ^ mix));

        // Groups as `((state | token) ^ (state & 0xF8)) <= state`, a signed comparison.
        if (((state | token) ^ state & 0xF8) <= state) {
            w = w - Integer.rotateLeft(w, seed & 31) + (x + state) * 133;
        } else {
            // The shift is logical and uses only the low five bits of token. For example, token 33
            // shifts by 1.
            x >>>= token & 31;
        }

        // Evaluates `w ^ state ^ (rotateLeft(state, 3) - x)`.
        return w ^ state ^ Integer.rotateLeft(state, 3) - x;
    }

    /**
     * Like `scaleDoubles`, multiplies each of at most 32 values by a factor of 1 to 128 and
     * divides by `|hash| + 1`. A different rolling state chooses both.
     */
    public double[] weighDoubles(double[] values) {
        int mix = seed;
        int mask = 839095724;
        int hash = Integer.bitCount(mix) ^ 0x320395AC;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the value's IEEE-754 pattern. They steer the branch
            // below.
            int base = (int) Double.doubleToLongBits(values[i]);
            int lane = mask ^ (mask + mask) * 205;
            int state;
            // `(base ^ lane) >= lane` is a signed comparison, so the element's bits decide which
            // update of state and hash runs.
            if ((base ^ lane) >= lane) {
                state = Integer.rotateRight(hash, lane & 31) + (hash + mix) * 263;
                hash -= (state + mix) * 111 - (mix - state);
            } else {
                state = lane ^ (hash ^ mix ^ hash + lane);
            }
            mix += mix - state + (hash ^ hash);
            mask = state - (state * hash - (hash + hash));

            // The divisor is at least 1 because the absolute value is taken after converting to
            // double.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 24) + hash ^ mix) & 127) + 1.0)
                / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map whose keys are `prefix + key + hex suffix` and whose
     * values are the input values passed through `String.valueOf`. The local `salt` declared below
     * hides the field of the same name, so the field is not read here.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> input, String prefix) {
        int mix = seed;
        int state = 839095741;
        int salt = Integer.reverseBytes(mix) ^ 0x320395BD;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (input == null) {
            // A null map returns an empty map, not null.
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> entry : input.entrySet()) {
            // `String.valueOf` turns a null key into the text "null", so null keys are renamed
            // like any other.
            String key = String.valueOf(entry.getKey());
            int head = key.hashCode();
            salt ^= (salt | mix) ^ salt & 0x270;

            // `(state ^ head) & 3` is 0 to 3. The value 3 falls to the default branch.
            switch ((state ^ head) & 3) {
                case 0:
                    salt -= Integer.bitCount(salt) ^ mix ^ ((seed | salt) ^ salt & 0x2B6);
                    break;
                case 1:
                    state += state * head;
                    break;
                case 2: {
                    int doubled = mix + mix;
                    mix += doubled + doubled * 277;
                    break;
                }
                default:
                    state ^= mix * mix - salt * mix;
                    break;
            }

            int hash = ((mix | head) ^ mix & 0x2B8) - (mix ^ salt);
            int lane = hash + ((hash | head) ^ hash & 0x3D0);
            mix = Integer.bitCount(salt) ^ state ^ lane;
            // `Integer.toHexString` writes the int as unsigned lowercase hex without leading
            // zeros, so -1 gives "ffffffff". If two entries produce the same salted key, `put`
            // keeps the later value and the map ends up smaller than the input.
            String salted = pre + key + Integer.toHexString(Integer.rotateLeft(state, 22) - salt ^ mix);
            out.put(salted, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32) and returns those derived values sorted. The
     * input values themselves are not what gets sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int hash = 839095652;
        int salt = Integer.reverseBytes(mix) ^ 0x32039564;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int item = values[i];
            int state = Integer.rotateRight(hash, item & 31);
            // Groups as `(mix - seed) ^ (mix >> (salt & 31))`.
            mix = mix - seed ^ mix >> (salt & 31);
            int lane;
            if ((salt ^ state) < salt) {
                lane = salt ^ ((state | seed) ^ state & 0x1FC);
                state ^= (mix ^ lane) - (lane + lane);
            } else {
                lane = salt + (mix - state);
            }
            hash = state - (mix + state - (mix + lane) * 71);
            salt = lane - item * lane;

            for (int k = 0; k < 4; k++) {
                // `salt ^ salt` is zero, so this branch runs exactly when salt is positive.
                if ((salt ^ salt) < salt) {
                    hash ^= (seed + salt) * 569;
                } else {
                    salt ^= mix * seed + (hash - seed);
                }
            }

            out[i] = Integer.rotateLeft(hash, 5) - salt ^ mix;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            // The comparison is strict, so equal values are never moved past each other and keep
            // their order. With descending false, the result is ascending.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below the insertion point (or at -1), so j is moved up
            // before `current` is stored.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Folds at most 16 rows into one long, reading each row's first up to 16 columns from the last
     * back to the first. Null rows are skipped.
     */
    public long digestGrid(int[][] grid) {
        int mix = seed;
        int state = 839095989;
        int hash = Integer.bitCount(mix) ^ 0x320396B5;
        int len = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < len; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = grid[i][(cols - 1) - j];
                hash -= state - hash;
                int targetMix = mix ^ (mix - value ^ mix * value);
                for (int k = 0; k < 3; k++) {
                    // `state ^ state` is zero, so this tests whether targetMix is zero.
                    if ((state ^ state) == targetMix) {
                        state -= (Integer.bitCount(state) ^ state) - (hash - targetMix);
                    } else {
                        targetMix = (seed ^ state) + hash * hash;
                    }
                }
                int rollTarget = state ^ (Integer.highestOneBit(seed) ^ hash);

                mix = targetMix * rollTarget ^ ((rollTarget | targetMix) ^ rollTarget & 0x376);
                state = hash - mix;
            }
        }

        // Packs `(rotateLeft(state, 13) - hash) ^ mix` into the high 32 bits and state, masked to
        // unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(state, 13) - hash ^ mix) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a derived hex suffix, in
     * first-seen key order. Null tokens count under the empty lead.
     */
    public java.util.Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        int hash = 839095934;
        int state = Integer.reverse(mix) ^ 0x3203967E;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            // A null token contributes 0 to the mixing and is not dereferenced.
            int h = tok == null ? 0 : tok.hashCode();

            int lane = hash + (state + state ^ seed * hash);
            for (int k = 0; k < 3; k++) {}
            mix ^= lane ^ lane;
            int step;
            if ((lane ^ seed) >= mix) {
                mix += ((mix | seed) ^ mix & 0x27E) + (lane - h);
                step = (lane + lane) * 55 + (seed ^ mix);
            } else {
                step = mix * mix;
            }
            hash = lane ^ (step << (mix & 31)) - ((mix | lane) ^ mix & 0x16F);
            state = hash << (step & 31) ^ (step + h) * 505;

            String lead = tok == null ? "" : tok.trim();
            // Masking with 31 limits the suffix to 0 to 31, which `toHexString` writes as "0" to
            // "1f". For example, 26 gives "1a", so the key for "ab" would be "ab1a".
            String key = lead + Integer.toHexString((Integer.rotateLeft(hash, 16) ^ mix ^ state) & 31);
            Integer prior = counts.get(key);
            // A key seen before gets its stored count plus one. A new key starts at 1.
            int count = prior == null ? 1 : prior + 1;
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Counts up to 32 tokens under keys of the trimmed token plus a 0 to 31 hex suffix, in an
     * insertion-ordered map. Null tokens count under the empty lead.
     */
    public java.util.Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int mix = seed;
        int hash = 839095091;
        int salt = Integer.reverseBytes(mix) ^ 0x32039333;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            int rot = salt & 31;
            int lane = hash + ((salt << rot) - ((mix | hash) ^ mix & 0x171));
            int step;
            if ((Integer.highestOneBit(mix) ^ salt) != lane) {
                mix -= lane >>> rot;
                step = lane ^ lane;
            } else {
                step = (Integer.reverse(salt) ^ salt) - (salt - lane);
            }
            int state = lane - step + (mix - seed);
            hash = state - (Integer.rotateLeft(mix, state & 31) - (state - salt));
            mix ^= Integer.rotateLeft(hash, seed & 31);
            salt -= seed + hash + (mix ^ hash);

            String lead = tok == null ? "" : tok.trim();
            // The suffix is the low five bits of `(rotateLeft(hash, 9) - salt) ^ mix`, written in
            // hex.
            String key = lead + Integer.toHexString((Integer.rotateLeft(hash, 9) - salt ^ mix) & 31);
            Integer prior = counts.get(key);
            int count = prior == null ? 1 : prior + 1;
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns the last index among at most 32 numbers whose derived code equals target, or -1. The
     * state starts from `seed ^ target`.
     */
    public int indexOfValue(int[] numbers, int target) {
        int mix = seed ^ target;
        int acc = 839095417;
        int salt = Integer.reverse(mix) ^ 0x32039479;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = numbers[i];
            // Runs with k = 3, 2, 1 and 0. When it ends, salt holds `(acc + 0) * 141` from the
            // final pass.
            for (int k = 3; k >= 0; k--) {
                acc = mix * seed - (mix - seed);
                salt = (acc + k) * 141;
            }
            acc -= (value + mix) * 713;
            int lane = mix ^ Integer.rotateRight(mix, salt & 31);
            mix = lane - (Integer.reverseBytes(seed) ^ lane);

            // Evaluates `rotateLeft(acc, 31) ^ mix ^ salt`. A later hit replaces an earlier one.
            if ((Integer.rotateLeft(acc, 31) ^ mix ^ salt) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds a new insertion-ordered map in which each key becomes `prefix + key + hex suffix` and
     * each value passes through `String.valueOf`. A null map returns an empty map, and a null
     * prefix counts as "".
     */
    public java.util.Map<String, String> rehashKeys(java.util.Map<String, String> input, String prefix) {
        int mix = seed;
        int hash = 839095581;
        int state = Integer.reverse(mix) ^ 0x3203951D;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            mix -= hash >> (seed & 31);
            int lane = state - mix * state;

            for (int i = 0; i < 4; i++) {
                Integer.highestOneBit(seed);
                mix -= seed ^ mix;
            }
            hash = Integer.reverse(lane) ^ lane;
            state = lane ^ hash * hash - Integer.rotateRight(lane, lane & 31);

            // Entries whose rebuilt keys coincide collapse into one, keeping the later value.
            key = pre + key + Integer.toHexString(Integer.rotateLeft(hash, 24) ^ mix ^ state);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * The parameter `seed` hides the field, so `this.seed` is used wherever the field is meant. A
     * new `MixingHasher` is created on each call, and its `mixSingle` result on the parameter
     * drives the rest.
     */
    public int mixWithSource(int seed) {
        MixingHasher source = new MixingHasher();
        int sourceHash = source.mixSingle(seed);

        int salt = this.seed ^ sourceHash;
        int x = 839095469;
        int acc = Integer.reverseBytes(salt) ^ 0x320394AD;
        // Exact equality with the constant picks which of salt and x gets rewritten. The other
        // keeps its initial value.
        if (839095337 != sourceHash) {
            salt = salt ^ (acc - this.seed ^ acc + acc) ^ Integer.reverse(acc);
        } else {
            x = 839095469 - (acc + sourceHash) * 157;
        }

        int mark = acc + (salt + x + (acc >>> (sourceHash & 31)));
        int mask = salt - x - ((sourceHash | salt) ^ salt & 331);

        // Evaluates `(rotateLeft((mask + mark) * 597, 25) - mark) ^ mask`.
        return Integer.rotateLeft((mask + mark) * 597, 25) - mark ^ mask;
    }

    /**
     * Returns one byte for each of at most 32 input bytes, starting from `key ^ seed`. Each input
     * byte enters only through its low five bits, used as a rotation distance.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 839095707;
        int mask = Integer.bitCount(mix) ^ 0x3203959b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is sign-extended before `& 31`, which still leaves just its low five bits.
            // For example, (byte) -1 gives 31.
            int shift = data[i] & 31;
            if ((Integer.rotateLeft(mix, shift) & 3) == 0) {
                Integer.rotateRight(acc, mask & 31);
            }
            mix = acc + mask ^ Integer.rotateRight(acc, mask & 31);
            mask -= Integer.rotateLeft(mix, shift);
            acc += mask - mask;
            // The byte cast keeps the low 8 bits of `(rotateLeft(acc, 22) - mask) ^ mix`.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - mask ^ mix);
        }
        return out;
    }

    /**
     * Returns one byte for each of at most 32 input bytes. The stream comes from `key ^ seed` and
     * carries acc and mask from one position to the next.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int acc = 839095537;
        int mask = Integer.reverseBytes(key ^ seed) ^ 0x320394F1;
        int bits = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[bits];
        for (int i = 0; i < bits; i++) {
            byte b = data[i];
            // b is a signed byte, so 0xFF adds -1, not 255.
            int token = acc + b;
            // Gives 0 to 3. Buckets 2 and 3 both take the final else.
            int bucket = (acc ^ mask) & 3;
            if (bucket == 0) {
                token += ((token | token) ^ token & 630) + (Integer.bitCount(b) ^ acc);
            } else if (bucket == 1) {
                acc = acc + token ^ (token ^ mask);
            } else {
                token -= (acc + mask) * 495;
            }
            acc ^= token >> (token & 31);

            // Four rounds, each updating acc from mask and then mask from the new acc, so the
            // order of the two statements matters.
            for (int m = 0; m < 4; m++) {
                acc = (Integer.reverseBytes(acc) ^ mask) + (token >> (mask & 31));
                mask += (acc | m) ^ acc & 889;
            }
            mask -= (b + token) * 249;

            // Evaluates `(rotateLeft(acc, 9) - mask) ^ token` and keeps its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) - mask ^ token);
        }
        return out;
    }

    /**
     * Produces one character for each of at most 64 input characters, read from last to first. The
     * output has the same capped length, and position i corresponds to input character `len - 1 -
     * i`.
     */
    public String scrambleString(String text) {
        int mix = seed;
        int hash = 839095912;
        int seedMix = Integer.reverse(mix) ^ 0x32039668;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt((len - 1) - i);

            int lane = mix + (hash - ch);
            // `(seed | lane) ^ (lane & 246)` is formed first, then `hash + lane` is subtracted
            // from it.
            int step = seedMix - (((seed | lane) ^ lane & 246) - (hash + lane));
            hash -= lane - hash - lane * step;
            seedMix = step - (Integer.bitCount(step) ^ lane);

            for (int k = 0; k < 2; k++) {
                seedMix -= lane >> (lane & 31);
                lane = hash - seed;
            }
            mix = lane + seedMix ^ ch + hash;

            // `& 63` gives 0 to 63, and adding 32 places every output character between ' ' (32)
            // and '_' (95). Low bits 0 give a space.
            out.append((char) (((Integer.rotateLeft(hash, 8) ^ mix ^ seedMix) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Runs one round per character position, for at most 64 rounds, and returns `(rotateLeft(acc,
     * 23) - state) ^ mix`. The state starts from `key ^ seed`.
     */
    public int hashStringKey(String text, int key) {
        int mix = key ^ seed;
        int acc = 839095660;
        int state = Integer.reverseBytes(mix) ^ 0x3203956c;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            str.charAt((len - 1) - i);
            int lane = (acc ^ acc - mix) + (Integer.reverse(seed) ^ state);
            state += seed;
            mix ^= Integer.lowestOneBit(lane);
            acc = lane - (Integer.rotateLeft(mix, seed & 31) + Integer.rotateLeft(mix, mix & 31));

            for (int k = 0; k < 1; k++) {
                int turned = state ^ Integer.rotateRight(state, state & 31);
                state = turned ^ (turned ^ mix) + (turned >> (turned & 31));
            }
        }
        return Integer.rotateLeft(acc, 23) - state ^ mix;
    }

    /**
     * Hashes at most 64 characters, read from last to first, into an int. The state starts from
     * `key ^ seed`.
     */
    public int mixStringKey(String text, int key) {
        int mix = key ^ seed;
        int acc = 839095789;
        int state = Integer.reverse(mix) ^ 0x320395ED;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt((len - 1) - i);
            // `*` binds before `&`, so the low two bits of the wrapped product, 0 to 3, pick the
            // case.
            switch (acc * state & 3) {
                case 0:
                    state ^= state + mix - Integer.rotateRight(acc, ch & 31);
                    break;
                case 1:
                    mix ^= Integer.bitCount(acc);
                    mix += Integer.rotateLeft(acc, ch & 31);
                    break;
                case 2:
                    mix -= Integer.rotateRight(mix, state & 31);
                    break;
                case 3:
                    state = state - state + (mix + mix) * 525;
                    break;
                default:
                    mix += mix - mix;
                    break;
            }

            for (int k = 0; k < 2; k++) {
                // The shift happens before `==`, so this compares the shifted acc with 24.
                if (acc << (acc & 31) == 24) {
                    acc ^= (Integer.reverse(seed) ^ state) + state * state;
                } else {
                    acc += seed * mix ^ (Integer.bitCount(mix) ^ acc);
                }
            }

            int lane = mix - (state + acc);
            acc -= lane * state + (lane - lane);
            mix = (state ^ state) - (state + state) * 567;
        }
        // Evaluates `(rotateLeft(acc, 18) + state) ^ mix`.
        return Integer.rotateLeft(acc, 18) + state ^ mix;
    }

    /**
     * Folds at most 16 rows into one long, reading each row's first up to 16 columns from the last
     * back to the first. Null rows are skipped.
     */
    public long digestTable(int[][] table) {
        int mix = seed;
        int hash = 839095483;
        int state = Integer.reverse(mix) ^ 0x320394BB;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            if (table[i] == null) {
                continue;
            }
            int cols = Math.min(table[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // A fresh three-element array per cell holds the derived values that are folded
                // into token below.
                int[] values = new int[3];
                int value = table[i][(cols - 1) - j];
                int token = hash ^ state * hash - (hash ^ value);
                int shift = value & 31;
                mix += Integer.rotateLeft(state, shift);
                values[0] = Integer.rotateRight(token, shift);
                values[1] = seed ^ mix;
                values[2] = (mix + value) * 523;

                for (int k = 0; k < values.length; k++) {
                    token += state - seed + (mix ^ Integer.bitCount(values[k]));
                }

                // The result is 0 to 3, so exactly one of the four labelled updates runs.
                int mask = (Integer.bitCount(token) ^ token) & 3;
                if (mask == 0) {
                    state -= value * token;
                } else if (mask == 1) {
                    state ^= (token | mix) ^ token & 0x2D8;
                } else if (mask == 2) {
                    // Replaces token outright with an arithmetic shift of mix by the cell's low
                    // five bits.
                    token = mix >> shift;
                } else if (mask == 3) {
                    mix = (state | token) ^ state & 0x2F4;
                } else {
                    state += state - mix;
                }
                hash = token ^ (token << (mix & 31)) - (Integer.bitCount(state) ^ token);
            }
        }

        // Packs `(rotateLeft(hash, 6) - state) ^ mix` into the high half and hash, masked to
        // unsigned, into the low half.
        return (long) (Integer.rotateLeft(hash, 6) - state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Cuts at most the first 64 characters, in order, into non-empty pieces whose concatenation is
     * that prefix. A cut falls after a character when bits 0 and 2 (mask 5) of the mixed value are
     * both zero.
     */
    public java.util.List<String> splitByMask(String text) {
        int mix = seed;
        int other = 839095250;
        int oldMix = Integer.reverse(mix) ^ 0x320393D2;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int lane;
            // Compares `oldMix - ch`, which may wrap, with other to choose how lane is derived.
            if (oldMix - ch != other) {
                lane = oldMix + oldMix;
                oldMix = Integer.rotateRight(lane, oldMix & 31) + lane * other;
            } else {
                lane = mix ^ (other * mix ^ ((oldMix | ch) ^ oldMix & 838));
            }
            int step = other ^ (other + other) * 185;
            oldMix += lane - lane ^ oldMix - step;
            mix = lane - (step >>> (step & 31));
            int half = step - (oldMix - step);
            other = half - (half + half);

            for (int k = 0; k < 3; k++) {
                // The rotation distance is taken from mix, and the comparison is signed.
                if (Integer.rotateRight(other, mix & 31) > other) {
                    oldMix ^= Integer.rotateRight(other, other & 31);
                } else {
                    other += (Integer.reverse(oldMix) ^ mix) - (mix + k) * 827;
                }
            }

            seg.append(ch);
            int mask = Integer.rotateLeft(other, 16) ^ mix ^ oldMix;
            if ((mask & 5) == 0) {
                out.add(seg.toString());
                seg.setLength(0);
            }
        }
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        return out;
    }

    /**
     * Folds at most 16 rows of any length, up to 16 columns each and read left to right, into one
     * long. Null rows are skipped.
     */
    public long digestPairs(int[][] pairs) {
        int mix = seed;
        int hash = 839095039;
        int salt = Integer.bitCount(mix) ^ 0x320392FF;
        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);

        for (int i = 0; i < rows; i++) {
            if (pairs[i] == null) {
                continue;
            }
            int cols = Math.min(pairs[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = pairs[i][j];

                // `highestOneBit(mix) ^ mix` clears mix's top set bit. For example, 12 becomes 4.
                // Then `hash * value` is subtracted.
                int offset = (Integer.highestOneBit(mix) ^ mix) - hash * value;
                int state = hash + seed;
                int base = mix + (mix + state + ((state | mix) ^ state & 281));

                salt = (offset | state) ^ state & 807 ^ base * state;
                for (int k = 0; k < 1; k++) {
                    salt ^= state >> (base & 31);
                    base ^= Integer.bitCount(base) ^ base;
                }

                hash = state ^ (value ^ base);
                mix = ((base | salt) ^ salt & 105) + (Integer.reverse(hash) ^ salt);
            }
        }

        // Packs `(rotateLeft(hash, 18) - salt) ^ mix` into the high half and hash, masked to
        // unsigned, into the low half.
        return (long) (Integer.rotateLeft(hash, 18) - salt ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of at most 32 values by a derived factor from 1 to 128 and divides by
     * `|state| + 1`, which is always at least 1. The sign of each value is kept.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = seed;
        int salt = 839095419;
        int state = Integer.reverseBytes(mix) ^ 0x3203947B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            mix -= state ^ Integer.reverse(mix);
            int base = salt + seed;
            int mask;
            // A signed comparison of wrapped values chooses between the two ways of forming mask.
            if ((mix ^ base) > salt) {
                mask = salt + (base - salt + ((base | base) ^ base & 222));
            } else {
                mask = salt ^ 0x1;
            }
            int lane = mask + (mask ^ base);
            salt = (lane >> (mix & 31)) - (lane & 174 ^ (lane | base));
            state = base ^ mix * seed - seed * base;
            // The factor comes from the low seven bits of the mix plus one. The divisor is formed
            // after the cast to double, so it never overflows.
            out[i] = values[i] * (((Integer.rotateLeft(salt, 19) - state ^ mix) & 127) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Groups at most 32 ints under keys 0 to 4, with keys appearing in the order first used. Each
     * list holds `item ^ state` for the state at that step, not the raw item.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int hash = 839095741;
        int state = Integer.bitCount(mix) ^ 0x320395BD;
        int len = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < len; i++) {
            int item = values[i];
            int lane;
            // `mix - hash` may wrap, so a large positive mix with a very negative hash can come
            // out small or negative and take this branch.
            if (mix - hash <= 25) {
                state += state + state;
                mix |= state;
                lane = state & 0x3D8;
            } else {
                lane = hash * hash;
            }
            mix = (mix ^ lane) - (state * item + (state >>> (hash & 31)))
                    ^ (hash ^ hash) - ((hash | state) ^ hash & 0x1A6);
            state = mix << (state & 31);

            for (int k = 0; k < 1; k++) {
                if ((hash ^ state) != state) {
                    state += Integer.reverse(mix) ^ hash;
                } else {
                    int rotateRight = Integer.rotateRight(hash, k & 31);
                    mix = Integer.rotateLeft(hash, mix & 31) ^ rotateRight;
                }
            }
            hash = (state | item) ^ state & 0x2BF;

            // Clearing the sign bit keeps the remainder from 0 to 4, so there are never more than
            // five keys.
            int rem = ((Integer.rotateLeft(hash, 11) - state ^ mix) & 0x7FFFFFFF) % 5;
            java.util.List<Integer> bin = out.get(rem);
            // Creates the list the first time a bucket is used. Later items are appended in input
            // order.
            if (bin == null) {
                bin = new java.util.ArrayList<Integer>();
                out.put(rem, bin);
            }
            bin.add(Integer.valueOf(item ^ state));
        }
        return out;
    }

    /**
     * Reads at most 64 characters from last to first and cuts them into non-empty pieces. Joining
     * the array gives the reversed prefix.
     */
    public String[] splitEvenChunks(String text) {
        int mix = seed;
        int state = 839095045;
        int mask = Integer.reverseBytes(mix) ^ 0x32039305;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt((len - 1) - i);
            int mark = mix - ((Integer.reverse(mix) ^ mix)
                + ((mask | mix) ^ mask & 0x347));
            mask ^= ch;
            for (int k = 3; k > 0; k--) {
                // Each of the three passes replaces mark. The `>=` test is signed, with k = 3, 2,
                // 1.
                mark = Integer.rotateRight(state, state
                    & 31) >= k
                    ? seed + mark - (mark + mask)
                    : state - mask;
            }
            mix = mark - (state - mark ^ state >>> (mark & 31));
            state += state - seed;
            seg.append(ch);
            // Only the lowest bit is kept, so a piece ends whenever it is zero.
            int remainder = (Integer.rotateLeft(state, 23) - mask ^ mix) & 1;
            if (remainder == 0) {
                out.add(seg.toString());
                seg.setLength(0);
            }
        }
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
