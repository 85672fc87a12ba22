/*
 * Deterministic mixing, hashing, splitting, grouping and counting routines. Each one rebuilds its
 * working values (usually named state, acc and mix) from the public seed and its own constants,
 * then folds in the input one element or character at a time. Apart from the HashMixer4 call in
 * mixIntB, all working values are locals, so results depend only on seed and the arguments, not on
 * earlier calls or their order. Arrays are capped at 32 elements, strings at 64 characters, matrix
 * rows and columns at 16, and sequence counts at 64. Null inputs are handled like empty ones, and
 * outputs are ints, packed longs, printable strings, chunk lists or maps.
 */
package app.hash60;

import app.hash133.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, splitting and counting utilities driven by a seeded integer state.
 */
public final class HashMixer {

    /**
     * Public and mutable; every method copies it at entry, so changing it changes all later
     * results, while results stay reproducible for a fixed seed and input.
     */
    public int seed = 945449;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * seed already has its value from the field initializer at this point; the constructor only
     * fixes salt.
     */
    public HashMixer() {
        salt = 430658312L;
    }

    /**
     * Mixes a small array of integers using a rotate-xor chain.
     *
     * @param input values to mix
     * @return mixed values for at most the first 32 inputs
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430659043;
        int mix = bits ^ 0x19ab55e3;
        // Null gives an empty result, and longer arrays are cut to their first 32 elements, so
        // out.length is min(length, 32); with 40 inputs the last 8 never affect anything.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = acc + (Integer.reverseBytes(acc) ^ mix ^ state + mix) + (mix - seed + (Integer.highestOneBit(x) ^ mix));
            int u = mix >>> (seed & 0x1f);
            int shift = u & 0x1f;
            // The shift happens before the mask, so any shift of 2 or more clears the low two bits
            // and forces pivot 0. Pivot 1 rotates u into state, pivot 0 adds a rotation of t to u,
            // and pivots 2 and 3 change neither.
            int pivot = t << shift & 3; // choose transformation branch
            if (pivot != 0) {
                if (pivot == 1) {
                    state ^= Integer.rotateLeft(u, shift);
                }
            } else {
                u += Integer.rotateLeft(t, x & 0x1f);
            }
            acc = state - u;
            if ((Integer.lowestOneBit(seed) ^ acc) != state) {
                // state ^ state is zero, so state becomes (state + acc) * 245, wrapping on
                // overflow, and u then takes a rotation keyed on that new state.
                state = (state ^ state) + (state + acc) * 245;
                u += Integer.rotateRight(acc, state & 0x1f) ^ state + state;
            } else {
                acc ^= u + seed - seed * u;
            }
            mix = u - ((acc | state) ^ acc & 0x26e ^ (u + state) * 99);
            // state, acc and mix carry over between iterations, so each output depends on the
            // current element and on the elements before it, not on the element alone.
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        return out;
    }

    /**
     * Groups integers by a pseudo-bucket index derived from mixing.
     *
     * @param values array of ints
     * @return map from bucket to the mixed values that fell into it
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658928;
        int mix = bits ^ 0x19ab5570;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, so with more than 32 values the first
            // 32 are handled in reverse, and each bucket list fills in that reverse order.
            int v = values[n - 1 - i];
            acc = acc ^ state ^ mix * seed;
            int x = mix + (seed * state + ((state | v) ^ state & 0x249));
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(x, acc & 0x1f) != x) {
                    x += ((state | x) ^ state & 8) - ((seed | acc) ^ acc & 0x3cc);
                } else {
                    acc -= state + seed + (x - seed);
                }
            }
            int y = ((seed | acc) ^ acc & 0x27) - ((state & 0x191 ^ (state | x)) - x * x << (v & 0x1f));
            mix = x - (x - y - ((x | y) ^ x & 0x52));
            state = (mix | v) ^ mix & 0x319 ^ mix - acc ^ y ^ (mix + mix) * 17;
            // Masking off the sign bit before the modulo keeps buckets in 0 to 10 even for
            // negative mixes; e.g. 0x80000017 masks to 23, and 23 % 11 gives bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 11;
            // LinkedHashMap keeps buckets in order of first use; a bucket that is never hit has no
            // key, not an empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Lists hold v ^ mix for that step rather than v, so callers get mixed numbers, not
            // the original elements.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Scales each value by a factor derived from the running mix state.
     *
     * @param input values as doubles
     * @return scaled doubles
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430659112;
        int mix = bits ^ 0x19ab5628;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = acc - (Integer.highestOneBit(state) ^ mix);
            // state - state is zero, so mix is xored with its own rotation by its low five bits;
            // state is never reassigned in this loop and stays equal to seed.
            mix += state - state ^ Integer.rotateRight(mix, mix & 0x1f);
            int u = ((seed | state) ^ state & 0x263) + (t - t);
            // The branch and the new acc use only seed, mix and state, none of which read the
            // input, so the scale factor at a given position is the same for any input of that
            // length.
            if ((Integer.reverseBytes(mix) ^ state) >= mix) {
                acc = u + (mix + mix) * 377;
            } else {
                acc = Integer.rotateRight(u, 1) + (Integer.bitCount(u) ^ mix);
            }
            // The multiplier is the low seven bits plus one, 1 to 128, and the divisor is |mix| +
            // 1 in double, at least 1; casting before abs keeps Integer.MIN_VALUE positive.
            // Example: multiplier 64 and mix -3 turn 2.0 into 2.0 * 64 / 4 = 32.0.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Performs a character-level mixing transformation of a string.
     *
     * @param s input string
     * @return transformed string
     */
    public String scrambleString(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430659003;
        int mix = rev ^ 0x19ab55bb;
        // Null becomes the empty string and yields an empty result; only the first 64 characters
        // are used.
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so output character i comes from input character
            // len - 1 - i and from the characters after it, which were processed earlier.
            char c = str.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // These three passes feed state and acc into mix without reading c; the character
                // enters only through acc two lines below.
                mix = mix ^ ((state | acc) ^ state & 0x36a) ^ Integer.lowestOneBit(state);
            }
            int t = mix - acc;
            state = state + state ^ (seed + state) * 901;
            acc = (t ^ t + c + Integer.rotateRight(t, c & 0x1f)) - ((state | mix) ^ state & 0x3ac);
            // Masking to six bits and adding 32 keeps every output character between ' ' (32) and
            // '_' (95); e.g. low bits 33 give 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the input string, read backwards, into chunks at points chosen by the mix state.
     *
     * @param s source string
     * @return array of substrings
     */
    public String[] splitOnBits(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658751;
        int mix = bits ^ 0x19ab54bf;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // steps is rebuilt for each character. Because the loop below subtracts steps[k] + acc
            // from acc, each pass sets acc to -steps[k], so only -steps[2] is left in acc when it
            // ends.
            int[] steps = new int[3];
            char c = str.charAt(len - 1 - i);
            int t = state + (((mix | mix) ^ mix & 0x378) + (seed ^ mix));
            state = (acc >> (c & 0x1f)) - ((t ^ ((acc + acc) * 385 ^ (Integer.lowestOneBit(mix) ^ t)) | mix) ^ mix & 0x3dc);
            steps[0] = mix * state;
            steps[1] = (mix + mix) * 435;
            steps[2] = Integer.bitCount(c) ^ mix;
            for (int k = 0; k < 3; k++) {
                acc -= steps[k] + acc;
            }
            mix = (mix + acc) * 767;
            for (int k = 1; k >= 0; k--) {
                // k runs 1 then 0. A rotated state that differs from k grows mix by (acc + state)
                // * 195, while an exact match replaces acc with a logical shift of state.
                if (Integer.rotateRight(state, acc & 0x1f) != k) {
                    mix += (acc + state) * 195;
                } else {
                    acc = state >>> (mix & 0x1f);
                }
            }
            // The character is appended before the split test, so a cut closes the chunk that
            // already holds it instead of starting a new one with it.
            cur = cur.append(c);
            // Bit 2 of the mixed value decides the cut; when it is clear the chunk is emitted, so
            // no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushing the remainder means joining the parts gives exactly the first 64 characters of
        // s reversed; e.g. "abc" could yield ["cb", "a"] but never loses a character. Null or
        // empty s gives an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the input string, read backwards, into chunks using a rotating set of transformations.
     *
     * @param s string to split
     * @return list of substrings
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 430659307;
        int mix = bits ^ 0x19ab56eb;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                // The product wraps on overflow, so this is not a plain sign test. The true branch
                // rewrites mix from state and h, and the false branch folds h's bit count into h.
                if ((mix + k) * 887 > mix) mix -= (state + h) * 229 - (state + state);
                else h += Integer.bitCount(h) ^ h;
            }
            int shift = c & 0x1f;
            // shift is the char's low five bits, e.g. 'a' (97) gives 1, so h absorbs its own
            // logical shift xored with an arithmetic shift of mix.
            h += h >>> shift ^ mix >> shift;
            int t = state - (h + state) * 601;
            // Subtraction binds tighter than &, so m is (mix - h) & 3, always 0 to 3, and one of
            // the four numbered cases runs.
            int m = mix - h & 3;
            switch (m) {
                case 0:
                    t ^= c;
                    break;
                case 1:
                    mix = Integer.rotateRight(h, seed & 0x1f);
                    break;
                case 2:
                    t = (seed ^ h) - (mix - t);
                    break;
                case 3:
                    t ^= t << (mix & 0x1f);
                    break;
                default:
                    t -= t + mix;
            }
            state = t + seed * mix;
            acc = acc.append(c);
            // Bit 0 of the mixed value decides the cut, closing the chunk that already ends with
            // c.
            if (((Integer.rotateLeft(h, 26) + mix ^ state) & 1) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // The remainder is kept, so the chunks in order spell the first 64 characters of s
        // reversed; an empty or null s gives an empty list.
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Maps integer values to 64-bit numbers by applying mixing steps and a running difference.
     *
     * @param in array of ints
     * @return array of longs
     */
    public long[] toLongs(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 430658436;
        int mix = rev ^ 0x19ab5384;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // prev is a running total that each packed value is subtracted from, so out[i] is minus
        // the sum of packed values 0 through i, wrapping in 64 bits.
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix -= state * seed - (acc + acc);
            int t = state ^ (mix ^ x);
            int u = t - (acc - t);
            acc = (u ^ x) - (u + mix);
            // The product can wrap, so which branch runs depends on the wrapped value, not on the
            // mathematical sign of u + acc.
            if ((u + acc) * 577 > u) {
                acc ^= acc * mix - (acc - x);
                state = u ^ seed + u;
            } else {
                state = u - (Integer.highestOneBit(mix) ^ mix);
            }
            // dispatch-like transformation on current state
            int sel = Integer.rotateRight(mix, acc & 0x1f) & 3;
            switch (sel) {
                case 0:
                    // state ^ state is zero, so state only gains the masked mix of x and mix.
                    state += ((x | mix) ^ mix & 0x165) - (state ^ state);
                    break;
                case 1:
                    acc += Integer.rotateRight(state, seed & 0x1f) - (x ^ acc);
                    break;
                default:
                    mix += (seed | acc) ^ acc & 0x2ab;
            }
            // Shifts bind tighter than & and ^, so the rotated mix sits in the high 32 bits and
            // acc, read unsigned, in the low 32; e.g. high part 1 and acc -1 give
            // 0x00000001FFFFFFFF. Without & 0xffffffffL a negative acc would fill the high word
            // with ones.
            prev -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Hashes a string, read backwards, into printable characters.
     */
    public String encodeString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430659259;
        int mix = bits ^ 0x19ab56bb;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the right side is mix ^ (mix & 0x37f) and the xor
                // leaves mix & 0x37f; after the first pass mix holds only bits within 0x37f and
                // the second pass keeps it the same.
                mix ^= (mix | mix) ^ mix & 0x37f;
                state -= acc;
            }
            // This is the only place the character enters, via c ^ acc; acc and mix then move on
            // from the updated state.
            state ^= ((acc | acc) ^ acc & 0x1ba) - (c ^ acc);
            int t = acc ^ mix - acc + (acc >> (mix & 0x1f));
            acc = t ^ (mix + t) * 309 - (t + t) * 97;
            // Same six-bit window plus 32 as the other encoders, so every char is in ' ' to '_'
            // and the output has one char per input character used.
            sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits input string into segments based on a changing flag bit.
     */
    public List<String> splitByFlag(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x19ab5520;
        String input = s == null ? "" : s;
        int limit = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Unlike splitOnBits and splitChunks, characters are read first to last, so joining
            // the segments gives the first 64 characters in their original order.
            char ch = input.charAt(i);
            // The two bracketed mix - seed terms cancel, so t starts each character equal to
            // state.
            int t = state - (mix - seed - (mix - seed));
            for (int k = 0; k < 4; k++) {
                // Each of the four passes picks a term by comparing mix ^ k with k; only the first
                // term reads ch, through its bit count, e.g. 'A' (65) has two set bits.
                t ^= (mix ^ k) <= k ? (Integer.bitCount(ch) ^ t) + (mix - mix)
                        : Integer.highestOneBit(k) ^ mix ^ (Integer.reverse(k) ^ t);
            }
            int u = t + (430658848 + ch);
            state = (u ^ ((0x19ab5520 | u) ^ 0x20)) - (mix + 430658848 + (Integer.reverse(mix) ^ 0x19ab5520));
            buf = buf.append(ch);
            // mix is set once before the loop and never changes, so the cut depends only on bit 2
            // of state xored with a fixed value.
            if (((Integer.rotateLeft(430658848, 6) - mix ^ state) & 4) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) segments.add(buf.toString());
        return segments;
    }

    /**
     * Fold an array of longs into a single 64-bit value using rotate-add mixing.
     */
    public long foldLongs(long[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 430658557;
        int mix = rev ^ 0x19ab53fd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // Xoring the high half into the low half folds 64 bits into 32; e.g.
            // 0x0000000100000002 gives w = 3.
            int w = (int) (v ^ v >>> 32);
            int t = state ^ acc;
            int shift = t & 0x1f;
            int u = (t >> shift) + (mix ^ w) ^ mix;
            int wShift = w & 0x1f;
            // state is rebuilt from acc each element, so its previous value matters only through
            // acc, mix and u.
            state = (acc >> shift) - Integer.rotateLeft(acc, wShift);
            for (int k = 3; k > 0; k--) {
                // k runs 3, 2, 1; acc + u is compared after wrapping, and the else branch rewrites
                // u with a rotation keyed on seed.
                if (acc + u < k) {
                    state += (acc + w) * 743 - (state ^ state);
                } else {
                    u ^= state - u ^ Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            mix = u + Integer.rotateRight(state, acc & 0x1f);
            acc ^= Integer.rotateRight(acc, wShift) ^ (Integer.lowestOneBit(state) ^ state);
        }
        // Null or empty input skips the loop, and the result comes from the starting values alone;
        // otherwise the high word holds the rotated mix and the low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Segmented string mixer with character-dependent rotations and masks.
     */
    public String mixString(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430659235;
        int mix = rev ^ 0x19ab56a3;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = acc ^ mix + seed;
            int u = t - Integer.rotateRight(t, seed & 0x1f);
            int v = state + Integer.rotateLeft(mix, u & 0x1f);
            int w = u + ((u ^ seed) + (mix >>> (seed & 0x1f)));
            int y;
            // w + seed may wrap, so the threshold 13 is tested on the wrapped sum, and the else
            // branch shifts w by the char's low five bits.
            if (w + seed >= 13) {
                w -= (v + c) * 625 - Integer.rotateRight(v, seed & 0x1f);
                y = w + w;
            } else {
                y = (seed + mix) * 91 + (w >>> (c & 0x1f));
            }
            state = v ^ y;
            acc = w + mix ^ state * seed;
            // The character picks the case here, so two inputs that differ in one char can take
            // different update paths from that point on.
            int sel = (state ^ c) & 3;
            switch (sel) {
                case 0:
                    mix = ((mix | acc) ^ mix & 0x32e) + (mix << (seed & 0x1f));
                    break;
                case 1:
                    acc -= Integer.rotateRight(state, c & 0x1f);
                    break;
                case 2:
                    // Adding state + state to state triples it, wrapping in 32 bits.
                    state += state + state;
                    break;
                default:
                    acc += Integer.rotateRight(state, mix & 0x1f) ^ (acc + acc) * 79;
            }
            // Six bits plus 32 keeps each output char in ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies a map, prefixing each key and appending a hashed suffix to it.
     */
    public Map<String, String> prefixKeys(Map<String, String> inMap, String pref) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430659286;
        int mix = bits ^ 0x19ab56d6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (inMap == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : inMap.entrySet()) {
            // String.valueOf turns a null key into "null", so it still gets a prefix and suffix
            // instead of failing.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t = acc - (Integer.reverse(state) ^ mix);
            int u = t ^ Integer.rotateLeft(t, mix & 0x1f);
            for (int d = 0; d < 4; d++) {
                // Four passes update mix; the test is false when shifting mix by state's low five
                // bits leaves it unchanged, e.g. a shift of zero or a zero mix.
                if (mix >>> (state & 0x1f) != mix) {
                    mix -= (mix >> (keyHash & 0x1f)) + (u >> (mix & 0x1f));
                } else {
                    mix += (mix ^ mix) - (mix >> (u & 0x1f));
                }
            }
            acc = u ^ Integer.rotateLeft(state, seed & 0x1f) - state * keyHash;
            mix += state - keyHash ^ ((mix | acc) ^ mix & 0xba);
            // New key is prefix + key + lowercase hex of the mixed int, e.g. "p_" + "id" + "1f"
            // gives "p_id1f"; negative values give eight hex digits. Null values become "null",
            // and if two derived keys match, the later entry replaces the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hash a string to a 32-bit value seeded by the provided key.
     */
    public int hashStringWithSeed(String s, int key) {
        // The caller's key is xored with seed, so the same string gives different hashes for
        // different keys, and an empty string returns a value that depends only on key ^ seed.
        int h = key ^ seed;
        int rev = Integer.reverse(h);
        int acc = 430658498;
        int mix = rev ^ 0x19ab53c2;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read first to last; only the low five bits of each char choose the
            // shift, so chars that share those bits affect this step the same way.
            int t = acc << (str.charAt(i) & 0x1f);
            int shift = mix & 0x1f;
            acc = acc + (t ^ Integer.rotateRight(h, shift)) + h;
            // Runs once per character, updating h from acc and mix.
            for (int j = 0; j < 1; j++) {
                int k = h * acc ^ Integer.rotateRight(h, acc & 0x1f);
                h = k ^ (acc << (k & 0x1f) ^ mix >>> shift);
            }
            mix += acc ^ h;
            // Three subtractions per character, each using the mix and h just updated, so the
            // order of these steps matters.
            int[] steps = new int[3];
            steps[0] = Integer.reverse(seed) ^ h;
            steps[1] = (acc + seed) * 987;
            steps[2] = (seed + h) * 253;
            for (int o = 0; o < 3; o++) {
                acc -= mix - steps[o] - (h << (mix & 0x1f));
            }
        }
        // Addition binds before xor: the result is (rotateLeft(acc, 22) + mix) ^ h.
        return Integer.rotateLeft(acc, 22) + mix ^ h;
    }

    /**
     * Fold an array of longs, last element first, into a single 64-bit value.
     */
    public long foldLongsReversed(long[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658869;
        int mix = bits ^ 0x19ab5535;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first 32 elements from last to first, so this differs from foldLongs for
            // any input that is not symmetric.
            long v = in[n - 1 - i];
            int w = (int) (v ^ v >>> 32);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes doubles state and subtracts an arithmetic shift of mix,
                // wrapping on overflow.
                state = state + state - (mix >> (mix & 0x1f));
            }
            mix += Integer.bitCount(mix) ^ mix;
            int t = state + (acc + (state + acc) * 883 + w);
            acc = t * mix;
            state = t - w + (acc - w);
        }
        // Packs the rotated mix into the high word and acc, read unsigned, into the low word.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps integer values to 64-bit numbers by applying mixing steps and a running xor.
     */
    public long[] toLongsXor(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 430659158;
        int mix = rev ^ 0x19ab5656;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // k runs 3 down to 0, four passes; the test state ^ (state & 0x2df) is state with the
            // 0x2df bits cleared, compared with acc.
            for (int k = 3; k >= 0; k--) {
                if (((state | state) ^ state & 0x2df) == acc) {
                    mix += seed * state - Integer.rotateLeft(acc, x & 0x1f);
                } else {
                    state = (state & 0x101 ^ (state | acc)) + ((mix | k) ^ mix & 0xcf);
                }
            }
            acc -= (seed | state) ^ state & 0x23 ^ (Integer.highestOneBit(acc) ^ acc);
            int sq = state * state;
            // sq wraps, so acc - sq is compared with 8 after wrapping.
            if (acc - sq != 8) {
                mix = (Integer.bitCount(x) ^ mix) - (mix >> (acc & 0x1f));
            } else {
                mix -= (acc ^ mix) - (sq ^ Integer.highestOneBit(seed));
            }
            int shift = x & 0x1f;
            int r = Integer.rotateRight(mix, shift);
            int t = r + (r >>> shift ^ (Integer.highestOneBit(acc) ^ r));
            state = t - (acc + acc + (Integer.bitCount(seed) ^ t));
            // prev is a running xor, so out[i] ^ out[i - 1] gives back the packed value for step
            // i, and out[0] is that value itself.
            prev ^= (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Computes the gcd of two values derived from the inputs and mixes it with the state.
     */
    public long gcdFoldLong(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.reverse(h) ^ 0x19ab5570;
        int c = (0x19ab5570 | g) + (0x19ab5570 ^ h);
        int d = g + (h - c ^ (c ^ c));
        // Two passes compare d ^ k with 1; the true branch rebuilds h from d, and the false one
        // adds d's lowest set bit into c.
        for (int k = 0; k < 2; k++) {
            if ((d ^ k) > 1) {
                h = (seed + d) * 857 ^ c + c;
            } else {
                c += Integer.lowestOneBit(d) ^ h;
            }
        }
        int e = (c + seed) * 493;
        int f = h - (h - seed);
        int sq = e * e;
        int shift = a & 0x1f;
        int m = d + (Integer.rotateLeft(f, shift) + sq);
        // sel is always 0 to 3, so one of the four numbered cases runs; case 3 updates e twice,
        // first with a product and then with a rotation keyed on a.
        int sel = (f ^ e) & 3;
        switch (sel) {
            case 0:
                m += (seed + e) * 239;
                break;
            case 1:
                f += e * f - seed * f;
                break;
            case 2:
                e += sq + ((m | m) ^ m & 0x1ca);
                break;
            case 3:
                e = (e + m) * 537;
                e += Integer.rotateLeft(m, shift);
                break;
            default:
                m += (e ^ a) - (m ^ e);
        }
        // Casting to long before abs keeps Integer.MIN_VALUE as 2147483648, and the + 1 makes both
        // x and y at least 1, so the gcd below is at least 1.
        long x = Math.abs((long) a) + (f & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm; e.g. x = 13 and y = 21 run through 21, 13, 8, 5, 3, 2, 1 and end
        // with x = 1.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips all upper
        // 32 bits of the gcd.
        return x ^ (f ^ Integer.rotateLeft(e, 30) + m);
    }

    /**
     * Iteratively combine the numeric contents of a 2D array into one 64-bit value.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430659122;
        int mix = rev ^ 0x19ab5632;
        // A null matrix gives zero rows, and only the first 16 rows are read.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching any working value, and rows of different
            // lengths are allowed.
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read last to first within its first 16 columns.
                int val = mat[r][cols - 1 - c];
                int t = acc ^ acc + acc ^ (state + mix) * 325;
                for (int d = 0; d < 3; d++) {
                    t -= state - val + (seed ^ t);
                    mix -= (state >> (t & 0x1f)) + (t + state);
                }
                int shift = t & 0x1f;
                mix ^= (t >>> shift) + (t << (seed & 0x1f));
                acc = t - (Integer.rotateRight(t, shift) + Integer.rotateRight(t, shift)) ^ mix - state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Apply layered transforms to each element based on the running state.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658386;
        int mix = bits ^ 0x19ab5352;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            state ^= state + seed - Integer.rotateRight(mix, seed & 0x1f);
            // The product's low two bits pick the branch; 0 and 1 have their own steps, and 2 and
            // 3 both take the default.
            switch (acc * seed & 3) {
                case 0:
                    mix += state << (x & 0x1f);
                    break;
                case 1:
                    mix ^= (state << (seed & 0x1f)) + (acc + mix);
                    break;
                default:
                    state ^= mix * state - (seed + mix) * 639;
            }
            int t = acc - ((acc ^ mix) + (Integer.highestOneBit(mix) ^ acc));
            mix -= (t | mix) ^ t & 0x2a5;
            for (int k = 0; k < 3; k++) {
                // state - state is zero, so this checks state >= 0: non-negative state is scaled
                // down by mix, and a negative one adds a bit pattern into mix.
                if (state - state <= state) {
                    state -= mix * state;
                } else {
                    mix += Integer.highestOneBit(mix) ^ state;
                }
            }
            acc = t - ((t ^ state) - ((x | t) ^ t & 0x145));
            // Subtraction binds before xor: the output is (rotateLeft(acc, 10) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        return out;
    }

    /**
     * Produces printable characters from the mix state, one per input character.
     */
    public String encodeStringB(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430658429;
        int mix = rev ^ 0x19ab537d;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                // mix ^ mix is zero, so acc ^= state runs only when state is negative, and the mix
                // update runs otherwise.
                if ((mix ^ mix) > state) {
                    acc ^= state;
                } else {
                    mix ^= ((state | mix) ^ state & 0x34f) - (mix >> (state & 0x1f));
                }
            }
            int t = (mix ^ state) + (state - seed);
            int u = acc - ((mix | acc) ^ mix & 0x3a);
            int w = t - (t - mix - ((u | u) ^ u & 0x2b6));
            // The product wraps, so the comparison with mix uses the wrapped value.
            if ((w + seed) * 877 > mix) {
                int y = u ^ mix ^ ((u | w) ^ u & 0x17a) ^ mix;
                mix = y * y + (u >>> (u & 0x1f));
            } else {
                w = mix << (seed & 0x1f);
            }
            acc = mix ^ Integer.lowestOneBit(seed);
            state = (mix + w) * 297 ^ w;
            // Output length is min(length, 64), each char in ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Transform bytes by mixing them with a keyed state.
     */
    public byte[] transformBytes(byte[] arr, int key) {
        // key and seed are combined first, so the same bytes with a different key give different
        // output.
        int h = key ^ seed;
        int mix = 0x19ab5555 ^ Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int r = Integer.rotateRight(h, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // seed + r can wrap, so the threshold 21 is tested on the wrapped sum.
                if (seed + r <= 21) {
                    h -= r + r + (Integer.reverseBytes(r) ^ r);
                } else {
                    h += mix;
                }
            }
            int u = h ^ (b ^ r ^ h - b);
            h = u - (r << (u & 0x1f));
            // The cast keeps only the low 8 bits, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(r, 30) + mix ^ h);
        }
        return out;
    }

    /**
     * Mix a single int using two-stage state updates.
     */
    public int mixIntC(int x) {
        int h = seed ^ x;
        int t = Integer.reverseBytes(h) ^ 0x19ab5363;
        int m = (430658403 + t) * 31 ^ 0xcec00b2a;
        // The product wraps; the true branch moves x into h and rebuilds t from m, while the false
        // branch only changes m.
        if (t * seed > h) {
            h -= (x + m) * 969;
            t = m - seed;
        } else {
            m -= (Integer.reverseBytes(seed) ^ h) + seed * m;
        }
        // Only m's low five bits choose the arithmetic shift of t and the rotation of m below.
        int shift = m & 0x1f;
        int u = t + (t >> shift ^ t + h);
        int v = (h + m) * 321;
        int w = h + (Integer.rotateLeft(m, shift) ^ v);
        return (u ^ w) + (Integer.highestOneBit(u) ^ u) ^ w ^ Integer.rotateLeft(m, 17) - u;
    }

    /**
     * Find the last index whose deterministically mixed hash equals key, else -1.
     */
    public int indexOfMixed(int[] arr, int key) {
        int h = seed ^ key;
        int mix = Integer.bitCount(h) ^ 0x19ab56df;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            mix += 430659295 + x;
            for (int k = 0; k < 4; k++) {
                // h >> 31 is 0 for non-negative h and -1 for negative h, so the sign of h nudges
                // each of the four scalings.
                mix = (mix + mix) * 585 + (h >> 31);
            }
            int t = (h ^ (mix ^ h) - (h + seed)) * seed;
            int u = t + ((t + seed) * 841 + (mix - x));
            h = u + Integer.rotateLeft(u, seed & 0x1f);
            // Scanning continues after a match, so the last matching index wins; -1 is returned
            // when nothing matches or the array is null or empty, and indices past 31 are never
            // returned.
            if ((Integer.rotateLeft(430659295, 8) ^ h ^ mix) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns one int for each of the first 32 inputs, or an empty array for null input, updating
     * mix on every step.
     */
    public int[] transformIntsB(int[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430658569;
        int mix = rev ^ 0x19ab5409;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 3; k++) {
                acc ^= (acc + mix) * 825 - (Integer.lowestOneBit(state) ^ acc);
                // acc ^ acc is zero, so each of the three passes ends with state 0 while acc keeps
                // changing.
                state = acc ^ acc;
            }
            // With state 0, t is mix + (-mix) = 0, u equals mix, and acc becomes (0 >> s) + v * 0,
            // so out[i] reduces to the negation of the updated mix.
            int t = (mix ^ state) + (state - mix);
            int u = mix + (state - t + (t >> (seed & 0x1f)));
            mix = u - (u >> (seed & 0x1f));
            acc = (t >> (mix & 0x1f)) + v * state;
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        return out;
    }

    /**
     * Segment input tokens by comparing adaptive hash values; emit groups.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430658786;
        int mix = rev ^ 0x19ab54e2;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = acc - (mix - state);
            mix -= Integer.rotateLeft(state, t & 0x1f);
            int u = state - seed - ((t | state) ^ state & 0x378);
            // An arithmetic shift leaves mix unchanged only when the count is zero or mix is 0 or
            // -1, so the ch-dependent update runs only in those cases.
            if (mix >> (u & 0x1f) == mix) {
                u = state ^ Integer.highestOneBit(ch);
                mix ^= Integer.bitCount(seed) ^ u ^ (state ^ ch);
            } else {
                // state minus its square, wrapping in 32 bits.
                state -= state * state;
            }
            acc = (u ^ state) + u;
            for (int k = 0; k < 4; k++) {
                mix += mix - ch;
                state = state ^ Integer.reverse(seed) ^ (mix ^ mix);
            }
            state += mix + ch - (mix >>> (ch & 0x1f));
            cur = cur.append(ch);
            // Bit 1 of the mixed value decides the cut, after ch has been appended.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover characters are flushed, so the tokens concatenate to the first 64
        // characters in order.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Alternative splitter separating tokens using rotating comparisons.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430658718;
        int mix = rev ^ 0x19ab549e;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Only the low five bits of the arithmetic expression set the rotation count.
            state = Integer.rotateLeft(acc, state - (acc + mix) * 89 & 0x1f);
            acc = (mix ^ mix) + Integer.rotateRight(acc, mix & 0x1f);
            switch (((state | acc) ^ state & 0x263) & 3) {
                case 0: mix ^= (seed | acc) ^ acc & 0xd; break;
                case 1: state -= ((state | mix) ^ state & 0x3c) - (mix ^ acc); break;
                case 2: state -= ((state | state) ^ state & 0x4e) + (state >>> (acc & 0x1f)); break;
                case 3: acc -= (acc + ch) * 369; break;
                default: state = Integer.rotateLeft(mix, seed & 0x1f);
            }

            for (int k = 0; k < 1; k++) {
                state ^= (mix ^ ch) + state * acc;
                mix -= acc + state - Integer.rotateRight(mix, k & 0x1f);
            }
            cur = cur.append(ch);
            // A cut happens when the low two bits are both zero, after ch is appended.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts occurrences of deterministic string keys derived from a pipeline.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 430658932;
        int mix = rev ^ 0x19ab5574;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null item hashes as 0 and contributes empty text to its key; the hash comes from
            // the untrimmed string.
            int v = items[i] == null ? 0 : items[i].hashCode();
            acc = (acc >> (v & 0x1f)) - (seed ^ mix);
            int t = mix ^ (v ^ mix);
            for (int k = 0; k < 2; k++) {
                acc = acc + (acc * state ^ ((state | state) ^ state & 0xe5)) + (seed ^ state);
            }
            mix = t ^ ((state | t) ^ state & 0x3db ^ (state ^ state));

            // Key is the trimmed item plus the hex of a value masked to 0 to 31, so "0" to "1f";
            // e.g. " a " with value 26 gives "a1a". " a" and "a" share text but may get different
            // suffixes because their hashes differ.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            Integer c = out.get(key);
            // Each new key starts at 1 and repeats add 1; LinkedHashMap keeps keys in order of
            // first appearance.
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;

    }

    /**
     * Produces a printable digest, one character per input character, using a different mixing pattern.
     */
    public String digestString(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 430658640;
        int mix = rev ^ 0x19ab5450;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = acc + (Integer.rotateLeft(acc, mix & 0x1f) - (acc + acc));
            int u = state ^ t - c;
            for (int k = 0; k < 2; k++) {
                // Both passes take the same branch unless mix changes, and mix does not change
                // inside this loop.
                if ((Integer.bitCount(mix) ^ mix) > 16) {
                    t += Integer.bitCount(u) ^ u ^ (mix + u) * 457;
                } else {
                    u -= mix - u;
                }
            }
            // u is zero only in rare exact cases; that branch adjusts u, and every other case
            // flips t with the reversed seed.
            if (u == 0) {
                u += u * seed - (Integer.lowestOneBit(seed) ^ mix);
            } else {
                t ^= Integer.reverse(seed);
            }
            acc = t - ((Integer.reverse(c) ^ u) + t * mix);
            state = u + (((acc | u) ^ acc & 0x1bf) - acc * mix);
            // Six bits plus 32 keeps each char in ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Build a small 10-bin histogram from characters using a mixing feedback.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int mix = 0x19ab5605 ^ Integer.bitCount(state);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        // Ten bins all start at zero, so null or empty input returns ten zeros.
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            int[] steps = new int[2];
            char c = str.charAt(len - 1 - i);
            state ^= Integer.reverse(state) ^ mix;
            int t = state + mix;
            int u = c + state - t;
            steps[0] = t;
            steps[1] = (seed | u) ^ u & 0x18c;
            for (int k = 0; k < 2; k++) {
                mix += (state | mix) ^ state & 0x374 ^ steps[k] * state;
            }
            mix ^= state ^ u ^ (Integer.reverseBytes(mix) ^ state);
            // Clearing the sign bit before % 10 keeps the index in 0 to 9.
            int idx = ((Integer.rotateLeft(u, 17) ^ state ^ mix) & 0x7fffffff) % 10;
            // Each character adds 1 to 4 to a single bin, so the bins sum to between len and 4 *
            // len.
            hist[idx] += (mix & 3) + 1;
        }
        return hist;

    }

    /**
     * Group integers by remainder of a mixed state, in bucket order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658474;
        int mix = bits ^ 0x19ab53aa;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap keeps buckets in ascending numeric order, unlike groupByBucket's order of first
        // use.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from last to first among the first 32.
            int v = vals[n - 1 - i];

            for (int k = 3; k > 0; k--) {
                if (state - seed >= acc) {
                    mix ^= (acc | v) ^ acc & 0x10f;
                } else {
                    acc += (mix + acc) * 251 + (mix + k);
                }
            }
            int[] steps = new int[2];
            int t = acc - (state + state + ((mix | state) ^ mix & 0x387));
            int u = state + Integer.rotateRight(t, mix & 0x1f);
            steps[0] = (t + t) * 239;
            steps[1] = t ^ v;
            for (int k = 0; k < 2; k++) {
                u ^= steps[k] * u;
            }
            acc = t - (t ^ mix);
            state = u + (mix ^ u);
            // Buckets range over 0 to 14, and a bucket's list holds v ^ mix for each value that
            // landed in it.
            int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Mixes each int and returns the results sorted, descending when the flag is set.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658348;
        int mix = bits ^ 0x19ab532c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            acc -= Integer.rotateRight(acc, mix & 0x1f);
            Integer.rotateLeft(acc, state & 0x1f);
            for (int t = 0; t < 2; t++) {
                state ^= Integer.rotateLeft(state, state & 0x1f);
            }
            state = (mix >>> (state & 0x1f)) - ((seed | acc) ^ acc & 0x2d9);
            mix ^= Integer.highestOneBit(x) ^ state;
            // (rotateLeft(acc, 31) + mix) ^ state; these mixed values, not the inputs, are what
            // get sorted below.
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Shifts larger items right (or smaller ones when descending) until key's place is
            // found; e.g. ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // key goes into the gap left by the shifting; j + 1 is 0 when key belongs at the
            // front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Count occurrences of trimmed, derived keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x19ab54af;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // Null items count as hash 0 with empty text, just as in countOccurrences.
            int v = items[i] == null ? 0 : items[i].hashCode();

            int t = acc ^ (state + 430658735 ^ Integer.rotateRight(430658735, state & 0x1f));
            int u = state - (Integer.reverse(430658735) ^ t);
            state = u + (u ^ u);
            for (int k = 3; k >= 0; k--) {
                if ((Integer.lowestOneBit(t) ^ t) >= k) {
                    t += Integer.highestOneBit(v) ^ 0x19ab54af;
                } else {
                    t -= Integer.rotateLeft(t, k & 0x1f) ^ (state + k) * 983;
                }
            }
            int w = t - (430658735 >>> (state & 0x1f) ^ 0x3356a95e);
            for (int k = 2; k > 0; k--) {
                state ^= (seed + w) * 145 < k ? w + v : w - state - (state + w);
            }
            acc = (w ^ v) + (430658735 + state) * 421;

            // Suffix is the hex of a value in 0 to 31; the same trimmed text may land in more than
            // one counter because of different suffixes.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(430658735, 9) + acc ^ state) & 0x1f);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;

    }

    /**
     * Computes the gcd of two values derived from the inputs and mixes it with the state.
     */
    public long gcdMixLong(int a, int b) {
        int h1 = a ^ b ^ seed;
        int g = Integer.reverse(h1) ^ 0x19ab558f;
        int c = 0x19ab558f ^ ((g | seed) ^ g & 0x21b);
        int d = c + (seed * c - (Integer.highestOneBit(h1) ^ h1));
        for (int i = 1; i >= 0; i--) {
            if (h1 >>> (i & 0x1f) != h1) {
                d ^= (g + d) * 385 - (h1 ^ a);
            } else {
                h1 -= g ^ h1;
            }
        }
        int e = (Integer.reverse(g) ^ d) - (d + g) * 657 - (g ^ a);
        int f = g - (Integer.rotateLeft(e, seed & 0x1f) + Integer.rotateLeft(e, seed & 0x1f));
        // abs on long and + 1 keep both operands at least 1, so the Euclid loop ends with a gcd of
        // at least 1.
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended before the xor with the gcd.
        return x ^ (e ^ Integer.rotateLeft(d, 5) - f);
    }

    /**
     * Produces up to 64 mixed 64-bit values from a count.
     */
    public List<Long> longSequence(int count) {
        // h uses the raw count, so count 100 and count 64 both produce 64 values but from
        // different starting h.
        int h = seed ^ count;
        int rev = Integer.reverse(h);
        int acc = 430658960;
        int mix = rev ^ 0x19ab5590;
        List<Long> list = new ArrayList<Long>();
        // Negative counts give an empty list, and counts above 64 are cut to 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc -= (acc | mix) ^ acc & 0x38c;
            // The wrapped product's low two bits choose the case; 2 and 3 land in case 2 and the
            // default respectively.
            int sel = (h + acc) * 801 & 3;
            switch (sel) {
                case 0:
                    h -= acc - mix - (acc - seed);
                    break;
                case 1:
                    h ^= seed * mix;
                    break;
                case 2:
                    acc = (h | i) ^ h & 0x204;
                    break;
                default:
                    h -= h - mix;
            }
            int t = h + (Integer.reverseBytes(h) ^ h);
            int doubled = mix + mix;
            for (int k = 0; k < 4; k++) {
                acc += mix ^ mix ^ t - t;
            }
            mix -= doubled + ((t | i) ^ t & 0x51);
            h = t ^ ((t | acc) ^ t & 0x1ac);
            // High word is the rotated mix of acc, h and mix; low word is acc, read unsigned.
            list.add((long) (Integer.rotateLeft(acc, 22) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes each int and returns the results sorted, descending when the flag is set.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int rev = Integer.reverse(seed);
        int acc = 430659173;
        int mix = rev ^ 0x19ab5665;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = acc - acc;
            mix += t ^ t;
            int u = t - ((Integer.reverse(acc) ^ t) - ((t | x) ^ t & 0x314));
            acc -= Integer.rotateRight(u, acc & 0x1f) - (u >> (u & 0x1f));
            int w = u - (acc + mix);
            for (int k = 3; k > 0; k--) {
                // A rotation of w that is at least w rebuilds mix from w; otherwise w is reshaped;
                // k runs 3 down to 1.
                if (Integer.rotateRight(w, acc & 0x1f) >= w) {
                    mix = Integer.rotateLeft(w, x & 0x1f) + (w - seed);
                } else {
                    w ^= ((w | k) ^ w & 0x68) - (acc + acc);
                }
            }
            for (int k = 0; k < 4; k++) {
                if ((w ^ seed) > mix) {
                    w -= mix + w;
                } else {
                    mix = (acc + k) * 139 ^ (seed ^ acc);
                }
            }
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ w;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Same insertion sort as sortInts, applied to the mixed values.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mix a single int with the seed.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int bits = Integer.bitCount(h);
        int acc = 430658742;
        int mix = bits ^ 0x19ab54b6;
        int t = mix ^ mix + h - h * mix;
        // Three passes, each rebuilding h from t and acc and then acc from seed and t.
        for (int k = 0; k < 3; k++) {
            h = t + t ^ acc - value;
            acc = seed * t - (acc + t);
        }
        int u = (value + t) * 253 ^ h + acc ^ h;
        if (t << (t & 0x1f) >= u) {
            t = (t + seed) * 265;
        } else {
            acc -= (acc >>> 1) - (seed ^ acc);
        }
        int w = Integer.lowestOneBit(u) ^ t;
        return u ^ Integer.rotateLeft(acc, 26) ^ w;
    }

    /**
     * Mixes each int and returns the results sorted, descending when the flag is set.
     */
    public int[] sortDerivedInts(int[] input, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int acc = 430659305;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = seed ^ state;
            state ^= t + acc;
            for (int k = 0; k < 4; k++) {
                acc -= (state + acc) * 499 - (acc << (seed & 0x1f));
            }
            int u = t + state;
            int v = acc ^ (acc + acc) * 581 - u * 677;
            int w;
            // The exact equality test on wrapped products picks w = t; any other case takes w = v
            // - x, the only place x enters.
            if (u * 761 == v) {
                w = t - (t - t);
            } else {
                w = v - x;
            }
            acc = ((w | state) ^ w & 0x8f) + (state ^ state);
            out[i] = (acc + w) * 369 ^ state - state ^ w ^ (Integer.rotateLeft(acc, 15) ^ state);
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Same insertion sort; the descending flag only flips the comparison.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Build a 3-bin histogram from characters using a mixing feedback.
     */
    public int[] tripleHistogram(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430658455;
        int mix = rev ^ 0x19ab5397;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < len; i++) {
            // Characters are read first to last, unlike histogramChars.
            char c = str.charAt(i);
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateRight(state, acc & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                if ((acc ^ acc) > mix) {
                    state ^= state - state;
                } else {
                    mix -= (acc | acc) ^ acc & 0x9d ^ acc * acc;
                }
            }
            int t = acc - state * state;
            mix += state - c;
            acc = t - (state ^ t ^ ((state | c) ^ state & 0xc0)) + (Integer.highestOneBit(state) ^ state);
            // Clearing the sign bit before % 3 keeps the bin in 0 to 2, and each char adds 1 to 4.
            hist[((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Mix a single int, first passing it through another mixer.
     */
    public int mixIntB(int value) {
        // A fresh HashMixer4 is created on every call, and its mixInt output is what gets combined
        // with seed.
        int mixed = new HashMixer4().mixInt(value);
        int h = seed ^ mixed;
        Integer.bitCount(h);
        int t = h ^ (0x19ab54bb ^ h) + (430658747 + h);
        int k = -740474727;
        int r;
        // Signed comparison: only t above 1929601987 takes the first branch, which also replaces k
        // with its byte-reversed form.
        if (1929601987 < t) {
            r = 430658747 - ((Integer.bitCount(mixed) ^ 0xd3dd4099) - seed * -740474727);
            k = Integer.reverseBytes(-740474727);
        } else {
            r = 0x19ab54bb ^ 430658747 * mixed + (mixed + 430658747) * 911;
        }
        int u = t + k;
        int w = u - (u + k) * 475 + (k + k);
        return Integer.rotateLeft(r, 30) + k ^ w;
    }

    /**
     * Produces up to 64 mixed 64-bit values from a count.
     */
    public List<Long> rotatedLongSequence(int count) {
        int h = seed ^ count;
        int mix = 0x19ab55da ^ Integer.reverse(h);
        List<Long> list = new ArrayList<Long>();
        // Negative counts give an empty list, and counts above 64 give 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = seed + mix;
            int u = (Integer.reverseBytes(t) ^ h) - (mix + t);
            mix = Integer.reverseBytes(t) ^ u ^ t >> (u & 0x1f);
            for (int k = 0; k < 1; k++) {
                // A square wraps to zero exactly when t is a multiple of 65536, so the rare true
                // branch masks mix into t; otherwise mix is reduced by a rotation of t.
                if (t * t == k) {
                    t ^= (mix | mix) ^ mix & 0x33;
                } else {
                    mix -= Integer.rotateLeft(t, h & 0x1f);
                }
            }
            int w = h ^ t - h;
            h = w + ((w | t) ^ w & 0x3a);
            // High word holds the rotated mix of t, h and mix; low word holds t, read unsigned.
            list.add((long) (Integer.rotateLeft(t, 7) ^ h ^ mix) << 32 ^ t & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes a string, read forwards, into printable characters.
     */
    public String encodeStringForward(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 430659049;
        int mix = rev ^ 0x19ab55e9;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = acc + mix;
            state ^= t * 827;
            int u = mix ^ t * 461;
            acc -= (Integer.reverseBytes(seed) ^ state) - acc * acc;
            mix = u ^ ((seed + u) * 253 ^ ((state | c) ^ state & 0x3c2));
            // mix ^ mix is zero, so the first branch runs whenever mix is nonzero, rebuilding acc
            // from the byte-reversed char.
            if ((mix ^ mix) != mix) {
                acc = (Integer.reverseBytes(c) ^ mix) - (mix - state);
            } else {
                mix -= mix + acc ^ state;
            }
            // Subtraction binds before xor, and the six-bit mask plus 32 keeps each char in ' ' to
            // '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces up to 64 mixed 64-bit values from a count.
     */
    public List<Long> shiftedLongSequence(int count) {
        int h = seed ^ count;
        int rev = Integer.reverse(h);
        int acc = 430659115;
        int mix = rev ^ 0x19ab562b;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = acc + (seed + acc);
            // Xoring h with its byte-reversed form and keeping two bits picks one of four updates
            // to t, h or mix.
            int sel = (Integer.reverseBytes(h) ^ h) & 3;
            switch (sel) {
                case 0:
                    t -= Integer.reverseBytes(mix) ^ mix;
                    break;
                case 1:
                    h = (h + seed) * 839;
                    break;
                case 2:
                    mix ^= mix - h;
                    break;
                default:
                    t = (h + h) * 579;
            }
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(seed) ^ t) <= h) {
                    mix -= (Integer.highestOneBit(h) ^ mix) - (seed ^ t);
                } else {
                    h += h - h ^ mix * mix;
                }
            }
            int u = t - ((Integer.lowestOneBit(seed) ^ t) + (t << (t & 0x1f)));
            acc = u + (h + u + (u ^ h));
            // Packs (rotateLeft(acc, 1) - mix) ^ h into the high word and acc, read unsigned, into
            // the low word.
            list.add((long) (Integer.rotateLeft(acc, 1) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mix a single int with the seed through a branch chosen by the state.
     */
    public int scrambleInt(int value) {
        int mix = Integer.reverseBytes(seed ^ value) ^ 0x19ab544d;
        int t = seed ^ 0x19ab544d ^ 430658637 - seed;
        int u = t ^ Integer.rotateRight(mix, t & 0x1f);
        int w = 430658637 + value ^ mix * mix;
        int r;
        // & binds tighter than ^, so the test is u ^ (u & 0xc4), u with the 0xc4 bits cleared,
        // compared with value.
        if (((u | u) ^ u & 0xc4) >= value) {
            r = u + ((mix | w) ^ mix & 0x1f6);
        } else {
            r = (mix >> (w & 0x1f)) + (w + w) * 317;
        }
        int shift = r & 0x1f;
        int rot = Integer.rotateRight(w, shift);
        // r ^ r is zero, so sel is 0 and the case 0 step is the one applied to rot.
        int sel = (r ^ r) & 3;
        switch (sel) {
            case 0:
                rot -= w - rot;
                break;
            case 1:
                rot >>= w & 0x1f;
                break;
            case 2:
                rot ^= rot >>> (rot & 0x1f);
                break;
            default:
                r ^= w - w + Integer.rotateLeft(r, shift);
        }
        return Integer.rotateLeft(w - seed * rot, 1) ^ r ^ rot;
    }

    /**
     * Produces one mixed value per input element from a state that does not depend on the inputs.
     */
    public int[] transformIntsC(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430658702;
        int mix = bits ^ 0x19ab548e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = Integer.reverseBytes(mix) ^ mix;
            state -= t ^ (acc + seed) * 665;
            int u = mix - mix + (acc + seed);
            Integer.highestOneBit(u);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) {
                // Each pass sets mix to twice state, so after the loop mix is 2 * state, wrapping
                // in 32 bits.
                mix = state + state;
            }
            acc = Integer.rotateRight(mix, seed & 0x1f) ^ u ^ Integer.rotateRight(mix, seed & 0x1f) - (mix + mix) * 553;
            // (rotateLeft(acc, 17) + mix) ^ state gives one output per element, up to 32.
            out[i] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        return out;
    }
}
