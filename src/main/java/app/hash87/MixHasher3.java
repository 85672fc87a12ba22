/*
 * Seeded mixing routines turn ints, longs, doubles, bytes, strings, int matrices and string maps
 * into hashes, printable codes, chunk lists, weighted bucket counts, keyed maps and transformed
 * arrays. Each method is self-contained: it sets up local state, roll and accumulator values from
 * the seed field, often its own arguments, and a constant of its own, then folds the input through
 * them element by element. The array and string methods read at most 16 rows by 16 columns, 32
 * elements or 64 characters and treat null as empty, while prefixMapKeys visits every map entry.
 * No method writes a field, so calls may come in any order and each result depends only on seed
 * and the arguments, except that mixWithHelper also depends on MixHasher6.mixValue. The 64-bit
 * results put the zero-extended final roll in the low word, and the pair methods XOR their mix
 * into the gcd of two offset magnitudes.
 */
package app.hash87;

import hashing.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded mixing routines; every input is capped to a fixed number of elements before it is processed. */
public final class MixHasher3 {
    public final long key = 768424052L;
    /**
     * Every method reads this value into its starting state and none writes it, so assigning a new
     * value changes the results of all later calls.
     */
    public int seed = 12246;

    /**
     * Walks the matrix row by row over at most the first 16 rows and the first 16 columns of each
     * row. For a 20 x 20 matrix only the top-left 16 x 16 block affects the hash. The result holds
     * a derived high word over the final roll.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int roll = 768425024;
        int acc = Integer.reverse(state) ^ 0x2dcd3c40;
        // Rows beyond 16 are never read, and each row's own length caps its columns, so a ragged
        // matrix contributes only the elements it actually has.
        for (int row = 0, rows = m == null ? 0 : Math.min(m.length, 16); row < rows; row++) {
            int[] r = m[row];
            // A null row is skipped entirely and leaves state, roll and acc untouched.
            if (r == null) continue;
            for (int col = 0, cols = Math.min(r.length, 16); col < cols; col++) {
                int v = m[row][col];
                int selector = acc - acc & 3;
                switch (selector) {
                    case 0:
                        state += ((state | state) ^ state & 0xae) - (state + state);
                        break;
                    case 1:
                        roll ^= roll >>> (seed & 31);
                        break;
                    case 2:
                        acc ^= roll + roll;
                        break;
                    default:
                        state ^= (Integer.bitCount(seed) ^ state) - (state + state) * 595;
                        break;
                }
                // Three fixed rounds cross-feed acc, state and roll before the element is folded
                // in. The element value enters the mix only at the acc update below.
                for (int i = 0; i < 3; i++) {
                    acc -= state * acc ^ roll;
                    roll += ((acc | state) ^ acc & 0x43) + (acc ^ roll);
                }
                int next = roll + (acc >>> (state & 31));
                // v enters the hash only here, added to seed and acc and scaled by 611. Int
                // overflow wraps, as it does in every formula in this class.
                acc -= (seed + acc + v) * 611;
                state = acc - state + state;
                // roll, rebuilt from next, carries the element into the following iteration and
                // into the low word of the result.
                roll = next + (Integer.rotateRight(next, state & 31) - (acc + acc));
            }
        }
        int hi = Integer.rotateLeft(roll, 6) - acc ^ state;
        // Masking roll with 0xffffffffL stops sign extension, so a roll of -1 becomes
        // 0x00000000ffffffff. The high 32 bits then come only from hi and the low 32 bits only
        // from roll.
        return ((long) hi << 32) ^ (roll & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk, and the chunk closes whenever bit 1 of the mixed token is zero. Joining the
     * returned chunks gives those characters back in order, and null or empty input gives an empty
     * list.
     */
    public java.util.List<String> splitChunks(String s) {
        int state = seed;
        int roll = 768424590;
        int acc = Integer.bitCount(state) ^ 0x2dcd3a8e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Runs twice. Each pass either scales state by acc or rebuilds roll from seed and acc,
            // depending on whether state rotated by its own low five bits compares at least as
            // large as state.
            for (int x = 2; x-- > 0; ) {
                if (Integer.rotateRight(state, state & 31) >= state) state = (state + acc) * 175;
                else roll = roll & 0x316 ^ (seed | roll) ^ acc + acc;
            }
            roll -= Integer.highestOneBit(state) ^ state;
            acc += state ^ roll;
            // The character affects the mix only as the shift count c & 31 here. For example, 'a'
            // (97) and 'A' (65) both give 1, so they steer the splitting identically.
            state = state >>> (c & 31) ^ state >> (state & 31);
            cur.append(c);
            int token = Integer.rotateLeft(roll, 6) + acc;
            // Only bit 1 of token ^ state decides the split; when it is zero, the chunk that now
            // ends with c is closed.
            int mask = (token ^ state) & 2;
            if (mask == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Each chunk receives a character before it can be
        // added, so no empty string ever enters the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes at most 32 longs, reading the capped prefix from its last element back to its first.
     * For a 40-element array, indices 31 down to 0 are used.
     */
    public long hashLongs(long[] in) {
        int state = seed;
        int roll = 768424874;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3baa;
        int rounds = in == null ? 0 : Math.min(in.length, 32);
        int i = 0;
        while (i < rounds) {
            long t = in[rounds - 1 - i];
            // Each long is folded to 32 bits by XORing its two halves, the same folding
            // Long.hashCode uses. A long and the same long with its halves swapped therefore
            // contribute equally.
            roll += state * state + (int) (t ^ (t >>> 32));
            int mask = (acc | state) ^ state & 0x1a5;
            if (roll - mask == state) roll = roll - (Integer.bitCount(seed) ^ mask) + Integer.rotateLeft(state, state & 31);
            else mask = Integer.rotateLeft(mask, seed & 31) ^ Integer.rotateRight(roll, seed & 31);
            int folded = mask ^ Integer.rotateRight(state, mask & 31) - (state - state);
            acc = folded - (folded ^ folded ^ (roll + state) * 359);
            i++;
        }
        int v = Integer.rotateLeft(roll, 11) ^ state ^ acc;
        // Packs the derived v over the zero-extended roll, as in hashIntMatrix.
        return ((long) v << 32) ^ (roll & 0xffffffffL);
    }

    /**
     * Mixes two ints with seed in three fixed rounds. right ^ left is symmetric, but left alone
     * also supplies the shift count and an added term, so the two arguments are not
     * interchangeable in the formula.
     */
    public int mixIntPair(int left, int right) {
        int state = Integer.reverse(right ^ left ^ seed) ^ 0x2dcd3b70;
        int roll = (state << (left & 31)) + (left ^ 0x2dcd3b70);
        // In each of the three rounds, roll loses a seed-derived constant when
        // highestOneBit(state) ^ roll exceeds 2 as a signed int; otherwise state loses a rotation
        // of roll.
        for (int i = 0; i < 3; i++) {
            int mask = Integer.highestOneBit(state) ^ roll;
            if (mask > 2) roll -= (seed + 768424816) * 29;
            else state -= Integer.rotateRight(roll, seed & 31);
        }
        int out = (roll + state) * 903 - (768424816 - roll);
        return Integer.rotateLeft(out + (roll - out), 5) + state ^ roll;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, walking
     * them from last to first. Output position i therefore comes from input character limit - 1 -
     * i; for "abc" the first output character is derived from 'c'.
     */
    public String encodeScrambled(String s) {
        int state = seed;
        int roll = 768424163;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd38e3;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int base = state + ((seed | acc) ^ acc & 0x347);
            // c enters only here: acc is added to it, the sum is multiplied by 435, and the result
            // reaches the output through roll.
            int step = roll ^ (c + acc) * 435 + Integer.rotateRight(roll, roll & 31);
            roll = step ^ acc - seed + Integer.rotateRight(acc, seed & 31);
            state = base ^ (Integer.reverseBytes(seed) ^ base);
            for (int j = 0; j < 3; j++) {
                int delta = roll - roll;
                acc = acc + (roll - acc) + (delta + delta);
            }
            int code = Integer.rotateLeft(roll, 4) + acc ^ state;
            // code & 63 gives 0 to 63, and adding 32 puts every output character between space
            // (32) and underscore (95). For example, code & 63 = 33 yields 65, which is 'A'.
            sb.append((char) ((code & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(max(n, 0), 64) longs: n = -3 gives an empty list, n = 10 gives 10 values and n
     * = 100 gives 64. n is also XORed into the starting state, so it shapes the values as well as
     * the count.
     */
    public List<Long> expandToLongs(int n) {
        int state = seed ^ n;
        int roll = 768425030;
        int acc = Integer.bitCount(state) ^ 0x2dcd3c46;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, n));
        for (int i = 0; i < loops; i++) {
            // k counts down from loops - 1 to 0. It feeds the branch value v, the rotation applied
            // to roll and the next acc.
            int k = (loops - 1) - i;
            int v;
            // Chooses how v is built by comparing state XOR its bit-reversal with acc as signed
            // ints.
            if ((Integer.reverse(state) ^ state) > acc) {
                v = Integer.rotateLeft(roll, roll & 31) ^ ((state | k) ^ state & 0x196);
            } else {
                v = (acc & 0x371 ^ (acc | k)) - ((roll | state) ^ roll & 0x212);
            }
            state += state - v + Integer.rotateRight(roll, k & 31);
            int trail = (roll + seed) * 387 - (Integer.lowestOneBit(seed) ^ v);
            // Four rounds, r = 3 down to 0, fold seed, trail and v into state; r itself enters
            // only through (v | r).
            for (int r = 3; r >= 0; r--) {
                state = state - (seed * state ^ Integer.rotateRight(trail, v & 31)) ^ ((v | r) ^ v & 0x229);
            }
            acc = v ^ (k * v ^ v - seed);
            roll = trail ^ acc >> (trail & 31);
            // Each entry packs a derived high word over the zero-extended roll, the same layout as
            // the 64-bit hashes in this class.
            long hi = ((long) (Integer.rotateLeft(roll, 17) - acc ^ state)) << 32;
            long lo = (roll & 0xffffffffL);
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * A straight-line mix of one int with seed, with no loops. The rotation and shift counts come
     * from the low five bits of v and state.
     */
    public int mixSingleInt(int value) {
        int state = seed ^ value;
        int roll = 0x2dcd3c0e ^ Integer.bitCount(state);
        int v = ((value | roll) ^ roll & 0x349) - (Integer.lowestOneBit(88779594) ^ 0x54aab4a) ^ roll;
        int base = 88779594 + Integer.rotateRight(state, v & 31);
        return Integer.rotateLeft(base, 21) - (v - v - (v >>> (state & 31))) ^ state - (state - base);
    }

    /**
     * Encodes the first 64 characters in reading order, one output character per input character.
     */
    public String encodePrintable(String s) {
        int state = seed;
        int roll = 768424853;
        int acc = Integer.bitCount(state) ^ 0x2dcd3b95;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The case is picked by the low two bits of bitCount(seed) ^ roll, so the roll left by
            // the previous character decides which update this character gets.
            switch ((Integer.bitCount(seed) ^ roll) & 3) {
                case 0:
                    acc -= Integer.reverseBytes(acc) ^ roll;
                    break;
                case 1:
                    state -= (acc + state) * 589 ^ Integer.rotateLeft(roll, c & 31);
                    break;
                case 2:
                    acc = Integer.lowestOneBit(acc) ^ roll;
                    break;
                case 3:
                    acc ^= state - c;
                    break;
                default:
                    acc -= (state | acc) ^ state & 0x114;
                    break;
            }
            // By precedence, the whole sum roll + (...) is the left operand of >>>, so the shift
            // by c & 31 applies to the sum. For c = 'a' (97) that is a logical shift right by 1.
            roll = roll + ((acc | c) ^ acc & 0x4c) >>> (c & 31);
            state += Integer.reverseBytes(c) ^ roll;
            // The low six bits of the mix plus 32 give a character from 32 to 95.
            char out = (char) (((Integer.rotateLeft(roll, 30) - acc ^ state) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Combines x and y through seeded mixing, takes the gcd of two offset magnitudes, and XORs the
     * mixed words into that gcd.
     */
    public long pairHashLong(int x, int y) {
        int state = x ^ y ^ seed;
        int roll = Integer.reverseBytes(state) ^ 0x2dcd3b1a;
        // state does not change inside this loop, so all four passes take the same branch. Either
        // roll drops by 0x2dcd3b1a ^ x four times, or it is set to the same value four times.
        for (int i = 0; i < 4; i++) {
            if ((768424730 - state) != state) {
                roll -= 0x2dcd3b1a ^ x;
            } else {
                roll = Integer.highestOneBit(seed) ^ state;
            }
        }
        int keyed = 0x2dcd3b1a ^ x;
        int left = state + (keyed - (state << (seed & 31)));
        int shifted = keyed - (left - left);
        int right = shifted ^ shifted - shifted;
        int tail = roll - (seed + roll);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // left & 0xFF (0 to 255) plus 1 then makes a at least 1; b is built the same way, so the
        // gcd is at least 1.
        long a = Math.abs((long) x) + ((long) (left & 0xFF)) + 1L;
        long b = Math.abs((long) y) + ((long) (right & 0xFF)) + 1L;
        long res;
        // This is Euclid's algorithm: the pair steps from (a, b) to (b, a % b) until the divisor
        // is zero. For a = 12, b = 8 it goes 12,8 then 8,4 then 4,0, giving res = 4. Both operands
        // stay non-negative, so % never yields a negative remainder.
        while (true) {
            long mod = a;
            a = b;
            if (a == 0L) {
                res = mod;
                break;
            }
            b = mod % a;
        }
        // Subtraction binds before XOR, so the gcd is XORed with left ^ (rotateLeft(right, 21) -
        // tail). That int is sign-extended to long first, so a negative value flips the upper 32
        // bits of the gcd.
        return res ^ (left ^ Integer.rotateLeft(right, 21) - tail);
    }

    /**
     * Runs v through a new MixHasher6's mixValue before anything else and mixes only that helper
     * value with seed. v therefore affects the result solely through the helper's output.
     */
    public int mixWithHelper(int v) {
        int helper = (new MixHasher6()).mixValue(v);
        int state = seed ^ helper;
        int roll = Integer.bitCount(state) ^ 0x2dcd3a89;
        int spread = state - (Integer.rotateRight(768424585, seed & 31) + (seed + state) * 807);
        int shift = spread & 31;
        int base = 0x2dcd3a89 ^ ((spread | helper) ^ spread & 0x70 ^ Integer.rotateLeft(768424585, shift));
        int out = base - (base - base ^ roll * helper) + (spread ^ seed) + (roll >> shift);
        // Shift binds tighter than comparison. side is spread - spread * out when roll >> (seed &
        // 31) is at least 26, and out * seed otherwise. The switch then picks a final update from
        // the low two bits of side * out.
        int side = roll >> (seed & 31) >= 26 ? spread - spread * out : out * seed;
        switch (side * out & 3) {
            case 0:
                out -= Integer.rotateLeft(out, out & 31) - seed * out;
                break;
            case 1:
                side += helper;
                break;
            case 2:
                out ^= roll - out;
                break;
            default:
                out = roll << (out & 31);
                break;
        }
        // Rotates out by 23 and XORs in side and roll.
        return Integer.rotateLeft(out, 23) ^ side ^ roll;
    }

    /**
     * Covers the same capped 16 x 16 block as hashIntMatrix, but reads each row from its last
     * capped column backwards. A row of length 20 is read at columns 15 down to 0.
     */
    public long hashMatrixReverse(int[][] m) {
        int state = seed;
        int roll = 768424440;
        int acc = Integer.bitCount(state) ^ 0x2dcd39f8;
        for (int rows = m == null ? 0 : Math.min(m.length, 16), r = 0; r < rows; r++) {
            int[] rr = m[r];
            if (rr == null) continue;
            for (int cols = Math.min(rr.length, 16), c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int tmp = state - state * roll;
                int b = roll ^ (Integer.highestOneBit(tmp) ^ roll ^ (Integer.reverse(tmp) ^ tmp));
                state = tmp - (acc * tmp ^ Integer.rotateRight(b, b & 31));
                roll = b - (state ^ acc) - (acc << (seed & 31));
                // The element enters the hash only in these four passes, once directly and once
                // through its highest set bit. Each pass also subtracts seed.
                for (int rep = 0; rep < 4; rep++) {
                    roll = roll + (roll - v + (Integer.highestOneBit(v) ^ state)) - seed;
                }
            }
        }
        int hi = Integer.rotateLeft(roll, 21) + acc ^ state;
        return (((long) hi) << 32) ^ (roll & 0xffffffffL);
    }

    /**
     * Returns a new array of at most 32 entries. Each input is multiplied by a factor from the
     * running mix, (finalHash & 127) + 1, which lies between 1 and 128, and divided by |acc| + 1,
     * which is at least 1. Signs are kept, zeros stay zero, and NaN or infinities pass straight
     * through the arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int roll = 768424301;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd396d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(values[i]);
            int q = 3;
            // The do-while runs exactly three times, with q = 3, 2, 1. Each time it either XORs a
            // multiple of state into roll or rebuilds state from roll.
            do {
                if (Integer.rotateRight(state, q & 31) > 23) roll ^= (state + state) * 45;
                else state = ((roll | roll) ^ roll & 0x27e) + state * roll;
            } while (--q > 0);
            roll ^= state + state ^ (Integer.reverse(acc) ^ state);
            int folded = acc - (((seed | roll) ^ roll & 0x2ac) + (acc - acc));
            // Four rounds re-mask folded against state and subtract (state + folded) * 873 from
            // roll.
            for (int r = 0; r < 4; r++) {
                folded = (folded | state) ^ state & 0x3b0;
                roll -= (state + folded) * 873;
            }
            state -= Integer.rotateRight(state, state & 31) + Integer.rotateRight(roll, roll & 31);
            acc = folded - (Integer.reverseBytes(seed) ^ state);
            int finalHash = Integer.rotateLeft(roll, 27) + acc ^ state;
            // Casting acc to double before Math.abs means Integer.MIN_VALUE becomes 2147483648.0.
            // Adding 1.0 keeps the divisor from ever being zero.
            double den = Math.abs((double) acc) + 1.0;
            // mix ranges from 1 to 128: finalHash & 127 = 0 gives 1.0, and 127 gives 128.0.
            double mix = (finalHash & 127) + 1.0;
            out[i] = values[i] * mix / den;
            i++;
        }
        return out;
    }

    /**
     * Works like splitChunks, but closes a chunk only when the low three bits of token ^ state are
     * all zero, and returns an array. Joined together, the pieces are the first 64 characters in
     * order.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int roll = 768424580;
        int acc = Integer.bitCount(state) ^ 0x2dcd3a84;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int r = 2; r-- > 0; ) {
                Integer.rotateLeft(acc, state & 31);
                acc = Integer.rotateRight(roll, seed & 31) + (roll ^ roll);
            }
            acc = (acc | roll) ^ roll & 0x174 ^ (state ^ state);
            int base = state - ((roll >> (roll & 31)) - (acc - acc));
            int spread = base + (base + roll) * 797;
            // c enters the mix only here, subtracted from acc inside the value that is XORed with
            // spread.
            state = spread ^ acc - c - ((acc | spread) ^ acc & 0x23d);
            roll -= acc + state + ((acc | state) ^ acc & 0x238);
            cur.append(c);
            int token = Integer.rotateLeft(roll, 23) - acc;
            int mask = (token ^ state) & 7;
            if (mask == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray(new String[0]) lets the list size the result, so empty input gives a zero-length
        // array.
        return out.toArray(new String[0]);
    }

    /**
     * Maps at most 32 bytes to a new array of that capped length. The key argument XORed with seed
     * is the starting state. Here the local named i is a running mix value, not an index.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int state = key ^ seed;
        int i = 768424817;
        int h = Integer.reverseBytes(state) ^ 0x2dcd3b71;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int pos = 0;
        while (pos < n) {
            // A negative byte is sign-extended when used as an int: b = -1 gives b & 31 = 31 and
            // (state | b) = -1.
            byte b = in[pos];
            for (int k = 2; k-- > 0; ) {
                if ((i + i) * 295 < i) state = i << (b & 31);
                else i -= i;
            }
            // Four passes, k = 3 down to 0, fold the byte and i into h; state is rebuilt from i *
            // k in each pass.
            for (int k = 4; k-- > 0; ) {
                h -= (Integer.reverseBytes(i) ^ state) - (state & 0x367 ^ (state | b));
                state = h - h ^ i * k;
            }
            int shift = state & 31;
            i += Integer.rotateLeft(state, shift) ^ i << shift;
            state = (h + i) * 925 + i * h;
            // The cast keeps only the low eight bits of the mix.
            out[pos] = (byte) (Integer.rotateLeft(i, 18) - h ^ state);
            pos++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk whenever bit 1 of token ^ state is
     * zero. Each character is XORed into state first, so it influences all later steps of that
     * iteration.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int roll = 768424403;
        int acc = Integer.bitCount(state) ^ 0x2dcd39d3;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            state ^= acc ^ c;
            acc += (roll & 0x186 ^ (roll | roll)) + ((seed | acc) ^ acc & 0x2d8);
            int spin = acc * c;
            // Three rounds. When rotating state by spin & 31 leaves it unchanged (for example a
            // rotation of 0), acc absorbs a masked state; otherwise state loses (state + j) * 175.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(state, spin & 31) == state) acc += (state | state) ^ state & 0x8c;
                else state -= (state + j) * 175;
            }
            int mixed = state * state ^ acc - state;
            // Two rounds shift acc left by state & 31 and accumulate state ^ acc into mixed, which
            // becomes the new roll.
            for (int j = 0; j < 2; j++) {
                acc -= acc << (state & 31);
                mixed += state ^ acc;
            }
            roll = mixed - seed * mixed;
            cur.append(c);
            int token = Integer.rotateLeft(roll, 30) + acc;
            int mask = (token ^ state) & 2;
            if (mask == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and closes a chunk whenever the low bit of
     * token is zero. Chunks therefore hold characters in reverse order: for "abcd" the joined
     * chunks read "dcba".
     */
    public List<String> splitReverseMask(String s) {
        int state = seed;
        int roll = 768424444;
        int acc = Integer.bitCount(state) ^ 0x2dcd39fc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int base = roll + (roll + acc);
            int bits = acc | c;
            int add;
            int sub;
            // The branch compares a masked acc | c with c itself. The first path folds c into acc,
            // add and sub; the second builds them from base, state and acc only.
            if ((acc & 0x32d ^ bits) < c) {
                acc += bits ^ acc & 0x358;
                add = state + c;
                sub = Integer.highestOneBit(acc) ^ state;
            } else {
                add = base - state;
                sub = acc * base;
            }
            state ^= add - sub;
            int t = base ^ (state + state) * 269 + (Integer.reverse(state) ^ state);
            int r = 2;
            // The do-while runs twice, with r = 2 and then 1.
            do {
                if (t - t <= state) t ^= (acc >> (c & 31)) - ((acc | acc) ^ acc & 0x38b);
                else state += t * acc - (t >>> (acc & 31));
            } while (--r > 0);
            roll = (Integer.reverse(seed) ^ state) - (Integer.reverseBytes(c) ^ state);
            cur.append(c);
            int token = Integer.rotateLeft(roll, 6) ^ state ^ acc;
            int mask = token & 1;
            if (mask == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Another keyed byte transform for at most 32 bytes. k XOR seed starts state, each byte's low
     * five bits set the arithmetic shift of roll, and each output byte is the low eight bits of
     * the final mix.
     */
    public byte[] transformBytesKeyed(byte[] in, int k) {
        int state = k ^ seed;
        int roll = 768424358;
        int acc = Integer.bitCount(state) ^ 0x2dcd39a6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = in[i];
            int L = v & 31;
            // A new two-slot array per byte holds the two roll adjustments, which the loop below
            // applies in slot order.
            int[] tmp = new int[2];
            tmp[0] = roll >> L;
            tmp[1] = (state | roll) ^ state & 0x126;
            int pos = 0;
            while (pos < 2) {
                roll -= (tmp[pos] + state) * 473;
                pos++;
            }
            roll -= ((state | roll) ^ state & 0x19d) - (seed + state);
            int t = 0;
            while (t < 4) {
                // acc is fixed during these four passes (t = 0 to 3), so acc + seed >= t holds for
                // a leading run of passes. When acc + seed is 1, passes 0 and 1 update state and
                // passes 2 and 3 update roll; a negative sum sends all four to roll.
                if (acc + seed >= t) {
                    state -= ((state | state) ^ state & 0x1bf) + (state + acc);
                } else {
                    roll -= ((seed | acc) ^ acc & 0x22a) - (roll ^ state);
                }
                t++;
            }
            state += Integer.bitCount(acc) ^ roll;
            acc -= Integer.rotateRight(acc, roll & 31) + ((v | roll) ^ roll & 0x110);
            out[i] = (byte) (Integer.rotateLeft(roll, 25) - acc ^ state);
            i++;
        }
        return out;
    }

    /**
     * Derives one mixed int per element, for at most 32 elements, and returns those derived values
     * sorted. The input values themselves are not returned.
     */
    public int[] sortIntArray(int[] in, boolean descending) {
        int state = seed;
        int roll = 768424784;
        int acc = Integer.bitCount(state) ^ 0x2dcd3b50;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            int x = state ^ state + v;
            int t;
            if (((x | acc) ^ x & 0x240) > v) {
                roll = x ^ v ^ (acc + x) * 383;
                t = acc - (Integer.rotateRight(acc, seed & 31) - (seed + x));
            } else {
                t = acc + (x + acc + (acc << (v & 31)));
            }
            int shift = v & 31;
            acc = t - ((roll ^ roll) + Integer.rotateLeft(t, shift));
            roll += v * acc - (acc >> shift);
            // Addition binds before &, so (roll + seed) & 3 picks one of the four updates.
            int sel = roll + seed & 3;
            switch (sel) {
                case 0: roll = acc - seed; break;
                case 1: acc = Integer.highestOneBit(x) ^ acc ^ (acc + roll) * 933; break;
                case 2: roll = (x ^ Integer.bitCount(seed)) - (roll ^ acc) ^ roll; break;
                default: acc ^= seed * roll - acc * roll; break;
            }
            state = acc + roll;
            // Each derived value also depends on all earlier elements through state, acc and roll.
            out[i] = Integer.rotateLeft(roll, 1) - acc ^ state;
            i++;
        }
        // insertion sort: descending when the flag is set, ascending otherwise
        for (int j = 1; j < n; j++) {
            int val = out[j];
            int k = j - 1;
            // The strict comparison stops at equal values, so ties keep their order. Ascending on
            // 3, 1, 2: at j = 1, 3 is shifted right and 1 written (giving 1, 3, 2); at j = 2, 3 is
            // shifted and 2 written (giving 1, 2, 3).
            while (k >= 0 && (descending ? out[k] < val : out[k] > val)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = val;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 3 bins. Each character adds 1
     * to 4 to one bin, so the bin total lies between limit and 4 * limit.
     */
    public int[] countBuckets3(String s) {
        int state = seed;
        int roll = 768425036;
        int acc = Integer.reverse(state) ^ 0x2dcd3c4c;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            acc ^= state - seed + (Integer.reverse(seed) ^ acc);
            int base = state + (seed + acc + (acc >>> (state & 31)));
            state = base - (base - c ^ ((acc | c) ^ acc & 0x115));
            // Runs once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                state = state + c + (Integer.lowestOneBit(acc) ^ acc);
                acc ^= roll * acc ^ state + k;
            }
            roll -= acc ^ state ^ roll - roll;
            for (int k = 2; k-- > 0; ) {
                acc = acc + (roll >> (roll & 31) ^ (state + c) * 229) - (seed + roll + (Integer.reverse(roll) ^ state));
            }
            int mixed = Integer.rotateLeft(roll, 1) ^ state ^ acc;
            // Clearing the sign bit before % keeps the index in 0..2. For example, mixed = -1
            // becomes 2147483647, and 2147483647 % 3 = 1.
            int idx = (mixed & 0x7fffffff) % 3;
            // The weight (acc & 3) + 1 ranges from 1 to 4.
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies every entry of the map, with no size cap, into a LinkedHashMap that follows the
     * input's iteration order. Each new key is prefix, then the original key as text, then a hex
     * tag from the running mix; each value becomes String.valueOf of the old value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int roll = 768424869;
        int acc = Integer.bitCount(state) ^ 0x2dcd3ba5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as the empty string.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            Integer.rotateLeft(roll, roll & 31);
            for (int i = 0; i < 3; i++) {
                acc = acc & 0x1f4 ^ (acc | state);
            }
            int mixed = roll ^ ((roll + hk) * 931 ^ ((state | acc) ^ state & 0x12f));
            int spread = mixed + (((seed | mixed) ^ mixed & 0x388) - ((state | state) ^ state & 0x22d));
            if ((state + state) * 119 >= 16) {
                spread = spread >>> (state & 31) ^ spread * acc;
                state -= state - state;
            } else {
                acc += acc * hk;
            }
            roll = spread - (spread ^ acc ^ acc * state);
            acc = acc - (hk ^ roll ^ (Integer.reverseBytes(hk) ^ state)) - (state >>> (state & 31));
            // Integer.toHexString prints the tag unsigned with no leading zeros, 1 to 8 digits. If
            // two entries end up with the same new key, put keeps the later value.
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(roll, 10) ^ state ^ acc);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes l and r with seed and selects one of four updates. It then XORs a mix of phase, key
     * and roll into the gcd of the two offset magnitudes.
     */
    public long pairMixLong(int l, int r) {
        int state = l ^ r ^ seed;
        int rev = Integer.reverse(state) ^ 0x2dcd3c3b;
        int roll = rev ^ 768425014 - rev;
        int base = state - (1536850038 - (roll >> 27));
        int phase;
        if (768425019 >> (l & 31) <= 768425019) {
            phase = base + (roll - base + Integer.rotateLeft(roll, roll & 31));
            roll ^= 0x4465bcf6;
        } else {
            phase = base ^ ((0x2dcd3c3b | base) ^ base & 0x99) + (seed + base) * 937;
        }
        // key is the negation of phase ^ roll.
        int key = 0 - (phase ^ roll);
        int sum = phase + roll;
        // 593 leaves remainder 1 mod 4, so sum * 593 & 3 equals sum & 3. For example, sum = 6
        // gives 3558 & 3 = 2.
        int mix = sum * 593 & 3;
        switch (mix) {
            case 0:
                roll = (key ^ key) - (roll & 0x26d ^ (roll | l));
                break;
            case 1:
                phase ^= roll >> (key & 31) ^ key * phase;
                break;
            case 2:
                phase ^= roll - phase;
                break;
            default:
                roll -= sum;
                break;
        }
        // Each gcd operand is the magnitude of its argument plus one byte of the mix plus 1, so
        // both are at least 1 and so is the gcd. The long cast keeps Integer.MIN_VALUE positive.
        long lacc = Math.abs((long) l) + (phase & 0xFFL) + 1L;
        long racc = Math.abs((long) r) + (key & 0xFFL) + 1L;
        long x;
        // Euclid's loop: (lacc, racc) steps to (racc, lacc % racc) until the divisor is zero, and
        // x takes the last non-zero value.
        while (true) {
            long me = lacc;
            lacc = racc;
            if (lacc == 0L) {
                x = me;
                break;
            }
            racc = me % lacc;
        }
        // The int mix is sign-extended to long before the XOR.
        x = x ^ (phase ^ Integer.rotateLeft(key, 28) ^ roll);
        return x;
    }

    /**
     * Folds three values derived from a and state into state in slot order, then spreads and
     * rotates state with seed into one int.
     */
    public int mixTriplet(int a, int b) {
        int[] slots = new int[3];
        int state = b ^ a ^ seed;
        int roll = Integer.reverse(state) ^ 0x2dcd39d9;
        slots[0] = 768424409 - a;
        slots[1] = a + 768424409;
        slots[2] = 768424409 + state;
        int mix = 0;
        while (mix < 3) {
            // Only the lowest set bit of each slot enters here; a slot holding 0 contributes
            // lowestOneBit(0) = 0.
            state -= roll - seed - (Integer.lowestOneBit(slots[mix]) ^ state);
            mix++;
        }
        int spread = (Integer.reverse(state) ^ 0x2dcd39d9 ^ roll) + (state << 25);
        int folded = spread ^ ((spread | seed) ^ spread & 0xc);
        return folded ^ (state ^ Integer.rotateLeft((seed + state) * 565 - (folded + 768424409) ^ 0x2dcd39d9, 26));
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 16 bins with weights 1 to 4,
     * in the same way countBuckets3 uses 3 bins.
     */
    public int[] countBuckets16(String s) {
        int state = seed;
        int roll = 768424497;
        int acc = Integer.reverse(state) ^ 0x2dcd3a31;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = Integer.rotateLeft(acc, seed & 31);
            // c is widened to an int from 0 to 65535 and compared with the rotated acc. In the
            // else path it also sets the shift count for state.
            if (t >= c) {
                int u = roll + (Integer.bitCount(state) ^ roll);
                roll = u - (seed + u) * 3;
            } else {
                state = acc + acc + (state << (c & 31));
            }
            int spun = Integer.rotateLeft(state, state & 31) - (acc ^ roll);
            // By precedence, the sum spun + (roll + seed) is what gets shifted logically by seed &
            // 31; when seed & 31 is 0, no shift happens.
            acc = spun + (roll + seed) >>> (seed & 31);
            int mixed = Integer.rotateLeft(roll, 3) ^ state ^ acc;
            // On the sign-cleared value, % 16 equals the low four bits of mixed.
            int idx = (mixed & 0x7fffffff) % 16;
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when bits 1 and 2 of
     * rotateLeft(roll, 6) ^ state ^ acc are both zero.
     */
    public List<String> chunkByHash(String s) {
        int state = seed;
        int roll = 768424846;
        int acc = Integer.reverse(state) ^ 0x2dcd3b8e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int x;
            // Addition binds first, so x = state ^ (state + roll) when the logical shift of state
            // lowers its signed value.
            if (state >>> (state & 31) < state) x = state ^ state + roll;
            else x = Integer.rotateRight(roll, roll & 31) - (acc >>> (seed & 31));
            acc -= Integer.reverse(c) ^ x;
            // acc ^ acc is 0, so this branch runs only when x is 0.
            if ((acc ^ acc) == x) {
                x ^= Integer.bitCount(seed) ^ acc;
                roll -= (x + c) * 695;
            } else {
                acc = acc + x ^ Integer.rotateLeft(x, x & 31);
            }
            int twist = roll ^ ((seed | roll) ^ roll & 0x228) - (roll ^ c);
            roll = twist - (twist + x) * 297;
            state = x - (Integer.rotateLeft(acc, acc & 31) + (roll - c));
            cur.append(c);
            int tag = 6 & (Integer.rotateLeft(roll, 6) ^ state ^ acc);
            if (tag == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups at most 32 ints, read from the last capped element back to the first, into lists
     * keyed 0 to 8. Each stored entry is x ^ acc rather than x. The TreeMap returns keys in
     * ascending order and leaves out keys that received nothing.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] in) {
        int state = seed;
        int roll = 768424672;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3ae0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int x = in[(n - 1 - i)];
            // Runs once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                acc -= (seed ^ roll) + Integer.rotateRight(state, x & 31);
                state ^= roll ^ acc ^ (Integer.bitCount(roll) ^ roll);
            }
            int twist = acc + ((roll ^ roll) - (state + state) * 87);
            if (Integer.rotateLeft(state, twist & 31) == roll) {
                roll ^= twist - x ^ (Integer.lowestOneBit(state) ^ state);
            } else {
                twist -= twist ^ roll;
            }
            roll = roll + (roll - seed ^ (roll + seed) * 551) + (Integer.reverseBytes(state) ^ state);
            acc = twist - seed * state;
            // Masking with 0x7fffffff keeps bin non-negative, so bin % 9 lies in 0..8.
            int bin = (Integer.rotateLeft(roll, 6) - acc ^ state) & 0x7fffffff;
            int key = bin % 9;
            List<Integer> row = out.get(key);
            // A key's list is created on its first hit; later hits append in processing order.
            if (row == null) {
                row = new ArrayList<Integer>();
                out.put(key, row);
            }
            row.add(x ^ acc);
            i++;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first, one output character from 32 to 95 per
     * input character.
     */
    public String encodeText(String s) {
        int state = seed;
        int roll = 768424155;
        int acc = Integer.bitCount(state) ^ 0x2dcd38db;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            state -= (state | c) ^ state & 0x27c;
            roll = roll - (roll ^ roll) - (acc * seed - (state >>> (acc & 31)));
            int t = Integer.lowestOneBit(seed) ^ acc;
            if (t >= 25) {
                acc ^= (c | state) ^ state & 0x219 ^ (roll ^ roll);
                state -= (acc >>> (seed & 31)) + Integer.rotateLeft(acc, seed & 31);
            } else {
                roll -= ((seed | roll) ^ roll & 0x37c) - (state << (roll & 31));
            }
            // Four passes. Each either subtracts a rotation of state and a shifted roll from
            // state, when a masked value equals 12, or adds a k-dependent term to roll.
            for (int k = 0; k < 4; k++) {
                if (((acc | state) ^ acc & 0x2a) == 12) state -= Integer.rotateRight(state, seed & 31) ^ roll << (state & 31);
                else roll += (acc ^ k) + (acc + roll);
            }
            int code = Integer.rotateLeft(roll, 4) + acc ^ state;
            sb.append((char) ((code & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * A straight-line mix of one int. edge is shifted left by seed & 31, then one of two paths
     * runs depending on whether state rotated by value & 31 is below edge as a signed int.
     */
    public int mixSingleAlt(int value) {
        int state = seed ^ value;
        int roll = Integer.bitCount(state) ^ 0x2dcd3be2;
        int edge = (0x2dcd3be2 ^ (roll + 768424930) * 335) << (seed & 31);
        int other = roll - (state - roll);
        int la = Integer.rotateLeft(state, value & 31);
        if (la < edge) {
            other = (other >>> (state & 31)) - state * state;
            edge ^= Integer.reverse(seed) ^ state;
        } else {
            state ^= (Integer.highestOneBit(seed) ^ state) + (state + other) * 163;
        }
        // Addition binds first: the result is (rotateLeft(edge, 20) + other) ^ state.
        return Integer.rotateLeft(edge, 20) + other ^ state;
    }

    /**
     * Counts at most 32 strings under derived keys. Each key is the trimmed string plus one or two
     * hex digits from a 5-bit tag (0 to 1f), so "a" with tag 0x1a becomes "a1a". The tag comes
     * from the running mix, so the same string at two positions may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int roll = 768424340;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3994;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            // A null element hashes as 0 and is counted as the empty string plus its tag.
            int hk = (in[i] == null) ? 0 : in[i].hashCode();
            int x = acc - (Integer.lowestOneBit(acc) ^ acc);
            state -= (roll | hk) ^ roll & 0x15e;
            int twist = roll ^ ((state ^ roll) > x ? Integer.rotateLeft(state, hk & 31)
                    : ((x | state) ^ x & 0x1a) - Integer.rotateRight(x, seed & 31));
            acc = x ^ ((twist | x) ^ twist & 0xc0) + (state >> (seed & 31));
            roll = twist ^ (state + acc) * 967;
            // hk was taken from the untrimmed string but the key uses the trimmed one. " a" and
            // "a" therefore mix differently yet share the same text before the tag.
            String s = in[i] == null ? "" : in[i].trim();
            String key = s + Integer.toHexString((Integer.rotateLeft(roll, 31) ^ state ^ acc) & 0x1f);
            Integer prev = out.get(key);
            // The LinkedHashMap keeps keys in first-seen order; a repeated key increments its
            // count.
            out.put(key, (prev == null) ? 1 : (prev + 1));
            i++;
        }
        return out;
    }

    /**
     * Scales at most 32 doubles as scaleDoubles does, but each value's bit pattern also steers the
     * mix: the low 32 bits of doubleToLongBits supply both a shift count and a bit count.
     */
    public double[] scaleDoublesKeyed(double[] in) {
        int state = seed;
        int roll = 768424776;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3b48;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits. 1.0 has the bit pattern 0x3FF0000000000000, so
            // packed is 0, shift is 0, and spread becomes 2 * base.
            int packed = (int) Double.doubleToLongBits(in[i]);
            int base = roll - ((state + state) * 383 + Integer.rotateRight(state, acc & 31));
            int shift = packed & 31;
            int spread = base + (base >>> shift);
            acc = acc - spread ^ ((acc | state) ^ acc & 0x3f);
            roll = spread + ((Integer.bitCount(0) ^ acc) + state);
            state = roll >>> shift ^ (Integer.bitCount(packed) ^ roll);
            int finalH = Integer.rotateLeft(roll, 25) - acc ^ state;
            // As in scaleDoubles, the divisor is at least 1, and the multiplier below lies between
            // 1 and 128.
            double den = Math.abs((double) acc) + 1.0;
            double mix = (finalH & 127) + 1.0;
            out[i] = in[i] * mix / den;
        }
        return out;
    }

    /**
     * Mixes a and b with seed through a three-part fold. It then XORs spread, folded and roll into
     * the gcd of |a| and |b|, each offset by one byte of the mix plus 1.
     */
    public long pairMixSecond(int a, int b) {
        int[] parts = new int[3];
        int state = a ^ b ^ seed;
        int r = 768424598;
        int roll = Integer.reverse(state) ^ 0x2dcd3a96;
        int base = state + (roll + state) * 257;
        parts[0] = Integer.highestOneBit(seed) ^ 0x2dcd3a96;
        parts[1] = roll + 768424598;
        parts[2] = base << (roll & 31);
        int j = 0;
        while (j < 3) {
            // Each part enters r after roll is added and the sum is scaled by 259, together with
            // base stripped of its highest set bit.
            r ^= (parts[j] + roll) * 259 ^ (Integer.highestOneBit(base) ^ base);
            j++;
        }
        int mixed = base ^ roll + a;
        int folded = r ^ ((mixed | r) ^ mixed & 0x21b);
        int sum = mixed ^ mixed + folded;
        int spread = sum + (folded >>> (folded & 31) ^ folded >>> (sum & 31));
        // Both operands are at least 1, so the gcd below is at least 1; it is found by the same
        // Euclid loop as pairMixLong.
        long lacc = Math.abs((long) a) + (spread & 0xFFL) + 1L;
        long racc = Math.abs((long) b) + (folded & 0xFFL) + 1L;
        long x;
        while (true) {
            long me = lacc;
            lacc = racc;
            if (lacc == 0L) { x = me; break; }
            racc = me % lacc;
        }
        x = x ^ (spread ^ Integer.rotateLeft(folded, 19) - roll);
        return x;
    }

    /**
     * Has the same gcd-then-XOR shape as pairMixSecond, with base and folded supplying the byte
     * offsets for p and q.
     */
    public long pairMixThird(int p, int q) {
        int state = p ^ q ^ seed;
        int roll = Integer.bitCount(state) ^ 0x2dcd3b3b;
        for (int i = 3; i-- > 0; ) {
            if (Integer.rotateLeft(768424763, 27) != 16) roll -= -2144190567;
            else state += (state + 768424763) * 81;
        }
        // p is added to state and the masked roll before the whole sum is scaled by 195.
        int base = (state + ((roll | 0x2dcd3b3b) ^ roll & 0xfa) + p) * 195;
        int offset = 768424763 - (seed + base);
        int folded = offset ^ Integer.rotateRight(roll, offset & 31) - ((base | offset) ^ base & 0x31b) ^ roll * p;
        long lacc = Math.abs((long) p) + (base & 0xFFL) + 1L;
        long racc = Math.abs((long) q) + (folded & 0xFFL) + 1L;
        long x;
        while (true) {
            long me = lacc;
            lacc = racc;
            if (lacc == 0L) { x = me; break; }
            racc = me % lacc;
        }
        // The XOR of base, folded rotated left by 5, and roll is sign-extended to long and XORed
        // into the gcd.
        x = x ^ (base ^ Integer.rotateLeft(folded, 5) ^ roll);
        return x;
    }

    /**
     * Encodes the first 64 characters from last to first into printable characters from 32 to 95.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int roll = 768424669;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3add;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // pick takes the first form unless roll * state is exactly 1.
            int pick = roll * state != 1 ? acc - seed + (state >> (c & 31)) : roll & 0x28a ^ (roll | 1);
            state -= (state + seed) * 905;
            acc += (acc + seed) * 483;
            roll = (pick + acc) * 715 ^ (state ^ seed);
            if (acc + c != 14) {
                int m = roll - roll + (acc >> (c & 31));
                state = m ^ (roll - c ^ roll + m);
            } else {
                acc ^= (seed + acc) * 113;
            }
            // The & 63 applies to the whole mix, so the +32 below lands in 32..95.
            char out = (char) ((Integer.rotateLeft(roll, 17) + acc ^ state) & 63);
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Scans at most 32 elements and returns the last index whose mixed value equals target. It
     * returns -1 if nothing matches or the array is null or empty. The loop never stops early, so
     * a later match overwrites an earlier one; target also seeds state.
     */
    public int findMatchIndex(int[] in, int target) {
        int roll = 768424333;
        int state = Integer.reverse(seed ^ target) ^ 0x2dcd398d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int base = roll - state + (Integer.reverseBytes(state) ^ roll);
            int mid = state - (state - base);
            int mixed = base ^ (mid + roll) * 77;
            // Three passes fold mid and x into roll and rebuild mixed from seed and a rotation of
            // roll.
            for (int j = 3; j-- > 0; ) {
                roll += Integer.rotateLeft(mid, seed & 31) ^ ((roll | x) ^ roll & 0x13a);
                mixed = (mixed & 0x24 ^ (mixed | seed)) + Integer.rotateLeft(roll, roll & 31);
            }
            state = mid - (roll - roll);
            // By precedence, the compared value is (rotateLeft(roll, 20) ^ (mixed + (x * mixed ^
            // (mid ^ seed)))) ^ state.
            if ((Integer.rotateLeft(roll, 20) ^ mixed + (x * mixed ^ (mid ^ seed)) ^ state) == target) res = i;
        }
        return res;
    }

    /**
     * Tallies up to 64 positions into 8 bins, with weights from 1 to 4, so the bin total lies
     * between limit and 4 * limit.
     */
    public int[] countBuckets8(String s) {
        int state = seed;
        int roll = 768424241;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3931;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            state ^= roll ^ Integer.bitCount(roll) ^ acc + acc;
            int shifted = state >> (state & 31);
            acc ^= shifted * shifted;
            for (int k = 0; k < 4; k++) {
                if (state - acc < shifted) {
                    state = (state ^ shifted) + (acc ^ acc);
                } else {
                    shifted = Integer.rotateLeft(acc, seed & 31) + ((acc | acc) ^ acc & 0x195);
                }
            }
            roll = shifted - (acc ^ state);
            int mixed = Integer.rotateLeft(roll, 7) + acc ^ state;
            // On the sign-cleared value, % 8 equals mixed & 7.
            int idx = (mixed & 0x7fffffff) % 8;
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups at most 32 ints, in input order, into lists keyed 0 to 10 by the running mix, storing
     * x ^ acc for each. The LinkedHashMap orders keys by first use, unlike the ascending TreeMap
     * of bucketByMod9.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] in) {
        int state = seed;
        int roll = 768424144;
        int acc = Integer.bitCount(state) ^ 0x2dcd38d0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int x = in[i];
            int base = acc + (((roll | seed) ^ roll & 0x383) + ((roll | state) ^ state & 0x3a8));
            int shifted = base ^ base ^ base >>> (seed & 31);
            roll = shifted ^ (shifted ^ state);
            for (int k = 2; k-- > 0; ) {
                state += roll << (roll & 31);
            }
            acc = base - state ^ (base ^ roll);
            // & Integer.MAX_VALUE clears the sign bit, so bin % 11 lies in 0..10.
            int bin = (Integer.rotateLeft(roll, 10) ^ state ^ acc) & Integer.MAX_VALUE;
            int key = bin % 11;
            List<Integer> row = out.get(key);
            if (row == null) {
                row = new ArrayList<Integer>();
                out.put(key, row);
            }
            row.add(x ^ acc);
            i++;
        }
        return out;
    }

    /**
     * Mixes the first 64 characters, in order, with v and seed into one int.
     */
    public int mixStringInt(String s, int v) {
        int state = v ^ seed;
        int roll = 768424771;
        int acc = Integer.bitCount(state) ^ 0x2dcd3b43;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // A new four-slot array per character holds rotation counts, which are applied to roll
            // in slot order.
            int[] parts = new int[4];
            char c = s.charAt(i);
            state = state + (acc ^ c) - (((roll | acc) ^ roll & 0x237) - (roll + c) * 371)
                    + ((roll >> (roll & 31)) - ((roll | c) ^ roll & 0x245));
            parts[0] = (roll | roll) ^ roll & 0x34e;
            parts[1] = Integer.lowestOneBit(state) ^ acc;
            parts[2] = acc ^ acc;
            parts[3] = Integer.rotateLeft(state, c & 31);
            for (int j = 0; j < 4; j++) {
                // Only the low five bits of each part matter, as the rotation count.
                roll -= Integer.rotateLeft(roll, parts[j] & 31);
            }
        }
        return Integer.rotateLeft(roll, 4) - acc ^ state;
    }

    /**
     * Returns one long per element, for at most 32 elements, where out[i] is the XOR of the 64-bit
     * step values for elements 0 through i. For example, out[1] ^ out[0] recovers the second step
     * value.
     */
    public long[] cumulativeHashes(int[] in) {
        int state = seed;
        int roll = 768424688;
        int acc = Integer.reverse(state) ^ 0x2dcd3af0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        int i = 0;
        while (i < n) {
            int x = in[i];
            state += roll << (seed & 31);
            for (int k = 4; k-- > 0; ) {
                roll ^= Integer.rotateRight(state, state & 31) - (roll - acc);
            }
            int t = roll - x * acc;
            roll = t ^ t * t;
            // Each step value packs a mixed high word over the zero-extended roll, and carry
            // accumulates them by XOR.
            carry ^= ((long) (Integer.rotateLeft(roll, 13) + acc ^ state) << 32) ^ (roll & 0xFFFFFFFFL);
            out[i] = carry;
            i++;
        }
        return out;
    }

    /**
     * Uses the same running-XOR output layout as cumulativeHashes, with a different per-element
     * mix.
     */
    public long[] cumulativeHashesAlt(int[] in) {
        int state = seed;
        int roll = 768424474;
        int acc = Integer.reverse(state) ^ 0x2dcd3a1a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        int i = 0;
        while (i < n) {
            int x = in[i];
            int base = state + (roll << (acc & 31));
            for (int k = 2; k-- > 0; ) {
                roll += base + acc + (base + roll) * 105;
            }
            int mixed = base + (roll - base ^ acc + acc);
            roll = roll - roll ^ (Integer.highestOneBit(acc) ^ mixed);
            state = mixed - (mixed + acc) * 427;
            if ((acc + state) * 797 > state) {
                acc = (state + state) * 249 ^ (state ^ state);
                roll -= Integer.rotateRight(acc, seed & 31) ^ (roll + roll) * 985;
            } else {
                acc -= state - seed;
            }
            // Here the high word uses rotateLeft(roll, 31) - acc ^ state before it is XORed into
            // carry.
            carry ^= ((long) (Integer.rotateLeft(roll, 31) - acc ^ state) << 32) ^ (roll & 0xFFFFFFFFL);
            out[i] = carry;
            i++;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 14 bins with weights 1 to 4.
     */
    public int[] countBuckets14(String s) {
        int state = seed;
        int roll = 768424991;
        int acc = Integer.reverse(state) ^ 0x2dcd3c1f;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int x1 = ((state | seed) ^ state & 0x2b1) - (state & 0x3ac ^ (state | state));
            int x2 = acc + Integer.rotateRight(roll, seed & 31);
            // Three rounds grow x2 from roll and seed before x2 seeds acc.
            for (int j = 0; j < 3; j++) {
                x2 += roll * roll + (seed + x2);
            }
            int x3 = roll - roll * c;
            int x4 = Integer.reverse(x3) ^ x3;
            state = (x4 ^ (x1 + seed) * 537) + x1;
            acc = x2 + (((state | c) ^ state & 0x3c6) - (x2 ^ x2));
            int mod = acc - acc & 3;
            switch (mod) {
                case 0:
                    roll = Integer.bitCount(state) ^ acc;
                    break;
                case 1:
                    roll = (state ^ x3) - (x3 & 0x1e0 ^ (c | x3));
                    break;
                case 2:
                    roll = x3 ^ (c + x3) * 973;
                    break;
                default:
                    roll = x3 + ((c + state) * 811 - Integer.rotateRight(acc, seed & 31));
                    break;
            }
            int mixed = Integer.rotateLeft(roll, 31) - acc ^ state;
            // The sign-cleared mix modulo 14 gives an index from 0 to 13.
            int idx = (mixed & 0x7fffffff) % 14;
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes the first 64 characters, read from last to first, with v and seed into one int. Each
     * character first takes one of four updates, chosen by the low two bits of bitCount(state) ^
     * state.
     */
    public int mixStringIntAlt(String s, int v) {
        int state = v ^ seed;
        int roll = 768424231;
        int acc = Integer.reverse(state) ^ 0x2dcd3927;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int m = Integer.bitCount(state) ^ state;
            switch (m & 3) {
                case 0:
                    acc ^= (seed | acc) ^ acc & 0x2cb;
                    break;
                case 1:
                    roll = Integer.rotateRight(acc, roll & 31);
                    break;
                case 2:
                    acc ^= (seed ^ state) - state * c;
                    break;
                default:
                    state ^= (roll ^ acc) - roll * acc;
                    break;
            }
            // c enters here through c * state, and also through state * c in case 2 above.
            int spread = roll ^ (Integer.reverseBytes(roll) ^ state) + c * state;
            int mixed = seed + spread ^ (state ^ acc) - ((acc | spread) ^ spread & 0x3e1);
            roll = spread ^ ((state | spread) ^ state & 0x38f);
            acc = mixed - (state + state ^ (mixed ^ roll));
        }
        return Integer.rotateLeft(roll, 22) - acc ^ state;
    }

    /**
     * Covers the same capped 16 x 16 block as hashIntMatrix, reading each row from its last capped
     * column backwards. It returns roll in the low word under a derived high word.
     */
    public long hashMatrixHighest(int[][] m) {
        int state = seed;
        int roll = 768424499;
        int acc = Integer.reverseBytes(state) ^ 0x2dcd3a33;
        for (int rows = m == null ? 0 : Math.min(m.length, 16), r = 0; r < rows; r++) {
            int[] rr = m[r];
            if (rr == null) continue;
            for (int cols = Math.min(rr.length, 16), c = 0; c < cols; c++) {
                // Each element is subtracted from roll and the difference is XORed back into roll.
                roll ^= roll - m[r][cols - 1 - c];
                Integer.highestOneBit(acc);
                Integer.lowestOneBit(roll);
                for (int k = 2; k-- > 0; ) {
                    Integer.highestOneBit(acc);
                    // state is roll with its highest set bit cleared; for example, roll = 11
                    // (0b1011) gives 3 (0b0011).
                    state = Integer.highestOneBit(roll) ^ roll;
                }
            }
        }
        int hi = Integer.rotateLeft(roll, 2) + acc ^ state;
        return (((long) hi) << 32) ^ (roll & 0xffffffffL);
    }

    /**
     * Maps at most 32 ints to a new array of the same capped length. r and state carry over
     * between elements, so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixIntArray(int[] in) {
        int state = seed;
        Integer.reverse(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int r = 768424366;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state += Integer.rotateLeft(state, r & 31);
            int roll = Integer.reverse(state) ^ state;
            for (int k = 3; k-- > 0;) {
                if (((state | r) ^ state & 0x195) != roll) {
                    state = ((roll | r) ^ roll & 0xeb) + (Integer.bitCount(r) ^ r);
                } else {
                    state -= seed + state;
                }
            }
            int t = r - (Integer.rotateRight(state, seed & 31) - (state + roll) * 311);
            // v enters r here and in the output formula below, and the new r feeds the next
            // element's rotation and mix.
            r = t - ((v ^ t) - t * t);
            out[i] = Integer.rotateLeft(r, 21) ^ state ^ (roll ^ ((roll | v) ^ roll & 0x11e) + (state ^ state));
        }
        return out;
    }
}
