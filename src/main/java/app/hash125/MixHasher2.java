/*
 * Seeded, deterministic mixing routines that turn ints, int arrays, matrices, strings, string
 * arrays, maps and doubles into hashes, byte or character encodings, bucket counts, chunk lists,
 * sorted arrays and keyed groupings. Every method starts from the public `seed` field and a
 * method-specific constant, keeps all running state in locals and reads `seed` again inside its
 * loops, so calls never affect one another but a change to `seed` changes every later result.
 * Inputs are capped at 16x16 matrix cells, 32 array or map-independent elements, or 64 characters
 * or sequence items, and a null input is handled as empty. The 64-bit results put a mixed word in
 * the high half and the accumulator's raw bits in the low half.
 */
package app.hash125;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

    /**
     * Public and writable; methods read it several times per call, so it must not change during a
     * call if results are to be reproducible.
     */
    public int seed = 767109;
    public final long salt;

    public MixHasher2() {
        salt = 496902074L;
    }

    /**
     * Visits at most the first 16 rows and the first 16 entries of each row, skipping null rows; a
     * null or empty matrix leaves the starting state untouched, so the result then depends only on
     * `seed`. Every cell updates state, mix and accum in order, so both position and value matter.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 496902547;
        int mix = bitCount ^ 0x1d9e2193;
        int counter = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int p = 0; p < counter; p++) {
            int[] row = matrix[p];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int q = 0; q < limit; q++) {
                    int val = matrix[p][q];
                    int current = seed;
                    // The two `current` terms cancel under XOR, so this is `mix - (accum ^ mix)`;
                    // `seed` has no effect here.
                    int mixed = mix - (accum ^ current ^ (mix ^ current));
                    // `&` binds tighter than `^`, so this reads `(state & 0xfe) ^ (state |
                    // mixed)`.
                    state = state & 0xfe ^ (state | mixed);
                    if ((mixed ^ current) == accum) {
                        state ^= mixed - state;
                        // `accum ^ (accum ^ state)` is `state`, so this branch copies state into
                        // accum.
                        accum ^= accum ^ state;
                    }
                    // Unsigned shift by the low five bits of `seed`; with the default seed 767109
                    // that is 5, so mix becomes `state >>> 5`.
                    mix = state >>> (current & 0x1f);
                    // Parsed as `(mix + val) & 3`, giving 0 to 3; values 2 and 3 both take the
                    // multiply path, 1 takes the rotate path, 0 the shift path.
                    int branch = mix + val & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state ^= val * mix;
                        } else {
                            mix = accum + mix + Integer.rotateRight(state, mix & 0x1f);
                        }
                    } else {
                        mix += (mix | current) ^ mix & 0x3cb ^ accum >>> (state & 0x1f);
                    }
                    // Adds `2 * accum * 735`, so accum is multiplied by 1471 with 32-bit
                    // wraparound.
                    accum += (accum + accum) * 735;
                }
            }
        }
        // Shifts precede `^` and `&` precedes `^`, so the high word is `(rotl(accum,15) + mix) ^
        // state` and the low word is accum's bits read as unsigned; the two halves never overlap.
        return (long) (Integer.rotateLeft(accum, 15) + mix ^ state) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for at most the first 32, so a null array yields an empty
     * array and a 40-byte array yields 32 bytes. Output bytes depend on all earlier bytes through
     * `state`, and the same `key` and `seed` reproduce the same output.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int accum = 496902231;
        int state = reverse ^ 0x1d9e2057;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte b = data[index];
            int sum = mix + state;
            // Only in this rare branch do accum and mix change; otherwise both stay at their start
            // values and all variation flows through `state`. The input byte is not folded in on
            // this path.
            if (sum == 21) {
                accum -= sum * 365;
                mix -= (state + state) * 687;
            } else {
                // `b` is a signed byte widened to int, so bytes 0x80 to 0xff enter as negative
                // values -128 to -1.
                state ^= (b + accum) * 635 + (state ^ accum);
            }
            int scaled = (mix + accum) * 429;
            int current = seed;
            // Parsed as `state ^ (scaled + (mix - current))`.
            int folded = state ^ scaled + (mix - current);
            state = (folded ^ folded >>> (current & 0x1f)) - (accum - current);
            // Computes `(rotl(accum,21) - state) ^ mix`; the cast keeps only the low eight bits.
            out[index] = (byte) (Integer.rotateLeft(accum, 21) - state ^ mix);
        }
        return out;
    }

    /**
     * Starts from the value passed through `Mixer.mix`, XORed with `seed`, fills four derived
     * words, then folds them into accB and runs four compare-driven rounds before combining.
     */
    public int hashInt(int value) {
        int[] parts = new int[4];
        int mixed = new Mixer().mix(value);
        int tmp = seed ^ mixed;
        Integer.reverse(tmp);
        int sum = seed + tmp;
        int reverseBytes = Integer.reverseBytes(tmp);
        int accB = 496902789;
        parts[0] = reverseBytes ^ 0x1d9e2285;
        // parts[1] and parts[3] hold the same value.
        int shifted = parts[1] = tmp + 496902789;
        parts[2] = Integer.rotateLeft(496902789, mixed & 0x1f);
        parts[3] = shifted;
        for (int m = 0; m < 4; m++) {
            // Since `sum` was built as `seed + tmp`, `sum - seed` is the starting `tmp`, so each
            // pass XORs in `tmp + parts[m] + sum`.
            accB ^= sum - seed + (parts[m] + sum);
        }
        for (int loop = 4; loop > 0; loop--) {
            int next = loop - 1;
            // Rotation amounts go 3, 2, 1, 0 across the passes, and the comparison is signed.
            if (Integer.rotateLeft(tmp, next & 0x1f) > accB) {
                accB ^= (sum + accB) * 315;
            } else {
                // `accB - accB` is zero, so the right side is `reverse(tmp) ^ tmp` and the XOR
                // leaves `tmp` equal to `Integer.reverse(tmp)`.
                tmp ^= accB - accB ^ (Integer.reverse(tmp) ^ tmp);
            }
        }
        // `sum - seed` is still the starting `tmp`, even if `tmp` was reversed in the loop.
        int tail = accB + (sum - seed);
        int res = Integer.rotateRight(tmp, sum & 0x1f) ^ sum;
        // `+` binds tighter than `^`, so this is `tmp ^ (rotl(tail,29) + res)`.
        return tmp ^ Integer.rotateLeft(tail, 29) + res;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, carrying state across elements, so each
     * output depends on every earlier input as well as its own.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 496903068;
        int mix = reverseBytes ^ 0x1d9e239c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Signed shift of mix by the value's low five bits; `(seed | state) ^ state & 0x197`
            // reads `(seed | state) ^ (state & 0x197)`.
            accum = accum - (mix >> (value & 0x1f)) - (((seed | state) ^ state & 0x197) - (value ^ mix));
            int spread = mix + (Integer.reverseBytes(state) ^ mix);
            // Rotating by 0 leaves `spread` as is, so this is `spread ^ (rotl(state, state & 31) +
            // spread)`.
            int folded = spread ^ Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(spread, 0);
            mix = folded + (folded ^ accum);
            state += mix * accum - (Integer.bitCount(mix) ^ accum);
            // Two identical blending rounds; the second uses the accum produced by the first.
            for (int rounds = 2; rounds > 0; rounds--) {
                int blend = accum ^ (mix ^ state);
                accum = blend ^ (state + blend) * 761 + (state - blend);
            }
            out[index] = Integer.rotateLeft(accum, 7) + mix ^ state;
        }
        return out;
    }

    /**
     * Same 16 by 16 walk as the other matrix digest, skipping null rows, but every cell passes
     * through a three-part fold and a branch on whether the shift by `mix & 31` is a no-op.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accum = 496902166;
        int mix = reverse ^ 0x1d9e2016;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int c = 0; c < limit; c++) {
                    int[] parts = new int[3];
                    int value = grid[r][c];
                    int delta = (state ^ accum) + (state ^ Integer.lowestOneBit(mix))
                            - (Integer.reverseBytes(value) ^ mix ^ mix - value);
                    // Subtracting `accum - delta + (seed ^ mix)` from accum leaves `delta - (seed
                    // ^ mix)`.
                    accum -= accum - delta + (seed ^ mix);
                    parts[0] = mix ^ accum;
                    parts[1] = accum ^ value;
                    parts[2] = mix + delta;
                    for (int p = 0; p < 3; p++) {
                        accum ^= parts[p] + mix;
                    }
                    // `delta << k == delta` holds exactly when k is 0 or delta is 0: for k from 1
                    // to 31, `delta * (2^k - 1)` wraps to zero only for delta 0 because `2^k - 1`
                    // is odd.
                    if (delta << (mix & 0x1f) == delta) {
                        state = delta + (Integer.lowestOneBit(mix) ^ delta);
                        accum = (accum << (accum & 0x1f)) + ((mix | value) ^ mix & 0x1f4);
                    } else {
                        state = delta - (seed ^ mix);
                    }
                    // Arithmetic shift by the low five bits of `seed` (5 with the default 767109),
                    // so negative states stay negative.
                    mix = state >> (seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(accum, 1) - mix ^ state) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters back to front and cuts a chunk after a character whenever
     * three low bits of the mixed state are zero. Concatenating the returned chunks gives the
     * first 64 characters in reverse order; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accum = 496902553;
        int mix = reverse ^ 0x1d9e2199;
        if (s == null) {
            s = "";
        }
        int lenLimit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lenLimit; i++) {
            char ch = s.charAt(lenLimit - 1 - i);
            int b = (state | accum) ^ accum & 0x19 ^ Integer.rotateLeft(mix, seed & 0x1f);
            state = b ^ (seed ^ mix) + mix * b;
            mix -= accum - mix;
            // `(state + state) * 537` is `state * 1074`, which differs from `state` unless `state
            // * 1073` wraps to zero; 1073 is odd, so only state 0 reaches the else branch.
            if ((state + state) * 537 != state) {
                mix = (mix ^ state) - state * ch;
                accum -= Integer.highestOneBit(ch) ^ mix;
            } else {
                // With state at 0 this reduces to `state = -accum`.
                state -= ((state | state) ^ state & 0x1e5) + (accum - state);
            }
            buf = buf.append(ch);
            // Parsed as `((rotl(accum,4) + mix) ^ state) & 7`, so a cut happens when those three
            // bits are all zero.
            if (((Integer.rotateLeft(accum, 4) + mix ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut so no character is lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals `target`, not an index
     * where `values[index] == target`; returns -1 when none match or the array is null.
     */
    public int matchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int accum = 496902774;
        int state = reverse ^ 0x1d9e2276;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            int value = values[index];
            parts[0] = state * value;
            parts[1] = state + accum;
            for (int p = 0; p < 2; p++) {
                state ^= parts[p] * mix + (state - seed);
            }
            // `(accum | accum) ^ accum & 0x23` is accum with bits 0x23 cleared.
            if (((accum | accum) ^ accum & 0x23) == state) {
                int product = accum ^ seed * state;
                accum = product - product * mix;
            } else {
                state = state ^ Integer.lowestOneBit(mix) ^ ((state | accum) ^ state & 0x3d4);
            }
            accum = (accum + state) * 511 + Integer.rotateLeft(mix, seed & 0x1f);
            mix -= (state + Integer.rotateLeft(accum, value & 0x1f) + accum) * 159;
            state = mix - value;
            // Later matches overwrite `found`, which is why the last matching index wins.
            if ((Integer.rotateLeft(accum, 19) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Adds a weight of 1 to 4 into one of ten buckets per character of the first 64, so the counts
     * sum to between the character count and four times it.
     */
    public int[] bucketCountsTen(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accum = 496902320;
        int mix = reverse ^ 0x1d9e20b0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int step = accum + (mix + accum) * 765;
            // `step ^ step` is zero, so the test is `step != 0`; when step is zero the else branch
            // sets accum to `mix`.
            if ((step ^ step) != step) {
                accum = step ^ (state + ch) * 653 - mix * mix;
            } else {
                accum = step + (mix + step);
            }
            // Runs three passes with `next` equal to 2, 1 and 0; the signed test is re-evaluated
            // each pass against the updated state.
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                if ((accum + accum) * 169 > state) {
                    state = Integer.bitCount(mix) ^ mix;
                } else {
                    state = accum * next ^ accum * mix;
                }
            }
            mix = mix + Integer.rotateLeft(mix, ch & 0x1f) - (state + state);
            // Masking off the sign bit keeps the index in 0 to 9 and `(mix & 3) + 1` keeps the
            // weight in 1 to 4.
            counts[((Integer.rotateLeft(accum, 10) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Keeps a running 64-bit total from which each element's packed word is subtracted; `out[i]`
     * holds the total after i + 1 elements and wraps silently on overflow.
     */
    public long[] cumulativeDifference(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accum = 496902288;
        int mix = reverse ^ 0x1d9e2090;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int delta = mix - ((Integer.bitCount(mix) ^ accum) + (accum + mix));
            state = state - ((accum | value) ^ accum & 0x286) ^ Integer.rotateLeft(accum, delta & 0x1f);
            int self = accum | accum;
            // `self` equals accum, so both `self` terms cancel and this becomes `delta ^ (accum &
            // 0x8f) ^ (accum & 6)`, which is `delta ^ (accum & 0x89)`.
            int folded = delta ^ (self ^ accum & 0x8f ^ (accum & 6 ^ self));
            accum += state;
            mix = folded - ((folded ^ state) - (state << (folded & 0x1f)))
                    + ((value | state) ^ state & 0x2ee ^ accum << (state & 0x1f));
            // The same packing as elsewhere: high word `(rotl(accum,13) - mix) ^ state`, low word
            // accum's unsigned bits.
            total -= (long) (Integer.rotateLeft(accum, 13) - mix ^ state) << 32 ^ accum & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Works like the other target searches: returns the last of the first 32 indices whose derived
     * word equals `target`, or -1.
     */
    public int lookupIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 496902157;
        int state = reverseBytes ^ 0x1d9e200d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int delta = state - (Integer.highestOneBit(value) ^ accum ^ Integer.rotateRight(state, seed & 0x1f));
            // `mix += delta - mix` sets mix to `delta`.
            mix += delta - mix;
            int masked = (accum | delta) ^ delta & 0xc1;
            accum = masked + ((masked + mix) * 783 - (Integer.reverseBytes(mix) ^ delta));
            // Two bits of the reversed value XORed with accum choose the update; branch 3 leaves
            // accum and mix as they are.
            int branch = (Integer.reverse(value) ^ accum) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            accum ^= mix + delta - (delta + accum);
                        }
                    } else {
                        mix ^= delta * accum;
                    }
                } else {
                    accum *= mix;
                }
            } else {
                // Parsed as `(delta * value) ^ (mix >> (accum & 31))`.
                accum = delta * value ^ mix >> (accum & 0x1f);
            }
            state = mix << (accum & 0x1f);
            if ((Integer.rotateLeft(accum, 12) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Emits one character per input character, reading the first 64 characters back to front; each
     * output is six mixed bits plus 32, so every character lies in the printable range from space
     * to underscore.
     */
    public String encodeText(String s) {
        int seedVal = seed;
        int reverseBytes = Integer.reverseBytes(seedVal);
        int t = 496902446;
        int u = reverseBytes ^ 0x1d9e212e;
        if (s == null) s = "";
        int lenLimit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lenLimit; i++) {
            char c = s.charAt(lenLimit - 1 - i);
            int q;
            // Signed comparison; only when it holds does u reset to `seed + seedVal`, otherwise q
            // is zero.
            if ((u ^ c) > c) {
                u = seed + seedVal;
                q = t - seedVal ^ u - t;
            } else {
                q = seedVal - seedVal;
            }
            int b = u ^ q;
            t = b + b - (t - seedVal ^ c);
            int rounds = 3;
            int current;
            do {
                current = seed;
                // Three passes with `rounds` 3, 2, 1; the signed right shift of seedVal can drive
                // it towards 0 or -1, while the other path doubles t and adds the pass number.
                if (t >> (current & 0x1f) <= seedVal) {
                    seedVal >>= b & 0x1f;
                } else {
                    t += t + rounds;
                }
            } while (--rounds > 0);
            seedVal = t >> (current & 0x1f) ^ Integer.rotateRight(t, current & 0x1f);
            u = b + ((t + t) * 869 + Integer.rotateRight(b, c & 0x1f));
            // `& 0x3f` keeps 0 to 63, and adding 32 moves that to code points 32 to 95.
            out.append((char) (((Integer.rotateLeft(t, 21) ^ seedVal ^ u) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters back to front and adds 1 to 4 to one of fifteen buckets per
     * character.
     */
    public int[] bucketCountsFifteen(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[15];
        int accum = 496902159;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int product = state * accum;
            int rounds = 4;
            do {
                // Four passes with `rounds` 4, 3, 2, 1; the else path subtracts `accum + rounds`.
                if (accum * state == accum) {
                    state += (state + product) * 3;
                } else {
                    state -= accum + rounds;
                }
            } while (--rounds > 0);
            int current = seed;
            // Parsed as `(accum * current) ^ (current + state) ^ (product + ch + (product with
            // bits 0x2a5 cleared))`.
            accum = accum * current ^ current + state ^ product + ch + ((product | product) ^ product & 0x2a5);
            state ^= ch + accum;
            for (int p = 0; p < 4; p++) {
                Integer.reverse(state);
                // Reads only state and accum, which the loop leaves unchanged, so product ends as
                // this single expression.
                product = (state + state) * 341 ^ (Integer.reverse(accum) ^ accum);
            }
            // The sign bit is masked before `% 15`, so the bucket is 0 to 14.
            counts[((Integer.rotateLeft(accum, 26) ^ state ^ product) & 0x7fffffff) % 15] += (product & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters back to front and cuts a token whenever the low bit of the
     * mixed word is zero; returns the tokens as an array, empty for null or empty input.
     */
    public String[] splitTokens(String s) {
        int hashY = seed;
        int bitCount = Integer.bitCount(hashY);
        int accum = 496902840;
        int mix = bitCount ^ 0x1d9e22b8;
        if (s == null) {
            s = "";
        }
        int counter = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < counter; i++) {
            char ch = s.charAt(counter - 1 - i);
            // Equals `2 * hashY - accum` with wraparound.
            int step = hashY + (hashY - accum);
            for (int p = 0; p < 4; p++) {
                if (Integer.rotateLeft(mix, accum & 0x1f) >= step) {
                    accum ^= mix - seed;
                } else {
                    mix += accum + step;
                }
            }
            for (int rounds = 3; rounds > 0; rounds--) {
                int next = rounds - 1;
                // Compares `step + next` with 31 for `next` values 2, 1 and 0.
                if (step + next == 31) {
                    step ^= mix * mix - (mix + accum);
                } else {
                    mix -= seed + step + (step + step);
                }
            }
            hashY = step - ((Integer.bitCount(accum) ^ step) + (Integer.lowestOneBit(mix) ^ accum));
            mix += (hashY + ch) * 847;
            buf = buf.append(ch);
            if (((Integer.rotateLeft(accum, 20) + mix ^ hashY) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Clamps `count` to 0..64, so negative counts give an empty list and counts above 64 give 64
     * items. `count` is also XORed into the starting mix, so a 5-item list is not a prefix of a
     * 6-item list.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 496902328;
        int state = reverseBytes ^ 0x1d9e20b8;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int product = state * mix;
            int blend = accum ^ product;
            int next;
            // Signed comparison of the self-rotated mix against state.
            if (Integer.rotateRight(mix, mix & 0x1f) < state) {
                mix -= state * index;
                next = blend ^ ((blend | state) ^ blend & 0x3d) - ((mix | index) ^ mix & 0x3c);
            } else {
                next = blend + product;
            }
            accum = next ^ (Integer.highestOneBit(state) ^ mix);
            int shift = accum & 0x1f;
            mix -= Integer.rotateRight(mix, shift) + (mix >> shift);
            for (int p = 0; p < 4; p++) {
                // `(accum | accum) ^ accum & 0x1de` is accum with bits 0x1de cleared.
                int step = (mix ^ accum) + ((accum | accum) ^ accum & 0x1de);
                mix = step ^ step * state;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(accum, 9) ^ mix ^ state) << 32 ^ accum & 0xffffffffL));
        }
        return list;
    }

    /**
     * Forward pass over the first 64 characters, adding 1 to 4 to one of thirteen buckets per
     * character.
     */
    public int[] bucketCountsThirteen(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 496902799;
        int mix = reverseBytes ^ 0x1d9e228f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int step = accum ^ (Integer.bitCount(mix) ^ mix);
            int current = seed;
            // `mix ^ mix` is zero, so spread is `state - (step ^ current)`.
            int spread = state + ((mix ^ mix) - (step ^ current));
            int low = spread - (spread ^ step);
            int high = step + (Integer.highestOneBit(current) ^ step);
            int sum = high + ((ch ^ low) + (mix >>> (high & 0x1f)));
            // Signed comparison, so both the sign of `low` and any wraparound of `low + sum`
            // decide the branch.
            if (low + sum >= sum) {
                // `sum ^ sum` cancels, so accum becomes `low`, and low is then replaced by `low ^
                // mix`.
                accum = low ^ sum ^ sum;
                low = accum ^ mix;
            } else {
                accum = sum - (low ^ mix);
            }
            state = low ^ mix >>> (seed & 0x1f);
            counts[((Integer.rotateLeft(accum, 16) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Sorts each of the first 32 values into one of nine buckets keyed 0 to 8; the TreeMap returns
     * keys in ascending order and only buckets that received a value appear. Each bucket stores
     * `val ^ g`, not the original value.
     */
    public Map<Integer, List<Integer>> buckets(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accB = 496902739;
        int g = reverse ^ 0x1d9e2253;
        int lenLimit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < lenLimit; i++) {
            int val = nums[i];
            // `<<` binds tighter than `^`, so this is `accB ^ (g << (g & 31))`.
            int shifted = accB ^ g << (g & 0x1f);
            int blend = g ^ (shifted + val ^ (Integer.lowestOneBit(shifted) ^ state));
            int step = shifted + state * state;
            for (int rounds = 3; rounds > 0; rounds--) {
                step = state - step - (Integer.reverse(step) ^ state);
                int current = seed;
                state += Integer.reverseBytes(current) ^ state ^ step + current;
            }
            int folded = blend + (Integer.lowestOneBit(val) ^ step);
            accB = step - seed * folded;
            g = folded * state;
            // Masking off the sign bit before `% 9` keeps the key non-negative.
            int b = ((Integer.rotateLeft(accB, 19) + g ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(Integer.valueOf(val ^ g));
        }
        return buckets;
    }

    /**
     * The loop repeats the same computation because mix does not change; `step` cancels, so accum
     * ends as `-2082906748 - mix` whatever value it started with.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        Integer.reverse(mix);
        int accum = (value + 496902302) * 441;
        for (int rounds = 3; rounds > 0; rounds--) {
            int step = (mix + 496902302) * 659;
            accum = step + (-2082906748 - (mix + step));
        }
        // XORs accum with mix and with `2 * mix` rotated left by 30.
        return accum ^ (mix ^ Integer.rotateLeft(mix + mix, 30));
    }

    /**
     * Clamps `count` to 0..64 and walks positions from `limit - 1` down to 0, emitting one packed
     * long per position in that order.
     */
    public List<Long> reverseLongSequence(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int accum = 496902077;
        int state = bitCount ^ 0x1d9e1fbd;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            // `state ^ state` is zero, so base is just the current state.
            int base = state + (state ^ state);
            // Both accum terms cancel, leaving `mix ^ (mix + position)`, which is zero only when
            // position is 0, so the else branch runs only on the final item.
            int step = mix ^ mix + accum - (accum - position);
            if (step != 0) {
                accum ^= ((seed | base) ^ base & 0x3e2) - (step + base);
            } else {
                // `Integer.highestOneBit(0)` is 0 and step is 0 here, so step becomes `base ^
                // accum`.
                step = base - step ^ (Integer.highestOneBit(0) ^ accum);
            }
            // `accum - accum` cancels, so state becomes `base - (base >> (step & 31))`.
            state = base - (accum - accum + (base >> (step & 0x1f)));
            mix = step ^ ((position | state) ^ state & 0xeb);
            list.add(Long.valueOf((long) (Integer.rotateLeft(accum, 27) - state ^ mix) << 32 ^ accum & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces one character per input character, reading the first 64 back to front; each output
     * is six mixed bits plus 32, giving code points 32 to 95.
     */
    public String encodeChars(String s) {
        int seedVal = seed;
        int reverseBytes = Integer.reverseBytes(seedVal);
        int t = 496902139;
        int u = reverseBytes ^ 0x1d9e1ffb;
        if (s == null) s = "";
        int lenLimit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lenLimit; i++) {
            int[] parts = new int[2];
            char c = s.charAt(lenLimit - 1 - i);
            parts[0] = u * c;
            parts[1] = (u + t) * 411;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                Integer.lowestOneBit(seed);
            }
            u = (seed + t) * 525 + (seedVal + c) * 251;
            // Rotating never changes whether an int is zero, so this branch runs only when t is 0.
            if (Integer.rotateRight(t, t & 0x1f) == 0) {
                seedVal += seedVal - u ^ t - seed;
            } else {
                u += seedVal << (seedVal & 0x1f) ^ (Integer.highestOneBit(t) ^ seedVal);
            }
            t ^= u * c + ((c | t) ^ t & 0x252);
            seedVal += u - t ^ seed * seedVal;
            // Same mapping as the other text encoder: the low six bits of `(rotl(t,11) + u) ^
            // seedVal`, plus 32.
            out.append((char) (((Integer.rotateLeft(t, 11) + u ^ seedVal) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies each entry into a LinkedHashMap in the input map's iteration order, appending a hex
     * tag to `prefix + key`. Null keys and values become the text "null" through `String.valueOf`,
     * and when two new keys coincide the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int g = seed;
        int bitCount = Integer.bitCount(g);
        int accB = 496902294;
        int mix = bitCount ^ 0x1d9e2096;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            // A null map returns the new empty map before any mixing.
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int c = k.hashCode();
            int sum = g + (accB + c);
            g = sum - (Integer.reverse(mix) ^ sum);
            for (int rounds = 3; rounds > 0; rounds--) {
                // Three passes; when the test fails, g is changed and the test is evaluated again
                // with the new g.
                if ((seed ^ accB) == mix) {
                    mix = accB << (c & 0x1f);
                } else {
                    g += Integer.bitCount(g) ^ accB ^ mix - accB;
                }
            }
            int[] tmp = {g - g, Integer.rotateLeft(g, c & 0x1f), (mix + accB) * 637, (seed | accB) ^ accB & 0x189};
            // Each pass overwrites mix, so after the loop mix is `tmp[3] ^ g`.
            for (int i = 0; i < 4; i++) {
                mix = tmp[i] ^ g;
            }
            accB = accB - ((seed + mix) * 913 - (accB ^ mix)) ^ g * mix;
            // `Integer.toHexString` writes lowercase hex without leading zeros, treating negative
            // values as unsigned.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(accB, 10) ^ g ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs through a square-based state carried across
     * elements.
     */
    public int[] squareMix(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accum = 496902094;
        int mix = reverse ^ 0x1d9e1fce;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int shift = mix & 0x1f;
            accum += Integer.rotateLeft(state, shift);
            Integer.rotateLeft(mix, shift);
            int square = state * state;
            for (int p = 0; p < 4; p++) {
                // The last pass has p equal to 3, so state leaves the loop as `square * 3`.
                state = square * p;
            }
            mix = square + accum * accum;
            out[index] = Integer.rotateLeft(accum, 11) + mix ^ state;
        }
        return out;
    }

    /**
     * Mixes the pair with `seed`, derives two adjusted magnitudes from the inputs and the mixed
     * words, and returns their greatest common divisor XORed with further mixed bits.
     */
    public long pairHash(int left, int right) {
        int s = left ^ right ^ seed;
        int a = Integer.bitCount(s) ^ 0x1d9e2027;
        int t = 496902183 - (s - 496902183 + (a + left) * 551);
        int rounds = 4;
        do {
            if ((Integer.reverse(seed) ^ t) != a) {
                // Equivalent to `s = s * (1 - a)` with wraparound.
                s -= s * a;
            } else {
                a += a - a + (a ^ a);
            }
        } while (--rounds > 0);
        int folded = s - (((t | s) ^ t & 0x2ff) - Integer.rotateLeft(t, a & 0x1f));
        int spread = a - seed ^ t;
        // `spread - spread` adds zero, so rotated is folded rotated right by its own low five
        // bits.
        int rotated = Integer.rotateRight(folded, folded & 0x1f) + (spread - spread);
        int tail = spread - (((spread | rotated) ^ spread & 0x110) + (rotated >> (left & 0x1f)));
        Integer.rotateRight(tail, seed & 0x1f);
        for (int q = 0; q < 4; q++) {
            folded ^= (Integer.reverse(tail) ^ folded) + seed * folded;
        }
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive, and the `+ 1`
        // keeps both operands at least 1, so the gcd loop always has a non-zero divisor.
        long va = Math.abs((long) left) + (folded & 0xff) + 1L;
        long vb = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = va;
            va = vb;
            if (va == 0L) {
                // The int expression is sign-extended before the XOR, so a negative int also sets
                // the upper 32 bits. Example for 13 and 19: (13,19) to (19,13) to (13,6) to (6,1)
                // to (1,0), so the gcd is 1.
                return prev ^ (folded ^ Integer.rotateLeft(tail, 26) ^ rotated);
            }
            vb = prev % va;
        }
    }

    /**
     * Places each of the first 32 values into one of sixteen groups keyed 0 to 15; the
     * LinkedHashMap keeps keys in first-seen order and each group stores `val ^ mix`.
     */
    public Map<Integer, List<Integer>> groupInts(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int accum = 496902986;
        int mix = reverse ^ 0x1d9e234a;
        int length = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = nums[i];
            int shift = val & 0x1f;
            // Parsed as `((accum - (accum >> shift)) * seed) ^ (mix with bits 0x269 cleared)`.
            int step = (accum - (accum >> shift)) * seed ^ ((mix | mix) ^ mix & 0x269);
            state ^= (mix + val) * 751 ^ Integer.rotateLeft(step, shift);
            int current = seed;
            int spread = step + ((step ^ current) + (state << shift));
            if ((Integer.highestOneBit(current) ^ mix) <= spread) {
                spread -= mix;
            } else {
                // `Integer.bitCount(0)` is zero, so this subtracts `rotr(spread, state & 31) -
                // spread` from mix.
                mix -= Integer.rotateRight(spread, state & 0x1f) - (Integer.bitCount(0) ^ spread);
            }
            for (int rounds = 3; rounds > 0; rounds--) {
                int rotateLeft = Integer.rotateLeft(spread, shift);
                int either = spread | mix;
                state = rotateLeft + (spread & 0x23a ^ either);
                spread ^= (either ^ mix & 0x37b) + (mix + state);
            }
            accum = spread - mix * state;
            int key = ((Integer.rotateLeft(accum, 10) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(val ^ mix));
        }
        return groups;
    }

    /**
     * Another target search over the first 32 elements, seeded with `seed ^ xVal`; returns the
     * last index whose derived word equals `xVal`, or -1.
     */
    public int indexOfX(int[] arr, int xVal) {
        int hashX = seed ^ xVal;
        int bitCount = Integer.bitCount(hashX);
        int accum = 496902935;
        int q = bitCount ^ 0x1d9e2317;
        int arrayLen = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < arrayLen; i++) {
            int v = arr[i];
            int p = accum - (q - v);
            for (int r = 0; r < 4; r++) {
                if ((p ^ hashX) >= hashX) {
                    q += Integer.rotateLeft(hashX, q & 0x1f);
                } else {
                    p ^= (q | hashX) ^ q & 0x33a ^ (Integer.reverse(q) ^ p);
                }
            }
            accum = p ^ Integer.rotateLeft(q, q & 0x1f) - (q - v);
            int rounds = 2;
            do {
                // `>>>` binds looser than `+` and tighter than `^`, so the sum `q + seed*q +
                // accum*q` is shifted before being XORed with accum, bits 0x3de cleared, combined
                // with `rounds`.
                q = q + (seed * q + accum * q) >>> (accum & 0x1f) ^ ((accum | rounds) ^ accum & 0x3de);
            } while (--rounds > 0);
            // Parsed as `q ^ (hashX >> (q & 31))`.
            int d = q ^ hashX >> (q & 0x1f);
            q = d - ((d >>> (hashX & 0x1f)) + (v + d));
            if ((Integer.rotateLeft(accum, 18) - q ^ hashX) == xVal) {
                found = i;
            }
        }
        return found;
    }

    /**
     * A single pass of integer mixing; the one-round loop runs with `next` equal to 0, so the test
     * compares `folded * 551` with accum.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int base = Integer.reverseBytes(mix) ^ 0x1d9e230d;
        int step = base - (((base | 0x1d9e230d) ^ base & 0x398) - (0x1d9e230d ^ value));
        int accum = 496902925 - (mix * value - step * step);
        int spread = step - (mix - value + (step - accum));
        int folded = mix - (spread ^ mix);
        int tail = spread & 0xf ^ (spread | folded);
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            if ((folded + next) * 551 != accum) {
                folded += Integer.rotateRight(folded, value & 0x1f) ^ Integer.rotateLeft(accum, accum & 0x1f);
            } else {
                accum = folded * folded - ((folded | next) ^ folded & 0x147);
            }
        }
        return Integer.rotateLeft(accum, 21) + tail ^ folded;
    }

    /**
     * Clamps `count` to 0..64; mix is fixed for the whole call, so each item depends only on the
     * previous accum, `seed` and that fixed mix.
     */
    public List<Long> simpleLongSequence(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int accum = 496902360;
        int mix = bitCount ^ 0x1d9e20d8;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int p = 0; p < 3; p++) {}
            // Parsed as `(accum | mix) ^ (mix & 0xeb)`.
            int step = (accum | mix) ^ mix & 0xeb;
            int current = seed;
            accum = step ^ current ^ ((step | step) ^ step & 0x14b);
            list.add(Long.valueOf((long) (step + ((mix + accum) * 379 + current * accum) ^ Integer.rotateLeft(accum, 10) + mix) << 32
                    ^ accum & 0xffffffffL));
        }
        return list;
    }

    /**
     * Fills an array with one derived word per input element (at most 32), then sorts those words.
     */
    public int[] sortInts(int[] numbers, boolean descending) {
        int g = seed;
        int reverseBytes = Integer.reverseBytes(g);
        int accB = 496902246;
        int mix = reverseBytes ^ 0x1d9e2066;
        int lenLimit = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] values = new int[lenLimit];
        for (int i = 0; i < lenLimit; i++) {
            int c = numbers[i];
            for (int cycles = 3; cycles > 0; cycles--) {
                // Three passes; the `(g + g) * 933` test uses g, which the passes leave unchanged.
                if ((g + g) * 933 == accB) {
                    accB ^= accB >> (seed & 0x1f) ^ (accB + accB) * 761;
                } else {
                    accB += accB * mix;
                }
            }
            int blend = mix ^ (accB ^ g);
            int shifted = blend >>> (blend & 0x1f);
            int spread = shifted ^ (accB >> (shifted & 0x1f) ^ seed * accB);
            mix = spread - (accB - accB - (g + spread));
            values[i] = Integer.rotateLeft(accB, 12) - mix ^ g;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < values.length; i++) {
            int key = values[i];
            int j = i - 1;
            while (j >= 0 && (descending ? values[j] < key : values[j] > key)) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = key;
        }
        return values;
    }

    /**
     * Walks the first 32 values from last to first and groups them into twelve buckets keyed 0 to
     * 11; the TreeMap yields ascending keys and each bucket stores `val ^ mix`.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] nums) {
        int accK = seed;
        int bitCount = Integer.bitCount(accK);
        int conv = 496902394;
        int mix = bitCount ^ 0x1d9e20fa;
        int lenLimit = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < lenLimit; i++) {
            int val = nums[lenLimit - 1 - i];
            int rounds = 2;
            do {
                if ((seed ^ accK) <= accK) {
                    accK -= Integer.rotateRight(conv, mix & 0x1f) ^ (mix ^ val);
                } else {
                    mix -= conv - mix;
                }
            } while (--rounds > 0);
            int current = seed;
            conv += mix << (current & 0x1f) ^ mix + current;
            int spread = mix + (mix >>> (current & 0x1f) ^ ((accK | mix) ^ accK & 0x168));
            accK ^= (spread | val) ^ spread & 0x1e4;
            mix = spread ^ (Integer.highestOneBit(current) ^ conv ^ spread >> (accK & 0x1f));
            // Masking off the sign bit before `% 12` keeps the key non-negative.
            int bk = ((Integer.rotateLeft(conv, 11) + mix ^ accK) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bk);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bk, list);
            }
            list.add(Integer.valueOf(val ^ mix));
        }
        return buckets;
    }

    /**
     * One mixing pass with a four-way branch on two bits of the rotated step; branches 2 and 3
     * share the same update.
     */
    public int twistInt(int value) {
        int mix = value ^ seed;
        int base = Integer.reverse(mix) ^ 0x1d9e22fe;
        int accum = 0x1d9e22fe ^ (Integer.bitCount(496902910) ^ base);
        int step = base - ((base | mix) ^ base & 0x144);
        int branch = Integer.rotateRight(step, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix ^= seed + step + (accum + accum);
            } else {
                accum -= Integer.rotateLeft(accum, accum & 0x1f) + (mix ^ step);
            }
        } else {
            // XORing step with itself sets it to zero, which makes product zero below.
            step ^= step;
        }
        // `(step | step) ^ step & 0x3b7` is step with bits 0x3b7 cleared, so product is `(step +
        // that) * mix`.
        int product = (step + ((step | step) ^ step & 0x3b7)) * mix;
        return mix ^ Integer.rotateLeft(accum, 12) ^ product;
    }

    /**
     * Keyed byte encoder: output length is `min(data.length, 32)`, null gives an empty array, and
     * the same key and seed give the same bytes.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 496902396;
        int state = reverseBytes ^ 0x1d9e20fc;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte b = data[index];
            int step = accum - ((mix + accum) * 119 ^ accum + accum);
            accum = step ^ ((mix | step) ^ mix & 0xf);
            Integer.lowestOneBit(mix);
            for (int p = 0; p < 2; p++) {
                // Both passes subtract the same word, so state drops by twice `reverseBytes(seed)
                // ^ mix`.
                state -= Integer.reverseBytes(seed) ^ mix;
            }
            // `accum ^ accum` is zero, so spread is `mix ^ (accum * state)`.
            int spread = mix ^ (accum ^ accum) + accum * state;
            mix = spread & 0x32b ^ (spread | state) ^ Integer.rotateRight(state, accum & 0x1f);
            out[index] = (byte) (Integer.rotateLeft(accum, 4) + state ^ mix);
        }
        return out;
    }

    /**
     * Keeps a running XOR of packed words; `out[i]` is the XOR of the first i + 1 packed values,
     * so XORing two neighbours recovers one element's word.
     */
    public long[] cumulativeXor(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 496902817;
        int mix = bitCount ^ 0x1d9e22a1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = mix + seed;
            mix = step ^ Integer.rotateRight(step, step & 0x1f) - (step + accum) * 765;
            int current = seed;
            accum -= accum << (mix & 0x1f) ^ state << (current & 0x1f);
            // Signed comparison on a wrapping difference.
            if (accum - value >= mix) {
                int spread = mix + ((Integer.bitCount(current) ^ mix) - value * mix);
                mix = spread ^ (seed + spread ^ spread << (accum & 0x1f));
            } else {
                accum += accum * state;
            }
            total ^= (long) (Integer.rotateLeft(accum, 28) ^ state ^ mix) << 32 ^ accum & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Same shape as the other key-prefixing method: input order is preserved in a LinkedHashMap,
     * keys become `prefix + key + hex`, and a null map gives an empty result.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int seedVal = seed;
        int reverse = Integer.reverse(seedVal);
        int accB = 496902662;
        int g = reverse ^ 0x1d9e2206;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            seedVal -= (k.hashCode() | seedVal) ^ seedVal & 0x27f;
            for (int t = 1; t > 0; t--) {
                seedVal -= accB - g;
                g ^= accB - seedVal ^ ((seed | seedVal) ^ seedVal & 0xa3);
            }
            int current = seed;
            int step = accB ^ (g ^ current) + (g + seedVal) * 779;
            accB = step ^ current * step;
            g += accB ^ seedVal;
            // The hex suffix is `(rotl(accB,17) + g) ^ seedVal`, written as unsigned lowercase
            // hex.
            String shex = Integer.toHexString(Integer.rotateLeft(accB, 17) + g ^ seedVal);
            out.put(prefix + k + shex, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Counts how often each generated key appears among the first 32 strings; a key is the trimmed
     * string (empty for null) followed by a hex tag from 0 to 1f, and the counts add up to the
     * number of strings read.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accB = 496902783;
        int g = reverseBytes ^ 0x1d9e227f;
        int lenLimit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int ii = 0; ii < lenLimit; ii++) {
            String w = words[ii];
            int hash;
            if (w == null) {
                hash = 0;
            } else {
                hash = w.hashCode();
            }
            // `reverseBytes(hash) ^ accB == accB` holds exactly when hash is 0, which covers null
            // and any string whose hashCode is 0.
            int a = ((Integer.reverseBytes(hash) ^ accB) == accB ? accB + (g << (state & 0x1f)) : accB - (g + accB)) - (state ^ hash);
            g = Integer.reverseBytes(state) ^ a;
            int shift = g & 0x1f;
            Integer.rotateRight(g, shift);
            for (int p = 0; p < 2; p++) {
                state = ((state | a) ^ state & 0x90) - (state + g);
            }
            state -= Integer.rotateRight(g, shift);
            int current = seed;
            accB = a + ((current | g) ^ g & 0x1a0 ^ (g ^ current));
            String wRaw = words[ii];
            // Masking with 0x1f limits the suffix to "0" through "1f", so the same trimmed word
            // can fall under up to 32 distinct keys.
            String key = (wRaw == null ? "" : wRaw.trim()) + Integer.toHexString((Integer.rotateLeft(accB, 13) ^ state ^ g) & 0x1f);
            Integer cur = freq.get(key);
            int next = 1;
            if (cur != null) {
                next = 1 + cur.intValue();
            }
            freq.put(key, next);
        }
        return freq;
    }

    /**
     * One pass of integer mixing with a three-round loop on the sign of `mix * step`.
     */
    public int shuffleInt(int value) {
        int mix = seed ^ value;
        Integer.reverseBytes(mix);
        int accum = 496902463 * mix - (496902463 + value) * 839;
        // The constant and mix each appear twice and cancel, so step equals accum.
        int step = 0x1d9e213f ^ (mix ^ 0x1d9e213f ^ (mix ^ accum));
        int spread = accum - ((Integer.reverse(value) ^ mix) - (mix + mix) * 657);
        for (int rounds = 3; rounds > 0; rounds--) {
            if (mix * step < 5) {
                step -= mix ^ mix;
            } else {
                // Subtracting `lowestOneBit(step) ^ spread` from spread; the first branch leaves
                // step unchanged.
                spread -= Integer.lowestOneBit(step) ^ spread;
            }
        }
        // Parsed as `mix ^ (rotl(step,12) - ((mix + step) ^ (spread - mix * step)))`.
        return mix ^ Integer.rotateLeft(step, 12) - (mix + step ^ spread - mix * step);
    }

    /**
     * Walks the first 32 values from last to first and groups them into ten buckets keyed 0 to 9,
     * kept in first-seen order; each stored value is `val ^ mix`.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 496902944;
        int mix = reverseBytes ^ 0x1d9e2320;
        int length = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = nums[length - 1 - i];
            int step = (accum ^ (mix << (seed & 0x1f) ^ state * state))
                    + ((Integer.highestOneBit(state) ^ state) - (state - val));
            int sum = step + mix;
            // `sum - sum` is zero, so accum becomes step.
            accum = step - (sum - sum);
            int shift = accum & 0x1f;
            mix ^= state >>> shift;
            // Parsed as `(seed + accum) & 3`; branch 3 takes the lowestOneBit path.
            int branch = seed + accum & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = mix * val - Integer.rotateLeft(state, val & 0x1f);
                } else if (branch != 2) {
                    mix = Integer.lowestOneBit(state) ^ accum;
                } else {
                    delta = state >> shift ^ mix << (mix & 0x1f);
                    state ^= delta;
                }
            } else {
                delta = Integer.rotateRight(mix, shift);
                state ^= delta;
            }
            int key = ((Integer.rotateLeft(accum, 15) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(val ^ mix));
        }
        return groups;
    }

    /**
     * Target search over the first 32 elements; returns the last index whose derived word equals
     * `target`, or -1.
     */
    public int searchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int accum = 496902834;
        int state = reverse ^ 0x1d9e22b2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int sum = mix + accum;
            int product;
            // Multiplying by the odd number 347 is a bijection on 32-bit ints, so exactly one
            // value of sum gives 18 and takes the else branch.
            if (sum * 347 != 18) {
                mix = Integer.rotateRight(state, mix & 0x1f) ^ accum >> (accum & 0x1f);
                product = seed * mix;
            } else {
                product = state + sum * 479;
            }
            int gap = accum - value;
            int rounds = 2;
            do {
                // Signed comparison with `rounds` equal to 2, then 1.
                if ((mix ^ gap) >= rounds) {
                    mix = mix >> (seed & 0x1f) ^ product >>> (gap & 0x1f);
                } else {
                    gap += gap - mix - Integer.rotateLeft(product, mix & 0x1f);
                }
            } while (--rounds > 0);
            accum = (gap + product) * 351;
            state = product + (product - value ^ product - mix) - ((mix | accum) ^ mix & 0x3bc);
            if ((Integer.rotateLeft(accum, 21) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same counting scheme as the other string counter: trimmed string plus a hex tag from 0 to
     * 1f, first-seen order, counts adding up to the number of strings read.
     */
    public Map<String, Integer> countStringsHashed(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 496903045;
        int q = bitCount ^ 0x1d9e2385;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            int u;
            if (s == null) {
                u = 0;
            } else {
                u = s.hashCode();
            }
            int[] parts = new int[3];
            parts[0] = p >>> (q & 0x1f);
            parts[1] = Integer.highestOneBit(u) ^ state;
            int xShift = u & 0x1f;
            parts[2] = q >>> xShift;
            for (int r = 0; r < 3; r++) {
                // Each pass overwrites p, so p ends as the value computed from parts[2].
                p = (q + state) * 741 - (q >>> (parts[r] & 0x1f));
            }
            int rounds = 3;
            int cleared;
            do {
                q += p * p;
                // `p ^ p` is zero, so cleared is 0 after the loop, while q grows by `p * p` three
                // times.
                cleared = p ^ p;
            } while (--rounds > 0);
            // Rotating zero gives zero, so p becomes `reverse(seed) ^ q`.
            p = Integer.rotateLeft(cleared, xShift) + (Integer.reverse(seed) ^ q);
            // Both terms are zero, so t is 0, the next step leaves q unchanged and state becomes
            // `(u + q) * 143`.
            int t = cleared + (q ^ q);
            q = (q ^ t) + t * t;
            state = t + (u + q) * 143;
            String raw = strings[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 27) - q ^ state) & 0x1f);
            Integer cur = counter.get(key);
            int next = 1;
            if (cur != null) {
                next = 1 + cur.intValue();
            }
            counter.put(key, next);
        }
        return counter;
    }

    /**
     * Reads the first 64 characters back to front and adds 1 to 4 to one of three buckets per
     * character.
     */
    public int[] bucketCountsThree(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int t = 496902309;
        int mix = bitCount ^ 0x1d9e20a5;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            for (int p = 0; p < 2; p++) {
                // Signed test; it subtracts either t shifted left by `mix & 31` or `t * mix +
                // state + t`.
                t -= (seed + mix) * 741 >= t ? t << (mix & 0x1f) : t * mix + (state + t);
            }
            int shift = mix & 0x1f;
            // Parsed as `(mix << shift) & 3`; any shift of 2 or more clears both bits, so branches
            // 1 and 3 occur only when shift is 0 and branch 2 only when shift is 0 or 1.
            int branch = mix << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            state += state - mix + (t + mix) * 851;
                        } else {
                            delta = state - t;
                            t += delta;
                        }
                    } else {
                        delta = mix * t - t * t;
                        t += delta;
                    }
                } else {
                    t ^= Integer.bitCount(ch) ^ mix;
                }
            } else {
                t = t << shift ^ t << (ch & 0x1f);
            }
            mix -= (mix >> (ch & 0x1f)) - Integer.rotateRight(t, state & 0x1f);
            int spread = state ^ (Integer.highestOneBit(ch) ^ mix) - (t - ch);
            state = spread - (Integer.bitCount(seed) ^ spread);
            // Masking off the sign bit before `% 3` keeps the index in 0 to 2.
            out[((Integer.rotateLeft(t, 30) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Like the pair hash: mixes both inputs with `seed`, builds two adjusted magnitudes and
     * returns their gcd XORed with mixed bits.
     */
    public long gcdHash(int left, int right) {
        int s = left ^ right ^ seed;
        int t = Integer.reverse(s) ^ 0x1d9e226b;
        // `seed * 496902763` wraps to 32 bits before the signed comparison with left.
        if (seed * 496902763 >= left) {
            Integer.reverseBytes(s);
            s = 496902763 >>> (left & 0x1f) ^ (t + left) * 469;
        } else {
            t -= 2082597878;
        }
        int h = (s + t) * 13 - t * s;
        for (int x = 2; x > 0; x--) {
            if (((s | h) ^ s & 0x40) > 18) {
                h ^= ((0x1d9e226b | h) ^ 0x22) - (seed + h);
            } else {
                h -= h * h - Integer.rotateLeft(s, s & 0x1f);
            }
        }
        // Equals s with bits 0x3d6 cleared.
        int folded = (s | s) ^ s & 0x3d6;
        int tail = h - (folded ^ h);
        // The long widening keeps `Math.abs(Integer.MIN_VALUE)` positive and the `+ 1` keeps both
        // values at least 1, so Euclid's loop always ends with a positive gcd.
        long va = Math.abs((long) left) + (s & 0xff) + 1L;
        long vb = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = va;
            va = vb;
            if (va == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(folded, 11) + tail);
            }
            vb = prev % va;
        }
    }

    /**
     * Reads the first 64 characters back to front and cuts a part whenever the low two bits of the
     * mixed word are zero; concatenating the parts gives that reversed text.
     */
    public List<String> splitWords(String phrase) {
        int g = seed;
        int reverseBytes = Integer.reverseBytes(g);
        int accB = 496902330;
        int mix = reverseBytes ^ 0x1d9e20ba;
        if (phrase == null) {
            phrase = "";
        }
        int lenLimit = Math.min(phrase.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < lenLimit; i++) {
            char c = phrase.charAt(lenLimit - 1 - i);
            // `(g - g) & 3` is zero, so every character resets g to `mix - seed` before mixing.
            int branch = g - g & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= accB * seed;
                }
            } else {
                g = mix - seed - (mix - mix);
            }
            int square = mix * mix;
            int tmp = g ^ (Integer.rotateRight(g, square & 0x1f) ^ mix + c);
            accB = square - (square - c + seed * tmp);
            g = tmp ^ accB - mix + ((tmp | mix) ^ tmp & 0xb4);
            mix = (mix ^ Integer.bitCount(c) ^ g * g) - (accB + accB) * 123;
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(accB, 12) + mix ^ g) & 3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    public int combineInts(int left, int right) {
        int base = Integer.reverse(left ^ right ^ seed) ^ 0x1d9e22dd;
        int accum = base + base ^ base * base;
        int current = seed;
        int mix = base ^ ((0x1d9e22dd | current) ^ 0x59) + ((current | base) ^ base & 0x61);
        for (int rounds = 1; rounds > 0; rounds--) {
            accum ^= ((accum | 0x1d9e22dd) ^ accum & 0x17a) - Integer.rotateLeft(496902877, accum & 0x1f);
            mix = Integer.reverse(seed) ^ 0x1d9e22dd;
        }
        int latest = seed;
        // mix was replaced inside the loop by a value built from `seed` alone, so the inputs reach
        // the result only through accum.
        return accum + (mix - latest + (latest + accum) * 275) ^ Integer.rotateLeft(993805737 - (accum ^ latest), 22) - mix;
    }

    /**
     * Walks at most 16 rows by 16 cells, skipping null rows, and runs one state update per visited
     * cell before packing the result.
     */
    public long digestMatrixLong(int[][] m) {
        int g = seed;
        int reverse = Integer.reverse(g);
        int accB = 496903002;
        int mix = reverse ^ 0x1d9e235a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int c = 0; c < limit; c++) {
                    int x = m[r][c];
                    int step = ((accB ^ (mix ^ g)) + ((mix | mix) ^ mix & 0xa9) + (mix + g ^ mix * mix)) * g
                            ^ (Integer.bitCount(g) ^ g);
                    // `step - step` is zero, so accB becomes `step ^ (g * mix)`.
                    accB = step ^ (step - step ^ g * mix);
                    for (int rounds = 2; rounds > 0; rounds--) {
                        int next = rounds - 1;
                        accB -= (g | mix) ^ g & 0x8c;
                        mix = mix - next - Integer.rotateLeft(accB, next & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(accB, 20) + mix ^ g) << 32 ^ accB & 0xffffffffL;
    }

    /**
     * Forward pass over the first 64 characters, cutting a chunk whenever bit 2 of the mixed word
     * is clear; the chunks concatenate back to that prefix in its original order.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 496902947;
        int mix = reverseBytes ^ 0x1d9e2323;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int current = seed;
            state -= Integer.reverseBytes(current) ^ accum ^ (state ^ current);
            for (int rounds = 2; rounds > 0; rounds--) {
                if ((seed ^ mix) > state) {
                    accum = (state + mix) * 523;
                } else {
                    state -= accum;
                }
            }
            mix -= accum >> (ch & 0x1f);
            accum ^= (accum + ch) * 647;
            for (int p = 0; p < 3; p++) {
                mix = mix + ((state | mix) ^ state & 0x3cd ^ mix * accum) ^ (seed + accum) * 275;
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(accum, 1) - mix ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Keeps a running 64-bit sum of packed words, so `out[i]` is the wrapping sum of the first i +
     * 1 packed values.
     */
    public long[] cumulativeSum(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 496902530;
        int mix = reverseBytes ^ 0x1d9e2182;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = mix - ((mix + value) * 889 ^ (mix + accum) * 973);
            for (int p = 0; p < 3; p++) {
                state += (step + value) * 521 - (accum + state);
                // `state ^ state` is zero, so accum is 0 after every pass and stays 0 through the
                // subtraction that follows.
                accum = state ^ state;
            }
            accum -= accum * value;
            mix = step ^ (value + step) * 781 - (Integer.reverseBytes(accum) ^ step);
            total += (long) (Integer.rotateLeft(accum, 2) ^ state ^ mix) << 32 ^ accum & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with `key ^ seed` as the starting mix, so different
     * keys give independent hashes of the same text.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 496902406;
        int state = reverseBytes ^ 0x1d9e2106;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int step = accum - ((mix + state) * 871 + (Integer.highestOneBit(mix) ^ state));
            accum = step ^ Integer.rotateLeft(step, mix & 0x1f) - (mix + ch);
            // Unsigned shift, so mix can only lose bits here.
            mix >>>= state & 0x1f;
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                if ((Integer.bitCount(next) ^ accum) >= mix) {
                    mix += state + accum;
                } else {
                    state = Integer.bitCount(accum) ^ mix;
                }
            }
            // `accum + ch + (accum - ch)` is `2 * accum`, so the character cancels in this step.
            state -= accum + ch + (accum - ch);
        }
        return Integer.rotateLeft(accum, 20) + state ^ mix;
    }

    public int mergeInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.reverse(mixed) ^ 0x1d9e1ffd;
        int accum = 496902141 + seed;
        int rounds = 3;
        do {
            if (Integer.rotateRight(accum, mixed & 0x1f) == rounds) {
                accum += Integer.rotateRight(mixed, seed & 0x1f) - Integer.rotateLeft(mixed, bits & 0x1f);
            } else {
                // Reduces to `mixed = rotr(accum, accum & 31) - rounds`.
                mixed -= mixed + rounds - Integer.rotateRight(accum, accum & 0x1f);
            }
        } while (--rounds > 0);
        int current = seed;
        int tail = bits + current - (mixed - current);
        // Parsed as `(rotl(accum,25) + tail) ^ ((mixed ^ tail) + (left + tail))`.
        return Integer.rotateLeft(accum, 25) + tail ^ (mixed ^ tail) + (left + tail);
    }

    public int warpInt(int value) {
        int mix = seed ^ value;
        int base = Integer.reverseBytes(mix) ^ 0x1d9e22a5;
        // Parsed as `(value | base) ^ (base & 0xe2) ^ (496902821 + mix)`.
        int accum = (value | base) ^ base & 0xe2 ^ 496902821 + mix;
        int branch = accum - mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix ^= accum + base;
            } else {
                accum -= base - base;
            }
        } else {
            base += Integer.rotateRight(base, base & 0x1f);
        }
        // base is fixed inside the loop, so mix drops by four times `rotl(base, base & 31)` and
        // accum drops by `4 * seed`.
        for (int rounds = 4; rounds > 0; rounds--) {
            mix -= Integer.rotateLeft(base, base & 0x1f);
            accum -= seed;
        }
        int tail = base + Integer.rotateRight(base, accum & 0x1f);
        return Integer.rotateLeft(accum + ((mix + mix) * 795 + (accum + accum) * 867), 7) - tail ^ mix;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by `|accum| + 1`, so
     * zeros stay zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int accum = 0x1d9e21d1 ^ Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            // Keeps only the low 32 bits of the double's IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int sum = state + bits;
            int current = seed;
            state = (accum + current) * 209;
            // Clearing bits 0x307 also clears the two low bits, so the branch value is always 0
            // and the first-level else path always runs.
            int branch = ((state | state) ^ state & 0x307) & 3;
            int delta;
            if (branch != 0) {
                int rotated;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= current + accum;
                        } else {
                            delta = (bits + state) * 549;
                            accum -= delta;
                        }
                    } else {
                        rotated = Integer.rotateLeft(state, bits & 0x1f);
                        state = rotated ^ state;
                    }
                } else {
                    state += accum;
                    rotated = accum ^ accum;
                    state = rotated ^ state;
                }
            } else {
                delta = (Integer.reverseBytes(current) ^ accum) + (accum - sum);
                accum -= delta;
            }
            int spread = sum - (state ^ sum) - state * accum;
            accum += accum ^ accum;
            // `(... & 0x7f) + 1.0` ranges over 1 to 128, and converting accum to double before
            // `Math.abs` handles `Integer.MIN_VALUE`.
            out[index] = values[index] * (((Integer.rotateLeft(spread, 30) - accum ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) accum) + 1.0);
        }
        return out;
    }

    public int blendInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.reverseBytes(mixed) ^ 0x1d9e20cd;
        int accum = 496902349 + (mixed * left ^ bits - mixed);
        // True only when mixed equals bits.
        if (mixed - bits == 0) {
            accum -= (bits + accum) * 821;
        } else {
            bits -= (accum ^ accum) + (mixed + mixed) * 879;
        }
        int step = accum ^ (seed + mixed) * 675 + ((bits | accum) ^ bits & 0x33d);
        // Three equal subtractions, so bits drops by `3 * (seed + mixed)`.
        for (int p = 0; p < 3; p++) {
            bits -= seed + mixed;
        }
        // Parsed as `(rotl(step + ((left + bits) ^ (mixed * mixed)), 30) - bits) ^ mixed`.
        return Integer.rotateLeft(step + (left + bits ^ mixed * mixed), 30) - bits ^ mixed;
    }

    /**
     * Clamps `count` to 0..64 and emits one packed long per step; the count also seeds mix, so
     * lists for different counts differ from the first item.
     */
    public List<Long> rotatedLongSequence(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int accum = 496902868;
        int state = reverseBytes ^ 0x1d9e22d4;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            Integer.highestOneBit(state);
            // XOR with itself, so every step starts from 0.
            int step = accum ^ accum;
            int current = seed;
            // Parsed as `(accum * seed) & 3`.
            int branch = accum * current & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix ^ accum;
                    } else {
                        step -= current;
                        delta = Integer.reverseBytes(current) ^ mix;
                        step += delta;
                    }
                } else {
                    delta = (mix >>> (current & 0x1f)) - (mix ^ mix);
                    step += delta;
                }
            } else {
                // step is zero here, so the bracket is 0 and the shift amount is 0, which sets
                // accum to zero.
                accum += ((step | step) ^ step & 0x144) - (accum >>> (step & 0x1f));
            }
            Integer.bitCount(step);
            for (int p = 0; p < 3; p++) {
                mix += mix ^ accum ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            state = step + (step + mix) * 239;
            // High word `(rotl(accum,26) + state) ^ mix`, low word accum's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(accum, 26) + state ^ mix) << 32 ^ accum & 0xffffffffL));
        }
        return list;
    }
}
