/*
 * Deterministic integer mixing routines that turn strings, int, long, double and byte arrays,
 * nested int arrays and string maps into hash values, rewritten arrays, printable text, text
 * chunks or search results. Every method reads the public seed field and none writes it, so
 * changing seed changes later results while calls stay otherwise independent of each other.
 * Inside, most methods carry local registers (v, acc, state or prev) through shifts, rotations,
 * multiplications and XORs once per input element, then combine them into the result. Inputs are
 * capped at 64 characters, 32 array elements, or 16 rows by 16 cells, and null inputs act as
 * empty. The pair routines also XOR in the gcd of their two adjusted arguments.
 */
package app.hash106;

import app.hash80.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    /**
     * Read by every method as a key; it is public and non-final, so callers can change it between
     * calls and all results follow the new value.
     */
    public int seed = 689136;
    public final long tag;

    public HashMixer5() {
        tag = 680808135L;
    }

    /**
     * Runs one round per character over at most the first 64 characters, with null text treated as
     * the empty string so no rounds run; registers start from start XOR seed and fixed constants,
     * so equal text, start and seed give equal results.
     */
    public int mixString(String text, int start) {
        int v = start ^ seed;
        int prev = Integer.reverseBytes(v) ^ 0x2894_4FCA;
        int acc = 680808394;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            s.charAt(i);
            int t = (acc ^ acc) - v * seed;
            int u = (v + t) * 203;
            int w = v + u;
            acc = w * 235;
            // Additive operators bind tighter than XOR, so this parses as (v - (t + ...)) ^ (u +
            // u) ^ (acc - seed); all int arithmetic wraps modulo 2^32.
            prev = v - (t + (w * 533 - v * seed)) ^ u + u ^ acc - seed;
        }
        // Parses as (rotateLeft(acc, 22) - prev) ^ v; with no characters the result comes from the
        // initial registers alone.
        return Integer.rotateLeft(acc, 22) - prev ^ v;
    }

    /**
     * Derives an int mix from both arguments and seed, runs two rotation rounds, picks one of two
     * update paths by a signed comparison, then XORs the gcd of two adjusted magnitudes into the
     * result.
     */
    public long mixPair(int left, int right) {
        int mix = left ^ right ^ seed;
        int acc = 680808750;
        int v = Integer.reverse(mix) ^ 0x2894_512E ^ (mix + left) * 299;
        for (int i = 2; i > 0; i--) {
            // Rotation distances use only the low five bits, so the & 31 gives the same rotation
            // as the raw value while keeping the range 0 to 31 visible.
            mix -= Integer.rotateLeft(mix, v & 31);
            v += Integer.highestOneBit(i) ^ 0x2894_512E;
        }
        int w = v - (Integer.highestOneBit(left) ^ v ^ Integer.rotateRight(v, seed & 31));
        int even = mix * v ^ 0x2894_5104;
        // The comparison is signed: a shifted w that wraps negative lies below any non-negative
        // left and takes the first branch.
        if (w << (seed & 31) < left) {
            w -= seed ^ even;
            even -= ((w | 0x2894_512E) ^ w & 0x10) - (even + 680808750);
        } else {
            int shift = w & 31;
            acc = 680808750 + ((even << shift) + Integer.rotateLeft(w, shift));
        }
        int odd = acc + ((Integer.lowestOneBit(w) ^ acc) + (seed + w) * 317);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte of 0 to 255 plus 1 makes both operands at least 1, so the modulo below
        // never divides by zero.
        long stableLeft = Math.abs((long) left) + (even & 0xFF) + 1L;
        long stableRight = Math.abs((long) right) + (odd & 0xFF) + 1L;
        // Euclid's algorithm; stableLeft ends as the gcd
        while (stableRight != 0L) {
            // Example: left 12, right 18, an even low byte of 0 and an odd low byte of 5 give 13
            // and 24; the pairs then run (24, 13), (13, 11), (11, 2), (2, 1), (1, 0), leaving
            // stableLeft at 1.
            long rest = stableLeft % stableRight;
            stableLeft = stableRight;
            stableRight = rest;
        }
        // The addition binds first, giving even ^ (rotateLeft(odd, 1) + w); that int is
        // sign-extended to long before the XOR, so a negative value sets all upper 32 bits while
        // the gcd mostly affects the low bits.
        return stableLeft ^ (even ^ Integer.rotateLeft(odd, 1) + w);
    }

    /**
     * Produces one long per element for at most 32 elements, and null gives an empty array; each
     * output is the running total after that element, so out[i] depends on values[0] through
     * values[i] and on the w register carried between them.
     */
    public long[] hashEach(int[] values) {
        int v = seed;
        int w = 0x2894_5073 ^ Integer.bitCount(v);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int rot = Integer.rotateRight(v, values[i] & 31);
            // Four rounds with spin at 3, 2, 1, 0; a signed comparison of rot against its rotation
            // chooses between an XOR update and a shift-and-add update of w.
            for (int spin = 4; spin-- > 0; ) {
                if (Integer.rotateLeft(rot, w & 31) <= rot)
                    w ^= Integer.rotateRight(w, seed & 31) ^ rot * w;
                else
                    w = (w >>> (spin & 31)) + Integer.rotateRight(rot, spin & 31);
            }
            int mask = Integer.rotateLeft(rot, 31) ^ v ^ w;
            // Parses as ((long) mask << 32) ^ (rot & 0xFFFFFFFFL): mask fills the high half and
            // rot, masked so its sign does not spread, fills the low half before the subtraction.
            acc -= (long) mask << 32 ^ rot & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes a jagged int matrix row by row, reading at most 16 rows and 16 cells per row; a null
     * matrix or null row contributes nothing, and an input with no cells returns the initial
     * registers packed together.
     */
    public long hashMatrix(int[][] rows) {
        int v = seed;
        int acc = 680808833;
        int state = Integer.bitCount(v) ^ 0x2894_5181;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int cell = rows[r][c];
                Integer.highestOneBit(seed);
                Integer.lowestOneBit(state);
                // Four rounds fold acc, state and seed into v before the cell is used, so each
                // cell's effect depends on all earlier cells through the carried registers.
                for (int i = 0; i < 4; i++)
                    v -= acc * state ^ v - seed;
                v = v + v ^ state * state;
                state ^= acc - cell + Integer.rotateLeft(state, v & 31);
                acc -= state + v - (acc >> (acc & 31));
            }
        }
        // Packs two halves into a long: the high half is (rotateLeft(acc, 31) + state) ^ v and the
        // low half is acc masked to unsigned 32 bits, so the XOR cannot disturb the high half.
        return (long) (Integer.rotateLeft(acc, 31) + state ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to a new int at the same index, and null gives an empty
     * array; registers carry forward, so each output also depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] values) {
        int v = seed;
        int acc = 680808474;
        int state = Integer.reverse(v) ^ 0x2894_501A;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Shifts v right by its own low five bits with zero fill: for v = 0x40 the shift is 0
            // and v is unchanged, for v = 0x41 it is 1, giving 0x20.
            int shifted = v >>> (v & 31);
            int t = state + (((shifted | seed) ^ shifted & 0x258) + (shifted + shifted) * 155);
            v = shifted - (acc - t ^ (t + seed) * 755);
            // Signed comparison after wrapping addition: a large value can overflow t + value to a
            // negative number and send the element to the else branch.
            if (t + value >= acc) {
                state = t + (t ^ acc) - (((acc | value) ^ acc & 0x1E1) + (acc >>> (value & 31)));
            } else {
                state = t + (Integer.rotateRight(acc, seed & 31) ^ ((t | v) ^ t & 0x397));
            }
            acc -= (acc << (seed & 31)) - ((v | v) ^ v & 0xE6);
            if (Integer.rotateRight(state, v & 31) < acc) {
                state -= (Integer.lowestOneBit(seed) ^ v) + ((seed | acc) ^ acc & 0x2DC);
            } else {
                v ^= (acc | v) ^ acc & 0x152;
            }
            // Combines the three registers after this element; the values array is only read.
            out[i] = Integer.rotateLeft(acc, 15) ^ v ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters or fewer from last toward first: for a 100-character string it
     * visits indices 63 down to 0 and ignores the rest.
     */
    public int mixStringSeeded(String text, int start) {
        int v = start ^ seed;
        int state = Integer.reverseBytes(v) ^ 0x2894_4F40;
        int acc = 680808256;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            int[] ids = new int[2];
            // The two acc terms cancel under XOR, so t is the lowest set bit of the character: 'a'
            // (97) gives 1, 'b' (98) gives 2, 'd' (100) gives 4.
            int t = acc ^ (Integer.lowestOneBit(s.charAt(n - 1 - i)) ^ acc);
            int u = t - ((Integer.reverseBytes(v) ^ t) - (t ^ v));
            acc = u - (u - v ^ ((state | state) ^ state & 0x161));
            state += Integer.rotateLeft(acc, state & 31) + (state + v);
            // ids is rebuilt for each character, and the loop below adds a term built from the bit
            // count of each of its two entries into acc.
            ids[0] = seed * acc;
            ids[1] = state - acc;
            for (int k = 0; k < 2; k++)
                acc += (seed + v) * 73 ^ (Integer.bitCount(ids[k]) ^ v);
            v -= (acc | v) ^ acc & 0x220;
        }
        // Parses as (rotateLeft(acc, 26) - state) ^ v.
        return Integer.rotateLeft(acc, 26) - state ^ v;
    }

    /**
     * Folds characters from the end of the capped prefix toward its start, with four inner rounds
     * per character that multiply t by the character code.
     */
    public int foldString(String text, int start) {
        int v = start ^ seed;
        int state = Integer.bitCount(v) ^ 0x2894_5016;
        int acc = 680808470;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.reverseBytes(state) ^ v;
            for (int r = 4; r-- > 0; ) {
                v -= t * ch;
                state += state ^ t;
            }
            if (t >>> (ch & 31) < ch) Integer.lowestOneBit(t);
            state = Integer.rotateRight(state, v & 31);
            // acc is reassigned rather than accumulated: it holds only this character's lowest set
            // bit combined with the current v, and earlier characters reach the result through v
            // and state.
            acc = Integer.lowestOneBit(ch) ^ v ^ v << (seed & 31);
        }
        return Integer.rotateLeft(acc, 13) + state ^ v;
    }

    /**
     * Builds odd, acc and even from the XOR of both arguments and seed over two rounds, then XORs
     * in the gcd of the two magnitudes adjusted by low bytes of even and acc.
     */
    public long combinePair(int left, int right) {
        int mix = left ^ right ^ seed;
        int acc = 680809104;
        int state = (Integer.reverseBytes(mix) ^ 0x2894_5290) + ((mix | left) ^ mix & 0x148);
        int odd = state - (state >> (mix & 31));
        for (int i = 2; i-- > 0; ) {
            // Signed comparison: a rotation of acc that is negative or at most 5 subtracts from
            // odd, any larger value adds to acc.
            if (Integer.rotateRight(acc, seed & 31) <= 5) odd -= (acc | mix) ^ acc & 0x336 ^ seed * mix;
            else acc += (mix + odd) * 863 - (Integer.bitCount(odd) ^ odd);
        }
        Integer.highestOneBit(acc);
        int even = (acc >>> (seed & 31)) - (seed + acc) * 743;
        // Same adjustment as in mixPair: each operand is at least 1, so the Euclid loop is defined
        // for every int pair, including Integer.MIN_VALUE.
        long stableLeft = Math.abs((long) left) + (even & 0xFF) + 1L;
        long stableRight = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // Euclid's algorithm; stableLeft ends as the gcd
        while (stableRight != 0L) {
            long rest = stableLeft % stableRight;
            stableLeft = stableRight;
            stableRight = rest;
        }
        // Parses as stableLeft ^ ((rotateLeft(acc, 5) + odd) ^ even), with the int widened by sign
        // extension.
        return stableLeft ^ (Integer.rotateLeft(acc, 5) + odd ^ even);
    }

    /**
     * Like hashMatrix it reads at most 16 rows and 16 cells and skips null rows, but within each
     * row it walks cells from last to first, so rows [1, 2] and [2, 1] are processed in opposite
     * orders.
     */
    public long hashNested(int[][] rows) {
        int v = seed;
        int acc = 680808846;
        int state = Integer.reverseBytes(v) ^ 0x2894_518E;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                // The reversal applies only to the capped prefix: a 20-cell row visits indices 15
                // down to 0.
                int cell = rows[r][colCount - 1 - c];
                state ^= acc;
                if ((Integer.reverse(v) ^ state) != 12) {
                    v = acc - state - (v ^ seed);
                    Integer.reverse(acc);
                } else {
                    state -= Integer.rotateRight(state, acc & 31);
                }
                acc = v * cell;
                int shift = acc & 31;
                v = v - state - (acc >>> shift);
                // The low two bits of state * cell select the update rule; a zero cell gives 0
                // here and takes the first case.
                switch (state * cell & 3) {
                    case 0 -> v ^= (v + acc) * 955 - Integer.rotateRight(v, cell & 31);
                    case 1 -> state = acc - state ^ Integer.rotateRight(v, v & 31);
                    case 2 -> v += (acc + v) * 397;
                    case 3 -> acc += state - v ^ Integer.rotateRight(v, state & 31);
                    default -> state += cell + state ^ Integer.rotateRight(state, shift);
                }
            }
        }
        // Same packing as hashMatrix with a rotation of 7: high half from the combined registers,
        // low half from acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 7) + state ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Rewrites each of the first 32 ints into an output at the same index, using the value's low
     * five bits as a shift amount and a signed test to pick one of two updates.
     */
    public int[] transformInts(int[] values) {
        int v = seed;
        int acc = 680808372;
        int state = Integer.bitCount(v) ^ 0x2894_4FB4;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int t = v + (acc - seed);
            int shift = value & 31;
            // The shift uses only the value's low five bits, so values 1 and 33 shift t by the
            // same amount.
            state -= t + value ^ t << shift;
            v = t + ((acc | acc) ^ acc & 0xFA);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) acc = (acc ^ state) + (v - v);
            // For a negative value whose low five bits are nonzero, v >>> shift is non-negative
            // and so never below value, which sends it to the first branch.
            if (v >>> shift >= value) acc = (acc ^ value + v) - (v >> (state & 31));
            else v += seed ^ v;
            out[i] = Integer.rotateLeft(acc, 25) ^ v ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters after reversing them: characters come from the end, each is
     * appended to the current chunk, and a chunk closes whenever bit 2 of the selector is zero.
     */
    public String[] splitChunks(String text) {
        int v = seed;
        int acc = 680808855;
        int state = 0x2894_5197 ^ Integer.bitCount(v);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc -= v ^ ch;
            v ^= (acc | ch) ^ acc & 0x230 ^ Integer.rotateLeft(state, seed & 31);
            for (int spin = 4; spin-- > 0; )
                if (Integer.rotateRight(acc, state & 31) <= v) state ^= (state + v) * 337 - state * state;
                else v += (acc >> (spin & 31)) - (Integer.reverseBytes(v) ^ v);
            state = seed ^ v;
            sb.append(ch);
            int selector = Integer.rotateLeft(acc, 6) ^ v ^ state;
            // A cut only follows an append, so no emitted chunk is empty.
            boolean cut = (selector & 4) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chunk when not empty; joined together the parts spell the capped text
        // backwards, so "abc" yields pieces that concatenate to "cba", and null or empty text
        // gives a zero-length array.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor drawn from the registers, using the
     * low 32 bits of each value's IEEE bit pattern as mixing input.
     */
    public double[] scaleDoubles(double[] values) {
        int v = seed;
        int acc = 680808864;
        int state = Integer.reverse(v) ^ 0x2894_51A0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, the low mantissa bits;
            // for 1.0 and 2.0 these are both zero, so both feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state ^ Integer.bitCount(acc) ^ ((state | v) ^ state & 0x347);
            for (int k = 0; k < 4; k++) {
                Integer.rotateLeft(v, seed & 31);
                v = acc - seed + (t + t);
            }
            acc = t ^ v ^ t >>> (bits & 31);
            for (int k = 0; k < 2; k++) acc = v * v;
            // The two v terms cancel under XOR, leaving v as the highest set bit of bits: 0 when
            // bits is 0, Integer.MIN_VALUE when bits is negative.
            v ^= Integer.highestOneBit(bits) ^ v;
            state = t + (Integer.rotateLeft(t, acc & 31) ^ (Integer.reverse(t) ^ v));
            // The multiplier is the low seven bits plus 1, from 1 to 128, and the divisor is
            // |state| + 1, computed in double so Integer.MIN_VALUE does not overflow; both are
            // positive, so each value keeps its sign, zeros stay zero and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) + state ^ v) & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Reverse-order fold over up to 64 characters; each step rotates acc by seed's low five bits
     * and tests the character against acc to choose between reworking acc and updating v.
     */
    public int foldStringB(String text, int start) {
        int v = start ^ seed;
        int state = Integer.reverseBytes(v) ^ 0x2894_523B;
        int acc = 680809019;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            v = (v | acc) ^ acc & 0x83 ^ (Integer.bitCount(seed) ^ state);
            acc = Integer.rotateLeft(acc - ((state >>> (seed & 31)) - (acc + seed) * 597), seed & 31);
            Integer.highestOneBit(ch);
            for (int k = 0; k < 4; k++) acc += Integer.rotateRight(state, acc & 31);
            // Operator & binds tighter than ^, which binds tighter than |, so this is ((acc | ch)
            // ^ (acc & 0x3CF)) == acc.
            if (((acc | ch) ^ acc & 0x3CF) == acc) {
                int shift = v & 31;
                int t = Integer.rotateRight(acc, shift) - (state - state);
                acc = t - Integer.rotateLeft(t, shift);
            } else {
                v = v + state + Integer.rotateRight(v, state & 31);
            }
            state = ((acc | acc) ^ acc & 0x394) - (state - ch - (state ^ v) ^ Integer.reverseBytes(acc));
        }
        return Integer.rotateLeft(acc, 19) ^ v ^ state;
    }

    /**
     * Hashes each of the first 32 values into out, then insertion-sorts out; the result is a
     * sorted list of hashes, so positions no longer match input indices.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int v = seed;
        int acc = 680808204;
        int state = Integer.reverse(v) ^ 0x2894_4F0C;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // spin starts at 1 and the post-decrement test lets the body run exactly once.
            for (int spin = 1; spin-- > 0; ) {
                acc = (acc + v) * 155 ^ (seed ^ acc);
                v += acc * state - Integer.rotateRight(state, state & 31);
            }
            int t = acc ^ Integer.rotateRight(v, state & 31);
            // Two passes with k at 2 then 1, each roughly doubling t, adding v and subtracting
            // state + k.
            for (int k = 2; k > 0; k--) t = t + (t + v) - (state + k);
            int u = v - value - (t >> (seed & 31));
            v -= (t + v) * 281;
            acc = v + u;
            state = u - (value * acc - acc);
            out[i] = Integer.rotateLeft(acc, 25) ^ v ^ state;
        }
        // Insertion sort: out[0..i-1] is already ordered and key moves left past larger entries,
        // or smaller ones when descending; strict comparisons keep equal hashes in hashing order.
        // Example: hashes [5, -3, 9] ascending become [-3, 5, 9].
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Variant whose right operand is adjusted by the fixed 97 + 1 rather than a hash byte; only
     * the left side gets a seed-dependent low byte.
     */
    public long mixPairAlt(int left, int right) {
        int mix = left ^ right ^ seed;
        int state = Integer.bitCount(mix) ^ 0x2894_4F61;
        int t = state - (mix ^ Integer.reverseBytes(seed) ^ state >> (seed & 31));
        for (int spin = 0; spin < 4; spin++) t ^= Integer.bitCount(t) ^ 0x2894_4F61;
        int u = t ^ left;
        // Parses as u ^ (rotateLeft(...) ^ (constant ^ u)); the two u terms cancel, so even
        // depends only on seed's low five bits.
        int even = u ^ (Integer.rotateLeft(680808289, seed & 31) ^ (0x2894_4F61 ^ u));
        int odd = t + (even >>> (even & 31));
        long stableLeft = Math.abs((long) left) + (even & 0xFF) + 1L;
        // Example: right 10 gives 10 + 97 + 1 = 108.
        long stableRight = Math.abs((long) right) + 97 + 1L;
        // Euclid's algorithm; stableLeft ends as the gcd
        while (stableRight != 0L) {
            long rest = stableLeft % stableRight;
            stableLeft = stableRight;
            stableRight = rest;
        }
        return stableLeft ^ (even ^ Integer.rotateLeft(680808289, 11) ^ odd);
    }

    /**
     * Passes input through finalizeHash on a new HashMixer10 instance, then mixes that result with
     * seed in fixed straight-line steps.
     */
    public int hashInt(int input) {
        int hashed = new HashMixer10().finalizeHash(input);
        int v = seed ^ hashed;
        int bits = Integer.bitCount(v) ^ 0x2894_51D6;
        int ctx = (v | 0x2894_51D6) ^ 4;
        int scaled = bits * seed;
        int t = 0x2894_51D6 ^ (Integer.highestOneBit(hashed) ^ ctx ^ scaled * 680808918);
        // A signed comparison of scaled with scaled ^ t selects between two formulas for u, so a
        // change in t's sign bit can switch the branch.
        int u = (scaled ^ t) < scaled ? (hashed + scaled) * 217 - (Integer.reverse(seed) ^ ctx) : t - ((scaled + ctx) * 817 + (seed ^ t));
        int w = scaled + (scaled + ctx + (ctx + ctx));
        // Parses as (rotateLeft(u, 2) + w) ^ ctx.
        return Integer.rotateLeft(u, 2) + w ^ ctx;
    }

    /**
     * Forward fold over the first 64 characters; a signed test of acc * seed against v picks
     * between updating state and acc, or resetting v from acc and seed.
     */
    public int foldStringC(String text, int start) {
        int v = start ^ seed;
        int state = Integer.reverseBytes(v) ^ 0x2894_4F42;
        int acc = 680808258;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = v - state * v;
            acc ^= state + ch + (state + acc) * 677;
            v = t ^ (acc ^ acc ^ (Integer.bitCount(t) ^ acc));
            if (acc * seed >= v) {
                state ^= Integer.rotateRight(v, ch & 31);
                acc -= (acc + state) * 957 + (acc + acc) * 629;
            } else {
                v = (acc | seed) ^ acc & 0x114;
            }
            // ids holds four values rebuilt per character; the loop below folds the highest set
            // bit of each into state in order.
            int[] ids = {state ^ state, Integer.reverse(v) ^ state, Integer.reverse(acc) ^ v, Integer.rotateRight(state, v & 31)};
            for (int k = 0; k < 4; k++) state -= Integer.highestOneBit(ids[k]) ^ state;
        }
        return Integer.rotateLeft(acc, 16) - state ^ v;
    }

    /**
     * Computes even and odd from the XOR of the arguments and seed, applies one of four
     * corrections chosen by two low bits, and XORs in the gcd of adjusted magnitudes.
     */
    public long mixPairC(int left, int right) {
        int mix = left ^ right ^ seed;
        int state = Integer.reverse(mix) ^ 0x2894_4F06;
        int t = 0x2894_4F06 ^ (Integer.reverse(680808198) ^ mix);
        int even = t + (state ^ t);
        int merged = even | mix;
        int odd = state ^ (even & 0xF7 ^ merged) + (mix ^ left);
        // Parses as (merged ^ (mix & 0x2F2)) & 3, a value from 0 to 3; 3 reaches the default
        // branch.
        switch ((merged ^ mix & 0x2F2) & 3) {
            case 0 -> even = (even >> (odd & 31)) - (even + mix) * 901;
            case 1 -> odd = odd - odd ^ even - left;
            case 2 -> even -= (even + left) * 161;
            default -> even -= ((odd | left) ^ odd & 0x20A) - (seed ^ odd);
        }
        // Left is adjusted by mix's low byte and right by even's, each staying at least 1.
        long stableLeft = Math.abs((long) left) + (mix & 0xFF) + 1L;
        long stableRight = Math.abs((long) right) + (even & 0xFF) + 1L;
        // Euclid's algorithm; stableLeft ends as the gcd
        while (stableRight != 0L) {
            long rest = stableLeft % stableRight;
            stableLeft = stableRight;
            stableRight = rest;
        }
        // Parses as stableLeft ^ (mix ^ (rotateLeft(even, 15) + odd)).
        return stableLeft ^ (mix ^ Integer.rotateLeft(even, 15) + odd);
    }

    /**
     * Derives t and acc from the arguments and seed, runs one drift pass, applies a two-bit
     * switch, then XORs in the gcd of adjusted magnitudes.
     */
    public long mixPairD(int left, int right) {
        int mix = left ^ right ^ seed;
        int nudge = Integer.reverseBytes(mix) ^ 0x2894_4EE8;
        int acc = 680808168 + mix * seed;
        int drift = nudge ^ Integer.lowestOneBit(seed);
        int t = (mix ^ acc ^ Integer.rotateLeft(acc, seed & 31)) << (acc & 31) ^ (acc ^ left);
        // The body runs once, with pass at 0.
        for (int pass = 0; pass < 1; pass++) {
            drift -= seed * acc + (acc + t) * 333;
            acc ^= (acc ^ acc) - (t + t);
        }
        // After (drift | drift) reduces to drift, this parses as (drift ^ (drift & 0x37D)) & 3.
        switch (((drift | drift) ^ drift & 0x37D) & 3) {
            case 0 -> acc += t ^ left;
            case 1 -> drift += t ^ acc;
            case 2 -> acc = ((seed | acc) ^ acc & 0x54) - (acc ^ drift);
            case 3 -> acc -= (acc + acc) * 807 - Integer.rotateLeft(t, acc & 31);
            default -> drift -= t - left;
        }
        int shifted = t - (acc - acc);
        long stableLeft = Math.abs((long) left) + (shifted & 0xFF) + 1L;
        long stableRight = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // Euclid's algorithm; stableLeft ends as the gcd
        while (stableRight != 0L) {
            long rest = stableLeft % stableRight;
            stableLeft = stableRight;
            stableRight = rest;
        }
        // Parses as stableLeft ^ (shifted ^ (rotateLeft(acc, 20) - drift)).
        return stableLeft ^ (shifted ^ Integer.rotateLeft(acc, 20) - drift);
    }

    /**
     * Searches the first 32 values for an index whose derived hash equals needle; needle also
     * seeds v, so the hashes depend on what is searched for. found is overwritten on each match,
     * so matches at 3 and 7 give 7; no match, null or empty input gives -1.
     */
    public int indexOfHash(int[] values, int needle) {
        int v = seed ^ needle;
        int state = Integer.reverseBytes(v) ^ 0x2894_5022;
        int acc = 680808482;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int base = state - (acc << (acc & 31));
            int t = ((base | base) ^ base & 0x31B) - (seed ^ v);
            Integer.rotateLeft(v, value & 31);
            int shift = v & 31;
            Integer.rotateLeft(v, shift);
            for (int k = 0; k < 4; k++) t ^= v - base;
            int u = t ^ t * v + (t << (seed & 31));
            state = base + ((base >> (seed & 31)) + base * value);
            acc = u + Integer.rotateLeft(u, shift);
            // Parses as (acc << (seed & 31)) & 3; a shift of 2 or more clears both low bits and
            // selects case 0.
            switch (acc << (seed & 31) & 3) {
                case 0 -> state += (Integer.bitCount(seed) ^ acc) + seed * v;
                case 1 -> acc ^= acc * acc + (Integer.lowestOneBit(state) ^ state);
                case 2 -> state -= value * state;
                default -> v -= (acc + acc) * 937;
            }
            // Parses as ((rotateLeft(acc, 14) - state) ^ v) == needle.
            if ((Integer.rotateLeft(acc, 14) - state ^ v) == needle) found = i;
        }
        return found;
    }

    /**
     * Counts items under a key made of the trimmed item text plus a hex suffix from the low five
     * bits of the hash (0 to 1f); a null item becomes the empty string and hashes as 0, and
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int v = seed;
        int acc = 680808188;
        int state = 0x2894_4EFC ^ Integer.bitCount(v);
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String raw = items[i];
            // The hash uses String.hashCode of the untrimmed text, while the key below uses the
            // trimmed text.
            int t = state - ((((raw == null ? 0 : raw.hashCode()) | state) ^ state & 0x3D7) + state * v);
            int u = v - (seed * acc - Integer.rotateRight(acc, acc & 31));
            state = t - ((seed | u) ^ u & 0x26D);
            int w = u ^ state - 1;
            for (int k = 4; k-- > 0; ) {
                if (state + k < acc) w += state * acc;
                else acc ^= state * k - (Integer.bitCount(seed) ^ state);
            }
            v = w - ((acc | acc) ^ acc & 0x282);
            String rawKey = items[i];
            // Registers carry across items, so the same text at two positions may get different
            // suffixes and count separately; " x " with suffix bits 10 gives the key "xa".
            String key = (rawKey == null ? "" : rawKey.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ v ^ state) & 31);
            Integer old = out.get(key);
            // A first occurrence stores 1 and later ones add 1; only the first 32 items are
            // counted.
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Reverse fold over up to 64 characters using each character's bit count and value, with four
     * XOR rounds on v per character; acc is rebuilt from basis each step rather than accumulated.
     */
    public int foldStringD(String text, int start) {
        int v = start ^ seed;
        int state = Integer.bitCount(v) ^ 0x2894_4F92;
        int acc = 680808338;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc ^ ((seed | v) ^ v & 0x3A8) ^ (Integer.bitCount(ch) ^ v);
            v ^= (v | ch) ^ v & 0x8B ^ (Integer.bitCount(t) ^ state);
            int basis = t - ((v | t) ^ v & 0x308);
            Integer.bitCount(ch);
            for (int k = 0; k < 4; k++) v ^= (basis + state) * 777 ^ ((v | v) ^ v & 0x13A);
            acc = (basis + seed) * 645 ^ v - seed;
        }
        return Integer.rotateLeft(acc, 2) + state ^ v;
    }

    /**
     * Branches once on a constant minus state, derives t, u and even, and XORs in the gcd of
     * adjusted magnitudes.
     */
    public long combinePairB(int left, int right) {
        int mix = left ^ right ^ seed;
        int acc = 680808798;
        int state = Integer.bitCount(mix) ^ 0x2894_515E;
        if (680808798 - state < 5) {
            acc = 680808798 - (Integer.rotateLeft(680808798, left & 31) ^ state + left);
            mix = state - mix;
        } else {
            state ^= Integer.reverseBytes(680808798) ^ state;
        }
        // Parses as state ^ (acc + mix).
        int t = state ^ acc + mix;
        int u = (Integer.reverseBytes(mix ^ (seed ^ t ^ mix << (left & 31))) ^ t ^ t - t) - t * left;
        int even = u ^ acc * u - (u >> (t & 31));
        long stableLeft = Math.abs((long) left) + (even & 0xFF) + 1L;
        long stableRight = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // Euclid's algorithm; stableLeft ends as the gcd
        while (stableRight != 0L) {
            long rest = stableLeft % stableRight;
            stableLeft = stableRight;
            stableRight = rest;
        }
        // Parses as stableLeft ^ (even ^ (rotateLeft(acc, 19) - t)).
        return stableLeft ^ (even ^ Integer.rotateLeft(acc, 19) - t);
    }

    /**
     * Emits one character per input character, so the output length is min(length, 64) and null
     * gives ""; each output character is 32 plus six hash bits, from space (32) to underscore
     * (95).
     */
    public String hashToText(String text) {
        int v = seed;
        int state = Integer.reverseBytes(v) ^ 0x2894_4F89;
        int acc = 680808329;
        String s = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = acc + v * seed;
            int u = Integer.highestOneBit(t) ^ t;
            Integer.reverse(state);
            Integer.rotateRight(t, t & 31);
            Integer.bitCount(t);
            for (int k = 0; k < 4; k++) state ^= u ^ u;
            acc = t + (u >>> (u & 31));
            v = u ^ (acc + acc) * 433 + (state - u);
            // The & 63 keeps six bits, 0 to 63, which the next line shifts into printable ASCII by
            // adding 32.
            char out = (char) ((Integer.rotateLeft(acc, 29) - state ^ v) & 63);
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, rewriting each key
     * as prefix + key + hex hash and turning each value into text; a null map gives an empty map
     * and null seedText acts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String seedText) {
        int v = seed;
        int acc = 680808168;
        int state = Integer.bitCount(v) ^ 0x2894_4EE8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        String prefix = seedText == null ? "" : seedText;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, and the value is
            // converted the same way below.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            acc ^= Integer.rotateLeft(state, seed & 31);
            switch (Integer.rotateLeft(v, v & 31) & 3) {
                case 0 -> Integer.bitCount(seed);
                case 1 -> acc ^= seed ^ acc;
                case 2 -> acc ^= acc;
                default -> v = (v & 0x2E7 ^ (v | h)) + (state + h) * 307;
            }
            int t = acc - (acc - h);
            for (int k = 4; k-- > 0; ) {
                acc += t & 0x34E ^ (t | t);
                t = seed * acc ^ acc * v;
            }
            state = t ^ (seed + t ^ ((t | v) ^ t & 0x142));
            // Composed keys can coincide: key "a" with hex "1b" and key "a1" with hex "b" both
            // give "a1b", and put then replaces the earlier entry, so the output can hold fewer
            // entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + state ^ v), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Forward-order encoder producing one character from space to underscore per input character,
     * up to 64, with three rounds updating prev and three arithmetic self-shifts of v per
     * character.
     */
    public String encodeText(String text) {
        int v = seed;
        int prev = Integer.reverse(v) ^ 0x2894_4F43;
        int acc = 680808259;
        String s = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 3; k > 0; k--) {
                if ((acc ^ prev) <= 26) prev += v - acc + Integer.rotateLeft(v, v & 31);
                else prev ^= acc ^ acc;
            }
            // An arithmetic shift by v's own low five bits: a negative v keeps its sign and -1
            // stays -1, and 0 stays 0.
            for (int r = 0; r < 3; r++) v >>= v & 31;
            int base = v - ((v | v) ^ v & 0xD5);
            int t = acc ^ seed * base - (acc ^ ch);
            // reverseBytes moves the character's bits into the top byte: 'A' (0x41) becomes
            // 0x41000000.
            v = (base ^ Integer.reverseBytes(ch)) + (t ^ base);
            acc = t + ((seed | prev) ^ prev & 0x3C5 ^ (v + prev) * 331);
            char out = (char) ((Integer.rotateLeft(acc, 14) + prev ^ v) & 63);
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Same contract as indexOfHash with different mixing: the last matching index among the first
     * 32 values, or -1.
     */
    public int indexOfHashB(int[] values, int needle) {
        int v = needle ^ seed;
        int prev = Integer.reverse(v) ^ 0x2894_4EE9;
        int acc = 680808169;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = value & 31;
            prev -= acc >> shift ^ acc - acc;
            int t = v + ((prev << shift) - (acc + value));
            acc -= (t + value) * 537 - (Integer.reverse(seed) ^ t);
            v = t + (acc + t);
            // v - v is 0, so this tests v != 0: a nonzero v takes the first branch and only v == 0
            // takes the else.
            if (v - v != v) {
                prev = value * acc;
                v += acc * prev;
            } else {
                acc += v * v;
            }
            int sum = v + prev;
            for (int k = 0; k < 4; k++) acc = sum;
            if ((Integer.rotateLeft(acc, 1) + prev ^ v) == needle) found = i;
        }
        return found;
    }

    /**
     * Maps each of the first 32 bytes to an output byte at the same index, starting registers from
     * start XOR seed; the byte is sign-extended when mixed, so 0xFF enters as -1.
     */
    public byte[] transformBytes(byte[] values, int start) {
        int v = start ^ seed;
        int state = Integer.bitCount(v) ^ 0x2894_50BA;
        int acc = 680808634;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = values[i];
            acc = v + state + Integer.rotateLeft(acc, state & 31);
            int t = state - (Integer.lowestOneBit(acc) ^ state);
            switch (((acc | acc) ^ acc & 0x1D9) & 3) {
                case 0 -> acc = (v - acc ^ acc >> (acc & 31)) ^ acc;
                case 1 -> acc = (t - t) ^ acc;
                case 2 -> t += (seed ^ acc) + (acc + acc);
                case 3 -> v -= (Integer.reverse(seed) ^ t) + Integer.rotateRight(t, seed & 31);
                default -> v -= (v ^ t) + ((acc | value) ^ acc & 0x30);
            }
            state = t + (t + value) * 617 - (value + v) * 137;
            for (int k = 2; k > 0; k--) {
                if (acc << (v & 31) == v) v ^= Integer.bitCount(state);
                else v = state + k;
            }
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) ^ v ^ state);
        }
        return out;
    }

    /**
     * Same search contract, returning the last of the first 32 indices whose hash matches needle,
     * or -1; two rounds per element choose between v and acc updates by a signed comparison.
     */
    public int indexOfHashC(int[] values, int needle) {
        int v = seed ^ needle;
        int state = Integer.bitCount(v) ^ 0x2894_50EE;
        int acc = 680808686;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int k = 2; k > 0; k--) {
                if ((seed ^ v) <= state) v -= state * state;
                else acc -= Integer.rotateLeft(state, v & 31);
            }
            v = state >>> (acc & 31);
            int t = state + value - (state ^ state);
            state += (t >> (value & 31)) - state * t;
            acc = t ^ (seed ^ t) + (t ^ v);
            if ((Integer.rotateLeft(acc, 18) ^ v ^ state) == needle) found = i;
        }
        return found;
    }

    /**
     * Same search contract again; state is multiplied by acc at each element, and ids carries two
     * derived values folded back into state.
     */
    public int indexOfHashD(int[] values, int needle) {
        int v = seed ^ needle;
        int state = Integer.reverse(v) ^ 0x2894_5100;
        int acc = 680808704;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int[] ids = new int[2];
            int value = values[i];
            state *= acc;
            int t = acc ^ Integer.rotateRight(state, v & 31);
            acc = t - (state - value + ((v | t) ^ v & 0xA9));
            ids[0] = acc + acc;
            ids[1] = (value | state) ^ state & 0x140;
            for (int k = 0; k < 2; k++) state ^= (ids[k] + acc) * 593;
            if ((Integer.rotateLeft(acc, 22) ^ v ^ state) == needle) found = i;
        }
        return found;
    }

    /**
     * Reverse-order digest producing one character from space to underscore per input character,
     * up to 64; four rounds per character update v one of two ways, depending on whether a
     * rotation of v changes it.
     */
    public String digestText(String text) {
        int v = seed;
        int acc = 680808385;
        int state = 0x2894_4FC1 ^ Integer.bitCount(v);
        String s = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc += (v ^ ch) + acc * state;
            state ^= acc ^ ch;
            for (int k = 4; k > 0; k--) {
                // rotateRight leaves v unchanged when the distance is 0 or v is 0 or -1, among
                // other bit patterns; those cases take the subtraction.
                if (Integer.rotateRight(v, acc & 31) != v) v ^= (v + ch) * 513;
                else v -= (acc + k) * 81 + (state - k);
            }
            int shift = v & 31;
            v += (acc << shift) - Integer.rotateRight(acc, shift);
            char out = (char) ((Integer.rotateLeft(acc, 6) ^ v ^ state) & 63);
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Same shape as hashMapKeys: keys become prefix + key + hex hash and values are copied as text
     * in input iteration order; a null map gives an empty map and equal composed keys overwrite.
     */
    public Map<String, String> hashMapValues(Map<String, String> values, String seedText) {
        int v = seed;
        int acc = 680808882;
        int state = Integer.reverseBytes(v) ^ 0x2894_51B2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        String prefix = seedText == null ? "" : seedText;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            state ^= (acc + h) * 391 ^ state >> (state & 31);
            for (int k = 2; k > 0; k--) {
                if (state - acc <= v) v -= v + h;
                else acc -= state + k ^ acc + acc;
            }
            acc += (seed + v) * 207;
            if (v + h < acc) {
                v += state * v;
                state += (Integer.highestOneBit(h) ^ state) - (h + state);
            } else {
                acc = (v ^ state) - ((acc | state) ^ state & 0x3F);
            }
            v ^= v * state;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) - state ^ v), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reverse-order encoder emitting one character from space to underscore per input character,
     * up to 64, as a single string.
     */
    public String mixTextChunks(String text) {
        int v = seed;
        Integer.reverse(v);
        String s = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        int acc = 680808999;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int rounds = 3; rounds > 0; rounds--) {
                // Signed test: acc + acc wraps, so a large positive acc can turn negative and take
                // the first branch.
                if (acc + acc <= rounds) acc -= (acc | v) ^ acc & 0x1E4 ^ (v ^ v);
                else v = Integer.rotateLeft(acc, seed & 31) + (acc >> (rounds & 31));
            }
            int t = seed * acc;
            acc ^= Integer.rotateLeft(t, v & 31) + (t + ch);
            v += v * t + (ch ^ v);
            for (int rounds = 2; rounds-- > 0; ) {
                acc ^= (seed + v) * 525 ^ acc - t;
                t ^= Integer.reverse(acc) ^ t ^ seed + acc;
            }
            char out = (char) ((Integer.rotateLeft(acc, 19) + t ^ v) & 63);
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed in straight-line steps; w depends only on input, while seed enters
     * through v into t and u.
     */
    public int mixInt(int input) {
        int v = seed ^ input;
        int state = Integer.bitCount(v) ^ 0x2894_5279;
        int t = (state ^ ((seed + v) * 491 ^ 680809081 - state)) + (v & 0x26E ^ (v | input));
        int u = (t | 0x2894_5279) ^ t & 0x1E7 ^ t;
        int w = (680809081 + input) * 859 - (input ^ 0x2894_5279);
        // Parses as rotateRight(w, w & 31) ^ (w * u) ^ w ^ (rotateLeft(constant, 23) - u).
        return Integer.rotateRight(w, w & 31) ^ w * u ^ w ^ Integer.rotateLeft(680809081, 23) - u;
    }

    /**
     * Scales each of the first 32 doubles as scaleDoubles does, by a factor of 1 to 128 over
     * |state| + 1, so signs, zeros and NaN carry through.
     */
    public double[] scaleDoublesB(double[] values) {
        int acc = 680808362;
        int state = Integer.bitCount(seed) ^ 0x2894_4FAA;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.bitCount(seed) ^ state;
            state -= t + bits;
            int u = t ^ ((state + acc) * 259 ^ state + state);
            for (int k = 0; k < 3; k++) u -= Integer.lowestOneBit(seed) ^ u;
            int w = acc ^ state;
            // Exact equality of acc ^ state with the value's low 32 bits picks the first branch;
            // otherwise acc is reset from u and state.
            if (w == bits) {
                state ^= (state | bits) ^ state & 0x21C ^ w;
                u = state << (bits & 31);
            } else {
                acc = (u + state) * 909;
            }
            acc = acc + state + state * state;
            int mixed = u - (state + u ^ (u + acc) * 461);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) - state ^ mixed) & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Forward fold over up to 64 characters in which v and state change per step; with empty text
     * the loop is skipped and the result comes from start, seed and constants.
     */
    public int foldStringE(String text, int start) {
        int v = start ^ seed;
        int state = Integer.bitCount(v) ^ 0x2894_523A;
        String s = text == null ? "" : text;
        for (int n = Math.min(s.length(), 64), i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = v + ((680809018 >> (v & 31)) + (v - seed));
            // Subtracting a negative constant adds it.
            state = (state & 0xD7 ^ (state | 0x2894_523A)) - -854809052;
            Integer.rotateRight(680809018, ch & 31);
            for (int k = 0; k < 3; k++) state += state - 680809018;
            int u = t - ((state << (state & 31)) + (Integer.bitCount(680809018) ^ state));
            v = u - state * u ^ Integer.rotateRight(680809018, seed & 31);
        }
        return Integer.rotateLeft(680809018, 15) ^ v ^ state;
    }

    /**
     * Hashes the first 32 longs into one packed long: each value is folded to 32 bits and mixed
     * with the registers, and acc forms the low half.
     */
    public long hashLongs(long[] values) {
        int v = seed;
        int acc = 680808919;
        int state = Integer.reverseBytes(v) ^ 0x2894_51D7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Parses as value ^ (value >>> 32) cast to int, XOR-folding the halves:
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int bits = (int) (value ^ value >>> 32);
            int[] ids = {(v | state) ^ v & 0x389, Integer.reverse(v) ^ acc};
            for (int k = 0; k < 2; k++) acc ^= acc >> (ids[k] & 31);
            int t = (acc ^ acc - acc + (acc - bits)) + (seed + state) * 863;
            int u = state - ((v ^ t) + (state - v));
            state = u + (u ^ t ^ u * v);
            acc = t ^ v << (bits & 31);
        }
        // High half from (rotateLeft(acc, 7) ^ v ^ state), low half from acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 7) ^ v ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Same two phases as sortInts: hash each of the first 32 values with four rounds per value,
     * then insertion-sort the hashes ascending or descending.
     */
    public int[] sortIntsB(int[] values, boolean ascending) {
        int v = seed;
        int acc = 680808668;
        int state = Integer.reverseBytes(v) ^ 0x2894_50DC;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int t = acc ^ ((state | v) ^ state & 0x2D1);
            int u = state - (seed + state) * 907;
            for (int rounds = 4; rounds-- > 0; ) {
                int w = u - (u + value) * 213;
                u = w ^ (seed + v) * 769 + ((w | t) ^ w & 0x28);
            }
            state = u ^ t >> (seed & 31);
            acc = t ^ ((state | state) ^ state & 0x265);
            out[i] = Integer.rotateLeft(acc, 26) + state ^ v;
        }
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Row-major hash over at most 16 rows and 16 cells per row, skipping null rows; per cell, four
     * derived values rotate v into state before acc and a two-bit switch update the registers.
     */
    public long hashNestedB(int[][] rows) {
        int v = seed;
        int acc = 680809077;
        int state = Integer.bitCount(v) ^ 0x2894_5275;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int[] change = new int[4];
                int value = rows[r][c];
                v ^= state * acc;
                change[0] = acc * value;
                change[1] = Integer.lowestOneBit(acc) ^ acc;
                change[2] = Integer.reverse(state) ^ acc;
                change[3] = state - value;
                for (int k = 0; k < 4; k++) state ^= Integer.rotateLeft(v, change[k] & 31);
                acc += (v ^ acc) + Integer.rotateLeft(state, seed & 31);
                int t = Integer.reverse(value) ^ v;
                // Parses as ((v + seed) * 823) & 3; results 2 and 3 both take the default
                // multiply.
                switch ((v + seed) * 823 & 3) {
                    case 0 -> v ^= t ^ acc;
                    case 1 -> t ^= ((acc | seed) ^ acc & 0x2FA) + (v >> (seed & 31));
                    default -> acc *= v;
                }
                state = t + v + (Integer.bitCount(acc) ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - state ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters in their original order, closing a chunk when the low three
     * bits of the mask are zero; joined parts reproduce the capped text and no part is empty.
     */
    public String[] splitChunksB(String text) {
        int v = seed;
        int acc = 680808144;
        int state = Integer.bitCount(v) ^ 0x2894_4ED0;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 4; k > 0; k--) {
                int t = acc ^ (state ^ ch) + ((acc | ch) ^ acc & 0x232);
                acc = t + seed * t;
            }
            acc -= acc ^ acc ^ (Integer.highestOneBit(ch) ^ state);
            int u = state - (seed ^ acc);
            for (int r = 0; r < 3; r++) {
                if (acc - u < r) acc = u * acc + (acc & 0x30C ^ (acc | acc));
                else acc = acc - v ^ acc >>> (v & 31);
            }
            state = u + (u >> (seed & 31) ^ (acc + acc) * 817);
            sb.append(ch);
            int mask = Integer.rotateLeft(acc, 2) + state ^ v;
            if ((mask & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reverse-order splitter like splitChunks, but a chunk closes whenever the low bit of code is
     * zero; joined parts spell the capped text backwards.
     */
    public String[] splitChunksC(String text) {
        int v = seed;
        int acc = 680808252;
        int state = Integer.reverseBytes(v) ^ 0x2894_4F3C;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = v & 31;
            acc = acc ^ state >>> shift ^ Integer.rotateLeft(state, state & 31) + (state - state);
            v ^= acc << shift;
            int t = state ^ (acc + acc) * 361 + (v >>> (acc & 31));
            // Parses as ((seed | v) ^ (v & 0x207)) >= 18, a signed test, so a negative result
            // takes the else branch.
            if (((seed | v) ^ v & 0x207) >= 18) {
                v += Integer.reverse(ch) ^ acc;
                state = t + (t ^ acc);
            } else {
                state = t ^ (acc ^ acc) + (acc + ch) * 805;
            }
            sb.append(ch);
            int code = Integer.rotateLeft(acc, 25) + state ^ v;
            boolean hard = (code & 1) == 0;
            if (hard) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
