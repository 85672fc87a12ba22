/*
 * Deterministic mixers that turn numbers, arrays, grids and strings into hashes, scaled or
 * scrambled copies, and hash-driven splits or groupings. Each method seeds its own local words
 * from the shared hash field, a fixed constant and its arguments. It then walks a capped slice of
 * the input, folding each element into those locals, and either emits one value per element or
 * packs the final locals into one result. Nothing in the class writes hash, so a result depends
 * only on the arguments and the current hash, and calls need no particular order. Long results
 * carry a mixed tail word in the upper 32 bits and a second 32-bit word, zero-extended, in the
 * lower 32.
 */
package app.hash56;

import app.hash29.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over numbers, arrays and strings.
 * Inputs are capped (64 characters or elements, 32 array entries, 16x16 grids).
 */
public final class Mixer {
    /**
     * Public and mutable, and read by the mixing methods as their common seed; reassigning it
     * between calls changes every later result, while the methods themselves only read it.
     */
    public int hash = 895550;
    public final long baseKey;

    /**
     * Only the final key is assigned here; hash keeps its field initializer.
     */
    public Mixer() {
        baseKey = 577016487L;
    }

    /**
     * Emits one packed long per step, with the length folded into the seed so two calls with
     * different lengths diverge from the first word. The count is clamped to 0..64, so a negative
     * length gives an empty list and 100 gives 64 words.
     */
    public List<Long> generateLongs(int length) {
        int seed = this.hash ^ length;
        int accA = 577016938;
        int accB = Integer.reverseBytes(seed) ^ 0x2264946a;
        final List<Long> values = new ArrayList<Long>();
        for (int i = 0; i < Math.min(64, Math.max(0, length)); i++) {
            // Masking to five bits keeps rotation amounts in 0..31, which is the same range Java
            // itself uses for int shifts.
            int shift = i & 0x1F;
            int spin = (seed >>> (accA & 0x1F)) - Integer.rotateRight(seed, shift);
            int flip = spin + seed;
            accB += seed + accB - flip * 645;
            int current = this.hash;
            // The & 3 reads only the two low bits, so the branch index stays in 0..3 even when the
            // product overflows or turns negative.
            int branch = (spin + current) * 333 & 3;
            if (branch == 0) {
                // At i = 0, highestOneBit returns 0, so the first step subtracts spin alone.
                seed -= Integer.highestOneBit(i) ^ spin;
            } else if (branch == 1) {
                seed += seed >> shift ^ spin >>> (seed & 0x1F);
            } else if (branch == 2) {
                seed += current;
            } else {
                accB += flip * 275 - Integer.rotateRight(seed, seed & 0x1F);
            }
            // accA and accB carry into the next step, so each word depends on every earlier step
            // as well as on hash and length.
            accA = spin - (accB - seed);
            int key = Integer.rotateLeft(accA, 18) ^ seed ^ accB;
            // The mask zero-extends accA; without it a negative accA would sign-extend to all ones
            // in the upper half and flip every bit of key after the XOR.
            long word = ((long) key << 32) ^ (accA & 0xFFFFFFFFL);
            values.add(Long.valueOf(word));
        }
        return values;
    }

