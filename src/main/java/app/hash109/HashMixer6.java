/*
 * Deterministic integer, string, array and map transforms, all driven by the public seed field
 * plus fixed per-method constants. Each method copies seed into local working variables, usually
 * named state, hash and alt. It walks a capped prefix of its input, at most 64 characters, 32
 * array entries or 16x16 matrix cells, and stirs the locals with rotations, shifts, multiplies and
 * XORs. It then derives each output element from a final fold of those locals. No method writes
 * any field, so calls are independent and repeat exactly for the same seed and input. The outputs
 * change as soon as seed is reassigned.
 */
package app.hash109;

import app.hash103.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 * Inputs are capped: strings at 64 characters, arrays at 32 entries, matrices at 16x16.
 */
public final class HashMixer6 {

    /**
     * Read at the start of every method and, in most of them, again inside the loops, so
     * reassigning it between calls changes every later result.
     */
    public int seed = 48899;
    public final long salt;

    public HashMixer6() {
        salt = 764796998L;
    }

    /**
     * Returns one printable character per input character read, so the result length is
     * min(length, 64) and a null input gives an empty string. Each character comes from the hash,
     * alt and state values of that step.
     */
    public String digestString(String input) {
        int state = this.seed;
        int hash = 764797743;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e32f;
        String text = input == null ? "" : input;
        // Only the first n characters are ever read, so for longer input anything past index 63
        // has no effect on the result.
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters back to front: for "abc" the order is 'c', 'b', 'a'.
            char ch = text.charAt(n - 1 - i);
            alt ^= Integer.rotateRight(state, alt & 0x1f) ^ (alt + alt) * 325;
            int step = (state ^ (state + state ^ Integer.rotateRight(state, alt & 0x1f))) - (alt + hash);
            int folded = step ^ (Integer.bitCount(step) ^ alt);
            int next = hash - (((hash | alt) ^ hash & 0x296) - (alt + alt) * 123);
            int value;
            // Plain signed comparison with int wraparound: alt=5, next=10 gives 15 > 10 and takes
            // the first branch, but alt=5 with next=Integer.MAX_VALUE wraps negative and takes the
            // else branch.
            if (alt + next > next) {
                next ^= folded ^ folded ^ Integer.rotateLeft(folded, next & 0x1f);
                // The shift distance is the low five bits of the character, 0 to 31; for 'a' (97)
                // it is 97 & 31 = 1.
                value = (next << (ch & 0x1f)) + (alt ^ next);
            } else {
                value = folded - ch * alt;
            }
            hash = next ^ (next >> (next & 0x1f)) - (next - next);
            state = value ^ (alt >> 1 ^ ((alt | hash) ^ alt & 0x341));
            // Java's + binds tighter than ^, so this is ((rotl(hash,19) + alt) ^ state) & 0x3f, a
            // value from 0 to 63; adding 32 maps it onto characters from ' ' (32) through '_'
            // (95).
            out.append((char) (((Integer.rotateLeft(hash, 19) + alt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces up to 32 mixed values, one per input entry, then sorts the mixed values, not the
     * inputs, in place. Null input yields an empty array.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int hash = 764797897;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e3c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The outer loop only reaches index n-1 with n capped at values.length, so values[i]
            // is always in bounds.
            int item = values[i];
            for (int j = 0; j < 2; j++) {
                int step = hash - (Integer.reverse(state) ^ alt);
                hash = step ^ (Integer.lowestOneBit(step) ^ state);
            }
            state = (hash + state) * 165 + (state + alt) * 917;
            // Signed comparison, so any negative XOR result takes the else branch.
            if ((hash ^ item) > 10) {
                state = (hash >> (hash & 0x1f)) * hash;
            } else {
                hash += Integer.rotateRight(hash, hash & 0x1f) + (this.seed + alt) * 27;
            }
            int left = hash - ((state >> (hash & 0x1f)) + (state << (item & 0x1f)));
            int right = alt - (state * state - (alt ^ state));
            hash = left & 0x28c ^ (left | right);
            alt = right - (Integer.rotateRight(state, state & 0x1f) - (hash ^ right));
            // Each output depends on the whole chain of earlier items through hash, state and alt,
            // so reordering the input changes every later output, not just its position.
            out[i] = Integer.rotateLeft(hash, 31) ^ state ^ alt;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // After pass i, out[0..i] hold the i+1 smallest (or largest when descending) values in
            // their final order. The strict comparisons keep the first of equal candidates.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            // When best == i this swap writes the same value back, which leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads characters over 11 counters: every character read adds between 1 and 4 to exactly
     * one counter. The counter total therefore lies between n and 4n, e.g. 2 to 8 for "ab".
     */
    public int[] bucketChars(String input) {
        int state = this.seed;
        int hash = 764797901;
        int alt = Integer.reverse(state) ^ 0x2d95e3cd;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // ^ has lower precedence than &, so each (a | b) ^ a & m pattern in this file means (a
            // | b) ^ (a & m).
            int x = state + ((alt | ch) ^ alt & 0x30a ^ (Integer.lowestOneBit(ch) ^ alt));
            alt -= x + hash ^ Integer.rotateRight(hash, hash & 0x1f);
            Integer.lowestOneBit(hash);
            for (int j = 0; j < 4; j++) {
                hash ^= Integer.rotateRight(hash, alt & 0x1f) - (hash ^ hash);
            }
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(x, this.seed & 0x1f) > hash) {
                    alt = ((alt | ch) ^ alt & 0x22d) - (alt + x);
                } else {
                    x += ((this.seed | x) ^ x & 0x332) + (alt - x);
                }
            }
            state = ((x - (alt + x) * 315 | alt) ^ alt & 0x350) + ((alt | hash) ^ alt & 0x51);
            // Masking with 0x7fffffff clears the sign bit so % 11 can never go negative; a masked
            // value of 25 lands in counter 25 % 11 = 3, and (alt & 3) + 1 picks the amount added,
            // 1 to 4.
            out[((Integer.rotateLeft(hash, 21) ^ state ^ alt) & 0x7fffffff) % 11] += (alt & 3) + 1;
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, one per input position, from the running hash, state and alt.
     * It then sorts them with the same selection sort as mixAndSortInts.
     */
    public int[] hashAndSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int hash = 764797241;
        int alt = Integer.reverse(state) ^ 0x2d95e139;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // A fresh scratch array is made per item, so the four slots hold only values derived
            // in this step.
            int[] scratch = new int[4];
            state += Integer.reverseBytes(state) ^ hash;
            alt ^= alt - hash + ((state | hash) ^ state & 0xa6);
            scratch[0] = hash - alt;
            scratch[1] = Integer.rotateLeft(hash, state & 0x1f);
            scratch[2] = Integer.rotateLeft(alt, this.seed & 0x1f);
            // One shift amount, taken from alt after the update above, is reused for scratch[3],
            // the rotation loop and the final right shift.
            int shift = alt & 0x1f;
            scratch[3] = state << shift;
            for (int j = 0; j < 4; j++) {
                int diff = alt - scratch[j];
                hash = Integer.rotateLeft(hash, shift) ^ diff;
            }
            // (hash + hash) * 753 wraps on overflow like all int arithmetic here; state >> shift
            // is a signed shift, so negative state feeds ones from the top.
            hash -= (hash + hash) * 753 - (state >> shift);
            out[i] = Integer.rotateLeft(hash, 27) + alt ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int with no loop state carried between calls.
     */
    public int mixPair(int left, int right) {
        // XOR is symmetric, so mixed alone does not depend on argument order.
        int mixed = right ^ left ^ this.seed;
        int step = (Integer.bitCount(mixed) ^ 0x2d95e1bd) + (mixed + 764797373 - (this.seed + 764797373) * 33);
        int shifted = (step >>> (step & 0x1f)) - Integer.rotateLeft(step, 29);
        int hash = 764797373 + (mixed + this.seed) * 269 - ((this.seed | shifted) ^ shifted & 0x170);
        // Integer.highestOneBit(left) brings in left by itself (12 gives 8, 0 gives 0, any
        // negative gives Integer.MIN_VALUE), so mixPair(a, b) and mixPair(b, a) can differ.
        int alt = (Integer.reverseBytes(hash) ^ mixed) + (Integer.highestOneBit(left) ^ mixed);
        Integer.highestOneBit(this.seed);
        for (int i = 0; i < 2; i++) {
            mixed += alt * hash;
        }
        // Evaluated as (rotl(hash,24) - alt) ^ mixed, because subtraction binds tighter than XOR.
        return Integer.rotateLeft(hash, 24) - alt ^ mixed;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the mixing state. Null input yields
     * an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int hash = 764797009;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e051;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // low 32 bits of the double's bit pattern
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The shift distance is (hash + (hash >> s)) & 0x1f, because + binds tighter than &.
            int shifted = state >> (hash + (hash >> (state & 0x1f)) & 0x1f);
            for (int j = 1; j >= 0; j--) {
                // Read as ((state | seed) ^ (state & 0xc2)) == j, tested with j = 1 and then j =
                // 0, so at most one of the two passes can take the first branch.
                if (((state | this.seed) ^ state & 0xc2) == j) {
                    alt += Integer.rotateLeft(state, alt & 0x1f);
                } else {
                    alt -= state - this.seed ^ Integer.rotateLeft(state, j & 0x1f);
                }
            }
            // Equivalent to state = 2 * state + bits: state 3 with bits 4 becomes 3 + 7 = 10.
            state += bits + state;
            hash = shifted - ((Integer.reverse(this.seed) ^ alt) + (Integer.reverse(state) ^ state));
            // The multiplier is 1 to 128 and the divisor is at least 1. Casting alt to double
            // before Math.abs keeps Integer.MIN_VALUE positive. Zero input stays zero, and NaN or
            // infinite input stays NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 15) ^ state ^ alt) & 0x7f) + 1.0)
                    / (Math.abs((double) alt) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints position by position, with hash carrying the influence of
     * earlier items forward. state stays equal to seed for the whole call.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int hash = 764797268;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int doubled = (hash + hash) * 7;
            // The trailing term is doubled ^ (doubled & 0x7e), which equals doubled with the bits
            // of 0x7e cleared.
            int x = doubled ^ (doubled + this.seed) * 589 + ((doubled | doubled) ^ doubled & 0x7e);
            int sum = state + item;
            int y;
            // sum is seed + item with wraparound, so a large positive item can make sum negative
            // and pick the first branch.
            if (sum <= x) {
                y = hash + this.seed * x;
                x += x ^ item;
            } else {
                y = hash + ((x | state) ^ x & 0x1cb);
            }
            for (int j = 0; j < 4; j++) {
                // Neither y, state nor item changes inside this loop, so all four passes take the
                // same branch. In the else branch x ends up multiplied by state four times, modulo
                // 2^32.
                if ((y ^ state) <= y) {
                    x = y + y + (y + item) * 403;
                } else {
                    x = state * x + (x - x);
                }
            }
            int z = x - (Integer.rotateLeft(x, this.seed & 0x1f) ^ sum);
            hash = y + (Integer.reverseBytes(y) ^ z ^ (this.seed ^ state));
            // Evaluated as (rotl(hash,20) - z) ^ state.
            out[i] = Integer.rotateLeft(hash, 20) - z ^ state;
        }
        return out;
    }

    /**
     * Like bucketChars, but with its own mixing; every character read adds 1 to 4 to one of 11
     * counters.
     */
    public int[] bucketCharsAlt(String input) {
        int state = this.seed;
        int hash = 764797436;
        int alt = Integer.reverse(state) ^ 0x2d95e1fc;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            state -= Integer.lowestOneBit(ch) ^ alt ^ (alt ^ state);
            int x = (alt ^ (hash + hash) * 831) + (hash ^ state);
            hash ^= (state >> (x & 0x1f)) + x * ch;
            alt = Integer.rotateLeft(state, hash & 0x1f) + (ch + state) * 423;
            // Multiplication binds tighter than &, and 639 is odd, so the case depends only on
            // (hash + alt) & 3: 0 goes to case 0, 3 goes to case 1, and 1 or 2 fall to the
            // default.
            switch ((hash + alt) * 639 & 3) {
                case 0:
                    alt += ((state | hash) ^ state & 0x8b) - Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 1:
                    state ^= alt >> (this.seed & 0x1f);
                    break;
                default:
                    state -= (state + alt) * 849;
                    break;
            }
            // Same non-negative % 11 indexing as bucketChars.
            out[((Integer.rotateLeft(hash, 22) + alt ^ state) & 0x7fffffff) % 11] += (alt & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a list whose size is n clamped to the range 0 to 64. Because mixed starts from seed
     * ^ n, calls with different n give different sequences, even at the same positions.
     */
    public List<Long> generateLongs(int n) {
        int mixed = this.seed ^ n;
        int hash = 764797105;
        int alt = Integer.reverseBytes(mixed) ^ 0x2d95e0b1;
        List<Long> out = new ArrayList<>();
        // n = -5 gives 0 entries and an empty list; n = 100 gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // k counts down from limit-1 to 0 and feeds the bit mixing of alt below.
            int k = limit - 1 - i;
            mixed ^= (alt + this.seed) * 261 - (mixed >> (this.seed & 0x1f));
            alt ^= this.seed + alt ^ ((hash | k) ^ hash & 0x4b);
            hash ^= ((mixed | mixed) ^ mixed & 0x199) + (alt - mixed);
            for (int j = 3; j > 0; j--) {
                mixed -= mixed >> (alt & 0x1f);
                alt -= (Integer.reverse(this.seed) ^ hash) + (hash + j) * 175;
            }
            for (int j = 1; j > 0; j--) {
                int step = (mixed >>> (alt & 0x1f)) + (alt + k);
                alt = step - ((step | hash) ^ step & 0x2af ^ (hash ^ mixed));
            }
            // The cast widens the high word and the << 32 then drops its sign extension. The low
            // word is masked with 0xffffffffL, because ^ binds looser than &, so a negative hash
            // does not flip the upper 32 bits.
            out.add((long) (Integer.rotateLeft(hash, 11) - alt ^ mixed) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed string plus a one- or two-digit hex suffix from 0 to 1f,
     * for up to 32 entries. Equal keys accumulate their counts, and the map keeps first-insertion
     * order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int hash = 764797431;
        int alt = Integer.bitCount(state) ^ 0x2d95e1f7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element contributes 0 as its code and an empty string as its key text, so
            // nulls still produce entries.
            int item = values[i] == null ? 0 : values[i].hashCode();
            state ^= hash ^ alt ^ state >>> (this.seed & 0x1f);
            int x = hash - (hash * state + (alt + hash)) ^ state << (state & 0x1f);
            // Shift binds tighter than !=, so this compares alt >>> (item & 0x1f) with state.
            if (alt >>> (item & 0x1f) != state) {
                hash = (state + x) * 753 ^ (Integer.reverse(state) ^ x);
                // Resets state from seed and alt instead of letting it keep its accumulated value.
                state = this.seed + alt;
            } else {
                hash = x ^ (alt + state) * 537 - (alt ^ state);
            }
            // The suffix is appended with no separator, so the key text cannot always be split
            // back into the original string and its suffix.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(hash, 27) - alt ^ state) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : (old + 1));
        }
        return out;
    }

    /**
     * Runs value through HashMixer12.mixInt first, then folds that result with seed through a
     * fixed sequence of steps.
     */
    public int mixInt(int value) {
        int inner = new HashMixer12().mixInt(value);
        int mixed = seed ^ inner;
        int alt = Integer.bitCount(mixed) ^ 0x2d95e37d;
        // Simplifies to 764797821 * (1 + mixed) with wraparound; mixed = 0 gives 764797821.
        int hash = 764797821 - (mixed - mixed - mixed * 764797821);
        // Shift binds looser than +, so this is (alt + hash + alt) << (inner & 0x1f).
        int shifted = alt + (hash + alt) << (inner & 0x1f);
        int result = ((hash | hash) ^ hash & 0x197) - (mixed >>> (mixed & 0x1f));
        for (int i = 0; i < 4; i++) {
            int sum = shifted + mixed;
            // In the first branch mixed is unchanged, so once sum <= 21 every remaining pass takes
            // the same branch. Otherwise mixed changes and the next sum differs.
            if (sum <= 21) {
                result = sum;
            } else {
                mixed ^= shifted + result;
            }
        }
        return mixed ^ Integer.rotateLeft(result ^ (seed + mixed) * 401, 20) - shifted;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, in row-major order. Null rows are
     * skipped, and ragged rows use their own length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int hash = 764797359;
        int alt = Integer.reverse(state) ^ 0x2d95e1af;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row leaves state, hash and alt untouched, so it hashes the same as an absent
            // row at that position.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                alt = hash + hash;
                // Signed product with wraparound, so large values can flip the sign and change the
                // branch.
                if (hash * value >= state) {
                    alt += state + hash;
                    state = Integer.rotateRight(alt, hash & 0x1f);
                } else {
                    state += Integer.reverseBytes(hash) ^ hash;
                }
                hash = hash + (alt + hash) + (state >>> (value & 0x1f));
                // Runs once with k = 0, so alt grows by exactly state.
                for (int k = 0; k < 1; k++) {
                    hash -= (alt + value) * 437;
                    alt += state + k;
                }
            }
        }
        // Packs the fold into the high 32 bits and hash, zero-extended, into the low 32 bits; a
        // null or empty matrix returns the packing of the starting values.
        return (long) (Integer.rotateLeft(hash, 12) ^ state ^ alt) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Copies every entry, with no size cap, into a new insertion-ordered map, renaming each key
     * with the prefix and a hex suffix from the running hash.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int hash = 764797168;
        int alt = Integer.bitCount(state) ^ 0x2d95e0f0;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map and skips all mixing.
        if (input == null) {
            return out;
        }
        // A null prefix adds nothing to the keys.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] parts = new int[4];
            // String.valueOf turns a null key into "null", so it still gets a hash code and a
            // renamed key.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int x = alt ^ state + hash;
            hash -= state >> (x & 0x1f) ^ (this.seed ^ state);
            parts[0] = x + code;
            parts[1] = Integer.highestOneBit(x) ^ state;
            parts[2] = x - this.seed;
            parts[3] = code ^ state;
            for (int j = 0; j < 4; j++) {
                hash ^= ((this.seed | state) ^ state & 0x16c) + parts[j] * x;
            }
            alt = x + ((x >>> (hash & 0x1f)) - (state - x));
            state ^= Integer.bitCount(alt) ^ alt ^ (state ^ state);
            // Integer.toHexString prints the value unsigned with no leading zeros, one to eight
            // digits (-1 gives "ffffffff"). If two entries produce the same new key, put keeps the
            // later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(hash, 13) + alt ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes characters over 12 counters, reading the first 64 characters front to back,
     * unlike the reversed bucketing methods.
     */
    public int[] hashBuckets(String input) {
        int state = this.seed;
        int hash = 764797810;
        int alt = Integer.bitCount(state) ^ 0x2d95e372;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int j = 1; j >= 0; j--) {
                // Shift binds tighter than <, so this compares state << j with 14 for j = 1 and
                // then j = 0.
                if (state << (j & 0x1f) < 14) {
                    alt ^= state >> (this.seed & 0x1f);
                } else {
                    alt += state * alt ^ alt * j;
                }
            }
            if (hash + hash <= 26) {
                hash = (state | alt) ^ state & 0x79 ^ ((this.seed | hash) ^ hash & 0x250) + (hash + alt);
            } else {
                state ^= this.seed * alt;
            }
            Integer.lowestOneBit(hash);
            Integer.rotateLeft(state, ch & 0x1f);
            // Parsed as (alt + alt) ^ (ch + alt).
            state = alt + alt ^ ch + alt;
            hash = (hash + alt * state + this.seed) * 721;
            // Clearing the sign bit keeps the % 12 index within 0 to 11.
            out[((Integer.rotateLeft(hash, 22) - alt ^ state) & 0x7fffffff) % 12] += (alt & 3) + 1;
        }
        return out;
    }

    /**
     * Distributes the first 64 characters over 6 counters, each character adding 1 to 4.
     */
    public int[] bucketCodes(String input) {
        int state = this.seed;
        int hash = 764797209;
        int alt = Integer.reverse(state) ^ 0x2d95e119;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int x = alt - (alt >>> (ch & 0x1f)) + this.seed + (state - state);
            if (hash + x > state) {
                hash ^= this.seed * state ^ hash + state;
                x -= ch + hash ^ Integer.rotateLeft(x, state & 0x1f);
            } else {
                state -= (state ^ hash) - (this.seed + x);
            }
            alt = x - (state - this.seed);
            for (int j = 3; j > 0; j--) {
                // Tested for j = 3, 2, 1; each pass either updates hash or state, and the state
                // update changes the next pass's test.
                if ((state ^ j) < 9) {
                    hash ^= state + state;
                } else {
                    state += hash * alt;
                }
            }
            // Index range 0 to 5, taken from the sign-cleared fold.
            out[((Integer.rotateLeft(hash, 2) - alt ^ state) & 0x7fffffff) % 6] += (alt & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed step values 0 through i, so
     * out[i] ^ out[i-1] recovers step i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int hash = 764797286;
        int alt = Integer.reverse(state) ^ 0x2d95e166;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Starting at 0 means out[0] equals the first packed step value itself.
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            for (int j = 0; j < 3; j++) {
                if ((alt + alt) * 875 > alt) {
                    hash -= hash * item ^ (hash ^ state);
                } else {
                    alt ^= ((this.seed | alt) ^ alt & 0x390) - (alt >> (hash & 0x1f));
                }
            }
            for (int j = 0; j < 4; j++) {
                // (state & 0x22) ^ state clears the bits of 0x22 from state, and later passes
                // leave it as it is.
                state = state & 0x22 ^ (state | state) ^ (hash ^ hash);
            }
            alt = (hash + item) * 195 + (state >> (item & 0x1f));
            int x = state - (Integer.reverseBytes(this.seed) ^ hash);
            state = x - ((this.seed + alt) * 903 - (Integer.bitCount(hash) ^ x));
            // The high word is the fold and the low word is hash masked to 32 unsigned bits before
            // the XOR into acc.
            acc ^= (long) (Integer.rotateLeft(hash, 21) - alt ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last position, among the first 32, whose mixed output equals target, or -1 if
     * none does. The raw values are never compared with target.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int hash = 764797383;
        int alt = Integer.reverse(mixed) ^ 0x2d95e1c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int y = values[i];
            int x = hash - (seed + alt);
            for (int j = 1; j >= 0; j--) {
                // Tested for j = 1 and then j = 0; equality with j is rare, so the else branch is
                // the usual path.
                if (mixed + alt == j) {
                    x ^= Integer.rotateLeft(mixed, y & 0x1f);
                } else {
                    alt = alt & 0x297 ^ (alt | j) ^ ((mixed | x) ^ mixed & 0x272);
                }
            }
            int product = ((alt | x) ^ alt & 0x289) + alt * x;
            int folded = mixed ^ y ^ x;
            int shift = mixed & 0x1f;
            hash = folded - (folded >> shift);
            alt = product - (mixed + product - (hash >>> shift));
            int out = Integer.rotateLeft(hash, 24) - alt ^ mixed;
            // There is no break, so a later match replaces an earlier one.
            if (out == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Folds a single int with seed through a fixed number of steps; the result depends only on
     * value and seed.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int alt = Integer.reverseBytes(mixed) ^ 0x2d95e357;
        int hash = 764797783 - (value * alt ^ ((mixed | seed) ^ mixed & 0x1b6));
        // (mixed - mixed) is zero, so base starts equal to alt.
        int base = alt - (mixed - mixed);
        int step = hash - (mixed + hash) * 99;
        int result = step + (step ^ seed ^ Integer.rotateLeft(step, mixed & 0x1f));
        for (int j = 0; j < 4; j++) {
            // The first branch leaves the tested values unchanged, so once it is taken it is taken
            // on every remaining pass.
            if ((Integer.lowestOneBit(seed) ^ mixed) != result) {
                result ^= base - seed;
            } else {
                mixed ^= ((base | result) ^ base & 0x221) + (base << (mixed & 0x1f));
            }
        }
        int finalElement = base - (mixed << (seed & 0x1f));
        for (int j = 0; j < 2; j++) {
            // Parsed as result += (result + mixed) ^ (finalElement + mixed).
            result += result + mixed ^ finalElement + mixed;
        }
        return Integer.rotateLeft(result, 8) ^ mixed ^ finalElement;
    }

    /**
     * Folds value with seed; the same pair always gives the same result.
     */
    public int mixSeed(int value) {
        int mixed = this.seed ^ value;
        int alt = Integer.reverse(mixed) ^ 0x2d95e3a2;
        // Shift binds tighter than ^, so the last term is ((value + mixed) * 17) ^ (alt << (seed &
        // 0x1f)).
        int hash = 764797858 + ((mixed ^ 0x2d95e3a2) - ((mixed | seed) ^ mixed & 0x3cc))
                + ((value + mixed) * 17 ^ alt << (seed & 0x1f));
        int finalThird = alt + (seed + hash) * 317;
        for (int j = 0; j < 3; j++) {
            // finalThird changes after each pass, so each of the three additions to hash uses a
            // different value.
            hash += (finalThird >>> (mixed & 0x1f)) + (finalThird + finalThird);
            finalThird += mixed - seed;
        }
        return Integer.rotateLeft((hash | seed) ^ hash & 0x2d3 ^ (mixed ^ finalThird) ^ hash, 7) - finalThird ^ mixed;
    }

    /**
     * The seed parameter shadows the field; this.seed always means the field, and the two are
     * XORed to start mixed.
     */
    public byte[] encodeBytes(byte[] values, int seed) {
        int mixed = seed ^ this.seed;
        int alt = 0x2d95e055 ^ Integer.bitCount(mixed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // Parsed as alt ^ (mixed + alt).
            int x = alt ^ mixed + alt;
            // b is sign-extended, so highestOneBit gives 4 for b = 5, 0 for b = 0 and
            // Integer.MIN_VALUE for any negative byte.
            int finalSecond = (Integer.highestOneBit(b) ^ x) - Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // x - (this.seed + x) reduces to -this.seed, so every pass sets x to -this.seed
                // plus the shifted finalSecond.
                x = x - (this.seed + x) + (finalSecond << (finalSecond & 0x1f));
            }
            mixed = (finalSecond + x) * 87 ^ finalSecond - finalSecond;
            alt = x ^ ((finalSecond | mixed) ^ finalSecond & 0x204);
            // The cast keeps only the low 8 bits; an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(finalSecond, 3) + alt ^ mixed);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to mixed bytes; the parameter seed again shadows the field and only
     * enters through mixed.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int mixed = seed ^ this.seed;
        int hash = 764797383;
        int alt = Integer.reverse(mixed) ^ 0x2d95e1c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // b is signed, -128 to 127, so negative bytes add to alt through alt * b.
            alt += (hash + hash) * 905 - alt * b;
            int doubled = alt + alt;
            int finalElement = doubled ^ ((b + alt) * 385 ^ (doubled ^ mixed));
            Integer.rotateLeft(alt, mixed & 0x1f);
            Integer.reverseBytes(finalElement);
            Integer.highestOneBit(alt);
            for (int j = 0; j < 4; j++) {
                finalElement ^= Integer.rotateRight(mixed, this.seed & 0x1f);
            }
            hash = finalElement ^ (this.seed ^ alt);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(hash, hash & 0x1f);
                alt = hash ^ mixed;
            }
            // Only the low 8 bits of the fold survive the cast.
            out[i] = (byte) (Integer.rotateLeft(hash, 2) ^ mixed ^ alt);
        }
        return out;
    }

    /**
     * Emits one printable character per position for the first 64 positions, so the result length
     * is min(length, 64).
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int hash = 764797804;
        int alt = Integer.bitCount(state) ^ 0x2d95e36c;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            alt ^= hash + hash;
            hash -= (alt + alt) * 251;
            // Equivalent to state = state + (state ^ hash) with wraparound.
            state += state ^ hash;
            for (int j = 3; j >= 0; j--) {
                alt ^= state + hash;
                state -= hash + j;
            }
            // Same 32 to 95 character range as digestString.
            out.append((char) (((Integer.rotateLeft(hash, 22) ^ state ^ alt) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts keys made of each trimmed string plus a hex suffix from 0 to 1f, for up to 32
     * entries. Duplicate keys increment their count, and the map keeps first-insertion order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = this.seed;
        int hash = 764797817;
        int alt = Integer.bitCount(state) ^ 0x2d95e379;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int x = alt - (hash << (state & 0x1f));
            alt = x - (state << (this.seed & 0x1f)) + (state + state);
            int doubled = alt + alt;
            state = alt + hash;
            // The selector is masked to 0 through 3, so one of the four numbered cases runs.
            switch ((alt ^ this.seed) & 3) {
                case 0:
                    alt = (state + hash) * 511 - (state ^ alt) ^ alt;
                    break;
                case 1:
                    hash -= (alt | hash) ^ alt & 0x213 ^ (this.seed + alt) * 455;
                    break;
                case 2:
                    state += (Integer.reverseBytes(state) ^ state) - (hash + state);
                    break;
                case 3:
                    hash += doubled - alt * alt;
                    break;
                default:
                    hash = (Integer.bitCount(hash) ^ hash) - (alt - alt);
                    break;
            }
            // Null entries become an empty text part, so they still count under a key made only of
            // the suffix.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(hash, 8) - alt ^ state) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : (old + 1));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read back to front, into consecutive chunks. Joining the
     * returned chunks gives that reversed prefix, e.g. "cba" for "abc", and empty or null input
     * gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int hash = 764797064;
        int alt = Integer.reverse(state) ^ 0x2d95e088;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int finalFirst = state ^ ((state | ch) ^ state & 0x3b1 ^ hash + state);
            int finalSecond = alt ^ (finalFirst + finalFirst ^ Integer.rotateLeft(alt, alt & 0x1f));
            int finalThird = finalFirst + (hash ^ hash);
            for (int j = 1; j > 0; j--) {
                hash -= finalSecond - finalSecond - (finalSecond ^ finalSecond);
                finalThird ^= ((finalThird | finalThird) ^ finalThird & 0x3c0) - hash * finalThird;
            }
            state = finalThird - (finalThird + hash) * 839;
            alt = finalSecond + ((state + finalSecond) * 213 - ((state | finalSecond) ^ state & 0x12d));
            // The character is appended before the close test, so the character that closes a
            // chunk belongs to it and no chunk is ever empty.
            cur.append(ch);
            // close the chunk when the low three mixed bits are zero
            if (((Integer.rotateLeft(hash, 23) + alt ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever remains after the last close becomes the final chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds two ints and the seed into one int. a is used again on its own, so combine(a, b) and
     * combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int hash = b ^ a ^ seed;
        int alt = Integer.bitCount(hash) ^ 0x2d95e352;
        int finalFirst = 764797778;
        int shift = hash & 0x1f;
        // The case depends only on shift, the low five bits of a ^ b ^ seed, because the rotated
        // value is a constant.
        switch (Integer.rotateRight(764797778, shift) & 3) {
            case 0:
                alt -= (alt >>> shift) + (alt ^ alt);
                break;
            case 1:
                finalFirst = (764797778 + hash) * 707;
                break;
            case 2:
                hash ^= Integer.rotateRight(764797778, 18) ^ seed + alt;
                break;
            case 3:
                alt ^= 764797778 - hash ^ alt >> 18;
                break;
            default:
                finalFirst = 764797778 - (764797778 - a + Integer.rotateRight(alt, seed & 0x1f));
                break;
        }
        int x = finalFirst ^ alt * hash - finalFirst * finalFirst;
        int finalSecond = x ^ (alt * x ^ ((seed | hash) ^ hash & 0x117));
        // rotateRight by a & 0x1f is where argument order starts to matter.
        int finalElement = alt + hash + Integer.rotateRight(hash, a & 0x1f);
        return Integer.rotateLeft(finalSecond - (alt ^ finalSecond ^ (hash + finalSecond) * 147), 16) + finalElement ^ hash;
    }

    /**
     * Groups transformed values into up to 11 buckets keyed 0 to 10. Input is read last to first,
     * so map keys appear in order of first use in that reversed walk, and each list keeps that
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int hash = 764797822;
        int alt = Integer.reverse(state) ^ 0x2d95e37e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = values[n - 1 - i];
            Integer.rotateLeft(state, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                hash += hash - hash + (state + alt);
            }
            int finalSecond = hash ^ alt + item;
            for (int j = 0; j < 2; j++) {
                // Tested for j = 0 and then j = 1; the first branch changes finalSecond, which is
                // compared again on the next pass.
                if ((finalSecond ^ this.seed) <= j) {
                    finalSecond -= (state | finalSecond) ^ state & 0x1b7;
                } else {
                    state ^= this.seed + alt;
                }
            }
            state = (alt + alt) * 641 + (finalSecond + alt);
            hash = finalSecond - alt * alt;
            alt += hash + alt - (alt - this.seed);
            // Masking before % 11 keeps the key within 0 to 10.
            int bucket = ((Integer.rotateLeft(hash, 11) ^ state ^ alt) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The list stores item XORed with the updated alt, not the raw item.
            list.add(item ^ alt);
        }
        return out;
    }

    /**
     * Returns the last position, among the first 32, whose mixed output equals target, or -1 if
     * none does.
     */
    public int findMatch(int[] values, int target) {
        int mixed = this.seed ^ target;
        int hash = 764797492;
        int alt = Integer.reverseBytes(mixed) ^ 0x2d95e234;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            for (int j = 0; j < 2; j++) {
                hash = mixed + item + (Integer.reverse(alt) ^ mixed);
                // alt becomes alt * (alt + 1), a product of consecutive integers, so it is even
                // after the first pass (3 becomes 12) even with wraparound.
                alt += alt * alt;
            }
            int finalFirst = hash - (((seed | mixed) ^ mixed & 0x83) - (hash ^ alt));
            mixed += (alt ^ mixed) + Integer.rotateRight(mixed, finalFirst & 0x1f);
            int finalSecond = alt - ((Integer.reverse(alt) ^ finalFirst) + mixed * alt);
            if ((Integer.reverseBytes(mixed) ^ finalFirst) > 11) {
                mixed -= finalFirst + mixed + (finalSecond - seed);
            } else {
                finalSecond -= ((finalSecond | finalSecond) ^ finalSecond & 0x176) + (Integer.bitCount(seed) ^ mixed);
            }
            hash = finalFirst - Integer.rotateLeft(finalSecond, seed & 0x1f);
            alt = (Integer.reverseBytes(seed) ^ mixed) + (hash >>> (hash & 0x1f));
            int out = Integer.rotateLeft(hash, 16) + alt ^ mixed;
            // No break, so the final match wins.
            if (out == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128, divided by |alt| + 1, using only the low
     * 32 bits of each value's bit pattern for mixing.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int hash = 764797319;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e187;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            // state - state is zero, so this adds hash + x to alt.
            alt += hash + x ^ state - state;
            int finalThird = hash + Integer.rotateLeft(hash, hash & 0x1f);
            int finalSecond = state - (Integer.rotateRight(alt, finalThird & 0x1f) ^ this.seed + state);
            int offset;
            if ((finalThird + finalSecond) * 481 >= alt) {
                finalSecond = Integer.rotateLeft(finalThird, alt & 0x1f);
                // offset is zero on this branch, so finalFirst becomes the rotated finalThird.
                offset = finalSecond - finalSecond;
            } else {
                offset = finalSecond + alt;
            }
            int finalFirst = finalSecond + offset;
            hash = finalThird + Integer.rotateRight(alt, alt & 0x1f);
            state = finalFirst ^ Integer.rotateLeft(finalFirst, x & 0x1f) - Integer.rotateRight(hash, this.seed & 0x1f);
            // Casting alt to double before Math.abs keeps the divisor positive for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 1) - alt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) alt) + 1.0);
        }
        return out;
    }

    /**
     * Emits min(length, 64) printable characters from the mixing state, one per position read.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int hash = 764797263;
        int alt = Integer.reverse(state) ^ 0x2d95e14f;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int x = alt ^ alt * this.seed;
            int finalSecond;
            // Signed comparison; XOR with state can flip the sign bit and reverse the outcome.
            if ((x ^ state) >= x) {
                finalSecond = x - (x * state ^ Integer.rotateRight(state, hash & 0x1f));
                hash -= finalSecond >>> (state & 0x1f) ^ this.seed * hash;
            } else {
                finalSecond = x + Integer.rotateLeft(x, this.seed & 0x1f);
            }
            alt = finalSecond + ((Integer.bitCount(state) ^ finalSecond) + ((this.seed | state) ^ state & 0x80));
            state = (alt ^ alt) + (state * hash + (state + hash));
            // Maps the fold onto characters 32 through 95.
            out.append((char) (((Integer.rotateLeft(hash, 30) + alt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16x16 cells in row-major order into one long, skipping null rows and honouring
     * ragged row lengths.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int hash = 764797921;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e3e1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int item = matrix[i][j];
                // The low five bits of the cell serve as both an unsigned and a signed right-shift
                // distance for alt.
                int finalFirst = item & 0x1f;
                int x = state + item;
                int finalThird = hash + ((alt + this.seed) * 111 + (alt >>> finalFirst))
                        - (alt << (this.seed & 0x1f) ^ x) + (alt >> finalFirst);
                hash = finalThird ^ finalThird + item;
                // The case is chosen from alt alone plus the fixed reversed seed, so it can change
                // from cell to cell as alt moves.
                switch ((Integer.reverse(this.seed) ^ alt) & 3) {
                    case 0:
                        alt += (alt + state) * 665 - Integer.rotateLeft(hash, alt & 0x1f);
                        break;
                    case 1:
                        alt = Integer.rotateLeft(alt, this.seed & 0x1f) ^ x;
                        break;
                    case 2:
                        state = Integer.reverse(state) ^ hash ^ state + alt;
                        break;
                    case 3:
                        hash += Integer.reverseBytes(alt) ^ hash ^ hash + hash;
                        break;
                    default:
                        hash += (state << (hash & 0x1f)) + (Integer.reverseBytes(item) ^ alt);
                        break;
                }
            }
        }
        // Packs the fold into the high word and the zero-extended hash into the low word.
        return (long) (Integer.rotateLeft(hash, 28) - alt ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Like cumulativeLongs: out[i] is the XOR of packed step values 0 through i, so adjacent
     * outputs XOR to one step's value.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int hash = 764797022;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e05e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            for (int j = 0; j < 3; j++) {
                int x = alt ^ (Integer.bitCount(hash) ^ state) - state * state;
                alt = x + (state + x - Integer.rotateRight(x, state & 0x1f));
            }
            alt = alt + (hash + item) * 59 + (state * hash + (hash - hash));
            int finalFirst;
            // Signed wraparound square, so large alt can square to a negative number and take the
            // first branch.
            if (alt * alt <= hash) {
                hash ^= (alt >>> (hash & 0x1f)) + (alt >> (alt & 0x1f));
                finalFirst = state - hash;
            } else {
                finalFirst = Integer.rotateRight(alt, alt & 0x1f) + Integer.rotateRight(alt, item & 0x1f);
            }
            int finalSecond = state - finalFirst;
            state = ((alt | this.seed) ^ alt & 0x284) - (finalSecond ^ Integer.reverseBytes(this.seed));
            hash = (hash ^ hash >> (hash & 0x1f)) - ((item + state) * 583 + Integer.rotateLeft(state, this.seed & 0x1f));
            // The low word is hash masked to unsigned 32 bits so its sign does not spill into the
            // high word.
            acc ^= (long) (Integer.rotateLeft(hash, 30) + alt ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, adds small offsets to the absolute values of a and b, takes their
     * greatest common divisor, and XORs it with the mixed result.
     */
    public long gcdMix(int a, int b) {
        int hash = a ^ b ^ seed;
        int alt = Integer.reverse(hash) ^ 0x2d95e18e;
        int finalFirst = hash - (764797326 >> (alt & 0x1f));
        int finalThird = 764797326 - (alt ^ finalFirst);
        int finalSecond = alt ^ (Integer.reverse(finalThird) ^ finalThird);
        for (int j = 0; j < 3; j++) {
            int shift = finalSecond & 0x1f;
            if (Integer.rotateLeft(finalThird, shift) != finalFirst) {
                finalSecond -= (finalThird + finalThird) * 715 - Integer.rotateLeft(finalFirst, finalThird & 0x1f);
            } else {
                finalFirst += finalSecond >> shift;
            }
        }
        int result = finalSecond + ((finalFirst + finalFirst) * 699 ^ ((finalFirst | finalSecond) ^ finalFirst & 0x236));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 to 256 makes x and y at least 1, so Euclid always ends.
        long x = Math.abs((long) a) + (finalFirst & 0xff) + 1L;
        long y = Math.abs((long) b) + (finalThird & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0) {
            // With x = 12 and y = 18: x,y goes 18,12, then 12,6, then 6,0, leaving x = 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression finalFirst ^ (rotl(finalThird,5) + result) is sign-extended to long
        // before the XOR with the divisor.
        return x ^ (finalFirst ^ Integer.rotateLeft(finalThird, 5) + result);
    }

    /**
     * Returns min(64, max(0, n)) longs, starting from seed ^ n, so negative n gives an empty list.
     */
    public List<Long> generateLongList(int n) {
        int hash = this.seed ^ n;
        int alt = 0x2d95e06e ^ Integer.reverse(hash);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int finalFirst = alt ^ this.seed;
            int finalThird = hash + (this.seed ^ finalFirst);
            alt ^= alt * alt;
            // Integer.lowestOneBit(i) brings in the loop index: 0 for i = 0, 2 for i = 6, 8 for i
            // = 8.
            hash = finalThird ^ (Integer.lowestOneBit(i) ^ finalThird) + (finalFirst << (this.seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                hash = Integer.rotateRight(finalFirst, this.seed & 0x1f) + (alt + finalFirst) * 921;
                alt -= finalFirst >>> (hash & 0x1f);
            }
            int value = finalFirst + ((Integer.lowestOneBit(i) ^ finalFirst) - (this.seed + hash));
            // value supplies the low 32 bits, masked to unsigned, and the fold supplies the high
            // 32 bits.
            out.add(value & 0xffffffffL ^ (long) (Integer.rotateLeft(value, 1) + alt ^ hash) << 32);
        }
        return out;
    }

    /**
     * Keeps a running difference: out[i] = out[i-1] minus step i's packed value, with long
     * wraparound, so out[i-1] - out[i] recovers that step.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int hash = 764797042;
        int alt = Integer.bitCount(state) ^ 0x2d95e072;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int x = hash ^ (alt + item) * 87;
            int finalFirst = state - (Integer.bitCount(x) ^ alt);
            int finalSecond;
            // Signed wraparound product compared with finalFirst; the branch chosen also decides
            // whether alt is replaced.
            if (alt * x >= finalFirst) {
                int rotated = Integer.rotateLeft(x, this.seed & 0x1f);
                finalSecond = Integer.rotateRight(alt, this.seed & 0x1f) ^ rotated ^ x;
                alt = Integer.rotateRight(finalSecond, finalSecond & 0x1f);
            } else {
                int shift = item & 0x1f;
                finalSecond = x + (alt << shift ^ x >>> shift);
            }
            int finalThird = alt * finalSecond;
            state = Integer.rotateLeft(finalFirst, finalFirst & 0x1f) + finalThird;
            hash = (alt << (alt & 0x1f)) + (((this.seed | state) ^ state & 0x83) + finalSecond * item);
            // The subtraction happens on the long accumulator, so it wraps in 64 bits, not 32.
            acc -= (long) (Integer.rotateLeft(hash, 7) + alt ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with its own mixing; the divisor |alt| + 1 is at
     * least 1.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = this.seed;
        int hash = 764797975;
        int alt = Integer.reverseBytes(state) ^ 0x2d95e417;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int finalSecond = hash + ((alt << (hash & 0x1f)) + (this.seed ^ hash));
            alt = Integer.rotateLeft(state, alt & 0x1f);
            // Selects on ((state | finalSecond) ^ (state & 0x10c)) & 3, and the default handles
            // the value 3.
            switch (((state | finalSecond) ^ state & 0x10c) & 3) {
                case 0:
                    state = Integer.highestOneBit(this.seed) ^ alt;
                    break;
                case 1:
                    state -= (alt << (finalSecond & 0x1f)) + Integer.rotateRight(alt, finalSecond & 0x1f);
                    break;
                case 2:
                    finalSecond ^= (alt + finalSecond) * 145 + Integer.rotateLeft(state, x & 0x1f);
                    break;
                default:
                    // Equivalent to finalSecond = 2 * finalSecond + x.
                    finalSecond += x + finalSecond;
                    break;
            }
            hash = finalSecond ^ state >>> (finalSecond & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(hash, 1) + alt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) alt) + 1.0);
        }
        return out;
    }

    /**
     * Folds a single int with seed through fixed rounds; the result depends only on value and
     * seed.
     */
    public int mixTwice(int value) {
        int hash = seed ^ value;
        int alt = Integer.bitCount(hash) ^ 0x2d95e253;
        int finalSecond = 764797523 + (hash + alt) * 467;
        for (int j = 0; j < 2; j++) {
            if (finalSecond + finalSecond >= 17) {
                finalSecond ^= (alt | hash) ^ alt & 0x38a;
            } else {
                finalSecond -= Integer.rotateLeft(alt, finalSecond & 0x1f) - (hash ^ finalSecond);
            }
        }
        // Parsed as (value + finalSecond) ^ (finalSecond + finalSecond) ^ alt.
        int finalThird = value + finalSecond ^ finalSecond + finalSecond ^ alt;
        // Both parts are taken from hash before the loop below changes it, so the loop subtracts
        // values derived from the starting hash.
        int[] parts = {(hash | hash) ^ hash & 0x2eb, seed * hash};
        for (int j = 0; j < 2; j++) {
            // Parsed as hash -= rotr(hash, parts[j] & 0x1f) ^ (finalThird - parts[j]).
            hash -= Integer.rotateRight(hash, parts[j] & 0x1f) ^ finalThird - parts[j];
        }
        return hash ^ Integer.rotateLeft(finalSecond + ((finalThird + finalThird) * 221
                + ((finalSecond | finalSecond) ^ finalSecond & 0x398)), 6) - finalThird;
    }

    /**
     * XOR-accumulates packed step values like cumulativeLongs, so out[i] ^ out[i-1] gives step i's
     * packed value.
     */
    public long[] accumulateMixed(int[] values) {
        int state = this.seed;
        int hash = 764797208;
        int alt = Integer.bitCount(state) ^ 0x2d95e118;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // + binds tighter than &, so the selector is (alt + hash) & 3.
            switch (alt + hash & 3) {
                case 0:
                    hash = hash & 0x1bd ^ (item | hash) ^ Integer.rotateLeft(hash, this.seed & 0x1f);
                    break;
                case 1:
                    alt -= hash ^ item ^ Integer.rotateRight(alt, alt & 0x1f);
                    break;
                case 2:
                    hash -= (alt >> (hash & 0x1f)) + Integer.rotateRight(alt, alt & 0x1f);
                    break;
                default:
                    hash -= Integer.rotateLeft(state, alt & 0x1f);
                    break;
            }
            for (int j = 3; j >= 0; j--) {
                // With wraparound this is true for alt = 0 and false for alt = 5; the else branch
                // changes alt, so the test can change between passes.
                if (alt + j <= j) {
                    hash -= (this.seed | hash) ^ hash & 0x1c7;
                } else {
                    alt += (this.seed + alt) * 205;
                }
            }
            alt += hash << (this.seed & 0x1f);
            int x = hash - this.seed;
            // alt ^ alt is zero, so state becomes the negated signed shift of x.
            state = (alt ^ alt) - (x >> (x & 0x1f));
            acc ^= (long) (Integer.rotateLeft(hash, 19) ^ state ^ alt) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The seed parameter shadows the field; hash starts as their XOR and finalFirst starts from a
     * fixed constant.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int hash = seed ^ this.seed;
        int finalFirst = 764797850;
        int alt = Integer.bitCount(hash) ^ 0x2d95e39a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // Parsed as ((hash ^ (alt + alt)) + finalFirst) ^ ((alt | finalFirst) ^ (alt &
            // 0x119)).
            hash = (hash ^ (alt ^ alt) + (alt + alt)) + finalFirst ^ ((alt | finalFirst) ^ alt & 0x119);
            int x = hash + hash + (finalFirst ^ Integer.bitCount(b));
            for (int j = 0; j < 2; j++) {
                hash += Integer.rotateRight(x, this.seed & 0x1f) - ((x | hash) ^ x & 0x1e9);
            }
            // b is sign-extended, so a negative byte flips the high bits of alt and changes the
            // comparison with 20.
            if ((alt ^ b) >= 20) {
                alt = ((hash | b) ^ hash & 0x1bb) + (hash >>> (x & 0x1f)) + ((x >>> (hash & 0x1f)) - (alt - hash));
            } else {
                hash = hash * alt ^ Integer.rotateRight(hash, hash & 0x1f);
            }
            alt ^= (hash + x) * 569;
            int finalThird = (b + x) * 901;
            finalFirst = Integer.bitCount(this.seed) ^ hash ^ finalThird ^ x;
            // Only the low 8 bits of the fold are kept in each output byte.
            out[i] = (byte) (Integer.rotateLeft(finalFirst, 5) - alt ^ hash);
        }
        return out;
    }
}
