/*
 * Deterministic mixing transforms over ints, longs, bytes, doubles, strings, maps and int grids,
 * each computed by a separate method that starts from fixed constants and the public seed field
 * and folds the input one element at a time through rotates, XORs, shifts and multiplies that wrap
 * in 32-bit arithmetic. No method writes seed or key, so calls do not affect one another, and
 * apart from mixDelegated, which also calls Mixer2.mixInt, the same seed and input give the same
 * output. Inputs are capped: strings at 64 characters, arrays at 32 elements, grids at 16 by 16
 * and counts at 64. Null strings, arrays, maps and rows are treated as empty. Long results pack a
 * derived int into the high half and acc, zero-extended, into the low half.
 */
package app.hash118;

import hashing19.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing hashes over ints, strings, arrays and maps, all derived from {@link #seed}.
 */
public final class MixHasher3 {
    /**
     * Hashes at most the first 64 characters in forward order, carrying acc and mix from each
     * character to the next. A null text is hashed as the empty string, so hashString(null, e)
     * equals hashString("", e). The extra argument enters only through the starting mix.
     */
    public int hashString(String text, int extra) {
        int mix = extra ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x372e535c;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int step = acc + ((Integer.lowestOneBit(seed) ^ 0x372e535c) - (mix - 925782876));
            Integer.reverseBytes(mix);
            for (int r = 0; r < 3; r++) {
                step ^= seed ^ mix;
            }
            // Because + binds tighter than ^, this reads step + ((seed + step) ^ (mix + mix)).
            int folded = step + (seed + step ^ mix + mix);
            // & binds tighter than ^, which binds tighter than |, so the inner term is (folded &
            // 0xba) ^ (folded | c).
            int blended = mix + ((folded & 0xba ^ (folded | c)) - 925782868);
            acc = blended ^ c ^ (blended ^ Integer.reverse(925782876));
            mix = Integer.lowestOneBit(acc) ^ acc;
        }
        return Integer.rotateLeft(925782876, 3) ^ mix ^ acc;
    }

    /**
     * Runs one round for each of the first min(length, 64) characters, walking them from the end
     * back to index 0. The extra argument enters through the reversed starting mix. A null or
     * empty text runs no rounds and returns the fold of the starting values alone.
     */
    public int hashText(String text, int extra) {
        int mix = extra ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 925782632;
        int iter = reversed ^ 0x372e5268;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);
            mix -= acc ^ mix;
            // Masking seed with 0x1f keeps the rotate distance in 0..31; the initial seed 517391
            // gives 517391 & 31 = 15.
            int q = acc - Integer.rotateLeft(iter, seed & 0x1f);
            iter = (mix + q) * 387;
            acc = (q ^ Integer.rotateRight(mix, 1) + mix * mix) * iter ^ (seed ^ iter);
        }
        return Integer.rotateLeft(acc, 15) ^ mix ^ iter;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag taken from the running
     * state, with each value turned into its string form. LinkedHashMap keeps the input map's
     * iteration order. Each tag depends on every earlier entry, so reordering the input changes
     * the tags. A null map gives an empty map, a null prefix acts as empty, and a null key or
     * value becomes the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782830;
        int iter = reversed ^ 0x372e532e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int q = state + ((iter | iter) ^ iter & 0x24);
            // Operator precedence decides this line: the shift result is XORed with (code + iter)
            // * 743, and inside q the term is iter ^ (iter & 0x24).
            acc = iter >> (acc - ((q >> (iter & 0x1f)) - q * iter) & 0x1f) ^ (code + iter) * 743;
            state = q - (iter + q - (iter + iter) * 111);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            iter = seed + state;
            // Integer.toHexString prints the unsigned value with no leading zeros, 1 to 8 digits,
            // so a tag can run into the key. Key "a" with tag "1f" and key "a1" with tag "f" both
            // give "a1f", and the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - iter ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces the same key shape as prefixKeys with a different mixing schedule. The key affects
     * its tag only through String.hashCode, together with state carried over from earlier entries.
     * Input order is kept, and null handling matches prefixKeys.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782939;
        int iter = bits ^ 0x372e539b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            for (int r = 0; r < 3; r++) {
                // When acc >>> (acc & 31) equals state, the else branch rewrites iter; otherwise
                // acc absorbs state. Three rounds run for each entry.
                if (acc >>> (acc & 0x1f) != state) {
                    acc += (state | acc) ^ state & 0x349;
                } else {
                    iter ^= acc - iter - (iter ^ state);
                }
            }
            iter -= state + code ^ (Integer.reverse(iter) ^ state);
            state = (code + acc) * 957;
            acc = (acc + state) * 273 + (iter << (acc & 0x1f));
            // Rotating acc by 16 swaps its halves before the tag is formed. As in prefixKeys, an
            // output key that repeats an earlier one overwrites it.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - iter ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Assigned once in the constructor; being final, it keeps that value for the life of the
     * object.
     */
    public final long key;
    /**
     * Every method starts from seed, and the class never writes it. Callers may reassign it
     * between calls. Each method reads it several times per call, so it should stay unchanged
     * while a call runs.
     */
    public int seed = 517391;

    public MixHasher3() {
        // This long literal is the only value key ever holds.
        key = 925782216L;
    }

    /**
     * Mixes one int with seed through a fixed, loop-bounded sequence of reverses, rotates and
     * multiplies, so the cost does not depend on the input.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int acc = Integer.reverseBytes(x) ^ 0x372e51c4
                ^ (925782468 >> (seed & 0x1f)) + (Integer.reverse(value) ^ 0x372e51c4);
        int base = seed;
        int iter = 925782468 * base + 1851564680;
        int shifted = iter << (acc & 0x1f);
        int q = shifted + (shifted + iter) * 251;
        if ((iter ^ iter) == 1) {
            q -= Integer.rotateRight(q, base & 0x1f);
        } else {
            x ^= Integer.rotateLeft(iter, q & 0x1f) ^ (x ^ iter);
        }
        for (int i = 0; i < 2; i++) {
            x ^= Integer.rotateLeft(x, x & 0x1f) - ((iter | iter) ^ iter & 0x28b);
        }
        // + binds tighter than ^, so this returns x ^ (rotateLeft(iter, 6) + q).
        return x ^ Integer.rotateLeft(iter, 6) + q;
    }

    /**
     * Mixes two ints. They enter symmetrically through x = b ^ a ^ seed, but a is also used on its
     * own afterwards. Swapping the arguments is therefore not guaranteed to give the same result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = Integer.reverse(x) ^ 0x372e538a;
        int iter = 925782922 + (acc + x) * 305;
        for (int i = 0; i < 2; i++) {
            iter = iter * iter + (x + a);
            x -= (seed | iter) ^ iter & 0x104;
        }
        int y = (Integer.highestOneBit(x) ^ iter) - (acc + acc);
        int z = iter ^ (iter >>> (a & 0x1f)) + acc * a;
        // (z ^ a) & 3 gives 0 to 3; both 2 and 3 take the default branch.
        switch ((z ^ a) & 3) {
            case 0: acc ^= y - z; break;
            case 1: y ^= a * y; break;
            default: acc -= seed + z; break;
        }
        return Integer.rotateLeft(z, 26) + acc ^ y;
    }

    /**
     * Takes the greatest common divisor of |a| and |b|, each raised by a small derived offset, and
     * XORs it with mixing terms built from x, q and iter.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 925782548;
        int iter = swapped ^ 0x372e5214;
        for (int i = 0; i < 1; i++) {
            if (x - acc < 3) {
                acc ^= x >> (acc & 0x1f);
            } else {
                acc -= (x + x) * 423;
            }
        }
        int q = acc - (iter + iter) - x * iter;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte-sized offset makes both operands at least 1, so the loop below never divides
        // by zero.
        long av = Math.abs((long) a) + (x & 0xff) + 1;
        long bv = Math.abs((long) b) + (q & 0xff) + 1;
        // Euclid's algorithm: starting from av = 12 and bv = 18, the pairs go (18, 12), (12, 6),
        // (6, 0), leaving av = 6.
        while (bv != 0) {
            long tmp = av % bv;
            av = bv;
            bv = tmp;
        }
        // The int on the right is sign-extended to long for the XOR, so a negative mix flips all
        // high 32 bits of the divisor.
        return av ^ (x ^ Integer.rotateLeft(q, 9) + iter);
    }

    /**
     * Single-value mix. The loop subtracts left-shifted copies of acc four times. The ternary
     * keeps a further adjustment of acc only when iter shifted left by x & 31 exceeds 1; otherwise
     * acc becomes 0.
     */
    public int mixRotate(int value) {
        int x = seed ^ value;
        int acc = (0x372e5218 ^ Integer.reverseBytes(x)) + (-353148352 - Integer.rotateLeft(x, value & 0x1f));
        int iter = Integer.rotateRight(x, acc & 0x1f);
        for (int i = 0; i < 4; i++) acc -= acc << (iter & 0x1f);
        acc = (iter << (x & 0x1f) > 1) ? acc - (iter - seed) : acc - acc;
        return Integer.rotateLeft(iter, 23) ^ x ^ acc;
    }

    /**
     * Folds up to the first 32 longs, in order, into a 64-bit value. A null or empty array returns
     * the packing of the starting state.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782830;
        int iter = reversed ^ 0x372e532e;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long value = values[i];
            // XORing the high and low halves folds each long to 32 bits, so 0x0000000100000001L
            // and 0L contribute the same folded value 0.
            int mixed = (int) (value ^ value >>> 32);
            int q = iter ^ Integer.rotateLeft(iter, acc & 0x1f);
            int base = seed;
            int t = q + (acc - acc - ((q | base) ^ q & 0xfb));
            acc ^= acc >> (state & 0x1f);
            state -= acc ^ base;
            iter = t ^ (t << (mixed & 0x1f) ^ state - base);
            for (int r = 0; r < 4; r++) state = state + (iter + mixed) + iter * r;
        }
        // The int is shifted into the high word; the 0xffffffffL mask zero-extends acc so a
        // negative acc does not fill the high word with ones. For example, acc = -1 contributes
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 10) + iter ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces the same 64-bit packing as hashLongArray, but visits the capped range backward from
     * index min(length, 32) - 1 to 0. Only the first 32 elements count, and the last of them is
     * mixed first.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 925782370;
        int iter = swapped ^ 0x372e5162;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long value = values[max - 1 - i];
            int mixed = (int) (value ^ value >>> 32);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                state = (state & 0x208 ^ (state | state)) - (Integer.reverseBytes(acc) ^ acc);
            }
            iter = Integer.highestOneBit(mixed) ^ state ^ (acc ^ acc);
            for (int r = 0; r < 3; r++) {
                int q = acc ^ acc ^ state << (state & 0x1f);
                acc = (q | state) ^ state & 0x316 ^ iter * q;
            }
        }
        // The high word is (rotateLeft(acc, 24) + iter) ^ state, since + binds tighter than ^; the
        // low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 24) + iter ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints. Both enter through x = b ^ a ^ seed, and a also enters alone through
     * lowestOneBit(a) in the subtraction loop.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = Integer.reverse(x) ^ 0x372e5432;
        int iter = acc - ((x >>> (seed & 0x1f)) + Integer.rotateRight(acc, 18));
        int q = iter - 925783090 ^ 0x764ddda4;
        Integer.rotateLeft(iter, a & 0x1f);
        for (int i = 0; i < 3; i++) q += Integer.rotateLeft(iter, x & 0x1f);
        int z = (iter >> (seed & 0x1f)) + (x & 0x204 ^ (iter | x));
        for (int i = 0; i < 3; i++) {
            // q ^ q is 0, so the test is q != 0. A nonzero q subtracts lowestOneBit(a) ^ q; a zero
            // q subtracts lowestOneBit(z) ^ z.
            z -= (q ^ q) != q ? Integer.lowestOneBit(a) ^ q : Integer.lowestOneBit(z) ^ z;
        }
        int w = q >>> (z & 0x1f) ^ q >> (q & 0x1f);
        // Precedence makes this z ^ (rotateLeft((z * z) ^ (q * w), 11) + w).
        return z ^ Integer.rotateLeft(z * z ^ q * w, 11) + w;
    }

    /**
     * Cuts the first 64 characters into pieces, walking from index min(length, 64) - 1 down to 0
     * and appending each character to the current piece. Each piece therefore holds its characters
     * in reverse, and the pieces joined in list order spell the capped text backward. A piece
     * closes when bit 2 of the mixed value is clear. Null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782225;
        int iter = bits ^ 0x372e50d1;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            int shift = acc & 0x1f;
            int q = Integer.rotateLeft(acc, iter & 0x1f) ^ state << shift;
            int v = state + ((state | q) ^ state & 0x3e1);
            switch ((Integer.reverseBytes(acc) ^ q) & 3) {
                case 0: q -= (v >>> (c & 0x1f)) - (seed + q); break;
                case 1: q -= (seed ^ acc) + (acc << shift); break;
                default: v ^= (q ^ c) - (v + acc) * 983; break;
            }
            iter = q - (acc + c) * 593;
            int w;
            // The sum wraps, so this branch depends both on the sign of v and on whether acc + v
            // overflows.
            if (acc + v < acc) {
                int t = v ^ v - acc;
                w = t + ((seed ^ iter) + (iter + t));
            } else {
                w = ((acc | c) ^ acc & 0x392) - v * iter;
            }
            state = w ^ (Integer.lowestOneBit(acc) ^ iter);
            acc -= (state | acc) ^ state & 0x124;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 30) ^ state ^ iter) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final piece, so every scanned character ends
        // up in exactly one piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits like splitTokens, scanning the first 64 characters backward, but closes a piece only
     * when the low three bits of the mixed value are all zero and returns an array. Null or empty
     * text gives an empty array.
     */
    public String[] tokenizeWords(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 925782769;
        int iter = swapped ^ 0x372e52f1;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            int q = state + (iter + iter - Integer.rotateRight(state, iter & 0x1f));
            for (int r = 0; r < 4; r++) {
                // The rotated acc is compared as a signed int, so any rotation that sets the top
                // bit takes the else branch.
                if (Integer.rotateLeft(acc, acc & 0x1f) >= 12) {
                    q -= Integer.bitCount(iter) ^ q;
                } else {
                    q ^= q + acc + acc * r;
                }
            }
            int merged = q | c;
            iter = iter ^ (q & 0x217 ^ merged) + ((iter | acc) ^ iter & 0x1b6) ^ (merged ^ q & 0x3df);
            if (Integer.rotateLeft(iter, acc & 0x1f) >= c) {
                int base = seed;
                q -= acc ^ base;
                iter += Integer.rotateRight(q, base & 0x1f) ^ acc + q;
            } else {
                acc -= (iter ^ q) - q * iter;
            }
            state = Integer.rotateRight(q, c & 0x1f);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 25) ^ state ^ iter) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives back the capped
     * text unchanged. A piece closes when the low two bits of the mixed value are both zero. Null
     * or empty text gives an empty array.
     */
    public String[] tokenizeSpaces(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925783197;
        int iter = reversed ^ 0x372e549d;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int q = state - ((Integer.reverse(acc) ^ iter) - (acc - c));
            for (int r = 3; r >= 0; r--) {
                // The branch runs only when the rotated acc equals the loop counter r exactly (3,
                // 2, 1, then 0); otherwise acc absorbs q.
                if (Integer.rotateRight(acc, q & 0x1f) == r) {
                    iter -= acc >> (acc & 0x1f);
                } else {
                    acc ^= q + acc;
                }
            }
            iter += (iter >> (iter & 0x1f)) - (iter ^ iter);
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(iter, q & 0x1f) <= iter) {
                    acc ^= acc ^ q;
                } else {
                    q = Integer.rotateRight(iter, acc & 0x1f);
                }
            }
            state = (acc ^ c) - (q + iter);
            acc ^= (acc | iter) ^ acc & 0x309;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 31) ^ state ^ iter) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to the first 64 characters from the last one back to the first. The value argument
     * enters through the starting mix, and each character feeds t and then iter.
     */
    public int hashRolling(String text, int value) {
        int mix = value ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 925782544;
        int iter = reversed ^ 0x372e5210;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            // A fresh two-element array is built for each character; each entry is used only
            // through its low 5 bits, as a shift distance.
            int[] masks = new int[]{
                (mix + iter) * 109,
                Integer.rotateLeft(iter, mix & 0x1f)
            };
            for (int m : masks) {
                acc ^= seed * iter + (acc >>> (m & 0x1f));
            }
            int base = seed;
            int q = mix - ((mix ^ base) + ((mix | iter) ^ mix & 0x157));
            int t = q ^ q - c + (base ^ q);
            iter -= t * t;
            int rounds = 3;
            int current;
            // The do-while runs exactly three times, with rounds going 3, 2, 1 before --rounds > 0
            // fails. On exit current holds seed, which scales acc in the next mix.
            do {
                current = seed;
                if (iter - current > 23) {
                    t += iter + current;
                } else {
                    iter ^= t;
                }
            } while (--rounds > 0);
            mix = iter + iter + current * acc;
        }
        return Integer.rotateLeft(acc, 29) + iter ^ mix;
    }

    /**
     * Produces one mixed int per input element, at most 32, in input order. out[i] depends only on
     * values[0..i], so the outputs for a prefix of the array match the start of the outputs for
     * the whole array. A null array gives an empty result.
     */
    public int[] mixAndSort(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x372e5466;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int iter = acc - (acc - state ^ acc << (seed & 0x1f));
            state = (state + 925783142) * 459 ^ iter - state ^ 14465361 + (iter - iter);
            for (int r = 2; r > 0; r--) {
                iter = iter - (Integer.rotateLeft(state, seed & 0x1f) ^ state >>> (seed & 0x1f)) ^ 925783142 - r;
            }
            acc = iter ^ (iter >>> (value & 0x1f) ^ ((iter | value) ^ iter & 0xd2));
            // The rotated constant is the same for every element, so out[i] varies only through
            // state and acc.
            out[i] = Integer.rotateLeft(925783142, 12) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in order, chaining state, acc and iter so that
     * out[i] depends on values[0..i]. A null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782348;
        int iter = reversed ^ 0x372e514c;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int q = state - ((state ^ v) + (acc + state) * 321);
            int t = q ^ acc;
            int next;
            // The else branch runs only when q ^ acc equals exactly 9.
            if (t != 9) {
                acc ^= (q ^ iter) + Integer.rotateLeft(acc, q & 0x1f);
                next = q - (acc - seed - ((q | acc) ^ q & 0x2c3));
            } else {
                next = q ^ Integer.rotateRight(iter, v & 0x1f) - t;
            }
            state = next - (v ^ acc);
            acc = acc - ((state >> (seed & 0x1f)) + (acc + state) * 635) + ((state ^ iter) - (iter + iter) * 759);
            out[i] = Integer.rotateLeft(acc, 27) - iter ^ state;
        }
        return out;
    }

    /**
     * Maps up to 32 ints in order, like transformInts but with another schedule; each output
     * depends on that element and every earlier one.
     */
    public int[] transformWindow(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782810;
        int iter = reversed ^ 0x372e531a;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int q = iter ^ state >> (seed & 0x1f);
            // state is updated twice with the same q; the trailing q - q adds 0.
            for (int r = 0; r < 2; r++) {
                state = state - (seed * q - (acc - state)) + (q - q);
            }
            iter = (q ^ acc) + Integer.rotateLeft(q, q & 0x1f);
            int t = acc ^ (iter << (state & 0x1f)) + (value ^ iter);
            acc = t - ((Integer.reverse(t) ^ state) - (iter + state));
            out[i] = Integer.rotateLeft(acc, 4) - iter ^ state;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over 5 buckets and returns the weights. Each character
     * adds 1 to 4 to one bucket, so for n characters the total is between n and 4n. Null or empty
     * text gives five zeros.
     */
    public int[] histogram5(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782881;
        int iter = bits ^ 0x372e5361;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int q = state ^ state + acc;
            for (int r = 0; r < 2; r++) {
                iter += (q ^ c) + q * acc;
                acc ^= seed ^ q;
            }
            int shift = acc & 0x1f;
            int t = acc * acc - Integer.rotateLeft(iter, shift);
            iter = Integer.rotateRight(acc, shift);
            acc = acc + seed - ((t | c) ^ t & 0xc8);
            state = t + (c + acc) * 811;
            // Masking with 0x7fffffff clears the sign bit before % 5, keeping the index in 0..4;
            // for example -7 becomes 2147483641, which lands in bucket 1.
            buckets[((Integer.rotateLeft(acc, 15) + iter ^ state) & 0x7fffffff) % 5] += (iter & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into buckets 0..8 and stores each value XORed with the current iter,
     * not the value itself. LinkedHashMap lists buckets in the order they are first hit, and each
     * list keeps input order. Buckets that are never hit are absent rather than empty.
     */
    public Map<Integer, List<Integer>> groupMod9(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782646;
        int iter = reversed ^ 0x372e5276;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int q = acc - (iter + iter);
            iter ^= state;
            if (((q | iter) ^ q & 0x1c2) >= 7) {
                iter += state ^ iter;
            } else {
                state ^= (iter << (q & 0x1f)) - (q + 1);
            }
            int t = q - (((state | iter) ^ state & 0x58) - (iter + state) * 403);
            // Shift binds tighter than &, so this is (state >> (value & 31)) & 3, a branch number
            // from 0 to 3.
            switch (state >> (value & 0x1f) & 3) {
                case 0: t -= (state ^ iter) + (t ^ t); break;
                case 1: t ^= Integer.highestOneBit(state); break;
                case 2: iter ^= Integer.lowestOneBit(t) ^ t; break;
                default: iter -= t - t; break;
            }
            acc = (t ^ (t - state ^ Integer.rotateLeft(t, t & 0x1f))) + Integer.rotateRight(state, state & 0x1f);
            int bucket = ((Integer.rotateLeft(acc, 30) - iter ^ state) & 0x7fffffff) % 9;
            // The list is created and stored only the first time a bucket is used; later values
            // append to it.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ iter);
        }
        return groups;
    }

    /**
     * Groups up to 32 ints into buckets 0..9, storing value ^ iter. Bucket keys follow first use
     * and lists follow input order.
     */
    public Map<Integer, List<Integer>> groupOrdered(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782598;
        int iter = bits ^ 0x372e5246;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int value = values[i];
            for (int r = 2; r >= 0; r--) {
                // (state + acc) * 67 may wrap, so the comparison with 19 is made on the wrapped
                // int.
                if ((state + acc) * 67 >= 19) {
                    iter += (iter + value) * 475 - ((state | state) ^ state & 0x11c);
                } else {
                    acc ^= Integer.rotateLeft(iter, acc & 0x1f) + (iter - r);
                }
            }
            int base = seed;
            int q = state + ((state ^ base) - (state - acc)) + (acc + acc) * 547;
            acc = (iter << (value & 0x1f)) - (acc & 0x3cc ^ (base | acc));
            state = q ^ iter * iter;
            int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ iter) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ iter);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters in forward order and closes a piece when bits 1 and 2 of the
     * mixed value are both zero. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925783041;
        int iter = reversed ^ 0x372e5401;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int shift = acc & 0x1f;
            state -= (state >>> shift) - (seed ^ iter);
            iter = iter - (acc + state) - Integer.rotateRight(acc, shift);
            // acc changes only here, so after k characters it equals 925783041 * seed^(4k) modulo
            // 2^32. With an even seed, acc is 0 from the eighth character on.
            for (int r = 0; r < 4; r++) acc *= seed;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 20) - iter ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * TreeMap orders bucket keys 0..5 ascending no matter which is hit first. Values are visited
     * from the last of the first 32 back to index 0, so each list holds its entries in reverse
     * input order, stored as value ^ iter.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782588;
        int iter = bits ^ 0x372e523c;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int value = values[max - 1 - i];
            int q = state - value;
            acc += (iter << (value & 0x1f)) + (q + value) * 89;
            int t = seed + q;
            int shift = q & 0x1f;
            iter ^= t ^ q << shift;
            Integer.rotateRight(q, shift);
            for (int r = 0; r < 4; r++) {
                q += Integer.reverseBytes(acc) ^ acc;
            }
            for (int r = 0; r < 3; r++) {
                q -= acc - acc - (seed + iter);
                acc ^= Integer.reverseBytes(iter) ^ acc;
            }
            state = q - acc;
            // The sign bit is cleared before % 6, so bucket stays in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ iter) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ iter);
        }
        return groups;
    }

    /**
     * Hashes up to the first 64 characters in forward order, with value folded into the starting
     * mix; null text hashes like the empty string.
     */
    public int hashSeeded(String text, int value) {
        int mix = value ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 925782420;
        int iter = reversed ^ 0x372e5194;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            for (int r = 0; r < 3; r++) {
                // acc += iter - acc leaves acc equal to iter, so each of the three rounds copies
                // iter and then advances it.
                acc += iter - acc;
                iter = iter * seed - mix * mix;
            }
            int q = iter + (acc - c);
            for (int r = 0; r < 4; r++) {
                int t = acc - (mix - c);
                acc = t - (mix + t ^ ((seed | mix) ^ mix & 0x64));
            }
            iter = q + q * q;
            mix ^= Integer.rotateLeft(acc, acc & 0x1f) ^ iter - acc;
        }
        return Integer.rotateLeft(acc, 8) - iter ^ mix;
    }

    /**
     * Combines two ints. Both enter through x = b ^ a ^ seed, and a also enters alone in the
     * multiply loop, the shift and the branch choice.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 925782580;
        int iter = bits ^ 0x372e5234;
        for (int r = 0; r < 4; r++) {
            acc -= (x + a) * 819;
            iter = acc + acc;
        }
        int q = x ^ (acc >>> (a & 0x1f) ^ ((x | x) ^ x & 0x2cb));
        // + binds tighter than &, so the selector is (acc + a) & 3, one of 0 to 3.
        switch (acc + a & 3) {
            case 0: iter += Integer.reverseBytes(a) ^ acc; break;
            case 1: acc >>= acc & 0x1f; break;
            case 2: acc += (a ^ acc) + (seed ^ q); break;
            case 3: q ^= ((iter | iter) ^ iter & 0x9e) + ((seed | q) ^ q & 0xd4); break;
            default: {
                int base = seed;
                q ^= iter * base - (iter >>> (base & 0x1f));
                break;
            }
        }
        int t = ((q + iter) * 885 ^ Integer.rotateRight(iter, q & 0x1f)) + (iter ^ acc);
        // Under wrapping arithmetic iter - (iter - seed) equals seed, so w is seed.
        int w = iter - (iter - seed);
        return t ^ Integer.rotateLeft(acc + (Integer.rotateLeft(t, t & 0x1f) ^ (w ^ acc)), 25) - w;
    }

    /**
     * Returns one byte per input byte, up to 32, in input order, with salt entering through the
     * starting mix. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 925782653;
        int iter = bits ^ 0x372e527d;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            // Bytes are sign-extended before masking, so -1 (0xFF) gives b = 31 and 0x20 gives b =
            // 0; only the low 5 bits of each input byte reach the mixing.
            int b = values[i] & 0x1f;
            int q = acc - (mix << b ^ (Integer.reverseBytes(mix) ^ mix));
            int t = iter - (q + q ^ Integer.rotateLeft(iter, iter & 0x1f));
            iter = t ^ Integer.rotateRight(t, b);
            int base = seed;
            int diff = mix - base;
            switch (mix >>> (mix & 0x1f) & 3) {
                case 0: mix -= iter + iter ^ iter * diff; break;
                case 1: mix = iter ^ base ^ Integer.rotateLeft(diff, b); break;
                case 2: mix += diff + mix; break;
                case 3: iter -= (Integer.reverse(base) ^ iter) + Integer.rotateLeft(diff, seed & 0x1f); break;
                default: mix += iter * diff; break;
            }
            acc = iter >>> (diff & 0x1f);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + iter ^ mix);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|iter| + 1), where k in 0..127 comes from
     * the running state. Outputs keep input order.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 925782248;
        int iter = swapped ^ 0x372e50e8;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            Double.doubleToLongBits(values[i]);
            state = state * iter - (acc + acc);
            for (int r = 0; r < 3; r++) {
                iter ^= state << (acc & 0x1f);
                acc -= Integer.rotateRight(iter, r & 0x1f);
            }
            acc ^= Integer.rotateRight(iter, seed & 0x1f);
            iter ^= state ^ iter;
            // With k = 5 and iter = -3 the factor is 6 / 4 = 1.5. Numerator and denominator are
            // both at least 1, so NaN stays NaN, zero stays zero and infinities keep their sign.
            // Casting iter to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) + iter ^ state) & 0x7f) + 1.0) / (Math.abs((double) iter) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals over up to 32 ints. Each step packs a derived long, and out[i] holds
     * the total after element i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925783070;
        int iter = reversed ^ 0x372e541e;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc2 = 0;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            // (seed + state) * 417 & 3 picks one of the four listed cases.
            switch ((seed + state) * 417 & 3) {
                case 0: iter -= state * value; break;
                case 1: iter = acc >>> (state & 0x1f); break;
                case 2: iter -= state - acc; break;
                case 3: state += iter * state + (acc ^ iter); break;
                default: acc = Integer.rotateRight(acc, state & 0x1f) + (acc ^ acc); break;
            }
            int q = state * iter + ((acc ^ iter + state) + state);
            acc = (seed + state) * 571 ^ (q ^ Integer.highestOneBit(iter));
            state += (acc + state) * 889 + ((acc | value) ^ acc & 0xc0);
            iter -= state - value;
            // acc2 subtracts each step's packed long, so out[0] is the negation of the first
            // packed value and out[i] is the negated sum of the first i + 1, wrapping modulo 2^64.
            acc2 -= (long) (Integer.rotateLeft(acc, 14) - iter ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order and closes a piece whenever bit 1 of the
     * mixed value is clear. Null or empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782836;
        int iter = bits ^ 0x372e5334;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            state ^= (state + iter) * 245;
            acc ^= (acc << (c & 0x1f)) - seed * iter;
            int q = iter + Integer.rotateRight(acc, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                acc ^= (Integer.bitCount(q) ^ q) - (q ^ q);
            }
            iter = q - (q + state);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 17) + iter ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles one int through a fixed number of rounds seeded from seed ^ value.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 925782808;
        int iter = reversed ^ 0x372e5318;
        for (int r = 0; r < 2; r++) {
            acc = acc + (iter - seed - (Integer.reverse(value) ^ mix)) + (mix ^ iter ^ (Integer.bitCount(seed) ^ mix));
        }
        // The two highestOneBit(seed) ^ iter terms cancel, so q equals mix.
        int q = mix + ((Integer.highestOneBit(seed) ^ iter) - (Integer.highestOneBit(seed) ^ iter));
        int t = q & 0x384 ^ (q | value);
        int w = iter + (((iter | iter) ^ iter & 0x3c6) - ((t | value) ^ t & 0x19a));
        for (int r = 0; r < 3; r++) {
            // The XOR is compared as a signed int against r = 0, 1, 2, so a negative result always
            // takes the else branch.
            if ((Integer.reverseBytes(t) ^ t) >= r) {
                t -= seed * w;
            } else {
                w ^= (w + t) * 31;
            }
        }
        return Integer.rotateLeft(acc, 24) ^ t + ((value | w) ^ w & 0x398) ^ w;
    }

    /**
     * Returns the last index below min(length, 32) whose derived value equals target, or -1 when
     * none does or the array is null; each later match overwrites the earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 925783184;
        int iter = swapped ^ 0x372e5490;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            mix -= acc ^ acc ^ Integer.rotateLeft(mix, mix & 0x1f);
            iter -= (iter ^ acc) + (iter - iter);
            int sum = mix + iter;
            // This tests the sign of the wrapped product, which can differ from the sign of sum.
            if (sum * 431 < 0) {
                acc -= sum ^ acc - acc;
            } else {
                mix = (acc >>> (seed & 0x1f)) + (acc - mix);
            }
            acc -= (iter + mix) * 545;
            if ((Integer.rotateLeft(acc, 31) + iter ^ mix) == target) match = i;
        }
        return match;
    }

    /**
     * Returns the last index below min(length, 32) whose derived value equals target, or -1 when
     * none matches. Each element v enters the mix, and the do-while runs twice per element.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int acc = Integer.reverseBytes(mix) ^ 0x372e516d;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int rounds = 2;
            int base;
            do {
                base = seed;
                if (acc - base > mix) {
                    mix ^= mix * v ^ ((mix | v) ^ mix & 0x74);
                } else {
                    mix -= 925782381 + rounds + (0x372e516d ^ rounds);
                }
            } while (--rounds > 0);
            mix = mix + (acc - v) - ((0x372e516d | base) ^ 0x168);
            acc += (acc + 925782381) * 293 ^ (Integer.lowestOneBit(925782381) ^ 0x372e516d);
            // The rotated constant is fixed, so a match depends only on mix ^ acc at that step.
            if ((Integer.rotateLeft(925782381, 14) ^ mix ^ acc) == target) match = i;
        }
        return match;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a 64-bit value. Null rows are skipped without
     * advancing the state, and rows may have different lengths.
     */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925783114;
        int iter = reversed ^ 0x372e544a;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row != null) {
                int max = Math.min(row.length, 16);
                for (int j = 0; j < max; j++) {
                    int[] shifts = new int[2];
                    // rows[i] is the same array as row. Elements are read right to left from index
                    // min(row.length, 16) - 1, so only the first 16 columns count.
                    int value = rows[i][max - 1 - j];
                    shifts[0] = iter * iter;
                    int shift = value & 0x1f;
                    shifts[1] = Integer.rotateRight(state, shift);
                    for (int r = 0; r < 2; r++) {
                        acc ^= iter >>> (shifts[r] & 0x1f);
                    }
                    int q = iter - (state - iter ^ (acc ^ value));
                    iter = acc >> ((q ^ q >>> (seed & 0x1f)) & 0x1f) ^ Integer.rotateRight(state, shift);
                    acc = (acc + iter) * 89 + ((value | acc) ^ acc & 0x2e7);
                }
            }
        }
        // The high word is (rotateLeft(acc, 3) - iter) ^ state; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 3) - iter ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 ints like hashGrid, reading each row right to left and skipping null
     * rows, with a different schedule.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925783028;
        int iter = bits ^ 0x372e53f4;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row != null) {
                int max = Math.min(row.length, 16);
                for (int j = 0; j < max; j++) {
                    int value = rows[i][max - 1 - j];
                    int q = acc + (seed * iter - Integer.rotateRight(iter, state & 0x1f));
                    int t = Integer.reverseBytes(state) ^ q;
                    int shift = q & 0x1f;
                    int w = state + (t - (q << shift));
                    state = w - (w + q - Integer.rotateRight(iter, seed & 0x1f));
                    // state - seed wraps, so the comparison with iter is on the wrapped
                    // difference.
                    if (state - seed < iter) {
                        acc = (q >> shift) + (q ^ state);
                        state += state - value ^ Integer.rotateLeft(iter, acc & 0x1f);
                    } else {
                        acc = (Integer.reverse(q) ^ state) - (q + value);
                    }
                    for (int r = 0; r < 3; r++) {
                        if ((Integer.reverseBytes(state) ^ state) >= iter) {
                            state += (iter + state) * 669;
                        } else {
                            state = ((state | acc) ^ acc & 0x150) - (Integer.highestOneBit(acc) ^ iter);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ iter) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Creates a new Mixer2 on each call and mixes its mixInt result, so value affects the result
     * only through that call.
     */
    public int mixDelegated(int value) {
        int mixed = new Mixer2().mixInt(value);
        int x = seed ^ mixed;
        int acc = 0x372e5348 ^ Integer.bitCount(x);
        int t = (acc + mixed) * 801;
        int iter = t ^ Integer.rotateLeft(x, t & 0x1f);
        int w = x - (Integer.rotateLeft(iter, x & 0x1f) + (acc - seed));
        // Two rounds run, with r = 2 and then r = 1, each feeding w into acc and iter.
        for (int r = 2; r > 0; r--) {
            acc += (iter >> (acc & 0x1f)) - Integer.rotateRight(w, mixed & 0x1f);
            iter ^= (Integer.reverseBytes(r) ^ w) + w * r;
        }
        return Integer.rotateLeft(iter, 16) - acc ^ w;
    }

    /**
     * Mixes up to 32 ints in input order, then sorts the mixed values, so the output order no
     * longer follows the input; descending sorts largest first.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925783117;
        int iter = reversed ^ 0x372e544d;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            acc += iter - acc;
            iter += Integer.rotateRight(state, iter & 0x1f);
            int q = iter ^ iter;
            for (int r = 0; r < 1; r++) {
                // iter ^= reverse(value) ^ iter leaves iter equal to Integer.reverse(value),
                // dropping its earlier value.
                iter ^= Integer.reverse(value) ^ iter;
                q ^= Integer.rotateRight(q, seed & 0x1f);
            }
            switch ((Integer.reverse(iter) ^ iter) & 3) {
                case 0: iter += acc << (q & 0x1f); break;
                case 1: acc += iter - value ^ iter - seed; break;
                case 2: q ^= Integer.lowestOneBit(iter) ^ acc; break;
                case 3: q += acc + iter; break;
                default: iter = Integer.rotateLeft(acc, q & 0x1f); break;
            }
            state = q + (seed + q);
            out[i] = Integer.rotateLeft(acc, 31) + iter ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < max; i++) {
            // Each pass finds the smallest remaining value (largest when descending) and swaps it
            // into place. With n at most 32 this needs at most 32 * 31 / 2 = 496 comparisons.
            int best = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in order and then sorts them with the same selection sort as mixSorted.
     */
    public int[] shiftSorted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782977;
        int iter = reversed ^ 0x372e53c1;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            Integer.rotateLeft(iter, acc & 0x1f);
            int q = Integer.reverseBytes(acc) ^ acc;
            int t = state - q;
            int base = seed;
            // + binds tighter than &, so the selector is (q + base) & 3; both 2 and 3 take the
            // default branch.
            switch (q + base & 3) {
                case 0: q ^= Integer.reverse(base); break;
                case 1: q -= (q | value) ^ q & 0x26b; break;
                default: state -= (state + q) * 119; break;
            }
            iter = q - (Integer.reverseBytes(value) ^ state);
            Integer.rotateRight(iter, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                t = iter << (state & 0x1f);
            }
            acc = t + ((t | state) ^ t & 0xc);
            out[i] = Integer.rotateLeft(acc, 14) + iter ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in order and then sorts them with the same selection sort as mixSorted.
     */
    public int[] foldSorted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782597;
        int iter = reversed ^ 0x372e5245;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int q = state - (state * value - (Integer.reverse(seed) ^ iter)) - ((iter | acc) ^ iter & 0xfb);
            int base = seed;
            if ((q ^ base) > q) {
                int t = iter + (q - q);
                iter = t - (t + t - (Integer.reverse(base) ^ t));
            } else {
                acc >>= iter & 0x1f;
            }
            state = q ^ q >> (iter & 0x1f);
            // Minus binds tighter than >>>, so this is (iter - (state ^ (state & 0x123))) >>>
            // (value & 31). Any shift of 1 or more fills with zeros, leaving iter non-negative.
            iter = iter - ((state | state) ^ state & 0x123) >>> (value & 0x1f);
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ iter;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in order and then sorts them with insertion sort rather than selection
     * sort.
     */
    public int[] mixInsertionSorted(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        int acc = 925782569;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int q = state ^ Integer.rotateLeft(acc, seed & 0x1f);
            int t = value * acc ^ Integer.rotateRight(acc, acc & 0x1f);
            state = q - q - ((Integer.reverse(t) ^ acc) + (t + acc) * 81);
            int base = seed;
            int w = t - (state >> (base & 0x1f));
            switch (w + w & 3) {
                case 0: w += w * acc ^ state + w; break;
                case 1: state ^= w >> (base & 0x1f); break;
                case 2:
                    state = Integer.rotateRight(state, state & 0x1f);
                    state ^= (w | w) ^ w & 0x2ab;
                    break;
                default: acc = acc * base + Integer.rotateRight(state, w & 0x1f); break;
            }
            out[i] = Integer.rotateLeft(acc, 2) - w ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < max; i++) {
            int current = out[i];
            int j;
            // Values larger than current (smaller when descending) shift one place right, and
            // current drops into the gap. The strict comparison stops at an equal value, so equal
            // ints keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3]
            // at i = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in order, choosing between two updates by a rotated comparison, and then
     * selection-sorts the results.
     */
    public int[] rotateSorted(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782614;
        int iter = bits ^ 0x372e5256;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int stateShift = state & 0x1f;
            int q = iter - Integer.rotateRight(acc, stateShift);
            int valueShift = value & 0x1f;
            iter = q ^ (state >>> (q & 0x1f) ^ Integer.rotateRight(acc, valueShift));
            int t;
            // The rotated iter is compared with state as a signed int; the else branch leaves t
            // equal to state and acc unchanged.
            if (Integer.rotateRight(iter, stateShift) > state) {
                t = state - (acc << valueShift ^ iter - acc);
                acc -= (value + acc) * 745 - ((t | acc) ^ t & 0x2c0);
            } else {
                t = state + (state - state);
            }
            state = t - (Integer.rotateLeft(iter, seed & 0x1f) - (acc + iter));
            out[i] = Integer.rotateLeft(acc, 6) ^ state ^ iter;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in order and then insertion-sorts them, keeping equal values in place as
     * in mixInsertionSorted.
     */
    public int[] blendInsertionSorted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925782601;
        int iter = reversed ^ 0x372e5249;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int q = acc + state * state;
            for (int r = 0; r < 3; r++) {
                // The equality test compares state ^ (state & 0x123) with iter, since & binds
                // tighter than ^ and state | q is computed first.
                if (((state | q) ^ state & 0x123) == iter) {
                    state ^= Integer.reverse(q) ^ iter;
                } else {
                    q += Integer.reverse(state) ^ iter;
                }
            }
            int base = seed;
            iter -= state - base - (value + state) * 995;
            acc = q - ((state | base) ^ state & 0x13);
            out[i] = Integer.rotateLeft(acc, 19) ^ state ^ iter;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < max; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order and closes a piece whenever the lowest bit
     * of the mixed value is zero. Null or empty text gives an empty array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925783197;
        int iter = bits ^ 0x372e549d;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            for (int r = 0; r < 2; r++) {
                acc = (acc & 0x34c ^ (acc | acc)) + (acc - seed);
                iter = Integer.rotateLeft(state, iter & 0x1f);
            }
            state -= iter ^ c;
            acc = (acc ^ Integer.highestOneBit(state)) - Integer.rotateLeft(iter, state & 0x1f);
            int q = iter - (iter + state);
            int t = q + (((q | state) ^ q & 0x27a) + (q + state));
            iter = t + (t + acc);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 23) + iter ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads up to the first 64 characters over 13 buckets. Each character adds 1 to 4 to one
     * bucket, and clearing the sign bit before % 13 keeps the index in 0..12.
     */
    public int[] histogram13(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 925783209;
        int iter = reversed ^ 0x372e54a9;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int q = acc + (Integer.highestOneBit(acc) ^ iter);
            for (int r = 1; r >= 0; r--) {
                int blended = state + ((q | c) ^ q & 0x47 ^ iter + c);
                state = (iter >> (blended & 0x1f)) + (blended + r) * 95;
            }
            // The two iter terms cancel, so w equals Integer.reverseBytes(seed) and t equals seed
            // ^ w.
            int w = iter ^ (Integer.reverseBytes(seed) ^ iter);
            int t = seed ^ w;
            iter = w + (Integer.lowestOneBit(w) ^ w);
            acc = t + (c + t);
            buckets[((Integer.rotateLeft(acc, 21) - iter ^ state) & 0x7fffffff) % 13] += (iter & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index below min(length, 32) whose derived value equals target, or -1; each
     * value enters through iter -= value * acc.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 925782556;
        int iter = reversed ^ 0x372e521c;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(mix) ^ acc) >= mix) {
                    mix ^= (mix | mix) ^ mix & 0xa4;
                } else {
                    acc -= acc >>> (seed & 0x1f);
                }
            }
            iter -= value * acc;
            int q = mix ^ acc + iter;
            // q - q is 0, so mix becomes -(q + seed) with wrapping.
            mix = q - q - (q + seed);
            if ((Integer.rotateLeft(acc, 27) + iter ^ mix) == target) match = i;
        }
        return match;
    }

    /**
     * Returns min(max(count, 0), 64) longs; a negative or zero count gives an empty list. count
     * also seeds the starting mix, so the list for one count is not a prefix of the list for a
     * larger count.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int acc = 0x372e549b ^ Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            // index runs downward from max - 1 to 0.
            int index = max - 1 - i;
            int q = Integer.reverseBytes(index) ^ acc ^ mix - mix;
            int t;
            if ((Integer.reverseBytes(acc) ^ acc) <= index) {
                t = (acc ^ acc) - q * index;
                acc ^= t + q;
            } else {
                t = mix + ((acc >> (mix & 0x1f)) - seed * acc);
            }
            int w = t + ((Integer.reverse(index) ^ acc) + Integer.rotateRight(t, t & 0x1f));
            mix = w ^ (Integer.rotateRight(q, acc & 0x1f) ^ w >>> (q & 0x1f));
            // q fills the low word zero-extended, and (rotateLeft(q, 12) ^ mix ^ acc) fills the
            // high word.
            out.add(q & 0xffffffffL ^ (long) (Integer.rotateLeft(q, 12) ^ mix ^ acc) << 32);
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs. count seeds mix, and the position index feeds
     * only the default branch of the switch.
     */
    public List<Long> deriveLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 925783045;
        int iter = reversed ^ 0x372e5405;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int index = max - 1 - i;
            int base = seed;
            int q = mix + (acc * acc ^ mix >> (base & 0x1f));
            mix = q + (q - q - acc * iter);
            // acc - acc is 0, so this adds nothing.
            acc += acc - acc;
            switch (((mix | iter) ^ mix & 0x142) & 3) {
                case 0: iter ^= Integer.bitCount(iter) ^ mix; break;
                case 1: acc += mix * mix; break;
                case 2:
                    acc = iter >>> (iter & 0x1f);
                    acc += Integer.reverseBytes(base) ^ mix;
                    break;
                default: mix -= Integer.bitCount(index) ^ iter; break;
            }
            out.add((long) (Integer.rotateLeft(acc, 27) + iter ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|iter| + 1) with k in 0..127. The low 32
     * bits of each value's bit pattern feed the running state, so earlier values affect later
     * factors.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782544;
        int iter = bits ^ 0x372e5210;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 and 2.0 these are
            // all zero, so low is 0 and the shift below is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            acc ^= acc - acc - (state + iter) * 323;
            Integer.reverseBytes(acc);
            for (int r = 0; r < 2; r++) {
                acc += state * acc;
            }
            int q = state - ((state << (low & 0x1f)) - ((seed | acc) ^ acc & 0x3b7));
            state = (q + q) * 309;
            iter += (iter | acc) ^ iter & 0x1e7;
            // As in scaleDoublesAlt, both divisor and multiplier are at least 1, so NaN, zero and
            // infinities keep their kind.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 8) - iter ^ state) & 0x7f) + 1.0) / (Math.abs((double) iter) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdHash, takes the gcd of |a| and |b| raised by byte-sized offsets of at least 1 and
     * XORs it with sign-extended mixing terms.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = 0x372e528e ^ Integer.reverseBytes(x);
        int shift = a & 0x1f;
        int q = (acc >> shift) + (acc >>> shift);
        int base = seed;
        int t = q * base;
        int iter = x - (t + t + (q + t) * 45);
        int w = base * q ^ (Integer.bitCount(q) ^ t);
        for (int r = 0; r < 1; r++) {
            iter = iter + t ^ t + t;
            t ^= (w + iter) * 369 + (iter >> (seed & 0x1f));
        }
        int z = t ^ t + a;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1L makes both
        // operands nonzero for the Euclid loop.
        long av = Math.abs((long) a) + (iter & 0xff) + 1L;
        long bv = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bv != 0) {
            long tmp = av % bv;
            av = bv;
            bv = tmp;
        }
        return av ^ (iter ^ Integer.rotateLeft(w, 21) - z);
    }

    /**
     * Returns one byte per input byte, up to 32, in input order, with salt folded into the
     * starting mix.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 925783110;
        int iter = swapped ^ 0x372e5446;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte value = values[i];
            for (int r = 0; r < 4; r++) {
                if ((acc + acc) * 751 >= iter) {
                    mix ^= acc >>> (seed & 0x1f);
                } else {
                    int q = Integer.bitCount(acc) ^ mix;
                    acc = (Integer.reverseBytes(acc) ^ iter) + q;
                }
            }
            iter -= Integer.rotateLeft(acc, iter & 0x1f) ^ (mix + acc) * 405;
            int t = acc ^ seed * acc;
            // The byte is sign-extended, so any negative value gives highestOneBit equal to
            // Integer.MIN_VALUE, while positive bytes give a power of two up to 64.
            mix -= Integer.highestOneBit(value) ^ mix ^ iter * t;
            acc = t - (t + iter - (iter - t));
            // Minus binds tighter than &, so the selector is (mix - iter) & 3, which always
            // matches one of the four cases.
            switch (mix - iter & 3) {
                case 0: iter -= mix >> (iter & 0x1f) ^ (Integer.highestOneBit(mix) ^ acc); break;
                case 1: {
                    int shift = iter & 0x1f;
                    int rotated = Integer.rotateRight(acc, shift);
                    iter ^= Integer.rotateRight(acc, shift) ^ rotated;
                    break;
                }
                case 2: iter = (mix + acc) * 105 + Integer.rotateRight(iter, value & 0x1f); break;
                case 3: mix -= (seed + iter) * 191 - (mix - mix); break;
                default: mix ^= acc ^ iter; break;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ mix ^ iter);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters from last to first; value enters through the starting
     * mix, and the inner loop runs four rounds with r = 3, 2, 1, 0.
     */
    public int hashReversed(String text, int value) {
        int mix = value ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 925782792;
        int iter = swapped ^ 0x372e5308;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            // The product wraps, so this test compares the wrapped value with mix.
            if ((acc + mix) * 551 == mix) {
                Integer.bitCount(mix);
                iter += mix - c;
            } else {
                iter ^= (mix ^ iter) - (acc - mix);
            }
            mix ^= iter ^ mix;
            acc = (mix | iter) ^ mix & 0x33;
            for (int r = 3; r >= 0; r--) {
                mix = mix ^ Integer.bitCount(acc) ^ acc * mix;
                acc ^= acc * r - (acc + acc);
            }
        }
        return Integer.rotateLeft(acc, 31) + iter ^ mix;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, using the low 32 bits of each value's bit pattern
     * as a shift and multiplier.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 925782905;
        int iter = bits ^ 0x372e5379;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            int shift = low & 0x1f;
            int q = acc ^ (acc << shift) - (iter - seed);
            int t = q + low * q;
            int w = t - t * iter;
            // mode is 0 to 3; modes 2 and 3 leave state unchanged until the shift-and-add below.
            int mode = Integer.rotateLeft(state, w & 0x1f) & 3;
            if (mode == 0) {
                state ^= w ^ seed;
            } else if (mode == 1) {
                state += (w | iter) ^ iter & 0x3de ^ (Integer.lowestOneBit(seed) ^ state);
            }
            acc = (iter << shift) - (state >>> shift);
            state += state << (iter & 0x1f);
            // Multiplier and divisor are both at least 1, so the sign of each value is kept, and
            // NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) ^ state ^ iter) & 0x7f) + 1.0) / (Math.abs((double) iter) + 1.0);
        }
        return out;
    }
}
