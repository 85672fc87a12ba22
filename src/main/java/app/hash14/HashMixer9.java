/*
 * Turns strings, int, long, double and byte arrays, int grids, string maps and int pairs into
 * hashes, re-encoded strings, chunk lists, histograms, buckets, counts and sorted or scaled
 * arrays. Every method mixes the seed field with fixed constants in local working variables, most
 * often named state, shadow and cursor. For sequence inputs it advances them once per element,
 * then folds them into its result. No method assigns a field, so calls share only seed and can run
 * in any order; several methods also take a second seed, a needle or a count that enters the
 * starting state.
 */
package app.hash14;

import app.hash41.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are capped
 * (64 chars, 32 elements, 16x16 grids) before they are processed.
 */
public final class HashMixer9 {
    /**
     * Read by every method and written by none; a changed value applies to all later calls on this
     * instance, while a new instance starts from this initializer.
     */
    public int seed = 310849;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer, so two new instances agree
     * until seed is written.
     */
    public HashMixer9() {
        key = 488525948L;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, but visits them from index limit-1
     * down to 0, so each chunk holds characters in reverse order and joining the array gives the
     * reversed prefix: "abc" is visited as 'c', 'b', 'a' and the pieces concatenate to "cba".
     * Every visited character lands in exactly one chunk, no chunk is empty, and null or empty
     * input yields a zero-length array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int shadow = 488526760;
        int cursor = Integer.bitCount(state) ^ 0x1d1e53a8;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // Equivalent to cursor * (ch + 1) under int wraparound, so the character code scales
            // cursor directly; a cursor of zero stays zero through this step.
            cursor += cursor * ch;
            shadow += (cursor + ch) * 521;
            // Runs twice; each pass subtracts a rotation of cursor by its own low five bits, so
            // the second pass rotates by a different amount.
            for (int local = 0; local < 2; local++) {
                cursor -= Integer.rotateRight(cursor, cursor & 0x1f);
            }
            int mixed = state + seed * state;
            state = mixed ^ (Integer.reverse(cursor) ^ mixed);
            // A fresh variable, since the loop counter of the same name went out of scope; the
            // post-decrement in the test runs the body with local equal to 1 and then 0.
            int local = 2;
            while (local-- > 0) {
                if (Integer.rotateLeft(cursor, seed & 0x1f) == shadow) {
                    shadow += shadow ^ cursor ^ (Integer.reverseBytes(ch) ^ state);
                } else {
                    state ^= (state | local) ^ state & 0x39 ^ (Integer.reverse(shadow) ^ shadow);
                }
            }
            chunk.append(ch);
            // Closes a chunk when the low two bits of ((rotateLeft(shadow, 26) - cursor) ^ state)
            // are zero; subtraction binds tighter than XOR. The character is already appended, so
            // a closing step never emits an empty chunk.
            if (((Integer.rotateLeft(shadow, 26) - cursor ^ state) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the last open chunk; the guard keeps an empty string out when the final
        // character already closed one.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scrambles one int with seed through four guarded rounds, a four-way switch and a final
     * combine; there is no loop over data, so the cost is fixed.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1d1e5187;
        int acc = 488526215 - (Integer.lowestOneBit(value) ^ y);
        int z = x - (Integer.rotateLeft(x, y & 0x1f) ^ x * value);
        for (int guard = 0; guard < 4; guard++) {
            // seed * y == y holds when (seed - 1) * y wraps to zero, for instance whenever y is 0;
            // otherwise y is XORed with y + guard, which can change the outcome of the next round.
            if (seed * y == y) {
                acc += z + y;
            } else {
                y ^= y + guard;
            }
        }
        // Parsed as (acc - seed) & 3, because subtraction binds tighter than bitwise AND, so the
        // selector lies in 0..3.
        switch (acc - seed & 3) {
            case 0:
                acc ^= y;
                break;
            case 1:
                y ^= (acc + y) * 907;
                break;
            case 2:
                z -= (value | y) ^ y & 0x95;
                break;
            case 3:
                acc = y ^ Integer.bitCount(acc);
                break;
            default:
                acc -= (z | y) ^ z & 0x33c;
                break;
        }
        int product = acc * y;
        // Evaluates as z - ((z + y) ^ (lowestOneBit(z) ^ y)).
        int tail = z - (z + y ^ (Integer.lowestOneBit(z) ^ y));
        // Returns (rotateLeft(product, 15) + y) ^ tail; the addition happens before the XOR.
        return Integer.rotateLeft(product, 15) + y ^ tail;
    }

    /**
     * Scrambles one int with seed: four rounds update x, then z and y are derived from x and
     * combined with w into the result.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1d1e5129;
        for (int i = 0; i < 4; i++) {
            // Shifting the positive constant right by one or more bits always makes it smaller, so
            // the test fails only when y & 0x1f is 0; y does not change inside this loop, so all
            // four rounds take the same branch.
            if (488526121 >> (y & 0x1f) < 488526121) {
                x ^= x + value + (seed ^ 0x1d1e5129);
            } else {
                // (x | x) ^ x & 0x368 is x ^ (x & 0x368), that is, x with the bits of 0x368
                // cleared.
                x += seed + y + ((x | x) ^ x & 0x368);
            }
        }
        // Parsed as (488526121 + (x + value) * 751) ^ x.
        int z = 488526121 + (x + value) * 751 ^ x;
        Integer.rotateRight(y, value & 0x1f);
        // Two passes; the second rotates z by the low five bits of the y produced by the first, so
        // the rotation amount differs between them.
        for (int i = 0; i < 2; i++) {
            y += Integer.rotateLeft(z, y & 0x1f);
        }
        int w = x + ((value | z) ^ z & 0x234 ^ (seed ^ y));
        return Integer.rotateLeft(z, 24) ^ w ^ y;
    }

    /**
     * Same chunking contract as splitChunks, but characters are visited from index 0 upward, so
     * chunks keep the original order and joining them gives the first 64 characters unchanged.
     */
    public String[] splitChunksHashed(String input) {
        int state = seed;
        int shadow = 488526932;
        int cursor = Integer.reverse(state) ^ 0x1d1e5454;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            state += (shadow + ch) * 329 - shadow * shadow;
            int current = seed;
            // Parsed as cursor - ((state | current) ^ (state & 0x172)).
            int mix = cursor - ((state | current) ^ state & 0x172);
            shadow ^= state >>> (mix & 0x1f);
            int step = (mix + state) * 165 ^ ((mix | ch) ^ mix & 0x6e);
            // Branches on the low two bits of seed * state, so a different seed can route the same
            // input through different cases.
            switch (current * state & 3) {
                case 0:
                    shadow ^= (Integer.highestOneBit(state) ^ shadow) + (Integer.reverseBytes(seed) ^ state);
                    break;
                case 1:
                    state ^= step - step;
                    break;
                case 2:
                    step ^= (shadow | shadow) ^ shadow & 0x147;
                    break;
                default:
                    // shadow - (shadow + step) leaves shadow equal to -step.
                    shadow -= shadow + step;
                    break;
            }
            cursor = step - (state ^ shadow);
            chunk.append(ch);
            // This mask tests bits 1 and 2 and ignores bit 0, while splitChunks tests bits 0 and
            // 1, so the two methods cut chunks on different conditions.
            if (((Integer.rotateLeft(shadow, 7) - cursor ^ state) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * exactly min(length, 64) characters and null gives "". Each output character depends on every
     * earlier character through the running state, not on its own input character alone.
     */
    public String encodeChars(String input) {
        int state = seed;
        int shadow = 488526533;
        int cursor = Integer.bitCount(state) ^ 0x1d1e52c5;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int mixed = cursor + source.charAt(i) * shadow;
            int step = mixed + (Integer.bitCount(mixed) ^ shadow);
            // Shifts step left by the low five bits of state before subtracting; a shift of 0
            // subtracts step itself.
            state -= step << (state & 0x1f);
            int squared = shadow ^ state * state;
            shadow = squared * squared + (Integer.bitCount(step) ^ step);
            // An unsigned right shift of shadow by its own low five bits; zeros fill from the top,
            // and only the low two bits of the result pick the case.
            int rotated = shadow >>> (shadow & 0x1f);
            // Cases 0 and 1 are explicit; selectors 2 and 3 both go to the default branch.
            switch (rotated & 3) {
                case 0:
                    cursor = step ^ state - shadow;
                    break;
                case 1:
                    cursor = step ^ seed ^ shadow >>> (state & 0x1f);
                    break;
                default:
                    // state ^ state is 0, so this sets cursor to step + rotated.
                    cursor = step + (rotated ^ (state ^ state));
                    break;
            }
            // The low six bits (0 to 63) plus 32 give a character from ' ' (32) to '_' (95), all
            // printable ASCII; a masked value of 33, for example, becomes 'A' (65).
            output.append((char) (((Integer.rotateLeft(shadow, 4) + cursor ^ state) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Hashes the first 64 characters in order; extraSeed enters only through the start value
     * extraSeed ^ seed, so passing extraSeed equal to seed starts state at 0. Null or empty input
     * skips the loop, and the result then comes from the start values alone.
     */
    public int hashWithSeed(String input, int extraSeed) {
        int state = extraSeed ^ seed;
        int shadow = 488526282;
        int cursor = Integer.reverse(state) ^ 0x1d1e51ca;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            // The first term is cursor ^ ((cursor + shadow) * 809), from which (shadow ^ state) +
            // (reverse(seed) ^ shadow) is subtracted.
            int mix = (cursor ^ (cursor + shadow) * 809) - ((shadow ^ state) + (Integer.reverse(seed) ^ shadow));
            int step = mix - (shadow * state ^ (Integer.lowestOneBit(state) ^ mix));
            shadow = Integer.rotateLeft(step, 1) - (state + ch);
            int spread = step ^ Integer.rotateRight(state, ch & 0x1f);
            // (shadow | shadow) ^ shadow & 0x86 is shadow with bits 0x86 cleared; the left shift
            // of spread happens before the XOR that joins the two.
            cursor = spread - (spread << (state & 0x1f) ^ ((shadow | shadow) ^ shadow & 0x86));
        }
        // Returns (rotateLeft(shadow, 10) + cursor) ^ state.
        return Integer.rotateLeft(shadow, 10) + cursor ^ state;
    }

    /**
     * Produces one output int per input element, up to 32, in the same positions; each output also
     * depends on every earlier element through state and shadow, so equal inputs at different
     * positions need not give equal outputs.
     */
    public int[] mixIntArray(int[] values) {
        int shadow = 488525979;
        int state = Integer.reverseBytes(seed) ^ 0x1d1e509b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int factor = (shadow + shadow) * 561;
            int offset;
            // Compares after int wraparound, so this is not the same as testing shadow > 0: with
            // shadow = 1 and state = Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE and the
            // else branch runs.
            if (shadow + state > state) {
                shadow ^= shadow - factor ^ state - shadow;
                offset = state - seed ^ Integer.rotateRight(shadow, factor & 0x1f);
            } else {
                offset = (Integer.lowestOneBit(factor) ^ state) - (seed + factor);
            }
            int diff = shadow - offset;
            int current = seed;
            // 577 leaves remainder 1 when divided by 4, so the selector equals (state + seed) & 3.
            switch ((state + current) * 577 & 3) {
                case 0:
                    factor -= Integer.rotateRight(state, state & 0x1f) ^ state + diff;
                    break;
                case 1:
                    state += diff ^ state ^ (state + v) * 243;
                    break;
                case 2:
                    factor ^= current + diff - ((factor | diff) ^ factor & 0x304);
                    break;
                default:
                    state *= factor;
                    break;
            }
            // XORing state with an expression that itself contains state cancels it: state becomes
            // lowestOneBit(v) ^ ((factor + diff) * 643), independent of its old value.
            state ^= Integer.lowestOneBit(v) ^ state ^ (factor + diff) * 643;
            shadow = diff + state + (seed ^ factor);
            // Parsed as (rotateLeft(shadow, 31) - state) ^ factor.
            output[i] = Integer.rotateLeft(shadow, 31) - state ^ factor;
        }
        return output;
    }

    /**
     * Mixes a, b and seed into shadow, tail and cursor, raises |a| and |b| by low bytes of that
     * state, and returns their gcd XORed with a mixed int. Both operands start at 1 or more, so
     * the loop always ends with a nonzero gcd.
     */
    public long pairGcdHash(int a, int b) {
        int mixed = Integer.reverse(a ^ b ^ seed) ^ 0x1d1e51c2;
        Integer.rotateRight(mixed, 2);
        int cursor = mixed ^ (488526274 + a) * 545 - 61065784;
        int shadow = 977052548;
        int mask = (seed | 0x3a3ca384) ^ 0x284;
        int rounds = 3;
        // Runs exactly three times with rounds equal to 3, 2, 1; the pre-decrement in the test
        // stops it at 0.
        do {
            int current = seed;
            int delta;
            // In the true branch shadow is reset from seed and mask and delta is zero, so the XOR
            // keeps that reset value; otherwise delta mixes cursor and shadow.
            if (cursor * current >= rounds) {
                shadow = Integer.highestOneBit(current) ^ mask;
                delta = mask ^ mask;
            } else {
                delta = cursor + shadow ^ Integer.rotateLeft(cursor, rounds & 0x1f);
            }
            shadow ^= delta;
        } while (--rounds > 0);
        int folded = mask ^ (Integer.rotateLeft(mask, shadow & 0x1f) ^ ((mask | cursor) ^ mask & 0x1f3));
        int tail = (Integer.highestOneBit(shadow) ^ cursor) + (folded & 0xbf ^ (folded | a));
        // Math.abs on a long avoids the overflow that int abs hits at Integer.MIN_VALUE, which
        // becomes 2147483648 here; adding a low byte plus 1 keeps both operands at least 1, so the
        // first modulo never divides by zero.
        long left = Math.abs((long) a) + (shadow & 0xff) + 1L;
        long right = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace: left 12, right 8 becomes (8, 4), then (4, 0); the next pass sees left 0 and
            // returns previous = 4. If left starts smaller, the first pass merely swaps the two.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term shadow ^ (rotateLeft(tail, 27) - cursor) is sign-extended to long
                // before the XOR, so a negative term sets all upper 32 bits of the result.
                return previous ^ (shadow ^ Integer.rotateLeft(tail, 27) - cursor);
            }
            right = previous % left;
        }
    }

    /**
     * Counts up to 32 tokens under derived keys: trimmed text plus a hex suffix from "0" to "1f"
     * picked from the running state. Because the suffix changes with position, equal tokens may
     * land under different keys, and different tokens can merge: "a1" with suffix "f" and "a" with
     * suffix "1f" both give "a1f". LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int shadow = 488526261;
        int cursor = Integer.bitCount(state) ^ 0x1d1e51b5;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // The hash uses the untrimmed token while the key uses the trimmed one, so " a" and
            // "a" share key text but feed different values into the state; null counts as hash 0
            // and empty text.
            int h = token == null ? 0 : token.hashCode();
            int[] nums = new int[4];
            // state ^ state is 0, so mix is shadow shifted left by the low five bits of the token
            // hash.
            int mix = shadow << (h & 0x1f) ^ (state ^ state);
            nums[0] = seed + state;
            nums[1] = Integer.rotateRight(mix, mix & 0x1f);
            nums[2] = Integer.highestOneBit(seed) ^ mix;
            nums[3] = mix * mix;
            // Adds terms built from the four values stored in nums; nums is rebuilt for each
            // token, so none of it carries to the next.
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateLeft(state, seed & 0x1f) + (state - nums[k]);
            }
            state += ((state | state) ^ state & 0x102) - (h + cursor) * 825;
            shadow = mix ^ mix >>> (seed & 0x1f);
            String base = tokens[i];
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(shadow, 20) ^ state ^ cursor) & 0x1f);
            int count = 1;
            // A new key starts at 1 and an existing count rises by one; re-putting an existing key
            // keeps its first position in the LinkedHashMap.
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Scans up to 32 values and returns the last index i at which a value derived from the running
     * state and values[i] equals needle, or -1 when none does, including null or empty input. The
     * element is never compared with needle directly; needle also seeds state.
     */
    public int lastIndexOfMatch(int[] values, int needle) {
        int state = seed ^ needle;
        int shadow = 488526700;
        int cursor = Integer.reverseBytes(state) ^ 0x1d1e536c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += seed + shadow;
            // Only when the rotated state equals cursor are cursor and shadow both rewritten;
            // otherwise state absorbs seed and shadow.
            if (Integer.rotateLeft(state, shadow & 0x1f) == cursor) {
                cursor += cursor + shadow;
                shadow -= cursor * cursor - (shadow - cursor);
            } else {
                state ^= (seed | shadow) ^ shadow & 0x97;
            }
            int current = seed;
            // Selector is the low two bits of shadow * seed; 0, 1 and 2 have their own cases and 3
            // goes to the default.
            switch (shadow * current & 3) {
                case 0:
                    shadow += (cursor + cursor) * 945 - (Integer.highestOneBit(cursor) ^ state);
                    break;
                case 1:
                    shadow = shadow - cursor ^ state - shadow;
                    break;
                case 2:
                    state ^= (Integer.lowestOneBit(cursor) ^ state) + (cursor + state);
                    break;
                default:
                    cursor += ((shadow | current) ^ shadow & 0x1e6) + (cursor << (current & 0x1f));
                    break;
            }
            int sum = shadow + v;
            cursor -= ((cursor | shadow) ^ cursor & 0x3c5) + sum * 19;
            int mix = cursor + state - sum * 311;
            shadow = mix - (Integer.lowestOneBit(v) ^ mix);
            // The rotation is computed before the XORs; a match overwrites last, so later matches
            // win.
            if ((Integer.rotateLeft(shadow, 29) ^ state ^ cursor) == needle) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Spreads the first 64 characters, visited from last to first, over 12 bins; each step adds 1
     * to 4 to one bin, so the bins sum to between limit and 4 * limit, for "ab" between 2 and 8.
     * Null or empty input gives twelve zeros.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int shadow = 488526222;
        int cursor = Integer.reverse(state) ^ 0x1d1e518e;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int mix = (shadow | cursor) ^ cursor & 0x151 ^ (Integer.highestOneBit(seed) ^ cursor);
            int shift = cursor & 0x1f;
            // Parsed as state -= ((state + state) * 289) ^ (mix >> shift); the arithmetic shift
            // copies the sign bit of mix.
            state -= (state + state) * 289 ^ mix >> shift;
            shadow = mix & 0x111 ^ (mix | state) ^ mix - state;
            int a = 1;
            // The post-decrement runs the body once with a already 0, so cursor * a in the else
            // branch contributes 0.
            while (a-- > 0) {
                if (shadow + cursor >= 31) {
                    state -= (cursor ^ cursor) - cursor * ch;
                } else {
                    state ^= cursor * a ^ ((seed | state) ^ state & 0x3df);
                }
            }
            // lowestOneBit(cursor) is 0 only when cursor is 0; the low two bits of its XOR with
            // state select one of four cases.
            switch ((Integer.lowestOneBit(cursor) ^ state) & 3) {
                case 0:
                    cursor = Integer.rotateLeft(cursor, state & 0x1f) - (shadow + shadow);
                    break;
                case 1:
                    cursor += (state << shift) - (seed + state) * 387;
                    break;
                case 2:
                    cursor ^= (shadow >> (state & 0x1f)) - seed * state;
                    break;
                case 3:
                    shadow -= (state + shadow) * 871 - Integer.rotateLeft(cursor, seed & 0x1f);
                    break;
                default:
                    shadow += cursor - seed ^ (state + cursor) * 433;
                    break;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..11; % on a
            // negative int would give a negative index.
            int idx = ((Integer.rotateLeft(shadow, 30) ^ state ^ cursor) & 0x7fffffff) % 12;
            // Adds (cursor & 3) + 1, a weight from 1 to 4.
            bins[idx] += (cursor & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies each entry of input into a new LinkedHashMap in iteration order, renaming keys to
     * prefix + key + a hex suffix from the running state; null input gives an empty map, a null
     * prefix acts as "", and null keys or values become the text "null". The suffix depends on
     * earlier entries, so the result depends on input's iteration order. Renamed keys can collide:
     * key "k" with suffix "ab" and key "ka" with suffix "b" both give "kab", and the later value
     * replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int shadow = 488526523;
        int cursor = Integer.bitCount(state) ^ 0x1d1e52bb;
        Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = (shadow + shadow) * 327 + (state ^ cursor);
            int shift = h & 0x1f;
            int z = Integer.rotateRight(mix, shift);
            int current = seed;
            if ((mix + current) * 543 < h) {
                mix -= Integer.rotateLeft(shadow, shift) ^ mix - z;
                shadow = shadow - seed ^ Integer.rotateRight(shadow, mix & 0x1f) ^ shadow;
            } else {
                shadow = h * z - (current + mix) * 267;
            }
            cursor = mix - Integer.rotateLeft(mix, z & 0x1f);
            state = z ^ cursor << (cursor & 0x1f);
            // Integer.toHexString prints the int as unsigned, giving one to eight lowercase hex
            // digits and no sign.
            int suffix = Integer.rotateLeft(shadow, 26) ^ state ^ cursor;
            out.put(pre + key + Integer.toHexString(suffix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses a and b only through a ^ b ^ seed, so mixPair(a, b) equals mixPair(b, a), and any pair
     * with a equal to b gives the same value as mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int[] temp = new int[2];
        int mixed = a ^ b ^ seed;
        int state = mixed ^ (Integer.lowestOneBit(Integer.reverse(mixed) ^ 0x1d1e544c) ^ 0x1d1e544c
                ^ (488526924 + mixed) * 479);
        int cursor = (state + seed) * 799;
        temp[0] = Integer.reverseBytes(seed) ^ cursor;
        temp[1] = cursor + 488526924;
        for (int i = 0; i < 2; i++) {
            // Each pass subtracts ((temp[i] + state) * 63) ^ ((0x1d1e544c | cursor) ^ 4); the
            // multiplication happens before the XOR.
            cursor -= (temp[i] + state) * 63 ^ ((0x1d1e544c | cursor) ^ 4);
        }
        int rotated = Integer.rotateLeft(488526924, cursor & 0x1f);
        // Parsed as state ^ (rotateLeft(1771076532, 10) + rotated).
        return state ^ Integer.rotateLeft(1771076532, 10) + rotated;
    }

    /**
     * Scales each of up to 32 values by (k + 1) / (|shadow| + 1) with k from 0 to 127; both parts
     * are positive, so each output keeps its input's sign, zero stays zero, NaN stays NaN and an
     * infinity stays infinite. The factor is at most 128, so |output| never exceeds 128 times
     * |input|.
     */
    public double[] scaleDoubles(double[] values) {
        int shadow = Integer.reverse(seed) ^ 0x1d1e53de;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive the int cast, so doubles that
            // differ only in sign, exponent or top mantissa bits feed the same bits into the
            // factor.
            int bits = (int) Double.doubleToLongBits(values[i]);
            shadow -= Integer.rotateRight(488526814, bits & 0x1f);
            // Parsed as (shadow - bits) ^ rotateRight(shadow, shadow & 0x1f).
            int mix = shadow - bits ^ Integer.rotateRight(shadow, shadow & 0x1f);
            // Math.abs on the double avoids the int overflow at Integer.MIN_VALUE, and the +1.0
            // keeps the divisor at least 1.
            output[i] = values[i] * (((mix ^ Integer.rotateLeft(488526814, 16) - shadow) & 0x7f) + 1.0)
                    / (Math.abs((double) shadow) + 1.0);
        }
        return output;
    }

    /**
     * Same contract as prefixMapKeys (null input gives an empty map, a null prefix acts as "",
     * null keys and values become "null", colliding keys overwrite), with a different suffix
     * derivation.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int shadow = Integer.reverse(state) ^ 0x1d1e53d6;
        Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int rolled = shadow + Integer.rotateLeft(shadow, shadow & 0x1f);
            int mix = rolled - (((state | h) ^ state & 0x34d) + (rolled + state) * 581);
            for (int a = 0; a < 2; a++) {
                mix = seed * 488526806;
                // Parsed as state += (state - mix) ^ (mix << (state & 0x1f)); the shift uses the
                // current state, so the two passes shift by different amounts.
                state += state - mix ^ mix << (state & 0x1f);
            }
            int folded = state + (seed * mix - 488526806 * state);
            Integer.rotateLeft(488526806, h & 0x1f);
            for (int a = 0; a < 2; a++) {
                mix -= (Integer.bitCount(mix) ^ folded) - Integer.rotateLeft(488526806, folded & 0x1f);
            }
            int current = seed;
            state = folded + (mix * folded + folded * current);
            // Arithmetic right shift of the positive constant by 0 to 31 bits plus a seed-only
            // term, so the next entry sees this entry only through state.
            shadow = (488526806 >> (state & 0x1f)) + (current + 488526806) * 75;
            int r = Integer.rotateLeft(488526806, 13) + shadow ^ state;
            out.put(pre + key + Integer.toHexString(r), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like pairGcdHash, but spread, acc and shadow come from one switch instead of a loop before
     * the gcd of the raised magnitudes is XORed with a mixed int.
     */
    public long gcdMixSum(int a, int b) {
        int mixed = a ^ b ^ seed;
        int shadow = 488526796;
        int cursor = Integer.bitCount(mixed) ^ 0x1d1e53cc;
        int acc = (Integer.lowestOneBit(488526796) ^ 0x1d1e53cc) + (mixed ^ 0x1d1e53cc);
        int spread = cursor + Integer.rotateRight(cursor, a & 0x1f);
        // Only the low two bits of each factor decide the product's low two bits, so the case
        // depends on a & 3 and the constant.
        switch (488526796 * a & 3) {
            case 0:
                spread ^= spread + 488526796 - ((spread | a) ^ spread & 0x3a);
                break;
            case 1:
                acc = 0x1d1e53cc ^ spread;
                break;
            case 2:
                shadow = 488526796 - (Integer.rotateRight(spread, spread & 0x1f) - spread * a);
                break;
            default:
                acc = spread - seed;
                break;
        }
        // Parsed as (shadow + shadow + (acc + a) * 177) ^ acc.
        int tail = shadow + shadow + (acc + a) * 177 ^ acc;
        long left = Math.abs((long) a) + (tail & 0xff) + 1L;
        long right = Math.abs((long) b) + (shadow & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term tail ^ (rotateLeft(shadow, 9) - spread) is sign-extended to long
                // before the XOR with the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(shadow, 9) - spread);
            }
            right = previous % left;
        }
    }

    /**
     * Visits characters from last to first like splitChunks, so joining the chunks gives the
     * reversed prefix, but closes a chunk only when three low bits of the test value are zero.
     */
    public String[] splitChunksB(String input) {
        int state = seed;
        int shadow = 488525957;
        int cursor = Integer.reverseBytes(state) ^ 0x1d1e5085;
        String source = input == null ? "" : input;
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            // Parsed as cursor *= state ^ ((state << (cursor & 0x1f)) ^ (state >> (state &
            // 0x1f))); cursor is assigned nowhere else in the loop.
            cursor *= state ^ (state << (cursor & 0x1f) ^ state >> (state & 0x1f));
            int current = seed;
            state = (cursor ^ current) + (shadow - ch);
            shadow = cursor - current - (shadow << (shadow & 0x1f));
            int s = 2;
            // The pre-decrement test runs the body twice, with s equal to 2 and then 1.
            do {
                shadow ^= (cursor + shadow) * 23 - (shadow ^ cursor);
                int shift = cursor & 0x1f;
                int shifted = shadow >>> shift;
                state += Integer.rotateRight(state, shift) ^ shifted;
            } while (--s > 0);
            int live = seed;
            // Parsed as ((shadow | live) ^ (shadow & 0x18)) & 3; 0x18 has no bits among the low
            // two, so pick equals (shadow | seed) & 3.
            int pick = ((shadow | live) ^ shadow & 0x18) & 3;
            switch (pick) {
                case 0:
                    shadow = state + cursor;
                    break;
                case 1:
                    state = cursor * shadow ^ state;
                    break;
                case 2:
                    shadow = shadow + (state + cursor);
                    break;
                default:
                    shadow = shadow ^ live * shadow;
                    break;
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(shadow, 21) ^ state ^ cursor) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows by 16 columns in row-major order; null rows are skipped and shorter rows
     * contribute only their own cells, so ragged grids work.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int shadow = 488526771;
        int cursor = Integer.bitCount(state) ^ 0x1d1e53b3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Parsed as shadow += (shadow >>> (seed & 0x1f)) - rotateLeft(shadow, shadow &
                // 0x1f).
                shadow += (shadow >>> (seed & 0x1f)) - Integer.rotateLeft(shadow, shadow & 0x1f);
                // 905 leaves remainder 1 when divided by 4, so the selector is (cursor + state) &
                // 3; case 1 changes nothing, and selectors 2 and 3 share the default.
                switch ((cursor + state) * 905 & 3) {
                    case 0:
                        shadow -= state * shadow + (cursor & 0x1fe ^ (cursor | state));
                        break;
                    case 1:
                        break;
                    default:
                        // XOR with an expression that contains state cancels it, so state becomes
                        // shadow.
                        state ^= state ^ shadow;
                        break;
                }
                int scaled = (v + shadow) * 211;
                int mix = shadow - seed ^ scaled;
                state -= state ^ shadow ^ Integer.rotateRight(mix, mix & 0x1f);
                cursor = mix - ((seed | state) ^ state & 0x11a);
            }
        }
        // (long) x << 32 moves the int into the upper half and shifts out its sign extension; the
        // low half is shadow read as unsigned, so the low 32 bits of the result equal shadow
        // exactly.
        return ((long) (Integer.rotateLeft(shadow, 20) ^ state ^ cursor) << 32) ^ (shadow & 0xffffffffL);
    }

    /**
     * Walks up to 32 values; found is overwritten on every hit, so the index returned is the last
     * i whose derived value equals needle, or -1 when none does or the input is null or empty.
     */
    public int indexOfMatch(int[] values, int needle) {
        int state = seed ^ needle;
        int shadow = 488526419;
        int cursor = Integer.bitCount(state) ^ 0x1d1e5253;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int left;
            int right;
            // state - state is 0, so this branch is taken exactly for negative elements.
            if (state - state > values[i]) {
                cursor -= (cursor >>> (cursor & 0x1f)) + state * shadow;
                left = shadow - shadow;
                right = Integer.lowestOneBit(seed) ^ cursor;
            } else {
                left = (seed | shadow) ^ shadow & 0x1ec;
                right = (shadow + state) * 507;
            }
            // Parsed as cursor ^ (left - right).
            int hay = cursor ^ left - right;
            shadow += state ^ shadow;
            int passes = 2;
            // Two passes, with passes equal to 1 and then 0 inside the body.
            while (passes-- > 0) {
                if (Integer.rotateLeft(state, passes & 0x1f) > 5) {
                    // This leaves state equal to state & 0x56, keeping at most the bits of 0x56.
                    state ^= (state | state) ^ state & 0x56;
                } else {
                    // Computes (shadow with bits 0x83 cleared) ^ state ^ passes; hay is replaced
                    // only when the rotated state is 5 or less.
                    hay = (shadow | shadow) ^ shadow & 0x83 ^ (state ^ passes);
                }
            }
            state += shadow * shadow;
            cursor = hay + (shadow + shadow) * 403;
            // Parsed as ((rotateLeft(shadow, 22) - cursor) ^ state) == needle.
            if ((Integer.rotateLeft(shadow, 22) - cursor ^ state) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same row-major walk and null-row handling as hashMatrix with a different per-cell update;
     * the cell value v feeds shadow at the end of each cell.
     */
    public long hashMatrixWide(int[][] grid) {
        int state = seed;
        int shadow = 488526810;
        int cursor = Integer.reverseBytes(state) ^ 0x1d1e53da;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int mix = cursor ^ state;
                int current = seed;
                // Adds state shifted right unsigned by the low five bits of seed.
                state += state >>> (current & 0x1f);
                int step = cursor - (state * mix - (cursor - state));
                cursor = step - (Integer.highestOneBit(current) ^ mix ^ (step ^ state));
                if (mix + cursor > 1) {
                    mix += Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state ^= cursor << (mix & 0x1f);
                }
                Integer.rotateLeft(mix, mix & 0x1f);
                Integer.reverse(v);
                // Three passes, each shifting state left by its current low five bits before
                // adding, with int wraparound.
                for (int w = 0; w < 3; w++) {
                    state += state << (state & 0x1f);
                }
                shadow = mix * v - (Integer.reverseBytes(state) ^ state);
            }
        }
        // Same packing as hashMatrix: the low 32 bits of the result equal shadow, the upper 32
        // bits hold the mixed value.
        return ((long) (Integer.rotateLeft(shadow, 27) ^ state ^ cursor) << 32) ^ (shadow & 0xffffffffL);
    }

    /**
     * Hashes up to the first 32 longs but visits them from index n-1 down to 0; entries past index
     * 31 are never read, whatever the array length.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int shadow = 488526154;
        int cursor = Integer.reverse(state) ^ 0x1d1e514a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its halves, the same fold Long.hashCode
            // uses; longs whose halves XOR to the same int feed the same value.
            int high = (int) (v ^ (v >>> 32));
            // state is recomputed from cursor and shadow instead of accumulated, so earlier
            // elements affect it only through those two.
            state = cursor - shadow - (Integer.highestOneBit(seed) ^ cursor);
            int w = 4;
            // Four passes, with w from 3 down to 0 inside the body.
            while (w-- > 0) {
                int step = state - state * cursor;
                state = step - (seed * cursor ^ (Integer.bitCount(w) ^ step));
            }
            // cursor -= cursor - x leaves cursor equal to x, here lowestOneBit(cursor) ^ state.
            cursor -= cursor - (Integer.lowestOneBit(cursor) ^ state);
            // The folded element is used only as this shift count, through its low five bits.
            shadow = (cursor >>> (high & 0x1f)) - seed * cursor;
        }
        return ((long) (Integer.rotateLeft(shadow, 6) - cursor ^ state) << 32) ^ (shadow & 0xffffffffL);
    }

    /**
     * Like hashWithSeed but visits the first 64 characters from last to first; extraSeed enters
     * only through the start value extraSeed ^ seed.
     */
    public int hashStringSeed(String input, int extraSeed) {
        int state = extraSeed ^ seed;
        int shadow = 488526716;
        int cursor = Integer.reverse(state) ^ 0x1d1e537c;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int mix = cursor ^ cursor - state - seed * shadow;
            int w = 4;
            while (w-- > 0) {
                // Four passes with w from 3 to 0; shadow is multiplied by the character only when
                // shadow - seed equals the current w, otherwise state absorbs mix ^ shadow.
                if (shadow - seed == w) {
                    shadow *= ch;
                } else {
                    state += mix ^ shadow;
                }
            }
            // Parsed as mix - (ch ^ mix ^ ((mix + shadow) * 23)).
            cursor = mix - (ch ^ mix ^ (mix + shadow) * 23);
            state = cursor - state + Integer.rotateLeft(cursor, cursor & 0x1f);
        }
        return Integer.rotateLeft(shadow, 31) - cursor ^ state;
    }

    /**
     * Maps each of up to 32 ints to one output int in the same position, with state and cursor
     * carried from element to element.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int cursor = 0x1d1e53bd ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            // m holds state + seed from before the switch changes state; both the default case and
            // extra use this earlier value.
            int m = state + current;
            switch ((state ^ cursor) & 3) {
                case 0:
                    state -= state * cursor;
                    break;
                case 1:
                    // Arithmetic right shift of state by the element's low five bits.
                    cursor -= state >> (v & 0x1f);
                    break;
                case 2:
                    state -= cursor >> (state & 0x1f);
                    break;
                default:
                    state = cursor - v ^ Integer.rotateLeft(m, current & 0x1f);
                    break;
            }
            // Both masked terms clear bits: the first is cursor without the bits of 0xe3, the
            // second m without the bits of 0x68.
            int extra = m + (((cursor | cursor) ^ cursor & 0xe3) - ((m | m) ^ m & 0x68));
            cursor ^= cursor * cursor + ((v | state) ^ state & 0x15f);
            // Rotates extra - state * extra left by 12 before the XORs.
            out[i] = Integer.rotateLeft(extra - state * extra, 12) ^ state ^ cursor;
        }
        return out;
    }

    /**
     * Uses a and b only through a ^ b ^ seed, so swapping them, or passing a ^ b and 0, gives the
     * same result. bitCount lies in 0..32 and its low two bits pick the case.
     */
    public int mixTwo(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int shadow = 488526847;
        int cursor = bits ^ 0x1d1e53ff;
        switch (bits & 3) {
            case 0:
                shadow = 0x1d1e53ff ^ Integer.reverseBytes(seed);
                break;
            case 1:
                shadow = Integer.rotateLeft(mixed, seed & 0x1f);
                break;
            default:
                mixed ^= mixed * mixed;
                break;
        }
        int m = 2;
        // Two passes, with m equal to 1 and then 0 inside the body.
        while (m-- > 0) {
            // Parsed as ((cursor | m) ^ (cursor & 0x12e)) > m, a signed comparison.
            if (((cursor | m) ^ cursor & 0x12e) > m) {
                shadow -= (mixed + cursor) * 181 - (cursor << (seed & 0x1f));
            } else {
                mixed -= Integer.rotateLeft(cursor, m & 0x1f);
            }
        }
        // Parsed as mixed - ((shadow + mixed) * 977 - (shadow - cursor)).
        int cur = mixed - ((shadow + mixed) * 977 - (shadow - cursor));
        // cur ^ cur is 0, so mix is (seed | cur) ^ (cur & 0x396).
        int mix = (seed | cur) ^ cur & 0x396 ^ (cur ^ cur);
        int outer = mix + Integer.rotateLeft(mix, cursor & 0x1f);
        // The rotation by 25 applies to the whole bracketed sum; the result is cur ^ (that
        // rotation + cursor).
        return cur ^ Integer.rotateLeft(outer + (Integer.rotateLeft(cur, cur & 0x1f)
                - (Integer.highestOneBit(outer) ^ outer)), 25) + cursor;
    }

    /**
     * Hashes up to 32 longs in index order, folding each to 32 bits with v ^ (v >>> 32); the
     * packed result carries shadow in its low 32 bits.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int shadow = 488526827;
        int cursor = Integer.reverse(state) ^ 0x1d1e53eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int high = (int) (v ^ (v >>> 32));
            int mix = (Integer.reverseBytes(state) ^ shadow) - Integer.rotateLeft(shadow, seed & 0x1f);
            // Three passes; each adds ((mix | state) ^ (mix & 0x228)) ^ ((seed + cursor) * 203),
            // so state feeds back into its own update.
            for (int a = 0; a < 3; a++) {
                state += (mix | state) ^ mix & 0x228 ^ (seed + cursor) * 203;
            }
            int current = seed;
            shadow = (state * current ^ (cursor + cursor) * 533) + (mix - ((cursor + state) * 611 ^ state * current));
            // The folded element enters here, combined with shadow as (high | shadow) ^ (shadow &
            // 0x378).
            state += (high | shadow) ^ shadow & 0x378;
            cursor += (state | current) ^ state & 0x159;
        }
        return ((long) (Integer.rotateLeft(shadow, 12) + cursor ^ state) << 32) ^ (shadow & 0xffffffffL);
    }

    /**
     * Builds shadow, cursor, folded and acc from a, b and seed, runs four rounds on acc and
     * cursor, then XORs the gcd of the raised |a| and |b| with a mixed int.
     */
    public long gcdMixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1d1e5320;
        // Expands to C - C * a + mixed * C under wraparound, C being the constant shown.
        int shadow = 488526624 - (488526624 * a - mixed * 488526624);
        int cursor = (mixed >> (reversed & 0x1f)) - (Integer.bitCount(reversed) ^ mixed);
        int rotated = Integer.rotateLeft(mixed, seed & 0x1f);
        int folded = (shadow | cursor) ^ shadow & 0x209 ^ shadow;
        int spread = rotated ^ Integer.rotateRight(cursor, rotated & 0x1f);
        int acc;
        if (((cursor | folded) ^ cursor & 0x1dc) < spread) {
            acc = spread ^ ((spread | a) ^ spread & 0x102) - (cursor + spread);
            cursor += seed + cursor;
        } else {
            acc = spread + (((cursor | a) ^ cursor & 0x1e3) + (Integer.bitCount(spread) ^ cursor));
        }
        int rounds = 4;
        do {
            // The doubled, scaled acc is compared after wraparound; the outcome can change between
            // rounds because the else branch changes acc.
            if ((acc + acc) * 661 < acc) {
                cursor = cursor * cursor - (cursor + folded);
            } else {
                acc += (acc >>> (seed & 0x1f)) + ((acc | cursor) ^ acc & 0x2e8);
            }
        } while (--rounds > 0);
        // The low byte of acc raises |a| and that of folded raises |b|; both operands are at least
        // 1.
        long left = Math.abs((long) a) + (acc & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the XOR, as in the other gcd
                // methods.
                return previous ^ (acc ^ Integer.rotateLeft(folded, 27) ^ cursor);
            }
            right = previous % left;
        }
    }

    /**
     * Re-encodes the first 64 characters in order into characters from ' ' to '_', one output
     * character per input character.
     */
    public String scrambleString(String input) {
        int state = seed;
        int shadow = 488526397;
        int cursor = Integer.reverse(state) ^ 0x1d1e523d;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int mix = state - (Integer.bitCount(state) ^ cursor ^ state * shadow);
            int w = 2;
            // Two passes, with w equal to 1 and then 0.
            while (w-- > 0) {
                if ((Integer.highestOneBit(mix) ^ shadow) > 5) {
                    mix ^= (Integer.reverse(shadow) ^ shadow) + (cursor << (mix & 0x1f));
                } else {
                    shadow += (mix ^ cursor) - (mix ^ shadow);
                }
            }
            // The input character enters the state only here, XORed with cursor into shadow.
            shadow ^= cursor ^ ch;
            state = shadow + cursor;
            out.append((char) (((Integer.rotateLeft(shadow, 13) + cursor ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets up to 32 ints under at most six keys from 0 to 5; TreeMap returns them in ascending
     * key order and each list keeps input order. Lists hold v ^ cursor rather than the original
     * values, and list sizes sum to the number of values read.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int shadow = 488526846;
        int cursor = Integer.bitCount(state) ^ 0x1d1e53fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Unsigned shift by cursor's low five bits; a shift of 0 leaves state unchanged.
            state >>>= cursor & 0x1f;
            int either = cursor | cursor;
            if ((cursor & 0x3df ^ either) == 25) {
                cursor -= either ^ cursor & 0xec;
            } else {
                shadow -= seed * state;
            }
            shadow -= shadow >>> (v & 0x1f) ^ (cursor ^ shadow);
            // Three passes with w from 0 to 2; the first branch runs only when cursor + state
            // equals the pass number.
            for (int w = 0; w < 3; w++) {
                if (cursor + state == w) {
                    shadow -= (state ^ v) - (Integer.bitCount(v) ^ state);
                } else {
                    state = cursor << (shadow & 0x1f);
                }
            }
            int x = cursor + (Integer.rotateLeft(cursor, state & 0x1f) ^ (cursor ^ shadow));
            cursor = x ^ state * x + (x >> (shadow & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..5.
            int bucket = ((Integer.rotateLeft(shadow, 24) - cursor ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created on first use, so keys with no values never appear.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ cursor with the cursor just updated, so recovering v needs that same
            // cursor.
            list.add(v ^ cursor);
        }
        return map;
    }

    /**
     * Passes value through IntHasher2.mixIntTwice, then mixes the result with seed through two
     * branches; a new IntHasher2 is built on every call.
     */
    public int mixWithHelper(int value) {
        IntHasher2 helper = new IntHasher2();
        int v = helper.mixIntTwice(value);
        int state = seed ^ v;
        int shadow = 488526459;
        int cursor = Integer.reverse(state) ^ 0x1d1e527b;
        int spread = cursor ^ Integer.rotateLeft(cursor, state & 0x1f);
        int rotated;
        // Parsed as (state | spread) ^ (state & 0x1aa), compared as a signed int against 22.
        int cond = (state | spread) ^ state & 0x1aa;
        if (cond >= 22) {
            shadow = 0x1d1e527b ^ (spread ^ v);
            rotated = Integer.rotateRight(spread, spread & 0x1f);
        } else {
            rotated = (spread + state) * 369;
        }
        int diff = shadow - rotated;
        int acc = spread + (Integer.reverseBytes(spread) ^ state);
        if (diff != 0) {
            acc += (diff | diff) ^ diff & 0x194;
        } else {
            diff += diff;
        }
        int tail = state - ((Integer.highestOneBit(acc) ^ diff) - ((seed | state) ^ state & 0x224));
        // Parsed as ((v + acc + (acc - tail)) ^ tail) ^ (rotateLeft(diff, 2) - acc).
        return v + acc + (acc - tail) ^ tail ^ Integer.rotateLeft(diff, 2) - acc;
    }

    /**
     * Re-encodes the first 64 characters from last to first into characters from ' ' to '_';
     * output position 0 comes from the last processed input character.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int shadow = 488526674;
        int cursor = Integer.reverseBytes(state) ^ 0x1d1e5352;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int mix = Integer.rotateLeft(state, cursor & 0x1f) ^ shadow + shadow;
            int w = 3;
            // Three passes with w equal to 3, 2, 1; whenever mix * state is below w, shadow ^=
            // shadow sets shadow to 0.
            do {
                if (mix * state < w) {
                    shadow ^= shadow;
                } else {
                    mix ^= state - state;
                }
            } while (--w > 0);
            int next = state & 0x364 ^ (state | state) ^ (shadow + shadow) * 445;
            // The character enters only through lowestOneBit, so characters with the same lowest
            // set bit, such as 'a' (0x61) and 'c' (0x63), feed the same value.
            int low = Integer.lowestOneBit(ch) ^ shadow;
            int shift = shadow & 0x1f;
            cursor = low ^ Integer.rotateLeft(shadow, shift);
            state = next + Integer.rotateLeft(next, shift);
            // Parsed as ((rotateLeft(shadow, 30) - cursor) ^ state) & 0x3f.
            sb.append((char) (((Integer.rotateLeft(shadow, 30) - cursor ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs visited from last to first, each folded to 32 bits.
     */
    public long hashLongsSeeded(long[] values) {
        int state = seed;
        int shadow = 488526455;
        int cursor = Integer.bitCount(state) ^ 0x1d1e5277;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int high = (int) (v ^ (v >>> 32));
            int current = seed;
            int mix = state - (((shadow | state) ^ shadow & 0x3d8) - (state - state)) + shadow * current;
            // Compared after wraparound: true when high is 0 or negative and the sum does not
            // wrap, and also when a positive high makes it wrap, for example shadow =
            // Integer.MAX_VALUE with high = 1.
            if (shadow + high <= shadow) {
                cursor = Integer.highestOneBit(current) ^ mix;
                shadow ^= Integer.reverse(high);
            } else {
                cursor -= mix - cursor;
            }
            state = mix ^ Integer.rotateRight(mix, cursor & 0x1f);
            // XOR with itself sets shadow to 0, so each element after the first starts with shadow
            // equal to 0.
            shadow ^= shadow;
        }
        return ((long) (Integer.rotateLeft(shadow, 31) - cursor ^ state) << 32) ^ (shadow & 0xffffffffL);
    }

    /**
     * Hashes up to 32 longs in index order; each folded element meets seed and state through mix.
     */
    public long hashLongsMixed(long[] values) {
        int state = seed;
        int shadow = 488526659;
        int cursor = Integer.reverse(state) ^ 0x1d1e5343;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int sCursor = Integer.reverseBytes(seed) ^ state;
            // Parsed as state ^ ((fold + sCursor) * 611 - (sCursor >>> (state & 0x1f))), where
            // fold is v ^ (v >>> 32) cut to an int.
            int mix = state ^ ((int) (v ^ v >>> 32) + sCursor) * 611 - (sCursor >>> (state & 0x1f));
            shadow = sCursor * mix;
            int k = 3;
            while (k-- > 0) {
                cursor = mix ^ shadow;
            }
            // Adds twice shadow to the cursor set by the loop.
            cursor += shadow + shadow;
            state = mix - (mix * mix - Integer.rotateLeft(cursor, mix & 0x1f));
        }
        return ((long) (Integer.rotateLeft(shadow, 24) - cursor ^ state) << 32) ^ (shadow & 0xffffffffL);
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded with seedExtra ^ seed; each
     * output byte is the low eight bits of a 32-bit mix.
     */
    public byte[] xorBytes(byte[] values, int seedExtra) {
        int state = seedExtra ^ seed;
        int shadow = 488526812;
        int cursor = Integer.bitCount(state) ^ 0x1d1e53dc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so byte -1 becomes int -1, and highestOneBit of any
            // negative byte is Integer.MIN_VALUE.
            int vv = values[i];
            // Parsed as (cursor << (cursor & 0x1f)) & 3; a shift of 2 or more clears both low
            // bits, so the selector is then 0.
            switch (cursor << (cursor & 0x1f) & 3) {
                case 0:
                    state += Integer.highestOneBit(vv) ^ cursor;
                    break;
                case 1:
                    shadow += (state >>> (seed & 0x1f)) - (cursor << (shadow & 0x1f));
                    break;
                case 2:
                    shadow ^= state;
                    shadow += (seed + cursor) * 41;
                    break;
                case 3:
                    cursor ^= Integer.lowestOneBit(shadow) ^ shadow;
                    break;
                default:
                    shadow = (state + state) * 877 ^ Integer.rotateLeft(state, seed & 0x1f);
                    break;
            }
            // Parsed as ((seed | state) ^ (state & 0x1f3)) != state.
            if (((seed | state) ^ state & 0x1f3) != state) {
                int mix = shadow - (((cursor | vv) ^ cursor & 0x45) + (state + shadow));
                shadow = mix - (Integer.rotateRight(mix, mix & 0x1f) + mix * vv);
            } else {
                cursor -= state + cursor - (Integer.reverseBytes(vv) ^ shadow);
            }
            state += Integer.rotateLeft(state, shadow & 0x1f);
            int sum = cursor + (shadow + cursor);
            cursor = sum ^ (vv ^ state) - (seed + sum) * 667;
            // The cast keeps only the low eight bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(shadow, 3) ^ state ^ cursor);
        }
        return out;
    }

    /**
     * Derives shadow, cursor and reversed from a ^ b ^ seed with no loop, then XORs the gcd of the
     * raised |a| and |b| with a mixed int.
     */
    public long gcdMixXor(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1d1e5174;
        int base = 0x1d1e5174 ^ Integer.rotateLeft(488526196, 20);
        int spread = (Integer.bitCount(mixed - reversed) ^ reversed) + base;
        // This reduces to spread & 0x29, so shadow lies between 0 and 0x29 and the byte added to
        // |a| is shadow itself.
        int shadow = spread ^ ((spread | spread) ^ spread & 0x29);
        int cursor = base + (shadow ^ reversed);
        long left = Math.abs((long) a) + (shadow & 0xff) + 1L;
        long right = Math.abs((long) b) + (cursor & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as shadow ^ (rotateLeft(cursor, 5) - reversed), sign-extended to long
                // before the XOR.
                return previous ^ (shadow ^ Integer.rotateLeft(cursor, 5) - reversed);
            }
            right = previous % left;
        }
    }

    /**
     * Derives one int per input value, up to 32, then sorts these derived values, not the input,
     * ascending or descending by selection sort; 32 elements need at most 496 comparisons.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int shadow = 488526664;
        int cursor = Integer.reverse(state) ^ 0x1d1e5348;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = state ^ cursor - v - (shadow + v);
            shadow = Integer.rotateRight(mix, mix & 0x1f) - ((shadow ^ ((shadow | mix) ^ shadow & 0x222)) - v);
            int spread = mix ^ (mix ^ v ^ mix * shadow);
            int left;
            int right;
            if (cursor << (shadow & 0x1f) > cursor) {
                cursor = (shadow | spread) ^ shadow & 0x1d9 ^ ((shadow | shadow) ^ shadow & 0x15c);
                left = shadow ^ v;
                // cursor ^ cursor is 0, so in this branch only left changes cursor.
                right = cursor ^ cursor;
            } else {
                left = seed | cursor;
                right = cursor & 0x153;
            }
            cursor ^= left ^ right;
            state = spread - (Integer.rotateRight(shadow, v & 0x1f) - shadow * cursor);
            arr[i] = Integer.rotateLeft(shadow, 8) + cursor ^ state;
        }
        // Each pass finds the smallest (or largest) remaining value and swaps it into place; only
        // a strict comparison moves best, so ties keep the earliest index. Ascending [3, 1, 2]:
        // pass 0 gives [1, 3, 2], pass 1 gives [1, 2, 3].
        for (int i = 0; i < arr.length; i++) {
            int best = i;
            for (int j = i + 1; j < arr.length; j++) {
                if (descending) {
                    if (arr[j] > arr[best]) best = j;
                } else {
                    if (arr[j] < arr[best]) best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Same contract as prefixMapKeys (null handling, "null" text, insertion order, possible key
     * collisions) with its own suffix derivation.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String prefix) {
        int state = seed;
        int shadow = 488526043;
        int cursor = Integer.bitCount(state) ^ 0x1d1e50db;
        Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int a = 4;
            // Four passes with a from 3 to 0; each sets shadow to 2 * mix - cursor, where mix is
            // shadow ^ ((state | shadow) ^ (state & 0x2f5)).
            while (a-- > 0) {
                int mix = shadow ^ ((state | shadow) ^ state & 0x2f5);
                shadow = mix - (cursor - mix);
            }
            int current = seed;
            int spread = shadow - (state + current) * 293;
            // The first bracket is (shadow - h) ^ (shadow without bits 0x1e6) ^ (cursor + h +
            // (cursor << (seed & 0x1f))); subtracting state - state - rotateRight(spread, …) adds
            // that rotation.
            cursor = (shadow - h ^ ((shadow | shadow) ^ shadow & 0x1e6) ^ cursor + h + (cursor << (current & 0x1f)))
                    - (state - state - Integer.rotateRight(spread, current & 0x1f));
            shadow = spread ^ (Integer.bitCount(h) ^ state) + (spread + cursor);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(shadow, 16) - cursor ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or negative count gives an empty list. count
     * also enters the starting state, so a shorter request is not built as a prefix of a longer
     * one, and counts above 64 start from a different state than 64.
     */
    public List<java.lang.Long> generateLongs(int count) {
        int state = seed ^ count;
        int shadow = 488526909;
        int cursor = Integer.reverse(state) ^ 0x1d1e543d;
        List<java.lang.Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int mix = state - ((seed + shadow) * 641 + Integer.rotateLeft(state, i & 0x1f));
            int a = 4;
            // Four passes with a from 3 to 0; the test compares shadow ^ mix with 16.
            while (a-- > 0) {
                if ((shadow ^ mix) != 16) {
                    mix = mix + cursor + cursor * cursor;
                } else {
                    cursor ^= (cursor >>> (seed & 0x1f)) - ((shadow | mix) ^ shadow & 0x108);
                }
            }
            // Parsed as mix ^ (seed + mix - (shadow + shadow) * 207).
            int step = mix ^ seed + mix - (shadow + shadow) * 207;
            shadow ^= shadow * cursor;
            int folded = step - (step + shadow);
            state = folded - Integer.rotateRight(shadow, folded & 0x1f);
            // Same packing as the hash methods: shadow fills the low 32 bits of each element.
            out.add(((long) (Integer.rotateLeft(shadow, 8) ^ state ^ cursor) << 32) ^ (shadow & 0xffffffffL));
        }
        return out;
    }

    /**
     * Re-encodes the first 64 characters from last to first into characters from ' ' to '_', one
     * per input character.
     */
    public String encodeReverse(String input) {
        int state = seed;
        int shadow = 488525960;
        int cursor = Integer.reverseBytes(state) ^ 0x1d1e5088;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            int mix = state + shadow + (cursor + state) * 9;
            shadow = mix - shadow;
            // state - state is 0, so cursor becomes mix + (mix + shadow - (highestOneBit(seed) ^
            // state)).
            cursor = state - state + (mix + (mix + shadow - (Integer.highestOneBit(seed) ^ state)));
            // Parsed as state ^ ((cursor - ch) + (cursor ^ state)).
            int step = state ^ cursor - ch + (cursor ^ state);
            state = step * shadow - (step + shadow) * 35;
            sb.append((char) (((Integer.rotateLeft(shadow, 29) ^ state ^ cursor) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as prefixMapKeys, but the key text never enters the suffix, so the suffix
     * sequence depends only on seed and each entry's position.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> input, String prefix) {
        int state = seed;
        int shadow = 488526359;
        int cursor = Integer.reverseBytes(state) ^ 0x1d1e5217;
        Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int top = Integer.highestOneBit(state) ^ cursor;
            int current = seed;
            cursor = cursor - (top ^ (cursor ^ current)) + (shadow - current - (state ^ current));
            int mix = shadow + ((cursor >>> (shadow & 0x1f)) + (shadow << (cursor & 0x1f)));
            // The second branch runs only when state + cursor equals exactly 25 after wraparound.
            if (state + cursor != 25) {
                int high = Integer.highestOneBit(state) ^ mix;
                state = high + (((high | mix) ^ high & 0x3db) + seed * cursor);
            } else {
                state = state + current ^ cursor >> (mix & 0x1f);
            }
            // state - state is 0, so shadow is set to mix.
            shadow = mix - (state - state);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(shadow, 19) - cursor ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

}