    /**
     * Scales up to 32 doubles by a hash-derived factor; null gives an empty array, and longer
     * inputs are cut to their first 32 entries.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = 577017081;
        int mask = Integer.bitCount(this.hash) ^ 0x226494f9;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern, so values such as
            // 1.0 or 2.0, whose low mantissa bits are all zero, feed 0 into the mixer.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int product = acc * bits;
            acc ^= product * product + ((acc | bits) ^ acc & 0x1db);
            int sum = product - ((acc ^ acc) - (mask ^ product));
            int j = 3;
            // The post-decrement means the body sees j as 2, 1 and 0, so there are three rounds,
            // and the test compares against those values.
            while (j-- > 0) {
                if ((Integer.bitCount(acc) ^ sum) == j) {
                    sum -= this.hash;
                } else {
                    acc += ((this.hash | acc) ^ acc & 0x1fe) + (Integer.lowestOneBit(sum) ^ sum);
                }
            }
            Integer.reverse(this.hash);
            for (int k = 0; k < 3; k++) {
                mask = acc << (this.hash & 0x1F);
            }
            int mix = sum - (Integer.rotateLeft(mask, sum & 0x1F) + bits * mask);
            // The & 0x7F leaves 0..127, so the scale factor always lies in 1..128.
            final double scale = ((Integer.rotateLeft(acc, 2) - mask ^ mix) & 0x7F) + 1.0;
            // Converting mask to double before abs lets Integer.MIN_VALUE become 2147483648.0
            // instead of staying negative, so the divisor is at least 1. Zero stays zero, NaN
            // stays NaN, and infinities keep their sign.
            out[i] = values[i] * scale / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as scaleDoubles: up to 32 outputs, each the input times a factor in 1..128 over
     * abs(mask) + 1. The mixing words differ, and state is chained from element to element.
     */
    public double[] rotateDoubles(double[] values) {
        int state = this.hash;
        int acc = 577016906;
        int mask = Integer.reverse(state) ^ 0x2264944a;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Additive operators bind tighter than ^, so the subtraction is evaluated first and
            // its result is then XORed with the rotated state.
            int lane = mask - mask ^ Integer.rotateLeft(state, acc & 0x1F);
            Integer.rotateLeft(state, state & 0x1F);
            for (int j = 0; j < 3; j++) {
                lane += acc;
            }
            int mix = state ^ ((acc + acc) * 431 ^ ((state | bits) ^ state & 0x3dc));
            Integer.reverseBytes(this.hash);
            int round = 3;
            // Runs with round equal to 3, 2 and 1; each pass assigns acc outright rather than
            // adding to it.
            do {
                acc = lane * lane ^ Integer.reverse(lane) ^ mix * round;
            } while (--round > 0);
            // state carries the current element's bits forward, so reordering the input changes
            // every later output.
            state = (mix >>> (mix & 0x1F)) + (lane + bits) * 305;
            mask = lane + (bits + acc ^ (acc ^ bits));
            final double scale = ((Integer.rotateLeft(acc, 4) - mask ^ state) & 0x7F) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, taking them from last to
     * first. Each output lies in 32..95 (space through underscore), so the result has the same
     * length as the capped input, and null or empty gives "".
     */
    public String scrambleText(String input) {
        int state = this.hash;
        int acc = 577016560;
        int mask = Integer.reverseBytes(state) ^ 0x226492f0;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "abc", n is 3 and the loop reads 'c', then 'b', then 'a'.
            char ch = text.charAt(n - 1 - i);
            int mix = mask * acc ^ mask * mask;
            for (int j = 0; j < 2; j++) {
                // The product wraps on overflow, so which arm runs depends on the wrapped signed
                // value, not on the mathematical product.
                if ((this.hash + acc) * 991 > acc) {
                    state -= Integer.reverseBytes(acc) ^ mix;
                } else {
                    mix ^= mix ^ mix ^ (Integer.reverseBytes(state) ^ acc);
                }
            }
            int shift = acc & 0x1F;
            int lane = mix - Integer.rotateLeft(state, shift);
            mask = lane - (state - lane);
            for (int j = 0; j < 2; j++) {
                state += mask + state;
            }
            acc -= Integer.rotateLeft(acc, shift) + ((mask | state) ^ mask & 0x119);
            // This is the only step that feeds the character itself in, through a multiplication,
            // so characters that differ change state and everything after.
            state = (state << (this.hash & 0x1F)) - state * ch;
            // The & 0x3F keeps six bits, and adding 32 shifts them into the printable range
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 29) - mask ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, in order, into one packed long; null or empty skips the loop and
     * returns the value packed from the starting words alone.
     */
    public long foldLongs(long[] values) {
        int state = this.hash;
        int acc = 577017117;
        int mask = Integer.reverse(state) ^ 0x2264951d;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            // XORing the two halves reduces each long to 32 bits, so longs with equal half-XORs
            // match at this point: 0x0000000100000001L and 0L both give x = 0.
            int x = (int) (raw ^ (raw >>> 32));
            state = Integer.rotateRight(state, this.hash & 0x1F) ^ Integer.rotateRight(acc, x & 0x1F);
            int j = 1;
            // With j starting at 1, the body runs once and sees j = 0, so bitCount(j) contributes
            // 0.
            while (j-- > 0) {
                acc -= (mask ^ x) - Integer.rotateLeft(state, state & 0x1F);
                state ^= Integer.rotateLeft(mask, acc & 0x1F) - (Integer.bitCount(j) ^ acc);
            }
            acc += (mask | this.hash) ^ mask & 0x3af;
            mask += this.hash ^ acc ^ (state + this.hash) * 545;
        }
        int tail = Integer.rotateLeft(acc, 13) - mask ^ state;
        // The upper half is the mixed tail and the lower half is acc zero-extended, so neither
        // half disturbs the other.
        return ((long) tail << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters, read last to first, over ten counters. Each character adds
     * between 1 and 4 to one counter, so the counts add up to between n and 4n; empty input leaves
     * all ten at zero.
     */
    public int[] bucketCounts(String input) {
        int state = this.hash;
        int acc = 577017372;
        int mask = Integer.reverse(state) ^ 0x2264961c;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            mask ^= mask >>> (state & 0x1F);
            for (int j = 0; j < 4; j++) {
                state = state * state ^ (this.hash ^ mask);
                acc -= (state << (mask & 0x1F)) + (acc + state) * 831;
            }
            state ^= Integer.rotateRight(mask, ch & 0x1F);
            acc *= mask;
            // Clearing the sign bit before % matters because Java's remainder keeps the dividend's
            // sign: a raw -7 would give -7 % 10 = -7 and an out-of-range index.
            int idx = (Integer.rotateLeft(acc, 7) + mask ^ state) & 0x7FFFFFFF;
            // The weight (mask & 3) + 1 is always 1..4, so every character raises some counter.
            out[idx % 10] += (mask & 3) + 1;
        }
        return out;
    }

    /**
     * Builds up to 64 packed longs like generateLongs, with the same clamping of length, but it
     * steps the seed through a different chain of additions and a four-round inner loop.
     */
    public List<Long> generateChain(int length) {
        int seed = this.hash ^ length;
        int accA = 577016573;
        int accB = Integer.bitCount(seed) ^ 0x226492fd;
        final List<Long> values = new ArrayList<Long>();
        for (int i = 0; i < Math.min(64, Math.max(0, length)); i++) {
            accA += (seed | accB) ^ seed & 0x2bb;
            int sum = seed + accA;
            // The two multiplied terms and the hash-scaled accB are added and XORed into seed, so
            // accB from the previous step flows into this word.
            seed = seed + (sum * 131 + sum * 973) ^ this.hash * accB;
            int j = 4;
            // A do-while with --j runs for j = 4, 3, 2 and 1, four rounds in all.
            do {
                seed ^= (Integer.bitCount(j) ^ seed) != seed
                        ? (this.hash + accB) * 501 - ((accB | accA) ^ accB & 0x6a)
                        : (accA | accA) ^ accA & 0x39c;
            } while (--j > 0);
            accB -= Integer.lowestOneBit(this.hash) ^ seed;
            int key = Integer.rotateLeft(accA, 15) ^ seed ^ accB;
            // Same packing as the other generators: key fills the upper half and accA,
            // zero-extended, the lower.
            long word = ((long) key << 32) ^ (accA & 0xFFFFFFFFL);
            values.add(Long.valueOf(word));
        }
        return values;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into pieces wherever the mixed value has
     * bits 1 and 2 clear. Joining the pieces in order gives back the reversed prefix. No piece is
     * empty, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = this.hash;
        int acc = 577017461;
        int mask = Integer.reverseBytes(state) ^ 0x22649675;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int j = 2;
            // shift is declared outside the do-while so the value from its last round is still
            // available when mask is updated below.
            int shift;
            do {
                shift = ch & 0x1F;
                acc += (state ^ ch) - (state >> shift);
                state += this.hash * acc;
            } while (--j > 0);
            int lane = state + ((mask ^ mask) + Integer.rotateRight(state, state & 0x1F));
            acc = (acc ^ ch) - (mask ^ lane);
            mask += (lane << shift) - (acc ^ mask);
            state = lane - ((mask >>> (this.hash & 0x1F)) + (this.hash ^ acc));
            // The character is appended before the cut test, so a cut closes the piece with the
            // current character inside it.
            sb.append(ch);
            // & 0x6 keeps bits 1 and 2, so on average about one character in four ends a piece.
            int cut = (Integer.rotateLeft(acc, 2) + mask ^ state) & 0x6;
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes whatever follows the last cut; because of the length check, an empty trailing
        // piece is never added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another last-to-first character map over the first 64 characters, with each output in
     * 32..95. It uses different constants and an inner loop that switches between rewriting mask
     * and adding to acc.
     */
    public String mixChars(String input) {
        int state = this.hash;
        int acc = 577016526;
        int mask = Integer.reverseBytes(state) ^ 0x226492ce;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = (Integer.highestOneBit(this.hash) ^ acc) + Integer.rotateRight(mask, state & 0x1F);
            for (int j = 0; j < 4; j++) {
                // This is a signed comparison, so which arm runs depends on the sign of mask ^ t
                // as well as on its size.
                if ((mask ^ t) >= mask) {
                    mask = (this.hash + t) * 483;
                } else {
                    acc += Integer.highestOneBit(t) ^ t;
                }
            }
            int lane = t + ((acc | mask) ^ acc & 0x214);
            Integer.rotateRight(acc, ch & 0x1F);
            Integer.highestOneBit(lane);
            for (int j = 0; j < 4; j++) {
                mask = (acc | lane) ^ acc & 0xdc;
            }
            // The character enters state here and reaches the output through the next line.
            state = ((lane | ch) ^ lane & 0x365) - lane * mask ^ lane;
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mask) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, visiting them from last to first, into one packed long. Reversing an
     * array of two or more distinct entries generally changes the result.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.hash;
        int acc = 577016916;
        int mask = Integer.reverseBytes(state) ^ 0x22649454;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int t = state ^ Integer.reverseBytes(this.hash) ^ acc + acc;
            int lane = mask + (Integer.lowestOneBit(this.hash) ^ acc);
            // Reduces the long to 32 bits by XORing its halves, as foldLongs does.
            int x = (int) (raw ^ (raw >>> 32));
            mask = lane ^ (x ^ lane ^ ((acc | lane) ^ acc & 0x1bb));
            for (int j = 0; j < 2; j++) {
                mask += Integer.highestOneBit(t) ^ t;
                t -= t - j;
            }
            acc += Integer.rotateLeft(t, mask & 0x1F) ^ ((t | t) ^ t & 0xd0);
            state = t ^ t * mask - mask * acc;
        }
        int tail = Integer.rotateLeft(acc, 20) ^ state ^ mask;
        // The tail word goes in the upper half and acc, zero-extended, in the lower half.
        return ((long) tail << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes one int with the current hash through a fixed number of steps and no loops over data;
     * the same value and hash always give the same output.
     */
    public int digestInt(int value) {
        int seed = this.hash ^ value;
        int p = Integer.reverseBytes(seed) ^ 0x226493ee;
        int q = Integer.bitCount(value) ^ 0x226493ee;
        int r = 577016814 - (q - seed * this.hash);
        int s = seed - (this.hash + r) * 537;
        // XOR with lowestOneBit clears the lowest set bit before the two low bits are read. For p
        // = 6, lowestOneBit is 2, 6 ^ 2 = 4 and 4 & 3 = 0, so s keeps its earlier value; only
        // results 2 and 3 take the override.
        int low = (Integer.lowestOneBit(p) ^ p) & 3;
        if (low != 0 && low != 1) {
            s = (p ^ r) + (p >> (p & 0x1F));
        }
        int x = Integer.bitCount(this.hash) ^ p ^ this.hash * p;
        int j = 3;
        // Three rounds, and each one picks an arm from the sign of a wrapped product.
        do {
            if ((p + x) * 277 > p) {
                p -= (this.hash | s) ^ s & 0x91 ^ Integer.rotateLeft(x, x & 0x1F);
            } else {
                p = ((this.hash | x) ^ x & 0x291) + (s ^ x);
            }
        } while (--j > 0);
        // Precedence groups this as (rotateLeft(...) + p) ^ s: the addition runs before the final
        // XOR.
        return Integer.rotateLeft((x + p) * 227 + (s - s), 23) + p ^ s;
    }

    /**
     * Passes the value through HashMixer6.mixIntRounds first, then combines that result with hash
     * through four derived words held in tmp.
     */
    public int mixWithCodec(int value) {
        // tmp holds four words computed once from y, mix and r; the loop then folds each of them
        // into r in index order.
        int[] tmp = new int[4];
        final HashMixer6 codec = new HashMixer6();
        int p = codec.mixIntRounds(value);
        int r = this.hash ^ p;
        int q = Integer.bitCount(r) ^ 0x2264950f;
        int s = q - (q << 15);
        int x = 577017103 + (Integer.reverseBytes(s) ^ 0x2264950f);
        int y = x - (s + x);
        int mix = (p | y) ^ y & 0x2d2;
        tmp[0] = y ^ this.hash;
        tmp[1] = y + mix;
        tmp[2] = r - this.hash;
        tmp[3] = y * y;
        for (int j = 0; j < 4; j++) {
            r -= (this.hash + r) * 239 + (tmp[j] + mix) * 71;
        }
        // Parses as r ^ (rotateLeft(y, 12) + mix), because + binds tighter than ^.
        return r ^ Integer.rotateLeft(y, 12) + mix;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into a packed long. Rows are read in order, null
     * rows are skipped, and jagged rows use their own length, so a 3x20 row contributes 16 cells.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.hash;
        int acc = 577017059;
        int mask = Integer.reverseBytes(state) ^ 0x226494e3;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                int lane = acc - (acc - state);
                // The & 3 yields 0..3, which selects one of the four numbered arms below.
                int branch = ((state | cell) ^ state & 0x24d) & 3;
                if (branch == 0) {
                    state ^= state ^ mask ^ (state + mask) * 267;
                } else if (branch == 1) {
                    state = mask - cell;
                } else if (branch == 2) {
                    lane ^= Integer.lowestOneBit(lane);
                } else if (branch == 3) {
                    mask -= this.hash * lane;
                } else {
                    lane -= (lane + cell) * 631;
                }
                int mix = lane - ((mask >> (cell & 0x1F)) - (lane - state));
                state = state + (this.hash + mask + (state + mix)) + (mask + mix) * 61;
                int k = 2;
                // Two rounds; the loop test uses j-- style post-decrement, so the body runs for k
                // = 1 and k = 0.
                while (k-- > 0) {
                    if ((mask + state) * 457 != state) {
                        mix ^= Integer.highestOneBit(mix) ^ state;
                    } else {
                        state = (state + this.hash) * 841;
                    }
                }
                // >> is an arithmetic shift, so a negative mix keeps its sign bits when it folds
                // into itself.
                acc = mix ^ mix >> (this.hash & 0x1F);
            }
        }
        int tail = Integer.rotateLeft(acc, 4) + mask ^ state;
        return ((long) tail << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters in their original order, unlike the reversed splitters,
     * cutting after a character when the low three bits of the mixed value are zero. Joining the
     * pieces gives back the capped text.
     */
    public List<String> chunkText(String input) {
        int state = this.hash;
        int acc = 577017162;
        int mask = Integer.reverse(state) ^ 0x2264954a;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = ((acc | state) ^ state & 0x17b) - ((this.hash | mask) ^ mask & 0x270);
            int lane = t + (t << (state & 0x1F));
            int mix = (Integer.lowestOneBit(ch) ^ mask) - Integer.rotateRight(lane, this.hash & 0x1F);
            state = mix - (lane >>> (this.hash & 0x1F));
            acc = lane + (mask + state) * 895;
            mask ^= (acc + ch) * 445 ^ acc - this.hash;
            // Parses as (mask - this.hash) & 0x3, giving a branch in 0..3.
            int cut = mask - this.hash & 0x3;
            if (cut == 0) {
                state += (acc >>> (state & 0x1F)) - Integer.rotateLeft(acc, ch & 0x1F);
            } else if (cut == 1) {
                acc = this.hash + mask - state * ch;
            } else if (cut == 2) {
                mask += Integer.rotateLeft(mask, this.hash & 0x1F) ^ Integer.rotateLeft(mask, acc & 0x1F);
            } else {
                mask = acc >> (acc & 0x1F);
            }
            sb.append(ch);
            // Reuses cut for the split decision; & 0x7 means that on average about one character
            // in eight ends a piece.
            cut = (Integer.rotateLeft(acc, 30) ^ state ^ mask) & 0x7;
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Groups up to 32 ints, visited from last to first, into buckets 0..3. The map keeps buckets
     * in the order they first appear. Each stored value is x ^ mask, not x itself, so recovering
     * the inputs needs the mask in force at that element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.hash;
        int acc = 577016547;
        int mask = Integer.reverse(state) ^ 0x226492e3;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(acc) ^ mask) != 17) {
                    mask -= state >>> (mask & 0x1F);
                } else {
                    acc ^= mask * acc + (state + state);
                }
            }
            int lane = mask + (Integer.reverse(this.hash) ^ mask);
            // A signed comparison between acc and its XOR with lane; the arm taken decides how
            // state and mask move on.
            if ((acc ^ lane) <= acc) {
                state ^= Integer.rotateLeft(lane, state & 0x1F);
                mask = lane ^ Integer.rotateRight(state, state & 0x1F);
            } else {
                mask = lane + lane * state;
            }
            acc = acc + state + (mask - state);
            state = mask + acc;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 2) - mask ^ state) & 0x7FFFFFFF) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // mask has already been updated for this element, so the stored word is masked with
            // the value used to choose its bucket.
            list.add(Integer.valueOf(x ^ mask));
        }
        return out;
    }

    /**
     * Mixes one int with hash through a fixed chain and a four-round loop; the value itself is
     * reused at several stages, not only in the seed.
     */
    public int mixSingle(int value) {
        int seed = this.hash ^ value;
        int a = Integer.reverseBytes(seed) ^ 0x226493cc;
        int b = 0x226493cc ^ ((a | a) ^ a & 0x1a9);
        int c = a ^ (a - b ^ (b + value) * 191);
        int d = c ^ Integer.rotateLeft(c, value & 0x1F);
        int round = 4;
        // Four rounds in which seed and d feed each other, so each round depends on the one
        // before.
        do {
            seed ^= seed - d;
            d += d * seed;
        } while (--round > 0);
        int mix = (this.hash | d) ^ d & 0x147;
        return Integer.rotateLeft(b ^ (mix ^ value) - ((value | mix) ^ mix & 0x49), 31) ^ mix ^ d;
    }

    /**
     * a and b are used only through a ^ b, so the result is symmetric, and any pair with the same
     * XOR collides: (1, 2) and (3, 0) both give 3 and so the same output.
     */
    public int combinePair(int a, int b) {
        int mix = a ^ b ^ this.hash;
        int lane = Integer.reverse(mix) ^ 0x22649495;
        int i = 3;
        // Declared outside the loop so that the shift from the last round is still there to build
        // spread.
        int shift;
        do {
            mix ^= this.hash ^ lane;
            shift = mix & 0x1F;
            lane -= Integer.rotateLeft(577016981, shift);
        } while (--i > 0);
        int spread = lane + (lane << shift);
        int tail = spread + (Integer.reverse(mix) ^ spread);
        return mix ^ Integer.rotateLeft((spread + spread) * 397 ^ mix >>> 21, 30) ^ tail;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, mixing in both the seed argument and
     * hash. Each output is the low eight bits of a 32-bit tail, and a carries every input byte
     * forward.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int a = seed ^ this.hash;
        int b = 577016715;
        int c = Integer.reverse(a) ^ 0x2264938b;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = values[i];
            for (int j = 0; j < 4; j++) {
                // The shift is evaluated before ==, so the test asks whether a shifted right by
                // c's low five bits equals 31.
                a += a >>> (c & 0x1F) == 31 ? b << (b & 0x1F) ^ (this.hash ^ a) : b ^ c;
            }
            int d = b ^ Integer.rotateLeft(b, c & 0x1F) - (b + c);
            for (int j = 0; j < 3; j++) {
                c = (Integer.reverse(a) ^ a) + Integer.rotateRight(d, d & 0x1F);
                d += c;
            }
            int e = (c + a) * 45 + (Integer.lowestOneBit(this.hash) ^ d);
            // The byte is sign-extended when widened, so (byte) 0xFF enters as -1, not 255.
            a -= x ^ e;
            b = d - (d - d);
            c = (Integer.highestOneBit(a) ^ b) - (e & 0x220 ^ (e | a));
            int tail = Integer.rotateLeft(b, 31) + c ^ a;
            // The cast keeps only the low eight bits of tail.
            out[i] = (byte) tail;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs; state carries from one element to the next, so each
     * output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = this.hash;
        int acc = 577016933;
        int mask = Integer.reverse(state) ^ 0x22649465;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int q = state ^ Integer.highestOneBit(this.hash);
            Integer.rotateLeft(acc, mask & 0x1F);
            acc = Integer.rotateRight(mask, this.hash & 0x1F) + (mask + this.hash);
            // x enters here through multiplication by q, so an input of 0 drops that term.
            int lane = q - (x * q + (q + q)) - (acc << (acc & 0x1F));
            if (mask >>> (lane & 0x1F) != 23) {
                state = lane + ((acc ^ lane) + (lane - this.hash)) ^ Integer.lowestOneBit(mask);
            } else {
                state = lane + ((acc | mask) ^ acc & 0x2c0);
            }
            int tail = Integer.rotateLeft(acc, 11) - mask ^ state;
            out[i] = tail;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, visited from last to first, into at most 13 buckets keyed 0..12, in
     * order of first appearance. As in bucketByHash, the stored values are x ^ mask.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = this.hash;
        int acc = 577016981;
        int mask = Integer.reverseBytes(state) ^ 0x22649495;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            // The input's own low five bits set the shift, so x shapes how mask moves in the next
            // step.
            int sh = x & 0x1F;
            mask -= acc << sh;
            acc += mask - acc ^ mask << (state & 0x1F);
            int j = 4;
            // Four rounds with j = 4, 3, 2 and 1; the test compares a wrapped product with j.
            do {
                if (acc * j == j) {
                    acc ^= (state ^ mask) - acc * state;
                } else {
                    mask -= acc - state;
                }
            } while (--j > 0);
            state = state + (state >>> sh ^ (this.hash ^ acc)) - mask * x;
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ state ^ mask) & 0x7FFFFFFF) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ mask));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, cutting when bits 1 and 2 of the
     * mixed value are clear; joining the pieces gives the reversed prefix.
     */
    public List<String> splitRuns(String input) {
        int state = this.hash;
        int acc = 577017476;
        int mask = Integer.reverseBytes(state) ^ 0x22649684;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                acc ^= mask ^ acc ^ ((acc | state) ^ acc & 0x382);
                mask -= mask ^ state;
            }
            int lane = state >> (ch & 0x1F) ^ (this.hash ^ state);
            acc ^= Integer.rotateLeft(lane, lane & 0x1F);
            // Only the two low bits are kept, so k is 0..3, and both 2 and 3 fall to the last arm.
            int k = 3 & (mask - lane);
            if (k == 0) {
                lane ^= mask * lane ^ (Integer.reverseBytes(mask) ^ lane);
            } else if (k == 1) {
                mask += acc + acc;
            } else {
                mask -= (mask + mask) * 355 - (Integer.lowestOneBit(lane) ^ mask);
            }
            state = lane + (lane ^ mask);
            mask += mask - state;
            sb.append(ch);
            int cut = 6 & (Integer.rotateLeft(acc, 5) - mask ^ state);
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds a grid of at most 16x16 cells, skipping null rows, using only two running words; each
     * cell enters through its bit count or directly, depending on the arm taken.
     */
    public long foldGrid(int[][] grid) {
        int p = this.hash;
        int q = Integer.reverseBytes(p) ^ 0x22649572;
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];
                p += Integer.rotateRight(577017202, this.hash & 0x1F);
                // The cell contributes only its bit count here, so this term is the same for cells
                // such as 3 and 5.
                int mix = q - (Integer.rotateLeft(p, 18) - (q + q))
                        + ((Integer.bitCount(cell) ^ 0x22649572) + Integer.rotateLeft(577017202, 18));
                int shift = p & 0x1F;
                // The arm is chosen from the fixed constant shifted by p's low five bits.
                if (577017202 >> shift > 577017202) {
                    q = (mix ^ (p + 577017202 ^ Integer.rotateRight(p, this.hash & 0x1F)))
                            + (this.hash * 577017202 - (p - cell));
                } else {
                    q = mix ^ mix * 577017202 - Integer.rotateRight(mix, shift);
                }
            }
        }
        int tail = Integer.rotateLeft(577017202, 21) + q ^ p;
        // The tail goes in the upper half; the lower half is a fixed constant zero-extended, so
        // only the upper 32 bits vary with the grid.
        return ((long) tail << 32) ^ (577017202 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs, visited from last to first, into a packed long, with each long reduced
     * by XORing its halves.
     */
    public long digestLongs(long[] values) {
        int state = this.hash;
        int acc = 577017122;
        int mask = Integer.reverseBytes(state) ^ 0x22649522;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int x = (int) (raw ^ (raw >>> 32));
            int j = 3;
            // Three rounds, with the body seeing j as 2, 1 and 0.
            while (j-- > 0) {
                if (acc * acc >= j) {
                    mask += (mask >> (acc & 0x1F)) - (acc - mask);
                }
            }
            int mix = (x + mask) * 621;
            acc ^= mix + mask;
            // state is rebuilt from this element's mix alone, while acc and mask keep the history
            // of earlier elements.
            state = mix + (acc + mask) * 779;
        }
        int tail = Integer.rotateLeft(acc, 7) - mask ^ state;
        return ((long) tail << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes one int with hash; tmp holds three words derived from c, and each is folded back into
     * c in turn.
     */
    public int twistInt(int value) {
        int[] tmp = new int[3];
        int seed = this.hash ^ value;
        int a = Integer.reverse(seed) ^ 0x2264962f;
        int b = seed ^ 0x2264962f;
        int c = 0x2264962f ^ Integer.rotateLeft(577017391, a & 0x1F) + ((this.hash | a) ^ a & 0x39a);
        tmp[0] = Integer.lowestOneBit(c) ^ c;
        tmp[1] = a ^ c;
        tmp[2] = c >>> (b & 0x1F);
        for (int i = 0; i < 3; i++) {
            c ^= ((tmp[i] | b) ^ b & 0x31a) + a * b;
        }
        int d = a - (b - b ^ c >> (c & 0x1F));
        int e = d ^ (d ^ d);
        // Two rounds in which c and e feed each other, with the raw value mixed into c each time.
        for (int j = 0; j < 2; j++) {
            c ^= b ^ value ^ Integer.rotateLeft(c, e & 0x1F);
            e ^= (this.hash + c) * 661;
        }
        return Integer.rotateLeft(Integer.rotateRight(c, this.hash & 0x1F) + e * e ^ c, 2) + e ^ b;
    }

    /**
     * Folds up to 32 longs, visited from last to first; a switch on two bits of a wrapped product
     * chooses one of four updates for each element.
     */
    public long digestWords(long[] values) {
        int state = this.hash;
        int acc = 577016751;
        int mask = Integer.reverseBytes(state) ^ 0x226493af;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int x = (int) (raw ^ (raw >>> 32));
            acc -= (mask ^ acc) + Integer.rotateLeft(state, x & 0x1F);
            int lane = state ^ acc + x;
            int q = mask + (this.hash * mask ^ Integer.rotateLeft(acc, lane & 0x1F));
            mask = q - lane * this.hash;
            int k = 3;
            // & 0x3 gives 0..3, so cases 0, 1 and 2 plus default cover every value.
            switch ((mask + x) * 875 & 0x3) {
                case 0:
                    mask += Integer.rotateRight(mask, this.hash & 0x1F) + (Integer.reverse(acc) ^ acc);
                    break;
                case 1:
                    lane += (acc << (this.hash & 0x1F)) + (mask - mask);
                    break;
                case 2:
                    mask = mask & 0xd1 ^ (mask | x) ^ acc * lane;
                    break;
                default:
                    lane = lane * lane + (mask - mask);
                    break;
            }
            // Three rounds with k = 2, 1 and 0, each rebuilding lane from mask and then mask from
            // lane times k.
            while (k-- > 0) {
                lane = (mask | mask) ^ mask & 0x29d;
                mask = lane * k;
            }
            state = lane ^ (Integer.reverse(x) ^ mask);
        }
        return ((long) (Integer.rotateLeft(acc, 28) - mask ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Folds a grid of at most 16x16 cells, skipping null rows, into a packed long whose lower half
     * is q zero-extended, not the usual acc.
     */
    public long digestGrid(int[][] grid) {
        int p = this.hash;
        int q = 577017340;
        int r = Integer.reverseBytes(p) ^ 0x226495fc;
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];
                Integer.rotateLeft(p, cell & 0x1F);
                for (int k = 0; k < 3; k++) {
                    r += r >>> (q & 0x1F);
                }
                int shifted = q << (p & 0x1F);
                // The cell multiplies the shifted word, so a zero cell adds nothing through that
                // product, although r still mixes in.
                q = shifted ^ shifted * cell + (Integer.reverseBytes(shifted) ^ r);
                int mix = p ^ r * r - q * r;
                r ^= (q + r) * 685 ^ r - this.hash;
                int lane = mix - (q * r + mix * 387);
                p = lane - (cell + lane) * 159;
            }
        }
        int tail = Integer.rotateLeft(q, 15) - r ^ p;
        // The tail goes in the upper half and q, zero-extended, in the lower half.
        return ((long) tail << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters, read from last to first, together with a caller seed; null
     * and empty both return the value computed from the starting words alone.
     */
    public int hashText(String input, int seed) {
        int acc = seed ^ this.hash;
        int sum = 577017346;
        int mix = Integer.reverse(acc) ^ 0x22649602;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Each character is added into sum after scaling, so characters change sum directly
            // and mix through the inner loop.
            sum += (sum + mix) * 857 + ch;
            for (int j = 0; j < 3; j++) {
                mix -= sum - mix;
            }
            mix ^= (mix + mix) * 935 + (sum ^ mix);
            acc -= acc - this.hash;
        }
        // Combines the three running words, with sum rotated first so that its bits land apart
        // from acc's.
        return Integer.rotateLeft(sum, 10) ^ acc ^ mix;
    }

    /**
     * Maps up to 32 ints to as many outputs; a and b carry from one element to the next, so every
     * output depends on all earlier inputs.
     */
    public int[] remapInts(int[] values) {
        int a = this.hash;
        int b = Integer.reverseBytes(a) ^ 0x226492d7;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int mixed = a ^ (577016535 + x) * 945;
            int lane;
            // Only when the masked mixture equals the constant exactly does the longer inner path
            // run; every other value takes the plain subtraction.
            if (((this.hash | mixed) ^ mixed & 0x283) == 577016535) {
                int inner = mixed + (b * b - Integer.rotateRight(b, 23));
                lane = inner ^ Integer.rotateRight(577016535, 23) - (this.hash + inner) * 817;
            } else {
                lane = mixed - 1355375550;
            }
            int spread = lane + (674361489 - (x ^ lane));
            for (int j = 0; j < 2; j++) {
                // Two rounds, each shifting b by hash's low five bits and folding in spread.
                b = b >>> (this.hash & 0x1F) ^ spread << (spread & 0x1F);
            }
            a = spread + (Integer.reverse(577016535) ^ 0x226492d7 ^ (b ^ 0x226492d7));
            int tail = Integer.rotateLeft(577016535, 30) ^ a ^ b;
            out[i] = tail;
        }
        return out;
    }

    /**
     * Folds at most 16x16 cells, row by row and skipping null rows, into a packed long; two branch
     * points per cell pick how acc, state and mask move.
     */
    public long digestRows(int[][] matrix) {
        int state = this.hash;
        int acc = 577017055;
        int mask = Integer.bitCount(state) ^ 0x226494df;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                acc -= (this.hash + state) * 243;
                state += Integer.rotateRight(mask, state & 0x1F) - this.hash * mask;
                if (((state | acc) ^ state & 0x2de) != 0) {
                    state -= state - cell ^ Integer.rotateLeft(acc, acc & 0x1F);
                } else {
                    mask += state * 381 + acc;
                }
                mask ^= this.hash + mask;
                // Parses as (acc + cell) & 3, so the cell value helps choose among the three
                // updates below.
                int k = acc + cell & 3;
                if (k == 0) {
                    acc += acc + acc;
                } else if (k == 1) {
                    state ^= acc - cell;
                } else {
                    acc ^= Integer.highestOneBit(mask) ^ mask;
                }
            }
        }
        int tail = Integer.rotateLeft(acc, 18) - mask ^ state;
        return ((long) tail << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters in their original order, cutting when bits 1 and 2 of the
     * mixed value are clear.
     */
    public List<String> splitWords(String input) {
        int state = this.hash;
        int acc = 577017284;
        int mask = Integer.reverse(state) ^ 0x226495c4;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = acc ^ state ^ Integer.rotateRight(acc, acc & 0x1F);
            int f = mask + (mask ^ mask ^ (mask ^ this.hash));
            int e = d ^ f - this.hash - (state + state) * 817;
            for (int k = 0; k < 3; k++) {
                f = Integer.rotateRight(f, e & 0x1F);
            }
            mask = f - (Integer.rotateLeft(state, this.hash & 0x1F) - ((f | f) ^ f & 0x1ac));
            // The character enters twice, as a shift amount and as a subtracted term, before the
            // cut test reads acc.
            acc = e + ((e >>> (ch & 0x1F)) - (state + ch));
            sb.append(ch);
            int cut = 6 & (Integer.rotateLeft(acc, 29) ^ state ^ mask);
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in their original order with a caller seed; a reversed string
     * generally hashes differently.
     */
    public int hashTextSeeded(String input, int seed) {
        int a = seed ^ this.hash;
        int b = 577017352;
        int c = Integer.reverseBytes(a) ^ 0x22649608;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            c -= b + a - (Integer.reverse(ch) ^ b);
            int d = c | b;
            a = a - ch - (c & 0x3dc ^ d);
            b ^= d ^ c & 0x41 ^ c - this.hash;
            if (b * this.hash != 5) {
                a -= b << (this.hash & 0x1F) ^ a - a;
                b -= ch * c ^ (b + c) * 883;
            } else {
                c ^= Integer.rotateLeft(b, this.hash & 0x1F);
            }
            // Parses as (c + this.hash) & 3; a nonzero k updates c, while zero rebuilds b from a.
            int k = c + this.hash & 3;
            if (k != 0) {
                // k is 1, 2 or 3 here: 1 takes the bitCount path, and 2 or 3 take the
                // multiplicative one.
                c -= k != 1 ? (this.hash + c) * 809 + c * c : Integer.bitCount(a) ^ c;
            } else {
                b = (a + a) * 807;
            }
        }
        return Integer.rotateLeft(b, 27) - c ^ a;
    }

    /**
     * Splits the first 64 characters in their original order, cutting when bit 2 of the mixed
     * value is clear, so on average about one character in two ends a piece.
     */
    public String[] splitPieces(String input) {
        int state = this.hash;
        int acc = 577017195;
        int mask = Integer.reverse(state) ^ 0x2264956b;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shifted = acc ^ acc << (this.hash & 0x1F);
            int w = shifted + ((state + shifted) * 493 ^ ((mask | ch) ^ mask & 0x32c));
            acc = w - (((mask | w) ^ mask & 8) - (Integer.reverseBytes(w) ^ mask)) - ch;
            int x = acc << (mask & 0x1F) ^ Integer.rotateRight(mask, 0);
            // mask is rebuilt from hash and the new acc alone, so its earlier value reaches later
            // steps only through acc and state.
            mask = this.hash * acc;
            state = x - (x ^ mask);
            sb.append(ch);
            int cut = 4 & (Integer.rotateLeft(acc, 10) ^ state ^ mask);
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters, read from last to first, with a caller seed; a switch on two
     * bits of mix picks one of four per-character updates.
     */
    public int hashTextWith(String input, int seed) {
        int acc = seed ^ this.hash;
        int sum = 577016599;
        int mix = Integer.reverse(acc) ^ 0x22649317;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int lane = mix + this.hash;
            acc += acc - c + lane * this.hash;
            // Shifting before & 0x3 leaves 0..3, so cases 0 to 3 cover every value.
            switch (mix >> (acc & 0x1F) & 0x3) {
                case 0:
                    lane = acc ^ c;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(acc, this.hash & 0x1F);
                    break;
                case 2:
                    acc -= lane - lane;
                    break;
                case 3:
                    acc ^= acc >> (c & 0x1F);
                    break;
                default:
                    lane ^= (acc ^ lane) + (lane - this.hash);
                    break;
            }
            mix ^= lane >>> (acc & 0x1F) ^ (acc + acc) * 369;
            sum = lane + (c ^ mix ^ (this.hash + mix) * 987);
            // Unless mix doubled equals acc, acc and mix are stirred together; otherwise only sum
            // changes.
            if (mix + mix != acc) {
                acc ^= mix * mix ^ (Integer.reverse(mix) ^ mix);
                mix += mix ^ sum;
            } else {
                sum = Integer.rotateRight(mix, sum & 0x1F) ^ sum;
            }
        }
        return Integer.rotateLeft(sum, 6) + mix ^ acc;
    }

    /**
     * Folds up to 32 longs in order into a packed long, with each long reduced by XORing its
     * halves before it touches a.
     */
    public long foldSequence(long[] values) {
        int a = this.hash;
        int b = Integer.bitCount(a) ^ 0x22649406;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int x = (int) (raw ^ (raw >>> 32));
            a += x - this.hash;
            int w;
            if (a - a == a) {
                w = b - (((a | b) ^ a & 0x152) + (Integer.bitCount(x) ^ a));
                a ^= (a + w) * 493 ^ a - this.hash;
            } else {
                w = b ^ ((0x22649406 | b) ^ 2) + (a + b) * 447;
            }
            int v = w ^ w - 577016838;
            b = v + (v >>> (this.hash & 0x1F));
        }
        // The lower half is a fixed constant zero-extended, so only the upper half reflects the
        // input.
        return ((long) (Integer.rotateLeft(577016838, 26) ^ a ^ b) << 32) ^ (577016838 & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, read from last to first, cutting when bit 2 of the mixed
     * value is clear, and returns the pieces as an array.
     */
    public String[] splitLines(String input) {
        int state = this.hash;
        int sum = 577017338;
        int mask = Integer.bitCount(state) ^ 0x226495fa;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            sum ^= (state ^ state) + (mask - ch);
            if (sum - this.hash == mask) {
                mask -= Integer.lowestOneBit(mask) ^ mask;
            } else {
                sum += mask * state + (mask + 1) * 595;
            }
            int lane = state - (sum + state) * 559 ^ Integer.rotateRight(sum, this.hash & 0x1F);
            mask -= Integer.bitCount(this.hash) ^ mask;
            state = lane + this.hash - (sum - sum);
            for (int j = 0; j < 3; j++) {
                state -= state * state;
                // The unsigned shifts are by 0, 1 and then 2, so over the loop sum loses its three
                // low bits and gains zeros at the top.
                sum >>>= j & 0x1F;
            }
            sb.append(ch);
            int cut = 4 & (Integer.rotateLeft(sum, 18) - mask ^ state);
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds up to 64 packed longs, with the count clamped like the other generators; accB fills
     * the low half here, and seed, accA and accB all carry between steps.
     */
    public List<Long> generateTrail(int length) {
        int seed = this.hash ^ length;
        int accB = 577016754;
        int accA = Integer.reverseBytes(seed) ^ 0x226493b2;
        final List<Long> values = new ArrayList<Long>();
        for (int i = 0; i < Math.min(64, Math.max(0, length)); i++) {
            int c = accB ^ Integer.reverseBytes(accA) ^ (Integer.reverse(this.hash) ^ accA);
            for (int j = 0; j < 2; j++) {
                // Two rounds that each rebuild accA from seed and c, so accA's new value depends
                // on both.
                int step = accA - (accA + seed) * 197;
                accA = step + (c - step ^ step >> (this.hash & 0x1F));
            }
            int base = seed - (seed - this.hash);
            seed = base + ((c << (accA & 0x1F)) + (accA + base));
            accB = c + accA * accA;
            int key = Integer.rotateLeft(accB, 30) - accA ^ seed;
            // key fills the upper half and accB, zero-extended, the lower half of each word.
            long word = ((long) key << 32) ^ (accB & 0xFFFFFFFFL);
            values.add(Long.valueOf(word));
        }
        return values;
    }
}
