/*
 * Derives deterministic int, long, byte, double and string results from its inputs by running them
 * through chains of rotate, shift, multiply and XOR steps in wrapping int arithmetic. Each method
 * starts its own locals (state, h, mix or x, s) from the public seed field and a constant, folds
 * the elements one by one, and returns per-element values, a packed long, an index or a
 * collection. No method writes seed, so calls stay independent unless a caller reassigns it.
 * Matrices are capped at 16 rows and 16 columns, arrays and label lists at 32 entries, and strings
 * and counts at 64. Null arrays, strings and maps act as empty. Several methods then use the
 * derived words to cut strings, fill buckets, count keys, rename map keys or sort.
 */
package app.hash38;

import app.hash39.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines over numbers, arrays, strings and maps.
 * Array and string inputs are capped in length (16, 32 or 64 elements).
 */
public final class MixHasher4 {

    /**
     * Public and mutable; every method reads it afresh on each call, so the same inputs give
     * different results once a caller reassigns it.
     */
    public int seed = 157225;
    /**
     * Set once in the constructor; blendDoubles declares a local variable of the same name, which
     * shadows this field inside that method.
     */
    public final long salt;

    public MixHasher4() {
        salt = 841941648L;
    }

    /**
     * Produces one int for each of at most the first 32 values, and null gives an empty array; h,
     * mix and state carry over between elements, so out[i] depends on every earlier value as well
     * as on values[i].
     */
    public int[] mixRotated(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 841942409;
        int mix = swapped ^ 0x322f0589;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low five bits of the value choose both the rotation and the left shift below;
            // for v = 37, shift is 5.
            int shift = v & 31;
            int t = h - (Integer.rotateLeft(state, shift) ^ (state + v) * 681);
            int acc = mix * t + (mix << shift);
            int u = t ^ (t ^ mix);
            h = u - (v + u) * 489;
            int rounds = 1;
            // With a post-decrement this body runs exactly once, and rounds is already 0 inside
            // it.
            while (rounds-- > 0) {
                mix ^= h - h;
                acc -= (mix + acc) * 571;
            }
            state = acc ^ (seed ^ acc);
            // Addition binds tighter than XOR, so this is (rotl(h, 20) + mix) ^ state.
            out[i] = Integer.rotateLeft(h, 20) + mix ^ state;
        }
        return out;
    }

    /**
     * Left and right reach the result only through x = left ^ right ^ seed, and everything after
     * that depends on x and seed alone, so combineMix(a, b) equals combineMix(b, a).
     */
    public int combineMix(int left, int right) {
        int x = left ^ right ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x322f0360;
        int acc = h + (x ^ h ^ (h + 841941856) * 979);
        int s = seed ^ 0x322f0360;
        for (int j = 0; j < 2; j++) {
            acc = acc - seed - (Integer.bitCount(s) ^ 0x322f0360);
        }
        int t = 841941856 + (Integer.rotateRight(s, acc & 31) ^ Integer.rotateLeft(841941856, seed & 31));
        return s ^ Integer.rotateLeft(t ^ t * t, 7) - acc;
    }

    /**
     * The loop length is count clamped to 0..64, so -5 gives an empty list and 100 gives 64
     * entries; x is still seeded with the unclamped count.
     */
    public List<Long> expandBits(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int h = 841941656;
        int s = bits ^ 0x322f0298;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rev runs from n - 1 down to 0, so the first entry mixes in the highest index.
            int rev = n - 1 - i;
            int t = (s ^ s - x) + Integer.rotateLeft(h, x & 31);
            int[] taps = {x * h, x >>> (h & 31)};
            for (int j = 0; j < 2; j++) {
                x = x * t - (taps[j] + h) * 717;
            }
            s = t + (h + t ^ (Integer.reverse(rev) ^ x));
            // The low two bits of x * s pick a branch, and values 2 and 3 both take the last one.
            int sel = x * s & 3;
            if (sel == 0) {
                h += Integer.rotateLeft(s, seed & 31);
            } else if (sel == 1) {
                s = x - h ^ (seed ^ x);
            } else {
                x -= x * h + ((seed | x) ^ x & 0x332);
            }
            int u = h ^ ((rev | h) ^ h & 0x39a);
            h = u ^ s + x + (u ^ s);
            // Packs two ints into a long: the parenthesised word fills the high 32 bits and h,
            // masked so that its sign does not spread, fills the low 32. With a high word of 1 and
            // h = -1 the entry is 0x00000001FFFFFFFFL.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 6) ^ x ^ s) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces, so concatenating the returned
     * array gives back that prefix; null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942220;
        int mix = bits ^ 0x322f04cc;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] taps = new int[2];
            char c = text.charAt(i);
            int current = seed;
            mix = (mix ^ state * state - mix * current) + (state - current);
            taps[0] = Integer.rotateRight(h, current & 31);
            taps[1] = Integer.bitCount(c) ^ h;
            for (int j = 0; j < 2; j++) {
                h = taps[j] * mix;
            }
            h ^= (mix >>> (mix & 31)) + (mix ^ mix);
            int rounds = 3;
            // Runs three times, because the test uses a pre-decrement.
            do {
                if (h * mix >= state) {
                    h = mix + state ^ ((state | state) ^ state & 0x275);
                } else {
                    state -= (mix + state) * 143;
                }
            } while (--rounds > 0);
            state -= (h | h) ^ h & 0x132 ^ h >> (seed & 31);
            sb.append(c);
            // Bit 1 of the mixed word decides a cut. The character was appended first, so it
            // closes the current piece: for "abc" with a cut after index 1 only, the result is
            // ["ab", "c"].
            if (((Integer.rotateLeft(h, 4) + mix ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the tail that followed the last cut; without it, characters after the final cut
        // would be dropped.
        if (sb.length() > 0) { chunks.add(sb.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combines two ints and seed through four rounds that feed x and h into each other, then a
     * short compare loop. Left is also used on its own, not only through the XOR with right.
     */
    public int foldPair(int left, int right) {
        int x = right ^ left ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x322f0618;
        int limit = 4;
        int rounds = 4;
        while (rounds-- > 0) {
            x ^= Integer.rotateLeft(h, seed & 31) - (seed + x) * 159;
            h += (841942552 + x) * 781;
        }
        int acc = h - (x - left + Integer.rotateRight(x, x & 31));
        int t = (x + 841942552) * 619;
        int u = 841942552 - (left + 841942552) * 339;
        // limit is 4, 3, 2 and 1 inside the body, so the threshold drops on each of the four
        // passes.
        do {
            if ((t ^ acc) >= limit) {
                acc -= u - u;
            } else {
                acc = u ^ acc ^ acc;
            }
        } while (--limit > 0);
        return Integer.rotateLeft(u, 3) - acc ^ t;
    }

    /**
     * Reads at most 16 rows and, in each row, 16 columns, row by row. Null rows are skipped but
     * still count toward the 16-row cap, and ragged rows work because each row's own length bounds
     * the column loop.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942050;
        int mix = rev ^ 0x322f0422;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = h - (mix + state - h * state);
                    h = t + (t + t) * 347;
                    int current = seed;
                    int u = mix - (h - mix ^ ((h | current) ^ h & 0x115));
                    // (u | u) ^ (u & 0x1c) leaves the low two bits of u unchanged, so sel is u & 3
                    // and any of the four branches can run.
                    int sel = ((u | u) ^ u & 0x1c) & 3;
                    if (sel == 0) {
                        state = (v + h) * 417;
                    } else if (sel == 1) {
                        h ^= current * u + state * u;
                    } else if (sel == 2) {
                        u += (Integer.lowestOneBit(v) ^ state) + v * state;
                    } else {
                        h = (h + u) * 489;
                    }
                    mix = u + (u ^ u);
                }
            }
        }
        // Same high/low packing as expandBits: the mixed word goes into the upper 32 bits and h,
        // zero-extended, into the lower 32. A null or empty grid packs the starting values.
        return (long) (Integer.rotateLeft(h, 15) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scans at most 32 values and returns the last index whose derived word equals tag, or -1. The
     * loop never stops early, so with matches at 2 and 5 it returns 5.
     */
    public int indexOfMatch(int[] values, int tag) {
        int x = seed ^ tag;
        int rev = Integer.reverse(x);
        int h = 841942349;
        int s = rev ^ 0x322f054d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Shift amounts here and below come from the low five bits, the same range Java itself
            // uses for int shift counts.
            int t = h + (h << (h & 31) ^ ((h | v) ^ h & 0x29e));
            x ^= (x >> (s & 31)) + (Integer.highestOneBit(seed) ^ x);
            for (int j = 0; j < 2; j++) {
                t ^= x - t ^ s + t;
                s ^= (t + x) * 983;
            }
            s -= ((seed | s) ^ s & 0x26d) + (s << (t & 31));
            int rounds = 4;
            // Four passes, each updating both x and t, with v entering x on every pass.
            do {
                x ^= (s ^ x) + (s ^ v);
                t += t - seed ^ (t + t) * 927;
            } while (--rounds > 0);
            h = t + (v * s ^ Integer.rotateRight(x, s & 31));
            if ((Integer.rotateLeft(h, 9) ^ x ^ s) == tag) { found = i; }
        }
        return found;
    }

    /**
     * Returns each of the first 32 doubles times a positive factor, so sign, zero, NaN and
     * infinities carry through; the factor comes from the mixing chain.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 841942601;
        int mix = swapped ^ 0x322f0649;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; for 1.0 they are all zero, so
            // b is 0.
            int b = (int) Double.doubleToLongBits(d[i]);
            int t = mix + Integer.rotateLeft(state, state & 31);
            int u = state + (((t | state) ^ t & 0x318) - (t + t) * 997);
            int rounds = 2;
            while (rounds-- > 0) {
                if (u * t == t) {
                    int current = seed;
                    t ^= current * h ^ h - current;
                } else {
                    h -= (t | u) ^ t & 0x3e;
                }
            }
            mix = (u + u) * 159 + Integer.rotateLeft(u, seed & 31);
            state = u - ((Integer.reverseBytes(h) ^ mix) - (h << (b & 31)));
            // The numerator factor is the masked word plus one, from 1 to 128. The denominator is
            // |mix| + 1 computed in double, so it is at least 1 and Integer.MIN_VALUE cannot
            // overflow. With masked 5, mix = -3 and d = 2.0, the output is 2.0 * 6 / 4 = 3.0.
            out[i] = d[i] * (((Integer.rotateLeft(h, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same cutting scheme as splitChunks, but it returns a List and tests bit 0 of the mixed word;
     * null becomes empty text, and only the first 64 characters are read.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841941757;
        int mix = rev ^ 0x322f02fd;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            state -= mix ^ c ^ mix - h;
            mix *= state;
            for (int j = 0; j < 4; j++) {
                mix = seed ^ h;
            }
            h = h ^ mix ^ (Integer.lowestOneBit(state) ^ state);
            sb.append(c);
            // Cuts when bit 0 of (rotl(h, 14) - mix) ^ state is zero, after the current character
            // has been appended.
            if (((Integer.rotateLeft(h, 14) - mix ^ state) & 1) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { words.add(sb.toString()); }
        return words;
    }

    /**
     * Gives one int per element for the first 32 values. state is never reassigned in the loop, so
     * each output depends on values[i] and on h carried over from earlier elements.
     */
    public int[] mixShifted(int[] values) {
        int state = seed;
        int h = 0x322f03d7 ^ Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Unsigned shift by the element's low five bits; a value of 32 shifts by 0 and leaves
            // q equal to state.
            int q = state >>> (values[i] & 31);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateRight(q, state & 31);
            }
            h -= state * h + (h + q);
            out[i] = Integer.rotateLeft(q, 16) - h ^ state;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long. Each value is reduced to an int, and only h carries
     * between iterations, because state is recomputed from h every time.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x322f040c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            state = 0x645e0818 ^ h + h;
            // (int) (v ^ v >>> 32) XORs the high word into the low word and keeps 32 bits; for v =
            // 0x0000000100000002L this gives 3.
            h ^= Integer.rotateRight(state, (int) (v ^ v >>> 32) & 31) + (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                // Two passes of h -= h << 12, both in wrapping int arithmetic.
                h -= h << 12;
            }
        }
        // The high word is (rotl of the constant by 24, plus h) ^ state; the low 32 bits come from
        // the constant rather than from h.
        return (long) (Integer.rotateLeft(841942028, 24) + h ^ state) << 32 ^ 841942028 & 0xffffffffL;
    }

    /**
     * Same clamping as expandBits: the list has min(64, max(0, count)) entries, each packing the
     * current h into its low word, while x is seeded from the raw count.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int h = 841942220;
        int s = bits ^ 0x322f04cc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int current = seed;
            int t = x ^ (x ^ current);
            s -= h * current + (h + t);
            int u = h + (current + h ^ ((s | current) ^ s & 0x37));
            for (int j = 0; j < 2; j++) {
                t += u + seed + (s - seed);
            }
            int rounds = 2;
            do {
                Integer.lowestOneBit(s);
            } while (--rounds > 0);
            // h is rebuilt from t on every iteration instead of being accumulated; s and x carry
            // the history.
            h = (seed + t) * 67;
            x = t + (Integer.lowestOneBit(t) ^ h);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 6) - s ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Straight-line combine of two ints through four taps and one branch, with no loop that
     * depends on input size.
     */
    public int mixQuad(int left, int right) {
        int[] taps = new int[4];
        int x = right ^ left ^ seed;
        int s = Integer.bitCount(x) ^ 0x322f05bb;
        int current = seed;
        int acc = (0x322f05bb ^ (s ^ current) - (s + left)) + (s & 0x36a ^ (s | s));
        int t = (x + left) * 99;
        taps[0] = x >>> (current & 31);
        int shift = t & 31;
        taps[1] = x >>> shift;
        taps[2] = (t + acc) * 613;
        taps[3] = current ^ acc;
        // Subtracts all four taps, each plus t, from x.
        for (int j = 0; j < 4; j++) {
            x -= taps[j] + t;
        }
        int u = x ^ (t << shift) - t * current;
        int w = t ^ (t + left) * 435;
        int tail;
        // The else branch runs only when u - left equals left, that is when u is twice left modulo
        // 2^32.
        if (u - left != left) {
            acc ^= ((u | current) ^ u & 0x189) - (acc - current);
            tail = acc * w + (w >> (w & 31));
        } else {
            tail = (Integer.bitCount(left) ^ w ^ u >> (current & 31)) + w;
        }
        return u ^ Integer.rotateLeft(acc, 20) + tail;
    }

    /**
     * Counts keys built from each of the first 32 labels, trimmed, plus a hex suffix of a five-bit
     * mixed value, so the suffix runs from 0 to 1f. A null label contributes the empty string plus
     * its suffix, and LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countHexTokens(String[] labels) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 841941918;
        int mix = swapped ^ 0x322f039e;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            // A null label enters the mixing as code 0.
            int code = (label == null) ? 0 : label.hashCode();
            int t = state - (state + h ^ Integer.rotateLeft(state, h & 31));
            int u = h ^ (mix ^ code) - (mix - code);
            if (mix * u == u) {
                h = u + (t - mix);
                t -= (Integer.reverseBytes(h) ^ mix) + (mix - mix);
            } else {
                h = u + code * mix;
            }
            state = t ^ h + h;
            mix ^= Integer.rotateRight(h, h & 31) ^ (h ^ mix);
            // With label " ab " and a masked value of 26 the key is "ab1a"; with a value of 5 it
            // is "ab5".
            String key = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) - mix ^ state) & 31);
            Integer old = counts.get(key);
            int count = 1;
            // The first occurrence stores 1; each repeat adds one to the stored count.
            if (old != null) { count = 1 + old.intValue(); }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Same output shape as scaleDoubles, but loc is the constant minus seed, so every element is
     * divided by the same |loc| + 1.
     */
    public double[] normalizeDoubles(double[] d) {
        int state = seed;
        Integer.bitCount(state);
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(d[i]);
            Integer.rotateRight(841942181, b & 31);
            int current = seed;
            int loc = 841942181 - current;
            // state carries from element to element through q, which also folds in b, the low 32
            // bits of the value's bit pattern.
            int q = state + (state - current ^ Integer.rotateRight(state, 5)) - (b ^ loc);
            state = q - ((q ^ q) + (841942181 - q));
            out[i] = d[i] * (((Integer.rotateLeft(841942181, 31) + loc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) loc) + 1.0);
        }
        return out;
    }

    /**
     * Gives one int per element for the first 32 values; state is reduced by seed * mix before
     * each element, so even repeated values get differing outputs.
     */
    public int[] mixAccumulate(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942372;
        int mix = bits ^ 0x322f0564;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= seed * mix;
            int t = Integer.rotateRight(mix, state & 31) - (mix + state);
            // reverseBytes moves the element's low byte to the top; for 0x01020304 it gives
            // 0x04030201.
            int u = t - (state * t + (Integer.reverseBytes(v) ^ state));
            h ^= h - u;
            mix = u - (state + h + (Integer.lowestOneBit(v) ^ h));
            out[i] = Integer.rotateLeft(h, 10) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals tag, or -1 if
     * none match or values is null.
     */
    public int lastMatchIndex(int[] values, int tag) {
        int x = seed ^ tag;
        int s = 0x322f05a0 ^ Integer.bitCount(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            int q = x + current;
            // A signed comparison of wrapped sums, so overflow can change which way it goes.
            if (current + s >= x) {
                q -= s + x;
                Integer.rotateLeft(s, v & 31);
            }
            s = (Integer.lowestOneBit(q) ^ q) + (x ^ q);
            int sel = Integer.rotateRight(x, q & 31) & 3;
            if (sel == 0) {
                s ^= (Integer.highestOneBit(s) ^ s) - (q + x) * 449;
            } else if (sel == 1) {
                q += x + q ^ (q + v) * 905;
            } else {
                x += s ^ s;
            }
            // As in the other finders, found is overwritten on each hit, which leaves the last
            // matching index.
            if ((Integer.rotateLeft(q - (v + s + (x + q) * 35), 21) ^ x ^ s) == tag) { found = i; }
        }
        return found;
    }

    /**
     * Returns one byte for each of the first 32 input bytes; tag and seed start the chain, so the
     * same data gives different bytes for different tags.
     */
    public byte[] mixByteArray(byte[] data, int tag) {
        int x = tag ^ seed;
        int rev = Integer.reverse(x);
        int h = 841942194;
        int s = rev ^ 0x322f04b2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed, so a byte 0xFF enters the arithmetic as -1.
            byte b = data[i];
            int t = h - (Integer.reverseBytes(seed) ^ s);
            int u = s + (x >>> (t & 31));
            Integer.highestOneBit(u);
            for (int j = 0; j < 4; j++) {
                t += (t + t) * 245 - (u + x) * 399;
            }
            int current = seed;
            h = t - (x - current ^ ((t | u) ^ t & 0x64)) ^ u + u;
            int w = u * x + (b + h);
            x += w ^ current;
            s = w + x - (w - x);
            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 12) + s ^ x);
        }
        return out;
    }

    /**
     * Builds one derived int per element and then sorts those words, not the inputs; after
     * sorting, a word's position no longer shows which input produced it.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942266;
        int mix = rev ^ 0x322f04fa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            while (rounds-- > 0) {
                h += (mix + v) * 53 ^ state >>> (state & 31);
                state += (Integer.bitCount(state) ^ h) + (seed ^ state);
            }
            h = (mix | state) ^ mix & 0x20d;
            int passes = 2;
            do {
                mix -= seed * mix ^ (state + state) * 555;
                state -= (h >>> (mix & 31)) + (state << (state & 31));
            } while (--passes > 0);
            state -= (h + v) * 187;
            mix ^= (v | state) ^ state & 0x3b7 ^ Integer.rotateLeft(h, v & 31);
            out[i] = Integer.rotateLeft(h, 31) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest extreme among equal words; descending
                // picks the largest, otherwise the smallest.
                if (descending ? out[j] > out[best] : out[j] < out[best]) { best = j; }
            }
            // The swap also runs when best equals i, which leaves the array as it is. With {3, 1,
            // 2} ascending the passes give {1, 3, 2} and then {1, 2, 3}.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces whenever the low three bits of the mixed word are
     * all zero; null gives an empty array.
     */
    public String[] splitByMask(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942177;
        int mix = bits ^ 0x322f04a1;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = h ^ Integer.rotateLeft(state, state & 31) + (mix - (mix - state) + state);
            mix = seed * t + (Integer.reverse(t) ^ state);
            state -= t - c ^ t - state;
            int rounds = 3;
            int sel = t * t & 3;
            if (sel == 0) {
                mix = seed * t;
                mix += Integer.rotateRight(t, state & 31);
            } else if (sel == 1) {
                mix += (t + state) * 937 + Integer.rotateLeft(t, mix & 31);
            } else if (sel == 2) {
                state += ((state | mix) ^ state & 0xe6) + (t - seed);
            } else {
                state ^= Integer.reverseBytes(seed) ^ state;
            }
            // Three passes; t's shift amount comes from the character's low five bits.
            while (rounds-- > 0) {
                t = (seed ^ mix) - (t >>> (c & 31));
                mix = (mix + mix) * 335;
            }
            h = t + (Integer.rotateRight(t, t & 31) + seed * mix);
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a List of pieces of the first 64 characters, cut when bit 0 of the mixed word is
     * zero.
     */
    public List<String> splitOnBits(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 841942301;
        int mix = swapped ^ 0x322f051d;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            mix += mix + h;
            // >>> binds tighter than &, so sel is the low two bits of state after an unsigned
            // shift by mix's low five bits.
            int sel = state >>> (mix & 31) & 3;
            if (sel == 0) {
                mix ^= (mix | state) ^ mix & 0x2e6;
            } else if (sel == 1) {
                mix -= (h ^ mix) + h * h;
            } else if (sel == 2) {
                // The char widens to int first, so reverseBytes moves its value into the top byte;
                // 'A' (0x41) becomes 0x41000000.
                mix -= (h + h) + (Integer.reverseBytes(c) ^ h);
            } else if (sel == 3) {
                mix += (Integer.bitCount(c) ^ mix) + (seed ^ state);
            } else {
                h += Integer.reverse(mix) ^ mix;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                h ^= (h | mix) ^ h & 0xb3 ^ h * state;
                state ^= (mix + h) * 171 + (Integer.reverseBytes(h) ^ h);
            }
            int t = state ^ (Integer.reverseBytes(c) ^ h);
            state = t - t + ((seed | mix) ^ mix & 0x1af);
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) - mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed word equals tag, or -1; v
     * reaches x only when the first branch runs.
     */
    public int findIndex(int[] values, int tag) {
        int x = seed ^ tag;
        int bits = Integer.bitCount(x);
        int h = 841941742;
        int s = bits ^ 0x322f02ee;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += x + s ^ (x + x) * 833;
            int q = x ^ s * x + ((h | h) ^ h & 0x287);
            x = q ^ (Integer.highestOneBit(s) ^ q);
            if ((Integer.highestOneBit(seed) ^ s) <= s) {
                x = (x - v ^ s - seed) * h ^ s >> (v & 31);
            } else {
                s += Integer.reverse(seed) ^ s;
            }
            s -= s + h;
            // The match test compares (rotl(h, 13) + s) ^ x with tag.
            if ((Integer.rotateLeft(h, 13) + s ^ x) == tag) { found = i; }
        }
        return found;
    }

    /**
     * Derives two positive longs from lo, hi and mixed bytes, takes their greatest common divisor
     * with Euclid's loop, and returns it XORed with a mixed int.
     */
    public long mixLongPair(int lo, int hi) {
        int x = lo ^ hi ^ seed;
        int bits = Integer.bitCount(x);
        int t = 841941922;
        int s = bits ^ 0x322f03a2;
        int spins = 1;
        // Runs once; spins is already 0 inside the body.
        while (spins-- > 0) {
            x += (s + lo) * 589 ^ t + seed;
            t ^= (s + spins) * 691 - ((seed | s) ^ s & 0x3c4);
        }
        int[] taps = new int[3];
        int g = t - ((t | t) ^ t & 0x11 ^ (x + x) * 591);
        int u = x ^ Integer.rotateLeft(g, x & 31);
        int current = seed;
        taps[0] = u ^ current;
        taps[1] = s - current;
        taps[2] = s * s;
        for (int j = 0; j < 3; j++) {
            g = taps[j] + u + (u + u);
        }
        int w = s + (((g | lo) ^ g & 0x288) + (Integer.reverseBytes(s) ^ g));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // and a byte from 0 to 255 makes both operands at least 1, so the loop ends.
        long first = Math.abs((long) lo) + (u & 0xff) + 1L;
        long second = Math.abs((long) hi) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // sets all 32 high bits.
                return prev ^ (u ^ Integer.rotateLeft(g, 18) ^ w);
            }
            // Trace with first 12 and second 18: the pairs become (18, 12), (12, 6) and (6, 0),
            // and 6 is returned before mixing.
            second = prev % first;
        }
    }

    /**
     * Maps one int and seed to an int through four rounds; value enters both the starting x and
     * every round.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int h = Integer.bitCount(x) ^ 0x322f0620;
        int v = 841942560 - (Integer.rotateLeft(841942560, x & 31) + 841942560);
        int r = x ^ (v + h) * 787 - x * v;
        int rounds = 4;
        while (rounds-- > 0) {
            // Arithmetic right shift by value's low five bits, which fills with ones when h is
            // negative.
            h = (h ^ value) + (h >> (value & 31));
            r += h + r;
        }
        int g = h + Integer.rotateLeft(v, h & 31);
        return Integer.rotateLeft(v - (r - seed), 16) - g ^ r;
    }

    /**
     * Same 16 by 16 row-by-row traversal as hashMatrix, with null rows skipped; h goes to the low
     * word and (rotl(h, 8) - mix) ^ state to the high word.
     */
    public long hashMatrixMasked(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942249;
        int mix = rev ^ 0x322f04e9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    state -= Integer.bitCount(seed) ^ mix;
                    int sel = ((mix | mix) ^ mix & 0x303) & 3;
                    if (sel == 0) {
                        h += state ^ mix;
                    } else if (sel == 1) {
                        state ^= (seed | mix) ^ (mix & 0xc);
                    } else if (sel == 2) {
                        mix ^= (mix + state) * 323 - ((state | v) ^ state & 3);
                    } else if (sel == 3) {
                        h ^= Integer.rotateLeft(mix, v & 31);
                    } else {
                        state ^= h * v ^ Integer.rotateRight(state, mix & 31);
                    }
                    Integer.reverse(v);
                    // Three subtractions of (state + state) * 777 from h.
                    for (int j = 0; j < 3; j++) {
                        h -= (state + state) * 777;
                    }
                    mix = mix ^ (v + state) * 699 - h * h ^ h - state;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 8) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed words for elements 0
     * through i, so packed words 5 and 7 give {5, 12}.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942363;
        int mix = bits ^ 0x322f055b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = h * x - Integer.rotateRight(h, h & 31);
            int u = t + (t ^ x);
            int lvl = 3;
            // lvl is 2, 1 and 0 inside the body. state is overwritten on each pass, so only the
            // last pass's value survives, while mix accumulates all three.
            while (lvl-- > 0) {
                mix += state * seed;
                state = (u + lvl) * 895 + (u >> (seed & 31));
            }
            state = Integer.rotateLeft(mix, state & 31) ^ mix - state;
            h = (u ^ mix) + u;
            mix += Integer.rotateLeft(mix, x & 31) + (state - mix);
            // Long addition wraps on overflow instead of throwing.
            acc += (long) (Integer.rotateLeft(h, 19) + mix ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed labels with a five-bit hex suffix, as countHexTokens does, but the suffix
     * comes from state and h, which change only with seed and position; label text reaches the key
     * only through its trimmed prefix.
     */
    public Map<String, Integer> countTokens(String[] labels) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x322f0352;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            if (label != null) {
                label.hashCode();
            }
            int[] taps = new int[4];
            h = Integer.rotateRight(h ^ state >>> (h & 31), seed & 31);
            // OR with the constant forces the constant's set bits on in t.
            int t = state | 0x322f0352;
            state ^= t ^ state & 0x354 ^ (state & 0x127 ^ t);
            taps[0] = Integer.rotateLeft(state, h & 31);
            taps[1] = Integer.reverse(h) ^ h;
            taps[2] = (seed | 0x322f0352) ^ 0x12;
            taps[3] = state >>> (state & 31);
            for (int j = 0; j < 4; j++) {
                h = h + state + (h >>> (taps[j] & 31));
            }
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(841941842, 20) ^ state ^ h) & 31);
            Integer old = counts.get(key);
            int count = 1;
            if (old != null) { count = 1 + old.intValue(); }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Single-int mix with one two-way and one four-way branch, each chosen from derived bits.
     */
    public int mixSelect(int value) {
        int x = seed ^ value;
        int s = Integer.bitCount(x) ^ 0x322f03d9;
        int current = seed;
        int t = s ^ s + current + (current + 841941977);
        int acc = 0x322f03d9 ^ Integer.rotateLeft(x, value & 31) + (t - 841941977);
        int u = t ^ x >> (seed & 31);
        int w = u - (x - value - u * acc);
        // Signed comparison with 29 on the XOR of acc's top bit and x.
        if ((Integer.highestOneBit(acc) ^ x) > 29) {
            acc = x + w;
            w ^= (x | value) ^ x & 0x26f;
        } else {
            x -= acc + value;
        }
        // The low two bits of w rotated right by acc's low five bits pick one of four updates.
        int sel = Integer.rotateRight(w, acc & 31) & 3;
        if (sel == 0) {
            x = w + value;
        } else if (sel == 1) {
            x += (x + x) * 663;
        } else if (sel == 2) {
            acc -= (value + w) * 429 - (w + w);
        } else {
            w ^= value ^ w;
        }
        return Integer.rotateLeft(x - x ^ acc, 10) + w ^ x;
    }

    /**
     * Gives one output byte for each of the first 32 input bytes, chained through x, s and h from
     * tag ^ seed.
     */
    public byte[] mixBytesSwapped(byte[] data, int tag) {
        int x = tag ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h = 841942206;
        int s = swapped ^ 0x322f04be;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int current = seed;
            int t = x ^ (s + current) * 281 - (x + b);
            int u;
            // Signed compare that holds when XOR with seed does not make t smaller.
            if ((t ^ current) >= t) {
                h ^= Integer.rotateLeft(t, b & 31);
                u = t ^ Integer.rotateRight(t, s & 31) - (h - b);
            } else {
                u = t - current;
            }
            int w = u - ((seed + h) * 931 - (s ^ b));
            x = w ^ (w >>> (w & 31)) + (h << (s & 31));
            int rounds = 2;
            while (rounds-- > 0) {
                s = (s ^ (Integer.bitCount(b) ^ h)) - Integer.rotateRight(x, x & 31);
            }
            h -= (x + h) * 565;
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ x ^ s);
        }
        return out;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + an unsigned hex suffix of up to eight digits; values pass through String.valueOf, so null
     * becomes "null". A null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942304;
        int mix = bits ^ 0x322f0520;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so k is never null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int sel = Integer.rotateLeft(state, mix & 31) & 3;
            if (sel == 0) {
                state -= (h ^ state) + (seed + h) * 651;
            } else if (sel == 1) {
                h ^= (state + kh) * 759;
            } else if (sel == 2) {
                state ^= h + kh;
            } else {
                mix ^= mix * kh;
            }
            state ^= state >>> (state & 31);
            int t = h + (Integer.rotateLeft(state, state & 31) ^ mix - mix);
            int u = mix - kh;
            if (u != state) {
                h = t * mix ^ u;
                state *= seed;
            } else {
                h = t - t * state;
            }
            mix = mix * mix ^ ((state | h) ^ state & 0x107);
            // Produced keys can coincide, and a later put then replaces the earlier value. With
            // prefix "p", key "k" and a mixed value of 255 the new key is "pkff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last matching index among the first 32 values, or -1 if none match.
     */
    public int locateIndex(int[] values, int tag) {
        int x = seed ^ tag;
        int rev = Integer.reverse(x);
        int h = 841941971;
        int s = rev ^ 0x322f03d3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            do {
                // rounds is 4, 3, 2 and 1 inside the body and is compared with s shifted right by
                // h's low five bits.
                if (s >> (h & 31) == rounds) {
                    h = h * x ^ x - v;
                } else {
                    x = h + x + Integer.rotateRight(s, x & 31);
                }
            } while (--rounds > 0);
            int sel = (x + s) * 53 & 3;
            if (sel == 0) {
                h ^= x - v ^ s * h;
            } else if (sel == 1) {
                h = s * h - (h - x);
            } else {
                s = x - s ^ (seed ^ h);
            }
            int current = seed;
            // x - (x + current) wraps to -current, so x becomes the negated seed here.
            x -= x + current;
            h += (x ^ s) - current * x;
            int t = s + h;
            s = t ^ x + t;
            if ((Integer.rotateLeft(h, 7) - s ^ x) == tag) { found = i; }
        }
        return found;
    }

    /**
     * Spreads the first 64 characters over 13 buckets, adding a weight of 1 to 4 per character.
     * Empty or null text returns all zeros, and the weights sum to between n and 4n.
     */
    public int[] histogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841941771;
        int mix = bits ^ 0x322f030b;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            h -= (h + c) * 627;
            if (Integer.rotateLeft(mix, h & 31) != 22) {
                int top = Integer.highestOneBit(h) ^ state;
                int u = mix - (Integer.bitCount(c) ^ mix ^ top);
                mix = u + (h + state ^ state - u);
            } else {
                h = Integer.bitCount(seed) ^ state ^ state * state;
            }
            int current = seed;
            int t = state - ((h + current) * 591 - (Integer.lowestOneBit(current) ^ mix));
            mix ^= h - t;
            state = t + ((t | mix) ^ t & 0x237);
            for (int j = 0; j < 2; j++) {
                h -= (mix | mix) ^ mix & 0x1f9 ^ h << (h & 31);
            }
            // Masking off the sign bit keeps the index in 0..12: a word of 0x80000010 masks to 16
            // and lands in bucket 3. The weight is mix's low two bits plus one.
            buckets[((Integer.rotateLeft(h, 27) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces hold characters in reverse
     * order and their concatenation is the reversed prefix; "abc" yields pieces of "cba". For
     * longer text it reverses the first 64 characters, not the last 64.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942249;
        int mix = rev ^ 0x322f04e9;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = Integer.rotateRight(state, seed & 31) ^ mix + c;
            state = t ^ (Integer.highestOneBit(seed) ^ t) - ((t | t) ^ t & 0x1e3);
            h -= state * mix;
            mix += h * h;
            Integer.rotateRight(mix, c & 31);
            Integer.highestOneBit(h);
            for (int j = 0; j < 4; j++) {
                state += h << (seed & 31);
            }
            int rounds = 3;
            while (rounds-- > 0) {
                if (h + state == 12) {
                    state ^= (Integer.lowestOneBit(c) ^ mix) - mix * c;
                } else {
                    mix ^= mix >> (mix & 31) ^ state * h;
                }
            }
            sb.append(c);
            // Cuts on bit 1 of the mixed word, after the current character has been appended.
            if (((Integer.rotateLeft(h, 5) ^ state ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 values, visited from last to first, into a TreeMap keyed 0..9 so keys
     * iterate in ascending order. Each bucket stores x ^ mix rather than the input, and only keys
     * that receive an element appear.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 841941850;
        int mix = swapped ^ 0x322f035a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            mix -= Integer.rotateLeft(state, x & 31);
            state += h ^ h;
            h ^= h - seed;
            for (int j = 0; j < 3; j++) {
                // The ternary picks one of two amounts using a signed comparison of h * mix with
                // h.
                mix -= h * mix < h ? h - mix + (mix + state) : state + mix - (h >>> (state & 31));
            }
            // The sign bit is masked off before % 10, so 0x8000001B, which is 27 after masking,
            // gives key 7.
            int key = ((Integer.rotateLeft(h, 23) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucket = groups.get(key);
            // Creates the bucket the first time a key is seen.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(x ^ mix));
        }
        return groups;
    }

    /**
     * Same counting as countHexTokens on a different chain; a null label enters as code 0 with an
     * empty key prefix.
     */
    public Map<String, Integer> countTokensMixed(String[] labels) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x322f0378;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            int code = (label == null) ? 0 : label.hashCode();
            int m = state ^ 841941880 * code - (h - state);
            int lvl = 4;
            // lvl is 3 down to 0 inside. m << (h & 31) == m holds only when the shift is 0 or m is
            // 0, and that choice decides whether m or h changes.
            while (lvl-- > 0) {
                if (m << (h & 31) == m) {
                    m ^= h >>> (m & 31);
                } else {
                    h ^= (841941880 + m) * 157;
                }
            }
            h = (h + code) * 579;
            state = m ^ h - code - (841941880 >> (h & 31));
            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((Integer.rotateLeft(841941880, 4) + h ^ state) & 31);
            Integer old = counts.get(key);
            int count = 1;
            if (old != null) { count = 1 + old.intValue(); }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, read from last to first, together with tag and seed into one
     * int; null text hashes like empty text.
     */
    public int hashString(String text, int tag) {
        int x = tag ^ seed;
        int rev = Integer.reverse(x);
        int h = 841942281;
        int s = rev ^ 0x322f0509;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rounds = 3;
            while (rounds-- > 0) {
                x ^= s - s ^ (Integer.bitCount(seed) ^ s);
                // Arithmetic right shift: a negative h keeps its sign, and repeated shifts can
                // drive h to 0 or -1.
                h >>= x & 31;
            }
            int t = x + (Integer.reverse(c) ^ x);
            x = t - (h + t);
            h -= Integer.highestOneBit(h) ^ x;
            int current = seed;
            // Signed comparison of x * seed with x, choosing whether x and s or h take this
            // character's step.
            if (x * current >= x) {
                x = (x + c) * 447 - (s - current);
                s ^= s + s + x * x;
            } else {
                h ^= s * s;
            }
        }
        return Integer.rotateLeft(h, 24) - s ^ x;
    }

    /**
     * Straight-line combine of a and b with seed, followed by three conditional rounds on h.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int p = Integer.bitCount(s) ^ 0x322f0669;
        int shift = a & 31;
        int g = 841942633 - ((p >> shift) - (Integer.lowestOneBit(841942633) ^ 0x322f0669));
        int h = p - (s * a - (s << (g & 31)));
        int u = (g & 0xfa ^ (g | h)) + (s >> shift);
        int w = u - (u - a ^ Integer.rotateLeft(h, seed & 31));
        int v = 3;
        // v is 2, 1 and 0 inside the body. The test asks whether XOR with seed's bit count changes
        // h, which holds exactly when seed is not 0.
        while (v-- > 0) {
            if ((Integer.bitCount(seed) ^ h) != h) {
                h = Integer.rotateLeft(h, s & 31);
            } else {
                h = (w + v) * 521 ^ s >> (w & 31);
            }
        }
        return Integer.rotateLeft(w, 7) - h ^ s;
    }

    /**
     * Like groupByMod10, but it reads values in input order and uses keys 0..15.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942109;
        int mix = bits ^ 0x322f045d;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            mix += state - state;
            state = Integer.highestOneBit(mix) ^ mix;
            int t = h + mix ^ (Integer.reverseBytes(state) ^ state);
            int q = t - ((state ^ x) - (state ^ t));
            int j = 4;
            do {
                // q - mix != q holds exactly when mix is not zero, so with mix 0 only state is
                // updated; j is 4 down to 1.
                if (q - mix != q) {
                    q = (q + mix) * 423;
                } else {
                    state = state & 0x1cd ^ (state | j);
                }
            } while (--j > 0);
            h = q + (q - mix);
            int key = ((Integer.rotateLeft(h, 17) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(x ^ mix));
        }
        return groups;
    }

    /**
     * Combines two ints through three rounds in which acc rotates by left's low five bits; j & 31
     * equals j here, so t is shifted by 0, 1 and 2.
     */
    public int blendPair(int left, int right) {
        int x = right ^ left ^ seed;
        int s = Integer.bitCount(x) ^ 0x322f0562;
        int acc = x + seed * x;
        int t = (0x322f0562 ^ Integer.reverseBytes(left)) + s * acc;
        for (int j = 0; j < 3; j++) {
            acc -= Integer.rotateLeft(acc, left & 31);
            t = (t >>> (j & 31)) + (seed + acc) * 387;
        }
        int u = acc - (Integer.highestOneBit(left) ^ s ^ ((s | s) ^ s & 0x17d));
        int w = s - (((seed | t) ^ t & 0x3a8) + (t - t));
        return Integer.rotateLeft(t, 9) + w ^ u;
    }

    /**
     * Scales like scaleDoubles, but the factor and denominator come from state, h and seed only,
     * so the element values do not affect them.
     */
    public double[] reduceDoubles(double[] d) {
        int state = seed;
        int h = 0x322f034b ^ Integer.reverse(state);
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(d[i]);
            int t = state * h - (state + state) ^ state - h;
            h += h - state - ((seed | state) ^ state & 0x20f);
            int lvl = 4;
            // lvl is 3, 2, 1 and 0 in the body.
            while (lvl-- > 0) {
                t += state >> (state & 31);
                h += ((state | lvl) ^ state & 0x3e4) - (Integer.reverse(state) ^ t);
            }
            out[i] = d[i] * (((Integer.rotateLeft(t, 16) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Gives one int for each of the first 32 elements, advancing h, mix and state through two
     * passes per element and emitting rotl(h, 18) ^ state ^ mix.
     */
    public int[] mixCascade(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942466;
        int mix = rev ^ 0x322f05c2;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int lvl = 2;
            do {
                h += seed + mix ^ (h + state) * 249;
                mix += state ^ lvl ^ h - lvl;
            } while (--lvl > 0);
            int shift = state & 31;
            mix += state - mix ^ Integer.rotateRight(h, shift);
            // state takes h shifted right, unsigned, by the previous state's low five bits.
            state = h >>> shift;
            h += (mix + state) * 619 - (h >>> (state & 31));
            out[i] = Integer.rotateLeft(h, 18) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Folds at most 32 longs, read from last to first, into one packed long with (rotl(h, 13) -
     * mix) ^ state as the high word and h as the low word.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942038;
        int mix = rev ^ 0x322f0416;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            state = state + ((mix + h) * 395 - (mix >> (mix & 31))) ^ (h + folded) * 281;
            int t = mix - ((h | folded) ^ h & 0x13f);
            // Signed comparison that holds when state + folded does not exceed folded, including
            // cases that wrap around.
            if (state + folded <= folded) {
                t -= Integer.reverseBytes(seed) ^ t;
                state = state - t - (state ^ seed);
            } else {
                h -= folded * h + (Integer.reverse(t) ^ h);
            }
            int u = t + (Integer.rotateLeft(state, t & 31) + Integer.rotateLeft(t, h & 31));
            int w = u ^ (Integer.lowestOneBit(state) ^ state) - (state ^ u);
            mix = w - (seed + state ^ h + w);
        }
        return (long) (Integer.rotateLeft(h, 13) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same shape as prefixKeys: a new LinkedHashMap in m's order, keys become tag + key + the
     * unsigned hex of a mixed word, and values go through String.valueOf. A null m gives an empty
     * map, and a null tag acts as empty.
     */
    public Map<String, String> tagEntries(Map<String, String> m, String tag) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942024;
        int mix = rev ^ 0x322f0408;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        if (tag == null) { tag = ""; }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int spins = 4;
            while (spins-- > 0) {
                // Four passes, each choosing between updating h and rotating state.
                if (((h | state) ^ h & 0x18) != 26) {
                    h ^= h - seed - (state + mix) * 995;
                } else {
                    state = Integer.rotateLeft(state, state & 31) - ((seed | h) ^ h & 0x2e);
                }
            }
            int shift = h & 31;
            int zero = mix ^ mix;
            mix = seed * zero - (h >>> shift ^ mix >> shift) * zero;
            Integer.rotateRight(mix, mix & 31);
            // code, the key's hashCode, enters the chain only at this step.
            state = (mix >>> shift) + (code + mix);
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(h, 15) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Gives one int for each of the first 32 elements; x enters through t and u, and h and mix
     * carry over to the next element.
     */
    public int[] mixWithIndex(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942622;
        int mix = rev ^ 0x322f065e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            Integer.highestOneBit(mix);
            Integer.reverseBytes(h);
            Integer.rotateRight(h, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes mixing h with mix and with the lowest set bit of seed.
                h ^= ((h | mix) ^ h & 0x95) - (Integer.lowestOneBit(seed) ^ h);
            }
            int t = mix + Integer.rotateLeft(mix, seed & 31) ^ (Integer.reverseBytes(state) ^ h ^ (h + x) * 221);
            int u = h + t ^ h >> (x & 31);
            int w = t + (Integer.reverseBytes(state) ^ state);
            h = u - (u + u) * 71;
            mix = w - (w + w) * 519;
            out[i] = Integer.rotateLeft(h, 14) - mix ^ state;
        }
        return out;
    }

    /**
     * Same traversal limits and packing as hashMatrix: up to 16 rows and 16 columns each, with
     * null rows skipped.
     */
    public long hashMatrixFolded(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 841942088;
        int mix = bits ^ 0x322f0448;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    state -= h + v - (mix + h) * 753;
                    int t = h * v ^ (state + h) * 35;
                    // Signed comparison with 19 on a wrapping product.
                    if (h * state <= 19) {
                        state = state + seed ^ t * state;
                        h ^= (h | h) ^ h & 0x1d3 ^ Integer.rotateLeft(h, t & 31);
                    } else {
                        h += t + t;
                    }
                    mix = t ^ (h << (v & 31) ^ (h + state) * 237);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 29) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts keys as countHexTokens does; the label's hashCode x rotates mix before the key is
     * built, so it affects this key's suffix and all later elements.
     */
    public Map<String, Integer> countTokensShifted(String[] labels) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 841942464;
        int mix = rev ^ 0x322f05c0;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            int x = (label == null) ? 0 : label.hashCode();
            int t = h + ((state | state) ^ state & 0x234);
            state = state ^ state + t ^ (mix + t) * 853 + (mix << (mix & 31));
            int q = 3;
            // q is 3, 2 and 1, giving three passes.
            do {
                mix = mix * state + ((state | seed) ^ state & 0x196) - (((t | seed) ^ t & 0x10c) - (t ^ seed));
            } while (--q > 0);
            h = t - Integer.rotateLeft(mix, seed & 31);
            mix += Integer.rotateRight(mix, x & 31);
            String key = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) ^ state ^ mix) & 31);
            Integer old = counts.get(key);
            int count = 1;
            if (old != null) { count = 1 + old.intValue(); }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Gives one output byte for each of the first 32 input bytes, starting from tag ^ seed; input
     * bytes are sign-extended when multiplied.
     */
    public byte[] mixBytesShifted(byte[] data, int tag) {
        int h = tag ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 841942612;
        int s = bits ^ 0x322f0654;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = acc + (h * x + (acc - s));
            Integer.reverseBytes(seed);
            // Four passes updating s from itself and h with an arithmetic shift.
            for (int j = 0; j < 4; j++) {
                s -= ((s | h) ^ s & 0x2f4) + (h >> (h & 31));
            }
            acc = t ^ (h - ((s + h) * 563 ^ (Integer.reverse(t) ^ h)) ^ Integer.reverse(t)) - (x ^ t);
            h = (s + acc) * 121 ^ s - seed;
            // Only the low eight bits of (rotl(acc, 29) + s) ^ h survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + s ^ h);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by (masked + 1) / (|salt| + 1), as scaleDoubles does; salt here
     * is the local that shadows the field.
     */
    public double[] blendDoubles(double[] d) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int s = 841942377;
        int salt = swapped ^ 0x322f0569;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(d[i]);
            int spins = 3;
            while (spins-- > 0) {
                salt += ((s | b) ^ s & 0x179) + (seed ^ state);
                // spins is 2, 1 and 0 inside, so s is shifted left by 2, 1 and 0.
                s += s << (spins & 31) ^ state - state;
            }
            s -= (seed | salt) ^ salt & 0x344;
            state = state - (state - salt) - (salt >>> (salt & 31));
            out[i] = d[i] * (((Integer.rotateLeft(s, 12) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Starts from the result of scrambleInt on a new SeedHasher made for each call, then combines
     * it with seed through one branch.
     */
    public int mixViaHelper(int x) {
        int h1 = new SeedHasher().scrambleInt(x);
        int s = seed ^ h1;
        int hdr = Integer.reverseBytes(s) ^ 0x322f04c6;
        int t = 0x322f04c6 ^ Integer.reverse(h1);
        int gap = hdr - (t ^ s);
        int dc = s - ((Integer.highestOneBit(gap) ^ t) + ((t | h1) ^ t & 0x1e9));
        // A signed comparison decides whether dc or gap is updated.
        if (gap - t >= dc) {
            dc += seed * gap + ((gap | dc) ^ gap & 0x284);
        } else {
            gap = gap ^ t ^ Integer.rotateLeft(dc, t & 31);
        }
        int seven = t - (h1 ^ t ^ t - seed);
        int tail = gap + (Integer.rotateLeft(gap, dc & 31) - (seed + dc) * 985);
        return Integer.rotateLeft(seven, 1) - tail ^ dc;
    }

    /**
     * Single-int mix of a and seed with two conditional passes.
     */
    public int mixCounter(int a) {
        int s = seed ^ a;
        int rev = Integer.reverse(s);
        int h = 841942606;
        int t = rev ^ 0x322f064e;
        int j = 2;
        // Runs twice, with j at 1 and then 0 inside.
        while (j-- > 0) {
            if (t * h == h) {
                h += (s + h) * 317 ^ h + a;
            } else {
                s ^= (t >>> (t & 31)) + (s ^ s);
            }
        }
        int v = Integer.rotateRight(t, a & 31) - seed;
        int u = t - ((t >> (t & 31)) - Integer.rotateRight(t, h & 31));
        return v ^ ((h + h) * 721 ^ v + t) ^ Integer.rotateLeft(h, 3) + u;
    }

    /**
     * Derives one int per element, as sortIntsMixed does, then selection-sorts those words
     * ascending or, with desc, descending.
     */
    public int[] sortIntsSwap(int[] a, boolean desc) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int h = 841942504;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int current = seed;
            int s = state - current + (state - h);
            h += state ^ current;
            int q = s - (state + s) * 587;
            state ^= current * q + (h ^ state);
            int w = q - Integer.rotateLeft(state, state & 31);
            // The first branch runs only when w - h equals state exactly.
            if (w - h == state) {
                state -= h + h + (w - w);
                w = (Integer.bitCount(x) ^ h) - (Integer.lowestOneBit(seed) ^ w);
            } else {
                h = x * state + ((w | w) ^ w & 0xe);
            }
            out[i] = Integer.rotateLeft(h, 25) ^ state ^ w;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) { best = j; }
            }
            // Each swap fixes out[i]; n is at most 32, so the quadratic cost stays bounded.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Running wrapping long totals of packed words, as in prefixSums, so out[n - 1] holds the sum
     * of all of them.
     */
    public long[] runningSums(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 841941784;
        int mix = swapped ^ 0x322f0318;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = mix & 0x8b ^ (mix | mix);
            int current = seed;
            int u = h + ((state | current) ^ state & 0x19c);
            state ^= u ^ t;
            h = u + (t + u) * 105;
            mix = ((state | state) ^ state & 0x2a9) - (h >>> (x & 31));
            // The low two bits of mix ^ seed pick one of four updates.
            int sel = (mix ^ current) & 3;
            if (sel == 0) {
                state = Integer.rotateRight(mix, current & 31);
            } else if (sel == 1) {
                mix += x + state ^ mix >> (current & 31);
            } else if (sel == 2) {
                mix += current * h;
            } else {
                h -= ((x | mix) ^ mix & 0x2a0) - (current + h);
            }
            acc += (long) (Integer.rotateLeft(h, 12) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per element, then insertion-sorts them; strict comparisons stop at equal
     * values, so equal words keep their derived order.
     */
    public int[] insertionSort(int[] a, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 841941968;
        int salt = bits ^ 0x322f03d0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            state ^= ((a[i] | salt) ^ salt & 0x2a8) + (Integer.reverseBytes(seed) ^ state);
            salt -= s << (salt & 31);
            s ^= state + salt;
            int runs = 4;
            while (runs-- > 0) {
                // Signed comparison with 7 on s rotated right by salt's low five bits.
                if (Integer.rotateRight(s, salt & 31) >= 7) {
                    salt ^= salt - state;
                } else {
                    s -= seed * state;
                }
            }
            out[i] = Integer.rotateLeft(s, 7) + salt ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger words (smaller ones when descending) one place right until key's slot
            // is found, and j ends at -1 when key belongs at the front. Tracing ascending {5, 3}:
            // key 3 moves 5 to index 1 and is then stored at index 0.
            while (j >= 0) {
                int cand = out[j];
                boolean shift = descending ? (cand < key) : (cand > key);
                if (!shift) { break; }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
