/*
 * Turns ints, arrays, strings, byte arrays, string maps and int grids into deterministic scrambled
 * ints, sorted scrambles, chunk lists, histograms, token counts or packed long checksums, all
 * keyed by the instance field seed. Each method keeps its working lanes in locals and reads only
 * its arguments and seed, so a result depends on seed at call time and one call never changes
 * another's result; scrambleInt also passes its input through HashMixer first. Inputs are bounded
 * before use: arrays to 32 elements, strings to 64 characters, grids to 16 rows of 16 columns, and
 * null arrays, strings and maps act as empty. Returned arrays, lists, strings and maps are newly
 * built, input arrays are not written, and all int arithmetic wraps silently on overflow.
 */
package app.hash131;

import hashing19.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * シードを使った決定的な撹拌関数群。入力は最大 32 要素（文字列は 64 文字、行列は 16x16）まで使う。
 */
public final class MixHasher5 {

    /**
     * Read by every method as the key of its mixing; it is public and not final, so assigning a
     * new value between calls changes all later outputs, while no method here writes it.
     */
    public int seed = 189862;
    public final long tag = 791772776L;

    /**
     * Folds up to 64 characters into three lanes (mixed, acc, noise) and returns rotateLeft(acc,
     * 10) ^ mixed ^ noise. A null input hashes like an empty one: the loop does not run, so the
     * result comes only from salt, seed and the start constants.
     */
    public int hashText(String input, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 791773308;
        int noise = bits ^ 0x2f31807c;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 never affect the hash; for a 100-character input only charAt(0)
        // to charAt(63) are read.
        int limit = Math.min(input.length(), 64);
        // 末尾から畳み込む
        for (int pos = 0; pos < limit; pos++) {
            // For "abc", pos 0, 1, 2 read 'c', 'b', 'a'.
            char ch = input.charAt(limit - 1 - pos);
            noise ^= Integer.rotateRight(acc, ch & 0x1f);
            int diff = mixed - acc * ch;
            // Because & binds tighter than ^, the inner term is (acc | diff) ^ (acc & 0x67).
            int step = diff - (((acc | diff) ^ acc & 0x67) - (noise ^ seed));
            mixed = (step ^ ch) - ((step | noise) ^ noise & 0x13) - (noise << (seed & 0x1f));
            // Evaluated as (ch + acc) & 3; values 2 and 3 both take the noise update, 1 takes the
            // shift of noise into mixed and 0 rewrites acc.
            int branch = ch + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    noise = mixed - acc + ((acc | seed) ^ acc & 0x52) ^ noise;
                } else {
                    mixed = noise << (seed & 0x1f) ^ mixed;
                }
            } else {
                // noise ^ noise is 0 and acc | acc is acc, so acc becomes (acc & 0x13d) ^ acc,
                // which clears exactly the bits of acc that are set in 0x13d.
                acc = (noise ^ noise) + (acc & 0x13d ^ (acc | acc));
            }
        }
        return Integer.rotateLeft(acc, 10) ^ mixed ^ noise;
    }

    /**
     * Scans up to 32 values, advancing the lanes once per index and comparing a value derived from
     * them with needle. There is no early exit, so a later match overwrites an earlier one and the
     * last matching index wins; null or empty values returns -1.
     */
    public int findIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 791773290;
        int noise = reversed ^ 0x2f31806a;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int candidate = values[i];
            int rounds = 2;
            // The test sees rounds at 2 and then 1, so the body runs exactly twice.
            while (rounds-- > 0) {
                // Signed comparison after a wrapping subtraction, so either branch can be taken
                // for any sign of seed.
                if (mixed - seed <= noise) {
                    noise = acc * acc;
                } else {
                    acc -= noise + mixed;
                }
            }
            // Evaluated as mixed ^ (acc - mixed).
            int twist = mixed ^ acc - mixed;
            int loops = 3;
            // The do-while with --loops > 0 runs three times, for loops 3, 2 and 1.
            do {
                // Evaluated as acc ^ ((noise * twist) - (acc ^ noise)).
                int t = acc ^ noise * twist - (acc ^ noise);
                acc = t ^ (Integer.lowestOneBit(t) ^ twist);
            } while (--loops > 0);
            acc += twist + acc;
            mixed = twist - (acc - twist);
            // Evaluated as (rotateLeft(acc, 13) + noise) ^ mixed.
            if ((Integer.rotateLeft(acc, 13) + noise ^ mixed) == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Derives one value per input element, up to 32, from the carried keyMix and acc lanes and
     * each element's low five bits, then sorts those derived values; the returned array holds the
     * mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] data, boolean desc) {
        int reversed = Integer.reverse(seed);
        int acc = 791773560;
        int keyMix = reversed ^ 0x2f318178;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] scratch = new int[n];
        for (int i = 0; i < n; i++) {
            // acc - acc is 0, so keyMix is shifted right arithmetically by data[i] & 0x1f, copying
            // its sign bit in.
            keyMix = (keyMix >> (data[i] & 0x1f)) - (acc - acc);
            int mix = Integer.rotateRight(keyMix, keyMix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The same value is XORed three times, which leaves mix XORed with it once.
                mix ^= acc + acc - (seed + acc);
            }
            // acc - (keyMix + acc) leaves acc equal to -keyMix, modulo 2^32.
            acc -= keyMix + acc;
            // Evaluated as mix ^ (rotateLeft(acc, 5) - keyMix).
            scratch[i] = mix ^ Integer.rotateLeft(acc, 5) - keyMix;
        }
        // 挿入ソート
        for (int i = 1; i < n; i++) {
            int tmp = scratch[i];
            int j = i - 1;
            while (j >= 0) {
                // With desc, smaller elements are shifted right for descending order, otherwise
                // larger ones for ascending; equal values stop the shift, so the sort is stable.
                // Ascending example [5,3,4]: i=1 moves 5 right giving [3,5,4], i=2 moves 5 again
                // giving [3,4,5].
                boolean cond = desc ? (scratch[j] < tmp) : (scratch[j] > tmp);
                if (!cond) break;
                scratch[j + 1] = scratch[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour stays put, or 0 when the loop ran off
            // the front.
            scratch[j + 1] = tmp;
        }
        return scratch;
    }

    /**
     * Mixes a and b with seed into one int. Both first enter only through s = a ^ b ^ seed, so
     * combine(a, b) and combine(b, a) start from the same s, but a is used again in the rotation
     * test and the v update, so the results can differ.
     */
    public int combine(int a, int b) {
        int s = b ^ a ^ seed;
        int u = Integer.reverse(s) ^ 0x2f318126;
        // Evaluated as ((s & 0x306) ^ (s | 0x2f318126)) - (highestOneBit(seed) ^ 0x2f318126).
        int v = (s & 0x306 ^ (s | 0x2f318126)) - (Integer.highestOneBit(seed) ^ 0x2f318126);
        int rounds = 4;
        // Four passes, with rounds 4, 3, 2, 1 in the body.
        do {
            if (v >>> 6 >= 791773478) {
                v ^= u ^ u;
            } else {
                // Evaluated as u ^= (v << 6) - ((0x2f318126 | rounds) ^ 6); v is left as it was.
                u ^= (v << 6) - ((0x2f318126 | rounds) ^ 6);
            }
        } while (--rounds > 0);
        // Evaluated as u ^ ((v + u) * 857).
        int w = u ^ (v + u) * 857;
        int z = (0x2f318126 ^ (Integer.lowestOneBit(seed) ^ w)) + ((w | v) ^ w & 0xe4);
        // A right rotation by a & 0x1f leaves w unchanged when the amount is 0 or when w is 0 or
        // -1, and those cases take the else branch.
        if (Integer.rotateRight(w, a & 0x1f) != w) {
            v = z * z + (a ^ w);
        } else {
            z -= w + w;
        }
        // Evaluated as (rotateLeft(z, 26) + w) ^ v.
        return Integer.rotateLeft(z, 26) + w ^ v;
    }

    /**
     * Counts up to 32 tokens under insertion-ordered keys made of the trimmed token plus a hex
     * suffix of a 5-bit value taken from the running state, so one token can be counted under
     * different keys at different positions. A null token uses hash 0 and contributes empty text.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        Integer.bitCount(state);
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int salt = 791772812;
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // String.hashCode is fixed by the platform, so the same seed and tokens give the same
            // keys on every run.
            int h = token == null ? 0 : token.hashCode();
            int mix = Integer.rotateRight(salt, seed & 0x1f);
            int shifted;
            // mix - h == salt holds only when h equals mix - salt, modulo 2^32.
            if (mix - h == salt) {
                mix ^= salt - h - (salt ^ mix);
                shifted = (state | mix) ^ state & 0x3b0;
            } else {
                shifted = mix << (salt & 0x1f);
            }
            salt = salt ^ shifted ^ Integer.rotateRight(mix, mix & 0x1f);
            state -= salt >>> (seed & 0x1f);
            // The suffix is toHexString of a value in 0..31, one or two hex digits; for example 26
            // gives "1a", so token "ab" would become "ab1a".
            String tokenView = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(salt, 3) + mix ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first sighting stores 1; the counts
            // over all keys add up to the number of tokens read.
            counts.put(tokenView, counts.getOrDefault(tokenView, 0) + 1);
        }
        return counts;
    }

    /**
     * Builds up to 32 mixed values from the lanes order, acc and flip plus each element, then
     * selection-sorts them; value enters the lanes only through (value | step).
     */
    public int[] sortIntsBySelection(int[] data, boolean desc) {
        int order = seed;
        int reversed = Integer.reverseBytes(order);
        int acc = 791772834;
        int flip = reversed ^ 0x2f317ea2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] scratch = new int[n];
        for (int i = 0; i < n; i++) {
            int value = data[i];
            // A fresh four-slot array per element supplies four shift amounts for acc.
            int[] stack = new int[4];
            // Evaluated as flip ^ (flip >> (acc & 0x1f)).
            int step = flip ^ flip >> (acc & 0x1f);
            stack[0] = (seed | acc) ^ acc & 0x3c2;
            stack[1] = (acc + step) * 403;
            stack[2] = acc - acc;
            stack[3] = acc >> (order & 0x1f);
            for (int s = 0; s < 4; s++) {
                // Evaluated as acc += (order >> (stack[s] & 0x1f)) ^ rotateLeft(acc, seed & 0x1f).
                acc += order >> (stack[s] & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            // Evaluated as acc ^= (value | step) ^ (step & 0x8d) ^ (bitCount(order) ^ step).
            acc ^= (value | step) ^ step & 0x8d ^ (Integer.bitCount(order) ^ step);
            flip = step + (acc + seed) * 879;
            order ^= seed + order + (Integer.reverse(acc) ^ acc);
            scratch[i] = Integer.rotateLeft(acc, 17) + flip ^ order;
        }
        // 選択ソート
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                // sel tracks the smallest remaining value, or the largest with desc; strict
                // comparison keeps the first of equal values. Ascending example [4,1,3]: i=0 picks
                // index 1 and swaps to [1,4,3], then i=1 picks index 2 giving [1,3,4].
                boolean swap = desc ? (scratch[j] > scratch[sel]) : (scratch[j] < scratch[sel]);
                if (swap) sel = j;
            }
            // When sel equals i the swap writes the same value back.
            int tmp = scratch[i];
            scratch[i] = scratch[sel];
            scratch[sel] = tmp;
        }
        return scratch;
    }

    /**
     * Maps each of up to 32 ints to one output in the same position, carrying vector, acc and
     * phase from element to element, so an output depends on every earlier element as well as its
     * own.
     */
    public int[] transformInts(int[] data) {
        int vector = seed;
        int reversed = Integer.reverse(vector);
        int acc = 791773507;
        int phase = reversed ^ 0x2f318143;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] scratch = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int rounds = 3;
            // Evaluated as (phase + phase) & 3.
            int branch = phase + phase & 3;
            if (branch != 0) {
                if (branch == 1) {
                    vector -= (vector + vector) * 679;
                } else if (branch == 2) {
                    acc = (acc + phase) * 9 - (seed ^ phase);
                } else if (branch == 3) {
                    acc = (vector ^ acc) - acc * phase;
                } else {
                    phase += ((seed | phase) ^ phase & 0x4a) - (acc + vector);
                }
            } else {
                // val reaches the lanes only on this branch, as (val | acc) ^ (acc & 0x198).
                phase += (val | acc) ^ acc & 0x198;
            }
            // phase >> (seed & 0x1f) is arithmetic, so phase's sign bit is copied in.
            vector = (phase >> (seed & 0x1f)) + (vector ^ Integer.reverseBytes(seed));
            // Three passes; the counter itself enters through (acc | rounds).
            do {
                vector = Integer.reverseBytes(vector) ^ phase ^ (phase + acc) * 769 ^ vector
                        ^ ((acc | rounds) ^ acc & 0x2da);
            } while (--rounds > 0);
            phase = vector + seed;
            acc ^= Integer.rotateRight(acc, phase & 0x1f) - (vector - vector);
            // Evaluated as (rotateLeft(acc, 8) - phase) ^ vector.
            scratch[i] = Integer.rotateLeft(acc, 8) - phase ^ vector;
        }
        return scratch;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor taken from seed-driven lanes, which are fed
     * by the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int add = 791773194;
        int mul = reversed ^ 0x2f31800a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] scratch = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern, which are 0 for values
            // such as 1.0 and 2.0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int step = state - (mul + state) * 79;
            for (int r = 0; r < 4; r++) {
                // Four passes; each one doubles mul, adds add to it, and updates add from step.
                mul += mul + add;
                add -= (step + add) * 811;
            }
            mul = (mul + step) * 245 + (mul + bits);
            state = step ^ (bits + add) * 211;
            // The multiplier is the low seven bits plus one, in 1..128, and the divisor |mul| + 1
            // is at least 1, so the factor is finite and positive: zero stays zero, and NaN and
            // infinities stay NaN and infinite.
            scratch[i] = input[i] * (((Integer.rotateLeft(add, 5) ^ state ^ mul) & 0x7f) + 1.0)
                    / (Math.abs((double) mul) + 1.0);
        }
        return scratch;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks: each character joins the current
     * chunk, and the chunk is closed after it whenever bit 1 of a value from the running state is
     * 0. Joining the chunks gives back the truncated text, no chunk is empty, and null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int token = Integer.reverseBytes(state) ^ 0x2f318233;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int base = state + (Integer.reverse(seed) ^ state);
            // Evaluated as (token >> 19) - token * 791773747.
            int shift = (token >> 19) - token * 791773747;
            int next = base - (791773747 >> (shift & 0x1f));
            int rounds = 1;
            // The body runs once with rounds already 0, so shift becomes next.
            while (rounds-- > 0) {
                shift = next - rounds;
            }
            // next ^ next is 0, so state becomes next.
            state = next ^ (next ^ next);
            token = shift - (791773747 * shift + (state + ch) * 127);
            cur.append(ch);
            // Evaluated as ((rotateLeft(791773747, 10) - token) ^ state) & 2.
            if (((Integer.rotateLeft(791773747, 10) - token ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut as a final chunk.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Derives up to 32 values from the carried acc, noise and state lanes and each input, then
     * insertion-sorts them; input itself is not written.
     */
    public int[] mixAndSortInts(int[] input, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 791773478;
        int noise = bits ^ 0x2f318126;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] scratch = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int step = acc - ((noise | state) ^ noise & 0x3ce);
            // Evaluated as noise - ((state * state) ^ ((state + v) * 965)).
            int drift = noise - (state * state ^ (state + v) * 965);
            // Doubling makes the lowest bit of noise 0.
            noise = drift + drift;
            acc = step * noise ^ (Integer.reverse(noise) ^ step);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int t = 0; t < 2; t++) {
                // Two passes add state + state each, so acc grows by 4 * state, modulo 2^32.
                acc += state + state;
            }
            for (int t = 0; t < 2; t++) {
                // state appears twice and cancels, so mix equals acc ^ lowestOneBit(v), where
                // lowestOneBit(0) is 0.
                int mix = state ^ acc ^ (Integer.lowestOneBit(v) ^ state);
                state = mix >> (mix & 0x1f) ^ seed * mix;
            }
            scratch[i] = Integer.rotateLeft(acc, 10) ^ state ^ noise;
        }
        // 挿入ソート
        for (int i = 1; i < n; i++) {
            int key = scratch[i];
            int j = i - 1;
            while (j >= 0) {
                // Same stable insertion sort as insertionSortInts: with desc, smaller keys move
                // right.
                boolean cond = desc ? (scratch[j] < key) : (scratch[j] > key);
                if (!cond) break;
                scratch[j + 1] = scratch[j];
                j--;
            }
            scratch[j + 1] = key;
        }
        return scratch;
    }

    /**
     * Runs x through HashMixer.mixWithSeed on a new HashMixer, then mixes that result with seed in
     * straight-line steps and one branch.
     */
    public int scrambleInt(int x) {
        int mixed = new HashMixer().mixWithSeed(x);
        int s = seed ^ mixed;
        int salt = 0x2f318160 ^ Integer.reverse(s);
        int folded = Integer.bitCount(s) ^ s;
        // Evaluated as folded ^ (s - seed).
        int t = folded ^ s - seed;
        int doubled = s + s;
        int acc = t + ((t << (mixed & 0x1f)) - doubled * 207);
        // When the rotated s differs from salt, s -= doubled leaves s equal to -s.
        if (Integer.rotateRight(s, seed & 0x1f) == salt) {
            acc = acc + s + (Integer.lowestOneBit(s) ^ s) - ((mixed + salt) * 61 ^ (s ^ s));
        } else {
            s -= doubled;
        }
        // Evaluated as (rotateLeft(acc, 24) - salt) ^ s.
        return Integer.rotateLeft(acc, 24) - salt ^ s;
    }

    /**
     * Takes the greatest common divisor of |p| + (fold & 0xff) + 1 and |q| + (h & 0xff) + 1 and
     * XORs it with a mixed int; both operands are at least 1, so the loop ends.
     */
    public long gcdChecksum(int p, int q) {
        int g = p ^ q ^ seed;
        int m = 0x2f318139 ^ Integer.reverse(g);
        int d = m - p;
        // g | g is g, so h becomes (g with the bits of 0x28f cleared) ^ d.
        int h = (g | g) ^ g & 0x28f ^ d;
        // Evaluated as (g + h) & 3; values 2 and 3 share the default.
        switch (g + h & 3) {
            case 0: g += g * p; break;
            case 1: g -= d - seed * h; break;
            default: h -= g - m + (m - h); break;
        }
        int shifted = h >> (p & 0x1f);
        int sum = m + shifted;
        int fold = g - (h * p - shifted);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, so each
        // operand lies between 1 and 2147483904.
        long a = Math.abs((long) p) + (fold & 0xff) + 1L;
        long b = Math.abs((long) q) + (h & 0xff) + 1L;
        // ユークリッドの互除法
        while (b != 0L) {
            // Example a = 12, b = 18: the pair goes (18, 12), then (12, 6), then (6, 0), leaving a
            // = 6.
            long t = a % b;
            a = b;
            b = t;
        }
        // Evaluated as a ^ (fold ^ (rotateLeft(h, 23) + sum)); the int is sign-extended, so a
        // negative value sets all 32 high bits of the result.
        return a ^ (fold ^ Integer.rotateLeft(h, 23) + sum);
    }

    /**
     * Folds up to 16 rows of up to 16 cells, row by row, into the lanes c, carry and sum1, then
     * packs them into one long; null rows are skipped and rows may differ in length.
     */
    public long checksumMatrix(int[][] grid) {
        int sum1 = seed;
        int reversed = Integer.reverse(sum1);
        int c = 791773758;
        int carry = reversed ^ 0x2f31823e;
        int safeH = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < safeH; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int i = 0; i < w; i++) {
                // grid[r][i] reads the same cell as row[i].
                int v = grid[r][i];
                int k = 4;
                // Four passes with k 3, 2, 1, 0 in the body; with k = 0 the else branch leaves
                // carry as it was.
                while (k-- > 0) {
                    // Evaluated as ((sum1 | carry) ^ (sum1 & 0x161)) < sum1, a signed comparison.
                    if (((sum1 | carry) ^ sum1 & 0x161) < sum1) {
                        c ^= (seed | sum1) ^ sum1 & 0x243;
                    } else {
                        carry ^= carry * k;
                    }
                }
                // The first part shifts sum1 unsigned by v's low five bits.
                int[] parts = {sum1 >>> (v & 0x1f), (carry + v) * 547};
                for (int e = 0; e < 2; e++) {
                    c ^= (carry + c) * 789 + (Integer.highestOneBit(parts[e]) ^ c);
                }
                c -= (c << (seed & 0x1f)) + (sum1 + v);
                int step = v + c;
                carry += step;
                sum1 -= step * 247;
            }
        }
        // The high word is (rotateLeft(c, 15) - carry) ^ sum1 and the low word is c: the shift by
        // 32 empties the low half, and c & 0xffffffffL zero-extends c so its sign does not reach
        // the high word.
        return (long) (Integer.rotateLeft(c, 15) - carry ^ sum1) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last element first, into acc, resA and resB and packs them into a long
     * the same way as checksumMatrix, with acc in the low word.
     */
    public long checksumLongs(long[] input) {
        int resA = seed;
        int reversed = Integer.reverseBytes(resA);
        int acc = 791773427;
        int resB = reversed ^ 0x2f3180f3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Reduces each long to high half ^ low half; for v = 0x0000000100000002L that is 1 ^ 2
            // = 3.
            int x = (int) (v ^ v >>> 32);
            Integer.rotateRight(acc, resB & 0x1f);
            for (int r = 0; r < 4; r++) {
                // The net effect of the loop is acc += 4 * seed.
                acc += seed;
            }
            acc ^= resB * seed - seed * acc;
            // Evaluated as resB ^ ((resB << (resA & 0x1f)) + (reverse(x) ^ resA)).
            int t = resB ^ (resB << (resA & 0x1f)) + (Integer.reverse(x) ^ resA);
            resB = t + (resA - seed - (acc >>> (seed & 0x1f)));
            // Evaluated as (acc + seed) & 3; of the four cases, only case 0 changes acc.
            switch (acc + seed & 3) {
                case 0: acc -= resA * acc; break;
                case 1: break;
                case 2: Integer.bitCount(seed); break;
                case 3: Integer.bitCount(resB); break;
                default:
                    resB = acc + acc - acc * acc ^ resB;
            }
            // resB ^ resB is 0, so resA becomes twice acc.
            resA = acc + acc + (resB ^ resB);
        }
        return (long) (Integer.rotateLeft(acc, 10) - resB ^ resA) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived check equals needle, or -1, like findIndex; cur enters
     * the lanes only through its bit count on the first branch.
     */
    public int findIndexMixed(int[] values, int needle) {
        int s = seed ^ needle;
        int reversed = Integer.reverse(s);
        int v = 791772786;
        int t = reversed ^ 0x2f317e72;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int ix = -1;
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int j = s + s;
            int mix = t ^ j * 443;
            // s | s is s, so base is v minus s with the bits of 0xed cleared.
            int base = v - ((s | s) ^ s & 0xed);
            int rep = 2;
            do {
                // Signed comparison on a wrapped product, so either branch can run.
                if (s * s > s) {
                    mix += (seed ^ mix) + (Integer.bitCount(cur) ^ mix);
                } else {
                    // mix ^ mix ^ base collapses mix to base.
                    mix ^= mix ^ base;
                }
            } while (--rep > 0);
            v = base + (mix + base);
            t = mix * s + j;
            s = (s + seed) * 951 - (Integer.reverse(t) ^ v);
            // Evaluated as (rotateLeft(v, 1) + t) ^ s.
            if ((Integer.rotateLeft(v, 1) + t ^ s) == needle) ix = i;
        }
        return ix;
    }

    /**
     * Derives up to 32 values from the lanes acc and gamma and each input, then selection-sorts
     * them; sigma is never reassigned, so it stays equal to seed.
     */
    public int[] sortIntsByMix(int[] input, boolean desc) {
        int sigma = seed;
        int bits = Integer.bitCount(sigma);
        int acc = 791773622;
        int gamma = bits ^ 0x2f3181b6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int w = input[i];
            int k = 4;
            do {
                // Four passes with k 4, 3, 2, 1; the comparison is signed on a wrapped difference.
                if (gamma - sigma < k) {
                    acc += (seed + gamma) * 333;
                } else {
                    gamma += acc * acc + (sigma + gamma) * 141;
                }
            } while (--k > 0);
            // w reaches the lanes only here.
            gamma = gamma - w + (Integer.rotateRight(sigma, sigma & 0x1f) - (w + sigma));
            acc ^= (sigma | sigma) ^ sigma & 0x26e ^ (Integer.lowestOneBit(seed) ^ sigma);
            // Evaluated as (rotateLeft(acc, 21) + gamma) ^ sigma.
            arr[i] = Integer.rotateLeft(acc, 21) + gamma ^ sigma;
        }
        // 選択ソート
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Same selection sort as sortIntsBySelection.
                boolean cond = desc ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (cond) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Scales each of up to 32 doubles by ((low seven bits of a mixed value) + 1) / (|pb| + 1),
     * with the lanes pa, pb and pc fed by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int pa = seed;
        int reversed = Integer.reverseBytes(pa);
        int pc = 791773150;
        int pb = reversed ^ 0x2f317fde;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // pa becomes 2 * pa minus those low bits.
            pa += pa - (int) Double.doubleToLongBits(input[i]);
            pc -= pa + pb - (pa - pb);
            pb = pb - (pc >>> (pb & 0x1f)) - (Integer.reverseBytes(seed) ^ pa);
            Integer.rotateLeft(pa, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                // The net effect is pc -= 4 * seed * pa.
                pc -= seed * pa;
            }
            out[i] = input[i] * (((Integer.rotateLeft(pc, 12) ^ pa ^ pb) & 0x7f) + 1.0)
                    / (Math.abs((double) pb) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 values from the lanes a, b and c and each input, then selection-sorts them
     * ascending, or descending with desc.
     */
    public int[] sortIntsByRank(int[] input, boolean desc) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 791773546;
        int b = reversed ^ 0x2f31816a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Evaluated as b ^= (b >> (c & 0x1f)) ^ ((b + b) * 777).
            b ^= b >> (c & 0x1f) ^ (b + b) * 777;
            Integer.rotateLeft(b, v & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Applies c = (c + b) * 259 three times with the same b.
                c = (c + b) * 259;
            }
            // Evaluated as a ^ (c - v) ^ (b - v), then a = d ^ (b * d).
            int d = a ^ c - v ^ b - v;
            a = d ^ b * d;
            // Evaluated as (rotateLeft(c, 22) + b) ^ a.
            arr[i] = Integer.rotateLeft(c, 22) + b ^ a;
        }
        // 選択ソート
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (cond) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Folds up to 32 longs, last first, each reduced to high half ^ low half, into pa, pb and pc;
     * the result holds (rotateLeft(pc, 28) - pb) ^ pa in the high word and pc in the low word.
     */
    public long checksumLongsAlt(long[] input) {
        int pa = seed;
        int bits = Integer.bitCount(pa);
        int pc = 791772891;
        int pb = bits ^ 0x2f317edb;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int mix = (int) (v ^ v >>> 32);
            pc += pb * seed;
            // Evaluated as (pc * pa) & 3, which picks one of cases 0 to 3.
            switch (pc * pa & 3) {
                case 0: pc ^= (pb ^ mix) - (pa >> (pb & 0x1f)); break;
                // Case 1 replaces pc with a rotation of pb.
                case 1: pc = Integer.rotateRight(pb, pb & 0x1f); break;
                case 2: pc ^= (seed | pc) ^ pc & 0x28b; break;
                case 3: pa += (pc ^ pb) + Integer.rotateRight(pb, pc & 0x1f); break;
                default: pa ^= (seed + pc) * 541 ^ ((pc | pa) ^ pc & 0x2c5);
            }
            int sum = mix + pc;
            // The shift is unsigned by seed's low five bits.
            int shifted = sum - (pb >>> (seed & 0x1f));
            pa = pa + ((pa ^ shifted) + (seed + pc) * 303) - (shifted - pc);
            pb = (shifted >>> (pc & 0x1f)) + Integer.rotateLeft(pa, pa & 0x1f);
        }
        return (long) (Integer.rotateLeft(pc, 28) - pb ^ pa) << 32 ^ pc & 0xffffffffL;
    }

    /**
     * Same output shape as countTokens, with insertion-ordered counts keyed by the trimmed token
     * plus a 5-bit hex suffix, but with different lane updates.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int salt = 791773363;
        int v = bits ^ 0x2f3180b3;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int[] funs = new int[3];
            int t = v ^ (u ^ h);
            // t - t is 0, so v becomes t >> (seed & 0x1f).
            v = (t >> (seed & 0x1f)) + (t - t);
            salt += ((v | h) ^ v & 0x33a) - (u + salt);
            funs[0] = (v + v) * 841;
            funs[1] = seed + salt;
            funs[2] = u << (v & 0x1f);
            for (int f = 0; f < 3; f++) {
                // Evaluated as salt ^ u ^ (funs[f] + u).
                salt = salt ^ u ^ funs[f] + u;
            }
            int folded = (salt >> (u & 0x1f)) + (Integer.reverseBytes(u) ^ salt);
            u = folded - (salt ^ folded);
            // The value & 3 is 0..3, so exactly one of the four cases runs.
            switch (Integer.rotateLeft(salt, seed & 0x1f) & 3) {
                case 0: u -= (v | u) ^ v & 0x75; break;
                case 1: salt += (u + u) * 775 ^ v - salt; break;
                case 2: salt -= u ^ salt; break;
                case 3: salt = (salt + v) * 69 ^ salt; break;
                default: u -= h + salt;
            }
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(salt, 13) ^ u ^ v) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Chunks the first 64 characters on the same rules as splitChunks, but the cut test is bit 1
     * of (rotateLeft(z, 16) + y) ^ x being 0.
     */
    public List<String> splitTokens(String input) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 791773059;
        int y = bits ^ 0x2f317f83;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            Integer.reverseBytes(y);
            int shifted = z >> (z & 0x1f);
            int sum = x + ch;
            // Evaluated as shifted + ((shifted >>> (ch & 0x1f)) ^ (sum * 921)).
            int t = shifted + (shifted >>> (ch & 0x1f) ^ sum * 921);
            // For a given seed this fails for only one value of z.
            if (z + seed != 12) {
                t -= seed * t;
                z ^= t * ch ^ ((z | ch) ^ z & 0x10c);
            } else {
                // This is the only update of x, so otherwise x stays equal to seed.
                x += sum + (Integer.bitCount(x) ^ x);
            }
            int u = z - (t - z + (Integer.bitCount(z) ^ x));
            // u - u is 0, so w equals t.
            int w = t - (u - u);
            z = u - Integer.rotateLeft(x, x & 0x1f);
            // w ^ w is 0, so y is highestOneBit(x).
            y = Integer.highestOneBit(x) ^ w ^ w;
            buf.append(ch);
            if (((Integer.rotateLeft(z, 16) + y ^ x) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Maps each of up to 32 ints to one output in the same position, carrying s, acc and l across
     * elements.
     */
    public int[] transformArray(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 791773326;
        int l = bits ^ 0x2f31808e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Evaluated as (seed + l) & 3; value 3 takes the default.
            switch (seed + l & 3) {
                case 0: s += s - acc; break;
                case 1: s ^= l << (v & 0x1f); break;
                case 2: s -= (l | s) ^ l & 0x3e2; break;
                default: acc ^= Integer.lowestOneBit(s) ^ s; break;
            }
            int t = l - (v + l) * 617;
            s += (acc + t) * 645 - (t - acc);
            // t ^ (seed ^ t) is seed, so after the first element l equals seed.
            l = t ^ (seed ^ t);
            acc ^= (acc + s) * 979;
            // Evaluated as rotateLeft(acc, 8) ^ s ^ l.
            arr[i] = Integer.rotateLeft(acc, 8) ^ s ^ l;
        }
        return arr;
    }

    /**
     * Spreads the first 64 characters over 16 bins, adding a weight of 1 to 4 to one bin per
     * character, so the bin total lies between n and 4n for n characters read.
     */
    public int[] histogramHash(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int t = 791773266;
        int x = reversed ^ 0x2f318052;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // h - (h + ch) is -ch.
            int d = h - (h + ch);
            int y = d + (d >> (seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                // x ^ x is 0, so each pass sets x to reverse(x) ^ x.
                x = (x ^ x) + (Integer.reverse(x) ^ x);
                y = y * y + y * k;
            }
            int[] tmp = new int[2];
            int z = y + (t + y) * 435;
            t -= (z ^ z) - (z >> (t & 0x1f));
            tmp[0] = Integer.rotateRight(t, t & 0x1f);
            tmp[1] = (x | x) ^ x & 0x11b;
            for (int q = 0; q < 2; q++) {
                int w = tmp[q] * t;
                t = t - seed + w;
            }
            h = Integer.rotateRight(x, ch & 0x1f);
            // Clearing the sign bit makes % 16 give 0..15; a value of -1 becomes 2147483647 and
            // lands in bin 15.
            hist[((Integer.rotateLeft(t, 6) + x ^ h) & 0x7fffffff) % 16] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one output character per input character, up to 64, reading from the end, so output
     * position i corresponds to input position limit - 1 - i.
     */
    public String mixString(String input) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 791773395;
        int lane3 = bits ^ 0x2f3180d3;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Evaluated as ((lane2 | ch) ^ (lane2 & 0x34c)) & 3.
            switch (((lane2 | ch) ^ lane2 & 0x34c) & 3) {
                case 0: lane1 = (seed + lane3) * 889; break;
                case 1: lane1 += lane1 - seed ^ (Integer.lowestOneBit(lane3) ^ lane2); break;
                case 2: lane2 ^= Integer.reverseBytes(lane2) ^ lane3; break;
                // lane1 - lane1 is 0, so this adds lane3 << (lane1 & 0x1f) to lane2.
                default: lane2 -= lane1 - lane1 - (lane3 << (lane1 & 0x1f));
            }
            int t = (lane1 + lane3) * 919 - Integer.rotateRight(lane2, lane2 & 0x1f);
            int u = (Integer.bitCount(ch) ^ lane3) + (lane3 - t);
            lane2 = t + (lane1 * u - (u + ch) * 239);
            lane3 = ch + lane1 - (lane1 >> (lane2 & 0x1f));
            // The low six bits plus 32 give codes 32 to 95, the ASCII run from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(lane2, 23) ^ lane1 ^ lane3) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 by 16 cells into acc, k1 and k2, skipping null rows, and packs
     * rotateLeft(acc, 11) ^ k1 ^ k2 into the high word and acc into the low word.
     */
    public long checksumGrid(int[][] grid) {
        int k1 = seed;
        int reversed = Integer.reverse(k1);
        int acc = 791772992;
        int k2 = reversed ^ 0x2f317f40;
        int safeY = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < safeY; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int x = Math.min(row.length, 16);
            for (int j = 0; j < x; j++) {
                int val = grid[i][j];
                int t = acc + (k2 ^ val);
                // Evaluated as k2 ^ ((k2 * k2) + ((t & 0x10b) ^ (t | val))).
                k1 = k2 ^ k2 * k2 + (t & 0x10b ^ (t | val));
                int k3 = k1 ^ k2;
                acc = ((k1 | val) ^ k1 & 0x87) - k3;
                int step;
                // k3 & 3 is 0..3, so one of the four step cases runs, followed by acc += step.
                switch (k3 & 3) {
                    case 0: step = val * k1; break;
                    case 1: step = (seed + k1) * 15 + (acc ^ k1); break;
                    case 2: step = seed ^ k2; break;
                    case 3: step = Integer.reverse(k1) ^ k1; break;
                    default:
                        k1 += (k2 + k1) * 859;
                        continue;
                }
                acc += step;
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ k1 ^ k2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a single int with seed through straight-line steps and one three-pass loop.
     */
    public int mixInt(int x) {
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2f317ffa;
        int t = a & 0x39f ^ (a | b);
        int u = 791773178 - (b + 791773178 ^ (Integer.bitCount(seed) ^ 0x2f317ffa));
        int v = (u ^ 1) - u * t;
        for (int i = 0; i < 3; i++) {
            // u - u is 0, so each pass adds highestOneBit(seed) ^ t to t.
            t += (Integer.highestOneBit(seed) ^ t) - (u - u);
        }
        int w = u + ((t | seed) ^ t & 0x175);
        int y = v ^ (w + w) * 707 + (t << (w & 0x1f));
        int z = Integer.highestOneBit(w) ^ y;
        int q = y + seed ^ z;
        // w - w is 0, so this is (t - (seed ^ t)) ^ (rotateLeft(w, 30) + q).
        return t - ((seed ^ t) + (w - w)) ^ Integer.rotateLeft(w, 30) + q;
    }

    /**
     * Returns the last index whose derived check equals goal, or -1, like findIndex; cur enters
     * only as the shift amount in s << (cur & 0x1f).
     */
    public int findMatchIndex(int[] data, int goal) {
        int k = seed ^ goal;
        int reversed = Integer.reverse(k);
        int t = 791773101;
        int s = reversed ^ 0x2f317fad;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int pick = -1;
        for (int i = 0; i < n; i++) {
            int cur = data[i];
            int bits = Integer.bitCount(seed) ^ t;
            int w = t + (bits ^ (t + seed) * 509);
            // Evaluated as w ^ ((seed + w) - (s << (cur & 0x1f))).
            t = w ^ seed + w - (s << (cur & 0x1f));
            for (int lap = 0; lap < 4; lap++) {
                // Signed comparison, checked again on each of the four passes as s and k change.
                if ((Integer.reverse(s) ^ k) > t) {
                    s ^= k;
                } else {
                    k -= seed * s + Integer.rotateLeft(t, t & 0x1f);
                }
            }
            Integer.reverseBytes(cur);
            Integer.rotateRight(t, t & 0x1f);
            for (int lap = 0; lap < 4; lap++) {
                k ^= (t + k) * 791;
            }
            k -= (s + s) * 343;
            // Evaluated as (rotateLeft(t, 27) - s) ^ k, with no break.
            if ((Integer.rotateLeft(t, 27) - s ^ k) == goal) pick = i;
        }
        return pick;
    }

    /**
     * Like gcdChecksum: the gcd of |a| + (r & 0xff) + 1 and |b| + (v & 0xff) + 1, both at least 1,
     * XORed with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int u = a ^ b ^ seed;
        Integer.reverseBytes(u);
        int g = 791773416;
        int t = 791773416 * a + (seed ^ u);
        int r = u ^ (t ^ u) - Integer.rotateLeft(t, 8);
        Integer.rotateLeft(791773416, 8);
        for (int s = 0; s < 2; s++) {
            g -= (r + g) * 591;
        }
        int q = (r ^ g) + t * seed;
        // Evaluated as ((g + a) * 469) & 3.
        switch ((g + a) * 469 & 3) {
            case 0:
                q += (r + g) * 305;
                break;
            case 1:
                r = r & 0x2a9 ^ (r | a);
                break;
            case 2:
                g = g * g + (Integer.lowestOneBit(seed) ^ g);
                break;
            default:
                q -= r ^ seed ^ Integer.rotateRight(r, g & 0x1f);
                break;
        }
        int v = g + r * g;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive.
        long aa = Math.abs((long) a) + (r & 0xff) + 1L;
        long bb = Math.abs((long) b) + (v & 0xff) + 1L;
        // ユークリッドの互除法
        while (bb != 0L) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // Evaluated as aa ^ (r ^ rotateLeft(v, 23) ^ q), with the int sign-extended to long.
        return aa ^ (r ^ Integer.rotateLeft(v, 23) ^ q);
    }

    /**
     * A third token counter: insertion-ordered counts keyed by the trimmed token plus the hex of a
     * 5-bit value, with null tokens as empty text and hash 0.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int s = seed;
        Integer.reverse(s);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int st = 791772834;
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            // st << (seed & 0x1f) equals st only when the shift is 0 or st is 0, and then st is
            // kept.
            if (st << (seed & 0x1f) != st) {
                int t = st + (Integer.highestOneBit(seed) ^ s);
                // Evaluated as t ^ (bitCount(s) ^ t ^ (seed + t)), which is bitCount(s) ^ (seed +
                // t).
                st = t ^ (Integer.bitCount(s) ^ t ^ seed + t);
            }
            int rotated = Integer.rotateRight(st, h & 0x1f);
            // Evaluated as st + rotated - (st * rotated).
            int c = st + rotated - st * rotated;
            s = rotated - (((rotated | seed) ^ rotated & 0xbc) - (c << (rotated & 0x1f)));
            st = Integer.rotateRight(s, seed & 0x1f) - (h + s);
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(st, 27) ^ s ^ c) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Produces one byte per input byte, up to 32, from the lanes k1, k3 and t.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k1 = salt ^ seed;
        int reversed = Integer.reverse(k1);
        int k3 = 791773342;
        int t = reversed ^ 0x2f31809e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Evaluated as t - (((k1 | t) ^ (k1 & 0x1c1)) + (reverse(seed) ^ k3)) - (b + k3) * 87,
            // with b sign-extended.
            t = t - (((k1 | t) ^ k1 & 0x1c1) + (Integer.reverse(seed) ^ k3)) - (b + k3) * 87;
            for (int r = 0; r < 2; r++) {
                t = k3 + k3;
            }
            // k1 ^ k1 is 0, so k3 is 0 for the next byte.
            k3 = k1 ^ k1;
            // The byte cast keeps the low eight bits of (rotateLeft(k3, 28) + t) ^ k1.
            out[i] = (byte) (Integer.rotateLeft(k3, 28) + t ^ k1);
        }
        return out;
    }

    /**
     * Like histogramHash, but with 15 bins and characters read last to first; each character adds
     * 1 to 4 to one bin.
     */
    public int[] bucketCounts(String input) {
        int alpha = seed;
        int reversed = Integer.reverseBytes(alpha);
        int beta = 791772885;
        int gamma = reversed ^ 0x2f317ed5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int t = gamma ^ alpha >> (beta & 0x1f);
            int u;
            // Signed comparison between t and its rotation by its own low five bits.
            if (Integer.rotateRight(t, t & 0x1f) > t) {
                u = beta - (alpha >>> (seed & 0x1f));
                alpha -= (alpha + t) * 291;
            } else {
                u = beta ^ (seed + alpha) * 957 - (alpha + beta) * 813;
            }
            beta = u & 0x1c5 ^ (u | t);
            // alpha - alpha is 0, so alpha += t << (ch & 0x1f).
            alpha -= alpha - alpha - (t << (ch & 0x1f));
            // alpha - alpha is 0, so gamma becomes 2 * t + seed.
            gamma = t + (alpha - alpha + (seed + t));
            // % 15 on a value with the sign bit cleared gives 0..14, one slot per bin.
            bins[((Integer.rotateLeft(beta, 2) + gamma ^ alpha) & 0x7fffffff) % 15] += (gamma & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a single int with seed through one branch, a two-pass loop and a final rotation.
     */
    public int twistInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x2f317f91;
        int c;
        // The difference wraps first, so for b = -2000000000 it overflows to a negative value and
        // the else branch runs.
        if (791773073 - b > 0) {
            c = seed ^ b;
        } else {
            c = 791773073 - a;
        }
        // Evaluated as a ^ ((a * seed) - (c - seed)).
        int d = a ^ a * seed - (c - seed);
        int e = c + c * c;
        // Evaluated as b + (rotateLeft(b, d & 0x1f) ^ (e - b)).
        int f = b + (Integer.rotateLeft(b, d & 0x1f) ^ e - b);
        int t = 2;
        do {
            if ((d + e) * 859 <= e) {
                d += Integer.reverseBytes(x) ^ e;
            } else {
                e -= (Integer.reverse(f) ^ f) - ((e | t) ^ e & 0x1eb);
            }
        } while (--t > 0);
        // d - d is 0, so the rotated value is e - (d - e) = 2e - d, and the result is
        // (rotateLeft(2e - d, 13) - f) ^ d.
        return Integer.rotateLeft(e - (d - e ^ d - d), 13) - f ^ d;
    }

    /**
     * Produces one character in codes 32 to 95 per input character, up to 64, read forward.
     */
    public String encodeText(String input) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int p = 791773197;
        int l = reversed ^ 0x2f31800d;
        if (input == null) {
            input = "";
        }
        int m = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = input.charAt(i);
            int t = l - (k + ch) * 87;
            // highestOneBit of a char is 0 or a power of two; the low two bits after the XOR with
            // k pick one of four cases.
            switch ((Integer.highestOneBit(ch) ^ k) & 3) {
                case 0: t ^= ch + t; break;
                case 1: t += seed * t - (Integer.highestOneBit(p) ^ p); break;
                case 2: p = k - p - (t >>> (p & 0x1f)); break;
                // k | k is k, so t becomes k ^ (k & 0x14a).
                case 3: t = k | k; t ^= k & 0x14a; break;
                default: k = k & 0x344 ^ (ch | k);
            }
            int u = t ^ Integer.bitCount(p);
            l = u + u - (Integer.lowestOneBit(u) ^ k);
            // Evaluated as k -= (l | l) ^ (l & 0x129), which is l with the bits of 0x129 cleared.
            k -= (l | l) ^ l & 0x129;
            p -= seed + l;
            sb.append((char) (((Integer.rotateLeft(p, 7) ^ k ^ l) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last first, into q and r, and returns rotateLeft(791773151, 12) ^ q ^
     * r in the high word with 791773151 in the low word.
     */
    public long mixLongs(long[] input) {
        int q = seed;
        int r = Integer.reverse(q) ^ 0x2f317fdf;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int[] parts = new int[3];
            // Evaluated as r ^ (r >> (r & 0x1f)) ^ (high half ^ low half of v).
            int t = r ^ r >> (r & 0x1f) ^ (int) (v ^ v >>> 32);
            parts[0] = Integer.rotateLeft(t, 31);
            parts[1] = 791773151 >>> (0x1f & seed);
            parts[2] = q - q;
            for (int j = 0; j < 3; j++) {
                q = t - seed + (parts[j] + t);
            }
            int u = t ^ seed * 791773151;
            r = u * u - u * q;
        }
        return (long) (Integer.rotateLeft(791773151, 12) ^ q ^ r) << 32 ^ 791773151 & 0xffffffffL;
    }

    /**
     * Mixes a single int with seed using rotations by a shared amount and a three-way branch.
     */
    public int rotateMix(int x) {
        int k = seed ^ x;
        int k2 = Integer.reverse(k) ^ 0x2f318225;
        int t = k2 << (k & 0x1f);
        int amount = t & 0x1f;
        int k3 = 791773733 + (Integer.rotateLeft(791773733, amount) + Integer.rotateRight(t, amount));
        // Evaluated as (reverse(seed) ^ k3) & 3; values 2 and 3 share the default.
        switch ((Integer.reverse(seed) ^ k3) & 3) {
            case 0:
                k3 += Integer.rotateLeft(t, amount);
                break;
            case 1:
                // t | t is t, so k2 gains t with the bits of 0x3da cleared.
                k2 += (t | t) ^ t & 0x3da;
                break;
            default:
                t = (k3 ^ k2) + (Integer.reverseBytes(k2) ^ k2);
        }
        int u = k3 ^ (seed + k2) * 521;
        int w = Integer.rotateRight(u, t & 0x1f) + (k2 + x);
        // Evaluated as rotateLeft(u, 19) ^ t ^ w.
        return Integer.rotateLeft(u, 19) ^ t ^ w;
    }

    /**
     * Puts each of up to 32 inputs, read last to first, into bucket 0, 1 or 2 and stores val ^ b
     * in that bucket's list. TreeMap returns buckets in ascending key order, only buckets that
     * received a value appear, and each list keeps the order in which values arrived.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int a = seed;
        int b = 0x2f317f8d ^ Integer.reverse(a);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = input[n - 1 - i];
            int h1 = Integer.bitCount(a) ^ b;
            int h2 = Integer.bitCount(a) ^ h1;
            b = b ^ Integer.reverse(b) ^ h2;
            // Evaluated as a ^ (a * val).
            int h3 = a ^ a * val;
            int idx = h1 + val + Integer.rotateLeft(h1, h3 & 0x1f);
            a = h3 + (idx - val);
            switch (a * a & 3) {
                case 0: idx += seed ^ b; break;
                // Evaluated as a += (seed * a) ^ (b + b).
                case 1: a += seed * a ^ b + b; break;
                case 2: idx += a - seed; break;
                default: a += (idx + val) * 781 + (idx + b);
            }
            // Clearing the sign bit makes % 3 give 0..2.
            int key = ((Integer.rotateLeft(idx, 14) + b ^ a) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            // The first value for a key creates its list.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(val ^ b);
        }
        return groups;
    }

    /**
     * Maps each of up to 32 ints to one mixed int in the same slot, carrying m, q and k across
     * elements; no element changes position.
     */
    public int[] shuffleInts(int[] input) {
        int m = seed;
        int reversed = Integer.reverseBytes(m);
        int q = 791772833;
        int k = reversed ^ 0x2f317ea1;
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = input[i];
            int d = (q + q) * 723;
            int e;
            // Fails only when v equals m - k, modulo 2^32.
            if (m - v != k) {
                k = (k ^ Integer.reverseBytes(v)) - (v + d) * 533;
                e = d ^ k * d;
            } else {
                e = d - (v + m);
            }
            // Evaluated as e ^ (seed * k) ^ ((highestOneBit(k) ^ m) - (m + k) * 543).
            q = e ^ seed * k ^ (Integer.highestOneBit(k) ^ m) - (m + k) * 543;
            int amount = k & 0x1f;
            // Both rotations use the same amount, k & 0x1f.
            m -= Integer.rotateRight(k, amount) - Integer.rotateLeft(m, amount);
            out[i] = Integer.rotateLeft(q, 7) + k ^ m;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into sum, a and b, skipping null rows, and packs rotateLeft(sum,
     * 3) ^ a ^ b into the high word and sum into the low word.
     */
    public long checksumRows(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int sum = 791773091;
        int b = reversed ^ 0x2f317fa3;
        int maxR = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < maxR; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Evaluated as b ^ (a - sum).
                int t = b ^ a - sum;
                a += (sum + a) * 979;
                int c = t ^ (t + sum) * 291;
                int d = sum ^ sum >> (c & 0x1f);
                int e;
                if ((Integer.lowestOneBit(d) ^ a) != c) {
                    c = d ^ a;
                    e = d * d + (Integer.lowestOneBit(d) ^ d);
                } else {
                    e = Integer.reverse(seed);
                }
                sum = d ^ e;
                // Evaluated as c ^ ((a + seed) - seed * c).
                b = c ^ a + seed - seed * c;
                int z = 1;
                // Runs once.
                while (z-- > 0) {
                    sum = sum - (a + v) * 455 - ((b | a) ^ b & 0x169);
                }
            }
        }
        return (long) (Integer.rotateLeft(sum, 3) ^ a ^ b) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Produces one character in codes 32 to 95 per input character, up to 64, read forward.
     */
    public String scrambleText(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int u = 791773438;
        int t = reversed ^ 0x2f3180fe;
        if (input == null) {
            input = "";
        }
        int k = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char ch = input.charAt(i);
            s += (Integer.bitCount(t) ^ t) - ((t | s) ^ t & 0x306);
            // Signed comparison of s rotated by seed's low five bits against t.
            if (Integer.rotateLeft(s, seed & 0x1f) < t) {
                int w = t + (u ^ u);
                t = w ^ ((w | u) ^ w & 0x37 ^ w >>> (u & 0x1f));
            } else {
                u = (s >>> (u & 0x1f)) + ((s | ch) ^ s & 0x22d);
            }
            // u - u is 0, so w = u - t * s.
            int w = u - (u - u + t * s);
            t -= (w >>> (t & 0x1f)) + (s ^ w);
            // Evaluated as w - ((w >>> (ch & 0x1f)) ^ ((t + w) * 235)).
            u = w - (w >>> (ch & 0x1f) ^ (t + w) * 235);
            sb.append((char) (((Integer.rotateLeft(u, 14) - t ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte, up to 32, from the lanes k1, k2 and k3 keyed by key ^
     * seed.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int k1 = key ^ seed;
        int bits = Integer.bitCount(k1);
        int k3 = 791773510;
        int k2 = bits ^ 0x2f318146;
        int cnt = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            byte b = data[i];
            // k3 - k3 is 0, so z equals k2.
            int z = k2 + (k3 - k3);
            k2 = z ^ ((k3 | z) ^ k3 & 0x11a);
            // b is sign-extended, so bytes 0x80 to 0xff count as -128 to -1.
            int mix = k3 - k1 * b;
            Integer.bitCount(b);
            for (int t = 0; t < 4; t++) {
                // Each pass multiplies k1 by 1 + k2, modulo 2^32.
                k1 += k1 * k2;
            }
            k3 = mix - (k2 - mix ^ (mix ^ k1));
            out[i] = (byte) (Integer.rotateLeft(k3, 22) - k2 ^ k1);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix, with
     * the value as String.valueOf(value), so null becomes "null". The suffix depends on state
     * carried from earlier entries, so the same content iterated in another order gives other
     * keys. A null input returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        int salt = 791773646;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int kk = (a + kh) * 501 - a * kh;
            int amount = salt & 0x1f;
            int misdir;
            if (Integer.rotateLeft(kk, amount) != a) {
                a += (Integer.highestOneBit(a) ^ salt) - Integer.rotateRight(salt, amount);
                misdir = kk + kk ^ ((seed | kk) ^ kk & 0x1f6);
            } else {
                misdir = a * a - (salt ^ salt);
            }
            int c = kk + misdir;
            int[] parts = new int[3];
            int d = a + c;
            // This leaves salt = d * 167 - a.
            salt -= salt + a - d * 167;
            parts[0] = Integer.reverse(c) ^ c;
            parts[1] = seed ^ a;
            parts[2] = d;
            for (int j = 0; j < 3; j++) {
                // a - a is 0, so each pass sets c = (c + parts[j]) * 67.
                c = (c + parts[j]) * 67 ^ a - a;
            }
            int b = c + (c >> (seed & 0x1f) ^ salt << (seed & 0x1f));
            int f = a - (salt + kh - (a + a) * 163);
            // This simplifies to a = (b + b) * 23 - kh.
            a = f + ((b + b) * 23 - (kh + f));
            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits; when two entries make the same key, put keeps the later value.
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(salt, 11) ^ a ^ b);
            String valOut = String.valueOf(e.getValue());
            out.put(keyOut, valOut);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys, with the suffix rotateLeft(k3, 21) ^ k1 ^ k2 from lanes carried
     * across entries.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int k1 = seed;
        int bits = Integer.bitCount(k1);
        int k3 = 791773067;
        int k2 = bits ^ 0x2f317f8b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Evaluated as k3 ^ ((k2 >>> (kh & 0x1f)) ^ (k2 ^ (k2 & 0x231))).
            int t = k3 ^ (k2 >>> (kh & 0x1f) ^ ((k2 | k2) ^ k2 & 0x231));
            int u = k2 - (k2 * kh ^ t >> (k2 & 0x1f));
            k1 ^= (t + seed) * 713;
            // Evaluated as t - ((t - u) ^ (u * seed)).
            k3 = t - (t - u ^ u * seed);
            k2 = k1 + k1;
            // Values 2 and 3 share the default.
            switch (((k2 | k3) ^ k2 & 0x397) & 3) {
                case 0:
                    k1 -= (kh | k3) ^ k3 & 0x3de;
                    break;
                case 1:
                    k2 -= k3 - k2 - (Integer.reverseBytes(k2) ^ k1);
                    break;
                default:
                    k1 = k3 ^ seed ^ k3 * k3;
                    break;
            }
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(k3, 21) ^ k1 ^ k2);
            String valOut = String.valueOf(e.getValue());
            out.put(keyOut, valOut);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 8 bins, adding a weight of 1 to 4 per character, read
     * forward.
     */
    public int[] countChars(String input) {
        int x1 = seed;
        int reversed = Integer.reverseBytes(x1);
        int x3 = 791773452;
        int x2 = reversed ^ 0x2f31810c;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            x1 += (x1 | seed) ^ x1 & 0xd0;
            int t = x2 - (((x2 | seed) ^ x2 & 0x156) + (x2 + ch));
            // This leaves x3 = seed - ((x1 | ch) ^ (x1 & 0x19a)).
            x3 -= x3 - seed + ((x1 | ch) ^ x1 & 0x19a);
            // t cancels, so u = (seed + x3) ^ x3.
            int u = t ^ (seed + x3 ^ (t ^ x3));
            x2 = u + ((u | ch) ^ u & 0x4b);
            for (int r = 0; r < 4; r++) {
                int low = Integer.lowestOneBit(ch) ^ x2;
                int sum = x3 + x2;
                x1 += low - sum;
                x2 = sum - (Integer.reverseBytes(x2) ^ x3);
            }
            // % 8 on a value with the sign bit cleared gives 0..7.
            counts[((Integer.rotateLeft(x3, 18) + x2 ^ x1) & 0x7fffffff) % 8] += (x2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, up to 32, from the lanes b1, b2 and b3 keyed by salt ^
     * seed.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int b1 = salt ^ seed;
        int reversed = Integer.reverseBytes(b1);
        int b2 = 791773730;
        int b3 = reversed ^ 0x2f318222;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d;
            // Evaluated as ((b1 | b3) ^ (b1 & 0x2a8)) > b2, a signed comparison.
            if (((b1 | b3) ^ b1 & 0x2a8) > b2) {
                b2 ^= b3 * b1;
                // Evaluated as b3 ^ (b2 >>> (v & 0x1f)); v is sign-extended, but only its low five
                // bits pick the shift.
                d = b3 ^ b2 >>> (v & 0x1f);
            } else {
                d = b3 + v * b2;
            }
            b2 -= Integer.rotateRight(b1, seed & 0x1f);
            int e = d - (Integer.rotateLeft(b2, d & 0x1f) - (Integer.lowestOneBit(b1) ^ d));
            // e cancels, so b3 = reverseBytes(b2) + (b1 + b2) * 431.
            b3 = (e ^ (Integer.reverseBytes(b2) ^ e)) + (b1 + b2) * 431;
            b1 -= (seed + b1) * 107;
            out[i] = (byte) (Integer.rotateLeft(b2, 8) + b3 ^ b1);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output in the same position, carrying a, b and c across
     * elements.
     */
    public int[] mixInts(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 791772958;
        int c = bits ^ 0x2f317f1e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = c + a;
            for (int r = 0; r < 2; r++) {
                // Evaluated as b ^ ((bitCount(seed) ^ a) - (base + b)).
                int t = b ^ (Integer.bitCount(seed) ^ a) - (base + b);
                b = t ^ (t + a) * 553;
            }
            int j = 3;
            do {
                // a ^ (X ^ a) is X, so each pass sets a to highestOneBit(base).
                a ^= Integer.highestOneBit(base) ^ a;
                b ^= Integer.rotateRight(base, j & 0x1f) ^ ((seed | base) ^ base & 0x323);
            } while (--j > 0);
            int amount = v & 0x1f;
            int w = (b << amount) - (a ^ Integer.reverse(v));
            a = w - v - Integer.rotateLeft(b, amount) + w;
            // Evaluated as b += (b | base) ^ (b & 0x11f) ^ ((seed + base) * 871).
            b += (b | base) ^ b & 0x11f ^ (seed + base) * 871;
            c = base ^ ((a | a) ^ a & 0x14c);
            out[i] = Integer.rotateLeft(b, 5) + c ^ a;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from the lanes x1 and x2 and the fixed mask key
     * ^ seed.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int mask = key ^ seed;
        int bits = Integer.bitCount(mask);
        int x2 = 791773757;
        int x1 = bits ^ 0x2f31823d;
        int num = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[num];
        for (int i = 0; i < num; i++) {
            byte bb = data[i];
            x1 -= (seed ^ x1) + (Integer.bitCount(mask) ^ mask);
            // Evaluated as (x2 & 0x30a) ^ (x2 | x1) ^ (mask >> (seed & 0x1f)).
            int t2 = x2 & 0x30a ^ (x2 | x1) ^ mask >> (seed & 0x1f);
            int l = 3;
            while (l-- > 0) {
                if (mask << (mask & 0x1f) != t2) {
                    x1 += (t2 + t2) * 331;
                } else {
                    // Evaluated as t2 += (mask >>> (t2 & 0x1f)) ^ (mask + t2).
                    t2 += mask >>> (t2 & 0x1f) ^ mask + t2;
                }
            }
            // bb is sign-extended, so a byte of -128 gives lowestOneBit 0x80.
            int low = Integer.lowestOneBit(bb) ^ x1;
            int zero = mask - mask;
            x2 = low - zero;
            // Evaluated as (x1 >>> (seed & 0x1f)) & 3, which picks one of cases 0 to 3.
            switch (x1 >>> (seed & 0x1f) & 3) {
                case 0:
                    x2 += x1 * x1;
                    break;
                case 1:
                    x1 -= zero + (Integer.highestOneBit(mask) ^ x1);
                    break;
                case 2:
                    x1 ^= mask - x2;
                    break;
                case 3:
                    x1 = (x1 + x2) * 417;
                    x1 -= mask - seed;
                    break;
                default:
                    x2 = (x2 | mask) ^ mask & 0x388;
            }
            // The byte cast keeps the low eight bits of rotateLeft(x2, 29) ^ mask ^ x1.
            out[i] = (byte) (Integer.rotateLeft(x2, 29) ^ mask ^ x1);
        }
        return out;
    }
}
