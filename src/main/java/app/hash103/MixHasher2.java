/*
 * Groups integer-mixing routines that each turn one kind of input into a derived value. The inputs
 * are a string, an int, byte, long or double array, a string map, a 2-D int grid, or one or two
 * ints. The outputs are int or long hashes, printable strings, token lists, bucket counts, sorted
 * or transformed arrays, running long sums, index lookups or keyed groups. Each method builds its
 * own local mixing variables from the public seed field, plus any key, target, count or override
 * argument, then walks the input once with wrapping adds, multiplies, shifts, rotations and XORs.
 * No method assigns seed or writes into its argument, so call order does not matter, but results
 * depend on seed at call time. Strings are capped at 64 chars, arrays at 32 elements (hashes at
 * 64), grids at 16 by 16, and null strings and collections count as empty.
 */
package app.hash103;

import app.hash47.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods share no state except the seed field; every call rebuilds its locals from scratch, so an
 * instance can be reused and the same arguments with the same seed give the same result.
 */
public final class MixHasher2 {

    /**
     * Read by every method as a mixing input; with the default 445948 (0x6CDFC), seed & 0x1f is 28
     * and Integer.bitCount(seed) is 13, values several methods use directly.
     */
    public int seed = 445948;
    public final long magic;

    public MixHasher2() {
        magic = 968170958L;
    }

// ----------------------------------------------------------------------------
// Group 1: Iterative hashing
// ----------------------------------------------------------------------------

    public int hashString(String input, int key) {
        // The key is folded into seed first, and v starts from the popcount of that fold, so keys
        // differing only in which bits are set (not how many) still start v the same while mixed
        // differs.
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int k = 968171238;
        int v = bits ^ 0x39b51ee6;
        // A null input behaves like an empty string: the loop runs zero times and the hash depends
        // only on key and seed.
        if (input == null) input = "";
        // Only the first 64 chars take part, so two longer strings sharing a 64-char prefix hash
        // alike.
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int sum = v + k;
            int product = v * k + (k + k);
            if ((product ^ ch) >= v) {
                // Because & binds tighter than ^, (v | v) ^ v & 0x3b0 is v ^ (v & 0x3b0), which is
                // v with the bits of 0x3b0 cleared; the same idiom recurs throughout the class
                // with other masks.
                mixed = v + ch - ((v | v) ^ v & 0x3b0);
                v -= sum - (ch + k);
            } else {
                mixed = product + sum * 609;
            }
            for (int j = 0; j < 2; j++) {
                // The test reads only k and seed; with the default seed the rotation amount is 28,
                // so k is rotated right by 28 before the signed compare with 5.
                if (Integer.rotateRight(k, seed & 0x1f) >= 5) {
                    k -= (v | v) ^ v & 0x1d4;
                } else {
                    mixed -= seed * k;
                }
            }
            // An arithmetic shift by the low five bits of mixed, so a negative k keeps its sign
            // bits when shifted.
            v -= k >> (mixed & 0x1f);
        }
        // Subtraction binds tighter than ^, so this is (rotateLeft(k, 2) - v) ^ mixed.
        return Integer.rotateLeft(k, 2) - v ^ mixed;
    }

    public int hashWithSeed(String input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int k = 968171905;
        int v = bits ^ 0x39b52181;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int t = k + (k + ch);
            v += t - ch;
            for (int j = 0; j < 4; j++) {
                // For j == 0 the test is always true, so v is XORed with mixed once per char; for
                // j of 1 to 3 it is true only when mixed - j wraps, i.e. mixed lies within j of
                // Integer.MIN_VALUE, and otherwise t absorbs mixed + v.
                if (mixed - j >= mixed) {
                    v ^= mixed;
                } else {
                    t += mixed + v;
                }
            }
            // mixed becomes mixed * (mixed + 1) with 32-bit wrap-around.
            mixed += mixed * mixed;
            k = (mixed >> (t & 0x1f)) + (seed ^ mixed);
        }
        return Integer.rotateLeft(k, 2) + v ^ mixed;
    }

    public String encodeChars(String input) {
        // No key argument: the output depends only on seed and the input text.
        int bits = Integer.bitCount(seed);
        int k = 968171402;
        int v = bits ^ 0x39b51f8a;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // The two masked terms are k with bits 0x34d cleared and (k | v) ^ (k & 0x12b); the
            // lowest set bit of their difference is XORed with k and arithmetically shifted by the
            // seed's low five bits.
            int mix = (Integer.lowestOneBit(((k | k) ^ k & 0x34d) - ((k | v) ^ k & 0x12b)) ^ k) >> (seed & 0x1f);
            v -= Integer.rotateRight(v, ch & 0x1f) + (mix + k);
            for (int j = 4; j > 0; j--) {
                // Signed, wrapping compare; each of the four passes either grows k by v - seed or
                // adds mix to v.
                if ((v + j) * 765 >= v) {
                    k += v - seed;
                } else {
                    v += mix;
                }
            }

            int step;
            // True for any positive mix unless mix + ch wraps past Integer.MAX_VALUE, so the sign
            // of mix mostly picks the branch.
            if (mix + ch > ch) {
                v += Integer.rotateLeft(v, seed & 0x1f) - (Integer.reverse(k) ^ mix);
                step = mix * k + (Integer.highestOneBit(v) ^ k);
            } else {
                step = k - v;
            }
            // k is updated before the output char is formed, so each char reflects the state after
            // consuming its input char.
            k += step;

            // Map into the printable range starting at ' '
            sb.append((char) (((Integer.rotateLeft(k, 23) ^ mix ^ v) & 0x3f) + 32));
        }
        // Output length equals min(input length, 64); each char is the low six bits plus 32, so it
        // lies between ' ' (32) and '_' (95).
        return sb.toString();
    }

    public String encodeAscii(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171583;
        int v = bits ^ 0x39b5203f;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read last to first within the first 64, so for a 100-char input
            // indices 63 down to 0 are used, not the final 64.
            char ch = input.charAt(limit - 1 - i);
            int t = k - (v + k) * 549;
            int mix = t - (t ^ state);
            for (int j = 0; j < 3; j++) {
                // u reduces to state - v, and neither changes inside the loop, so mix here depends
                // only on state and v.
                int u = state - state + (state - v);
                mix = u ^ Integer.rotateRight(v, u & 0x1f);
            }

            int delta;
            // Shifts mix by the char's low five bits; for 'A' (65) that is a shift of 1.
            if (mix >> (ch & 0x1f) >= v) {
                v += state ^ ch ^ ((state | state) ^ state & 0x1bc);
                delta = state - mix;
            } else {
                delta = Integer.lowestOneBit(v) ^ state;
            }

            k = mix ^ (v + mix) * 373 - (v + v) * 265;
            // Parsed as (state - delta) ^ ((k | ch) ^ (k & 0x340)), so the char enters state both
            // through delta's branch and this mask term.
            state = state - delta ^ ((k | ch) ^ k & 0x340);
            // v is rebuilt solely from state each step, as state XORed with its byte-reversed
            // self.
            v = Integer.reverseBytes(state) ^ state;
            // Map into the printable range starting at ' '
            sb.append((char) (((Integer.rotateLeft(k, 6) - v ^ state) & 0x3f) + 32));
        }
        // Same length and ' ' to '_' range as encodeChars, but output char i comes from input char
        // limit - 1 - i.
        return sb.toString();
    }

    public List<String> splitTokens(String text) {
        int state = seed;
        // k is fixed for the whole call and depends only on the popcount of seed.
        int k = Integer.bitCount(state) ^ 0x39b51f95;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Chars are appended in reverse order, so the tokens concatenated equal the first 64
            // chars reversed; "abc" yields tokens drawn from "cba".
            char ch = text.charAt(limit - 1 - i);
            int t = state ^ (Integer.rotateLeft(968171413, ch & 0x1f) ^ k - ch);
            int u = (t + t) * 551 - (t + 968171413);
            u -= 1390453057;
            state = u - k + u;
            builder.append(ch);
            // Close the current token when the mixed state says so
            if (((Integer.rotateLeft(968171413, 25) ^ state ^ k) & 5) == 0) {
                // A split happens when bits 0 and 2 of the mixed value (mask 5) are both zero; the
                // char just appended ends the current token.
                tokens.add(builder.toString());
                // A fresh builder starts the next token empty; the list keeps the string already
                // copied out.
                builder = new StringBuilder();
            }
        }
        // Each token gets at least one char before it can be closed, and the tail is added only if
        // non-empty, so no empty tokens appear; null or empty text gives an empty list.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

