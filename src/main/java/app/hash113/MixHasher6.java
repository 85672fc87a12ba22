/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, byte arrays, int grids
 * and string maps into hashes, scrambled or sorted arrays, chunk lists, histograms, buckets and
 * printable text. Each method seeds its locals from the public field state, and some also fold in
 * a salt, seed, target or count argument. Each then walks a capped prefix of its input (16 by 16
 * cells for grids, 32 elements for arrays, 64 characters for strings) and updates those locals
 * once per element before deriving the output. No method writes state, so calls can come in any
 * order, and equal inputs under an unchanged state give equal results. All int arithmetic wraps
 * silently on overflow, and null arrays, strings and maps are handled as empty.
 */
package app.hash113;

import app.hash11.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher6 {
    /**
     * Public and mutable, and every method reads it as its starting seed; several methods also
     * re-read it inside their loops, so a caller that changes it while a call is running can
     * change that call's result partway through.
     */
    public int state = 348142;
    public final long tag;

    public MixHasher6() {
        tag = 889894707L;
    }

    /**
     * Only the first 16 rows and the first 16 entries of each row are used, and null rows are
     * skipped. The returned long packs the combined seeds into its high 32 bits and seed1
     * unchanged into its low 32 bits, because the cast and shift run before the XOR with the
     * masked seed1.
     */
    public long digestMatrix(int[][] grid) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895360;
        int seed2 = bitCount ^ 0x350ab9c0;
        // A null grid gives rows = 0, so the loop is skipped and the digest comes from the initial
        // seeds alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int ii = 0; ii < rows; ii++) {
            int[] row = grid[ii];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int jj = 0; jj < cols; jj++) {
                    int value = grid[ii][jj];
                    Integer.reverseBytes(seed0);
                    // Every operand here is seed0 or state, so after the grid is walked seed0
                    // depends only on state and on how many cells were visited, not on their
                    // values.
                    for (int k = 0; k < 3; k++) {
                        int current = state;
                        seed0 ^= seed0 * current - ((current | seed0) ^ seed0 & 0x3d1);
                    }
                    // Parsed as seed1 ^ ((seed1 | value) ^ (seed1 & 0x1b)), because & binds
                    // tighter than ^; this is the only place a cell value reaches seed1 apart from
                    // the XOR with seed2 below.
                    int mixed = seed1 ^ ((seed1 | value) ^ seed1 & 0x1b);
                    int folded = mixed ^ mixed + seed2;
                    int spread = folded + (Integer.highestOneBit(seed2) ^ folded);
                    // The spread - spread pair cancels, so seed1 becomes spread * seed2 - (seed2 ^
                    // value); seed2 stays fixed for the whole method, so it acts as a constant
                    // multiplier.
                    seed1 = spread - spread + spread * seed2 - (seed2 ^ value);
                }
            }
        }
        // Parsed as ((rotateLeft(seed1, 1) + seed2) ^ seed0) shifted left by 32, then XORed with
        // seed1 & 0xffffffffL; the mask stops seed1's sign bit from spreading into the high half.
        return (long) (Integer.rotateLeft(seed1, 1) + seed2 ^ seed0) << 32 ^ seed1 & 0xffffffffL;
    }

    /**
     * The chunks always join back to the first min(length, 64) characters in their original order,
     * because every character read is appended to the current builder before any cut. A null or
     * empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889894935;
        int seed2 = reverse ^ 0x350ab817;
        if (text == null) {
            text = "";
        }
        int chars = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii < chars; ii++) {
            char ch = text.charAt(ii);
            // Unsigned shift by the low five bits of seed1; when those bits are 0 the shift is 0
            // and seed0 becomes 0, after which this step keeps it at 0 until another line changes
            // it.
            seed0 -= seed0 >>> (seed1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Signed comparison on a product that may already have wrapped, so the branch can
                // flip when the sum crosses a multiple of 2^32 / 127.
                if ((seed2 + seed1) * 127 > seed0) {
                    seed1 = seed1 - state + (seed0 ^ ch);
                } else {
                    int shift = seed1 & 0x1f;
                    seed1 -= seed1 >> shift ^ Integer.rotateRight(seed2, shift);
                }
            }
            seed2 = Integer.bitCount(state) ^ seed1;
            seed1 += seed0 ^ seed0 ^ seed1 - seed1;
            sb.append(ch);
            // A chunk ends only when bits 1 and 2 of the derived value are both clear; a text of
            // length 1 therefore yields one chunk whether or not the test passes, because the
            // trailing builder is flushed below.
            if (((Integer.rotateLeft(seed1, 19) + seed2 ^ seed0) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters collected since the last cut; without this the tail after the
        // final boundary would be lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Reads the prefix backwards: for a 70-character text, n is 64, so the characters at 63 down
     * to 0 are read and those at 64 through 69 are ignored. The chunks join back to that reversed
     * prefix and are returned as an array.
     */
    public String[] splitReversedChunks(String text) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895309;
        int seed2 = bitCount ^ 0x350ab98d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt((n - 1) - idx);
            // Parsed as seed1 - ((lowestOneBit(seed2) ^ seed1) + (seed1 + seed2) * 967); the
            // multiply runs before both additions.
            int step = seed1 - ((Integer.lowestOneBit(seed2) ^ seed1) + (seed1 + seed2) * 967);
            int current = state;
            int mixed = ((seed2 | current) ^ seed2 & 0x74) + Integer.rotateRight(step, current & 0x1f);
            int scaled = state * mixed;
            int shift = seed0 & 0x1f;
            int next = seed2 + (scaled ^ Integer.rotateRight(seed0, shift));
            // The character c enters the seeds only when the masked state-and-mixed value equals
            // next; otherwise seed0 is simply rotated, so the cut points then follow from state
            // and position.
            int chosen = ((state | mixed) ^ mixed & 0x6c) == next ? mixed + c : Integer.rotateRight(seed0, shift);
            seed1 = mixed * mixed + (state + next) + mixed;
            seed0 = chosen + ((next ^ seed1) + (seed1 + next) * 183);
            seed2 = next + (Integer.bitCount(next) ^ seed1 ^ (seed1 & 0x11d ^ seed1));
            b.append(c);
            // Uses the same two-bit test as splitChunks, but with a rotation of 28, so identical
            // text can be cut differently by the two methods.
            if (((Integer.rotateLeft(seed1, 28) + seed2 ^ seed0) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The output has min(length, 32) bytes, and a null payload gives an empty array. Each output
     * byte is the low 8 bits of rotateLeft(seed1, 4) ^ generation ^ seed2, where generation starts
     * as salt ^ state.
     */
    public byte[] scrambleBytes(byte[] payload, int salt) {
        // Folding salt into generation lets callers get different byte streams from the same
        // state.
        int generation = salt ^ state;
        int reverse = Integer.reverse(generation);
        int seed1 = 889895561;
        int seed2 = reverse ^ 0x350aba89;
        int n = 0;
        if (payload != null) {
            n = Math.min(payload.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = payload[idx];
            // Parsed as seed1 + (((generation | seed1) ^ (generation & 0x162)) - (seed1 - seed2)).
            int step = seed1 + (((generation | seed1) ^ generation & 0x162) - (seed1 - seed2));
            int mixed = step - ((step + seed2) * 595 + (seed2 + generation));
            int rounds = 4;
            do {
                // Since generation | generation is generation, mask is generation with the bits of
                // 0x361 cleared; for example, generation 0x3FF gives mask 0x09E.
                int mask = (generation | generation) ^ generation & 0x361;
                // XOR with highestOneBit clears the top set bit (the sign bit when generation is
                // negative); the masked copy is then added back.
                generation = (generation ^ Integer.highestOneBit(generation)) + mask;
                mixed = mixed * seed2 ^ Integer.rotateRight(mixed, generation & 0x1f);
            } while (--rounds > 0);
            seed1 = mixed - (seed2 + mixed);
            int folded = generation - seed1 + (generation + generation);
            seed2 = folded ^ (folded >> (folded & 0x1f) ^ (Integer.reverse(generation) ^ folded));
            // The byte cast keeps only the low 8 bits of the int.
            out[idx] = (byte) (Integer.rotateLeft(seed1, 4) ^ generation ^ seed2);
        }
        return out;
    }

    /**
     * Each output is values[i] * f / d, where f is 1 to 128 (seven derived bits plus one) and d is
     * |seed2| + 1. Zero inputs stay zero with their sign, NaN stays NaN, and because the multiply
     * runs first, Double.MAX_VALUE times any f above 1 becomes Infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889894835;
        int seed2 = reverseBytes ^ 0x350ab7b3;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE-754 pattern, so 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give conv = 0.
            int conv = (int) Double.doubleToLongBits(values[i]);
            int mixed = seed1 + conv - (seed0 ^ seed2);
            seed1 += (seed2 + mixed) * 751 + mixed * conv;
            // This loop runs once with remaining = 0, so mixed becomes (seed2 & 0x3a7) ^ seed2,
            // that is seed2 with the bits of 0x3a7 cleared. It replaces the mixed value that seed1
            // used just above.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                mixed = seed2 & 0x3a7 ^ (seed2 | remaining);
            }
            seed2 = seed1 ^ conv;
            seed0 = Integer.rotateLeft(seed1, conv & 0x1f) ^ mixed;
            out[i] = values[i] * (((Integer.rotateLeft(seed1, 9) ^ seed0 ^ seed2) & 0x7f) + 1.0)
                    / (Math.abs((double) seed2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two offset operands, XORed with a value mixed from a,
     * b and state. That int is sign-extended to long for the XOR, so a negative mix flips the
     * whole high half.
     */
    public long gcdMix(int a, int b) {
        int seed1 = a ^ b ^ state;
        int bitCount = Integer.bitCount(seed1);
        int seed2 = bitCount ^ 0x350ab757;
        // Only when this branch runs does bitCount get replaced by a fixed constant; from here on
        // it works as a plain mixing value, not a count of bits.
        if (seed2 << 23 >= 889894743) {
            seed2 ^= (seed2 << (seed1 & 0x1f)) - ((0x350ab757 | a) ^ 0x243);
            seed1 += Integer.rotateRight(seed2, state & 0x1f);
            bitCount = 889894743;
        }
        int mixed = (seed2 >> (seed1 & 0x1f)) + (seed2 ^ Integer.reverseBytes(seed2));
        // Neither mixed nor bitCount changes inside the loop, so every pass writes seed1 from the
        // same operands.
        for (int k = 0; k < 3; k++) {
            seed1 = ((state | mixed) ^ mixed & 0xe9 ^ Integer.rotateRight(mixed, mixed & 0x1f)) + bitCount;
        }
        int spread = mixed + (bitCount * a - (bitCount + mixed) * 971);
        int shifted = seed1 - ((spread >>> (seed1 & 0x1f)) - (seed1 << (spread & 0x1f)));
        int folded = spread - (((spread | a) ^ spread & 0x361) - ((shifted | spread) ^ shifted & 0x23b));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0
        // to 255 plus 1 makes both operands at least 1, so the loop below always ends with va >=
        // 1.
        long va = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long vb = Math.abs((long) b) + (bitCount & 0xff) + 1L;
        // Euclid's algorithm
        while (vb != 0L) {
            // Standard remainder step; for example, va = 12 and vb = 18 go to (18, 12), (12, 6)
            // and (6, 0), leaving va = 6.
            long rest = va % vb;
            va = vb;
            vb = rest;
        }
        return va ^ (shifted ^ Integer.rotateLeft(bitCount, 13) ^ folded);
    }

    /**
     * One derived int is built per input element (at most 32), and those derived values are then
     * sorted. The result holds the sorted derived values, not the inputs reordered; a null array
     * gives an empty result.
     */
    public int[] sortIntsBy(int[] arr, boolean descending) {
        int seed0 = state;
        int seed1 = 0x350ab75d ^ Integer.reverseBytes(seed0);
        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            Integer.rotateLeft(seed1, state & 0x1f);
            int shift = seed0 & 0x1f;
            Integer.rotateRight(seed0, shift);
            Integer.rotateRight(seed0, shift);
            for (int k = 0; k < 4; k++) {
            }
            int vShift = v & 0x1f;
            int mixed = seed0 + seed1 ^ seed1 >> vShift;
            // The two low bits pick one of three updates: 0 replaces mixed by -seed0, 1 scrambles
            // mixed further, and 2 or 3 both change seed1 instead.
            int branch = (seed1 ^ seed0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed1 += (Integer.reverseBytes(seed1) ^ seed1) - mixed * seed0;
                } else {
                    mixed ^= (mixed + seed0) * 291 ^ (Integer.lowestOneBit(state) ^ mixed);
                }
            } else {
                // mixed - (mixed + seed0) leaves just -seed0 (with wrap-around, so
                // Integer.MIN_VALUE maps to itself).
                mixed -= mixed + seed0;
            }
            seed0 -= seed1 >>> vShift ^ Integer.rotateRight(seed1, mixed & 0x1f);
            // Parsed as rotateLeft(mixed + ((seed0 ^ seed1) + ((state | seed1) ^ (seed1 &
            // 0x110))), 28) ^ seed0 ^ seed1.
            out[idx] = Integer.rotateLeft(mixed + ((seed0 ^ seed1) + ((state | seed1) ^ seed1 & 0x110)), 28)
                    ^ seed0 ^ seed1;
        }
        // selection sort, largest first when descending
        for (int a = 0; a < n; a++) {
            // Each pass finds the smallest (or, when descending, the largest) value among
            // positions a to n-1 and swaps it into position a. With n at most 32 that is at most
            // 496 comparisons. Strict comparisons keep the first such value found when there are
            // ties.
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean better = descending ? (out[b] > out[best]) : (out[b] < out[best]);
                if (better) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] holds the running total after subtracting the first i+1 mixed 64-bit terms from zero,
     * so each entry depends on every earlier element; the long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int seed0 = state;
        int seed1 = 0x350aba75 ^ Integer.reverseBytes(seed0);
        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Signed comparison of a product that may have wrapped; when it holds, seed1 takes
            // seed0 shifted by the low five bits of the element.
            if (seed0 * seed1 >= seed1) {
                seed1 += seed0 << (v & 0x1f);
            }
            // Multiplying by 1478 (2 * 739) adds at least one trailing zero bit each time, so
            // after the k-th element seed0 has at least k trailing zeros, and on the 32nd element
            // it reaches 0.
            seed0 = (seed0 + seed0) * 739;
            int mixed = Integer.bitCount(seed0) ^ seed1;
            int current = state;
            seed1 = (seed1 ^ (mixed ^ current)) - (mixed + mixed) * 133;
            // Multiplying by an odd number keeps the low two bits a function of the low bits of
            // seed0 + mixed; 0 adds a state-weighted term to seed1, 1 adjusts mixed, and 2 or 3
            // XOR seed1 with seed0 squared.
            int branch = (seed0 + mixed) * 769 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed1 ^= seed0 * seed0;
                } else {
                    mixed -= Integer.rotateLeft(seed1, seed0 & 0x1f) ^ (Integer.highestOneBit(seed0) ^ seed1);
                }
            } else {
                seed1 += mixed * current + current * seed0;
            }
            // The subtracted term is ((rotateLeft(mixed, 19) - seed1) ^ seed0) in the high 32
            // bits, XORed with mixed masked to its unsigned low 32 bits.
            acc -= (long) (Integer.rotateLeft(mixed, 19) - seed1 ^ seed0) << 32 ^ mixed & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns 14 counters. Each of the first 64 characters adds 1 to 4 to one counter, so the
     * total lies between n and 4n, and a null or empty text returns 14 zeros.
     */
    public int[] histogram(String text) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889894968;
        int seed2 = reverse ^ 0x350ab838;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // The >> shift count comes from seed0's low five bits, while the second half XORs
            // seed1 with its bit-reversal; both parts are recomputed for every character.
            seed0 ^= seed2 >> (seed0 & 0x1f) ^ (Integer.reverse(seed1) ^ seed1);
            int val = seed2 - ((Integer.reverse(ch) ^ seed1) - (seed1 >>> (seed1 & 0x1f)));
            int rounds = 3;
            do {
                // Tested three times per character; while the XOR stays below 10 (including every
                // negative value), seed0 grows by a multiple of val, otherwise seed1 is reset from
                // the reversed state and val.
                if ((Integer.bitCount(state) ^ seed1) < 10) {
                    seed0 += (val + val) * 981;
                } else {
                    seed1 = Integer.reverse(state) ^ val;
                }
            } while (--rounds > 0);
            int shift = seed1 & 0x1f;
            for (int k = 0; k < 2; k++) {
                // Applied twice with the same shift; a shift of 0 turns val into 0 on the first
                // pass.
                val -= val >> shift;
            }
            seed1 = seed0 - val;
            seed2 = val * seed1 - (seed0 << (ch & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before %, because Java's remainder keeps
            // the dividend's sign; for example, -1 becomes 2147483647, which lands in counter 1.
            hist[((Integer.rotateLeft(seed1, 17) + seed2 ^ seed0) & 0x7fffffff) % 14] += (seed2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int with state in a fixed number of steps with no loop; a single comparison
     * against a constant decides whether seed2 or seed1 is rewritten before the final fold.
     */
    public int mixInt(int input) {
        int mixed = state ^ input;
        int reverse = Integer.reverse(mixed);
        int seed1 = 889894958;
        int seed2 = reverse ^ 0x350ab82e;
        int current = state;
        // Parsed as ((seed2 | state) ^ (seed2 & 0x281)) <= the constant, a signed comparison, so
        // every negative left side takes the first branch.
        if (((seed2 | current) ^ seed2 & 0x281) <= 889894958) {
            int masked = (input | mixed) ^ mixed & 0x1f8;
            seed2 = 889894958 - masked ^ masked;
        } else {
            seed1 = 0x350ab82e ^ (seed2 ^ current ^ (889894958 + seed2) * 991);
        }
        int spread = mixed + seed1 * seed1;
        int diff = seed2 - (seed2 ^ seed1);
        int folded = seed1 * spread + diff * diff ^ diff;
        // Parsed as (folded - (folded + folded) * 259) ^ (spread ^ rotateLeft(seed1, 5)); the
        // multiplication runs first, then the subtraction, then both XORs.
        return folded - (folded + folded) * 259 ^ (spread ^ Integer.rotateLeft(seed1, 5));
    }

    /**
     * Counts at most 32 keys under bucket strings made from the trimmed key (null counts as the
     * empty string) followed by a hex suffix of 0 to 1f. The LinkedHashMap keeps first-seen order,
     * and a repeated bucket string gets its count raised by one.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int reverseBytes = Integer.reverseBytes(state);
        int seed1 = 889895542;
        int seed2 = reverseBytes ^ 0x350aba76;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            Integer.reverseBytes(state);
            int step = seed1 + (Integer.reverseBytes(seed1) ^ seed1);
            int current = state;
            seed1 = step + (((step | current) ^ step & 0x2c9) - (current ^ seed2));
            int rounds = 3;
            int mixed;
            do {
                mixed = (seed2 + seed1) * 409;
                seed2 += (mixed + mixed) * 581;
            } while (--rounds > 0);
            int offset = mixed + state;
            String base = keys[idx];
            // Key and suffix are joined with no separator, so key "a" with suffix "1b" and key
            // "a1" with suffix "b" both make the bucket "a1b". Because the suffix comes from the
            // running seeds, the same key at different positions can land in different buckets.
            String bucket = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(seed1, 8) ^ offset ^ seed2) & 0x1f);
            Integer prev = counts.get(bucket);
            int add = 1;
            // The first sighting stores 1; later sightings store the old count plus one.
            if (prev != null) {
                add = 1 + prev.intValue();
            }
            counts.put(bucket, add);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position. Later outputs depend
     * on earlier elements through seed0, seed1 and seed2, so reordering the input changes more
     * than the order of the output.
     */
    public int[] mixInts(int[] values) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889895646;
        int seed2 = reverse ^ 0x350abade;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int val = values[idx];
            // Parsed as (seed0 & 0x2f5) ^ (seed0 | val).
            int mixed = seed0 & 0x2f5 ^ (seed0 | val);
            int rounds = 4;
            do {
                // The left shift uses seed2's own low five bits, so a seed2 whose low bits are 0
                // is not shifted before the lowest-one-bit term is added.
                seed2 = (seed2 << (seed2 & 0x1f)) + (Integer.lowestOneBit(seed2) ^ mixed);
                // rounds counts 4 down to 1 inside the do-while, so each round multiplies by 247
                // after adding a different small offset.
                seed1 ^= (seed1 + rounds) * 247;
            } while (--rounds > 0);
            seed2 -= mixed - state - ((seed1 | seed2) ^ seed1 & 0xe);
            seed0 = mixed - (val + seed1) * 915;
            out[idx] = Integer.rotateLeft(seed1, 27) - seed2 ^ seed0;
        }
        return out;
    }

    /**
     * Uses the same output formula as scaleDoubles (value times a factor of 1 to 128, divided by
     * |seed2| + 1), but seed2 is reworked four times per element from four derived parts before
     * the division.
     */
    public double[] mixDoubles(double[] values) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889895030;
        int seed2 = reverseBytes ^ 0x350ab876;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int conv = (int) Double.doubleToLongBits(values[idx]);
            seed2 -= Integer.rotateLeft(seed0, seed0 & 0x1f);
            int rounds = 4;
            do {
                seed0 += Integer.reverseBytes(seed0) ^ seed2 ^ ((seed0 | conv) ^ seed0 & 0x83);
                seed2 -= seed0;
            } while (--rounds > 0);
            // A fresh four-int array is built for each element and folded into seed2 in index
            // order, so reordering its entries changes the result.
            int[] parts = new int[4];
            int low = Integer.lowestOneBit(seed0) ^ seed0;
            seed1 = seed1 >> (state & 0x1f) ^ low;
            seed0 ^= seed0 - seed2 - Integer.rotateRight(seed1, seed1 & 0x1f);
            parts[0] = seed1 >>> (state & 0x1f);
            parts[1] = seed0 ^ seed1;
            parts[2] = Integer.reverse(seed2) ^ seed2;
            parts[3] = (state | seed2) ^ seed2 & 0xb1;
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                seed2 = (seed2 + part) * 733 + (seed0 + part);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(seed1, 1) - seed2 ^ seed0) & 0x7f) + 1.0)
                    / (Math.abs((double) seed2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters together with seed and state into one int; a null value counts as
     * the empty string, so only the seeds then decide the result.
     */
    public int hashString(String value, int seed) {
        int seed1 = seed ^ state;
        int reverse = Integer.reverse(seed1);
        int seed2 = 889894812;
        int seed3 = reverse ^ 0x350ab79c;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            value.charAt(idx);
            int mixed = seed3 ^ (seed1 >>> (seed3 & 0x1f) ^ ((seed2 | seed3) ^ seed2 & 0x2b2));
            // Three rounds in which seed1 and seed2 feed each other: seed1 moves by mixed - seed2,
            // then seed2 uses the updated seed1.
            for (int rounds = 3; rounds > 0; rounds--) {
                seed1 -= seed2 - mixed;
                seed2 -= (state + seed2) * 433 - (seed1 - mixed);
            }
            seed3 = mixed ^ mixed >>> (state & 0x1f);
            seed2 -= seed1 - seed3;
            // For a shift of 2 or more the two low bits of the shifted value are 0, so branch is
            // 0; a shift of 1 gives 0 or 2, and only a shift of 0 can give 1 or 3.
            int branch = seed2 << (seed1 & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            seed2 ^= (seed2 ^ seed1) - (seed2 + seed1);
                            // The continue skips adding delta to seed1, so a branch that ends this
                            // way leaves seed1 as the rounds above left it.
                            continue;
                        }
                        seed3 ^= seed2 ^ seed2;
                        // Branch 3 also ends here with continue, so seed1 does not get delta for
                        // this character.
                        continue;
                    }
                    delta = seed3 + seed3;
                } else {
                    delta = seed2 + seed3;
                }
            } else {
                delta = (seed1 | seed1) ^ seed1 & 0x371 ^ (Integer.reverseBytes(seed1) ^ seed2);
            }
            seed1 += delta;
        }
        // Parsed as (rotateLeft(seed2, 22) - seed3) ^ seed1.
        return Integer.rotateLeft(seed2, 22) - seed3 ^ seed1;
    }

    /**
     * Works like gcdMix: it finds the GCD of |a| and |b|, each raised by a derived byte plus one,
     * then XORs in a separately mixed int.
     */
    public long gcdMixWide(int a, int b) {
        int mixed = a ^ b ^ state;
        int seed2 = Integer.reverse(mixed) ^ 0x350ab7bf;
        int current = state;
        int seed1 = mixed ^ ((0x350ab7bf | a) ^ 0x305) + (seed2 ^ current);
        int step = seed2 - ((0x350ab7bf ^ current) + (seed1 + 889894847));
        int seed3 = step ^ 889894847 - step;
        int rounds = 4;
        do {
            // The product may wrap, so the branch taken each round depends on the low 32 bits of
            // state * seed3.
            if (state * seed3 >= 31) {
                seed3 -= (seed3 + 889894847) * 855 + (seed3 + seed1) * 385;
            } else {
                seed1 -= 889894847 * seed3;
            }
        } while (--rounds > 0);
        // hb is 0, a positive power of two, or Integer.MIN_VALUE when seed3 is negative.
        int hb = Integer.highestOneBit(seed3);
        // When seed3 is 0, hb is 0 and 0 <= 0 holds, so this branch runs.
        if (seed3 * hb <= seed3) {
            seed3 ^= state * hb;
            seed1 ^= hb - seed3;
        } else {
            hb = (hb + seed3) * 317;
        }
        int folded = seed3 - (((hb | seed1) ^ hb & 0x18) + (seed3 + hb) * 41);
        long va = Math.abs((long) a) + (seed1 & 0xff) + 1L;
        long vb = Math.abs((long) b) + (hb & 0xff) + 1L;
        // Euclid's algorithm
        while (vb != 0L) {
            long rest = va % vb;
            va = vb;
            vb = rest;
        }
        // Parsed as va ^ (seed1 ^ (rotateLeft(hb, 15) + folded)), since + binds tighter than ^.
        return va ^ (seed1 ^ Integer.rotateLeft(hb, 15) + folded);
    }

    /**
     * Splits the reversed prefix of up to 64 characters; a piece ends when bit 1 of the derived
     * value is clear, and any remainder is added as the final piece.
     */
    public String[] splitByMask(String text) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895155;
        int seed2 = bitCount ^ 0x350ab8f3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt((n - 1) - idx);
            // Integer.reverseBytes on a char widens it to int first, so its two bytes end up in
            // the high half; 'A' (0x41) becomes 0x41000000.
            seed1 = (seed1 ^ (seed1 ^ seed1) + ((seed0 | c) ^ seed0 & 0x339)) - (Integer.reverseBytes(c) ^ seed2);
            int current = state;
            seed2 += seed1;
            seed0 = seed0 - ((seed1 << (seed0 & 0x1f)) + (seed1 + current)) - (seed2 - c);
            // Signed comparison of a product that may wrap; all negative products take this
            // branch.
            if (seed2 * current <= 17) {
                seed0 = (seed0 + seed0) * 875 - (Integer.bitCount(current) ^ seed2);
                seed2 -= (seed0 >>> (c & 0x1f)) - (seed1 >>> (seed1 & 0x1f));
            } else {
                seed1 ^= (seed0 | seed0) ^ seed0 & 0x25;
            }
            Integer.reverseBytes(seed0);
            for (int k = 0; k < 4; k++) {
                // Four passes, each recomputing seed2 from its masked self, seed1 and seed0 *
                // seed1.
                seed2 = (seed2 & 0x2d3 ^ (seed2 | seed1)) - seed0 * seed1;
            }
            b.append(c);
            if (((Integer.rotateLeft(seed1, 4) + seed2 ^ seed0) & 2) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 ints into at most 16 bins keyed 0 to 15 in first-seen order. Each bin stores
     * v ^ seed2 as it was at that element, not the original v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889895564;
        int seed2 = reverseBytes ^ 0x350aba8c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = seed1 + ((seed0 | seed0) ^ seed0 & 0x168 ^ seed1 + seed0);
            int current = state;
            seed0 -= step + current;
            seed1 = step + (current + step + (step ^ v));
            // Runs once with remaining = 0; highestOneBit(0) is 0, so seed0 += seed0 simply
            // doubles seed0.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                seed2 -= (seed1 + seed2) * 277 - (seed1 - seed0);
                seed0 += Integer.highestOneBit(remaining) ^ seed0;
            }
            for (int k = 0; k < 3; k++) {
                int rotated = seed0 + Integer.rotateRight(seed1, seed0 & 0x1f);
                // k is 0, 1 and 2 across the passes, so each pass adds a different offset before
                // the multiply by 907.
                seed0 = rotated ^ (rotated + k) * 907 + (rotated - k);
            }
            // Because 16 is a power of two, clearing the sign bit and taking % 16 is the same as
            // keeping the low four bits.
            int key = ((Integer.rotateLeft(seed1, 31) - seed2 ^ seed0) & 0x7fffffff) % 16;
            List<Integer> box = bins.get(key);
            if (box == null) {
                box = new ArrayList<>();
                bins.put(key, box);
            }
            box.add(v ^ seed2);
        }
        return bins;
    }

    /**
     * Builds up to 32 derived ints, each from one element and the running seeds, then
     * selection-sorts them ascending, or descending when reverse is true; the inputs are not
     * returned.
     */
    public int[] sortIntsMixed(int[] values, boolean reverse) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895242;
        int seed2 = bitCount ^ 0x350ab94a;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int branch = seed2 - seed2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        delta = seed1 * seed2;
                    } else {
                        seed0 ^= state;
                        delta = seed2 + seed2;
                    }
                    seed0 ^= delta;
                } else {
                    seed0 += Integer.rotateLeft(seed2, state & 0x1f) + (seed1 - seed0);
                }
            } else {
                seed0 += seed2 + seed1;
            }
            int mixed = seed2 - (seed1 - seed0 + (seed1 >> (state & 0x1f)));
            for (int k = 0; k < 3; k++) {
                // Signed test; while seed0 ^ mixed is 27 or less, seed1 is reset from state and
                // mixed, otherwise mixed absorbs a scaled seed sum.
                if ((seed0 ^ mixed) <= 27) {
                    seed1 = (state | mixed) ^ mixed & 0x11d;
                } else {
                    mixed ^= (seed0 + seed1) * 141 + (seed1 >>> (seed0 & 0x1f));
                }
            }
            // Parsed as mixed - (mixed ^ seed1 ^ ((seed1 | mixed) ^ (seed1 & 0x2ca))) + (seed1 >>>
            // (seed0 & 0x1f)).
            seed2 = mixed - (mixed ^ seed1 ^ ((seed1 | mixed) ^ seed1 & 0x2ca)) + (seed1 >>> (seed0 & 0x1f));
            // seed1 & 0x33c ^ (seed1 | seed1) equals seed1 with the bits of 0x33c cleared; the
            // element v first reaches the seeds here.
            seed1 = (seed1 & 0x33c ^ (seed1 | seed1)) - ((v | seed2) ^ seed2 & 0xb);
            out[idx] = Integer.rotateLeft(seed1, 25) - seed2 ^ seed0;
        }
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean better = reverse ? (out[b] > out[best]) : (out[b] < out[best]);
                if (better) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Although mixed is symmetric in a and b, a is also used on its own in the seed1 update and in
     * the return, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ state;
        int seed1 = Integer.reverseBytes(mixed) ^ 0x350aba9b;
        int seed2 = (889895579 + mixed) * 543;
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            // The loop runs once with remaining = 0, so the test is just seed1 != state.
            if (seed1 - state != remaining) {
                seed1 += seed2 * seed2 ^ (seed2 ^ a);
            } else {
                seed2 -= seed1 ^ seed1 ^ (mixed ^ mixed);
            }
        }
        int current = state;
        // Parsed as mixed ^ (rotateLeft(seed2, 31) - (a ^ seed1 ^ (mixed << s) ^ ((state + seed2)
        // * 735))), where s is the low five bits of state.
        return mixed ^ Integer.rotateLeft(seed2, 31)
                - (a ^ seed1 ^ mixed << (current & 0x1f) ^ (current + seed2) * 735);
    }

    /**
     * Maps each of the first 32 ints to an output in the same slot; a four-way switch on derived
     * low bits decides which seed absorbs the element before the shared update.
     */
    public int[] rotateInts(int[] values) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895192;
        int seed2 = bitCount ^ 0x350ab918;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int doubled = seed0 + seed0;
            int sw = doubled * 103 & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw == 2) {
                        seed2 = seed1 * seed1;
                    } else if (sw != 3) {
                        seed2 += (seed2 + v) * 205;
                    } else {
                        seed0 ^= doubled;
                    }
                } else {
                    doubled = Integer.bitCount(seed0) ^ seed1;
                    seed0 ^= doubled;
                }
            } else {
                seed2 -= seed0 + v;
            }
            // Parsed as seed2 ^ (rotateLeft(seed2, v & 0x1f) - (v + seed0)); the subtraction runs
            // before the XOR.
            int rotated = seed2 ^ Integer.rotateLeft(seed2, v & 0x1f) - (v + seed0);
            int current = state;
            seed2 = rotated - ((seed1 ^ current) + (current ^ seed0));
            seed1 += seed0 * seed1;
            Integer.rotateLeft(seed1, seed2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                seed0 -= seed2 - seed2;
            }
            out[idx] = Integer.rotateLeft(seed1, 30) ^ seed0 ^ seed2;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading them from index n-1 down to 0. Each long is
     * reduced to an int first, so only that int reaches the seeds.
     */
    public long foldLongs(long[] values) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889895364;
        int seed2 = reverse ^ 0x350ab9c4;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long bits = values[(n - 1) - idx];
            // XORs the two 32-bit halves, like Long.hashCode; for example, 0x0000000100000002
            // gives 3.
            int mixed = (int) (bits ^ (bits >>> 32));
            int rounds = 3;
            int current;
            do {
                seed2 = seed1 + seed0 - Integer.rotateRight(seed1, seed2 & 0x1f);
                current = state;
                seed1 = seed2 - current;
            } while (--rounds > 0);
            seed1 -= seed0 - current;
            for (int step = 1; step > 0; step--) {
                int remaining = step - 1;
                // remaining is always 0 in this single pass, so the rotation is a no-change rotate
                // and the test is seed2 == 4.
                if (Integer.rotateLeft(seed2, remaining & 0x1f) == 4) {
                    int rotateRight = Integer.rotateRight(seed1, seed0 & 0x1f);
                    seed1 = (seed1 ^ Integer.highestOneBit(seed2)) + rotateRight;
                } else {
                    seed2 ^= seed2 + seed0;
                }
            }
            // Parsed as ((seed0 ^ (seed2 + seed2 - (seed1 - state))) - (rotateLeft(seed2, seed1 &
            // 0x1f) + (seed1 >>> (mixed & 0x1f)))) ^ (seed2 + seed1); the folded element reaches
            // seed0 only through the unsigned shift count.
            seed0 = (seed0 ^ seed2 + seed2 - (seed1 - state))
                    - (Integer.rotateLeft(seed2, seed1 & 0x1f) + (seed1 >>> (mixed & 0x1f))) ^ seed2 + seed1;
        }
        return (long) (Integer.rotateLeft(seed1, 13) + seed2 ^ seed0) << 32 ^ seed1 & 0xffffffffL;
    }

    /**
     * Returns three counters filled from the reversed prefix of up to 64 characters; each
     * character adds 1 to 4 to one counter, picked from the seeds after that character is mixed
     * in.
     */
    public int[] countCharBuckets(String text) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889894927;
        int seed2 = reverseBytes ^ 0x350ab80f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt((n - 1) - idx);
            // Parsed as (seed2 + seed1) & 3, because + binds tighter than &.
            int branch = seed2 + seed1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed1 += seed1 - c;
                } else {
                    seed2 += seed2 + seed0 - seed2 * seed2;
                }
            } else {
                seed0 += seed2 >> (c & 0x1f);
            }
            int mixed = seed1 ^ (Integer.reverse(state) ^ seed0);
            seed0 += seed0 >> (state & 0x1f);
            seed2 ^= seed0 + mixed + ((mixed | seed0) ^ mixed & 0x2cd);
            seed1 = mixed ^ seed2 * mixed - (seed0 + seed2);
            // Clears the sign bit before % 3 so the index is always 0, 1 or 2.
            buckets[((Integer.rotateLeft(seed1, 14) ^ seed0 ^ seed2) & 0x7fffffff) % 3] += (seed2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Yields min(length, 32) bytes, each the low 8 bits of (rotateLeft(seed1, 27) + seed2) ^
     * generation. generation starts as salt ^ state and the input byte feeds into it and into
     * mixed.
     */
    public byte[] xorBytes(byte[] payload, int salt) {
        int generation = salt ^ state;
        int reverseBytes = Integer.reverseBytes(generation);
        int seed1 = 889894817;
        int seed2 = reverseBytes ^ 0x350ab7a1;
        int n = 0;
        if (payload != null) {
            n = Math.min(payload.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = payload[idx];
            int branch = (seed1 + seed1) * 995 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed1 = seed2 << (seed1 & 0x1f);
                } else {
                    seed1 = seed1 ^ seed1 ^ ((generation | seed2) ^ generation & 0x2a9);
                }
            } else {
                // The input byte supplies both the rotation count (its low five bits) and an
                // additive term; since byte is signed, values above 0x7F arrive negative.
                generation -= Integer.rotateRight(generation, b & 0x1f) - (seed1 + b) * 111;
            }
            int rounds = 4;
            int shift;
            do {
                shift = seed2 & 0x1f;
                // shift stays at its final value after the loop and is used again for the mixed >>
                // shift step below.
                if (seed2 >> shift == generation) {
                    seed1 = ((generation | seed2) ^ generation & 0x357) + (seed1 ^ Integer.bitCount(state));
                } else {
                    generation -= (generation ^ seed1) + Integer.rotateRight(generation, shift);
                }
            } while (--rounds > 0);
            int current = state;
            int mixed = (b + seed2) * 847 + (seed1 & 0x368 ^ (seed1 | current));
            seed1 = (generation ^ mixed) - (mixed >> shift) ^ mixed;
            seed2 += generation * generation ^ seed1 >>> (current & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(seed1, 27) + seed2 ^ generation);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output in the same slot; v sets rotation counts and
     * multipliers, and a three-way branch on v * seed2 decides the final seed2 update.
     */
    public int[] transformInts(int[] values) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889894988;
        int seed2 = reverse ^ 0x350ab84c;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int doubled = seed2 + seed2;
            seed0 = (seed0 ^ doubled) - Integer.rotateRight(seed1, v & 0x1f);
            int step;
            // Signed test on a square that may wrap: seed1 = 0 and seed1 = 1 pass, while any
            // negative seed1 whose square stays non-negative also passes.
            if (seed1 * seed1 >= seed1) {
                step = seed1 - (Integer.bitCount(seed0) ^ seed0);
                seed0 += doubled;
            } else {
                step = seed1 + seed2 * v;
            }
            seed1 = step + (Integer.lowestOneBit(state) ^ step ^ seed0 * v);
            int shift = seed0 & 0x1f;
            Integer.rotateRight(seed0, shift);
            int current = state;
            seed2 = (seed0 + current) * 23;
            // The low two bits of v * seed2 choose the update; 0 changes seed0, 1 rebuilds seed2
            // from a rotation, and 2 or 3 subtract a rotated and shifted term.
            int branch = v * seed2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seed2 -= Integer.rotateLeft(seed1, current & 0x1f) ^ seed2 << (seed1 & 0x1f);
                } else {
                    seed2 = Integer.rotateRight(seed1, shift) ^ seed2 - seed0 ^ seed2;
                }
            } else {
                seed0 ^= Integer.reverseBytes(seed2) ^ seed2;
            }
            out[idx] = Integer.rotateLeft(seed1, 3) ^ seed0 ^ seed2;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, because later matches overwrite
     * found. It returns -1 for no match or a null array; each derived value depends on all earlier
     * elements, so the same number can match at one position and not another.
     */
    public int indexOfMatch(int[] values, int target) {
        int seed1 = state ^ target;
        int reverse = Integer.reverse(seed1);
        int seed2 = 889895358;
        int seed3 = reverse ^ 0x350ab9be;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            // Parsed as seed1 - (seed2 + seed1) * 555 + (seed2 - values[idx]).
            int mixed = seed1 - (seed2 + seed1) * 555 + (seed2 - values[idx]);
            seed2 ^= (mixed ^ seed3) + Integer.rotateLeft(seed2, state & 0x1f);
            int rounds = 2;
            int current;
            do {
                seed3 = (seed3 + seed2) * 437 + (seed2 >> (seed2 & 0x1f));
                int scaled = (seed3 + seed3) * 633;
                current = state;
                mixed -= scaled + mixed * current;
            } while (--rounds > 0);
            int sum = mixed + seed2;
            int result;
            // Signed test of whether adding mixed to seed2 did not drop below seed2, which also
            // depends on whether the sum wrapped.
            if (sum >= seed2) {
                seed2 = sum - (current + seed3);
                result = mixed - (seed2 + seed2) * 595;
            } else {
                result = mixed ^ (Integer.lowestOneBit(seed2) ^ mixed);
            }
            seed1 = result ^ seed2 - state;
            if ((Integer.rotateLeft(seed2, 22) - seed3 ^ seed1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns one character per character read, taken from the reversed prefix of up to 64
     * characters; each output character lies in the range 32 (space) to 95 (underscore).
     */
    public String encodePrintable(String text) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889895188;
        int seed2 = reverse ^ 0x350ab914;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt((n - 1) - idx);
            int current = state;
            seed1 += ((seed2 | current) ^ seed2 & 0x247) + (seed1 - seed0);
            int mixed = seed2 + (seed0 + seed1 ^ seed2 - seed0);
            seed2 = mixed ^ (seed1 - current ^ seed1 * mixed);
            // seed0 ^ seed0 is 0, so this tests seed2 == 0; only that branch mixes in the
            // character itself.
            if ((seed0 ^ seed0) == seed2) {
                int folded = seed0 ^ (Integer.reverseBytes(ch) ^ seed2);
                seed0 = folded + ((folded ^ seed1) - Integer.rotateLeft(seed1, seed2 & 0x1f));
            } else {
                seed0 -= (Integer.bitCount(seed2) ^ seed1) + Integer.rotateLeft(seed0, seed1 & 0x1f);
            }
            // Six derived bits plus 32 keep every output character printable ASCII.
            sb.append((char) (((Integer.rotateLeft(seed1, 4) ^ seed0 ^ seed2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one output in the same slot; the element enters only
     * through seed0 - v when seed1 is rebuilt, after seed0 and seed2 have been advanced.
     */
    public int[] scrambleInts(int[] values) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889894984;
        int seed2 = reverseBytes ^ 0x350ab848;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int mixed = seed1 - (seed0 - state - (seed1 + seed1));
            // Runs once with remaining = 0, so the rotation of seed0 by remaining & 0x1f leaves it
            // unchanged.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                seed0 += (seed0 + seed0) * 401 + Integer.rotateRight(seed2, seed0 & 0x1f);
                mixed -= Integer.rotateRight(seed0, remaining & 0x1f) ^ (seed2 ^ seed2);
            }
            seed2 ^= (Integer.bitCount(mixed) ^ mixed) + (seed2 >> (state & 0x1f));
            seed1 = mixed ^ (seed2 >> (seed2 & 0x1f)) + (seed0 - v);
            out[idx] = Integer.rotateLeft(seed1, 25) - seed2 ^ seed0;
        }
        return out;
    }

    /**
     * Mixes one int with state in a fixed number of steps; the early multiply-XOR loop and the
     * later four rounds touch only seed1 and seed2, and folded, taken from input and state, is
     * XORed in at the end.
     */
    public int scrambleInt(int input) {
        int mixed = input ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int seed1 = 889895585;
        int seed2 = reverseBytes ^ 0x350abaa1;
        int spread = mixed + (seed2 * mixed + Integer.rotateLeft(seed2, 1));
        for (int k = 0; k < 4; k++) {
            seed1 ^= seed1 * seed2;
        }
        int rounds = 4;
        int current = state;
        int scaled = spread + spread * current;
        int folded = scaled - (Integer.reverseBytes(current) ^ scaled);
        do {
            // The threshold is the round counter (4 down to 1), so the branch taken can differ
            // from round to round even when the XOR stays the same.
            if ((Integer.reverse(seed1) ^ folded) < rounds) {
                seed2 += seed1 << (state & 0x1f);
            } else {
                seed1 ^= (seed2 + seed1) * 353 - (Integer.highestOneBit(seed1) ^ seed2);
            }
        } while (--rounds > 0);
        return folded ^ Integer.rotateLeft(seed1, 25) ^ seed2;
    }

    /**
     * Copies each entry of kv in its iteration order under a new key: salt, then
     * String.valueOf(key) (a null key becomes "null"), then a hex suffix. Values pass through
     * String.valueOf as well. A null map gives an empty map, and if two new keys are equal the
     * later value replaces the earlier one in its original position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> kv, String salt) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889894938;
        int seed2 = bitCount ^ 0x350ab81a;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            for (int round = 0; round < 4; round++) {
                // Four rounds; each either moves seed0 by a rotated seed1 plus a state bit count,
                // or rotates seed1 left by its own low five bits.
                if (Integer.rotateRight(seed2, seed2 & 0x1f) <= seed1) {
                    seed0 -= Integer.rotateRight(seed1, seed0 & 0x1f) + (Integer.bitCount(state) ^ seed0);
                } else {
                    seed1 = Integer.rotateLeft(seed1, seed1 & 0x1f);
                }
            }
            int mixed = seed0 + (seed1 ^ seed2);
            int delta;
            // Unless the rotated seed2 equals the key's hashCode, seed1 absorbs the hash; on
            // equality delta comes from mixed alone.
            if (Integer.rotateLeft(seed2, seed1 & 0x1f) != h) {
                seed1 = (seed1 + h) * 499 + (mixed << (state & 0x1f));
                delta = (seed2 + seed1) * 651;
            } else {
                delta = mixed * mixed + (mixed - seed2);
            }
            seed2 += delta;
            int folded = seed1 ^ (Integer.reverseBytes(h) ^ seed1);
            int either = seed2 | seed2;
            seed1 = folded ^ (seed2 & 0x272 ^ either) + (mixed - (seed1 + mixed) ^ seed2);
            seed0 = seed2 & 0x29f ^ either;
            // Integer.toHexString treats the int as unsigned and drops leading zeros, so the
            // suffix is one to eight lowercase hex digits.
            String out2 = salt + k + Integer.toHexString(Integer.rotateLeft(seed1, 26) ^ seed0 ^ seed2);
            out.put(out2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds keys and values the same way as prefixMapKeys, salt plus the key text plus a hex
     * suffix, but here the key's hashCode passes through a three-round loop that sets seed0 and
     * seed1 directly.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> kv, String salt) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889895698;
        int seed2 = reverseBytes ^ 0x350abb12;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int mixed = seed2 ^ seed0 - seed2;
            for (int pass = 1; pass > 0; pass--) {
                seed0 += mixed * seed1;
                seed1 ^= seed0 * seed1;
            }
            seed1 += Integer.rotateRight(mixed, state & 0x1f) - (state + mixed);
            int folded = seed0 + h ^ mixed + seed0;
            int rounds = 3;
            do {
                // Each round overwrites seed0 with the same product of folded and h, while seed1
                // grows by (folded + rounds) * 285 for rounds 3, 2 and 1.
                seed0 = (folded + h) * 757;
                seed1 += (folded + rounds) * 285;
            } while (--rounds > 0);
            // XOR with lowestOneBit clears the lowest set bit of seed0; for example, 12 (binary
            // 1100) becomes 8.
            seed2 = seed0 ^ Integer.lowestOneBit(seed0);
            String out2 = salt + k + Integer.toHexString(Integer.rotateLeft(seed1, 9) ^ seed0 ^ seed2);
            out.put(out2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list.
     * count also enters the starting seed, so lists for different counts can differ from their
     * first element.
     */
    public List<Long> generateLongs(int count) {
        int seed1 = state ^ count;
        int reverseBytes = Integer.reverseBytes(seed1);
        int seed2 = 889894871;
        int seed3 = reverseBytes ^ 0x350ab7d7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // remaining counts down from n-1 to 0, giving each position a distinct value for the
            // mixes below.
            int remaining = (n - 1) - idx;
            int step = (seed2 - (Integer.rotateRight(seed2, state & 0x1f) ^ seed1 - seed1)) * seed3;
            seed2 = step - ((step | remaining) ^ step & 0x13b);
            int mixed = seed3 ^ (seed1 << (seed3 & 0x1f)) - (seed3 - seed2);
            seed3 = mixed + seed2 * mixed;
            for (int k = 0; k < 3; k++) {
                // The ternary's signed comparison is made each of the three passes, on a product
                // that may wrap.
                seed1 += (seed3 + seed2) * 159 > seed2 ? seed3 - remaining + (seed3 - seed2) : seed3 ^ k;
            }
            Integer.reverse(seed1);
            for (int k = 0; k < 4; k++) {
                // Each pass unsigned-shifts seed1 and then adds seed3 - state, which does not
                // change within the loop.
                seed1 = (seed1 >>> (seed3 & 0x1f)) + (seed3 - state);
            }
            // The high 32 bits come from ((rotateLeft(seed2, 7) - seed3) ^ seed1) and the low 32
            // bits are seed2, masked so its sign does not spread upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(seed2, 7) - seed3 ^ seed1) << 32 ^ seed2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read in index order (foldLongs reads them in reverse), into one long
     * whose high half combines all three seeds and whose low half is seed1.
     */
    public long foldLongArray(long[] values) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889895483;
        int seed2 = reverse ^ 0x350aba3b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = values[idx];
            int mixed = (int) (bits ^ (bits >>> 32));
            int step = seed0 - (Integer.rotateRight(seed2, state & 0x1f) + ((seed2 | mixed) ^ seed2 & 0x9d));
            int folded = seed1 - (Integer.reverse(mixed) ^ step);
            int product = step * folded;
            seed2 -= (folded >>> (folded & 0x1f)) + product * product;
            seed0 = product + (mixed ^ seed2);
            for (int k = 0; k < 3; k++) {
                seed2 += (state ^ folded) + Integer.rotateLeft(seed0, seed0 & 0x1f);
            }
            seed1 = folded ^ (Integer.highestOneBit(seed0) ^ seed0);
        }
        return (long) (Integer.rotateLeft(seed1, 26) + seed2 ^ seed0) << 32 ^ seed1 & 0xffffffffL;
    }

    public int hashChars(String value, int seed) {
        int seed1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(seed1);
        int seed2 = 889895506;
        int seed3 = reverseBytes ^ 0x350aba52;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = value.charAt((n - 1) - idx);
            int step = seed3 + (Integer.rotateRight(seed2, ch & 0x1f) ^ seed2 >>> (seed2 & 0x1f));
            int mixed = Integer.rotateLeft(seed2, seed1 & 0x1f) ^ step;
            int folded = seed1 - mixed ^ (mixed + seed2) * 453;
            int rounds = 2;
            do {
                // Unsigned shift: a positive seed2 shrinks and passes, while zero or a negative
                // seed2 (which becomes non-negative) fails; for example, 8 >>> 2 = 2 < 8.
                if (seed2 >>> (rounds & 0x1f) < seed2) {
                    // The two seed2 terms cancel, leaving seed2 = Integer.reverse(ch); 'A' (0x41)
                    // gives 0x82000000.
                    seed2 ^= Integer.reverse(ch) ^ seed2;
                } else {
                    folded -= (mixed >>> (folded & 0x1f)) + (Integer.bitCount(state) ^ mixed);
                }
            } while (--rounds > 0);
            seed1 = folded - (Integer.rotateLeft(seed2, folded & 0x1f) + (mixed - mixed));
            seed3 = mixed - (seed2 - ch);
        }
        // Parsed as (rotateLeft(seed2, 14) + seed3) ^ seed1.
        return Integer.rotateLeft(seed2, 14) + seed3 ^ seed1;
    }

    /**
     * Walks the same 16 by 16 window as digestMatrix, skipping null rows. The returned low 32 bits
     * are the constant 889895680 itself, so only the high half varies with the grid and with
     * state.
     */
    public long digestGrid(int[][] grid) {
        int seed0 = state;
        int seed1 = Integer.reverseBytes(seed0) ^ 0x350abb00;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = grid[idx];
            if (row != null) {
                int jdx = Math.min(row.length, 16);
                for (int jj = 0; jj < jdx; jj++) {
                    int value = grid[idx][jj];
                    // Parsed as seed1 ^ (((seed0 | c) ^ (seed0 & 0x373)) ^ (seed0 + 889895680)),
                    // with c = 0x350abb00.
                    int mixed = seed1 ^ ((seed0 | 0x350abb00) ^ seed0 & 0x373 ^ seed0 + 889895680);
                    Integer.reverseBytes(state);
                    for (int k = 0; k < 3; k++) {
                        seed0 |= 0x350abb00;
                    }
                    // The cell value reaches seed0 through (mixed | value) ^ (mixed & 0x261),
                    // XORed with state's masked form.
                    seed0 ^= (mixed | value) ^ mixed & 0x261 ^ ((state | 0x350abb00) ^ 0x100);
                    seed1 = mixed ^ ((value + 889895680) * 541 ^ (Integer.lowestOneBit(mixed) ^ 0x350abb00))
                            ^ (Integer.bitCount(seed0) ^ 0x350abb00) - 614006784;
                }
            }
        }
        return (long) (Integer.rotateLeft(889895680, 22) + seed1 ^ seed0) << 32 ^ 889895680 & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, read from the last index down, into a TreeMap keyed 0 to 8, so bins
     * come back in ascending key order and not in first-seen order; each bin stores v ^ seed2.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889894829;
        int seed2 = reverse ^ 0x350ab7ad;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[(n - 1) - idx];
            int rotateRight = Integer.rotateRight(seed1, state & 0x1f);
            int shift = seed2 & 0x1f;
            seed1 = rotateRight + (seed2 >>> shift);
            int mixed = seed0 ^ Integer.reverseBytes(seed1);
            int rounds = 4;
            do {
                // Each of the four rounds unsigned-shifts mixed by the low five bits of v and
                // subtracts, so a v whose low five bits are 0 sets mixed to 0 on the first round.
                mixed -= mixed >>> (v & 0x1f);
                seed1 ^= Integer.rotateRight(seed1, shift) ^ (mixed + rounds) * 351;
            } while (--rounds > 0);
            seed0 = mixed + (((mixed | mixed) ^ mixed & 0x106) - (state ^ seed2));
            // Clearing the sign bit before % 9 keeps keys in the range 0 to 8.
            int key = ((Integer.rotateLeft(seed1, 14) - seed2 ^ seed0) & 0x7fffffff) % 9;
            List<Integer> box = bins.get(key);
            if (box == null) {
                box = new ArrayList<>();
                bins.put(key, box);
            }
            box.add(v ^ seed2);
        }
        return bins;
    }

    /**
     * Mixes a, b and state into one int in fixed steps. a also supplies the shift in the final
     * loop, so swapping the arguments can change the result.
     */
    public int mixPairInt(int a, int b) {
        int mixed = b ^ a ^ state;
        int bitCount = Integer.bitCount(mixed);
        int seed1 = 889895310;
        int seed2 = bitCount ^ 0x350ab98e;
        int reversed = Integer.reverse(state) ^ seed2;
        int shift = seed2 & 0x1f;
        int spread = mixed - (reversed - Integer.rotateRight(889895310, shift));
        int folded = (seed2 >> (spread & 0x1f)) - Integer.rotateLeft(spread, shift);
        // A bit count is 0 to 32 and has no sign bit, so the XOR is negative exactly when spread
        // is negative; only then is seed1 replaced by 54314.
        if ((Integer.bitCount(889895310) ^ spread) < 0) {
            seed1 = 54314;
        } else {
            folded -= (state ^ folded) - (folded >> 14);
        }
        int acc = folded + (Integer.rotateLeft(seed1, seed1 & 0x1f) + (seed1 + seed1) * 667)
                + (seed1 * seed1 - (state + spread) * 865);
        for (int rounds = 4; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            // Java masks each int shift to five bits, so spread is shifted four times by a & 0x1f;
            // any a whose low five bits are 8 or more shifts out all 32 bits and leaves spread at
            // 0.
            spread <<= a & 0x1f;
            acc -= (Integer.bitCount(remaining) ^ acc) - Integer.rotateRight(acc, remaining & 0x1f);
        }
        return Integer.rotateLeft(seed1, 2) ^ spread ^ acc;
    }

    /**
     * Like accumulateLongs, out[i] holds the running value of 0 minus the first i+1 packed 64-bit
     * terms.
     */
    public long[] runningLongSums(int[] values) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895035;
        int seed2 = bitCount ^ 0x350ab87b;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int mixed = seed1 + (seed1 + v);
            int rounds = 3;
            do {
                mixed += Integer.rotateLeft(seed0, v & 0x1f);
                // This value depends only on state and seed2, so the first round's rotation uses
                // the seed0 carried from the previous element and the next two use this fixed
                // value.
                seed0 = (state | seed2) ^ seed2 & 0x271;
            } while (--rounds > 0);
            seed0 -= Integer.reverse(seed0) ^ mixed;
            seed1 = mixed - (((mixed | seed0) ^ mixed & 0x183) - ((seed0 | seed2) ^ seed0 & 0x18d));
            acc -= (long) (Integer.rotateLeft(seed1, 15) ^ seed0 ^ seed2) << 32 ^ seed1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scales each double like scaleDoubles, but only the low five bits of its raw bit pattern
     * reach the seeds.
     */
    public double[] scaleByBits(double[] values) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895217;
        int seed2 = bitCount ^ 0x350ab931;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]) & 0x1f;
            Integer.rotateLeft(seed2, b);
            int rotateRight = Integer.rotateRight(seed1, b);
            // rotateRight cancels out of the XOR, so seed2 equals highestOneBit(seed1). The
            // divisor below is therefore 1 plus a power of two, plus 0 when seed1 is 0; for
            // example, seed1 0x00012345 gives 65537, and a negative seed1 gives 2147483649.
            seed2 = rotateRight ^ (Integer.highestOneBit(seed1) ^ rotateRight);
            int rounds = 3;
            do {
                // Parsed as (seed0 - (seed2 >> b)) ^ seed1, since seed0 - seed0 is 0 and ^ binds
                // looser than -.
                seed0 = seed0 - (seed0 - seed0 ^ seed2 >> b) ^ seed1;
            } while (--rounds > 0);
            seed1 ^= state * seed1 ^ ((seed2 | seed1) ^ seed2 & 0x3c);
            out[idx] = values[idx] * (((Integer.rotateLeft(seed1, 27) ^ seed0 ^ seed2) & 0x7f) + 1.0)
                    / (Math.abs((double) seed2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last matching index or -1, as indexOfMatch does, with a different chain of seed
     * updates before each comparison with target.
     */
    public int findIndex(int[] values, int target) {
        int seed1 = state ^ target;
        int reverseBytes = Integer.reverseBytes(seed1);
        int seed2 = 889895698;
        int seed3 = reverseBytes ^ 0x350abb12;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int r = (seed3 | seed1) ^ seed1 & 0xe6;
            int current = state;
            seed2 -= (seed1 >> (seed2 & 0x1f)) - (r + current) * 35;
            seed1 -= (r | current) ^ r & 0x1d ^ seed1 * seed1;
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // seed2 - seed2 is 0, so this is seed2 += seed2 - v, that is seed2 = 2 * seed2 -
                // v; for example, 10 with v = 3 becomes 17.
                seed2 += seed2 - seed2 ^ seed2 - v;
                seed1 += (seed1 ^ remaining) - (r ^ r);
            }
            seed3 = r - Integer.rotateLeft(seed1, seed1 & 0x1f);
            if ((Integer.rotateLeft(seed2, 1) + seed3 ^ seed1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * out[i] is the running sum, wrapping in 64 bits, of one packed long per element, so each
     * entry depends on all earlier elements.
     */
    public long[] hashIntsToLongs(int[] values) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889894923;
        int seed2 = reverse ^ 0x350ab80b;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            seed0 ^= seed2 + seed1;
            seed1 ^= (seed0 ^ seed2) + (Integer.reverse(seed0) ^ seed2);
            for (int k = 0; k < 4; k++) {
                seed2 += seed1 * seed0;
                seed1 += Integer.rotateLeft(seed2, seed0 & 0x1f);
            }
            int mixed = seed2 - (state ^ seed2 ^ seed0 - seed0);
            // Parsed as (mixed ^ ((Integer.reverse(v) ^ mixed) + (seed1 << s))) ^ (seed0 - state),
            // with s the low five bits of seed0.
            seed2 = mixed ^ (Integer.reverse(v) ^ mixed) + (seed1 << (seed0 & 0x1f)) ^ seed0 - state;
            acc += (long) (Integer.rotateLeft(seed1, 12) - seed2 ^ seed0) << 32 ^ seed1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Digests the same 16 by 16 window as digestMatrix, returning a long whose high half comes
     * from all three seeds and whose low half is seed1.
     */
    public long digestNested(int[][] grid) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889895197;
        int seed2 = reverse ^ 0x350ab91d;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = grid[idx];
            if (row != null) {
                int jdx = Math.min(row.length, 16);
                for (int jj = 0; jj < jdx; jj++) {
                    int value = grid[idx][jj];
                    int current = state;
                    int p = ((seed1 | seed2) ^ seed1 & 0xa5) + (seed0 - current);
                    int next = seed1 + (seed2 * seed2 - (current + seed1) * 907);
                    seed2 -= p - p;
                    seed0 = Integer.reverse(p) ^ seed2 ^ p;
                    for (int k = 0; k < 2; k++) {
                        // Two passes, each adding seed0's self-rotation and state ^ seed2.
                        seed0 = seed0 + Integer.rotateLeft(seed0, seed0 & 0x1f) + (state ^ seed2);
                    }
                    seed1 = next + ((next + seed0) * 861 ^ Integer.rotateRight(seed2, state & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(seed1, 7) ^ seed0 ^ seed2) << 32 ^ seed1 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs, each packing r into the low 32 bits and
     * ((rotateLeft(r, 2) + q) ^ seed1) into the high 32 bits.
     */
    public List<Long> generateLongList(int count) {
        int seed1 = state ^ count;
        Integer.reverseBytes(seed1);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int c = (n - 1) - idx;
            int p = Integer.bitCount(state) ^ seed1;
            int current = state;
            // Parsed as (p + current - (seed1 + current)) ^ c ^ (seed1 - c).
            int q = p + current - (seed1 + current) ^ c ^ seed1 - c;
            int r = p ^ ((current + seed1) * 983 ^ ((seed1 | p) ^ seed1 & 0x2bb));
            seed1 -= (Integer.reverse(r) ^ r) + (Integer.reverseBytes(q) ^ r);
            int mod = (Integer.highestOneBit(seed1) ^ r) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    r -= seed1 - c;
                } else {
                    // Replacing c here affects only this element, because c is recomputed from idx
                    // at the start of each loop pass.
                    c = r - state;
                    seed1 ^= c;
                }
            } else {
                seed1 ^= c;
            }
            out.add(Long.valueOf(r & 0xffffffffL ^ (long) (Integer.rotateLeft(r, 2) + q ^ seed1) << 32));
        }
        return out;
    }

    /**
     * Splits the reversed prefix of up to 64 characters, ending a piece whenever bit 0 of the
     * derived value is 0.
     */
    public String[] splitBySeparator(String text) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889895027;
        int seed2 = reverseBytes ^ 0x350ab873;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt((n - 1) - idx);
            // Parsed as (seed0 & 0x1e3) ^ (state | seed0) ^ (seed0 + c).
            int r = seed0 & 0x1e3 ^ (state | seed0) ^ seed0 + c;
            int step = seed1 - (seed1 + seed2 - (Integer.lowestOneBit(c) ^ r));
            int folded = step - r - (step << (seed2 & 0x1f));
            int current = state;
            seed1 = folded - seed2 + (folded + current);
            int shift = c & 0x1f;
            seed0 = folded + (seed1 << shift);
            Integer.bitCount(current);
            for (int k = 0; k < 4; k++) {
                seed0 ^= seed0 - seed0 ^ seed1 >> (state & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                // seed1 gets the same value in every pass, so seed2 grows by 3 * (seed0 + seed1)
                // overall.
                seed1 = seed0 >>> shift;
                seed2 += seed0 + seed1;
            }
            b.append(c);
            if (((Integer.rotateLeft(seed1, 18) - seed2 ^ seed0) & 1) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds up to 32 derived ints and selection-sorts them, ascending or descending when reverse
     * is true, as sortIntsBy does.
     */
    public int[] sortIntsWithShift(int[] values, boolean reverse) {
        int seed0 = state;
        int reversedState = Integer.reverse(seed0);
        int seed1 = 889894735;
        int seed2 = reversedState ^ 0x350ab74f;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Uses a signed test on a square that may wrap to pick one of two terms to subtract
            // from seed1.
            int step = seed1 - (seed1 * seed1 <= 10
                    ? seed1 ^ seed2 ^ seed2 + seed0
                    : (seed0 ^ seed2) + Integer.rotateLeft(seed2, seed2 & 0x1f));
            // Parsed as seed2 - ((seed0 >> a) ^ (seed0 >> b)) - (step << c), where a, b and c are
            // the low five bits of seed2, state and v.
            seed2 = seed2 - (seed0 >> (seed2 & 0x1f) ^ seed0 >> (state & 0x1f)) - (step << (v & 0x1f));
            seed0 += Integer.rotateRight(seed0, seed0 & 0x1f);
            // step - step is 0, so seed1 becomes step + seed0.
            seed1 = step + seed0 ^ step - step;
            out[idx] = Integer.rotateLeft(seed1, 27) ^ seed0 ^ seed2;
        }
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean better = reverse ? (out[b] > out[best]) : (out[b] < out[best]);
                if (better) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Yields one printable character (32 to 95) per input character, reading up to 64 characters
     * in order.
     */
    public String encodeChars(String text) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895066;
        int seed2 = bitCount ^ 0x350ab89a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int mixed = seed1 ^ seed0 - seed2;
            seed0 += Integer.rotateRight(seed2, mixed & 0x1f);
            Integer.rotateLeft(seed2, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                seed0 ^= mixed >> (seed0 & 0x1f);
            }
            int current = state;
            // Parsed as ((ch | seed2) ^ (seed2 & 0xbe)) ^ ((seed2 | state) ^ (seed2 & 7)); the
            // character reaches the seeds only here.
            seed1 = (ch | seed2) ^ seed2 & 0xbe ^ ((seed2 | current) ^ seed2 & 7);
            // Signed compare after an arithmetic shift by state's low five bits; when it holds,
            // seed2 is replaced before the subtraction below.
            if (seed1 >> (current & 0x1f) >= seed0) {
                seed2 = (seed1 + seed0) * 715;
            }
            seed2 -= seed0 ^ seed1;
            sb.append((char) (((Integer.rotateLeft(seed1, 6) ^ seed0 ^ seed2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds output keys and values in the same shape as prefixMapKeys, with a different seed
     * chain in which the key's hashCode picks branches, sets shift counts and feeds the final
     * rotation.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> kv, String salt) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895160;
        int seed2 = bitCount ^ 0x350ab8f8;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int p2 = seed0 ^ seed1 ^ ((seed0 | seed0) ^ seed0 & 0x7b);
            // Parsed as ((seed1 | h) ^ (seed1 & 0x344)) & 3, giving a value from 0 to 3.
            int mod = ((seed1 | h) ^ seed1 & 0x344) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    p2 += seed2 * seed1;
                } else {
                    p2 ^= seed1 * h;
                }
            } else {
                seed2 = Integer.rotateLeft(seed1, seed1 & 0x1f) + (state + p2) * 741;
            }
            seed1 *= p2;
            int shifted;
            // Signed comparison of an unsigned-shifted seed1 against the key's hashCode.
            if (seed1 >>> (seed2 & 0x1f) <= h) {
                int current = state;
                seed2 += seed1 + seed2 - ((seed2 | current) ^ seed2 & 0x222);
                shifted = p2 + ((seed2 ^ p2) + (p2 - current));
            } else {
                shifted = p2 << (h & 0x1f);
            }
            seed0 = Integer.rotateLeft(seed2 + ((seed2 ^ h) + (shifted & 0x26d ^ (shifted | seed1))), h & 0x1f);
            seed2 = Integer.rotateLeft(seed0, state & 0x1f);
            String out2 = salt + k + Integer.toHexString(Integer.rotateLeft(seed1, 30) - seed2 ^ seed0);
            out.put(out2, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 for a null array or when
     * nothing matches.
     */
    public int findMatchIndex(int[] values, int target) {
        int seed1 = state ^ target;
        int bitCount = Integer.bitCount(seed1);
        int seed2 = 889895448;
        int seed3 = bitCount ^ 0x350aba18;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int mixed = seed3 + (seed2 - v + (seed2 + v));
            seed1 ^= Integer.rotateRight(mixed, mixed & 0x1f);
            int current = state;
            seed2 -= seed1 ^ current ^ mixed - mixed;
            // mixed ^ mixed is 0, so the ternary tests whether seed2 is non-negative before either
            // arm runs.
            seed3 = ((mixed ^ mixed) <= seed2
                    ? mixed + seed1 * seed1 ^ (v ^ seed1)
                    : mixed - ((seed2 + seed2) * 927 ^ ((seed1 | mixed) ^ seed1 & 0x1be)))
                    - (current + seed2) * 975;
            for (int k = 0; k < 2; k++) {
                // Both passes overwrite seed3 from the current seed2 and seed1; seed2 is then
                // rebuilt from seed1's rotation and bit count.
                seed3 = (seed2 + seed1) * 135;
                int bits = Integer.bitCount(seed1) ^ seed2;
                seed2 = Integer.rotateRight(seed1, seed2 & 0x1f) + bits;
            }
            if ((Integer.rotateLeft(seed2, 20) ^ seed1 ^ seed3) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last index whose derived value equals target, or -1, with the element feeding
     * seed3 through its highest one bit and a rotation count.
     */
    public int findIndexMixed(int[] values, int target) {
        int seed1 = state ^ target;
        int bitCount = Integer.bitCount(seed1);
        int seed2 = 889895312;
        int seed3 = bitCount ^ 0x350ab990;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            seed3 += (Integer.highestOneBit(v) ^ seed1) - (seed3 << (seed3 & 0x1f));
            int rounds = 2;
            do {
                // Two rounds; each adds either state's byte-reversal XORed with seed1 (when the
                // scaled sum equals seed2) or a seed difference that uses the round counter.
                seed1 += (seed3 + seed1) * 453 == seed2
                        ? Integer.reverseBytes(state) ^ seed1
                        : seed2 - rounds - (seed3 + seed2);
            } while (--rounds > 0);
            // Shifting seed2 by its own low five bits means s is 0 in its low bits whenever that
            // count is large; for example, a count of 31 leaves at most bit 31 set.
            int s = seed2 << (seed2 & 0x1f);
            int bit = Integer.rotateLeft(s, v & 0x1f) & 3;
            if (bit != 0) {
                if (bit != 1) {
                    s ^= (seed3 + seed3) * 657 + ((s | seed3) ^ s & 0x3a3);
                } else {
                    seed3 -= Integer.rotateRight(s, s & 0x1f) + (seed2 + s);
                }
            } else {
                seed2 ^= (seed3 ^ seed2) + (s + seed3) * 383;
            }
            int shift = seed2 & 0x1f;
            int r = seed2 >> shift;
            seed1 = s - (Integer.rotateLeft(seed3, shift) ^ r);
            if ((Integer.rotateLeft(seed2, 12) + seed3 ^ seed1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters in order, with seed and state, into one int; each character
     * enters p2 and seed3 directly.
     */
    public int hashStringMix(String value, int seed) {
        int seed1 = seed ^ state;
        int reverseBytes = Integer.reverseBytes(seed1);
        int seed2 = 889895668;
        int seed3 = reverseBytes ^ 0x350abaf4;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = value.charAt(idx);
            int p2 = seed3 ^ (seed1 + ch) * 131 + (seed3 ^ seed3);
            int branch = seed2 + seed2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            p2 ^= seed2;
                        } else {
                            p2 = seed2 - p2 - (seed1 + seed1);
                        }
                    } else {
                        p2 ^= Integer.reverseBytes(p2) ^ seed2;
                    }
                } else {
                    p2 = (seed2 + seed1) * 175;
                }
            } else {
                seed2 -= (p2 + seed1) * 71 ^ (seed1 ^ seed1);
            }
            // Parsed as seed1 ^ ((seed1 >>> s) - ((p2 | seed2) ^ (seed2 & 0x160))), with s the low
            // five bits of state.
            seed1 ^= (seed1 >>> (state & 0x1f)) - ((p2 | seed2) ^ seed2 & 0x160);
            seed3 = seed2 + seed2 - (ch + seed1) * 975;
        }
        return Integer.rotateLeft(seed2, 15) ^ seed1 ^ seed3;
    }

    /**
     * Finds the GCD of |a| and |b|, raised by derived bytes from generation and seed1 plus one
     * each, and XORs it with a mix of generation, seed1 and p.
     */
    public long gcdMixPair(int a, int b) {
        int generation = a ^ b ^ state;
        Integer.reverse(generation);
        int shifted = (state ^ generation) + (generation << (generation & 0x1f));
        int p = shifted ^ (shifted ^ shifted);
        int seed1 = 889895639;
        for (int k = 1; k > 0; k--) {
            int remaining = k - 1;
            // The loop runs once with remaining = 0, so this tests p == 3.
            if (p + remaining == 3) {
                p = p * seed1 ^ Integer.rotateRight(seed1, a & 0x1f);
            } else {
                seed1 = (Integer.lowestOneBit(p) ^ p) - Integer.rotateLeft(generation, state & 0x1f);
            }
        }
        int r = Integer.rotateRight(seed1, p & 0x1f) & 3;
        if (r != 0) {
            if (r == 1) {
                seed1 -= Integer.rotateRight(p, state & 0x1f) ^ (Integer.lowestOneBit(seed1) ^ seed1);
            } else {
                p -= seed1 ^ generation;
            }
        } else {
            p -= seed1 - a ^ seed1 - seed1;
        }
        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the
        // Euclid loop ends with va >= 1.
        long va = Math.abs((long) a) + (generation & 0xff) + 1L;
        long vb = Math.abs((long) b) + (seed1 & 0xff) + 1L;
        // Euclid's algorithm
        while (vb != 0L) {
            long rest = va % vb;
            va = vb;
            vb = rest;
        }
        return va ^ (generation ^ Integer.rotateLeft(seed1, 21) + p);
    }

    /**
     * Folds up to 32 longs, read from the last index down, into one long; each value is reduced to
     * the XOR of its halves before mixing.
     */
    public long foldLongsAlt(long[] values) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895505;
        int seed2 = bitCount ^ 0x350aba51;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long bits = values[(n - 1) - idx];
            int mixed = (int) (bits ^ (bits >>> 32));
            int combined = seed2 ^ seed0;
            int folded = seed2 ^ (Integer.bitCount(combined) ^ seed2);
            int spread = combined + ((folded | seed0) ^ folded & 0x2d0);
            // seed0 is multiplied by (1 - spread), so a spread of 1 sets seed0 to 0.
            seed0 -= seed0 * spread;
            seed1 = spread - (spread - folded ^ (state + folded) * 335) - (folded - mixed);
            seed2 = folded + (seed1 - mixed);
        }
        return (long) (Integer.rotateLeft(seed1, 5) ^ seed0 ^ seed2) << 32 ^ seed1 & 0xffffffffL;
    }

    /**
     * Yields one printable character (32 to 95) per input character, reading up to 64 characters
     * in order.
     */
    public String encodeString(String text) {
        int seed0 = state;
        int reverseBytes = Integer.reverseBytes(seed0);
        int seed1 = 889894714;
        int seed2 = reverseBytes ^ 0x350ab73a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int rounds = 4;
            do {
                // Signed test against the round counter (4 down to 1), on a product that may wrap.
                if ((seed0 + seed2) * 215 <= rounds) {
                    seed1 ^= (seed2 + seed1) * 489;
                } else {
                    seed0 = seed2 - seed0 ^ Integer.rotateLeft(seed2, rounds & 0x1f);
                }
            } while (--rounds > 0);
            int t = seed0 + (seed0 + seed1) * 137;
            seed1 -= t * ch + seed1 * t;
            seed2 += Integer.rotateRight(seed1, seed2 & 0x1f);
            // Arithmetic shift of seed2 by seed1's low five bits, compared signed with seed1; the
            // character enters seed0 only in the else arm.
            if (seed2 >> (seed1 & 0x1f) < seed1) {
                seed1 += seed1 ^ t;
                seed0 = t ^ (t + t) * 83 + (seed1 + t);
            } else {
                seed0 = t - ((ch | seed2) ^ seed2 & 0x2f9);
            }
            sb.append((char) (((Integer.rotateLeft(seed1, 10) ^ seed0 ^ seed2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Creates a new Mixer4 on every call and mixes its mixValue result with state; input reaches
     * the result only through that helper value.
     */
    public int mixWithHelper(int input) {
        Mixer4 mixer = new Mixer4();
        int h = mixer.mixValue(input);
        int generation = state ^ h;
        int seed2 = Integer.reverseBytes(generation) ^ 0x350ab833;
        // Signed test on a product that may wrap; it picks between a masked self-mix of generation
        // and a constant rotation mixed with state and seed2, and h * 889894963 is subtracted
        // either way.
        int p2 = generation - (generation * 889894963 >= 1
                ? ((generation | generation) ^ generation & 0x1c7) - ((generation | h) ^ generation & 0x16f)
                : Integer.rotateLeft(889894963, 19) ^ (state + seed2) * 199) - h * 889894963;
        int current = state;
        int folded = seed2 - (((p2 | current) ^ p2 & 0xeb) + p2 * seed2);
        int seed1 = p2 ^ folded << 19;
        int p3 = folded - Integer.rotateRight(folded, current & 0x1f);
        int latest = state;
        int rotated = Integer.rotateRight(889894963, latest & 0x1f) ^ p3 - latest ^ 0x350ab833;
        return (p3 + seed1 ^ seed1) - (rotated - p3 + (rotated + rotated)) ^ Integer.rotateLeft(rotated, 9) - p3;
    }

    /**
     * Splits the reversed prefix of up to 64 characters, ending a piece only when the low three
     * bits of the derived value are all 0.
     */
    public String[] splitWords(String text) {
        int seed0 = state;
        int reverse = Integer.reverse(seed0);
        int seed1 = 889894950;
        int seed2 = reverse ^ 0x350ab826;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt((n - 1) - idx);
            int r = seed1 + ((seed0 + seed1) * 839 - (Integer.reverse(c) ^ seed1));
            seed2 += Integer.rotateLeft(r, seed0 & 0x1f);
            for (int k = 1; k > 0; k--) {
                int current = state;
                // Runs once per character; seed0 absorbs two scaled forms of seed2, then seed2
                // drops by r - state.
                seed0 ^= (seed2 + seed2) * 517 ^ (seed2 + current) * 741;
                seed2 -= r - current;
            }
            seed1 = r - (Integer.reverse(state) ^ seed0 ^ seed2 * seed0) - state * seed2;
            b.append(c);
            if (((Integer.rotateLeft(seed1, 23) - seed2 ^ seed0) & 7) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each double like scaleDoubles; the low 32 bits of its raw pattern steer the seed
     * updates and one shift count.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int seed0 = state;
        int bitCount = Integer.bitCount(seed0);
        int seed1 = 889895227;
        int seed2 = bitCount ^ 0x350ab93b;
        int n = 0;
        if (values != null) {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            int r = seed2 - ((seed0 ^ b) - (seed0 ^ seed0));
            int current = state;
            int p = seed1 - (r + current);
            seed2 = r ^ (p >> (current & 0x1f) ^ (seed0 ^ p));
            // Signed comparison of seed2 + b, which may wrap, against seed0; when it holds, p and
            // seed2 are both rebuilt.
            if (seed2 + b < seed0) {
                p = seed2 + seed2 - p * seed0;
                seed2 = current + p - (seed0 + seed2);
            }
            // Parsed as ((p + seed2) & 3) == 1, since + binds tighter than &.
            if ((p + seed2 & 3) == 1) {
                p ^= seed2 << (b & 0x1f);
            }
            // Clears the lowest set bit of seed2; for example, 12 (binary 1100) becomes 8, and 0
            // stays 0.
            seed0 = Integer.lowestOneBit(seed2) ^ seed2;
            seed1 = p - (seed0 - seed0);
            out[idx] = values[idx] * (((Integer.rotateLeft(seed1, 5) ^ seed0 ^ seed2) & 0x7f) + 1.0)
                    / (Math.abs((double) seed2) + 1.0);
        }
        return out;
    }
}
