/*
 * Derives scrambled values from ints, int and long arrays, strings, byte arrays, a 2D int array
 * and string maps. Each method runs its own chain of locals, usually state, acc and mix, started
 * from the seed field and a constant of its own. The seed field is the only state the methods
 * share: every method reads it at call time and none writes it, so a given seed and input give the
 * same output on each call, except that hashWithHelper also depends on IntMixer.mix. Inputs are
 * capped before the loop (32 array elements, 64 characters, 16 by 16 matrix cells), and null
 * arrays, strings and maps are handled as empty. The splitting, sorting, bucketing and key-tagging
 * methods wrap ordinary collection logic around these mixed values, so the pieces, keys and
 * numbers they return depend on the seed.
 */
package app.hash137;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    /**
     * Public and mutable. Because each method reads it fresh rather than caching it, a change
     * alters the result of every method from the next call on.
     */
    public int seed = 80363;
    public final long salt = 606602991L;

    /**
     * Scans at most the first 32 items and updates mix and acc with each one, so each step's test
     * depends on all earlier items. Returns the index of the last item whose derived value equals
     * target, or -1 when none matches or items is null or empty.
     */
    public int findMatchIndex(int[] items, int target) {
        int mix = this.seed ^ target;
        int acc = 0x24280a70 ^ Integer.bitCount(mix);
        int n = items == null ? 0 : Math.min(items.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = items[i];
            int base = this.seed;
            // & binds tighter than ^ here and throughout the class, so (acc | x) ^ acc & 0x397
            // means (acc | x) ^ (acc & 0x397).
            int t = mix + base - ((acc | x) ^ acc & 0x397);
            int u = t - ((mix | t) ^ mix & 0x349 ^ mix * acc);
            int twice = mix + mix;
            // The product wraps on overflow, so the branch is not a plain comparison of
            // magnitudes. For example, mix = 0x10000000 gives twice = 0x20000000, and twice * 247
            // wraps to 0xE0000000, which is negative.
            if (twice * 247 > u) {
                // Only the low five bits of base choose the shift, which matches Java's own
                // masking of int shift counts to 0..31.
                acc = acc - (mix + u - (u ^ acc)) + (u << (base & 0x1f));
            } else {
                u += (u << (mix & 0x1f)) - ((acc | acc) ^ acc & 0x33f);
            }
            int v = u - (twice * 747 + (acc ^ u));
            // The item x enters mix only after u and v are computed, so it affects this step's
            // test through mix and acc.
            mix ^= x ^ acc;
            // idx is overwritten on each hit instead of returning early, which is what makes the
            // result the last matching index.
            if ((Integer.rotateLeft(v * mix ^ v, 12) ^ mix ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from last to first and appends each to the current chunk. A
     * chunk closes when bit 1 of the derived value is clear, so the chunks taken in order spell
     * the capped text reversed; for "abc" they join to "cba". Null input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603771;
        int mix = bitCount ^ 0x242809fb;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are never read.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Each pass assigns acc instead of updating it, so only the last pass (r = 3, mix
            // rotated left by 3) decides the value kept.
            for (int r = 0; r < 4; r++) {
                acc = Integer.lowestOneBit(state) ^ state ^ Integer.rotateLeft(mix, r & 0x1f);
            }
            acc -= mix * c;
            int step = mix + (state + mix) * 13;
            // >>> binds tighter than &, so mode is the low two bits of acc shifted right by its
            // own low five bits, a value from 0 to 3.
            int mode = acc >>> (acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    step -= Integer.rotateLeft(state, state & 0x1f) + (acc ^ state);
                } else {
                    step += (Integer.highestOneBit(c) ^ acc) + (acc ^ acc);
                }
            } else {
                acc -= step * state ^ ((state | acc) ^ state & 0x51);
            }
            mix = step + state * c;
            cur.append(c);
            // The chunk closes only after c is appended, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the last open chunk. With zero characters nothing is appended and the list stays
        // empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds a, b and seed through reverse, add, multiply and rotate steps into one int. All
     * arithmetic wraps on overflow.
     */
    public int combineInts(int a, int b) {
        int v = Integer.reverse(b ^ a ^ seed) ^ 0x242807bc;
        for (int i = 0; i < 3; i++) {
        }
        Integer.reverse(606603196);
        int w = v + (seed + 606603196 + ((v | 0x242807bc) ^ v & 0x18a)) + (606603196 >>> (a & 0x1f));
        int t = 606603172 - a * w;
        // t - (t - t) is just t, so the result is rotateLeft(606603196, 11) ^ t ^ w.
        return Integer.rotateLeft(606603196, 11) ^ t - (t - t) ^ w;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input map's iteration order. The new key is
     * tag + original key + a hex suffix, and the value is String.valueOf(value). state, acc and
     * mix carry from one entry to the next, so the same key gets a different suffix at a different
     * position. A null map gives an empty map, and a null tag counts as empty.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String tag) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 606603883;
        int mix = reverseBytes ^ 0x24280a6b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is tagged like
            // that string instead of failing.
            String keyRaw = String.valueOf(e.getKey());
            int hashCode = keyRaw.hashCode();
            int x = acc + (state ^ mix);
            int y = state ^ (x + mix) * 469;
            int base = this.seed;
            // mode depends only on mix and seed. The key's hash enters through the mode 1 rotation
            // and through acc below.
            int mode = ((mix | base) ^ mix & 0x210) & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    y += Integer.rotateRight(y, hashCode & 0x1f) + (Integer.lowestOneBit(y) ^ x);
                } else if (mode != 2) {
                    x += y;
                } else {
                    delta = Integer.rotateRight(mix, x & 0x1f) + y * mix;
                    x -= delta;
                }
            } else {
                delta = (base | mix) ^ mix & 0x363;
                x -= delta;
            }
            // x ^ x is zero, so this step leaves state = y ^ ((mix | x) ^ (mix & 0x369)).
            state = y ^ (x ^ x ^ ((mix | x) ^ mix & 0x369));
            for (int r = 0; r < 3; r++) {
                mix ^= this.seed * state;
            }
            // The key's hash both shifts the rotation of state and is XORed into mix here, so
            // every later entry's suffix depends on this key.
            acc = x ^ (mix ^ hashCode) + Integer.rotateRight(state, hashCode & 0x1f);
            // Integer.toHexString gives lowercase digits without leading zeros, so the suffix has
            // 1 to 8 characters and any negative value gives 8. If two entries produce the same
            // finalKey, put keeps the later value.
            String finalKey = tag + keyRaw + Integer.toHexString(Integer.rotateLeft(acc, 9) - mix ^ state);
            // A null value is stored as the string "null".
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long for each of the first 32 items, each the running total after that item. A
     * null or empty array gives an empty array.
     */
    public long[] cumulativeLongs(int[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 606603826;
        int mix = reverseBytes ^ 0x24280a32;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // state does not change during these two passes, so both rotate acc by the same count,
            // state & 0x1f.
            for (int r = 0; r < 2; r++) {
                acc ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            int t = acc - (mix + mix - mix * acc);
            acc = t ^ state * t - (state ^ mix);
            // Each item v reaches the chain only here, byte-reversed. Through state it then shapes
            // acc and every later element's total.
            state = state + ((mix >> (mix & 0x1f)) + (Integer.reverseBytes(v) ^ mix))
                    ^ (Integer.highestOneBit(mix) ^ acc ^ Integer.rotateRight(mix, this.seed & 0x1f));
            // Builds a long with the mixed int in the high 32 bits and acc, taken as unsigned, in
            // the low 32; << binds before &, and & before ^. That long is subtracted from total,
            // and long subtraction wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // out[i] holds the total after item i, so out[n - 1] reflects every item read.
            out[i] = total;
        }
        return out;
    }

    /**
     * Uses the same reverse reading and chunking as splitChunks with its own chain. It breaks
     * after a character when bit 2 of the derived value is clear and returns the tokens as an
     * array. Null input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603957;
        int mix = bitCount ^ 0x24280ab5;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = mix - (acc + c);
            int u = state ^ acc - acc + (Integer.bitCount(c) ^ acc);
            mix = t + (t - acc);
            // rounds starts at 1, so the while body runs exactly once per character.
            int rounds = 1;
            while (rounds-- > 0) {
                // mix * mix can wrap to a negative number, so the branch is a signed test of
                // wrapped values, not of magnitudes.
                if (mix * mix < u) {
                    acc += this.seed + u;
                } else {
                    u = acc >> (this.seed & 0x1f);
                }
            }
            // (u | acc) ^ u & 0x286 groups as (u | acc) ^ (u & 0x286), and seed is then subtracted
            // back out through (acc - seed).
            acc -= ((u | acc) ^ u & 0x286) + (acc - this.seed);
            state = u + (u << (acc & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 4) == 0) {
                toks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        // The array is sized to the list, so toArray fills it and returns it.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Mixes a, b and seed into x and w and computes the greatest common divisor of two positive
     * longs derived from a and b. That divisor is returned XORed with mixed values, so the result
     * is generally not the divisor itself.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x24280999;
        int z = (this.seed | x) ^ x & 0x362;
        int shift = a & 0x1f;
        int w = 606603673 + (z + Integer.rotateLeft(y, shift));
        int base = this.seed;
        // + binds before &, so mode is the low two bits of x + base, a value from 0 to 3.
        int mode = x + base & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                w = x >>> shift;
            } else if (mode == 2) {
                x ^= y * w;
            } else {
                delta = y & 0x2ee ^ (y | x) ^ (base + x) * 369;
                x -= delta;
            }
        } else {
            delta = w * base + (Integer.lowestOneBit(base) ^ w);
            x -= delta;
        }
        int d = w - a;
        // fold combines d = w - a and x with wrapping arithmetic. It enters only the final XOR,
        // not the divisor.
        int fold = d + (d + x) * 285;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 then makes aa at least 1.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        // bb is likewise at least 1, so the first remainder never divides by zero and the loop
        // ends once the remainder reaches 0.
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0L) {
            // Example: starting from aa = 12, bb = 18, the pairs become (18, 12), then (12, 6),
            // then (6, 0), leaving aa = 6.
            long r = aa % bb;
            aa = bb;
            bb = r;
        }
        // The int expression in parentheses is sign-extended to long before the XOR, so a negative
        // value also sets the upper 32 bits of the result.
        return aa ^ (x ^ Integer.rotateLeft(w, 28) ^ fold);
    }

    /**
     * Passes x through a new IntMixer on each call, then folds the result with seed through
     * reverse, rotate and multiply steps.
     */
    public int hashWithHelper(int x) {
        int mixed = new IntMixer().mix(x);
        int v = this.seed ^ mixed;
        int acc = Integer.reverse(v) ^ 0x24280a1f;
        int base = this.seed;
        // The shift binds before &, so mode is the low two bits of v shifted left by seed's low
        // five bits. With the default seed 80363, 80363 & 0x1f is 11, the shift clears both bits,
        // and mode is 0.
        int mode = v << (base & 0x1f) & 3;
        if (mode != 0) {
            if (mode == 1) {
                acc ^= v ^ base;
            }
        } else {
            Integer.rotateLeft(606603807, acc & 0x1f);
        }
        // The helper's result enters here a second time, through its bit count, beside its earlier
        // use in v.
        int w = ((this.seed | acc) ^ acc & 0x354) - (Integer.bitCount(mixed) ^ 0x24280a1f);
        return Integer.rotateLeft((606603807 + acc) * 461 ^ 0x24280a1f, 13) + acc ^ w;
    }

    /**
     * Fills four slots from values derived from a, b and seed, then folds each slot's highest set
     * bit into z. The array stays inside the method.
     */
    public int mixFourSlots(int a, int b) {
        int[] slots = new int[4];
        int x = Integer.reverseBytes(b ^ a ^ seed) ^ 0x24280a0d;
        int y = 0x24280a0d ^ (606603789 >>> (seed & 0x1f)) - a * x;
        int z = (Integer.bitCount(y) ^ x) - (y - x);
        slots[0] = y * z;
        slots[1] = Integer.bitCount(seed) ^ z;
        slots[2] = x - y;
        // Only the low five bits of z choose the shift, so slots[3] is y shifted left by 0 to 31
        // places.
        slots[3] = y << (z & 0x1f);
        for (int i = 0; i < 4; i++) {
            // z appears on both sides, so the slots are chained in order: each highest set bit is
            // combined with the z left by the previous slots.
            z = seed + x - (z ^ Integer.highestOneBit(slots[i]));
        }
        return Integer.rotateLeft(y, 17) ^ z ^ x;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. Each comes from that byte, salt2,
     * seed and the acc carried over from the previous byte. Null input gives an empty array.
     */
    public byte[] permuteBytes(byte[] input, int salt2) {
        int reverse = Integer.reverse(salt2 ^ seed);
        int acc = 606603352;
        int mix = reverse ^ 0x24280858;
        int n = 0;
        if (input != null) {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // input[i] is a signed byte widened with sign extension, so 0xFF enters as -1.
            // Precedence groups the line as (acc - input[i]) ^ (mix << (mix & 0x1f)).
            int x = acc - input[i] ^ mix << (mix & 0x1f);
            int y = acc - (Integer.highestOneBit(seed) ^ x ^ acc + acc);
            for (int r = 0; r < 2; r++) {
                // The two passes alternate between x and y, and the second uses r = 1 in the (mix
                // + r) term, so the passes differ.
                x -= (x + y) * 899 ^ x * y;
                y -= mix - x + (mix + r) * 451;
            }
            int sum = x + y;
            acc = y + (seed + sum) * 883;
            int rounds = 4;
            // rounds-- > 0 runs the body four times, with rounds seen inside as 3, 2, 1 and 0.
            while (rounds-- > 0) {
                // sum ^ sum is zero, so t equals sum at the start of each round.
                int t = sum - (sum ^ sum);
                sum = t - (t - rounds + (seed + t));
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (sum ^ Integer.rotateLeft(acc, 6) ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in forward order, to one character from 32 to 95, so
     * the output has the same length as the capped input. Null input gives an empty string.
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603172;
        int mix = bitCount ^ 0x242807a4;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder finalSB = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // The shift binds before &, so mode is the low two bits of mix shifted by its own low
            // five bits. Whenever mix & 0x1f is 2 or more, those bits are zero and mode is 0.
            int mode = mix << (mix & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc = mix * c;
                    } else {
                        state ^= c * mix ^ mix >> (c & 0x1f);
                    }
                } else {
                    state = (mix >> (acc & 0x1f)) + (acc << (this.seed & 0x1f));
                }
            } else {
                // mix - mix is zero, so this subtracts state + acc from mix.
                mix -= state + acc + (mix - mix);
            }
            acc = acc - (acc - mix ^ Integer.rotateRight(acc, state & 0x1f)) + mix;
            state += (state | mix) ^ state & 0x257;
            // (value & 0x3f) + 32 lies from 32 to 95, the range from space to underscore. For
            // example, a masked value of 63 gives 95, which is '_'.
            finalSB.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return finalSB.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes, built from key, seed, the running
     * acc, mix and fold chain, and the byte. Null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int key) {
        // key and seed are combined by XOR first, so two key and seed pairs with the same XOR give
        // the same output.
        int mix = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 606603014;
        int fold = reverseBytes ^ 0x24280706;
        int n = 0;
        if (input != null) n = Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int x = fold ^ ((acc | mix) ^ acc & 0x18d);
            int y = acc - ((Integer.highestOneBit(acc) ^ x) - (acc + x) * 687);
            int base = this.seed;
            mix += y * y - (y ^ base);
            acc = y - base * mix;
            // + binds before ^, so fold = x ^ ((x >> (b & 0x1f)) + rotateRight(x, mix & 0x1f)).
            fold = x ^ (x >> (b & 0x1f)) + Integer.rotateRight(x, mix & 0x1f);
            Integer.rotateLeft(acc, fold & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each pass XORs mix with itself arithmetic-shifted by its own low five bits. When
                // those bits are 0, mix ^ mix gives 0.
                mix ^= mix >> (mix & 0x1f);
            }
            // Only the low eight bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - fold ^ mix);
        }
        return out;
    }

    /**
     * Works like cumulativeLongs with a different chain: up to 32 items, one running total per
     * item, and each total is the previous one minus a long built from acc and the mixed state.
     */
    public long[] deriveLongs(int[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 606603070;
        int mix = reverseBytes ^ 0x2428073e;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int base = this.seed;
            // mix >> (mix & 0x1f) is an arithmetic shift, so a negative mix stays negative and
            // subtracting it adds to state.
            state = state + base - (mix >> (mix & 0x1f));
            int t = acc - base * state;
            for (int r = 0; r < 2; r++) {
                state ^= state * state + t * mix;
                // Each of the two passes multiplies mix by the state just updated, so mix and
                // state are interleaved.
                mix *= state;
            }
            // v is added twice here and later sets a rotation through its low five bits. These are
            // the two places where the item feeds the chain.
            acc = (state + v + v) * 203 + Integer.rotateLeft(state, state & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                state -= mix & 0x363 ^ (mix | acc) ^ (acc & 0x362 ^ (acc | v));
                mix = mix * mix ^ state - this.seed;
            }
            mix -= Integer.rotateLeft(state, v & 0x1f);
            // Uses the same packing as cumulativeLongs: the mixed int in the high half and acc,
            // taken as unsigned, in the low half.
            total -= (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives one int from a, b and seed, taking one of two ways to compute mix.
     */
    public int blendInts(int a, int b) {
        int x = b ^ a ^ this.seed;
        Integer.rotateRight(Integer.reverse(x) ^ 0x24280a22, this.seed & 0x1f);
        int base = this.seed;
        // x ^ x is zero, so acc is the wrapped product 606603810 * x.
        int acc = 606603810 * x ^ (x ^ x);
        int mix;
        // The product wraps, so this compares wrapped signed values, not magnitudes.
        if ((acc + acc) * 967 <= x) {
            int t = acc * x;
            mix = t - (Integer.rotateRight(acc, base & 0x1f) - (a ^ t));
        } else {
            mix = 606603810 + a + (Integer.highestOneBit(a) ^ 0x24280a22);
        }
        // lowestOneBit(x) is 0 only when x is 0, and in that case the term reduces to mix.
        int result = x - ((mix + mix) * 579 - (Integer.lowestOneBit(x) ^ mix));
        // Binds as (rotateLeft(mix, 1) - acc) ^ result.
        return Integer.rotateLeft(mix, 1) - acc ^ result;
    }

    /**
     * Turns the first 64 characters, read from last to first, into the same number of characters
     * from 32 to 95. Each output character depends on the chain carried from every character read
     * before it. Null input gives an empty string.
     */
    public String foldString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 606603783;
        int mix = reverse ^ 0x24280a07;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // * binds before &, so mode is the low two bits of (state + acc) * 23, a value from 0
            // to 3.
            int mode = (state + acc) * 23 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int t;
                    if (mode != 2) {
                        if (mode == 3) {
                            state -= Integer.rotateRight(state, state & 0x1f);
                        } else {
                            t = Integer.reverse(mix) ^ acc;
                            state ^= t;
                        }
                    } else {
                        t = acc ^ state;
                        state ^= t;
                    }
                } else {
                    // The character reaches acc here only in mode 1. It always reaches the chain
                    // through mix on the following line.
                    acc -= (mix + c) * 269 + (this.seed ^ state);
                }
            } else {
                // state - state is zero, so this sets mix to state - (state - mix) added to mix,
                // which leaves mix + mix - state... grouped as mix += 0 - (state - mix).
                mix += state - state - (state - mix);
            }
            mix += ((c | mix) ^ mix & 0x76) + (mix ^ acc);
            // acc ^= acc + mix mixes acc with its own sum, so a zero mix leaves acc ^ acc... that
            // is acc ^ (acc + 0), which is 0.
            acc ^= acc + mix;
            for (int r = 0; r < 2; r++) {
                mix ^= acc - state;
                // With r = 0 the rotation is by zero places, so the first pass only subtracts seed
                // ^ mix.
                state = Integer.rotateRight(state, r & 0x1f) - (this.seed ^ mix);
            }
            state = (mix + mix) * 429 ^ this.seed * mix;
            // Uses the same 32 to 95 mapping as encodeChars.
            o.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return o.toString();
    }

    /**
     * Folds the first 64 characters, from last to first, into one int through acc, mix and fold,
     * seeded by key and seed. A null or empty string returns a value computed from the starting
     * values alone.
     */
    public int hashChars(String s, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 606603614;
        int fold = reverse ^ 0x2428095e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = acc ^ Integer.rotateLeft(fold, acc & 0x1f);
            // x - x is zero, so y is mix ^ highestOneBit(seed) ^ fold.
            int y = mix ^ (x - x ^ (Integer.highestOneBit(seed) ^ fold));
            fold ^= Integer.rotateLeft(y, y & 0x1f);
            // (seed | fold) ^ fold & 0xb8 groups as (seed | fold) ^ (fold & 0xb8), and that is
            // subtracted from x.
            int z = x - ((seed | fold) ^ fold & 0xb8);
            acc = z ^ (Integer.reverse(z) ^ y);
            int hi;
            int lo;
            if (fold * 501 == y) {
                hi = y + y;
                lo = seed + acc;
            } else {
                hi = Integer.highestOneBit(seed) ^ fold;
                lo = Integer.lowestOneBit(seed) ^ fold;
            }
            // hi - lo is the gap between the chosen high and low terms. It is added to y to form
            // the new mix.
            mix = y + (hi - lo);
            // The character's low five bits set how far acc is rotated, and the low two bits of
            // the result pick one of four updates.
            int mode = Integer.rotateRight(acc, c & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc -= Integer.rotateRight(acc, mix & 0x1f);
                    } else {
                        mix = acc - c + (mix + fold) * 115;
                    }
                } else {
                    mix = (mix + acc) * 657 ^ acc - seed;
                }
            } else {
                fold = seed + mix + (c + mix);
            }
        }
        // Binds as (rotateLeft(acc, 19) - fold) ^ mix.
        return Integer.rotateLeft(acc, 19) - fold ^ mix;
    }

    /**
     * Derives one int from a, b and seed through a branch and three chained passes over acc and z.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x24280aa8;
        // The only operand that is not fixed is a, so z is a ORed with one fixed mask and then
        // XORed with another.
        int z = (0x24280aa8 | a) ^ 0x242808a0;
        int acc = y ^ ((z | a) ^ z & 0x28b) + (z - z);
        int mix;
        // x * x wraps and can be negative, so this is not a test of magnitudes.
        if (x * x >= acc) {
            acc -= Integer.lowestOneBit(z) ^ acc;
            mix = (acc | a) ^ acc & 0x1cb;
        } else {
            mix = x - (x + x + (Integer.reverse(seed) ^ x));
        }
        for (int i = 0; i < 3; i++) {
            // >> is arithmetic, so a negative mix shifts in ones, and a's low five bits set the
            // count on every pass.
            acc += (mix >> (a & 0x1f)) - ((z | a) ^ z & 0x299);
            // z squares itself on each pass, and the multiply wraps on overflow.
            z += z * z + ((mix | acc) ^ mix & 0xc);
        }
        int fold = (Integer.reverseBytes(a) ^ mix) + (acc - seed) ^ acc;
        // + binds before ^, so the result is mix ^ (rotateLeft(z, 11) + fold).
        return mix ^ Integer.rotateLeft(z, 11) + fold;
    }

    /**
     * Reads up to 64 characters from last to first, like splitChunks, with its own chain. It
     * breaks after a character when bit 2 of the derived value is clear and returns an array. Null
     * input gives an empty array.
     */
    public String[] splitChunksArray(String input) {
        int state = this.seed;
        Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 606603709;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int x = acc * c;
            int base = this.seed;
            int y = (state + base) * 757;
            // Compares seed + state, which wraps, with the character code. This decides whether x
            // or y takes in the character.
            if (base + state <= c) {
                x = x + ((state + c) * 227 + Integer.rotateLeft(x, x & 0x1f)) + (state + state);
            } else {
                y ^= state - c;
            }
            int z = x - (state + c + state * x);
            // z | z is z, so state is z ^ (z & 0x189): z with the bits of 0x189 cleared.
            state = (z | z) ^ z & 0x189;
            acc = y - c;
            cur.append(c);
            // + binds before ^, and both bind before &, so the tested value is (state ^
            // (rotateLeft(acc, 18) + z)) & 4.
            if (((state ^ Integer.rotateLeft(acc, 18) + z) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, skipping null rows. Each row's
     * cells are read from the capped width down to index 0. A null or empty matrix returns a value
     * built from the starting values alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603827;
        int mix = bitCount ^ 0x24280a33;
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < h; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // For a row of length 20, w is 16 and cells 15 down to 0 are read, so cells 16 to
                // 19 do not affect the result.
                int w = Math.min(row.length, 16);
                for (int c = 0; c < w; c++) {
                    int v = matrix[r][w - 1 - c];
                    int rounds = 3;
                    // The do-while runs three times, with rounds at 3, 2 and 1.
                    do {
                        if (acc * rounds != 4) {
                            mix -= Integer.rotateRight(mix, this.seed & 0x1f) ^ state + state;
                        } else {
                            state ^= (state | mix) ^ state & 0x36e;
                        }
                    } while (--rounds > 0);
                    // Each cell value v enters the chain only here, added to acc and the squared
                    // state.
                    state = v + acc + state * state;
                    // mode is the low two bits of acc squared, a value from 0 to 3.
                    int mode = acc * acc & 3;
                    int delta;
                    if (mode != 0) {
                        int step;
                        if (mode != 1) {
                            if (mode != 2) {
                                delta = (state | state) ^ state & 0x93;
                                mix += delta;
                            } else {
                                step = state - acc;
                                state += step;
                            }
                        } else {
                            // state - state is zero, so step is state - mix.
                            step = state - mix ^ state - state;
                            state += step;
                        }
                    } else {
                        mix = (mix + mix) * 179;
                        delta = Integer.highestOneBit(this.seed) ^ acc;
                        mix += delta;
                    }
                    int rotateRight = Integer.rotateRight(mix, acc & 0x1f);
                    int u = rotateRight ^ rotateRight * rotateRight;
                    // state - state is zero, so acc = u ^ (state >> (u & 0x1f)).
                    acc = u ^ (state >> (u & 0x1f) ^ state - state);
                }
            }
        }
        // Packs the mixed int into the high 32 bits and acc, taken as unsigned, into the low 32.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, read from last to first, into one long. A null or empty
     * array returns a value from the starting values.
     */
    public long hashLongs(long[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 606603168;
        int mix = reverseBytes ^ 0x242807a0;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // items[n - 1 - i] reads the capped prefix backwards, so for a 40-element array
            // indices 31 down to 0 are used.
            long x = items[n - 1 - i];
            for (int r = 0; r < 2; r++) {
                acc = (acc & 0x212 ^ (acc | acc)) + ((this.seed | state) ^ state & 0x3b0);
                // With r = 0 the acc * r term is 0, so only the second pass XORs acc into mix.
                mix ^= (state | r) ^ state & 0x5d ^ acc * r;
            }
            int t = mix + (this.seed ^ acc);
            int u = t ^ acc >> (t & 0x1f) ^ acc;
            // x ^ (x >>> 32) folds both halves of the long before the int cast, so both halves
            // count.
            state ^= Integer.bitCount(state) ^ (int) (x ^ (x >>> 32));
            mix = u - (((state | u) ^ state & 0x111) + (state + state) * 833);
        }
        // Places the mixed int in the high 32 bits and acc, taken as unsigned, in the low 32.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Works like findMatchIndex: it scans at most 32 items with a chain that carries from item to
     * item and returns the last index whose derived value equals target, or -1.
     */
    public int findLastMatch(int[] items, int target) {
        int mix = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 606603387;
        int fold = reverseBytes ^ 0x2428087b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            acc ^= Integer.rotateRight(mix, this.seed & 0x1f) - acc * mix;
            int t = fold + (mix + fold) * 711;
            int rounds = 2;
            // Two passes. On each, t changes only when seed + mix equals acc; otherwise acc is
            // mixed again.
            do {
                if (this.seed + mix == acc) {
                    t += acc ^ mix;
                } else {
                    acc ^= Integer.rotateRight(mix, mix & 0x1f) ^ mix - t;
                }
            } while (--rounds > 0);
            int base = this.seed;
            int u = t + (acc * v ^ (acc + t) * 633);
            // The item's low five bits set the rotation of mix here and of fold below.
            int shift = v & 0x1f;
            mix = base * u - Integer.rotateRight(mix ^ (acc * base ^ ((acc | acc) ^ acc & 0x18a)), shift);
            int current = this.seed;
            // A signed comparison of u, shifted by seed's low five bits, against the item itself.
            // It picks which formula builds fold.
            if (u << (current & 0x1f) <= v) {
                fold = Integer.rotateLeft(u ^ u - mix - (current + u) * 735, shift);
            } else {
                fold = u ^ (u + mix) * 195;
            }
            boolean eq = (Integer.rotateLeft(acc, 12) ^ mix ^ fold) == target;
            // There is no early return, so a later match replaces an earlier one.
            if (eq) idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters in forward order, so the segments join back to the capped text
     * unchanged. A segment ends when bits 0 and 2 of the derived value are both clear. Null input
     * gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 606603412;
        int mix = reverse ^ 0x24280894;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The character's low five bits set the shift counts for t and state below.
            int shift = c & 0x1f;
            int t = state ^ acc >> shift;
            int mixShift = mix & 0x1f;
            state = t + ((t >>> shift) - Integer.rotateLeft(t, mixShift));
            acc = (mix >>> mixShift) - Integer.rotateLeft(mix, acc & 0x1f);
            mix -= this.seed + acc ^ (state + mix) * 73;
            int rounds = 3;
            // The do-while runs three times. Each round either doubles mix into acc or adds masked
            // acc bits to state.
            do {
                if (((mix | acc) ^ mix & 0x14) != state) {
                    acc = mix + mix;
                } else {
                    state += (acc | acc) ^ acc & 0x2c8;
                }
            } while (--rounds > 0);
            for (int r = 0; r < 4; r++) {
                // acc - acc is zero, so each pass sets acc to (acc | mix) ^ (acc & 0x262).
                acc = ((acc | mix) ^ acc & 0x262) - (acc - acc);
                mix ^= mix * r - ((this.seed | mix) ^ mix & 0x5e);
            }
            cur.append(c);
            // & 5 tests bits 0 and 2 together. A value ending in binary 010 closes the segment;
            // values ending in 011 or 110 do not.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Replaces each of the first 32 items with a mixed value from a chain that carries across
     * items, then sorts those values with selection sort. The returned array holds the mixed
     * values, not the inputs, in ascending or, when descending is true, descending order.
     */
    public int[] sortInts(int[] items, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 606603599;
        int mix = reverse ^ 0x2428094f;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            state -= acc * mix;
            int base = this.seed;
            int t = ((mix | state) ^ mix & 0x2aa) - (mix ^ base);
            int u = mix ^ (base ^ state);
            mix = u & 0x134 ^ (u | t);
            acc = t ^ state + mix - (v ^ state);
            // v reaches acc here, and acc feeds state and mix for the next item, so later values
            // depend on earlier items.
            arr[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the index k of the smallest value from i onward (the largest when
            // descending) and swaps it into position i. With n at most 32, the quadratic cost
            // stays small.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[k] : arr[j] < arr[k]) {
                    k = j;
                }
            }
            // When k equals i, the swap leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[k];
            arr[k] = tmp;
        }
        return arr;
    }

    /**
     * Builds mixed values from up to 32 items through a chain of its own, then orders them with
     * insertion sort. The returned array holds those values, not the inputs.
     */
    public int[] insertionSortInts(int[] items, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 606603555;
        int mix = reverse ^ 0x24280923;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int rounds = 2;
            do {
                if (((mix | mix) ^ mix & 0x357) != state) {
                    acc ^= acc * state;
                } else {
                    mix -= state * acc;
                }
            } while (--rounds > 0);
            acc = Integer.rotateRight(acc ^ state + acc + (state ^ mix), this.seed & 0x1f);
            int t = mix ^ (state - v ^ state - acc);
            mix = t - (acc >> (t & 0x1f) ^ (Integer.reverseBytes(state) ^ state));
            int mode = (Integer.highestOneBit(acc) ^ mix) & 3;
            if (mode != 0) {
                // When mode is 2 or 3 the first expression is used, and when mode is 1 the second.
                // Both are XORed into mix.
                mix ^= mode != 1 ? (acc + mix) * 697 - (acc >>> (this.seed & 0x1f)) : (this.seed | acc) ^ acc & 0xe5;
            } else {
                state += (acc | state) ^ acc & 0x28;
            }
            arr[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // Insertion sort from index 1: each key moves earlier values that are larger (smaller when
        // descending) one place right, then fills the gap.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j;
            // The strict comparisons stop at equal values, so equal values keep their relative
            // order. j reaches -1 when key belongs at the front.
            for (j = i - 1; j >= 0 && (descending ? arr[j] < key : arr[j] > key); j--) {
                arr[j + 1] = arr[j];
            }
            // j + 1 is the gap left after the moves.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Derives one value from each of the first 32 items through its own chain, then sorts those
     * values with selection sort in the direction that descending sets.
     */
    public int[] sortMixedInts(int[] items, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603840;
        int mix = bitCount ^ 0x24280a40;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t = mix + Integer.rotateRight(acc, state & 0x1f);
            acc += Integer.rotateLeft(state, this.seed & 0x1f);
            int u = acc ^ v;
            // A signed comparison of acc ^ v with acc, so the item's bits pick the branch.
            if (u > acc) {
                t -= u - (t + state);
                state += Integer.highestOneBit(v) ^ state ^ state - acc;
            } else {
                state = Integer.rotateRight(state, this.seed & 0x1f) ^ (acc + acc) * 805;
            }
            mix = t + this.seed * state;
            Integer.lowestOneBit(acc);
            for (int r = 0; r < 2; r++) {
                // Both passes subtract state ^ mix from state, with mix fixed during the loop.
                state -= state ^ mix;
            }
            arr[i] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // This is the same selection pass as in sortInts: the extreme value from i onward is
            // swapped into i.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[k] : arr[j] < arr[k]) {
                    k = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[k];
            arr[k] = tmp;
        }
        return arr;
    }

    /**
     * Places each of the first 32 items into one of 12 buckets chosen from the mixing chain.
     * Buckets are keyed in a TreeMap, so keys come out in ascending order from 0 to 11, and only
     * non-empty buckets are present.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 606603561;
        int mix = reverse ^ 0x24280929;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t = state + v;
            int u = (acc - v ^ t) + (mix - this.seed ^ state - state);
            for (int r = 0; r < 2; r++) {
                mix += t - (Integer.lowestOneBit(state) ^ state);
                u -= ((state | u) ^ state & 0x352) - (Integer.reverseBytes(r) ^ mix);
            }
            acc = u - mix * state;
            int rounds = 3;
            do {
                int base = this.seed;
                // (state + base) * 649 wraps, so this is a signed test of wrapped values, run
                // three times per item.
                if ((state + base) * 649 > mix) {
                    state += Integer.rotateLeft(state, v & 0x1f) ^ ((mix | v) ^ mix & 0x300);
                } else {
                    acc ^= (base + acc) * 123 ^ (mix + base) * 23;
                }
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit before %, so the key lies from 0 to 11.
            // A raw value of -1 becomes 2147483647, which gives 7.
            int bucket = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> bucketList = buckets.get(bucket);
            // The bucket's list is created the first time its key appears.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // The list stores v ^ mix, not v, so the stored numbers differ from the inputs. Items
            // that land in the same bucket are all kept, duplicates included.
            bucketList.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Derives one int from x and seed through add, multiply, shift and rotate steps, with a final
     * branch on two bits of a product.
     */
    public int scrambleInt(int x) {
        int mix = this.seed ^ x;
        int acc = Integer.bitCount(mix) ^ 0x2428073f;
        int base = this.seed;
        int t = 0x2428073f ^ (mix << (base & 0x1f) ^ acc * base);
        int sum = mix - ((acc + acc) * 119 - mix * t);
        int v = t ^ (t + x) * 203 - base * t;
        // Each of the four passes adds twice v and a scaled form of it to sum. v does not change
        // inside the loop.
        for (int i = 0; i < 4; i++) {
            int twice = v + v;
            sum = sum + twice + (twice * 103 ^ ((acc | i) ^ acc & 0x1ad));
        }
        int prod = acc * sum;
        int term = sum + v * x;
        int current = this.seed;
        // mode is the low two bits of (prod + current) * 283, a value from 0 to 3.
        int mode = (prod + current) * 283 & 3;
        int hi;
        int lo;
        if (mode != 0) {
            if (mode == 1) {
                v *= term;
            } else if (mode == 2) {
                prod += prod ^ current;
            } else if (mode == 3) {
                term += ((current | prod) ^ prod & 0x272) + (x ^ term);
            } else {
                hi = prod >> (x & 0x1f);
                lo = Integer.reverseBytes(prod) ^ v;
                prod ^= hi ^ lo;
            }
        } else {
            hi = prod ^ term;
            lo = Integer.highestOneBit(current) ^ prod;
            prod ^= hi ^ lo;
        }
        // Rotating v left by 30 is the same as rotating right by 2. The result binds as
        // (rotateLeft(v, 30) - prod) ^ term.
        return Integer.rotateLeft(v, 30) - prod ^ term;
    }

    /**
     * Copies entries in iteration order into a LinkedHashMap. The new key is prefix + key + a hex
     * suffix and the value is String.valueOf(value). A null map gives an empty map, and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 606603427;
        int mix = reverseBytes ^ 0x242808a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int kh = keyStr.hashCode();
            // Each key's hash, byte-reversed, enters mix first, so every suffix depends on all
            // keys seen so far.
            mix ^= Integer.reverseBytes(kh) ^ state;
            int t = state - ((Integer.reverseBytes(this.seed) ^ state) + Integer.rotateRight(mix, this.seed & 0x1f));
            int mode = (Integer.reverse(t) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t = t * acc + (mix ^ acc);
                } else {
                    acc += mix + t ^ ((acc | mix) ^ acc & 0x18);
                }
            } else {
                // mix ^ mix is zero, so this sets mix to acc.
                mix ^= mix ^ acc;
            }
            // The multiply wraps. The else branch runs only when (t + mix) * 153 equals t exactly.
            if ((t + mix) * 153 != t) {
                acc = acc + ((this.seed | acc) ^ acc & 0x2d6) - (t ^ Integer.highestOneBit(t) ^ mix - mix);
            } else {
                acc = t + acc - Integer.rotateLeft(mix, kh & 0x1f) ^ acc;
            }
            state = mix * acc - (acc << (this.seed & 0x1f));
            // toHexString gives 1 to 8 lowercase digits. An entry that repeats an earlier newKey
            // replaces that entry's value.
            String newKey = pre + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and, for each, adds 1 to 4 to one of nine
     * counters. The sum of the counters lies between the character count and four times it. Null
     * or empty text leaves all nine at zero.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 606603356;
        int mix = reverseBytes ^ 0x2428085c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int buckets = 9;
        int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            Integer.reverse(c);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int r = 0; r < 3; r++) {
                // acc ^ (reverse(mix) ^ acc) equals reverse(mix), so each pass sets acc to
                // Integer.reverse(mix).
                acc ^= Integer.reverse(mix) ^ acc;
            }
            acc += mix * acc ^ acc - state;
            int base = this.seed;
            mix = acc + acc ^ acc - state;
            // + binds before &, so mode is the low two bits of acc + mix.
            int mode = 3 & acc + mix;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state -= (mix + state) * 319;
                    } else {
                        mix += mix << (base & 0x1f) ^ state << (c & 0x1f);
                    }
                } else {
                    mix = ((state | state) ^ state & 0x324) + (acc ^ acc) ^ mix;
                }
            } else {
                acc += state * state - mix * mix;
            }
            // Clears the sign bit and takes % 9, so the index lies from 0 to 8. A raw value of -1
            // maps to 2147483647 % 9, which is 1.
            int bucket = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % buckets;
            // The weight (mix & 3) + 1 is from 1 to 4.
            counts[bucket] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies entries in iteration order into a LinkedHashMap under tag + key + a hex suffix, with
     * String.valueOf(value) as the value. A null map gives an empty map, and a null tag counts as
     * empty.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String tag) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603611;
        int mix = bitCount ^ 0x2428095b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int t = state - (Integer.reverseBytes(state) ^ acc);
            int rounds = 3;
            while (rounds-- > 0) {
                // rounds is 2, 1 and 0 inside the loop, because the post-decrement runs before the
                // body.
                if ((mix ^ acc) < rounds) {
                    acc ^= t;
                } else {
                    // mix ^ mix is zero, so this adds acc rotated by mix's low five bits.
                    acc += mix ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            mix += (Integer.lowestOneBit(t) ^ mix) - ((this.seed | acc) ^ acc & 0x20f);
            state = t ^ ((acc | t) ^ acc & 0x16f);
            // The chain above never reads keyStr, so the hex suffix depends only on the entry's
            // position and the seed.
            String newKey = pre + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 items to one int through a chain that carries state, acc and mix
     * from item to item. A null or empty array gives an empty array.
     */
    public int[] mixIntArray(int[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 606603934;
        int mix = bitCount ^ 0x24280a9e;
        int n = 0;
        if (items != null) {
            n = Math.min(items.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int rounds = 4;
            while (rounds-- > 0) {
                // The scaled acc wraps, so this compares wrapped signed values. The loop runs four
                // times, with rounds seen as 3 down to 0.
                if ((acc + acc) * 955 <= state) {
                    state -= (acc | state) ^ acc & 0x245 ^ acc - mix;
                } else {
                    acc ^= (acc | rounds) ^ acc & 0xf7;
                }
            }
            int base = this.seed;
            state += acc + mix - (mix ^ base);
            int t = acc - ((mix ^ base) + (Integer.reverse(base) ^ mix));
            int pass = 2;
            do {
                // With pass 2 the test is state * 2 > state. With pass 1 it is state > state,
                // which is false, so the second pass always takes the else branch.
                if (state * pass > state) {
                    mix ^= Integer.rotateRight(t, v & 0x1f);
                } else {
                    mix += Integer.rotateLeft(t, this.seed & 0x1f);
                }
            } while (--pass > 0);
            int u = Integer.rotateRight(state, t & 0x1f) ^ mix - this.seed;
            mix -= state * state ^ (u + state) * 481;
            // The shift binds before ^, so acc = u ^ (state << (state & 0x1f)).
            acc = u ^ state << (state & 0x1f);
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Follows the same pattern as gcdLong: it mixes a, b and seed, takes the greatest common
     * divisor of two positive longs derived from a and b, and returns it XORed with mixed values.
     */
    public long mixLong(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int y = seed * x;
        // zero is always 0.
        int zero = x - x;
        int w = y - zero;
        int acc = 606603061;
        for (int i = 0; i < 2; i++) {
            // x + acc wraps, so the test is a signed comparison against the loop index 0 or 1.
            if (x + acc > i) {
                w += seed + x ^ (x + a) * 455;
            } else {
                acc -= Integer.rotateRight(acc, i & 0x1f);
            }
        }
        // The branch depends on whether the wrapped sum x + a is below a. Both forms then add (w -
        // x - w * w).
        int fold = (x + a < a ? acc ^ w - w + ((x | w) ^ x & 0x328) ^ (seed + x) * 721 + zero
                : Integer.rotateRight(x, w & 0x1f) ^ (acc + w) * 143) + (w - x - w * w);
        int shifted = w >>> (a & 0x1f);
        // As in gcdLong, aa and bb are each at least 1 after widening and adding (low byte + 1),
        // so Euclid's loop starts with a nonzero divisor.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0L) {
            long r = aa % bb;
            aa = bb;
            bb = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets the
        // upper 32 bits.
        return aa ^ (x ^ Integer.rotateLeft(fold, 24) ^ shifted);
    }
}