// ----------------------------------------------------------------------------
// Group 2: char histograms & transforms
// ----------------------------------------------------------------------------

    public int[] charHistogram8(String text) {
        int state = seed;
        // v starts from the bit-reversed seed rather than a popcount as in the hash methods.
        int reversed = Integer.reverse(state);
        int k = 968171930;
        int v = reversed ^ 0x39b5219a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = v - (k + ch) * 671;
            // + binds tighter than ^, so this is t ^ (state + t + ((k | ch) ^ (k & 0xb3))).
            int mix = t ^ state + t + ((k | ch) ^ k & 0xb3);
            if ((Integer.reverse(state) ^ state) > ch) {
                // Unsigned shift of state by k's low five bits, XORed with (k | mix) ^ (k &
                // 0x2cc).
                state ^= state >>> (k & 0x1f) ^ ((k | mix) ^ k & 0x2cc);
            } else {
                mix -= mix ^ mix;
            }
            // k becomes mix with the bits of 0xa2 cleared.
            k = (mix | mix) ^ mix & 0xa2;
            v = mix ^ ((seed | k) ^ k & 0x45 ^ ((k | seed) ^ k & 0x2dc));
            // Masking off the sign bit keeps the remainder in 0..7, since Java's % keeps the
            // dividend's sign; each char adds 1 to 4 ((v & 3) + 1), so bucket totals lie between
            // limit and 4 * limit.
            buckets[((Integer.rotateLeft(k, 6) + v ^ state) & 0x7fffffff) % 8] += (v & 3) + 1;
        }
        return buckets;
    }

    public int[] charHistogram16(String text) {
        int state = seed;
        // k starts from the byte-reversed seed.
        int k = 0x39b51f84 ^ Integer.reverseBytes(state);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            // Chars are consumed last to first within the first 64.
            char ch = text.charAt(limit - 1 - i);
            // Parsed as state ^ (rotateRight(k, seed & 0x1f) ^ (k + state)); v is rebuilt from
            // state and k for every char.
            int v = state ^ (Integer.rotateRight(k, seed & 0x1f) ^ k + state);
            int mix = ch ^ k ^ v - ch;
            // Signed compare: a negative shifted value always takes this branch.
            if (v << (v & 0x1f) <= 17) {
                int t = mix - k + ((mix | mix) ^ mix & 0x227);
                v = t ^ ((seed + k) * 739 ^ (Integer.reverseBytes(mix) ^ t));
            } else {
                k ^= seed ^ mix;
            }
            // v is shifted left by the seed's low five bits (28 by default, leaving only its low
            // four bits at the top).
            state = v - k - (v << (seed & 0x1f));

            // Histogram accumulation
            int slot = (Integer.rotateLeft(mix ^ ((state + state) * 479 ^ k * state), 19) - k ^ state) & 0x7fffffff;
            // slot is non-negative, so slot % 16 is its low four bits; the weight (k & 3) + 1 is 1
            // to 4.
            buckets[slot % 16] += (k & 3) + 1;
        }
        return buckets;
    }

    public int[] charHistogram13(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 968171817;
        int v = reversed ^ 0x39b52129;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // 4-option selector
            int sel = state + ch & 3;
            // Parsed as (state + ch) & 3, so sel is 0 to 3 and each value picks one update of k.
            if (sel == 0) {
                k -= seed ^ v;
            } else if (sel == 1) {
                k += v >>> (state & 0x1f);
            } else if (sel == 2) {
                k -= (Integer.lowestOneBit(state) ^ v) + (v - k);
            } else if (sel == 3) {
                k ^= seed * v;
            } else {
                state -= Integer.lowestOneBit(seed) ^ v;
            }

            // Subtracts ((seed | v) ^ (v & 0x101)) - (v >>> (ch & 0x1f)) from state.
            state -= ((seed | v) ^ v & 0x101) - (v >>> (ch & 0x1f));
            // A NUL char (0) makes v zero, so that char adds weight 1 to its bucket.
            v = state * ch;
            k ^= (state >> (state & 0x1f)) - ((state | v) ^ state & 0x282);

            // Histogram accumulation
            int slot = (Integer.rotateLeft(k, 19) ^ state ^ v) & 0x7fffffff;
            // Slot is non-negative, so % 13 yields 0 to 12, matching the 13 buckets.
            buckets[slot % 13] += (v & 3) + 1;
        }
        return buckets;
    }

    public byte[] whitenBytes(byte[] data, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int reversed = Integer.reverse(mixed);
        int k = 968171569;
        int v = reversed ^ 0x39b52031;
        // A null array yields an empty result; otherwise only the first 32 bytes are used and the
        // output has that length.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so b ranges -128..127 and is sign-extended in k * b and v -
            // b.
            byte b = data[i];
            int sel = Integer.rotateRight(k, seed & 0x1f) & 3;
            // mixed absorbs k times the signed byte plus mixed - v.
            if (sel == 0) {
                mixed += k * b + (mixed - v);
            } else if (sel == 2) {
                Integer.rotateLeft(k, seed & 0x1f);
            } else if (sel != 1 && sel != 3) {
                v = Integer.rotateRight(v, b & 0x1f);
            }

            // Wrapping square; k and the new mixed are both derived from it, so a zero mixed gives
            // k equal to seed.
            int square = mixed * mixed;
            k = seed + square;
            mixed = square - Integer.rotateLeft(square, v & 0x1f) + (v - b);

            // Byte whitening output
            out[i] = (byte) (Integer.rotateLeft(k, 14) ^ mixed ^ v);
        }
        // Each output byte is the low eight bits of rotateLeft(k, 14) ^ mixed ^ v, truncated by
        // the byte cast.
        return out;
    }

    public int indexOfByte(int[] values, int target) {
        // The target is folded into the starting state, so the state sequence differs for each
        // target.
        int mixed = seed ^ target;
        int k = 0x39b52150 ^ Integer.reverse(mixed);
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int cur = values[i];
            int t = k + mixed;
            // 4-quadrant dispatch
            int sel = t * 571 & 3;
            // sel is (t * 571) & 3, picking one of four updates.
            if (sel == 0) {
                // mixed - (mixed - seed) sets mixed to seed.
                mixed -= mixed - seed;
            } else if (sel == 1) {
                k += t + k;
            } else if (sel == 2) {
                t -= seed * mixed + (t + t) * 853;
            } else {
                // Reached only with sel == 3, so the ternary yields the reverseBytes(seed)
                // expression.
                mixed += sel != 3 ? Integer.lowestOneBit(k) ^ mixed
                        : Integer.reverseBytes(seed) ^ k ^ ((t | mixed) ^ t & 0xcc);
            }

            int u = k + (k + mixed ^ mixed - t);
            if (t >> (u & 0x1f) > cur) {
                mixed = (mixed ^ u - t) - (cur + u) * 23;
            } else {
                // u ^ (bitCount(seed) ^ u) is bitCount(seed), i.e. 13 for the default seed.
                u ^= Integer.bitCount(seed) ^ u;
            }
            k = Integer.rotateRight(mixed, seed & 0x1f) - (u + t);
            // A position matches when the derived value equals target, not when values[i] does;
            // later matches overwrite idx, so the last matching index is returned.
            if ((Integer.rotateLeft(t, 8) - k ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    public int findIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int k = 968171418;
        int v = bits ^ 0x39b51f9a;
        // Null gives zero iterations; only the first 32 elements are visited.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int cur = arr[i];
            mixed += k * v + v * mixed;
            // Adds 938 * v (2 * 469), wrapping.
            v += (v + v) * 469;
            int t = v - seed;
            k = t + (Integer.reverse(t) ^ mixed);

            // Compare with target
            if ((Integer.rotateLeft(k, 3) - v ^ mixed) == target) found = i;
        }
        // Holds the last index whose derived value equalled target, or -1.
        return found;
    }

    public int findMatchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int k = 968171744;
        int v = swapped ^ 0x39b520e0;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int cur = arr[i];
            // Parsed as (mixed - (rotateRight(v, k & 0x1f) ^ (seed + mixed) * 349)) ^
            // ((highestOneBit(v) ^ v) + (v + k) * 813).
            int t = mixed - (Integer.rotateRight(v, k & 0x1f) ^ (seed + mixed) * 349)
                    ^ (Integer.highestOneBit(v) ^ v) + (v + k) * 813;
            int inner = k + seed + (v + v);
            Integer.bitCount(seed);
            Integer.reverse(inner);

            // Adds seed three times, i.e. k grows by 3 * seed with wrap-around.
            for (int j = 0; j < 3; j++) {
                k += seed;
            }

            mixed = t + t * inner;
            for (int j = 3; j > 0; j--) {
                // Rotating k by its own low five bits and comparing signed picks which of inner or
                // mixed is updated on each of the three passes.
                if (Integer.rotateRight(k, k & 0x1f) <= k) {
                    inner = k * k - inner * mixed;
                } else {
                    mixed -= k - mixed + ((k | k) ^ k & 0xb8);
                }
            }
            // cur sets the shift amount through its low five bits, so 33 and 1 shift alike.
            v = (mixed << (cur & 0x1f) ^ k - mixed) + inner;

            // The last index whose derived value equals target wins; -1 when none does.
            if ((Integer.rotateLeft(k, 12) + v ^ mixed) == target) found = i;
        }
        return found;
    }

    public byte[] scrambleBytes(byte[] bytes, int seedOverride) {
        int mixed = seedOverride ^ seed;
        Integer.reverse(mixed);
        // Null yields an empty array; at most 32 output bytes.
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        int k = 968171049;
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            // mix is mixed with the bits of 0x261 cleared.
            int mix = (mixed | mixed) ^ mixed & 0x261;
            mixed += mixed >> (k & 0x1f);
            int shift = mix & 0x1f;
            // shift comes from mix's low five bits and is reused for the rotation on the next
            // line.
            k = (mix >>> shift) + mix * mix;
            int rotated = mix + Integer.rotateRight(k, shift);
            // Parsed as (rotateLeft(k, 23) - rotated) ^ mixed, truncated to a byte.
            out[i] = (byte) (Integer.rotateLeft(k, 23) - rotated ^ mixed);
        }
        return out;
    }

