/*
 * Provides a set of independent, deterministic scrambling functions over ints, longs, doubles,
 * bytes, strings, int matrices and string maps. Each function maps its arguments plus the current
 * seed to a hashed, transformed, sorted, split or bucketed result. Every method starts from fresh
 * local state built from seed and its own starting constants, then threads that state through one
 * pass over the input, so no call depends on an earlier one and calls may run in any order. Inputs
 * are only read, never modified, and null inputs are treated as empty. No method assigns seed, so
 * a fixed seed gives repeatable outputs; mixWithLibrary also depends on MixHasher3.
 */
package app.hash90;

import app.hash58.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Array and string inputs are capped (32 elements, 16x16 matrices, 64 characters).
 */
public final class MixHasher5 {

    /**
     * Read fresh by every method on each call, often several times per loop step, both as data and
     * as a shift or rotation amount via seed & 0x1f, where only its low five bits matter.
     * Assigning a new value changes the results of all later calls; none of the methods below
     * assign it.
     */
    public int seed = 488778;
    public final long salt;

    public MixHasher5() {
        salt = 643215279L;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a lowercase hex
     * tag derived from the key's hashCode and the running state, with values passed through
     * String.valueOf. Unlike the array methods there is no cap on entries, and each entry's tag
     * depends on every entry before it in the input's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215912;
        int acc = bitCount ^ 0x2656b228;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than an exception, and a null prefix is treated as
        // empty, so the text null is never inserted for the prefix.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the string null, so a null key is hashed and
            // tagged exactly like that four-character string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Takes two bits of acc, at a position set by the low five bits of seed, to pick one
            // of four updates; op 0 leaves state and mix unchanged for this entry.
            int op = acc >>> (seed & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        state = Integer.rotateLeft(mix, acc & 0x1f);
                    } else {
                        mix = acc - seed ^ mix;
                    }
                } else {
                    state += mix - seed;
                }
            }
            // Multiplication binds tighter than XOR, so step is state ^ seed ^ (mix * seed), using
            // wrapping 32-bit multiplication.
            int step = state ^ seed ^ mix * seed;
            state += step ^ step;
            acc = seed ^ step ^ hash * mix ^ step;
            // Integer.toHexString prints the int as unsigned with no leading zeros, so the tag is
            // one to eight lowercase hex digits: 255 gives ff and -1 gives ffffffff. If two
            // entries produce the same new key, the later value replaces the earlier one while the
            // key keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes each of the first 32 input values into an output value, then sorts the outputs in
     * place. The returned array holds the mixed values, not the input values; a null input gives
     * an empty array.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643216164;
        int acc = bitCount ^ 0x2656b324;
        // Caps the work at 32 elements: an input of length 40 yields an array of 32, and elements
        // from index 32 on are never read.
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int step = (acc - (seed ^ mix) + state) * 267 - ((mix | state) ^ mix & 0xc6) ^ mix;
            acc = state * value;
            int result;
            // Both sides are wrapped 32-bit values, so the branch depends on the wrapped product
            // step * step, not on the true square.
            if (step * step <= state) {
                int shift = value & 0x1f;
                result = step + (Integer.rotateRight(acc, shift) - Integer.rotateRight(state, shift));
                acc ^= (seed + acc) * 527;
            } else {
                result = step + ((Integer.reverseBytes(value) ^ acc) + ((step | step) ^ step & 0x1ca));
            }
            int op = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    state += (acc | result) ^ acc & 0x249;
                } else {
                    state -= Integer.highestOneBit(result) ^ acc;
                }
            } else {
                // Expands to result - acc - result, so on this path result becomes -acc with
                // wraparound.
                result -= acc + result;
            }
            int shift = value & 0x1f;
            // The shift uses only the low five bits of value, the same amount Java applies to int
            // shifts; >> keeps the sign, so negative state and result fill from the left with
            // ones.
            mix = result - (state >> shift ^ result >> shift);
            out[index] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal values as best. The swap below
                // also runs when best equals pos, which leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one long per input int, for the first 32 only. Each output is the running XOR of
     * all packed words so far, so later entries depend on every earlier input.
     */
    public long[] hashIntsToLongs(int[] input) {
        int state = seed;
        int mix = 0x2656b243 ^ Integer.bitCount(state);
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Because & binds tighter than ^, this groups as (state | value) ^ (state & 0x317) ^
            // (reverse(mix) ^ mix).
            int step = (state | value) ^ state & 0x317 ^ (Integer.reverse(mix) ^ mix);
            int blend = mix + (state - value ^ Integer.rotateRight(mix, step & 0x1f));
            // state - state * step equals state * (1 - step) modulo 2^32; for example, step 1
            // zeroes state and step 0 leaves it unchanged.
            state -= state * step;
            int shift = value & 0x1f;
            mix = blend ^ blend >>> shift;
            int low = step + ((state ^ step) + ((state | state) ^ state & 0x218));
            // The arithmetic shift keeps state's sign, and two bits of the shifted value select
            // which of the four updates runs.
            int op = state >> shift & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        mix ^= (seed | mix) ^ mix & 0x1ec;
                    } else {
                        state ^= mix + value - value * mix;
                    }
                } else {
                    mix += Integer.reverseBytes(seed) ^ state;
                }
            } else {
                low += Integer.rotateLeft(state, mix & 0x1f) - (mix - mix);
            }
            // Packs low into the lower 32 bits, zero-extended by the mask, and a second int into
            // the upper 32 bits, then XORs that word into chain. For packed words A, B and C the
            // outputs are A, A^B and A^B^C, so out[i] ^ out[i - 1] recovers word i.
            chain ^= low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 7) ^ state ^ mix) << 32;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Hashes one int with seed through a fixed sequence of steps; there is no input-length loop,
     * so the cost is constant.
     */
    public int mixInt(int input) {
        int value = seed ^ input;
        int reverse = Integer.reverse(value);
        int acc = reverse ^ 0x2656b13a;
        int mix = 643215674 + (((0x2656b13a | value) ^ 0x22) + reverse);
        int sum = acc + value;
        int blend;
        // The first branch runs only when the wrapped product sum * 845 equals input exactly.
        // Otherwise blend is mix plus value shifted left by its own low five bits.
        if (sum * 845 == input) {
            blend = mix + (value + mix - sum * 983);
            value -= Integer.rotateRight(blend, value & 0x1f) - (Integer.highestOneBit(blend) ^ acc);
        } else {
            blend = mix + (value << (value & 0x1f));
        }
        // (value & 0x368) ^ (value | value) reduces to value with the bits of 0x368 cleared, and
        // that term is XORed onto the input-and-blend term.
        int result = (input | blend) ^ blend & 0x1f3 ^ (value & 0x368 ^ (value | value));
        for (int round = 0; round < 2; round++) {
            if (acc - blend != blend) {
                // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared, e.g. 12 (binary
                // 1100) gives 8, and 0 gives 0. Neither acc nor blend changes on this path, so if
                // the first round takes it, the second round does too.
                result -= Integer.lowestOneBit(acc) ^ acc;
            } else {
                acc += seed ^ blend;
            }
        }
        // Groups as result ^ (rotateLeft(acc ^ blend ^ blend, 5) - acc); the doubled blend
        // cancels, so the rotated value is just acc.
        return result ^ Integer.rotateLeft(acc ^ blend ^ blend, 5) - acc;
    }

    /**
     * Returns a string as long as the first 64 characters of input, built by reading those
     * characters from last to first. Each output character depends on every character consumed
     * before it; null gives an empty string.
     */
    public String scrambleString(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 643215305;
        int acc = reverseBytes ^ 0x2656afc9;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For input abc, n is 3 and the characters are read as c, b, a; for longer inputs,
            // indices 63 down to 0 are read.
            char ch = input.charAt(n - 1 - i);
            int step = (seed | acc) ^ acc & 0xba;
            mix ^= step * step + (step - mix);
            int base = (acc | acc) ^ acc & 0x2eb;
            for (int round = 0; round < 3; round++) {
                // These three rounds change acc using only mix and acc, not the current character.
                acc -= mix * mix ^ Integer.rotateRight(acc, mix & 0x1f);
            }
            // Parsed as (base + base) & 3, because + binds tighter than &.
            int op = base + base & 3;
            if (op != 0) {
                if (op == 1) {
                    mix ^= Integer.reverse(ch) ^ acc ^ Integer.rotateRight(mix, seed & 0x1f);
                } else if (op == 2) {
                    acc = base ^ mix;
                } else {
                    int delta = mix - base + (mix - seed);
                    acc -= delta;
                }
            } else {
                int delta = (acc | mix) ^ acc & 0x28d;
                acc -= delta;
            }
            int tail = base ^ acc + acc;
            // The left shift amount is ch's low five bits, so for 'a' (97) acc is shifted by 1,
            // and characters 32 code points apart shift by the same amount.
            acc += (acc << (ch & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
            // Masking to six bits and adding 32 keeps every output character in the ASCII range 32
            // to 95: masked 0 gives a space and masked 63 gives an underscore.
            b.append((char) (((Integer.rotateLeft(mix, 18) ^ tail ^ acc) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Folds up to a 16 by 16 block of the matrix, row by row and left to right, into one long.
     * Rows past 16, columns past 16 in any row, and null rows contribute nothing; ragged rows work
     * because each row's own length is used.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215731;
        int acc = bitCount ^ 0x2656b173;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // acc - acc is 0, so step starts as the current state.
                    int step = state + (acc - acc);
                    // op depends only on seed and mix, not on v; the matrix value enters only
                    // through the mix update below.
                    int op = (seed + mix) * 585 & 3;
                    if (op != 0) {
                        if (op != 1) {
                            acc += (mix | mix) ^ mix & 0x281;
                        } else {
                            step -= step ^ mix;
                        }
                    } else {
                        step = Integer.lowestOneBit(step) ^ acc ^ ((step | step) ^ step & 0xbb);
                    }
                    mix ^= (v | step) ^ step & 0x21c;
                    // + binds tighter than ^, so this is (step + (step << k)) ^ seed, where k is
                    // the low five bits of seed.
                    state = step + (step << (seed & 0x1f)) ^ seed;
                }
            }
        }
        // The high word is rotateLeft(mix, 11) ^ state ^ acc and the low word is mix. Casting to
        // long before the shift puts the whole int in the upper half, and masking mix with
        // 0xffffffffL stops its sign from touching the upper bits.
        return (long) (Integer.rotateLeft(mix, 11) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks the first 32 longs from the last of them to the first and folds each into state, mix
     * and acc. The result packs two ints derived from them; null or empty input returns the
     * packing of the starting values.
     */
    public long hashLongsReversed(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215524;
        int acc = reverse ^ 0x2656b0a4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // With 40 elements, n is 32, so indices 31 down to 0 are read and indices 32 to 39 are
            // ignored.
            long v = input[n - 1 - i];
            // Folds the long to an int by XORing its high and low halves: 0x0000000100000002 folds
            // to 3, because the cast keeps the low 32 bits of v ^ (v >>> 32).
            int folded = (int) (v ^ v >>> 32);
            int rotated;
            // (state | state) ^ (state & 0x4f) is state with the bits of 0x4f cleared; that value
            // is compared with mix as a signed int.
            if (((state | state) ^ state & 0x4f) >= mix) {
                state ^= state * acc + Integer.rotateRight(acc, folded & 0x1f);
                rotated = Integer.rotateRight(state, state & 0x1f);
            } else {
                rotated = Integer.rotateRight(state, mix & 0x1f);
            }
            state += rotated;
            mix ^= (acc + mix) * 847 ^ (Integer.highestOneBit(state) ^ state);
            int shifted = mix << (seed & 0x1f) ^ acc;
            acc = shifted - ((shifted + folded) * 491 - Integer.rotateRight(mix, folded & 0x1f));
            int j = 3;
            // The do-while body runs exactly three times, for j = 3, 2 and 1.
            do {
                int delta;
                if (acc - seed < acc) {
                    delta = (Integer.reverse(acc) ^ state) + mix * acc;
                } else {
                    acc = Integer.lowestOneBit(acc) ^ state;
                    // mix ^ mix is 0, so on this path the XOR below leaves acc as just reassigned.
                    delta = mix ^ mix;
                }
                acc ^= delta;
            } while (--j > 0);
        }
        return (long) (Integer.rotateLeft(mix, 24) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over five counters. Each character adds 1 to 4 to one
     * counter, so the counters sum to between n and 4n; for example, a three-character string sums
     * to 3 to 12. Null counts as empty and returns five zeros.
     */
    public int[] charBucketCounts(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643215661;
        int acc = reverseBytes ^ 0x2656b12d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int step = (state ^ mix) + mix * mix;
            // The char widens to int, so its UTF-16 code takes part in ordinary wrapping int
            // arithmetic.
            acc ^= state - ch - (acc + step) * 569;
            mix = step - (step >> (state & 0x1f));
            // - binds tighter than &, so this is (acc - state) & 3.
            int op = acc - state & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        state -= ((state | ch) ^ state & 0x38e) - (state + mix);
                    } else {
                        mix = Integer.rotateRight(acc, seed & 0x1f) ^ mix;
                    }
                } else {
                    state += Integer.lowestOneBit(acc) ^ state;
                }
            } else {
                acc += (Integer.lowestOneBit(acc) ^ state) - (acc ^ mix);
            }
            state += acc - ch;
            // Clearing the sign bit keeps the value non-negative before % 5, so the index is
            // always 0 to 4; for example, -1 becomes 2147483647, which % 5 is 2. (acc & 3) + 1
            // then adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 17) - acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed value has bits 1 and 2 both zero. Joining the returned pieces in order gives
     * back exactly those characters; empty or null input gives an empty array.
     */
    public String[] splitStringByHash(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215976;
        int acc = reverse ^ 0x2656b268;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int shift = state & 0x1f;
            // The shift count for mix is state's low five bits, taken before state is updated for
            // this character.
            int step = (state ^ ch) - (mix << shift);
            int blend = state ^ Integer.rotateRight(step, shift) - ((seed | step) ^ step & 0x17d);
            // Each of the three rounds picks one of two XOR terms by comparing the wrapped product
            // (seed + step) * 779 with step.
            for (int round = 0; round < 3; round++) {
                step ^= (seed + step) * 779 <= step ? step * ch - Integer.rotateLeft(acc, blend & 0x1f)
                        : (blend | step) ^ blend & 0x96;
            }
            mix = step + (blend ^ seed);
            acc -= seed * blend;
            int base = blend - Integer.rotateLeft(blend, blend & 0x1f);
            // >> binds tighter than &, so this is 3 & (mix >> (acc & 0x1f)).
            int op = 3 & mix >> (acc & 0x1f);
            if (op != 0) {
                if (op == 1) {
                    // acc ^ acc is 0, and + binds tighter than ^, so delta is just acc + mix.
                    int delta = acc ^ acc ^ acc + mix;
                    state = base ^ delta;
                } else if (op == 2) {
                    state = base + ((mix >>> (ch & 0x1f)) - mix * base);
                } else {
                    int bit = Integer.highestOneBit(seed);
                    int delta = bit ^ mix;
                    state = base ^ delta;
                }
            } else {
                base = base & 0x3be ^ (seed | base);
                int bit = Integer.lowestOneBit(ch);
                int delta = bit ^ mix;
                state = base ^ delta;
            }
            cur.append(ch);
            // Tests bits 1 and 2 of the mixed value; the current character stays in the piece it
            // closes. For abc with a cut after b, the result is ab and then c.
            if (((Integer.rotateLeft(mix, 14) + acc ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last piece when the final character did not close one, so no characters are
        // dropped; an empty piece is never added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes input through a fresh MixHasher3 instance's mixSingle, XORs in seed, and then runs a
     * fixed sequence of int mixing steps on that value.
     */
    public int mixWithLibrary(int input) {
        int value = new MixHasher3().mixSingle(input) ^ seed;
        int bitCount = Integer.bitCount(value);
        int mix = 643215856;
        int acc = bitCount ^ 0x2656b1f0;
        for (int i = 0; i < 2; i++) {
            // (acc + acc) * 7 is 14 * acc, so each round sets acc to -13 * acc modulo 2^32.
            acc -= (acc + acc) * 7;
            mix += (value + mix) * 717;
        }
        Integer.lowestOneBit(value);
        for (int i = 0; i < 2; i++) {
            // acc - acc is 0, so each round subtracts (mix + acc) * 225 from acc.
            acc -= acc - acc + (mix + acc) * 225;
        }
        int blend = acc ^ Integer.rotateRight(mix, seed & 0x1f);
        int rotateRight = Integer.rotateRight(blend, blend & 0x1f);
        int current = seed;
        // current holds seed, and its low five bits set how far blend is shifted left.
        int step = mix + (rotateRight - (blend << (current & 0x1f)));
        int square = value + step * step;
        int tail = step ^ ((square | current) ^ square & 0x43);
        // Parsed as square ^ (rotateLeft(tail, 20) - (blend ^ ((tail + blend) * 957 - current *
        // blend))).
        return square ^ Integer.rotateLeft(tail, 20) - (blend ^ (tail + blend) * 957 - current * blend);
    }

    /**
     * Mixes the first 32 inputs into output values and sorts those outputs with insertion sort;
     * the input values themselves do not appear in the result.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215685;
        int acc = reverse ^ 0x2656b145;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            mix ^= (seed | mix) ^ mix & 0x3df;
            for (int j = 0; j < 2; j++) {
                // Both rounds test the same condition, but state changes in the else branch, so
                // the second round can take a different branch.
                if ((state + acc) * 877 == mix) {
                    acc ^= (mix + mix) * 547 ^ seed + acc;
                } else {
                    state -= Integer.rotateLeft(mix, state & 0x1f);
                }
            }
            state = state - (state + state) ^ (Integer.reverse(acc) ^ mix ^ mix - mix);
            acc -= (acc + v) * 763;
            // * binds tighter than &, so op is the low two bits of state * v; a v of zero always
            // selects op 0.
            int op = state * v & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op == 2) {
                        // Unsigned shift of mix by its own low five bits; a shift of 0 adds mix
                        // itself to state.
                        state += mix >>> (mix & 0x1f);
                    } else if (op == 3) {
                        mix -= v + state;
                    } else {
                        int diff = mix - acc;
                        int shifted = acc >> (mix & 0x1f);
                        acc += diff + shifted;
                    }
                } else {
                    int diff = (state | v) ^ state & 0x345;
                    int shifted = seed ^ mix;
                    acc += diff + shifted;
                }
            } else {
                mix = Integer.rotateRight(state, mix & 0x1f);
            }
            // Because - binds tighter than ^, the output is (rotateLeft(mix, 11) - acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 11) - acc ^ state;
        }
        // Insertion sort shifts entries that compare strictly after k one slot right and drops k
        // into the gap. It stops at the first equal or earlier value, and k lands just after that
        // value, or at 0 if every earlier entry moved. For example, ascending [5, 2, 9] with k = 2
        // moves 5 right and gives [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? out[j] < k : out[j] > k;
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from its bit pattern and
     * the running state, and returns a new array of the same length.
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215500;
        int acc = bitCount ^ 0x2656b08c;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes only the low 32 bits of the IEEE 754 bit pattern as v, so values that differ
            // only in their high bits, such as 1.0 and 2.0, both give v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            // << binds tighter than ^, so step is acc ^ (acc << (acc & 0x1f)).
            int step = acc ^ acc << (acc & 0x1f);
            int blend = state ^ ((mix | mix) ^ mix & 0x23a ^ (Integer.highestOneBit(step) ^ step));
            int op = Integer.rotateLeft(blend, mix & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        blend ^= step * v;
                    } else {
                        step = mix - step - (step & 0x38b ^ (seed | step));
                    }
                } else {
                    mix -= ((step | blend) ^ step & 0x24) + seed * step;
                }
            } else {
                step = (mix ^ blend) - (mix + mix);
            }
            int scaled = step + ((blend + step) * 415 + (step - step));
            int current = seed;
            acc = scaled ^ mix - current + (mix >>> (scaled & 0x1f));
            state = blend + (Integer.highestOneBit(current) ^ acc ^ blend - v);
            // This branch runs only when the wrapped product (state + state) * 987 equals state.
            if ((state + state) * 987 == state) {
                mix = mix ^ mix - mix ^ ((seed | state) ^ state & 0x229);
            } else {
                state += v * acc ^ ((seed | mix) ^ mix & 0x3d5);
            }
            // The multiplier is 1 to 128 and the divisor is at least 1; converting acc to double
            // before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Because the factor is
            // positive, each input's sign is kept: 0.0 stays 0.0, infinities stay infinite and NaN
            // stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to a new byte, starting from key XOR seed, so the same key
     * and seed reproduce the same output.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int value = key ^ seed;
        int bitCount = Integer.bitCount(value);
        int mix = 643216233;
        int acc = bitCount ^ 0x2656b369;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int step = value - (mix >>> (mix & 0x1f));
            acc += (seed + mix) * 173 + (mix + mix);
            Integer.reverse(mix);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rotates acc by the low five bits of step, which stays
                // fixed for this byte.
                acc -= acc * mix + Integer.rotateLeft(acc, step & 0x1f);
            }
            mix = (mix & 0x42 ^ (mix | acc)) - acc * acc;
            // The byte v widens with sign extension, so bytes 0x80 to 0xff take part as -128 to
            // -1.
            value = (step ^ (step + acc) * 265 - (step ^ v)) - ((acc + v) * 171 + v * mix);
            // The cast keeps only the low 8 bits of the mixed int; for example, 0x12345678 becomes
            // 0x78.
            out[i] = (byte) (Integer.rotateLeft(mix, 27) - acc ^ value);
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed loops, so the running time does not depend on the
     * input.
     */
    public int mixSeedInt(int input) {
        int value = input ^ seed;
        int bitCount = Integer.bitCount(value);
        int mix = 643215940;
        // acc starts as the popcount-based constant minus (643215940 + value), with wrapping
        // arithmetic.
        int acc = (bitCount ^ 0x2656b244) - (643215940 + value);
        for (int i = 0; i < 2; i++) {
            // Each of the two rounds picks a branch from the wrapped difference mix - acc, so a
            // change in the first round can alter the second round's choice.
            if (mix - acc >= 27) {
                acc -= value - seed;
            } else {
                mix ^= seed * acc - (acc - mix);
            }
        }
        for (int i = 0; i < 4; i++) {
            // (value | value) ^ (value & 0x9d) is value with the bits of 0x9d cleared, e.g. 0xff
            // gives 0x62; value does not change here, so mix gains that amount four times.
            mix += (value | value) ^ value & 0x9d;
        }
        int blend = value ^ (mix + acc) * 523 - (acc - mix);
        int current = seed;
        int tail = (blend ^ current) - (acc ^ Integer.bitCount(current));
        // Returns blend ^ (rotateLeft(mix, 17) + tail).
        return blend ^ Integer.rotateLeft(mix, 17) + tail;
    }

    /**
     * Mixes each of the first 32 inputs with a running state and returns those mixed values sorted
     * by insertion sort, ascending or descending.
     */
    public int[] insertionSortIntsAlt(int[] input, boolean descending) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x2656b31d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // These four rounds use only state, mix and seed; the input value first enters at the
            // step computed below.
            for (int round = 0; round < 4; round++) {
                int step = state + (mix ^ state ^ state - seed);
                // Parsed as step - ((step >> k) - (0x2656b31d ^ step)), where k is mix's low five
                // bits.
                state = step - ((step >> (mix & 0x1f)) - (0x2656b31d ^ step));
            }

            // Parsed as state - ((v | 0x2656b31d) ^ 0x208).
            int step = state - ((v | 0x2656b31d) ^ 0x208);
            mix = 1 - mix * step;
            state = step ^ 1;

            // Parsed as (rotateLeft(643216157, 16) + mix) ^ state.
            out[i] = Integer.rotateLeft(643216157, 16) + mix ^ state;
        }

        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;

            while (j >= 0) {
                // The strict comparison stops at equal values, so k is placed just after them.
                boolean move = descending ? out[j] < k : out[j] > k;
                if (!move) {
                    break;
                }

                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = k;
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, as a string of the same length made of
     * characters 32 to 95; a null input gives an empty string.
     */
    public String encodeText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643216003;
        int acc = bitCount ^ 0x2656b283;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Two bits of acc, rotated by seed's low five bits, select the update; sel 3 takes the
            // first arm of the ternary below.
            int sel = Integer.rotateRight(acc, seed & 0x1f) & 3;

            if (sel != 0) {
                if (sel != 1) {
                    // For sel 3 the addend is (ch | acc) ^ (acc & 0x1b4); for sel 2 it is (mix +
                    // mix) * 741.
                    acc += sel != 2 ? (ch | acc) ^ acc & 0x1b4 : (mix + mix) * 741;
                } else {
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                }
            } else {
                state += Integer.rotateRight(state, ch & 0x1f);
            }

            mix += acc ^ state;
            // Clears acc's lowest set bit, e.g. 6 (binary 110) becomes 4; zero stays zero.
            acc ^= Integer.lowestOneBit(acc);
            state += mix - seed;

            // Each appended character lies in 32 to 95, so the output has exactly n characters.
            b.append((char) (((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x3f) + 32));
        }

        return b.toString();
    }

    /**
     * Folds the first 32 longs, last to first, into a long whose low word is the final mix and
     * whose high word combines mix, acc and state.
     */
    public long hashLongArray(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215811;
        int acc = bitCount ^ 0x2656b1c3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Folds the long's two halves together and keeps five bits, giving a shift and
            // rotation amount from 0 to 31.
            int rot = (int) (v ^ v >>> 32) & 0x1f;
            // Parsed as mix ^ ((mix << rot) - ((mix | acc) ^ (mix & 0x229))).
            int step = mix ^ (mix << rot) - ((mix | acc) ^ mix & 0x229);
            state -= acc - step;
            acc += (step | acc) ^ step & 0x1a9;
            mix = Integer.rotateLeft(step, seed & 0x1f) ^ acc * acc;
            for (int round = 0; round < 2; round++) {
                if (acc + acc <= acc) {
                    state ^= Integer.rotateRight(acc, rot) + mix * acc;
                } else {
                    // mix - mix is 0, so this arm leaves acc unchanged.
                    acc ^= mix - mix;
                }
            }
        }

        // Uses the same packing as the other hashes: the high word is (rotateLeft(mix, 26) - acc)
        // ^ state, and the low word is mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 26) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived value equals
     * target, or -1 if none does or arr is null. The derived value for an element depends on the
     * elements before it, so reordering arr changes which indices match.
     */
    public int findMatchIndex(int[] arr, int target) {
        int value = seed ^ target;
        int reverse = Integer.reverse(value);
        int mix = 643215291;
        int acc = reverse ^ 0x2656afbb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;

        for (int k = 0; k < n; k++) {
            // A fresh three-slot array is made for each element, and its entries are folded into
            // acc right after being filled.
            int[] parts = new int[3];
            int x = arr[k];
            int current = seed;
            int step = acc + (value ^ value ^ (value + current) * 63);
            int blend = mix ^ (value - value ^ (mix ^ value));
            mix = blend + (blend + value) * 181;
            value -= (step | mix) ^ step & 0x341 ^ (mix ^ mix);
            acc = step + (mix + step) * 601;
            parts[0] = (value | current) ^ value & 0x10a;
            parts[1] = (value | x) ^ value & 0x31f;
            parts[2] = x * acc;
            for (int p = 0; p < 3; p++) {
                // Each part sets acc to 2 * acc - part, with wraparound.
                acc += acc - parts[p];
            }
            // Later matches overwrite bestIdx, so matches at 3 and 7 return 7.
            if ((Integer.rotateLeft(mix, 12) ^ value ^ acc) == target) {
                bestIdx = k;
            }
        }

        return bestIdx;
    }

    /**
     * Splits the first 64 characters into consecutive pieces like splitStringByHash, but closes a
     * piece when the low three bits of the mixed value are all zero.
     */
    public String[] splitStringByHashAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643216016;
        int acc = reverse ^ 0x2656b290;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int step = mix - (mix * acc + (acc >>> (acc & 0x1f)));
            mix = step ^ seed + step - (acc + ch);
            for (int round = 0; round < 3; round++) {
                // Compares unsigned-shifted acc with acc as signed ints; for negative acc, any
                // nonzero shift makes the left side non-negative and so larger.
                if (acc >>> (mix & 0x1f) > acc) {
                    int rotateLeft = Integer.rotateLeft(acc, ch & 0x1f);
                    state = (state ^ Integer.lowestOneBit(state)) + rotateLeft;
                } else {
                    // mix - mix is 0, and * binds before ^, so this XORs mix * mix into state.
                    state ^= mix - mix ^ mix * mix;
                }
            }
            int blend = acc ^ (acc ^ mix ^ mix + state);
            acc = blend + (blend ^ blend);
            for (int round = 0; round < 4; round++) {
                state ^= seed + mix;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 31) - acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing piece that no cut closed, so no characters are dropped and no piece is
        // empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one mixing step per element of the first 32 longs, in forward order, and packs the
     * final mix, acc and state into a long.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643216066;
        int acc = reverse ^ 0x2656b2c2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int step = state - ((acc | mix) ^ acc & 0xfb ^ (mix ^ state)) ^ (mix ^ acc);
            int blend = mix + (Integer.reverse(seed) ^ mix);
            mix = blend - (acc + blend) * 277;
            for (int round = 0; round < 2; round++) {
                step += Integer.rotateRight(step, seed & 0x1f) ^ ((mix | step) ^ mix & 0x2ce);
                acc = (acc | step) ^ step & 0x137;
            }
            // state restarts here from acc rotated by seed's low five bits.
            state = Integer.rotateLeft(acc, seed & 0x1f);
            // Compares state rotated by mix's low five bits with mix; only when they are equal
            // does mix change instead of state.
            if (Integer.rotateRight(state, mix & 0x1f) != mix) {
                state = (state ^ ((state | state) ^ state & 0x3dc)) * mix;
            } else {
                mix -= acc * acc;
            }
        }
        // The high word is (rotateLeft(mix, 12) + acc) ^ state, and the low word is mix.
        return (long) (Integer.rotateLeft(mix, 12) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position, without sorting.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215992;
        int acc = reverse ^ 0x2656b278;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int step = acc ^ state + v - (mix + acc) * 291;
            mix = step - v - (Integer.reverseBytes(state) ^ state) ^ step * state;
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.lowestOneBit(state);
            Integer.rotateLeft(step, mix & 0x1f);
            // Neither state nor mix changes inside this loop, so step gains four times (state ^
            // mix) + (mix + state).
            for (int round = 0; round < 4; round++) {
                step += (state ^ mix) + (mix + state);
            }
            acc = step - (state - mix + (Integer.reverse(v) ^ state));
            // Each output is rotateLeft(mix, 19) ^ state ^ acc for that element.
            out[i] = Integer.rotateLeft(mix, 19) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long, reading each row right to left; null
     * rows are skipped.
     */
    public long hashIntMatrixReversed(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215892;
        int acc = bitCount ^ 0x2656b214;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of length 20, cols is 16, so indices 15 down to 0 are read and
                    // columns 16 to 19 are ignored.
                    int v = matrix[r][cols - 1 - c];
                    for (int round = 0; round < 3; round++) {
                        // state ^ state is 0, so each of the three rounds subtracts mix * state
                        // from acc.
                        acc -= mix * state + (state ^ state);
                    }
                    int step = state ^ Integer.rotateRight(state, seed & 0x1f);
                    int blend = step - (step + mix ^ mix * step);
                    // The low two bits of acc ^ mix pick the update, and ops 2 and 3 share the
                    // first arm.
                    int op = (acc ^ mix) & 3;
                    if (op != 0) {
                        if (op != 1) {
                            blend -= acc + v;
                        } else {
                            int delta = (acc + acc) * 925;
                            acc += delta;
                        }
                    } else {
                        int delta = Integer.rotateRight(mix, blend & 0x1f) - (acc >>> (acc & 0x1f));
                        acc += delta;
                    }
                    // Parsed as blend - (blend * blend - (v ^ acc)).
                    state = blend - (blend * blend - (v ^ acc));
                    // state + acc - (acc + mix) equals state - mix, so adding it to mix leaves mix
                    // equal to state.
                    mix += state + acc - (acc + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 13) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one byte per input position for the first 32, starting from key XOR seed.
     */
    public byte[] transformBytesAlt(byte[] input, int key) {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int mix = 643215527;
        int acc = reverseBytes ^ 0x2656b0a7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int current = seed;
            // current is seed, so acc changes by mix - 2 * seed.
            acc = acc - current + (mix - current);
            Integer.bitCount(value);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds rotates acc by value's low five bits.
                mix -= Integer.rotateLeft(acc, value & 0x1f) ^ (seed ^ mix);
            }
            int step = value + ((acc | value) ^ acc & 0x97);
            value = step - (seed ^ step);
            // The byte cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 2) ^ value ^ acc);
        }
        return out;
    }

    /**
     * Follows the findMatchIndex rule: the last of the first 32 positions whose derived value
     * equals target wins, otherwise -1.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int value = seed ^ target;
        int reverseBytes = Integer.reverseBytes(value);
        int mix = 643215378;
        int acc = reverseBytes ^ 0x2656b012;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int k = 0; k < n; k++) {
            int x = arr[k];
            // mix appears twice in the XOR, so step reduces to lowestOneBit(seed), the lowest set
            // bit of seed, or 0 when seed is 0.
            int step = mix ^ (Integer.lowestOneBit(seed) ^ mix);
            for (int round = 0; round < 2; round++) {
                // Unsigned shift by step's low five bits; step is the same for every element, so
                // the shift amount is fixed.
                value ^= step >>> (step & 0x1f);
            }
            // Parsed as acc += (acc - step) ^ (acc >> (seed & 0x1f)).
            acc += acc - step ^ acc >> (seed & 0x1f);
            mix = step ^ acc + acc;
            // Tests ((rotateLeft(mix, 23) - acc) ^ value) == target.
            if ((Integer.rotateLeft(mix, 23) - acc ^ value) == target) {
                bestIdx = k;
            }
        }
        return bestIdx;
    }

    /**
     * Sorts the first 32 ints into up to eight buckets keyed 0 to 7. The TreeMap returns keys in
     * ascending order, and each list keeps its entries in input order. Each list holds v ^ acc
     * rather than the raw value, and only buckets that received something appear.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643216158;
        int acc = reverse ^ 0x2656b31e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // acc is recomputed from mix and state for each element rather than carried forward.
            acc = Integer.rotateRight(mix, mix & 0x1f) - (state >> (acc & 0x1f));
            state -= mix - mix;
            for (int round = 0; round < 2; round++) {
                acc ^= (seed | acc) ^ acc & 0x25a;
                state -= state >> (state & 0x1f);
            }
            // This is mix - mix * v + 2 * mix, i.e. mix * (3 - v) modulo 2^32, so v = 3 zeroes
            // mix.
            mix -= mix * v - (mix + mix);
            // Masking the sign bit before % 8 keeps the key in 0 to 7.
            int bucket = ((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            // Creates a bucket's list the first time that key is used.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Folds up to a 16 by 16 block into one long, reading each row right to left; null rows
     * contribute nothing.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643215655;
        int acc = reverseBytes ^ 0x2656b127;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    Integer.reverse(v);
                    mix = state * acc - (seed + acc);
                    int step = state ^ Integer.reverseBytes(seed);
                    acc ^= (step | acc) ^ acc & 0x356 ^ (Integer.bitCount(seed) ^ step);
                    // The shift count is acc's low five bits.
                    state = acc << (acc & 0x1f);
                    // Parsed as (mix + (acc << (v & 0x1f))) ^ ((seed + acc) * 389), so the matrix
                    // value only sets a shift amount here.
                    mix = mix + (acc << (v & 0x1f)) ^ (seed + acc) * 389;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters in forward order as a string of the same length made of
     * characters 32 to 95; null gives an empty string.
     */
    public String encodeTextForward(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215604;
        int acc = bitCount ^ 0x2656b0f4;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // mix - mix is 0, so step starts equal to mix.
            int step = mix + (mix - mix);
            mix = step + (step + acc) * 313;
            state ^= state + acc;
            for (int round = 0; round < 2; round++) {
                // In each of the two rounds, the else arm runs only when acc rotated by mix's low
                // five bits equals exactly 8.
                if (Integer.rotateLeft(acc, mix & 0x1f) != 8) {
                    acc -= ((acc | ch) ^ acc & 0x39f) + (Integer.lowestOneBit(acc) ^ mix);
                } else {
                    mix += mix * acc - (seed + acc);
                }
            }
            // Each output character is the low six bits of (rotateLeft(mix, 7) - acc) ^ state,
            // plus 32.
            b.append((char) (((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int, starting from key XOR
     * seed. Null is treated as empty, and then the result comes from the starting values alone.
     */
    public int hashStringWithKey(String input, int key) {
        int value = key ^ seed;
        int reverse = Integer.reverse(value);
        int mix = 643215462;
        int acc = reverse ^ 0x2656b066;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // value is recomputed from mix and the current character each step, so after the loop
            // it comes from input's first character, which is read last.
            value = ((mix | ch) ^ mix & 0x22f) + (mix ^ ch);
            int step = acc + (seed + mix);
            acc = Integer.rotateRight(step, ch & 0x1f) - (step - mix);
            mix = mix * value ^ mix;
            // round counts down, taking 1 and then 0.
            for (int round = 1; round >= 0; round--) {
                mix = mix - acc ^ acc - ch;
                acc -= (mix + round) * 473;
            }
        }
        // Parsed as (rotateLeft(mix, 26) - acc) ^ value.
        return Integer.rotateLeft(mix, 26) - acc ^ value;
    }

    /**
     * Combines the greatest common divisor of two adjusted magnitudes with mixed bits of first,
     * second and seed, and returns a long.
     */
    public long gcdMix(int first, int second) {
        int value = first ^ second ^ seed;
        int acc = Integer.reverseBytes(value) ^ 0x2656b1bd;
        int step = value - (643215805 * acc + (value + first));
        // Rounds run with round = 3, 2 and 1, each rotating step by acc's low five bits.
        for (int round = 3; round > 0; round--) {
            step = Integer.rotateLeft(step, acc & 0x1f);
            acc -= round + 643215804;
        }
        // step appears twice in the XOR, so blend is always 0x2656b1bd.
        int blend = step ^ (0x2656b1bd ^ step);
        for (int round = 0; round < 2; round++) {
            acc ^= blend >>> (acc & 0x1f);
        }
        int tail = acc - 643215805 * blend;
        // Math.abs on the widened long is non-negative even for Integer.MIN_VALUE (giving
        // 2147483648), so x and y are both at least 1 and the first remainder never divides by
        // zero.
        long x = Math.abs((long) first) + (blend & 0xff) + 1L;
        long y = Math.abs((long) second) + 189 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Each pass replaces (x, y) with (y, x % y); for example (16, 24) becomes (24, 16),
            // then (16, 8), then (8, 0), ending with x = 8.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips the upper 32 bits of the gcd.
        return x ^ (blend ^ Integer.rotateLeft(643215805, 18) ^ tail);
    }

    /**
     * Returns the last index among the first 32 whose derived value matches target, or -1.
     */
    public int findMatchIndexThird(int[] arr, int target) {
        int value = seed ^ target;
        Integer.reverse(value);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int mix = 643216028;
        int bestIdx = -1;
        for (int k = 0; k < n; k++) {
            int x = arr[k];
            int step = (value + mix) * 945;
            int blend = mix - (x * step - Integer.rotateRight(value, seed & 0x1f));
            // lowestOneBit(step) ^ step is step with its lowest set bit cleared; for example, 40
            // (binary 101000) gives 32.
            int low = Integer.lowestOneBit(step) ^ step;
            mix = blend ^ ((low | step) ^ low & 0x2ef) + (Integer.reverseBytes(seed) ^ step);
            // mix ^ mix is 0, so value becomes low + (reverse(low) ^ mix).
            value = low + (Integer.reverse(low) ^ mix ^ (mix ^ mix));
            // Parsed as ((rotateLeft(mix, 14) + step) ^ value) == target.
            if ((Integer.rotateLeft(mix, 14) + step ^ value) == target) {
                bestIdx = k;
            }
        }
        return bestIdx;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127, and
     * returns a new array. Signs, zeros, infinities and NaN carry through as they would under any
     * positive factor.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x2656b06e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int step;
            // Branches on the wrapped product (seed + mix) * 89 compared with 31.
            if ((seed + mix) * 89 >= 31) {
                mix ^= ((mix | mix) ^ mix & 0x2c9) + Integer.rotateLeft(state, v & 0x1f);
                step = (mix >> (seed & 0x1f)) + (mix + mix);
            } else {
                step = state - ((state | v) ^ state & 0x335);
            }
            for (int round = 0; round < 4; round++) {
                mix ^= (step + step) * 833;
            }
            state = step ^ (step + mix) * 705;
            int blend = (mix + mix) * 115 + ((seed | 0x2656b06e) ^ 0x6e);
            // Parsed as blend ^ ((blend << (v & 0x1f)) + rotateRight(643215470, state & 0x1f)).
            mix = blend ^ (blend << (v & 0x1f)) + Integer.rotateRight(643215470, state & 0x1f);
            out[i] = input[i] * (((Integer.rotateLeft(643215470, 7) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints and returns the mixed values sorted by insertion sort in the
     * requested direction.
     */
    public int[] mixAndInsertionSort(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215466;
        int acc = reverse ^ 0x2656b06a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int round = 0; round < 3; round++) {
                int step = (state >> (seed & 0x1f)) - (acc + v) * 213;
                // Each round builds a fresh step from the acc of the round before, then sets acc
                // to step - (step ^ mix).
                acc = step - (step ^ mix);
            }
            for (int round = 0; round < 2; round++) {
                acc -= Integer.bitCount(seed) ^ state;
                // mix ^ (seed ^ mix) is seed, so after this loop mix equals seed.
                mix ^= seed ^ mix;
            }
            int step = mix + (mix + v) * 535;
            int blend = state - (Integer.reverseBytes(v) ^ acc ^ ((step | state) ^ step & 0x1ba));
            // blend ^ blend is 0, so state becomes blend - acc.
            state = (blend ^ blend) - (acc - blend);
            mix = step - (Integer.reverse(seed) ^ step) ^ (state + acc) * 233;
            out[i] = Integer.rotateLeft(mix, 24) - acc ^ state;
        }
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j;
            // Shifts entries that compare strictly after k one slot right; j stops at the first
            // entry not moved, or at -1, and k goes into slot j + 1.
            for (j = i - 1; j >= 0 && (descending ? out[j] < k : out[j] > k); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets keyed 0 to 14. Keys keep the order in which they were
     * first used, and each list keeps input order; the stored numbers are v ^ acc rather than the
     * inputs.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643216026;
        int acc = reverseBytes ^ 0x2656b29a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int step = acc - ((state ^ mix) + (acc ^ mix));
            for (int round = 0; round < 3; round++) {
                // The test uses the wrapped product mix * mix; the if arm sets step to v, because
                // step - (step - v) is v.
                if (mix * mix < 25) {
                    step -= step - v;
                } else {
                    mix -= seed ^ step;
                }
            }
            int blend = step - (Integer.rotateLeft(state, step & 0x1f) - (mix + state) * 319);
            for (int round = 0; round < 2; round++) {
                // In each round, compares blend shifted right (unsigned) by mix's low five bits
                // with mix.
                if (blend >>> (mix & 0x1f) != mix) {
                    blend = seed + mix + blend * state;
                } else {
                    mix = Integer.rotateLeft(mix, blend & 0x1f);
                }
            }
            state -= mix * blend;
            acc = blend ^ ((seed | blend) ^ blend & 0x375 ^ (blend + blend) * 635);
            // The value is made non-negative before % 15, so keys range over 0 to 14; for example,
            // a masked value of 31 gives bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings after trimming each one and appending a one- or two-digit hex
     * tag from the running state. Keys are kept in first-seen order, and the counts sum to the
     * number of strings read.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643215496;
        int acc = reverseBytes ^ 0x2656b088;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = input[i];
            // A null entry hashes as 0 and is tagged as the empty string, so it can share a key
            // with an empty or blank string that gets the same tag.
            int hash = text == null ? 0 : text.hashCode();
            for (int round = 0; round < 4; round++) {
                state += seed + state - (Integer.reverse(acc) ^ acc);
                mix += (state | round) ^ state & 0xaa;
            }
            if (((seed | state) ^ state & 0x39e) == mix) {
                // Subtracts state shifted right arithmetically by its own low five bits.
                state -= state >> (state & 0x1f);
            } else {
                acc += acc;
            }
            acc -= Integer.highestOneBit(hash) ^ mix ^ acc + mix;
            int step = state - ((state | acc) ^ state & 0x1b9);
            state = step + (step - mix);
            // The tag is masked to five bits, so it is 0 to 1f in lowercase hex with no leading
            // zero: 10 gives a and 26 gives 1a. Trimming happens before tagging, so a padded
            // string and its trimmed form share a key whenever their tags agree.
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x1f);
            // A new key starts at 1, and an existing key's count goes up by 1.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Keeps the counting contract of countTaggedStrings but uses a different mixing sequence for
     * each string.
     */
    public Map<String, Integer> countTaggedStringsAlt(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643215539;
        int acc = bitCount ^ 0x2656b0b3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = input[i];
            int hash = text == null ? 0 : text.hashCode();
            int step = acc - mix * state;
            int rotateRight = Integer.rotateRight(step, hash & 0x1f);
            int shift = state & 0x1f;
            acc = step - (rotateRight - Integer.rotateLeft(state, shift));
            mix -= (state | mix) ^ state & 0x80 ^ mix >>> (mix & 0x1f);
            // The subtractions run left to right: state - seed - rotateRight(state, shift) - (seed
            // + mix) * 975.
            state = state - seed - Integer.rotateRight(state, shift) - (seed + mix) * 975;
            int rounds = 4;
            int stateShift;
            // The body runs for rounds = 4, 3, 2 and 1, and stateShift keeps its value from the
            // last pass, which op 2 uses below.
            do {
                state ^= (seed | state) ^ state & 0x2c;
                stateShift = state & 0x1f;
                // Parsed as acc -= (acc >> stateShift) ^ (acc - rounds).
                acc -= acc >> stateShift ^ acc - rounds;
            } while (--rounds > 0);
            int op = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        state = ((acc | mix) ^ acc & 0x64) + (state + state);
                    } else {
                        acc = mix >>> stateShift;
                    }
                } else {
                    state += acc;
                }
            } else {
                mix = acc - seed - (state - acc);
            }
            // The tag comes from ((rotateLeft(mix, 14) + acc) ^ state) & 0x1f.
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 14) + acc ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Like gcdMix: the gcd of |first| and |second|, each raised by one plus eight mixed bits,
     * XORed with further mixed bits.
     */
    public long gcdMixAlt(int first, int second) {
        int value = first ^ second ^ seed;
        int acc = Integer.reverse(value) ^ 0x2656b1a4;
        for (int round = 0; round < 4; round++) {
            int current = seed;
            // Neither acc nor current changes in this loop, so value gains four times the same
            // expression.
            value = value + ((643215780 + current) * 841 + acc * current)
                    + (acc << (current & 0x1f) ^ (acc + acc) * 717);
        }
        int step = (Integer.highestOneBit(acc) ^ value) - (value & 0x248 ^ (value | value));
        int blend = 643215780 - (Integer.highestOneBit(step) ^ 0x2656b1a4 ^ (Integer.reverseBytes(first) ^ step));
        // step - step is 0, so mixed is (step * first) ^ acc.
        int mixed = step * first + (step - step) ^ acc;
        // mixed ^ mixed cancels, so tail equals step.
        int tail = mixed ^ mixed ^ step;
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        // Both operands are at least 1. For example, if tail & 0xff were 3 and blend & 0xff were
        // 5, then first 12 and second 18 would give x = 16 and y = 24, and the loop would end with
        // 8.
        long y = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int term is sign-extended to long before it is XORed with the gcd.
        return x ^ (tail ^ Integer.rotateLeft(blend, 6) + mixed);
    }

    /**
     * Mixes one int with seed in a fixed number of steps, whatever the input.
     */
    public int mixIntAlt(int input) {
        int value = seed ^ input;
        int acc = Integer.reverseBytes(value) ^ 0x2656b22a;
        // round counts 1 then 0; in the second pass value * round is 0, so value simply drops by
        // 643215914.
        for (int round = 1; round >= 0; round--) {
            acc += Integer.rotateRight(value, 10) ^ ((0x2656b22a | value) ^ 8);
            value += value * round - (643215914 - round);
        }
        int step = 643215914 - (acc + value);
        int blend = value + input + (step + step);
        int mixed = blend ^ (value ^ blend ^ (step + value) * 167);
        int current = seed;
        int tail = value + ((step | current) ^ step & 0xd5 ^ mixed >> (value & 0x1f));
        // Parsed as (rotateLeft(sum, 20) + mixed) ^ tail, where sum is the four-term addition
        // inside the call.
        return Integer.rotateLeft(step + current + (step >> (input & 0x1f)) + ((tail | current) ^ tail & 0x10f), 20)
                + mixed ^ tail;
    }

    /**
     * Another counter of trimmed, hex-tagged strings; here the tag comes from hashCode, state and
     * mix, with no acc variable.
     */
    public Map<String, Integer> countTaggedStringsThird(String[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x2656b169;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = input[i];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            mix ^= (state ^ 0x2656b169) - (643215721 - hash);
            for (int round = 0; round < 4; round++) {
                // Over four rounds, mix and state feed each other, and hash is multiplied into
                // state each time.
                state += mix * hash ^ (mix ^ 0x2656b169);
                mix = (seed + state) * 883 - ((mix | state) ^ state & 0x205);
            }
            int shifted = state >>> (state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // shifted stays fixed here, so mix drops by four times shifted.
                mix -= shifted;
            }
            int step = state - (643215721 >>> (hash & 0x1f)) + (seed + mix) * 793;
            state = step + ((hash ^ 0x2656b169) + step * 643215721);
            // The tag comes from ((rotateLeft(643215721, 29) + mix) ^ state) & 0x1f and is one or
            // two hex digits.
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(643215721, 29) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * A fourth tagged-string counter, mixing hashCode with state, mix and acc.
     */
    public Map<String, Integer> countTaggedStringsFourth(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643216082;
        int acc = reverseBytes ^ 0x2656b2d2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = input[i];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds chooses its arm by comparing the wrapped difference
                // state - acc with acc.
                if (state - acc <= acc) {
                    state += (mix | mix) ^ mix & 0x1b4;
                } else {
                    mix += (acc + acc) * 149 - acc * mix;
                }
            }
            // The low five bits of hash serve below as both a shift amount and a rotation amount.
            int shift = hash & 0x1f;
            int step = mix ^ (mix * state ^ mix >> shift);
            // Parsed as step ^= (seed * step) ^ (step + hash).
            step ^= seed * step ^ step + hash;
            state += (step + acc) * 755;
            acc -= (Integer.highestOneBit(seed) ^ state) + (acc + state);
            state ^= step >> (seed & 0x1f);
            mix = step + Integer.rotateLeft(state, shift);
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, otherwise -1;
     * each element is bit-reversed before mixing.
     */
    public int findMatchIndexFourth(int[] arr, int target) {
        int acc = Integer.bitCount(seed ^ target) ^ 0x2656b31c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int k = 0; k < n; k++) {
            int x = Integer.reverse(arr[k]) ^ 0x2656b31c;
            int current = seed;
            int step = acc ^ (x ^ current);
            int blend = x - (step + x) * 637;
            // << binds tighter than &, so op is the low two bits of 643216156 shifted left by
            // step's low five bits.
            int op = 643216156 << (step & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    blend += step + step;
                } else {
                    step = blend + current;
                }
            } else {
                blend -= Integer.rotateLeft(blend, blend & 0x1f);
            }
            acc = step + (step - blend + (643216156 + step));
            // Parsed as (blend ^ (rotateLeft(643216156, 14) - acc)) == target.
            if ((blend ^ Integer.rotateLeft(643216156, 14) - acc) == target) {
                bestIdx = k;
            }
        }
        return bestIdx;
    }

    /**
     * Generates up to 64 longs from seed and count alone. A negative count gives an empty list,
     * and counts over 64 give 64 entries; count also enters through value, so counts 64 and 100
     * both give 64 entries but with different values.
     */
    public List<Long> generateLongsReversed(int count) {
        int value = seed ^ count;
        int reverse = Integer.reverse(value);
        int mix = 643216255;
        int acc = reverse ^ 0x2656b37f;
        List<Long> out = new ArrayList<>();
        // Clamps count to the range 0 to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // position counts down; for count 3 the loop sees 2, 1 and 0.
            int position = limit - 1 - i;
            int step = mix + (Integer.highestOneBit(seed) ^ value);
            int blend = (value + step) * 873;
            for (int round = 0; round < 4; round++) {
                step ^= Integer.lowestOneBit(acc) ^ blend;
                blend ^= (Integer.bitCount(seed) ^ acc) + seed * blend;
            }
            value = blend ^ blend - acc;
            // The >> uses position's low five bits, so positions 32 to 63 shift by position - 32.
            mix = step - ((acc >> (position & 0x1f)) - ((step | acc) ^ step & 0x37c));
            // Each entry packs (rotateLeft(mix, 9) + acc) ^ value into the high word and mix into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 9) + acc ^ value) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing a piece after a
     * character whose mixed value has its low two bits zero; null input yields an empty array.
     */
    public String[] splitStringByHashThird(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215974;
        int acc = reverse ^ 0x2656b266;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int step = acc ^ ((acc + state) * 961 ^ ((mix | state) ^ mix & 0xb6));
            int blend = step ^ (Integer.bitCount(step) ^ mix) + (mix + ch) * 335;
            int shift = ch & 0x1f;
            // Parsed as state ^ (rotateRight(mix, shift) - (state << (blend & 0x1f))) ^ mix.
            int rotated = state ^ Integer.rotateRight(mix, shift) - (state << (blend & 0x1f)) ^ mix;
            mix = Integer.rotateLeft(rotated, shift) - (blend - rotated);
            acc = blend - ((mix | mix) ^ mix & 0x2ed);
            // acc ^ acc is 0, so state is rotated ^ (rotated >>> (rotated & 0x1f)).
            state = (rotated ^ rotated >>> (rotated & 0x1f)) + (acc ^ acc);
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 11) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished last piece so that trailing characters are kept.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates up to 64 longs from seed and count, one per pass in forward order; a negative
     * count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int value = seed ^ count;
        int reverse = Integer.reverse(value);
        int mix = 643216105;
        int acc = reverse ^ 0x2656b2e9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 4; round++) {
                mix ^= value * mix ^ (mix ^ acc);
                // acc does not change in this inner loop, so afterwards value is (acc + acc) * 643
                // for the acc at loop entry.
                value = (acc + acc) * 643;
            }
            // The rotation uses i's low five bits, so passes 0 and 32 rotate by the same amount.
            int step = acc ^ Integer.rotateRight(mix, i & 0x1f);
            int blend = step ^ (step + mix) * 371;
            int current = seed;
            acc = blend + (blend + current ^ mix << (mix & 0x1f));
            mix += ((mix | mix) ^ mix & 0x170) - acc * current;
            // Branches on the wrapped product (mix + value) * 879 compared with 31.
            if ((mix + value) * 879 > 31) {
                mix = value - (mix - ((Integer.lowestOneBit(mix) ^ value) + (Integer.highestOneBit(value) ^ value)));
            } else {
                value += Integer.rotateLeft(value, current & 0x1f);
            }
            // Packs rotateLeft(mix, 28) ^ value ^ acc into the high word and mix into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) ^ value ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by (k + 1) / (|acc| + 1), with k from 0 to 127, and returns a
     * new array.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643215444;
        int acc = reverseBytes ^ 0x2656b054;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int v = (int) Double.doubleToLongBits(input[i]);
            int step = mix - (Integer.bitCount(state) ^ acc);
            for (int round = 0; round < 2; round++) {
                acc += state + state;
                step += (state + acc) * 669 + step * state;
            }
            mix = step + ((step | state) ^ step & 0xc5);
            int product = acc * v;
            int blend = state ^ Integer.lowestOneBit(seed) ^ product;
            acc ^= product;
            state = blend + (Integer.rotateRight(blend, seed & 0x1f) ^ Integer.rotateRight(acc, v & 0x1f));
            // Compares the wrapped difference mix - v with mix; without overflow, this holds for
            // negative v.
            if (mix - v > mix) {
                acc ^= (v + acc) * 695 ^ (mix ^ mix);
                state -= acc - state;
            } else {
                mix -= v * acc;
            }
            out[i] = input[i] * (((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Transforms the first 32 bytes starting from key XOR seed; each output byte is the low 8 bits
     * of a mixed int.
     */
    public byte[] transformBytesThird(byte[] input, int key) {
        int value = key ^ seed;
        int reverse = Integer.reverse(value);
        int mix = 643215438;
        int acc = reverse ^ 0x2656b04e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int step = acc - (Integer.rotateLeft(acc, mix & 0x1f) ^ acc >> (acc & 0x1f));
            int current = seed;
            mix -= (value >>> (current & 0x1f)) + (value >>> (step & 0x1f));
            // Parsed as step - (step - current - (lowestOneBit(v) ^ step)); v is sign-extended, so
            // lowestOneBit of byte -128 is 128.
            acc = step - (step - current - (Integer.lowestOneBit(v) ^ step));
            for (int round = 0; round < 3; round++) {
                value ^= Integer.rotateRight(acc, value & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f);
                // value and acc feed each other over three rounds, and each round rotates acc by
                // amounts taken from value and mix.
                acc += (value + mix) * 67;
            }
            int blend = (mix + mix) * 381;
            value = blend + (v * blend ^ (acc + blend) * 855);
            out[i] = (byte) (Integer.rotateLeft(mix, 16) ^ value ^ acc);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a long using each element's folded halves.
     */
    public long foldLongsReversed(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 643216207;
        int acc = bitCount ^ 0x2656b34f;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int step = (mix + acc) * 909 - Integer.rotateRight(acc, mix & 0x1f);
            state -= (acc ^ folded) - (step - seed);
            // The rotation amount is (step + (...)) & 0x1f, because + binds tighter than &; the
            // two XORed terms follow it.
            mix = Integer.rotateLeft(acc, step + ((step + folded) * 951 - (folded + acc) * 81) & 0x1f)
                    ^ state >> (state & 0x1f) ^ (state ^ acc);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds compares acc rotated by mix's low five bits with acc.
                if (Integer.rotateRight(acc, mix & 0x1f) <= acc) {
                    acc -= (seed | state) ^ state & 0xc1;
                } else {
                    acc += (acc >>> (seed & 0x1f)) + (state ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Like prefixMapKeys, builds a new insertion-ordered map with keys prefix + key + hex tag and
     * values from String.valueOf. Every entry is processed in iteration order, and a repeated new
     * key keeps its first position with the latest value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 643215762;
        int acc = reverseBytes ^ 0x2656b192;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step;
            // Compares (seed | state) ^ (state & 0x2e9) with mix as signed ints.
            if (((seed | state) ^ state & 0x2e9) > mix) {
                acc = Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
                step = Integer.reverse(mix) ^ acc;
            } else {
                step = state + hash;
            }
            int blend = acc ^ step;
            int shifted = state << (hash & 0x1f) ^ blend - state;
            mix = shifted ^ shifted * blend;
            acc = blend ^ ((blend | hash) ^ blend & 0x90 ^ (mix ^ blend));
            // The two low bits of reverse(acc) ^ mix pick one of four updates.
            int op = (Integer.reverse(acc) ^ mix) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            state += (hash ^ acc) - seed * mix;
                        } else {
                            mix = (acc + state) * 339 ^ hash * state;
                        }
                    } else {
                        mix = Integer.rotateRight(state, seed & 0x1f);
                    }
                } else {
                    state ^= hash * mix;
                }
            } else {
                acc = seed ^ state;
            }
            // The tag is rotateLeft(mix, 2) ^ state ^ acc in unsigned hex, one to eight digits
            // long.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 2) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces a string of n characters, each from 32 to 95, for the first 64 characters of input;
     * null counts as empty.
     */
    public String encodeTextAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 643215679;
        int acc = reverse ^ 0x2656b13f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int round = 0; round < 2; round++) {
                if (((seed | mix) ^ mix & 0x2d3) <= state) {
                    state ^= Integer.reverse(state) ^ mix;
                } else {
                    // Integer.reverse(round) is 0 for round 0 and only the top bit for round 1.
                    acc = Integer.reverse(round) ^ state ^ Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            mix -= Integer.reverse(acc) ^ mix;
            state += state + state - (Integer.highestOneBit(acc) ^ mix);
            // Parsed as acc ^= (acc + mix) - (seed + mix) * 31.
            acc ^= acc + mix - (seed + mix) * 31;
            b.append((char) (((Integer.rotateLeft(mix, 10) - acc ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Generates up to 64 longs from seed and count, with position stepping down from limit - 1; a
     * negative count gives an empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int value = seed ^ count;
        int bitCount = Integer.bitCount(value);
        int mix = 643216030;
        int acc = bitCount ^ 0x2656b29e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int position = limit - 1 - i;
            acc -= Integer.bitCount(mix) ^ mix ^ (mix + position) * 497;
            for (int round = 0; round < 4; round++) {
                // acc does not change inside this loop, so all four rounds take the same arm.
                if (acc * acc != 3) {
                    mix += acc - seed;
                } else {
                    value += mix;
                }
            }
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Each of the two rounds feeds position into mix, so entries at different
                // positions diverge.
                mix = mix + (acc - position - (mix - current)) + ((acc | current) ^ acc & 0x118);
            }
            mix += mix - acc - (value >> (acc & 0x1f));
            value -= value - value;
            // Packs rotateLeft(mix, 12) ^ value ^ acc into the high word and mix into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) ^ value ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * A fourth byte transform over the first 32 bytes, seeded from key XOR seed.
     */
    public byte[] transformBytesFourth(byte[] input, int key) {
        int value = key ^ seed;
        int reverse = Integer.reverse(value);
        int mix = 643215908;
        int acc = reverse ^ 0x2656b224;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int step = mix - ((Integer.reverse(seed) ^ mix) - Integer.rotateRight(mix, mix & 0x1f));
            int blend = acc - (value >>> (v & 0x1f));
            Integer.reverse(blend);
            for (int round = 0; round < 2; round++) {
                // step is fixed, and each of the two rounds adds step ^ value to value.
                value += step ^ value;
            }
            int delta;
            // bitCount is 0 to 32, so XORing it into blend changes only blend's low six bits
            // before the signed comparison.
            if ((Integer.bitCount(step) ^ blend) > blend) {
                blend += step ^ blend;
                delta = (value + value) * 673;
            } else {
                delta = value - v;
            }
            int mixed = value ^ delta;
            acc = blend - (v ^ mixed);
            mix = step ^ ((seed | step) ^ step & 0x26c);
            value = mixed - (acc - mixed);
            // The byte cast keeps the low 8 bits of (rotateLeft(mix, 6) - acc) ^ value.
            out[i] = (byte) (Integer.rotateLeft(mix, 6) - acc ^ value);
        }
        return out;
    }
}
