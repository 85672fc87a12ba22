/*
 * Deterministic integer scrambling over many input shapes: ints, int pairs, longs, bytes, doubles,
 * strings, arrays, matrices and string maps become hashes, packed longs, transformed arrays,
 * splits, buckets or counts. Each method copies the public seed into local accumulators (usually
 * called key, acc, mix and state), folds its input through shifts, rotations, multiplications and
 * bit masks, and derives its result from those locals. No method assigns a field, so a result
 * depends only on the arguments and on seed at the moment of the call. Most inputs are truncated
 * first: arrays to 32 elements, strings to 64 characters, matrices to 16 by 16, counts to 0..64. A
 * null array, string or map is treated as empty. Many long results put a mixed word in the high 32
 * bits and acc in the low 32 bits.
 */
package app.hash147;

import app.hash147.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by a mutable seed.
 */
public final class MixHasher5 {

    /**
     * Starting value for every method; each call reads it afresh. No method here assigns it after
     * construction, but it is public and mutable, so outside code can change it and that changes
     * every later result.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance starts with the same seed, so two freshly built instances return identical
     * results for identical arguments.
     */
    public MixHasher5() {
        this.seed = 654411;
        this.salt = 907594004L;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list.
     * Example: count 3 yields three values while rev runs 2, 1, 0. The key, acc and mix carried
     * from each step into the next make each element depend on all earlier steps.
     */
    public List<Long> mixLongs(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 907594603;
        int mix = bitCount ^ 0x3618cb6b;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int step = 0; step < min; step++) {
            int rev = min - 1 - step;
            int tmp = mix - (key - acc);
            int part;
            // x ^ tmp equals tmp only when x is zero, and bitCount(key) is zero only when key is
            // 0, so this branch is taken exactly when key is 0.
            if ((Integer.bitCount(key) ^ tmp) == tmp) {
                key += (acc + key) * 57 - (key ^ tmp);
                // Because & binds tighter than ^ and minus binds tighter than both, this reads
                // (tmp | rev) ^ (tmp & 0x1ac) ^ (tmp - seed).
                part = (tmp | rev) ^ tmp & 0x1ac ^ tmp - seed;
            } else {
                part = tmp ^ key;
            }
            int next = acc ^ part;
            // The low two bits of next * key pick one of three updates: 0 changes key, 1 changes
            // next, and 2 or 3 recomputes tmp from a rotation of key.
            int sel = next * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    tmp = Integer.rotateRight(key, next & 0x1f) - (key ^ next);
                } else {
                    next -= tmp * tmp;
                }
            } else {
                key -= tmp + next;
            }
            acc = next - (rev + tmp);
            mix = tmp ^ (tmp << (key & 0x1f)) + (seed + tmp) * 247;
            // The high word is (rotateLeft(acc, 21) + mix) ^ key and the low word is acc. Masking
            // acc with 0xffffffffL keeps its sign bits out of the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * The output is as long as the first 32 input bytes; null input gives an empty array, and
     * later bytes are ignored. Each output byte depends on its input byte and on the state left by
     * all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int key = tweak ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 907594465;
        int mix = bitCount ^ 0x3618cae1;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            // A byte is signed, so values from -128 to -1 enter the int arithmetic sign-extended.
            byte value = data[index];
            int sel = acc * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += mix - key ^ acc << (seed & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                // The shift amount (seed & 0x1f) is fixed for the whole call, and the arithmetic
                // >> keeps the sign of acc.
                key = key ^ Integer.bitCount(value) ^ acc >> (seed & 0x1f);
            }
            // Reads as (mix - (reverseBytes(value) ^ mix)) ^ (((acc | key) ^ (acc & 0xe7)) +
            // ((value | acc) ^ (acc & 0x1cb))), since + and - bind tighter than ^ and & tighter
            // than ^.
            int tmp = mix - (Integer.reverseBytes(value) ^ mix) ^ ((acc | key) ^ acc & 0xe7) + ((value | acc) ^ acc & 0x1cb);
            mix = tmp - (acc ^ tmp);
            Integer.bitCount(key);
            acc = mix ^ mix;
            key = seed * mix - (Integer.bitCount(mix) ^ acc);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 14) + mix) ^ key.
            out[index] = (byte) (Integer.rotateLeft(acc, 14) + mix ^ key);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by factor / divisor, with factor in 1..128 and divisor at
     * least 1. The update of state, tmp, mix and acc never reads the input values, so the scale
     * for each index depends only on seed and the position.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594265;
        int mix = reverse ^ 0x3618ca19;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int index = 0; index < len; index++) {
            Double.doubleToLongBits(values[index]);
            int tmp = acc + (mix - state ^ acc - acc);
            int round = 0;
            int rounds;
            // The body runs twice and leaves rounds at 2, which is the repeat count of the
            // do-while below.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                state ^= tmp + state - (state + state) * 889;
                round++;
            }
            state += tmp * tmp - ((mix | state) ^ mix & 0x1d5);
            do {
                tmp = mix - tmp;
                mix = this.seed + tmp;
            } while (--rounds > 0);
            acc = tmp + mix * mix;
            mix += acc ^ acc;
            // Masking with 0x7f gives 0..127, so the factor is 1..128. The cast to double comes
            // before Math.abs, so a mix of Integer.MIN_VALUE gives a large positive divisor. Both
            // parts are positive, so each output keeps its input's sign, zero stays zero and NaN
            // stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with seed in three phases: three rounds refine mix, state takes mix and the
     * input, three more rounds fold state or the input into acc. The return combines state, acc
     * and the input once more.
     */
    public int hashInt(int value) {
        int key = seed ^ value;
        int acc = Integer.reverse(key) ^ 0x3618ca0a;
        int mix = 0x3618ca0a ^ seed * key + 907593730;
        int round = 0;
        int rounds;
        // This loop runs three times and leaves rounds at 3, which sets the round count of the
        // second loop.
        while (true) {
            rounds = 3;
            if (round >= 3) {
                break;
            }
            mix = seed * acc - (key >> (key & 0x1f)) ^ acc >> (round & 0x1f);
            round++;
        }
        int state = mix + (seed * key + ((acc | value) ^ acc & 0x314));
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int base;
            int left;
            int right;
            // A signed comparison: acc shifted left by the low five bits of key, compared with
            // key, chooses whether state and the input or only key and acc feed this round.
            if (acc << (key & 0x1f) > key) {
                base = (acc + value) * 301;
                left = state | key;
                right = state & 0x143;
            } else {
                base = key - seed;
                left = acc | key;
                right = acc & 0x371;
            }
            acc ^= base - (left ^ right);
            rounds = remaining;
        }
        int sum = state + acc;
        int mixed = key ^ key + acc + sum;
        int total = value + mixed + sum;
        int tail = mixed + ((total + total) * 125 - seed * acc);
        // Reads as (rotateLeft(total, 13) + acc) ^ tail.
        return Integer.rotateLeft(total, 13) + acc ^ tail;
    }

    /**
     * Works like the other byte routines: one output byte for each of the first 32 input bytes, an
     * empty array for null, and state carried from byte to byte. The tweak is folded into key up
     * front, so different tweaks give different streams for the same data.
     */
    public byte[] twistBytes(byte[] data, int tweak) {
        int key = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 907594608;
        int mix = reverseBytes ^ 0x3618cb70;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            // The data byte is sign-extended before the xor with mix; the product uses acc from
            // the previous byte.
            int tmp = (mix ^ data[index]) - (acc + acc) * 483;
            int rotateLeft = Integer.rotateLeft(acc, tmp & 0x1f);
            mix = (tmp ^ Integer.bitCount(acc)) + rotateLeft;
            int rounds = 4;
            // Four rounds; each one either replaces acc from mix and key or, when acc * acc
            // happens to equal mix, folds seed into key.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc * acc != mix) {
                    acc = (mix + key) * 865;
                } else {
                    key += (seed | key) ^ key & 0x3ad;
                }
                rounds = remaining;
            }
            key += key - mix - (seed + acc) * 31;
            acc ^= (mix | key) ^ mix & 0xf3;
            // Only the low eight bits of (rotateLeft(acc, 11) - mix) ^ key survive the cast.
            out[index] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ key);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long; with null or empty input it returns the
     * packing of the starting state alone. Element order matters because state, mix and acc carry
     * over.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 907594928;
        int mix = reverseBytes ^ 0x3618ccb0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds per element; the comparison is signed and uses the product as it
                // wraps in int.
                if ((state + state) * 895 > mix) {
                    state -= (state + mix) * 899;
                } else {
                    mix ^= state;
                }
                rounds = remaining;
            }
            int shift = acc & 0x1f;
            // The long is reduced to 32 bits by xoring its halves: 0x0000000100000002 folds to 3.
            // The left side reads (state - (rotateRight(acc, shift) - (mix + state) * 453)) ^
            // folded value.
            int tmp = state - (Integer.rotateRight(acc, shift) - (mix + state) * 453) ^ (int) (value ^ value >>> 32);
            mix = Integer.bitCount(tmp) ^ tmp;
            int part = tmp ^ ((acc | mix) ^ acc & 0x1b4 ^ mix - acc);
            acc ^= part << shift ^ part * mix;
            state = part + (mix >> (acc & 0x1f) ^ (part + mix) * 555);
        }
        // High word is rotateLeft(acc, 29) ^ state ^ mix, low word is acc.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives up to 32 new ints from the input and seed, then sorts them. The result is ordered
     * derived values, not the input values in order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594092;
        int mix = reverse ^ 0x3618c96c;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int start;
        // start is set to 1 on each pass and is still 1 after the loop ends, so the insertion sort
        // below always begins at the second slot.
        while (true) {
            start = 1;
            if (index >= len) {
                break;
            }
            int value = values[index];
            int shift = state & 0x1f;
            int tmp = acc - ((state | value) ^ state & 0x304 ^ mix >> shift);
            int part = tmp + (Integer.rotateRight(tmp, tmp & 0x1f) ^ state * mix);
            // Shifting left by two or more clears the low two bits, so sel can be non-zero only
            // when state & 0x1f is 0 or 1.
            int sel = part << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int left;
                    int right;
                    // Within the branch for sel 2 or 3, sel 3 takes the first pair and sel 2 the
                    // second; either way mix takes their sum.
                    if (sel != 2) {
                        left = state >> (value & 0x1f);
                        right = part - state;
                    } else {
                        left = this.seed + mix;
                        right = state >> (part & 0x1f);
                    }
                    mix ^= left + right;
                } else {
                    part += state - mix + Integer.rotateLeft(mix, shift);
                }
            } else {
                part -= (Integer.highestOneBit(value) ^ part) - Integer.rotateRight(part, part & 0x1f);
            }
            int rotateLeft = Integer.rotateLeft(mix, shift);
            int mixShift = mix & 0x1f;
            acc = part ^ (rotateLeft ^ Integer.rotateLeft(state, mixShift));
            int rounds = 4;
            // Four rounds with rounds 4, 3, 2, 1 as the unsigned shift of acc.
            do {
                state = state ^ mix - acc ^ (mix ^ acc) - (acc >>> (rounds & 0x1f));
            } while (--rounds > 0);
            mix ^= acc >>> mixShift;
            out[index] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
            index++;
        }
        // insertion sort, ascending or descending
        for (; start < len; start++) {
            int current = out[start];
            int pos;
            // The comparisons are strict, so equal values keep their relative order. Example
            // ascending with [5, 2, 9]: 2 moves 5 right and lands at slot 0; 9 stays put, giving
            // [2, 5, 9]. Arrays of length 0 or 1 pass through unchanged.
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a packed long. Null rows are skipped, and in each
     * row the cells are taken from right to left.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 907594441;
        int mix = bitCount ^ 0x3618cac9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    // Reverse order within the truncated width: a row of 20 cells gives min 16 and
                    // reads indices 15 down to 0; cells from 16 on are ignored.
                    int value = matrix[row][min - 1 - col];
                    // The two acc terms cancel, leaving lowestOneBit(state) ^ state, which is
                    // state with its lowest set bit cleared.
                    int tmp = Integer.lowestOneBit(state) ^ acc ^ (state ^ acc);
                    // Signed comparison of tmp rotated by the cell's low five bits against state.
                    if (Integer.rotateLeft(tmp, value & 0x1f) <= state) {
                        acc -= (value + tmp) * 813 ^ state - state;
                        state += acc * tmp;
                    } else {
                        state *= acc;
                    }
                    int current = this.seed;
                    acc = (acc << (state & 0x1f)) + (acc + current) * 61;
                    mix = (tmp >>> (current & 0x1f)) + tmp;
                }
            }
        }
        // High word is (rotateLeft(acc, 2) - mix) ^ state, low word is acc.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended before the
     * cut test, so no chunk is empty, and joining the list gives back the truncated text. Null or
     * empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 907594638;
        int mix = bitCount ^ 0x3618cb8e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int tmp = acc ^ state + ch + (Integer.bitCount(state) ^ acc);
            state = state + (this.seed + mix) * 465 ^ (mix + tmp) * 953;
            acc = tmp + (state - tmp + (state + tmp) * 627);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The left side is zero, so the first round (remaining 1) rotates acc by the
                // seed's low five bits and the second round (remaining 0) sets mix.
                if ((acc ^ acc) >= remaining) {
                    mix = state - this.seed;
                } else {
                    acc = Integer.rotateLeft(acc, this.seed & 0x1f);
                }
                rounds = remaining;
            }
            int passes = 3;
            // Three passes; mix becomes state shifted right without sign by 3, 2 and then 1.
            do {
                int rotateRight = Integer.rotateRight(mix, acc & 0x1f);
                state = (state & 0x20b ^ (this.seed | state)) + rotateRight;
                mix = state >>> (passes & 0x1f);
            } while (--passes > 0);
            builder.append(ch);
            // A chunk ends after this character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing chunk that no cut closed.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 15 counters. Each character adds
     * 1 to 4 to one counter, so the counters sum to between n and 4n for n characters read.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594420;
        int mix = reverse ^ 0x3618cab4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            mix -= state * ch;
            Integer.reverseBytes(acc);
            int tmp = mix ^ ch;
            int rounds = 3;
            do {
                acc = acc * tmp + Integer.rotateRight(mix, tmp & 0x1f);
                mix -= mix ^ mix ^ acc >>> (this.seed & 0x1f);
            } while (--rounds > 0);
            // highestOneBit(ch) is zero only for the character with code 0, so only that character
            // takes the second branch.
            if ((Integer.highestOneBit(ch) ^ mix) != mix) {
                state = mix - ch;
            } else {
                state = tmp ^ (acc << (acc & 0x1f)) - (mix - ch);
            }
            // Clearing the sign bit before % 15 keeps the index in 0..14; (mix & 3) + 1 is the
            // 1..4 amount added.
            counts[((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes an ordered pair: the xor of both inputs with seed forms key, and first is also mixed
     * in on its own, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int key = second ^ first ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 907594016;
        int mix = reverse ^ 0x3618c920;
        Integer.rotateLeft(key, key & 0x1f);
        int round = 0;
        int rounds;
        // Xoring the same seed * key three times leaves acc xored with it once; the loop also
        // leaves rounds at 3 for the do-while below.
        while (true) {
            rounds = 3;
            if (round >= 3) {
                break;
            }
            acc ^= seed * key;
            round++;
        }
        int tmp = acc + (acc + mix) * 473 ^ Integer.reverseBytes(key) ^ mix + key;
        int part = (key ^ Integer.bitCount(seed)) + Integer.rotateRight(tmp, tmp & 0x1f) ^ ((seed | mix) ^ mix & 0x12) + (tmp + tmp);
        int result = (first + tmp) * 73 + Integer.rotateLeft(mix, mix & 0x1f) ^ part;
        do {
            tmp = (tmp ^ tmp) - (tmp ^ result);
            result ^= (seed + tmp) * 329;
        } while (--rounds > 0);
        return result ^ Integer.rotateLeft(tmp, 17) + mix;
    }

    /**
     * Hashes an ordered pair through one four-way branch and one signed comparison with first;
     * first also feeds some terms directly, so argument order matters.
     */
    public int combinePair(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x3618cb3f;
        int acc = key - (0x3618cb3f ^ Integer.rotateLeft(mix, 31)) + (key >>> (key & 0x1f));
        int diff = key - mix;
        // The low two bits of key - mix pick the update: 1 adds to acc, 3 changes mix, 0 and 2
        // rewrite key from a left/right pair.
        int sel = diff & 3;
        int left;
        int right;
        if (sel != 0) {
            if (sel == 1) {
                acc += diff ^ Integer.rotateLeft(acc, first & 0x1f);
            } else if (sel != 2) {
                mix ^= (key ^ first) - Integer.rotateRight(acc, mix & 0x1f);
            } else {
                left = mix ^ acc;
                right = acc - key;
                key ^= left - right;
            }
        } else {
            left = (key | first) ^ key & 0x3b8;
            right = key * acc;
            key ^= left - right;
        }
        int tmp = acc - ((key | acc) ^ key & 0x2d6);
        // Signed comparison against the raw first argument: smaller values rebuild key, others set
        // mix to twice key.
        if ((mix ^ tmp) < first) {
            int part = key - Integer.rotateRight(mix, key & 0x1f);
            key = part - (Integer.highestOneBit(mix) ^ part ^ tmp + tmp);
        } else {
            mix = key + key;
        }
        // Reads as (rotateLeft(tmp, 22) + mix) ^ key.
        return Integer.rotateLeft(tmp, 22) + mix ^ key;
    }

    /**
     * Hashes one int with seed: a four-way branch on key picks how acc or key is changed, then a
     * fixed chain of arithmetic produces the result.
     */
    public int mixSingle(int value) {
        int key = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = reverseBytes ^ 0x3618c95a;
        // The low two bits of reverseBytes(key) are bits 24 and 25 of key, so sel is key's low two
        // bits xored with those.
        int sel = (Integer.reverseBytes(key) ^ key) & 3;
        if (sel != 0) {
            if (sel != 1) {
                int delta;
                if (sel != 2) {
                    if (sel != 3) {
                        key ^= reverseBytes;
                    } else {
                        delta = acc + acc - (Integer.bitCount(key) ^ key);
                        acc -= delta;
                    }
                } else {
                    delta = value * key + (key + acc);
                    acc -= delta;
                }
            } else {
                key ^= 0x573e73a4;
            }
        } else {
            acc ^= (acc + key) * 315 + (907594074 + acc) * 871;
        }
        int state = this.seed;
        int tmp = acc + (907594074 + state) * 897;
        int part = key + (key ^ 0x3618c95a ^ tmp + key);
        int mixed = tmp - (part >> (tmp & 0x1f) ^ part + part) - (state + part) * 57;
        int result = 907594087;
        // Subtracts the same value twice, so result ends as 907594087 - 2 * (mixed ^ part),
        // wrapping in int.
        for (int round = 0; round < 2; round++) {
            result -= mixed ^ part;
        }
        return Integer.rotateLeft(result, 7) ^ part ^ mixed;
    }

    /**
     * Hashes the first 64 characters after folding tweak into key; null counts as empty and
     * returns a value from seed and tweak alone.
     */
    public int hashString(String text, int tweak) {
        int key = tweak ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 907594796;
        int mix = reverse ^ 0x3618cc2c;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            // & binds tighter than ^, so the first term is (key | ch) ^ (key & 0x325); the shift
            // by seed's low five bits keeps mix's sign.
            mix += ((key | ch) ^ key & 0x325) + (mix >> (seed & 0x1f));
            Integer.rotateLeft(mix, key & 0x1f);
            Integer.highestOneBit(ch);
            key = (seed ^ acc) - (mix - mix + Integer.rotateLeft(mix, acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                acc = seed * key;
            }
            acc = Integer.rotateLeft(acc, 0x1f & seed);
        }
        return Integer.rotateLeft(acc, 31) ^ key ^ mix;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + hex suffix. Null keys and values become "null" through String.valueOf. The
     * suffix comes only from seed and the entry's position, not from the key or value, and if two
     * new keys coincide the later entry overwrites the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594837;
        int mix = reverse ^ 0x3618cc55;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Unlike the array routines, every entry is processed; there is no 32-entry cap.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int tmp = mix ^ mix * state;
            int part = tmp - (state * acc + (acc + tmp));
            state = acc + acc;
            acc += (this.seed | part) ^ part & 0x288 ^ (state + acc) * 921;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += part + part;
                acc = state - state - (acc - state);
                rounds = remaining;
            }
            mix = part + ((state << (state & 0x1f)) + acc * part);
            // Integer.toHexString gives lowercase hex without leading zeros, so the suffix has one
            // to eight characters.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters; each character only enters through the first branch, which
     * is taken when a signed comparison of key and mix bits against acc holds.
     */
    public int digestString(String text, int tweak) {
        int key = tweak ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 907594654;
        int mix = reverse ^ 0x3618cb9e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int tmp;
            // Reads ((key | mix) ^ (key & 0x2ae)) >= acc, a signed comparison.
            if (((key | mix) ^ key & 0x2ae) >= acc) {
                tmp = acc + ((key ^ acc) - ((ch | acc) ^ acc & 0x234));
                mix ^= (mix + tmp) * 449;
            } else {
                tmp = acc ^ mix - acc - Integer.rotateLeft(key, acc & 0x1f);
            }
            mix ^= (key + key) * 121;
            int part = tmp - ((key + mix) * 19 ^ ((key | key) ^ key & 0x1c2));
            acc = part - ((part | mix) ^ part & 0x3b8);
        }
        return Integer.rotateLeft(acc, 23) - mix ^ key;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying state, acc and mix from element to
     * element, so the same input value at two positions usually gives two different outputs.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 907594455;
        int mix = reverseBytes ^ 0x3618cad7;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            int current = this.seed;
            mix = acc * current - (mix - mix);
            int tmp = state - (acc ^ value);
            // The low two bits of tmp * acc choose which of mix, tmp or acc is changed before the
            // input is multiplied into acc.
            int sel = tmp * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= Integer.rotateLeft(tmp, value & 0x1f);
                        } else {
                            tmp += (mix >>> (acc & 0x1f)) + (current + mix);
                        }
                    } else {
                        mix += ((acc | acc) ^ acc & 0x31) - ((mix | mix) ^ mix & 0x6a);
                    }
                } else {
                    acc = (mix | current) ^ mix & 0x6f ^ ((mix | tmp) ^ mix & 0x1e2);
                }
            } else {
                mix = mix - current + ((tmp | acc) ^ tmp & 0x121) ^ mix;
            }
            acc += acc * value;
            int part;
            // Signed comparison: the byte-reversed tmp xored with acc, against 7, picks one of two
            // ways to build part.
            if ((Integer.reverseBytes(tmp) ^ acc) >= 7) {
                int diff = tmp - (mix ^ tmp);
                part = diff + ((mix >>> (diff & 0x1f)) + (this.seed + acc) * 285);
            } else {
                part = tmp - (((acc | value) ^ acc & 0x2f0) - (value + mix) * 317);
            }
            state = part + (mix + acc) + ((mix | mix) ^ mix & 0x3ab);
            out[index] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells in row-major order into a packed long; null rows are
     * skipped and extra rows or cells are ignored.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 907594489;
        int mix = bitCount ^ 0x3618caf9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = matrix[row][col];
                    // Unless mix ^ acc is exactly 7, mix and state are remixed; only in that case
                    // does acc change before the cell is folded in.
                    if ((mix ^ acc) != 7) {
                        mix = (Integer.reverse(mix) ^ mix) - mix * mix;
                        state = state * mix ^ Integer.rotateRight(mix, state & 0x1f);
                    } else {
                        int current = this.seed;
                        acc += (mix >>> (current & 0x1f)) + current * mix;
                    }
                    int tmp = state - ((state >>> (mix & 0x1f)) + (Integer.lowestOneBit(state) ^ mix));
                    for (int round = 0; round < 3; round++) {
                        tmp -= Integer.rotateRight(tmp, this.seed & 0x1f) ^ (tmp ^ mix);
                    }
                    state = tmp - (acc >> (acc & 0x1f));
                    int part = (state << (this.seed & 0x1f)) - (state << (state & 0x1f));
                    // The cell value enters only here, through (value + part) * 909, so it affects
                    // the next cell's mixing and the final words.
                    mix = part + (part + part - (value + part) * 909);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the inputs and seed, runs Euclid's algorithm on them, and
     * xors the greatest common divisor with a mixed int.
     */
    public long gcdChecksum(int first, int second) {
        int key = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 907594165;
        int mix = bitCount ^ 0x3618c9b5;
        int state = this.seed;
        int sel = key - state & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    key += mix - state;
                } else {
                    key ^= (key ^ mix) + state * 907594165;
                }
            } else {
                acc = key;
            }
        } else {
            key ^= key - first - Integer.rotateRight(mix, 21);
        }
        int current = this.seed;
        int tmp = mix - ((mix + current) * 727 - ((key | current) ^ key & 0x1b2)) - (current + acc + (acc ^ key));
        int part = acc + (tmp + acc) * 221;
        int mixed = part + ((part + part) * 869 - Integer.rotateRight(part, tmp & 0x1f));
        int tail = (key ^ tmp) - tmp * mixed;
        // Working in long means Math.abs of Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing; adding the low byte of tail or mixed plus 1 makes each operand at least 1,
        // so the loop never divides by zero.
        long lhs = Math.abs((long) first) + (tail & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Example with operands 12 and 18: the pairs go (18, 12), (12, 6), (6, 0), and 6
                // is returned xored with the int term. That term is sign-extended, so a negative
                // value sets all of the high 32 bits.
                return previous ^ (tail ^ Integer.rotateLeft(mixed, 6) ^ tmp);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * Groups the first 32 values into up to 15 buckets keyed 0..14. The map keeps buckets in order
     * of first use, and each list holds value ^ mix for its elements, not the raw values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594365;
        int mix = reverse ^ 0x3618ca7d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int tmp = state + this.seed * mix;
            int rounds = 3;
            do {
                if (tmp * tmp >= mix) {
                    acc = tmp ^ mix;
                } else {
                    acc += acc * acc;
                }
            } while (--rounds > 0);
            int current = this.seed;
            state = tmp + ((acc >> (tmp & 0x1f)) + (tmp + tmp) * 693);
            mix = (mix ^ (mix ^ current) + mix * acc) - current;
            int square = mix * mix;
            acc += square;
            int sel = ((current | acc) ^ acc & 0x329) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = Integer.bitCount(acc) ^ mix;
                        } else {
                            mix -= square + (Integer.highestOneBit(acc) ^ state);
                        }
                    } else {
                        acc += acc ^ mix;
                    }
                } else {
                    acc -= state ^ mix;
                }
            } else {
                acc = state >> (state & 0x1f);
            }
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Same element-by-element pattern as transformInts with different constants: up to 32 outputs,
     * each depending on its input and on all earlier elements through state, acc and mix.
     */
    public int[] mixIntegers(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594637;
        int mix = reverse ^ 0x3618cb8d;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = values[index];
            int rounds = 2;
            do {
                int current = this.seed;
                // Two rounds; whether the wrapped sum mix + seed is at most 22 decides between
                // resetting acc from state and remixing mix.
                if (mix + current <= 22) {
                    acc = (acc | state) ^ state & 0x21a;
                } else {
                    mix = current * mix - (mix - state);
                }
            } while (--rounds > 0);
            if ((state + state) * 255 <= mix) {
                acc -= mix + acc;
                mix += (acc | acc) ^ acc & 0x75 ^ (mix + mix) * 183;
            } else {
                state = Integer.rotateLeft(state, state & 0x1f);
            }
            int tmp = mix - ((this.seed + acc) * 453 + (state - acc)) ^ value;
            state -= tmp >> (state & 0x1f);
            mix = tmp - ((state + state) * 583 - state * tmp);
            // Reads as (rotateLeft(acc, 22) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        return out;
    }

    /**
     * Like prefixMapKeys, but the suffix folds in each key's hashCode, so it depends on the key
     * text and on all earlier keys. Null keys and values become "null", iteration order is kept,
     * and a later colliding key overwrites an earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x3618cb17;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Subtracts hashCode four times, a net acc -= 4 * hashCode in wrapping int arithmetic.
            for (int round = 0; round < 4; round++) {
                acc -= hashCode;
                state += acc - acc;
            }
            int tmp = state ^ Integer.rotateLeft(state, this.seed & 0x1f);
            acc += acc * tmp;
            int current = this.seed;
            int sum = tmp + current;
            state = sum ^ sum - current;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(907594519, 4) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Passes the input through a fresh HashMixer5's mixOne first, so the result depends on that
     * call as well as on seed.
     */
    public int mixValue(int value) {
        int mixed = new HashMixer5().mixOne(value);
        int key = seed ^ mixed;
        int acc = (Integer.bitCount(key) ^ 0x3618c9d7) + ((key << (mixed & 0x1f)) + 108) ^ Integer.rotateLeft(907594199, 23);
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Three rounds; a key of at least 108 subtracts a constant plus a bit term from acc, a
            // smaller key is xored in.
            if (108 <= key) {
                acc -= 1435198830 + (Integer.lowestOneBit(acc) ^ key);
            } else {
                acc ^= key;
            }
            rounds = remaining;
        }
        int tmp = 907594199 - (key + acc) * 993;
        int shift = key & 0x1f;
        int part = tmp - (Integer.rotateLeft(tmp, shift) ^ tmp * tmp);
        // The low two bits of part rotated by its own low five bits choose how result is formed: 0
        // uses part and mixed alone, 1, 2 and 3 each xor part with a different combination.
        int sel = 3 & Integer.rotateLeft(part, part & 0x1f);
        int result;
        if (sel != 0) {
            int left;
            int right;
            int combined;
            if (sel != 1) {
                if (sel == 2) {
                    combined = mixed * acc + (part << shift);
                } else {
                    left = key | acc;
                    right = key & 0x34b;
                    combined = left ^ right;
                }
            } else {
                left = (part + key) * 749;
                right = key >>> shift;
                combined = left ^ right;
            }
            result = combined ^ part;
        } else {
            result = part - (Integer.lowestOneBit(mixed) ^ part);
        }
        return Integer.rotateLeft(result, 8) ^ key ^ acc;
    }

    /**
     * Like gcdChecksum with different mixing: two adjusted positive operands, Euclid's algorithm,
     * and a final xor with mixed terms.
     */
    public long pairChecksum(int first, int second) {
        int key = first ^ second ^ seed;
        // + binds tighter than ^, so the last term is 907594783 + ((0x3618cc1f | key) ^ 5), xored
        // onto the rest.
        int mix = Integer.reverse(key) ^ 0x3618cc1f ^ key ^ 907594783 + ((0x3618cc1f | key) ^ 5);
        int acc = Integer.rotateLeft(mix, seed & 0x1f) - (mix - mix);
        // sel 0 doubles mix, sel 1 adds a product-based term, and sel 2 or 3 xors acc with itself
        // rotated by first's low five bits.
        int sel = (seed ^ acc) & 3;
        int tmp;
        if (sel != 0) {
            if (sel != 1) {
                tmp = acc ^ Integer.rotateLeft(acc, first & 0x1f);
            } else {
                tmp = acc + ((acc >>> (first & 0x1f)) + (mix + key) * 769);
            }
        } else {
            tmp = mix + mix;
        }
        for (int round = 0; round < 2; round++) {
            // Two rounds; tmp is remixed unless tmp - key is exactly 19, in which case key is
            // rebuilt instead.
            if (tmp - key != 19) {
                tmp -= seed ^ tmp ^ (tmp + mix) * 607;
            } else {
                key = (key >> (tmp & 0x1f)) + Integer.rotateRight(mix, round & 0x1f);
            }
        }
        int part = mix + ((key ^ mix) + (tmp << (first & 0x1f)));
        // Each operand is the absolute input taken as long plus a low byte plus 1, so both are at
        // least 1 and the modulo never divides by zero.
        long lhs = Math.abs((long) first) + (key & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (part & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Returns the divisor xored with key ^ (rotateLeft(part, 21) - tmp), sign-extended
                // from int.
                return previous ^ (key ^ Integer.rotateLeft(part, 21) - tmp);
            }
            rhs = previous % lhs;
        }
    }

    /**
     * Splits the first 64 characters into non-empty segments whose concatenation is the truncated
     * text; a cut follows a character when the low two bits of the mixed value are both zero.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594800;
        int mix = reverse ^ 0x3618cc30;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int current = this.seed;
            int tmp = acc ^ (state + current) * 379 + (state ^ current);
            // The low two bits of (mix + seed) * 633 pick the update for this character.
            int sel = (mix + current) * 633 & 3;
            int delta;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            delta = current ^ mix;
                            tmp ^= delta;
                        } else {
                            mix -= state << (ch & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
                        }
                    } else {
                        step = (tmp | state) ^ tmp & 0x1e9 ^ state - mix;
                        state += step;
                    }
                } else {
                    step = Integer.reverseBytes(current) ^ tmp;
                    state += step;
                }
            } else {
                delta = tmp * state ^ tmp << (state & 0x1f);
                tmp ^= delta;
            }
            state ^= Integer.highestOneBit(tmp);
            int part = tmp >> (tmp & 0x1f) ^ mix + mix;
            Integer.rotateLeft(part, part & 0x1f);
            acc = (mix | mix) ^ mix & 0x1ba;
            builder.append(ch);
            // A cut needs (rotateLeft(acc, 13) ^ state ^ mix) & 3 to be zero, which on average
            // happens less often than the single-bit test in splitChunks.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces one long per each of the first 32 ints, each the running xor of all packed words so
     * far. With packed words a, b, c the output is a, a ^ b, a ^ b ^ c.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594469;
        int mix = reverse ^ 0x3618cae5;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long running = 0L;
        for (; index < len; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int tmp = acc - Integer.rotateLeft(acc, shift);
            // The low two bits of the byte-reversed value xored with tmp choose the update; sel 3
            // xors in the value's bit count.
            int sel = (Integer.reverseBytes(value) ^ tmp) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        tmp ^= sel != 3 ? Integer.rotateLeft(mix, tmp & 0x1f) : Integer.bitCount(value);
                    } else {
                        delta = mix >>> (tmp & 0x1f) ^ state - mix;
                        tmp -= delta;
                    }
                } else {
                    delta = (this.seed + state) * 299;
                    tmp -= delta;
                }
            } else {
                mix ^= state << shift;
            }
            int part = tmp ^ ((this.seed | mix) ^ mix & 0x3c) - (Integer.highestOneBit(state) ^ tmp);
            acc = part + ((mix ^ part) - (mix - part));
            // The packed word has (rotateLeft(acc, 7) + mix) ^ state in the high half and acc in
            // the low half before it is xored into running.
            running ^= (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Hashes one int through three rounds that update mix and acc from the input and the sum of
     * key and its bit reversal.
     */
    public int mixFinal(int value) {
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int sum = key + reverse;
        int base = 907594331 - ((0x3618ca5b | sum) ^ 9);
        // Reads (seed + base) ^ (base + base) ^ base.
        int acc = seed + base ^ base + base ^ base;
        int mix = (reverse ^ 0x3618ca5b) - ((Integer.highestOneBit(acc) ^ sum) - (acc >> (seed & 0x1f)));
        for (int round = 0; round < 3; round++) {
            mix -= (acc | value) ^ acc & 0x114 ^ (sum + value) * 785;
            acc += (Integer.highestOneBit(mix) ^ sum) + (acc + acc);
        }
        return Integer.rotateLeft(acc, 22) + mix ^ sum;
    }

    /**
     * Hashes an ordered pair: two rounds mix acc and mix, a four-way branch on mix * key changes
     * acc or mix, and a final expression folds in bit reversals of acc and tmp.
     */
    public int mixSecond(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.bitCount(key) ^ 0x3618caad;
        int acc = 907594413 - ((seed | mix) ^ mix & 0x2c7);
        int rounds = 2;
        do {
            acc = Integer.reverseBytes(acc) ^ mix;
            mix -= (Integer.bitCount(acc) ^ key) + mix * acc;
        } while (--rounds > 0);
        // sel 1 subtracts a rotated key from mix, sel 2 changes acc using first, sel 3 rebuilds
        // mix from acc, key and first.
        int sel = mix * key & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix = (acc | key) ^ acc & 0x2ae ^ acc >> (first & 0x1f);
                } else {
                    acc ^= (first | mix) ^ mix & 0x27a ^ (Integer.reverseBytes(key) ^ key);
                }
            } else {
                mix -= Integer.rotateRight(key, acc & 0x1f);
            }
        } else {
            mix += mix ^ mix;
        }
        int tmp = (Integer.reverse(acc) ^ mix) + seed * key ^ mix;
        return tmp ^ (key ^ (Integer.reverse(tmp) ^ key) - ((key | tmp) ^ key & 0xf0) ^ Integer.rotateLeft(acc, 26));
    }

    /**
     * Folds the first 32 longs in order into a packed long, reducing each to 32 bits by xoring its
     * halves first.
     */
    public long checksumLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594734;
        int mix = reverse ^ 0x3618cbee;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int tmp = Integer.rotateLeft(acc, shift) + (state - acc);
            int rounds = 3;
            do {
                // Three rounds; the ternary binds looser than the comparison, so acc - rounds >= 7
                // picks between tmp * acc and (acc + state) * 623 as the amount subtracted.
                acc -= acc - rounds >= 7 ? tmp * acc : (acc + state) * 623;
            } while (--rounds > 0);
            mix = Integer.rotateLeft(tmp, shift) ^ tmp;
            int sel = ((mix | folded) ^ mix & 0xe9) & 3;
            if (sel != 0) {
                // The nested ternary adds state * mix for sel 1, seed + mix for sel 2 and seed *
                // state for sel 3.
                mix += sel != 1 ? sel != 2 ? sel != 3 ? (mix | acc) ^ mix & 0x52 : this.seed * state : this.seed + mix : state * mix;
            } else {
                acc += (acc ^ folded) - (mix + mix);
            }
            state = (folded + acc) * 555 - state * acc;
            acc += (this.seed + acc) * 75;
        }
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one character for each of the first 64 input characters, in reverse order; null
     * gives an empty string.
     */
    public String scrambleString(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 907594948;
        int mix = reverseBytes ^ 0x3618ccc4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int tmp = ((seed | acc) ^ acc & 0x1a3) - Integer.rotateRight(acc, mix & 0x1f) - (mix + ch - (mix - acc));
            int part = mix + (Integer.highestOneBit(mix) ^ mix) ^ (tmp ^ tmp) - (acc ^ tmp);
            mix = part ^ (tmp + acc) * 935 - (part - acc);
            if (((tmp | tmp) ^ tmp & 0x2a7) != ch) {
                acc = (seed | tmp) ^ tmp & 0x1a;
            } else {
                acc += tmp + mix;
            }
            // Six bits plus 32 give codes 32..95, from space to underscore, so every output
            // character is printable ASCII.
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ tmp ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 32 longs from last to first: with 40 elements, len is 32 and indices 31 down
     * to 0 are read, so elements 32..39 are ignored.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 907594206;
        int mix = bitCount ^ 0x3618c9de;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int index = 0; index < len; index++) {
            long value = values[len - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int tmp = acc ^ acc * mix;
            for (int round = 0; round < 3; round++) {
                tmp -= Integer.rotateRight(tmp, tmp & 0x1f);
            }
            int part = tmp + (this.seed ^ state);
            // Arithmetic >> keeps the sign of part and >>> does not, so the two shifted terms can
            // differ even for the same amount.
            state -= (part >> (folded & 0x1f)) + (part >>> (part & 0x1f));
            int mixed = part ^ (state + part ^ (Integer.lowestOneBit(state) ^ mix));
            int current = this.seed;
            acc = mixed + ((state | current) ^ state & 0x66 ^ (mix + current) * 139);
            int sel = acc * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix += state >>> (current & 0x1f);
                        } else {
                            acc ^= mix - folded + (acc >>> (mix & 0x1f));
                        }
                    } else {
                        state *= folded;
                    }
                } else {
                    mix >>= acc & 0x1f;
                }
            } else {
                state += mix ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Also walks the first 32 longs backwards; each folded element feeds tmp through (folded +
     * state) * 481, and acc ends each step as mix + state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 907594168;
        int mix = reverseBytes ^ 0x3618c9b8;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int index = 0; index < len; index++) {
            long value = values[len - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                state -= (state >> (state & 0x1f)) + (mix - this.seed);
                mix += acc - mix;
            }
            int current = this.seed;
            int tmp = (mix >> (current & 0x1f)) + (acc ^ current) + (acc * current + (folded + state) * 481);
            mix = tmp ^ ((state | tmp) ^ state & 0x1a1) - ((Integer.bitCount(current) ^ acc) + (acc + state) >> (this.seed & 0x1f));
            acc = mix + state;
        }
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first, so it generally differs from hashString
     * on the same text.
     */
    public int hashStringReversed(String text, int tweak) {
        int key = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 907594314;
        int mix = reverseBytes ^ 0x3618ca4a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int left;
                int right;
                // Three rounds adding left ^ right to acc; the first pair is used only when (acc +
                // key) * 497 wraps around to exactly acc.
                if ((acc + key) * 497 == acc) {
                    left = acc - ch;
                    right = acc << (acc & 0x1f);
                } else {
                    left = seed | key;
                    right = key & 0xfa;
                }
                acc += left ^ right;
                rounds = remaining;
            }
            int tmp = key ^ mix - ch - (key >>> (key & 0x1f));
            int part = acc + (acc - tmp);
            int product = seed * part;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(part, shift) ^ product;
            // Signed comparison with the character code decides whether tmp and mix are remixed
            // with the rotated term.
            if (((rotated | mix) ^ rotated & 0x18e) < ch) {
                tmp -= rotated + mix;
                mix += tmp - mix - mix * mix;
            } else {
                Integer.rotateLeft(mix, mix & 0x1f);
            }
            // shift is the character's low five bits, so the same character always moves tmp and
            // acc by the same amounts.
            acc = (tmp << shift) - ((seed | mix) ^ mix & 0x214);
            int rotateLeft = Integer.rotateLeft(acc, shift);
            key = Integer.rotateLeft(tmp, acc & 0x1f) + rotateLeft;
        }
        return Integer.rotateLeft(acc, 21) + mix ^ key;
    }

    /**
     * Splits the first 64 characters like splitSegments but cuts only when the low three bits are
     * all zero, and returns an array of non-empty pieces.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907594312;
        int mix = reverse ^ 0x3618ca48;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 4; round++) {
                // Four rounds; a signed comparison of the byte-reversed state xored with acc
                // against the round number picks the update.
                if ((Integer.reverseBytes(state) ^ acc) > round) {
                    mix -= (acc + acc) * 651 ^ (this.seed + mix) * 847;
                } else {
                    acc += Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            mix = this.seed * acc + (Integer.reverseBytes(ch) ^ state);
            Integer.rotateLeft(acc, state & 0x1f);
            state = Integer.rotateRight(acc, mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * One output byte per each of the first 32 input bytes, with tweak folded into key; the signed
     * byte value enters key, part and the rotation amount.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int key = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 907594028;
        int mix = reverseBytes ^ 0x3618c92c;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte value = data[index];
            key ^= (acc + value) * 953;
            int tmp = acc + seed * mix;
            acc = tmp + (Integer.rotateLeft(tmp, mix & 0x1f) + (key - seed));
            // key + acc equals key in wrapping int arithmetic only when acc is 0, so this block
            // runs for every non-zero acc.
            if (key + acc != key) {
                key ^= key + value - (Integer.lowestOneBit(acc) ^ key);
                acc = (seed | key) ^ key & 0x35a ^ (mix ^ Integer.reverseBytes(mix));
            }
            int part = key ^ value;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + (Integer.rotateRight(key, value & 0x1f) + part * key);
                acc = step ^ step - seed;
                rounds = remaining;
            }
            mix = part ^ part >>> (key & 0x1f);
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ key);
        }
        return out;
    }

    /**
     * Like mixLongs: min(64, max(0, count)) packed longs, with rev running from min - 1 down to 0
     * and its bit reversal mixed into part.
     */
    public List<Long> mixLongList(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int acc = 907594229;
        int mix = reverseBytes ^ 0x3618c9f5;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int step = 0; step < min; step++) {
            int rev = min - 1 - step;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds with remaining 1 then 0; mix changes only when the masked
                // seed-and-acc value equals that round's remaining count.
                if (((seed | acc) ^ acc & 0x2e8) == remaining) {
                    mix -= (mix | rev) ^ mix & 0x1f2;
                }
                rounds = remaining;
            }
            int tmp = (acc | mix) ^ acc & 0x15f;
            int part = acc ^ (Integer.reverse(rev) ^ acc) + seed * acc;
            mix += (part + tmp) * 559;
            acc = part + ((tmp | mix) ^ tmp & 0xfe);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) + mix ^ tmp) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Groups the first 32 values into up to 11 buckets keyed 0..10 in order of first use, storing
     * value ^ mix rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketIntoMap(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 907594586;
        int mix = bitCount ^ 0x3618cb5a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int tmp = state - (mix - this.seed);
            int part = acc - (mix - acc);
            state = (tmp + mix) * 679;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= part + mix;
                mix += Integer.rotateRight(mix, mix & 0x1f);
                rounds = remaining;
            }
            int[] terms = new int[2];
            acc = part ^ (Integer.highestOneBit(this.seed) ^ part);
            terms[0] = Integer.rotateRight(acc, acc & 0x1f);
            terms[1] = (acc + state) * 793;
            for (int termIndex = 0; termIndex < 2; termIndex++) {
                int term = terms[termIndex];
                state -= acc * term + (Integer.bitCount(term) ^ acc);
            }
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Counts derived keys for the first 32 strings. Each key is the trimmed string (null becomes
     * empty) plus a hex suffix of 0..31, one or two characters, so equal strings at different
     * positions may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x3618cb78;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String value = values[index];
            int hash;
            // A null element hashes as 0 here and becomes an empty string in its key below.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                acc += (state << 24) + (Integer.lowestOneBit(state) ^ acc);
            }
            int tmp = state ^ ((state | hash) ^ state & 0x324 ^ acc * state);
            state = (tmp - (acc + tmp) * 771 ^ hash + acc) - (this.seed ^ 0x3618cb78);
            String item = values[index];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(907594616, 25) - acc ^ state) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                // A repeated key raises its count by one; the map keeps keys in order of first
                // appearance.
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, cutting after a character when bits 0
     * and 2 of the mixed value are both zero (mask 5).
     */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 907595001;
        int mix = reverse ^ 0x3618ccf9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int tmp = state << (acc & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single round: tmp becomes 2 * tmp + mix and mix drops by (tmp + 0) * 353.
                tmp += mix + tmp;
                mix -= (tmp + remaining) * 353;
                rounds = remaining;
            }
            state = state - (Integer.rotateRight(mix, mix & 0x1f) - (tmp + tmp)) ^ (this.seed ^ mix);
            acc = tmp ^ tmp - mix;
            mix -= Integer.rotateLeft(state, acc & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