// ----------------------------------------------------------------------------
// Group 3: array transforms
// ----------------------------------------------------------------------------

    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171208;
        int v = bits ^ 0x39b51ec8;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int cur = input[i];
            // state absorbs k - v - (state >>> (k & 0x1f)).
            state ^= k - v - (state >>> (k & 0x1f));

            for (int t = 0; t < 3; t++) {
                // Compares against the byte-reversed seed XOR k; the else branch updates k instead
                // of v.
                if ((Integer.reverseBytes(seed) ^ k) != state)
                    v ^= (v >>> (v & 0x1f)) - ((k | k) ^ k & 0x16b);
                else
                    k ^= (state ^ v) - (seed + state) * 803;
            }

            v = (v ^ k - state) - (k << (seed & 0x1f));
            for (int t = 0; t < 3; t++) {
                // v + t is a signed compare, so a negative v takes the k update.
                if (v + t < 19)
                    k = (k + seed) * 271 - k * seed;
                else
                    v = (v ^ state) + seed * state;
            }

            // Parsed as (rotateLeft(k, 23) - v) ^ state.
            out[i] = Integer.rotateLeft(k, 23) - v ^ state;
        }
        // Selection sort (direction controlled by flag)
        int idx = 0;
        // Selection sort over at most 32 values: each pass moves the smallest (or largest)
        // remaining value to idx; [3, 1, 2] ascending becomes [1, 3, 2] after pass 0 and [1, 2, 3]
        // after pass 1.
        while (idx < out.length) {
            int best = idx;
            for (int scan = idx + 1; scan < out.length; scan++) {
                // Strict comparison keeps the first of equal extremes, so ties cause no extra
                // swaps.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) best = scan;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
            idx++;
        }
        return out;
    }

    public int[] sortedCopy(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 968171484;
        int v = reversed ^ 0x39b51fdc;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int cur = input[i];
            // The input value picks the branch through the low two bits of k ^ cur.
            int sel = (k ^ cur) & 3;
            if (sel == 0) {
                k -= (state + state) * 7 + (k + v) * 867;
            } else if (sel == 1) {
                state ^= k >> (k & 0x1f);
            } else if (sel == 2) {
                state += seed + state;
            } else {
                k ^= (seed + state) * 283;
            }

            // Parsed as k ^= (v + state) ^ (v * cur).
            k ^= v + state ^ v * cur;
            state ^= Integer.rotateRight(k, state & 0x1f);
            v = v + seed + (seed + state);
            for (int t = 3; t > 0; t--) {
                k += v + cur;
                // Each pass multiplies v by 1 + 2^t: 9, then 5, then 3, so v ends 135 times its
                // entry value, while k adds v + cur after each step.
                v += v << (t & 0x1f);
            }
            out[i] = Integer.rotateLeft(k, 14) + v ^ state;
        }
        // Selection sort (direction controlled by flag)
        int idx = 0;
        // Same selection sort as in sortInts.
        while (idx < out.length) {
            int best = idx;
            for (int scan = idx + 1; scan < out.length; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) best = scan;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
            idx++;
        }
        return out;
    }

    public int[] mixArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171357;
        int v = bits ^ 0x39b51f5d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // k ^ k cancels, leaving bitCount(state) ^ k.
            int t = k ^ k ^ (Integer.bitCount(state) ^ k);
            v += t;
            for (int j = 4; j > 0; j--) {
                // Signed compare of the wrapping square with v; four passes, each may replace or
                // adjust state.
                if (state * state >= v) {
                    state = (Integer.reverseBytes(x) ^ v) + (Integer.bitCount(state) ^ t);
                } else {
                    state += (state >> (j & 0x1f)) - seed * v;
                }
            }
            // state is reset to v - t before the second loop.
            state = v - t;
            for (int j = 2; j >= 0; j--) {
                // Signed compare of seed ^ v with j = 2, 1, 0.
                if ((seed ^ v) < j) {
                    state = Integer.rotateLeft(v, state & 0x1f);
                } else {
                    state ^= (Integer.bitCount(j) ^ state) - v * t;
                }
            }
            // t ^ t cancels, so k is lowestOneBit(seed) ^ v, i.e. 4 ^ v for the default seed.
            k = t ^ t ^ (Integer.lowestOneBit(seed) ^ v);
            out[i] = Integer.rotateLeft(k, 24) ^ state ^ v;
        }
        return out;
    }

    public int[] transformInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171348;
        int v = bits ^ 0x39b51f54;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = input[i];
            // Same as (state * 82) ^ k with wrap-around.
            k = (state + state) * 41 ^ k;
            // With the default seed this is v >>> 28, leaving state between 0 and 15.
            state = v >>> (seed & 0x1f);
            for (int j = 3; j > 0; j--) {
                // Signed compare of a wrapping product with j.
                if ((k + v) * 951 < j) {
                    int shift = state & 0x1f;
                    v -= (state >> shift) + (k >>> shift);
                } else {
                    k ^= Integer.rotateRight(state, j & 0x1f) - (seed ^ k);
                }
            }
            v = state >> (v & 0x1f);
            // Parsed as (rotateLeft(k, 21) + v) ^ state.
            out[i] = Integer.rotateLeft(k, 21) + v ^ state;
        }
        return out;
    }

    public List<Long> generateHashes(int count) {
        // The count is folded into mixed, so element i differs between calls with different
        // counts.
        int mixed = seed ^ count;
        int bits = Integer.bitCount(mixed);
        int k = 968171450;
        int v = bits ^ 0x39b51fba;
        List<Long> result = new ArrayList<>();
        // Clamped to 0 through 64; negative counts give an empty list.
        int safeCount = Math.min(64, Math.max(0, count));

        for (int i = 0; i < safeCount; i++) {
            v = (k >>> (k & 0x1f)) - (k - v);
            int t = k + mixed;
            mixed += t ^ t * 755;
            // Rotates mixed right by the index, picking one of three updates (values 2 and 3 share
            // one).
            int selMode = Integer.rotateRight(mixed, i & 0x1f) & 3;
            if (selMode == 0) {
                mixed = k >>> (v & 0x1f);
            } else if (selMode == 1) {
                k = Integer.reverse(v) ^ v;
            } else {
                mixed += v ^ mixed;
            }
            k -= seed + mixed ^ v * v;
            // Packs into a long: the high half is (rotateLeft(k, 28) - v) ^ mixed; the low half is
            // k masked to 32 bits so its sign extension cannot overwrite the high half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(k, 28) - v ^ mixed) << 32 ^ k & 0xffffffffL));
        }
        return result;
    }

    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 968171187;
        int v = swapped ^ 0x39b51eb3;
        // LinkedHashMap keeps entries in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source yields an empty map.
        if (src == null) return out;
        // A null prefix is treated as an empty string.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so the key's hashCode never sees null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int shift = hash & 0x1f;
            for (int i = 0; i < 4; i++) {
                // Four passes subtract v - seed each time, i.e. k decreases by 4 * (v - seed).
                k -= v - seed;
            }
            int t = v ^ (state + state) * 977 + (v >>> (seed & 0x1f));
            k ^= t + hash ^ (Integer.reverseBytes(seed) ^ state);
            // The key hash sets the rotation, so the branch chosen varies per key.
            int sel = Integer.rotateLeft(state, shift) & 3;
            if (sel == 0) {
                t = (k | state) ^ k & 0x336 ^ (hash ^ k);
            } else if (sel == 1) {
                k -= (seed + t) * 951;
            } else {
                state *= t;
            }
            v = t + ((t << (t & 0x1f)) - seed * state);
            // The new key is prefix + key + an unpadded hex suffix (1 to 8 digits); state carries
            // across entries, so a suffix depends on all earlier entries, and if two new keys
            // coincide the later put replaces the earlier; null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 12) ^ state ^ v),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> rehashMap(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 968171620;
        int v = reversed ^ 0x39b52064;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // Rebuilt per entry from the current state, k and v; the third element, state ^ state,
            // is 0.
            int[] rotations = {Integer.rotateRight(state, k & 0x1f), Integer.reverseBytes(state) ^ state,
                    state ^ state, Integer.reverse(v) ^ k};
            for (int i = 0; i < 4; i++) {
                // Parsed as state -= (k - rotations[i]) ^ (k ^ v).
                state -= k - rotations[i] ^ (k ^ v);
            }
            v ^= k + state - (Integer.highestOneBit(state) ^ state);

            for (int i = 3; i > 0; i--) {
                // Signed compare of a wrapping product; only this branch brings the key hash h
                // into state here.
                if ((k + v) * 255 <= state)
                    state = k * h + (state ^ Integer.reverse(k));
                else
                    k -= (k + k) * 135;
            }

            // k ^ (bitCount(seed) ^ k) reduces to bitCount(seed), so k is 13 for the default seed
            // before the suffix is formed.
            k ^= Integer.bitCount(seed) ^ k;
            // k is shifted left by the seed's low five bits.
            state = (state ^ h * v) - (((v | seed) ^ v & 0x30c) + (k << (seed & 0x1f)));

            // Same key and value rules as rekeyMap: an unpadded hex suffix, later duplicates
            // overwrite, null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 22) ^ state ^ v),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171804;
        int v = bits ^ 0x39b5211c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The low 32 bits of the IEEE 754 pattern; for 1.0 and other values with all-zero low
            // mantissa bits this is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                // Four rotations by v's low five bits; v does not change in the loop, so each step
                // rotates by the same amount.
                state = Integer.rotateLeft(state ^ (Integer.lowestOneBit(low) ^ v), v & 0x1f);
            }
            int t = k ^ state >>> (seed & 0x1f);
            int r = Integer.reverse(t) ^ state;
            int shift = low & 0x1f;
            int u = state + (r - (v >>> shift));
            k = t - (low * v ^ Integer.rotateRight(u, shift));
            state = u + Integer.rotateRight(k, k & 0x1f);
            // The scale factor is 1 to 128 and the divisor is at least 1, so the output keeps the
            // input's sign, zero stays zero and NaN stays NaN; widening v to double before
            // Math.abs avoids the Integer.MIN_VALUE overflow.
            out[i] = values[i] * (((Integer.rotateLeft(k, 23) - v ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    public long[] mixLongs(int[] values) {
        int state = seed;
        // k starts from the byte-reversed seed.
        int k = Integer.reverseBytes(state) ^ 0x39b5200d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // Parsed as k ^ (state * state).
            int t = k ^ state * state;
            k = t + (968171533 - seed ^ (t + x) * 27);

            // 4-way dispatch
            int sel = k >>> (x & 0x1f) & 3;
            // sel is (k >>> (x & 0x1f)) & 3, since >>> binds tighter than &.
            if (sel == 0) {
                state += ((k | k) ^ k & 0x3cc) + 1936343066;
            } else if (sel == 1) {
                state += (x | k) ^ k & 0x29c ^ seed + state;
            } else if (sel == 2) {
                // k ^ k is 0, so this adds rotateRight(k, seed & 0x1f) to k.
                k -= (k ^ k) - Integer.rotateRight(k, seed & 0x1f);
            } else {
                state ^= (Integer.reverse(x) ^ 0x39b5200d) + (Integer.bitCount(seed) ^ state);
            }

            // Rebuilt per element; only the low five bits of each entry are used as rotation
            // amounts.
            int[] shifts = new int[4];
            shifts[0] = Integer.highestOneBit(k) ^ state;
            shifts[1] = (k + 968171533) * 461;
            shifts[2] = k * seed;
            shifts[3] = seed ^ 0x39b5200d;
            for (int j = 0; j < 4; j++) {
                // k - k cancels, so each pass just rotates k left.
                k = k - k + Integer.rotateLeft(k, shifts[j] & 0x1f);
            }

            state -= Integer.rotateLeft(968171533, 13);
            // Subtracts ((long) X << 32) ^ the constant's low 32 bits; acc carries across
            // elements, so out[i] depends on all elements before it.
            acc -= (long) (Integer.rotateLeft(968171533, 18) - k ^ state) << 32 ^ 968171533 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171100;
        int v = bits ^ 0x39b51e5c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int t;
            // Signed compare of the wrapping square of v with k.
            if (v * v > k) {
                v = (v + seed) * 567;
                t = seed * k;
            } else {
                t = Integer.rotateLeft(v, state & 0x1f);
            }
            int u = k ^ t;
            v -= Integer.rotateLeft(state, u & 0x1f) ^ (Integer.reverse(seed) ^ u);
            state = u * u - (u - x);
            k = seed + v ^ state - v;
            // The packed long is added to the running total; out[i] is the wrapping sum of the
            // first i + 1 packed values.
            acc += (long) (Integer.rotateLeft(k, 1) - v ^ state) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171484;
        int v = bits ^ 0x39b51fdc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // Parsed as k + ((seed * v) ^ (k * state)).
            int t = k + (seed * v ^ k * state);
            // Parsed as state ^ (x + t).
            int u = state ^ x + t;
            k = t + (t + v) - ((Integer.reverseBytes(u) ^ u) - (seed + u) * 783);
            for (int j = 4; j > 0; j--) {
                // Subtracts (seed | k) ^ (k & 0x2b8) on each of the four passes.
                v -= (seed | k) ^ k & 0x2b8;
                k -= ((k | v) ^ k & 0x32a) + (Integer.bitCount(j) ^ v);
            }
            state = u - (k - seed - ((u | v) ^ u & 0xd0));

            // Join into long
            acc -= (long) (Integer.rotateLeft(k, 2) ^ state ^ v) << 32 ^ k & 0xffffffffL;
            // Each entry is the running total after subtracting that element's packed value, so
            // later entries depend on earlier elements.
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171352;
        int v = bits ^ 0x39b51f58;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            // Elements are consumed last to first within the first 32.
            long value = values[limit - 1 - i];
            // Folds the long to an int by XORing its halves, the same way Long.hashCode does;
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = v + k - (state + folded) * 561 ^ v;
            for (int j = 4; j > 0; j--) {
                k = t - k + Integer.rotateRight(k, state & 0x1f);
                state -= state * t - Integer.rotateRight(t, j & 0x1f);
            }
            state = Integer.rotateLeft(state, seed & 0x1f) + ((k | folded) ^ k & 0x133);
            // k ^ k is 0, so v becomes t - k * state.
            v = (k ^ k) - k * state + t;
        }
        // Null or empty input skips the loop and the result comes from the starting values alone.
        return (long) (Integer.rotateLeft(k, 5) - v ^ state) << 32 ^ k & 0xffffffffL;
    }

    public int[] mixInts(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 968171903;
        int v = swapped ^ 0x39b5217f;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int d = input[i];
            // Clears v's lowest set bit, so 12 (binary 1100) becomes 8.
            int t = v ^ Integer.lowestOneBit(v);
            v = t - (k - state + (t + k) * 991);
            int u = state + ((v | k) ^ v & 0x2ea);
            // Parsed as u ^ (v * u).
            state = u ^ v * u;
            // v ^ v ^ (v + u) reduces to v + u, so this rotates k + v + u right by the seed's low
            // five bits and XORs with v with bits 0x190 cleared.
            k = Integer.rotateRight(k + (v ^ v ^ v + u), seed & 0x1f) ^ ((v | v) ^ v & 0x190);

            // Output
            out[i] = Integer.rotateLeft(k, 2) ^ state ^ v;
        }
        return out;
    }

// ----------------------------------------------------------------------------
// Group 4: gcd-based pair mixing
// ----------------------------------------------------------------------------

    public long gcdHashPair(int a, int b) {
        // a ^ b is symmetric, but r1 uses only Integer.reverse(a), so swapping the arguments can
        // change the result.
        int g = a ^ b ^ seed;
        int h = Integer.bitCount(g) ^ 0x39b51f7b;
        int r1 = 968171387 + (seed + 968171387 + (Integer.reverse(a) ^ h));
        int r2 = r1 ^ Integer.rotateRight(h, r1 & 0x1f) + (h + g) * 561;
        int probe = g ^ ((seed | h) ^ h & 0x183);
        // The branch may replace r2, and r2 sets both tb's offset and the final mix.
        if ((Integer.bitCount(probe) ^ probe) >= probe) {
            r2 = h & 0xfb ^ (h | r2);
        }
        // r3 depends on h, seed and r2, and sets ta's offset.
        int r3 = ((h | h) ^ h & 0xba) - (seed + r2);

        // Euclid's algorithm on the adjusted magnitudes
        long ta = Math.abs((long) a) + (r3 & 0xff) + 1L;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648; adding a low
        // byte plus 1 keeps both values at least 1. Euclid on 12 and 18 runs (18, 12), (12, 6),
        // (6, 0) and leaves 6.
        long tb = Math.abs((long) b) + (r2 & 0xff) + 1L;
        while (tb != 0L) {
            long tmp = ta;
            ta = tb;
            tb = tmp % ta;
        }
        // The int expression r3 ^ (rotateLeft(r2, 11) + h) is sign-extended to long before the
        // XOR, so a negative value sets the high 32 bits.
        return ta ^ (r3 ^ Integer.rotateLeft(r2, 11) + h);
    }

    public long gcdMixPair(int a, int b) {
        int g = Integer.reverse(a ^ b ^ seed) ^ 0x39b5216d;
        int shifted = g >> (g & 0x1f);
        int base = shifted + 968171885;
        // base - base is 0, so m equals shifted.
        int m = shifted ^ base - base;
        int c = 968171885 + ((m + m) * 311 + Integer.rotateLeft(968171885, a & 0x1f));

        for (int i = 4; i > 0; i--) {
            // The test compares a wrapping product with g; each of the four passes adds to m or
            // folds m into g.
            if ((m + c) * 887 == g)
                m += c >>> (seed & 0x1f);
            else
                g ^= Integer.rotateRight(m, m & 0x1f);
        }

        // Euclid's algorithm on the adjusted magnitudes
        long ta = Math.abs((long) a) + (m & 0xff) + 1L;
        // Same Euclid loop as in gcdHashPair, with offsets from m and c.
        long tb = Math.abs((long) b) + (c & 0xff) + 1L;
        while (tb != 0L) {
            long tmp = ta;
            ta = tb;
            tb = tmp % ta;
        }
        // Parsed as ta ^ (m ^ (rotateLeft(c, 23) - g)), with the int sign-extended to long.
        return ta ^ (m ^ Integer.rotateLeft(c, 23) - g);
    }

// ----------------------------------------------------------------------------
// Group 5: bucketed grouping
// ----------------------------------------------------------------------------

    public Map<Integer, List<Integer>> groupByMod11(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171563;
        int v = bits ^ 0x39b5202b;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        // TreeMap iterates bucket ids in ascending order; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Elements are consumed last to first, so each list holds values in reverse input
            // order.
            int x = values[limit - 1 - i];
            k -= state + state + Integer.rotateRight(state, seed & 0x1f);
            int sel = (k + seed) * 985 & 3;
            if (sel == 1) {
                state -= Integer.highestOneBit(seed) ^ state;
            } else if (sel == 3) {
                Integer.bitCount(seed);
            } else if (sel != 0 && sel != 2) {
                state += v ^ Integer.reverse(x);
            }
            // v is the wrapping square of state, and state then absorbs seed * v.
            v = state * state;
            state ^= seed * v;

            // Sign bit masked off, so ids are 0 through 10.
            int bucketId = ((Integer.rotateLeft(k, 17) ^ state ^ v) & 0x7fffffff) % 11;
            // The stored value is x ^ v, not x itself.
            groups.computeIfAbsent(bucketId, kk -> new ArrayList<>()).add(x ^ v);
        }
        return groups;
    }

    public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x39b52193;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int x = values[limit - 1 - i];
            // state ^ state is 0, so the last term adds the constant minus x: t = k + (constant >>
            // (x & 0x1f)) + constant - x.
            int t = k + (968171923 >> (x & 0x1f)) - ((state ^ state) - (968171923 - x));
            for (int iter = 0; iter < 3; iter++) {
                // state stays equal to seed in this method, so each of the three passes subtracts
                // the same amount.
                t -= (seed ^ 0x39b52193) - (state >>> (state & 0x1f));
            }
            k = t + Integer.rotateRight(state, seed & 0x1f);

            // Hash the accumulated value into 13 buckets
            int bucketId = ((Integer.rotateLeft(968171923, 7) ^ state ^ k) & 0x7fffffff) % 13;
            // The stored value is x ^ k, in reverse input order per list.
            groups.computeIfAbsent(bucketId, kk -> new ArrayList<>()).add(x ^ k);
        }
        return groups;
    }

