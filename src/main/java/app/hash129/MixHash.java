/*
 * Derives deterministic integers, longs, doubles, strings, arrays and maps from caller input by
 * mixing it with the public `state` field. Every method copies `state` into a local `s`, reads the
 * field again at many points, and never assigns it, so calls do not affect one another unless some
 * other code changes `state`. Inputs are capped before mixing: at most 32 array elements or keys,
 * 64 characters, or 16 rows by 16 columns. A null input is treated as empty. Results include
 * sorted mixed arrays, printable strings, chunked strings, bucket counts, labelled count maps and
 * GCD-based longs; `mixExternal` also depends on `HashMixer6`.
 */
package app.hash129;

import app.hash20.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash mixer that folds its inputs with the instance state.
 */
public final class MixHash {
    /**
     * Seed that every method reads, often several times in one call. Changing it changes every
     * result, and a change made while a call is running affects the rest of that call.
     */
    public int state = 220940;
    /**
     * Set once in the constructor to a fixed value.
     */
    public final long salt;

    public MixHash() {
        salt = 459685466L;
    }

    /**
     * Returns running totals: `out[k]` is the value after subtracting a packed 64-bit term for
     * each of the first k+1 inputs. Subtraction wraps on overflow. A null or empty array gives an
     * empty result, and only the first 32 values are read.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459685503;
        int mask = bitCount ^ 0x1b663e7f;
        // Caps the work at 32 elements, and treats null as zero length so the loop never
        // dereferences it.
        int active = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[active];
        long running = 0L;
        for (int k = 0; k < active; k++) {
            int val = values[k];
            // Only the low five bits of the input choose the shift amount. For example, an input
            // of 37 shifts by 5.
            int t = s - (mask << (val & 0x1f));
            for (int r = 0; r < 2; r++) {
                mask ^= x - x;
                t += mask << (x & 0x1f);
            }
            x ^= (Integer.reverseBytes(t) ^ t) - (x + t);
            int sum = val + t;
            s = t - (sum - sum * 481);
            // The cast applies to the whole parenthesised int before the shift. The high 32 bits
            // come from `rotl(x,8) - mask ^ s`, and the low 32 bits are `x` zero-extended, so a
            // negative `x` cannot spill into the high word.
            running -= (long) (Integer.rotateLeft(x, 8) - mask ^ s) << 32 ^ x & 0xffffffffL;
            out[k] = running;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character in the range 32 to 95, so the
     * result is as long as the capped input and empty for null or "". Each character's output
     * depends on all earlier characters through `s`, `x` and `mask`.
     */
    public String mixString(String value) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685695;
        int mask = reverseBytes ^ 0x1b663f3f;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < max; k++) {
            // Only this line reads the input character; every later step of the iteration works
            // from the updated `s`.
            s = s + (mask - v.charAt(k) ^ Integer.rotateRight(mask, s & 0x1f)) + (mask ^ x);
            for (int r = 0; r < 3; r++) {
                x ^= s * mask;
            }
            mask += (state ^ mask) - (Integer.highestOneBit(s) ^ mask);
            x ^= mask ^ s;
            // Taking the low six bits gives 0 to 63, and adding 32 moves that into the printable
            // range. For example, low bits of 33 produce code 65.
            sb.append((char) (((Integer.rotateLeft(x, 21) ^ s ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds one mixed int per input element (at most 32), then sorts those mixed values rather
     * than the inputs. The `descending` flag only changes the sort direction, not the mixing.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459686234;
        int mask = reverseBytes ^ 0x1b66415a;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[active];
        for (int k = 0; k < active; k++) {
            int val = values[k];
            int sum = x + s;
            mask = (mask ^ (Integer.bitCount(mask) ^ s ^ sum) | x) ^ x & 0x179;
            int t = mask + s;
            // `t & 3` is always 0 to 3, so one of the four numbered cases runs. Which one depends
            // on the running `mask` and `s`, so the branch can change from element to element.
            switch (t & 3) {
                case 0: s += s << (x & 0x1f);
                    break;
                case 1: x ^= sum * 621;
                    break;
                case 2: x = mask + val + state * mask;
                    break;
                case 3: s -= sum ^ t * 719;
                    break;
                default: s = (x ^ x) - (s - x);
            }
            s ^= (mask << (val & 0x1f)) + s * x;
            for (int r = 0; r < 2; r++) {
                int m = mask ^ ((mask | mask) ^ mask & 0x254);
                mask = m + (s + m) * 867;
            }
            // The stored value is the mixed result; the input element reaches it only through `s`,
            // `x` and `mask`.
            out[k] = Integer.rotateLeft(x, 23) - mask ^ s;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < active; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison means equal values are never shifted past each other, so the sort
            // is stable. Because both sides are mixed values, stability only affects the order of
            // equal mixed values.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Seeds `s` with `value` XOR `state`, updates `mask` from three seed words, and then runs
     * three rounds that feed `s` into `x`. `value` is mixed in again at the end, along with its
     * lowest set bit.
     */
    public int mixInt(int value) {
        int[] seeds = new int[3];
        // With a seed of 0, the first loop iteration reduces to `mask += mask & 0x259`, because
        // the shift is by zero and the OR with zero leaves `mask` unchanged.
        seeds[0] = 0;
        int s = state ^ value;
        int bitCount = Integer.bitCount(s);
        int x = 459686330;
        int mask = bitCount ^ 0x1b6641ba;
        seeds[1] = s - 459686330;
        seeds[2] = 459686330 >> (mask & 0x1f);
        for (int k = 0; k < 3; k++) {
            int v = seeds[k];
            // `>>>` binds tighter than `^`, so the shifted `mask` is XORed with the parenthesised
            // term before the addition.
            mask += mask >>> (v & 0x1f) ^ ((mask | v) ^ mask & 0x259);
        }
        for (int k = 0; k < 3; k++) {
            x ^= Integer.rotateLeft(s, s & 0x1f) ^ mask - x;
            // Each round subtracts `s - state`, which equals `value` XOR `state` minus `state`.
            // The adjustment therefore differs for every distinct `value`.
            mask -= s - state;
        }
        int t = s + x + (mask + value);
        int u = mask ^ ((mask | x) ^ mask & 0x29e ^ ((x | x) ^ x & 0x3b0));
        int w = x ^ u >> (t & 0x1f);
        int y = t + ((u | w) ^ u & 0x24);
        int z = u + (Integer.lowestOneBit(value) ^ y ^ Integer.rotateRight(y, w & 0x1f));
        return Integer.rotateLeft(w, 17) ^ y ^ z;
    }

    /**
     * Same flow as `sortMixedInts` with a different per-element mix: one mixed int per input
     * (capped at 32), then a stable insertion sort in the requested direction.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685940;
        int mask = reverse ^ 0x1b664034;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[active];
        for (int k = 0; k < active; k++) {
            int val = values[k];
            int shifted = s >>> (mask & 0x1f);
            int t = x ^ shifted + shifted;
            int u = s ^ (Integer.bitCount(state) ^ s) - (mask - val);
            x = t + (u + t);
            // The multiplication wraps, so a large `mask` can turn the left side negative and send
            // the comparison to the else branch even for small inputs.
            if ((mask + mask) * 271 > val) {
                s = state ^ x;
            } else {
                s = u ^ x - state;
            }
            out[k] = Integer.rotateLeft(x, 12) - mask ^ s;
        }
        for (int i = 1; i < active; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds a jagged matrix into one long. Reads at most 16 rows and at most 16 columns of each
     * row, skips null rows, and walks each row from its last capped column back to the first.
     */
    public long mixMatrix(int[][] matrix) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459686211;
        int mask = reverse ^ 0x1b664143;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without changing `s`, `x` or `mask`, so it adds nothing to the
            // result.
            if (row == null) continue;
            // The column count is taken per row, so rows of different lengths are handled without
            // index errors.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads right to left within the capped prefix. With a row of length 20, `cols` is
                // 16, so indexes 15 down to 0 are read and 16 to 19 are ignored.
                int val = matrix[i][cols - 1 - j];
                int t = mask + (mask >> (s & 0x1f) ^ (x ^ val));
                int u = t + ((t >>> (x & 0x1f)) - (t ^ s));
                for (int pass = 0; pass < 1; pass++) {
                    if (((x | u) ^ x & 0xd2) <= 14) {
                        x += x + val - (s + s);
                    } else {
                        x -= s << (state & 0x1f);
                    }
                }
                mask = u - ((Integer.bitCount(u) ^ s) + (x - u));
                s += Integer.bitCount(s) ^ s;
            }
        }
        // Packs the final state: the high word is `rotl(x,10) ^ s ^ mask` and the low word is `x`
        // without sign extension. An empty or null matrix returns the packing of the initial
        // values.
        return (long) (Integer.rotateLeft(x, 10) ^ s ^ mask) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one printable character (code 32 to 95) for each of the first 64 input characters.
     * The branch at each step compares `s` with its byte-reversed form XORed with `mask`.
     */
    public String encodeString(String value) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685698;
        int mask = reverse ^ 0x1b663f42;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = v.charAt(i);
            int t = Integer.reverseBytes(mask) ^ x;
            x = (x & 0x328 ^ (state | x) ^ t) + (s << (s & 0x1f));
            int u;
            if ((Integer.reverseBytes(s) ^ mask) != s) {
                // Only this branch reads the input character `c`. When the condition is false,
                // that character does not change the running values.
                x = (s | c) ^ s & 0x17b;
                u = s >> (mask & 0x1f);
            } else {
                u = ((state | mask) ^ mask & 0x251) + (x - x);
            }
            s = u + Integer.rotateLeft(x, mask & 0x1f);
            // Low six bits plus 32 keep the output character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(x, 16) ^ s ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128, divided by `|mask| + 1`.
     * The factor and divisor come from mixing the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685657;
        int mask = reverseBytes ^ 0x1b663f19;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[active];
        for (int i = 0; i < active; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 those bits
            // are zero, so `x` is unchanged by the loop below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = s - ((x | x) ^ x & 0x1da);
            for (int left = 3; left >= 0; left--) {
                x += mask * bits;
                t = t + t - (t + left);
            }
            int u = t - (x << (t & 0x1f)) ^ (Integer.bitCount(mask) ^ x);
            mask = mask & 0x138 ^ (mask | x);
            s = u + (mask + mask);
            // The divisor is at least 1 and the factor at least 1. Zero stays zero, NaN stays NaN
            // and infinities keep their sign. Converting `mask` to double before `Math.abs` avoids
            // the int overflow of `Math.abs(Integer.MIN_VALUE)`.
            out[i] = values[i] * (((Integer.rotateLeft(x, 30) ^ s ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last element (among the first 32) whose derived check value equals
     * `target`, or -1 if none matches or the array is null or empty. Seeding with `state ^ target`
     * makes the whole sequence depend on the target.
     */
    public int findLastIndex(int[] values, int target) {
        int s = state ^ target;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459686167;
        int mask = reverseBytes ^ 0x1b664117;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int last = -1;
        for (int i = 0; i < active; i++) {
            int val = values[i];
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) {
                mask -= s * mask ^ mask + mask;
            }
            mask += s * s;
            int t = x ^ mask - s;
            switch (((t | state) ^ t & 0x1b0) & 3) {
                case 0: t ^= t >> (s & 0x1f);
                    break;
                case 1: mask = s - state - state * t;
                    break;
                case 2: s += (t + t) * 729 + (Integer.reverse(t) ^ mask);
                    break;
                case 3: t += mask - state;
                    break;
                default: mask = val + t;
            }
            s += mask * s ^ (Integer.reverseBytes(t) ^ mask);
            x = t + (t + s) * 807;
            // A match overwrites `last` instead of returning, so a later match wins over an
            // earlier one.
            if ((Integer.rotateLeft(x, 27) - mask ^ s) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Hashes up to 64 characters, seeded by `seed ^ state`. For null or "", the loop is skipped
     * and the result is the rotated constant XOR the initial `s` and `mask`.
     */
    public int hashStringWithSeed(String value, int seed) {
        int s = seed ^ state;
        int mask = Integer.bitCount(s) ^ 0x1b66421a;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = v.charAt(i);
            // `s` is rebuilt here from `state` and the current `mask` only, so an earlier
            // character affects later steps only through `mask`.
            s = 1413711100 + ((0x1b66421a ^ state) - (mask + state)) + Integer.rotateLeft(459686426, state & 0x1f);
            mask = Integer.rotateLeft(mask + (459686426 + c), state & 0x1f);
            for (int j = 0; j < 2; j++) {
                mask = mask ^ state ^ (s + c) * 581;
                // Two rounds per character, with `mask` updated from `s` and the character before
                // each subtraction from `s`.
                s -= (mask | s) ^ mask & 0x359;
            }
        }
        return Integer.rotateLeft(459686426, 23) ^ s ^ mask;
    }

    /**
     * Folds a matrix into a long with the same traversal as `mixMatrix`: capped at 16 by 16, null
     * rows skipped, each row read from its last capped column back to the first.
     */
    public long mixMatrixLong(int[][] matrix) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685708;
        int mask = reverseBytes ^ 0x1b663f4c;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][cols - 1 - j];
                mask += x * s ^ x << (x & 0x1f);
                int shift = x >> (s & 0x1f);
                s = shift ^ mask - shift;
                x -= (s ^ val) + ((x | x) ^ x & 0x12d);
                int n = 2;
                // The do-while runs exactly twice, with `n` equal to 2 and then 1, because `--n >
                // 0` fails once `n` reaches 0.
                do {
                    if ((mask + x) * 825 == n) {
                        mask += (x + s) * 187 + (s + val);
                    } else {
                        s += Integer.rotateRight(s, x & 0x1f) + (mask >>> (s & 0x1f));
                    }
                } while (--n > 0);
            }
        }
        return (long) (Integer.rotateLeft(x, 29) ^ s ^ mask) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element is reduced to an int as in
     * `Long.hashCode` (low word XOR high word) before mixing.
     */
    public long mixLongs(long[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459686062;
        int mask = reverseBytes ^ 0x1b6640ae;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < active; i++) {
            long v = values[i];
            int t = Integer.highestOneBit(x) ^ x ^ (int) (v ^ v >>> 32);
            // XOR with `highestOneBit` clears the top set bit. For example, 0b1011 becomes 0b0011,
            // and 0 stays 0.
            x = Integer.highestOneBit(t) ^ t;
            mask = x >> (t & 0x1f);
            // `s` advances once per element regardless of the element's value.
            s += Integer.bitCount(state) ^ s;
            for (int k = 0; k < 3; k++) {
                int u = Integer.highestOneBit(mask) ^ x;
                x = Integer.highestOneBit(s) ^ s ^ u;
            }
        }
        // High word `rotl(x,2) - mask ^ s`, low word `x` zero-extended.
        return (long) (Integer.rotateLeft(x, 2) - mask ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with `state` through three multiply rounds, two shift-dependent `mask`
     * updates, and a final fold that reads `value` twice more.
     */
    public int foldInt(int value) {
        int s = state ^ value;
        int bitCount = Integer.bitCount(s);
        int x = 459685949;
        int mask = bitCount ^ 0x1b66403d;
        for (int i = 0; i < 3; i++) {
            int t = x ^ (s + x) * 451;
            x = t + t * mask;
        }
        int n = 2;
        // Runs for `n` equal to 2 and then 1. The comparison uses an arithmetic shift, so a
        // negative `mask` stays negative and takes the shift-left branch.
        do {
            if (mask >> (x & 0x1f) > n) {
                mask -= x - x;
            } else {
                mask <<= state & 0x1f;
            }
        } while (--n > 0);
        int t = x + (mask + value);
        int u = value + s ^ (t - ((t + s) * 11 ^ Integer.rotateLeft(mask, value & 0x1f)) ^ Integer.reverse(s));
        return Integer.rotateLeft(u - (u + mask - (u - s)), 29) - mask ^ s;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order. A chunk closes
     * after any character whose derived value has bit 2 clear.
     */
    public String[] splitByHash(String value) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685892;
        int mask = reverseBytes ^ 0x1b664004;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = v.charAt(i);
            int t = Integer.lowestOneBit(x) ^ mask;
            mask = Integer.reverseBytes(mask) ^ s ^ t;
            int u = x + (mask ^ c);
            int w;
            if ((Integer.reverseBytes(state) ^ u) < s) {
                mask ^= Integer.lowestOneBit(mask) ^ s;
                w = u + (Integer.reverse(u) ^ mask ^ mask - u);
            } else {
                w = u << (state & 0x1f);
            }
            x = w + ((s + w) * 191 ^ w - s);
            s = Integer.reverse(x) ^ mask;
            // The character is appended before the split test, so every chunk holds at least one
            // character and no empty strings are produced.
            current.append(c);
            if (((Integer.rotateLeft(x, 13) + mask ^ s) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing chunk when the last test did not close it. Concatenating the result
        // gives back the capped input, and an empty input gives an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like `splitByHash`, but walks the first 64 characters from last to first. Joining the chunks
     * therefore gives that prefix reversed, for example "abc" becomes "cba".
     */
    public String[] splitReversed(String value) {
        int s = state;
        Integer.bitCount(s);
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int x = 459685528;
        for (int i = 0; i < max; i++) {
            // `max - 1 - i` indexes the capped prefix, not the end of the whole string, so
            // characters after position 64 are never read.
            char c = v.charAt(max - 1 - i);
            int t = x + c;
            int u = s - (Integer.reverseBytes(t) ^ x);
            int w = u ^ u + state;
            // `+` binds tighter than `&`, so this selects on `(w + c) & 3`. `default` handles the
            // value 3.
            switch (w + c & 3) {
                case 0: x = ((x | t) ^ x & 0x293) + Integer.rotateLeft(w, x & 0x1f);
                    break;
                case 1: w = (t << (t & 0x1f)) - (w ^ Integer.highestOneBit(state));
                    break;
                case 2: t -= w + x;
                    break;
                default: x -= t ^ w;
            }
            s = w - (t + c - x * x);
            current.append(c);
            // Masking with 5 tests bits 0 and 2 together. A chunk closes only when both are clear,
            // for example when the derived value ends in binary 010.
            if (((Integer.rotateLeft(x, 2) - t ^ s) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts labels built from each of the first 32 keys: the trimmed key followed by a hex suffix
     * from 0 to 1f. A null key contributes an empty prefix. The map keeps insertion order, so
     * labels appear in the order first produced.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459686326;
        int mask = bitCount ^ 0x1b6641b6;
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            // A null key hashes as 0, so it still advances the mixing state instead of being
            // skipped.
            int h = (key == null ? 0 : key.hashCode());
            for (int left = 1; left >= 0; left--) {
                if (s >> (state & 0x1f) < left) {
                    s = mask + h - ((s | x) ^ x & 0x28a);
                } else {
                    x += mask * s;
                }
            }
            x += x * mask;
            Integer.reverse(h);
            Integer.bitCount(h);
            int t = s ^ mask;
            for (int k = 0; k < 4; k++) {
                x -= t - (x + s);
            }
            int u = mask ^ ((mask | s) ^ mask & 0x30c);
            mask = u + (Integer.highestOneBit(h) ^ u ^ (x + s) * 693);
            // The `& 0x1f` limits the suffix to one or two hex digits. For example, trimmed key
            // "ab" with a low value of 26 gives the label "ab1a". Different keys can produce the
            // same label and share one count.
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) - mask ^ s) & 0x1f);
            Integer old = counts.get(label);
            // First occurrence stores 1; each repeat of the same label adds 1.
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Returns the last index (among the first 32) whose derived value equals `target`, or -1.
     * `target` seeds `s`, so the comparison sequence differs for each target.
     */
    public int findLastMatch(int[] values, int target) {
        int s = state ^ target;
        int bitCount = Integer.bitCount(s);
        int x = 459686311;
        int mask = bitCount ^ 0x1b6641a7;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int last = -1;
        for (int i = 0; i < active; i++) {
            int val = values[i];
            mask -= s + val;
            int t = x ^ s * mask - (x ^ val);
            Integer.rotateRight(t, val & 0x1f);
            for (int j = 0; j < 3; j++) {
                t += (Integer.highestOneBit(s) ^ s) + ((t | s) ^ t & 0xea);
            }
            int shift = mask & 0x1f;
            int u = s + Integer.rotateLeft(s, shift);
            // The rotate and the unsigned shift both use the same five-bit amount taken from
            // `mask`.
            s = u ^ u >>> shift;
            x = (t ^ state) + (s - mask);
            if ((Integer.rotateLeft(x, 28) - mask ^ s) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Mixes `value` with `state` without loops over input. `value` is used in the seed and again
     * in the multiply that forms `u`.
     */
    public int mixWithState(int value) {
        int s = state ^ value;
        int mask = Integer.reverse(s) ^ 0x1b664057;
        int t = (s ^ s * s - (mask - mask)) - (mask - 459685975 + (Integer.lowestOneBit(459685975) ^ 0x1b664057));
        Integer.highestOneBit(mask);
        Integer.lowestOneBit(t);
        for (int i = 0; i < 2; i++) {
            // Two identical XORs with the same rotated `t` would cancel if `t` were unchanged, and
            // here `t` is unchanged. `mask` therefore leaves the loop with the value it entered
            // with.
            mask ^= Integer.rotateLeft(t, 23);
        }
        int u = value * t ^ (459685975 + mask) * 243 ^ t;
        int w = mask + ((u >>> (state & 0x1f)) + ((mask | 0x1b664057) ^ mask & 0x24b));
        // `+` binds before `^`, so the result is `u ^ (rotated constant + w)`.
        return u ^ Integer.rotateLeft(459685975, 30) + w;
    }

    /**
     * Copies every entry of `map` into a new insertion-ordered map. Each new key is `prefix + key
     * + hex of a derived int`, and each value is converted with `String.valueOf`. A null map gives
     * an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459686374;
        int mask = bitCount ^ 0x1b6641e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // `String.valueOf` turns a null key into the text "null", so `hashCode` below never
            // sees null.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 3; i++) {
                s -= Integer.lowestOneBit(x) ^ s;
            }
            int t = Integer.rotateRight(x + Integer.rotateRight(x, s & 0x1f), h & 0x1f);
            for (int i = 0; i < 2; i++) {
                if (t + mask != 16) {
                    s ^= Integer.rotateLeft(t, state & 0x1f);
                } else {
                    t = s - t;
                }
            }
            x = t - (s - s + t * mask);
            // `toHexString` prints a negative int as eight hex digits, so suffixes run from one to
            // eight characters. If two entries produce the same new key, the later one replaces
            // the earlier.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 13) - mask ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks. A chunk closes when bit 2 of the
     * derived value is clear. `s` evolves independently of the characters, and each character
     * feeds in through `x`.
     */
    public String[] splitWords(String value) {
        int s = state;
        Integer.bitCount(s);
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int x = 459686418;
        for (int i = 0; i < max; i++) {
            char c = v.charAt(max - 1 - i);
            int t = Integer.rotateRight(s, s & 0x1f) - (s ^ Integer.bitCount(s));
            // Clears the lowest set bit of `t`. For example, 0b0110 becomes 0b0100.
            s = Integer.lowestOneBit(t) ^ t;
            Integer.highestOneBit(c);
            int shift = s & 0x1f;
            Integer.rotateRight(s, shift);
            Integer.rotateRight(t, shift);
            for (int j = 0; j < 4; j++) {
                t += Integer.highestOneBit(s) ^ x;
            }
            x -= t - c;
            int rotated = Integer.rotateRight(s, shift);
            current.append(c);
            // `+` binds before `^`. The test reads bit 2 of `(rotl(x,31) + rotated) ^ s`.
            if (((Integer.rotateLeft(x, 31) + rotated ^ s) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the reversed first 64 characters, closing a chunk whenever bit 0 of the derived value
     * is 0. Splits are therefore frequent, roughly one character per chunk on average when that
     * bit is evenly spread.
     */
    public String[] splitByParity(String value) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459686043;
        int mask = reverse ^ 0x1b66409b;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = v.charAt(max - 1 - i);
            // The selector comes from `x` rotated by the low five bits of `s`. `default` covers
            // the value 3.
            switch (Integer.rotateRight(x, s & 0x1f) & 3) {
                case 0: s ^= mask + mask - Integer.rotateRight(mask, state & 0x1f);
                    break;
                case 1: x = (Integer.lowestOneBit(mask) ^ s) - Integer.rotateRight(s, mask & 0x1f);
                    break;
                case 2: mask = x ^ s;
                    break;
                default: mask -= state * s - Integer.rotateRight(s, x & 0x1f);
            }
            int t = mask + ((mask ^ x) - (Integer.reverseBytes(state) ^ x));
            int shift = t & 0x1f;
            x = Integer.rotateRight(x, shift) + ((t | c) ^ t & 0x2c6);
            // The else branch is taken only when `s ^ t` equals the current character code
            // exactly.
            if ((s ^ t) != c) {
                mask = t ^ x >> (s & 0x1f);
                s -= mask - state;
            } else {
                int k = (state + x) * 489;
                mask = t + (Integer.rotateLeft(s, shift) ^ k);
            }
            s ^= state + mask - (mask - x);
            current.append(c);
            if (((Integer.rotateLeft(x, 8) + mask ^ s) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Takes the GCD of two positive longs derived from `a` and `b`, then XORs it with a mixed int.
     * The int is sign-extended, so a negative one also flips the high 32 bits.
     */
    public long gcdMixed(int a, int b) {
        int s = a ^ b ^ state;
        int mask = Integer.reverse(s) ^ 0x1b663f40;
        int t = mask + (Integer.rotateLeft(459685696, mask & 0x1f) - (s - s));
        for (int left = 3; left >= 0; left--) {
            // The ternary chooses per round between a term from the constant's top bit and a term
            // built from `state * t`. The choice depends on whether `t * left` equals `s`, and in
            // the last round `left` is 0, so it compares 0 with `s`.
            t -= t * left != s ? Integer.highestOneBit(459685696) ^ t : state * t ^ (t ^ 0x1b663f40);
        }
        for (int i = 0; i < 3; i++) {
            if (((s | t) ^ s & 0x15a) != 459685696) {
                t ^= (s | s) ^ s & 0x130;
            } else {
                s = (Integer.reverse(i) ^ t) + (s ^ Integer.highestOneBit(i));
            }
        }
        int u = t - (s * t - (t - state));
        int w = s - (459685696 + u) * 961;
        int y = 459685696 >>> (u & 0x1f) ^ w - state;
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive (2147483648).
        // Adding the low byte and 1 makes both operands at least 1, so the loop below always ends.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = first;
            first = second;
            // `tmp` holds the previous divisor. For 12 and 8 the pairs go (8,4) then (4,0), so
            // `tmp` is 4 when this returns.
            if (first == 0L) {
                return tmp ^ (w ^ Integer.rotateLeft(y, 4) + u);
            }
            second = tmp % first;
        }
    }

    /**
     * Combines two ints with `state`. `a` also chooses a shift amount, and three rounds feed `t`
     * into `mask` before the final fold.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459686195;
        int mask = reverseBytes ^ 0x1b664133;
        int t = s + (459686195 >> (a & 0x1f));
        // `k` is computed from a constant alone, so `sel` and the branch chosen below are the same
        // on every call.
        int k = Integer.rotateLeft(459686195, 19);
        int sel = k & 3;
        if (sel != 0) {
            // When `sel` is 1, `t` is XORed with a value built only from `mask`. Any other nonzero
            // `sel` also mixes in `a`.
            t ^= sel != 1 ? a + mask ^ (t ^ mask) : (0x1b664133 | mask) ^ 0x21;
        } else {
            x = 459686195 - (459686195 - mask - (Integer.highestOneBit(state) ^ 0x1b664133));
        }
        for (int i = 0; i < 3; i++) {
            int u = mask ^ (t ^ mask ^ t >> (t & 0x1f));
            mask = u + (Integer.rotateRight(u, state & 0x1f) + (state ^ t));
        }
        int shift = x & 0x1f;
        int u = (mask >> shift) + Integer.rotateRight(mask, shift);
        int w = mask - state ^ mask >> (mask & 0x1f) ^ u;
        return Integer.rotateLeft(w, 10) + (mask - (mask ^ mask) - (w * w ^ w * t)) ^ t;
    }

    /**
     * Returns the last index (among the first 32) whose derived value equals `target`, or -1. The
     * switch chooses its update from `s` rotated by the low bits of `mask`.
     */
    public int findLastHit(int[] values, int target) {
        int s = state ^ target;
        int reverse = Integer.reverse(s);
        int x = 459686265;
        int mask = reverse ^ 0x1b664179;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int last = -1;
        for (int i = 0; i < active; i++) {
            int val = values[i];
            switch (Integer.rotateRight(s, mask & 0x1f) & 3) {
                case 0: {
                    int t = x + s;
                    mask ^= t * 15 - t * 115;
                    break;
                }
                case 1: mask += Integer.rotateRight(x, state & 0x1f);
                    break;
                case 2: s = s * x + Integer.rotateLeft(x, s & 0x1f);
                    break;
                default: mask -= Integer.rotateLeft(s, val & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds. Each compares `s` XOR its masked bits with `mask` and then either
                // adds `x * val` or replaces `mask` outright.
                if (((s | s) ^ s & 0x1d8) > mask) {
                    mask += x * val;
                } else {
                    mask = (x + mask) * 673 - (s << (mask & 0x1f));
                }
            }
            x = x - ((state | mask) ^ mask & 0x3e) ^ ((val | s) ^ s & 0x12a);
            mask ^= (Integer.reverse(s) ^ x) + Integer.rotateLeft(mask, x & 0x1f);
            if ((Integer.rotateLeft(x, 4) + mask ^ s) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Starts from `HashMixer6.mixSingle(value)` XOR `state`, using a fresh `HashMixer6` on each
     * call, then mixes that through fixed arithmetic with no loops.
     */
    public int mixExternal(int value) {
        int s = new HashMixer6().mixSingle(value) ^ state;
        int mask = Integer.bitCount(s) ^ 0x1b6640cc;
        int t = 459686092 - (Integer.highestOneBit(mask) ^ s);
        int u = t ^ (mask ^ s) - Integer.rotateRight(t, t & 0x1f);
        int w = Integer.lowestOneBit(s) ^ mask;
        int y = u + (w ^ mask + state);
        // Uses wrapping int addition. When `y + mask` is exactly zero, `s` is XORed with `state`
        // again; otherwise `y` is adjusted instead.
        if (y + mask == 0) {
            s ^= state;
        } else {
            y ^= mask * 449 - (mask + state);
        }
        int z = s >>> (state & 0x1f);
        // `+` binds tighter than `^`, so the result is `s ^ (rotl(y,18) + z)`.
        return s ^ Integer.rotateLeft(y, 18) + z;
    }

    /**
     * Produces one printable character (code 32 to 95) for each of the first 64 characters, read
     * from last to first. The first output character therefore corresponds to the last character
     * of the capped input.
     */
    public String hashChars(String value) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685780;
        int mask = reverse ^ 0x1b663f94;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = v.charAt(max - 1 - i);
            for (int pass = 0; pass < 1; pass++) {
                // `mask -= mask - s` leaves `mask` equal to `s`, so each iteration starts with
                // `mask` reset to the running `s`.
                mask -= mask - s;
                s -= s ^ x;
            }
            int t = x ^ (s + c) * 837 + (Integer.highestOneBit(s) ^ mask);
            int shift = c & 0x1f;
            int u = t + (s ^ t ^ Integer.rotateRight(mask, shift));
            // Compares `mask` rotated by `state` with the character code as signed ints. A
            // negative rotated `mask` is always smaller than a char, so the adjustment is skipped.
            if (Integer.rotateLeft(mask, state & 0x1f) >= c) {
                mask -= ((u | s) ^ s & 0x149) - (mask >>> (mask & 0x1f));
            }
            x = Integer.highestOneBit(mask) ^ s ^ Integer.rotateRight(s, shift);
            out.append((char) (((Integer.rotateLeft(x, 5) - mask ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds a capped, jagged matrix into a packed long. Null rows are skipped and each row is read
     * from its last capped column back to the first.
     */
    public long accumulateMatrix(int[][] matrix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459685800;
        int mask = bitCount ^ 0x1b663fa8;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][cols - 1 - j];
                // `x + mask - (x - mask)` equals `2 * mask` under wrapping arithmetic, so
                // `candidate` depends only on `mask`.
                int candidate = x + mask - (x - mask);
                if ((candidate + s) * 417 > candidate) {
                    mask = candidate >> (val & 0x1f);
                } else {
                    s -= (s + s) * 633 + (mask + candidate);
                }
                s -= candidate - candidate - (Integer.reverse(candidate) ^ candidate);
                mask -= mask + s + (s + state);
                x = Integer.rotateRight(s, state & 0x1f) - (Integer.bitCount(state) ^ candidate) + candidate;
            }
        }
        // High word `rotl(x,3) + mask ^ s`, low word `x` zero-extended.
        return (long) (Integer.rotateLeft(x, 3) + mask ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns cumulative sums: `out[i]` adds the packed 64-bit term of element i to all earlier
     * terms, wrapping on overflow. A null or empty array gives an empty result, and only the first
     * 32 elements are read.
     */
    public long[] prefixSums(int[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459686081;
        int mask = reverse ^ 0x1b6640c1;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[active];
        long running = 0L;
        for (int i = 0; i < active; i++) {
            int val = values[i];
            switch ((x - x) & 3) {
                case 0: x ^= x - val - s * val;
                    break;
                case 1: s ^= s * s + state * s;
                    break;
                default: mask += s >> (s & 0x1f);
            }
            int t = s + val;
            int u = s ^ t * 871 - t * 671;
            // Wrapping addition: `x + x` equals `val` only for specific pairs, for example `x = 3`
            // with `val = 6`. Otherwise `mask` is replaced by a shifted `x`.
            if (x + x == val) {
                mask += mask ^ x ^ x << (u & 0x1f);
                u += x + val ^ (Integer.bitCount(u) ^ x);
            } else {
                mask = x << (u & 0x1f);
            }
            int w = mask | u;
            s = u - (w ^ mask & 0x365 ^ (mask & 0xff ^ w));
            int rotated = Integer.rotateRight(x + (((s | val) ^ s & 0x3f) + (Integer.highestOneBit(val) ^ s)),
                    s & 0x1f);
            int shift = val & 0x1f;
            x = ((rotated ^ Integer.rotateRight(s, shift)) >>> shift) + (s + mask);
            // Each term has high word `rotl(x,18) + mask ^ s` and low word `x` zero-extended. The
            // running total carries between the two halves when the low parts add up.
            running += (long) (Integer.rotateLeft(x, 18) + mask ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns the last index (among the first 32) whose derived value equals `target`, or -1.
     * `target` seeds `s`.
     */
    public int findMatchIndex(int[] values, int target) {
        int s = state ^ target;
        int reverse = Integer.reverse(s);
        int x = 459686416;
        int mask = reverse ^ 0x1b664210;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int last = -1;
        for (int i = 0; i < active; i++) {
            int val = values[i];
            mask = mask & 0x39c ^ (mask | mask);
            int t = state + x - (s + x);
            x = ((x | x) ^ x & 6) + ((t | val) ^ t & 0x2af);
            s = t + (Integer.lowestOneBit(mask) ^ mask);
            // `x ^ x` is 0, so this branch runs only when `x` is zero.
            if ((x ^ x) == x) {
                mask = (x | val) ^ x & 0x4f;
                x -= (mask ^ s) + (x - x);
            } else {
                s -= Integer.bitCount(val) ^ s ^ s >>> (s & 0x1f);
            }
            if ((Integer.rotateLeft(x, 17) - mask ^ s) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Spreads the first 64 characters over nine buckets and returns the totals. Each character
     * adds 1 to 4 to one bucket, so the totals sum to between the character count and four times
     * it.
     */
    public int[] bucketCounts(String value) {
        int s = state;
        int x = 0x1b663f3e ^ Integer.reverseBytes(s);
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < max; i++) {
            char c = v.charAt(i);
            int shift = c & 0x1f;
            Integer.rotateRight(s, shift);
            int t = x << (x & 0x1f);
            int u = x ^ (t >>> (t & 0x1f)) + (x + c) * 43;
            s ^= state + u;
            int w = Integer.rotateLeft(t, shift) - (Integer.highestOneBit(state) ^ t) ^ t;
            x = u ^ (u << (u & 0x1f) <= w ? (c ^ s) + (state ^ w) : state ^ s ^ u);
            // Clearing the sign bit keeps the index in 0 to 8. For example, a derived value of -7
            // becomes 2147483641, and 2147483641 % 9 is 4.
            out[((Integer.rotateLeft(w, 27) ^ s ^ x) & 0x7fffffff) % 9] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Counts labels of trimmed key plus a one- or two-digit hex suffix for each of the first 32
     * keys, in first-seen order. Here the key's text enters only the label, not the mixing.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459686171;
        int mask = bitCount ^ 0x1b66411b;
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int t = x - ((s | mask) ^ s & 0x227);
            for (int k = 0; k < 2; k++) {
                int u = s ^ (Integer.highestOneBit(mask) ^ s);
                // In the first round `k` is 0, so the shift is zero and `u ^ u` clears `s`. Only
                // the second round's value of `s` survives.
                s = u ^ u >> (k & 0x1f);
            }
            mask ^= mask - mask + (s << (mask & 0x1f));
            x = t ^ t + s + (t >>> (t & 0x1f));
            // Masking with `0x1f` keeps the suffix between 0 and 1f.
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) + mask ^ s));
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Same labelled counting as `countKeys`, except that the key's hash code enters `t`. A null
     * key hashes as 0.
     */
    public Map<String, Integer> countKeysAlt(String[] keys) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685901;
        int mask = reverse ^ 0x1b66400d;
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            int t = x - (((key == null ? 0 : key.hashCode()) | s) ^ s & 0x60);
            x = t + (mask - s + (t + t));
            for (int j = 0; j < 2; j++) {
                // Wrapping multiply: the else branch needs `(2 * mask) * 347` to equal `mask`,
                // which holds for `mask` 0, for example. Otherwise `x` grows by an unsigned shift
                // of `mask`.
                if ((mask + mask) * 347 != mask) {
                    x += mask >>> (mask & 0x1f);
                } else {
                    x = mask + j - (s ^ mask);
                }
            }
            s ^= (state ^ x) - (x + mask) * 825;
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) + mask ^ s) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Counts labels for the first 32 keys. The byte-reversed key hash XOR `mask` chooses one of
     * four updates before the five-bit suffix is formed.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685740;
        int mask = reverseBytes ^ 0x1b663f6c;
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            int h = (key == null ? 0 : key.hashCode());
            int p = s + ((Integer.bitCount(x) ^ x) - ((x | x) ^ x & 0x174));
            int shift = x & 0x1f;
            // Compares `mask` rotated by the low bits of `x` with `p`. The same rotation amount
            // then sets the unsigned shift of `p`.
            if (Integer.rotateRight(mask, shift) <= p) {
                x -= p >>> shift;
            } else {
                x = (x | mask) ^ mask & 0x3a8;
            }
            mask = Integer.rotateLeft(x, p & 0x1f);
            s = p + (Integer.bitCount(p) ^ mask);
            // `& 3` yields 0 to 3, and each value has its own case.
            switch ((Integer.reverseBytes(h) ^ mask) & 3) {
                case 0: mask ^= s >>> (s & 0x1f) ^ x * mask;
                    break;
                case 1: mask += (state | x) ^ x & 0x4a ^ x - state;
                    break;
                case 2: x += state;
                    break;
                case 3: mask = x ^ h;
                    break;
                default: s += mask ^ s ^ s - mask;
            }
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 29) - mask ^ s) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Counts labels for the first 32 keys, chaining `s` and `x` through the key hash. Equal keys
     * at different positions can get different suffixes because the running state differs.
     */
    public Map<String, Integer> countKeysSimple(String[] keys) {
        int s = state;
        Integer.reverse(s);
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        int x = 459686103;
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            int h = (key == null ? 0 : key.hashCode());
            int t = s + (s + h);
            int u = t ^ t + state;
            int w = x * x ^ (state + x) * 207;
            s = u - ((Integer.highestOneBit(w) ^ u) - (w + h) * 559);
            int d = s - w;
            x = w - (h ^ d ^ d << (h & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Three rounds of add-then-multiply, wrapping on overflow.
                x = (x + s) * 933;
            }
            String label = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 10) ^ s ^ d) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with `state` without loops. `value` chooses the rotate and shift amounts and
     * is also added into `w`.
     */
    public int mixIntTwo(int value) {
        int s = state ^ value;
        int mask = Integer.reverse(s) ^ 0x1b663ed6;
        int shift = value & 0x1f;
        int t = mask + (Integer.rotateRight(459685590, shift) - ((0x1b663ed6 | s) ^ 0x2c6));
        int u = (0x1b663ed6 | t) ^ t & 0x3ad;
        int w = (s ^ u) - (t << shift) + (value + t ^ Integer.rotateRight(u, state & 0x1f));
        int r;
        // The condition holds, for example, when `u` is 0 or `state` is 1. In that case `t` is
        // adjusted before the final fold; otherwise only `r` differs.
        if (u * state == u) {
            t += (w >>> (t & 0x1f)) + (u ^ state);
            r = u - state ^ u;
        } else {
            r = (u + t) * 685 + u;
        }
        return Integer.rotateLeft(r, 26) ^ w ^ t;
    }

    /**
     * Groups the first 32 inputs into buckets 0 to 10. Each list stores `val ^ mask` (the input
     * XORed with the `mask` current at that step), not the raw value. Buckets appear in first-use
     * order and lists keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685959;
        int mask = reverseBytes ^ 0x1b664047;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            int val = values[i];
            x += state + mask;
            switch (Integer.rotateLeft(mask, x & 0x1f) & 3) {
                case 0: mask = x >>> (val & 0x1f);
                    break;
                case 1: s += (s + s) * 629 + (mask - val);
                    break;
                default: s = x + mask ^ mask - state;
            }
            int[] tmp = new int[2];
            int t = s ^ x - x;
            s = t ^ t * x + (mask ^ state);
            tmp[0] = mask ^ state;
            tmp[1] = (s | s) ^ s & 0x3b7;
            for (int j = 0; j < 2; j++) {
                s -= Integer.highestOneBit(tmp[j]) ^ x;
            }
            // Clearing the sign bit before `% 11` keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(x, 21) ^ s ^ mask) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                // A list is created the first time its bucket is seen, so the map holds only
                // non-empty buckets.
                map.put(bucket, list);
            }
            list.add(val ^ mask);
        }
        return map;
    }

    /**
     * Returns one byte per input byte (capped at 32), seeded by `key ^ state`. Each output byte is
     * the low 8 bits of a derived int.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int s = key ^ state;
        int bitCount = Integer.bitCount(s);
        int x = 459685619;
        int mask = bitCount ^ 0x1b663ef3;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        byte[] out = new byte[active];
        for (int i = 0; i < active; i++) {
            byte v = values[i];
            int[] tmp = new int[4];
            s += (mask | x) ^ mask & 0x1bf;
            x += (x >>> (state & 0x1f)) + (s ^ mask);
            tmp[0] = Integer.bitCount(x) ^ x;
            int shift = mask & 0x1f;
            tmp[1] = mask << shift;
            tmp[2] = mask - mask;
            tmp[3] = mask >> shift;
            for (int j = 0; j < 4; j++) {
                mask = ((tmp[j] | x) ^ x & 0x1a7) - (mask ^ state);
            }
            mask -= (s ^ s) - (state + mask);
            for (int j = 0; j < 4; j++) {
                // Four rounds. The input byte enters only when the masked `mask | s` equals `x`;
                // the byte is sign-extended to int when it does.
                if (((mask | s) ^ mask & 0xc8) == x) {
                    mask -= x - v - (s ^ s);
                } else {
                    s ^= state ^ x;
                }
            }
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 26) ^ s ^ mask);
        }
        return out;
    }

    /**
     * Same GCD-then-XOR scheme as `gcdMixed`, with different derived offsets. Both operands are
     * `|a|` or `|b|` plus a low byte plus 1, so they are at least 1 and the loop ends.
     */
    public long gcdMixLong(int a, int b) {
        int s = a ^ b ^ state;
        int reverse = Integer.reverse(s);
        int x = 459686077;
        int mask = reverse ^ 0x1b6640bd;
        for (int i = 0; i < 4; i++) {
            s ^= s - mask ^ ((s | mask) ^ s & 0x1f4);
            x -= x - s;
        }
        int t = x - (x + a ^ (s ^ x));
        int u = s ^ mask - t + ((mask | t) ^ mask & 0xc0);
        int w = mask ^ u ^ state + u;
        int n = 2;
        // Two passes, with `n` equal to 2 and then 1. The else branch runs when `w + n` is exactly
        // 20.
        do {
            if (w + n != 20) {
                w += (Integer.reverseBytes(state) ^ w) - (w + a);
            } else {
                w ^= ((t | state) ^ t & 0x1c7) + (w >> (state & 0x1f));
            }
        } while (--n > 0);
        long first = Math.abs((long) a) + (u & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        while (true) {
            long tmp = first;
            first = second;
            if (first == 0L) {
                // `+` binds before `^`, and the int XOR term is sign-extended when combined with
                // the long GCD.
                return tmp ^ (u ^ Integer.rotateLeft(t, 30) ^ w);
            }
            second = tmp % first;
        }
    }

    /**
     * Scales each of the first 32 doubles like `scaleDoubles`: a factor from 1 to 128 divided by
     * `|mask| + 1`. Here the switch is selected by `mask + bits`.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459685950;
        int mask = reverseBytes ^ 0x1b66403e;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[active];
        for (int i = 0; i < active; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = s - mask * state;
            int u = t + (t >>> (bits & 0x1f));
            s = u ^ (x ^ u) - (x - state);
            // `+` binds tighter than `&`, so the selector is `(mask + bits) & 3`. `default` covers
            // 2 and 3.
            switch (mask + bits & 3) {
                case 0: x += (x + mask) * 727 ^ mask * mask;
                    break;
                case 1: mask ^= x;
                    break;
                default: s ^= bits * s ^ mask - bits;
            }
            out[i] = values[i] * (((Integer.rotateLeft(x, 4) + mask ^ s) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 characters. `s`, `u` and `x` are
     * driven by `state` and their own previous values, and the character value does not enter the
     * computation.
     */
    public String encodeStringAlt(String value) {
        int s = state;
        int x = Integer.reverseBytes(s) ^ 0x1b663fbc;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = v.charAt(i);
            int t = x ^ (x + x) * 927;
            int u = s ^ Integer.rotateLeft(s, s & 0x1f);
            x = t + Integer.rotateRight(t, state & 0x1f);
            Integer.highestOneBit(c);
            for (int j = 0; j < 2; j++) {
                u += u + x ^ (459685820 + u) * 385;
            }
            s = u ^ state;
            // Low six bits plus 32 give a character code from 32 to 95.
            out.append((char) (((Integer.rotateLeft(459685820, 31) - x ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds one mixed int per input (capped at 32), then sorts them with selection sort. Unlike
     * the insertion-sort methods, this sort is not stable, which matters only for equal mixed
     * values.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459686121;
        int mask = reverseBytes ^ 0x1b6640e9;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[active];
        for (int i = 0; i < active; i++) {
            int v = values[i];
            int t = x ^ mask + s + (mask - x);
            s = s * mask ^ ((t | v) ^ t & 0x124);
            if (t + state != s) {
                t -= Integer.rotateLeft(s, mask & 0x1f);
            } else {
                s += state ^ mask;
            }
            for (int left = 1; left >= 0; left--) {
                // `Integer.bitCount(left)` is 1 then 0 across the two rounds, so the compared
                // value alternates between `s ^ 1` and `s`.
                if ((Integer.bitCount(left) ^ s) == t) {
                    s -= s + s;
                } else {
                    s ^= (Integer.reverse(mask) ^ s) + Integer.rotateLeft(s, left & 0x1f);
                }
            }
            mask = (mask >> (s & 0x1f)) + (t & 0x10f ^ (t | v));
            int u = mask << (state & 0x1f);
            x = u - (mask * v + Integer.rotateRight(u, v & 0x1f));
            out[i] = Integer.rotateLeft(x, 24) - mask ^ s;
        }
        // selection sort, descending when requested
        for (int i = 0; i < active; i++) {
            int best = i;
            int j = i + 1;
            while (j < active) {
                // Strict comparison keeps the first best candidate found, so among equal values
                // the leftmost stays selected.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            int t = out[i];
            out[i] = out[best];
            // When `best == i`, the swap writes the element back onto itself.
            out[best] = t;
        }
        return out;
    }

    /**
     * Builds one mixed int per input (capped at 32), then applies a stable insertion sort in the
     * requested direction.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685554;
        int mask = reverse ^ 0x1b663eb2;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[active];
        for (int i = 0; i < active; i++) {
            int v = values[i];
            int t = mask + (x - s - Integer.rotateRight(mask, state & 0x1f));
            // `s` is rebuilt from `x` alone, so each element's `s` depends on earlier elements
            // only through `x`.
            s = Integer.highestOneBit(x) ^ x ^ x * x;
            mask = t ^ x;
            int u = x + ((mask + s) * 295 + (v + s));
            int w = u + Integer.rotateLeft(u, state & 0x1f);
            x = w & 0x2c2 ^ (w | s);
            out[i] = Integer.rotateLeft(x, 4) ^ s ^ mask;
        }
        for (int i = 1; i < active; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts labels (trimmed key plus a hex suffix from 0 to 1f) for the first 32 keys. The key
     * hash enters only the final update of `s`.
     */
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459686241;
        int mask = reverse ^ 0x1b664161;
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            int h = (key == null ? 0 : key.hashCode());
            int t = mask ^ (x * mask ^ x + s);
            mask = t - ((s | t) ^ s & 0xcf);
            x -= s - s;
            Integer.reverse(state);
            for (int j = 0; j < 2; j++) {
                // Two XORs with the same `x ^ s` cancel, since neither changes inside the loop, so
                // `mask` leaves the loop unchanged.
                mask ^= x ^ s;
            }
            int u = s - (Integer.reverseBytes(x) ^ x);
            s = u + (h + u + (x + mask));
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) ^ s ^ mask) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Counts labels for the first 32 keys, with the key hash used in `t`, in the branch test, in
     * the shift that selects the switch case, and XORed into `x`.
     */
    public Map<String, Integer> countKeysRotated(String[] keys) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685666;
        int mask = reverse ^ 0x1b663f22;
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            int h = (key == null ? 0 : key.hashCode());
            int t = s ^ (mask + h) * 473;
            // Signed comparison of `t`, rotated by `state`, with the key hash chooses between
            // adjusting `mask` and rebuilding `t` from shifts of `x`.
            if (Integer.rotateRight(t, state & 0x1f) <= h) {
                mask ^= (Integer.reverse(state) ^ x) - (t >>> (x & 0x1f));
                x -= x - x;
            } else {
                t = (x >>> (t & 0x1f)) - (x >>> (x & 0x1f));
            }
            s = t + t * x;
            int shift = h & 0x1f;
            switch (x >> shift & 3) {
                case 0: s -= (state + mask) * 953;
                    break;
                case 1: s -= Integer.rotateLeft(mask, shift);
                    break;
                default: x = (s | s) ^ s & 0x2d1;
            }
            mask ^= (s << (s & 0x1f)) + (mask ^ x);
            x ^= h;
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) + mask ^ s) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by `|mask| + 1`. The
     * starting update each step is chosen by `s - state`, which is zero before the first element.
     */
    public double[] scaleDoublesBy(double[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459685847;
        int mask = bitCount ^ 0x1b663fd7;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[active];
        for (int i = 0; i < active; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            switch ((s - state) & 3) {
                case 0: x ^= Integer.rotateRight(s, mask & 0x1f) ^ x + x;
                    break;
                case 1: mask += x * x;
                    break;
                case 2: mask ^= ((x | mask) ^ x & 0x1dd) - (x + x) * 389;
                    break;
                default: s ^= mask * mask;
            }
            x += mask - bits - (x + x);
            int t = mask * mask - Integer.rotateLeft(x, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Signed comparison, so any negative `s ^ x` takes the else branch and replaces
                // `x` with an arithmetic shift of `t`.
                if ((s ^ x) >= 6) {
                    t -= x + s + (s >> (x & 0x1f));
                } else {
                    x = t >> (state & 0x1f);
                }
            }
            s -= (bits | s) ^ s & 0x13b;
            mask = t - (t - s ^ (s ^ t));
            out[i] = values[i] * (((Integer.rotateLeft(x, 14) - mask ^ s) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over five buckets. Each character
     * adds 1 to 4, chosen by the low two bits of `mask`.
     */
    public int[] bucketStringCounts(String value) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685985;
        int mask = reverse ^ 0x1b664061;
        String v = (value == null ? "" : value);
        int max = Math.min(v.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < max; i++) {
            char c = v.charAt(max - 1 - i);
            for (int k = 0; k < 2; k++) {
                mask += (state ^ mask) + Integer.rotateLeft(x, mask & 0x1f);
            }
            Integer.rotateLeft(x, x & 0x1f);
            int t = x - s;
            // Wrapping multiply: the else branch runs only when `(2 * x) * 579` equals the
            // character code exactly.
            if ((x + x) * 579 != c) {
                s = s + x + (t ^ t + x) * c;
            } else {
                x = Integer.rotateLeft(s, c & 0x1f);
            }
            int u = x + s;
            x += u - s;
            mask = u - ((c + s) * 643 ^ state * u);
            // Clearing the sign bit keeps the bucket index between 0 and 4.
            out[((Integer.rotateLeft(x, 18) ^ s ^ mask) & 0x7fffffff) % 5] += (mask & 3) + 1;
        }
        return out;
    }

    /**
     * Builds one mixed int per input (capped at 32), then applies a stable insertion sort. The
     * input value is multiplied into `mask`, XORed into `s` three times, and used in the final
     * selection.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459686137;
        int mask = reverse ^ 0x1b6640f9;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[active];
        for (int i = 0; i < active; i++) {
            int v = values[i];
            int t = mask - ((Integer.reverse(mask) ^ x) - (Integer.reverse(v) ^ mask));
            int u = x - Integer.rotateRight(s, x & 0x1f);
            mask = t + (s - u - t * v);
            x = u + (u + s);
            for (int j = 0; j < 3; j++) {
                s += x ^ v ^ Integer.rotateRight(mask, x & 0x1f);
                mask -= ((s | mask) ^ s & 0x65) - (s - x);
            }
            int w = ((x | state) ^ x & 0x38e) + (s ^ mask);
            // `+` binds before `&`, so the selector is `(2 * x) & 3`. That value is always even,
            // so it is 0 or 2.
            int sel = x + x & 3;
            if (sel != 0) {
                s = sel != 1 ? w * v : w - (x + mask) * 711;
            } else {
                s = mask >> (state & 0x1f) ^ w;
            }
            out[i] = Integer.rotateLeft(x, 16) - mask ^ s;
        }
        for (int i = 1; i < active; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 inputs into buckets 0 to 12, reading them from last to first. Each list
     * is therefore in reverse input order and stores `val ^ x`.
     */
    public Map<Integer, List<Integer>> groupByBucketMod(int[] values) {
        int s = state;
        int x = Integer.reverseBytes(s) ^ 0x1b663f11;
        int active = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            int val = values[active - 1 - i];
            // `x - (x - state)` equals `state` under wrapping arithmetic, so `t` is the same for
            // every element.
            int t = x - (x - state);
            int u = t ^ ((0x1b663f11 | s) ^ 0x111 ^ t - t);
            s = (s + 459685649) * 99 ^ (Integer.reverseBytes(state) ^ u);
            int w = u ^ (u * s ^ Integer.rotateRight(459685649, 17));
            Integer.rotateLeft(459685649, state & 0x1f);
            Integer.rotateLeft(s, s & 0x1f);
            for (int j = 0; j < 4; j++) {
                w -= Integer.lowestOneBit(w) ^ 0x1b663f11;
            }
            x = w ^ 0x6989b122;
            // Clearing the sign bit before `% 13` keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(459685649, 27) - x ^ s) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(val ^ x);
        }
        return map;
    }

    /**
     * Combines `a`, `b` and `state` through four conditional rounds on `mask`, then a fixed fold.
     * Because `a` and `b` enter only as `a ^ b`, swapping them gives the same result.
     */
    public int combineIntPair(int a, int b) {
        int s = a ^ b ^ state;
        int mask = Integer.reverseBytes(s) ^ 0x1b664234;
        for (int i = 0; i < 4; i++) {
            // `s * s` wraps, so it can be negative and compare below `mask` even for a large `s`.
            if (s * s > mask) {
                mask += (459686452 + mask) * 455;
            } else {
                mask -= (s >>> (mask & 0x1f)) + s * mask;
            }
        }
        int t = mask - (s + mask) * 227;
        int u = 459686452 + ((t | s) ^ t & 0x168) ^ (state + s) * 613;
        int w = t + Integer.rotateLeft(t, u & 0x1f);
        return s + (w + s) ^ Integer.rotateLeft(u, 2) ^ w;
    }

    /**
     * Counts labels for the first 32 keys. The mixing is driven by `state` and the running values
     * alone, so the suffix sequence is the same for any keys of the same count, and the key text
     * changes only the label prefix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int s = state;
        int x = 0x1b6640bf ^ Integer.reverseBytes(s);
        int active = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < active; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int t = (s << (state & 0x1f)) + ((x | x) ^ x & 0x124);
            int u = t - (t << (state & 0x1f));
            for (int j = 0; j < 2; j++) {
                x ^= (Integer.reverseBytes(s) ^ x) - ((x | x) ^ x & 0x1d3);
                s -= state * u;
            }
            s -= (x | u) ^ x & 0x32b;
            // A null key gives an empty prefix. Surrounding whitespace is trimmed, so " a" and "a"
            // share a prefix.
            String label = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 27) ^ s ^ x) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Copies every entry into an insertion-ordered map. Each key gets the prefix in front and a
     * hex suffix from mixing behind it, and each value is stringified unchanged. A null map gives
     * an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int s = state;
        int x = 0x1b6641f0 ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = s - x;
            Integer.rotateRight(x, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                s ^= (t ^ t) + state * t;
            }
            int u = s + (((t | s) ^ t & 0x2ea) + (t - t));
            // The key hash sets how far `u` is shifted, so keys with different hashes steer `s`
            // differently.
            s = (u >>> (h & 0x1f)) - (u + x);
            x += Integer.rotateLeft(x, s & 0x1f);
            // Entries whose prefixed key plus suffix coincide collapse to the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 7) + x ^ s), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters seeded by `seed ^ state`. Each character affects only its
     * rotation amount in `t6`, and it reaches the result through `x`.
     */
    public int mixStringInt(String value, int seed) {
        int s = seed ^ state;
        int bitCount = Integer.bitCount(s);
        int x = 459685547;
        int mask = bitCount ^ 0x1b663eab;
        String str = (value == null) ? "" : value;
        int limit = Math.min(str.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = str.charAt(pos);
            // `t1` restarts from `s * state` for each character, so earlier characters carry
            // forward only through `s`, `x` and `mask`.
            int t1 = s * state;
            int t2 = x - state;
            int t3 = Integer.bitCount(mask) ^ t1;
            int shift = mask & 0x1f;
            int t4 = t1 + (t3 ^ Integer.rotateRight(t1, shift));
            int t5 = t2 + (t4 * t4 ^ Integer.rotateLeft(mask, t2 & 0x1f));
            int t6 = t5 ^ (mask << shift) + Integer.rotateLeft(t5, c & 0x1f);
            s = t4 ^ ((mask | t4) ^ mask & 0x160) + Integer.rotateRight(mask, state & 0x1f);
            x = t6 ^ (state ^ t6) - (t6 + t6);
        }
        return Integer.rotateLeft(x, 13) - mask ^ s;
    }

    /**
     * Builds one mixed int per input (capped at 32), then sorts with a stable insertion sort. Each
     * input value enters only when the masked `mask | s` test equals `s`.
     */
    public int[] sortWithMix(int[] input, boolean descending) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 459685733;
        int mask = bitCount ^ 0x1b663f65;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int current = input[i];
            Integer.rotateRight(x, s & 0x1f);
            Integer.lowestOneBit(state);
            // `x` is rebuilt from `s` at each element, so its earlier value does not carry over.
            x = Integer.rotateRight(s, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (((mask | s) ^ mask & 0x80) == s) {
                    mask = (mask ^ current) + (x + current) * 327;
                } else {
                    int tmp = x + s;
                    s += tmp * 981 ^ tmp * 537;
                }
            }
            s += s * x;
            result[i] = Integer.rotateLeft(x, 27) ^ s ^ mask;
        }

        for (int i = 1; i < count; i++) {
            int currentVal = result[i];
            int j = i - 1;

            while (j >= 0) {
                // Strict comparison stops the shift at equal values, so equal mixed values keep
                // their relative order.
                boolean condition = descending
                        ? (result[j] < currentVal)
                        : (result[j] > currentVal);

                if (!condition) break;

                result[j + 1] = result[j];
                j--;
            }

            result[j + 1] = currentVal;
        }

        return result;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from last to first. Each long is
     * reduced to its low word XOR high word before mixing.
     */
    public long mixLongArray(long[] input) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685910;
        int mask = reverse ^ 0x1b664016;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long current = input[count - 1 - i];
            int t = x - ((int) (current ^ current >>> 32) + x) * 577;
            int u = t - (t * t + (t + t));
            int z = s ^ ((mask | s) ^ mask & 0x1d1);
            for (int left = 3; left >= 0; left--) {
                // Wrapping multiply: the first branch runs only if `(z + left) * 943` equals 2
                // exactly.
                if ((z + left) * 943 == 2) {
                    mask -= (u >>> (state & 0x1f)) - (mask >> (u & 0x1f));
                } else {
                    z -= state ^ mask ^ Integer.rotateLeft(z, left & 0x1f);
                }
            }
            int shifted = z + z;
            x = u - shifted * 773;
            // Wrapping arithmetic: `shifted * 57` can be negative even when `z` is positive, which
            // sends the step to the else branch.
            if (shifted * 57 > z) {
                mask += z;
                s = z - (x + mask);
            } else {
                s = z ^ Integer.rotateRight(x, x & 0x1f) - (mask >> (z & 0x1f));
            }
        }
        // High word `rotl(x,28) ^ s ^ mask`, low word `x` zero-extended.
        return (long) (Integer.rotateLeft(x, 28) ^ s ^ mask) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Another GCD-then-XOR variant. The operands are `|a|` plus the low byte of `w` plus 1, and
     * `|b|` plus the low byte of `x` plus 1. The result is the GCD XOR a sign-extended mixed int.
     */
    public long gcdMixTwo(int a, int b) {
        int s = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 459686202;
        int mask = reverseBytes ^ 0x1b66413a ^ (Integer.lowestOneBit(459686202) ^ s) - (Integer.reverse(s) ^ s);
        // `+` binds before `&`, so the case is `(mask + a) & 3`. `default` covers 3.
        switch (mask + a & 3) {
            case 0: s -= s - 459686202;
                break;
            case 1: x = 459686202 - (mask + mask - (state ^ mask));
                break;
            case 2: s ^= Integer.rotateLeft(459686202, s & 0x1f) + 459686202 * a;
                break;
            default: s += mask - 459686202;
        }
        int t = mask - (s - x);
        int u = t - s + (t + x);
        int w = s - (x - a);
        for (int i = 0; i < 3; i++) {
            w += x - x;
            u ^= w * w + ((x | x) ^ x & 0x278);
        }
        int z = ((u | w) ^ u & 0x59) - (x << (u & 0x1f));
        long aLong = Math.abs((long) a) + (w & 0xff) + 1L;
        long bLong = Math.abs((long) b) + (x & 0xff) + 1L;
        while (true) {
            long tmp = aLong;
            aLong = bLong;
            if (aLong == 0L) {
                // `tmp` is the last nonzero divisor, which is the GCD of the two derived operands.
                return tmp ^ (w ^ Integer.rotateLeft(x, 4) ^ z);
            }
            bLong = tmp % aLong;
        }
    }

    /**
     * Builds one mixed int per input (capped at 32) and applies selection sort. Despite the name,
     * the flag picks the direction: false sorts ascending and true sorts descending.
     */
    public int[] selectionSortDesc(int[] input, boolean descending) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 459685729;
        int mask = reverse ^ 0x1b663f61;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int current = input[i];
            s ^= Integer.rotateLeft(x, mask & 0x1f) + (s + current) * 649;
            int t = x - (state + mask) * 65;
            int j = 3;
            // Runs for `j` equal to 3, 2 and 1. Each pass either multiplies `mask` by the current
            // input or doubles `s` and adds `t`.
            do {
                if (mask - s >= j) {
                    mask *= current;
                } else {
                    s += t + s;
                }
            } while (--j > 0);
            x = t - ((s << (state & 0x1f)) - (t + s));
            Integer.lowestOneBit(x);
            Integer.rotateRight(s, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                s += (mask ^ s) + (mask - state);
            }
            result[i] = Integer.rotateLeft(x, 30) + mask ^ s;
        }

        for (int p = 0; p < count; p++) {
            int best = p;

            for (int q = p + 1; q < count; q++) {
                boolean swap = descending
                        ? (result[q] > result[best])
                        : (result[q] < result[best]);

                // Strict comparison keeps the earliest best index among equal values; the swap
                // below is not stable.
                if (swap) best = q;
            }

            int tmp = result[p];
            result[p] = result[best];
            result[best] = tmp;
        }

        return result;
    }
}
