/*
 * Seeded mixing routines that turn arrays, strings, jagged matrices, string maps and integer pairs
 * into derived hashes, 64-bit digests, printable encodings, chunk lists, counts, sorted arrays and
 * bucketed groups. Most methods share one pattern. They start local state, acc and mask from the
 * instance seed (sometimes XORed with a caller seed, limit or needle) and a fixed constant, and
 * cap the input length. They then fold each element into those three ints with shifts, rotations
 * and multiplications that wrap on overflow, and emit a value built from them. The only state that
 * outlives a call is the public seed field, which the methods read on each call. Null arrays,
 * strings and maps are treated as empty rather than rejected.
 */
package app.hash124;

import app.hash145.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded hashing helpers for arrays, strings, and maps. */
public final class HashMixer12 {
    public final long salt;
    /**
     * Public and mutable, with no synchronization in the shown code. The routines fold it into
     * their starting state and into many shift amounts, so their results depend on the seed in
     * effect at call time, and reassigning it between calls changes all later outputs.
     */
    public int seed = 534967;

    public HashMixer12() {
        salt = 159972636L;
    }

    /**
     * Produces a running chain of 64-bit values, one per element of the first 32 entries. Each
     * step updates acc, picks one of four updates from two bits of a value/mask blend, then
     * subtracts a packed 64-bit word from the running total last. As a result, mixed[i] depends on
     * every earlier element too. A null array gives an empty result.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int acc = 159973569;
        int mask = Integer.reverse(state) ^ 0x98900c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] mixed = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            acc = (state >>> (state & 0x1f)) + (acc - mask);
            // Because & binds tighter than ^, this is (mask | value) ^ (mask & 0x2bd), and the
            // final & 3 keeps two bits. branch is therefore always 0 to 3, and exactly one arm
            // below runs.
            int branch = ((mask | value) ^ mask & 0x2bd) & 3;
            if (branch == 0) {
                acc ^= value * mask + (mask + state) * 51;
            } else if (branch == 1) {
                mask = mask + acc - Integer.rotateLeft(mask, seed & 0x1f);
            } else if (branch == 2) {
                acc = state + state ^ acc;
            } else {
                mask -= (value + acc) * 283 + ((seed | state) ^ state & 0xfa);
            }
            int step = mask + (acc * state + state * state);
            mask = step - acc * step;
            // Shifts and & bind tighter than ^, so the subtracted word is (hi << 32) ^ (acc &
            // 0xffffffffL). hi supplies the upper 32 bits and acc, zero-extended, the lower; e.g.
            // hi = 1 and acc = -1 give 0x1FFFFFFFF. The long subtraction wraps silently.
            last -= (long) (Integer.rotateLeft(acc, 28) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            mixed[i] = last;
        }
        return mixed;
    }

    /**
     * Returns an int hash of the first 64 characters of value, read front to back. The caller seed
     * and instance seed are XORed into one starting state. Each character updates mask through
     * three data-dependent shifts, then state and acc, then one extra conditional round, and the
     * return folds acc, mask and state. A null string hashes like the empty string, which returns
     * the fold of the untouched starting values.
     */
    public int hashString(String value, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159972687;
        int mask = Integer.reverse(state) ^ 0x988fd4f;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // A fresh array is allocated per character and used only as shift sources. The & 0x1f
            // below keeps every shift in 0..31, matching how Java masks int shift counts anyway.
            int[] shifts = new int[3];
            shifts[0] = mask >> (seed & 0x1f);
            shifts[1] = acc ^ acc;
            shifts[2] = (seed | acc) ^ acc & 0x108;
            for (int j = 0; j < 3; j++) {
                mask ^= acc >> (shifts[j] & 0x1f);
            }
            state = state ^ (acc << (state & 0x1f)) + (state ^ ch) ^ (acc >> (mask & 0x1f)) - (mask + mask) * 383 ^ mask - ch;
            acc = acc ^ (acc + mask) * 937 ^ ch * mask + mask * mask;
            // rounds starts at 1 and the post-decrement test runs the body exactly once, with
            // rounds already 0 inside it.
            for (int rounds = 1; rounds-- > 0; ) {
                // seed + acc wraps on overflow, so this comparison is not the same as testing
                // whether seed is positive.
                if (seed + acc > acc) {
                    state ^= (state + acc) * 717;
                } else {
                    acc += Integer.rotateRight(mask, rounds & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(acc, 12) - mask ^ state;
    }

    /**
     * Cuts the first 64 characters of value into pieces, walking them from last to first and
     * appending each to the current piece. After each character, the lowest bit of a value mixed
     * from acc, mask and state decides whether the piece is closed. Cuts happen only after an
     * append, and the tail is added only when non-empty, so no piece is empty and the joined
     * pieces equal the capped prefix reversed. For example, "abc" with one cut after the first
     * character read gives ["c", "ba"].
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int acc = 159973615;
        int mask = Integer.reverse(state) ^ 0x98900ef;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backward from the end of the capped prefix, not of the whole
            // string; a 100-character input is read from index 63 down to 0.
            char ch = s.charAt(len - 1 - i);
            if ((mask ^ state) < 0) {
                mask = seed * state ^ Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc = (state | mask) ^ state & 0x166;
            }
            int shift = state & 0x1f;
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch == 0) {
                acc += (acc >> (acc & 0x1f)) + Integer.rotateLeft(state, shift);
            } else if (branch == 1) {
                mask ^= acc * state ^ state >>> (acc & 0x1f);
            } else {
                acc -= mask * acc + seed * mask;
            }
            acc += Integer.rotateRight(state, shift);
            int step = state - (((state | seed) ^ state & 0x39b) - acc * acc);
            int mix = mask ^ (step << (step & 0x1f) ^ (mask ^ step));
            state = step ^ (acc >> (seed & 0x1f)) + (step - mix);
            mask = mix - (state + state) * 357;
            // StringBuilder.append returns the same builder, so this reassignment keeps sb
            // unchanged; a new builder is started only after a cut.
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mask ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters read since the last cut. It is skipped when the last character
        // closed a piece, which keeps empty strings out of the result. A null or empty input
        // yields an empty array.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like mixLongs, emits one running 64-bit value per element of the first 32, but combines each
     * packed word into last with XOR rather than subtraction. folded[i] is therefore the XOR of
     * all packed words up to i. Because acc is reset to mask ^ value on each step, the low half of
     * each packed word is exactly mask ^ value.
     */
    public long[] foldLongs(int[] values) {
        int state = seed;
        int acc = 159972908;
        int mask = Integer.reverse(state) ^ 0x988fe2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] folded = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = state + (Integer.rotateLeft(mask, value & 0x1f) + (mask - mask));
            state = (step ^ seed) - ((acc | value) ^ acc & 0x15e);
            int mix = mask ^ ((seed | mask) ^ mask & 0x226 ^ (state ^ acc));
            // Integer.lowestOneBit isolates acc's lowest set bit, or gives 0 when acc is 0. One
            // branch remixes mix using seed's reversed bytes; the other folds acc with its own
            // square.
            if ((Integer.lowestOneBit(acc) ^ mix) != acc) {
                int tmp = mix ^ (Integer.reverseBytes(seed) ^ state);
                mix = tmp + (seed ^ tmp);
            } else {
                acc -= acc * acc;
            }
            mask = mix ^ (acc & 0x37b ^ (acc | state) ^ Integer.rotateRight(mix, seed & 0x1f));
            acc = mask ^ value;
            last ^= (long) (Integer.rotateLeft(acc, 3) + mask ^ state) << 32 ^ acc & 0xffffffffL;
            folded[i] = last;
        }
        return folded;
    }

    /**
     * Maps each of the first 64 characters, read front to back, to one printable ASCII character,
     * so the output has exactly min(length, 64) characters. For each character, step and base are
     * derived from the current state. Four rounds then multiply base by the character, and acc and
     * state are updated before the character is emitted.
     */
    public String encodeChars(String value) {
        int state = seed;
        int acc = 159973098;
        int mask = Integer.bitCount(state) ^ 0x988feea;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int step = state + (mask >> (mask & 0x1f) ^ (Integer.bitCount(seed) ^ mask));
            int base = acc + ((Integer.lowestOneBit(seed) ^ step) - Integer.rotateLeft(mask, seed & 0x1f));
            int rounds = 4;
            // A do-while with --rounds > 0 runs its body four times, for rounds 4, 3, 2 and 1.
            do {
                step = (step & 0x18b ^ (step | step)) + base * ch;
                int sum = base + step;
                mask += sum ^ step >> (seed & 0x1f);
            } while (--rounds > 0);
            int mix = step - (base ^ step ^ mask >>> (base & 0x1f));
            acc = base ^ mask + mix;
            state = mix + (seed + mask - ((ch | acc) ^ acc & 0x1ab));
            // & 0x3f keeps six bits, 0 to 63, and + 32 moves them into 32 to 95, from space to
            // underscore. For example, a masked value of 33 becomes 65, the letter A.
            out.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Multiplies each of the first 32 values by a positive, finite factor taken from the mixer
     * state: 1 to 128 divided by |mask| + 1. Results keep the input's sign bit, zero stays zero
     * and NaN stays NaN. Only the low 32 bits of each value's IEEE 754 bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 159972976;
        int mask = Integer.reverseBytes(state) ^ 0x988fe70;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long from doubleToLongBits to int keeps its low 32 bits. For 1.0, whose
            // pattern is 0x3FF0000000000000, that is 0, so values differing only in their high
            // bits contribute the same number here.
            int mix = mask ^ (acc - (int) Double.doubleToLongBits(values[i]) ^ seed * state);
            int step = acc - (Integer.reverseBytes(acc) ^ state);
            int spread;
            if (mix * step != step) {
                spread = state + (state >>> (state & 0x1f));
                mix += (step | mix) ^ step & 0x163;
            } else {
                spread = state + (seed ^ step);
            }
            acc = step - (spread - step);
            // The decrement happens in the test before the body, so this runs three times, with
            // rounds equal to 2, 1 and 0 inside.
            for (int rounds = 3; rounds-- > 0; ) {
                if (mix - rounds != spread) {
                    spread = acc - mix + (mix + mix);
                } else {
                    acc -= mix * rounds + seed * mix;
                }
            }
            state = spread - (spread - spread ^ mix + seed);
            mask = mix + (((state | state) ^ state & 0x364) + (state >>> (seed & 0x1f)));
            // The numerator factor is (x & 0x7f) + 1, between 1 and 128, and the divisor is at
            // least 1, so nothing divides by zero. Casting mask to double before Math.abs avoids
            // the int overflow of Math.abs(Integer.MIN_VALUE). For x & 0x7f = 9 and mask = -4, the
            // value is scaled by 10 / 5 = 2.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return scaled;
    }

    /**
     * Uses the same splitting scheme as splitChunks: the first 64 characters are walked backward
     * and a piece is cut after a character when two low bits of the mixed value are both zero.
     * Pieces are never empty, and their concatenation is the reversed capped prefix. The returned
     * list is a mutable ArrayList.
     */
    public List<String> chunkList(String value) {
        int state = seed;
        int acc = 159973486;
        int mask = Integer.reverseBytes(state) ^ 0x989006e;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int step = acc - ((seed | acc) ^ acc & 0x1fb);
            state += state ^ mask;
            mask -= state ^ ch;
            acc = step + ((state + ch) * 811 ^ Integer.rotateLeft(state, step & 0x1f));
            // seed * mask wraps on overflow, so the comparison with 13 sees the wrapped product,
            // which may be negative.
            if (seed * mask > 13) {
                acc ^= Integer.rotateLeft(mask, acc & 0x1f);
                state ^= mask - seed;
            } else {
                mask = Integer.rotateLeft(state, mask & 0x1f) + (mask & 0x264 ^ (mask | acc));
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 30) + mask ^ state) & 3) == 0) {
                items.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) items.add(sb.toString());
        return items;
    }

    /**
     * Builds an output of up to 32 bytes whose contents come from the mixer state; the input byte
     * is folded into acc on one branch only. Values beyond the 32nd are ignored, and a null input
     * gives an empty array. The caller seed is XORed with the instance seed at the start.
     */
    public byte[] xorBytes(byte[] values, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159973592;
        int mask = Integer.reverseBytes(state) ^ 0x98900d8;
        // The output length equals the capped input length, so the loop below never indexes past
        // either array.
        byte[] bytes = values == null ? new byte[0] : new byte[Math.min(values.length, 32)];
        for (int i = 0; i < bytes.length; i++) {
            // b is a signed byte, so in the int arithmetic below it is sign-extended to -128..127.
            byte b = values[i];
            int step = mask - (state - seed + (acc ^ acc));
            acc -= acc >> (seed & 0x1f);
            int mix = step + (Integer.rotateRight(step, seed & 0x1f) ^ step * state);
            for (int rounds = 4; rounds-- > 0; ) {
                if (Integer.rotateRight(acc, acc & 0x1f) >= 19) {
                    mix ^= Integer.bitCount(acc);
                } else {
                    state ^= state + mix - ((mix | state) ^ mix & 0x321);
                }
            }
            mask = state + seed;
            int next;
            // mask was just set to state + seed, so mask - state equals seed under wrapping
            // arithmetic. This branch therefore compares seed with 25.
            if (mask - state <= 25) {
                acc ^= b + state ^ state * acc;
                next = state ^ ((seed | acc) ^ acc & 0x23f);
            } else {
                next = state - acc * state;
            }
            state = next - (next + acc + (Integer.lowestOneBit(acc) ^ mask));
            // The cast keeps the low 8 bits of the int result; e.g. 0x123405FF becomes (byte)
            // 0xFF, which is -1.
            bytes[i] = (byte) (Integer.rotateLeft(acc, 23) - mask ^ state);
        }
        return bytes;
    }

    /**
     * Maps each of the first 32 ints to one derived int, in input order. state, acc and mask carry
     * over between elements, so out[i] also depends on the steps before it. The element itself
     * enters only through the final shift of mask.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 159973570;
        int mask = Integer.reverseBytes(state) ^ 0x98900c2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int[] shifts = new int[2];
            state ^= state + acc + ((state | state) ^ state & 0x270);
            acc += ((acc | state) ^ acc & 0x2e1) + (state << (seed & 0x1f));
            shifts[0] = (seed + acc) * 51;
            shifts[1] = Integer.rotateLeft(acc, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two rounds update mask, each shifting acc by an amount taken from shifts[j] &
                // 0x1f.
                mask = (mask + state) * 111 + (acc >> (shifts[j] & 0x1f));
            }
            // value & 0x1f picks the unsigned shift of mask, so only the element's low five bits
            // matter; e.g. 37 and 5 both shift by 5.
            mask -= mask >>> (value & 0x1f);
            out[i] = Integer.rotateLeft(acc, 16) + mask ^ state;
        }
        return out;
    }

    /**
     * Reduces the first 32 longs, read from last to first, to one 64-bit digest. Each long is
     * folded to 32 bits by XORing its halves, and that folded value enters only through the mask
     * update. Four rotation rounds and a conditional step on state run in between. A null or empty
     * array returns the packing of the starting acc, mask and state.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = 159973098;
        int mask = Integer.reverse(state) ^ 0x988feea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // values[n - 1 - i] walks the capped range backward: with 40 elements, indices 31 down
            // to 0 are read and 32 to 39 are ignored.
            long raw = values[n - 1 - i];
            // >>> binds tighter than ^, and the int cast keeps the low 32 bits, so this is the low
            // half XOR the high half; e.g. 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (raw ^ raw >>> 32);
            int[] shifts = new int[4];
            int step = mask - (Integer.highestOneBit(state) ^ acc);
            int mix = acc ^ (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateLeft(state, step & 0x1f);
            shifts[0] = (state + step) * 917;
            shifts[1] = Integer.lowestOneBit(state) ^ step;
            shifts[2] = Integer.reverseBytes(seed) ^ step;
            shifts[3] = Integer.lowestOneBit(seed) ^ state;
            for (int j = 0; j < 4; j++) {
                state = step - state ^ Integer.rotateRight(step, shifts[j] & 0x1f);
            }
            // state >>> (seed & 0x1f) equals state only when the shift is 0 or state is 0. This
            // branch is therefore taken exactly when seed's low five bits and state are both
            // nonzero.
            if (state >>> (seed & 0x1f) != state) {
                step = mix - mix - (mix + mix);
                state += (step + state) * 3;
            } else {
                mix += step - step;
            }
            mask = step - (mix << (state & 0x1f) ^ Integer.rotateRight(state, step & 0x1f)) + ((state | folded) ^ state & 0x2e7);
            acc = (mask | state) ^ mask & 0xfd;
        }
        // Packs the final words: the upper 32 bits are (rotateLeft(acc, 26) + mask) ^ state, and
        // the lower 32 bits are acc, zero-extended by the 0xffffffffL mask.
        return (long) (Integer.rotateLeft(acc, 26) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests a jagged int matrix, visiting at most 16 rows and at most 16 columns per row, in
     * row-major order. Null rows are skipped without touching the state. Each cell runs three
     * mixing rounds on mask and acc. Four passes then subtract from acc either mask * value or acc
     * * state, chosen by a wrapped comparison.
     */
    public long digestMatrix(int[][] values) {
        int state = seed;
        int acc = 159972964;
        int mask = Integer.reverse(state) ^ 0x988fe64;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            // Each row gets its own cap, so rows of different lengths are handled independently.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = values[r][c];
                acc ^= state;
                for (int rounds = 3; rounds-- > 0; ) {
                    mask += state - acc ^ (acc + mask) * 369;
                    acc -= Integer.lowestOneBit(acc) ^ state;
                }
                state = acc ^ acc ^ state;
                mask ^= (state >> (state & 0x1f)) - (state - state);
                int passes = 4;
                do {
                    // mask * mask wraps and can be negative, so the choice between the two
                    // subtractions is not a plain magnitude test.
                    acc -= mask * mask > acc ? mask * value : acc * state;
                } while (--passes > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates a list of 64-bit values whose length is limit clamped to 0..64. No input array is
     * read, so the output depends only on limit and seed. A negative limit gives an empty list,
     * and limit 100 gives 64 values.
     */
    public List<Long> generateLongs(int limit) {
        int state = seed ^ limit;
        int acc = 159972869;
        int mask = Integer.bitCount(state) ^ 0x988fe05;
        List<Long> dig = new ArrayList<>();
        // Math.max(0, limit) turns negative limits into 0 before Math.min caps at 64.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int step = acc ^ mask - seed;
            // Subtraction binds tighter than &, so this is (n - 1 - i) & 0x1f. With n = 40 and i =
            // 0 the shift is 39 & 31 = 7, and it then counts down as i grows.
            int shift = n - 1 - i & 0x1f;
            int mix = step ^ step << shift;
            mask -= (state >>> (state & 0x1f)) - (state ^ state);
            state = (state + mask) * 51;
            acc = mix + ((Integer.lowestOneBit(mask) ^ mix) + (seed + state) * 757);
            for (int rounds = 4; rounds-- > 0; ) {
                int sum = acc + Integer.rotateRight(state, shift);
                acc = sum - Integer.rotateLeft(sum, seed & 0x1f);
            }
            // The high half is rotateLeft(acc, 31) ^ state ^ mask and the low half is acc; the
            // result is boxed explicitly into a Long.
            dig.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ state ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return dig;
    }

    /**
     * Another 64-bit digest of up to 32 longs, read last to first. On each step, state is rotated
     * by seed's low five bits and acc is rebuilt from step, seed and state. One of four branches,
     * picked from state's bits, decides whether the folded element enters through step. mask is
     * then rebuilt from step before the next element.
     */
    public long digestLongArray(long[] values) {
        int state = seed;
        int acc = 159973167;
        int mask = Integer.reverseBytes(state) ^ 0x988ff2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);
            state = Integer.rotateLeft(state, seed & 0x1f);
            int step = mask ^ (Integer.highestOneBit(acc) ^ acc);
            acc = (acc ^ (step * acc ^ ((step | seed) ^ step & 0x3a1))) + (state + seed - (Integer.lowestOneBit(seed) ^ state));
            for (int j = 0; j < 2; j++) {
                acc ^= seed ^ step;
            }
            int shift = state & 0x1f;
            // Rotating state by its own low five bits and keeping two bits gives a selector of 0
            // to 3, one per arm.
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch == 0) {
                step ^= folded ^ state;
            } else if (branch == 1) {
                step += (acc + step) * 75 - (Integer.highestOneBit(state) ^ acc);
            } else if (branch == 2) {
                step ^= acc << shift;
            } else {
                state ^= seed + step;
            }
            mask = step ^ step << (seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 32 bytes, one per input byte in order. Each byte drives four rounds that
     * recompute acc from mix, state and the byte, and its low five bits shift state inside the
     * mask update. state is not reassigned inside the loop, so it stays seedIn ^ seed for every
     * byte.
     */
    public byte[] scrambleBytes(byte[] bytes, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159973421;
        int mask = Integer.reverseBytes(state) ^ 0x989002d;
        byte[] out = bytes == null ? new byte[0] : new byte[Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            int mix = acc * acc + (mask ^ acc);
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2 and 1, so the rotation amount in the mix update
            // differs on each round.
            do {
                acc = mix * state ^ ((mix | b) ^ mix & 0x3df);
                mix ^= Integer.rotateLeft(state, rounds & 0x1f) - (mix - rounds);
            } while (--rounds > 0);
            // b & 0x1f uses the byte's low five bits; a negative byte such as -1 gives 31.
            mask = ((acc | mix) ^ acc & 0x15) - (mix ^ Integer.bitCount(acc)) + (acc - seed - (state << (b & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(acc, 8) - mask ^ state);
        }
        return out;
    }

    /**
     * Digests the same capped 16-by-16 region as digestMatrix, but reads each row's capped columns
     * from right to left. Null rows are skipped. Each cell runs four mask rounds, triples state,
     * rebuilds acc from mix, and then runs three state rounds.
     */
    public long digestMatrixWide(int[][] values) {
        int state = seed;
        int acc = 159973456;
        int mask = Integer.reverseBytes(state) ^ 0x9890050;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped columns backward; a 20-column row is read from
                // index 15 down to 0.
                int mixValue = values[r][cols - 1 - c];
                int step = (acc | mask) ^ mask & 0x7d ^ mask << (acc & 0x1f);
                int mix = step ^ (Integer.lowestOneBit(step) ^ mask ^ ((step | state) ^ step & 0x398));
                Integer.highestOneBit(mask);
                for (int j = 0; j < 4; j++) {
                    mask += seed * mix - ((state | mix) ^ state & 0x16c);
                }
                // state + state + state is 3 * state, wrapping on overflow.
                state += state + state;
                acc = mix ^ mix << (mix & 0x1f);
                for (int j = 0; j < 3; j++) {
                    int sum = state + (acc * seed + (seed ^ mask));
                    state = sum & 0x198 ^ (sum | acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 input bytes to output bytes in order, with the caller seed XORed into the
     * starting state. For each byte, four rounds adjust state and acc. acc, state and mask are
     * then rebuilt from the byte, and the low 8 bits of the fold are written.
     */
    public byte[] mixBytes(byte[] bytes, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159972861;
        int mask = Integer.bitCount(state) ^ 0x988fdfd;
        byte[] out = bytes == null ? new byte[0] : new byte[Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            int rounds = 4;
            do {
                // state -= state + b leaves state equal to -b, so after the four rounds state is
                // -b whatever it held before.
                state -= state + b;
                acc ^= acc - seed;
            } while (--rounds > 0);
            int step = acc ^ (Integer.bitCount(mask) ^ acc);
            int mix = state ^ (state >>> (mask & 0x1f)) - (step - mask);
            acc = step + ((mix + b) * 235 - (mix + mask) * 663);
            int rest = mix - (acc ^ mask);
            state = rest - (acc + rest - (b ^ mask));
            // Only the low 8 bits of the folded value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ state ^ mask);
        }
        return out;
    }

    /**
     * Fills an array of the capped length with values derived from the mixer state, then sorts it
     * in place with selection sort. The order is ascending, or descending when the flag is true.
     * The returned array holds the derived values, not the input elements; a null input gives an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 159973101;
        int mask = Integer.bitCount(state) ^ 0x988feed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            int rounds = 3;
            do {
                state = mask - state;
                mask += (mask | rounds) ^ mask & 0x36e ^ (Integer.lowestOneBit(rounds) ^ acc);
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                mask ^= acc * mask;
            }
            state ^= Integer.bitCount(mask) ^ mask ^ acc + acc;
            acc = acc + ((mask + seed) * 583 - (state - state)) - (seed ^ state);
            sorted[i] = Integer.rotateLeft(acc, 26) + mask ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // best tracks the index of the extreme remaining value, and the strict comparison
            // keeps the earliest of equal values. The swap below can still reorder equal elements,
            // so this sort is not stable.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Combines a, b and the seed, and derives low and acc through four conditional rounds. It then
     * runs Euclid's algorithm on |a| + (low & 0xff) + 1 and |b| + (acc & 0xff) + 1, and XORs the
     * resulting gcd with a mixed int. Both operands are at least 1, so the loop always ends and
     * never divides by zero.
     */
    public long foldPair(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 159973035;
        int mask = Integer.bitCount(state) ^ 0x988feab;
        for (int rounds = 4; rounds-- > 0; ) {
            if (state - state <= acc) {
                acc -= Integer.rotateLeft(state, a & 0x1f) ^ (mask ^ mask);
            } else {
                mask ^= Integer.bitCount(seed) ^ state;
            }
        }
        int low = state + (mask + state);
        int mix = mask - (mask + acc ^ mask * acc);
        // Casting to long before Math.abs maps Integer.MIN_VALUE to 2147483648 instead of leaving
        // it negative; low & 0xff then adds 0 to 255, plus 1.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0L) {
            // Worked case: x = 16 and y = 24 pass through (24, 16), (16, 8) and (8, 0), leaving x
            // = 8, the gcd. When x < y, the first pass just swaps them.
            long t = x % y;
            x = y;
            y = t;
        }
        // Subtraction binds before ^, and the int expression is computed first, then sign-extended
        // to long for the XOR. A negative mixed value therefore sets all upper 32 bits of the
        // result.
        return x ^ (low ^ Integer.rotateLeft(acc, 23) - mix);
    }

    /**
     * Returns an int hash of the first 64 characters, read front to back, with the caller seed
     * XORed into the start. For each character, one round updates mask and step. A comparison
     * between the bit-reversed character and mask then chooses how mix is built, and acc, state
     * and mask are recomputed from step and mix.
     */
    public int hashSeeded(String value, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159973268;
        int mask = Integer.bitCount(state) ^ 0x988ff94;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int step = acc + (state - mask);
            for (int rounds = 1; rounds-- > 0; ) {
                mask += state + step;
                step = step & 0x10f ^ (step | mask);
            }
            int mix;
            // Integer.reverse places the character's bits at the top of the int; e.g. 'A' (0x41)
            // becomes 0x82000000, which is negative.
            if ((Integer.reverse(ch) ^ mask) < state) {
                step -= ch ^ step;
                mix = mask + step * mask;
            } else {
                mix = mask - ((mask | step) ^ mask & 0xad);
            }
            acc = step ^ (Integer.rotateLeft(step, seed & 0x1f) ^ step * mix);
            state ^= mix - acc;
            mask = mix + (acc << (mix & 0x1f));
        }
        return Integer.rotateLeft(acc, 24) ^ state ^ mask;
    }

    /**
     * Returns an int hash of the first 64 characters, read from last to first, with the caller
     * seed XORed in. Each character runs four conditional rounds. A two-bit selector from mask
     * then picks one of three updates, and state is replaced outright by a shift of mask.
     */
    public int mixString(String value, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159973083;
        int mask = Integer.reverse(state) ^ 0x988fedb;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int step = state + (Integer.rotateRight(mask, seed & 0x1f) ^ acc * acc);
            mask ^= step - step - ch * step;
            for (int rounds = 4; rounds-- > 0; ) {
                if (Integer.rotateRight(acc, mask & 0x1f) <= acc) {
                    step ^= seed;
                } else {
                    mask += Integer.rotateLeft(step, step & 0x1f) ^ (seed + acc) * 255;
                }
            }
            int shift = acc & 0x1f;
            // The selector ranges over 0 to 3, but only 0, 1 and 2 have arms; on 3 the switch
            // statement does nothing, and acc and mask pass through unchanged.
            switch (Integer.rotateRight(mask, shift) & 0x3) {
                case 0 -> { acc += Integer.rotateRight(acc, shift); }
                case 1 -> { mask = (mask | step) ^ step & 0x19f; mask -= step & 0x2b8 ^ (step | acc); }
                case 2 -> { mask -= acc - seed; }
            }
            // state is overwritten here rather than mixed, so its earlier value mattered only
            // through step.
            state = mask << (acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 5) ^ state ^ mask;
    }

    /**
     * Hashes one int. The value first goes through scrambleInt on a new HashMixer, is combined
     * with the seed through a square and a conditional update, and then passes through two fixed
     * operations before the final fold.
     */
    public int mixInt(int value) {
        // A HashMixer is constructed on each call, and only its scrambleInt result is used;
        // everything after depends on that result and the seed.
        int scrambled = new HashMixer().scrambleInt(value);
        int state = seed ^ scrambled;
        int mask = 0x988ffd2 ^ Integer.reverse(state);
        int square = state * state;
        int step = state ^ (state ^ scrambled) - (Integer.highestOneBit(square) ^ mask);
        int mix = step ^ square - square + Integer.rotateRight(step, seed & 0x1f);
        if (((mask | mix) ^ mask & 0x393) < scrambled) {
            square = (scrambled + mask) * 461;
            mask += (square ^ mix) + ((mask | mask) ^ mask & 0x342);
        } else {
            mix += (square << (seed & 0x1f)) - ((mask | mask) ^ mask & 0x20a);
        }
        // Both entries are computed up front from the current square and mix, so the loop uses
        // these snapshots even though mix changes between iterations.
        int[] ops = new int[] { square << (mix & 0x1f), square * square };
        for (int op : ops) {
            mix += mix + square - (op ^ mix);
        }
        return Integer.rotateLeft(square, 6) + mask ^ mix;
    }

    /**
     * Encodes the first 64 characters, read last to first, into the same number of printable
     * characters in the range 32 to 95. The output is therefore an encoding of the capped prefix
     * in reverse order. Each character selects one of four updates through a shift, and each
     * emitted character comes from (rotateLeft(acc, 6) + mask) ^ state.
     */
    public String encodeString(String value) {
        int state = seed;
        int acc = 159972905;
        int mask = Integer.reverse(state) ^ 0x988fe29;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            if ((Integer.lowestOneBit(mask) ^ acc) >= 17) {
                acc += Integer.rotateLeft(state, state & 0x1f);
                mask += acc + mask ^ (Integer.highestOneBit(seed) ^ state);
            } else {
                state = seed ^ acc;
            }
            int sum = mask + acc;
            int mix = state + sum;
            // The shift binds tighter than &, so this is (mix >> (ch & 0x1f)) & 3. The character's
            // low five bits choose which two bits of mix select the arm; e.g. 'a' (97) shifts by
            // 1.
            switch (mix >> (ch & 0x1f) & 3) {
                case 0 -> mix = ((acc | mask) ^ acc & 0x2a9) + sum * 857;
                case 1 -> mask += seed * acc;
                case 2 -> acc -= Integer.bitCount(seed) ^ mix;
                default -> mix = (mix & 0x28c ^ (mix | ch)) + ((seed | mask) ^ mask & 0x145);
            }
            // XORing mask into itself cancels the old value, so mask becomes ch ^ bitCount(mix) ^
            // mix.
            mask ^= ch ^ mask ^ (Integer.bitCount(mix) ^ mix);
            state = mix + (acc ^ mask);
            out.append((char) (((Integer.rotateLeft(acc, 6) + mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a new insertion-ordered map from values. Each key becomes prefix + key + a hex suffix
     * computed from the mixer state and the key's hashCode, and each value is converted with
     * String.valueOf. Entries are visited in the input map's iteration order, and state carries
     * from one entry to the next, so a suffix also depends on the entries processed before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefixIn) {
        int state = seed;
        int acc = 159973078;
        int mask = Integer.reverse(state) ^ 0x988fed6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as empty.
        if (values == null) return out;
        String prefix = prefixIn == null ? "" : prefixIn;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the string "null", so a null key and the key
            // "null" are handled identically from here on.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int step = (acc << (mask & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
            if (state * state >= 16) {
                mask -= state << (seed & 0x1f) ^ state + mask;
            } else {
                step ^= mask + mask - step * mask;
            }
            mask = (mask + h) * 253 ^ (Integer.lowestOneBit(h) ^ mask);
            acc = step + (state + step) * 145;
            state -= mask + state;
            // Integer.toHexString writes the unsigned bit pattern in lowercase without leading
            // zeros, so the suffix has 1 to 8 characters; -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 29) - mask ^ state);
            // If two entries produce the same combined key, put keeps the later value in the
            // earlier entry's position.
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32, mixing each element into state, then sorts the
     * results with insertion sort. The order is ascending, or descending when the flag is true. A
     * null input gives an empty array.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int state = seed;
        int acc = 159972878;
        int mask = Integer.reverseBytes(state) ^ 0x988fe0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            int step = state ^ (Integer.lowestOneBit(state) ^ mask ^ (Integer.highestOneBit(acc) ^ mask));
            acc ^= mask;
            int mix = step ^ seed + step - (mask ^ step);
            mask ^= acc >> (mix & 0x1f);
            state = mix + ((mixValue | acc) ^ acc & 0x60 ^ ((acc | mix) ^ acc & 0x2b7));
            int rounds = 2;
            do {
                if (state - seed >= state) {
                    mask += acc >> (mask & 0x1f);
                } else {
                    mask ^= Integer.lowestOneBit(mask) ^ acc ^ acc * state;
                }
            } while (--rounds > 0);
            sorted[i] = Integer.rotateLeft(acc, 29) ^ state ^ mask;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, so equal entries keep their relative
            // order. Each shift moves one larger (or smaller) element right to open the slot for
            // key.
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            // j + 1 is the slot just past the last element that stays before key; it is 0 when key
            // moves to the front.
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into one printable character each,
     * in 32 to 95. A two-bit selector from state - mask picks one of four updates to state or
     * step. Two rounds then blend step with the seed and a rotation of mask, and acc and mask are
     * recomputed before each character is emitted.
     */
    public String reverseEncode(String value) {
        int state = seed;
        int acc = 159972925;
        int mask = Integer.reverse(state) ^ 0x988fe3d;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int step = (Integer.reverse(acc) ^ state) + (state + ch) * 227;
            // Subtraction binds tighter than &, so the selector is (state - mask) & 3, and the
            // default arm handles 3.
            switch (state - mask & 3) {
                case 0 -> state = (state & 0x7c ^ (seed | state)) - (Integer.bitCount(mask) ^ step);
                case 1 -> step -= (Integer.reverse(state) ^ state) - (state >>> (state & 0x1f));
                case 2 -> step *= seed;
                default -> step ^= state;
            }
            for (int j = 0; j < 2; j++) {
                step = step + ((state >> (step & 0x1f)) + (step - seed)) - Integer.rotateRight(mask, seed & 0x1f);
            }
            state -= ch ^ step;
            int mix = step + ((mask + seed) * 535 + (Integer.reverseBytes(seed) ^ mask));
            // mix - (mix + mask) reduces to -mask under wrapping arithmetic, so acc becomes the
            // negation of the current mask.
            acc = mix - (mix + mask);
            mask -= ((acc | mask) ^ acc & 0x2fc) - (acc >> (mask & 0x1f));
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mask) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like foldPair, runs Euclid's algorithm on |a| and |b|, each raised by an offset of 1 to 256,
     * then XORs the gcd with a mixed int. Here the offsets come from low and mix, which are
     * computed without any loop.
     */
    public long gcdPair(int a, int b) {
        int state = a ^ b ^ seed;
        // 0x988fefe appears on both sides of the XOR and cancels, so mask is reverseBytes(state) ^
        // reverse(seed).
        int mask = Integer.reverseBytes(state) ^ 0x988fefe ^ (Integer.reverse(seed) ^ 0x988fefe);
        int mix = (0x988fefe ^ state) - (mask + state);
        // state > 7 is a signed test, so negative states take the else arm.
        if (state > 7) {
            state = Integer.rotateLeft(mix, state & 0x1f);
        } else {
            mix += mix ^ mix;
        }
        int step = state + mix * mix;
        if (mask - mask > mask) {
            mask += Integer.highestOneBit(mix) ^ mix;
            step = Integer.rotateRight(step, mix & 0x1f) ^ (mix + a) * 629;
        } else {
            mix += mask >>> (mask & 0x1f);
        }
        int low = step - (mix + step) * 287;
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        // mix & 0xff adds 0 to 255 and the + 1 keeps y at least 1, so the first x % y never
        // divides by zero.
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (low ^ Integer.rotateLeft(mix, 16) ^ mask);
    }

    /**
     * Produces the same output shape as prefixKeys, prefix + key + hex suffix with values
     * converted by String.valueOf. Here the suffix comes from three conditional state rounds and
     * the product of acc with the key's hashCode. State carries across entries in the input map's
     * iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefixIn) {
        int state = seed;
        int acc = 159973523;
        int mask = Integer.reverse(state) ^ 0x9890093;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String prefix = prefixIn == null ? "" : prefixIn;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int rounds = 3;
            do {
                if (((acc | seed) ^ acc & 0x262) <= mask) {
                    state = state ^ Integer.reverse(seed) ^ acc - state;
                } else {
                    state = (Integer.lowestOneBit(state) ^ mask) + (mask >> (mask & 0x1f));
                }
            } while (--rounds > 0);
            int step = acc ^ mask;
            int mix = step - (step * step ^ acc + step);
            state = mix ^ mask * mix;
            int product = acc * h;
            // Wrapping multiplication can make product negative, so this signed comparison is not
            // a magnitude test.
            if ((acc ^ product) > product) {
                state += product;
                mask = product - (product + product) * 469;
            } else {
                mask = product + (Integer.rotateRight(state, acc & 0x1f) + (Integer.reverseBytes(h) ^ state));
            }
            acc = (state ^ h) + Integer.rotateLeft(mask, h & 0x1f);
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ mask);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by ((x & 0x7f) + 1) / (|mask| + 1). x comes from acc,
     * mask and state after the low 32 bits of the value's bit pattern are folded into step. The
     * factor is positive, so the sign bit is kept, and a null array gives an empty result.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int acc = 159973354;
        int mask = Integer.bitCount(state) ^ 0x988ffea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            if (((acc | mask) ^ acc & 0x1df) > mask) {
                Integer.lowestOneBit(state);
            } else {
                Integer.highestOneBit(state);
            }
            // Multiplication binds before ^, so step = state ^ (acc * bits).
            int step = state ^ acc * bits;
            acc ^= acc - step;
            mask = acc - step;
            state = step + (step - bits);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Computes a gcd on adjusted magnitudes, as foldPair does: low & 0xff and high & 0xff each add
     * 0 to 255, plus 1, so both operands are positive. low and acc are set by a signed test on mix
     * + mix and by a two-bit selector, and high is then derived from acc and low.
     */
    public long euclidGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 159973080;
        int mask = Integer.reverseBytes(state) ^ 0x988fed8;
        int step = mask + (mask - state - 159973080 * mask);
        int mix = step ^ step - seed;
        int low;
        // mix + mix can overflow to a negative value, which then takes the else arm.
        if (mix + mix > 159973080) {
            low = state ^ (Integer.lowestOneBit(state) ^ state) - (state ^ mix);
            acc = 159973080 + (mix - a);
        } else {
            low = Integer.lowestOneBit(a) ^ mix;
        }
        // Rotating low by its own low five bits and keeping two bits yields 0 to 3; both 2 and 3
        // go to the default arm.
        int rr = Integer.rotateRight(low, low & 0x1f) & 3;
        switch (rr) {
            case 0 -> low ^= mix - seed ^ mix * acc;
            case 1 -> acc -= mix - seed + acc * low;
            default -> low -= (seed | acc) ^ acc & 0x317 ^ acc >> (seed & 0x1f);
        }
        // Under wrapping arithmetic this equals 2 * acc - low, since the two seed terms cancel.
        int high = acc + (acc + seed - (seed + low));
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (low ^ Integer.rotateLeft(high, 24) + mix);
    }

    /**
     * Another gcd on adjusted magnitudes. step comes from mask and seed, acc is XORed with step -
     * seed, and high, low and tail are derived from those before Euclid's loop. The result is the
     * gcd XORed with low ^ (rotateLeft(high, 15) - tail), sign-extended to long.
     */
    public long euclidMod(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 159973212;
        int mask = Integer.reverse(state) ^ 0x988ff5c;
        int step = mask ^ ((mask | 0x988ff5c) ^ mask & 0xb8) - (seed + mask) * 915;
        Integer.reverseBytes(state);
        // The XORed value does not change inside the loop, so three XORs have the same effect as
        // one.
        for (int k = 0; k < 3; k++) {
            acc ^= step - seed;
        }
        int mix = state - ((acc ^ step) - (state - a));
        int high = acc + (step ^ a);
        int tail = step + (Integer.lowestOneBit(step) ^ mix);
        // The arithmetic shift keeps mix's sign, so a negative mix gives a negative low; low &
        // 0xff below still yields 0 to 255.
        int low = mix >> (high & 0x1f);
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (low ^ Integer.rotateLeft(high, 15) - tail);
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, as prefixKeys does, carrying acc and mask across
     * entries. The arm chosen for each entry depends on the low two bits of mask - hashCode, so
     * the key's hash steers which of three updates runs.
     */
    public Map<String, String> hashMapEntries(Map<String, String> values, String prefixIn) {
        int acc = 159973502;
        int mask = Integer.bitCount(seed) ^ 0x989007e;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String prefix = prefixIn == null ? "" : prefixIn;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int mix = (acc + acc) * 809;
            int step = acc - seed - (mask << (seed & 0x1f));
            acc = step - (step ^ mask ^ step - step);
            int diff = mask - h;
            // diff & 3 is 0 to 3; values 2 and 3 both go to the default arm.
            switch (diff & 3) {
                case 0 -> acc = diff - (mix - mix);
                case 1 -> mask -= Integer.lowestOneBit(mask) ^ mask ^ (Integer.reverse(mask) ^ acc);
                default -> mix -= Integer.rotateRight(mix, acc & 0x1f);
            }
            Integer.bitCount(h);
            // Neither acc nor mask changes inside this loop, so mix drops by 4 * (acc + mask),
            // wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                mix -= acc + mask;
            }
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 26) + mask ^ mix);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests the first 32 longs, read last to first, into one long. Each element is folded to 32
     * bits. The folded value then sets the shift on state, enters the mask update, and decides a
     * branch on tmp + mixed < 17 that either changes acc and mask or recomputes tmp.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int acc = 159972736;
        int mask = Integer.reverse(state) ^ 0x988fd80;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int mixed = (int) (raw ^ raw >>> 32);
            int step = mask + (state >>> (mixed & 0x1f));
            int mix = state + ((state + step) * 713 - (seed ^ step));
            mask = step - mixed ^ (Integer.reverse(acc) ^ acc);
            int tmp = mix ^ mask - mixed + ((mix | mask) ^ mix & 0x1de);
            // tmp + mixed wraps, so a large positive sum can come out negative and take this
            // branch.
            if (tmp + mixed < 17) {
                acc += tmp + acc ^ acc * seed;
                mask += mask + mask ^ seed + acc;
            } else {
                tmp = acc + mask - (tmp ^ Integer.bitCount(mixed));
            }
            int sum = tmp + (Integer.reverse(seed) ^ tmp);
            int rest = sum - (Integer.rotateLeft(sum, acc & 0x1f) - acc * mask);
            state = rest + (rest - mixed);
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans the first 32 elements with needle XORed into the starting state. It records i whenever
     * the value built from acc, state and mask after element i equals needle. found is overwritten
     * on each hit, so the result is the largest matching index, or -1 when nothing matches or the
     * array is null or empty.
     */
    public int findIndex(int[] values, int needle) {
        int state = seed ^ needle;
        int acc = 159972866;
        int mask = Integer.reverse(state) ^ 0x988fe02;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            int step = state + mask - (mask + acc);
            int mix;
            if (state * acc > step) {
                acc = step * step + Integer.rotateRight(step, mixValue & 0x1f);
                mix = (state >>> (step & 0x1f)) - (step - state);
            } else {
                mix = step - (step + mixValue) * 905;
            }
            state -= (mixValue + mix) * 609 ^ mix - seed;
            mask = (mix + state) * 995 - (state << (acc & 0x1f));
            // There is no break, so later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 30) ^ state ^ mask) == needle) found = i;
        }
        return found;
    }

    /**
     * Has the same contract as findIndex: it returns -1 unless a computed value equals needle, and
     * otherwise the last matching index within the first 32 elements. The per-element update uses
     * a three-way switch on the mixed step and a test of state + state against mask.
     */
    public int findLastIndex(int[] values, int needle) {
        int state = seed ^ needle;
        int acc = 159973204;
        int mask = Integer.reverse(state) ^ 0x988ff54;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            int shift = mask & 0x1f;
            int step = acc + ((mask << shift) - (Integer.reverseBytes(mask) ^ mask));
            state ^= Integer.rotateLeft(mask, shift) + Integer.rotateRight(state, mixValue & 0x1f);
            // Multiplication binds tighter than &, and 277 leaves remainder 1 when divided by 4,
            // so the selector equals (mask + step) & 3.
            switch ((mask + step) * 277 & 3) {
                case 0 -> state = (step + step) * 119 ^ mixValue + step;
                case 1 -> mask ^= Integer.rotateLeft(state, seed & 0x1f);
                default -> mask = state - step + (Integer.lowestOneBit(step) ^ step);
            }
            if (state + state != mask) {
                acc = mask - (Integer.reverseBytes(seed) ^ mask) - seed ^ ((step | state) ^ step & 0x2d2) ^ step;
            } else {
                acc = step - (step - seed);
            }
            // mask is reset here from state and seed alone, so the mask entering the next element
            // depends only on those two.
            mask = Integer.bitCount(seed) ^ state;
            if ((Integer.rotateLeft(acc, 26) ^ state ^ mask) == needle) found = i;
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 / (|mask| + 1) and 128 / (|mask| +
     * 1), as mixDoubles does. The low 32 bits of each value's bit pattern are added into acc
     * before the factor is formed. The factor is positive, so zero stays zero and NaN stays NaN.
     */
    public double[] mixDoubleArray(double[] values) {
        int state = seed;
        int acc = 159973510;
        int mask = Integer.reverse(state) ^ 0x9890086;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mask + acc * mask;
            state ^= Integer.rotateRight(step, step & 0x1f);
            if (step - state != bits) {
                state += ((acc | step) ^ acc & 0x215) - step * bits;
                step -= Integer.highestOneBit(step) ^ step;
            } else {
                acc = Integer.rotateRight(state, seed & 0x1f) - (acc - acc);
            }
            int mix = step - acc * state;
            // The body runs once, with rounds equal to 0 inside.
            for (int rounds = 1; rounds-- > 0; ) {
                if (acc >> (mix & 0x1f) != 20) {
                    acc ^= (seed + mix) * 77 ^ mix * seed;
                } else {
                    acc = state ^ rounds;
                }
            }
            mask = mix + (acc << (mix & 0x1f));
            acc += bits + mask;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one derived int. The element sets the rotation of step
     * that forms mix, which then shifts state into acc. A rotation test on mask then chooses
     * between resetting acc and advancing state or updating mask, before the output fold.
     */
    public int[] mixIntsB(int[] values) {
        int state = seed;
        int acc = 159972791;
        int mask = Integer.reverseBytes(state) ^ 0x988fdb7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            Integer.rotateLeft(acc, mask & 0x1f);
            for (int j = 0; j < 4; j++) {
                mask -= acc >> (acc & 0x1f) ^ (Integer.highestOneBit(mask) ^ mask);
            }
            int step = mask + (acc ^ acc);
            int mix = acc + Integer.rotateLeft(step, mixValue & 0x1f);
            // + binds tighter than &, so the shift is (mix + (mix ^ state)) & 0x1f.
            acc = state << (mix + (mix ^ state) & 0x1f);
            mask = step - (acc + step - (acc - seed));
            if (Integer.rotateRight(mask, acc & 0x1f) >= 25) {
                acc = (state | state) ^ state & 0x80;
                state += acc >>> (mask & 0x1f);
            } else {
                mask ^= acc * state;
            }
            out[i] = Integer.rotateLeft(acc, 20) - mask ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under labels formed from the trimmed string plus a hex tag of 0
     * to 1f. The tag comes from the mixer state and the string's hashCode. Identical labels add
     * up, null entries count under an empty base, and the result keeps first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int acc = 159973587;
        int mask = Integer.reverse(state) ^ 0x98900d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = values[i];
            int vh = raw == null ? 0 : raw.hashCode();
            int shift = state & 0x1f;
            switch (acc >> shift & 3) {
                case 0 -> state -= Integer.rotateLeft(acc, shift) ^ state * vh;
                case 1 -> mask += ((acc | mask) ^ acc & 0x14b) + (state - vh);
                case 2 -> mask -= Integer.reverseBytes(mask) ^ mask;
                default -> acc = ((mask | mask) ^ mask & 0xcc) + mask * state;
            }
            int step = acc - (state ^ mask ^ Integer.rotateLeft(state, seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(j) ^ state) != mask) {
                    state = state * mask + Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    mask += Integer.rotateLeft(mask, state & 0x1f) - (step + step) * 963;
                }
            }
            acc = step - (step + vh) * 927;
            mask -= state ^ mask;
            state -= (vh + mask) * 831;
            String base = values[i];
            // & 0x1f limits the tag to 0..31, so toHexString appends one or two lowercase
            // characters; e.g. "  ab " with tag 26 becomes "ab1a". Because there is no separator,
            // "a" with tag 27 and "a1" with tag 11 both give "a1b".
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + mask ^ state) & 0x1f);
            // merge stores 1 for a new key and otherwise adds 1 to the stored count.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int. A two-bit selector on state - acc picks how
     * the element enters acc, mask or state, and the element is then XORed into mask. Four rounds
     * follow that alternately rebuild mask from state and state from mask, before the output fold.
     */
    public int[] mixIntsC(int[] values) {
        int state = seed;
        int acc = 159973475;
        int mask = Integer.reverseBytes(state) ^ 0x9890063;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            switch (state - acc & 3) {
                case 0 -> acc ^= state ^ mixValue;
                case 1 -> mask ^= (acc >>> (mixValue & 0x1f)) + (mask - acc);
                default -> state += (acc ^ mixValue) - (state + mixValue) * 893;
            }
            mask ^= acc ^ mixValue;
            state = state ^ (seed ^ mask) ^ (acc ^ mask) - (Integer.lowestOneBit(mixValue) ^ acc);
            // Each round overwrites mask from state and state from mask while acc stays fixed, so
            // the loop's result depends only on the state entering it, acc and seed.
            for (int j = 0; j < 4; j++) {
                mask = state ^ seed;
                state = (Integer.lowestOneBit(seed) ^ acc) - mask * mask;
            }
            acc += state + state ^ mask + acc;
            out[i] = Integer.rotateLeft(acc, 3) + mask ^ state;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes in order, with the caller seed XORed into the starting
     * state. A test on (mask + acc) * 67 chooses how acc and state are updated, and mask is
     * rebuilt from the byte and state. Two conditional rounds then adjust state or acc before the
     * low 8 bits of the fold are written.
     */
    public byte[] mixBytesB(byte[] bytes, int seedIn) {
        int state = seedIn ^ seed;
        int acc = 159972833;
        int mask = Integer.reverse(state) ^ 0x988fde1;
        byte[] out = bytes == null ? new byte[0] : new byte[Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            if ((mask + acc) * 67 > 21) {
                acc -= acc * mask;
                state -= acc ^ mask;
            } else {
                acc ^= mask * acc;
            }
            int step = mask - ((acc >> (b & 0x1f)) + state * acc);
            Integer.lowestOneBit(step + (step * step ^ (acc + acc) * 815));
            // (b | state) uses the sign-extended byte, so a negative byte sets all upper bits of
            // the OR.
            mask = Integer.lowestOneBit(seed) ^ acc ^ ((b | state) ^ state & 0x22f);
            for (int rounds = 2; rounds-- > 0; ) {
                if (state * acc <= mask) {
                    state = (mask + state) * 855 - Integer.rotateRight(acc, state & 0x1f);
                } else {
                    acc += (seed + state) * 445 ^ mask * mask;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + mask ^ state);
        }
        return out;
    }

    /**
     * Derives one int per element from state, acc, mask and seed as they evolve from element to
     * element. The results are then sorted with the same stable insertion sort as sortArray,
     * ascending unless descending is true. A null input gives an empty array.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = seed;
        int acc = 159973452;
        int mask = Integer.reverse(state) ^ 0x989004c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int mixValue = values[i];
            int step = mask ^ state * seed - (state + acc) * 99;
            switch ((acc ^ acc) & 3) {
                case 0 -> step = step & 0x225 ^ (step | state);
                case 1 -> state ^= mixValue * step;
                case 2 -> state ^= state ^ mixValue ^ (step ^ state);
                case 3 -> acc += (state ^ state) + ((state | acc) ^ state & 0x333);
                default -> state ^= state * state;
            }
            mask = step - ((state + seed) * 821 ^ acc << (seed & 0x1f));
            state = (acc ^ state) - (state & 0x3b7 ^ (state | acc));
            int tmp = acc - (mask - acc ^ acc - mask);
            // Under wrapping arithmetic, tmp - (tmp + tmp) is -tmp.
            acc = tmp - (tmp + tmp);
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mask;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under a trimmed label plus a hex tag of 0 to 1f, like
     * countOccurrences, but keeps only acc and state between elements. The string's hashCode
     * enters the tag only when the bit test on mixed matches acc.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int acc = 0x989005d ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = values[i];
            int vh = raw == null ? 0 : raw.hashCode();
            state -= (state + seed) * 381 * acc;
            int square = acc * acc;
            int mixed = square ^ (state ^ state ^ acc << (square & 0x1f));
            if (((seed | mixed) ^ mixed & 0x384) == acc) {
                int tmp = mixed + (acc << (state & 0x1f));
                mixed = tmp ^ vh + tmp + (acc - tmp);
            } else {
                acc = (acc + state) * 711;
            }
            // Null entries become the empty label, so they share counts with blank strings
            // whenever their tags match.
            String label = values[i] == null ? "" : values[i].trim();
            out.merge(label + Integer.toHexString((Integer.rotateLeft(mixed, 1) - acc ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Digests the capped 16-by-16 region of a jagged matrix, reading each row's capped columns
     * right to left and skipping null rows. For each cell, three rounds update acc and mask from
     * step, then the cell value multiplies into acc before state is recomputed from step and mask.
     */
    public long digestMatrixB(int[][] values) {
        int state = seed;
        int acc = 159973424;
        int mask = Integer.bitCount(state) ^ 0x9890030;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int ai = values[r][cols - 1 - c];
                int step = state - (Integer.rotateRight(state, ai & 0x1f) ^ mask + state);
                for (int j = 0; j < 3; j++) {
                    acc ^= (acc >> (seed & 0x1f)) - (Integer.reverse(step) ^ mask);
                    // mask * j is 0 on the first round, so only rounds 1 and 2 feed mask back into
                    // itself through that term.
                    mask -= step * acc ^ mask * j;
                }
                mask = acc + step;
                acc += ai * acc ^ ((acc | step) ^ acc & 0x204);
                for (int rounds = 1; rounds-- > 0; ) {
                    int sum = acc + mask;
                    acc = sum + sum * 477;
                    step += mask >> (mask & 0x1f);
                }
                state = step ^ step - mask;
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a single int with the seed. acc is lowered twice by (state + state) * 445, with
     * wrapping. mix is built from acc and shifted state, a selector-driven update follows, and the
     * result folds step with a tail built from seed and its highest set bit.
     */
    public int mixCounter(int value) {
        int state = value ^ seed;
        int acc = Integer.bitCount(state) ^ 0x988fdbc;
        for (int j = 0; j < 2; j++) {
            acc -= (state + state) * 445;
        }
        int mix = acc + (state >> (seed & 0x1f)) - (159972796 >>> (state & 0x1f));
        switch ((state ^ state) & 0x3) {
            case 0 -> { mix += (mix >>> (seed & 0x1f)) - mix * state; }
            case 1 -> { state ^= (seed + 159972796) * 881; }
            case 2 -> { state = state & 0x2d ^ (state | mix) ^ 159972796 >>> (seed & 0x1f); }
        }
        int step = state ^ ((mix | mix) ^ mix & 0x1fe) - Integer.rotateLeft(mix, state & 0x1f);
        int tail = mix ^ 159972796 * seed + (Integer.highestOneBit(seed) ^ step);
        return step ^ Integer.rotateLeft(159972796, 5) + tail;
    }

    /**
     * Distributes the first 32 elements into 16 buckets keyed 0 to 15 in a TreeMap, so keys
     * iterate in ascending order and only buckets that received an element appear. Each bucket's
     * list keeps input order, but it stores ai ^ mask, the element XORed with the mask at that
     * step, rather than the raw element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 159973178;
        int mask = Integer.reverseBytes(state) ^ 0x988ff3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int ai = values[i];
            for (int rounds = 3; rounds-- > 0; ) {
                if (acc + rounds <= state) {
                    state -= (Integer.reverse(seed) ^ acc) - (state - acc);
                } else {
                    mask ^= (acc >> (mask & 0x1f)) - (mask >>> (state & 0x1f));
                }
            }
            int step = state - (mask + acc) * 755;
            int passes = 2;
            do {
                if ((mask + acc) * 729 <= mask) {
                    mask += (mask ^ step) - (acc - ai);
                } else {
                    mask -= (step + passes) * 477 + (seed ^ acc);
                }
            } while (--passes > 0);
            acc = Integer.rotateRight(step, step & 0x1f) + mask * ai;
            state = step + mask * mask;
            // Clearing the sign bit before % 16 keeps the bucket non-negative; e.g. -1 becomes
            // 0x7fffffff, and 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mask) & 0x7fffffff) % 16;
            // The bucket's list is created on first use and stored before the add, so later
            // elements for that bucket append to the same list.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(ai ^ mask);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-label-plus-hex-tag keys, like countOccurrences.
     * The string's hashCode is folded into step and mask before a two-bit selector chooses an
     * update to acc or mask.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int acc = 159973442;
        int mask = Integer.reverse(state) ^ 0x9890042;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = values[i];
            int vh = raw == null ? 0 : raw.hashCode();
            int step = state + ((mask | state) ^ state & 0x3c6 ^ acc + vh);
            mask = step * vh;
            int mix = step + (Integer.reverse(seed) ^ mask);
            switch ((Integer.highestOneBit(mix) ^ acc) & 3) {
                case 0 -> acc += Integer.rotateLeft(mix, mask & 0x1f);
                case 1 -> mask ^= (acc << (mask & 0x1f)) + (mask + acc) * 831;
                case 2 -> mask -= (mask + acc) * 347;
                case 3 -> acc -= (vh | mix) ^ mix & 0x200;
                default -> mix += (acc | acc) ^ acc & 0xe7;
            }
            state = mix + (mask + acc) * 387;
            for (int j = 0; j < 2; j++) {
                mask ^= mask * acc - ((acc | mask) ^ acc & 0x1de);
            }
            String base = values[i];
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mask ^ state) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into printable characters from 32 to
     * 95, one each. acc starts from the byte-reversed seed, and mix is built from state and three
     * XOR rounds of step. A selector on mix - state then updates mix or state, and each emitted
     * character also folds in ch ^ state.
     */
    public String encodeStringB(String value) {
        int state = seed;
        // reverseBytes swaps the four bytes of the seed; e.g. 0x01020304 becomes 0x04030201.
        int acc = 0x988fe46 ^ Integer.reverseBytes(state);
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int step = (acc ^ seed * state) + ((state | ch) ^ state & 0x2f0);
            int mix = Integer.reverse(state) ^ state;
            // The XORed value does not change inside the loop, so three rounds leave mix XORed
            // with it once.
            for (int j = 0; j < 3; j++) {
                mix ^= (step ^ seed) - ((seed | state) ^ state & 0x32d);
            }
            switch (mix - state & 3) {
                case 0 -> mix -= (state >>> (seed & 0x1f)) - (mix - ch);
                case 1 -> mix = (Integer.bitCount(mix) ^ step) + (state - state);
                default -> state += Integer.bitCount(seed) ^ step ^ state * step;
            }
            acc = step + (state << (state & 0x1f) ^ Integer.rotateLeft(step, step & 0x1f));
            out.append((char) (((Integer.rotateLeft(mix + (((acc | acc) ^ acc & 0x70) + (ch ^ state)), 2) ^ state ^ acc) & 0x3f)
                    + 32));
        }
        return out.toString();
    }

    /**
     * Produces the same shape as prefixKeys: new keys are prefix + key + hex suffix, and values
     * are converted with String.valueOf. The suffix depends on the key's hashCode and on state
     * carried across entries in iteration order.
     */
    public Map<String, String> hashMapValues(Map<String, String> values, String prefixIn) {
        int state = seed;
        int acc = 159973039;
        int mask = Integer.reverse(state) ^ 0x988feaf;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String prefix = prefixIn == null ? "" : prefixIn;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            Integer.reverse(acc);
            Integer.rotateRight(mask, seed & 0x1f);
            // mask and acc stay fixed in this loop, so state grows by four times the same
            // rotation, wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(mask, acc & 0x1f);
            }
            int step = acc - state * mask;
            state = (step ^ h) - ((state | step) ^ step & 0x1a8);
            int mix = step - ((state + h) * 351 - (state - state)) ^ Integer.rotateRight(mask, seed & 0x1f);
            int shifted = mix >>> (seed & 0x1f);
            acc = mix - (Integer.rotateRight(state, h & 0x1f) ^ shifted);
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mask);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests the first 32 longs in forward order, whereas digestLongs, digestLongArray,
     * foldLongsB and digestLongsC read backward. Each element is folded to 32 bits and fed into
     * sum and a conditional state update. A selector on state ^ mix then picks a mask or mix
     * update, and acc is reset from mix.
     */
    public long digestLongsB(long[] values) {
        int state = seed;
        int acc = 159972654;
        int mask = Integer.reverse(state) ^ 0x988fd2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int mixed = (int) (raw ^ raw >>> 32);
            int step = acc + (state - state);
            int sum = state + mixed;
            int mix = step - (step * mask + sum) - (state + state);
            // Only when the rotation of state equals exactly 13 does mask change here; otherwise
            // state absorbs sum.
            if (Integer.rotateRight(state, mixed & 0x1f) != 13) {
                state = state + sum * 35 + mask;
            } else {
                mask -= mix + mix + (seed + mask);
            }
            switch ((state ^ mix) & 0x3) {
                case 0 -> { mask ^= mask * mix; }
                case 1 -> { mix -= (state | mix) ^ state & 0x172; }
                case 2 -> { mask += mask ^ mask; }
                case 3 -> { mask -= (mask + mix) * 417 + mask * mix; }
                default -> { state = mixed * mask + (state & 0x3c6 ^ (state | state)); }
            }
            acc = mix ^ mix - seed;
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element by mixing each element into mask, then insertion-sorts the
     * results. The order is ascending, or descending when the flag is true, and equal values keep
     * their order.
     */
    public int[] sortIntsC(int[] values, boolean descending) {
        int state = seed;
        int acc = 159972712;
        int mask = Integer.bitCount(state) ^ 0x988fd68;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            mask ^= (values[i] + mask) * 425 ^ state >>> (mask & 0x1f);
            for (int rounds = 1; rounds-- > 0; ) {
                mask -= (Integer.highestOneBit(seed) ^ acc) - ((seed | acc) ^ acc & 0x152);
                acc += mask;
            }
            // By precedence this is (acc + mask) ^ (mask >> (state & 0x1f)), an arithmetic shift
            // that copies mask's sign bit.
            acc = acc + mask ^ mask >> (state & 0x1f);
            state += (state + acc) * 621;
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mask;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Digests the capped region of a jagged matrix, reading right to left within each row and
     * skipping null rows. Each cell is folded into step together with state, and acc is rebuilt
     * from state, mask and step. Two state rounds and three acc rounds then run before the next
     * cell.
     */
    public long digestMatrixC(int[][] values) {
        int state = seed;
        int acc = 159973292;
        int mask = Integer.reverse(state) ^ 0x988ffac;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int ai = values[r][cols - 1 - c];
                // Under wrapping arithmetic, mask * acc - (mask + acc) + mask simplifies to mask *
                // acc - acc.
                mask = mask * acc - (mask + acc) + mask;
                state ^= (state + state) * 527;
                int step = acc + (acc + acc ^ (ai + state) * 163);
                acc = Integer.rotateLeft(state, seed & 0x1f) ^ (mask + step) * 23 ^ step;
                for (int j = 0; j < 2; j++) {
                    state = state >> (mask & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
                }
                int rounds = 3;
                do {
                    int tmp = acc - Integer.rotateRight(mask, state & 0x1f);
                    acc = tmp + (seed + tmp);
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by 1 to 128 over |mask| + 1, as scaleDoubles does, with
     * the tag taken from rotateLeft(acc, 7) ^ state ^ mask. The low 32 bits of each value's bit
     * pattern feed acc and mask.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int acc = 159973178;
        int mask = Integer.bitCount(state) ^ 0x988ff3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            if (Integer.rotateLeft(acc, state & 0x1f) != mask) {
                int tmp = acc - (mask + bits);
                // tmp ^ tmp is 0, so acc simply becomes tmp.
                acc = tmp - (tmp ^ tmp);
            } else {
                state += (acc + mask) * 937 ^ (mask ^ state);
            }
            mask -= ((seed | state) ^ state & 0x20f) - (acc - bits);
            state = state + (acc + acc) ^ (acc ^ acc) - (acc >>> (acc & 0x1f));
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Digests the first 32 longs, read from last to first. Each folded element enters mix, and a
     * test for a rotation of state equal to 15 selects how acc is built. state is then reset to
     * acc minus the folded element, which links each step to the next.
     */
    public long digestLongsC(long[] values) {
        int state = seed;
        int acc = 159973239;
        int mask = Integer.reverseBytes(state) ^ 0x988ff77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int mixed = (int) (raw ^ raw >>> 32);
            int shifted = state << (state & 0x1f);
            int step = acc + (mask - acc + shifted);
            int mix = step + mixed ^ step + state;
            if (Integer.rotateLeft(state, mix & 0x1f) == 15) {
                int tmp = mix + mix + (step ^ Integer.bitCount(step));
                acc = tmp - ((tmp | state) ^ tmp & 0x3dd);
            } else {
                acc = step - (shifted ^ (step + mix) * 785);
            }
            mask = mix ^ mix - mix - (state - (state + mix) * 111 ^ Integer.reverse(mix));
            state = acc - mixed;
        }
        // Final packing: the upper 32 bits are (rotateLeft(acc, 13) - mask) ^ state, and the lower
        // 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 13) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
