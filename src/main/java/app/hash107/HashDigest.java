/*
 * Scrambles strings, arrays, int grids and single ints into deterministic outputs keyed by the
 * mutable seed. The outputs include reversed chunk splits, token counts under hashed keys, 64-bit
 * folds, running sums, rescaled doubles, sorted mixed values and GCD-based mixes. Each method
 * builds its own local acc, state and mask from seed and fixed constants, so calls share no state
 * beyond the two fields. Null inputs count as empty. Strings are cut to 64 characters, arrays to
 * 32 elements and grids to 16 by 16. Only mixInt reaches outside the class, through HashMixer4.
 */
package app.hash107;

import app.hash24.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state; each public method recomputes everything from its arguments plus seed,
 * so the same seed and inputs give the same result on every call.
 */
public final class HashDigest {

    /**
     * Final and assigned the same value by the only constructor, so it is identical across
     * instances.
     */
    public final long salt;
    /**
     * Public and mutable; every method reads it, often repeatedly inside its loop, so assigning a
     * new value changes the results of all later calls on this instance.
     */
    public int seed = 908499;

    public HashDigest() {
        salt = 492243171L;
    }

    /**
     * Walks the first 64 characters from last to first, appending each one to the current chunk
     * and closing the chunk when a mixed value's low three bits are zero. Joining the chunks
     * therefore gives the visited characters in reverse: for "abc" the pieces, whatever the split
     * points, join to "cba".
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243877;
        int mask = reversed ^ 0x1d570ba5;
        // Null behaves like the empty string, so the loop is skipped and a zero-length array comes
        // back.
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Index n-1-idx visits characters back to front; for a 100-character input n is 64, so
            // positions 63 down to 0 are read and the rest are ignored.
            char v = s.charAt(n - 1 - idx);
            int base = state + ((state | v) ^ state & 0xe9);
            int next;
            // The doubled mask times 491 wraps in int arithmetic and can be negative, so either
            // branch can run for any character.
            if ((mask + mask) * 491 > v) {
                next = base - Integer.rotateLeft(mask, mask & 0x1f);
                Integer.rotateRight(acc, next & 0x1f);
            } else {
                next = base - (Integer.bitCount(seed) ^ acc);
            }
            mask = (acc ^ acc) - (next ^ acc);
            acc ^= mask * next + seed * acc;
            state = next ^ next - v;
            current.append(v);
            // Only the low three bits of the combined value decide a split. The character just
            // appended stays in the chunk being closed, so no chunk is ever empty.
            if (((Integer.rotateLeft(state, 9) ^ acc ^ mask) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last split become the final chunk; the length check keeps an empty
        // trailing string out of the result.
        if (current.length() > 0) chunks.add(current.toString());
        // Copies the list into an array in the same order, so chunk order matches visiting order.
        String[] out = new String[chunks.size()];
        for (int i = 0; i < out.length; i++) out[i] = chunks.get(i);
        return out;
    }

    /**
     * Counts up to 32 tokens in a LinkedHashMap that keeps first-seen order. Each key is the
     * trimmed token plus a hex suffix taken from the evolving mix. Because that mix advances per
     * position, the same token at two positions can fall under different keys.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243912;
        int mask = reversed ^ 0x1d570bc8;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = tokens[i];
            // A null token hashes as 0 and later contributes an empty prefix, so its key is the
            // hex suffix alone.
            int h = (w == null) ? 0 : w.hashCode();
            acc -= ((state | mask) ^ state & 0x350) + (mask + acc) * 561;
            int diff = acc - acc;
            int mix = state - ((state + h) * 871 ^ diff);
            // The & 3 keeps the selector between 0 and 3, so one of the four numbered cases runs
            // for each token.
            switch ((seed + acc) * 173 & 3) {
                case 0: mix = mask >>> (mask & 0x1f); break;
                case 1: mix += h * mask; break;
                case 2: mask += Integer.lowestOneBit(h) ^ mix ^ (acc + acc) * 545; break;
                case 3: mask -= acc >> (acc & 0x1f) ^ mask - mix; break;
                default: mask ^= Integer.rotateRight(mix, mask & 0x1f) - (mask + mask); break;
            }
            mask = seed * mask - (Integer.lowestOneBit(mask) ^ acc);
            state = (mix + diff | acc) ^ acc & 0xd8;
            // The suffix is a value masked to 0..31, printed as one or two hex digits. For example
            // " cat " with a masked value of 26 becomes "cat1a". Trimming makes " cat" and "cat"
            // share a prefix.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) - mask ^ acc) & 0x1f);
            Integer prev = freq.get(key);
            // A missing key starts at 1; a repeat increments the stored count.
            freq.put(key, (prev == null ? 1 : prev + 1));
        }
        return freq;
    }

    /**
     * Folds up to 32 longs from last to first into the three int registers. It returns a long
     * whose high word comes from the final mix and whose low word is state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243557;
        int mask = reversed ^ 0x1d570a65;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Reduces each long to an int by xoring its two halves; 0x0000000100000002 gives 2 ^ 1
            // = 3.
            int x = (int) (v ^ v >>> 32);
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(mask, shift);
            int current = seed;
            mask = rotated - (state + current);
            // Because & binds tighter than ^, this compares (current | mask) ^ (mask & 0x5b) with
            // mask.
            if (((current | mask) ^ mask & 0x5b) != mask) {
                mask ^= mask * x + Integer.rotateRight(mask, mask & 0x1f);
                acc += (acc >>> (acc & 0x1f)) - (state - seed);
            } else {
                state -= Integer.rotateLeft(mask, shift) ^ Integer.rotateLeft(state, x & 0x1f);
            }
            int mix = state - ((Integer.lowestOneBit(mask) ^ acc) + (acc + x));
            // Subtraction binds tighter than &, so the selector is (acc - x) & 3.
            switch (3 & acc - x) {
                case 0: mix = acc >> (mask & 0x1f); break;
                case 1: mask = mix - x; break;
                case 2: mask *= acc; break;
                default: acc -= acc ^ mix; break;
            }
            acc ^= Integer.bitCount(seed) ^ mask;
            state = mix ^ mix - mix;
        }
        // The int is widened with sign extension and shifted left 32, which leaves its low 32 bits
        // zero; state & 0xffffffffL is zero-extended. Xoring them therefore puts the mix in the
        // high word and state in the low word, and a state of -1 yields 0xffffffff there without
        // touching the high word.
        return (long) (Integer.rotateLeft(state, 3) - mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Steps through at most 16 rows and 16 columns in row-major order and folds the registers into
     * a long packed as in foldLongs.
     */
    public long foldMatrix(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243592;
        int mask = reversed ^ 0x1d570a88;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped, and each row uses its own length up to 16, so jagged arrays
            // are accepted.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                state ^= acc;
                int diff = acc - acc;
                mask = diff - ((diff | state) ^ diff & 0x2ef);
                // Two passes, each adding twice acc - state to mask.
                for (int k = 0; k < 2; k++) {
                    int d = acc - state;
                    mask += d + d;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 17) - mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns an array the same length as the capped input. Each element is multiplied by a factor
     * from 1 to 128 and divided by |mask| + 1. Zero stays zero and NaN stays NaN, and infinities
     * keep their sign because the factor and divisor are finite and positive.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 492244152;
        int mask = bits ^ 0x1d570cb8;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, low is 0.
            int low = (int) Double.doubleToLongBits(xs[i]);
            int t = state - Integer.rotateRight(acc, low & 0x1f);
            acc ^= (mask + (acc - t) + acc) * 55;
            mask = acc * low;
            state = (t >> (acc & 0x1f)) + (low + acc) * 583;
            for (int k = 0; k < 4; k++) {
                state ^= mask ^ state;
                acc ^= state >> (mask & 0x1f);
            }
            // The divisor is computed in double, so a mask of Integer.MIN_VALUE gives 2147483648.0
            // + 1 rather than overflowing. The factor (value & 0x7f) + 1.0 lies in 1..128.
            out[i] = xs[i] * (((Integer.rotateLeft(state, 27) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Runs the value through a fresh HashMixer4 and then keys the result with seed. A four-way
     * switch chosen from the intermediate values adjusts the result before the final combination.
     */
    public int mixInt(int value) {
        int mixed = new HashMixer4().mixInt(value);
        int keyed = seed ^ mixed;
        int bits = Integer.bitCount(keyed) ^ 0x1d570b5d;
        int left = 492243805 - (keyed ^ bits);
        int scaled = (keyed + mixed) * 341;
        // Since left | left is left, this is bits ^ (left ^ (left & 0x2dd)), which is bits xored
        // with left after the 0x2dd bits are cleared.
        int result = bits ^ ((left | left) ^ left & 0x2dd);

        // Subtraction binds tighter than &; case 3 leaves both left and result unchanged.
        switch (scaled - result & 3) {
            case 0:
                result ^= (result ^ seed) + (left - seed);
                break;
            case 1:
                left ^= left + left;
                break;
            case 2:
                result = Integer.rotateLeft(result, mixed & 0x1f);
                break;
            case 3:
                break;
            default:
                result += (scaled + scaled) * 287;
                break;
        }

        // Multiplication binds first, then the three terms are xored left to right.
        return mixed * left ^ Integer.rotateLeft(left, 2) ^ result;
    }

    /**
     * Produces running totals: each element subtracts a packed 64-bit value from sum, and
     * prefix[j] holds sum after j + 1 elements. Long overflow wraps silently.
     */
    public long[] accumulateLongs(int[] ints) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243353;
        int mask = reversed ^ 0x1d570999;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] prefix = new long[n];
        long sum = 0L;
        for (int j = 0; j < n; j++) {
            int v = ints[j];
            int t = mask - state * mask;
            // The input reaches the mix only as v & 0x1f in this rotation, so at the same position
            // 1 and 33 act identically.
            int u = state ^ (Integer.reverseBytes(t) ^ state) - Integer.rotateLeft(t, v & 0x1f);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            acc = Integer.rotateLeft(acc, seed & 0x1f) ^ rotated;
            state = u ^ seed * acc;
            mask = t - acc - acc * state;
            // Packs as in foldLongs, with rotateLeft(state, 22) + mask ^ acc in the high word and
            // state in the low word.
            sum -= (long) (Integer.rotateLeft(state, 22) + mask ^ acc) << 32 ^ state & 0xffffffffL;
            prefix[j] = sum;
        }
        return prefix;
    }

    /**
     * Produces up to 32 output bytes from an evolving state. The caller's key is xored with seed
     * first; since Java passes ints by value, reassigning key here does not affect the caller.
     */
    public byte[] transformBytes(byte[] input, int key) {
        key ^= seed;
        int reversed = Integer.reverseBytes(key);
        int state = 492243670;
        int mask = reversed ^ 0x1d570ad6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            state -= state * key;
            // The byte is sign-extended before the addition, so (byte) 0x80 enters as -128. The
            // input byte only chooses one of the four cases.
            switch ((b + mask) * 539 & 3) {
                case 0: mask += key ^ Integer.reverseBytes(key); break;
                case 1: mask -= key - key ^ ((state | key) ^ state & 0x2f5); break;
                case 2: state += Integer.reverse(state) ^ state; break;
                case 3: break;
                default: state = key ^ mask; break;
            }
            int t = Integer.bitCount(state) ^ state;
            int m = t - (Integer.highestOneBit(t) ^ t);
            int w = seed ^ m;
            key = Integer.rotateLeft(m, state & 0x1f) + w;
            // The byte cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 18) + mask ^ key);
        }
        return out;
    }

    /**
     * Derives two offsets from a, b and seed, then takes the GCD of |a| + low byte + 1 and |b| +
     * low byte + 1. It returns that GCD xored with a further mix. Both operands are at least 1, so
     * the loop ends and the GCD is at least 1.
     */
    public long gcdMix(int a, int b) {
        int k = Integer.reverse(a ^ b ^ seed) ^ 0x1d570a19;
        int shifted = 492243481 + a;
        int t;
        // The addition can wrap: a = Integer.MAX_VALUE makes shifted negative, as does any a below
        // -492243481, and both send control to the else branch.
        if (shifted > 0) {
            t = (seed + k) * 891 + (Integer.lowestOneBit(k) ^ k);
            k ^= t - shifted;
        } else {
            t = 492243481 - (0xb5288796 ^ 492243481 + k);
        }
        int u = t + (k >>> (a & 0x1f));
        int w = k ^ (k + shifted ^ seed + k);
        // Only the low two bits of the rotated value matter; selectors 2 and 3 both take the
        // default.
        switch (Integer.rotateLeft(shifted, shifted & 0x1f) & 3) {
            case 0: shifted = Integer.rotateRight(u, seed & 0x1f); break;
            case 1: u = (u + shifted) * 611 ^ shifted - shifted; break;
            default: w ^= Integer.rotateRight(u, w & 0x1f); break;
        }

        // Math.abs is applied to the long, so a = Integer.MIN_VALUE yields 2147483648 instead of
        // staying negative; A then falls between 1 and 2^31 + 256.
        long A = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long B = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclidean GCD
        while (B != 0) {
            // Trace for A = 12, B = 18: (18, 12), then (12, 6), then (6, 0), which leaves A = 6.
            long tmp = A % B;
            A = B; B = tmp;
        }
        // The int expression is evaluated first, rotate minus w and then xor shifted. It is then
        // sign-extended to long, so a negative mix also flips the high 32 bits of the GCD.
        return A ^ (shifted ^ Integer.rotateLeft(u, 17) - w);
    }

    /**
     * Maps up to 64 characters, read from last to first, to one output character each, so the
     * output length equals the capped input length. Every output character falls between 32 and 95
     * because of the & 0x3f and + 32.
     */
    public String mixString(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243923;
        int mask = reversed ^ 0x1d570bd3;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state = Integer.rotateRight(state, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The character enters only as ch & 0x1f in this rotation, so characters agreeing
                // in their low five bits mix identically.
                acc = Integer.rotateLeft(mask, ch & 0x1f);
                mask -= (Integer.reverse(seed) ^ state) - Integer.rotateLeft(mask, state & 0x1f);
            }
            for (int t = 0; t < 4; t++) {
                if (seed * state == mask) {
                    state = mask * acc;
                } else {
                    state += mask + state;
                }
            }
            mask ^= Integer.rotateRight(mask, mask & 0x1f);
            // The shift is arithmetic, so a negative acc keeps its sign bits.
            acc >>= mask & 0x1f;
            out.append((char) (((Integer.rotateLeft(state, 22) + mask ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters from last to first, starting from salt2 xored with seed. An empty
     * or null input returns the combination of the initial registers, which still depends on salt2
     * and seed.
     */
    public int hashStringInt(String input, int salt2) {
        int k = salt2 ^ seed;
        int bits = Integer.bitCount(k);
        int state = 492243672;
        int mask = bits ^ 0x1d570ad8;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 2; j > 0; j--) {
                // Since mask ^ mask is 0, the test is mask > 0. When it holds on both passes the
                // two xors of ch cancel; when mask starts non-positive, the first pass changes
                // mask and the second may xor ch once.
                if ((mask ^ mask) < mask) {
                    k ^= ch;
                } else {
                    mask += (mask + j) * 599;
                }
            }
            int t = k ^ ((k | state) ^ k & 0xb0);
            // The shift count is the low five bits of t, and * binds before ^.
            state ^= (t + state) * 947 ^ t << (t & 0x1f);
            k = t ^ (ch + state) * 933;
        }
        return Integer.rotateLeft(state, 29) ^ k ^ mask;
    }

    /**
     * Unlike hashStringInt it reads characters front to back. Each character enters only as ch &
     * 0x1f, so 'a' (0x61) and 'A' (0x41) both contribute 1 and give equal digests.
     */
    public int digestString(String input, int salt2) {
        int k = salt2 ^ seed;
        int reversed = Integer.reverse(k);
        int state = 492243367;
        int mask = reversed ^ 0x1d5709a7;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateLeft(mask, s.charAt(i) & 0x1f);
            int t = state - (rotated + (state >> (seed & 0x1f)));
            // Seed does not change during the loop, so this toggles the same single bit on every
            // pass, or nothing when seed is 0.
            mask ^= Integer.lowestOneBit(seed);
            int u = (t + seed) * 917;
            // Multiplication binds before &, and selector 3 falls to the default.
            switch ((t + seed) * 657 & 3) {
                case 0: t += u ^ u; break;
                case 1: u ^= u ^ seed; break;
                default: u = (u ^ mask) - (mask - t); break;
            }
            k = u - seed + (Integer.highestOneBit(u) ^ t);
            state = t + (mask - mask ^ ((k | mask) ^ k & 0x2df));
        }
        return Integer.rotateLeft(state, 20) ^ k ^ mask;
    }

    /**
     * Produces up to 32 bytes, with key xored with seed first as in transformBytes. Here the input
     * byte reaches the state through Integer.highestOneBit.
     */
    public byte[] transformBytesKeyed(byte[] input, int key) {
        key ^= seed;
        int reversed = Integer.reverse(key);
        int state = 492243420;
        int mask = reversed ^ 0x1d5709dc;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n0];
        for (int i = 0; i < n0; i++) {
            byte b = input[i];
            int t = state + (state + mask) * 753;
            int d = key - mask;
            // Two passes, with j = 1 and then j = 0.
            for (int j = 1; j >= 0; j--) {
                // & binds first, so the xor term is (seed | key) ^ (key & 0x6f).
                if ((d + d) * 193 <= j) key ^= (seed | key) ^ key & 0x6f;
                else t -= t * t + ((key | t) ^ key & 0x390);
            }
            // Bytes are sign-extended, so highestOneBit gives 0 for 0, 4 for 5 and
            // Integer.MIN_VALUE for any negative byte; bytes sharing a top bit contribute alike.
            state = t ^ (Integer.highestOneBit(b) ^ key ^ (t ^ t));
            mask = d - ((Integer.reverse(d) ^ key) + (seed + state) * 715);
            out[i] = (byte) (Integer.rotateLeft(state, 14) ^ key ^ mask);
        }
        return out;
    }

    /**
     * Mixes one int: a four-way switch on k * v & 3 adjusts mask or k, and a single loop pass
     * updates mask or state.
     */
    public int mixValue(int v) {
        int k = seed ^ v;
        int reversed = Integer.reverse(k);
        int state = 492243754;
        int mask = reversed ^ 0x1d570b2a;
        switch (k * v & 3) {
            case 0: mask += 492243754 * mask; break;
            case 1: mask += Integer.rotateLeft(k, mask & 0x1f) - ((mask | 0x1d570b2a) ^ mask & 0x196); break;
            case 2: mask = (0x1d570b2a | k) ^ 0x10a; break;
            case 3: mask -= seed ^ 0x1d570b2a; break;
            default: k = seed * 492243754 ^ (Integer.reverse(v) ^ mask); break;
        }
        int t = k - (((k | k) ^ k & 0xb3) + (mask + mask) * 835);
        // The loop runs once with j = 0, so shift is 0 and the test reduces to mask < state.
        for (int j = 0; j < 1; j++) {
            int shift = j & 0x1f;
            if (mask << shift < state) mask += Integer.rotateLeft(mask, seed & 0x1f);
            else state += (Integer.reverseBytes(t) ^ state) + (t << shift);
        }
        // d is mask - mask, which is 0, so r simplifies to t - seed and the result to
        // rotateLeft(state, 27) ^ r.
        int d = mask - mask;
        int r = t - (seed + d ^ d * state);
        return Integer.rotateLeft(state, 27) ^ r ^ d;
    }

    /**
     * Has the same contract as countHashedKeys, with up to 32 tokens, trimmed token plus hex
     * suffix keys and first-seen order. It has no state register; the suffix comes from mask and
     * acc.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] tokens) {
        int acc = seed;
        int mask = Integer.reverseBytes(acc) ^ 0x1d570b81;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> H = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = tokens[i];
            int h = (w == null) ? 0 : w.hashCode();
            int t = Integer.reverse(492243841) ^ mask;
            int shift = h & 0x1f;
            mask ^= t + Integer.rotateLeft(mask, shift);
            int d = acc - Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 2; j++) {
                // Two passes: a negative d reflects mask around the constant, otherwise d loses
                // the bits selected by the xor term.
                if (d < 0) {
                    mask = 492243841 - mask;
                } else {
                    d -= (d | mask) ^ d & 0xec;
                }
            }
            int e = d ^ d + 492243841;
            acc = e ^ e * 492243841 + e * mask;
            // The masked value is 0..31, so the suffix is one or two hex digits, as in
            // countHashedKeys.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(492243841, 18) + mask ^ acc) & 0x1f);
            Integer prev = H.get(key);
            H.put(key, (prev == null ? 1 : prev + 1));
        }
        return H;
    }

    /**
     * Splits like splitChunks into a List, reading up to 64 characters back to front. A token
     * closes when bit 0 of the mixed value is zero, and the tokens join to the visited characters
     * in reverse.
     */
    public List<String> splitTokens(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492244006;
        int mask = reversed ^ 0x1d570c26;
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i);
            // & binds first, so the left side is acc with the 0x31 bits cleared, compared against
            // acc itself.
            if (((acc | acc) ^ acc & 0x31) < acc) {
                int t = acc - acc ^ ((seed | state) ^ state & 0x2dd);
                acc = t ^ (mask & 0x161 ^ (mask | mask)) + t * t;
            }
            mask = state + ch ^ acc + state - (seed + acc) * 689;
            int u = state ^ Integer.lowestOneBit(ch) ^ (mask ^ state);
            state = u ^ Integer.reverse(seed) ^ mask + seed;
            cur.append(ch);
            // The appended character belongs to the token being closed, so no token is empty.
            if (((Integer.rotateLeft(state, 8) + mask ^ acc) & 1) == 0) { toks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /**
     * Folds a grid as foldMatrix does but reads each row right to left within its first 16
     * columns. For a 20-element row cols is 16, so indices 15 down to 0 are read and 16..19 are
     * skipped.
     */
    public long foldRowsReversed(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243286;
        int mask = reversed ^ 0x1d570956;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int t = state >>> (mask & 0x1f);
                int current = seed;
                // Subtraction can wrap, so the comparison is between wrapped ints.
                if (mask - current < t) {
                    int u = t ^ (t + t) * 665;
                    t = u ^ (current ^ state) - (mask + u) * 119;
                } else {
                    state -= t + t ^ (state ^ mask);
                }
                mask += t * t;
                if ((Integer.reverseBytes(t) ^ t) != mask) {
                    mask += v ^ mask;
                } else {
                    int shift = state & 0x1f;
                    t -= Integer.rotateLeft(t, shift) + (state >> shift);
                }
                acc = t - t - (mask - state);
            }
        }
        return (long) (Integer.rotateLeft(state, 16) - mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Running sums as in accumulateLongs, but each step adds its packed value; out[i] is the total
     * after i + 1 elements, and long overflow wraps.
     */
    public long[] accumulateInts(int[] ints) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243771;
        int mask = reversed ^ 0x1d570b3b;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int shift = v & 0x1f;
            // The shift is arithmetic and uses the low five bits of v.
            state = acc - state + (acc >> shift);
            int t = state + mask + mask * mask;
            acc = v * t + acc * acc;
            if (Integer.rotateRight(t, t & 0x1f) > state) {
                mask = (acc + state) * 331;
                state = Integer.rotateLeft(acc, shift) ^ state;
            } else {
                mask = t - acc ^ t;
            }
            // Three passes, with j = 2, 1 and 0.
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(mask, mask & 0x1f) > mask) mask = Integer.rotateRight(acc, seed & 0x1f);
                else acc ^= state ^ j;
            }
            sum += (long) (Integer.rotateLeft(state, 29) + mask ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters back to front, starting from key xored with seed, and returns
     * rotateLeft(state, 8) + mask xored with the final key.
     */
    public int hashStringKeyed(String input, int key) {
        key ^= seed;
        int reversed = Integer.reverseBytes(key);
        int state = 492244158;
        int mask = reversed ^ 0x1d570cbe;
        String ss = (input == null) ? "" : input;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i);
            int t = mask ^ ch;
            for (int j = 0; j < 2; j++) {
                int u = t - (key - ch + Integer.rotateLeft(mask, mask & 0x1f));
                // Minus binds first and u ^ u cancels, so t becomes j ^ (mask - u).
                t = u ^ (u ^ j ^ mask - u);
            }
            state = t ^ t - key;
            // reverseBytes moves the character into the top bytes before the xor.
            key ^= Integer.reverseBytes(ch) ^ state ^ (mask + key) * 373;
        }
        return Integer.rotateLeft(state, 8) + mask ^ key;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs the registers
     * as in foldLongs.
     */
    public long foldGrid(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243312;
        int mask = reversed ^ 0x1d570970;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                state += Integer.reverse(mask) ^ state;
                // Two passes, each shifting mask by the low five bits of acc and then remixing
                // mask.
                for (int t = 0; t < 2; t++) {
                    state += mask << (acc & 0x1f);
                    mask ^= seed + mask ^ acc - state;
                }
                mask += (acc ^ Integer.reverse(seed)) - Integer.rotateLeft(state, seed & 0x1f);
                acc = Integer.lowestOneBit(state) ^ mask ^ state - mask;
                // The shift is arithmetic, so a negative state keeps its sign in the comparison.
                if (state >> (acc & 0x1f) == mask) {
                    mask ^= (Integer.lowestOneBit(seed) ^ mask) + (state ^ acc);
                    state += (mask | acc) ^ mask & 0x1f0;
                } else {
                    acc ^= (acc ^ state) + Integer.rotateRight(acc, state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 2) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Fills four parts from k = x ^ y ^ seed, folds them into state by repeated multiplication,
     * then mixes x back in for the result.
     */
    public int mixIntPairs(int x, int y) {
        int[] parts = new int[4];
        int k = y ^ x ^ seed;
        int reversed = Integer.reverse(k);
        int state = 492243993;
        int mask = reversed ^ 0x1d570c19;
        parts[0] = 492243993 >> (mask & 0x1f);
        parts[1] = Integer.lowestOneBit(k) ^ 0x1d570c19;
        // & binds first: this is k with the 0x24 bits cleared.
        parts[2] = (k | k) ^ k & 0x24;
        parts[3] = seed * mask;

        for (int t = 0; t < 4; t++) {
            // state + p * state equals state * (1 + p) with wrapping, so a part of 0 leaves state
            // unchanged.
            state += parts[t] * state;
        }

        int mixed = state - x ^ k - ((seed | mask) ^ mask & 0x21c);
        int tail = (mask + mixed) * 337 - (((state | state) ^ state & 0x9e) + Integer.rotateRight(mixed, mixed & 0x1f));
        return mixed ^ Integer.rotateLeft(state, 14) ^ tail;
    }

    /**
     * Splits up to 64 characters read back to front into a List. It closes a piece when bits 0 and
     * 2 of the mixed value are both zero, which is what & 5 tests.
     */
    public List<String> splitByMask(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 492244038;
        int mask = bits ^ 0x1d570c46;
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes picks its addend with the conditional, comparing (state
                // | mask) ^ (state & 7) with acc.
                acc += ((state | mask) ^ state & 7) != acc
                        ? (Integer.highestOneBit(seed) ^ acc) + Integer.rotateLeft(state, ch & 0x1f)
                        : mask * j - Integer.rotateLeft(acc, j & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                // state - state is 0, so each pass xors the same value and four passes cancel in
                // pairs.
                acc ^= ((seed | mask) ^ mask & 0x2a7) + (state - state);
            }
            int t = state - ((Integer.highestOneBit(seed) ^ mask) + Integer.rotateRight(state, seed & 0x1f));
            int u = t + (mask - ch ^ (acc ^ t));
            state = u - (mask >>> (u & 0x1f) ^ acc + acc);
            acc -= (Integer.lowestOneBit(acc) ^ acc) + (state - state);

            cur.append(ch);
            if (((Integer.rotateLeft(state, 17) ^ acc ^ mask) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 64 characters back to front, starting from key xored with seed.
     */
    public int hashStringMasked(String input, int key) {
        key ^= seed;
        int reversed = Integer.reverseBytes(key);
        int state = 492244161;
        int mask = reversed ^ 0x1d570cc1;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state -= (state | ch) ^ state & 0x214;
            int t = key + state + Integer.rotateLeft(key, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // An unsigned shift by the low five bits of ch. A character like '?' (0x3f, shift
                // 31) leaves 0 after two passes, and since nothing else writes mask here it then
                // stays 0; '@' (0x40, shift 0) leaves it unchanged.
                mask >>>= ch & 0x1f;
                state -= (Integer.highestOneBit(t) ^ t) - (t + state);
            }
            key = Integer.lowestOneBit(state) ^ state ^ (mask + state) * 753;
        }
        return Integer.rotateLeft(state, 28) ^ key ^ mask;
    }

    /**
     * Same scheme as gcdMix: derive offsets from p, q and seed, take the GCD of the two offset
     * absolute values, and xor in a mix.
     */
    public long gcdHash(int p, int q) {
        int k = p ^ q ^ seed;
        int bits = Integer.bitCount(k);
        int state = 492244151;
        int mask = bits ^ 0x1d570cb7;
        int t = k ^ (Integer.bitCount(p) ^ 0x1d570cb7);
        switch ((Integer.lowestOneBit(p) ^ mask) & 3) {
            // Case 0 replaces mask with a fixed value regardless of the inputs.
            case 0: mask = -346383890; break;
            case 1: mask -= seed * t; break;
            default: t = (t ^ Integer.reverseBytes(492244151)) - (mask << 23); break;
        }
        int u = t + seed * t ^ mask * mask;
        // A single pass with j = 0, so the test is mask * u > 0 under wrapping multiplication.
        for (int j = 0; j < 1; j++) {
            if (mask * u > j) state += (u + u) * 267;
            else state ^= ((mask | j) ^ mask & 0x2ea) + (mask - state);
        }

        // Both operands are at least 1, so the GCD loop ends with A at least 1; Math.abs on long
        // handles Integer.MIN_VALUE.
        long A = Math.abs((long) p) + (u & 0xff) + 1L;
        long B = Math.abs((long) q) + (state & 0xff) + 1L;
        // Euclidean GCD
        while (B != 0) {
            long tmp = A % B;
            A = B; B = tmp;
        }
        return A ^ (u ^ Integer.rotateLeft(state, 13) ^ mask);
    }

    /**
     * Produces one mixed int per input, up to 32, then selection-sorts those mixed values; the
     * inputs themselves are not returned. For mixed values {5, 2, 9}, desc false gives {2, 5, 9}
     * and desc true gives {9, 5, 2}.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243487;
        int mask = reversed ^ 0x1d570a1f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = mask ^ Integer.rotateRight(acc, mask & 0x1f);
            for (int j = 0; j < 1; j++) {
                h ^= state + acc ^ Integer.rotateLeft(acc, v & 0x1f);
                state = Integer.rotateRight(state, acc & 0x1f);
            }
            int u = h - ((h ^ h) - (acc + seed) * 573);
            mask = u ^ (v * u ^ (state + u) * 97);
            switch ((mask + state) * 931 & 3) {
                case 0: state ^= mask << (seed & 0x1f); break;
                case 1: mask ^= Integer.rotateLeft(acc, state & 0x1f); break;
                default: acc += Integer.rotateRight(state, seed & 0x1f) ^ acc - seed; break;
            }
            acc ^= state * state + (mask + state) * 639;
            out[i] = Integer.rotateLeft(state, 16) - mask ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // desc picks the comparison: > moves the largest remaining value forward, < the
                // smallest.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows, with the high word from
     * rotateLeft(state, 7) ^ acc ^ mask and state in the low word.
     */
    public long foldRows(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243348;
        int mask = reversed ^ 0x1d570994;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = rows[i][j];
                acc = (acc + seed) * 447;
                int t = mask - Integer.rotateLeft(mask, state & 0x1f);
                int u = t ^ (Integer.reverseBytes(t) ^ acc);
                // Addition binds before &, so the selector is (state + seed) & 3.
                switch (state + seed & 3) {
                    case 0: acc = Integer.highestOneBit(seed) ^ u ^ Integer.rotateRight(u, u & 0x1f); break;
                    case 1: state -= acc - state + (seed + acc); break;
                    default: state -= Integer.rotateRight(acc, acc & 0x1f) + state * acc; break;
                }
                // Three passes, each recomputing acc from itself, u and state.
                for (int k = 0; k < 3; k++) {
                    int w = acc ^ u * acc;
                    acc = w - state * w;
                }
                mask = u + (((v | acc) ^ acc & 0x25f) - (acc ^ state));
            }
        }
        return (long) (Integer.rotateLeft(state, 7) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Has the same contract as countHashedKeys, with trimmed token plus hex suffix keys counted in
     * first-seen order for up to 32 entries, and a different mixing sequence.
     */
    public Map<String, Integer> countKeys(String[] seq) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243924;
        int mask = reversed ^ 0x1d570bd4;
        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        Map<String, Integer> M = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = seq[i]; int h = (w == null) ? 0 : w.hashCode();
            int t = mask - ((mask + state) * 755 + (mask + h));
            int u = acc + ((mask ^ state) - (mask - h)) - ((state + state) * 257 + t);
            acc = u ^ ((u + u) * 437 ^ state - h);
            int sum = acc + state;
            mask = t + sum;
            // & binds before ^, so this selects on (acc ^ (acc & 0x192)) & 3.
            switch (((acc | acc) ^ acc & 0x192) & 3) {
                case 0: mask += acc * acc - mask * mask; break;
                case 1: state += sum; break;
                case 2: mask -= (Integer.highestOneBit(acc) ^ mask) + ((h | state) ^ state & 0x182); break;
                default: acc -= (acc + acc) * 7 - (state + mask); break;
            }
            String tag = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) ^ acc ^ mask) & 0x1f);
            Integer old = M.get(tag);
            M.put(tag, (old == null ? 1 : old + 1));
        }
        return M;
    }

    /**
     * Returns running xors rather than sums: out[i] is the xor of the packed values of elements
     * 0..i. Here t supplies the low word.
     */
    public long[] accumulateBits(int[] in) {
        int acc = seed;
        int state = 0x1d570b71 ^ Integer.bitCount(acc);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n]; long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = Integer.lowestOneBit(x) ^ state;
            int shift = x & 0x1f;
            int u = acc + ((state << shift) + state * t);
            acc = Integer.reverse(u + (state + u)) ^ state;
            for (int k = 0; k < 2; k++) {
                // Two passes; when the test fails, state -= state sets state to 0.
                if ((Integer.reverseBytes(state) ^ t) != acc) {
                    state -= Integer.lowestOneBit(x) ^ acc;
                } else {
                    state -= state;
                }
            }
            if (Integer.rotateLeft(state, acc & 0x1f) != 2) {
                acc += Integer.lowestOneBit(x) ^ t;
                state ^= (state >> shift) + ((x | acc) ^ acc & 0x226);
            } else {
                t += seed * t - ((acc | state) ^ acc & 0x156);
            }
            // & and << bind before ^, so t & 0xffffffffL fills the low word and the widened mix
            // the high word.
            sum ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 28) - state ^ acc) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Another GCD mix: offsets come from x, y and seed through a four-way switch, and the GCD of
     * the offset absolute values is xored with a final mix.
     */
    public long gcdPair(int x, int y) {
        int k = x ^ y ^ seed;
        int t = Integer.bitCount(k) ^ 0x1d570c73;
        int u = 492244083 - ((Integer.reverseBytes(t) ^ t) + seed * t);
        int w = t + (Integer.bitCount(t) ^ t);
        int r = u + (w >> (k & 0x1f));
        switch (k * x & 3) {
            case 0: r -= Integer.reverseBytes(seed) ^ k; break;
            case 1: k = (Integer.bitCount(k) ^ r) - (r >>> (r & 0x1f)); break;
            case 2: k ^= r >> (x & 0x1f); break;
            // The default runs for selector 3.
            default: w += k * w; break;
        }
        int mix = r + (k + seed) * 807;
        int high = Integer.highestOneBit(seed) ^ mix;
        long A = Math.abs((long) x) + (high & 0xff) + 1L;
        long B = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclidean GCD
        while (B != 0) {
            long tmp = A % B;
            A = B; B = tmp;
        }
        // rotateLeft(mix, 26) + w is computed first, xored with high, then sign-extended and xored
        // into the GCD.
        return A ^ (high ^ Integer.rotateLeft(mix, 26) + w);
    }

    /**
     * Folds up to 32 longs from first to last, each reduced to the xor of its two halves, and
     * packs the result as in foldLongs.
     */
    public long foldLongsForward(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243667;
        int mask = reversed ^ 0x1d570ad3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);
            int t = state - (acc - acc + mask * acc);
            int u = mask ^ t ^ t - acc;
            int w;
            if ((u ^ x) <= acc) {
                acc ^= Integer.rotateLeft(u, u & 0x1f) ^ acc << (x & 0x1f);
                w = (u + t) * 819;
            } else {
                w = (u >>> (x & 0x1f)) + t;
            }
            // acc ^ acc is 0, so mask becomes the negated rotation of w.
            mask = (acc ^ acc) - Integer.rotateRight(w, acc & 0x1f);
            state = w - (acc - mask);
            // acc ^ x ^ acc equals x, so after each element acc holds that element's folded int.
            acc ^= x ^ acc;
        }
        return (long) (Integer.rotateLeft(state, 1) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints one for one; each output depends on all earlier inputs
     * through the carried registers.
     */
    public int[] transformInts(int[] src) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492244165;
        int mask = reversed ^ 0x1d570cc5;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            // The low two bits of state ^ acc choose the case, and selector 3 takes the default.
            switch ((state ^ acc) & 3) {
                case 0: mask ^= acc - seed; break;
                case 1: mask -= x; break;
                case 2: state ^= Integer.lowestOneBit(acc); break;
                default: state ^= acc << (x & 0x1f) ^ (seed ^ acc); break;
            }
            int t = state + (Integer.rotateRight(mask, seed & 0x1f) ^ mask - seed);
            mask = Integer.rotateRight(mask, mask & 0x1f) ^ t >>> (x & 0x1f);
            int u = t - (mask - x + (Integer.reverse(x) ^ acc)) - Integer.rotateLeft(acc, seed & 0x1f);
            state = u ^ Integer.rotateLeft(mask, u & 0x1f);
            out[i] = Integer.rotateLeft(state, 18) - mask ^ acc;
        }
        return out;
    }

    /**
     * Builds one mixed int per input, up to 32, then insertion-sorts them ascending, or descending
     * when desc is true.
     */
    public int[] sortIntsStable(int[] vals, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243707;
        int mask = reversed ^ 0x1d570afb;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = vals[i];
            if (((acc | x) ^ acc & 0xf1) > acc) {
                int t = mask + (Integer.rotateRight(acc, x & 0x1f) + (mask << (mask & 0x1f)));
                mask = t + (t - acc ^ (state + acc) * 579);
            } else {
                state = (state & 0x13f ^ (seed | state)) + (acc + acc);
            }

            for (int j = 0; j < 4; j++) {
                // state - state is 0, so the test is state >= 0 and the same branch runs on all
                // four passes.
                if (state - state <= state) mask ^= seed * state;
                else mask += (mask + mask) * 989;
            }

            int u = (state | state) ^ state & 0x1bc;
            int rotated = Integer.rotateRight(mask, seed & 0x1f);
            int w = mask - (rotated + (mask + seed) * 153);
            mask = w ^ ((w | seed) ^ w & 0x3af) + ((seed | u) ^ u & 0x2ba);
            acc = u ^ (Integer.reverse(u) ^ state) + Integer.rotateLeft(mask, mask & 0x1f);
            state -= mask * state - (Integer.bitCount(mask) ^ state);
            out[i] = Integer.rotateLeft(state, 11) + mask ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // Strict comparisons stop at equal values, so equal keys keep their relative order;
            // larger (or smaller for desc) entries shift right one slot.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters back to front, starting from key xored with seed, and returns
     * rotateLeft(state, 21) - mask ^ k.
     */
    public int mixStringLength(String input, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int state = 492243485;
        int mask = bits ^ 0x1d570a1d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            if (k + seed == mask) {
                int t = mask + k - k * state;
                mask = t - t * state;
            } else {
                k -= state - mask + (state + state);
            }
            // state - (state - seed) equals seed under wrapping arithmetic, so u is seed.
            int u = state - (state - seed);
            k += u >> (seed & 0x1f);
            state = (u >>> (ch & 0x1f)) + (Integer.reverseBytes(seed) ^ k);
            // >>> binds before &, so the selector is the low two bits of k shifted by its own low
            // five bits.
            switch (k >>> (k & 0x1f) & 3) {
                case 0:
                case 2:
                    break;
                case 1: k += k + state; break;
                case 3: Integer.rotateRight(mask, seed & 0x1f); break;
                default: state = Integer.rotateLeft(mask, mask & 0x1f) + (mask ^ Integer.bitCount(ch)); break;
            }
            // The whole character, not just its low bits, enters here through multiplication with
            // k.
            int w = ch * k;
            mask = Integer.rotateLeft(k, k & 0x1f) ^ w;
        }
        return Integer.rotateLeft(state, 21) - mask ^ k;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, with different mixing. Zero, NaN and infinities
     * keep their kind because the factor is 1..128 and the divisor is at least 1.
     */
    public double[] transformDoubles(double[] vals) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243952;
        int mask = reversed ^ 0x1d570bf0;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(vals[i]);
            int t = Integer.rotateLeft(mask, acc & 0x1f) - (acc >>> (state & 0x1f));
            int u = (mask + state) * 517 - Integer.rotateRight(state, low & 0x1f) ^ t;
            // Four passes updating mask and state from u.
            for (int j = 0; j < 4; j++) {
                mask -= u * u ^ mask * u;
                state += mask - mask - state * u;
            }
            mask -= ((seed | u) ^ u & 0x3c2) - (Integer.highestOneBit(low) ^ mask);
            acc = u ^ ((low | u) ^ u & 0x3a3 ^ (u ^ u));
            // The factor stays in 1..128, and the divisor in double avoids int overflow when mask
            // is Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(state, 2) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back, each reduced to the xor of its halves, and packs as in
     * foldLongs.
     */
    public long foldLongsAlt(long[] in) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243193;
        int mask = reversed ^ 0x1d5708f9;
        int d = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < d; i++) {
            long k64 = in[i];
            int k = (int) (k64 ^ (k64 >>> 32));
            // state is overwritten from acc and the element each step, so earlier elements reach
            // it only through acc and mask.
            state = acc - k;
            int t = mask + (Integer.bitCount(k) ^ acc ^ mask << (acc & 0x1f));
            if ((state ^ t) < t) {
                t += Integer.rotateRight(t, k & 0x1f) + (acc - t);
                acc ^= t >> (state & 0x1f);
            } else {
                state += (t >>> (k & 0x1f)) - (Integer.lowestOneBit(t) ^ acc);
            }
            mask = t + (k * t ^ seed + state);
        }
        return (long) (Integer.rotateLeft(state, 5) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so a negative n gives an empty list and n = 100
     * gives 64 entries. idx counts down from limit - 1 to 0.
     */
    public List<Long> generateLongs(int n) {
        int k = seed ^ n;
        int bits = Integer.bitCount(k);
        int state = 492243550;
        int mask = bits ^ 0x1d570a5e;
        List<Long> L = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int d = 0; d < limit; d++) {
            int idx = limit - 1 - d;
            mask += mask << (mask & 0x1f);
            int t = state + ((mask | state) ^ mask & 0x134);
            state = t - (t + idx - (mask + t) * 723);
            k -= mask - k;
            for (int e = 0; e < 4; e++) {
                // Four passes: mask changes only when mask + seed is exactly 13, otherwise k
                // absorbs the mix.
                if (mask + seed == 13) {
                    mask -= state * idx;
                } else {
                    k += seed * mask + ((k | state) ^ k & 0x2e4);
                }
            }
            // Packs as in foldLongs, with rotateLeft(state, 19) ^ k ^ mask in the high word and
            // state in the low word.
            L.add((long) (Integer.rotateLeft(state, 19) ^ k ^ mask) << 32 ^ state & 0xffffffffL);
        }
        return L;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs with
     * rotateLeft(state, 14) + mask ^ acc in the high word.
     */
    public long foldTable(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492244146;
        int mask = reversed ^ 0x1d570cb2;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                int t = state | mask;
                int u = state - ((state & 0x35 ^ t) - (t ^ state & 0xf6));
                state = u - (seed + u ^ (acc ^ u));
                // Two passes subtracting the same value, so state drops by twice seed ^ mask with
                // wrapping.
                for (int k = 0; k < 2; k++) {
                    state -= seed ^ mask;
                }
                acc = acc - (state * state - (state ^ state)) ^ ((seed | mask) ^ mask & 0x229);
            }
        }
        return (long) (Integer.rotateLeft(state, 14) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes a single int: builds k, t, u and w from value and seed, adjusts w or u over four
     * passes, and combines them with the reversed value.
     */
    public int mixIntValue(int value) {
        int k = seed ^ value;
        int t = Integer.bitCount(k) ^ 0x1d57093a;
        // & binds first, so this adds k with the 0x39d bits cleared.
        int u = 492243258 + ((k | k) ^ k & 0x39d);
        int w = t + (k ^ value) - (u - seed - u * value);
        for (int j = 0; j < 4; j++) {
            if (Integer.rotateLeft(k, u & 0x1f) < w) w -= w ^ value;
            else u -= w * j ^ k << (seed & 0x1f);
        }
        return k ^ ((w | w) ^ w & 0x216) + (Integer.reverse(value) ^ u) ^ Integer.rotateLeft(u, 29) + w;
    }

    /**
     * Mixes a single int; the result depends only on u = value | t, t from the bit count of k, and
     * k = seed ^ value.
     */
    public int mixIntCounter(int value) {
        int[] parts = new int[4];
        int k = seed ^ value;
        int bits = Integer.bitCount(k);
        int t = 0x1d570908 ^ bits;
        parts[0] = t - seed;
        parts[1] = 984486416;
        int u = value | t;
        parts[2] = t & 0x35d ^ u;
        parts[3] = bits;
        for (int j = 0; j < 4; j++) {
            int part = parts[j];
        }
        // & binds before ^, so u is xored with t & 0x266 before the rotation, and subtraction
        // precedes the final xor with k.
        return Integer.rotateLeft(u ^ t & 0x266, 24) - t ^ k;
    }

    /**
     * Running sums of packed values over up to 32 ints; out[i] is the total after i + 1 elements,
     * and long overflow wraps.
     */
    public long[] accumulateSums(int[] src) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 492243566;
        int mask = reversed ^ 0x1d570a6e;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n]; long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = src[i];
            // Four passes xoring state ^ x into mask and scaling acc by 1 - state.
            for (int j = 0; j < 4; j++) {
                mask ^= state ^ x;
                acc -= acc * state;
            }
            int t = acc + x * state;
            state ^= ((state | t) ^ state & 0x85) - ((t | t) ^ t & 0x376);
            acc = t + (mask + t) * 243;
            total += (long) (Integer.rotateLeft(state, 5) + mask ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads up to 32 ints from last to first and files v ^ u, not v itself, under a key from 0 to
     * 13. The TreeMap returns buckets in ascending key order, and within each bucket the values
     * appear in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int state = 492243189;
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int t = acc * state;
            int u = (t ^ t << (t & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state = seed + u;
                u += acc + k;
            }
            acc = seed ^ u ^ u * u;
            // Clearing the sign bit keeps the value non-negative, so % 14 yields 0..13; a masked
            // value of 30 lands in bucket 2.
            int key = ((Integer.rotateLeft(state, 19) - u ^ acc) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            // A bucket list is created only the first time its key is seen.
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(key, bucket); }
            bucket.add(v ^ u);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs from last to first and packs with rotateLeft(state, 9) - mask ^ acc in
     * the high word.
     */
    public long foldLongsTail(long[] v) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 492243561;
        int mask = reversed ^ 0x1d570a69;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long k64 = v[n - 1 - i];
            int t = acc + ((mask >>> (mask & 0x1f)) - ((seed | acc) ^ acc & 0xb));
            // The element enters only as the low five bits of its folded int, used as the shift
            // count for t.
            state = (state ^ (t + t) * 947) + (t << ((int) (k64 ^ k64 >>> 32) & 0x1f) ^ (t + mask) * 421);
            Integer.rotateLeft(state, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                mask = (t | state) ^ t & 0x219 ^ t >>> (state & 0x1f);
            }
            // acc is rebuilt from t and state each step, so earlier elements reach it only through
            // those values.
            acc = t - seed * state;
        }
        return (long) (Integer.rotateLeft(state, 9) - mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

}
