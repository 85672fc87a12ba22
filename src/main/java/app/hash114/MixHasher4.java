/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, arrays, matrices and maps
 * into scrambled numbers, text pieces, bucket counts, sorted arrays or keyed maps. Each method
 * starts its own local accumulators (usually state, acc and mask) from the seed field and fixed
 * constants, folds the inputs in one at a time with wrapping 32-bit arithmetic, and shapes the
 * final accumulators into its result. No method writes either field, so calls are independent and
 * their order doesn't matter, but every result changes when seed is changed. Arrays are read up to
 * 32 elements, matrices up to 16 by 16, strings up to 64 characters, sequence lengths are clamped
 * to 0..64, and null inputs act as empty.
 */
package app.hash114;

import app.hash65.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded mixing functions. */
public final class MixHasher4 {
    public final long salt;
    /**
     * Public and mutable: every mixing method reads it, many several times within one call, so
     * assigning a new value changes all later results.
     */
    public int seed = 515_867;

    /**
     * Fixes salt; seed keeps its field initializer, so two fresh instances give identical results
     * for identical inputs.
     */
    public MixHasher4() {
        salt = 320_579_748L;
    }

    /**
     * Hashes a pair of ints into a long: wrapping int steps derive w, k and r from a, b and seed,
     * then the greatest common divisor of two offsets built from a, b and the low bytes of w and k
     * is XORed with a mix of w, k and r. Java precedence governs every expression here:
     * multiplication before addition, shifts after addition, then &, then ^, then |.
     */
    public long mixIntPair(int a, int b) {
        int q = a ^ b ^ seed;
        int t = Integer.reverse(q) ^ 0x131babe7;
        int u = t ^ (t + t) * 65 - (320580583 - q);
        // Parses as 0x131babe7 ^ (seed * 320580583 + (u + a) * 499); the products wrap modulo
        // 2^32.
        int z = 0x131babe7 ^ seed * 320580583 + (u + a) * 499;
        int r;
        // & binds tighter than ^, so the test is ((q | z) ^ (q & 0x3bf)) < a, a signed comparison;
        // the branch chosen decides r and whether z is adjusted before w and k read it.
        if (((q | z) ^ q & 0x3bf) < a) {
            r = u - (q ^ a);
            z += Integer.rotateLeft(r, z & 0x1f) - (z - r);
        } else {
            // Masking with 0x1f keeps the rotate distance in 0..31; Integer.rotateLeft would use
            // only those five bits anyway.
            int shift = z & 0x1f;
            int rotated = Integer.rotateLeft(q, shift);
            r = u - (Integer.rotateLeft(u, shift) ^ rotated);
        }
        int w = q ^ Integer.rotateLeft(q, z & 0x1f);
        int k = z - ((z + z) * 655 - (z ^ w));
        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into +2147483648 instead of
        // leaving it negative, and the +1 with the non-negative low byte makes both operands at
        // least 1, so the gcd below is positive. For a = -3 and a low byte of 5, h1 = 3 + 5 + 1 =
        // 9.
        long h1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (k & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (h2 != 0) {
            // Trace for h1 = 9, h2 = 6: 9 % 6 = 3 gives (6, 3), then 6 % 3 = 0 gives (3, 0), so h1
            // ends as 3.
            long nxt = h1 % h2;
            h1 = h2;
            h2 = nxt;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits, while the gcd itself never exceeds 2^31 + 256.
        return h1 ^ (w ^ Integer.rotateLeft(k, 18) ^ r);
    }

    /**
     * Mixes up to 32 ints and returns prefix sums: out[idx] is the wrapping long sum of the packed
     * 64-bit values produced for positions 0..idx, so each entry includes all earlier ones. A null
     * or empty input yields an empty array.
     */
    public long[] mixIntArrayToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 320580581;
        int mask = reversed ^ 0x131babe5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Equals state plus mask with the bits of 0x3b9 cleared, since x ^ (x & c) is x & ~c.
            int base = state + ((mask | mask) ^ mask & 0x3b9);
            for (int j = 0; j < 2; j++) {
                int step;
                // Compares the wrapping product seed * base with acc; the else branch replaces acc
                // outright from mask before step is XORed in.
                if (seed * base == acc) {
                    step = (base | mask) ^ base & 0x394;
                } else {
                    acc = Integer.reverse(mask) ^ mask;
                    step = (seed + mask) * 955;
                }
                acc ^= step;
            }
            state = base - Integer.rotateLeft(acc, seed & 0x1f);
            int t = acc + (v + acc ^ mask >>> (seed & 0x1f));
            acc = t ^ (t ^ mask);
            for (int j = 0; j < 2; j++) {
                int current = seed;
                mask = mask + state ^ (acc + current) * 957;
                acc ^= current * acc ^ (acc + current) * 671;
            }
            // Packs two halves: (long) x << 32 puts the mix in the high half, and acc &
            // 0xffffffffL zero-extends acc so a negative acc can't overwrite those high bits;
            // shifts bind tighter than &, and & tighter than ^. Example: x = 1 and acc = -1 give
            // 0x00000001_FFFFFFFFL.
            total += (long) (Integer.rotateLeft(acc, 24) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps the first 64 characters one-for-one to printable ASCII: each output char is the low six
     * bits of a running mix plus 32, so it lies between space (32) and underscore (95). Output
     * length equals min(text.length(), 64) and null gives "". Each output char depends on the
     * current char and, through state, acc and mask, on all earlier ones.
     */
    public String scrambleText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580189;
        int mask = bits ^ 0x131baa5d;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int shift = acc & 0x1f;
            Integer.rotateRight(state, shift);
            for (int j = 0; j < 4; j++) {
                state ^= acc ^ acc;
            }
            int chShift = ch & 0x1f;
            int t = mask + Integer.rotateLeft(acc, chShift);
            // Parses as t ^ ((state >>> shift) + Integer.rotateRight(t, shift)), with shift taken
            // from acc before this character updates it.
            int u = t ^ (state >>> shift) + Integer.rotateRight(t, shift);
            int w = state * u - Integer.rotateLeft(u, seed & 0x1f);
            int z = Integer.lowestOneBit(ch) ^ w;
            mask = w + (acc + acc);
            acc = z - mask ^ Integer.rotateLeft(z, chShift);
            state = z + (acc >>> (seed & 0x1f));
            // Example: if the mix's low six bits are 33, the appended char is (char) 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per position (up to 32), then sorts the derived values in place by insertion
     * sort, ascending unless descending is true, so out[i] no longer lines up with values[i]. A
     * null or empty input yields an empty array.
     */
    public int[] mixIntArraySorted(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (state + v) * 201;
            Integer.bitCount(320_580_174);
            int shift = state & 0x1f;
            for (int j = 0; j < 4; j++) {
                t += ((state | t) ^ state & 0x226) - (t << (t & 0x1f));
            }
            // The rotated constant depends only on shift, the low five bits of state, so state
            // alone decides which branch runs.
            if (Integer.rotateLeft(320_580_174, shift) > 25) {
                // Parses as state += (v | state) ^ (state & 0xd6).
                state += (v | state) ^ state & 0xd6;
            } else {
                Integer.rotateRight(t, v & 0x1f);
            }
            int u = 320_580_174 + state;
            // Parses as state ^ (Integer.rotateLeft(320_580_174, 5) + u), where u is the constant
            // plus state.
            out[idx] = state ^ Integer.rotateLeft(320_580_174, 5) + u;
        }
        // Each key moves left past every larger element (smaller when descending); the comparison
        // is strict, so equal values never trade places. Ascending on [3, 1, 2]: key 1 shifts 3
        // right giving [1, 3, 2], then key 2 shifts 3 right and stops at 1 giving [1, 2, 3]. With
        // at most 32 elements the quadratic cost stays small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = descending ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same shape as mixIntPair: a four-round loop mixes q with a and seed, t, w and z follow, and
     * the result is the gcd of |a| + low byte of z + 1 and |b| + low byte of s + 1, XORed with a
     * sign-extended mix of s, z and w.
     */
    public long mixIntPairReversed(int a, int b) {
        int q = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(q);
        int s = 320580278;
        int m = swapped ^ 0x131baab6;
        for (int j = 0; j < 4; j++) {
            // Parses as q += ((q | a) ^ (q & 0x3df)) - ((seed | q) ^ (q & 0x181)); each round
            // feeds the previous q back in.
            q += ((q | a) ^ q & 0x3df) - ((seed | q) ^ q & 0x181);
            s += q - q;
        }
        int shift = a & 0x1f;
        // >>> binds tighter than ^, so this is m ^ Integer.reverseBytes(q) ^ (s >>> shift), with
        // shift from the low five bits of a.
        int t = m ^ Integer.reverseBytes(q) ^ s >>> shift;
        int w = t + (Integer.rotateRight(s, shift) ^ (seed + t) * 979);
        int z = ((s | q) ^ s & 0x299) - q * w;
        long h1 = Math.abs((long) a) + (z & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (s & 0xFF) + 1L;
        // Same Euclid loop as in mixIntPair; h1 = 12 and h2 = 8 pass through (8, 4) and (4, 0),
        // leaving 4.
        while (h2 != 0) {
            long nxt = h1 % h2;
            h1 = h2;
            h2 = nxt;
        }
        return h1 ^ (Integer.rotateLeft(s, 2) ^ z ^ w);
    }

    /**
     * Straight-line pair hash: t, p, u, w, v, r and z each build on earlier values plus a and
     * seed, then the gcd of |a| + low byte of r + 1 and |b| + low byte of z + 1 is XORed with a
     * sign-extended mix of r, z and v.
     */
    public long mixIntPairFolded(int a, int b) {
        int q = a ^ b ^ seed;
        int t = Integer.reverse(q) ^ 0x131bac08;
        int state = seed;
        int p = 320580616 - (t + state) * 979;
        int u = t - (q ^ p);
        // Parses as u ^ (u + state + ((q & 0xca) ^ (q | state))).
        int w = u ^ u + state + (q & 0xca ^ (q | state));
        int v = w + ((w ^ a) - ((state | w) ^ w & 0x149));
        int r = p - v - (p + p) * 983;
        int z = p ^ ((v | v) ^ v & 0x2b0 ^ (p + a) * 263);
        long h1 = Math.abs((long) a) + (r & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (z & 0xFF) + 1L;
        while (h2 != 0) {
            long nxt = h1 % h2;
            h1 = h2;
            h2 = nxt;
        }
        // Parses as r ^ (Integer.rotateLeft(z, 2) - v); the int is sign-extended before the XOR
        // with h1.
        return h1 ^ (r ^ Integer.rotateLeft(z, 2) - v);
    }

    /**
     * Mixes one int: several values are derived from x and seed, then r & 3 picks one of three
     * ways to adjust p or mix before the final combination of k, mix and p.
     */
    public int mixInt(int x) {
        int q = seed ^ x;
        int reversed = Integer.reverse(q);
        int t = reversed ^ 0x131baa73;
        int u = q + ((t >> (t & 0x1f)) + (320580211 - x));
        int w = reversed ^ 0x352cfe95;
        int z = Integer.reverseBytes(w) ^ 0x131baa73;
        int state = seed;
        int p = u ^ (u ^ state);
        int rotated = Integer.rotateLeft(p, 19);
        int r = p + x;
        int k = 0x131baa73 ^ rotated - r * 29;
        // Parses as ((w + (z + (u ^ state))) | p) ^ (p & 0x1e8) ^ (p + p).
        int mix = (w + (z + (u ^ state)) | p) ^ p & 0x1e8 ^ p + p;
        // r & 3 keeps only the two low bits, so mode is 0..3 even for a negative r; values 2 and 3
        // both take the last branch.
        int mode = r & 3;
        if (mode == 0) {
            // p -= p + mix leaves p equal to -mix, with wrapping.
            p -= p + mix;
        } else if (mode == 1) {
            mix ^= Integer.lowestOneBit(x) ^ k;
        } else {
            mix = (mix + mix) * 817 ^ (seed ^ mix);
        }
        // Parses as (Integer.rotateLeft(k, 16) + mix) ^ p.
        return Integer.rotateLeft(k, 16) + mix ^ p;
    }

    /**
     * Splits the first 64 characters into consecutive pieces: each character is appended to the
     * current piece and then a mix of state and acc decides whether the piece ends. Joining the
     * pieces gives the truncated text back, no piece is empty, and null or empty text yields an
     * empty array.
     */
    public String[] chunkText(String text) {
        int state = seed;
        int acc = 0x131bab93 ^ Integer.reverseBytes(state);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int zero = 0;
            for (int j = 0; j < 3; j++) {
                // Parses as acc += (state | acc) ^ (state & 0x2b4); the three rounds compound.
                acc += (state | acc) ^ state & 0x2b4;
                int diff = state - acc;
                zero = diff - diff;
            }
            int t = state + ch - Integer.rotateRight(state, seed & 0x1f);
            int base = seed;
            int u = t + ((state + t) * 891 + (zero ^ base));
            // Both values are folded into u in array order, each with a multiply by 465.
            int[] deriv = new int[]{Integer.reverseBytes(base) ^ state, u >>> (state & 0x1f)};
            for (int d : deriv) {
                u = (u + d) * 465 ^ zero << (d & 0x1f);
            }
            acc = (u ^ state ^ zero >> (ch & 0x1f)) + u;
            sb.append(ch);
            // A piece closes when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(state * acc ^ zero >>> (acc & 0x1f), 4) - acc ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece, so characters after the last boundary are kept.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Folds a matrix into one long: up to 16 rows, skipping null rows, and within each row its
     * first up to 16 entries read from last to first; rows may differ in length. The final acc,
     * mask and state are packed, so a null or empty matrix returns the packing of the starting
     * values.
     */
    public long mixIntMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580007;
        int mask = bits ^ 0x131ba9a7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                // cols - 1 - k walks the capped row backwards: for a 20-element row, entries 15
                // down to 0 are read and 16..19 are not.
                int v = matrix[r][cols - 1 - k];
                int rotated = Integer.rotateRight(mask, state & 0x1f);
                int base = seed;
                int t = state + (rotated ^ (mask ^ base));
                int u = ((mask | base) ^ mask & 0x1cc) + (mask + v) * 589;
                acc = u ^ (u + t) * 215 + u * t;
                // >>> binds tighter than <=, so this tests (t >>> (t & 0x1f)) <= 6 as a signed
                // comparison.
                if (t >>> (t & 0x1f) <= 6) {
                    int w = t ^ (mask ^ mask) - (t << (mask & 0x1f));
                    state = (w & 0x26 ^ (w | v)) - ((acc | acc) ^ acc & 0x1dd);
                } else {
                    state = t ^ acc - t - (mask + t) * 607;
                }
                // With wrapping addition, acc + mask equals acc exactly when mask is 0, so the
                // second branch runs only for a zero mask.
                if (acc + mask != acc) {
                    mask = base + state - (mask >> (v & 0x1f));
                } else {
                    acc = base + mask;
                }
                // Subtracts mask rotated right by the low five bits of state; the result feeds the
                // next entry.
                mask -= Integer.rotateRight(mask, state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from last to first, so each
     * piece holds characters in reverse order and joining the pieces gives the reversed truncated
     * text. A piece closes when bits 1 and 2 of a mix are both clear; the result is a new
     * ArrayList.
     */
    public List<String> chunkTextList(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320580185;
        int mask = swapped ^ 0x131baa59;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            // & binds tighter than ^, so the first term is mask with the bits of 0x14a cleared;
            // mask is not reassigned in this method, so that term is the same for every character.
            state = ((mask | mask) ^ mask & 0x14a)
                    + Integer.rotateRight(acc + (state ^ acc) + (state >>> (ch & 0x1f)), state & 0x1f);
            acc = (mask | state) ^ mask & 0x166;
            for (int j = 0; j < 2; j++) {
                // Tests the wrapping product against 21; otherwise acc += acc + acc triples acc,
                // so two such rounds multiply it by 9.
                if ((seed + state) * 497 == 21) {
                    state ^= acc;
                } else {
                    acc += acc + acc;
                }
            }
            sb.append(ch);
            // & 6 keeps bits 1 and 2, and a piece closes when both are zero.
            if (((Integer.rotateLeft(acc, 24) + mask ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Folds up to 32 longs into one long in order: each element is reduced to 32 bits, stirred
     * into mask, acc and w, and the final acc, state and mask are packed as high and low halves.
     */
    public long mixLongArray(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320579870;
        int mask = bits ^ 0x131ba91e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // XORs the high 32 bits into the low 32 before truncation: for v =
            // 0x0000_0001_0000_0002L, folded = 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ mask - mask;
            int u = mask + (Integer.reverseBytes(folded) ^ t);
            int w = t - t;
            // Parses as u ^ (u + folded - (acc ^ folded)).
            mask = u ^ u + folded - (acc ^ folded);
            for (int j = 0; j < 3; j++) {
                // Parses as mask ^= ((mask | folded) ^ (mask & 0x14)) ^ ((mask + mask) * 253),
                // three times.
                mask ^= (mask | folded) ^ mask & 0x14 ^ (mask + mask) * 253;
                acc += w >>> (acc & 0x1f) ^ w - seed;
            }
            // The four values are fixed before the loop below and subtracted into w in array
            // order.
            int[] mixes = new int[]{Integer.lowestOneBit(w) ^ acc, acc + mask, mask - w, mask + mask};
            for (int m : mixes) {
                w -= (m ^ mask) + ((mask | w) ^ mask & 0x55);
            }
            state = w - (seed ^ w);
        }
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, reading them from last to first, so reversing the input
     * changes the result. Each element's 32-bit fold updates mask, acc and state, and a two-bit
     * mode picks one extra adjustment per element.
     */
    public long mixLongsFolded(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 320580320;
        int mask = reversed ^ 0x131baae0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            mask += acc * folded;
            // state - state is 0, so this tests acc == 0.
            if (state - state == acc) {
                mask = state + state ^ state * folded;
            } else {
                acc += Integer.rotateLeft(mask, seed & 0x1f);
            }
            int t = state + ((mask ^ mask) + seed * mask);
            state = t + ((t + mask) * 561 + ((acc | mask) ^ acc & 0x385));
            // Parses as (mask - folded) & 3, a value from 0 to 3.
            int mode = mask - folded & 3;
            switch (mode) {
                case 0 -> mask += mask + state;
                case 1 -> acc -= state - folded;
                case 2 -> acc += Integer.rotateLeft(mask, folded & 0x1f);
                case 3 -> state -= Integer.bitCount(folded) ^ state;
                default -> mask ^= state;
            }
            // Parses as acc += (acc >> (state & 0x1f)) ^ ((folded + mask) * 497), with >>
            // propagating the sign.
            acc += acc >> (state & 0x1f) ^ (folded + mask) * 497;
        }
        return (long) (Integer.rotateLeft(acc, 1) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into pieces; joining them gives the truncated text
     * back and null or empty text gives an empty list. Each character updates state or acc through
     * one of four modes chosen from bits of state, and a piece closes when the low three bits of a
     * mix are zero.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 320_580_104;
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int t = (seed + acc) * 99 + (acc >> (state & 0x1f));
            // Parses as (state >>> (ch & 0x1f)) & 3: the char's low five bits choose which two
            // bits of state pick the mode.
            int mode = state >>> (ch & 0x1f) & 3;
            switch (mode) {
                // Parses as acc ^= state + acc + (acc << (acc & 0x1f)).
                case 0 -> acc ^= state + acc + (acc << (acc & 0x1f));
                case 1 -> state += ((acc | ch) ^ acc & 0x211) + ((state | acc) ^ state & 0x34b);
                case 2 -> state -= (t + ch) * 313 - (state + ch) * 151;
                case 3 -> state = acc - t;
                default -> state ^= acc * t - state * t;
            }
            int u = t - acc - Integer.rotateLeft(state, t & 0x1f);
            // Parses as u + (t + ch - u * t), with ch widened to int.
            acc = u + (t + ch - u * t);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ t) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes one int: three rounds each choose between an XOR and a subtraction on q by comparing a
     * wrapped product with a constant, then q is offset by k and folded with a rotation of itself.
     */
    public int mixIntChecksum(int x) {
        int q = x ^ seed;
        int t = Integer.reverse(q) ^ 0x131baa1e;
        for (int j = 0; j < 3; j++) {
            int sum = q + t;
            // sum * 259 wraps, so a large sum can turn negative and take the second branch.
            if (sum * 259 > 320580126) {
                q ^= (seed + t) * 821;
            } else {
                q -= sum ^ seed + t;
            }
        }
        // Built only from literals, so k is the same on every call and for every seed.
        int k = 0x131baa1e ^ (Integer.bitCount(320580126) ^ 0x131baa1e) - 890762188;
        int z = q + k;
        // Parses as (z - Integer.rotateLeft(z, z & 0x1f)) ^ Integer.rotateLeft(k, 31) ^ t.
        return z - Integer.rotateLeft(z, z & 0x1f) ^ Integer.rotateLeft(k, 31) ^ t;
    }

    /**
     * Scales up to 32 doubles: the low 32 bits of each value's raw IEEE bits drive the mix, and
     * each output is the value times a factor from 1 to 128 divided by |mask| + 1. Signs carry
     * through, zero stays zero, NaN stays NaN and infinities stay infinite, since factor and
     * divisor are finite and positive.
     */
    public double[] mixDoubleArray(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320579755;
        int mask = bits ^ 0x131ba8ab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the long; for 1.0 (bits 0x3FF0000000000000) they
            // are all zero, so low is 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int shift = low & 0x1f;
            int t = mask - (Integer.rotateLeft(mask, shift) + (state + state) * 805);
            acc += t * t;
            int u = t ^ Integer.rotateLeft(t, t & 0x1f);
            state ^= Integer.rotateLeft(u, seed & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            mask = u ^ u - state;
            // Rotating by the low five bits of low and masking with 3 gives mode 0..3.
            int mode = Integer.rotateRight(acc, shift) & 3;
            switch (mode) {
                case 0 -> mask ^= (acc + acc) * 537;
                case 1 -> mask += acc - acc;
                case 2 -> state = acc >> (state & 0x1f);
                case 3 -> acc ^= acc - mask - (low ^ state);
                default -> acc += state * state;
            }
            // The factor is 1..128 and the divisor at least 1; mask is converted to double before
            // Math.abs, avoiding the int overflow of Math.abs(Integer.MIN_VALUE). Example: value
            // 3.0, a masked mix of 4 and mask -2 give 3.0 * 5.0 / 3.0 = 5.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 6) - mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long in order. Each element's 32-bit fold enters only through
     * mask, so it reaches acc and state from the next element on and the result through the final
     * mask.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580241;
        int mask = bits ^ 0x131baa91;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int[] mixes = new int[]{state + state, state - acc, mask ^ mask};
            for (int m : mixes) {
                // The three values are fixed before the loop; acc compounds across them.
                acc -= (m + acc) * 161;
            }
            int t = acc - (acc + mask) * 491;
            state ^= mask ^ t;
            mask ^= (state ^ folded) + (folded + state) * 301;
            // Parses as t ^ (t >> (state & 0x1f)).
            acc = t ^ t >> (state & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 17) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(max(n, 0), 64) longs: a negative n gives an empty list and n = 100 gives 64
     * entries. n also seeds q, so entry i differs between calls with different n; acc carries from
     * entry to entry and each entry packs acc with q and mask.
     */
    public List<Long> hashSequence(int n) {
        int q = seed ^ n;
        int bits = Integer.bitCount(q);
        int acc = 320580450;
        int mask = bits ^ 0x131bab62;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // With i below 64, Integer.reverseBytes(i) moves the index into the top byte.
            int t = acc + ((acc | acc) ^ acc & 0x202) - (Integer.reverseBytes(i) ^ q);
            int base = seed;
            // The ternary has the lowest precedence: it tests mask - base >= q, then subtracts
            // either (Integer.highestOneBit(i) ^ t) + (q ^ (q & 0x67)) or Integer.bitCount(base) ^
            // q.
            t -= mask - base >= q ? (Integer.highestOneBit(i) ^ t) + ((q | q) ^ q & 0x67)
                    : Integer.bitCount(base) ^ q;
            acc = t - (Integer.rotateRight(mask, t & 0x1f) + (t >>> (seed & 0x1f)));
            out.add((long) (Integer.rotateLeft(acc, 29) ^ q ^ mask) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in order, into pieces; joining them gives the truncated
     * text back and null or empty input yields an empty list. A piece closes when the low three
     * bits of a mix of acc, mask and state are zero.
     */
    public List<String> mixTextChained(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320580163;
        int mask = swapped ^ 0x131baa43;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            state ^= acc >> (ch & 0x1f);
            int t;
            // & binds tighter than ^: the test is ((seed | mask) ^ (mask & 0x2f7)) > 7, signed.
            if (((seed | mask) ^ mask & 0x2f7) > 7) {
                state = (acc | ch) ^ acc & 0xb;
                t = acc - ((mask + acc) * 479 - (acc + ch));
            } else {
                t = acc ^ (acc ^ acc);
            }
            int u = t - (Integer.highestOneBit(t) ^ mask);
            // Rounds count 3, 2, 1; each compares the wrapping product (u + mask) * 843 with the
            // round number.
            for (int round = 3; round > 0; round--) {
                if ((u + mask) * 843 >= round) {
                    mask -= (mask + ch) * 667;
                } else {
                    u -= state + state;
                }
            }
            mask += (Integer.lowestOneBit(u) ^ u) - (state + mask);
            acc = u + (Integer.reverseBytes(mask) ^ u);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 21) - mask ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes up to 32 ints and returns running XORs: out[i] is the XOR of the packed 64-bit values
     * for positions 0..i, so out[0] is the first value alone and a value that recurs cancels. A
     * null or empty input yields an empty array.
     */
    public long[] mixIntsAccumulate(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580088;
        int mask = bits ^ 0x131ba9f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((mask & 0x3b8) ^ (mask | state)) + (acc ^ acc).
            mask = (mask & 0x3b8 ^ (mask | state)) + (acc ^ acc);
            // The wrapped product & 3 picks one of four updates; 3 takes the default branch.
            switch ((mask + mask) * 327 & 3) {
                case 0 -> acc ^= (state + v) * 889;
                case 1 -> mask -= state + mask;
                // Both shift counts are masked to 0..31; << fills with zeros and >> with the sign
                // bit.
                case 2 -> mask = mask << (seed & 0x1f) ^ mask >> (v & 0x1f);
                default -> state -= mask - acc;
            }
            acc ^= v + state ^ ((state | state) ^ state & 0x2e1);
            // Same high/low packing as in mixIntArrayToLongs, accumulated with ^ instead of +.
            total ^= (long) (Integer.rotateLeft(acc, 22) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like mixDoubleArray, value × (1..128) / (|mask| + 1), with a
     * different mix of the raw low 32 bits; sign, zero and NaN carry through and null or empty
     * input yields an empty array.
     */
    public double[] mixDoublesWide(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320579858;
        int mask = swapped ^ 0x131ba912;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            mask ^= Integer.rotateLeft(acc, mask & 0x1f) - (acc - state);
            // Three rounds, 3 down to 1; the round number enters only the else branch.
            for (int round = 3; round > 0; round--) {
                if ((acc ^ mask) > mask) {
                    state -= acc >> (state & 0x1f) ^ mask + acc;
                } else {
                    state += acc + round;
                }
            }
            acc ^= Integer.reverse(seed) ^ mask ^ ((acc | state) ^ acc & 0x34e);
            // Parses as (state - low) ^ (acc >> (low & 0x1f)); this is where the double's bits
            // enter.
            state = state - low ^ acc >> (low & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) + mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Pair hash of the same shape: t is doubled and offset four times from the byte-reversed x, y
     * and u use rotate distances from a and seed, and the gcd of |a| + low byte of x + 1 and |b| +
     * low byte of u + 1 is XORed with a sign-extended mix of x, u and z.
     */
    public long mixIntPairWide(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x131babac;
        for (int i = 0; i < 4; i++) {
            // Each round sets t to 2t - 320580524 with wrapping, so four rounds give 16t minus 15
            // times the constant.
            t += t - 320580524;
        }
        int w = a & 31;
        int y = Integer.rotateLeft(t, w) + Integer.rotateRight(x, seed & 0x1f);
        // >> is arithmetic, so a negative y shifts in ones.
        int u = y - ((y >> w) - Integer.rotateLeft(y, seed & 0x1f));
        int z = x * a + (x + u);
        long h1 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (u & 0xFF) + 1L;
        while (h2 != 0) {
            long nxt = h1 % h2;
            h1 = h2;
            h2 = nxt;
        }
        // Parses as x ^ (Integer.rotateLeft(u, 9) + z), sign-extended before the XOR with h1.
        return h1 ^ (x ^ Integer.rotateLeft(u, 9) + z);
    }

    /**
     * Spreads the first 64 characters, read from last to first, over three counters: each
     * character adds a weight of 1 to 4, from mask & 3, to one bucket. The counts therefore sum to
     * between len and 4 × len; empty or null text gives {0, 0, 0}.
     */
    public int[] bucketString(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320579885;
        int mask = swapped ^ 0x131ba92d;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateLeft(mask, mask & 0x1f) < state) {
                    acc -= state - acc;
                } else {
                    state = acc ^ round ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            // Parses as ((acc + (acc >> (acc & 0x1f))) >>> (seed & 0x1f)) & 3; value 3 leaves
            // everything unchanged for this character.
            switch (acc + (acc >> (acc & 0x1f)) >>> (seed & 0x1f) & 3) {
                case 0 -> state = Integer.highestOneBit(state) ^ mask;
                case 1 -> mask -= Integer.rotateRight(mask, ch & 0x1f);
                case 2 -> state ^= state - ch - (state + ch);
                case 3 -> { }
                default -> state ^= state ^ ch;
            }
            int t = (seed + state) * 837;
            acc = t + (state - ch - (mask >> (t & 0x1f)));
            // Parses as mask += mask << (mask & 0x1f).
            mask += mask << (mask & 0x1f);
            // & 0x7fffffff clears the sign bit so % 3 gives 0..2 rather than a negative index; a
            // mix of -1 becomes 2147483647, which is 1 mod 3.
            buckets[((Integer.rotateLeft(acc, 27) - mask ^ state) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string (null as "")
     * followed by a hex suffix 0 to 1f from a running mix. Because the suffix depends on all
     * earlier elements, the same string can land under different keys. The map keeps
     * first-insertion order and each value counts how often its key was produced.
     */
    public Map<String, Integer> countStringOccurrences(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580268;
        int mask = bits ^ 0x131baaac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            // A null element hashes as 0.
            int vh = v == null ? 0 : v.hashCode();
            int t = acc ^ state << (acc & 0x1f);
            int u = state - (mask - vh);
            int w = t ^ u;
            int z = mask + (w ^ w);
            state = u - u + u * vh;
            acc = (t | z) ^ t & 0x1bb ^ (Integer.lowestOneBit(seed) ^ state) ^ t;
            // Tests one exact value of a rotation of z; otherwise mask is rebuilt from acc and
            // state.
            if (Integer.rotateRight(z, seed & 0x1f) == 25) {
                mask = z + (((state | acc) ^ state & 0x24c) + ((seed | state) ^ state & 0x3d));
                state += acc >>> (state & 0x1f);
            } else {
                mask = Integer.lowestOneBit(acc) ^ state ^ (state + acc) * 35;
            }
            // Parses as ((vh + mask) * 451) & 3; value 3 takes the default branch.
            switch ((vh + mask) * 451 & 3) {
                case 0 -> state = (acc | acc) ^ acc & 0xbe ^ state;
                case 1 -> state = (acc >>> (seed & 0x1f)) - state * acc;
                case 2 -> acc += Integer.rotateRight(acc, mask & 0x1f);
                default -> state -= acc >> (state & 0x1f);
            }
            // Integer.toHexString of 0..31 gives one or two lowercase digits; " ab " with suffix
            // 26 becomes the key "ab1a".
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) - mask ^ state) & 0x1F);
            Integer prev = map.get(key);
            // A new key starts at 1; each repeat increments the stored count.
            int next = prev == null ? 1 : (prev + 1);
            map.put(key, next);
        }
        return map;
    }

    /**
     * Derives one int per element (up to 32) from the element and the running accumulators, then
     * sorts the derived values with selection sort, ascending unless descending is true. Output
     * positions no longer match input positions; null or empty input yields an empty array.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320579973;
        int mask = swapped ^ 0x131ba985;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int o = values[i];
            // Parses as ((mask | o) ^ (mask & 0x105)) & 3; value 3 takes the default branch.
            switch (((mask | o) ^ mask & 0x105) & 3) {
                case 0 -> state ^= acc;
                case 1 -> state = acc ^ o;
                case 2 -> state += (mask >> (mask & 0x1f)) + (acc >> (seed & 0x1f));
                default -> mask -= (acc + state) * 43;
            }
            int base = seed;
            int t = state - ((mask << (base & 0x1f)) - (mask >>> (state & 0x1f)));
            int u = mask ^ (t ^ base) - (t & 0x18b ^ (t | base));
            state = u - base;
            mask = u + (acc + acc) * 33;
            // Holds, for example, whenever o is 0 or state is 1.
            if (state * o == o) {
                acc -= mask >>> (state & 0x1f);
                state = Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc += state ^ base;
            }
            // Parses as (Integer.rotateLeft(acc, 8) + mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 8) + mask ^ state;
        }
        // For each position i, finds the smallest remaining value (largest when descending) and
        // swaps it into place. Ascending on [5, 2, 9]: i = 0 picks 2, giving [2, 5, 9]; later
        // passes find nothing smaller.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) chained longs: h starts from seed ^ n and after each entry takes
     * the value u, so every entry depends on all earlier ones. Each entry packs acc with mask and
     * u.
     */
    public List<Long> hashSequenceChained(int n) {
        int h = seed ^ n;
        int swapped = Integer.reverseBytes(h);
        int acc = 320580391;
        int mask = swapped ^ 0x131bab27;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int j = 3; j > 0; j--) {
                // Three rounds compare a signed value with h; either mask grows by h or acc is
                // rotated and adjusted.
                if ((Integer.lowestOneBit(h) ^ mask) < h) {
                    mask += h;
                } else {
                    acc ^= Integer.rotateRight(acc, acc & 0x1f) - ((seed | acc) ^ acc & 0x282);
                }
            }
            int base = seed;
            int t = acc - base;
            int u = t + ((t | base) ^ t & 0x213);
            // Parses as (mask - (h ^ acc)) ^ (acc << (base & 0x1f)).
            mask = mask - (h ^ acc) ^ acc << (base & 0x1f);
            // Wrapping multiply; if mask is 0 here, acc becomes 0.
            acc *= mask;
            out.add((long) (Integer.rotateLeft(acc, 9) + mask ^ u) << 32 ^ acc & 0xffffffffL);
            h = u;
        }
        return out;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + key + a hex suffix
     * from a running mix, with values as String.valueOf text. Entries are visited in the input
     * map's iteration order, which also drives the running state, so a different order changes the
     * suffixes. Null input gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320580561;
        int mask = swapped ^ 0x131babd1;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (input == null) return mapped;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string;
            // values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            acc = (mask << (kh & 0x1f)) - (acc - acc);
            int t = state + mask - (Integer.reverse(seed) ^ mask);
            int shift = acc & 0x1f;
            int u = t + (Integer.rotateLeft(acc, shift) - (t ^ acc));
            // Parses as (u - acc) & 3; value 3 takes the default branch.
            switch (u - acc & 3) {
                case 0 -> acc = u ^ kh ^ acc;
                case 1 -> acc += Integer.rotateLeft(acc, shift);
                case 2 -> mask -= acc + mask;
                default -> acc -= mask * seed + (acc - seed);
            }
            mask += (mask + u) * 161;
            state = u + (kh + u);
            // Integer.toHexString treats the int as unsigned, giving 1 to 8 lowercase digits
            // without leading zeros; -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 29) - mask ^ state);
            // If two entries produce the same derived key, the later put replaces the earlier
            // value.
            mapped.put(p + key + hex, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Same contract as prefixMapKeys with a different mix: new insertion-ordered map, keys prefix
     * + key + hex suffix, values via String.valueOf, null input gives an empty map and a null
     * prefix counts as "".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580206;
        int mask = bits ^ 0x131baa6e;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (input == null) return mapped;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // Four rounds branch on the signed sum mask + acc; the first branch changes only mask
            // and the second only state.
            for (int j = 0; j < 4; j++) {
                int sum = mask + acc;
                if (sum > 22) {
                    mask ^= sum * 205;
                } else {
                    state ^= (state + mask) * 73;
                }
            }
            // Parses as mask -= state - mask - (Integer.lowestOneBit(kh) ^ acc).
            mask -= state - mask - (Integer.lowestOneBit(kh) ^ acc);
            acc -= state - kh;
            state ^= (kh + mask) * 355 - (state + mask) * 997;
            // Parses as (Integer.rotateLeft(acc, 17) - mask) ^ state, rendered as unsigned hex.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 17) - mask ^ state);
            mapped.put(p + key + hex, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Splits the first 64 characters, in order, into pieces returned as an array; joining them
     * gives the truncated text back and empty or null text yields an empty array. state is
     * multiplied by seed once per character, and a piece closes when the low three bits of a mix
     * are zero.
     */
    public String[] chunkTextChecked(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320580110;
        int mask = swapped ^ 0x131baa0e;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = acc - (acc - acc);
            state *= seed;
            for (int j = 0; j < 4; j++) {
                int step;
                // Compares a rotation of mask with t, the current acc; on a match mask is reset
                // from t and ch before step is XORed in.
                if (Integer.rotateRight(mask, mask & 0x1f) == t) {
                    mask = t | ch;
                    step = t & 0x21e;
                } else {
                    // Parses as Integer.rotateRight(state, j) + ((state | t) ^ (state & 0x5a));
                    // the round index j is the rotate distance.
                    step = Integer.rotateRight(state, j & 0x1f) + ((state | t) ^ state & 0x5a);
                }
                mask ^= step;
            }
            int base = seed;
            // Parses as t ^ (mask - base).
            acc = t ^ mask - base;
            mask += (acc ^ acc) - (base ^ mask);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) - mask ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes up to 32 ints and returns prefix sums of their packed 64-bit values: out[i] is the
     * wrapping sum over positions 0..i. A null or empty input yields an empty array.
     */
    public long[] mixIntPairs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580492;
        int mask = bits ^ 0x131bab8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state = mask >> (state & 0x1f) ^ Integer.rotateRight(acc, mask & 0x1f);
            // Both values are used in order as rotate distances for acc, masked to 0..31.
            int[] shifts = new int[]{Integer.highestOneBit(mask) ^ state, acc >> (v & 0x1f)};
            for (int shift : shifts) {
                acc = mask * acc - Integer.rotateRight(acc, shift & 0x1f);
            }
            // Parses as Integer.rotateRight(mask, (acc + (seed ^ state)) & 0x1f) ^ (mask - v).
            int t = Integer.rotateRight(mask, acc + (seed ^ state) & 0x1f) ^ mask - v;
            acc = t + (Integer.rotateLeft(state, t & 0x1f) + (Integer.reverse(seed) ^ mask));
            // mode is 0..3; values 2 and 3 both take the last branch.
            int mode = ((seed | mask) ^ mask & 0x3c8) & 3;
            if (mode == 0) {
                state ^= (acc | v) ^ acc & 0x2e0;
            } else if (mode == 1) {
                mask += (mask | mask) ^ mask & 0x20;
            } else {
                mask ^= acc - v;
            }
            total += (long) (Integer.rotateLeft(acc, 4) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from last to first, so each
     * piece is reversed and joining them gives the reversed truncated text. A piece closes when
     * bit 2 of a mix is clear; null or empty text yields an empty list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 320580486;
        int mask = reversed ^ 0x131bab86;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Parses as mask + ((mask + mask) ^ (state << (ch & 0x1f))) - (state + state) * 537.
            mask = mask + (mask + mask ^ state << (ch & 0x1f)) - (state + state) * 537;
            int base = seed;
            // Parses as ((acc + base) * 175) & 3, a value from 0 to 3.
            switch ((acc + base) * 175 & 3) {
                case 0 -> {
                    acc = state >> (base & 0x1f);
                    acc += state * mask;
                }
                case 1 -> mask += Integer.reverse(mask) ^ mask;
                case 2 -> mask *= acc;
                case 3 -> mask ^= (mask | mask) ^ mask & 9 ^ state * state;
                default -> acc += state ^ ch;
            }
            // When state's low five bits are 0 the shift is 0 and acc ^= acc leaves acc at 0.
            acc ^= acc << (state & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mask) & 4) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Produces min(max(n, 0), 64) longs from h and c carried across entries: h starts at seed ^ n
     * and c at a constant XOR the bit count of h. Each entry packs t with c and h.
     */
    public List<Long> hashRange(int n) {
        int h = seed ^ n;
        int c = 0x131b_ac82 ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // The index i sets the rotation of h, so entries start from different rotations even
            // when h repeats.
            int t = (seed ^ c) + Integer.rotateRight(h, i & 0x1f);
            for (int j = 0; j < 3; j++) {
                c = c ^ h >> (t & 0x1f) ^ h - t;
            }
            int u = h + ((t ^ c) + Integer.rotateRight(c, h & 0x1f));
            h = u - (u + u) * 51;
            for (int j = 0; j < 4; j++) {
                t -= t * t - (t + h);
                // h ^ lowestOneBit(h) is h with its lowest set bit cleared, so this leaves h equal
                // to Integer.lowestOneBit(h): h = 12 gives 12 - 8 = 4, and h = 0 stays 0.
                h -= Integer.lowestOneBit(h) ^ h;
            }
            c ^= Integer.rotateRight(t, seed & 0x1f) + seed * c;
            // Parses as ((long) ((Integer.rotateLeft(t, 7) + c) ^ h) << 32) ^ (t & 0xffffffffL),
            // so t fills the low half.
            out.add((long) (Integer.rotateLeft(t, 7) + c ^ h) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces returned as an array; joining them
     * gives the truncated text back. A piece closes when bit 2 of a mix of acc, state and mask is
     * clear; null or empty text yields an empty array.
     */
    public String[] chunkTextStrict(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580392;
        int mask = bits ^ 0x131bab28;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int shift = ch & 0x1f;
            int t;
            // A shift of 0 (char codes that are multiples of 32, such as space) or an acc of 0
            // leaves acc unchanged and takes the second branch.
            if (acc << shift != acc) {
                t = ((state | ch) ^ state & 0x3bf) - (state & 0x33d ^ (state | state));
                mask += Integer.rotateRight(mask, shift);
            } else {
                t = state - (seed + acc - ((state | state) ^ state & 6));
            }
            acc ^= (mask | t) ^ mask & 0x5c;
            // Four rounds, 4 down to 1; the first branch needs mask + mask to equal the round
            // number exactly.
            for (int round = 4; round > 0; round--) {
                if (mask + mask == round) {
                    mask += Integer.lowestOneBit(seed) ^ acc;
                } else {
                    mask = mask & 0x1aa ^ (seed | mask);
                }
            }
            int u = t + t * acc;
            state = u - (seed ^ u);
            sb.append(ch);
            // Checks only bit 2 of the mix.
            if ((4 & (Integer.rotateLeft(acc, 15) ^ state ^ mask)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps the first 64 characters, read from last to first, one-for-one to characters from space
     * (32) to underscore (95): output position i comes from input position len - 1 - i. Output
     * length is min(text.length(), 64) and null text gives "".
     */
    public String scrambleTextAlt(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320_579_962;
        int mask = bits ^ 0x131ba97a;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Parses as acc - state - Integer.rotateLeft(state, seed & 0x1f); shift below comes
            // from this new state.
            state = acc - state - Integer.rotateLeft(state, seed & 0x1f);
            int shift = state & 0x1f;
            acc -= (mask << shift) - mask * state;
            for (int j = 0; j < 2; j++) {
                // Parses as acc + (acc * state + acc * ch); all products wrap.
                int t = acc + (acc * state + acc * ch);
                acc = t + Integer.rotateRight(t, shift);
            }
            for (int j = 0; j < 3; j++) {
                mask *= state;
                state ^= acc + state;
            }
            // Parses as mask ^= (acc + mask) ^ ((ch | mask) ^ (mask & 0x17a)).
            mask ^= acc + mask ^ ((ch | mask) ^ mask & 0x17a);
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(max(n, 0), 64) longs; n enters through count and through the bit count of seed
     * ^ n that starts mask. mask carries across entries and each entry packs t, acc and mask.
     */
    public List<Long> hashRangeFolded(int n) {
        int bits = Integer.bitCount(seed ^ n);
        int acc = 320_580_489;
        int mask = bits ^ 0x131bab89;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // count - 1 - i counts down, e.g. 4, 3, 2, 1, 0 for count 5, and mask is added.
            int t = count - 1 - i + mask;
            // acc ^ acc cancels, so acc becomes the set-bit count of mask, 0 to 32.
            acc ^= Integer.bitCount(mask) ^ acc;
            mask += (mask << (t & 0x1f)) + t * t;
            for (int round = 3; round > 0; round--) {
                // Signed test against the round number, 3 down to 1.
                if (t + mask > round) {
                    acc += (seed | mask) ^ mask & 0x339;
                } else {
                    mask ^= Integer.lowestOneBit(t) ^ t;
                }
            }
            out.add((long) (t ^ Integer.rotateLeft(acc, 24) ^ mask) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long in order. Each element's 32-bit fold enters only as the
     * rotate distance for acc in the state update, so only its low five bits take part.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580256;
        int mask = bits ^ 0x131baaa0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            Integer.highestOneBit(mask);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Parses as state += (seed + acc) * 821 - (mask - state), four times.
                state += (seed + acc) * 821 - (mask - state);
            }
            int t = mask ^ acc * acc + (Integer.reverse(seed) ^ mask);
            mask = t ^ state >>> (t & 0x1f);
            // Parses as ((state + mask) * 647) ^ (acc >> (state & 0x1f)) ^ mask ^
            // Integer.rotateRight(acc, folded & 0x1f), with the shift count from state before this
            // assignment.
            state = (state + mask) * 647 ^ acc >> (state & 0x1f) ^ mask ^ Integer.rotateRight(acc, folded & 0x1f);
            acc += seed + mask;
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(max(n, 0), 64) longs from h, acc and mask carried across entries; h starts at
     * seed ^ n and each entry packs acc with mask and h.
     */
    public List<Long> hashRangeChained(int n) {
        int h = seed ^ n;
        int swapped = Integer.reverseBytes(h);
        int acc = 320_580_724;
        int mask = swapped ^ 0x131bac74;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Parses as (h * seed) ^ (mask * i), so the entry index enters through mask.
            h = h * seed ^ mask * i;
            for (int j = 0; j < 3; j++) {
                // >>> binds tighter than <, so this tests (acc >>> (acc & 0x1f)) < 4, signed.
                if (acc >>> (acc & 0x1f) < 4) {
                    h ^= ((mask | mask) ^ mask & 0x1f7) + ((acc | acc) ^ acc & 0x1f1);
                } else {
                    acc += h - seed;
                }
            }
            acc += acc ^ acc;
            for (int j = 0; j < 3; j++) {
                // Parses as acc ^= (acc ^ mask) - (acc + h) * 663; the next line reads this new
                // acc.
                acc ^= (acc ^ mask) - (acc + h) * 663;
                h += h * acc - mask * mask;
            }
            mask -= (h + acc) * 837;
            out.add((long) (Integer.rotateLeft(acc, 7) - mask ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys like countStringOccurrences: trimmed text (null
     * as "") plus a hex suffix 0 to 1f from a running mix, counted in an insertion-ordered map.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320_580_549;
        int mask = swapped ^ 0x131babc5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int vh = v == null ? 0 : v.hashCode();
            int t = mask ^ (acc ^ state) + (Integer.highestOneBit(seed) ^ state);
            int base = seed;
            int u;
            // Without overflow this holds exactly when base is negative; wrapping in state - base
            // can flip it.
            if (state - base > state) {
                int w = (base ^ acc) - t * state;
                u = w - (w << (state & 0x1f));
            } else {
                u = t - ((state | t) ^ t & 0xf9);
            }
            mask = Integer.rotateRight(acc, vh & 0x1f) ^ u + seed;
            // Integer.reverse mirrors the 32 bits of the string hash, moving its low bits to the
            // top of state.
            state = Integer.reverse(vh) ^ mask;
            for (int k = 0; k < 2; k++) {
                // acc >> (seed & 0x1f) is arithmetic, so a negative acc adds a negative term.
                int w = acc + (acc >> (seed & 0x1f));
                acc = w + mask * w;
            }
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) + mask ^ state) & 0x1F);
            Integer existing = result.get(key);
            int val = existing == null ? 1 : (existing + 1);
            result.put(key, val);
        }
        return result;
    }

    /**
     * Derives one int per element (up to 32) from the element and running acc and mask, then
     * insertion-sorts the derived values, ascending unless descending is true. A null or empty
     * input yields an empty array.
     */
    public int[] sortMixedAsc(int[] values, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 320_580_608;
        int mask = swapped ^ 0x131bac00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int o = values[i];
            // Integer.lowestOneBit(o) is 0 for o = 0 and Integer.MIN_VALUE for o =
            // Integer.MIN_VALUE.
            int low = Integer.lowestOneBit(o) ^ acc;
            int t = mask - (mask * o + (mask + low));
            int base = seed;
            int u = t + (t * base + (base + t));
            for (int j = 0; j < 2; j++) {
                // Parses as u ^= (u ^ seed) - (u - seed), applied twice.
                u ^= (u ^ seed) - (u - seed);
            }
            mask = u ^ ((seed | u) ^ u & 0x2b9);
            for (int j = 0; j < 3; j++) {
                low -= mask ^ o;
                acc -= low >> (acc & 0x1f);
            }
            acc += acc >> (seed & 0x1f);
            // Parses as (Integer.rotateLeft(acc, 23) + mask) ^ low.
            out[i] = Integer.rotateLeft(acc, 23) + mask ^ low;
        }
        // Same insertion sort as in mixIntArraySorted, with strict comparisons.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor 1..128 over |mask| + 1, like mixDoubleArray; the raw low
     * 32 bits enter through Integer.highestOneBit(low) and the state update.
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320_580_398;
        int mask = bits ^ 0x131bab2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            if (mask - mask <= 22) {
                acc ^= acc >> (state & 0x1f);
            } else {
                mask ^= Integer.rotateRight(acc, mask & 0x1f);
            }
            // Integer.highestOneBit keeps the top set bit of low and is Integer.MIN_VALUE for any
            // negative low.
            int t = acc ^ (acc ^ state) ^ Integer.highestOneBit(low);
            int base = seed;
            int u = t - (state - base);
            // acc is rebuilt from mask and seed before mask itself is updated.
            acc = mask + base;
            mask += mask + mask + (Integer.highestOneBit(mask) ^ u);
            // Parses as u + seed + (low + mask) * 573, using the mask updated on the line above.
            state = u + seed + (low + mask) * 573;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) + mask ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 elements, updating h, acc and mask from each, and returns the last index
     * whose derived value equals v, or -1 when none does or values is null. The scan never stops
     * early, so a later match replaces an earlier one, and the derived value at i depends on all
     * elements up to i.
     */
    public int findMatchIndex(int[] values, int v) {
        int h = seed ^ v;
        int swapped = Integer.reverseBytes(h);
        int acc = 320_579_900;
        int mask = swapped ^ 0x131ba93c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int cmp = values[i];
            // Parses as acc - (Integer.rotateRight(h, cmp & 0x1f) + (h + acc)); only the low five
            // bits of cmp matter here.
            int t = acc - (Integer.rotateRight(h, cmp & 0x1f) + (h + acc));
            for (int j = 0; j < 2; j++) {
                if ((h + h) * 205 <= 8) {
                    t ^= t + mask - (Integer.bitCount(seed) ^ t);
                } else {
                    mask ^= Integer.reverse(t) ^ h;
                }
            }
            acc = (t << (t & 0x1f)) - t * mask;
            // Parses as (h + mask) & 3; case 2 is where the whole element enters, through h *=
            // cmp.
            switch (h + mask & 3) {
                case 0 -> h -= h - mask - Integer.rotateLeft(h, seed & 0x1f);
                case 1 -> h ^= h + acc;
                case 2 -> {
                    h *= cmp;
                    h ^= Integer.rotateLeft(mask, mask & 0x1f);
                }
                default -> acc = h * h;
            }
            int rotated = Integer.rotateLeft(h, seed & 0x1f);
            h = rotated - (mask ^ rotated);
            // Compares (Integer.rotateLeft(acc, 9) - mask) ^ h with the target v.
            if ((Integer.rotateLeft(acc, 9) - mask ^ h) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Passes x through a new Mixer's mixStep and mixes that value with seed, so the result depends
     * on the helper as well; a Mixer is created on every call.
     */
    public int mixViaHelper(int x) {
        int h = new Mixer().mixStep(x);
        int q = seed ^ h;
        int t = Integer.reverseBytes(q) ^ 0x131babf0;
        int u = q ^ (Integer.highestOneBit(q) ^ 0x131babf0);
        // Parses as t + (320580592 - t + ((u | 0x131babf0) ^ (u & 0x234))) - (320580592 >> (u &
        // 0x1f)) + ((u - h) ^ (0x131babf0 ^ u)).
        int w = t + (320580592 - t + ((u | 0x131babf0) ^ u & 0x234)) - (320580592 >> (u & 0x1f))
                + (u - h ^ (0x131babf0 ^ u));
        int base = seed;
        // Parses as (Integer.rotateLeft((w | base) ^ (w & 0xed), 17) - (w + (base * u + (w + 1) *
        // 295))) ^ u.
        return Integer.rotateLeft((w | base) ^ w & 0xed, 17) - (w + (base * u + (w + 1) * 295)) ^ u;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; each piece is reversed
     * and joining them gives the reversed truncated text. A piece closes when bit 2 of a mix is
     * clear; null or empty text yields an empty list.
     */
    public List<String> splitWordsAlt(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580463;
        int mask = bits ^ 0x131bab6f;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Signed test; the first branch sets state to -ch and rebuilds mask from it.
            if ((acc ^ mask) < 8) {
                state -= state + ch;
                mask = Integer.lowestOneBit(seed) ^ state;
            } else {
                acc += state << (mask & 0x1f);
            }
            int t = acc - (state + state);
            // Parses as state ^ (t >> (ch & 0x1f)).
            int u = state ^ t >> (ch & 0x1f);
            state = u - (mask + u + (seed + u));
            acc = t - (Integer.rotateRight(mask, t & 0x1f) - (t >> (mask & 0x1f)));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 23) - mask ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes up to 32 ints and returns running XORs of their packed 64-bit values, so out[i]
     * combines positions 0..i and out[0] is the first value alone. A null or empty input yields an
     * empty array.
     */
    public long[] mixIntsChained(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320_580_161;
        int mask = bits ^ 0x131baa41;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= (state | mask) ^ state & 0xdd;
            for (int j = 0; j < 2; j++) {
                // mask ^ mask is 0, so this tests state != 0; then acc is rebuilt from mask, seed
                // and state.
                if ((mask ^ mask) != state) {
                    int base = seed;
                    acc = mask + base + (base + state);
                } else {
                    mask = (state ^ acc) + (mask + state);
                }
            }
            // Parses as (mask << (state & 0x1f)) + (mask ^ Integer.bitCount(v)); the element also
            // enters on the next line through acc + v.
            mask = (mask << (state & 0x1f)) + (mask ^ Integer.bitCount(v));
            // Parses as Integer.reverseBytes(seed) ^ state ^ (acc + v).
            int t = Integer.reverseBytes(seed) ^ state ^ acc + v;
            int[] terms = new int[]{t >> (t & 0x1f), t - state, mask * mask};
            for (int term : terms) {
                mask ^= (term | mask) ^ mask & 0x1a5;
            }
            acc = t - (t + state);
            // Same packing written the other way round: & and << bind tighter than ^, giving (acc
            // & 0xffffffffL) ^ ((long) x << 32).
            total ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 4) ^ state ^ mask) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces returned as an array; joining them
     * gives the truncated text back. A piece closes whenever bit 0 of a mix is clear; null or
     * empty text yields an empty array.
     */
    public String[] chunkTextStrictAlt(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320580689;
        int mask = swapped ^ 0x131bac51;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int shift = mask & 0x1f;
            // Parses as state ^ Integer.rotateLeft(state, shift) ^ (acc >> shift); mask is not
            // reassigned in this method, so shift is the same for every character.
            int t = state ^ Integer.rotateLeft(state, shift) ^ acc >> shift;
            int base = seed;
            if (acc >> (base & 0x1f) == t) {
                t += Integer.rotateRight(t, shift) + t * acc;
            } else {
                acc -= (t >> (base & 0x1f)) + (Integer.reverse(0) ^ mask);
            }
            for (int round = 2; round >= 0; round--) {
                // A t of 0 gives 0 after the shift and so matches only when round is 0.
                if (t << shift == round) {
                    acc ^= seed;
                } else {
                    t = t * acc + (t + t);
                }
            }
            // Parses as (t ^ (Integer.reverse(seed) ^ acc)) + (seed * acc + (mask - acc)).
            state = (t ^ (Integer.reverse(seed) ^ acc)) + (seed * acc + (mask - acc));
            acc -= Integer.rotateLeft(state, shift) ^ (mask + acc) * 595;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) - mask ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Runs one mixing round per position (up to 32), from last to first, over state, acc and mask,
     * then packs them into one long; null or empty input returns the packing of the starting
     * values.
     */
    public long foldLongsWide(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 320_580_515;
        int mask = reversed ^ 0x131baba3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Parses as state - (Integer.rotateLeft(state, mask & 0x1f) ^ (state >>> (acc &
            // 0x1f))).
            int t = state - (Integer.rotateLeft(state, mask & 0x1f) ^ state >>> (acc & 0x1f));
            int u = (t + acc) * 211;
            int w = t - (u - t);
            if ((w ^ acc) > u) {
                u = (u + u) * 21;
            } else {
                u += (u + w) * 985;
            }
            // Rotating u by its own low five bits makes the distance depend on the value rotated.
            int rotated = Integer.rotateLeft(u, u & 0x1f);
            int base = seed;
            mask = rotated - w * base;
            state = mask + acc;
            acc -= (base + mask) * 557 - ((state | mask) ^ state & 0x59);
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int: t and h come from x and seed, a two-bit selector picks one adjustment, and
     * the result combines h, u and w with a shift taken from h.
     */
    public int mixScalar(int x) {
        int t = seed ^ x;
        int h = 0x131b_a900 ^ Integer.reverse(t);
        Integer.lowestOneBit(t);
        int base = seed;
        int u = t ^ base;
        // - binds tighter than &, so r = (h - base) & 3, always 0..3.
        int r = h - base & 3;
        switch (r) {
            case 0 -> h -= Integer.bitCount(h) ^ u;
            case 1 -> u += Integer.highestOneBit(u) ^ u;
            // t -= t - x leaves t equal to x.
            case 2 -> t -= t - x;
            case 3 -> u ^= Integer.reverse(u) ^ u ^ Integer.rotateRight(u, seed & 0x1f);
            default -> u ^= Integer.bitCount(base);
        }
        int shift = h & 31;
        int w = t - ((t + h) * 199 + (u >>> shift));
        // Parses as ((h + u) * 529 - (w << shift)) ^ w ^ (Integer.rotateLeft(u, 10) + h).
        return (h + u) * 529 - (w << shift) ^ w ^ Integer.rotateLeft(u, 10) + h;
    }

    /**
     * Spreads the first 64 characters, in order, over 14 counters; each character adds a weight of
     * 1 to 4, from mask & 3, to one bucket, so the counts sum to between len and 4 × len. Empty or
     * null text yields 14 zeros.
     */
    public int[] bucketCharsMod(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320580378;
        int mask = bits ^ 0x131bab1a;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            // Parses as (acc & 0x239) ^ (src.charAt(i) | acc) ^ Integer.rotateLeft(acc, acc &
            // 0x1f); the character enters only here.
            int t = acc & 0x239 ^ (src.charAt(i) | acc) ^ Integer.rotateLeft(acc, acc & 0x1f);
            int base = seed;
            // Parses as t ^ ((t | state) ^ (t & 0xb) ^ (mask - base)).
            int u = t ^ ((t | state) ^ t & 0xb ^ mask - base);
            // Parses as mask ^ (state + u).
            int w = mask ^ state + u;
            // Selector 0..3; values 2 and 3 both take the last branch.
            int branch = (Integer.highestOneBit(base) ^ w) & 3;
            if (branch == 0) {
                mask = w - (state - u);
            } else if (branch == 1) {
                mask = (w | u) ^ u & 0x128;
            } else {
                mask = w - ((seed ^ w) + u * u);
            }
            acc = u >> (seed & 0x1f);
            // Clearing the sign bit keeps the index in 0..13; a mix of 20 lands in bucket 6.
            buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mask) & 0x7fffffff) % 14] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per position (up to 32) from running acc, state and mask, then
     * insertion-sorts the derived values, ascending unless descending is true. A null or empty
     * input yields an empty array.
     */
    public int[] sortMixedAlt(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320_580_705;
        int mask = swapped ^ 0x131bac61;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int o = values[i];
            for (int j = 0; j < 4; j++) {
                // Parses as (acc | state) ^ (state & 0x154), interleaved with the state update
                // over four rounds.
                acc = (acc | state) ^ state & 0x154;
                state ^= (Integer.reverseBytes(state) ^ acc) - (acc + mask);
            }
            int t = acc + ((mask | mask) ^ mask & 0x17d) - (seed ^ state);
            for (int j = 0; j < 4; j++) {
                // Signed test t + mask >= 15; the first branch grows state, the second folds a
                // shift of t into t.
                if (t + mask >= 15) {
                    state += (seed | mask) ^ mask & 0x246;
                } else {
                    t += t >> (state & 0x1f);
                }
            }
            int base = seed;
            acc = ((base | mask) ^ mask & 0x38f) + (mask + base);
            // Parses as (Integer.rotateLeft(acc, 26) - mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 26) - mask ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: trimmed text (null as "") plus a hex suffix 0 to
     * 1f, counted in an insertion-ordered map.
     */
    public Map<String, Integer> countStringsWide(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320_580_564;
        int mask = bits ^ 0x131babd4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int vh = v == null ? 0 : v.hashCode();
            // Parses as mask += (acc | mask) ^ (acc & 0x262), so mask changes with each element.
            mask += (acc | mask) ^ acc & 0x262;
            int t = acc + (vh * state ^ (Integer.bitCount(state) ^ acc));
            int[] terms = new int[]{state - seed, t * t};
            for (int term : terms) {
            }
            acc = (seed + state) * 613;
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) + mask ^ state) & 0x1f);
            Integer prev = map.get(key);
            int count = prev == null ? 1 : (prev + 1);
            map.put(key, count);
        }
        return map;
    }

    /**
     * Pair hash: four rounds update s or c depending on a signed shift of s, then u, w, z and r
     * follow, and the gcd of |a| + low byte of h + 1 and |b| + low byte of z + 1 is XORed with a
     * sign-extended mix of h, z and r.
     */
    public long mixPairChained(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int c = 320_580_301;
        int s = bits ^ 0x131baacd;
        for (int i = 4; i > 0; i--) {
            // s >> i < 1 holds when s < 2^i, including every negative s; for i = 4 that means s <
            // 16.
            if (s >> (i & 0x1f) < 1) {
                s = (seed ^ h) - Integer.rotateLeft(h, s & 0x1f);
            } else {
                // c ^= (c ^ 0x2c1) sets c to 0x2c1 outright.
                c ^= (c | c) ^ 0x2c1;
            }
        }
        int u = s ^ (s >>> (a & 0x1f)) + ((s | c) ^ s & 0x1b7);
        int w = (c - (h - a + (c << (seed & 0x1f))) ^ Integer.reverseBytes(h)) + h * a;
        int base = seed;
        int z = (w + base) * 611;
        int r = u - (((base | u) ^ u & 0xcc) + (h + h) * 215);
        long lower = Math.abs((long) a) + (h & 0xFF) + 1;
        long upper = Math.abs((long) b) + (z & 0xFF) + 1;
        // Euclid with a temporary: (lower, upper) becomes (upper, lower % upper) until upper is 0;
        // 10 and 4 pass (4, 2) and (2, 0), leaving 2.
        while (upper != 0) {
            long tmp = lower;
            lower = upper;
            upper = tmp % upper;
        }
        // Parses as h ^ (Integer.rotateLeft(z, 4) - r), sign-extended before the XOR with the gcd.
        return lower ^ (h ^ Integer.rotateLeft(z, 4) - r);
    }

    /**
     * Folds a matrix into one long: up to 16 rows, null rows skipped, each row's first up to 16
     * entries read from last to first. The final acc, state and mask are packed; a null or empty
     * matrix returns the packing of the starting values.
     */
    public long mixMatrixAlt(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 320_579_813;
        int mask = swapped ^ 0x131ba8e5;
        int len = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int sub = Math.min(row.length, 16);
            for (int j = 0; j < sub; j++) {
                // Parses as (entry + acc) * 73 + (acc ^ mask) + mask; the entry enters only here.
                int t = (matrix[i][sub - 1 - j] + acc) * 73 + (acc ^ mask) + mask;
                int u = acc + ((Integer.highestOneBit(t) ^ state) - ((state | acc) ^ state & 0x22b));
                int w = u + ((u ^ state) - ((state | u) ^ state & 0x2c));
                acc = w + (t - w ^ t - state);
                // Three rounds alternate acc and state, each reading the value the other just
                // wrote.
                for (int k = 0; k < 3; k++) {
                    acc -= (Integer.bitCount(seed) ^ state) + state * t;
                    state = Integer.lowestOneBit(acc) ^ t;
                }
                // highestOneBit(acc) ^ acc clears the top set bit of acc, so 12 becomes 4, before
                // t is added.
                mask = (Integer.highestOneBit(acc) ^ acc) + t;
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per position (up to 32) from running acc and state, with no sorting or
     * totals; null or empty input yields an empty array.
     */
    public int[] mixIntsCascade(int[] values) {
        int state = seed;
        int acc = 0x131b_a922 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int t = acc - base;
            // & binds tighter than ^: tests ((state | acc) ^ (state & 0xf0)) != state.
            if (((state | acc) ^ state & 0xf0) != state) {
                acc = base + t;
            } else {
                acc -= (t + t) * 117;
            }
            int u = t - (Integer.lowestOneBit(state) ^ state) + (acc + acc);
            for (int j = 0; j < 3; j++) {
                // Parses as state ^= Integer.rotateLeft(state, u & 0x1f) + (seed + state) * 471,
                // three rounds.
                state ^= Integer.rotateLeft(state, u & 0x1f) + (seed + state) * 471;
            }
            // Parses as (Integer.rotateLeft(u, 28) + acc) ^ state.
            out[i] = Integer.rotateLeft(u, 28) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes a pair into one int: h = a ^ b ^ seed is bit-reversed and offset into x, whose low
     * five bits fix a shift, four rounds update w and c, and the result combines z and x.
     */
    public int mixPairScalar(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverse(h);
        int c = 320_579_808;
        int x = t ^ 0x131ba8e0;
        int u = h + (seed + 320579808 ^ (Integer.bitCount(h) ^ h));
        int shift = x & 31;
        int w = u - ((320579808 << shift) + 320579808);
        for (int k = 0; k < 4; k++) {
            // Parses as w ^= w + x - (w >> shift), with >> propagating the sign.
            w ^= w + x - (w >> shift);
            // c starts from a constant and is updated only from itself, so after four rounds it is
            // the same on every call.
            c -= Integer.rotateRight(c, c & 0x1f);
        }
        int base = seed;
        int z = c + (base * x ^ x + base);
        // Parses as (w - w - (z ^ x)) ^ Integer.rotateLeft(z, 15) ^ x.
        return w - w - (z ^ x) ^ Integer.rotateLeft(z, 15) ^ x;
    }

    /**
     * Groups up to 32 ints, read from last to first, into at most 12 lists keyed 0..11; keys
     * appear in the order first hit, and each list stores v ^ mask rather than v. A null or empty
     * input yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 320_580_460;
        int mask = bits ^ 0x131bab6c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc + mask;
            int u = state + (acc + v ^ t);
            // Parses as (mask - acc) & 3; value 3 takes the default branch.
            switch (mask - acc & 3) {
                case 0 -> u = (mask << (seed & 0x1f)) - t;
                case 1 -> mask -= seed * u ^ u + seed;
                case 2 -> u ^= mask ^ u ^ ((acc | u) ^ acc & 0x3c3);
                default -> acc ^= acc - u;
            }
            for (int j = 0; j < 2; j++) {
                mask = mask - Integer.rotateRight(acc, seed & 0x1f) - u * u;
            }
            acc ^= acc - mask ^ ((seed | mask) ^ mask & 0x153);
            int shift = acc & 0x1f;
            state = u ^ Integer.rotateRight(mask, shift) - Integer.rotateLeft(u, shift);
            // Clearing the sign bit before % 12 keeps the key in 0..11; a mix of -1 becomes
            // 2147483647, which is 7 mod 12.
            int bucket = ((Integer.rotateLeft(acc, 23) - mask ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(bucket);
            // A list is created the first time its key is hit, so every list in the map holds at
            // least one value.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v XORed with the mask from this step.
            list.add(v ^ mask);
        }
        return buckets;
    }
}
