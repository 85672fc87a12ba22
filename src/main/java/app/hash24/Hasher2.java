/*
 * Deterministic bit-mixing routines that turn strings, int and long arrays, small matrices and
 * string maps into ints, longs, arrays, split pieces, counts or rewritten maps, all keyed by the
 * instance field seed. Every method sets up local state, acc and mix from seed, and sometimes from
 * a caller seed or target. It then walks a capped prefix of the input (64 chars, 32 elements, or
 * 16 rows by 16 cells), carrying those locals from one element to the next, and folds them into
 * the result. Methods keep nothing between calls and may be called in any order. A null input is
 * handled like an empty one.
 */
package app.hash24;

import app.hash44.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state; all instance data is the two public fields, so concurrent calls only
 * interact through writes to seed.
 */
public final class Hasher2 {
    public final long salt = 776043284L;
    /**
     * Public and mutable, and read by every method, so reassigning it changes every later result
     * for the same inputs.
     */
    public int seed = 782472;

    /**
     * Folds up to 64 chars of input, together with seedParam ^ seed, into an int. A null or empty
     * input skips the loop and returns a value that depends only on seedParam and seed.
     */
    public int hashString(String input, int seedParam) {
        int mix = seedParam ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 776043431;
        int state = reversed ^ 0x2e417ba7;
        String safe = input == null ? "" : input;
        // Characters past index 63 never reach the loop, so strings that share their first 64
        // chars hash the same.
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int sum = state + mix;
            int next;
            // The branch depends on int multiplication wrapping silently: with acc = 1 and sum = 0
            // the product is 0, which is less than or equal to 1, so the first branch runs.
            if (acc * sum <= acc) {
                // Masking with 0x1f keeps shift and rotate counts in 0..31, which is also the
                // range Java itself applies to int shift counts.
                sum += mix >>> (sum & 0x1f);
                next = acc ^ ((mix | acc) ^ mix & 0x3d4) + (Integer.bitCount(sum) ^ sum);
            } else {
                int shifted = sum + c;
                next = acc + (shifted * 273 ^ shifted * 905);
            }
            state = sum - (sum << (sum & 0x1f) ^ (sum + next) * 859);
            int folded = next ^ (next + c) * 277;
            acc = folded + (Integer.rotateLeft(folded, state & 0x1f) + (Integer.reverse(c) ^ folded));
            // mix feeds the next iteration's sum, so each character affects every later step and
            // the final result.
            mix ^= c ^ state ^ acc * acc;
        }
        // Subtraction binds tighter than XOR, so this computes (rotateLeft(acc, 16) - state) ^
        // mix.
        return Integer.rotateLeft(acc, 16) - state ^ mix;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces; concatenating the returned list rebuilds
     * that prefix exactly. Where a cut falls depends only on seed and the characters. Empty or
     * null input gives an empty list, not a list holding "".
     */
    public final List<String> splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776044167;
        int mix = bitCount ^ 0x2e417e87;
        String safe = input == null ? "" : input;
        int take = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < take; i++) {
            int[] parts = new int[4];
            char c = safe.charAt(i);
            // Addition binds tighter than XOR, so this is (acc ^ (2 * state)) * mix, with the
            // product wrapping.
            acc = (acc ^ state + state) * mix;
            parts[0] = Integer.rotateRight(mix, mix & 0x1f);
            parts[1] = mix + acc;
            parts[2] = acc << (state & 0x1f);
            parts[3] = Integer.rotateLeft(state, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            int folded = mix - ((mix ^ c) + (Integer.bitCount(seed) ^ acc));
            mix = folded ^ folded * acc;
            state = acc >> (acc & 0x1f) ^ acc - c;
            sb = sb.append(c);
            // A piece ends after the current char whenever bit 1 of rotateLeft(acc, 1) ^ state ^
            // mix is clear.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece, which had no cut after it; the length check keeps an empty
        // string out of the list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Because a and b enter only as a ^ b ^ seed, the result is symmetric: mixInts(a, b) equals
     * mixInts(b, a), and any pair with the same XOR, such as (5, 3) and (6, 0), gives the same
     * value.
     */
    public final int mixInts(int a, int b) {
        int c = a ^ b ^ seed;
        Integer.reverseBytes(c);
        // The two XORs with 0x2e417c97 cancel, leaving reverseBytes(c) ^ c ^ bitCount(776043671).
        int d = Integer.reverseBytes(c) ^ c ^ (Integer.bitCount(776043671) ^ 0x2e417c97) ^ 0x2e417c97;
        // AND binds tighter than XOR and c | c is c, so f is c ^ (c & 0x33e), which is c with the
        // bits of 0x33e cleared.
        int f = (c | c) ^ c & 0x33e;
        int state = seed;
        int result = c + (d + state) * 271;
        Integer.reverse(state);
        for (int j = 0; j < 2; j++) {
            // d and seed do not change inside the loop, so f grows by the same amount on each of
            // the two passes.
            f += d + d - ((seed | d) ^ d & 0x2cf);
        }
        // Evaluated as result ^ (rotateLeft(2 * result, 13) - f), since subtraction binds before
        // XOR.
        return result ^ Integer.rotateLeft(result + result, 13) - f;
    }

    /**
     * Passes val through a newly created MixHasher7's mixInt before mixing the result with seed,
     * so the output here depends on that class's behaviour.
     */
    public final int scrambleInt(int val) {
        int mixed = new MixHasher7().mixInt(val);
        int key = seed ^ mixed;
        int reversed = Integer.reverse(key);
        int acc = 776043491;
        int state = key - reversed;
        int folded = (reversed ^ 0x2e417be3) + (state * mixed + (776043491 + state));
        // Addition binds tighter than AND, so selector is (folded + state) & 3, a value from 0 to
        // 3 that picks one of the four adjustments.
        int selector = folded + state & 3;
        switch (selector) {
            case 0:
                state += (0x2e417be3 | folded) ^ 0x142;
                break;
            case 1:
                acc = 0x2e417be3 ^ (Integer.reverse(mixed) ^ folded);
                break;
            case 2:
                folded ^= Integer.rotateLeft(folded, mixed & 0x1f) - ((0x2e417be3 | state) ^ 0x360);
                break;
            default:
                state ^= seed * folded;
        }
        Integer.highestOneBit(folded);
        for (int i = 0; i < 2; i++) {
            // Each of the two passes subtracts 2 * folded plus ((state | acc) ^ (state & 0x220)),
            // read from the acc value left by the previous pass.
            acc -= folded + folded + ((state | acc) ^ state & 0x220);
        }
        // acc - acc is zero, so the subtracted term is -(acc >>> (mixed & 0x1f)). The whole
        // expression groups as rotateLeft(acc, 24) ^ ((state ^ ...) - (...)) ^ folded.
        return Integer.rotateLeft(acc, 24) ^ (state ^ (acc + folded) * 681 + folded * state)
                - (acc - acc - (acc >>> (mixed & 0x1f))) ^ folded;
    }

    /**
     * Does not sort the input values. It first maps each of up to 32 inputs to a derived value
     * that also depends on every earlier element, through the carried state, acc and mix, and then
     * sorts those derived values. The input array is only read.
     */
    public final int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043473;
        int mix = bitCount ^ 0x2e417bd1;
        // A null array gives an empty result; elements after index 31 are ignored.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = input[idx];
            Integer.rotateRight(acc, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Runs three times with v fixed; AND binds first, so the subtracted term is ((acc
                // | state) ^ (acc & 0x3b7)) + (mix - state).
                mix -= ((acc | state) ^ acc & 0x3b7) + (mix - state);
            }
            acc -= state ^ v ^ state * acc;
            int folded = mix + (v ^ mix);
            int product = state * acc;
            state = product + (Integer.rotateRight(acc, acc & 0x1f) + folded * product);
            mix = folded - (folded * folded ^ (acc ^ state));
            // Grouped as (rotateLeft(acc, 2) + mix) ^ state.
            result[idx] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int swapIdx;
            // The strict comparison stops at equal keys, so equal values keep their order.
            // Ascending on {3, 1, 2}: key 1 shifts 3 right, giving {1, 3, 2}; key 2 shifts 3
            // right, giving {1, 2, 3}.
            for (swapIdx = i - 1; swapIdx >= 0 && (descending ? result[swapIdx] < key : result[swapIdx] > key); swapIdx--) {
                result[swapIdx + 1] = result[swapIdx];
            }
            result[swapIdx + 1] = key;
        }
        return result;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints in input order. Each output also depends
     * on all earlier elements through the carried state, acc and mix. A null array gives an empty
     * result.
     */
    public final int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 776043972;
        int mix = reversed ^ 0x2e417dc4;
        int cnt = input == null ? 0 : Math.min(input.length, 32);
        int[] dst = new int[cnt];
        for (int idx = 0; idx < cnt; idx++) {
            int raw = input[idx];
            int folded = state - ((Integer.reverseBytes(seed) ^ state) + ((mix | raw) ^ mix & 0x1eb));
            int step = mix + seed * acc;
            int shift = step & 0x1f;
            state = (step >> shift) + (Integer.bitCount(folded) ^ acc);
            int current = seed;
            // True when adding seed does not raise step: always when seed is zero or negative and
            // no wrap occurs; with a positive seed, only when step + seed wraps past
            // Integer.MAX_VALUE.
            if (step + current <= step) {
                state += (step >>> (current & 0x1f)) - ((current | step) ^ step & 0x2cb);
                acc += Integer.rotateRight(state, shift) - (step - state);
            } else {
                acc -= (acc | step) ^ acc & 0xe7 ^ acc >> (acc & 0x1f);
            }
            // (step | step) ^ step & 0x29c equals step ^ (step & 0x29c), because AND binds before
            // XOR.
            int[] terms = {acc * raw, Integer.bitCount(seed) ^ state, (step | step) ^ step & 0x29c};
            for (int k = 0; k < 3; k++) {
                // Grouped as acc ^ bitCount(step) ^ (step - terms[k]); each pass uses the acc left
                // by the previous one.
                acc = acc ^ Integer.bitCount(step) ^ step - terms[k];
            }
            mix = acc << (state & 0x1f) ^ (raw + state) * 291;
            dst[idx] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        return dst;
    }

    /**
     * Emits a list of longs whose length is count clamped to 0..64; for example, 100 gives 64
     * entries and -5 gives an empty list. The values depend only on seed and count, so equal
     * arguments always give equal lists.
     */
    public final List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int acc = 776044049;
        int state = swapped ^ 0x2e417e11;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            // n - 1 - k counts down from n - 1 to 0. The expression groups as (((n - 1 - k) |
            // state) ^ (state & 0x230)) - (state ^ lowestOneBit(acc)).
            int x = ((n - 1 - k | state) ^ state & 0x230) - (state ^ Integer.lowestOneBit(acc));
            // The first branch runs only when the wrapped product acc * mix is exactly 14.
            if (acc * mix == 14) {
                mix ^= (acc + acc) * 633;
                acc ^= acc - mix - (mix >>> (x & 0x1f));
            } else {
                x -= (x + x) * 997;
            }
            // acc - acc is zero, so state becomes -(seed ^ x).
            state = acc - acc - (seed ^ x);
            acc = (Integer.reverse(mix) ^ mix) - (seed + state) * 427;
            Integer.highestOneBit(acc);
            for (int j = 0; j < 3; j++) {
                acc ^= acc - seed;
            }
            // The high word is (rotateLeft(acc, 14) + state) ^ mix shifted left 32 bits. acc is
            // widened with sign extension and then masked to its low 32 bits, so a negative acc
            // cannot spill ones into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, carrying state from each element into the
     * next; null gives an empty array.
     */
    public final int[] mixIntArray(int[] vals) {
        int state = this.seed;
        int acc = 0x2e417d79 ^ Integer.reverseBytes(state);
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] terms = new int[3];
            int v = vals[i];
            int t = state ^ acc;
            // t | t is t and AND binds before XOR, so the inner terms are t ^ (t & 0x13) and state
            // ^ (state & 0x2d0).
            int pos = state - (((t | t) ^ t & 0x13) - ((state | t) ^ state & 0x2d0));
            terms[0] = v + acc;
            // Arithmetic shift, so a negative t keeps its sign bit while being shifted by seed's
            // low 5 bits.
            terms[1] = t >> (seed & 0x1f);
            terms[2] = Integer.bitCount(acc) ^ pos;
            for (int idx = 0; idx < 3; idx++) {
                t ^= ((terms[idx] | pos) ^ pos & 0xb5) - (t + pos) * 413;
            }
            state = pos ^ ((t | t) ^ t & 0x20f);
            // Grouped as (rotateLeft(t, 18) - acc) ^ state.
            out[i] = Integer.rotateLeft(t, 18) - acc ^ state;
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in src's iteration order. Each key becomes prefix + key + a
     * lowercase hex suffix, and each value becomes its string form. A null src gives an empty map
     * and a null prefix counts as "". If two rewritten keys coincide, put keeps the later value
     * under the first-inserted position.
     */
    public final Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2e417de5;
        final Map<String, String> res = new LinkedHashMap<>();
        if (src == null) {
            return res;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf on a null key yields "null", so a null key is rewritten like the text
            // "null".
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mix = state + (Integer.rotateLeft(776044005, seed & 0x1f) ^ ((acc | state) ^ acc & 0x1c2));
            for (int k = 0; k < 3; k++) {
                mix += (seed ^ acc) + 776044005 * acc;
            }
            int folded = mix - (Integer.rotateLeft(mix, mix & 0x1f) ^ (0x2e417de5 ^ mix));
            acc += folded * 776044005;
            // The suffix depends on this key's hashCode and on acc and state carried from earlier
            // entries, so reordering src changes the suffixes.
            state = folded - (hash + acc + (folded >> (folded & 0x1f)));
            // toHexString prints the int as unsigned lowercase hex without leading zeros, giving a
            // suffix of 1 to 8 characters.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(776044005, 24) - acc ^ state);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Hashes up to the first 32 longs into one long, visiting them from the last of those back to
     * the first. A null array skips the loop and returns a value that depends only on seed.
     */
    public final long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2e417b9a;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            // With limit 3, i = 0 reads values[2] and i = 2 reads values[0].
            long v = values[limit - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its high half into its low half, as
            // Long.hashCode does.
            int c = (int) (v ^ v >>> 32);
            int mix = (seed ^ state) + (acc ^ Integer.reverseBytes(c));
            int rounds = 2;
            // do-while with rounds starting at 2 runs the body exactly twice.
            do {
                mix ^= (seed + mix) * 821 ^ (776043418 + c) * 241;
                state += (776043418 + mix) * 13 + (state - 776043418);
            } while (--rounds > 0);
            int stir = state + ((mix ^ c) - (state >> 26));
            for (int k = 0; k < 3; k++) {
                int lhs;
                int rhs;
                if ((0x2e417b9a ^ mix) != mix) {
                    lhs = (seed | mix) ^ mix & 0x264;
                    rhs = 1552086836;
                } else {
                    lhs = (0x2e417b9a | stir) ^ 2;
                    rhs = seed + stir;
                }
                mix = rhs + lhs;
            }
            acc = mix - (Integer.rotateRight(776043418, c & 0x1f) + (seed + stir) * 591);
            int folded = stir - (((stir | acc) ^ stir & 0x28d) - (acc ^ c));
            state = folded - (folded - c - 776043418 * acc);
        }

        // The high word comes from state and acc; the low word is the constant 776043418 masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(776043418, 9) ^ state ^ acc) << 32 ^ 776043418 & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of input, last character first, together with seedVal ^ seed; null
     * counts as empty.
     */
    public final int hashStringReversed(String input, int seedVal) {
        int mix = seedVal ^ this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2e417d6e;

        String str = input == null ? "" : input;
        // Only the first 64 chars are considered; index count - 1 - i walks that prefix backwards.
        int count = Math.min(str.length(), 64);

        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            // Shift binds before XOR, so this is mix ^ (acc << (mix & 0x1f)).
            int shifted = mix ^ acc << (mix & 0x1f);
            int current = seed;
            int sum = shifted + (shifted - current + ((acc | 0x2e417d6e) ^ acc & 0x373));
            int folded = sum ^ (776043886 + sum) * 427;
            // Compares a wrapped product, so overflow can make (acc + folded) * 169 negative and
            // switch branches.
            if ((acc + folded) * 169 >= folded) {
                mix = (Integer.highestOneBit(current) ^ 0x2e417d6e) + (acc + 776043886) * 431;
                // On this branch acc is rebuilt only from the constant and the char's low 5 bits,
                // discarding its previous value.
                acc = Integer.rotateRight(776043886, c & 0x1f);
            } else {
                // Grouped as folded ^ (c + folded).
                mix = folded ^ c + folded;
            }
        }

        return Integer.rotateLeft(776043886, 26) ^ mix ^ acc;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, carrying state, acc and mix between
     * elements; null gives an empty array.
     */
    public final int[] mixArray(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043982;
        int mix = bitCount ^ 0x2e417dce;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = vals[i];
            int c = mix - (seed ^ acc);
            for (int j = 0; j < 2; j++) {
                // Signed comparison of acc ^ (acc & 0x3be) against state; both passes test the
                // same acc, because acc does not change inside the loop.
                if (((acc | acc) ^ acc & 0x3be) < state) {
                    c -= Integer.reverseBytes(c) ^ c;
                } else {
                    c = acc * acc;
                }
            }
            int d;
            // If the wrapped product equals state, d takes (state + v) * 35 and state is reset to
            // 0 by d - d; otherwise d is 0.
            if ((c + state) * 879 == state) {
                d = (state + v) * 35;
                state = d - d;
            } else {
                d = c - c;
            }
            mix = c ^ ((state | d) ^ state & 0x3c4 ^ (c + v) * 301);
            // Shift binds before XOR, so this is d ^ (mix << (v & 0x1f)).
            acc = d ^ mix << (v & 0x1f);
            out[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }

        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces with the same contract as splitChunks, but
     * uses its own state walk and cuts when the low three bits of the test value are all zero.
     */
    public final List<String> splitByHash(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043697;
        int mix = bitCount ^ 0x2e417cb1;

        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            state ^= Integer.rotateRight(acc, mix & 0x1f) + (seed ^ mix);
            int shift = ch & 0x1f;
            acc = Integer.rotateRight(state, shift);
            // bucket is 0..3; values 2 and 3 both fall to the default case.
            int bucket = (Integer.lowestOneBit(state) ^ acc) & 3;
            switch (bucket) {
                case 0:
                    acc = Integer.rotateLeft(state, shift) - (state + ch) * 213 ^ acc;
                    break;
                case 1:
                    mix ^= state + ch;
                    break;
                default:
                    mix += (acc + acc) * 857;
            }
            cur = cur.append(ch);
            // A piece ends after this char when (rotateLeft(acc, 11) ^ state ^ mix) & 7 is zero.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Walks at most 16 rows and the first 16 cells of each, skipping null rows, so jagged arrays
     * are accepted. A null matrix skips the loop and the result depends only on seed.
     */
    public final long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043964;
        int mix = bitCount ^ 0x2e417dbc;
        int r = m == null ? 0 : Math.min(m.length, 16);

        for (int x = 0; x < r; x++) {
            int[] row = m[x];
            if (row != null) {
                int k = Math.min(row.length, 16);
                for (int y = 0; y < k; y++) {
                    int v = m[x][y];
                    int sum = state + (seed + mix + (mix - acc)) + (Integer.bitCount(mix) ^ mix);
                    state = sum - (sum + sum + ((acc | sum) ^ acc & 0xa8));
                    // lowestOneBit(acc) ^ acc clears acc's lowest set bit; the comparison with 31
                    // is signed, so any negative result takes the first branch.
                    if ((Integer.lowestOneBit(acc) ^ acc) < 31) {
                        int current = seed;
                        state -= (mix ^ current) + (Integer.bitCount(current) ^ acc);
                    } else {
                        acc -= Integer.rotateRight(mix, 1);
                    }
                    mix += mix * state;
                }
            }
        }

        // The high word is (rotateLeft(acc, 5) - mix) ^ state; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of input, first to last, together with seedVal ^ seed. Each character
     * chooses one of four update cases for acc or state.
     */
    public final int hashStringMixed(String input, int seedVal) {
        int mix = seedVal ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 776044126;
        int state = reversed ^ 0x2e417e5e;

        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            state -= Integer.lowestOneBit(seed) ^ mix;
            int shift = mix & 0x1f;
            acc ^= (state >>> shift) + (Integer.reverseBytes(mix) ^ mix);
            // AND binds before XOR, giving ((ch | acc) ^ (acc & 0x2d7)) & 3, a case number from 0
            // to 3.
            int idx = ((ch | acc) ^ acc & 0x2d7) & 3;

            switch (idx) {
                case 0:
                    acc ^= mix * mix;
                    break;
                case 1:
                    state += Integer.rotateLeft(mix, state & 0x1f) - Integer.rotateRight(state, shift);
                    break;
                case 2:
                    state = mix + acc;
                    state += Integer.reverseBytes(mix) ^ acc;
                    break;
                default:
                    acc ^= acc >>> shift ^ (mix ^ state);
                    break;
            }

            // Grouped as mix -= (seed * acc) ^ (mix - state).
            mix -= seed * acc ^ mix - state;
        }

        return Integer.rotateLeft(acc, 6) - state ^ mix;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none does. The loop never breaks, so a later match overwrites an earlier
     * one, and target also seeds mix.
     */
    public final int findMatchIndex(int[] nums, int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 776043828;
        int state = bitCount ^ 0x2e417d34;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int t = mix ^ (acc >>> (v & 0x1f)) - ((mix | mix) ^ mix & 0xf9);
            int h = t - (Integer.highestOneBit(t) ^ state ^ t + state);
            state += Integer.bitCount(state) ^ acc ^ (Integer.reverseBytes(v) ^ state);

            // Shift binds before AND, so the case is (h >> (state & 0x1f)) & 3, a value from 0 to
            // 3.
            switch (h >> (state & 0x1f) & 3) {
                case 0:
                    acc -= seed + state - acc * state;
                    break;
                case 1:
                    acc += acc;
                    break;
                default:
                    state = state & 0x1c8 ^ (seed | state) ^ (state + state) * 487;
            }

            for (int j = 0; j < 2; j++) {
                // Grouped as (seed | acc) ^ (acc & 6); acc is rotated after each addition, so the
                // second pass sees the rotated value.
                h += (seed | acc) ^ acc & 6;
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            }

            acc -= (v + acc) * 579 - (h - state);
            mix = h ^ ((acc | h) ^ acc & 0x376) + Integer.rotateRight(acc, h & 0x1f);

            // Tests this element's derived value (rotateLeft(acc, 4) + state) ^ mix against
            // target.
            if ((Integer.rotateLeft(acc, 4) + state ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Counts tokens built from each of the first 32 strings, trimmed, plus a 1-character or
     * 2-character hex tag from the mixing state. Equal tags on the same trimmed text merge into
     * one count, and a null element counts as "" with hash 0.
     */
    public final Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2e417e1e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String str = arr[i];
            int code = str == null ? 0 : str.hashCode();

            state = state + Integer.rotateLeft(776044062, code & 0x1f)
                    ^ Integer.rotateRight(776044062, seed & 0x1f) + (Integer.highestOneBit(code) ^ acc);

            // bc runs 3, 2, 1, 0, giving four rounds that compare against a falling threshold.
            for (int bc = 3; bc >= 0; bc--) {
                if ((0x2e417e1e ^ state) > bc) {
                    acc += Integer.reverse(code) ^ acc ^ ((0x2e417e1e | code) ^ 4);
                } else {
                    acc -= Integer.reverse(776044062) ^ acc;
                }
            }

            String raw = arr[i];
            // Masking with 0x1f keeps the tag in 0..31, so toHexString yields "0" through "1f".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(776044062, 2) ^ state ^ acc) & 0x1f);

            // A repeated token raises its count by one; LinkedHashMap keeps tokens in first-seen
            // order.
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Mixes a single int with seed through fixed rounds, with no loop over input data.
     */
    public final int mixValue(int val) {
        int[] terms = new int[3];
        terms[0] = 776042886;
        terms[1] = 1194200129;
        int mix = seed ^ val;
        int reversed = Integer.reverse(mix);
        int acc = 776043487;
        int state = reversed ^ 0x2e417bdf;
        terms[2] = mix * val;
        for (int i = 0; i < 3; i++) {
            // Shifts bind before XOR, so each pass adds (acc >>> (terms[i] & 0x1f)) ^ (state >>
            // (state & 0x1f)).
            acc += acc >>> (terms[i] & 0x1f) ^ state >> (state & 0x1f);
        }
        int rounds = 4;
        // Runs four times: mix is multiplied by state each pass and acc is scrambled with seed.
        do {
            mix *= state;
            acc ^= (seed + acc) * 885;
        } while (--rounds > 0);
        int sum = mix + (Integer.highestOneBit(val) ^ state);
        int gap = state + (state << (val & 0x1f));
        // With wrapping arithmetic this equals sum + sum + seed, since gap cancels out.
        int twist = sum + (sum + gap - (gap - seed));
        // Grouped as (rotateLeft(acc + val + gap, 5) - gap) ^ twist.
        return Integer.rotateLeft(acc + (val + gap), 5) - gap ^ twist;
    }

    /**
     * Hashes up to 64 chars of input, read last to first, together with seedVal ^ seed into an
     * int.
     */
    public final int hashStringRotated(String input, int seedVal) {
        int mix = seedVal ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 776043885;
        int state = bitCount ^ 0x2e417d6d;

        String str = input == null ? "" : input;
        int count = Math.min(str.length(), 64);

        for (int i = 0; i < count; i++) {
            char ch = str.charAt(count - 1 - i);
            int current = seed;
            acc -= state >>> (current & 0x1f);
            int rot = Integer.rotateRight(acc, current & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Compares the wrapped product seed * acc with 9; acc is fixed during the loop, so
                // all three passes take the same branch.
                if (seed * acc > 9) {
                    state *= rot;
                } else {
                    state ^= rot + state;
                }
            }
            // x ^= r ^ x leaves x equal to r, so state becomes rot.
            state ^= rot ^ state;
            // Only this assignment reads ch, and it replaces mix outright on each pass.
            mix = rot - (acc - ch);
        }

        return Integer.rotateLeft(acc, 16) + state ^ mix;
    }

    /**
     * Takes the gcd of two positive operands built from |a| and |b| plus byte-sized offsets from
     * the mixer, then XORs that gcd with mixed bits.
     */
    public final long gcdLong(int a, int b) {
        int base = a ^ b ^ this.seed;
        int x = Integer.reverseBytes(base) ^ 0x2e417d20;
        int y = 0x2e417d20 ^ base * 776043808 + 1552087616;
        int sum = y + base;

        if (sum >= a) {
            base -= (y ^ y) - (base - x);
            y += seed ^ base;
        } else {
            x -= sum;
        }

        int z = Integer.rotateLeft(base + base ^ y - seed, y & 0x1f) - (x ^ x);

        // Widening to long before abs means Integer.MIN_VALUE gives 2147483648 instead of staying
        // negative. Adding an offset of 0..255 plus 1 makes each operand at least 1, so the loop
        // ends.
        long g1 = Math.abs((long) a) + (z & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (g2 != 0L) {
            // Example: g1 = 5, g2 = 7 gives pairs (7, 5), (5, 2), (2, 1), (1, 0), so the gcd is 1.
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // The int XOR term is sign-extended to long, so when it is negative it flips all 32 high
        // bits of the gcd.
        return g1 ^ (z ^ Integer.rotateLeft(y, 4) ^ x);
    }

    /**
     * Hashes up to the first 32 longs, in order, into one long; a null array returns a value that
     * depends only on seed.
     */
    public final long hashLongArray(long[] data) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 776043877;
        int mix = swapped ^ 0x2e417d65;
        int counter = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < counter; i++) {
            int[] terms = new int[3];
            long val = data[i];
            // Folds each long to 32 bits by XORing its high half into its low half.
            int lower = (int) (val ^ val >>> 32);
            int shift = state + ((mix + state) * 177 - (mix >>> (acc & 0x1f))) - ((seed | mix) ^ mix & 0x1b4);
            terms[0] = acc - lower;
            terms[1] = shift + acc;
            terms[2] = (acc + lower) * 781;
            for (int j = 0; j < 3; j++) {
                acc = mix - terms[j] ^ (seed ^ shift);
            }
            int folded = shift + (lower ^ acc);
            for (int j = 0; j < 3; j++) {
                // acc >>> (j & 0x1f) shifts acc by 0, 1 and then 2 across the three passes.
                mix = (mix ^ ((folded | mix) ^ folded & 0x269)) - (acc >>> (j & 0x1f));
            }
            state = folded - mix;
            // acc - acc is zero, so this is acc ^= acc >> (seed & 0x1f).
            acc ^= (acc >> (seed & 0x1f)) + (acc - acc);
        }

        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output char per input char, for up to 64 chars. Each char is built from six
     * bits of mixing state plus 32, so every output char lies between 32 and 95.
     */
    public final String scrambleString(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 776043426;
        int mix = swapped ^ 0x2e417ba2;

        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            acc -= (seed ^ mix) - (mix >>> (ch & 0x1f));
            mix += acc - state + (mix >> (state & 0x1f));
            Integer.reverse(mix);
            for (int j = 0; j < 2; j++) {
                state += acc >> (acc & 0x1f);
            }

            // Addition binds before AND, so mode is (ch + acc) & 3.
            int mode = ch + acc & 3;
            switch (mode) {
                case 0:
                    mix = mix & 0x3d4 ^ (mix | state);
                    break;
                case 1:
                    acc += acc * mix + (seed ^ mix);
                    break;
                case 2:
                    mix ^= mix * mix;
                    break;
                default:
                    mix -= (mix >> (mix & 0x1f)) + (state - state);
                    break;
            }

            state ^= mix * state + (mix + mix) * 853;
            // Masking with 0x3f gives 0..63 and the +32 moves it into 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Like sortInts, this sorts derived values rather than the inputs: up to 32 values are mixed,
     * each depending on earlier elements, and then ordered. The input is only read.
     */
    public final int[] mixAndSort(int[] vals, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043934;
        int mix = bitCount ^ 0x2e417d9e;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int shift = v & 0x1f;
            // When v's low five bits are zero the rotation is by 0, so rot is 0.
            int rot = mix - Integer.rotateLeft(mix, shift);
            int rounds = 2;
            do {
                int t = acc ^ acc - v;
                acc = t + (Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateLeft(rot, state & 0x1f));
            } while (--rounds > 0);
            int base = rot + seed;
            // Multiplication binds before AND, so the case is (acc * base) & 3; values 2 and 3
            // share the default.
            switch (acc * base & 3) {
                case 0:
                    // base ^ base is zero, so case 0 sets state to reverseBytes(base) ^ base.
                    state = base ^ base;
                    state += Integer.reverseBytes(base) ^ base;
                    break;
                case 1:
                    acc ^= state - state;
                    break;
                default:
                    state += ((state | acc) ^ state & 0x8e) - (acc - base);
            }
            state ^= (base >> shift) + (Integer.reverse(base) ^ state);
            mix = base + (base ^ state) ^ (state ^ v) - seed * acc;
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < limit; i++) {
            int cur = out[i];
            int j;
            // Strict comparison keeps equal values in their mixed order, as in sortInts.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed series of steps, with no dependence on MixHasher7.
     */
    public final int mixInt(int val) {
        int x = seed ^ val;
        int y = Integer.bitCount(x) ^ 0x2e417d8c;
        int z = y + (776043916 + y + (776043916 << (val & 0x1f)));
        int p = x | z;
        int q;
        // AND binds before XOR, so the test is ((x & 0x34e) ^ p) <= x, compared signed.
        if ((x & 0x34e ^ p) <= x) {
            // x ^ x is zero, so q is z - (z ^ val).
            q = z - (x ^ x ^ (z ^ val));
            x += (0x2e417d8c | q) ^ 0xc;
        } else {
            q = z - ((p ^ z & 0x1a6) - (x + x));
        }

        int h = q + (Integer.highestOneBit(x) ^ x);

        switch ((x ^ val) & 3) {
            case 0:
                x -= (h >>> (x & 0x1f)) - Integer.rotateLeft(776043916, seed & 0x1f);
                break;
            case 1:
                // Subtraction binds first, so h ^ h ^ (h - x) is h - x, and x ends equal to h.
                x += h ^ h ^ h - x;
                break;
            case 2:
                x ^= Integer.reverseBytes(776043916) ^ 0x2e417d8c;
                break;
            default:
                break;
        }

        // Grouped as x ^ (h + val + val * h).
        int r = x ^ h + val + val * h;
        return r ^ Integer.rotateLeft(776043916 + (seed ^ r), 27) - h;
    }

    /**
     * Counts tokens made of each of the first 32 strings, trimmed, plus a tag from 0 to 1f in hex.
     * A null element contributes "" with hash 0, and repeats raise the count, keeping first-seen
     * order.
     */
    public final Map<String, Integer> countStringTokens(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043883;
        int mix = bitCount ^ 0x2e417d6b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String str = arr[i];
            int code = str == null ? 0 : str.hashCode();

            acc += Integer.rotateLeft(acc, mix & 0x1f);
            int n1 = state + (state + code) * 799;
            int n2 = n1 + n1 - (n1 + code) * 985;
            mix -= (acc + n2) * 53;

            // The unsigned shift gives a non-negative value, but the comparison with n2 is signed.
            if (mix >>> (code & 0x1f) > n2) {
                acc = mix * n2;
                // acc ^ acc is zero, so state is (-(bitCount(acc) ^ mix)) ^ n2.
                state = (acc ^ acc) - (Integer.bitCount(acc) ^ mix) ^ n2;
            } else {
                state = n2 - (Integer.reverseBytes(n2) ^ acc ^ code + acc);
            }

            String token = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x1f);

            Integer cur = out.get(token);
            out.put(token, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /**
     * Builds one char in 32..95 per input char for up to 64 chars, walking the input backwards, so
     * output index 0 comes from the last char of the 64-char prefix.
     */
    public final String scrambleChars(String input) {
        int state = this.seed;
        Integer.reverse(state);
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 776043735;

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            // Grouped as rotateRight(state, (((seed | acc) ^ (acc & 0x253)) - acc * state) &
            // 0x1f).
            acc = Integer.rotateRight(state, ((seed | acc) ^ acc & 0x253) - acc * state & 0x1f);
            state = (Integer.reverseBytes(state) ^ acc) + (state ^ Integer.bitCount(ch));
            int mix = (state + acc) * 567;

            for (int t = 0; t < 2; t++) {
                // acc - acc is zero, so this tests whether acc is non-negative; each pass re-tests
                // the updated acc.
                if (acc - acc <= acc) {
                    acc -= (acc | acc) ^ acc & 0x13a ^ mix << (state & 0x1f);
                } else {
                    acc ^= mix * mix + Integer.rotateLeft(acc, seed & 0x1f);
                }
            }

            for (int z = 3; z >= 0; z--) {
                // z runs 3 down to 0, rotating mix by that amount before comparing it with state.
                if (Integer.rotateLeft(mix, z & 0x1f) < state) {
                    state = seed + mix - (Integer.highestOneBit(acc) ^ acc);
                } else {
                    acc -= acc * z;
                }
            }

            int product = seed * state;
            int folded = Integer.rotateRight(mix, acc & 0x1f) ^ product;
            // Grouped as ((state ^ (rotateLeft(acc, 20) + folded)) & 0x3f) + 32.
            out.append((char) (((state ^ Integer.rotateLeft(acc, 20) + folded) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1 if none
     * does; target also seeds mix.
     */
    public final int findHashIndex(int[] nums, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 776043990;
        int state = bitCount ^ 0x2e417dd6;
        int x = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;

        for (int i = 0; i < x; i++) {
            int q = nums[i];

            for (int j = 0; j < 3; j++) {
                // bitCount(j) is 0, 1 and 1 for j = 0, 1 and 2, XORed with acc before the signed
                // comparison with j.
                if ((Integer.bitCount(j) ^ acc) >= j) {
                    mix += state - q;
                } else {
                    mix -= state * state;
                }
            }

            int t = acc + (mix >>> (seed & 0x1f)) - (mix - state);
            // k runs 1 then 0, so bitCount(k) contributes 1 on the first pass and 0 on the second.
            for (int k = 1; k >= 0; k--) {
                t ^= mix - q - (mix + q) * 727;
                mix += Integer.bitCount(k) ^ state ^ (Integer.reverseBytes(seed) ^ t);
            }

            state = (state + seed) * 655 + (t >>> (mix & 0x1f));
            // state - state is zero, so acc becomes t - (q + mix) * 831.
            acc = t + (state - state - (q + mix) * 831);

            if ((Integer.rotateLeft(acc, 27) - state ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Visits up to 16 rows and, in each non-null row, its first 16 cells from right to left,
     * carrying state, acc and mix across all of them.
     */
    public final long hashMatrixAlt(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 776043512;
        int mix = bitCount ^ 0x2e417bf8;
        int v = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < v; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);

            for (int q = 0; q < k; q++) {
                // For a row of length 20, k is 16, so this reads columns 15 down to 0.
                int x = m[i][k - 1 - q];
                int current = seed;
                int val = mix - ((acc | mix) ^ acc & 0xbe ^ (acc + current) * 37);
                if ((val ^ current) > 2) {
                    val -= Integer.reverseBytes(val) ^ state ^ ((state | x) ^ state & 0x1e8);
                } else {
                    acc += (state ^ val) - ((val | val) ^ val & 0x21a);
                }
                // AND binds before XOR: (val & 0x278) ^ (val | acc) and then x ^ acc; all
                // arithmetic wraps.
                state = state - (val + x) + ((val & 0x278 ^ (val | acc)) - (x ^ acc));
                int product = state * acc;
                mix = product - ((product >> (product & 0x1f)) - (seed + acc));
            }
        }

        // The high word is (rotateLeft(acc, 5) + mix) ^ state; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints into derived values that carry state between elements, then sorts those
     * values, not the inputs. The input is only read.
     */
    public final int[] sortAndMix(int[] arr, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 776043471;
        int mix = swapped ^ 0x2e417bcf;
        final int len = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // acc ^ acc is zero, so state ^= mix * v.
            state ^= mix * v + (acc ^ acc);
            int base = mix + v * acc;
            int rounds = 2;
            do {
                if (Integer.rotateRight(base, base & 0x1f) != 10) {
                    // Arithmetic right shift of acc by its own low five bits; a negative acc stays
                    // negative.
                    acc >>= acc & 0x1f;
                } else {
                    state -= acc * state - (state + base) * 339;
                }
            } while (--rounds > 0);
            mix = base - (Integer.rotateLeft(acc, seed & 0x1f) + (acc + state));
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < len; i++) {
            int k = out[i], j;
            // Strict comparison keeps equal values in their mixed order, as in the other sorts.
            for (j = i - 1; j >= 0 && (descending ? out[j] < k : out[j] > k); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = k;
        }

        return out;
    }

    /**
     * Hashes up to 64 chars of input, first to last, together with seedVal ^ seed. Each char
     * chooses among three ways to form val.
     */
    public final int hashStringSeeded(String input, int seedVal) {
        int mix = seedVal ^ this.seed;
        int acc = Integer.bitCount(mix) ^ 0x2e417e4d;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int rot = acc ^ Integer.rotateLeft(acc, mix & 0x1f);
            // sel is 0..3; values 2 and 3 both take the final else branch.
            int sel = Integer.rotateRight(mix, rot & 0x1f) & 3;

            int lhs;
            int rhs;
            int val;
            if (sel == 0) {
                lhs = (mix + seed) * 133;
                rhs = Integer.rotateRight(rot, 13);
                val = lhs + rhs;
            } else if (sel == 1) {
                // Grouped as mix ^ ((rot >> (ch & 0x1f)) + (mix ^ (mix & 0x384))).
                val = mix ^ (rot >> (ch & 0x1f)) + ((mix | mix) ^ mix & 0x384);
            } else {
                lhs = mix ^ rot;
                rhs = rot + 776044109;
                val = lhs + rhs;
            }

            int next = (Integer.lowestOneBit(rot) ^ 0x2e417e4d) + val * val;
            mix = val + val * 776044109;
            for (int q = 0; q < 4; q++) {
                if (q >= 0) {
                    next += (Integer.lowestOneBit(next) ^ next) + (0x2e417e4d ^ mix);
                } else {
                    mix -= (0x2e417e4d | next) ^ 0x45 ^ ((seed | mix) ^ mix & 0x3a2);
                }
            }
            // mix - mix is zero, so acc becomes next.
            acc = next + (mix - mix);
        }

        return Integer.rotateLeft(776044109, 9) ^ mix ^ acc;
    }

    /**
     * Returns running sums: out[i] is the wrapped long sum of the per-element values for elements
     * 0..i. If the first two elements produce 5 and 7, out begins {5, 12}.
     */
    public final long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 776043588;
        int mix = swapped ^ 0x2e417c44;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long current = 0L;

        for (int i = 0; i < limit; i++) {
            int n = arr[i];

            // Four passes, each subtracting mix + n from acc and scrambling state with mix.
            for (int j = 0; j < 4; j++) {
                acc -= mix + n;
                state ^= (mix + state) * 279;
            }

            acc += (seed | acc) ^ acc & 0x20c ^ Integer.rotateLeft(mix, state & 0x1f);

            int mixBits = (mix | acc) ^ acc & 0x277;

            for (int x = 0; x < 2; x++) {
                int step = acc - (state - acc);
                // x is 0 then 1, so step * x is 0 on the first pass. Grouped as step ^ (step * x -
                // (mixBits - state)).
                acc = step ^ step * x - (mixBits - state);
            }

            mix = ((state | n) ^ state & 0x1c6) - (mixBits & 0x179 ^ (n | mixBits));

            // Each element's long has (rotateLeft(acc, 19) + mix) ^ state in the high word and acc
            // zero-extended in the low word, and it is added to the running total.
            current += (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = current;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars, read backwards, into pieces, so concatenating the result gives that
     * prefix reversed: "abc" yields pieces that join to "cba".
     */
    public final List<String> splitWords(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 776043889;
        int mix = swapped ^ 0x2e417d71;

        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);

            int sum = mix + ((acc + state) * 977 + acc * acc);
            state -= Integer.bitCount(seed) ^ state;
            int shift = ch & 0x1f;
            int combined = state | sum;
            int twist = acc - (state >> shift ^ (state & 0x13e ^ combined));

            // AND binds before XOR, giving (twist | sum) ^ (twist & 0x2e1) as a signed value
            // compared with 24.
            if (((twist | sum) ^ twist & 0x2e1) <= 24) {
                mix = sum + (sum + state);
                state = (state ^ mix) + (mix << shift);
            } else {
                mix = sum - ((state | ch) ^ state & 0x21 ^ (state & 0x2dd ^ combined));
            }

            int score = twist ^ Integer.rotateRight(twist, twist & 0x1f) - (twist - mix);
            acc = score - (mix + score ^ state >>> (seed & 0x1f));

            sb = sb.append(ch);

            // A piece ends after this char when bit 0 of rotateLeft(acc, 30) ^ state ^ mix is
            // clear.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 1) == 0) {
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
     * Walks up to the first 32 longs in order, rotating by each one's folded low five bits, and
     * packs the result into one long.
     */
    public final long hashLongsAlt(long[] arr) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2e417d96;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int current = seed;
            int t1 = ((state | current) ^ state & 0x2a0) - (state + state);
            int t2 = state - (state + t1);
            int t3 = Integer.rotateRight(t1, current & 0x1f) ^ t2 * t1 ^ t1;
            // v is folded to 32 bits and only its low five bits choose the rotation of t2.
            state = t2 - (t3 + t3 + Integer.rotateLeft(t2, (int) (v ^ v >>> 32) & 0x1f));
            // Subtraction binds before AND, so sel is (state - seed) & 3.
            int sel = state - seed & 3;
            if (sel != 0 && sel != 1) {
                Integer.rotateLeft(776043926, t3 & 0x1f);
            }
            acc = seed ^ 0x2e417d96;
        }

        return (long) (Integer.rotateLeft(776043926, 14) - acc ^ state) << 32 ^ 776043926 & 0xffffffffL;
    }

    /**
     * Spreads up to 64 chars, read last to first, over 11 buckets; each char adds 1 to 4 to one
     * bucket. Empty or null input returns all zeros.
     */
    public final int[] histogramBuckets(String input) {
        int state = this.seed;
        Integer.bitCount(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        int acc = 776043891;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = Integer.highestOneBit(seed) ^ acc;
            int current = seed;
            acc = acc - ((t + c) * 301 + acc * current) - t;

            // Grouped as (t - acc) & 3, a case number from 0 to 3.
            switch (t - acc & 3) {
                case 0:
                    state += c;
                    break;
                case 1:
                    state ^= state - state + Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    t ^= state >>> (acc & 0x1f);
                    break;
                case 3:
                    t -= Integer.rotateRight(acc, current & 0x1f) - (t >>> (t & 0x1f));
                    break;
                default:
                    state = Integer.reverseBytes(state) ^ t ^ t >>> (c & 0x1f);
            }

            // Grouped as (c + state) ^ ((t & 0x379) ^ (t | state)).
            int q = c + state ^ (t & 0x379 ^ (t | state));
            state -= (acc + acc) * 675;
            // Clearing the sign bit makes % 11 give 0..10; for example, a value of -1 becomes
            // 2147483647, which leaves remainder 1.
            buckets[((Integer.rotateLeft(acc, 10) - q ^ state) & 0x7fffffff) % 11] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies the map into a new LinkedHashMap in input order, with each key rewritten as prefix +
     * key + hex suffix and each value stringified. A null input gives an empty map and a null
     * prefix counts as "".
     */
    public final Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int reversed = Integer.reverse(seed);
        int acc = 776043897;
        int mix = reversed ^ 0x2e417d79;

        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;

        for (final Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int delta = acc - mix + (acc - seed);
            int rounds = 2;
            do {
                // rounds is 2 and then 1; the test XORs mix with that count and compares it
                // signed.
                if ((mix ^ rounds) < rounds) {
                    acc -= delta;
                } else {
                    acc ^= acc << (acc & 0x1f) ^ acc >> (seed & 0x1f);
                }
            } while (--rounds > 0);
            int scaled = mix + (mix + mix) * 441;
            mix = scaled ^ (acc + scaled ^ scaled << (acc & 0x1f));
            for (int i = 0; i < 4; i++) {
                acc -= mix + delta;
            }
            acc += delta - mix + (mix ^ delta);
            // The suffix is the unsigned lowercase hex of (rotateLeft(acc, 17) - mix) ^ delta. A
            // later entry whose rewritten key repeats an earlier one replaces its value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ delta),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns running sums of per-element longs, as cumulativeLongs does, with out[i] holding the
     * wrapped total for elements 0..i.
     */
    public final long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 776043919;
        int mix = swapped ^ 0x2e417d8f;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int c = mix - (((mix | state) ^ mix & 0x26b) - Integer.rotateRight(mix, acc & 0x1f));
            // c - c is zero, so d is acc ^ (acc - seed).
            int d = acc ^ c - c + (acc - seed);

            for (int j = 0; j < 2; j++) {
                // Signed test of c shifted by d's low five bits; a large shift can turn the value
                // negative and take the first branch.
                if (c << (d & 0x1f) < 17) {
                    c = state << (seed & 0x1f);
                } else {
                    state += c + state;
                }
            }

            acc = d + Integer.rotateLeft(d, d & 0x1f);
            mix = (acc >>> (c & 0x1f)) + Integer.rotateLeft(c, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = acc - (Integer.rotateLeft(state, acc & 0x1f) + Integer.rotateRight(acc, seed & 0x1f)) + (mix - seed);
            }

            // Adds (rotateLeft(acc, 27) - mix) ^ state in the high word and acc zero-extended in
            // the low word to the running total.
            total += (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix into a new LinkedHashMap in input order,
     * stringifying the values; null input gives an empty map and null prefix counts as "".
     */
    public final Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 776044263;
        int mix = reversed ^ 0x2e417ee7;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (final Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int sk = key.hashCode();
            int folded = mix + (Integer.rotateLeft(acc, mix & 0x1f) ^ ((state | state) ^ state & 0x248));
            acc -= Integer.rotateLeft(state, sk & 0x1f);

            int c4;
            // Clearing the highest set bit leaves 16 exactly when folded is a higher power of two
            // plus 16; for example, 48 becomes 48 ^ 32 = 16.
            if ((Integer.highestOneBit(folded) ^ folded) == 16) {
                c4 = folded ^ (seed + acc) * 639 + (Integer.bitCount(acc) ^ state);
                // c4 ^ c4 is zero, so acc drops by c4 ^ (c4 & 0x176).
                acc -= c4 ^ c4 ^ ((c4 | c4) ^ c4 & 0x176);
            } else {
                c4 = acc - acc;
            }

            int current = seed;
            state += c4 * current - current * c4;
            mix = c4 * state;

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Like gcdLong, takes the gcd of |a| and |c| each raised by a byte-sized offset plus 1, then
     * XORs in mixed bits.
     */
    public final long hashPairLong(int a, int c) {
        int b = a ^ c ^ this.seed;
        int d = Integer.bitCount(b) ^ 0x2e417db2;

        // Depends only on seed, so for a given seed every call takes the same path here.
        if ((seed ^ 0x2e417db2) > 776043954) {
            b = (776043954 >> (a & 0x1f)) - Integer.rotateLeft(b, b & 0x1f);
        }

        int h = (seed + d) * 395;
        for (int x = 0; x < 2; x++) {
            if (Integer.rotateRight(h, d & 0x1f) >= h) {
                d -= Integer.reverseBytes(d) ^ h;
            } else {
                d = Integer.rotateRight(b, b & 0x1f);
            }
        }

        int shift = h & 0x1f;
        int q1 = Integer.rotateRight(b, shift) + (h >> (a & 0x1f));
        int q2 = Integer.rotateLeft(b, shift) - (b + b) ^ h;
        int q3 = b - (q2 + a) * 523;

        // Widening before abs handles Integer.MIN_VALUE, and the +1 makes both operands at least
        // 1, so the loop ends.
        long va = Math.abs((long) a) + (q3 & 0xff) + 1L;
        long vb = Math.abs((long) c) + (q2 & 0xff) + 1L;
        // Euclid's algorithm
        while (vb != 0L) {
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }

        // The int XOR term is sign-extended before it is XORed with the long gcd.
        return va ^ (q3 ^ Integer.rotateLeft(q2, 19) ^ q1);
    }

    /**
     * Hashes up to the first 32 longs, visiting them last to first, into one long.
     */
    public final long hashLongsMixed(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 776043341;
        int mix = reversed ^ 0x2e417b4d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int t;
            // AND binds before XOR, so acc ^ (acc & 0x388) is compared signed with state to pick
            // the update.
            if (((acc | acc) ^ acc & 0x388) < state) {
                int u = state - ((mix | acc) ^ mix & 0x340);
                t = u + ((acc + x) * 547 ^ mix - u);
            } else {
                t = state - x ^ mix + mix;
            }
            state = t - (Integer.lowestOneBit(t) ^ acc);
            mix += (x + state) * 23 ^ mix >> (acc & 0x1f);
            int z = acc - (mix >>> (mix & 0x1f));
            acc = z - ((Integer.bitCount(seed) ^ state) - (Integer.bitCount(seed) ^ z));
        }

        // The high word is rotateLeft(acc, 3) ^ state ^ mix; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

}
