/*
 * Turns strings, ints, longs, doubles, byte arrays, int matrices and string maps into scrambled
 * ints, longs, arrays, chunk lists and re-keyed maps through a set of independent integer mixing
 * routines. Each public method starts its own local registers from the field seed plus fixed
 * constants. It then folds its input element by element through wrapping add, multiply, xor, shift
 * and rotate steps and builds its result from those registers; no method calls another method of
 * this class. The only state the methods share is seed, which every routine reads and none writes,
 * so an equal seed and equal arguments give equal results. Routines that take strings, arrays or
 * matrices cap their work at 64 characters, 32 elements or 16 by 16 cells, and they treat a null
 * input as an empty one.
 */
package app.hash62;

import app.hash22.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Every method reads this at call time and none assigns it, so changing it between calls
     * changes all later results; being public and non-final, any holder of the instance can
     * reassign it.
     */
    public int seed = 103634;
    /**
     * Final, so it is assigned exactly once, by the constructor; inside indexOfMatch a local
     * variable of the same name hides it.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer value until a caller overwrites
     * it.
     */
    public HashMixer9() {
        salt = 939917755L;
    }

    /**
     * Spreads the first 64 characters of text, read from last to first, over 16 buckets, and each
     * character adds a weight from 1 to 4 to one bucket, so the bucket total lies between limit
     * and 4 * limit. For null or empty text the loop never runs and all 16 buckets stay zero.
     */
    public int[] stringHistogram(String text) {
        int x = 939918713;
        int y = Integer.reverseBytes(seed) ^ 0x38060579;

        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            // Java binds + and - tighter than ^, so this is x + (((y + 2y) - x) ^ rotateLeft(x, x
            // & 31)); every step wraps modulo 2^32 without raising an error.
            int next = x + (y + (y + y) - x ^ Integer.rotateLeft(x, x & 0x1f));
            y = (seed + next) * 875 - (Integer.bitCount(ch) ^ next);
            int z = y ^ ch;
            x = next - (ch + z);
            for (int round = 0; round < 4; round++) {
                // Compares the shifted x with x itself as signed ints; the shift count is the low
                // five bits of z, the same bits Java would use for an int shift anyway.
                if (x << (z & 0x1f) < x) {
                    z -= ((z | x) ^ z & 0x1fa) + (Integer.lowestOneBit(seed) ^ x);
                } else {
                    y -= (z + round) * 587 - (y - y);
                }
            }
            // The explicit parentheses put the sign-bit mask on the whole xor; clearing that bit
            // keeps % 16 in 0..15, because Java's % keeps the sign of a negative dividend and
            // would give an out-of-range index. (y & 3) + 1 is the weight 1..4.
            buckets[((Integer.rotateLeft(x, 14) ^ z ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to the first 32 longs into one long; null or empty input skips the loop and packs
     * the starting registers. Each element is reduced to 32 bits first, and the branch taken for
     * it depends on the running state, so reordering the elements changes the result.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 939918024;
        int y = bits ^ 0x380602c8;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            // >>> binds tighter than ^, so the high half is xored onto the low half before the
            // cast keeps the low 32 bits: 0x0000000500000003 folds to 3 ^ 5 = 6, and a value whose
            // halves are swapped folds the same way.
            int folded = (int) (value ^ value >>> 32);
            // Java applies * before &, so sel is the low two bits of the wrapping square of state.
            int sel = state * state & 3;
            if (sel == 0) {
                x = (x + folded) * 991;
            } else if (sel == 1) {
                state = y ^ folded;
            } else if (sel == 2) {
                y ^= x >> (y & 0x1f);
            } else if (sel == 3) {
                state += (y + y) * 997;
            } else {
                x = (Integer.lowestOneBit(state) ^ x) - (x + state) * 201;
            }
            int t = state + y * seed;
            // The shift distance uses the low five bits of seed; >> is signed, so a negative y
            // stays negative and always takes the else branch.
            if (y >> (seed & 0x1f) > 11) {
                x -= (y | folded) ^ y & 0x35;
                t += t - x + (folded + y);
            } else {
                y ^= (y | t) ^ y & 0x73;
            }
            int u = y ^ Integer.rotateRight(x, t & 0x1f) + t * y;
            y = u + (u >> (seed & 0x1f));
            x ^= Integer.rotateRight(t, x & 0x1f) + ((t | x) ^ t & 0x116);
            state = t - (((y | seed) ^ y & 0xf9) - Integer.rotateLeft(x, seed & 0x1f));
        }

        // Packs two 32-bit words: << binds tighter than ^ and & tighter than ^, so the mixed int
        // fills the high half and x, masked to its unsigned 32-bit value, fills the low half
        // without sign extension reaching the high bits.
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines two ints into a long: an int accumulator acc is built from a, b and seed, then the
     * gcd of two positive longs derived from a, b and acc is xored with a final scramble.
     */
    public long mixPair(int a, int b) {
        int mixed = Integer.reverseBytes(a ^ b ^ seed) ^ 0x380602f2;
        int rot = Integer.rotateRight(939918066, 0) ^ Integer.rotateLeft(mixed, mixed & 0x1f);
        int low = rot - (Integer.lowestOneBit(939918066) ^ rot);
        int folded = low ^ ((mixed | mixed) ^ mixed & 0x356) + ((low | low) ^ low & 7);
        int acc = folded - ((939918066 >>> (a & 0x1f)) + (939918066 + folded)) - (seed + 939918066) * 851;
        int rounds = 2;
        // The do-while runs its body exactly twice, with rounds at 2 and then 1; the comparison is
        // signed, so the branch depends on the wrapped sum mixed + acc.
        do {
            if (mixed + acc <= 939918066) {
                acc *= seed;
            } else {
                mixed -= (seed + 939918066) * 789 - Integer.rotateRight(acc, mixed & 0x1f);
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since
        // Math.abs((long) Integer.MIN_VALUE) is 2147483648. With acc & 0xff in 0..255 plus 1, r0
        // is at least 1 and r1 at least 243, so the loop below divides only by nonzero values and
        // ends with a positive r0.
        long r0 = Math.abs((long) a) + (acc & 0xff) + 1L;
        long r1 = Math.abs((long) b) + 242 + 1L;
        // greatest common divisor of both terms
        while (r1 != 0) {
            // Euclid's steps: for r0 = 12 and r1 = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving r0 = 6; when r0 < r1 the first pass only swaps them.
            long tmp = r1;
            r1 = r0 % r1;
            r0 = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative the
        // upper 32 bits of the gcd are all flipped; + binds tighter than ^, so rotateLeft(...) +
        // mixed is summed first.
        return r0 ^ (acc ^ Integer.rotateLeft(939918066, 22) + mixed);
    }

    /**
     * Maps each of the first 32 ints to one output int; the registers carry across positions, so
     * output[i] depends on values[0..i] and not on later elements. The output length is
     * min(length, 32), and zero for null.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 939917863;
        int y = bits ^ 0x38060227;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];
        for (int off = 0; off < limit; off++) {
            int incoming = values[off];
            int t = (y + seed) * 231 - (state ^ Integer.highestOneBit(seed));
            // & binds tighter than ^, so this reads ((x | incoming) ^ (x & 0x2b)) ^ x.
            x = (x | incoming) ^ x & 0x2b ^ x;
            y = x - y ^ (y + x) * 943;
            Integer.lowestOneBit(t);
            // Four rounds feed t back through multiplication by x; if x is zero, t becomes just
            // (seed | y) ^ (y & 0x270).
            for (int tick = 0; tick < 4; tick++) {
                t = t * x + ((seed | y) ^ y & 0x270);
            }
            // Integer.lowestOneBit(0) is 0, so this tests whether t equals 6.
            if ((Integer.lowestOneBit(0) ^ t) == 6) {
                t -= ((seed | x) ^ x & 0x22) + (y + t) * 231;
            } else {
                x = Integer.rotateRight(y, seed & 0x1f) ^ ((seed | y) ^ y & 0x107);
            }
            state = t - (Integer.reverse(incoming) ^ y ^ ((y | x) ^ y & 0x34b));
            // - binds tighter than ^, so the slot gets (rotateLeft(x, 2) - y) ^ state.
            output[off] = Integer.rotateLeft(x, 2) - y ^ state;
        }
        return output;
    }

    /**
     * Builds a weighted histogram over six buckets from the first 64 characters, read last to
     * first. y is never reassigned inside the loop, so every character adds the same weight (3 &
     * y) + 1 in 1..4: ten characters with y & 3 equal to 2 put a total of 30 into the buckets.
     */
    public int[] stringBuckets6(String value) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 939918050;
        int y = bits ^ 0x380602e2;

        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            // Reverse index: for "abc" the loop sees 'c', then 'b', then 'a'.
            char ch = text.charAt(limit - 1 - idx);
            int t = x * state - (state ^ this.seed);
            Integer.rotateLeft(x, x & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                x -= Integer.rotateLeft(t, t & 0x1f) ^ (Integer.reverse(this.seed) ^ t);
            }
            state = t - (seed * t ^ y >> (x & 0x1f));
            x -= Integer.rotateRight(state, ch & 0x1f);
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            buckets[((Integer.rotateLeft(x, 23) + y ^ state) & 0x7fffffff) % 6] += (3 & y) + 1;
        }

        return buckets;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, so a null payload
     * gives an empty array. seedBias is xored into seed once at the start, and mix, x and y carry
     * from one position to the next.
     */
    public byte[] mixBytes(byte[] payload, int seedBias) {
        int mix = seedBias ^ seed;
        int bits = Integer.bitCount(mix);
        int x = 939918101;
        int y = bits ^ 0x38060315;
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] scrambled = new byte[limit];
        for (int sweep = 0; sweep < limit; sweep++) {
            byte unit = payload[sweep];
            int t = y - (x ^ (seed + mix ^ y * y));
            x = t * t;
            y = t - Integer.rotateRight(t, mix & 0x1f);
            // * binds tighter than &, so sel is the low two bits of the wrapped product, 0..3, and
            // the values 2 and 3 both take the last branch.
            int sel = (y + x) * 829 & 3;
            if (sel == 0) {
                // unit is a signed byte, so the bytes 0x80..0xff enter this sum as -128..-1.
                mix -= x - unit;
            } else if (sel == 1) {
                x ^= x + mix;
            } else {
                y -= (x | x) ^ x & 0xdb ^ y >>> (x & 0x1f);
            }
            // The cast keeps only the low eight bits of the mixed int.
            scrambled[sweep] = (byte) (Integer.rotateLeft(x, 30) + y ^ mix);
        }
        return scrambled;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, reading each row from its last cell back.
     * Null rows are skipped without touching the registers, and rows may differ in length.
     */
    public long mixMatrix(int[][] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 939918185;
        int y = bits ^ 0x38060369;

        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = values[row];
            if (cells == null) {
                continue;
            }
            int rowLimit = Math.min(cells.length, 16);
            for (int col = 0; col < rowLimit; col++) {
                // A fresh four-slot array per cell, filled from the registers as they stand before
                // this cell's updates.
                int[] taps = new int[4];
                // values[row] is the same array as cells; rowLimit - 1 - col walks the row
                // backwards within the 16-cell cap.
                int v = values[row][rowLimit - 1 - col];
                taps[0] = Integer.reverseBytes(state) ^ x;
                taps[1] = Integer.highestOneBit(state) ^ x;
                taps[2] = x + state;
                taps[3] = y << (v & 0x1f);
                for (int k = 0; k < 4; k++) {
                    int tap = taps[k];
                    y += state >>> (tap & 0x1f) ^ state + tap;
                }
                x -= (y ^ x) - (Integer.bitCount(seed) ^ y);
                int p = y + ((state ^ seed) + (Integer.highestOneBit(seed) ^ y));
                int q = p - ((p | p) ^ p & 0x6f ^ (Integer.highestOneBit(v) ^ p));
                int t = q ^ ((q + q) * 713 ^ (state + x) * 47);
                // * binds tighter than &, so sel is the low two bits of the wrapping product t *
                // seed.
                int sel = t * seed & 3;
                if (sel == 0) {
                    state -= seed + state;
                } else if (sel == 1) {
                    t -= Integer.reverseBytes(x) ^ t;
                } else if (sel == 2) {
                    t += x + x;
                } else if (sel == 3) {
                    t += ((state | state) ^ state & 0x1e2) + ((v | t) ^ t & 0x330);
                } else {
                    state ^= t - seed;
                }
                y = t ^ Integer.rotateLeft(state, state & 0x1f);
            }
        }
        // Same packing as in mixLongs: the mixed int goes in the high half and x, as unsigned
        // bits, in the low half.
        return (long) (Integer.rotateLeft(x, 30) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scrambles the first 32 ints and then sorts the scrambled values in place, ascending unless
     * flag is set. The sort moves only the scrambled values, so the result no longer shows which
     * input produced which entry.
     */
    public int[] mixAndSort(int[] inp, boolean flag) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 939918636;
        int y = bits ^ 0x3806052c;
        int n = inp == null ? 0 : Math.min(inp.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = inp[i];
            int p = x + (y + x);
            int q = state + (((y | y) ^ y & 0x39b) - ((y | state) ^ y & 0x36d));
            y -= q * y - (y >> (y & 0x1f));
            state = q - (y >>> (p & 0x1f));
            // Wrapping signed comparison; the input element z enters the registers through the
            // else branch.
            if (seed + state != p) {
                int r = p ^ Integer.rotateRight(state, state & 0x1f);
                x = r + (seed + state + (state << (r & 0x1f)));
            } else {
                x = p ^ ((z | p) ^ p & 0xdf ^ (p ^ z));
            }
            out[i] = Integer.rotateLeft(x, 16) + y ^ state;
        }

        // selection sort, largest first when flag is set
        for (int pos = 0; pos < n; pos++) {
            // Each pass finds the extreme of out[pos..n-1] by signed comparison and swaps it into
            // pos, which does no harm when best equals pos; with n at most 32 this makes at most
            // 496 comparisons.
            int best = pos;
            for (int cand = pos + 1; cand < n; cand++) {
                if (flag ? out[cand] > out[best] : out[cand] < out[best]) {
                    best = cand;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints into outArr and then insertion-sorts it, ascending unless descending
     * is true; null input gives an empty array.
     */
    public int[] mixAndInsertionSort(int[] array, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 939918591;
        int y = bits ^ 0x380604ff;
        final int loop = (array == null) ? 0 : Math.min(array.length, 32);
        final int[] outArr = new int[loop];
        int i = 0;
        while (i < loop) {
            final int z = array[i];
            state -= x + y + (state >> (y & 0x1f));
            // & binds tighter than ^, so this is (y & 0x174) ^ y, which clears the bits of y that
            // 0x174 selects.
            y = y & 0x174 ^ (y | y);
            int d = state - seed;
            int t = x - (Integer.highestOneBit(z) ^ x ^ d);
            // Signed comparison of the xor against state; the branch that runs decides whether
            // state or y is updated at this step.
            if ((state ^ t) < state) {
                t = Integer.rotateRight(y, t & 0x1f) + (y - state);
                state = (state << (seed & 0x1f)) - (t >> (seed & 0x1f));
            } else {
                y += Integer.rotateRight(y, state & 0x1f) + (seed + t);
            }
            x = (t + Integer.rotateLeft(y, t & 0x1f)) * state + (state >> (seed & 0x1f));
            outArr[i] = Integer.rotateLeft(x, 13) ^ state ^ y;
            i += 1;
        }

        // Each key moves left past every larger element, or every smaller one when descending; the
        // comparisons are strict, so the move stops at an equal value and equal entries keep their
        // order.
        for (i = 1; i < loop; i++) {
            final int key = outArr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? outArr[j] < key : outArr[j] > key)) {
                outArr[j + 1] = outArr[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stays in place, or 0 when the key
            // moved to the front.
            outArr[j + 1] = key;
        }

        return outArr;
    }

    /**
     * Follows the outline of mixPair with a different scramble: two registers are mixed twice from
     * p, q and seed, then the gcd of two positive longs built from p, q and the registers is xored
     * with a final mix.
     */
    public long combineLongs(int p, int q) {
        int base = p ^ q ^ seed;
        int rot = Integer.reverse(base);
        int x = 939918444;
        int left = rot ^ 0x3806046c;
        int low = Integer.lowestOneBit(base) ^ left;
        int reg1 = left + (low ^ (0x3806046c ^ seed));
        int reg2 = (reg1 | seed) ^ reg1 & 0x23 ^ seed + reg1;
        int rounds = 2;
        do {
            // reg1 * x wraps, so the test compares the wrapped product with reg1 as signed ints.
            if (reg1 * x < reg1) {
                reg1 -= (reg2 << (reg2 & 0x1f)) + (seed ^ x);
            } else {
                x ^= (reg1 >>> (seed & 0x1f)) - ((reg2 | rounds) ^ reg2 & 0xa3);
            }
        } while (--rounds > 0);
        int sum = x + p;
        int folded = reg2 - (sum + sum * 809);
        // Both terms are at least 1, so the loop below ends with a positive r0; for p = q = 0 they
        // are (folded & 0xff) + 1 and (x & 0xff) + 1, each in 1..256.
        long r0 = Math.abs((long) p) + (folded & 0xff) + 1L;
        long r1 = Math.abs((long) q) + (x & 0xff) + 1L;
        // greatest common divisor of both terms
        while (r1 != 0) {
            long tmp = r1;
            r1 = r0 % r1;
            r0 = tmp;
        }
        // The int expression is sign-extended before the xor; - binds tighter than ^, so
        // rotateLeft(x, 25) - reg1 is computed first.
        return r0 ^ (folded ^ Integer.rotateLeft(x, 25) - reg1);
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into pieces, and a piece ends after a
     * character whenever the mixed token has its two low bits clear. Joining the pieces gives the
     * reversed text, so "abc" yields pieces that join to "cba"; no piece is empty, and null or
     * empty input gives an empty array.
     */
    public String[] splitHashed(String value) {
        int state = seed;
        int x = 939918331;
        int y = Integer.reverse(state) ^ 0x380603fb;
        String safe = value == null ? "" : value;
        int maxChars = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < maxChars; index++) {
            char ch = safe.charAt(maxChars - 1 - index);
            int t = state ^ (y + seed) * 901;
            x -= Integer.rotateLeft(t, seed & 0x1f);
            state = Integer.rotateLeft(x, t & 0x1f) + (y - y);
            int sel = (state + state) * 891 & 3;
            if (sel == 0) {
                y -= Integer.highestOneBit(x) ^ state;
            } else if (sel == 1) {
                y ^= (seed ^ x) + (x << (x & 0x1f));
            } else if (sel == 2) {
                x -= y * state - (Integer.lowestOneBit(state) ^ state);
            } else {
                x += sel != 3 ? (x << (ch & 0x1f)) + (x ^ state) : (y + y) * 69;
            }
            builder.append(ch);
            int token = Integer.rotateLeft(x, 5) + y ^ state;
            // A new builder for each piece keeps the string just stored apart from later appends.
            if ((token & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a cut, so no input character within the
        // cap is dropped.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * Combines two ints through an accumulator: four taps derived from the arguments are
     * multiplied into acc, four conditional rounds then adjust acc or mixed, and the result xors a
     * rotated acc with both registers. first also enters taps 1 and 2 directly, so the two
     * arguments play different roles in the formula.
     */
    public int mixIntPair(int first, int second) {
        int[] taps = new int[4];
        int mixed = second ^ first ^ seed;
        int acc = 0x3806046b ^ Integer.reverse(mixed);
        int scaled = (mixed + acc) * 455;
        taps[0] = Integer.reverseBytes(mixed) ^ mixed;
        taps[1] = Integer.lowestOneBit(first) ^ scaled;
        taps[2] = (first + acc) * 875;
        taps[3] = mixed * scaled;

        for (int i = 0; i < 4; i++) {
            // The right side uses acc as it was before this xor, and once acc is zero it stays
            // zero for the rest of this loop.
            acc ^= taps[i] * acc;
        }
        for (int i = 0; i < 4; i++) {
            // Signed comparison; the loop index i enters only through the else branch.
            if ((acc ^ scaled) >= acc) {
                acc += mixed >> (seed & 0x1f) ^ (mixed + mixed) * 273;
            } else {
                // & binds tighter than ^, so this is (mixed | i) ^ (mixed & 0x387) ^ mixed.
                mixed = (mixed | i) ^ mixed & 0x387 ^ mixed;
            }
        }

        int rotated = Integer.rotateRight(acc, mixed & 0x1f) ^ scaled;
        int folded = mixed ^ (Integer.reverseBytes(mixed) ^ rotated);
        return Integer.rotateLeft(rotated, 9) ^ folded ^ acc;
    }

    /**
     * Folds two ints into one: base mixes both with seed, f2 and f1 are derived from base alone,
     * and three rounds push left and f1 into x.
     */
    public int foldPair(int left, int right) {
        int base = right ^ left ^ seed;
        int x = 939918284;
        int f2 = Integer.reverseBytes((Integer.reverse(base) ^ 0x380603cc) + (base + 939918284)) ^ base;

        for (int t = 0; t < 2; t++) {
            // highestOneBit(seed) is 0 when seed is 0 and Integer.MIN_VALUE when seed is negative.
            f2 -= Integer.highestOneBit(seed) ^ f2;
        }

        int f1 = f2 ^ (base + base) * 53;
        for (int k = 0; k < 3; k++) {
            // Each round wraps; right reaches x only through base and f1, while left is also added
            // directly.
            x = (x + left) * 295 - (f1 * f1 + (seed + base));
        }
        return Integer.rotateLeft(x, 15) - (f1 + ((f1 | f1) ^ f1 & 0xef)) ^ base;
    }

    /**
     * Scrambles one int with seed; sel comes from y, itself built from value and seed, and chooses
     * whether y, u or x is adjusted before two final rounds.
     */
    public int scrambleInt(int value) {
        int base = value ^ seed;
        int x = 939918092;
        int y = Integer.reverse(base) ^ 0x3806030c;
        int t = base ^ (y + 939918092) * 471;
        int u = t + (t >>> (t & 0x1f));
        // With & above ^, this is ((y | K) ^ (y & 0xbb)) & 3, the low two bits of the mix; 0 and 1
        // have their own branches, while 2 and 3 share the last.
        int sel = ((y | 0x3806030c) ^ y & 0xbb) & 3;
        if (sel == 0) {
            y ^= Integer.bitCount(y) ^ u;
        } else if (sel == 1) {
            u = u & 0x57 ^ (seed | u) ^ (Integer.reverse(value) ^ 0x3806030c);
        } else {
            x = u + value;
        }
        // Two rounds, each reading value and the current x and u.
        for (int q = 0; q < 2; q++) {
            y = y - (y + value - (Integer.reverseBytes(seed) ^ y))
                    ^ ((x | x) ^ x & 0x340) + Integer.rotateLeft(u, x & 0x1f);
        }
        int p = x - ((y | seed) ^ y & 0x56);
        int r = p + (((p | seed) ^ p & 0x278) - (seed ^ u));
        return u ^ Integer.rotateLeft(r, 1) + ((value | r) ^ r & 0xb ^ y);
    }

    /**
     * Scrambles up to 32 ints with the registers acc, x and mix, then insertion-sorts the results,
     * ascending unless desc is set.
     */
    public int[] mixSortByOrder(int[] data, boolean desc) {
        int acc = seed;
        int cnt = Integer.bitCount(acc);
        int x = 939918615;
        int mix = cnt ^ 0x38060517;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int p = x - ((acc >>> (mix & 0x1f)) - (acc ^ v));
            int q = p - (p ^ seed);
            int r;
            // mix >> (seed & 31) is a signed shift; the branch taken also decides whether mix is
            // reset from r.
            if (mix >> (seed & 0x1f) >= q) {
                r = acc - (mix + seed + (acc + q));
                mix = r * seed;
            } else {
                r = acc + mix * acc;
            }
            x = q ^ mix >>> (v & 0x1f);
            acc = (r ^ Integer.lowestOneBit(x)) - (x + x);
            Integer.bitCount(seed);
            Integer.rotateRight(x, x & 0x1f);
            // Four rounds fold acc and x into mix before the output word is taken.
            for (int j = 0; j < 4; j++) {
                mix ^= ((acc | mix) ^ acc & 0x124) - mix * x;
            }
            out[i] = Integer.rotateLeft(x, 30) ^ acc ^ mix;
        }

        // The same strict-comparison insertion sort as in mixAndInsertionSort.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in forward order into one int, with seedBias xored into seed
     * once; mix, x and y carry from each character to the next. Null or empty text returns a mix
     * of the starting values alone.
     */
    public int hashStringMix(String value, int seedBias) {
        int mix = seedBias ^ seed;
        int x = 939917998;
        int y = Integer.reverse(mix) ^ 0x380602ae;

        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // >>> binds tighter than <, so the test compares (mix >>> (mix & 31)) with 1 as a
            // signed int; its outcome picks whether seed or y gives the shift distance for x.
            int t = mix + (x >>> (mix >>> (mix & 0x1f) < 1 ? seed & 0x1f : y & 0x1f));
            // The character enters as a shift distance, ch & 31, so characters that agree in their
            // low five bits shift x the same way at this step.
            x += (Integer.reverse(y) ^ t) - (x >>> (ch & 0x1f));
            int u = y - (Integer.rotateLeft(x, t & 0x1f) - (y + y) * 307);
            mix = (u + u) * 129;
            y = u - u * mix;
        }
        return Integer.rotateLeft(x, 20) - y ^ mix;
    }

    /**
     * Maps each of the first 32 ints to one output word; state and x carry across positions, so
     * each output depends on the earlier inputs as well as its own.
     */
    public int[] mixIntsGated(int[] values) {
        int state = seed;
        int x = 939918489;
        int y = Integer.bitCount(state) ^ 0x38060499;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int p = state + (Integer.lowestOneBit(v) ^ y);
            int q = x - ((p | v) ^ p & 0x361);
            // p - p - p * q wraps, so state becomes p + p * q modulo 2^32.
            state = p - (p - p - p * q);
            int r;
            // Holds when the wrapping product q * state equals q, for example when q is 0 or state
            // is 1.
            if (q * state == q) {
                int s = q + (q + y);
                r = s + (v + s ^ (y + y) * 481);
            } else {
                r = q ^ Integer.highestOneBit(v);
            }
            x = r - (y + state);
            out[idx] = Integer.rotateLeft(x, 12) ^ state ^ y;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides it by |y| + 1.
     * The sign of each value is kept, its magnitude grows at most 128 times, NaN stays NaN,
     * infinities stay infinite and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int x = 939917765;
        int y = Integer.reverse(state) ^ 0x380601c5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so the sign, the exponent
            // and the top 20 fraction bits do not feed the mixing; 1.0, for example, has all-zero
            // low bits and gives bits 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = (y << (x & 0x1f)) - y * bits;
            int q = x - ((state | seed) ^ state & 0xf4 ^ (p + x) * 621);
            y = p ^ (q >>> (bits & 0x1f) ^ p >>> (p & 0x1f));
            int t = q + (Integer.lowestOneBit(seed) ^ y);
            x = t - (t ^ bits ^ y * seed);
            Integer.rotateRight(x, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                y = (y ^ state) + (seed ^ x);
            }
            // ((...) & 0x7f) + 1.0 lies in 1..128; taking Math.abs of the double avoids the int
            // overflow of Math.abs(Integer.MIN_VALUE), and + 1.0 keeps the divisor at least 1.
            scaled[i] = values[i] * (((Integer.rotateLeft(x, 29) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return scaled;
    }

    /**
     * Emits one character per input character for the first 64, processing them last to first, so
     * the output has min(length, 64) characters and its first character comes from the last input
     * character.
     */
    public String encodeChars(String value) {
        int state = seed;
        int x = 939918472;
        int y = Integer.reverse(state) ^ 0x38060488;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int t = y - (x << (seed & 0x1f) ^ state + seed);
            x += (state | seed) ^ state & 0x67;
            y = t ^ Integer.lowestOneBit(seed);
            // Counts down from 1 to 0, giving two passes; each pass compares the rotated x with
            // the pass number.
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateLeft(x, round & 0x1f) == round) {
                    state += state * ch;
                } else {
                    state -= (Integer.reverse(x) ^ x) - (y + round);
                }
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(x, 28) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a list of min(64, max(0, count)) packed longs, so a negative count gives an empty
     * list. count is also xored into the starting mix, so the series for count 5 need not be a
     * prefix of the series for count 6.
     */
    public List<Long> seriesLongs(int count) {
        int mix = seed ^ count;
        int x = 939918231;
        int y = Integer.bitCount(mix) ^ 0x38060397;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int k = 0; k < limit; k++) {
            int p = y + (x & 0x6e ^ (x | k));
            int shifted = mix >> (seed & 0x1f);
            int q = mix - ((Integer.reverseBytes(k) ^ mix) - (p ^ shifted));
            int rotated = Integer.rotateRight(q, k & 0x1f);
            y = p + (rotated + (shifted & 0xa0 ^ (shifted | seed)));
            int t = (y | seed) ^ y & 0x12a;
            mix = (t + y) * 765 - (q ^ Integer.reverse(k));
            x = t - (t + t + (mix << 1));
            // Boxed into a Long on add; the high half is the mixed int and the low half is x as an
            // unsigned 32-bit value.
            list.add((long) (Integer.rotateLeft(x, 9) ^ mix ^ y) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Works like encodeChars: one output character per input character, last input character
     * first, each mapped into 32..95 by & 0x3f plus 32.
     */
    public String encodeCharsMixed(String value) {
        int state = seed;
        int x = 939917969;
        int y = Integer.reverseBytes(state) ^ 0x38060291;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // With * before +, and + before ^, this is x ^ ((x * ch) + (bitCount(seed) ^ x)).
            int p = x ^ x * ch + (Integer.bitCount(seed) ^ x);
            int q = (state ^ y) + (seed ^ p);
            y += (p + ch) * 479 ^ y >> (q & 0x1f);
            x = p + ((Integer.lowestOneBit(ch) ^ q) - q * p);
            int t = q - (y - y + (Integer.highestOneBit(seed) ^ x));
            // Equality test on the wrapping product; when it fails, y drops by x * 345.
            if ((x + y) * 511 == t) {
                t ^= x >> (seed & 0x1f) ^ (x ^ seed);
            } else {
                y += 0 - x * 345;
            }
            state = t + (y - seed);
            builder.append((char) (((Integer.rotateLeft(x, 17) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * A third per-character encoder: the last character is handled first, and each input character
     * gives one output character in 32..95, for at most 64.
     */
    public String encodeCharsShifted(String value) {
        int state = seed;
        int x = 939918087;
        int y = Integer.reverse(state) ^ 0x38060307;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            y -= (seed | y) ^ y & 0x30f;
            state += Integer.rotateRight(x, x & 0x1f) - (x - state);
            int p = x + ((Integer.highestOneBit(y) ^ state) + (seed + y) * 701);
            int twice = y + y;
            x = p - twice * 845;
            // The character serves both as the shift distance and as the value the shifted x is
            // compared with.
            if (x << (ch & 0x1f) == ch) {
                y -= Integer.rotateLeft(y, x & 0x1f);
                state += (seed + state) * 699 ^ (Integer.lowestOneBit(y) ^ x);
            } else {
                x -= twice * 685 - ((y | state) ^ y & 0x34c);
            }
            builder.append((char) (((Integer.rotateLeft(x, 24) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Blends two ints through base = first ^ second ^ seed; first also enters acc through
     * Integer.reverse, so swapping the arguments can change the result even though scaled and
     * mixed depend only on base.
     */
    public int blendPair(int first, int second) {
        int base = second ^ first ^ seed;
        int acc = 0x380601be ^ Integer.reverseBytes(base);
        int scaled = (base + base) * 961;
        int mixed = base - (Integer.rotateLeft(scaled, seed & 0x1f) ^ base >>> (seed & 0x1f)) - (Integer.bitCount(seed) ^ scaled);
        int rounds = 2;
        do {
            // Runs twice; - binds tighter than ^, so acc is xored with the whole difference
            // expression before scaled is subtracted.
            acc = (acc ^ scaled - scaled - (Integer.reverse(first) ^ scaled)) - scaled;
        } while (--rounds > 0);
        return Integer.rotateLeft(scaled, 16) ^ mixed ^ acc;
    }

    /**
     * Splits the first 64 characters, taken last to first, into chunks, and a chunk closes after a
     * character when bits 1 and 2 of the mixed value are both zero. The chunks join to the
     * reversed text, none is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int x = 939917852;
        int y = Integer.reverse(state) ^ 0x3806021c;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(limit - 1 - idx);
            int t = state ^ (state << (y & 0x1f)) + Integer.rotateRight(x, seed & 0x1f);
            if ((Integer.lowestOneBit(x) ^ t) > x) {
                t = ((y | x) ^ y & 0x292) + (y << (x & 0x1f));
            } else {
                x -= (t + t) * 845 - (y + t);
            }
            int sel = ((t | y) ^ t & 0x3b4) & 3;
            if (sel == 0) {
                t += t * t + (t - x);
            } else if (sel == 1) {
                x ^= t;
            } else {
                t ^= y - y + Integer.rotateLeft(y, x & 0x1f);
            }
            // ch enters twice here: as the shift distance for y and xored into x.
            state = (t ^ y << (ch & 0x1f)) + (x ^ ch);
            int u = (state | x) ^ state & 0xab;
            x -= u - y * seed;
            y -= (y | seed) ^ y & 0x32;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 31) ^ state ^ y) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Copies the entries into a new LinkedHashMap in the input's iteration order, renaming each
     * key to prefix + key + a hex suffix; values pass through String.valueOf, so a null value
     * becomes the text "null". The registers carry from entry to entry, so a key's suffix depends
     * on the keys before it; if two new keys coincide, put keeps the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 939918225;
        int y = Integer.bitCount(state) ^ 0x38060391;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has
            // an object.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            y ^= (y + seed) * 51;
            int sum = state + x;
            int sel = sum & 3;
            if (sel == 0) {
                x ^= x + x - (state + y) * 223;
            } else if (sel != 1) {
                y -= sel != 2 ? x * y ^ ((seed | x) ^ x & 0x77) : (y << (hash & 0x1f)) - sum;
            }
            state = y - y + (hash + y);
            // toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits: -1 gives "ffffffff" and 255 gives "ff".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 29) + y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints, each element entering only through its lowest set bit, so 12 and 4
     * feed the registers alike; then it selection-sorts the results.
     */
    public int[] mixAndSortShifted(int[] values, boolean descending) {
        int state = seed;
        int x = 939918662;
        int y = Integer.reverse(state) ^ 0x38060546;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int t = x ^ (Integer.lowestOneBit(values[idx]) ^ y ^ x << (state & 0x1f));
            x = t + state * t;
            for (int k = 0; k < 4; k++) {
                // Four rotations of y by the same distance x & 31, a net rotation by four times
                // that distance modulo 32.
                y = Integer.rotateRight(y, x & 0x1f);
            }
            state ^= x * x - (state + state) * 595;
            out[idx] = Integer.rotateLeft(x, 23) - y ^ state;
        }

        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int cand = pos + 1; cand < n; cand++) {
                if (descending ? out[cand] > out[best] : out[cand] < out[best]) {
                    best = cand;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints, folding each value into y at the end of its step, then
     * selection-sorts the results in the requested order.
     */
    public int[] mixAndSortRounds(int[] values, boolean descending) {
        int state = seed;
        int x = 939917825;
        int y = Integer.bitCount(state) ^ 0x38060201;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int p = y + (x - x ^ state * state);
            int q = p + ((state ^ p) + (x ^ state));
            // q ^ q is zero, so each of the four rounds sets state to 2 * r + x, with r read from
            // the state left by the previous round.
            for (int round = 0; round < 4; round++) {
                int r = state - ((q | q) ^ q & 0x303);
                state = r + (x + r + (q ^ q));
            }
            // (q ^ x) != x holds exactly when q is nonzero.
            if ((q ^ x) != x) {
                state -= Integer.rotateLeft(x, state & 0x1f) ^ (Integer.highestOneBit(state) ^ x);
                x = (x + q) * 995;
            } else {
                x = Integer.highestOneBit(q) ^ q;
            }
            int t = x * x - Integer.rotateLeft(q, x & 0x1f);
            y = (seed ^ x) + (t + ((x ^ seed) - ((v | t) ^ t & 0x2ce)));
            out[idx] = Integer.rotateLeft(x, 31) + y ^ state;
        }

        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int cand = pos + 1; cand < n; cand++) {
                if (descending ? out[cand] > out[best] : out[cand] < out[best]) {
                    best = cand;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first into one int, with seedBias xored into
     * seed once; x, y and mix chain from step to step.
     */
    public int hashStringReverse(String value, int seedBias) {
        int mix = seedBias ^ seed;
        int x = 939917960;
        int y = Integer.reverse(mix) ^ 0x38060288;

        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int t = mix ^ (Integer.lowestOneBit(x) ^ x);
            int u = y + x * seed;
            x += (t + seed) * 819 + (u & 0x27c ^ (u | seed));
            // y restarts each step from x minus the character, so the old y reaches later steps
            // only through x.
            y = x - ch;
            // & binds tighter than ^, so sel is the low two bits of (y | x) ^ (y & 0xf4); 2 and 3
            // share the last branch.
            int sel = ((y | x) ^ y & 0xf4) & 3;
            if (sel == 0) {
                y ^= (ch | y) ^ y & 0x2f8;
            } else if (sel == 1) {
                x = y << (x & 0x1f);
            } else {
                t = Integer.rotateRight(t, seed & 0x1f) - ((t | x) ^ x & 0x379);
            }
            mix = t + seed + (seed + y) * 723;
        }
        return Integer.rotateLeft(x, 11) + y ^ mix;
    }

    /**
     * Steps through up to 32 positions of data, last position first, updating x, y and state four
     * times per position, and packs the registers into a long.
     */
    public long mixLongsAlt(long[] data) {
        int state = seed;
        int x = 939918619;
        int y = Integer.reverseBytes(state) ^ 0x3806051b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[(n - 1) - i];
            int rounds = 4;
            do {
                // The body runs four times; x * y wraps before the signed comparison.
                if (x * y > y) {
                    x -= state >> (x & 0x1f);
                } else {
                    y ^= (y + y) * 831 - (seed + x) * 409;
                }
            } while (--rounds > 0);
            int t = state + (y + state ^ state - x) - (seed * y - (Integer.reverse(x) ^ y));
            x += t - seed;
            state = t ^ t >>> (t & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scans up to the first 32 positions and returns the last index whose derived value equals
     * target, or -1 when none matches or data is null or empty. The scan does not stop at a match,
     * so later matches replace earlier ones.
     */
    public int indexOfMatch(int[] data, int target) {
        // This local salt hides the field of the same name and starts from seed ^ target.
        int salt = seed ^ target;
        int A = Integer.bitCount(salt);
        int B = 939918051;
        int C = A ^ 0x380602e3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int y = B ^ B * salt;
            for (int k = 0; k < 2; k++) {
                if ((seed + y) <= y) {
                    y = y - (y << (C & 31));
                } else {
                    C = C ^ (salt + salt) * 695;
                }
            }
            int u = y - (y + C);
            salt -= (u + C) * 613 - (u ^ salt);
            B = (u ^ u >>> (this.seed & 31)) - (Integer.reverseBytes(this.seed) ^ C);
            // + binds tighter than ^, so the check is (rotateLeft(B, 22) + C) ^ salt against
            // target.
            if ((Integer.rotateLeft(B, 22) + C ^ salt) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Scrambles one int with seed; sel, the low two bits of v rotated by the low five bits of
     * seed, picks whether u or v gets a last adjustment before both are xored into the result.
     */
    public int mixSingle(int value) {
        int v = value ^ seed;
        Integer.reverse(v);
        int zero = v ^ v;
        int t = zero - (939918012 + zero + zero * value);
        int u = t ^ (t ^ v ^ t + seed) ^ 939918012 * v;
        int sel = Integer.rotateLeft(v, seed & 0x1f) & 3;
        if (sel == 0) {
            u ^= (Integer.highestOneBit(u) ^ v) - (v + v) * 673;
        } else if (sel == 1) {
            v -= value ^ u;
        } else {
            v ^= value + 939918012;
        }
        return Integer.rotateLeft(939918012, 21) ^ v ^ u;
    }

    /**
     * Same contract as prefixMapKeys: an insertion-ordered copy with keys renamed to prefix + key
     * + hex suffix and values passed through String.valueOf; only the register mixing behind the
     * suffix differs.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = this.seed;
        int work = Integer.bitCount(state);
        int mod = 939918292;
        int acc = work ^ 0x380603d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The hash of the text form of the key, so a null key and the string "null" hash the
            // same.
            int kh = key.hashCode();
            int res = acc + ((state | kh) ^ state & 0xa6);
            int mixed = res - mod;
            state = state - res ^ mixed >> (mixed & 0x1f);
            int trimmed = res - (res >>> (res & 0x1f));
            // mixed and trimmed stay fixed inside the loop, so the three additions add three times
            // the same term, modulo 2^32.
            for (int k = 0; k < 3; k++) {
                state = state + (Integer.reverse(mixed) ^ mixed) + (trimmed + trimmed) * 579;
            }
            acc = trimmed ^ mixed * state;
            mod = (mixed ^ mixed + mixed + ((acc | kh) ^ acc & 0x204)) + ((kh | state) ^ state & 0xf4);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mod, 21) + acc ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with seedBias xored into seed; state,
     * seeded and mash carry between characters and are combined at the end.
     */
    public int hashStringFold(String value, int seedBias) {
        int mash = seedBias ^ seed;

        int seeded = Integer.reverse(mash) ^ 0x3806025c;
        int state = 939917916;

        String text = value == null ? "" : value;
        int size = Math.min(text.length(), 64);

        for (int idx = 0; idx < size; idx++) {
            char ch = text.charAt(idx);
            int temp = seeded + (mash - seed - (seeded + mash));
            int work = mash + seed * state;
            seeded = temp - (Integer.lowestOneBit(temp) ^ state);
            for (int k = 0; k < 3; k++) {
                // Signed test on the doubled state; the branch can differ between the three
                // rounds, because the first branch changes state.
                if (state + state > 15) {
                    state ^= (this.seed ^ work) + (state >>> (work & 0x1f));
                } else {
                    work = seeded * seeded - (Integer.bitCount(this.seed) ^ seeded);
                }
            }
            int folded = work ^ (Integer.bitCount(ch) ^ work) + (work + seeded) * 921;
            for (int k = 0; k < 3; k++) {
                folded = Integer.rotateLeft(folded, state & 0x1f) ^ seeded * state;
            }
            // >> is signed and ch & 31 is the distance, so folded loses a shifted copy of itself.
            mash = folded - (folded >> (ch & 0x1f));
        }

        return Integer.rotateLeft(state, 5) + seeded ^ mash;
    }

    /**
     * A third renaming variant with the same ordering, null handling and value conversion as
     * prefixMapKeys; the suffix comes from the x, y and state registers, which advance once per
     * entry.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
        int state = this.seed;
        int x = 939918490;
        int y = Integer.reverseBytes(state) ^ 0x3806049a;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            state = state + (y + x) * 379 ^ (y ^ y) + ((y | y) ^ y & 0x36c);
            int f = y + (x * x ^ state + seed);
            y = f - (x - f);
            // Equality test; when it fails, y is lowered by bitCount(seed) ^ x.
            if ((state ^ seed) == x) {
                int g = (state + state) * 225;
                x = g ^ (state >> (g & 0x1f) ^ state + g);
            } else {
                y -= Integer.bitCount(seed) ^ x;
            }
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for positions 0..i, and long
     * addition wraps silently on overflow; null or empty data gives an empty array.
     */
    public long[] cumulativeLongs(int[] data) {
        int state = seed;
        int x = 939917836;
        int y = Integer.bitCount(state) ^ 0x3806020c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] outLong = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int h = data[idx];
            int rounds = 3;
            do {
                // rounds is 3, 2 and 1 inside the body, so the else branch scales state by those
                // values in turn.
                if ((Integer.reverseBytes(seed) ^ y) <= 5) {
                    x += y ^ state;
                } else {
                    state = x + state + state * rounds;
                }
            } while (--rounds > 0);
            y += y >> (x & 0x1f);
            int t = x ^ (y + seed) * 443 + (x - y);
            state = t + t;
            x = t - t;
            // x was just set to t - t, which is 0, so this asks whether y shifted right by seed &
            // 31 is positive.
            if (y >> (seed & 0x1f) > x) {
                y = ((seed + x) * 475 ^ y) - x * state;
            } else {
                state = Integer.rotateRight(x, h & 0x1f) ^ state;
            }
            // The packed word, mixed int in the high half and the unsigned bits of x in the low
            // half, is added to the total.
            total += (long) (Integer.rotateLeft(x, 20) + y ^ state) << 32 ^ x & 0xffffffffL;
            outLong[idx] = total;
        }
        return outLong;
    }

    /**
     * Scrambles p with seed through spread, delta and masked, then three rounds that fold seed
     * into acc; the result combines acc with a twice-rotated spread minus masked.
     */
    public int mixScalar(int p) {
        int base = seed ^ p;
        int bits = Integer.bitCount(base) ^ 0x38060569;
        int spread = 939918697 + (Integer.rotateLeft(bits, base & 0x1f) + bits * bits);
        int delta = bits + (bits - p);
        int masked = (p | delta) ^ delta & 0x15a ^ delta;
        int acc = seed + spread;
        int rounds = 3;
        int current;
        do {
            current = seed;
            // rounds is 3, 2 and 1 in the body, so the added term is spread minus 3, then minus 2,
            // then minus 1.
            acc = (acc + current) * 265 + (spread - rounds);
        } while (--rounds > 0);
        // current equals seed here, and the two rotations add up to one rotation of spread by
        // (seed & 31) + 22 modulo 32; - binds tighter than ^.
        return acc ^ Integer.rotateLeft(Integer.rotateLeft(spread, current & 0x1f), 22) - masked;
    }

    /**
     * A fourth renaming variant with the same ordering, null handling and value conversion; the
     * key's hashCode feeds tmp, and base, sig and tmp carry from entry to entry.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String safeP) {
        int base = seed;
        int sig = 939918346;
        int tmp = Integer.reverseBytes(base) ^ 0x3806040a;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }

        String head = safeP == null ? "" : safeP;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hs = key.hashCode();
            int chk = sig + (sig >> (tmp & 0x1f));
            for (int j = 0; j < 4; j++) {
                // chk ^ chk is zero, so each of the four rounds computes chk ^= chk * tmp.
                chk ^= (chk ^ chk) + chk * tmp;
            }
            sig = chk - chk;
            int mix = ((tmp | base) ^ base & 0x2f4) + ((base | base) ^ base & 0x2b1);
            int sq = mix + mix * mix;
            tmp = sq - hs ^ (sig ^ sq);
            // >>> binds tighter than &, so sel is the low two bits of tmp shifted right unsigned
            // by base & 31.
            int sel = tmp >>> (base & 0x1f) & 3;
            if (sel == 0) {
                tmp ^= seed * sig;
            } else if (sel == 1) {
                tmp -= (base | tmp) ^ base & 0xcb ^ (Integer.reverse(sig) ^ sig);
            } else if (sel == 2) {
                tmp ^= (sig + sig) * 235;
            } else if (sel == 3) {
                base += base >>> (hs & 0x1f) ^ (base ^ sig);
            } else {
                sig = seed * base ^ tmp + tmp;
            }
            output.put(head + key + Integer.toHexString(Integer.rotateLeft(sig, 27) + tmp ^ base), String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Same bounds as scaleDoubles: each value is multiplied by a factor from 1 to 128 and divided
     * by |y| + 1, which keeps its sign; here the factor comes from registers advanced once per
     * element.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int x = 939918151;
        int y = Integer.reverseBytes(state) ^ 0x38060347;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];

        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            // sel comes from y rotated by seed & 31; 2 and 3 share the last branch.
            int sel = Integer.rotateLeft(y, seed & 0x1f) & 3;
            if (sel == 0) {
                y += state - state;
            } else if (sel == 1) {
                x = (x + state) * 399 ^ x - seed;
            } else {
                state += y + x;
            }
            int p = state - (((y | x) ^ y & 0x131) + (y >>> (state & 0x1f)));
            int q = p ^ y - p;
            state = q - (q + y) * 813;
            int t = x + (x << (state & 0x1f));
            x = t ^ ((state | t) ^ state & 0xcb ^ seed * t);
            scaled[i] = values[i] * (((Integer.rotateLeft(x, 27) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return scaled;
    }

    /**
     * Splits the first 64 characters in forward order, so the pieces join back into the start of
     * the input: "abc" comes back as "abc" spread over one to three pieces. A piece closes when
     * the two low bits of the mixed value are clear, and none is empty.
     */
    public String[] splitHashedAlt(String input) {
        int state = this.seed;
        int x = 939917941;
        int y = Integer.reverse(state) ^ 0x38060275;

        String buffer = input == null ? "" : input;
        int span = Math.min(buffer.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char value = buffer.charAt(i);
            Integer.lowestOneBit(value);
            for (int k = 0; k < 4; k++) {
                x += (seed | y) ^ y & 0x118;
            }
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds makes a signed test of state against 15; bitCount(k) is
                // 0, 1 and 1 for k = 0, 1, 2.
                if ((Integer.bitCount(k) ^ state) < 15) {
                    y = (state | value) ^ state & 0x2ee;
                } else {
                    x -= Integer.rotateRight(y, state & 0x1f) - (state + x);
                }
            }
            int zero = x - x;
            y = (zero + value) * 859;
            state = zero ^ zero >>> (y & 0x1f);

            builder.append(value);
            if (((Integer.rotateLeft(x, 23) ^ state ^ y) & 3) == 0) {
                pieces.add(builder.toString());
                // toString has already copied the text, so clearing the builder for reuse leaves
                // the stored piece intact.
                builder.setLength(0);
            }
        }

        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }

        return pieces.toArray(new String[0]);
    }

    /**
     * A forward-order splitter: the chunks join into the first 64 characters, and a chunk closes
     * when bits 1 and 2 of the check value are clear.
     */
    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x38060232;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(idx);
            // acc restarts from the same value for every character, and the previous state cancels
            // out, so only mix carries history between characters.
            int acc = Integer.rotateRight(939917874, 18) - (state - state);
            for (int loop = 0; loop < 3; ++loop) {
                if (acc - mix < 939917874) {
                    acc -= (mix + acc) * 47 + (acc << 18);
                } else {
                    acc = ((0x38060232 | loop) ^ 0x30) - Integer.rotateRight(acc, 18);
                }
            }
            int folded = acc + ((mix ^ acc) + (Integer.highestOneBit(mix) ^ acc));
            state = (0x38060232 ^ ch) + (seed + mix) * 385 + folded;
            mix ^= state << (ch & 0x1f);
            buffer.append(ch);
            // A chunk ends after the character when (rotated constant + mix) ^ state has bits 1
            // and 2 clear.
            if (((Integer.rotateLeft(939917874, 24) + mix ^ state) & 6) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }

        return chunks;
    }

    /**
     * Scrambles scalar with seed; the first branch sets x to a fixed value while the second
     * changes base, and both paths end in the same final mix.
     */
    public int mixScalarAlt(int scalar) {
        int base = seed ^ scalar;
        int x = 939918154;
        int rev = Integer.reverse(base) ^ 0x3806034a;
        // base * base wraps modulo 2^32, so a large base can square to a negative number and take
        // the second branch.
        if (base * base >= 939918154) {
            x = -2021469852;
        } else {
            base ^= (Integer.reverseBytes(seed) ^ 0x3806034a) + (rev + 1);
        }
        int p = rev ^ (x - seed ^ base - seed);
        int mixed = (p ^ p + p) + seed + (seed ^ base) ^ x;
        int q = Integer.highestOneBit(scalar) ^ mixed;
        return base ^ Integer.rotateLeft(mixed, 7) - q;
    }

    /**
     * Groups up to 32 ints under keys 0..14, listed in the order each key first appears; each
     * stored value is the input xored with the current shift register, not the input itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int state = this.seed;
        int spread = 939918750;
        int shift = Integer.reverse(state) ^ 0x3806059e;

        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int val = items[idx];
            int p = spread ^ (Integer.reverseBytes(seed) ^ state) - (Integer.highestOneBit(seed) ^ spread);
            int q = p - ((p ^ p) - (p >> (state & 0x1f)));
            shift += state * seed + shift * shift;
            state ^= (shift + seed) * 801 - (seed + shift) * 221;
            int pass = 4;
            do {
                if ((q ^ state) == state) {
                    shift ^= (shift ^ q) + ((shift | state) ^ shift & 0x3e2);
                } else {
                    shift -= (state + pass) * 349;
                }
            } while (--pass > 0);
            spread = Integer.rotateLeft(state, state & 0x1f) + (Integer.reverseBytes(seed) ^ state);
            // The sign bit is cleared before % 15, so the key stays in 0..14 and there are at most
            // 15 groups.
            int key = ((Integer.rotateLeft(spread, 10) + shift ^ state) & 0x7fffffff) % 15;
            // get returns null for a key not seen yet; the new list is stored once, and later
            // values for that key are appended to it.
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(val ^ shift);
        }
        return groups;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read from its last cell back, into a packed
     * long; null rows are passed over.
     */
    public long mixMatrixAlt(int[][] data) {
        int state = seed;
        int spread = 939918740;
        int shift = Integer.reverseBytes(state) ^ 0x38060594;

        int limit = data == null ? 0 : Math.min(data.length, 16);
        int idx = 0;
        while (idx < limit) {
            int[] row = data[idx];
            if (row == null) {
                // idx must advance before continue, or the while loop would revisit the same null
                // row forever.
                idx += 1;
                continue;
            }
            int size = Math.min(row.length, 16);
            int c = 0;
            while (c < size) {
                int r = data[idx][size - 1 - c];
                int w = state ^ this.seed * state;
                // - binds tighter than &, so the switch value is (shift - w) & 3, always in 0..3,
                // with default handling 3.
                switch (shift - w & 3) {
                    case 0:
                        shift += Integer.rotateRight(w, w & 0x1f) ^ shift >> (r & 0x1f);
                        break;
                    case 1:
                        spread += shift - shift;
                        break;
                    case 2:
                        shift ^= spread - r;
                        break;
                    default:
                        spread = spread * w - (shift ^ w);
                        break;
                }
                int step = 0;
                // Four rounds, each feeding the previous spread into t.
                while (step < 4) {
                    int t = spread - (Integer.rotateRight(w, r & 0x1f) + (shift + w) * 687);
                    spread = t - ((w ^ shift) - Integer.rotateLeft(t, seed & 0x1f));
                    step += 1;
                }
                int folded = (spread + spread) * 471 ^ (Integer.highestOneBit(shift) ^ shift);
                spread += (spread | r) ^ spread & 0x257;
                state = folded + ((shift << (r & 0x1f)) + (spread >>> (folded & 0x1f)));
                shift -= (state + state) * 785 + (Integer.lowestOneBit(shift) ^ state);
                c += 1;
            }
            idx += 1;
        }
        return (long) (Integer.rotateLeft(spread, 27) - shift ^ state) << 32 ^ spread & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 strings under derived keys: the trimmed text plus a hex tag from
     * "0" to "1f", with a null element counted under an empty text plus a tag. The counts add up
     * to the number of elements read, and keys keep their first-seen order.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int state = seed;
        int spread = 939918471;
        int shift = Integer.reverseBytes(state) ^ 0x38060487;

        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int idx = 0;
        while (idx < limit) {
            String raw = inputs[idx];
            int hash = raw == null ? 0 : raw.hashCode();
            int r = spread - spread;
            for (int k = 0; k < 2; k++) {
                if ((r + r) * 165 < k) {
                    shift ^= shift - shift;
                } else {
                    r = (state >>> (state & 0x1f)) + (r ^ k);
                }
            }
            int o = state ^ r + seed + (hash + state);
            state = Integer.rotateLeft(o, seed & 0x1f) ^ shift - o;
            if (shift - r <= r) {
                shift += r << (r & 0x1f);
                spread = r - (Integer.rotateLeft(shift, state & 0x1f) - (seed + state) * 935);
            } else {
                spread = r + (Integer.reverseBytes(seed) ^ shift ^ seed + state);
            }
            String baseText = raw == null ? "" : raw.trim();
            String keyed = baseText + Integer.toHexString((Integer.rotateLeft(spread, 23) ^ state ^ shift) & 0x1f);
            // Reads the earlier count for this key, or 0 if the key is new.
            int prev = counts.containsKey(keyed) ? counts.get(keyed) : 0;
            counts.put(keyed, 1 + prev);
            idx += 1;
        }
        return counts;
    }

    /**
     * A new Hasher is made on every call, and its mixValue feeds every later step.
     */
    public int mixHashed(int value) {
        int hashed = new Hasher().mixValue(value);
        int base = seed ^ hashed;
        int bits = Integer.bitCount(base) ^ 0x380602a3;
        int acc = 939917987 + (bits >> 3 ^ base + base);
        // << binds tighter than &, so sel is the low two bits of base shifted left by seed & 31;
        // when that distance is 2 or more both bits are zero and sel is 0.
        int sel = base << (seed & 0x1f) & 3;
        if (sel == 0) {
            bits = (bits + base) * 53 ^ (Integer.bitCount(acc) ^ base);
        } else if (sel == 1) {
            bits += (bits >>> (base & 0x1f)) + seed * bits;
        } else {
            acc ^= (hashed | base) ^ base & 0x18d;
        }
        int p = base - (base - acc + (base >>> (bits & 0x1f)));
        int q = (acc + bits) * 821 + (acc ^ Integer.highestOneBit(p)) ^ p;
        // (seed + q) * 783 wraps before the rotation, and the three terms are xored.
        return q ^ Integer.rotateLeft((seed + q) * 783, 15) ^ bits;
    }

    /**
     * Gives one output byte per input byte for at most 32 bytes; mix and acc carry across
     * positions, and the input byte enters through the second tap.
     */
    public byte[] mixBytesAlt(byte[] payload, int seedBias) {
        int mix = seedBias ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x38060536;
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            int[] taps = new int[2];
            byte unit = payload[idx];
            int t = Integer.reverse(mix) ^ acc;
            // The whole parenthesised value is multiplied by seed, so with seed 0 mix becomes 0 at
            // this step.
            mix = (mix - (t - (mix + seed) * 389) ^ 939918646 * seed - (acc << 22)) * seed;
            taps[0] = Integer.rotateLeft(acc, acc & 0x1f);
            // unit is sign-extended to int before the or, so a negative byte sets all the high
            // bits.
            taps[1] = (unit | 0x38060536) ^ 0x136;
            for (int k = 0; k < 2; k++) {
                mix ^= (mix >>> (seed & 0x1f)) + Integer.rotateLeft(acc, taps[k] & 0x1f);
            }
            acc -= (mix + seed) * 99 - (939918646 >> (seed & 0x1f));
            int rounds = 4;
            // mix does not change inside this loop, so the four additions raise acc by four times
            // the same term, modulo 2^32.
            do {
                acc = acc + Integer.rotateRight(mix, 22) - (939918646 - seed);
            } while (--rounds > 0);
            out[idx] = (byte) (Integer.rotateLeft(939918646, 7) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, in forward column order, into a packed long; null
     * rows are skipped.
     */
    public long mixMatrixTaps(int[][] values) {
        int state = seed;
        int x = 939918083;
        int y = Integer.reverseBytes(state) ^ 0x38060303;
        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = values[row];
            if (cells == null) {
                continue;
            }
            int rowLimit = Math.min(cells.length, 16);
            for (int col = 0; col < rowLimit; col++) {
                int[] taps = new int[2];
                int v = values[row][col];
                int t = y - ((state | state) ^ state & 0x281 ^ x * v);
                taps[0] = x << (t & 0x1f);
                taps[1] = x + t;
                for (int k = 0; k < 2; k++) {
                    t += ((t | t) ^ t & 0x1b7) - (taps[k] ^ x);
                }
                // sel is the low two bits of x rotated right by the cell's low five bits.
                int sel = Integer.rotateRight(x, v & 0x1f) & 3;
                if (sel == 0) {
                    x += Integer.rotateRight(x, x & 0x1f) + (x + x);
                } else if (sel == 1) {
                    state = x >>> (t & 0x1f);
                } else if (sel == 2) {
                    t ^= (t + v) * 851;
                } else {
                    state ^= t - t;
                }
                x = x + ((t | state) ^ t & 0x3d9) - (seed + t);
                y = t ^ (v + state ^ state * state);
            }
        }
        return (long) (Integer.rotateLeft(x, 7) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Running totals like cumulativeLongs: out[i] is the wrapping sum of the packed words for
     * positions 0..i.
     */
    public long[] cumulativeLongsAlt(int[] data) {
        int state = seed;
        int x = 939918507;
        int y = Integer.reverse(state) ^ 0x380604ab;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = data[idx];
            int rotated;
            // y - y is 0, so this branch runs whenever x is nonzero.
            if (y - y != x) {
                rotated = Integer.rotateRight(y, y & 0x1f);
            } else {
                int top = Integer.highestOneBit(y) ^ y;
                rotated = (x ^ Integer.highestOneBit(v)) + top;
            }
            y ^= rotated + state;
            state -= rotated ^ rotated;
            x = rotated + (seed + state ^ (rotated + rotated) * 445);
            total += (long) (Integer.rotateLeft(x, 11) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Scrambles value with seed: a first branch builds acc, then sel, the low two bits of base *
     * acc, picks one register to adjust before the final rotate and xor.
     */
    public int mixScalarBranch(int value) {
        int base = seed ^ value;
        int rev = Integer.reverse(base) ^ 0x380604ee;
        int acc;
        // rev ^ rev is 0, so the first branch runs unless base is 0, that is unless value equals
        // seed.
        if ((rev ^ rev) != base) {
            int t = 0x380604ee ^ (rev * value ^ (rev + 939918574) * 327);
            acc = t ^ (rev ^ base) + (rev - t);
        } else {
            acc = 939918574 + ((939918574 + value) * 775 ^ rev + value);
        }
        int p = rev ^ (Integer.reverseBytes(seed) ^ rev ^ base + value);
        int mixed = p ^ (base + p) * 77 + (p - base);
        int product = base * acc;
        int sel = product & 3;
        if (sel == 0) {
            base += product + (mixed + mixed) * 787;
        } else if (sel == 1) {
            mixed <<= mixed & 0x1f;
        } else if (sel == 2) {
            acc = mixed >> (value & 0x1f);
        } else if (sel == 3) {
            base = Integer.rotateRight(mixed, seed & 0x1f) - (base - seed);
        } else {
            mixed += value ^ base;
        }
        return Integer.rotateLeft(acc + base ^ acc, 17) + mixed ^ base;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read from its last cell back, into a packed
     * long; null rows are skipped.
     */
    public long mixMatrixRounds(int[][] values) {
        int state = seed;
        int x = 939918442;
        int y = Integer.reverseBytes(state) ^ 0x3806046a;
        int limit = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = values[row];
            if (cells == null) {
                continue;
            }
            int rowLimit = Math.min(cells.length, 16);
            for (int col = 0; col < rowLimit; col++) {
                y ^= (x + y) * 927 + ((values[row][rowLimit - 1 - col] | x) ^ x & 0x23);
                int t = y + x + (state ^ y) ^ x;
                int rounds = 2;
                do {
                    // rounds is 2 and then 1, and lowestOneBit of each is the number itself, so
                    // the test compares (rounds ^ state) with rounds.
                    if ((Integer.lowestOneBit(rounds) ^ state) <= rounds) {
                        state += Integer.reverse(y) ^ y;
                    } else {
                        y ^= t + t + ((state | t) ^ state & 0x1c2);
                    }
                } while (--rounds > 0);
                Integer.reverse(state);
                x = y + y - ((y | state) ^ y & 0x151) ^ state + state;
                int sum = state + x;
                // * binds tighter than &, so sel is the low two bits of sum * 799; 2 and 3 share
                // the last branch.
                int sel = sum * 799 & 3;
                if (sel == 0) {
                    x = sum * 227 - ((seed | state) ^ state & 0x347);
                } else if (sel == 1) {
                    x ^= y ^ x;
                } else {
                    y ^= Integer.rotateRight(x, x & 0x1f) - (y - seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Fills one word per position, for up to 32 positions, from the state, x and y registers, then
     * selection-sorts the words in the requested order.
     */
    public int[] mixAndSortRotated(int[] values, boolean descending) {
        int state = seed;
        int x = 939917773;
        int y = Integer.reverse(state) ^ 0x380601cd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y - (state - seed ^ (Integer.bitCount(state) ^ x));
            for (int k = 0; k < 3; k++) {
                // seed and state stay fixed inside the loop, so the three additions add the same
                // term three times.
                x += (seed | state) ^ state & 0x32f;
            }
            y = t + (state - state);
            x += Integer.rotateLeft(y, state & 0x1f) - ((y | y) ^ y & 0x24d);
            out[idx] = Integer.rotateLeft(x, 19) - y ^ state;
        }

        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int cand = pos + 1; cand < n; cand++) {
                if (descending ? out[cand] > out[best] : out[cand] < out[best]) {
                    best = cand;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * A forward-order splitter: the chunks join into the first 64 characters, a chunk closes when
     * bit 1 of the check value is clear, and none is empty.
     */
    public List<String> splitChunksMixed(String text) {
        int state = seed;
        int x = 0x38060334 ^ Integer.reverseBytes(state);
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safeText.charAt(idx);
            int t = (x ^ x) - (x + ch);
            int u = state ^ ch;
            int p = x ^ u - u;
            x = p ^ t - seed + (p - seed);
            // Counts down 2, 1, 0, giving three passes.
            for (int round = 2; round >= 0; round--) {
                if (x - t == state) {
                    state += (seed | t) ^ t & 0x1d0;
                } else {
                    t += (Integer.reverse(round) ^ t) + (t - t);
                }
            }
            // + binds tighter than &, so sel is (seed + state) & 3.
            int sel = 3 & seed + state;
            if (sel == 0) {
                state = state ^ x ^ state + state;
            } else if (sel == 1) {
                t ^= t * x ^ ((x | x) ^ x & 0x28e);
            } else if (sel == 2) {
                x ^= (Integer.reverseBytes(state) ^ t) + seed * state;
            } else {
                x = x - t + (x + t) * 583;
            }
            state += seed + state - ((x | t) ^ x & 0x33f);
            builder.append(ch);
            if (((Integer.rotateLeft(t, 15) - x ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Maps up to 32 ints to output words; the low five bits of each value set how far x is rotated
     * into state.
     */
    public int[] mixIntsRotated(int[] values) {
        int state = seed;
        int x = 939918082;
        int y = Integer.reverseBytes(state) ^ 0x38060302;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // 805 is odd, so the wrapping product is 0 only when y + x is 0, that is when y equals
            // -x.
            if ((y + x) * 805 == 0) {
                x ^= Integer.highestOneBit(state) ^ y ^ x - y;
            }
            y = x * x - (seed + x) * 357;
            state = Integer.rotateLeft(x, v & 0x1f);
            x = x - Integer.rotateRight(state, y & 0x1f) ^ (Integer.reverse(seed) ^ y);
            out[idx] = Integer.rotateLeft(x, 27) + y ^ state;
        }
        return out;
    }

    /**
     * Gives one output byte per position for at most 32 positions, with seedBias xored into seed
     * once; the output length is min(length, 32), and zero for null.
     */
    public byte[] mixBytesShifted(byte[] payload, int seedBias) {
        int mix = seedBias ^ seed;
        int acc = 0x380601fd ^ Integer.bitCount(mix);
        int limit = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            Integer.bitCount(payload[idx]);
            Integer.rotateLeft(mix, mix & 0x1f);
            int t = seed * mix;
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the left side is mix with the bits of 0x3cb cleared,
                // and it is compared with acc.
                if (((mix | mix) ^ mix & 0x3cb) != acc) {
                    t += (seed | acc) ^ acc & 0x1b2;
                } else {
                    mix = (Integer.reverse(acc) ^ acc) + (Integer.highestOneBit(k) ^ t);
                }
            }
            mix += Integer.rotateLeft(t, mix & 0x1f);
            // The shift binds tighter than ^, and the old acc appears twice and cancels, so acc
            // becomes seed ^ (t << (acc & 31)).
            acc ^= seed ^ acc ^ t << (acc & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(t, 22) ^ mix ^ acc);
        }
        return out;
    }
}
