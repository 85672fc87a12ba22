/*
 * Deterministic mixing routines that turn ints, int pairs, int and long arrays, int matrices,
 * strings, byte arrays, double arrays, string arrays and string maps into scrambled ints, longs,
 * arrays, strings, chunk lists, histograms and maps. The routines are independent of one another:
 * each starts from the public seed field plus its own constants, threads a few int words through
 * its input in one pass, and keeps no state between calls, so equal seed and input give equal
 * output (mixViaIntHasher also depends on HashMixer5.mixCounter). Arrays are cut to 32 elements,
 * strings to 64 chars and matrices to 16 by 16, and null arrays, strings and maps act as empty.
 * Many routines pack two 32-bit words into one long.
 */
package app.hash95;

import app.hash29.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher6: deterministic hash and mix routines over ints, longs, strings, bytes and doubles,
 * all driven by {@link #seed}.
 */
public final class MixHasher6 {
    /**
     * Seed mixed into every routine.
     */
    public int seed = 714291;

    /**
     * Fixed key, set once at construction.
     */
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer and, being public and not final,
     * can be overwritten by callers at any time. Every routine reads seed several times while it
     * runs, so changing seed alters all later outputs, and seed must not change while another
     * thread is inside a call.
     */
    public MixHasher6() {
        this.key = 142474245L;
    }

    // =========================================================================================================
    // Public API
    // =========================================================================================================

    /**
     * Hash a long[] producing a 64-bit deterministic mix.
     */
    public long hashLongs(long[] data) {
        // Mixes the first 32 longs, in array order, into a rolling state, an accumulator h and a
        // key k; a null array and an empty array both skip the loop, so both hash only the
        // seed-derived start values.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474595;
        int k = bitCount ^ 0x87dfd63;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long v = data[i];
            int t = state + (Integer.rotateRight(state, state & 0x1f) + ((seed | k) ^ k & 0x3a0));
            // (int) (v ^ v >>> 32) folds the long by XORing its high and low halves, the same fold
            // Long.hashCode uses, so both halves reach the state; e.g. v = 0x0000000100000002
            // folds to 3.
            state = t - ((h >> (k & 0x1f)) + (int) (v ^ v >>> 32) * t);
            // Two extra rounds feed h and state into each other before k is updated, so each
            // element reaches all three words.
            for (int r = 0; r < 2; r++) {
                h += k + state ^ (k ^ h);
                state += Integer.rotateLeft(state, state & 0x1f) ^ ((h | h) ^ h & 0xf2);
            }
            k -= Integer.rotateLeft(h, seed & 0x1f) ^ state * h;
        }

        // Packs the result: the high 32 bits are (rotateLeft(h, 4) - k) ^ state and the low 32
        // bits are h read as unsigned, because << and & both bind tighter than ^. The mask keeps a
        // negative h from sign-extending over the high word; e.g. a high word of 1 with h = -1
        // gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mix a single integer deterministically.
     */
    public int mixBits(int x) {
        // Folds seed into x, byte-reverses it, then runs three rounds in which every rotate or
        // shift amount is taken from the low five bits of k or v, so amounts stay in 0..31; the
        // result is a pure function of x and seed.
        int v = x ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int k = 142475064;
        int h = reverseBytes ^ 0x87dff38;
        for (int i = 0; i < 3; i++) {
            int shift = k & 0x1f;
            h ^= Integer.rotateLeft(h, shift);
            k = (k >> shift) + (h ^ v);
        }
        int t = h ^ v >> (v & 0x1f);
        // Groups as ((v >> (t & 31)) + (k - k)) ^ (rotateLeft(k, 13) - t), since + and - bind
        // tighter than ^.
        return (v >> (t & 0x1f)) + (k - k) ^ Integer.rotateLeft(k, 13) - t;
    }

    /**
     * Mix a string into a printable ASCII string. Only the first 64 chars are considered.
     */
    public String hashText(String s) {
        // Emits one output char per input char for the first 64 chars, so the result length is
        // min(s.length(), 64); a null string is treated as empty and yields an empty string.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474818;
        int k = reverseBytes ^ 0x87dfe42;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads the capped prefix backwards: for a 100-char input len is 64, so characters 63
            // down to 0 are visited and characters 64 to 99 are ignored.
            char c = s.charAt(len - 1 - idx);
            k = state - (k + ((k >>> (h & 0x1f)) - (Integer.bitCount(c) ^ k))) * h ^ h - c;
            h = h - (((h | k) ^ h & 5) - ((k | c) ^ k & 0x228))
                    + (Integer.highestOneBit(k) ^ k ^ ((seed | state) ^ state & 0xdd));
            // The route is two bits of state taken after an unsigned shift by state's own low five
            // bits, giving 0..3, and picks which of state, h or k is disturbed for this char.
            int route = state >>> (state & 0x1f) & 3;
            if (route == 0) {
                state ^= (state + h) * 73 + (Integer.bitCount(c) ^ state);
            } else if (route == 1) {
                h ^= k ^ state;
            } else if (route == 2) {
                state -= ((k | k) ^ k & 0x53) - (Integer.reverseBytes(k) ^ k);
            } else {
                k -= (Integer.reverse(h) ^ h) - (h - seed);
            }
            // Masking with 0x3f and adding 32 maps every mixed value into 32..95, the ASCII range
            // from space to underscore; e.g. a masked value of 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 4) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scramble bytes with an initial salt and return a new array (original not modified).
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        // The salt is XORed with seed once, and s then evolves per byte, so one salt under two
        // seeds gives two different outputs.
        int s = salt ^ seed;
        Integer.reverse(s);
        // At most 32 bytes are processed into a freshly allocated array; the input is only read,
        // and a null array yields a zero-length array.
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        int h = 142475127;
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // Byte b is sign-extended when used as an int, so bytes 0x80 to 0xFF enter as negative
            // values, and Integer.highestOneBit of any negative int is Integer.MIN_VALUE.
            int h2 = (Integer.highestOneBit(b) ^ h ^ ((h | b) ^ h & 0x92)) - (s ^ h);
            // Four rounds interleave h and h2; h carries over to the next byte, so each output
            // byte depends on every earlier input byte.
            for (int k = 0; k < 4; k++) {
                h -= h2 + h ^ (seed + h) * 357;
                h2 ^= Integer.rotateLeft(h, s & 0x1f) ^ h >> (h2 & 0x1f);
            }
            int t = b + s ^ h2;
            s -= s ^ h;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (t ^ (Integer.rotateLeft(h, 1) ^ s));
        }
        return out;
    }

    /**
     * Mix bytes with a salt along a branching path and return a new array.
     */
    public byte[] unscrambleBytes(byte[] bytes, int salt) {
        // Derives its own start values from salt and seed and does not call scrambleBytes; each
        // byte picks one of four branches, then h, t and s are all rewritten before the output
        // byte is formed.
        int s = salt ^ seed;
        int reverse = Integer.reverse(s);
        int h = 142474635;
        int t = reverse ^ 0x87dfd8b;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // The selector is the low two bits of lowestOneBit(b) ^ t, so it is 0..3;
            // lowestOneBit(b) is a single power of two and touches those two bits only when b's
            // lowest set bit is bit 0 or bit 1, so otherwise t alone decides.
            int x = (Integer.lowestOneBit(b) ^ t) & 3;
            switch (x) {
                case 0:
                    t ^= h >>> (h & 0x1f);
                    break;
                case 1:
                    h -= s + b;
                    break;
                case 2:
                    s ^= Integer.rotateLeft(s, t & 0x1f) + (t + t);
                    break;
                default:
                    t ^= (Integer.reverseBytes(b) ^ t) - t * t;
                    break;
            }
            h -= h + s ^ h - seed;
            int u = t ^ t + s - (h >> (b & 0x1f));
            t = u - (u - s);
            s = (h | t) ^ h & 0x2f1;
            // Only the low 8 bits of the mixed value are kept in the output byte.
            out[i] = (byte) (Integer.rotateLeft(h, 29) + t ^ s);
        }
        return out;
    }

    /**
     * Mix an integer array into a new array.
     */
    public int[] mixInts(int[] values) {
        // Maps up to 32 ints to a new array of the same capped length; h, k and state carry from
        // element to element, so each output depends on the current value and on all earlier ones,
        // and reordering the input changes later outputs.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474858;
        int k = reverseBytes ^ 0x87dfe6a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int s1 = h - (h - k);
            int s2 = k + (s1 + state) * 203;
            // The selector is two bits of s2 after an arithmetic shift by s1's low five bits, so
            // it lies in 0..3.
            switch (s2 >> (s1 & 0x1f) & 3) {
                case 0:
                    state -= Integer.lowestOneBit(s2) ^ s1;
                    break;
                case 1:
                    s2 ^= state + state;
                    break;
                case 2:
                    s1 -= state - s1;
                    break;
                case 3:
                    s2 += s1 - v - (s1 + s2) * 709;
                    break;
                default:
                    s1 += s1 ^ s2 ^ ((s2 | state) ^ s2 & 0x271);
                    break;
            }
            int shifted = state >>> (s2 & 0x1f);
            int t = s2 + (shifted + (state ^ seed));
            k = t - (seed + t) * 69;
            h = s1 ^ (Integer.lowestOneBit(v) ^ state);
            // Two rounds refold h with seed and state and shift k left by its own low five bits,
            // dropping bits shifted past bit 31.
            for (int j = 0; j < 2; j++) {
                h -= h - seed ^ ((h | state) ^ h & 0x2eb);
                k <<= k & 0x1f;
            }
            out[i] = Integer.rotateLeft(h, 17) ^ state ^ k;
        }
        return out;
    }

    /**
     * Produce a 64-bit matrix mix.
     */
    public long hashMatrix(int[][] m) {
        // Hashes at most 16 rows and, within each row, at most 16 columns in row-major order,
        // capping each row by its own length so ragged rows work; a null matrix skips the loops
        // and returns the packed start values.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474676;
        int k = reverseBytes ^ 0x87dfdb4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without advancing any word, so a null row hashes the same as
            // an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Four rounds of state = (2 * state - h) * h run for every cell, with int
                // multiplication wrapping.
                for (int r = 0; r < 4; r++) {
                    state = (state - (h - state)) * h;
                }
                int t = h ^ k * state;
                state ^= k >>> (k & 0x1f);
                int u = t + state;
                h = t - (u ^ t * t);
                k = k + u - (state - seed);
            }
        }

        // Packs (rotateLeft(h, 25) - k) ^ state into the high word and h, as unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cumulative longs (prefix-style) from an int array.
     */
    public long[] cumulativeLongs(int[] data) {
        // Produces one running total per input position for up to 32 positions; out[i] is the
        // total after i + 1 steps, each step subtracts a packed 64-bit word, and long overflow
        // wraps silently.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142475220;
        int k = bitCount ^ 0x87dffd4;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // parts holds two derived words that the following two-round loop adds into state in
            // index order.
            int[] parts = new int[2];
            state -= h ^ seed;
            int t = k + ((k | h) ^ k & 0x369);
            h ^= state * h + (h + t) * 265;
            parts[0] = seed * h;
            parts[1] = Integer.rotateRight(state, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Groups as state += (parts[r] | t) ^ (t & 0x2bc), because & binds tighter than ^.
                state += (parts[r] | t) ^ t & 0x2bc;
            }
            k = t - h * t;
            // Subtracting makes the sequence a running difference; e.g. packed words 5 and 7 give
            // out = {-5, -12}.
            sum -= (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Split the reversed string into chunks at points chosen by the mix.
     */
    public List<String> splitChunks(String s) {
        // Walks the first 64 chars backwards, appending each char to a buffer and closing the
        // buffer as a chunk when one bit of the mix is zero; joined in order, the chunks give the
        // reversed capped prefix, and no chunk is empty.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474981;
        int k = bitCount ^ 0x87dfee5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = h & 0x1f;
            int t = k - (k - h ^ h << shift);
            // Groups as ((state | t) ^ (state & 0x296)) > 31, a signed test, so any value with the
            // top bit set counts as negative and takes the else branch.
            if (((state | t) ^ state & 0x296) > 31) {
                t ^= h ^ h ^ ((state | ch) ^ state & 0x3e4);
                state += Integer.rotateRight(t, state & 0x1f) - (h >> shift);
            } else {
                h -= Integer.rotateLeft(state, shift) ^ (state ^ t);
            }
            k = t + (h - seed + (t + h) * 543);
            h += h + state;
            sb.append(ch);
            // Bit 0 of (rotateLeft(h, 23) - k) ^ state decides the cut; the char is already
            // appended, so it ends the current chunk.
            if (((Integer.rotateLeft(h, 23) - k ^ state) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk; for null or empty input nothing was appended and the
        // list stays empty. E.g. "abc" is read as c, b, a, and a cut after b gives ["cb", "a"].
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Combine two ints into a single mix value.
     */
    public int combinePair(int x, int y) {
        // Combines x and y through in = y ^ x ^ seed, so swapping x and y changes only the terms
        // that use x on its own; the four bag slots are summed into acc before a four-round loop
        // mixes u and h.
        int[] bag = new int[4];
        int in = y ^ x ^ seed;
        int bitCount = Integer.bitCount(in);
        int h = 142474663;
        int k = bitCount ^ 0x87dfda7;
        int t = k + ((seed ^ 0x87dfda7) - (Integer.bitCount(x) ^ k));
        int acc = t + ((Integer.highestOneBit(in) ^ t) + Integer.rotateRight(142474663, x & 0x1f));
        bag[0] = in ^ 0x87dfda7;
        bag[1] = acc - x;
        bag[2] = acc ^ x;
        bag[3] = in * x;
        for (int i = 0; i < 4; i++) {
            // Each slot is ORed with a constant and XORed with 0x106 before being added, and int
            // addition wraps on overflow.
            acc += (bag[i] | 0x87dfda7) ^ 0x106;
        }
        int u = in - (Integer.bitCount(in) ^ in);
        int w = acc ^ (Integer.bitCount(x) ^ acc ^ u - acc);
        // r counts down from 4 to 1, so the arithmetic shift of w uses 4, 3, 2 and 1 in turn.
        for (int r = 4; r > 0; r--) {
            u ^= h * x + (u ^ u);
            h -= w >> (r & 0x1f) ^ (u + u) * 335;
        }
        return Integer.rotateLeft(h, 3) ^ u ^ w;
    }

    /**
     * Mix ints, then return the mixed values sorted ascending (false) or descending (true).
     */
    public int[] sortInts(int[] values, boolean descending) {
        // First maps up to 32 inputs to mixed ints with rolling h, k and state, then
        // selection-sorts those mixed values; the returned order reflects the mixed values, not
        // the inputs.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474702;
        int k = bitCount ^ 0x87dfdce;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = k - ((state | h) ^ state & 0x3b5);
            int u = h - state * t;
            h = u + ((u >>> (v & 0x1f)) - (u + state));
            state += (seed + state) * 335;
            k = t - ((t >> (state & 0x1f)) - state * h);
            for (int r = 0; r < 2; r++) {
                h = state * k;
                state -= seed * state + (h - state);
            }
            out[i] = Integer.rotateLeft(h, 5) - k ^ state;
        }
        // Selection sort: for each i it finds the index of the smallest remaining value (largest
        // when descending) and swaps it into place, n(n-1)/2 comparisons, at most 496 for 32
        // entries.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the first of equal values as the pick; e.g. ascending
                // {3, 1, 2} swaps 1 to the front, then swaps 2 with 3, giving {1, 2, 3}.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Reverse-order long hash.
     */
    public long hashLongsReversed(long[] data) {
        // Visits the first 32 elements from index len - 1 down to 0, folding each long to an int
        // by XORing its halves; null or empty input returns the packed start values.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474956;
        int k = reverseBytes ^ 0x87dfecc;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = data[len - 1 - idx];
            int t = (int) (v ^ v >>> 32);
            int u = h - (h ^ k);
            for (int r = 0; r < 2; r++) {
                k ^= u * k;
            }
            int w = u * t;
            state = w ^ ((k | u) ^ k & 0x254) + (u >>> (w & 0x1f));
            h = (Integer.reverse(k) ^ state) - (state + t);
            // sw is the low two bits of highestOneBit(h) ^ k; values 2 and 3 both take the last
            // branch.
            int sw = (Integer.highestOneBit(h) ^ k) & 3;
            if (sw == 0) {
                h = h - state ^ h;
            } else if (sw == 1) {
                k = h << (t & 0x1f);
            } else {
                state -= (t | h) ^ h & 0x19b;
            }
        }
        // Packs rotateLeft(h, 26) ^ state ^ k into the high word and h, as unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(h, 26) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Final mix on a single int (public finalizer).
     */
    public int finishMix(int v) {
        // Single-int finalizer: XORs seed into v, derives t from the bit count and u from the
        // bit-reversed seed, spins h through four right rotations, then combines w, u and h.
        int in = v ^ seed;
        int t = Integer.bitCount(in) ^ 0x87dff9f;
        // 142475167 - (142475167 + t) reduces to -t under wrapping int arithmetic; e.g. t = 5
        // gives h = -5.
        int h = 142475167 - (142475167 + t);
        int u = (t ^ h * h) + (in ^ Integer.reverse(seed));
        int w = (Integer.lowestOneBit(u) ^ u) - (Integer.lowestOneBit(seed) ^ u);
        for (int i = 0; i < 4; i++) {
            // w does not change in this loop, so h ends rotated right by four times w's low five
            // bits, modulo 32; e.g. an amount of 10 gives a total rotation of 8.
            h = Integer.rotateRight(h, w & 0x1f) + (w ^ w);
        }
        // Groups as (w ^ (u << (u & 31))) ^ (rotateLeft(h, 2) - u), since - binds tighter than <<
        // and << tighter than ^.
        return w ^ u << (u & 0x1f) ^ Integer.rotateLeft(h, 2) - u;
    }

    /**
     * Mix the result of {@link HashMixer5#mixCounter(int)} with the seed.
     */
    public int mixViaIntHasher(int x) {
        // Builds a new HashMixer5 on every call and passes x to its mixCounter; the returned int
        // is then folded with seed by this method's own arithmetic.
        int h =
                (new HashMixer5()).mixCounter(x);
        int k = seed ^ h;
        int t = Integer.reverseBytes(k) ^ 0x87dfeab;
        int s = seed;
        int u = (h + k) * 883 ^ (t ^ (0x87dfeab ^ s));
        // Groups as (k - s * k) ^ (rotateLeft(rotateRight(u, 11), 19) + u); the two rotations
        // together equal a left rotation by 8.
        return k - s * k ^ Integer.rotateLeft(Integer.rotateRight(u, 11), 19) + u;
    }

    /**
     * Running sums of longs mixed from an int array.
     */
    public long[] cumulativeLongsFromInts(int[] data) {
        // Running sum over up to 32 ints: out[i] holds the total after i + 1 additions, with state
        // and h carried across elements and long overflow wrapping.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x87dfe02;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Two rounds stir state from h and seed before the element value is mixed in by the
            // steps below.
            for (int j = 0; j < 2; j++) {
                int t = state ^ (142474754 + h) * 235 - (h ^ seed);
                state = t ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            int u = state + 142474754 + (state + state);
            h = u - ((u | v) ^ u & 0x114);
            int w = state ^ (v ^ state) - (142474754 - state);
            state = w ^ w + h;
            // Groups as ((long) (rotateLeft(142474754, 9) ^ state ^ h) << 32) ^ (142474754 &
            // 0xffffffffL), since << and & bind tighter than ^.
            acc += (long) (Integer.rotateLeft(142474754, 9) ^ state ^ h) << 32 ^ 142474754 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generate a list of longs from a single int by running the mixer in a loop.
     */
    public List<Long> generateLongs(int n) {
        // Returns a list whose length is n clamped to 0..64: n = 10 gives 10 longs, n = 100 gives
        // 64, and any negative n gives an empty list. n is also XORed into a, so different n start
        // from different values as well as giving different lengths.
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 142474703;
        int acc = reverse ^ 0x87dfdcf;
        List<Long> out = new ArrayList<>();
        // Clamp n to avoid unbounded loops
        int iterations = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iterations; i++) {
            // w is rebuilt each iteration from acc and a, and its four words are folded into acc
            // in index order.
            int[] w = new int[]{a - a, (acc + acc) * 623, acc - acc, acc + a};
            for (int idx = 0; idx < 4; idx++) {
                acc ^= a - seed ^ ((w[idx] | b) ^ b & 0x1f9);
            }
            b ^= (Integer.reverse(seed) ^ a) + b * i;
            int proc = a + (a - acc);
            // seed + acc >= proc is a signed test on wrapped sums, choosing between advancing b
            // and acc or reworking proc.
            if (seed + acc >= proc) {
                b += Integer.rotateLeft(b, proc & 0x1f) ^ acc + i;
                acc += acc << (b & 0x1f);
            } else {
                proc ^= ((proc | i) ^ proc & 5) - acc * proc;
            }
            a = proc ^ acc ^ acc * acc;
            // Packs (rotateLeft(b, 6) + acc) ^ a into the high word and b, as unsigned, into the
            // low word; the long is boxed when added to the list.
            long mix = (long) (Integer.rotateLeft(b, 6) + acc ^ a) << 32 ^ b & 0xffffffffL;
            out.add(mix);
        }
        return out;
    }

    /**
     * Mix a single int through a four-round loop.
     */
    public int mixFinal(int v) {
        // Four countdown rounds (i = 4 to 1) each pick between updating b and updating w by a
        // signed comparison of (b | i) ^ (b & 0x2ed) with b; the result combines u, w and z.
        int a = v ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x87dffa1;
        int c = seed;
        int t = a + ((a + b) * 935 ^ a >> (c & 0x1f));
        int u = t - (t + b ^ ((t | b) ^ t & 0x22f));
        int w = 142475169 - (c + 142475169) * 41;
        for (int i = 4; i > 0; i--) {
            if (((b | i) ^ b & 0x2ed) < b) {
                b -= (u + b) * 89 - (Integer.lowestOneBit(u) ^ w);
            } else {
                w += (b + w) * 239 + (b + i);
            }
        }
        int z = b + (Integer.rotateLeft(w, b & 0x1f) + (b - b));
        // Groups as u ^ (rotateLeft(w, 20) + z).
        return u ^ Integer.rotateLeft(w, 20) + z;
    }

    /**
     * Alternate splitter that flips decisions using bit counts of an evolving seed.
     */
    public List<String> splitByFlags(String s) {
        // Reads the first 64 chars backwards, appending each, and closes a chunk when the low two
        // bits of (rotateLeft(h, 5) - k) ^ state are both zero; chunks are never empty and join to
        // the reversed prefix, and null input gives an empty list.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 142475017;
        int k = reverse ^ 0x87dff09;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t = state ^ (seed * h ^ ((k | ch) ^ k & 0xe8));
            h -= k;
            for (int i = 0; i < 2; i++) {
                k -= seed ^ k ^ (Integer.bitCount(k) ^ k);
            }
            for (int j = 3; j >= 0; j--) {
                // (k + j) * 461 < j is a signed test on a wrapping product, so any product that
                // wraps negative passes it.
                if ((k + j) * 461 < j) {
                    h ^= seed * k;
                } else {
                    h -= (Integer.lowestOneBit(t) ^ k) + (k - t);
                }
            }
            state = t + (h >>> (seed & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(h, 5) - k ^ state) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the final partial chunk, if any.
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Byte pipeline producing mixed bytes without touching the input.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        // Returns a new array of at most 32 bytes; k starts as salt ^ seed and h as a constant,
        // and both roll forward per byte, so each output byte depends on every earlier input byte.
        int k = salt ^ seed;
        Integer.bitCount(k);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int h = 142475229;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            Integer.reverse(seed);
            int t = (k + k) * 465;
            int s = seed;
            int u = h ^ (t ^ h) - (k ^ s);
            // Integer.reverse(b) mirrors all 32 bits of the sign-extended byte, moving the byte's
            // low bits to the top of the word.
            h = u + (Integer.rotateLeft(u, t & 0x1f) + (Integer.reverse(b) ^ t));
            k = k - ((u + b) * 349 ^ s * t) + (t ^ t);
            // Groups as ((t | k) ^ (k & 0xeb)) == k, an exact equality test.
            if (((t | k) ^ k & 0xeb) == k) {
                h = h - (h >> (b & 0x1f)) - k * k;
            } else {
                k ^= seed + k;
            }
            // Only the low 8 bits of the combined value survive the cast.
            out[i] = (byte) (Integer.rotateRight(h, k & 0x1f) + (h >>> (h & 0x1f))
                    ^ (Integer.rotateLeft(h, 27) ^ k));
        }
        return out;
    }

    /**
     * A small "conditional" mix path that branches differently when the seed is 23.
     */
    public int conditionalMix(int x) {
        // Takes a separate branch only when seed equals 23 (binary 0001_0111): that path sets h
        // from x, while any other seed leaves h at 0 and rewrites k instead.
        int k = seed ^ x;
        Integer.reverseBytes(k);
        int h = 0;
        int b = (Integer.rotateLeft(k, 0) ^ k);

        if (seed == 0b0001_0111) {
            h = 0 - (x ^ b - seed);
        } else {
            k = k ^ (b + k);
        }

        // Groups as (h | k) ^ (h & 0x1fa) ^ (seed * h) ^ k ^ (rotateLeft(b, 5) - h); with h = 0
        // the h terms drop out.
        return (h | k) ^ h & 0x1fa ^ seed * h ^ k ^ Integer.rotateLeft(b, 5) - h;
    }

    /**
     * Scale a double array deterministically based on mixed ints and return a new array.
     */
    public double[] scaleDoubles(double[] values) {
        // Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |k| + 1, where
        // k is a mixed int; both are positive, so signs are kept and zero, NaN and infinite inputs
        // stay zero, NaN and infinite. The multiply runs first, so a value near Double.MAX_VALUE
        // can overflow to infinity.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142475016;
        int k = reverseBytes ^ 0x87dff08;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // (int) of doubleToLongBits keeps the low 32 bits of the IEEE bit pattern; e.g. 1.0 is
            // 0x3FF0000000000000, so lo is 0, as for any double whose low 32 mantissa bits are
            // zero.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t;
            // k * lo <= state is a signed comparison on a wrapping product.
            if (k * lo <= state) {
                Integer.rotateRight(state, lo & 0x1f);
                h = state | state;
                t = state & 0x2b4;
            } else {
                t = h + lo ^ ((state | state) ^ state & 0x145);
            }
            int u = h ^ t;
            int w = state - (k + seed);
            state = (w + lo) * 867 - (w - lo);
            h = u + (seed + state - (Integer.bitCount(k) ^ k)) ^ (lo ^ k ^ ((k | state) ^ k & 0x203));
            // The divisor is at least 1 because |k| + 1.0 is computed in double, and Math.abs on
            // the double gives 2147483648.0 for Integer.MIN_VALUE. E.g. a masked value of 7 and k
            // = -3 turn 2.0 into 2.0 * 8 / 4 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) ^ state ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Accumulate longs from ints with a small rolling state and return a new array.
     */
    public long[] accumulateLongs(int[] values) {
        // Running total over up to 32 ints: out[i] is the total after i + 1 steps, each
        // subtracting a packed word; the element value steers a branch and feeds k and state.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474732;
        int k = reverseBytes ^ 0x87dfdec;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four rounds of state += state multiply state by 16 modulo 2^32 per element, leaving
            // its low four bits zero.
            for (int j = 0; j < 4; j++) {
                h ^= k - k;
                state += state;
            }
            int t = h - state * h;
            int u = state + ((k + t) * 847 ^ k >>> (t & 0x1f));
            // Groups as (t >> (v & 0x1f)) >= v, a signed test; e.g. t = 64, v = 3 gives 8 >= 3 and
            // takes the first branch.
            if (t >> (v & 0x1f) >= v) {
                u -= (t + v) * 515;
                t -= k + k;
            } else {
                k += ((u | v) ^ u & 0x1c9) + Integer.rotateLeft(t, k & 0x1f);
            }
            h = Integer.reverse(t) ^ u ^ Integer.rotateLeft(u, k & 0x1f);
            k += (v + k) * 759;
            state = u + seed * k;
            // The packed word is subtracted, so the total moves down by it each step.
            sum -= (long) (Integer.rotateLeft(h, 4) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hash a 2D matrix into 64 bits.
     */
    public long hashMatrixWide(int[][] m) {
        // Walks at most 16 by 16 cells in row-major order, skipping null rows, updating state, h
        // and k per cell, then packs (rotateLeft(h, 2) + k) ^ state over the unsigned h.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474361;
        int k = reverseBytes ^ 0x87dfc79;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = ((state ^ Integer.rotateRight(h, state & 0x1f) + ((state | h) ^ state & 0x21b)) + h) * 915 ^ k;
                k = t + h - Integer.rotateRight(t, t & 0x1f);
                for (int r = 0; r < 2; r++) {
                    // h * h < k is a signed test on a wrapping product.
                    if (h * h < k) {
                        k -= k ^ k;
                    }
                }
                Integer.reverseBytes(h);
                h += (k + k) * 157;
                state = (h + seed) * 489 - seed * h;
            }
        }
        return (long) (Integer.rotateLeft(h, 2) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encode bytes into a new array by mixing each byte with a derived roll state.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        // Returns a new array of at most 32 bytes; k starts as salt ^ seed, p from k's bit count
        // and h from a constant, and all three roll forward per byte.
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 142474504;
        int p = bitCount ^ 0x87dfd08;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int shift = h & 0x1f;
            int t;
            // The first branch runs only when p shifted left by h's low five bits equals h
            // exactly; otherwise t mixes in the byte directly.
            if (p << shift == h) {
                int base = k + (h - p - k * h);
                int bits = Integer.bitCount(p) ^ base;
                t = base + (Integer.rotateRight(p, shift) ^ bits);
            } else {
                t = k - seed ^ h + b;
            }
            p ^= h << (seed & 0x1f);
            int shifted = h - (h << (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                // highestOneBit(seed) ^ t is compared exactly with the loop index 0 or 1; per
                // round either p rotated by the byte's low five bits is subtracted from t, or t is
                // refolded with seed.
                if ((Integer.highestOneBit(seed) ^ t) != j) {
                    t -= Integer.rotateRight(p, b & 0x1f);
                } else {
                    t ^= seed * shifted ^ (t + seed) * 247;
                }
            }
            h = (shifted + p) * 991;
            int folded = t - ((t + h) * 53 - (t - h));
            k = folded + (folded << (seed & 0x1f) ^ folded + h);
            // The low 8 bits of rotateLeft(h, 26) ^ k ^ p form the output byte.
            out[i] = (byte) (Integer.rotateLeft(h, 26) ^ k ^ p);
        }
        return out;
    }

    /**
     * Hash a string, read from its end, with an extra seed value.
     */
    public int hashStringSeeded(String s, int seedVal) {
        // Hashes the first 64 chars last to first, with seedVal XORed into seed, so a different
        // seedVal or seed changes the start value k; a null string is treated as empty, and the
        // result then depends only on the start values.
        int k = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 142474711;
        int p = reverseBytes ^ 0x87dfdd7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = h + ((h ^ p) - p * h);
            // The char's low five bits set the unsigned shift of t, so chars 32 apart, like 'A'
            // (65) and 'a' (97), shift by the same amount here.
            int q = t ^ t >>> (ch & 0x1f);
            for (int j = 3; j >= 0; j--) {
                // Four rounds each compare reverseBytes(seed) ^ q with q: the first branch resets
                // p from seed and k, the other subtracts p rotated right by j from q.
                if ((Integer.reverseBytes(seed) ^ q) <= q) {
                    p = (seed | k) ^ k & 0x2d5;
                } else {
                    q -= Integer.rotateRight(p, j & 0x1f);
                }
            }
            h = p << (q & 0x1f) ^ seed * k;
            p -= h * h - p * p;
        }
        // Groups as (rotateLeft(h, 18) - p) ^ k.
        return Integer.rotateLeft(h, 18) - p ^ k;
    }

    /**
     * Accumulate occurrences of hex-like keys built from strings and a rolling state.
     * Values are simply reported as key frequencies.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        // Builds an insertion-ordered map from codes to counts over up to 32 entries; each code is
        // the trimmed word followed by hex digits from the rolling mix, and repeated codes are
        // counted, while a null array gives an empty map.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474401;
        int k = bitCount ^ 0x87dfca1;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = keys[i];
            // String.hashCode is fixed by the Java specification, so codes are stable across runs;
            // null words hash as 0.
            int hx = (word == null) ? 0 : word.hashCode();
            int shift = k & 0x1f;
            int x = k ^ (k >> shift) + Integer.rotateLeft(state, shift);
            h = h + (h + state ^ (Integer.reverse(hx) ^ x)) ^ Integer.rotateLeft(x, hx & 0x1f);
            int t;
            if ((Integer.lowestOneBit(x) ^ h) <= h) {
                state += state - x ^ x - x;
                t = (hx ^ x) + Integer.rotateLeft(h, x & 0x1f);
            } else {
                t = (hx | x) ^ x & 0x2b4;
            }
            k = x - t;
            // Null words give an empty prefix; toHexString of a value in 0..31 gives one or two
            // lowercase digits, e.g. 26 gives "1a", so " ab " becomes "ab1a". Because the suffix
            // length varies, distinct words can share a code: "a" with 17 and "a1" with 1 both
            // give "a11".
            String code = (keys[i] == null ? "" : keys[i].trim())
                          + Integer.toHexString((Integer.rotateLeft(h, 8) - k ^ state) & 0x1f);
            // getOrDefault starts an unseen code at 0, so its first sighting stores 1.
            map.put(code, map.getOrDefault(code, 0) + 1);
        }
        return map;
    }

    /**
     * Hash a 2D matrix into 64 bits, reading each row from its end.
     */
    public long hashRows(int[][] data) {
        // Hashes at most 16 rows and 16 columns, reading each row's capped prefix from its last
        // column back to the first and skipping null rows; a 20-column row is read at columns 15
        // down to 0.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142475066;
        int k = reverseBytes ^ 0x87dff3a;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A cell's value is used only through its low five bits, as the unsigned shift of
                // h, so values equal modulo 32, such as 3 and 35, affect this step alike.
                int t = h >>> (data[r][cols - 1 - c] & 0x1f) ^ ((k | state) ^ k & 0x1b7);
                int u = state + k;
                h = t - (((state | t) ^ state & 0x360) - u * 375) - u * 177;
                for (int j = 0; j < 3; j++) {
                    // (state + j) * 853 > j is a signed test on a wrapping product.
                    if ((state + j) * 853 > j) {
                        state = Integer.highestOneBit(h) ^ k;
                    } else {
                        h = state + k;
                    }
                }
            }
        }
        // Packs rotateLeft(h, 9) ^ state ^ k into the high word and h, as unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(h, 9) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spread a string's characters, read from its end, over 16 weighted buckets.
     */
    public int[] histogramString(String s) {
        // Spreads the first 64 chars, read last to first, over 16 bins; each char adds a weight of
        // (k & 3) + 1, from 1 to 4, so the bins sum to between len and 4 * len, and null or empty
        // input gives all zeros.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474462;
        int k = bitCount ^ 0x87dfcde;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // (seed ^ h) & 3 yields 0..3 and selects which word this char disturbs first.
            switch ((seed ^ h) & 3) {
                case 0: k ^= state - h + (Integer.reverseBytes(state) ^ k); break;
                case 1: h = k + h - (h - k); break;
                case 2: state += h - h; break;
                case 3: state ^= k - ch; break;
                default: h -= Integer.rotateRight(state, k & 0x1f) - (h + ch) * 471; break;
            }
            k -= (k + h) * 681;
            state ^= ch + state;
            h *= state;
            // Clearing the sign bit before % 16 keeps the index in 0..15; e.g. a mixed value of -5
            // becomes 0x7FFFFFFB, and 2147483643 % 16 is 11.
            bins[((Integer.rotateLeft(h, 17) ^ state ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Scale doubles along another mixing path, producing a new array.
     */
    public double[] scaleDoublesA(double[] arr) {
        // Same output rule as scaleDoubles, value times a factor in 1..128 over |h| + 1, but h and
        // state follow their own path, and the low 32 bits of each double's bit pattern steer the
        // branch.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x87dfec3;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = h + h * h;
            int u;
            // Groups as ((state | state) ^ (state & 0x321)) > lo, a signed comparison with the
            // folded bits.
            if (((state | state) ^ state & 0x321) > lo) {
                state ^= state - seed + (state - 142474947);
                u = t << 3;
            } else {
                u = state >> (seed & 0x1f);
            }
            int w = state + u;
            h = t + (0x87dfec3 ^ t);
            int rot = Integer.rotateLeft(h, w & 0x1f);
            state = Integer.bitCount(w) ^ 0x87dfec3 ^ rot;
            // The divisor |h| + 1.0 is computed in double, so it is at least 1 even when h is
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(142474947, 9) - h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Another scale-doubles variant with slightly reworked constants, returning a new array.
     */
    public double[] scaleDoublesB(double[] arr) {
        // Scales up to 32 doubles by a factor in 1..128 over |h| + 1; t, h and state here evolve
        // from seed and constants alone, so under one seed the factor sequence is the same for any
        // input of a given length.
        int state = seed;
        int h = 0x87dfd58 ^ Integer.reverseBytes(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = (state << (seed & 0x1f)) - (h + seed) * 853;
            int u = state + (h >>> (state & 0x1f));
            int w = u ^ t + u;
            h ^= (h | w) ^ h & 0x385;
            state = w + ((Integer.highestOneBit(seed) ^ h) + Integer.rotateRight(h, seed & 0x1f));
            // The multiply runs before the divide, so a very large input can overflow to infinity
            // even when the net factor is below 1.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 23) - h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hash a long[] from the tail end.
     */
    public long hashLongsMixed(long[] data) {
        // Hashes up to 32 longs last to first, folding each to an int whose low five bits set a
        // rotate amount; four closing rounds alternate h ^= k with state += h rotated right by 3,
        // 2, 1 and 0.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474998;
        int k = reverseBytes ^ 0x87dfef6;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            int t = (int) (v ^ v >>> 32);
            int shift = t & 0x1f;
            h += Integer.rotateRight(h, shift) + (k + h) * 201;
            // k << shift <= state is a signed comparison: the first branch rewrites k, the other
            // folds k and the element into h.
            if (k << shift <= state) {
                k = (state - ((h >>> (state & 0x1f)) - (state ^ t))) * h + (t ^ k) ^ k;
            } else {
                h += k ^ t;
            }
            state = Integer.reverseBytes(h) ^ k;
            for (int r = 3; r >= 0; r--) {
                h ^= k;
                state += Integer.rotateRight(h, r & 0x1f);
            }
        }
        // Packs (rotateLeft(h, 29) + k) ^ state into the high word and h, as unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Histogram over chars (mod 14 bins), returned as a new array.
     */
    public int[] histogramChars(String s) {
        // Spreads the first 64 chars, read in forward order, over 14 bins with a weight of 1 to 4
        // per char, so the counts sum to between len and 4 * len.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474970;
        int k = reverseBytes ^ 0x87dfeda;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = h - (Integer.highestOneBit(state) ^ k);
            int shift = state & 0x1f;
            // Three rounds fold the char and reverseBytes(seed) into k and subtract shifted copies
            // of k from t.
            for (int j = 0; j < 3; j++) {
                k ^= (k | ch) ^ k & 0x32 ^ (Integer.reverseBytes(seed) ^ k);
                int u = k >> (seed & 0x1f);
                t -= u ^ k >>> shift;
            }
            int selector = 3 & (k ^ k);
            if (selector == 0) {
                k = ((t | ch) ^ t & 0x2fe) + ((t | t) ^ t & 0xfd);
            } else if (selector == 1) {
                k -= Integer.rotateRight(k, shift) - (ch ^ t);
            } else if (selector == 2) {
                k ^= (t | state) ^ t & 0x162;
            } else {
                state -= Integer.rotateRight(k, k & 0x1f);
            }
            int op = Integer.rotateRight(state, seed & 0x1f) + (t + k) * 481;
            h = op - (k + state + Integer.rotateRight(op, seed & 0x1f));
            // A non-negative value % 14 gives an index in 0..13; e.g. 100 % 14 is 2.
            bins[((Integer.rotateLeft(h, 14) + k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Combine two ints through a rotation test.
     */
    public int rotatePair(int x, int y) {
        // Combines x and y via in = y ^ x ^ seed; the first branch runs only when t rotated left
        // by x's low five bits equals in exactly, otherwise w is refolded with seed and t.
        int in = y ^ x ^ seed;
        int h = Integer.reverse(in) ^ 0x87dfe52;
        int t = h - (Integer.lowestOneBit(seed) ^ h);
        int u = (0x87dfe52 | in) ^ in & 0x2be;
        int w = u ^ (Integer.highestOneBit(in) ^ u) - (u + in);
        int shift = x & 0x1f;
        if (Integer.rotateLeft(t, shift) == in) {
            int folded = t ^ (Integer.reverse(w) ^ t);
            t = folded + ((Integer.bitCount(folded) ^ in) + in * w);
        } else {
            w ^= seed ^ t ^ w >> (seed & 0x1f);
        }
        // Under wrapping arithmetic t - (t - w) equals w, so z is w minus w shifted right unsigned
        // by x's low five bits; e.g. w = 64 and shift 3 give 56.
        int z = t - (t - w) - (w >>> shift);
        return Integer.rotateLeft(w, 30) ^ in ^ z;
    }

    /**
     * Combine two ints into a long through the greatest common divisor of two derived values.
     */
    public long gcdMix(int x, int y) {
        // Derives t, u and w from x, y and seed, builds two positive longs from |x| and |y| plus
        // small offsets, takes their greatest common divisor, and XORs it with an int mix widened
        // to long.
        int in = x ^ y ^ seed;
        int reverse = Integer.reverse(in);
        int h = 142475008;
        int k = reverse ^ 0x87dff00;
        int t = (in ^ (142475008 * x ^ k >> (in & 0x1f))) - k;
        switch (t + k & 3) {
            case 0: k -= t; break;
            case 1: h = 0x87dff00 ^ t ^ t + x; break;
            case 2: h = 142475008 + ((t | t) ^ t & 0x3c6); break;
            case 3: h = 142475008 - Integer.rotateLeft(k, k & 0x1f); break;
            default: t += 142475008; break;
        }
        int u = k - (seed + k - (t + x));
        int w = h - (h * h ^ h + u);
        // Both operands are at least 1: casting to long before Math.abs keeps |Integer.MIN_VALUE|
        // = 2147483648 positive, and the masked term adds 0..255, so the loop never starts with a
        // zero divisor.
        long m = Math.abs((long) x) + (t & 0xff) + 1L;
        long n = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0L) {
            // E.g. m = 12, n = 18 passes through (18, 12), (12, 6) and (6, 0) and leaves m = 6;
            // the step count grows only with the logarithm of the operands.
            long r = m % n;
            m = n;
            n = r;
        }
        // The int t ^ (rotateLeft(w, 3) - u) is sign-extended to long before the XOR, so a
        // negative value flips all upper 32 bits of the gcd.
        return m ^ (t ^ Integer.rotateLeft(w, 3) - u);
    }

    /**
     * Running sums of longs mixed from an int array along another path.
     */
    public long[] runningLongs(int[] data) {
        // out[i] is the running sum after i + 1 additions of a packed word per element; the
        // element enters h through its value and bit count, and long overflow wraps.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474480;
        int k = bitCount ^ 0x87dfcf0;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = h - (Integer.reverseBytes(k) ^ h);
            for (int r = 0; r < 2; r++) {
                state -= (state >> (k & 0x1f)) - (t ^ state);
                // Groups as k -= ((state | t) ^ (state & 0x3cd)) ^ (t * k).
                k -= (state | t) ^ state & 0x3cd ^ t * k;
            }
            h = (t ^ (Integer.bitCount(v) ^ state)) + (seed + state + (v + state));
            sum += (long) (Integer.rotateLeft(h, 24) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hash a long[] from the front, folding each long to an int.
     */
    public long hashLongsFolded(long[] data) {
        // Hashes up to 32 longs in forward order, folding each to an int t that feeds k, with h
        // and k carried across elements.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474548;
        int k = reverseBytes ^ 0x87dfd34;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            int t = (int) (v ^ v >>> 32);
            int u = h + state;
            int w = k - u;
            int z = (h ^ Integer.reverse(h)) - u * 739;
            h = (w | seed) ^ w & 0xe ^ z;
            int y = w ^ Integer.rotateLeft(w, seed & 0x1f);
            k = y * seed + Integer.rotateRight(y, seed & 0x1f) - (state + t);
            for (int r = 4; r > 0; r--) {
                // The condition is (k + state) >= r, a signed comparison; the first branch refolds
                // k with h and t, the other replaces k with h rotated right by state's low five
                // bits.
                k = k + state >= r ? k + h ^ (Integer.highestOneBit(t) ^ h) ^ k : Integer.rotateRight(h, state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 11) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combine two ints through shifted halves.
     */
    public int shiftPair(int x, int y) {
        // Combines x and y via in = y ^ x ^ seed, derives t from the bit-reversed in and shifted
        // copies of itself, and combines u, w and t in the return.
        int in = y ^ x ^ seed;
        int h = Integer.reverse(in) ^ 0x87dfe2a;
        // Groups as t = h ^ ((h >>> 10) + (h << 10)), since + binds tighter than the shifts'
        // neighbor ^.
        int t = h ^ (h >>> 10) + (h << 10);
        int u = (x | 0x87dfe2a) ^ 0x222;
        int w = in + (u ^ u);
        for (int r = 0; r < 1; r++) {
            if (t >>> (r & 0x1f) != t) {
                u += seed * t - (Integer.reverseBytes(w) ^ u);
            } else {
                w -= (Integer.lowestOneBit(r) ^ w) + w * w;
            }
        }
        // Groups as (rotateLeft(u - ((w << (seed & 0x1f)) + (u - u)), 2) - t) ^ w.
        return Integer.rotateLeft(u - ((w << (seed & 0x1f)) + (u - u)), 2) - t ^ w;
    }

    /**
     * Simple XOR folding + mix on bytes, returns new array.
     */
    public byte[] xorBytes(byte[] bytes, int salt) {
        // Returns a new array of at most 32 bytes; k starts as salt ^ seed and each byte changes
        // it through t shifted left by the byte's low five bits, so later output depends on
        // earlier bytes.
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int c = 142475017;
        int a = reverseBytes ^ 0x87dff09;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            int b = c - (a - seed);
            int t = a - (b + k);
            k ^= t << (v & 0x1f);
            a = t ^ t * seed - (Integer.highestOneBit(seed) ^ b);
            c = b + (b >> (b & 0x1f));
            for (int j = 0; j < 4; j++) {
                // Four rounds add reverseBytes(k) ^ c to c, each round reading the c left by the
                // previous one.
                c += Integer.reverseBytes(k) ^ c;
            }
            // The low 8 bits of (rotateLeft(c, 26) + a) ^ k form the output byte.
            out[i] = (byte) (Integer.rotateLeft(c, 26) + a ^ k);
        }
        return out;
    }

    /**
     * Encode a string with a mixing pass, returning a new string (length <= 64).
     */
    public String encodeString(String s) {
        // Encodes the first 64 chars in forward order into the same number of chars in 32..95;
        // null gives an empty string, and each output char depends on its input char and every
        // earlier one through state.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x87dfd4d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = {s.charAt(i) ^ state, Integer.highestOneBit(h) ^ h};
            for (int j = 0; j < 2; j++) {
                // Each round shifts state left by seed's low five bits before adding, so with seed
                // & 31 equal to 0 the old state is kept whole, and larger amounts drop its high
                // bits.
                state = (state << (seed & 0x1f)) + (parts[j] + h);
            }
            int t = state + ((0x87dfd4d | h) ^ 0x10d ^ h - 142474573);
            h += seed * h;
            state = (h ^ t) - (t - t);
            // Same printable mapping as hashText: a masked value in 0..63 plus 32.
            sb.append((char) (((Integer.rotateLeft(142474573, 30) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Insertion sort + mix combined; returns a new array.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        // Mixes up to 32 ints into a new array, then insertion-sorts the mixed values in place;
        // the order is that of the mixed values, not the inputs.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 142474595;
        int k = reverse ^ 0x87dfd63;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = h & 0x1bd ^ (h | v) ^ (k + k) * 611;
            // The selector is the low two bits of bitCount(seed) ^ t, giving 0..3.
            switch ((Integer.bitCount(seed) ^ t) & 3) {
                case 0: state ^= state + state - (state - v); break;
                case 1: t -= (Integer.reverseBytes(t) ^ k) - ((v | t) ^ t & 0x123); break;
                case 2: k -= seed ^ k; break;
                case 3: k ^= k + v + (v ^ t); break;
                default: k += k ^ state; break;
            }
            h = t ^ (k + k) * 509 + (Integer.highestOneBit(seed) ^ t);
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                k -= h * h + (h - seed);
            }
            state -= state + h;
            out[i] = Integer.rotateLeft(h, 4) + k ^ state;
        }
        // Insertion sort over the mixed values
        for (int i = 1; i < out.length; i++) {
            int cur = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal mixed values keep their order and
            // a sorted array needs only n - 1 comparisons; e.g. ascending {5, 2, 4} becomes {2, 5,
            // 4}, then {2, 4, 5}.
            while (j >= 0 && (descending ? (out[j] < cur) : (out[j] > cur))) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot after the shifted run, and 0 when cur is the new extreme.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Scale doubles along a third mixing path, producing a new array.
     */
    public double[] scaleDoublesC(double[] arr) {
        // Scales up to 32 doubles by a factor in 1..128 over |k| + 1, with the low 32 bits of each
        // double's bit pattern steering t, h and k.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474998;
        int k = reverseBytes ^ 0x87dfef6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = k - (state - lo);
            h -= (t ^ lo) - Integer.rotateLeft(state, t & 0x1f);
            int u = (t ^ t) - (t - t);
            k = u + (Integer.reverse(state) ^ u);
            // Four rounds compare h rotated by seed's low five bits with k; the comparison is
            // signed and k changes each round, so the branch can differ from round to round.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateLeft(h, seed & 0x1f) >= k) {
                    k += (k + lo) * 365;
                } else {
                    k ^= h + state - Integer.rotateLeft(state, r & 0x1f);
                }
            }
            out[i] = arr[i] * (((Integer.rotateLeft(h, 19) ^ state ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Split the reversed string into chunks at points chosen by the mix.
     */
    public String[] splitOnBits(String s) {
        // Returns an array instead of a list: the first 64 chars are read last to first, and a
        // chunk closes when bit 0 of rotateLeft(h, 23) ^ state ^ k is zero; no chunk is empty.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474516;
        int k = reverseBytes ^ 0x87dfd14;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] w = new int[2];
            char ch = s.charAt(len - 1 - i);
            int t = k ^ k + k;
            int u = h ^ (t ^ ch);
            state += t;
            w[0] = t * u;
            w[1] = seed + t;
            for (int j = 0; j < 2; j++) {
                t ^= (Integer.bitCount(seed) ^ t) - (u - w[j]);
            }
            k = t - seed;
            // h is state rotated by the char's low five bits, so the char directly steers the
            // split bit.
            h = Integer.rotateLeft(state, ch & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 23) ^ state ^ k) & 1) == 0) { // split rule
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // toArray with a zero-length array returns a right-sized String[]; null or empty input
        // gives a zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Final mix for int (another path).
     */
    public int finishIntMix(int v) {
        // XORs seed into v, runs four rounds of h = 2h + seed + k, and also mixes in the
        // byte-reversed raw v, so both the raw input and its seeded form reach the result.
        int in = seed ^ v;
        int bitCount = Integer.bitCount(in);
        int h = 142475047;
        int k = bitCount ^ 0x87dff27;
        Integer.bitCount(k);
        for (int i = 0; i < 4; i++) {
            // k and seed are fixed in this loop, so after four rounds h equals 16 * h0 + 15 *
            // (seed + k) modulo 2^32.
            h = h + h + (seed + k);
        }
        int t = h + (in * seed + (k - seed));
        int u = k - (Integer.reverseBytes(v) ^ k);
        int w = u - t - (t + in) * 145;
        int z = in + (Integer.lowestOneBit(w) ^ w);
        // Groups as (rotateLeft(w, 10) + (u + w)) ^ z.
        return Integer.rotateLeft(w, 10) + (u + w) ^ z;
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex suffix to it.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Copies the map into a new insertion-ordered map following the input's iteration order;
        // each key becomes prefix + key + hex suffix and each value is turned into a string, while
        // a null map gives an empty map and a null prefix counts as empty.
        int h = Integer.reverse(seed) ^ 0x87dfd5a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" rather than failing, and the same holds
            // for null values below.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = ((h | h) ^ h & 0x240) + (h >> (seed & 0x1f));
            int u = Integer.highestOneBit(hk) ^ h ^ t;
            // u - u is 0, so the test is u > 0: a positive u rewrites h, which carries over to
            // later entries, while zero or negative u is offset by a constant instead.
            if (u - u < u) {
                int w = h - (0x87dfd5a ^ h);
                h = w + (w - u);
            } else {
                u -= 1906796180;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8
            // chars; if two entries produce the same new key, put keeps the later value.
            String suffix = Integer.toHexString(Integer.rotateLeft(142474586, 12) - h ^ u);
            String newKey = pre + key + suffix;
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mix a single int along another path.
     */
    public int mixOdd(int x) {
        // Single-int mix: XORs seed into x, builds h, t, u and w, picks z by comparing w with its
        // highest set bit cleared against x, then runs four rounds updating z.
        int in = seed ^ x;
        int h = 0x87dfcaf ^ Integer.bitCount(in);
        int t = -1924428751 + (Integer.bitCount(in) ^ in ^ ((seed | 0x8d4b8c31) ^ 1));
        int u = in + (in + h) * 115;
        int w = ((u | t) ^ u & 0x30a) - (t + x) * 761 ^ t;
        int z;
        if ((Integer.highestOneBit(w) ^ w) <= x) {
            int y = u - (w + u) * 867;
            // y << (x & 31) shifts by x's low five bits, losing any bits pushed past bit 31.
            z = y + (y << (x & 0x1f));
        } else {
            z = u ^ Integer.rotateLeft(w, h & 0x1f);
        }
        Integer.rotateRight(w, x & 0x1f);
        for (int j = 0; j < 4; j++) {
            z -= h - z + (z ^ w);
        }
        // Groups as ((z * z) ^ z) ^ (rotateLeft(w, 8) + h).
        return z * z ^ z ^ Integer.rotateLeft(w, 8) + h;
    }

    /**
     * Another splitter with different gears and gluing, returns list of chunks.
     */
    public List<String> splitByMask(String s) {
        // Chunks the first 64 chars in forward order, so joining the chunks gives the capped
        // prefix unchanged; a chunk closes when bits 0 and 2 of rotateLeft(h, 22) ^ state ^ k are
        // both zero.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142474560;
        int k = reverseBytes ^ 0x87dfd40;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Groups as (state - k) & 3, giving 0..3, since - binds tighter than &.
            switch (state - k & 3) {
                case 0: state -= (state | state) ^ state & 0xc; break;
                case 1: h = k * ch; break;
                case 2: h ^= Integer.rotateRight(state, h & 0x1f); break;
                case 3: state = k * ch ^ Integer.rotateRight(h, h & 0x1f); break;
                default: k ^= seed * k + (state + h); break;
            }
            h ^= (state ^ ch) - (state << (seed & 0x1f));
            int t = state ^ Integer.rotateRight(k, k & 0x1f) - (Integer.lowestOneBit(h) ^ state);
            k = k - (Integer.bitCount(seed) ^ h) ^ Integer.rotateLeft(t, h & 0x1f) + ((seed | h) ^ h & 0x1b);
            state = t + (((t | h) ^ t & 0xf9) - (t + k) * 9);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 22) ^ state ^ k) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, if any.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mix ints with a small wrap-around path and return new.
     */
    public int[] mixIntsSeeded(int[] values) {
        // Maps up to 32 ints to a same-length new array, carrying h, k and state across elements,
        // so each output depends on earlier inputs.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474303;
        int k = bitCount ^ 0x87dfc3f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // (h * v) & 3 picks case 0, case 1, or the default for 2 and 3; the default has no
            // break but is the last label, so nothing falls through.
            switch (h * v & 3) {
                case 0: h -= ((h | h) ^ h & 0x1a7) + (state ^ k); break;
                case 1: h += Integer.rotateLeft(state, v & 0x1f) - ((k | k) ^ k & 0x398); break;
                default: k += h;
            }
            state ^= seed ^ h;
            int shift = k & 0x1f;
            // state is shifted left and unsigned right by the same amount from k's low five bits
            // and the two are added; with an amount of 0 that is 2 * state.
            h -= (state << shift) + (state >>> shift);
            // Groups as k += reverseBytes(v) ^ h ^ (seed + h).
            k += Integer.reverseBytes(v) ^ h ^ seed + h;
            out[i] = Integer.rotateLeft(h, 13) + k ^ state;
        }
        return out;
    }

    /**
     * Yet another splitter (low bits) chunking path.
     */
    public List<String> splitByLowBits(String s) {
        // Chunks the first 64 chars last to first; a chunk closes when the low three bits of
        // (rotateLeft(h, 29) + k) ^ state are all zero.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 142475190;
        int k = reverseBytes ^ 0x87dffb6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = state & 0x1f;
            int t = (h ^ Integer.rotateRight(k, shift)) >> (ch & 0x1f);
            int u = t - ((k | seed) ^ k & 0x1a) + (state * k - ((seed | state) ^ state & 0x37));
            // The arithmetic right shift by state's own low five bits keeps the sign.
            state >>= shift;
            h = u - Integer.rotateLeft(u, k & 0x1f);
            // Four rounds multiply state by seed and fold it into h; with seed = 0 state becomes 0
            // here.
            for (int j = 0; j < 4; j++) {
                state *= seed;
                h ^= h + h + ((h | state) ^ h & 0x1cd);
            }
            for (int j = 0; j < 3; j++) {
                state ^= h + state ^ (Integer.highestOneBit(state) ^ k);
                k += seed * state;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(h, 29) + k ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Spread a string's characters over five weighted buckets.
     */
    public int[] histogramLetters(String s) {
        // Spreads the first 64 chars, read in forward order, over 5 bins with a weight of 1 to 4
        // per char, so the total lies between len and 4 * len.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 142474289;
        int k = bitCount ^ 0x87dfc31;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h - (h - h ^ h * state) - (k ^ c);
            k += Integer.highestOneBit(t) ^ k;
            int u = t ^ Integer.rotateRight(t, c & 0x1f);
            h = u ^ ((u | seed) ^ u & 0x393) + (k - u);
            // route is (k * h) & 3, 0..3, and picks which word the char disturbs next.
            int route = k * h & 3;
            if (route == 0) {
                k -= c + h ^ (seed ^ state);
            } else if (route == 1) {
                h -= k - c;
            } else if (route == 2) {
                state += h;
            } else {
                k ^= (c | k) ^ k & 0x28c;
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4; e.g. 0x7FFFFFFF % 5 is 2.
            bins[((Integer.rotateLeft(h, 12) ^ state ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Combine two and return one int (mix path with slight numeric play).
     */
    public int combineTwo(int x, int y) {
        // Combines x and y via v = y ^ x ^ seed; unless (a + seed) * 561 exactly equals a fixed
        // constant, k is rebuilt from p and a and b folds in seed and k, otherwise b is p rotated
        // by x's low five bits.
        int v = y ^ x ^ seed;
        int bitCount = Integer.bitCount(v);
        int k = 142474416;
        int p = bitCount ^ 0x87dfcb0;
        int shift = p & 0x1f;
        int a = v ^ (v << shift) - (p + v);
        int b;
        if ((a + seed) * 561 != 142474416) {
            k = 142474416 + (p - a);
            b = a ^ (seed + k) * 743;
        } else {
            b = Integer.rotateLeft(p, x & 0x1f);
        }
        int out = b + (p >>> shift);
        // Groups as (rotateLeft(((x | k) ^ (k & 0x1bd)) + ((seed | p) ^ (p & 0x2ae)), 19) + p) ^
        // out.
        return Integer.rotateLeft(((x | k) ^ k & 0x1bd) + ((seed | p) ^ p & 0x2ae), 19) + p ^ out;
    }

    /**
     * Generate up to 64 longs from a single int along a second path.
     */
    public List<Long> generateLongsB(int n) {
        // Same length rule as generateLongs, n clamped to 0..64, with its own start values; acc
        // and b carry over, so each long depends on all earlier iterations.
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 142474533;
        int acc = reverse ^ 0x87dfd25;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iterations; i++) {
            int t = b - (acc ^ Integer.reverse(seed) ^ ((a | i) ^ a & 0x219));
            int u = t * a ^ (a + t) * 409;
            int w = t ^ (Integer.reverse(u) ^ t) ^ ((a | a) ^ a & 0x1a5);
            acc = u + (Integer.bitCount(u) ^ w);
            // Groups as b = w + ((a - a) ^ (acc ^ w)) - ((seed + a) ^ rotateLeft(acc, i & 0x1f));
            // the rotation amount follows the loop index.
            b = w + (a - a ^ (acc ^ w)) - (seed + a ^ Integer.rotateLeft(acc, i & 0x1f));
            // Packs (rotateLeft(b, 6) - acc) ^ a into the high word and b, as unsigned, into the
            // low word.
            out.add((long) (Integer.rotateLeft(b, 6) - acc ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mix string and return text (different agitation), length capped 64.
     */
    public String mixText(String s) {
        // Encodes the first 64 chars in forward order into printable chars 32..95, one per input
        // char; state is set to the char-rotated k at the end of each step, so every output
        // depends on earlier chars.
        int state = seed;
        int reverse = Integer.reverse(state);
        int roll = 142474318;
        int k = reverse ^ 0x87dfc4e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 1; j++) {
                roll ^= (seed | k) ^ k & 0x7e;
                k = Integer.rotateLeft(k, j & 0x1f);
            }
            int t = (k >> (roll & 0x1f)) - Integer.rotateRight(k, state & 0x1f);
            k -= seed * state ^ (t ^ k);
            for (int j = 0; j < 4; j++) {
                // Four rounds: while state - t is at least 30 (a signed test) state is multiplied
                // by t, otherwise t becomes state shifted right unsigned by its own low five bits.
                if (state - t >= 30) { state *= t; } else { t = state >>> (state & 0x1f); }
            }
            int rotated = Integer.rotateLeft(k, ch & 0x1f);
            roll = (state | t) ^ t & 0x20f ^ t ^ k << (seed & 0x1f);
            // Same printable mapping as hashText: a masked value in 0..63 plus 32.
            sb.append((char) (((Integer.rotateLeft(roll, 18) ^ rotated ^ k) & 0x3f) + 32));
            state = rotated;
        }
        return sb.toString();
    }

    /**
     * Split a string into chunks at points chosen by one bit of the mix.
     */
    public List<String> splitByBit(String s) {
        // Chunks the first 64 chars in forward order, so joining the chunks gives the capped
        // prefix; a chunk closes when bit 1 of (rotateLeft(roll, 18) + k) ^ rotated is zero.
        int reverseBytes = Integer.reverseBytes(seed);
        int roll = 142474835;
        int k = reverseBytes ^ 0x87dfe53;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int t = k ^ seed + k;
            Integer.rotateRight(roll, roll & 0x1f);
            for (int i = 0; i < 4; i++) { }
            // The char's low five bits set the rotation of roll, so chars 32 apart rotate it by
            // the same amount.
            int rotated = Integer.rotateLeft(roll, ch & 0x1f);
            roll += ((t | rotated) ^ t & 0x1ce) - (t + ch);
            k = t + ((roll >>> (t & 0x1f)) + Integer.rotateLeft(rotated, seed & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(roll, 18) + k ^ rotated) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Hash a long[] from the tail end along another path.
     */
    public long hashLongsWide(long[] data) {
        // Hashes up to 32 longs last to first, folding each to an int that enters h once per
        // element; u is rebuilt from state each step, and the result packs rotateLeft(h, 21) ^
        // state ^ k over the unsigned h.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 142474761;
        int k = reverse ^ 0x87dfe09;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long dt = data[len - 1 - i];
            int t = (int) (dt ^ (dt >>> 32));
            int u = state - Integer.rotateRight(state, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                int w = u ^ (h ^ u);
                u = w - (w - seed);
            }
            int z = h - (k ^ h);
            int y = u ^ seed * z + Integer.rotateRight(k, z & 0x1f);
            // Groups as h = z + ((t + k) ^ ((seed + k) * 577)).
            h = z + (t + k ^ (seed + k) * 577);
            state = y - ((h + k) * 413 - (Integer.reverse(h) ^ k));
        }
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Double scaling with alternative path and state roll.
     */
    public double[] scaleDoublesD(double[] data) {
        // Scales up to 32 doubles; the factor for each position comes from r, d and state, which
        // start from constants and seed and evolve without reading the data, so under one seed it
        // is the same for any input of a given length.
        int state = seed;
        Integer.reverse(state);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        int r = 142474384;
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(data[i]);
            state = Integer.rotateLeft(state - (seed + r) + r, r & 0x1f);
            // d = r * r wraps, and r takes d's value at the end of the step, so r is squared again
            // for every element.
            int d = r * r;
            for (int j = 0; j < 2; j++) {
                state -= seed + r ^ (Integer.lowestOneBit(d) ^ r);
            }
            Integer.bitCount(seed);
            int datau = d - (d - d);
            // The masked mix plus 1.0 gives a factor in 1..128.
            double scale = ((Integer.rotateLeft(d, 31) ^ state ^ datau) & 0x7f) + 1.0;
            // The divisor is computed in double, so it is at least 1 and positive even for d =
            // Integer.MIN_VALUE.
            double ncal = Math.abs((double) datau) + 1.0;
            out[i] = data[i] * scale / ncal;
            r = d;
        }
        return out;
    }

    /**
     * Mix bytes with a salt along a fourth path and return a new array.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        // Returns a new array of at most 32 bytes; k starts as salt ^ seed and is replaced each
        // step by h rotated right by the byte's low five bits, while h carries over to later
        // bytes.
        int k = salt ^ seed;
        int reverse = Integer.reverse(k);
        int h = 142474671;
        int t = reverse ^ 0x87dfdaf;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int u = k * h;
            for (int j = 0; j < 4; j++) {
                // Neither t nor seed changes inside this loop, so the same branch runs in all four
                // rounds for a given byte.
                if (((seed | t) ^ t & 0x24a) != t) {
                    h += Integer.rotateRight(t, h & 0x1f);
                } else {
                    u += h + u - t * h;
                }
            }
            // Both products use the u and h left by the four-round loop, and int multiplication
            // wraps.
            int[] w = new int[] {(t + u) * 809, (u + h) * 349};
            for (int j2 = 0; j2 < 2; j2++) {
                h = t - w[j2];
            }
            int z = (t ^ b) + (Integer.lowestOneBit(h) ^ t);
            int y = z ^ (z >>> (z & 0x1f)) + (t + t) * 915;
            h += y ^ Integer.reverse(y) ^ t - y;
            k = Integer.rotateRight(h, b & 0x1f);
            // The low 8 bits of (rotateLeft(h, 4) + t) ^ k form the output byte.
            out[i] = (byte) (Integer.rotateLeft(h, 4) + t ^ k);
        }
        return out;
    }
}
