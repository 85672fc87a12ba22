/*
 * Computes deterministic transforms of ints, strings, bytes, doubles, nested int arrays and string
 * maps, all driven by the public seed field. Every method reads seed and none writes it, so a
 * result depends only on seed and the arguments. Each method keeps its working state in locals, so
 * calls are independent and may run in any order. Inputs are capped before mixing: flat arrays at
 * 32 elements, strings at 64 characters, nested arrays at 16 rows of 16 cells, and generated lists
 * at 64; null arrays, strings and maps are handled as empty. Sequence and digest methods pack two
 * 32-bit words into each long, while bucket, histogram and split methods reduce a mixed int to a
 * small index or a cut decision.
 */
package app.hash58;

import app.hash101.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility exploring simple integer hashing techniques with odd bitwise tweaks.
 */
public final class IntHashMixer {
    /**
     * Public and mutable: changing it between calls changes every later result, because each
     * method starts its locals from it.
     */
    public int seed = 918175;
    public final long marker;

    public IntHashMixer() {
        marker = 580322502L;
    }

    /**
     * Mixes ints with seeded bit operations.
     */
    public int[] mixInts(int[] samples) {
        // All mixing state lives in these locals, so one call cannot affect the next, and the same
        // seed and input give the same array.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 580322713;
        int mix = bitCount ^ 0x22970599;
        // A null array yields an empty result; longer arrays are cut to their first 32 elements,
        // and the output has exactly n entries in input order.
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = samples[idx];
            // The rotation distance comes from acc's low five bits, so it ranges over 0..31 as acc
            // changes between elements.
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int diff = mix - value;
            int step = acc + (rotated ^ diff);
            mix ^= diff;
            // (mix | mix) is mix and the mask binds before the xor, so the subtracted term is mix
            // with bits 0x113 cleared.
            state ^= (seed ^ step) - ((mix | mix) ^ mix & 0x113);
            int phase = 4;
            // The body runs four times, for phase 4, 3, 2 and 1, folding the input's lowest set
            // bit into mix on each pass; a zero input adds nothing there because lowestOneBit(0)
            // is 0.
            do {
                mix = mix ^ state ^ (Integer.lowestOneBit(value) ^ step);
                step -= (step | state) ^ step & 0x189;
            } while (--phase > 0);
            acc = step - (Integer.bitCount(seed) ^ state);
            // Only when a seed-dependent rotation of mix equals state does the second arm run,
            // feeding acc back into mix.
            if (Integer.rotateLeft(mix, seed & 0x1f) != state) {
                state ^= mix - state - (seed + mix);
            } else {
                mix += (mix + state) * 787 + (mix ^ acc);
            }
            // Additive operators bind before xor, so the value is (rotateLeft(acc, 6) - mix) ^
            // state.
            out[idx] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return out;
    }

    /**
     * Builds deterministic buckets keyed by hash % 16.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int acc = 0x229706b0 ^ Integer.bitCount(state);
        // Null input gives an empty map; only the first 32 elements are grouped.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // Values are read last to first, so the final array element is mixed first and decides
            // which key appears first in the insertion-ordered map.
            int value = values[limit - 1 - idx];
            Integer.lowestOneBit(state);
            int current = seed;
            // current is the seed, and the mask applies to acc alone before the xor.
            int axis = (acc | current) ^ acc & 0x1b6;
            acc += Integer.reverseBytes(current) ^ axis;
            // state ^ x ^ state cancels, so state becomes just the lowest set bit of axis, or 0
            // when axis is 0.
            state ^= Integer.lowestOneBit(axis) ^ state;
            int step = 4;
            // Four passes; the comparison uses a wrapping product, so an overflow to a negative
            // value can select the first arm even when axis and acc are large positives.
            do {
                if ((axis + acc) * 111 <= acc) {
                    axis += (state | axis) ^ state & 0xd3;
                } else {
                    axis -= acc << (acc & 0x1f);
                }
            } while (--step > 0);
            // Clearing the sign bit before % 16 keeps the key in 0..15; for example, a mixed value
            // of -1 becomes 0x7fffffff, which gives 15.
            int bucket = ((Integer.rotateLeft(axis, 30) ^ state ^ acc) & 0x7fffffff) % 16;
            List<Integer> g = grouped.get(bucket);
            if (g == null) { g = new ArrayList<>(); grouped.put(bucket, g); }
            // The list stores value ^ acc, using acc after this element's update, not the raw
            // value; each list keeps processing order.
            g.add(value ^ acc);
        }
        return grouped;
    }

    /**
     * Produces a long digest by combining packed rows of ints.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 580323496;
        int mix = bitCount ^ 0x229708a8;
        // At most 16 rows are read, each cut to 16 cells; a null grid returns the packed initial
        // values, and null rows are skipped without touching the state.
        int limit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int y = 0; y < limit; y++) {
            int[] row = rows[y];
            if (row == null) { continue; }
            int width = Math.min(row.length, 16);
            for (int x = 0; x < width; x++) {
                // Cells are read from the right end of each row, so reversing a row generally
                // changes the digest.
                int value = rows[y][width - 1 - x];
                // Three rounds per cell; step enters only through state | step, setting bit 0 on
                // the second round and bit 1 on the third.
                for (int step = 0; step < 3; step++) {
                    int current = seed;
                    acc ^= acc + value ^ (state ^ current);
                    state = (state & 0x10b ^ (state | step)) + (mix ^ current);
                }
                // state ^ (mix ^ state) cancels to mix, so state is rebuilt from mix minus a
                // rotated copy of mix and mix * value.
                state = (state ^ (mix ^ state)) - (Integer.rotateRight(mix, seed & 0x1f) + mix * value);
                mix ^= state * acc + (value + acc);
            }
        }
        // Shift and mask bind before the xor, so the high word holds rotateLeft(acc, 12) ^ state ^
        // mix and the low word holds acc unsigned; high 1 with acc -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints through numerous operations.
     */
    public int mixPair(int a, int b) {
        // Both arguments start symmetrically here, but a is also used alone further down, so
        // swapping a and b can change the result.
        int axis = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(axis);
        int tunnel = 580323445;
        int mix = reversed ^ 0x22970875;
        // Four phases; the first arm runs whenever axis minus seed differs from tunnel, and its
        // arithmetic shift by axis's own low bits fills with axis's sign bit.
        for (int phase = 0; phase < 4; phase++) {
            int current = seed;
            if (axis - current != tunnel) {
                axis += (axis >> (axis & 0x1f)) + Integer.rotateRight(axis, tunnel & 0x1f);
            } else {
                tunnel -= (current + tunnel) * 929 ^ ((tunnel | phase) ^ tunnel & 0x84);
            }
        }
        // Parsed as mix + ((tunnel + a) ^ (mix << (tunnel & 0x1f))).
        int spread = mix + (tunnel + a ^ mix << (tunnel & 0x1f));
        int current = seed;
        int fold = (axis ^ (spread << (axis & 0x1f)) - (spread ^ tunnel)) - (spread << (current & 0x1f));
        // Only one adjustment runs: the first rewrites tunnel, the second rotates fold by a's low
        // five bits; both values feed the final expression.
        if ((spread ^ current) > fold) {
            int temp = fold - a + fold * current ^ tunnel;
            tunnel = ((spread | current) ^ spread & 0x360) - (Integer.bitCount(temp) ^ spread) + temp;
        } else {
            fold ^= Integer.rotateLeft(fold, a & 0x1f) - (Integer.reverse(spread) ^ tunnel);
        }
        int product = seed * spread - (tunnel - spread);
        int tail = spread ^ Integer.bitCount(spread);
        return Integer.rotateLeft(product, 12) + tail ^ fold;
    }

