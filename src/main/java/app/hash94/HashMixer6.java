/*
 * Turns strings, int, long and double arrays, string maps and single ints into deterministic mixed
 * results that depend on the input and the public seed field. Each method keeps its own local
 * registers (mostly acc, state, mix or carry), starts them from seed and a fixed constant, and
 * updates them once per input element in processing order. Each output is built by rotating state
 * and combining it with the other registers. Calls share no state except seed, which is read at
 * call time, so results from different calls stay independent unless seed is reassigned between
 * them. Null strings are treated as empty, and null arrays or maps give empty results.
 */
package app.hash94;

import app.hash105.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Every input is
 * capped (64 characters, 32 array elements, 16x16 matrix cells) before mixing.
 */
public final class HashMixer6 {

    /**
     * Final, so it is set once by the constructor and cannot be reassigned afterwards.
     */
    public final long baseKey;
    /**
     * Public and mutable: the methods read it on every call and the class never writes it after
     * initialization, so assigning a new value changes every later result.
     */
    public int seed = 660006;

    public HashMixer6() {
        this.baseKey = 676895323L;
    }

    // Counts the reversed characters into 13 keyed buckets.
    public int[] bucketCounts(String password) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676896030;
        int mix = reversed ^ 0x28589d1e;
        if (password == null) {
            password = "";
        }
        // The cap is applied before the reverse walk, so a long input contributes its first 64
        // characters, read from index len-1 down to 0; for "abc" the characters visited are c, b,
        // a.
        int len = Math.min(password.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = password.charAt(len - 1 - i);
            int t;
            // The rotated state and the char code are compared as signed ints, so a state that
            // rotates to a negative value always takes the else branch.
            if (Integer.rotateLeft(state, seed & 0x1f) >= ch) {
                t = mix ^ mix;
                mix ^= (state + mix) * 727 - (state ^ state);
            } else {
                t = acc ^ mix >> (acc & 0x1f);
            }
            // Both parts are folded into mix in index order, and parts[1] is the only route by
            // which the raw character reaches mix directly.
            int[] parts = new int[2];
            int u = t - ch;
            int base = seed;
            int v = u ^ (u << (state & 0x1f)) - (state ^ base);
            parts[0] = Integer.reverse(base) ^ v;
            parts[1] = ch * state;
            for (int j = 0; j < 2; j++) {
                mix = mix & 0x48 ^ (parts[j] | mix);
            }
            acc = v * state;
            state = (seed ^ state) - (state + mix);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..12; for a
            // mixed value of -5 the masked value is 2147483643, which leaves remainder 6. Each
            // step adds 1..4, taken from the low two bits of mix.
            buckets[((Integer.rotateLeft(state, 20) ^ acc ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        // Because every processed character adds between 1 and 4, the buckets sum to between len
        // and 4·len, and all are zero for empty or null input.
        return buckets;
    }

    // Splits the reversed input into chunks wherever the mixed state has bits 1 and 2 clear.
    public List<String> splitChunks(String password) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895556;
        int mix = reversed ^ 0x28589b44;
        if (password == null) {
            password = "";
        }
        // As in the bucket version, only the first 64 characters are used, and they are visited
        // last to first.
        int len = Math.min(password.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = password.charAt(len - 1 - i);
            int t = acc + (Integer.reverseBytes(mix) ^ mix);
            if ((Integer.reverseBytes(state) ^ state) < 11) {
                int shifted = state << (t & 0x1f);
                state = shifted + (shifted + t - ((shifted | t) ^ shifted & 0x3ae));
            } else {
                mix ^= Integer.reverse(seed) ^ t;
            }
            int u = mix << (t & 0x1f) ^ state + mix;
            int shift = state & 0x1f;
            if (state >> shift < 1) {
                state <<= shift;
            } else {
                mix = u >>> (seed & 0x1f);
            }
            acc = u - ((state | ch) ^ state & 0x11e);
            mix -= state - mix - (Integer.reverse(ch) ^ acc);
            // The character is appended before the boundary test, so each chunk ends with the
            // character whose step triggered the split and no chunk is ever empty.
            builder.append(ch);
            // Mask 6 selects bits 1 and 2, so a split needs both of those bits of the mixed value
            // to be clear.
            if ((6 & (Integer.rotateLeft(state, 6) + mix ^ acc)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that came after the last boundary; joined together, the
        // chunks always equal the reversed capped input, and an empty input gives an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    // Running (subtractive) sum of a mixed 64-bit value per element.
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895420;
        int mix = reversed ^ 0x28589abc;
        // Only the first 32 elements are used, and a null array gives a zero-length result instead
        // of an exception.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = seed;
            // Only the low five bits of the element select the shift, so values 3 and 35 shift by
            // the same amount.
            int shift = value & 0x1f;
            int t = mix ^ mix * base - (state >> shift);
            int u;
            // The first branch runs only when t + base equals acc exactly; otherwise u is derived
            // from t, base and acc alone.
            if (t + base == acc) {
                u = acc - (Integer.reverseBytes(state) ^ state ^ (seed + state) * 817);
                t ^= t >>> (state & 0x1f) ^ u * state;
            } else {
                u = acc - ((t ^ base) - (Integer.reverse(base) ^ acc));
            }
            acc = u - ((u + state) * 653 - (t >> (t & 0x1f)));
            state -= acc * value ^ t << shift;
            mix = t + value * t;
            // Shift binds tighter than &, which binds tighter than ^, so the mixed int becomes the
            // high word and state, masked unsigned, the low word. The packed value is then
            // subtracted from a long that wraps on overflow.
            sum -= (long) (Integer.rotateLeft(state, 18) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            // out[i] holds the running total after elements 0..i, so out[0] is just the negated
            // first packed value.
            out[i] = sum;
        }
        return out;
    }

    // Splits the input into chunks wherever bit 2 of the mixed state is clear.
    public String[] splitOnMask(String password) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895700;
        int mix = bits ^ 0x28589bd4;
        if (password == null) {
            password = "";
        }
        int len = Math.min(password.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Unlike the reversed variants, this method walks the input front to back, so chunk
            // text reads in the original order.
            char ch = password.charAt(i);
            int base = seed;
            int t = acc ^ state + base + ((state | acc) ^ acc & 0x15b);
            // Only selector values 0 and 2 alter t; values 1 and 3 let t pass through unchanged to
            // the squaring step.
            int sel = ((mix | base) ^ mix & 0x4c) & 3;
            if (sel == 0) {
                t ^= mix * ch;
            } else if (sel == 2) {
                t ^= t + mix - ((base | mix) ^ mix & 0x1a5);
            }
            state = t * t;
            acc = (t + state) * 389;
            builder.append(ch);
            // Subtraction binds tighter than ^, so the value tested is (rotated state - mix) ^
            // acc, and a boundary is placed after the current character.
            if (((Integer.rotateLeft(state, 11) - mix ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The list is copied into a String array sized to the chunk count, so an empty input
        // yields a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    // Folds the reversed input into an int keyed by seedVal.
    public int mixWithSeed(String password, int seedVal) {
        // Both the caller's seedVal and the instance seed enter mix, so changing either gives a
        // different fold for the same text.
        int mix = seedVal ^ seed;
        int h = Integer.reverse(mix) ^ 0x28589d8b;
        if (password == null) {
            password = "";
        }
        int len = Math.min(password.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = password.charAt(len - 1 - i);
            // The constant is shifted right by the low five bits of h and then masked, so sel lies
            // in 0..3. Value 0 mixes in the character, value 1 leaves h as it is, and 2 or 3 add h
            // squared.
            int sel = 676896139 >>> (h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += h * h;
                }
            } else {
                h ^= (h + ch) * 787 + (mix & 0xdc ^ (seed | mix));
            }
            int t = Integer.reverseBytes(seed) ^ h;
            int shift = ch & 0x1f;
            // The low five bits of the character choose both shift amounts, so characters that
            // differ by a multiple of 32 in their code shift alike here.
            h = 676896139 >> shift ^ t >>> shift;
            mix = h - h ^ h + h;
        }
        // The result combines the final h with the last mix; for empty input the loop never runs
        // and the result depends only on seedVal and seed.
        return Integer.rotateLeft(676896139, 6) - h ^ mix;
    }

    // Produces up to 64 mixed longs for the given count.
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 676895673;
        int acc = reversed ^ 0x28589bb9;
        List<Long> out = new ArrayList<>();
        // The count is clamped into 0..64, so count -5 yields an empty list and count 100 yields
        // 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs downward from n-1 to 0, so the position folded into each step is counted
            // from the end of the sequence.
            int idx = n - 1 - i;
            mix += Integer.rotateLeft(mix, state & 0x1f);
            int t = acc - ((mix + idx) * 641 ^ ((state | idx) ^ state & 0x2dc));
            int base = seed;
            state = state ^ t ^ state >> (base & 0x1f);
            // Addition binds tighter than &, so the selector is (idx + state) & 3; values 2 and 3
            // both take the default branch.
            int sel = idx + state & 3;
            switch (sel) {
                case 0 -> t ^= Integer.rotateRight(mix, base & 0x1f);
                case 1 -> mix ^= ((state | base) ^ state & 0xfe) - Integer.rotateRight(state, base & 0x1f);
                default -> t -= Integer.lowestOneBit(mix) ^ t;
            }
            acc = (t ^ mix * mix) + (((state | mix) ^ state & 0x8f) + Integer.rotateRight(state, state & 0x1f));
            // The high word carries the rotated state combined with mix and acc, and the low word
            // is state read as unsigned, so a state of -1 gives low word 0xffffffff without
            // spilling into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 23) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    // Maps each reversed character to a printable character (32..95).
    public String encodeChars(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895471;
        int mix = reversed ^ 0x28589aef;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            for (int round = 0; round < 1; round++) {
                // This loop runs exactly once; state is updated from itself and mix before the
                // character is seen.
                state = (state << (state & 0x1f)) - ((mix | mix) ^ mix & 0x16) - mix * mix;
            }
            int[] parts = new int[4];
            int shifted = acc << (seed & 0x1f);
            int t = Integer.rotateLeft(acc, mix & 0x1f) ^ shifted ^ mix;
            // Only the lowest set bit of the character enters here, so 'b' (98) and 'f' (102) both
            // contribute 2 at this step.
            int u = (state | t) ^ state & 0x2e0 ^ (Integer.lowestOneBit(ch) ^ t);
            int base = seed;
            mix = t + ((state + base) * 633 - (t + u) * 297);
            state += (u + mix) * 595;
            acc = mix * state;
            parts[0] = acc - ch;
            parts[1] = state - mix;
            parts[2] = Integer.reverseBytes(base) ^ state;
            parts[3] = acc - seed;
            // The four parts are folded in index order, and each rotation amount comes from the
            // low five bits of its part.
            for (int j = 0; j < 4; j++) {
                state = (state ^ mix) + Integer.rotateLeft(state, parts[j] & 0x1f);
            }
            // Masking to six bits and adding 32 keeps every output character in 32..95, and the
            // output has one character per processed input character.
            builder.append((char) (((Integer.rotateLeft(state, 6) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the highest index among the first 32 elements whose derived value equals target, or
     * -1 when none match or arr is null or empty. mix and chain carry over from element to
     * element, so the value tested at index i depends on every earlier element as well.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        // result unused
        Integer.reverse(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int chain = 676896177;
        int match = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rounds = 4;
            int base;
            int t;
            // The do-while runs four times, with rounds going 4, 3, 2, 1, and only the t from the
            // last pass is used afterwards.
            do {
                int shifted = chain >>> (v & 0x1f);
                base = seed;
                t = shifted ^ mix * base;
                chain ^= (mix ^ base) + ((chain | chain) ^ chain & 0x287);
            } while (--rounds > 0);
            int w = t ^ t ^ t - base;
            mix = mix ^ chain * v - Integer.rotateRight(w, base & 0x1f) ^ (w ^ v);
            // A later match overwrites an earlier one, so with matches at indexes 1 and 4 the
            // method returns 4.
            if ((mix ^ Integer.rotateLeft(chain, 5) - (mix - v + (mix + chain) * 349 ^ w)) == target) {
                match = i;
            }
        }
        return match;
    }

    // Copies the map with each key prefixed and suffixed by a mixed hex tag.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676896018;
        int mix = bits ^ 0x28589d12;
        // LinkedHashMap keeps the output in the source map's iteration order, and a null source
        // map returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is tagged like
            // the literal string "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The branch depends only on acc, so whether the key hash enters state here is fixed
            // before this entry's own mixing starts.
            if ((((acc | acc) ^ acc & 0x139) & 3) == 0) {
                state += mix + hash ^ (state ^ state);
            }
            int t = acc - seed;
            mix = t - (t - hash ^ acc - t);
            int u = acc ^ acc * state + Integer.rotateRight(acc, acc & 0x1f);
            // Four rounds fold the key hash into state through u, and u itself is advanced between
            // rounds.
            for (int round = 0; round < 4; round++) {
                int base = seed;
                state ^= (u >> (base & 0x1f)) - u * hash;
                u += base + mix ^ mix - u;
            }
            acc = u - (mix + mix);
            state ^= Integer.reverseBytes(state) ^ state;
            // The tag is the unsigned hex form of the mixed int, between 1 and 8 digits. If two
            // entries produce the same final key, the later value replaces the earlier one while
            // the key keeps its first position. Null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 22) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Mixes each value, then insertion-sorts the result (descending if desc).
    public int[] sortIntArray(int[] arr, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676896256;
        int mix = reversed ^ 0x28589e00;
        // Works on a new array of at most 32 entries, so the caller's array is never written.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                if ((state ^ mix) < mix) {
                    mix = state - seed ^ ((acc | v) ^ acc & 0x33e);
                } else {
                    mix -= acc + acc + mix * acc;
                }
            }
            int t = state + (mix * v ^ Integer.rotateLeft(acc, seed & 0x1f));
            for (int pass = 0; pass < 1; pass++) {
                if ((Integer.reverse(seed) ^ acc) >= acc) {
                    mix += t + mix ^ acc - v;
                } else {
                    t -= mix - acc ^ mix >> (acc & 0x1f);
                }
            }
            state = t + (acc << (mix & 0x1f));
            acc ^= ((mix | mix) ^ mix & 0x1f1) - mix * mix;
            // out[i] holds the mixed value, not the original element, so the array sorted below
            // contains no input values as such.
            out[i] = Integer.rotateLeft(state, 16) - mix ^ acc;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Insertion sort: strict comparisons stop at equal keys, so equal values keep their
            // relative order. Ascending [3, 7, 5] becomes [3, 5, 7] after shifting 7 one slot
            // right.
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Depends only on v and seed. v enters through mix, through t and again in u * v, then four
     * rounds stir x and t before they are combined.
     */
    public int mixInt(int v) {
        int mix = seed ^ v;
        int h = Integer.reverse(mix) ^ 0x28589ced;
        int t = 0x28589ced ^ h + v;
        int u = h + (Integer.reverse(seed) ^ h);
        int w = u ^ (u * v ^ (Integer.highestOneBit(mix) ^ t));
        int x = (v + mix) * 923 ^ (seed + w) * 737 ^ w;
        int y = mix + ((x | x) ^ x & 0xb7);
        for (int j = 0; j < 4; j++) {
            x += x + t;
            // The rotation amount is the round number 0..3, so the first round does not rotate x
            // at all.
            t -= (y + t) * 675 ^ Integer.rotateRight(x, j & 0x1f);
        }
        return y ^ Integer.rotateLeft(t, 2) - x;
    }

    // Scales each value by a mixed factor.
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895475;
        int mix = reversed ^ 0x28589af3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE pattern, so doubles whose low
            // half is zero, such as 1.0 or 2.0, feed the same bits value.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = acc ^ ((acc | mix) ^ acc & 0xcf);
            for (int k = 0; k < 1; k++) {
                int sum = mix + k;
                // The single pass runs with k equal to 0, so the condition just tests whether mix
                // is positive.
                mix ^= sum > k ? state - bits : sum ^ (mix ^ state);
            }
            int u = t * bits + (mix >>> (state & 0x1f));
            acc = t + (mix ^ bits);
            state = u ^ (Integer.bitCount(u) ^ u);
            mix = state ^ acc ^ seed + acc;
            // The numerator factor lies in 1..128 and the divisor is at least 1, so each output
            // has at most 128 times the magnitude of its input; zeros stay zero and NaN stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(state, 10) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Splits the input into chunks wherever bit 1 of the mixed state is clear.
    public String[] splitOnBit(String password) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676896057;
        int mix = reversed ^ 0x28589d39;
        if (password == null) {
            password = "";
        }
        int len = Math.min(password.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = password.charAt(i);
            // t carries the bit count of seed into the step before the acc rounds run.
            int t = mix ^ Integer.bitCount(seed);
            Integer.reverse(acc);
            // Three rounds subtract a seed- and state-derived term from acc, and each round also
            // uses the rotated acc from the round before.
            for (int j = 0; j < 3; j++) {
                int base = seed;
                acc -= (state + base) * 569 + Integer.rotateRight(acc, base & 0x1f);
            }
            state = state - t ^ ((state | acc) ^ state & 0x160);
            mix = t - (((t | t) ^ t & 0x35e) - (seed + t) * 39);
            builder.append(ch);
            // Mask 2 tests bit 1 alone, so on average about half of the steps end a chunk.
            if (((Integer.rotateLeft(state, 20) - mix ^ acc) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    // Folds the reversed text into an int keyed by initial.
    public int foldString(String text, int initial) {
        int mix = initial ^ seed;
        int h = Integer.bitCount(mix) ^ 0x28589bc7;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are folded, walked from the last of them back to the first.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // mix is shifted by its own low five bits, so a mix whose low bits are zero passes
            // through unchanged.
            int shifted = mix >>> (mix & 0x1f);
            h += Integer.rotateLeft(h, h & 0x1f) - (0x28589bc7 ^ shifted);
            // Only the lowest set bit of the character enters here; all its other bits are ignored
            // by this fold.
            mix = shifted - (Integer.lowestOneBit(ch) ^ h);
            for (int k = 0; k < 1; k++) {
                // The single pass compares a constant minus h with 9, so the branch depends on h
                // alone and not on the character.
                if (676895687 - h >= 9) {
                    mix ^= seed ^ h ^ (Integer.reverseBytes(676895687) ^ mix);
                } else {
                    mix += Integer.rotateRight(mix, mix & 0x1f) + (mix >>> (k & 0x1f));
                }
            }
        }
        // For empty text the loop never runs and the result is fixed by initial and seed alone.
        return Integer.rotateLeft(676895687, 14) - h ^ mix;
    }

    // Folds the text into an int keyed by seedVal.
    public int foldStringWithSeed(String text, int seedVal) {
        int mix = seedVal ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 676896167;
        int carry = bits ^ 0x28589da7;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = text.charAt(i);
            // Each character enters carry both through mix - ch and through rotations whose
            // amounts come from carry and state.
            carry = carry - Integer.rotateLeft(state, carry & 0x1f) + (mix - ch ^ Integer.rotateLeft(mix, state & 0x1f));
            if ((state ^ mix) >= state) {
                state = (mix | ch) ^ mix & 0x2c7;
            } else {
                carry -= (carry ^ mix) + (carry + state) * 675;
            }
            // The selector mixes the number of set bits in the character with carry and keeps the
            // low two bits, giving cases 0..3.
            int sel = (Integer.bitCount(ch) ^ carry) & 3;
            switch (sel) {
                case 0 -> mix += (seed ^ mix) + (carry ^ ch);
                case 1 -> carry -= Integer.reverse(state) ^ mix;
                case 2 -> carry += Integer.rotateLeft(state, carry & 0x1f) ^ state + carry;
                case 3 -> state = (mix ^ carry) - (state >> (mix & 0x1f));
                default -> state -= state ^ carry;
            }
            // Every step adds the character and mix, scaled by 217, into state after the switch,
            // whichever case ran.
            state += (ch + mix) * 217;
            int base = seed;
            // mix is advanced from seed at the end of each step, so its sequence depends on seed
            // as well as on the text.
            mix = (mix ^ base) + (mix + base) * 375;
        }
        return Integer.rotateLeft(state, 1) + carry ^ mix;
    }

    // Folds the values, last to first, into a long.
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895853;
        int mix = bits ^ 0x28589c6d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first 32 back to the first, so reordering the
            // array changes the result.
            long elem = values[len - 1 - i];
            // Folds the two 32-bit halves together with XOR; 0x0000000100000002L gives 3, and a
            // value whose halves are equal gives 0.
            int folded = (int) (elem ^ elem >>> 32);
            int t = acc + (Integer.rotateLeft(mix, seed & 0x1f) + (acc ^ mix));
            state -= t + mix;
            int rounds = 4;
            int shift;
            int shifted;
            // Four rounds run, and shift and shifted keep their last-round values for use in
            // switch cases 1 and 2.
            do {
                shift = mix & 0x1f;
                shifted = mix >>> shift;
                if (shifted <= 28) {
                    t ^= state + mix + (mix >>> (seed & 0x1f));
                } else {
                    t -= Integer.highestOneBit(t) ^ state;
                }
            } while (--rounds > 0);
            // The selector comes from state rotated right by t's low five bits; only the default
            // case uses the folded element.
            int sel = Integer.rotateRight(state, t & 0x1f) & 3;
            switch (sel) {
                case 0 -> mix -= Integer.reverseBytes(seed) ^ state;
                case 1 -> state += (seed + mix) * 949 - shifted;
                case 2 -> mix ^= mix - seed + Integer.rotateLeft(state, shift);
                default -> state = mix - folded ^ state;
            }
            acc = t - (t >>> (folded & 0x1f));
            mix += mix - folded + (folded + mix);
        }
        // State forms the unsigned low word and the rotated state combined with mix and acc forms
        // the high word.
        return (long) (Integer.rotateLeft(state, 12) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Maps each reversed character to a printable character (32..95).
    public String encodeCharsAlt(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676896314;
        int mix = reversed ^ 0x28589e3a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the highest set bit of the character is used: 'a' (97) and 'z' (122) both give
            // 64, so many characters push state the same way.
            state -= (Integer.highestOneBit(s.charAt(len - 1 - i)) ^ mix) - (acc << (state & 0x1f));
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds shifts state right by its own low five bits and
                // subtracts its bit-reversed form mixed with acc.
                state += (state >> (state & 0x1f)) - (Integer.reverse(state) ^ acc);
            }
            for (int j = 0; j < 3; j++) {
                mix += acc + mix;
                state = state & 0x1ff ^ (state | state);
            }
            mix ^= (mix | mix) ^ mix & 0x346;
            int t = acc & 0x59 ^ (acc | mix) ^ acc >> (mix & 0x1f);
            acc = t - (state + t);
            // Same output range as the other encoders: six masked bits plus 32 give 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 23) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Mixes a long that depends only on how many values are given.
    public long foldByLength(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895409;
        int mix = bits ^ 0x28589ab1;
        // Null gives a length of zero, and the loop runs once per element up to 32; the element
        // values themselves are read but not folded in.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long elem = values[len - 1 - i];
            mix += acc * acc;
            int rounds = 3;
            int t;
            do {
                // The body repeats three times with the same inputs, so t ends as a function of
                // acc alone.
                t = (acc + acc) * 797 + (acc >> (acc & 0x1f));
            } while (--rounds > 0);
            state = t ^ acc - acc;
            acc += seed * state;
        }
        // The high word mixes rotated state, mix and acc, and the low word holds state unsigned.
        return (long) (Integer.rotateLeft(state, 2) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Folds up to 16x16 cells of the matrix into a long; null rows are skipped.
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895687;
        int mix = reversed ^ 0x28589bc7;
        // Up to 16 rows are visited, and each row is independently capped at 16 columns, so ragged
        // rows are handled row by row.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row adds nothing and leaves acc, state and mix untouched, so the result
            // matches the matrix with that row removed.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    // & binds tighter than ^, so acc gains ((acc | v) ^ (acc & 0x203)).
                    acc += (acc | v) ^ acc & 0x203;
                    int t = state ^ Integer.rotateRight(state, mix & 0x1f) - (state + v) * 853;
                    int u;
                    // The condition is true whenever mix is non-zero, and only then does the cell
                    // value enter u directly as v * acc.
                    if (mix + acc != acc) {
                        u = v * acc;
                    } else {
                        u = t - (0 - (mix & 0x115 ^ mix));
                    }
                    state = (acc ^ u) + u;
                }
            }
        }
        // The cell traversal is row by row, so transposing a non-symmetric matrix changes the
        // result.
        return (long) (Integer.rotateLeft(state, 17) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Mixes each value into a new array.
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676895911;
        int mix = reversed ^ 0x28589ca7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four rounds advance mix and state before the element is used; j enters state, so the
            // rounds are not interchangeable.
            for (int j = 0; j < 4; j++) {
                mix -= Integer.reverse(mix) ^ acc;
                state -= mix ^ j;
            }
            int t = mix ^ Integer.rotateRight(acc, state & 0x1f);
            int u = (t + v) * 563;
            int rounds = 2;
            // The do-while runs twice, with rounds 2 then 1, and the loop variable also picks the
            // rotation in the second branch.
            do {
                if (acc + u != t) {
                    t = u + v;
                } else {
                    t += Integer.rotateLeft(acc, rounds & 0x1f) - (t + u) * 607;
                }
            } while (--rounds > 0);
            // The element's low five bits choose the arithmetic shift of t, and its bit-reversed
            // form is subtracted.
            state = (t >> (v & 0x1f)) - (Integer.reverse(v) ^ t);
            int w = t + ((v | acc) ^ acc & 0x14a);
            mix = w + (Integer.reverse(w) ^ state);
            // Output element i is a mix of the final state, mix and acc after element i; it is one
            // 32-bit value per input element.
            out[i] = Integer.rotateLeft(state, 8) + mix ^ acc;
        }
        return out;
    }

    // Mixes a pair of ints; the greatest common divisor of two derived values is folded in.
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int h = Integer.reverse(mix) ^ 0x28589c35;
        int shift = x & 0x1f;
        // The low five bits of x set the shift applied to h, so x values that differ only above
        // bit 4 still differ through mix and the masked term.
        int t = mix + ((mix | x) ^ mix & 0x276) - (h >>> shift ^ 676895797 >>> (seed & 0x1f));
        int u = 676895797 + (h >>> (t & 0x1f));
        for (int j = 0; j < 2; j++) {
            if (u + h <= 3) {
                t += Integer.reverseBytes(t) ^ h;
            } else {
                u = (u ^ t) + Integer.rotateLeft(h, u & 0x1f);
            }
        }
        int w = h + h * t;
        // Shift binds tighter than &, so the selector is (w << shift) & 3; with x & 0x1f equal to
        // 5 the low bits are shifted out and case 0 always runs, and only shifts 0 and 1 can reach
        // the other cases.
        int sel = w << shift & 3;
        switch (sel) {
            case 0 -> u -= (w + x) * 679 ^ (t + w) * 715;
            case 1 -> w *= w;
            case 2 -> u = (u + x) * 197;
            case 3 -> w -= t * u - ((t | u) ^ t & 0xbf);
            default -> w += w + t;
        }
        // Math.abs on the widened long cannot overflow even for Integer.MIN_VALUE, and adding 1
        // plus a byte makes both p and q at least 1, so the loop never divides by zero.
        long p = Math.abs((long) x) + (t & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass moves q into p and takes the remainder; for p 12 and q 18 the pairs go
            // (18, 12), (12, 6), (6, 0), and 6 is returned combined with t, u and w.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(u, 28) ^ w);
            }
            q = prev % p;
        }
    }

    /**
     * Returns the highest index among the first 32 elements whose derived value equals target, or
     * -1. carry and state carry over between elements, but mix is rebuilt from seed and carry at
     * each step.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 676895480;
        int carry = reversed ^ 0x28589af8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mix + (carry ^ mix);
            int u = t - ((v | t) ^ t & 0x2b5);
            // Multiplication binds tighter than &, so the selector is ((u + carry) * 79) & 3.
            int sel = (u + carry) * 79 & 3;
            switch (sel) {
                case 0 -> Integer.reverseBytes(seed);
                case 1 -> carry -= seed * state;
                case 2 -> state = u + state ^ state;
                case 3 -> { }
                default -> carry -= u >> (state & 0x1f);
            }
            mix = seed * carry;
            // State is rotated left by 29 and combined with mix and carry, and this value is
            // compared with target after every element.
            if ((Integer.rotateLeft(state, 29) ^ mix ^ carry) == target) {
                match = i;
            }
        }
        return match;
    }

    // Scales each value by a mixed factor.
    public double[] scaleDoublesAlt(double[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676896081;
        int mix = reversed ^ 0x28589d51;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's raw pattern are taken, and their low five bits
            // then choose the rotation for the selector.
            int bits = (int) Double.doubleToLongBits(input[i]);
            state += (seed | acc) ^ acc & 0x13e;
            int t = acc + (((state | acc) ^ state & 0x139) + (mix + mix) * 257);
            int u = t + ((t | state) ^ t & 0x3c6);
            mix = state - state;
            int shift = bits & 0x1f;
            // The selector is the low two bits of mix rotated by the element's low five bits.
            int sel = Integer.rotateLeft(mix, shift) & 3;
            switch (sel) {
                case 0 -> u ^= (seed + u) * 581;
                case 1 -> mix += (u >>> (seed & 0x1f)) - (u - u);
                case 2 -> u = u + mix + (mix ^ state);
                default -> mix += u >> shift;
            }
            for (int j = 0; j < 2; j++) {
                u -= state ^ mix;
            }
            acc = u + ((mix + u) * 493 - state * mix);
            // As in the other scalers, the factor lies in 1..128 and the divisor is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(state, 5) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Depends only on v and seed. The low two bits of the gap between a constant and v select how
     * mix is adjusted before a single rotation step builds the result.
     */
    public int mixOne(int v) {
        int mix = seed ^ v;
        Integer.reverseBytes(mix);
        int delta = 676896060 - v;
        int sel = delta & 3;
        switch (sel) {
            case 0 -> Integer.rotateLeft(676896060, mix & 0x1f);
            case 1 -> mix += delta;
            case 2 -> mix = mix & 0x59 ^ (seed | mix) ^ 0x28589c2c;
            default -> mix -= seed ^ 0x28589d3c;
        }
        int t = 676896060 - seed - delta;
        int u = mix ^ 0x28589d3c;
        int rotated = Integer.rotateLeft(t, t & 0x1f);
        int base = seed;
        // Addition binds tighter than ^, so the result is u ^ (rotated value + base * u).
        return u ^ Integer.rotateLeft(676896060 + (rotated ^ t >> (base & 0x1f)), 25) + base * u;
    }

    // Counts trimmed keys, each tagged with a mixed hex digit pair.
    public Map<String, Integer> countStrings(String[] keys) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895702;
        int mix = bits ^ 0x28589bd6;
        // Only the first 32 keys are counted, and null entries are kept rather than skipped.
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int[] parts = new int[2];
            acc -= Integer.rotateRight(state, seed & 0x1f);
            int t = mix + (Integer.highestOneBit(mix) ^ state);
            parts[0] = state * acc;
            parts[1] = Integer.rotateLeft(t, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateRight(acc, parts[j] & 0x1f) ^ seed * acc;
            }
            mix = (Integer.lowestOneBit(seed) ^ state) - t * seed;
            // The tag is the hex form of a five-bit value, so it is one or two hex digits, 0
            // through 1f; a null key becomes the empty string plus the tag.
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) + mix ^ acc) & 0x1f);
            // Repeated tagged keys accumulate; "a " and "a" that both receive tag "3" collapse
            // into "a3" with count 2. LinkedHashMap keeps the first-seen order.
            Integer prev = counts.get(tagged);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    // Maps each character to a printable character (32..95).
    public String encodeCharsWide(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895608;
        int mix = reversed ^ 0x28589b78;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken front to back, and each contributes one output character.
            char ch = s.charAt(i);
            int t = acc - ((mix + state) * 119 + (state ^ acc));
            int base = seed;
            mix = state + ch ^ ((t | base) ^ t & 0xa7);
            int u = t ^ (t - mix ^ state * mix);
            // state absorbs u only when the masked value is at least 2, so negative values and the
            // values 0 and 1 leave state unchanged.
            if (((mix | u) ^ mix & 0x263) >= 2) {
                state += u;
            }
            acc = ((state | base) ^ state & 0x3b3) - Integer.rotateLeft(state, ch & 0x1f);
            // Rotation by 12 before masking means bits 20..25 of state feed the six output bits,
            // after mixing with mix and acc.
            builder.append((char) (((Integer.rotateLeft(state, 12) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Produces up to 64 mixed longs for the given count.
    public List<Long> generateSequenceAlt(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 676895445;
        int carry = reversed ^ 0x28589ad5;
        List<Long> out = new ArrayList<>();
        // Like generateSequence, this clamps the count into 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            state = Integer.rotateLeft(state, mix & 0x1f) - ((seed | carry) ^ carry & 0x34b);
            mix ^= (Integer.highestOneBit(carry) ^ state) + Integer.rotateLeft(carry, seed & 0x1f);
            if ((mix ^ carry) != mix) {
                // The loop index enters both the XOR and the rotation amount, so equal register
                // values at different positions still give different outputs.
                state = (state ^ i) + Integer.rotateRight(mix, i & 0x1f);
            } else {
                mix -= mix * state + mix * i;
            }
            carry += (state | state) ^ state & 0x18e;
            // The pair packing puts the mixed value in the high word and state, as unsigned, in
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 3) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    // Copies the map with each key prefixed and suffixed by a mixed hex tag.
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676895406;
        int mix = reversed ^ 0x28589aae;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null keys become "null" before hashing, as in prefixKeys.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = seed;
            mix ^= (state + base) * 581 ^ acc >>> (base & 0x1f);
            int t = state ^ (mix ^ hash);
            // The selector comes from seed's bit count and t, so it varies per entry through the
            // key hash inside t.
            int sel = (Integer.bitCount(base) ^ t) & 3;
            switch (sel) {
                case 0 -> {
                    int u = t - acc;
                    mix = u - u;
                }
                case 1 -> mix += Integer.reverseBytes(seed) ^ mix;
                case 2 -> mix += acc + hash + (acc << (hash & 0x1f));
                case 3 -> t -= (t + mix) * 769;
                default -> acc += acc - acc + (seed + t) * 187;
            }
            int rounds = 4;
            // Four rounds run; the rotation test holds only when rotating acc by t's low bits
            // leaves it unchanged, for example when the amount is 0 or acc is 0 or -1.
            do {
                if (Integer.rotateLeft(acc, t & 0x1f) == acc) {
                    mix <<= mix & 0x1f;
                } else {
                    mix += (acc + mix) * 737 ^ (mix ^ acc);
                }
            } while (--rounds > 0);
            state = t - (mix - seed ^ mix >>> (hash & 0x1f)) + (hash + mix);
            acc = state - mix;
            // Rotation by 21 here, unlike prefixKeys, so the two methods tag the same key
            // differently; colliding output keys keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 21) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Folds the input into an int keyed by seedVal.
    public int foldWithSeedAlt(String input, int seedVal) {
        int mix = seedVal ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 676895873;
        int carry = bits ^ 0x28589c81;
        if (input == null) {
            input = "";
        }
        // Characters are consumed front to back, up to 64 of them.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            state -= ((seed | state) ^ state & 0xe3) + Integer.rotateRight(mix, state & 0x1f);
            // & binds tighter than ^, so the left side is ((state | carry) ^ (state & 0x1e6));
            // when it exceeds state, carry absorbs shifted state, otherwise state is reset from
            // carry.
            if (((state | carry) ^ state & 0x1e6) > state) {
                carry ^= state >> (carry & 0x1f);
            } else {
                state = carry + carry;
            }
            if ((mix - mix & 3) == 0) {
                state += Integer.rotateLeft(mix, ch & 0x1f) - (mix & 0x17d ^ (mix | mix));
            }
            int doubled = carry + carry;
            // mix is rebuilt entirely from carry at the end of each step, so its earlier value
            // reaches the next step only through state and carry.
            mix = (doubled & 0xac ^ (doubled | carry)) - Integer.rotateRight(carry, carry & 0x1f);
        }
        // For empty input the result depends only on seedVal and seed, through mix and carry.
        return Integer.rotateLeft(state, 16) ^ mix ^ carry;
    }

    // Counts trimmed keys, each tagged with a mixed hex digit pair.
    public Map<String, Integer> countTrimmed(String[] keys) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676895653;
        int mix = reversed ^ 0x28589ba5;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            // A null key hashes as 0 here, and later it is counted under the empty string plus its
            // tag.
            int hash = key == null ? 0 : key.hashCode();
            int t = mix - acc + (seed ^ mix);
            for (int j = 0; j < 2; j++) {
                // Two rounds replace t with its bit-reversed form mixed with state, and between
                // rounds mix is pulled down.
                t = Integer.reverse(t) ^ state;
                mix -= seed + mix ^ state >> (mix & 0x1f);
            }
            mix ^= mix + hash + (state + hash);
            int base = seed;
            state ^= base ^ t ^ (state + base) * 653;
            int u = t + (mix ^ state ^ ((state | hash) ^ state & 0x8e));
            for (int j = 0; j < 4; j++) {
                mix ^= u + state;
            }
            acc = u + (seed * u + Integer.rotateLeft(state, hash & 0x1f));
            // The key is trimmed before tagging, so keys differing only in surrounding whitespace
            // can merge if their tags agree.
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) + mix ^ acc) & 0x1f);
            Integer prev = counts.get(tagged);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    // Folds the values, first to last, into a long.
    public long foldLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676896229;
        int mix = reversed ^ 0x28589de5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are folded front to back, which makes this fold order-sensitive in the
            // opposite direction to foldLongs.
            long elem = values[i];
            int folded = (int) (elem ^ elem >>> 32);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                // The four rounds compare acc - base with 25; below that acc is adjusted in place,
                // otherwise it is replaced by a rotation of mix.
                if (acc - base <= 25) {
                    acc -= (base | mix) ^ mix & 0xdd;
                } else {
                    acc = Integer.rotateRight(mix, state & 0x1f);
                }
            }
            int t = acc + acc + Integer.rotateLeft(state, mix & 0x1f);
            acc ^= (t | t) ^ t & 0x330;
            // The rotation amount is built from t and folded and masked to five bits, so it always
            // lies in 0..31.
            int u = Integer.rotateLeft(acc, t - (t + folded - t * t) & 0x1f) ^ (acc ^ folded);
            int rounds = 3;
            do {
                state -= acc * state;
                acc ^= Integer.reverseBytes(seed);
            } while (--rounds > 0);
            mix = Integer.rotateLeft(u, folded & 0x1f) + u;
        }
        // The packing is the same as in the other long folds, with rotation 21 for the high word.
        return (long) (Integer.rotateLeft(state, 21) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Mixes a single int after scrambling it with HashMixer2.
    public int mixWithHasher(int value) {
        // A new HashMixer2 is created on every call, and its scrambled value, not the raw value,
        // is combined with seed from here on.
        int scrambled = new HashMixer2().scrambleInt(value);
        int mix = seed ^ scrambled;
        int h = Integer.reverseBytes(mix) ^ 0x28589c56;
        int t = 676895830 - (Integer.reverse(h) ^ 0x28589c56);
        int u = t - (mix * scrambled + (t + scrambled));
        int w;
        // The branch compares a mix of h and mix against the scrambled input, so the outcome
        // depends on value through both sides.
        if ((Integer.highestOneBit(h) ^ mix) != scrambled) {
            w = u - (h ^ u);
            h -= (h << (seed & 0x1f)) + (Integer.reverse(h) ^ h);
        } else {
            w = u ^ ((seed | u) ^ u & 0x159 ^ Integer.rotateRight(h, mix & 0x1f));
        }
        int x = mix ^ ((h | mix) ^ mix & 0x9a ^ mix + mix);
        int y = scrambled ^ x ^ x;
        int rotated = Integer.rotateLeft(w, y & 0x1f);
        // The rotation amount for w comes from y's low five bits, and the result subtracts that
        // rotation from w rotated by 4 before the XOR with y.
        return y ^ Integer.rotateLeft(w, 4) - rotated;
    }

    // Counts trimmed keys, each tagged with a mixed hex digit pair.
    public Map<String, Integer> countTagged(String[] keys) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676896248;
        int mix = reversed ^ 0x28589df8;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            // Null keys hash to 0 and are counted under the empty string plus their tag.
            int hash = key == null ? 0 : key.hashCode();
            int t = acc - ((mix + mix) * 203 + ((state | acc) ^ state & 0x1a3));
            int base = seed;
            int u = t + (t + base);
            mix ^= (mix + base) * 187 ^ ((state | u) ^ state & 0x1bd);
            state ^= hash * state ^ (state ^ mix);
            int shift = mix & 0x1f;
            // Compares state arithmetically shifted by mix's low bits with state itself; for
            // positive state this is never true, since right shifts do not grow a positive value.
            if (state >> shift > state) {
                u = u + (u - base - Integer.rotateLeft(mix, shift)) + seed * state;
            } else {
                mix -= (u << shift) - (state >> (state & 0x1f));
            }
            acc = u - (((state | state) ^ state & 0x352) - (state + mix));
            // The tag is again a five-bit value written as one or two hex digits, and the counting
            // follows the same rule as countStrings.
            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(state, 29) ^ acc ^ mix) & 0x1f);
            Integer prev = counts.get(tagged);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    // Mixes each value into a new array.
    public int[] transformIntsAlt(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895581;
        int mix = bits ^ 0x28589b5d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // mix is advanced from itself and acc before the element is read, so the first output
            // already depends on seed.
            int t = mix - (mix + acc) * 529;
            mix = t - ((t + t) * 169 ^ (Integer.highestOneBit(state) ^ t));
            int u = state + (v ^ state);
            state = u + Integer.rotateRight(u, seed & 0x1f);
            int rounds = 4;
            // Four rounds with rounds going 4..1; the first branch runs only when shifting acc
            // left by that amount leaves it unchanged, as happens for acc 0.
            do {
                if (acc << (rounds & 0x1f) == acc) {
                    acc ^= mix - seed;
                } else {
                    acc += Integer.highestOneBit(acc) ^ acc ^ state >> (acc & 0x1f);
                }
            } while (--rounds > 0);
            acc -= Integer.reverseBytes(seed) ^ state;
            // Each output combines state rotated by 2 with acc and mix after element i has been
            // folded in.
            out[i] = Integer.rotateLeft(state, 2) ^ acc ^ mix;
        }
        return out;
    }

    // Mixes a pair of ints; the greatest common divisor of two derived values is folded in.
    public long gcdMixAlt(int x, int y) {
        int mix = x ^ y ^ seed;
        int h = Integer.bitCount(mix) ^ 0x28589c2f;
        // seed is multiplied by a constant and added, so every seed value shifts t.
        int t = (mix ^ h) + 676895791 * seed;
        for (int j = 0; j < 4; j++) {
            // An unsigned shift equals its input only for a shift of zero or an input of zero, so
            // the first branch needs seed's low bits to be zero or mix to be 0.
            if (mix >>> (seed & 0x1f) == mix) {
                mix ^= h >>> (h & 0x1f);
            } else {
                mix = Integer.rotateRight(h, mix & 0x1f);
            }
        }
        int u = Integer.reverseBytes(mix) ^ t ^ (Integer.lowestOneBit(t) ^ h);
        int base = seed;
        int w = mix + ((u | h) ^ u & 0x23c) ^ base ^ u >> (h & 0x1f);
        int z = (h + x) * 159 ^ ((base | w) ^ w & 0xfd);
        // As in gcdMix, both operands are at least 1, so the remainder loop always ends with p
        // equal to 0.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Standard remainder loop: 8 and 12 go through (12, 8), (8, 4), (4, 0), and 4 is
            // returned combined with w, z and h.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(z, 22) ^ h);
            }
            q = prev % p;
        }
    }

    // Running sum of a mixed 64-bit value per element; the element values are not used.
    public long[] cumulativeLongsAlt(int[] values) {
        int reversed = Integer.reverse(seed);
        int state = 676895653;
        int mix = reversed ^ 0x28589ba5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Only the register values drive each step, so every array of the same length gives
            // the same totals.
            int t = (mix + state) * 283;
            state ^= Integer.lowestOneBit(mix) ^ t;
            if ((state ^ 1) != 1) {
                mix += (Integer.lowestOneBit(t) ^ state) - ((t | state) ^ state & 0x280);
            } else {
                state -= mix ^ mix;
            }
            // Each step adds the packed value to a long that wraps on overflow; out[i] is the sum
            // over steps 0..i.
            sum += (long) ((state + mix) * 221 ^ Integer.rotateLeft(state, 2) - mix) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // Maps each character to a printable character (32..95).
    public String encodeCharsHex(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895442;
        int mix = reversed ^ 0x28589ad2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Four rounds advance acc and state from mix and seed before the character is used.
            int rounds = 4;
            do {
                acc += (mix + mix) * 559 - (Integer.bitCount(mix) ^ acc);
                state -= seed * state + Integer.rotateLeft(acc, state & 0x1f);
            } while (--rounds > 0);
            // The selector is acc rotated by state's low bits; only case 2 changes mix, the
            // default being unreachable with a two-bit selector.
            int sel = Integer.rotateLeft(acc, state & 0x1f) & 3;
            switch (sel) {
                case 0, 1 -> { }
                case 2 -> mix += acc ^ state;
                case 3 -> {
                    Integer.lowestOneBit(mix);
                    Integer.rotateLeft(mix, acc & 0x1f);
                }
                default -> mix ^= (seed ^ mix) - Integer.rotateRight(state, ch & 0x1f);
            }
            // This subtraction is where the character enters the registers, after the switch.
            mix += state - ch;
            state = mix ^ seed;
            acc = state - state;
            // Same 32..95 output range; state is rotated by 30 before the six bits are taken.
            builder.append((char) (((Integer.rotateLeft(state, 30) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Counts up to 64 mixing steps into 13 keyed buckets; the characters themselves are not used.
    public int[] bucketCountsAlt(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895412;
        int mix = reversed ^ 0x28589ab4;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            // Precedence groups this as acc ^ (mix ^ acc ^ (mix * mix)).
            int t = acc ^ (mix ^ acc ^ mix * mix);
            int u = state ^ mix + state ^ seed * mix;
            acc = t - (mix + t);
            state = u - (Integer.bitCount(acc) ^ acc);
            mix--;
            for (int j = 0; j < 3; j++) {
                int base = seed;
                acc = (acc >> (base & 0x1f)) + (base + state) * 199;
            }
            // The bucket index lies in 0..12 through the sign mask and modulus, and each step adds
            // 1..4 from mix's low bits.
            buckets[((Integer.rotateLeft(state, 19) + mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Splits the reversed input into chunks wherever bit 0 of the mixed state is clear.
    public List<String> splitChunksAlt(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676896199;
        int mix = reversed ^ 0x28589dc7;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the capped input read back to front, so the joined chunks spell
            // the reversed prefix.
            char ch = input.charAt(len - 1 - i);
            mix -= (Integer.lowestOneBit(acc) ^ acc) - Integer.rotateLeft(acc, seed & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int j = 0; j < 3; j++) {
                acc -= (seed + acc) * 235;
            }
            int t = state ^ mix << shift;
            // Only the lowest set bit of the character reaches state here.
            state = t ^ (Integer.lowestOneBit(ch) ^ t);
            acc ^= (mix ^ state) - (seed ^ mix);
            builder.append(ch);
            // Mask 1 tests bit 0 alone; the current character closes the chunk it was appended to.
            if (((Integer.rotateLeft(state, 5) - mix ^ acc) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters after the last boundary form the final chunk, so no input character is
        // dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    // Folds the input into an int keyed by key.
    public int foldStringAlt(String input, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 676895957;
        int carry = bits ^ 0x28589cd5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Two rounds compare carry rotated by seed's low bits with carry itself, each picking
            // between replacing mix and pulling carry down.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(carry, seed & 0x1f) < carry) {
                    mix = state ^ carry;
                } else {
                    carry -= ((mix | mix) ^ mix & 0x18b) - (carry - state);
                }
            }
            // All three rounds assign the same rotation of mix, so carry ends as that single
            // rotation.
            for (int j = 0; j < 3; j++) {
                carry = Integer.rotateRight(mix, mix & 0x1f);
            }
            mix ^= carry - ch - (Integer.bitCount(carry) ^ state);
            int shift = mix & 0x1f;
            Integer.rotateLeft(carry, shift);
            // Precedence gives (state << shift) ^ (mix - ch), so the character enters carry
            // directly here.
            carry = state << shift ^ mix - ch;
            state ^= Integer.lowestOneBit(ch) ^ carry;
        }
        // The result adds carry to state rotated by 8 and then XORs mix.
        return Integer.rotateLeft(state, 8) + carry ^ mix;
    }

    // Maps each reversed character to a printable character (32..95).
    public String encodeCharsMasked(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895940;
        int mix = bits ^ 0x28589cc4;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // XOR-ing with (reverse ^ state) leaves state equal to its own bit reversal, so each
            // step flips state's bit order.
            state ^= Integer.reverse(state) ^ state;
            int t = mix & 0x165 ^ (mix | acc) ^ state + acc;
            // The character enters mix here, XOR-ed with t.
            mix = t - ((ch ^ t) - (t - t));
            int shift = acc & 0x1f;
            // The first branch runs only when state shifted left by acc's low five bits equals
            // exactly 14.
            if (state << shift == 14) {
                acc = acc + (acc - mix - (state >>> shift)) ^ (Integer.highestOneBit(seed) ^ mix);
            } else {
                acc += Integer.reverseBytes(seed) ^ acc;
            }
            // Each output character again lies in 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 5) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Folds the values, last to first, into a long.
    public long foldLongsMixed(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676895336;
        int mix = reversed ^ 0x28589a68;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read last to first, like foldLongs, but with different mixing and
            // packing.
            long elem = values[len - 1 - i];
            int folded = (int) (elem ^ elem >>> 32);
            int shift = mix & 0x1f;
            int t = acc - (acc >>> shift);
            // mix rotated by its own low bits is compared as a signed int, so negative rotations
            // take the else branch.
            if (Integer.rotateLeft(mix, shift) >= 10) {
                mix += mix + mix ^ t + mix;
                state ^= ((mix | state) ^ mix & 0x164) - Integer.rotateLeft(state, seed & 0x1f);
            } else {
                int current = seed;
                mix ^= (state >>> (current & 0x1f)) - (current + t);
            }
            int zero = t - t;
            int base = seed;
            state -= zero ^ (t ^ base);
            acc = t - ((mix ^ mix) + (state << (folded & 0x1f))) ^ Integer.rotateLeft(state, base & 0x1f);
            // & binds tighter than ^, then the result is masked to two bits, so the selector is in
            // 0..3 and case 1 is where the folded element enters state directly.
            int sel = ((mix | acc) ^ mix & 0x307) & 3;
            switch (sel) {
                case 0 -> state -= (Integer.highestOneBit(state) ^ acc) + (state << (seed & 0x1f));
                case 1 -> state += folded ^ state;
                case 2 -> acc += (state + mix) * 619;
                case 3 -> mix -= (state >>> (mix & 0x1f)) - (seed + acc) * 329;
                default -> state ^= mix + folded - (folded ^ mix);
            }
        }
        // The high word is rotated state plus mix XOR acc, and the low word is state unsigned.
        return (long) (Integer.rotateLeft(state, 17) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Mixes a pair of ints.
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 676895677;
        int h = reversed ^ 0x28589bbd;
        int t = 676895677 * h;
        int u = mix - t;
        // The low five bits of x choose the rotation, so the selector reacts to x beyond its share
        // in mix.
        int sel = Integer.rotateLeft(h, x & 0x1f) & 3;
        int rounds = 2;
        switch (sel) {
            case 0 -> u = Integer.rotateRight(u, u & 0x1f) - -1610612736;
            case 1 -> u ^= (seed ^ 0x28589bbd) - ((u | u) ^ u & 0x25f);
            case 2 -> state = 676895677 + (h * u + t);
            default -> state = 676895677 - (x ^ h ^ ((0x28589bbd | u) ^ 0xa9));
        }
        int w = h - (Integer.bitCount(state) ^ state);
        // The do-while runs twice, and the loop variable itself is the threshold in the
        // comparison.
        do {
            if ((Integer.reverse(w) ^ state) <= rounds) {
                u = state - u;
            } else {
                state += (state + w) * 479;
            }
        } while (--rounds > 0);
        int base = seed;
        // Rotation binds before the + w and the ^ u, so the result is (rotated + w) ^ u.
        return Integer.rotateLeft((u + base) * 509 + (w - base), 21) + w ^ u;
    }

    // Mixes a pair of ints; the greatest common divisor of two derived values is folded in.
    public long gcdMixPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int h = Integer.reverse(mix) ^ 0x28589a6a;
        // t repeats the bit-reversed term already in h and adds seed and a constant.
        int t = seed + 676895338 + (Integer.reverse(mix) ^ 0x28589a6a);
        int u = h - (661030 - ((t | t) ^ t & 0x367));
        int w = (676895338 + x) * 395 ^ ((u | 0x28589a6a) ^ u & 0xd2) ^ u;
        int base = seed;
        int z;
        // The first branch runs only when t - base equals x exactly.
        if (t - base == x) {
            int shift = w - base & 0x1f;
            z = Integer.rotateLeft(w, shift) - Integer.rotateLeft(w, shift);
        } else {
            z = 0x28589a6a ^ (0x28589a6a ^ t) - Integer.rotateRight(t, x & 0x1f);
        }
        int scaled = (z + x) * 59;
        int sum = scaled + z;
        // The low two bits of sum pick how z, scaled or w are adjusted before they enter the
        // divisor pair.
        int sel = sum & 3;
        switch (sel) {
            case 0 -> z += Integer.bitCount(seed) ^ z;
            case 1 -> z = sum * 283;
            case 2 -> scaled = z + w - (w ^ z);
            default -> w -= seed;
        }
        // Both operands are at least 1, so the remainder loop below cannot divide by zero.
        long p = Math.abs((long) x) + (scaled & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // With p 9 and q 6 the pairs go (6, 3), (3, 0), and 3 is returned XOR-ed with w,
            // scaled and rotated z.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ (scaled ^ Integer.rotateLeft(z, 2)));
            }
            q = prev % p;
        }
    }

    // Groups mixed values into 13 keyed buckets, sorted by bucket.
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676896240;
        int mix = bits ^ 0x28589df0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders the buckets by number, so iteration runs from the lowest bucket index
        // upward whatever order values arrive in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t;
            if ((acc ^ acc) < mix) {
                t = state + seed * mix;
                mix = mix & 0x2e0 ^ (mix | mix);
            } else {
                t = state + (state * state - (state >> (state & 0x1f)));
            }
            mix -= acc ^ mix;
            int u = (acc | t) ^ acc & 0x2d5;
            int base = seed;
            acc ^= u + ((acc | base) ^ acc & 0x259);
            int shift = mix & 0x1f;
            state = t ^ (mix >>> shift) + ((acc | t) ^ acc & 0x4a);
            // The selector is mix rotated by seed's low bits; values 2 and 3 both take the default
            // branch.
            int sel = Integer.rotateLeft(mix, base & 0x1f) & 3;
            switch (sel) {
                case 0 -> state += Integer.rotateLeft(state, v & 0x1f) + ((seed | state) ^ state & 0x278);
                case 1 -> state ^= (Integer.lowestOneBit(state) ^ state) - (acc + v);
                default -> mix = mix * state ^ acc >> shift;
            }
            // The sign mask and the modulus keep bucket indexes in 0..12.
            int bucket = ((Integer.rotateLeft(state, 15) + mix ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each list stores v ^ mix in input order, not the original element, so equal inputs
            // can be stored as different values.
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * Depends only on v and seed; the bit count of seed ^ v sets h, which picks one of two ways to
     * derive t before the final rotations.
     */
    public int mixIntAlt(int v) {
        int mix = seed ^ v;
        int h = Integer.bitCount(mix) ^ 0x28589c00;
        int t;
        // A rotation by 0 returns its input unchanged, so this compares the constant directly with
        // h.
        if (Integer.rotateRight(676895744, 0) <= h) {
            mix -= 0x28589c00 | mix;
            t = h ^ 1136556032 + (mix >>> (mix & 0x1f));
        } else {
            t = h + (seed ^ h ^ (mix ^ h));
        }
        int u = (Integer.lowestOneBit(t) ^ mix) + (v + 676895744);
        int w = 676895744 + (seed + 676895744) * 17;
        int z = w + (u - w - (u >>> (mix & 0x1f)));
        int rotated = Integer.rotateRight(z, z & 0x1f);
        int y = mix ^ (Integer.reverse(rotated) ^ u ^ rotated * rotated);
        // Rotation and addition bind before ^, so the result is (rotated left by 14 + u) ^ y.
        return Integer.rotateLeft(rotated, 14) + u ^ y;
    }

    // Maps each reversed character to a printable character (32..95).
    public String encodeCharsReverse(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 676895883;
        int mix = reversed ^ 0x28589c8b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // The selector is the low two bits of acc times the character, so it depends on both.
            int sel = acc * ch & 3;
            switch (sel) {
                case 0 -> acc += Integer.reverseBytes(ch) ^ mix;
                case 1 -> mix -= state + mix;
                case 2 -> state += (mix ^ acc) - (acc + ch);
                default -> state -= (mix >> (acc & 0x1f)) + ((seed | mix) ^ mix & 0x1d5);
            }
            state = state - acc * state ^ Integer.rotateLeft(acc, acc & 0x1f) - (acc + ch);
            // acc is replaced by the bit-reversed character XOR state, so each character sets up
            // the next step's selector.
            acc = Integer.reverse(ch) ^ state;
            // The output character lies in 32..95, taken from state rotated by 28 combined with
            // acc and mix.
            builder.append((char) (((Integer.rotateLeft(state, 28) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Groups the reversed values into 11 keyed buckets, in insertion order.
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676896187;
        int mix = reversed ^ 0x28589dbb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by first use, which here follows the reversed walk of the
        // input.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are taken from the last of the first 32 back to the first.
            int v = values[len - 1 - i];
            mix ^= state + state ^ (Integer.highestOneBit(v) ^ state);
            int t = acc - (Integer.rotateRight(mix, state & 0x1f) + (acc + v) * 899);
            state += mix - t;
            Integer.rotateLeft(state, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix = (Integer.reverseBytes(mix) ^ state) + ((mix | state) ^ mix & 0x41);
            }
            acc = t - (seed + mix ^ ((t | t) ^ t & 0x162));
            // The modulus 11 gives bucket indexes 0..10 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(state, 3) ^ acc ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // As in groupSorted, the stored value is v ^ mix rather than v.
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    // Groups mixed values into 12 keyed buckets, sorted by bucket.
    public Map<Integer, List<Integer>> groupSortedAlt(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895840;
        int mix = bits ^ 0x28589c60;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Both passes compute the same product from unchanged mix and v, so acc ends as a
            // function of that product alone.
            for (int j = 0; j < 2; j++) {
                int product = mix * v;
                acc = product ^ product - product;
            }
            int shift = mix & 0x1f;
            // The first branch runs unless mix rotated by its own low bits equals the element
            // exactly.
            if (Integer.rotateRight(mix, shift) != v) {
                mix += mix >>> shift ^ state + mix;
                acc = acc - state + Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                state = Integer.rotateRight(mix, v & 0x1f);
            }
            int t = state - (Integer.highestOneBit(seed) ^ mix);
            int u = mix + (seed ^ mix ^ mix >> (v & 0x1f));
            int w = Integer.bitCount(v) ^ u;
            int base = seed;
            state = t - (w + (acc + base) * 533);
            mix = u - ((state << (state & 0x1f)) - Integer.rotateLeft(u, base & 0x1f));
            // Modulus 12 gives bucket indexes 0..11, and the TreeMap keeps them in ascending
            // order.
            int bucket = ((Integer.rotateLeft(state, 18) + mix ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    // Mixes a pair of ints.
    public int mixPairAlt(int x, int y) {
        int mix = y ^ x ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 676895635;
        int h = bits ^ 0x28589b93;
        // Four rounds fold mix, shifted by x's low bits, together with h and the round number into
        // state.
        for (int j = 0; j < 4; j++) {
            state = (state ^ (mix >> (x & 0x1f)) - (h + state) * 133) - (h - mix - (h + j) * 567);
        }
        int t = seed ^ mix ^ state - ((mix ^ state) - (h + h) * 117);
        int u = h ^ Integer.rotateLeft(t, t & 0x1f) - ((seed | mix) ^ mix & 0x2a);
        // The result subtracts u from t rotated by 31, which is t rotated right by one, and then
        // XORs mix.
        return Integer.rotateLeft(t, 31) - u ^ mix;
    }

    // Counts characters into 16 keyed buckets.
    public int[] bucketCounts16(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895977;
        int mix = bits ^ 0x28589ce9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        // Sixteen buckets; since the masked value is never negative, the modulus is the same as
        // keeping its low four bits.
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = mix - mix;
            // Each step rebuilds state from the character and the previous state scaled by 369.
            state = t * ch + (state + t) * 369;
            mix = t + (t ^ state);
            acc += (acc >>> (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ state);
            for (int j = 0; j < 3; j++) {
                state ^= (mix + ch) * 925;
                mix -= state ^ j;
            }
            // Each character adds 1..4 to one of the buckets 0..15, so the totals lie between len
            // and 4·len.
            buckets[((Integer.rotateLeft(state, 11) - mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Splits the input into chunks wherever bits 0 and 2 of the mixed state are clear.
    public List<String> splitChunksForward(String input) {
        int acc = seed;
        // There is no separate mix register here; state starts from the bit-reversed seed XOR a
        // constant.
        int state = 0x28589d03 ^ Integer.reverse(acc);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = (seed | acc) ^ acc & 0x2ae;
            acc += (acc + state) * 897;
            for (int j = 0; j < 2; j++) {
                // The comparison is signed, and seed * t can wrap, so the branch taken can change
                // from one of the two rounds to the next as state and acc move.
                if (seed * t <= t) {
                    state += ((acc | t) ^ acc & 0x357) - acc * state;
                } else {
                    state ^= acc ^ t;
                }
            }
            state ^= Integer.rotateLeft(acc, t & 0x1f) + (acc + t) * 915;
            // The character's lowest set bit is XOR-ed into state and compared with acc to pick
            // the update.
            if ((Integer.lowestOneBit(ch) ^ state) <= acc) {
                int base = seed;
                acc = acc - (acc + base) * 575 + (((state | t) ^ state & 0x2ce) + Integer.rotateLeft(state, base & 0x1f));
            } else {
                state = (t + t) * 251;
            }
            builder.append(ch);
            // Mask 5 tests bits 0 and 2; a boundary needs both to be clear in the mixed value of
            // t, state and acc.
            if (((Integer.rotateLeft(t, 9) - state ^ acc) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    // Maps each character to a printable character (32..95).
    public String encodeCharsForward(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676895785;
        int mix = bits ^ 0x28589c29;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = mix ^ (acc >>> (seed & 0x1f)) + ((acc | ch) ^ acc & 0x22e);
            int rounds = 4;
            // The do-while runs four times; its first branch needs state ^ acc to equal the
            // current round number, 4 down to 1.
            do {
                if ((state ^ acc) == rounds) {
                    acc += acc - state + ((state | t) ^ state & 0x68);
                } else {
                    acc ^= (t + t) * 459;
                }
            } while (--rounds > 0);
            int u = state + state + (seed + t) * 51;
            // acc ^ acc is zero, so the first branch runs only when acc is 0.
            if ((acc ^ acc) == acc) {
                state = u ^ u + acc - (Integer.reverseBytes(u) ^ acc) ^ (Integer.highestOneBit(seed) ^ acc);
            } else {
                state = u * u ^ ((ch | u) ^ u & 0x23f);
            }
            mix = t + Integer.rotateRight(state, t & 0x1f);
            // State rotated by 3 XOR acc XOR mix supplies the six bits, which map to 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 3) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Scales each value by a mixed factor.
    public double[] scaleDoublesWide(double[] input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 676895637;
        int mix = reversed ^ 0x28589b95;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in the other scalers, the low 32 raw bits of the double drive the mixing.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = (acc + mix) * 131;
            state += Integer.rotateLeft(mix, bits & 0x1f) - (t + mix) * 975;
            for (int j = 0; j < 2; j++) {
                // The two passes each choose between two updates by comparing a mix of seed's bit
                // count and state against state.
                state ^= (Integer.bitCount(seed) ^ state) > state ? mix ^ t : ((state | state) ^ state & 0x5f) + (state - t);
            }
            acc = t ^ (mix - bits ^ state + t);
            // The factor ((…) & 0x7f) + 1 lies in 1..128; for example, a factor of 5 with mix -3
            // scales the input by 5/4.
            out[i] = input[i] * (((Integer.rotateLeft(state, 10) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Splits the input into chunks wherever bits 0 and 1 of the mixed state are clear.
    public String[] splitOnMaskAltNames(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 676896236;
        int mix = bits ^ 0x28589dec;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // The three parts are built from one shared rotation amount, taken from t's low five
            // bits, and are then subtracted from t in order.
            int[] parts = new int[3];
            int t = state + (mix + state) * 431;
            int shift = t & 0x1f;
            parts[0] = Integer.rotateRight(acc, shift);
            parts[1] = Integer.rotateRight(mix, shift);
            parts[2] = seed + t;
            for (int j = 0; j < 3; j++) {
                t -= parts[j] ^ acc;
            }
            acc ^= ((seed | mix) ^ mix & 0x2f1) - (t ^ Integer.reverseBytes(t));
            // state is rebuilt from acc and mix alone, so the character affects the split only
            // through its position in the walk.
            state = (acc | mix) ^ acc & 0x381;
            builder.append(ch);
            // Mask 3 needs bits 0 and 1 clear, so boundaries are sparser than with a single-bit
            // test.
            if (((Integer.rotateLeft(state, 20) - mix ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The chunks are returned as a String array sized to the chunk count, empty for empty or
        // null input.
        return chunks.toArray(new String[chunks.size()]);
    }
}
