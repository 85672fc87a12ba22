/*
 * Provides a collection of independent, deterministic scramblers that turn ints, longs, doubles,
 * bytes, strings, string arrays, string maps and int matrices into mixed outputs. Each method
 * copies the mutable seed field into local registers (usually h, k and state), beside a start
 * constant of its own. It then walks the capped input once, feeding each element into those
 * registers, and builds its result from them. No method writes a field, so seed is the only shared
 * state: reassigning it changes every later result, and otherwise calls can run in any order. Long
 * results use one packing: a mixed high word shifted left 32 bits, XORed with h masked to its
 * unsigned low 32 bits.
 */
package app.hash114;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays, all derived from {@link #seed}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class HashMixer4 {
    /**
     * Read afresh at the start of each call and often again inside loops, so an assignment between
     * calls changes every later output. An assignment made while another thread is inside a method
     * can mix old and new values within that one call.
     */
    public int seed = 199743;
    public final long salt;

    public HashMixer4() {
        salt = 852616594L;
    }

    /**
     * Produces one output per input element, up to 32; a null array yields an empty array and
     * elements past index 31 are ignored. Because state, h and k carry over between iterations,
     * out[i] depends on data[0..i] and their order, not on data[i] alone.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617355;
        int k = bits ^ 0x32d1e88b;
        // The 32-element cap bounds work and output size; the out array is sized from n, so its
        // length is always min(data.length, 32).
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int t1 = h - (((h | k) ^ h & 0x110) - ((h | h) ^ h & 0x1b2));
            int base = seed;
            int t2 = t1 - ((state ^ base) + (state << (t1 & 0x1f)));
            k -= state * state;
            // The value's low five bits pick the arithmetic shift amount 0..31, so the input
            // steers how far t2 is shifted, not only what is added.
            int t3 = t2 + ((t2 >> (value & 0x1f)) - (t2 + state) * 345);
            state ^= k + t3;
            // The first branch folds the input value into state again; the second only resets h
            // from k and the seed.
            if ((state + base) * 427 != t3) {
                h = t3 - ((t3 | k) ^ t3 & 0x31d);
                state += value * state - (state - state);
            } else {
                h = k ^ base;
            }
            // True when adding h does not raise state: h = 0, a negative h that doesn't wrap, or a
            // positive h that overflows past Integer.MAX_VALUE.
            if (state + h <= state) {
                state = (h | base) ^ h & 0x391 ^ (h ^ base);
            } else {
                k ^= k - state;
            }
            // The output mixes all three registers after they have been updated with this element.
            out[i] = Integer.rotateLeft(h, 2) ^ state ^ k;
        }
        return out;
    }

    /**
     * Mixes a single int with no loop over data; the result depends only on value and seed.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int h = 852617270;
        int k = bits ^ 0x32d1e836;
        int base = seed;
        // m is the main carrier of the input: x already holds seed ^ value, and value enters a
        // second time through the multiplied term.
        int m = x + ((x ^ base) - (value + k) * 479);
        Integer.bitCount(base);
        for (int i = 0; i < 3; i++) {
            h ^= k - k + (Integer.reverse(seed) ^ m);
        }
        int shift = m & 0x1f;
        // The shift comes from m's low five bits, so which branch runs depends on the input
        // through m.
        if (Integer.rotateLeft(m, shift) == k) {
            int current = seed;
            int t = k ^ (m ^ current);
            h ^= (t << shift) - (t + current);
        } else {
            m ^= Integer.rotateLeft(h, shift) + (Integer.reverseBytes(k) ^ h);
        }
        int scaled = seed * h;
        // Addition binds tighter than XOR here, so the result is m ^ (rotateLeft(h, 22) + scaled).
        return m ^ Integer.rotateLeft(h, 22) + scaled;
    }

    /**
     * Maps up to 64 characters, read from last to first, to the same number of printable
     * characters. A null input is treated as empty and returns an empty string.
     */
    public String toPrintable(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617129;
        int k = bits ^ 0x32d1e7a9;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading index n - 1 - i walks the capped prefix backwards, so the last kept
            // character is mixed first.
            char ch = input.charAt(n - 1 - i);
            // Parses as (state + ((h - state) ^ (k + k))) ^ ch, so the character enters last and
            // affects every bit of t.
            int t = state + (h - state ^ k + k) ^ ch;
            if ((Integer.bitCount(seed) ^ k) > k) {
                Integer.rotateRight(t, k & 0x1f);
                t ^= t * k ^ k >> (t & 0x1f);
            }
            h = (t + t) * 533 + k * t;
            state = t ^ (Integer.highestOneBit(seed) ^ h);
            k = h >>> (state & 0x1f);
            // Masking with 0x3f keeps six bits (0..63), and adding 32 shifts that into ' ' (32)
            // through '_' (95); for example a masked value of 1 emits '!'.
            sb.append((char) (((Integer.rotateLeft(h, 22) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into runs. A run ends whenever bit 2
     * of a mixed value is clear. Joining the returned parts gives the capped input reversed. Empty
     * or null input yields an empty list.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 852617199;
        // Unlike most methods here, k starts from the bit-reversed seed instead of its bit count.
        int k = reversed ^ 0x32d1e7ef;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = h - (k - state + Integer.rotateLeft(k, seed & 0x1f));
            int base = seed;
            // The & 3 keeps sel in 0..3 even when the product is negative; values 2 and 3 both
            // take the final branch.
            int sel = (k + base) * 841 & 3;
            if (sel == 0) {
                t = state ^ base;
                t ^= state ^ ch;
            } else if (sel == 1) {
                t ^= t - ch;
            } else {
                state += k + state;
            }
            h = t + (k >> (state & 0x1f)) + ((state + ch) * 955 ^ k + state);
            k -= k ^ h;
            // The character is appended before the split test, so no returned part is ever empty.
            part.append(ch);
            if (((Integer.rotateLeft(h, 1) + k ^ state) & 4) == 0) {
                parts.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Any characters collected after the last split are kept as a final part.
        if (part.length() > 0) parts.add(part.toString());
        return parts;
    }

    /**
     * Spreads weighted counts over five buckets, one bucket choice per character of the first 64.
     * Each character adds 1 to 4, so the bucket total lies between n and 4n, and empty input
     * leaves all five at zero.
     */
    public int[] histogram(String input) {
        int state = seed;
        int h = 0x32d1e685 ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Every character is folded into state through both an OR and a multiply, and h feeds
            // back in, so each bucket choice depends on all earlier characters.
            state = (((state | ch) ^ state & 0x94) + ch * state + h) * 915 + state * h;
            int t = (state | h) ^ state & 0xeb;
            int base = seed;
            int acc = h - ((state >>> (base & 0x1f)) - (state - base));
            // Four fixed rounds thicken acc from state without reading new input; this inner
            // loop's k shadows nothing because the method has no outer k.
            for (int k = 0; k < 4; k++) {
                state ^= (state | state) ^ state & 0x1ce;
                acc += t + state;
            }
            h = acc ^ ((t + t) * 573 ^ seed * state);
            // Clearing the sign bit keeps the operand non-negative, because Java's % keeps the
            // dividend's sign; the index is therefore 0..4. The weight (h & 3) + 1 is 1..4, for
            // example h & 3 = 2 adds 3.
            hist[((Integer.rotateLeft(t, 13) + h ^ state) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return hist;
    }

    /** Counts tokens, keyed by the trimmed token followed by a hex bucket label. */
    public Map<String, Integer> countTokens(String[] tokens) {
        // The token's hash uses the untrimmed string, while the key uses the trimmed one; a null
        // token hashes as 0 and contributes an empty prefix. The suffix is one of "0".."1f", so a
        // repeated token can fall under different keys at different positions. Distinct tokens can
        // also meet under one key, e.g. "a" with suffix "10" and "a1" with suffix "0" both give
        // "a10".
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617093;
        int k = bits ^ 0x32d1e785;
        // Only the first 32 tokens are counted; a null array returns an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in order of first appearance, so the returned map iterates in
        // input order.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            if (((state | k) ^ state & 0x193) == code) {
                state ^= seed * state;
                k ^= (k + h) * 543 ^ state - state;
            } else {
                h += ((k | k) ^ k & 0xee) + k * code;
            }
            int base = seed;
            int t1 = h + (state + base - (base + state) * 605);
            int t2 = t1 + (t1 + t1) * 163;
            h = t2 + ((Integer.reverse(code) ^ t2) + (seed + k));
            int shift = h & 0x1f;
            k ^= (state >>> shift) + (h << shift);
            String current = tokens[i];
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x1f);
            // A missing key starts at 1; an existing key's count goes up by one, so counts reflect
            // repeated keys, not repeated tokens.
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, in forward order, into runs that end wherever the low three
     * bits of a mixed value are all zero. Null or empty input gives an empty list, and
     * concatenating the parts restores the capped prefix.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x32d1e5c9;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The char is widened to int for the comparison, so this tests the byte-swapped state
            // XOR h against the character's code, for example 65 for 'A'.
            if ((Integer.reverseBytes(state) ^ h) >= ch) {
                h = (852616649 >> (state & 0x1f)) + (0x32d1e5c9 ^ ch);
            } else {
                state -= h * state ^ (Integer.reverseBytes(ch) ^ state);
            }
            // Parses as h ^ ((852616649 + state) - (state ^ 0x32d1e5c9)), since + and - bind
            // tighter than ^.
            int t = h ^ 852616649 + state - (state ^ 0x32d1e5c9);
            h = t + (t >> (t & 0x1f) ^ ((state | t) ^ state & 0x114));
            state = state - (state >>> (ch & 0x1f)) - (seed + 852616649);
            current.append(ch);
            // The rotated constant is the same on every iteration; only h and state make the split
            // point vary.
            if (((Integer.rotateLeft(852616649, 29) + h ^ state) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Cuts the first 64 characters, read backwards, into runs ending wherever the low bit of a
     * mixed value is zero. Joined, the parts give the capped input reversed.
     */
    public List<String> splitBlocks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617476;
        int k = bits ^ 0x32d1e904;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t1 = h ^ (Integer.reverseBytes(h) ^ k);
            int base = seed;
            int t2 = t1 ^ ((k + ch) * 729 ^ (state ^ base));
            int t3;
            // The shift is taken from the seed's low five bits, so this comparison changes with
            // seed even for identical input.
            if (t2 << (base & 0x1f) < state) {
                state += t2 * k;
                t3 = k ^ (t2 >> (base & 0x1f)) - (state >> (ch & 0x1f));
            } else {
                t3 = k + (state ^ k ^ state >>> (t2 & 0x1f));
            }
            k = t3 ^ t2 + t3;
            for (int j = 0; j < 2; j++) {
                // state ^ state is zero, so the first branch runs whenever state is non-negative
                // and the second when it is negative.
                if ((state ^ state) <= state) {
                    k -= t2 - k ^ (Integer.reverse(ch) ^ k);
                } else {
                    state -= seed ^ k;
                }
            }
            h = seed * state;
            current.append(ch);
            // Testing one bit makes this the finest-grained of the splitters; a part can be a
            // single character.
            if (((Integer.rotateLeft(h, 15) + k ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Turns up to 64 characters, read forward, into the same number of printable characters in '
     * '..'_'. Null is treated as empty.
     */
    public String digestText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617309;
        int k = bits ^ 0x32d1e85d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = h + (h ^ k);
            // The character's low five bits choose the rotation, so k changes in an
            // input-dependent way before the inner rounds.
            k -= Integer.rotateLeft(k, ch & 0x1f);
            h = t + t;
            // Runs exactly twice, with rest = 1 then 0, so the OR with rest differs between the
            // two updates of k.
            for (int rest = 1; rest >= 0; rest--) {
                state ^= k * ch ^ state - state;
                k += (k | rest) ^ k & 0x1bb;
            }
            sb.append((char) (((Integer.rotateLeft(h, 19) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 64 characters, in forward order, to printable characters in ' '..'_'. The output
     * has the capped input's length.
     */
    public String scrambleText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852616648;
        int k = bits ^ 0x32d1e5c8;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The arithmetic shift keeps h's sign, so a negative h gives a negative shifted, which
            // is never greater than a char. Negative h always takes the else branch.
            int shifted = h >> (h & 0x1f);
            if (shifted > ch) {
                // The continuation line is subtracted from the first part, and both include the
                // character, so ch enters state twice in this branch.
                state = (state ^ (state ^ ch) - (Integer.lowestOneBit(seed) ^ k))
                        - ((h + ch) * 841 + ((seed | h) ^ h & 0xef));
            } else {
                k = h - state - shifted;
            }
            int t1 = (state + state) * 45;
            int base = seed;
            int t2 = k ^ (t1 ^ k + base);
            k = t2 + (base + t2 + (ch ^ t2));
            int t3 = (h + k) * 133;
            h = t3 ^ (state >> (state & 0x1f)) - (Integer.highestOneBit(t3) ^ state);
            state ^= k * state;
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values, read from last to first, into keys 0..7. Each list stores value ^ k,
     * not the original value. Keys iterate in order of first use, and a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int bits = Integer.bitCount(seed);
        int h = 852617162;
        int k = bits ^ 0x32d1e7ca;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = data[n - 1 - i];
            int t1 = k << (seed & 0x1f);
            int t2 = k - ((Integer.highestOneBit(k) ^ t1) - (seed ^ h));
            int t3;
            // True when t1 is negative and the sum doesn't wrap, or t1 is positive and the sum
            // overflows; the branch decides whether h is folded into t2.
            if (t1 + value < value) {
                t2 ^= (h << (h & 0x1f)) - (h + value);
                t3 = t2 ^ h;
            } else {
                t3 = t2 - h;
            }
            int t4 = t1 ^ t3;
            h -= t4 * t4 - (Integer.bitCount(value) ^ t2);
            k = t2 ^ h - t4 - (Integer.bitCount(h) ^ t2);
            // The sign bit is cleared before % 8 so the key is never negative.
            int key = ((t4 ^ Integer.rotateLeft(h, 20) ^ k) & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            // Recovering the original needs the k from this exact iteration, which only a replay
            // of the same loop with the same seed can supply.
            list.add(value ^ k);
        }
        return map;
    }

    /**
     * Builds a running wrapping sum of packed longs, so out[i] - out[i - 1] (with wrapping) gives
     * the contribution of iteration i. The result has min(data.length, 32) entries, none for null.
     */
    public long[] toLongs(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617004;
        int k = bits ^ 0x32d1e72c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int loop = 3;
            // The do-while body runs three times, since loop starts at 3 and the test runs after
            // each pass.
            do {
                if ((Integer.bitCount(seed) ^ h) > h) {
                    state += (seed | k) ^ k & 0x53;
                } else {
                    h = ((k | k) ^ k & 0x220) + ((h | state) ^ state & 0x393);
                }
            } while (--loop > 0);
            int t = k ^ k + h - (state - k);
            state ^= (seed | t) ^ t & 0x1af ^ h + t;
            k = t - ((h ^ (t ^ t ^ Integer.rotateLeft(t, state & 0x1f))) + t);
            h = seed * k;
            for (int j = 0; j < 3; j++) {
                // k - k is zero, so the first branch runs whenever h is positive.
                if (k - k < h) {
                    state += k * k;
                } else {
                    h ^= k * j + (state + state);
                }
            }
            // The high word is the mixed value and the low word is h's unsigned 32 bits; the
            // packed long is added to acc, and the sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under a caller key combined with the seed. The same input with a
     * different key gives a different output. A null array yields an empty array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int x = key ^ seed;
        int k = Integer.bitCount(x) ^ 0x32d1e939;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in arithmetic, so (byte) 0x80 enters as -128,
            // not 128.
            byte value = input[i];
            Integer.reverse(k);
            // Parses as 0x32d1e939 ^ (((x + 852617529) * 855) + (x >>> 25)); x carries the
            // previous byte's influence forward.
            int t = 0x32d1e939 ^ (x + 852617529) * 855 + (x >>> 25);
            k = Integer.bitCount(t) ^ 0x32d1e939;
            x = t ^ (value + k) * 469;
            // The narrowing cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(852617529, 26) ^ x ^ k);
        }
        return out;
    }

    /**
     * Produces a list whose length is seedOffset clamped to 0..64: a negative offset gives an
     * empty list and 100 gives 64 entries. The same offset also seeds x, so it controls both count
     * and content.
     */
    public List<Long> generateLongs(int seedOffset) {
        int x = seed ^ seedOffset;
        int swapped = Integer.reverseBytes(x);
        int h = 852617411;
        int k = swapped ^ 0x32d1e8c3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and enters the rotation and the k update, so outputs
            // depend on how many entries were asked for.
            int idx = n - 1 - i;
            int base = seed;
            int t;
            if ((h ^ base) < k) {
                t = base + h + (k ^ h);
                h += (h | k) ^ h & 0xbe ^ Integer.rotateLeft(h, idx & 0x1f);
            } else {
                t = x ^ x - h + base * k;
            }
            int zero = h ^ h;
            int square = t * t;
            k = ((h ^ idx) + zero ^ k) + square;
            int shift = h & 0x1f;
            // >>> binds tighter than &, so sel is the two bits just above position shift, always
            // 0..3.
            int sel = k >>> shift & 3;
            if (sel == 0) {
                k = t + t + (k - idx);
            } else if (sel == 1) {
                t -= t << (k & 0x1f) ^ k * h;
            } else if (sel == 2) {
                t += ((t | h) ^ t & 0x200) + (Integer.lowestOneBit(t) ^ k);
            } else if (sel == 3) {
                k += square + Integer.rotateLeft(h, t & 0x1f);
            } else {
                t = zero ^ t << shift;
            }
            h -= Integer.bitCount(seed) ^ h;
            x = seed ^ k ^ k - t;
            // Packs the mixed high word with h's low 32 bits, as the other long producers do.
            out.add((long) (Integer.rotateLeft(h, 18) ^ x ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits seedOffset clamped to 0..64 longs; unlike generateLongs, the loop index runs upward
     * and is mixed in directly.
     */
    public List<Long> expandLongs(int seedOffset) {
        int reversed = Integer.reverse(seed ^ seedOffset);
        int h = 852617398;
        int k = reversed ^ 0x32d1e8b6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < n; i++) {
            int x = (k | i) ^ k & 0x249;
            // sel is always 0..3, so each iteration takes one of the four h updates.
            int sel = (Integer.bitCount(x) ^ x) & 3;
            if (sel == 0) {
                h ^= ((seed | x) ^ x & 0x61) + (h - x);
            } else if (sel == 1) {
                h -= x - h;
            } else if (sel == 2) {
                h ^= (h >>> (i & 0x1f)) + (h + i) * 543;
            } else if (sel == 3) {
                h ^= seed;
            } else {
                x -= (k + i) * 689;
            }
            int t = h ^ (h + x) * 969;
            h = t - (t >> (t & 0x1f));
            // The expression inside the cast becomes the high 32 bits; h's unsigned value fills
            // the low 32 bits.
            out.add((long) (x ^ (h >> (k & 0x1f)) - (Integer.reverse(x) ^ x)
                    ^ Integer.rotateLeft(h, 4) + k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of each row; null rows are skipped and
     * ragged rows are allowed. A null or empty matrix returns a value built from the start
     * registers alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 852617071;
        int k = swapped ^ 0x32d1e76f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col walks each row from right to left, so mirroring a row's contents
                // generally changes the hash.
                int v = matrix[r][cols - 1 - col];
                int t1 = h - (Integer.reverse(h) ^ k);
                int base = seed;
                int t2 = k ^ state << (base & 0x1f);
                int t3;
                // False when v is 0, and also when t2 is 1 or the product wraps back to v; for
                // example v = 0 takes the else branch.
                if (t2 * v != v) {
                    t1 = (Integer.reverse(state) ^ state) + (t2 + v) * 461;
                    t3 = t2 + (((v | t1) ^ t1 & 0x1bc) + Integer.rotateLeft(t2, state & 0x1f));
                } else {
                    t3 = t2 ^ ((t2 + base) * 625 ^ base * state);
                }
                k = t3 + (state + t1);
                h = t1 ^ Integer.reverse(state);
            }
        }
        // Only the final registers are packed, so the hash is a fold over all visited cells in
        // row-major order with columns reversed.
        return (long) (Integer.rotateLeft(h, 27) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, columns right to left and null rows skipped, into one
     * packed long. It has its own start constants and update rules, so it differs from hashMatrix
     * on the same matrix.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 852617006;
        int k = reversed ^ 0x32d1e72e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][cols - 1 - col];
                int t1 = h - ((state | k) ^ state & 0x102 ^ (h ^ state));
                // The rotations are by state's and k's own low five bits, so the amount depends on
                // the running values.
                state ^= Integer.rotateLeft(state, state & 0x1f) - Integer.rotateLeft(k, k & 0x1f);
                int t2;
                if (t1 * v < k) {
                    state -= k - k;
                    t2 = v + state ^ state << (seed & 0x1f);
                } else {
                    t1 = state + k;
                    t2 = Integer.highestOneBit(seed) ^ k;
                }
                int t3 = t1 - t2;
                h = t3 - t3 * state;
                // Two rounds either flip state by 2k or clear it, depending on whether (h + h) *
                // 195 equals k.
                for (int round = 0; round < 2; round++) {
                    if ((h + h) * 195 != k) {
                        state ^= k + k;
                    } else {
                        state = h ^ h;
                    }
                }
                int t4 = k - (k + k - Integer.rotateRight(h, h & 0x1f));
                int base = seed;
                k = t4 ^ h - base + (t4 >>> (base & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to outputs of the same count, with no sorting. A null array yields an
     * empty array.
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617470;
        int k = bits ^ 0x32d1e8fe;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int base = seed;
            int t = k - (state ^ state ^ k + base) - (h * h - Integer.rotateLeft(h, base & 0x1f));
            // Subtraction binds tighter than &, so sel is (t - v) & 3. When it is 0, t passes
            // through unchanged.
            int sel = t - v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h = Integer.rotateLeft(h, t & 0x1f);
                } else if (sel == 2) {
                    t += (state ^ Integer.highestOneBit(v)) - ((h | t) ^ h & 0xf1);
                } else if (sel == 3) {
                    t = (state | state) ^ state & 0xf9;
                } else {
                    Integer.highestOneBit(h);
                }
            }
            k = t + ((seed | t) ^ t & 0x199);
            int shift = h & 0x1f;
            // state combines a logical shift and a rotation of k by the same amount, so its high
            // bits come only from the rotation.
            state = k >>> shift ^ Integer.rotateRight(k, shift);
            out[i] = Integer.rotateLeft(h, 17) - k ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed and no loop; the offset also sets the rotation amount through its
     * low five bits.
     */
    public int mixValue(int seedOffset) {
        int x = seed ^ seedOffset;
        int a = (Integer.reverseBytes(x) ^ 0x32d1e88c) - (-1235929336 - (0x32d1e88c ^ seedOffset));
        int shift = seedOffset & 0x1f;
        int b = 852617356 + ((x | x) ^ x & 0x150) + Integer.rotateLeft(a, shift);
        int c = b - (x + Integer.rotateLeft(a, shift));
        int bShift = b & 0x1f;
        // The rotation amount comes from b, which already depends on a and the offset, so the
        // branch choice varies with the input.
        int sel = Integer.rotateRight(a, bShift) & 3;
        if (sel == 0) {
            c += a - seed ^ a - b;
        } else if (sel == 1) {
            b -= a >> (c & 0x1f);
        } else if (sel == 2) {
            c = c << bShift ^ (c ^ c);
        } else if (sel == 3) {
            a ^= c - b + (b << (c & 0x1f));
        } else {
            a -= (c ^ a) - (b - seed);
        }
        // Parses as c ^ (rotateLeft(b, 3) - a).
        return c ^ Integer.rotateLeft(b, 3) - a;
    }

    /**
     * Copies a map, renaming each key to prefix + original key + a hex suffix and turning each
     * value into its String.valueOf form. A null map returns an empty map, and a null prefix
     * counts as empty. Output order follows the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617300;
        int k = bits ^ 0x32d1e854;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null", so it is renamed like an ordinary key.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            h += h - h + h * state;
            // Only the running state, not the key, chooses the branch. The key enters through code
            // in the rotation amounts and the h update.
            int sel = (Integer.bitCount(state) ^ state) & 3;
            if (sel == 0) {
                h -= Integer.rotateLeft(k, code & 0x1f) + (h - code);
            } else if (sel == 1) {
                k = Integer.rotateRight(h, code & 0x1f);
            } else {
                state = Integer.rotateLeft(k, k & 0x1f);
            }
            int t = state - (h + h) * 895;
            state = (t & 0x21a ^ (t | h)) + (Integer.reverse(k) ^ k);
            // Two renamed keys can coincide, and put then keeps only the later entry's value, so
            // the result can have fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed. The result changes if a and b are swapped, because a also
     * enters t and terms on its own.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int h = 852617182;
        int k = bits ^ 0x32d1e7de;
        int t;
        if ((Integer.highestOneBit(seed) ^ x) >= x) {
            t = x - a;
            h = 0x32d1e7de ^ (t ^ t);
        } else {
            t = k + 852617182 * a;
        }
        // Both terms are multiplied by x and added to t, so x scales the whole accumulation.
        int[] terms = {(t + t) * 827, (a | x) ^ x & 0x2cc};
        for (int i = 0; i < 2; i++) {
            t += terms[i] * x;
        }
        int base = seed;
        int u = x + ((h | base) ^ h & 0x16d);
        int v = t - (t + base) * 669;
        int w = u + (u + v);
        return Integer.rotateLeft(((base | h) ^ h & 0x2e9) - (h + v) * 327 ^ h, 29) ^ (w ^ (w + w) * 683) ^ v;
    }

    /**
     * Mixes one int; sel is 0..3, and sel 3 leaves both c and h as first computed.
     */
    public int rehash(int x) {
        int mixed = seed ^ x;
        int reversed = Integer.reverse(mixed);
        int h = 852616603;
        int k = reversed ^ 0x32d1e59b;
        int c = mixed + ((k | x) ^ k & 0x252);
        int a = k ^ (seed + c ^ (Integer.highestOneBit(c) ^ 0x32d1e59b));
        int sel = ((seed | a) ^ a & 0x2e7) & 3;
        if (sel == 0) {
            c ^= ((0x32d1e59b | a) ^ 0x100) + (852616603 - a);
        } else if (sel == 1) {
            h -= Integer.lowestOneBit(c) ^ 0x32d1e59b;
        } else if (sel == 2) {
            h = (852616603 + c) * 661;
            h -= (a + a) * 165;
        }
        int t1 = c - (c - h);
        int t2 = h - (h << (t1 & 0x1f));
        int t3 = (t1 ^ Integer.lowestOneBit(x)) - (a - x);
        return Integer.rotateLeft(t2, 6) + a ^ t3;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int indexOf(int[] data, int needle) {
        // Each element's mix is compared with the needle, and each match overwrites found, so the
        // last match wins. Only the first 32 elements are searched; a match past that, a null
        // array or an empty array all give -1.
        int x = seed ^ needle;
        int bits = Integer.bitCount(x);
        int h = 852617013;
        int k = bits ^ 0x32d1e735;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t1;
            // x starts as seed ^ needle but is replaced by h - seed whenever this wrapping product
            // exceeds 22.
            if ((k + h) * 611 > 22) {
                x = h - seed;
                t1 = (x + x) * 35;
            } else {
                t1 = k - ((Integer.reverse(v) ^ x) + (h ^ h));
            }
            int t2 = h - (t1 + Integer.rotateRight(h, h & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (h + h != j) {
                    t2 -= (h >>> (t2 & 0x1f)) - (h + v);
                } else {
                    h = Integer.rotateLeft(h, t2 & 0x1f);
                }
            }
            int base = seed;
            k = t2 - (((t2 | base) ^ t2 & 0x1c6) + Integer.rotateRight(h, base & 0x1f));
            if ((Integer.rotateLeft(h, 30) ^ x ^ k) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Replaces each of up to 32 values with a mixed value and returns those values sorted, not the
     * originals. Selection sort is quadratic, but n never exceeds 32, so at most 496 comparisons
     * run.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852616849;
        int k = bits ^ 0x32d1e691;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = h & 0x1f;
            int t;
            // The rotation undoes nothing; it only changes the threshold each value is compared
            // with.
            if (Integer.rotateRight(h, shift) < v) {
                int sum = h + state;
                t = (k ^ state * k + sum * 779) + sum * 171;
            } else {
                t = state << (v & 0x1f);
            }
            int[] terms = new int[3];
            int mixed = t ^ state;
            h = h + ((h ^ state) + Integer.rotateLeft(mixed, shift)) - (Integer.reverseBytes(seed) ^ mixed);
            terms[0] = (h | v) ^ h & 0x182;
            terms[1] = state + v;
            terms[2] = Integer.reverseBytes(mixed) ^ mixed;
            for (int j = 0; j < 3; j++) {
                state += (terms[j] + mixed) * 485;
            }
            k = mixed + ((mixed << (mixed & 0x1f)) - (v + mixed));
            tmp[i] = Integer.rotateLeft(h, 27) + k ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest best candidate among equal values;
                // descending selects the largest remaining value at each position.
                if (descending ? tmp[j] > tmp[bi] : tmp[j] < tmp[bi]) bi = j;
            }
            int t = tmp[i]; tmp[i] = tmp[bi]; tmp[bi] = t;
        }
        return tmp;
    }

    /**
     * Groups up to 32 values, read from last to first, into keys 0..3, storing value ^ k. The
     * TreeMap returns keys in ascending numeric order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617589;
        int k = bits ^ 0x32d1e975;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = data[n - 1 - i];
            int base = seed;
            int t1 = state - (k + base) ^ ((k | base) ^ k & 0x303);
            int t2 = k - (h - base ^ ((t1 | value) ^ t1 & 0x19e)) ^ (h + t1) * 703 - (t1 + 1) * 143;
            state = t1 - (t2 ^ value);
            h ^= Integer.rotateRight(h, h & 0x1f);
            // The & 3 limits sel to 0..3; sel 2 and 3 both take the last branch.
            int sel = (Integer.reverseBytes(state) ^ t2) & 3;
            if (sel == 0) {
                h -= Integer.reverseBytes(value) ^ h;
            } else if (sel == 1) {
                state = ((h | t2) ^ h & 0x296) - Integer.rotateRight(h, seed & 0x1f);
            } else {
                t2 += Integer.rotateLeft(h, state & 0x1f);
            }
            int t3 = h * t2;
            k = t2 ^ t3 + t3;
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int key = ((Integer.rotateLeft(h, 17) + k ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            list.add(value ^ k);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read forward, into runs that end wherever the low bit of a
     * mixed value is zero. Joining the parts restores the capped prefix.
     */
    public List<String> splitHashed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617435;
        int k = bits ^ 0x32d1e8db;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                int base = seed;
                // k - base wraps, so whether it is below j (0 or 1) depends on the running values.
                // The two rounds can take different branches.
                if (k - base < j) {
                    state += (state >>> (ch & 0x1f)) - (Integer.bitCount(base) ^ h);
                } else {
                    state += k - j - h * k;
                }
            }
            int t = k + ((h >> (state & 0x1f)) - (k + ch) * 551);
            k = (t + t) * 7 ^ (Integer.reverse(seed) ^ state);
            h ^= (state + ch) * 599 ^ ((seed | state) ^ state & 0x2e);
            part.append(ch);
            if (((Integer.rotateLeft(h, 2) ^ state ^ k) & 1) == 0) { out.add(part.toString()); part = new StringBuilder(); }
        }
        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs in order into one packed long. A null or empty array returns a value
     * built from the start registers alone.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 852617503;
        int k = reversed ^ 0x32d1e91f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Folds the upper half into the lower half; for example 0x0000000100000002L gives 2 ^
            // 1 = 3.
            int folded = (int) (l ^ l >>> 32);
            int zero = k - k;
            int sel = zero & 3;
            if (sel == 0) {
                Integer.reverseBytes(k);
            } else if (sel == 1) {
                state = (state | k) ^ k & 0x1b7 ^ zero;
            } else if (sel == 2) {
                state = h - seed;
            } else if (sel != 3) {
                state -= Integer.lowestOneBit(k) ^ state;
            }
            int t = Integer.rotateRight(k, folded & 0x1f) - Integer.rotateRight(k, k & 0x1f);
            for (int round = 0; round < 4; round++) {
                // In wrapping arithmetic k + t equals t only when k is zero, so this branch
                // multiplies state by zero, and the rest of the four rounds then runs with the
                // same values.
                if (k + t == t) {
                    state *= k;
                } else {
                    k = t ^ state;
                }
            }
            int u = (state + state) * 9;
            h = t + state ^ t * t;
            state -= u - u;
            k = u ^ ((h | h) ^ h & 0x395) + ((h | u) ^ h & 0x330);
        }
        return (long) (Integer.rotateLeft(h, 29) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Starts from the value returned by a freshly created IntMixer's mix, then mixes it with seed;
     * the result is only as deterministic as that call.
     */
    public int remix(int value) {
        int mixed = new IntMixer().mix(value);
        int a = seed ^ mixed;
        int b = Integer.reverseBytes(a) ^ 0x32d1e957;
        int c = 0x32d1e957 ^ (Integer.reverse(mixed) ^ b);
        int d = b ^ b + mixed;
        int sel = d + c & 3;
        if (sel == 0) {
            a = d ^ mixed;
        } else if (sel == 1) {
            c = (d + a) * 965 - (c ^ c);
        } else if (sel == 2) {
            a ^= a >> (seed & 0x1f);
        } else if (sel == 3) {
            c -= d * a;
        } else {
            c += (Integer.highestOneBit(mixed) ^ c) - (a - d);
        }
        for (int i = 0; i < 2; i++) {
            a ^= (d | a) ^ d & 0x3c1;
        }
        return Integer.rotateLeft(c + (d << (d & 0x1f)), 13) ^ a ^ d;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |k| + 1. Zero
     * stays zero, and NaN and infinities keep their kind and sign because both factors are
     * positive. Example: 2.0 with a masked value of 3 and k = -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 852617012;
        int k = reversed ^ 0x32d1e734;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix, so doubles that differ
            // only in the high word mix the same way.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state = (state ^ (k * state ^ (h ^ h))) + (k + seed);
            k = (h >>> (h & 0x1f)) + (state - h);
            int t = h + (state * 385 ^ k);
            for (int round = 0; round < 4; round++) {
                int base = seed;
                state = t + base ^ t - bits;
                t += (base | t) ^ t & 0x2a2 ^ (state ^ base);
            }
            h = state >>> (t & 0x1f) ^ state * k;
            // Casting k to double before Math.abs keeps Integer.MIN_VALUE positive; the
            // denominator is at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 19) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, then selection-sorts the mixed values in place, ascending or
     * descending. The original values are not returned.
     */
    public int[] sortTransformed(int[] data, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 852617015;
        int k = swapped ^ 0x32d1e737;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 3; j++) {
                state = h >>> (k & 0x1f) ^ ((h | k) ^ h & 0x19d);
            }
            // Rotating h by the seed's low bits and adding it back happens once per element,
            // before the input is read.
            h += Integer.rotateLeft(h, seed & 0x1f);
            int t = k + (k + h ^ ((state | h) ^ state & 0x288));
            // The element enters only here, through k, and k feeds the next element's state and t.
            k = t - ((v | t) ^ t & 0x8d ^ (seed ^ t));
            out[i] = Integer.rotateLeft(h, 6) - k ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            }
            int t = out[i]; out[i] = out[bi]; out[bi] = t;
        }
        return out;
    }

    /**
     * Produces up to 32 mixed ints in input order, without sorting. Each output depends on all
     * earlier elements through state, h and k.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852616854;
        int k = bits ^ 0x32d1e696;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int base = seed;
            int t = h + ((state | base) ^ state & 0x36a);
            // The product wraps, so large registers can still take the first branch; only that
            // branch folds v into t.
            if (k * state < 22) {
                int sum = k + v;
                t = t + (sum * 681 - (t + state) * 383) + sum * 715;
            } else {
                k += k * t;
            }
            k ^= k + base;
            h = t ^ (k ^ t) + (base + t) * 203;
            state += (h + state) * 593;
            // Rotating state by h's low bits before taking two bits makes sel depend on both
            // registers; sel 2 and 3 share the last branch.
            int sel = Integer.rotateRight(state, h & 0x1f) & 3;
            if (sel == 0) {
                h ^= (k >> (v & 0x1f)) - (h + h) * 595;
            } else if (sel == 1) {
                h += (state + h) * 235;
            } else {
                k ^= Integer.lowestOneBit(k) ^ k;
            }
            out[i] = Integer.rotateLeft(h, 7) - k ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from last to first. For a non-palindromic array it differs from
     * hashLongs on the same input, both because of the order and because the rules differ.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617363;
        int k = bits ^ 0x32d1e893;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            // The folded long is byte-swapped before mixing, so its low byte reaches the high end
            // of t.
            int t = h + (Integer.reverseBytes(folded) ^ k) - state * k;
            int rotated = Integer.rotateRight(k, t & 0x1f);
            int base = seed;
            h = t ^ (rotated ^ ((t | base) ^ t & 0x9a));
            k ^= h - base - (Integer.highestOneBit(folded) ^ state);
            state += state ^ k;
            k -= seed ^ state;
        }
        return (long) (Integer.rotateLeft(h, 5) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints and returns the mixed values sorted. Only k's final update reads the
     * element, so each output depends on v and on registers carried over from earlier elements.
     */
    public int[] sortAccumulated(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 852617222;
        int k = bits ^ 0x32d1e806;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h ^= seed + k;
            // Four additions of the same rotation, since neither h nor k changes inside this loop.
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateLeft(h, k & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                state -= Integer.reverseBytes(state) ^ state;
                k = Integer.rotateLeft(state, k & 0x1f) + (state - h);
            }
            // k is rebuilt from v each time, discarding the value computed in the three rounds
            // above; that value still went into state.
            k = (state ^ v) + (h + state) * 695;
            out[i] = Integer.rotateLeft(h, 31) ^ state ^ k;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            }
            int t = out[i]; out[i] = out[bi]; out[bi] = t;
        }
        return out;
    }

    /**
     * Mixes one int with seed; the do-while runs two rounds, each feeding c into d through an
     * e-controlled rotation.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int a = Integer.reverseBytes(x) ^ 0x32d1e92e;
        int b = x ^ (a + 852617518) * 663 - (852617518 + value) * 569;
        // >>> is a logical shift, so the term a >>> 14 is always non-negative, whatever a's sign.
        int c = (a >>> 14) - (a ^ Integer.bitCount(a));
        int d = 852617518 - (c - b - (Integer.reverse(value) ^ c));
        int e = b - (d - seed);
        int rounds = 2;
        do {
            c += d - c + (d + d);
            d += Integer.rotateLeft(c, e & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(d, 10) + c ^ e;
    }

    /**
     * Mixes one int with seed. n appears in the start value, in the threshold test and in the
     * final OR, so nearby inputs spread apart.
     */
    public int spread(int n) {
        int x = seed ^ n;
        int y = 0x32d1e5ee ^ Integer.reverse(x);
        int z = x - y;
        for (int i = 0; i < 2; i++) {
            // For i = 0 the shift is zero and this compares z itself (signed) with 30; for i = 1
            // it is an unsigned halving, so negative z always passes.
            if (z >>> (i & 0x1f) >= 30) {
                x += x - x + ((z | n) ^ z & 0x28c);
            } else {
                z ^= (z + y) * 179;
            }
        }
        // Wrapping subtraction decides whether x and seed are folded into y before the final
        // combine.
        if (z - n <= n) {
            y += x + seed;
        }
        Integer.rotateLeft(z, seed & 0x1f);
        int w = z + y;
        return Integer.rotateLeft(z + ((n | w) ^ w & 0x166 ^ (Integer.bitCount(y) ^ y)), 24) + y ^ w;
    }
}