// ----------------------------------------------------------------------------
// Group 6: grid and single-value transforms
// ----------------------------------------------------------------------------

    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171891;
        int v = bits ^ 0x39b52173;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may
        // differ in length.
        int limit = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    // state is never reassigned here, so it stays equal to seed throughout.
                    int t = k ^ k * state;
                    int mix = t + (t * x + (x + v));
                    // Adds state with bits 0x100 cleared; mix ^ mix is 0.
                    v += ((state | state) ^ state & 0x100) + (mix ^ mix);
                    if ((state ^ v) > state) {
                        int u = mix ^ (seed + v) * 107 + (state + v);
                        k = u ^ (Integer.highestOneBit(u) ^ state) + v * u;
                    } else {
                        k = mix + (mix + mix + seed * mix);
                    }
                }
            }
        }
        // High half is rotateLeft(k, 22) ^ state ^ v; low half is k without sign extension.
        return (long) (Integer.rotateLeft(k, 22) ^ state ^ v) << 32 ^ k & 0xffffffffL;
    }

    public long hashGrid(int[][] grid) {
        int state = seed;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        int v = Integer.bitCount(state) ^ 0x39b51fd5;

        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];

                    // t depends only on seed and v, not on the cell value.
                    int t = Integer.reverse(seed) ^ v;
                    for (int w = 0; w < 4; w++) {
                        // Only when v ^ the constant equals w does the cell value x enter v; the
                        // other passes multiply-mix v.
                        if ((0x39b51fd5 ^ v) == w)
                            v += 968171477 * t ^ v + x;
                        else
                            v -= (v + 968171477) * 351;
                    }

                    // state is derived from t alone, so cell values reach it only through v.
                    state = Integer.rotateLeft(t, t & 0x1f) ^ (t + 968171477) * 777 ^ t;
                    v ^= Integer.lowestOneBit(seed) ^ state ^ 0xe1274739;
                }
            }
        }
        // The low 32 bits are the constant's, so only the high half varies with the grid; an empty
        // grid gives state equal to seed.
        return (long) (Integer.rotateLeft(968171477, 20) - v ^ state) << 32 ^ 968171477 & 0xffffffffL;
    }

    public long hashGridRows(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171220;
        int v = bits ^ 0x39b51ed4;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read right to left within its first 16 columns.
                    int x = grid[r][cols - 1 - c];
                    v -= state ^ x;
                    int square = v * v;
                    int mixed = (state ^ square ^ ((v + x) * 695 ^ (Integer.highestOneBit(v) ^ v)))
                            - Integer.rotateRight(k, x & 0x1f);

                    // A square is 0 mod 4 for even v and 1 mod 4 for odd v, so the parity of v
                    // picks the update.
                    int sel = square & 3;
                    if (sel == 0) {
                        v += mixed - k ^ v - mixed;
                    } else if (sel == 1) {
                        k ^= Integer.rotateLeft(v, mixed & 0x1f);
                    } else {
                        k = v - x + Integer.rotateRight(k, mixed & 0x1f);
                    }
                    // Parsed as mixed ^ ((mixed + v) * 743 - v * mixed).
                    state = mixed ^ (mixed + v) * 743 - v * mixed;
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 12) + v ^ state) << 32 ^ k & 0xffffffffL;
    }

    public int mixSingle(int x) {
        int kk = seed ^ x;
        int v = 0x39b52045 ^ Integer.reverse(kk);
        int state = seed;
        // Parsed as (kk | state) ^ (kk & 0x320).
        int t = (kk | state) ^ kk & 0x320;
        // Parsed as rotateLeft(v, seed & 0x1f) ^ (kk + t).
        int k = Integer.rotateLeft(v, state & 0x1f) ^ kk + t;
        Integer.rotateRight(kk, t & 0x1f);
        Integer.rotateRight(kk, seed & 0x1f);

        for (int outer = 0; outer < 3; outer++) {
            // k is unchanged in this loop, so kk grows by three times the same rotation.
            kk += Integer.rotateLeft(k, k & 0x1f);
        }

        int mixed = k + (k + k) * 501;
        int k2 = t - (Integer.highestOneBit(t) ^ kk);
        // The low two bits of reverse(k2) ^ kk pick which of kk, mixed or k2 is adjusted.
        int sel = (Integer.reverse(k2) ^ kk) & 3;
        if (sel == 0) {
            kk -= Integer.rotateRight(k2, x & 0x1f) ^ (Integer.bitCount(seed) ^ kk);
        } else if (sel == 1) {
            mixed -= Integer.rotateRight(k2, k2 & 0x1f);
        } else if (sel == 2) {
            kk -= ((kk | kk) ^ kk & 0x36e) - (mixed ^ k2);
        } else {
            k2 += Integer.rotateLeft(kk, x & 0x1f) ^ seed * k2;
        }
        // Parsed as (rotateLeft(k2, 16) + mixed) ^ kk.
        return Integer.rotateLeft(k2, 16) + mixed ^ kk;
    }

    public int mixInt(int x) {
        // Each call constructs a new HashMixer3 and passes x through tripleMix; everything after
        // works only on that result r and seed.
        int r = new HashMixer3().tripleMix(x);
        int k = seed ^ r;
        int v = Integer.bitCount(k) ^ 0x39b51e27;
        int t = k + (k * v ^ 968171047 - v);
        int sum = v + t;
        int c = 968171047 - (0x736a3c4e ^ sum) + sum;
        // Two passes (i = 1, then 0); with i = 0 the rotation is a no-op, so the test compares t
        // with itself and is true.
        for (int i = 1; i >= 0; i--) {
            if (Integer.rotateRight(t, i & 0x1f) <= t)
                t -= (seed ^ v) + Integer.rotateLeft(c, r & 0x1f);
            else
                v -= v + t - Integer.rotateRight(t, v & 0x1f);
        }
        int state = seed;
        // Parsed as (t + state) ^ (c ^ state).
        k = t + state ^ (c ^ state);
        int result;
        // Signed compare of a wrapping product with r; the branch decides whether c is replaced
        // before the final mix.
        if ((v + r) * 547 > r) {
            c = v ^ Integer.highestOneBit(r);
            result = Integer.rotateRight(k, k & 0x1f) ^ Integer.rotateLeft(k, c & 0x1f);
        } else {
            result = ((c | state) ^ c & 0x21e) + (v ^ v);
        }
        // Parsed as result ^ k ^ (rotateLeft(c, 25) - v).
        return result ^ k ^ Integer.rotateLeft(c, 25) - v;
    }

    public double[] lagFromDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 968171137;
        int v = bits ^ 0x39b51e81;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The low 32 bits of the double's IEEE 754 pattern drive the rotation of state.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = v + Integer.rotateLeft(state, state & 0x1f);
            // The branch chosen decides how v is rebuilt from t; k only gains highestOneBit(k) ^ k
            // on the first path.
            if (k - t != state) {
                v = t ^ ((seed | t) ^ t & 0x179);
                k += Integer.highestOneBit(k) ^ k;
            } else {
                v = t ^ (k >>> (k & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);
            }
            state = Integer.rotateLeft(state, low & 0x1f);
            // k is XORed with its own bit reversal.
            k ^= Integer.reverse(k);
            for (int j = 3; j >= 0; j--) {
                // v - v is always 0, so this holds only for j == 0; passes j = 3, 2, 1 add v * j
                // plus masked state first.
                if (v - v >= j) {
                    state ^= seed ^ k ^ (Integer.lowestOneBit(v) ^ v);
                } else {
                    state += v * j + ((state | state) ^ state & 0x3d1);
                }
            }
            // Same bounded scaling as scaleDoubles: a factor from 1 to 128 over a divisor of at
            // least 1, keeping the sign, zero and NaN.
            out[i] = values[i] * (((Integer.rotateLeft(k, 27) + v ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) v) + 1.0);
        }
        return out;
    }
}