    /**
     * Generates a new byte array derived from byte values.
     */
    public byte[] mixBytes(byte[] bytes, int seedBits) {
        // seedBits is folded into the seed, so the same bytes give different output for different
        // seedBits.
        int axis = seedBits ^ seed;
        int reversed = Integer.reverse(axis);
        int store = 580323074;
        int brush = reversed ^ 0x22970702;
        // The output length equals the input length up to 32 bytes; a null array gives an empty
        // one.
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0x80..0xFF arrive as -128..-1 and take part in the arithmetic
            // and comparison below as negatives.
            byte b = bytes[i];
            int brushShift = brush & 0x1f;
            int blend = axis - (store >> brushShift) ^ store + b;
            int spread = blend ^ store * blend;
            int current = seed;
            // current is the seed, so next depends only on store and seed; the input byte reaches
            // store only through spread and the shift by its low five bits.
            int next = store - ((current + store) * 325 ^ store << (current & 0x1f));
            int rotated = Integer.rotateRight(next, next & 0x1f);
            int byteShift = b & 0x1f;
            store = next + (rotated - (spread >> byteShift));
            // A signed comparison of rotated store against b; only the first arm updates brush,
            // multiplying it by the new axis.
            if (Integer.rotateLeft(store, byteShift) < b) {
                axis = spread - Integer.rotateRight(store, brushShift);
                brush *= axis;
            } else {
                axis = spread + ((b | spread) ^ spread & 0x50 ^ brush - spread);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(store, 4) - brush) ^ axis.
            out[i] = (byte) (Integer.rotateLeft(store, 4) - brush ^ axis);
        }
        return out;
    }

    /**
     * Hashes a string using character data.
     */
    public String mixString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 580322804;
        int brush = reversed ^ 0x229705f4;
        // Null is treated as empty and gives an empty string; at most 64 characters are read, one
        // output char each.
        if (text == null) { text = ""; }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // (state | state) ^ state & 0x1e4 reduces to state with bits 0x1e4 cleared, and the
            // trailing ^ acc applies to the whole difference.
            int axis = state - (((state | acc) ^ state & 0x1af) - ((state | state) ^ state & 0x1e4)) ^ acc;
            // brush is never reassigned in this method, so the reversed brush term is the same for
            // every character.
            acc = Integer.rotateLeft(acc, axis & 0x1f) ^ (Integer.reverse(brush) ^ axis);
            int offset;
            if (brush - brush != 10) {
                Integer.rotateRight(acc, acc & 0x1f);
                axis = brush - acc;
                offset = brush ^ acc;
            } else {
                offset = brush >>> (c & 0x1f);
            }
            // state carries forward to the next character, combining the new axis, offset, and the
            // fixed gap between brush and seed.
            state = axis - offset + (brush - seed);
            for (int t = 0; t < 2; t++) {
                acc = brush >> (state & 0x1f);
            }
            // Masking to six bits and adding 32 keeps each output char between space (32) and
            // underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ state ^ brush) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Applies a seeded bit-shuffle to the provided ints.
     */
    public int[] scrambleInts(int[] numbers) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int engine = 580323311;
        int cipher = reversed ^ 0x229707ef;
        // Null input yields an empty array; at most 32 elements are transformed, each output in
        // the same position as its input.
        int bound = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] result = new int[bound];
        for (int j = 0; j < bound; j++) {
            int n = numbers[j];
            // state and engine advance before the input is used, so each position's mixing depends
            // on how many elements came before it.
            state += (Integer.reverseBytes(engine) ^ engine) - (engine + cipher);
            engine = cipher ^ state ^ cipher * cipher;
            int blend;
            // The wrapping product picks the arm; the input affects blend only in the second arm,
            // through the shift by its low five bits, and later in the cipher update.
            if ((cipher + state) * 203 < state) {
                int temp = cipher ^ (state ^ engine) - seed * state;
                blend = temp - (temp ^ engine);
            } else {
                blend = cipher ^ engine << (n & 0x1f);
            }
            int t = 2;
            while (t-- > 0) {
                Integer.rotateRight(engine, state & 0x1f);
                Integer.lowestOneBit(blend);
                engine = blend * state;
            }
            // engine >> uses an arithmetic shift driven by the input, while engine << uses state's
            // low bits; both terms feed the next element's cipher.
            cipher = blend + (engine >> (n & 0x1f) ^ ((engine | blend) ^ engine & 0x14f)) + (engine << (state & 0x1f));
            result[j] = Integer.rotateLeft(engine, 13) - cipher ^ state;
        }
        return result;
    }

    /**
     * Hashes over a string's length, starting from a provided value.
     */
    public int hashStringSeeded(String text, int start) {
        // start and seed combine by xor, so swapping their values gives the same starting acc; for
        // null or empty text the loop is skipped and only the final line shapes the result.
        int acc = start ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x229706c1;
        if (text == null) { text = ""; }
        int usable = Math.min(text.length(), 64);
        for (int i = 0; i < usable; i++) {
            text.charAt(usable - 1 - i);
            // A fresh four-slot array per iteration holds the terms summed into acc below.
            int[] bag = new int[4];
            // The rotation distance uses acc's low five bits before acc is updated in this
            // iteration.
            int rotator = Integer.rotateLeft(mix - (acc ^ 0x229706c1), acc & 0x1f);
            bag[0] = acc - seed;
            int col = 580323009 + acc;
            bag[1] = col * 835;
            bag[2] = rotator - 580323009;
            bag[3] = col * 467;
            // Each term is xored with the same constant before being added, so acc grows by their
            // wrapped sum.
            for (int m = 0; m < 4; m++) {
                acc += bag[m] ^ 0x229706c1;
            }
            // acc is replaced by the constant minus acc, so an acc of 0 would become the constant
            // itself.
            acc = 580323009 - acc;
            mix = rotator & 0x1a1 ^ (rotator | acc);
        }
        return Integer.rotateLeft(580323009, 6) - mix ^ acc;
    }

    /**
     * Produces cumulative long sums, one per input element.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spread = 580322608;
        int base = bitCount ^ 0x22970530;
        // Null gives an empty array; there is one output per element, up to 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            // current is the seed, and the shift binds before the xor: spread + ((spread * seed) ^
            // (state >>> (seed & 0x1f))).
            int shifted = spread + (spread * current ^ state >>> (current & 0x1f));
            // state - state is zero, so delta equals base.
            int delta = base - (state - state);
            int sum = shifted + (shifted + delta);
            // With delta equal to base, this is base + 822 * base, that is base * 823 under
            // wrapping arithmetic.
            base = delta + (delta + delta) * 411;
            // state ^ state is zero, so spread becomes the negation of (sum & 0x66) ^ (seed |
            // sum).
            spread = (state ^ state) - (sum & 0x66 ^ (current | sum));
            state += base * state;
            // Each step subtracts a packed long (high word rotateLeft(spread, 15) ^ state ^ base,
            // low word spread unsigned), so output[i] is the wrapped negative of the running total
            // through element i.
            acc -= (long) (Integer.rotateLeft(spread, 15) ^ state ^ base) << 32 ^ spread & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Collects cumulative long sums with a different mixer routine.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 580323176;
        int right = reversed ^ 0x22970768;
        // Null input gives an empty array; each entry holds the running total after that element,
        // up to 32.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] stored = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = values[idx];
            // highestOneBit(state) isolates state's top set bit: 0 for 0, the sign bit for
            // negatives.
            int masked = right - (Integer.highestOneBit(state) ^ right);
            left ^= Integer.rotateRight(masked, seed & 0x1f) - (Integer.highestOneBit(seed) ^ state);
            right = (masked + (state - seed - (Integer.bitCount(state) ^ state)) + left) * 449 + (seed + state);
            // Two passes with g at 2 then 1; the test is ((right | g) ^ (right & 0x2a3)) < state,
            // a signed comparison.
            int g = 2;
            do {
                if (((right | g) ^ right & 0x2a3) < state) {
                    left += (seed | left) ^ left & 0x19;
                } else {
                    left -= (left + state) * 437 ^ Integer.rotateLeft(state, seed & 0x1f);
                }
            } while (--g > 0);
            // Masks bind before the xors: ((state | left) ^ (state & 0x228)) - ((seed | left) ^
            // (left & 0x33e)).
            state ^= ((state | left) ^ state & 0x228) - ((seed | left) ^ left & 0x33e);
            // total decreases by a long whose high word is (rotateLeft(left, 21) + right) ^ state
            // and whose low word is left unsigned.
            total -= (long) (Integer.rotateLeft(left, 21) + right ^ state) << 32 ^ left & 0xffffffffL;
            stored[idx] = total;
        }
        return stored;
    }

    /**
     * Combines two inputs together flushing them through different helpers.
     */
    public int foldPair(int x, int y) {
        // x and y start symmetrically through xor, but x is used alone in case 2, so argument
        // order can matter.
        int k = y ^ x ^ seed;
        int h = 0x22970862 ^ Integer.reverseBytes(k);
        int g = k - (k * h - (k + h));
        int u = 1160646852 + h + g;
        int current = seed;
        // The product masked with 3 is always in 0..3, so one numbered case runs; only case 3
        // changes u instead of g.
        switch ((g + current) * 169 & 3) {
            case 0 -> g += Integer.reverse(g) ^ g ^ ((seed | g) ^ g & 0xad);
            case 1 -> g = g & 0x9e ^ (g | u);
            case 2 -> g = Integer.rotateLeft(u, x & 0x1f) - ((x | h) ^ h & 0x3c6);
            case 3 -> u += h - g;
            default -> g = h ^ Integer.reverse(current);
        }
        // tail combines g, h and a product of seed plus u; the mask applies to g alone.
        int tail = g - (((g | h) ^ g & 0xe7) + (seed + u) * 891);
        // Evaluated as (rotateLeft(u + (u << (u & 0x1f)), 2) - h) ^ tail.
        return Integer.rotateLeft(u + (u << (u & 0x1f)), 2) - h ^ tail;
    }

    /**
     * Groups values into 16 buckets, iterating in reverse.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x229706ec;
        // Null input gives an empty map; values are taken last to first from the first 32
        // elements.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            // Parsed as state ^= (seed | acc) ^ (acc & 0x303).
            state ^= (seed | acc) ^ acc & 0x303;
            int mixed = acc + (state * acc + ((acc | value) ^ acc & 0x27f));
            int shift = value & 0x1f;
            int offset;
            // 29 is odd, so state << shift can equal it only when shift is 0 (value's low five
            // bits zero) and state is 29; otherwise mixed is rotated and offset is the constant
            // shifted by the same amount.
            if (state << shift == 29) {
                state ^= (580323052 + state) * 505;
                offset = mixed * state - ((state | value) ^ state & 0x339);
            } else {
                mixed = Integer.rotateRight(mixed, shift);
                offset = 580323052 << shift;
            }
            int diff = mixed - offset;
            // diff - (diff - seed) reduces to seed under wrapping arithmetic, so after each
            // element acc equals seed and the stored value is value ^ seed.
            acc = diff - (diff - seed);
            // The sign bit is cleared before % 16, so keys run 0..15; with acc fixed at seed, the
            // key varies through state.
            int bucket = ((Integer.rotateLeft(580323052, 17) ^ state ^ acc) & 0x7fffffff) % 16;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) { slot = new ArrayList<>(); buckets.put(bucket, slot); }
            slot.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Builds a histogram for six buckets utilising character data.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 580322640;
        int hi = bitCount ^ 0x22970550;
        if (input == null) { input = ""; }
        // Null counts as empty and gives six zero counts; at most 64 characters, read last to
        // first.
        int n = Math.min(input.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            // Both palette entries are built before the loop: the first from lo and hi, the second
            // from state and the character.
            int[] palette = new int[2];
            char c = input.charAt(n - 1 - i);
            palette[0] = lo >> (hi & 0x1f);
            palette[1] = state ^ c;
            for (int k = 0; k < 2; k++) {
                // Each pass assigns state from scratch, so after the loop state comes from
                // palette[1], the entry carrying the character.
                state = ((palette[k] | lo) ^ lo & 0x41) + (lo - hi);
            }
            int mixed = lo + ((Integer.lowestOneBit(hi) ^ state) + (hi - seed));
            int shifted;
            // The first arm needs state shifted right by mixed's low bits to equal hi; otherwise
            // shifted is mixed rotated by state's low five bits.
            if (state >> (mixed & 0x1f) == hi) {
                shifted = hi - ((mixed | c) ^ mixed & 0x33e ^ (Integer.reverse(c) ^ hi));
            } else {
                shifted = Integer.rotateLeft(mixed, state & 0x1f);
            }
            lo = mixed + (shifted - c);
            // shifted ^ shifted is zero, so hi becomes c + shifted.
            hi = (shifted ^ shifted) + (c + shifted);
            // The index is the sign-cleared mix modulo 6 (0..5), and each character adds 1 to 4 by
            // hi's low two bits, so the counts total between the character count and four times
            // it.
            counts[((Integer.rotateLeft(lo, 6) + hi ^ state) & 0x7fffffff) % 6] += (hi & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces cumulative xor-folded longs from the mixed ints.
     */
    public long[] rollingLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 580323095;
        int y = reversed ^ 0x22970717;
        // Null gives an empty array; at most 32 entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The input enters twice: here through x, and later through shifted into y.
            x ^= state - v;
            int sum = state + (y + state - (state + x));
            // sum is shifted left by its own low five bits and added back, so a sum whose low five
            // bits are zero is simply doubled.
            state = sum + (sum << (sum & 0x1f));
            // Masking with 3 yields 0..3, and the default arm handles 3 by subtracting the seed
            // from state.
            switch (((y | x) ^ y & 0x16f) & 3) {
                case 0 -> state = x * y;
                case 1 -> x ^= Integer.reverse(state);
                case 2 -> {
                    // Case 2 replaces x with seed | state, then flips the bits that state has in
                    // mask 0x311.
                    x = seed | state;
                    x ^= state & 0x311;
                }
                default -> state -= seed;
            }
            int shifted = v + state;
            y = y ^ Integer.reverseBytes(state) ^ shifted;
            // carry is xor-accumulated, so res[i] is the xor of every packed long through element
            // i (high word (rotateLeft(x, 23) - y) ^ state, low word x unsigned).
            carry ^= (long) (Integer.rotateLeft(x, 23) - y ^ state) << 32 ^ x & 0xffffffffL;
            res[i] = carry;
        }
        return res;
    }

    /**
     * Splits a string into slices using odd bit masks.
     */
    public String[] splitByMask(String source) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int hi = 580322901;
        int lo = reversedBytes ^ 0x22970655;
        if (source == null) { source = ""; }
        // At most 64 characters are scanned; the returned pieces joined reproduce exactly that
        // prefix, and an empty or null source yields an empty array.
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char ch = source.charAt(k);
            int mixed = lo - (lo ^ ch);
            int m = 2;
            // Parsed as (state - hi) & 3, so the cases cover 0..3 with default for 3; case 0 sets
            // mixed to seed because mixed ^ seed ^ mixed cancels.
            switch (state - hi & 3) {
                case 0 -> mixed ^= seed ^ mixed;
                case 1 -> mixed ^= hi - hi;
                case 2 -> hi += (Integer.highestOneBit(mixed) ^ hi) - (seed + state);
                default -> state ^= state + hi;
            }
            // Two passes, each overwriting mixed from hi, so the character reaches the loop only
            // through the rotation distance on the first pass.
            do {
                mixed = Integer.rotateRight(hi, mixed & 0x1f) ^ ((hi | state) ^ hi & 0x21);
                hi ^= Integer.rotateRight(mixed, seed & 0x1f);
            } while (--m > 0);
            int current = seed;
            // current is the seed; state - state is zero, so the middle term is just (hi + state)
            // * 77.
            hi = (hi ^ ((hi + state) * 77 ^ state - state)) + ((mixed | current) ^ mixed & 0x4b);
            lo = mixed + (current + hi);
            // The character is appended before the cut test, so every piece is non-empty and ends
            // with the character that triggered the cut.
            sb.append(ch);
            // A cut happens when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(hi, 8) - lo ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final piece.
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts.toArray(new String[0]);
    }

    /**
     * Groups values into nine sorted buckets, iterating in reverse.
     */
    public Map<Integer, List<Integer>> bucketSortedMod9(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 580323124;
        int mix = reversedBytes ^ 0x22970734;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns keys in ascending order 0..8, unlike the insertion-ordered maps used
        // by the 16-bucket grouping methods.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            // state - state is zero, so j equals acc from the previous element.
            int j = acc - (state - state);
            mix -= j + j;
            // The shift binds before &, giving (state << (mix & 0x1f)) & 3; case 1 leaves state
            // and mix as they are, and default covers 2 and 3.
            switch (state << (mix & 0x1f) & 3) {
                case 0 -> state ^= j ^ mix;
                case 1 -> { }
                default -> mix ^= Integer.rotateLeft(j, seed & 0x1f) - seed * mix;
            }
            // acc becomes state minus seed, so it is zero whenever state still equals seed.
            acc = state - seed;
            // The sign bit is cleared before % 9, keeping keys in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // Stores val ^ mix rather than the raw value.
            list.add(val ^ mix);
        }
        return map;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixSeededPair(int a, int b) {
        // t is symmetric in a and b, but a is used alone below, so argument order can change the
        // result.
        int t = b ^ a ^ seed;
        int r = Integer.bitCount(t) ^ 0x2297051f;
        for (int phase = 0; phase < 2; phase++) {
            // Parsed as (t >>> 31) ^ (t + t), which moves t's top bit into the vacated low bit,
            // the same as rotateLeft(t, 1); for t = 0x80000001 it gives 3.
            r = t >>> 31 ^ t + t;
        }
        int lifted = t + (Integer.lowestOneBit(a) ^ 0x2297051f);
        int low = r - (r ^ 0x2297051f);
        int combined = lifted + (Integer.highestOneBit(lifted) ^ low ^ lifted * low) + (a + low ^ (seed ^ 0x2297051f));
        // shift comes from low's low five bits and drives both the rotation of low and the
        // arithmetic shift of combined.
        int shift = low & 0x1f;
        // Parsed as combined ^ (rotateRight(low, shift) - (combined >> shift)) ^
        // (rotateLeft(580322591 + (low + low) * 189, 13) + low).
        return combined ^ Integer.rotateRight(low, shift) - (combined >> shift) ^ Integer.rotateLeft(580322591 + (low + low) * 189, 13) + low;
    }

    /**
     * Maps each character to an offset from the mixed state.
     */
    public String mixChars(String src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 580322587;
        int k = reversed ^ 0x2297051b;
        if (src == null) { src = ""; }
        // Null counts as empty; up to 64 characters, each producing one output char in the range
        // 32..95.
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int h = acc + (Integer.lowestOneBit(seed) ^ state);
            // h * h wraps on overflow, so the comparison can go either way even for large h.
            if (h * h > k) {
                k += Integer.reverse(state) ^ h;
                state ^= Integer.rotateRight(k, ch & 0x1f) ^ (state + h) * 635;
            } else {
                // state - state is zero, so k grows by (k + ch) * 543.
                k += state - state ^ (k + ch) * 543;
            }
            for (int u = 0; u < 3; u++) {
                Integer.reverse(h);
                k = (seed ^ state) + h * state;
            }
            // Parsed as state += ((state | ch) ^ (state & 0x3b6)) ^ (h << (state & 0x1f)), with
            // the shift using state before the update.
            state += (state | ch) ^ state & 0x3b6 ^ h << (state & 0x1f);
            // reverseBytes moves the character's two bytes, swapped, into the top half, so 'A'
            // (0x41) contributes 0x41000000.
            int diff = (h ^ Integer.reverseBytes(ch)) - (k + state);
            acc = diff + (seed + diff ^ k + k);
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Alternative scrambler relying on bit rotations.
     */
    public String scrambleStringAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int fold = 580323150;
        int weave = bitCount ^ 0x2297074e;
        if (text == null) { text = ""; }
        // Characters are read last to first from the first 64; one output char per input char, in
        // the range 32..95.
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char symbol = text.charAt(len - 1 - idx);
            int mixed = state - ((weave + state) * 687 ^ state << (seed & 0x1f)) - (Integer.rotateLeft(weave, fold & 0x1f) ^ seed * fold);
            int v = 1;
            while (v-- > 0) {
                int current = seed;
                // The loop body runs once: mixed becomes weave times the seed, then weave absorbs
                // fold and the seed's top bit.
                mixed = weave * current;
                weave ^= (fold ^ current) - (Integer.highestOneBit(current) ^ mixed);
            }
            // The character enters weave twice through reverseBytes, which places its bytes in the
            // top half.
            weave = (weave + mixed) * 679 + (Integer.reverseBytes(symbol) ^ mixed)
                    ^ (Integer.highestOneBit(mixed) ^ fold) - (Integer.reverseBytes(symbol) ^ mixed);
            // fold - fold cancels, so each hop is fold = mixed + 1054 * fold, applied twice.
            for (int hop = 0; hop < 2; hop++) {
                fold += mixed - fold + (fold + fold) * 527;
            }
            // weave cancels, so state is 2 * fold.
            state = weave + fold - (weave - fold);
            sb.append((char) (((Integer.rotateLeft(fold, 22) - weave ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets values using quintet math inside a tree map.
     */
    public Map<Integer, List<Integer>> bucketTreeByMod5(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int slowA = 580322726;
        int slowB = bitCount ^ 0x229705a6;
        // Null input gives an empty TreeMap; up to 32 elements in forward order, with keys sorted
        // 0..4.
        int rounds = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < rounds; i++) {
            int seat = values[i];
            int p = 2;
            // The body runs twice, seeing p as 1 and then 0, so slowB * p adds slowB only on the
            // first pass.
            while (p-- > 0) {
                slowB -= slowA - seat;
                state -= (slowB + slowB) * 977 + slowB * p;
            }
            // slowA - (slowA + seat) reduces to -seat, so the first term is (-seat) ^ seat before
            // state + slowB is subtracted; for seat 0 it is 0, for seat 1 it is -2.
            slowA = (slowA - (slowA + seat) ^ seat) - (state + slowB);
            // The sign bit is cleared before % 5, so the key is 0..4.
            int bucket = ((Integer.rotateLeft(slowA, 21) + slowB ^ state) & 0x7fffffff) % 5;
            List<Integer> bin = map.get(bucket);
            if (bin == null) { bin = new ArrayList<>(); map.put(bucket, bin); }
            // Stores seat ^ slowB rather than the input.
            bin.add(seat ^ slowB);
        }
        return map;
    }

    /**
     * Computes an Euclid-flavoured mix of two numbers.
     */
    public long euclidMix(int m, int n) {
        // m and n start symmetrically here, but each is used alone later (m in the carry and pivot
        // terms, n for right), so order matters.
        int mixed = m ^ n ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int pivot = 580322951;
        int spin = bitCount ^ 0x22970687;
        int current = seed;
        int carry;
        // A signed comparison: ((mixed | seed) ^ (mixed & 0x27c)) < mixed.
        if (((mixed | current) ^ mixed & 0x27c) < mixed) {
            // Parsed as mixed ^ (1338493974 - 580322951 * seed); pivot is replaced only in this
            // arm.
            carry = mixed ^ 1338493974 - 580322951 * current;
            pivot = 0x22970687 ^ (carry + m) * 995;
        } else {
            carry = mixed + (spin + m) * 763;
        }
        int base = pivot - (spin - current);
        int t = 2;
        // Two passes, each scaling carry by (1 - spin) and folding a logically shifted carry into
        // spin.
        do {
            carry -= carry * spin;
            spin ^= carry >>> (base & 0x1f) ^ (spin + carry) * 9;
        } while (--t > 0);
        // base | base is base, so the added term is base with bits 0xc4 cleared.
        int aligned = base + ((base | base) ^ base & 0xc4);
        int adjusted = aligned - (carry - seed - (aligned >> (aligned & 0x1f)));
        int tail = adjusted + adjusted * spin;
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and adding a byte plus one
        // makes both operands at least 1.
        long left = Math.abs((long) m) + (carry & 0xff) + 1L;
        long right = Math.abs((long) n) + (tail & 0xff) + 1L;
        // Euclid's algorithm on positive longs: (left, right) becomes (right, left % right) until
        // the new left is 0, then their greatest common divisor is returned; 12 and 8 step to (8,
        // 4) and (4, 0), giving 4. The remainder keeps shrinking, so the loop ends.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mixing term is sign-extended to long before the xor, so a negative term
                // sets all 32 high bits of the result.
                return previous ^ (carry ^ Integer.rotateLeft(tail, 30) + spin);
            }
            right = previous % left;
        }
    }

    /**
     * Single-value mixer.
     */
    public int mixSingle(int input) {
        int f = seed ^ input;
        Integer.bitCount(f);
        // f - f is zero and binds before the xor, so a is the constant plus rotateRight(f, 30).
        int a = 580322782 + (Integer.rotateRight(f, 30) ^ f - f);
        // a | a is a, so b is a with bits 0x319 cleared.
        int b = (a | a) ^ a & 0x319;
        // Evaluated as (b - input) ^ b ^ rotateLeft(f, seed & 0x1f) ^ f ^ rotateLeft(a, 31).
        return b - input ^ b ^ Integer.rotateLeft(f, seed & 0x1f) ^ (f ^ Integer.rotateLeft(a, 31));
    }

    /**
     * Builds a map whose keys get the prefix and a hashed hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int slide = 580322666;
        int drift = reversedBytes ^ 0x2297056a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns a new empty map before prefix is checked; a null prefix becomes
        // empty.
        if (source == null) { return out; }
        if (prefix == null) { prefix = ""; }
        // Entries are visited in the source's iteration order, and the LinkedHashMap keeps that
        // order.
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key or value into the text null instead of failing.
            String key = String.valueOf(e.getKey());
            int digest = key.hashCode();
            Integer.rotateRight(state, state & 0x1f);
            // Four passes advance slide from drift alone; the key's hash enters only afterwards,
            // through mixed.
            for (int scarf = 0; scarf < 4; scarf++) {
                slide += drift * drift - Integer.rotateRight(drift, slide & 0x1f);
            }
            int mixed = drift ^ digest + slide;
            drift = (slide + mixed) * 671 + mixed;
            // drift | drift is drift, so state is drift with bits 0x20c cleared.
            state = (drift | drift) ^ drift & 0x20c;
            // toHexString writes lowercase hex without leading zeros, one to eight digits; if two
            // entries produce the same new key, the later value replaces the earlier one while the
            // key keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(slide, 28) - drift ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Accumulates longs by mixing each integer.
     */
    public long[] accumulateStep(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int beta = 580323344;
        int axis = reversed ^ 0x22970810;
        // Null gives an empty array; up to 32 running values.
        int rounds = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[rounds];
        long mix = 0L;
        for (int i = 0; i < rounds; i++) {
            int item = values[i];
            // The input contributes its bit count and, through the left shift of state, its low
            // five bits.
            int blend = (Integer.bitCount(item) ^ axis) - (state << (item & 0x1f));
            int grown = axis + (axis * axis + (beta ^ blend));
            int folded = beta - (grown - beta ^ blend >>> (blend & 0x1f));
            state = blend * item ^ blend;
            beta = folded ^ Integer.rotateRight(grown, folded & 0x1f);
            // Masking with 3 gives 0..3, so one of the four numbered cases runs.
            switch (((beta | item) ^ beta & 0x1a9) & 3) {
                case 0 -> axis = grown - (Integer.reverseBytes(seed) ^ grown);
                case 1 -> {
                    // Case 1 overwrites grown before using it, shifting state right logically by
                    // the seed's low five bits.
                    grown = state >>> (seed & 0x1f);
                    axis = grown - (beta ^ item);
                }
                case 2 -> axis = grown * item ^ ((beta | beta) ^ beta & 0x91);
                case 3 -> axis = grown ^ beta + beta;
                default -> axis = item * beta + (beta - state);
            }
            for (int r = 0; r < 2; r++) {
                // state - state cancels, so each pass adds beta + axis, and two passes add twice
                // that.
                state += state - state + (beta + axis);
            }
            // mix decreases by each packed long, so output[i] is the negated wrapped sum of the
            // packed values through i.
            mix -= (long) (Integer.rotateLeft(beta, 12) ^ state ^ axis) << 32 ^ beta & 0xffffffffL;
            output[i] = mix;
        }
        return output;
    }

    /**
     * Folds an integer with spiral offsets before returning it.
     */
    public int foldInt(int x) {
        int q = seed ^ x;
        int reversed = Integer.reverse(q);
        int plus = 580323418;
        int minus = reversed ^ 0x2297085a;
        // The input is compared, signed, with a fixed rotation of the constant: inputs at or above
        // it rebuild plus from the seed-mixed q, and the others reset minus.
        if (Integer.rotateRight(580323418, 26) <= x) {
            // q - q is zero, so base equals the constant.
            int base = 580323418 - (q - q);
            plus = base ^ q << (base & 0x1f);
        } else {
            // minus ^ minus cancels, so minus becomes reverseBytes(580323418) whatever it held
            // before.
            minus ^= Integer.reverseBytes(580323418) ^ minus;
        }
        int z = plus + (((plus | minus) ^ plus & 0x1dc) + (plus - minus));
        int t = 3;
        do {
            // z ^ z is zero, so this tests whether minus is non-negative; over three passes the
            // first arm grows minus by a logical shift of itself, and the second rebuilds q.
            if ((z ^ z) <= minus) {
                minus += minus >>> (seed & 0x1f);
            } else {
                q = ((q | z) ^ z & 0xa0) + (minus + minus);
            }
        } while (--t > 0);
        int mixed = q + (z ^ Integer.highestOneBit(seed) ^ (minus + q) * 279);
        int diff = mixed - x;
        return Integer.rotateLeft(diff, 25) - minus ^ mixed + (mixed - diff + ((minus | mixed) ^ minus & 0x2ef));
    }

    /**
     * Hashes map keys using divergent counters before prefixing them.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String tag) {
        int state = seed;
        int acc = 0x2297055d ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null tag becomes empty.
        if (in == null) { return out; }
        if (tag == null) { tag = ""; }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            Integer.reverseBytes(hc);
            int k1 = acc * acc + (state << (acc & 0x1f));
            int k2 = k1 + k1;
            // A logical shift by state's own low five bits; a state whose low five bits are zero
            // is left unchanged.
            state >>>= state & 0x1f;
            int u = 4;
            // Four passes with u at 4, 3, 2 and 1; u is used only in the second arm.
            do {
                if (((seed | state) ^ state & 0x305) <= state) {
                    k1 = k2 >>> (k2 & 0x1f);
                } else {
                    k2 -= k2 - u ^ (state ^ k1);
                }
            } while (--u > 0);
            // The key's hash enters here, multiplied by k1, and acc carries it into later entries.
            acc = k2 + state + hc * k1;
            // The suffix is the lowercase hex of rotateLeft(k1, 9) ^ state ^ acc; duplicate new
            // keys overwrite earlier values.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(k1, 9) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits into chunks using xor-prefixed logic.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 580323351;
        int q = reversed ^ 0x22970817;
        if (text == null) { text = ""; }
        // Up to 64 characters in forward order; the pieces joined reproduce them, and empty input
        // gives an empty array.
        int max = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int diff = state - (p - state);
            int mixed = diff ^ seed + q + (diff - ch);
            state = mixed - (Integer.rotateLeft(mixed, ch & 0x1f) + (mixed + q) * 211);
            int n = 1;
            // The loop runs once with n already 0, so p + n is p; the second arm then works out to
            // q ^ p ^ p ^ q, setting q to 0.
            while (n-- > 0) {
                if (((state | p) ^ state & 0x36b) < p) {
                    q = p - seed;
                } else {
                    q ^= p + n ^ (p ^ q);
                }
            }
            p -= Integer.rotateRight(state, q & 0x1f) ^ (state ^ q);
            sb.append(ch);
            // A piece ends after the current character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(p, 18) - q ^ state) & 2) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { pieces.add(sb.toString()); }
        return pieces.toArray(new String[0]);
    }

    /**
     * Produces a chained long feed with spiraled toggles.
     */
    public long[] accumulateChain(int[] nums) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int r = 580322700;
        int s = reversedBytes ^ 0x2297058c;
        // Null gives an empty array; up to 32 running values.
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        long[] acc = new long[limit];
        long tail = 0L;
        for (int k = 0; k < limit; k++) {
            int x = nums[k];
            int current = seed;
            int mixed = s ^ (s >> (state & 0x1f)) + (s + current) * 939;
            int shifted = state - ((Integer.reverse(current) ^ mixed) - (mixed - seed));
            state = shifted ^ Integer.rotateLeft(mixed, shifted & 0x1f);
            // mixed cancels, so s becomes the lowest set bit of x, or 0 when x is 0.
            s = mixed ^ (Integer.lowestOneBit(x) ^ mixed);
            // The wrapped product masked with 3 picks one of four updates; default covers 3.
            switch ((s + state) * 41 & 3) {
                case 0 -> state = state & 0x108 ^ (state | state);
                case 1 -> r ^= Integer.lowestOneBit(state) ^ s;
                // Multiplying by the input means a zero element sets r to 0.
                case 2 -> r *= x;
                default -> s ^= x + r ^ s - seed;
            }
            // tail decreases by a long whose high word is (rotateLeft(r, 17) - s) ^ state and
            // whose low word is r unsigned.
            tail -= (long) (Integer.rotateLeft(r, 17) - s ^ state) << 32 ^ r & 0xffffffffL;
            acc[k] = tail;
        }
        return acc;
    }

    /**
     * Accumulates sums after mixing each integer with asymmetric ops.
     */
    public long[] accumulateSum(int[] src) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int head = 580322767;
        int drift = reversedBytes ^ 0x229705cf;
        // Null gives an empty array; up to 32 running sums.
        int span = src == null ? 0 : Math.min(src.length, 32);
        long[] block = new long[span];
        long sum = 0L;
        for (int i = 0; i < span; i++) {
            int elt = src[i];
            drift -= head - state;
            // Two passes; the first arm runs whenever state + pos differs from drift.
            for (int pos = 0; pos < 2; pos++) {
                if (state + pos != drift) {
                    state ^= seed * state ^ Integer.rotateRight(drift, state & 0x1f);
                } else {
                    state += Integer.rotateRight(drift, head & 0x1f) + (drift & 0x136 ^ (drift | head));
                }
            }
            // head ^ head is zero, so rotated is head plus head rotated by the seed's low five
            // bits.
            int rotated = head + (Integer.rotateLeft(head, seed & 0x1f) ^ (head ^ head));
            int current = seed;
            int grown = rotated + (state + current + rotated * rotated);
            // Reduces to head = 2 * grown - state.
            head = grown - (state - grown);
            // The low two bits of elt ^ head choose the update; default covers 2 and 3.
            switch ((elt ^ head) & 3) {
                case 0 -> state += (head >>> (drift & 0x1f)) - (Integer.reverse(current) ^ head);
                case 1 -> state ^= (state + drift) * 631;
                default -> drift -= head ^ drift;
            }
            // sum adds each packed long, so block[i] is the wrapped total through element i.
            sum += (long) (Integer.rotateLeft(head, 14) ^ state ^ drift) << 32 ^ head & 0xffffffffL;
            block[i] = sum;
        }
        return block;
    }

    /**
     * Mixes two integers by chaining xor with reversed bits.
     */
    public int mixPairTwo(int a, int b) {
        // Everything below derives from s and the seed, so the result depends on a and b only
        // through a ^ b: (5, 3) and (6, 0) give the same value, and swapping the arguments changes
        // nothing.
        int s = a ^ b ^ seed;
        int s1 = Integer.reverse(s) ^ 0x229707ee;
        // s1 ^ s1 is zero, so s2 = 2 * s - s1.
        int s2 = s - (s1 - s - (s1 ^ s1));
        int m1 = s2 + (s1 * s1 - ((s2 | s2) ^ s2 & 0x39b));
        int m2 = s1 - ((seed | 0x229707ee) ^ 0x1a8);
        for (int r = 0; r < 4; r++) {
            // m1 cancels, so each of the four rounds sets m1 = 580323310 - rotateRight(m1, 14).
            m1 -= Integer.rotateRight(m1, 14) + (m1 - 580323310);
        }
        return m1 ^ Integer.rotateLeft(580323310, 9) - m2;
    }

    /**
     * Uses xor spirals to hash a string and return an int.
     */
    public int hashStringWith(String text, int startSalt) {
        // startSalt is folded into the seed by xor; for null or empty text the loop is skipped and
        // only the final line runs.
        int r = startSalt ^ seed;
        int bitCount = Integer.bitCount(r);
        int tail = 580323031;
        int spin = bitCount ^ 0x229706d7;
        if (text == null) { text = ""; }
        int m = Math.min(text.length(), 64);
        for (int k = 0; k < m; k++) {
            char symbol = text.charAt(k);
            // Three rounds advance r from seed and tail, and spin from its own bit count; the
            // character is not used yet.
            for (int n = 0; n < 3; n++) {
                int current = seed;
                r -= (r + current) * 385 - (current + tail) * 557;
                spin += Integer.bitCount(spin) ^ spin;
            }
            int current = seed;
            // pick is the low two bits of r ^ seed: 0 rewrites tail, 1 rewrites spin, 2 sets r to
            // the character code because r ^ (r ^ symbol) cancels r, and 3 xors r with seed +
            // tail.
            int pick = 3 & (r ^ current);
            if (pick != 0) {
                if (pick != 1) {
                    r ^= pick != 2 ? current + tail : r ^ symbol;
                } else {
                    spin ^= spin + tail - (tail >> (tail & 0x1f));
                }
            } else {
                tail = (r >> (tail & 0x1f)) + (Integer.highestOneBit(tail) ^ r);
            }
            int mixed = Integer.reverseBytes(seed) ^ spin;
            // highestOneBit(symbol) keeps the character's top set bit, so 'a' (0x61) contributes
            // 0x40.
            tail -= r ^ Integer.highestOneBit(symbol) ^ mixed;
            // r restarts as spin squared for the next character.
            r = spin * spin;
        }
        return Integer.rotateLeft(tail, 9) + spin ^ r;
    }

    /**
     * Builds a 15-bucket histogram spreading increments with square math.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 580322716;
        int mix = reversedBytes ^ 0x2297059c;
        if (text == null) { text = ""; }
        // Null counts as empty and yields fifteen zeros; up to 64 characters.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int shift = acc & 0x1f;
            // shift uses acc before it changes; the inner term is state ^ (state - mix).
            int mixed = ((state ^ state - mix) + acc) * 357 - (mix << shift);
            int current = seed;
            mix -= (mix ^ current) + current * acc;
            // The shift binds before &, so the selector (mix >>> (mixed & 0x1f)) & 3 picks one of
            // the four numbered cases.
            switch (mix >>> (mixed & 0x1f) & 3) {
                case 0 -> {
                    acc = mix >> shift;
                    acc += mixed + mixed;
                }
                // mixed cancels in the xor chain, so case 1 subtracts highestOneBit(acc) ^
                // bitCount(c).
                case 1 -> mixed -= Integer.highestOneBit(acc) ^ mixed ^ (Integer.bitCount(c) ^ mixed);
                case 2 -> mixed += (mixed ^ mix) + mixed * mixed;
                case 3 -> acc += (acc | mixed) ^ acc & 0x206 ^ mix << (mix & 0x1f);
                default -> mixed += (mix | mix) ^ mix & 0xaf ^ mixed - c;
            }
            acc += (acc >>> (acc & 0x1f)) + ((acc | mix) ^ acc & 0x73);
            // The character sets the rotation distance of acc through its low five bits.
            state = mixed - (Integer.rotateRight(acc, c & 0x1f) - (mix + acc) * 317);
            // The index is 0..14 from the sign-cleared value modulo 15; each character adds 1 to 4
            // by mix's low two bits.
            buckets[((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes a nested matrix row by row, reading each row backwards.
     */
    public long digestNested(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 580323385;
        int e = reversed ^ 0x22970839;
        // Up to 16 rows of up to 16 cells; null rows are skipped, and a null grid returns the
        // packed initial values.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) { continue; }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Cells are taken right to left and offset by h before mixing.
                int s = grid[i][m - 1 - j] + h;
                e = ((e + state | h) ^ h & 0x63) + s;
                state += s ^ (h + state) * 103;
                int rep = 1;
                // Runs once per cell.
                while (rep-- > 0) {
                    e ^= state * e ^ (Integer.reverse(e) ^ h);
                    h -= (Integer.highestOneBit(state) ^ e) + (Integer.lowestOneBit(state) ^ h);
                }
            }
        }
        // High word rotateLeft(h, 3) ^ state ^ e, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 3) ^ state ^ e) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Computes cumulative xor longs by spinning through operations.
     */
    public long[] accumulateXor(int[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int swirl = 580322953;
        int anchor = reversedBytes ^ 0x22970689;
        // Null gives an empty array; up to 32 running values.
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        long[] block = new long[span];
        long sum = 0L;
        for (int i = 0; i < span; i++) {
            int p = arr[i];
            // Parsed as (state + swirl) & 3, choosing one of the four numbered cases.
            switch (state + swirl & 3) {
                case 0 -> state = (seed + anchor) * 985;
                case 1 -> anchor += (swirl + p) * 881 - (Integer.reverse(seed) ^ anchor);
                case 2 -> swirl += state >>> (p & 0x1f);
                case 3 -> state = (swirl >> (swirl & 0x1f)) + (swirl >>> (anchor & 0x1f));
                default -> state ^= seed * anchor;
            }
            int rotated = Integer.rotateRight(state, p & 0x1f);
            int shift = state & 0x1f;
            anchor ^= rotated - (swirl >> shift);
            // A zero-distance rotation is state itself, so this tests state == swirl; otherwise
            // swirl is reset to anchor - seed.
            if (Integer.rotateLeft(state, 0) == swirl) {
                state += Integer.rotateLeft(state, shift);
            } else {
                swirl = anchor - seed;
            }
            int mixed = state ^ swirl * state + (state + anchor) * 639;
            Integer.rotateLeft(anchor, seed & 0x1f);
            // swirl and state are rebuilt from anchor and mixed, so the branch above carries over
            // only through mixed.
            swirl = anchor * anchor;
            state = mixed ^ swirl;
            // Xor accumulation: block[i] is the xor of every packed long through i.
            sum ^= (long) (Integer.rotateLeft(swirl, 20) - anchor ^ state) << 32 ^ swirl & 0xffffffffL;
            block[i] = sum;
        }
        return block;
    }

    /**
     * Generates a histogram of four slots influenced by rotations.
     */
    public int[] smallHistogram(String in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int ax = 580322835;
        int bx = bitCount ^ 0x22970613;
        if (in == null) { in = ""; }
        // Null counts as empty; up to 64 characters, in forward order.
        int n = Math.min(in.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            for (int probe = 0; probe < 2; probe++) {
                // For probe 0 this compares state with bx directly; for probe 1 it compares state
                // doubled.
                if (state << (probe & 0x1f) != bx) {
                    ax ^= state + bx - (state ^ ax);
                } else {
                    bx -= state ^ probe;
                }
            }
            int s = 2;
            // Two passes with s at 2 then 1, so grown is shifted left by 2 and then by 1.
            do {
                int grown = (bx + ax) * 729;
                bx = grown + ((grown << (s & 0x1f)) + Integer.rotateRight(state, seed & 0x1f));
            } while (--s > 0);
            // Parsed as (state ^ (bx + state)) minus ax with bits 0x10c cleared.
            int mixed = (state ^ bx + state) - ((ax | ax) ^ ax & 0x10c);
            ax -= Integer.lowestOneBit(seed) ^ mixed;
            // The character enters only here, through (c | ax) ^ (ax & 0x2b0).
            state = mixed + (((c | ax) ^ ax & 0x2b0) - (ax - bx));
            // The index is 0..3; each character adds 1 to 4 by bx's low two bits.
            hist[((Integer.rotateLeft(ax, 3) ^ state ^ bx) & 0x7fffffff) % 4] += (bx & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes an int after passing it through a helper mixer.
     */
    public int mixWithHelper(int x) {
        // A new MixHasher is created for each call, and its mixInt result is the only way x
        // reaches the rest of the method.
        int v = new MixHasher().mixInt(x);
        int q = seed ^ v;
        // q ^ q is zero, so p is reverseBytes(q) xored with the constant.
        int p = (Integer.reverseBytes(q) ^ 0x2297069b) - (q ^ q);
        // q >>> 27 keeps q's top five bits, and p is logically shifted by v's low five bits.
        int m = 580322971 + ((p >>> (v & 0x1f)) - (q >>> 27));
        int k = q - (q - seed);
        int loops = 1;
        // Runs once: k becomes m ^ seed, and m grows by (m + k) * 579.
        while (loops-- > 0) {
            k = m ^ seed;
            m += (m + k) * 579;
        }
        return Integer.rotateLeft(m, 29) + p ^ k;
    }

    /**
     * Hashes a string with several mixing rounds per character.
     */
    public int hashStringRounds(String text, int start) {
        // start is folded into the seed by xor; null text counts as empty, and at most 64
        // characters are mixed.
        int q = start ^ seed;
        int bitCount = Integer.bitCount(q);
        int bed = 580322779;
        int dial = bitCount ^ 0x229705db;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // dial becomes dial * (q + 1) under wrapping arithmetic.
            dial += q * dial;
            int mixed = q - (bed + c ^ (seed ^ bed));
            int spread = bed ^ dial * c;
            int k = 4;
            while (k-- > 0) {
                // Each pass sets dial to -dial - c - seed, while spread is rebuilt from mixed and
                // its own bit reversal.
                dial -= dial + c + (seed + dial);
                spread = mixed - spread - (spread ^ Integer.reverse(spread));
            }
            for (int z = 0; z < 3; z++) {
                int current = seed;
                // Parsed as mixed += (mixed * seed) ^ ((spread | seed) ^ (spread & 0xed)).
                mixed += mixed * current ^ ((spread | current) ^ spread & 0xed);
                spread -= mixed + mixed - (current + spread) * 785;
            }
            q = mixed - ((dial ^ spread) - (mixed >>> (mixed & 0x1f)));
            bed = spread - ((spread + dial) * 509 - (seed + q));
        }
        return Integer.rotateLeft(bed, 12) - dial ^ q;
    }

    /**
     * Digests a nested table into a long, row by row.
     */
    public long digestRows(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int tip = 580322754;
        int base = bitCount ^ 0x229705c2;
        // Up to 16 rows of 16 cells in natural order; null rows are skipped.
        int rLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rLimit; r++) {
            int[] row = rows[r];
            if (row == null) { continue; }
            int cLimit = Math.min(row.length, 16);
            for (int c = 0; c < cLimit; c++) {
                int cell = rows[r][c];
                int high;
                int low;
                // base ^ base is zero, so the first arm handles non-zero cells; for a zero cell
                // both high and low equal base, making diff 0.
                if ((base ^ base) != cell) {
                    high = (state - ((Integer.highestOneBit(base) ^ tip) + (state + tip)) | base) ^ base & 0x3cd;
                    low = tip * base;
                } else {
                    high = base << (cell & 0x1f);
                    low = Integer.lowestOneBit(cell) ^ base;
                }
                int diff = high - low;
                // base is never reassigned in this method, so inc is the same for every cell.
                int inc = (base + base) * 847;
                // Reduces to tip = 2 * inc - (base ^ diff) - cell.
                tip = inc - ((base ^ diff) - (inc - cell));
                // tip - tip is zero, so state = diff ^ ((tip + base) * 549).
                state = diff ^ (tip - tip ^ (tip + base) * 549);
            }
        }
        // High word (rotateLeft(tip, 30) + base) ^ state, low word tip unsigned.
        return (long) (Integer.rotateLeft(tip, 30) + base ^ state) << 32 ^ tip & 0xffffffffL;
    }

    /**
     * Produces up to 64 mixed longs for the requested count.
     */
    public List<Long> generateLongs(int lim) {
        int start = seed ^ lim;
        int reversedBytes = Integer.reverseBytes(start);
        int q = 580322850;
        int r = reversedBytes ^ 0x22970622;
        List<Long> out = new ArrayList<>();
        // lim is clamped to 0..64, so a negative count gives an empty list and larger counts give
        // 64 values.
        int run = lim; if (run > 64) { run = 64; }
        if (run < 0) { run = 0; }
        for (int i = 0; i < run; i++) {
            // p counts down from run - 1 to 0.
            int p = run - 1 - i;
            start ^= r * p + (r ^ q);
            int diff = q - (p ^ r);
            for (int lvl = 0; lvl < 4; lvl++) {
                // start -= start - diff sets start to diff, so after the loop start equals diff.
                start -= start - diff;
            }
            // With start equal to diff, start ^ diff is 0 and start + diff is 2 * diff, so q
            // becomes 3 * diff.
            q = diff + (start + diff ^ (start ^ diff));
            // High word (rotateLeft(q, 16) - r) ^ start, low word q unsigned; r keeps its initial
            // value for the whole call.
            out.add((long) (Integer.rotateLeft(q, 16) - r ^ start) << 32 ^ q & 0xffffffffL);
        }
        return out;
    }

    /**
     * Prefixes map keys and appends a hash driven token.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String label) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int tickB = 580323269;
        int tickA = reversed ^ 0x229707c5;
        Map<String, String> dest = new LinkedHashMap<>();
        // A null source returns an empty map, and a null label becomes empty; keys get the label
        // in front and a hex token behind, while values are copied as text.
        if (source == null) { return dest; }
        if (label == null) { label = ""; }
        for (Map.Entry<String, String> ent : source.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int hash = key.hashCode();
            int mixed = tickA + (seed + tickA - tickB * tickB);
            int shift = state & 0x1f;
            tickB = tickB + ((mixed >>> shift) - Integer.rotateLeft(mixed, shift)) - mixed;
            // Reduces to state = -state - (state ^ hash), mixing in the key's hash code.
            state -= (state ^ hash) + (state + state);
            tickA = mixed ^ (hash + mixed) * 443 - (mixed + tickB);
            // The token is the lowercase hex of (rotateLeft(tickB, 17) + tickA) ^ state; a
            // repeated new key overwrites the earlier value.
            dest.put(label + key + Integer.toHexString(Integer.rotateLeft(tickB, 17) + tickA ^ state), String.valueOf(ent.getValue()));
        }
        return dest;
    }

    /**
     * Splits a string on a shifting mask.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int ripple = 580322984;
        int anchor = bitCount ^ 0x229706a8;
        if (text == null) { text = ""; }
        // Reads the first 64 characters last to first, so the pieces joined give that prefix
        // reversed; empty input gives an empty array.
        int limit = Math.min(text.length(), 64);
        List<String> dust = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            ripple -= seed ^ anchor;
            int pass = 1;
            // Runs once with pass already 0, so the pass terms drop out.
            while (pass-- > 0) {
                state = (seed ^ ripple) - (ripple >>> (ch & 0x1f));
                ripple += (anchor + pass) * 651 - ((anchor | pass) ^ anchor & 0x10c);
            }
            // The character's low five bits set the shift of ripple.
            anchor -= (ripple << (ch & 0x1f)) + (state + anchor);
            state = (state + state) * 889;
            buf.append(ch);
            // A piece ends after the current character when the low two bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(ripple, 19) ^ state ^ anchor) & 3) == 0) {
                dust.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { dust.add(buf.toString()); }
        return dust.toArray(new String[0]);
    }

    /**
     * Groups hashed values into tree buckets and mixes with modulo math.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] vals) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int drift = 580323263;
        int anchor = reversedBytes ^ 0x229707bf;
        // Null gives an empty TreeMap; keys 0..15 in ascending order, elements in forward order.
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> box = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int num = vals[i];
            int mixed = anchor ^ ((seed | drift) ^ drift & 0x49) + (drift - num);
            for (int hop = 0; hop < 4; hop++) {
                // Four hops; drift is rebuilt from state and itself unless the wrapped product
                // equals mixed.
                if ((drift + mixed) * 665 != mixed) {
                    drift = state - drift ^ (state + state) * 289;
                } else {
                    mixed += (mixed | state) ^ mixed & 0x17;
                }
            }
            state = (state + mixed) * 107 + ((drift | mixed) ^ drift & 0x2c7);
            anchor = mixed ^ mixed * state;
            // The sign bit is cleared before % 16.
            int bucket = ((Integer.rotateLeft(drift, 23) ^ state ^ anchor) & 0x7fffffff) % 16;
            List<Integer> group = box.get(bucket);
            if (group == null) { group = new ArrayList<>(); box.put(bucket, group); }
            // Stores num ^ anchor, using anchor as updated for this element.
            group.add(num ^ anchor);
        }
        return box;
    }

    /**
     * Scales doubles using mix derived multipliers.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int high = 580322772;
        int low = reversedBytes ^ 0x229705d4;
        // Null gives an empty array; up to 32 values.
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] seq = new int[4];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0, whose low word
            // is zero, contributes 0.
            int v = (int) Double.doubleToLongBits(src[i]);
            int current = seed;
            int mixed = state - (low - v - (high + current) * 601);
            int doubled = high + high;
            seq[0] = doubled * 871;
            seq[1] = mixed >> (mixed & 0x1f);
            seq[2] = high - current;
            seq[3] = (mixed | v) ^ mixed & 0x158;
            // Four rounds, each subtracting (mixed + item) * 653 and adding item ^ low.
            for (int idx = 0; idx < 4; idx++) {
                int item = seq[idx];
                mixed -= (mixed + item) * 653 - (item ^ low);
            }
            state = mixed - doubled * 393;
            int merged = low | state;
            high ^= low & 0xeb ^ merged ^ (state + v) * 101;
            // Parsed as (merged ^ (low & 0x36f)) == high.
            if ((merged ^ low & 0x36f) == high) {
                low += low * state;
                state ^= (v ^ state) + (state << (state & 0x1f));
            } else {
                high += Integer.reverse(high) ^ high;
            }
            // The factor is 1 to 128 from seven mixed bits, divided by |low| + 1, which is at
            // least 1; zero stays zero, NaN stays NaN, and multiplying before dividing can reach
            // infinity for very large inputs.
            out[i] = src[i] * (((Integer.rotateLeft(high, 15) + low ^ state) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each int with the running state.
     */
    public int[] pairMixInts(int[] nums) {
        int state = seed;
        int k = 0x22970785 ^ Integer.bitCount(state);
        // Null gives an empty array; up to 32 outputs.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            // The input is scaled by k as it stood before this element's update.
            int v = nums[i] * k;
            // state is never reassigned here and stays equal to seed, so this reduces to k ^= seed
            // & 0x13d: k alternates between two values, or stays fixed when seed & 0x13d is zero.
            k = k ^ state ^ ((state | state) ^ state & 0x13d);
            int g = v - ((v + state) * 113 ^ k - state);
            pair[0] = k << (seed & 0x1f);
            pair[1] = g + g;
            // Two passes subtract pair[0] * k and then pair[1] * k, adding state each time.
            for (int e = 0; e < 2; e++) {
                g = g + state - pair[e] * k;
            }
            out[i] = Integer.rotateLeft(g, 22) + k ^ state;
        }
        return out;
    }

    /**
     * Groups values into 16 sorted buckets.
     */
    public Map<Integer, List<Integer>> bucketSortedMod16(int[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 580323126;
        int k = reversedBytes ^ 0x22970736;
        // Null gives an empty TreeMap; up to 32 elements in forward order.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> board = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int[] parts = {state * k, h & 0x252 ^ (h | k), (k | state) ^ k & 0x40};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            int current = seed;
            // current is the seed, so mixed is k minus (state + seed) * 123.
            int mixed = k - (state + current) * 123;
            h = current + mixed ^ mixed * x;
            // state - state is zero, so state becomes (h | x) ^ (h & 0x1ad).
            state = state - state + ((h | x) ^ h & 0x1ad);
            k = mixed - state * 401;
            // The sign bit is cleared before % 16, giving keys 0..15.
            int bucket = ((Integer.rotateLeft(h, 17) + k ^ state) & 0x7fffffff) % 16;
            List<Integer> bin = board.get(bucket);
            if (bin == null) { bin = new ArrayList<>(); board.put(bucket, bin); }
            // Stores x ^ k.
            bin.add(x ^ k);
        }
        return board;
    }

    /**
     * Splits a string into list parts using the mixed state.
     */
    public List<String> splitToList(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 580323316;
        int mix = reversed ^ 0x229707f4;
        if (str == null) { str = ""; }
        // Up to 64 characters in forward order; returns a mutable ArrayList of pieces, empty for
        // empty or null input.
        int l = Math.min(str.length(), 64);
        List<String> h = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = str.charAt(i);
            // mix is never reassigned in this method; state is rebuilt from its own top set bit,
            // mix and the seed.
            state = (Integer.highestOneBit(state) ^ mix) - seed;
            int idx = 4;
            do {
                state += (mix | state) ^ mix & 0xd3 ^ acc * acc;
                // acc -= seed + acc leaves acc = -seed, so only the first pass squares the
                // previous acc, and later passes use seed squared.
                acc -= seed + acc;
            } while (--idx > 0);
            // The character is scaled by acc, now -seed, and added to a rotation of mix.
            int k = Integer.rotateRight(mix, state & 0x1f) + acc * ch;
            acc = state - k - (k - seed) ^ k;
            b.append(ch);
            // A piece ends after this character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 2) == 0) {
                h.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) { h.add(b.toString()); }
        return h;
    }

    /**
     * Builds a histogram of seven bins influenced by bit masks.
     */
    public int[] histogramSeven(String txt) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 580322931;
        int mix = bitCount ^ 0x22970673;
        if (txt == null) { txt = ""; }
        // Null counts as empty; up to 64 characters, read last to first.
        int n = Math.min(txt.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            // Parsed as acc + ((mix - c) ^ (mix - acc)) - rotateRight(mix, state & 0x1f).
            int t = acc + (mix - c ^ mix - acc) - Integer.rotateRight(mix, state & 0x1f);
            // highestOneBit(0) is 0, so this tests t == 20.
            if ((Integer.highestOneBit(0) ^ t) == 20) {
                mix += (mix << (c & 0x1f)) - (mix + c) * 423;
            } else {
                state ^= mix - mix;
            }
            int grown = mix + (state * t + (mix >> (t & 0x1f)));
            // A signed comparison of reverseBytes(seed) ^ grown with 12 picks the term; the second
            // choice, grown ^ grown, is 0 and leaves diff equal to t.
            int diff = t - ((Integer.reverseBytes(seed) ^ grown) >= 12 ? state * grown + ((t | grown) ^ t & 0x127) : grown ^ grown);
            acc = diff + Integer.rotateLeft(diff, c & 0x1f);
            mix = grown ^ ((c + acc) * 755 ^ state * state);
            // The index is 0..6; each character adds 1 to 4 by mix's low two bits.
            hist[((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes a string by orchestrating xor swirls and rotation.
     */
    public int hashStringChain(String text, int salt) {
        // salt and seed combine by xor; only the first 64 characters are read, and empty or null
        // text returns straight from the initial values.
        int accum = salt ^ seed;
        int reversed = Integer.reverse(accum);
        int world = 580323091;
        int sector = reversed ^ 0x22970713;
        if (text == null) { text = ""; }
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int step = 2;
            // Two passes with step 2 then 1; world changes only when the rotated accum is at least
            // step.
            do {
                if (Integer.rotateLeft(accum, seed & 0x1f) >= step) {
                    // lowestOneBit(accum) ^ accum is accum with its lowest set bit cleared.
                    world -= Integer.lowestOneBit(accum) ^ accum;
                }
            } while (--step > 0);
            // The character enters corridor and mixed, both wrapping products.
            int corridor = (world + ch) * 537;
            int mixed = (ch + corridor) * 781 - Integer.rotateRight(corridor, seed & 0x1f);
            accum += Integer.rotateRight(world, mixed & 0x1f);
            sector = mixed * accum ^ Integer.rotateRight(accum, world & 0x1f) ^ mixed;
        }
        // Parsed as (rotateLeft(world, 7) - sector) ^ accum.
        return Integer.rotateLeft(world, 7) - sector ^ accum;
    }

    /**
     * Applies a double specific scaler using doubleToLongBits.
     */
    public double[] scaleDoublesAlt(double[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int galaxy = 580322889;
        int dial = bitCount ^ 0x22970649;
        // Null gives an empty array; up to 32 values.
        int kLimit = nums == null ? 0 : Math.min(nums.length, 32);
        double[] out = new double[kLimit];
        for (int k = 0; k < kLimit; k++) {
            // The low 32 bits of the bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(nums[k]);
            int anchor = galaxy ^ state * dial;
            int current = seed;
            int spread = Integer.rotateRight(state, current & 0x1f) ^ anchor * current;
            // For a non-negative dial this keeps the upper half, rounded up: 7 becomes 4 and 1
            // stays 1.
            dial -= dial >>> 1;
            for (int plan = 0; plan < 2; plan++) {
                // Two passes, each subtracting seed ^ anchor from anchor and rebuilding spread
                // from anchor and dial.
                anchor -= seed ^ anchor;
                spread = anchor - spread ^ dial - anchor;
            }
            state = spread & 0x108 ^ (spread | bits);
            galaxy = anchor ^ state * bits - (Integer.lowestOneBit(bits) ^ state);
            // The factor is 1 to 128, divided by |dial| + 1, which is at least 1; zero and NaN
            // inputs come out as zero and NaN.
            out[k] = nums[k] * (((Integer.rotateLeft(galaxy, 23) - dial ^ state) & 0x7f) + 1.0) / (Math.abs((double) dial) + 1.0);
        }
        return out;
    }

    /**
     * Prefixes map entries into a new map using xor hash salts.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> map, String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int slide = 580323171;
        int glide = reversed ^ 0x22970763;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null tag becomes empty; entries keep source
        // order.
        if (map == null) { return out; }
        if (tag == null) { tag = ""; }
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int hash = key.hashCode();
            int k = 3;
            // Three passes mix the key's hash into state and advance glide from slide and seed.
            do {
                state -= (glide + slide) * 895 ^ ((state | hash) ^ state & 0x1f8);
                int current = seed;
                glide += ((slide | current) ^ slide & 0x11c) - (Integer.reverse(current) ^ state);
            } while (--k > 0);
            int mixed = glide - slide ^ ((state | hash) ^ state & 0x16a) ^ slide;
            glide = state & 0x20 ^ (seed | state);
            Integer.lowestOneBit(mixed);
            // The hash enters again, added directly.
            state = mixed + glide + (hash + mixed);
            slide = mixed - (glide ^ mixed);
            // The suffix is the lowercase hex of rotateLeft(slide, 4) ^ state ^ glide; a colliding
            // new key overwrites the earlier value.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(slide, 4) ^ state ^ glide), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Produces a long digest from a nested table, reading each row backwards.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 580323308;
        int mix = reversedBytes ^ 0x229707ec;
        // Up to 16 rows of 16 cells; null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) { continue; }
            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                int cell = grid[r][width - 1 - c];
                // Parsed as acc ^ ((acc + mix) * 235 - (state << (seed & 0x1f))).
                int mixed = acc ^ (acc + mix) * 235 - (state << (seed & 0x1f));
                mix -= (state ^ mix) - mixed * mix;
                // Three passes subtract (seed + state) ^ ((mixed | state) ^ (mixed & 0x3aa)) from
                // mix.
                for (int pass = 0; pass < 3; pass++) {
                    mix -= seed + state ^ ((mixed | state) ^ mixed & 0x3aa);
                }
                acc = mixed - (Integer.bitCount(mixed) ^ mix);
            }
        }
        // High word (rotateLeft(acc, 4) - mix) ^ state, low word acc unsigned; state is never
        // reassigned here and stays at seed.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates a new byte array from the seeded state, one byte per input byte.
     */
    public byte[] scrambleBytes(byte[] bytes, int offset) {
        // offset is folded into the seed; the output length matches the input up to 32 bytes, and
        // a null array gives an empty one.
        int axis = offset ^ seed;
        int reversedBytes = Integer.reverseBytes(axis);
        int store = 580322808;
        int brush = reversedBytes ^ 0x229705f8;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int current = seed;
            // Parsed as brush + ((brush + seed) ^ (store >> (axis & 0x1f))).
            int mixed = brush + (brush + current ^ store >> (axis & 0x1f));
            store ^= Integer.rotateLeft(store, current & 0x1f) ^ ((mixed | current) ^ mixed & 0x2c6);
            // Three passes, with pass at 3, 2 and 1.
            int pass = 3;
            do {
                if ((mixed ^ pass) == mixed) {
                    store -= axis - axis;
                } else {
                    mixed = axis ^ store;
                }
            } while (--pass > 0);
            // brush is mixed plus mixed rotated by its own low five bits.
            brush = mixed + Integer.rotateLeft(mixed, mixed & 0x1f);
            axis ^= (store + axis) * 955 + (Integer.bitCount(brush) ^ axis);
            // The cast keeps the low 8 bits of (rotateLeft(store, 17) + brush) ^ axis.
            out[i] = (byte) (Integer.rotateLeft(store, 17) + brush ^ axis);
        }
        return out;
    }

    /**
     * Transforms ints using rotations and the running state.
     */
    public int[] twistInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 580322896;
        int mix = bitCount ^ 0x22970650;
        // Null gives an empty array; up to 32 outputs, in input order.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Tests whether mix, logically shifted by the value's low five bits, equals the value
            // itself.
            if (mix >>> (value & 0x1f) == value) {
                state = mix - (state - ((state | mix) ^ state & 0x294 ^ state + mix));
            } else {
                mix += Integer.rotateRight(acc, state & 0x1f);
            }
            // Parsed as acc += (mix | value) ^ (mix & 0x397).
            acc += (mix | value) ^ mix & 0x397;
            int mixed = state ^ (seed ^ acc);
            // mixed ^ mixed is zero, so state becomes value ^ acc.
            state = (mixed ^ mixed) + (value ^ acc);
            mix -= acc - state;
            // Parsed as (rotateLeft(acc, 12) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds longs, last to first, into a long digest.
     */
    public long digestLongs(long[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 580322583;
        int mix = bitCount ^ 0x22970517;
        // Null returns the packed initial values; up to 32 longs, read last to first.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long value = vals[n - 1 - i];
            // The same folding as Long.hashCode: the high and low halves xored into one int.
            int folded = (int) (value ^ value >>> 32);
            // Masked with 3, so one of the four numbered cases runs.
            switch ((Integer.highestOneBit(mix) ^ state) & 3) {
                case 0 -> state -= acc >> (state & 0x1f);
                case 1 -> state ^= Integer.rotateLeft(acc, acc & 0x1f);
                case 2 -> mix += (state + state) * 899;
                // Parsed as state -= (state + mix) ^ (acc << (folded & 0x1f)).
                case 3 -> state -= state + mix ^ acc << (folded & 0x1f);
                default -> acc = Integer.reverse(mix) ^ mix;
            }
            int shifted = state + (Integer.rotateRight(acc, acc & 0x1f) - (seed + state));
            // A signed comparison of the self-rotated shifted against acc picks the update.
            if (Integer.rotateRight(shifted, shifted & 0x1f) >= acc) {
                acc += (mix ^ folded) - ((mix | mix) ^ mix & 0xfb);
                mix ^= (acc + shifted) * 43 ^ Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc += (mix + acc) * 781 + ((shifted | folded) ^ shifted & 0x23a);
            }
            // Parsed as (shifted + rotateLeft(shifted, folded & 0x1f)) ^ ((acc + folded) * 861 -
            // (mix - folded)).
            state = shifted + Integer.rotateLeft(shifted, folded & 0x1f) ^ (acc + folded) * 861 - (mix - folded);
        }
        // High word rotateLeft(acc, 11) ^ state ^ mix, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Prefixes map keys and appends a hash token to each.
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String pre) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int spiral = 580323348;
        int dial = bitCount ^ 0x22970814;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty; keys get the prefix
        // and a hex token, while values are copied as text.
        if (map == null) { return out; }
        if (pre == null) { pre = ""; }
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int a = 2;
            // Two passes; the subtracted term depends on whether (state + state) * 613 wraps
            // around to equal state.
            while (a-- > 0) {
                state -= (state + state) * 613 == state ? (spiral + spiral) * 349 : Integer.rotateRight(state, spiral & 0x1f);
            }
            // highestOneBit(dial) ^ dial is dial with its top set bit cleared, which is then added
            // to dial.
            int dis = dial + (Integer.highestOneBit(dial) ^ dial);
            int b = dis ^ (spiral ^ dis) - Integer.rotateLeft(dis, spiral & 0x1f);
            spiral ^= spiral - state ^ state - b;
            int current = seed;
            // state -= state + seed leaves state equal to -seed.
            state -= state + current;
            dial = b - (state >> (current & 0x1f) ^ (spiral ^ state));
            // The suffix is the lowercase hex of (rotateLeft(spiral, 8) - dial) ^ state; a
            // repeated new key overwrites the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(spiral, 8) - dial ^ state), String.valueOf(ent.getValue()));
        }
        return out;
    }
}
