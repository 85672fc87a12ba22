/*
 * Deterministic scrambling routines that turn strings, maps, arrays of ints, longs, bytes and
 * doubles, and single ints into hashes, derived arrays, split strings, bucket maps or counts. The
 * methods share no working state. Each one copies the public seed into local variables, runs its
 * own rounds of shifts, rotations, multiplications and XORs over the input, and returns a fresh
 * result, so calls can come in any order and the same seed and input always give the same output.
 * Inputs are bounded before mixing, mostly to the first 32 elements, the first 64 characters or a
 * 16 by 16 grid. Null array, map or string inputs are treated as empty.
 */
package app.hash148;

import app.hash18.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer5 {

    /**
     * Read by every method at call time and written by none of them. Because it is public and
     * mutable, assigning a new value changes all later outputs; each method copies it into locals
     * before mixing.
     */
    public int seed = 0x0005_257D;
    /**
     * Set once in the constructor. The salt parameters of hashText and hashTextAlt are separate
     * locals that shadow it.
     */
    public final long salt;

    public HashMixer5() {
        salt = 0x2DE4_E9D3L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix,
     * derived from the key's hashCode and the running state; values are converted with
     * String.valueOf, so a null value becomes the text "null". State and acc carry over from entry
     * to entry, so a key's suffix depends on every entry before it in the input's iteration order.
     * A null input gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int acc = 0x2de4ec6f ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf on a null key yields "null", so null keys are still hashed and
            // mapped.
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            int rounds = 4;
            int mixed;
            do {
                mixed = (state + hk) * 133;
                // Java binds & tighter than ^ and ^ tighter than |, so this is ((mixed | acc) ^
                // (mixed & 0x13)) + (acc - seed). The same precedence applies to every mask
                // expression below. mixed stays fixed across the four rounds while acc keeps
                // changing.
                acc -= ((mixed | acc) ^ mixed & 0x13) + (acc - this.seed);
            } while (--rounds > 0);
            // The rotation distance state & 0x1f is 0 to 31; Integer.rotateRight would only use
            // those low five bits anyway.
            state = Integer.rotateRight(mixed, state & 0x1f);
            int sig = mixed + ((state ^ mixed) + (this.seed ^ mixed));
            acc ^= acc - hk + (state - state);
            int steps = 3;
            // Runs three passes with next = 2, 1 and 0. Each pass either pulls sig down or reseeds
            // state from acc * next, so if the last pass (next = 0) takes the else branch, state
            // becomes 0.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (sig + next <= state) {
                    sig -= Integer.reverse(this.seed) ^ state;
                } else {
                    state = acc * next;
                }
                steps = next;
            }
            // - binds tighter than ^, giving (rotateLeft(sig, 26) - acc) ^ state.
            // Integer.toHexString treats the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex digits with no sign; for example -1 gives ffffffff.
            String mappedKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(sig, 26) - acc ^ state);
            // If two entries produce the same mapped key, the LinkedHashMap keeps the first key's
            // position and the later value replaces the earlier one.
            out.put(mappedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of input into consecutive pieces, closing a piece after a
     * character whenever bit 0 of a value mixed from that character and the running state is 0.
     * Joining the returned chunks in order gives back exactly those first 64 characters. Null or
     * empty input gives an empty list, and no chunk is ever empty.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 769977481;
        int mix = reversed ^ 0x2de4ec89;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            mix ^= this.seed + state + (state + c) * 705;
            for (int k = 0; k < 3; k++) {
                acc = state << (this.seed & 0x1f);
            }
            int t = state - (Integer.reverse(mix) ^ state);
            state = t + ((Integer.reverseBytes(t) ^ t) + ((t | mix) ^ t & 0x245));
            acc ^= (mix + acc) * 443;
            current = current.append(c);
            // + binds tighter than ^, so the test is ((rotateLeft(acc, 15) + mix) ^ state) & 1; a
            // zero low bit ends the current chunk after this character.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing characters that were not followed by a boundary, so no input
        // characters are dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Walks the first 32 samples from last to first and files each one under a key from 0 to 10
     * derived from the evolving state. The lists hold s ^ acc rather than the raw sample. Keys
     * appear in the order they were first produced, and only keys that received at least one value
     * are present.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] samples) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2de4ed75;
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reverse traversal within the capped range: with 40 samples n is 32, so indices 31
            // down to 0 are read and 32 to 39 are ignored.
            int s = samples[n - 1 - idx];
            int t = state ^ acc ^ 0x16f;
            int u = acc ^ t + 769977717;
            acc = u + (this.seed * 769977717 ^ (Integer.reverse(t) ^ u));
            // The sample enters here only through its low five bits, as a rotation distance for
            // acc; it is used again by subtraction on the next line.
            int v = t - this.seed * t
                    + (Integer.rotateLeft(acc, s & 0x1f) - (Integer.lowestOneBit(769977717) ^ 0x2de4ed75));
            state = v ^ (v - s ^ (Integer.bitCount(this.seed) ^ v));
            // Clearing the sign bit keeps the remainder non-negative, so key is always 0 to 10.
            // For example, a mixed value of -1 becomes 2147483647, and 2147483647 % 11 = 1.
            int key = ((Integer.rotateLeft(769977717, 6) - acc ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(key);
            // Creates each bucket list the first time its key appears.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(s ^ acc);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash. Each long is reduced to an int that multiplies
     * into the next state, while acc and mix change through a branch chosen by comparing 7 * (acc
     * + acc) with t. The result packs a mix of acc, state and mix in the high 32 bits and acc in
     * the low 32 bits. Null or empty input returns that packing of the initial values.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 769977122;
        int mix = bits ^ 0x2de4eb22;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // >>> binds tighter than ^, so this XORs the upper and lower halves, the same folding
            // Long.hashCode uses; for 0x0000000100000002L it gives 2 ^ 1 = 3.
            int lo = (int) (value ^ value >>> 32);
            int t = state ^ (state ^ acc) ^ acc << (0x1f & this.seed);
            int doubled = acc + acc;
            int next;
            // The comparison is signed and doubled * 7 can wrap, so which branch runs depends on
            // the full bit pattern rather than on magnitude alone.
            if (doubled * 7 <= t) {
                next = mix + (t + acc ^ t + mix);
                acc -= (acc + next) * 461;
            } else {
                next = mix + (doubled * 99 + (t + t) * 603);
            }
            mix = next - ((t | acc) ^ t & 0xff);
            state = t * lo + Integer.rotateLeft(mix, acc & 0x1f);
        }
        // << binds tighter than ^, and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask stops a negative acc from sign-extending into the high word. The
        // same packing ends the other long-producing methods.
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as prefixMapKeys: a new insertion-ordered map from prefix + key + hex suffix
     * to String.valueOf(value), with state, acc and mix carried across entries, so a key's suffix
     * depends on the entries before it. The per-entry step differs: the key's hashCode is
     * multiplied by state, then a two-round loop either rotates state or rebuilds acc, depending
     * on whether acc - rounds equals rounds.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 769976953;
        int mix = reversed ^ 0x2de4ea79;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = mix + (key.hashCode() * state + (state + acc));
            int mixed = t + (Integer.lowestOneBit(this.seed) ^ state ^ (acc + this.seed) * 845);
            int rounds = 2;
            do {
                // With rounds at 2 and then 1, the first branch runs only when acc is 4 on the
                // first pass or 2 on the second.
                if (acc - rounds == rounds) {
                    state = Integer.rotateLeft(state, this.seed & 0x1f) + (state ^ Integer.lowestOneBit(this.seed));
                } else {
                    acc = (state ^ mixed) + Integer.rotateLeft(state, state & 0x1f);
                }
            } while (--rounds > 0);
            // acc & 0x1f picks an unsigned shift of 0 to 31, so state's upper bits are pulled down
            // without sign extension.
            acc = acc + mixed + (state >>> (acc & 0x1f));
            mix = mixed ^ ((acc | this.seed) ^ acc & 0x263) + ((this.seed | mixed) ^ mixed & 0x1f5);
            state ^= acc - acc;
            String mappedKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
            out.put(mappedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns an array the length of the capped input, where entry i is the wrapping 64-bit sum of
     * the packed per-position values for positions 0 through i, so each entry includes every
     * earlier one. mix keeps its initial value throughout. An element reaches acc only through
     * parts[0] & 0x1f, which is used as a shift distance.
     */
    public long[] mixIntsToLongsSum(int[] values) {
        int reversed = Integer.reverse(this.seed);
        int acc = 769977730;
        int mix = reversed ^ 0x2de4ed82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] dest = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int idle = 2;
            while (true) {
                int next = idle - 1;
                if (idle <= 0) {
                    break;
                }
                idle = next;
            }
            int[] parts = new int[2];
            int t = (acc + mix) * 259 - mix * acc;
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int u = t + (rotated ^ t >> (this.seed & 0x1f));
            parts[0] = x * mix;
            parts[1] = this.seed * u;
            // Two rounds: the first shifts acc by the low five bits of x * mix, the second by
            // those of seed * u.
            for (int k = 0; k < 2; k++) {
                acc += this.seed * acc ^ acc << (parts[k] & 0x1f);
            }
            // total is a long and wraps on overflow without error; dest[i] takes the running value
            // after this position.
            total += (long) (Integer.rotateLeft(acc, 3) - mix ^ u) << 32 ^ acc & 0xffffffffL;
            dest[i] = total;
        }
        return dest;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output has the same
     * length as the capped input. acc, mix and state carry from character to character, so an
     * output character depends on the input character and on everything before it. Null or empty
     * text gives an empty string.
     */
    public String mixString(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 769977736;
        int mix = bits ^ 0x2de4ed88;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = text.charAt(i);
            int t = mix ^ (Integer.rotateRight(state, this.seed & 0x1f) ^ (mix ^ acc));
            int u = (state ^ (t * t ^ (acc + x) * 263)) - (t - x - ((t | t) ^ t & 0xf2));
            for (int k = 0; k < 4; k++) {
                t += this.seed + acc ^ ((t | u) ^ t & 0x186);
            }
            mix = acc * x - (t + x) * 451;
            int v;
            // The signed comparison of lowestOneBit(seed) ^ acc against u picks the formula that
            // updates v; only the first branch also adjusts acc.
            if ((Integer.lowestOneBit(this.seed) ^ acc) > u) {
                v = u ^ (acc + this.seed) * 521 - acc * u;
                acc -= (this.seed | mix) ^ mix & 0x306;
            } else {
                v = u ^ (mix + x) * 705 + ((acc | acc) ^ acc & 0xdc);
            }
            state = v ^ acc * acc - (acc - x);
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that to code points 32 (space)
            // through 95 (underscore), all printable ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with seed. left ^ right ^ seed sets the starting values, and left is
     * subtracted again in each of the four rounds, so left and right do not play symmetric roles.
     * The return combines state, acc, a rotation of acc and a tail built from the bit-reversed
     * start value.
     */
    public int mixPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 769977009;
        int base = reversed ^ 0x2de4eab1;
        int shifted = mix - 477105761;
        int state = shifted ^ (Integer.rotateLeft(769977009, seed & 0x1f) ^ ((seed | shifted) ^ shifted & 0x2c8));
        for (int k = 0; k < 4; k++) {
            state ^= acc - left - ((state | state) ^ state & 0x1ea);
            acc -= Integer.bitCount(k) ^ state ^ state - state;
        }
        int tail = base - seed - (Integer.highestOneBit(state) ^ base) ^ base;
        // + binds tighter than ^, so this is state ^ (state + acc) ^ (rotateLeft(acc, 28) + tail).
        return state ^ state + acc ^ Integer.rotateLeft(acc, 28) + tail;
    }

    /**
     * Like mixString, but reads the first 64 characters from last to first, so output character i
     * comes from input character n - 1 - i. Only the bit count of each character enters the mix.
     * Output characters are again in the range 32 to 95.
     */
    public String mixStringReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 769977493;
        int mix = reversed ^ 0x2de4ec95;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = text.charAt(n - 1 - i);
            // state drops by twice the previous character's acc before each new character, which
            // carries that acc forward.
            state -= acc + acc;
            int k = 0;
            int steps;
            // Runs exactly two passes over mix and leaves steps at 2 for the loop below.
            while (true) {
                steps = 2;
                if (k >= 2) {
                    break;
                }
                mix += (acc | acc) ^ acc & 0x26f;
                k++;
            }
            mix = mix - acc + (acc ^ this.seed);
            acc = state ^ mix ^ (Integer.bitCount(x) ^ state);
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // reverse(mix) ^ state equals state only when reverse(mix) is zero, which means
                // mix is 0.
                if ((Integer.reverse(mix) ^ state) == state) {
                    int shift = acc & 0x1f;
                    acc += Integer.rotateRight(mix, shift) + Integer.rotateRight(acc, shift);
                } else {
                    mix -= acc - state ^ acc - mix;
                }
                steps = next;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, taken from the last capped element back to the first, into a 64-bit
     * value packed like the other long hashes. Each long is folded to an int, and that int's low
     * five bits set the shift distance for three rounds that update state and acc.
     */
    public long hashLongsReversed(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 769977063;
        int mix = reversed ^ 0x2de4eae7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int lo = (int) (value ^ value >>> 32);
            int t = mix ^ acc - acc;
            int u = t - (Integer.highestOneBit(t) ^ acc);
            for (int k = 0; k < 3; k++) {
                int shift = lo & 0x1f;
                state ^= u >>> shift ^ acc >>> shift;
                acc ^= Integer.lowestOneBit(acc) ^ acc ^ ((this.seed | acc) ^ acc & 0xcc);
            }
            state ^= state;
            mix = Integer.rotateRight(u, acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills an array whose length is the capped input length (at most 32) with values from state,
     * acc and mix, evolved once per position. mix keeps its initial value; each step updates state
     * and acc, then takes one of two branches on an equality test.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 769977053;
        int mix = reversed ^ 0x2de4eadd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] dest = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = acc - (acc + acc) * 653;
            state ^= state + this.seed;
            acc = t + ((state ^ t) + (this.seed + mix) * 329) ^ (state ^ mix);
            if (((acc | 1) ^ acc & 0x2bc) == state) {
                acc = acc & 0x28d ^ (acc | acc);
            } else {
                state += acc * mix;
            }
            // + binds tighter than ^, giving (rotateLeft(acc, 19) + mix) ^ state.
            dest[i] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return dest;
    }

    /**
     * Scrambles one int. a = seed ^ n, b starts from a's bit reversal and gains a rotation of a in
     * each of four rounds, and a rotated constant d and a combination c then feed the result.
     */
    public int mixValue(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x2de4ea9f;
        int rounds = 4;
        do {
            if (a + rounds != a) {
                b += Integer.rotateRight(a, n & 0x1f);
            } else {
                b ^= (b + a) * 79;
            }
        } while (--rounds > 0);
        // d depends on a only through its low five bits as a rotation amount, then XORs a back in.
        int d = Integer.rotateLeft(769976991, a & 0x1f) ^ a;
        int c = b - ((Integer.reverse(d) ^ b) + (d - 769976991));
        return d ^ Integer.rotateLeft(769976991, 2) ^ c + (d + c);
    }

    /**
     * Hashes the first 64 characters of input into an int, seeded by state ^ seed, so the same
     * text gives different results for different state arguments. Each character updates acc, fold
     * and mix, then a one-pass inner loop clears acc's lowest set bit and rebuilds fold. Null
     * input is hashed as the empty string, which returns a value built from the starting values
     * alone.
     */
    public int hashString(String input, int state) {
        int mix = state ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 769977685;
        int fold = reversed ^ 0x2de4ed55;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            acc -= (fold | mix) ^ fold & 0x175;
            int t = fold ^ (Integer.reverseBytes(mix) ^ acc);
            fold = t + (seed ^ t);
            // Signed comparison: without wraparound this holds when mix is negative, but
            // wraparound of mix + acc can flip the outcome.
            if (mix + acc < acc) {
                mix = fold - c;
                acc -= ((fold | c) ^ fold & 0x13) + (c ^ acc);
            } else {
                mix = mix & 0x376 ^ (mix | mix) ^ (c ^ mix);
            }
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // Clears the lowest set bit of acc: 12 (binary 1100) becomes 8, and 0 stays 0.
                acc ^= Integer.lowestOneBit(acc);
                fold = acc - mix + Integer.rotateRight(mix, next & 0x1f);
                steps = next;
            }
        }
        return Integer.rotateLeft(acc, 15) - fold ^ mix;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose derived value equals
     * needle, or -1 if none does. The loop never stops early, so a later match replaces an earlier
     * one. needle seeds mix together with seed, and each value x feeds the rotation, acc and one
     * of four branches.
     */
    public int findMatchingIndexAlt(int[] values, int needle) {
        int mix = seed ^ needle;
        int bits = Integer.bitCount(mix);
        int acc = 769977292;
        int fold = bits ^ 0x2de4ebcc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            mix -= acc ^ Integer.highestOneBit(fold);
            int t = (mix + fold) * 491;
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (((fold | t) ^ fold & 0x3cf) <= 27) {
                    t ^= seed ^ fold ^ Integer.rotateLeft(t, x & 0x1f);
                } else {
                    fold -= seed * mix + (fold + t) * 363;
                }
                steps = next;
            }
            acc = t + ((mix | x) ^ mix & 0x139);
            // - binds tighter than &, so branch is (acc - mix) & 3, from 0 to 3, and each value
            // runs exactly one of the four updates.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        fold = acc ^ x;
                    } else {
                        mix -= mix * mix;
                    }
                } else {
                    acc ^= (acc | fold) ^ acc & 0x21c;
                }
            } else {
                mix ^= fold - fold;
            }
            if ((Integer.rotateLeft(acc, 29) ^ mix ^ fold) == needle) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. sbox ^ seed seeds a, and a, b and c
     * carry from byte to byte. Each byte's low five bits set the starting rotation, four squaring
     * rounds scramble it, and the narrowing cast keeps the low 8 bits of the final value.
     */
    public byte[] mixBytes(byte[] values, int sbox) {
        int a = sbox ^ seed;
        int reversed = Integer.reverse(a);
        int b = 769977507;
        int c = reversed ^ 0x2de4eca3;
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[materialA];
        for (int i = 0; i < materialA; i++) {
            byte x = values[i];
            // >> is an arithmetic shift, so a negative b stays negative.
            int shifted = b >> (b & 0x1f);
            // x is sign-extended when widened, but & 0x1f still yields 0 to 31, so negative bytes
            // give valid rotations; -1 gives 31.
            int rotated = Integer.rotateLeft(shifted - a ^ (Integer.reverse(a) ^ shifted), x & 0x1f);
            int rounds = 4;
            do {
                int t = rotated + (Integer.rotateRight(shifted, rotated & 0x1f) ^ (c + c) * 991);
                rotated = t + t * t;
            } while (--rounds > 0);
            b = shifted ^ Integer.rotateLeft(c, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ rotated);
            a = rotated - (Integer.rotateRight(b, rotated & 0x1f) ^ (Integer.reverseBytes(rotated) ^ c));
            // The byte cast keeps only the low 8 bits, wrapping into -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(b, 4) - c ^ a);
        }
        return out;
    }

    /**
     * Returns one int per input value, up to 32. Each value is offset by acc and mixed with state,
     * then two rounds adjust mix or acc according to a signed comparison. state is rebuilt from
     * seed * mix at each step, so every output depends on all earlier values.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 769977582;
        int mix = reversed ^ 0x2de4ecee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int shifted = values[i] + acc;
            int t = state ^ Integer.highestOneBit(acc) ^ shifted;
            int square = t * t;
            mix = mix + ((acc ^ t) - square) + square;
            int rounds = 2;
            do {
                if (((t | acc) ^ t & 0x298) <= acc) {
                    mix += acc - acc;
                } else {
                    // mix >>> rounds shifts by 2 and then by 1 across the two rounds.
                    acc ^= mix >>> (rounds & 0x1f) ^ ((mix | acc) ^ mix & 0xfb);
                }
            } while (--rounds > 0);
            state = this.seed * mix;
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scrambles a single int. seed ^ n starts a, b starts from a's byte-reversed value, and d, e,
     * c and f are derived in sequence. n is also used directly in d, f and the return value, not
     * only through a.
     */
    public int scrambleInt(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverseBytes(a);
        int c = 769976881;
        int b = reversed ^ 0x2de4ea31;
        int d = a - ((Integer.reverseBytes(n) ^ b) + (Integer.lowestOneBit(b) ^ a));
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 2; i++) {
            // Both passes arithmetic-shift d by b's low five bits, and the second uses the b
            // produced by the first.
            b = d >> (b & 0x1f);
        }
        int e = d - (Integer.rotateRight(d, b & 0x1f) + ((b | d) ^ b & 0xfc));
        for (int i = 0; i < 2; i++) {
            // With i = 0 the test is 0 >= c, which fails because c starts positive, so the first
            // pass subtracts c - e from b; the second pass compares e itself with c.
            if (e * i >= c) {
                c -= ((e | c) ^ e & 0x269) + (e - c);
            } else {
                b -= c - e;
            }
        }
        int f = (b + n) * 417;
        return Integer.rotateLeft((n + f) * 453 ^ (c ^ b + b), 9) + f ^ e;
    }

    /**
     * Same contract as findMatchingIndexAlt: returns the last index among the first 32 whose
     * derived value equals needle, or -1. Here each value n is added to b and XORed into a, and c
     * accumulates across elements.
     */
    public int findMatchingIndex(int[] values, int needle) {
        int a = this.seed ^ needle;
        int reversed = Integer.reverse(a);
        int c = 769977665;
        int b = reversed ^ 0x2de4ed41;
        int materialB = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < materialB; i++) {
            int n = values[i];
            int t = b - ((a | this.seed) ^ a & 0x2fe);
            b = t + c * t;
            // + binds tighter than ^, so u = a ^ (n + b).
            int u = a ^ n + b;
            c = (c ^ u) - (b - u) + this.seed;
            a = u ^ (u ^ u);
            int rounds = 2;
            do {
                // a * rounds is compared with 24 for rounds 2 and then 1, so the first branch
                // needs, for example, a of 12 on the first pass or 24 on the second, with wrapping
                // products included.
                if (a * rounds == 24) {
                    c ^= (b << (a & 0x1f)) + (c - b);
                } else {
                    a -= this.seed ^ b;
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(c, 14) ^ a ^ b) == needle) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns running 64-bit hashes: entry i is the XOR of the packed per-element values for
     * elements 0 through i. Each value x enters acc in the four-round loop and in the three-step
     * loop, and state, acc and mix carry forward.
     */
    public long[] toLongHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 769977475;
        int mix = reversed ^ 0x2de4ec83;
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        long[] dest = new long[materialA];
        long out = 0L;
        for (int i = 0; i < materialA; i++) {
            int x = values[i];
            for (int k = 0; k < 4; k++) {
                // A signed, wrapping product: whether seed * mix exceeds k decides, in each round,
                // whether acc absorbs x or mix is reset from state.
                if (this.seed * mix > k) {
                    acc -= (acc + x) * 693 - (state + acc);
                } else {
                    mix = state >>> (state & 0x1f);
                }
            }
            int t = state + (Integer.lowestOneBit(acc) ^ acc ^ (Integer.bitCount(this.seed) ^ state));
            int u = t + ((t ^ acc) + (t - mix));
            state = u ^ (u ^ u);
            int steps = 3;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                acc -= acc - x;
                state ^= acc + mix + state * state;
                steps = next;
            }
            // out is combined by XOR, not summed, so equal packed values at two positions cancel
            // in the running hash.
            out ^= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            dest[i] = out;
        }
        return dest;
    }

    /**
     * Runs input through a new HashMixer3's mixInt, then mixes that result with seed through a
     * branch chosen by two bits and a two-round loop. A fresh helper is built on every call.
     */
    public int mixWithHelper(int input) {
        HashMixer3 helper = new HashMixer3();
        int base = helper.mixInt(input);
        int a = seed ^ base;
        int b = 0x2de4eda7 ^ Integer.reverseBytes(a);
        int t = Integer.lowestOneBit(seed) ^ b;
        int c = t + (a - t);
        // & 3 limits branch to 0 to 3, so each call takes exactly one path below.
        int branch = (Integer.reverseBytes(a) ^ c) & 3;
        int rounds = 2;
        if (branch != 0) {
            int left;
            int right;
            if (branch != 1) {
                if (branch == 2) {
                    a += a * b;
                } else if (branch == 3) {
                    c += c - a + (a + a) * 179;
                } else {
                    left = c | base;
                    right = c & 0x76;
                    b += left ^ right;
                }
            } else {
                left = b - a;
                right = (seed | a) ^ a & 0x274;
                b += left ^ right;
            }
        } else {
            b ^= a * base;
        }
        int e = b + (a ^ a);
        // Two rounds, with shift distances 2 and then 1 from u << rounds.
        do {
            int u = a - (a ^ base ^ c + e);
            a = u - (u << (rounds & 0x1f) ^ (Integer.reverseBytes(u) ^ c));
        } while (--rounds > 0);
        return Integer.rotateLeft(c, 5) + (e + ((a | a) ^ a & 0x336 ^ (a ^ a))) ^ a;
    }

    /**
     * Mixes x, y and seed into int values, then runs Euclid's algorithm on two positive offsets
     * built from |x| and |y| and XORs the greatest common divisor with the mixed bits. Because
     * both offsets are at least 1, the loop always ends.
     */
    public long mixPairToLong(int x, int y) {
        int mix = x ^ y ^ this.seed;
        int bits = Integer.bitCount(mix);
        int c = 769977316;
        int a = bits ^ 0x2de4ebe4;
        int b = a - (mix ^ a);
        // The signed comparison picks whether c or mix is recomputed; only one of them changes.
        if (Integer.rotateLeft(b, mix & 0x1f) < mix) {
            c = 769977316 + ((mix ^ x) - ((b | x) ^ b & 0xc3))
                    - (Integer.bitCount(this.seed) ^ mix ^ b - this.seed);
        } else {
            mix = b + 769977316 - Integer.rotateLeft(769977316, x & 0x1f);
        }
        int v1 = (mix + ((mix >> (b & 0x1f)) - ((mix | b) ^ mix & 0xdf)) ^ Integer.bitCount(b))
                + ((c | c) ^ c & 0x2d6);
        // Three passes rebuild c from itself and v1.
        int steps = 3;
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                break;
            }
            int doubled = (c + c) * 227;
            c = doubled ^ (Integer.bitCount(doubled) ^ v1) - (doubled + v1) * 923;
            steps = next;
        }
        int out = v1 ^ (b - c ^ c * x);
        // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648 rather than
        // staying negative. out & 0xff adds 0 to 255, and + 1L makes the offset at least 1.
        long first = Math.abs((long) x) + (out & 0xff) + 1L;
        long second = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's remainder loop on the two offsets
        while (true) {
            // Trace for first = 12 and second = 8: the remainders are 4 and then 0, so the third
            // pass returns 4 ^ the mix. second starts at 1 or more, so the first pass never
            // returns.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // 32 high bits of the result.
                return previous ^ (out ^ Integer.rotateLeft(c, 23) ^ b);
            }
            second = previous % first;
        }
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, using a and d carried across bytes;
     * sbox ^ seed seeds a. The byte enters only through lowestOneBit(x), on the branch where the
     * masked d equals c.
     */
    public byte[] mixBytesAlt(byte[] values, int sbox) {
        int a = sbox ^ this.seed;
        Integer.bitCount(a);
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[materialA];
        int d = 769977130;
        for (int i = 0; i < materialA; i++) {
            byte x = values[i];
            int t = this.seed + a ^ (Integer.reverseBytes(d) ^ a);
            int c = t + ((a | this.seed) ^ a & 0x285);
            a ^= this.seed + a;
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract from d a rotation of itself by a's low five bits.
                d -= Integer.rotateLeft(d, a & 0x1f);
            }
            if (((this.seed | d) ^ d & 0xd8) == c) {
                // lowestOneBit of a negative byte works on its sign-extended int; -128 widens to
                // 0xFFFFFF80 and gives 128.
                a = (a ^ Integer.lowestOneBit(x)) + ((c | d) ^ c & 0x3cd);
                d += a ^ d;
            } else {
                c -= d;
            }
            out[i] = (byte) (Integer.rotateLeft(d, 12) - c ^ a);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item text plus a hex code from 0 to 1f,
     * derived from the running state and the item's hashCode, so two copies of one string can land
     * under different keys. A null item is counted under the empty string plus its code. The
     * returned map lists keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int stateB = 769977566;
        int stateA = reversed ^ 0x2de4ecde;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int t = Integer.rotateLeft(state, stateB & 0x1f) + stateA * stateA;
            stateA = t * t;
            state = (t + t) * 489;
            stateB = Integer.rotateRight(state, h & 0x1f) + state;
            // & 0x1f gives 0 to 31, which toHexString prints as 0 to 9, a to f, then 10 to 1f; for
            // instance 26 becomes 1a.
            int code = (Integer.rotateLeft(stateB, 26) ^ state ^ stateA) & 0x1f;
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(code);
            Integer prev = acc.get(key);
            // A new key starts at 1; an existing key gains 1.
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |c| + 1, where c is
     * mixed from the value's low 32 bits and the running state. The factor and divisor are
     * positive, so NaN stays NaN, zero stays zero, and the sign follows the input.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 769977627;
        int c = reversed ^ 0x2de4ed1b;
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        double[] dest = new double[materialA];
        for (int i = 0; i < materialA; i++) {
            int[] parts = new int[2];
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose bits
            // are 0x3FF0000000000000L, this is 0.
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = a + ((b << (a & 0x1f)) - (a - seed));
            int u = t - (t + x);
            parts[0] = c * seed;
            parts[1] = Integer.rotateRight(u, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                u = Integer.lowestOneBit(parts[k]) ^ b;
            }
            a = u - (Integer.rotateLeft(u, seed & 0x1f) ^ (b ^ c));
            // branch is 0 to 3: branch 2 reduces b, and the other branches add a delta to a.
            int branch = Integer.rotateRight(a, a & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        b -= (a + c) * 317;
                    } else {
                        left = Integer.reverseBytes(a) ^ b;
                        right = (seed + a) * 907;
                        delta = left ^ right;
                        a += delta;
                    }
                } else {
                    left = (a | a) ^ a & 0x354;
                    right = c - c;
                    delta = left ^ right;
                    a += delta;
                }
            } else {
                delta = a ^ a;
                a += delta;
            }
            c -= (seed + a) * 91 - (x ^ a);
            // The factor ((...) & 0x7f) + 1.0 is 1 to 128. The divisor Math.abs((double) c) + 1.0
            // is at least 1, and converting to double first makes Integer.MIN_VALUE give
            // 2147483648. So |result| is at most 128 times |input|.
            dest[i] = values[i] * (((Integer.rotateLeft(b, 9) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return dest;
    }

    /**
     * Walks the first 32 samples from last to first and groups s ^ stateB under keys 0 to 7.
     * Unlike groupIntsByBucket it uses a TreeMap, so keys iterate in ascending order; within a
     * bucket, values keep their processing order.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] samples) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int stateA = 769977285;
        int stateB = bits ^ 0x2de4ebc5;
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int s = samples[n - 1 - i];
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                stateB -= stateA + s + (stateA + stateA) * 15;
                state += (stateB | stateA) ^ stateB & 0x25c;
                steps = next;
            }
            state -= (stateA + state) * 483 - (stateA >> (stateA & 0x1f));
            stateA = stateA + (state >>> (stateB & 0x1f)) ^ stateB - this.seed;
            // The sign bit is cleared before % 8, giving 0 to 7; for a non-negative value this
            // equals its low three bits.
            int bucketKey = ((Integer.rotateLeft(stateA, 15) - stateB ^ state) & 0x7fffffff) % 8;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(s ^ stateB);
        }
        return buckets;
    }

    /**
     * Hashes input into an int seeded by salt ^ seed, running one round per character for the
     * first 64 characters; stateA, stateB and stateC carry across rounds.
     */
    public int hashText(String input, int salt) {
        int stateA = salt ^ seed;
        int bits = Integer.bitCount(stateA);
        int stateC = 769977392;
        int stateB = bits ^ 0x2de4ec30;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            stateA -= stateC - stateC;
            int t = stateC + ((Integer.highestOneBit(stateB) ^ stateB) - (stateA >> (seed & 0x1f)));
            // Unsigned shift: stateB absorbs its own upper bits, moved down by a distance taken
            // from t's low five bits.
            stateB ^= stateB >>> (t & 0x1f);
            stateC = Integer.reverseBytes(t) ^ stateB;
            Integer.rotateRight(stateA, stateC & 0x1f);
            for (int k = 0; k < 2; k++) {
                stateB += (stateB + stateA) * 663;
            }
        }
        return Integer.rotateLeft(stateC, 9) - stateB ^ stateA;
    }

    /**
     * Another 64-bit fold of up to 32 longs, taken in order. Each long folds to lo, which enters u
     * and the three-round acc update. The result packs a mix of acc, state and mix above acc.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 769977080;
        int mix = reversed ^ 0x2de4eaf8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int lo = (int) (value ^ value >>> 32);
            acc += state ^ ((acc + state) * 917 ^ state - this.seed) ^ Integer.highestOneBit(this.seed);
            int t = this.seed * acc;
            int u = ((acc | mix) ^ acc & 0x204) + (t + lo) * 849 ^ t;
            int rounds = 3;
            do {
                acc = acc + (mix - lo - (acc - this.seed)) ^ u + u;
            } while (--rounds > 0);
            state = (Integer.highestOneBit(acc) ^ acc) + (u + this.seed) * 943;
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by ((...) & 0x7f) + 1.0 divided by |c| + 1.0, with a, b and
     * c carried across positions. As in scaleDoubles, the factor is positive and at most 128, so
     * signs, zeros and NaN pass through.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 769976827;
        int c = reversed ^ 0x2de4e9fb;
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        double[] dest = new double[materialA];
        for (int i = 0; i < materialA; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(a, a & 0x1f) != a) {
                    b ^= Integer.bitCount(a) ^ c;
                } else {
                    c = c & 0x38f ^ (c | a) ^ (Integer.bitCount(c) ^ a);
                }
            }
            // c is shifted left by a's low five bits, so it can lose its top bits or become 0, in
            // which case the divisor below is exactly 1.
            c <<= a & 0x1f;
            int d = a - (seed ^ a);
            b ^= c ^ c;
            int e = (Integer.reverse(c) ^ d) - (d + c) * 341;
            a = seed + c - (b + c) + e;
            dest[i] = values[i] * (((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return dest;
    }

    /**
     * Hashes a jagged int array into a 64-bit value, visiting at most 16 rows and 16 cells per row
     * and skipping null rows. Each visited cell runs one round of acc, mix and state updates, and
     * the packing matches the other long hashes.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 769976813;
        int mix = reversed ^ 0x2de4e9ed;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int cell = rows[i][j];
                    int t = acc + mix;
                    acc += acc * mix + (acc + t) * 905;
                    int u = mix + (acc ^ mix);
                    for (int k = 0; k < 2; k++) {
                        acc -= t + t;
                    }
                    mix = u ^ (t ^ u) - (t + u);
                    state = t - ((acc + mix) * 293 ^ acc << (mix & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same traversal limits as hashMatrix. Here each cell's low five bits shift acc, its highest
     * set bit joins a test against state, and its lowest set bit flows into mix.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 769976828;
        int mix = bits ^ 0x2de4e9fc;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int cell = rows[i][j];
                    int t = acc - ((acc << (cell & 0x1f)) - (acc ^ cell));
                    acc = t - ((Integer.highestOneBit(mix) ^ t) - (this.seed ^ t));
                    // Only equality with 11 takes the first branch, which also folds state's upper
                    // bits down.
                    if ((Integer.highestOneBit(cell) ^ state) == 11) {
                        acc ^= Integer.rotateLeft(mix, this.seed & 0x1f) ^ state - acc;
                        state ^= state >>> (this.seed & 0x1f);
                    } else {
                        mix += Integer.rotateLeft(acc, mix & 0x1f);
                    }
                    int u = mix - (this.seed + mix);
                    int rounds = 3;
                    do {
                        // XOR with 3, 2 or 1 flips only low bits, so this holds when acc has bit 1
                        // set (rounds 3 and 2) or bit 0 set (round 1).
                        if ((acc ^ rounds) <= acc) {
                            u += state ^ state;
                        } else {
                            state += u ^ rounds;
                        }
                    } while (--rounds > 0);
                    mix = u ^ (acc ^ u ^ (Integer.lowestOneBit(cell) ^ acc));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int from n and seed through values c, d, e and f, with two choices made by a
     * comparison and by two bits.
     */
    public int mixSingle(int n) {
        int a = this.seed ^ n;
        int b = 0x2de4eb31 ^ Integer.bitCount(a);
        int c = a - b * this.seed;
        int d = (c | n) ^ c & 0x227;
        int e;
        if (d + d != c) {
            e = b ^ (c ^ b);
        } else {
            e = d * c;
        }
        int f = c ^ Integer.rotateRight(d, this.seed & 0x1f) - (d >>> (this.seed & 0x1f));
        // branch is 0 to 3; branches 2 and 3 take the same update of e.
        int branch = (Integer.reverseBytes(d) ^ d) & 3;
        if (branch != 0) {
            if (branch != 1) {
                e ^= n * e ^ (e + n) * 951;
            } else {
                e += ((d | f) ^ d & 0x1fc) + (f ^ d);
            }
        } else {
            f ^= d - f + (d >> (d & 0x1f));
        }
        return Integer.rotateLeft(d, 16) - e ^ f;
    }

    /**
     * Reverses the first 64 characters of text and cuts that reversed sequence into pieces,
     * closing a piece whenever bit 1 of a mixed value is 0. Joining the returned parts gives the
     * reversed prefix. Null or empty text gives an empty array, and no part is empty.
     */
    public String[] splitByHash(String text) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 769977355;
        int b = reversed ^ 0x2de4ec0b;
        if (text == null) {
            text = "";
        }
        int materialA = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < materialA; i++) {
            // Reads from the end of the capped prefix: for text of length 70, characters 63 down
            // to 0 are used and 64 to 69 are ignored.
            char x = text.charAt(materialA - 1 - i);
            b += (b | a) ^ b & 0xe1 ^ b + a;
            // The conditional picks one of two multiplied terms, depending on whether the masked c
            // differs from c.
            int t = c + (((c | c) ^ c & 0x384) != c ? (c + c) * 811 : (c + a) * 71);
            int d = t - (a >> (t & 0x1f) ^ t * t);
            a = this.seed * b;
            for (int k = 0; k < 4; k++) {
                b ^= (a ^ b) - (a - this.seed);
            }
            c = d - (b - d + (d >> (b & 0x1f)));
            cur = cur.append(x);
            if (((Integer.rotateLeft(c, 20) + b ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Passing an array of the right size lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles one int from input and seed. stateA, stateB and a constant drive a, b, c and d,
     * and (d - c) & 3 picks whether stateA or c is adjusted before they are combined.
     */
    public int mixValueAlt(int input) {
        int stateA = seed ^ input;
        int stateB = Integer.reverseBytes(stateA) ^ 0x2de4eb98;
        int a = stateB - ((seed + stateB) * 7 - Integer.rotateLeft(769977240, stateB & 0x1f));
        int state = stateA * input;
        int b = 769977240 - (0x2de4eb98 ^ input ^ state);
        int c = a + seed ^ Integer.rotateRight(b, stateA & 0x1f);
        int d = b ^ state;
        // - binds tighter than &, so branch = (d - c) & 3; branches 2 and 3 share one update.
        int branch = d - c & 3;
        if (branch != 0) {
            if (branch != 1) {
                stateA += Integer.rotateRight(stateA, c & 0x1f) - (Integer.lowestOneBit(input) ^ d);
            } else {
                stateA ^= (input | c) ^ c & 0x3a8;
            }
        } else {
            c ^= seed * stateA;
        }
        return Integer.rotateLeft(d, 17) ^ stateA ^ c;
    }

    /**
     * Like mixIntsToLongsSum but with a running difference: starting from 0, each position's
     * packed value is subtracted, and dest[i] holds the total after position i.
     */
    public long[] mixIntsToLongsDiff(int[] values) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 769977731;
        int b = reversed ^ 0x2de4ed83;
        int rem = values == null ? 0 : Math.min(values.length, 32);
        long[] dest = new long[rem];
        long out = 0L;
        for (int i = 0; i < rem; i++) {
            int x = values[i];
            Integer.rotateRight(c, b & 0x1f);
            // Four rounds fold a, c and b's lowest set bit into b.
            for (int k = 0; k < 4; k++) {
                b ^= ((a | b) ^ a & 0x2f9) + (Integer.lowestOneBit(b) ^ c);
            }
            int t = a + (this.seed ^ b ^ ((b | this.seed) ^ b & 0x142));
            c += Integer.rotateRight(t, c & 0x1f);
            int u = t ^ this.seed;
            a = u ^ (u >>> (this.seed & 0x1f) ^ b << (c & 0x1f));
            out -= (long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            dest[i] = out;
        }
        return dest;
    }

    /**
     * Cuts the first 64 characters of text, in order, into pieces, closing a piece when the low
     * two bits of a mixed value are both 0. Joining the parts restores that prefix, and null or
     * empty text gives an empty array.
     */
    public String[] splitStringByHash(String text) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 769977608;
        int b = bits ^ 0x2de4ed08;
        if (text == null) {
            text = "";
        }
        int materialA = Math.min(text.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < materialA; i++) {
            char x = text.charAt(i);
            int t = a ^ Integer.highestOneBit(b);
            // Three rounds fold the character into b through c.
            for (int k = 0; k < 3; k++) {
                int u = b + ((c | x) ^ c & 0xdf ^ c + x);
                b = u ^ u + c;
            }
            c ^= c + x - (c - c);
            a = t - (b + t);
            b ^= b << (this.seed & 0x1f);
            sb = sb.append(x);
            // & 3 tests two bits, so a boundary needs both of them to be 0.
            if (((Integer.rotateLeft(c, 29) + b ^ a) & 3) == 0) {
                acc.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            acc.add(sb.toString());
        }
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Same shape as countHashedStrings: counts up to 32 items under trimmed text plus a hex code
     * from 0 to 1f, with null items under the empty string plus a code and keys in first-seen
     * order. The code comes from stateA, stateB and state, evolved once per position.
     */
    public Map<String, Integer> countStringsHashed(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int stateA = 769977029;
        int stateB = reversed ^ 0x2de4eac5;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int t = stateB - ((stateA | stateB) ^ stateA & 0x11b);
            stateA = Integer.rotateRight(t, t & 0x1f) ^ stateA;
            stateB = stateA - this.seed;
            int steps = 3;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                stateA -= state * stateA;
                stateB += stateA * next ^ stateB - state;
                steps = next;
            }
            int code = (Integer.rotateLeft(stateA, 10) + stateB ^ state) & 0x1f;
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(code);
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Returns one int per value, up to 32. Each value is added to twice a, and b, d and a carry
     * over to the next element.
     */
    public int[] mixIntsSecond(int[] values) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int d = 769976830;
        int b = bits ^ 0x2de4e9fe;
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        int[] dest = new int[materialA];
        for (int i = 0; i < materialA; i++) {
            int x = a + (values[i] + a);
            int t = x ^ (Integer.reverse(b) ^ x ^ (b ^ b));
            int c = b ^ (t - d ^ t >>> (d & 0x1f));
            int steps = 1;
            // A single pass with next = 0, so lowestOneBit(next) is 0 here.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                c = t - c ^ c << (t & 0x1f);
                d += (t << (d & 0x1f)) + (Integer.lowestOneBit(next) ^ d);
                steps = next;
            }
            b = c - (c - c - (t ^ this.seed));
            a = (t >>> (this.seed & 0x1f)) + t * t;
            dest[i] = Integer.rotateLeft(d, 22) - b ^ a;
        }
        return dest;
    }

    /**
     * Hashes the first 64 characters of input into an int seeded by salt ^ seed. Each character
     * enters stateB and stateC, and stateA accumulates stateC * stateB.
     */
    public int hashTextAlt(String input, int salt) {
        int stateA = salt ^ this.seed;
        int reversed = Integer.reverse(stateA);
        int stateC = 769977328;
        int stateB = reversed ^ 0x2de4ebf0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            stateB = stateC - stateA - (stateC ^ c) ^ stateB;
            int rounds = 2;
            do {
                // A signed comparison of stateC ^ stateA against stateC picks a multiplying or an
                // additive update in each of the two rounds.
                if ((stateC ^ stateA) >= stateC) {
                    stateC = stateC ^ c ^ stateC * stateB;
                } else {
                    stateC += stateB - stateA;
                }
            } while (--rounds > 0);
            int t = Integer.reverse(this.seed) ^ stateB;
            int sum = stateC + (t ^ stateC * this.seed);
            stateC = sum ^ ((stateB | stateA) ^ stateB & 0x337 ^ ((this.seed | sum) ^ sum & 0x199));
            stateA += stateC * stateB;
        }
        return Integer.rotateLeft(stateC, 13) ^ stateA ^ stateB;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. sbox ^ seed seeds a, and a and b carry across
     * bytes. Two bits taken from c = b - x pick one of three updates.
     */
    public byte[] mixBytesThird(byte[] values, int sbox) {
        int a = sbox ^ seed;
        int b = 0x2de4ed33 ^ Integer.reverseBytes(a);
        int materialA = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[materialA];
        for (int i = 0; i < materialA; i++) {
            byte x = values[i];
            int c = b - x;
            // & 3 gives 0 to 3; branches 2 and 3 share the rotation update of a.
            int branch = (Integer.reverseBytes(seed) ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    a = a + seed - Integer.rotateRight(c, x & 0x1f);
                } else {
                    c += (a + x) * 633 ^ a - a;
                }
            } else {
                a ^= b & 0x182 ^ (b | c);
            }
            Integer.reverse(x);
            b = (seed | c) ^ c & 3 ^ x + a;
            // The inner rotation by b's own low five bits runs first, then a further rotation by
            // 28; the byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(Integer.rotateLeft(b, b & 0x1f), 28) - b ^ a);
        }
        return out;
    }

    /**
     * Produces Math.min(64, Math.max(0, n)) longs starting from seed ^ n: zero or a negative n
     * gives an empty list, and 100 gives 64 entries. Each entry packs a mix of c, b and a above c,
     * with a, b and c evolving from one entry to the next.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverse(a);
        int c = 769977741;
        int b = reversed ^ 0x2de4ed8d;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            a = Integer.rotateLeft(b, c & 0x1f) + (a + a);
            c ^= b >> (seed & 0x1f);
            int rounds = 3;
            do {
                // A signed test with wraparound: a - b > b picks whether a or b is reduced in each
                // of the three rounds.
                if (a - b > b) {
                    a -= (Integer.reverseBytes(c) ^ c) + (seed + a) * 693;
                } else {
                    b -= (Integer.lowestOneBit(a) ^ b) + Integer.rotateLeft(a, c & 0x1f);
                }
            } while (--rounds > 0);
            int t = b - seed;
            b = t ^ (t ^ t);
            long h = (long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xffffffffL;
            out.add(h);
        }
        return out;
    }

    /**
     * Same length rule as generateLongs, but starts from the bit count of seed ^ n. The entry
     * index i also enters t and the arithmetic shift of a.
     */
    public List<Long> generateLongsAlt(int n) {
        int a = seed ^ n;
        int bits = Integer.bitCount(a);
        int c = 769977479;
        int b = bits ^ 0x2de4ec87;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                c += seed ^ c ^ a + b;
                a ^= a + next - (Integer.highestOneBit(a) ^ a);
                steps = next;
            }
            int t = b + ((c >>> (c & 0x1f)) - (c - i));
            c ^= a + t - (Integer.reverseBytes(t) ^ a);
            // For a non-negative t the unsigned shift never makes it larger, so the first branch
            // runs. For a negative t, a shift of 0 also takes the first branch, while any shift of
            // 1 or more makes the value non-negative and sends it to the second.
            if (t >>> (t & 0x1f) <= t) {
                int u = a ^ t * c;
                a = u ^ (c ^ c) + (u << (u & 0x1f));
            } else {
                a = (a >> (i & 0x1f)) + (seed + c);
            }
            b = t ^ (c ^ t ^ Integer.rotateLeft(a, seed & 0x1f));
            long h = (long) (Integer.rotateLeft(c, 13) - b ^ a) << 32 ^ c & 0xffffffffL;
            out.add(h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text, in order, into pieces, closing one when bit 0 of a
     * value mixed from the character and the state is 0. branch is taken from a shifted right by
     * seed's low five bits, so a carries the choice over from the previous character.
     */
    public String[] splitByHashAlt(String text) {
        int a = this.seed;
        int c = 0x2de4eba6 ^ Integer.reverse(a);
        if (text == null) {
            text = "";
        }
        int materialA = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < materialA; i++) {
            char x = text.charAt(i);
            int d = (a ^ a) + (a + a) * 589;
            int e = c - (c ^ x);
            // >>> binds tighter than &, giving (a >>> (seed & 0x1f)) & 3.
            int branch = a >>> (this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            d += e - d - (Integer.lowestOneBit(x) ^ d);
                        } else {
                            d ^= a ^ d;
                        }
                    } else {
                        e += d * d;
                    }
                } else {
                    d -= Integer.rotateLeft(a, x & 0x1f);
                }
            } else {
                a += a >>> (e & 0x1f) ^ (Integer.reverseBytes(e) ^ d);
            }
            int f = d - ((e | a) ^ e & 0x44 ^ e << (this.seed & 0x1f));
            int g = f - (f + a + (Integer.bitCount(f) ^ f));
            int h = e - (Integer.reverse(x) ^ g);
            c = h - (this.seed + a) * 865;
            cur = cur.append(x);
            if (((Integer.rotateLeft(g - (h + g + g * x), 14) - c ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters of text from last to first and adds a weight to one of six
     * counters per character. Each weight is (b & 3) + 1, from 1 to 4, so for n characters the
     * counts sum to between n and 4n. Null or empty text gives six zeros.
     */
    public int[] countCharBuckets(String text) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2de4ea70;
        if (text == null) {
            text = "";
        }
        int materialA = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < materialA; i++) {
            // Only the low five bits of each character set the rotation of a.
            a ^= Integer.rotateRight(a, text.charAt(materialA - 1 - i) & 0x1f);
            int t = b - Integer.rotateRight(a, 16);
            b = t + t * t;
            int steps = 4;
            // Four passes; in each, adding and then subtracting the old a cancels, so a becomes
            // the constant plus (0x2de4ea70 | a).
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                a += 769976944 - a + (0x2de4ea70 | a);
                steps = next;
            }
            // The sign bit is cleared before % 6, so the index is 0 to 5 and always inside the
            // array.
            counts[((Integer.rotateLeft(769976944, 3) + b ^ a) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        return counts;
    }
}
