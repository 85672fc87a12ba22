/*
 * Deterministic integer mixing over ints, longs, doubles, strings, int arrays, grids and string
 * maps, every method starting from the instance field seed. Each call copies seed into locals,
 * runs its own fixed arithmetic on the arguments, and returns a freshly built value, array, list
 * or map. No method assigns a field, so a result depends only on the arguments and the current
 * seed, plus ChecksumEngine for mixWithCodec. Null inputs are treated as empty. Strings are capped
 * at 64 characters, arrays at 32 elements and grids at 16 by 16. The text producers emit
 * characters 32 to 95, the split methods cut the processed characters into pieces, and the
 * grouping methods bucket transformed values under a derived key.
 */
package app.hash141;

import app.hash128.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers that derive their state from {@link #seed}.
 */
public final class HashMixer5{
    /**
     * Every method reads this field as the start of its mixing. It is public and not final, so
     * assigning it changes the output of all later calls on this instance.
     */
    public int seed;
    public final long magic;

    /**
     * Both values are fixed, so two freshly built instances return identical results for identical
     * arguments until seed is reassigned.
     */
    public HashMixer5() {
        this.seed = 430222;
        this.magic = 825519353L;
    }

    /**
     * Folds the caller's seed into the field by XOR, then walks up to the first 64 characters from
     * last to first, so "abc" is fed as 'c', 'b', 'a'. acc and h carry across characters, and the
     * return combines both.
     */
    public int hashSeeded(String input, int seed) {
        // If the argument equals this.seed the XOR gives h = 0, so the two seeds cancel rather
        // than add up.
        int h = seed ^ this.seed;
        int acc = Integer.reverseBytes(h) ^ 0x31346f26;
        String s = input == null ? "" : input;
        // Characters past index 63 never take part, so two strings that share their first 64
        // characters hash the same.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = acc ^ (0x31346f26 ^ c);
            int y = h - (h + c) * 781;
            int z = y ^ y - c - (x - x);
            // In Java, & binds tighter than ^, which binds tighter than |, so a term like (z | z)
            // ^ z & 0x1f3 means (z | z) ^ (z & 0x1f3). The same pattern recurs throughout the
            // class.
            acc = x ^ (Integer.bitCount(x) ^ z) + ((z | z) ^ z & 0x1f3);
            // Three rounds, each rebuilding z from its previous value before z feeds the next h.
            for (int r = 0; r < 3; r++) {
                int t = z ^ (Integer.highestOneBit(this.seed) ^ z);
                z = t - ((t | 0x31346f26) ^ t & 0x3d2);
            }
            h = z ^ this.seed;
        }
        // Addition binds tighter than ^, so this is (constant + acc) ^ h. All int arithmetic here
        // wraps silently on overflow.
        return Integer.rotateLeft(825519910, 2) + acc ^ h;
    }

    /**
     * Combines a, b and the seed into h by XOR, derives acc from h and the seed, and returns a
     * fold of acc and out.
     */
    public int mixInts(int a, int b) {
        int h = b ^ a ^ this.seed;
        int acc = h * 825520246 + ((Integer.bitCount(h) ^ 0x31347076) + ((this.seed | 0x31347076) ^ 0x24) - 825520246);
        int out = h + (acc + a) * 667 + (825520246 - acc + ((acc | a) ^ acc & 0x1bb));
        Integer.reverseBytes(a);
        for (int r = 0; r < 4; r++) {
            out = Integer.rotateLeft(acc, acc & 0x1f);
        }
        return Integer.rotateLeft(825520246, 11) + acc ^ out;
    }

    /**
     * Derives one int per input element (up to 32) from a running state that absorbs each value,
     * then insertion-sorts the derived ints. The returned array holds those derived values, not
     * the inputs. A null or empty array gives a zero-length result.
     */
    public int[] sortIntsByOrder(int[] values, boolean descending) {
        // Elements past index 31 are never read, so longer arrays are truncated silently.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int state = this.seed;
        int mix = 825520032;
        int acc = Integer.reverse(state) ^ 0x31346fa0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (state * mix ^ Integer.rotateRight(acc, mix & 0x1f));
            state = (t << (acc & 0x1f)) - (t >> (this.seed & 0x1f));
            int x = mix - ((acc | acc) ^ acc & 0x11d ^ (state ^ v));
            // branch chosen by the low bits of the rotated value
            switch (Integer.rotateRight(x, v & 0x1f) & 3) {
                case 0: x ^= (this.seed + x) * 313; break;
                case 1: state = (x | v) ^ x & 0x6c ^ state; break;
                case 2: x += acc * acc ^ (acc ^ v); break;
                default: state -= (acc + state) * 947;
            }
            // Three rounds, each either XOR-mixing or adding state squared into acc, depending on
            // how acc with its top bit cleared compares to x.
            for (int r = 0; r < 3; r++) {
                if ((Integer.highestOneBit(acc) ^ acc) > x) {
                    acc ^= (Integer.reverseBytes(this.seed) ^ x) + (state + acc) * 699;
                } else {
                    acc += state * state;
                }
            }
            acc ^= (state >>> (acc & 0x1f)) - (state + this.seed) * 89;
            mix = x - ((state | this.seed) ^ state & 0x194);
            // state, acc and mix carry forward, so each output depends on every earlier input.
            // Reordering the inputs changes the values themselves, not just their positions.
            out[i] = Integer.rotateLeft(mix, 26) ^ state ^ acc;
        }
        // Stable insertion sort: a key moves left only past strictly greater values (ascending) or
        // strictly smaller values (descending), so equal values keep their order. For ascending
        // [5,3,4], i=1 gives [3,5,4] and i=2 gives [3,4,5].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The loop stops either at the first element that needs no shift or at j = -1, when
            // the key belongs at the front.
            while (j >= 0) {
                boolean shouldShift;
                if (descending) {
                    shouldShift = out[j] < key;
                } else {
                    shouldShift = out[j] > key;
                }
                if (!shouldShift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just right of the element that stopped the shifting, or index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and appends each to the current chunk. After
     * every character, the low bit of a mixed value decides whether to close the chunk. Joined in
     * order, the pieces spell the processed prefix reversed, so "abc" could come back as
     * ["cb","a"]. Empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> parts = new ArrayList<String>();
        int state = this.seed;
        int mix = 825520274;
        int acc = Integer.reverseBytes(state) ^ 0x31347092;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state - state * this.seed;
            int u = acc ^ (Integer.reverseBytes(this.seed) ^ t ^ t - mix);
            int w;
            // Both branches produce a w that is consumed the same way. Only the formula differs,
            // chosen by comparing a masked form of t against t.
            if (((t | t) ^ t & 0xcb) < t) {
                int p = t + (Integer.reverse(this.seed) ^ u ^ this.seed * mix);
                w = p - ((mix ^ c) - (p >>> (c & 0x1f)));
            } else {
                w = t + (this.seed + u + (t ^ c));
            }
            int q = w + (w * w - Integer.rotateRight(mix, this.seed & 0x1f));
            int y = mix + (mix + q - (this.seed ^ u));
            mix = y + (Integer.rotateLeft(y, c & 0x1f) + u * c);
            acc = Integer.bitCount(u) ^ mix;
            state = q ^ (acc + mix) * 949;
            cur.append(c);
            // A chunk closes right after a character is appended, so no empty string is ever
            // added. Replacing cur starts the next chunk fresh.
            if (((Integer.rotateLeft(mix, 29) - acc ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing unfinished chunk so every processed character appears in the output.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * XORs a, b and the seed into x, and a also supplies a shift amount. The branch on (seed ^ x)
     * >= x updates either x or acc before the final fold.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int h = Integer.reverseBytes(x) ^ 0x31347052;
        // Only the low five bits of a set the shift, so a = 33 shifts h left by 1, just as a = 1
        // does.
        int acc = (0x31347052 ^ Integer.rotateLeft(x, this.seed & 0x1f)) - this.seed * h
                + ((Integer.bitCount(x) ^ x) + (h << (a & 0x1f)));
        if ((this.seed ^ x) >= x) {
            int t = h + x;
            x ^= t * 435 + t;
            Integer.highestOneBit(a);
        } else {
            acc += h * acc;
        }
        int state = this.seed;
        // Subtraction binds tighter than ^, so the last term is ((acc | state) ^ (acc & 0x1df))
        // minus the shifted acc, XORed with the rotation and x.
        return Integer.rotateLeft(acc, 8) ^ x ^ ((acc | state) ^ acc & 0x1df) - (acc << (state & 0x1f));
    }

    /**
     * Walks up to 64 characters from the end and emits one output character per input character,
     * so the result has length min(length, 64) and follows the reversed input.
     */
    public String mapText(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = this.seed;
        int mix = 825519427;
        int acc = Integer.reverseBytes(state) ^ 0x31346d43;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = Integer.highestOneBit(state) ^ acc;
            // With the constructor's seed 430222, seed & 0x1f is 14, so state is shifted right by
            // 14 here and mix by 14 in the test below.
            acc += t - (state >>> (this.seed & 0x1f));
            int shift = c & 0x1f;
            mix = mix - ((this.seed + mix) * 619 + Integer.rotateRight(state, shift)) ^ (Integer.rotateRight(state, shift) ^ state * c);
            if (mix >> (this.seed & 0x1f) <= c) {
                state = (acc ^ acc) + (state + acc + c);
            } else {
                // mix + mix and the multiply both wrap on overflow, which keeps mix a plain 32-bit
                // value.
                mix -= (mix + mix) * 943;
            }
            // Build char in range [32, 95]
            char out = (char) (((Integer.rotateLeft(mix, 15) + acc ^ state) & 0x3f) + 32);
            // For example, a masked value of 33 appends 'A' (code 65).
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Visits up to 32 values from last to first, advances the mixing state per value, derives a
     * key from 0 to 15 and appends v ^ acc under it. TreeMap returns keys in ascending order, and
     * only keys that received a value appear. Each list keeps the order in which values were
     * visited.
     */
    public Map<Integer, List<Integer>> groupIntsMod16(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int state = this.seed;
        int mix = 825519898;
        int acc = Integer.reverseBytes(state) ^ 0x31346f1a;
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the array back to front, so values[n-1] is processed first.
            int v = values[n - 1 - i];
            int shift = acc & 0x1f;
            state ^= (mix >> shift) - Integer.rotateRight(state, shift);
            for (int t = 0; t < 2; t++) {
                mix -= mix - state - mix * acc;
                acc = mix << (acc & 0x1f) ^ ((acc | t) ^ acc & 0x11);
            }
            mix >>>= acc & 0x1f;
            // Low two bits choose one of four updates; the default branch is the case for 3.
            switch ((Integer.bitCount(v) ^ acc) & 3) {
                case 0: mix += state + state - state * acc; break;
                case 1: acc = mix * mix ^ state >>> (mix & 0x1f); break;
                case 2: mix -= (this.seed ^ acc) + (Integer.highestOneBit(v) ^ acc); break;
                default: acc = (this.seed | mix) ^ mix & 0x3c7;
            }
            acc -= state - v + (state ^ mix);
            // Clearing the sign bit keeps the remainder non-negative: -1 becomes 2147483647, and
            // 2147483647 % 16 = 15. Without the mask, Java's % of a negative int gives a negative
            // key.
            int mod = ((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(mod);
            // Lists are created lazily on the first value for a key.
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(mod, list);
            }
            // The stored number is the input XORed with the current acc, so it generally differs
            // from v.
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Emits one character in 32 to 95 per position, for min(length, 64) positions, from state, mix
     * and acc carried through the loop.
     */
    public String shuffleText(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int state = this.seed;
        int mix = 825519695;
        int acc = Integer.reverse(state) ^ 0x31346e4f;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = mix ^ mix - state;
            int u = t - (Integer.rotateLeft(acc, this.seed & 0x1f) - (t ^ acc));
            // Four rounds of XOR updates to acc.
            for (int r = 0; r < 4; r++) {
                acc = acc ^ this.seed ^ (state ^ this.seed);
            }
            Integer.rotateRight(state, u & 0x1f);
            mix = (acc + acc) * 171;
            // Same mapping as in mapText: the low six bits of the mixed value plus 32.
            char out = (char) (((Integer.rotateLeft(mix, 22) - acc ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Straight-line mix of x with the seed: a setup step, four subtraction rounds on t, then a
     * final fold of y and z.
     */
    public int mixValue(int x) {
        int h = this.seed ^ x;
        int acc = Integer.bitCount(h) ^ 0x31346ede;
        int t = h + (Integer.rotateLeft(acc, x & 0x1f) ^ (h ^ acc));
        int r = 4;
        // The do-while runs with r = 4, 3, 2, 1, four passes in all.
        do {
            // Shifts bind tighter than ^ and subtraction tighter than shifts, so each pass
            // subtracts (C >>> r) ^ (C - t), with C the constant.
            t -= 825519838 >>> (r & 0x1f) ^ 825519838 - t;
        } while (--r > 0);
        int u = (0x31346ede | t) ^ 0x21e;
        int w = u ^ ((u | x) ^ u & 0x36e);
        int state = this.seed;
        int y = t ^ (Integer.rotateLeft(825519838, state & 0x1f) ^ ((w | state) ^ w & 0x38f));
        int z = w - (y - x - Integer.rotateRight(w, this.seed & 0x1f));
        // Evaluated as (rotated constant + z) ^ y.
        return Integer.rotateLeft(825519838, 29) + z ^ y;
    }

    /**
     * Same walk as splitChunks (last character first, up to 64) but returns a List and closes a
     * piece when bit 1 of the mixed value is clear.
     */
    public List<String> splitWords(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<String>();
        int state = this.seed;
        int mix = 825520214;
        int acc = Integer.reverse(state) ^ 0x31347056;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc ^= (Integer.bitCount(state) ^ state) + (mix + acc);
            int t = state + acc;
            int u = mix - (t * 9 - (acc >> (c & 0x1f)));
            // Compares against 18 to choose between rebuilding state from u and c or only adding t
            // to u.
            if ((Integer.reverseBytes(acc) ^ acc) != 18) {
                int p = u + c;
                state = p + ((Integer.highestOneBit(this.seed) ^ p) - (Integer.reverseBytes(c) ^ u));
            } else {
                u += t;
            }
            int w = (u >> (state & 0x1f)) + (u + c);
            mix = (this.seed ^ acc) + w;
            sb.append(c);
            // The & 2 test looks at bit 1 alone, so the low bit plays no part in this cut.
            if (((Integer.rotateLeft(mix, 12) + acc ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing piece; pieces are never empty because each is closed only after an
        // append.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reverse walk over up to 64 characters. A piece closes only when bits 1 and 2 of the mixed
     * value are both clear (& 6 == 0). Returns an array; empty input gives an empty one.
     */
    public String[] splitTokens(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<String>();
        int state = this.seed;
        int mix = 825520304;
        int acc = Integer.bitCount(state) ^ 0x313470b0;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix ^ (Integer.highestOneBit(this.seed) ^ state);
            state ^= acc - this.seed ^ ((acc | acc) ^ acc & 0xb3);
            mix = t + c - (state >>> (state & 0x1f));
            // Four rounds, each recomputing mix or acc depending on acc - state >= acc. Because
            // subtraction wraps, that is not simply state <= 0: with acc = Integer.MIN_VALUE and
            // state = 1, acc - state wraps to Integer.MAX_VALUE and the test holds.
            for (int r = 0; r < 4; r++) {
                if (acc - state >= acc) {
                    mix = Integer.bitCount(c) ^ acc ^ Integer.rotateLeft(state, c & 0x1f);
                } else {
                    acc = state - state - Integer.rotateRight(state, this.seed & 0x1f);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(mix, 3) + acc ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes hi, lo and the seed into bits and mixed, then builds two positive offsets from |hi|
     * and |lo| plus a low byte of each mixed value plus 1. It takes their greatest common divisor
     * by Euclid's method and XORs it with a final int term.
     */
    public long mixLongs(int hi, int lo) {
        int x = hi ^ lo ^ this.seed;
        int k = Integer.reverseBytes(x) ^ 0x31347046;
        int bits = Integer.bitCount(x) ^ k;
        int state = this.seed;
        int u = 825520198 + state ^ bits * state;
        int h = u + (u >>> (state & 0x1f) ^ u << (bits & 0x1f)) ^ k - k;
        int r = 2;
        do {
            // Runs twice, with r = 2 and r = 1.
            if (Integer.rotateRight(h, r & 0x1f) >= k) {
                h -= h - h;
            } else {
                h += (h | k) ^ h & 0x205;
            }
        } while (--r > 0);
        int mixed = h - ((bits + k) * 41 ^ (bits + bits) * 217);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative. The +1 and the non-negative low byte keep both a and b at least 1,
        // so the loop starts with b nonzero and ends with a >= 1.
        long a = Math.abs((long)hi) + (bits & 0xFF) + 1L;
        // For example, a = 12 and b = 18 pass through (18,12), (12,6) and (6,0), leaving 6 in a.
        long b = Math.abs((long)lo) + (mixed & 0xFF) + 1L;
        // greatest common divisor of the two offsets
        while(b != 0){ long t = a % b; a = b; b = t; }
        // The right-hand operand is an int, sign-extended when XORed with the long gcd, so a
        // negative int flips all 32 high bits of the result.
        return a ^ (bits ^ Integer.rotateLeft(mixed, 1) - k);
    }

    /**
     * Mixes x with the seed into h, t and u, applies one of several conditional updates, and folds
     * h and t into the result.
     */
    public int mixScalar(int x) {
        int h = this.seed ^ x;
        int acc = Integer.bitCount(h) ^ 0x31346d3d;
        int t = acc - Integer.rotateLeft(acc, this.seed & 0x1f);
        int u = 0x31346d3d ^ (Integer.reverse(this.seed) ^ t);
        if ((h + h) * 965 == 31) {
            h = (h ^ Integer.highestOneBit(this.seed)) + (u + u);
        } else {
            t ^= Integer.rotateRight(h, u & 0x1f);
        }

        // The low two bits of reverse(x) ^ t choose the update; the default case, value 3, leaves
        // h and t unchanged.
        switch ((Integer.reverse(x) ^ t) & 3) {
            case 0: h += u - x - (u + t); break;
            case 1: t -= Integer.rotateRight(u, t & 0x1f); break;
            case 2: t ^= h * t; break;
            default: break;
        }

        // Evaluated as (rotateLeft(h - seed, 5) - t) ^ h.
        return Integer.rotateLeft(h - this.seed, 5) - t ^ h;
    }

    /**
     * Scales each of up to 32 values by factor / denom, where factor is a whole number from 1 to
     * 128 and denom = 1 + |acc| is at least 1. Both are positive, so the sign is kept, 0 stays 0,
     * NaN stays NaN and infinities stay infinite; the magnitude grows at most 128 times.
     */
    public double[] scaleDoublesWeighted(double[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int state = this.seed;
        int mix = 825519882;
        int acc = Integer.bitCount(state) ^ 0x31346f0a;
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern. For 1.0, the pattern
            // 0x3FF0000000000000 has low bits 0, so bi = 0.
            int bi = (int) Double.doubleToLongBits(values[i]);
            int t = mix - (this.seed + state) * 883;
            acc += (state | acc) ^ state & 0x1b9 ^ ((t | bi) ^ t & 0x327);
            state += Integer.rotateRight(acc, acc & 0x1f);
            state = (state >> (t & 0x1f)) - ((bi | t) ^ t & 0x37a);
            int u = t ^ (acc ^ state) + (acc - state);
            mix = u + (acc * acc ^ u - this.seed);
            int scale = Integer.rotateLeft(mix, 4) - acc ^ state;
            // & 0x7F yields 0 to 127, giving a factor from 1.0 to 128.0.
            double factor = 1.0 + (double) (scale & 0x7F);
            // acc is widened before Math.abs, so Integer.MIN_VALUE gives a denominator of
            // 2147483649.0, never zero.
            double denom = 1.0 + Math.abs((double) acc);
            out[i] = values[i] * factor / denom;
        }
        return out;
    }

    /**
     * Unlike the other splitters, walks the first 64 characters forward, so the pieces joined in
     * order reproduce that prefix unchanged. A piece closes when the low two bits of the mixed
     * value are zero.
     */
    public List<String> splitSegments(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int mix = 825519603;
        int acc = Integer.bitCount(this.seed) ^ 0x31346df3;
        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y = (acc + c) * 337 ^ acc * acc;
            mix = mix - (y >> (y & 0x1f)) + (y + acc);
            // The product wraps; when it equals the character code, both mix and acc are updated,
            // otherwise only y is adjusted.
            if (y * mix == c) {
                mix += (Integer.reverseBytes(this.seed) ^ y) + (y - this.seed);
                acc += (acc | y) ^ acc & 0x1b0 ^ Integer.rotateRight(mix, acc & 0x1f);
            } else {
                y = y - c + (mix >> (this.seed & 0x1f));
            }
            sb.append(c);
            if (((Integer.rotateLeft(mix, 31) ^ y ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the last piece; none is empty, since pieces close only after an append.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies every entry into a LinkedHashMap in the input's iteration order. Each new key is salt
     * + original key + the hex of a value mixed from the key's hashCode and the running state.
     * state, mix and acc carry across entries, so one key can get a different suffix at a
     * different position. If two entries produce the same new key, the later put replaces the
     * earlier. Null input gives an empty map.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String s = salt == null ? "" : salt;
        int state = this.seed;
        int mix = 825520133;
        int acc = Integer.reverse(state) ^ 0x31347005;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way below.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            for (int r = 3; r >= 0; r--) {
                if (mix - mix == r) {
                    mix -= acc + state;
                } else {
                    acc = acc ^ acc ^ ((state | mix) ^ state & 0x1fb);
                }
            }
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            mix = (mix - this.seed ^ rotated) - (k + state);
            // Two passes, each either XORing 2 * state into acc or setting acc to mix * state.
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(this.seed) ^ state) >= r) {
                    acc ^= state + state;
                } else {
                    acc = mix * state;
                }
            }
            state ^= Integer.rotateLeft(acc, this.seed & 0x1f);
            int outInt = Integer.rotateLeft(mix, 4) + acc ^ state;
            String mixedKey = s + key;
            // Integer.toHexString prints the unsigned form without leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff"; the suffix is 1 to 8 characters long.
            out.put(mixedKey + Integer.toHexString(outInt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row, each row from its last column to its
     * first, and skips null rows. Returns h2 in the high 32 bits and mix in the low 32 bits.
     */
    public long hashRows(int[][] grid) {
        int state = this.seed;
        int mix = 825519782;
        int acc = Integer.reverseBytes(state) ^ 0x31346ea6;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row leaves the state untouched, so a grid holding only null rows hashes the
            // same as an empty or null grid.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index uses the capped width, so a row of 20 elements is read from column 15
                // down to 0.
                int v = grid[r][cols - 1 - c];
                if ((acc ^ acc) < state + ((acc >> (this.seed & 0x1f)) + (state << (state & 0x1f)))) {
                    mix += Integer.rotateRight(mix, acc & 0x1f) ^ (mix ^ acc);
                } else {
                    acc = acc * v ^ ((mix | v) ^ mix & 0x261);
                }
                acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
                state = Integer.highestOneBit(acc) ^ mix;
                mix += Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(acc, state & 0x1f);
            }
        }
        int h2 = Integer.rotateLeft(mix, 27) - acc ^ state;
        // Masking with 0xffffffffL zero-extends mix; without it a negative mix would sign-extend
        // and set every high bit. mix = -1 contributes 0x00000000ffffffffL.
        return ((long) h2 << 32) ^ ((long) mix & 0xffffffffL);
    }

    /**
     * Same shape as hashKeys: prefix + key + hex of a mixed value, values via String.valueOf,
     * insertion order kept, state carried across entries, and later duplicates overwrite earlier
     * ones.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        int state = this.seed;
        int mix = 825519376;
        int acc = Integer.reverse(state) ^ 0x31346d10;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = mix ^ acc >> (k & 0x1f);
            Integer.rotateLeft(state, t & 0x1f);
            // state and seed do not change inside the loop, so the four passes subtract 4 * (state
            // - seed) from acc in total, with wrapping.
            for (int r = 0; r < 4; r++) {
                acc -= state - this.seed;
            }
            int u = (t + state) * 633;
            int w = u + (u + state);
            mix = w - (Integer.reverse(k) ^ w);
            state += mix >>> (this.seed & 0x1f);
            int outInt = Integer.rotateLeft(mix, 14) - acc ^ state;
            String mixedKey = p + key;
            out.put(mixedKey + Integer.toHexString(outInt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 32 values back to front, derives a key from 0 to 4 and appends v ^ acc.
     * LinkedHashMap keeps keys in the order they first appear, not in numeric order.
     */
    public Map<Integer, List<Integer>> groupIntsMod5(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int state = this.seed;
        int mix = 825519871;
        int acc = Integer.reverse(state) ^ 0x31346eff;
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = (mix + acc) * 753 + ((acc | v) ^ acc & 0x192);
            mix = state - t ^ t;
            state = mix >> (this.seed & 0x1f);
            // Each pass sets state to state - (state + r) = -r. The first update to mix sees the
            // state computed above, the next two see -2 and -1, and the loop leaves state at 0.
            for (int r = 2; r >= 0; r--) {
                mix += Integer.rotateRight(acc, this.seed & 0x1f) + (state + v) * 671;
                state -= state + r;
            }
            // The sign bit is cleared before % 5, so keys stay in 0 to 4.
            int mod = ((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(mod, bucket);
            }
            bucket.add(v ^ acc);
        }
        return map;
    }

    /**
     * Back-to-front walk over up to 32 values with keys from 0 to 5. TreeMap returns the keys in
     * ascending order.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int state = this.seed;
        int mix = 825520256;
        int acc = Integer.reverseBytes(state) ^ 0x31347080;
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // The low two bits of the wrapped product acc * state choose one of four state or acc
            // updates.
            switch (acc * state & 3) {
                case 0: state = (state + acc) * 911; break;
                case 1: state -= acc + mix; break;
                case 2: acc ^= state - this.seed ^ ((acc | acc) ^ acc & 0x2e); break;
                default: state += acc ^ mix;
            }
            state = state - ((Integer.reverse(v) ^ mix) + (mix - mix)) + ((acc | mix) ^ acc & 0xf3 ^ mix >> (v & 0x1f));
            mix += Integer.rotateLeft(mix, mix & 0x1f);
            // Only an exact match of seed + mix with state takes the first branch; otherwise acc
            // absorbs v.
            if (this.seed + mix == state) {
                int t = acc ^ state;
                mix = t + (state + t + (acc + acc));
            } else {
                acc -= (state >>> (state & 0x1f)) + (mix + v) * 849;
            }
            int mod = ((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7fffffff) % 6;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(mod, bucket); }
            bucket.add(v ^ acc);
        }
        return map;
    }

    /**
     * Reverse walk over up to 64 characters that closes a piece when the low three bits of the
     * mixed value are zero. Returns a List with no empty entries.
     */
    public List<String> chunkText(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int state = this.seed;
        int mix = 825519970;
        int acc = Integer.reverseBytes(state) ^ 0x31346f62;
        StringBuilder buf = new StringBuilder();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc = acc << (state * mix - (acc + c) & 0x1f) ^ acc;
            Integer.highestOneBit(mix);
            // mix does not change inside this loop, so all four passes set state to the same mix ^
            // seed, and acc gains (seed + mix) * 871 four times.
            int j = 4;
            do {
                state = mix ^ this.seed;
                acc += (this.seed + mix) * 871;
            } while (--j > 0);
            int t = mix + (state - acc);
            mix = t ^ acc + acc + (t >> (state & 0x1f));
            buf.append(c);
            if (((Integer.rotateLeft(mix, 6) - acc ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Forward walk over up to 32 values; keys run from 0 to 6 and TreeMap orders them ascending.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int state = this.seed;
        int mix = 825519618;
        int acc = Integer.bitCount(state) ^ 0x31346e02;
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += state ^ state;
            int t = mix ^ acc * acc - (Integer.reverse(state) ^ state);
            int r = 2;
            // Runs twice; a pass adjusts state only when reverseBytes(acc) ^ state equals 21,
            // otherwise it subtracts seed + state from acc.
            do {
                if ((Integer.reverseBytes(acc) ^ state) == 21) {
                    state += (Integer.bitCount(state) ^ acc) + Integer.rotateRight(state, acc & 0x1f);
                } else {
                    acc -= this.seed + state;
                }
            } while (--r > 0);
            mix = t + ((state >>> (t & 0x1f)) + (state - t));
            // Masking the sign bit keeps the % 7 key non-negative.
            int mod = ((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x7fffffff) % 7;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(mod, bucket); }
            bucket.add(v ^ acc);
        }
        return map;
    }

    /**
     * a reaches the result both through x = a ^ b ^ seed and directly inside k; b only through x.
     * The branch then adjusts either x or acc before the final rotation.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ this.seed;
        Integer.reverseBytes(x);
        int k = 825519582 + (825519582 - x - (825519582 + a) * 749);
        int kk = k + k;
        int h = k - x - kk * 291;
        for (int t = 0; t < 4; t++) {
            h ^= Integer.rotateRight(x, k & 0x1f);
        }
        int acc = h + h * x;
        // The product wraps on overflow, so the sign of x * acc need not match the signs of its
        // factors.
        if (x * acc < k) {
            int t = x + (kk ^ (Integer.highestOneBit(this.seed) ^ x));
            x = t - (((t | a) ^ t & 0x1d8) + (a + t) * 427);
        } else {
            acc += k * k;
        }
        int shift = acc & 0x1f;
        int y = x ^ Integer.rotateRight(k, shift);
        // Evaluated as rotateLeft(rotateRight(k, shift) ^ (acc + k) ^ k, 3) + acc, then XORed with
        // y.
        return Integer.rotateLeft(Integer.rotateRight(k, shift) ^ acc + k ^ k, 3) + acc ^ y;
    }

    /**
     * Emits one character in 32 to 95 per input character, walking up to 64 characters from the
     * end, so output length is min(length, 64).
     */
    public String hashText(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = this.seed;
        int mix = 0x31346fdc ^ Integer.bitCount(state);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state ^ state is 0, so h restarts at 0 for every character; only state and mix carry
            // between iterations.
            int h = state ^ state;
            int t = state ^ (state + h) * 513;
            state = t ^ mix >>> (t & 0x1f);
            int acc = h - state + (h - h);
            // The low two bits of the wrapped (seed + acc) * 47 choose one of four updates to h or
            // acc.
            switch ((this.seed + acc) * 47 & 3) {
                case 0: h += (acc + state) * 333 + Integer.rotateLeft(h, c & 0x1f); break;
                case 1: h += (Integer.reverse(h) ^ acc) - (state << (this.seed & 0x1f)); break;
                case 2: h ^= Integer.highestOneBit(acc) ^ h; break;
                default: acc -= c ^ state;
            }
            mix = acc + (h + acc) * 293;
            int w = h + ((this.seed ^ mix) + (state >>> (mix & 0x1f)));
            char out = (char) (((Integer.rotateLeft(w - ((mix + state) * 223 ^ mix * w), 29) + mix ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Walks up to 64 characters forward. Each character adds 1 to 4 to one of 15 bins chosen by a
     * derived index, so the bin total lies between n and 4n and empty input gives all zeros.
     */
    public int[] histogramText(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        int state = this.seed;
        int mix = 825519931;
        int acc = Integer.reverseBytes(state) ^ 0x31346f3b;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Two rounds updating mix and state from acc and the character.
            for (int r = 0; r < 2; r++) {
                mix -= state >> (acc & 0x1f) ^ ((acc | c) ^ acc & 0x1d1);
                state += Integer.lowestOneBit(this.seed) ^ mix;
            }
            int t = acc - (acc + c);
            Integer.reverse(t);
            // Four rounds folding state with t and a rotation of itself.
            for (int r = 0; r < 4; r++) {
                state ^= state - t - Integer.rotateLeft(state, mix & 0x1f);
            }
            acc = t - (Integer.rotateRight(state, c & 0x1f) - ((state | state) ^ state & 0x255));
            mix ^= state;
            int mod = ((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x7fffffff) % 15;
            // (acc & 3) + 1 is the weight, from 1 to 4.
            bins[mod] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Forward walk over up to 32 values with keys from 0 to 8 in first-appearance order
     * (LinkedHashMap). The stored numbers are v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsMod9(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int state = this.seed;
        int mix = 825520300;
        int acc = Integer.reverse(state) ^ 0x313470ac;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= mix * this.seed;
            int t = acc ^ ((state | v) ^ state & 0x3d3) - (Integer.highestOneBit(this.seed) ^ acc);
            mix ^= state;
            acc = t + ((mix + t) * 761 + (state + this.seed) * 167);
            // The low two bits of a masked combination of acc and v pick one of the listed
            // updates.
            switch (((acc | v) ^ acc & 0x28a) & 3) {
                case 0: acc = acc + acc ^ (Integer.reverse(v) ^ state); break;
                case 1: acc += mix >>> (this.seed & 0x1f); break;
                case 2: mix -= state >>> (state & 0x1f); break;
                case 3: mix ^= (acc << (mix & 0x1f)) - ((acc | state) ^ acc & 0x267); break;
                default: acc ^= this.seed + acc;
            }
            int mods = ((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7fffffff) % 9;
            List<Integer> bucket = map.get(mods);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(mods, bucket); }
            bucket.add(v ^ acc);
        }
        return map;
    }

    /**
     * Visits up to 16 rows in order and up to 16 columns per row left to right, skipping null
     * rows. Returns h2 in the high word and zero-extended mix in the low word.
     */
    public long hashColumns(int[][] grid) {
        int state = this.seed;
        int mix = 825519573;
        int acc = Integer.reverse(state) ^ 0x31346dd5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowArr = grid[r];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = mix - (mix - state);
                // Evaluated as (state * seed) ^ (acc - t), with wrapping multiply.
                state = state * this.seed ^ acc - t;
                int u = (v | t) ^ t & 0x3dd;
                int k = 4;
                // The do-while runs four times, for k = 4, 3, 2, 1.
                do {
                    if (Integer.rotateLeft(u, state & 0x1f) != acc) {
                        acc = this.seed * state;
                    } else {
                        state ^= Integer.bitCount(state) ^ acc;
                    }
                } while (--k > 0);
                mix = (state + state) * 213 ^ u;
            }
        }
        int h2 = Integer.rotateLeft(mix, 4) ^ state ^ acc;
        // The mask keeps a negative mix from filling the high word with ones.
        return ((long) h2 << 32) ^ ((long) mix & 0xffffffffL);
    }

    /**
     * Visits up to 32 longs back to front and folds each into 32 bits as v ^ (v >>> 32). For v =
     * 0x0000000100000002L that is 0x...0003, so ha starts from 3 before acc is added.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int mix = 825519614;
        int acc = Integer.reverseBytes(state) ^ 0x31346dfe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int ha = (int) (v ^ v >>> 32) + acc;
            int t = mix - ha;
            int r = 3;
            // Three passes, for r = 3, 2, 1.
            do {
                t ^= t - t < r ? (t | acc) ^ t & 0x2f0 ^ (Integer.reverse(acc) ^ acc)
                        : (this.seed + state) * 935 - (acc ^ acc);
            } while (--r > 0);
            mix = t - (state + t);
            Integer.rotateRight(mix, mix & 0x1f);
            // state takes the folded value of the element just processed, so at the end it
            // reflects values[0], the last one visited.
            state = ha;
        }
        int h2 = Integer.rotateLeft(mix, 27) ^ state ^ acc;
        // h2 fills the high 32 bits and mix, zero-extended, the low 32.
        return ((long) h2 << 32) ^ ((long) mix & 0xffffffffL);
    }

    /**
     * Passes x through ChecksumEngine.scrambleInt on a new instance each call, and x reaches the
     * mixing only through that result cx. The rest mixes cx with the seed, runs three rounds on h
     * and mix, then folds.
     */
    public int mixWithCodec(int x) {
        ChecksumEngine ce = new ChecksumEngine();
        int cx = ce.scrambleInt(x);
        int h = this.seed ^ cx;
        int mix = 825519954;
        int acc = Integer.reverseBytes(h) ^ 0x31346f52;
        int t = acc + ((acc >> (cx & 0x1f)) + cx * acc);
        // Three passes, for r = 2, 1, 0; the last shifts h by 0.
        for (int r = 2; r >= 0; r--) {
            mix -= h << (h & 0x1f);
            h -= h * mix + (h << (r & 0x1f));
        }
        // Rotating t by t & 0x1f returns t unchanged whenever those five bits are 0, so for
        // example t = 64 takes the first branch.
        if (Integer.rotateRight(t, t & 0x1f) == t) {
            mix = Integer.rotateLeft(t, h & 0x1f);
            t = h + h - (Integer.bitCount(mix) ^ mix);
        } else {
            h += h - h;
        }
        int state = this.seed;
        int g = mix + (h + state);
        int x2 = t ^ g;
        // Evaluated as (rotateLeft(g, 19) - x2) ^ ((x2 ^ g) + state * x2).
        return Integer.rotateLeft(g, 19) - x2 ^ (x2 ^ g) + state * x2;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row, right to left, skipping null rows and
     * stepping state, mix and acc once per visited cell. Packs h2 and zero-extended mix into one
     * long.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int mix = 825519916;
        int acc = Integer.reverse(state) ^ 0x31346f2c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = grid[r][cols - 1 - c];
                int k = this.seed ^ mix;
                int j = 0;
                // Two passes, each recomputing mix from k and acc, then acc from the lowest set
                // bit of mix.
                while(j < 2) {
                    mix = (k >> (acc & 0x1f)) - (mix ^ k);
                    acc = Integer.lowestOneBit(mix) ^ k;
                    j += 1;
                }
                acc = (Integer.lowestOneBit(mix) ^ mix) + (mix + mix) * 573;
                int t = acc + mix;
                state = t ^ (acc << (acc & 0x1f)) - acc * t;
            }
        }
        int h2 = Integer.rotateLeft(mix, 2) ^ state ^ acc;
        return ((long) h2 << 32) ^ ((long) mix & 0xffffffffL);
    }

    /**
     * Same contract as sortIntsByOrder: up to 32 derived ints, one per input, built from carried
     * state, then stably insertion-sorted in the requested direction.
     */
    public int[] sortIntsFlag(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int state = this.seed;
        int mix = 825520123;
        int acc = Integer.bitCount(state) ^ 0x31346ffb;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = acc ^ Integer.rotateRight(state, acc & 0x1f);
            int shift = mix & 0x1f;
            int t = state + (Integer.rotateLeft(state, shift) ^ Integer.rotateRight(mix, shift));
            // In wrapping arithmetic t + 1 == 3 holds exactly when t == 2, so only t = 2 takes the
            // multiply branch.
            if (t + 1 != 3) {
                h = (h + t) * 529 + Integer.rotateRight(h, v & 0x1f);
            } else {
                t *= h;
            }
            acc = h >> shift;
            state = t + (acc ^ acc);
            int j = 0;
            // Two passes, each subtracting a masked term chosen by the ternary from state.
            while (j < 2) {
                state -= ((state | mix) ^ state & 0x3d7) != state ? (state | v) ^ state & 0x19a : Integer.reverseBytes(j) ^ acc;
                j = j + 1;
            }
            mix ^= v + acc ^ acc >> (state & 0x1f);
            out[i] = Integer.rotateLeft(mix, 2) ^ state ^ acc;
        }

        // insertion sort (descending if flag=true)
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons keep equal values in their original relative order.
                boolean shouldShift = descending ? (out[j] < key) : (out[j] > key);
                if (!shouldShift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scans up to 32 elements with a running state seeded from seed ^ needle. An index counts as a
     * match when a value mixed from that state equals needle, not when values[i] itself equals
     * needle. Returns -1 for null, empty or no match.
     */
    public int indexOfMatch(int[] values, int needle) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int h = this.seed;
        h ^= needle;
        int mix = 825519657;
        int acc = Integer.reverseBytes(h) ^ 0x31346e29;
        int i=0;
        while (i < n) {
            int v = values[i];
            // (h + h) & 3 chooses among the three updates.
            switch ((h + h) & 3) {
                case 0: h ^= (this.seed ^ h) - (Integer.reverseBytes(acc) ^ h); break;
                case 1: h -= acc * mix; break;
                default: acc -= (v | h) ^ h & 0x1d0 ^ mix - h;
            }
            int t = acc - (mix - this.seed);
            int u = mix - (h << (t & 0x1f));
            acc = t + ((t >> (h & 0x1f)) + (u + u));
            mix = u ^ h >>> (u & 0x1f);
            // the last matching index wins
            if ((Integer.rotateLeft(mix, 17) + acc ^ h) == needle) { idx = i; }
            i+=1;
        }
        return idx;
    }

    /**
     * Starts from salt ^ seed and loops once per character position, up to 64. Each pass runs two
     * inner rounds on acc and h before updating mix and h.
     */
    public int hashTextMixed(String input, int salt) {
        int h = salt ^ this.seed;
        int mix = 825519636;
        int acc = Integer.reverseBytes(h) ^ 0x31346e14;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            s.charAt(i);
            int t = 0;
            // Two rounds, each mixing h into acc and adding a rotation of h to h.
            while (t < 2) {
                acc ^= (h + acc) * 703;
                h += Integer.rotateRight(h, h & 0x1f);
                t += 1;
            }
            acc = acc << (mix & 0x1f) ^ ((h | h) ^ h & 0x2bf);
            acc += Integer.rotateRight(h, h & 0x1f);
            mix = acc - h;
            h ^= Integer.reverse(mix) ^ acc;
            i+=1;
        }
        // Evaluated as (rotateLeft(mix, 15) - acc) ^ h.
        return Integer.rotateLeft(mix, 15) - acc ^ h;
    }

    /**
     * XORs salt, x and the seed into h, and x enters again in aux and in the return.
     */
    public int mixSalted(int x, int salt) {
        int h = salt ^ x ^ this.seed;
        int mix = 825519366;
        int acc = Integer.reverse(h) ^ 0x31346d06;
        Integer.reverse(825519366);
        int iter = 0;
        // h, acc and seed do not change in this loop, so the two passes add the same quantity to
        // mix twice.
        while (iter < 2) {
            mix += h >>> (this.seed & 0x1f) ^ (acc ^ this.seed);
            iter = iter + 1;
        }
        int state = this.seed;
        int tmp = mix + ((acc >>> (state & 0x1f)) - (acc >> (acc & 0x1f)));
        int aux = acc - ((tmp ^ x) + (state + h) * 369);
        // Evaluated as (rotateLeft(tmp, 7) - (aux - x * aux)) ^ h.
        return Integer.rotateLeft(tmp, 7) - (aux - x * aux) ^ h;
    }

    /**
     * Mixes a, b and the seed, applies one of several updates chosen by the low bits of h ^ a,
     * then XORs the gcd of two offsets built from |a| and |b| with a final int term.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        Integer.bitCount(x);
        int k = 825520151 + x;
        int acc = 825520151 - (x - 1 ^ 825520150 + x);
        int shift = a & 0x1f;
        int h = acc ^ (Integer.rotateLeft(k, shift) ^ acc + x);
        int t = (h ^ k) + (k + x) * 401;
        // The low two bits of h ^ a pick which of x, t or h is adjusted.
        switch ((h ^ a) & 3) {
            case 0: x += x - a; break;
            case 1: t -= h >>> shift ^ (Integer.bitCount(x) ^ t); break;
            case 2: h += t - this.seed; break;
            case 3: x ^= x >>> (t & 0x1f); break;
            default: x += (h | t) ^ h & 0x3e3 ^ (t ^ a);
        }
        int u = t << (x & 0x1f) ^ t;
        // As in mixLongs, widening before Math.abs and adding a byte plus 1 keep both offsets at
        // least 1, so the gcd loop ends with la >= 1.
        long la = Math.abs((long) a) + (x & 0xff) + 1L;
        long lb = Math.abs((long) b) + (h & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (lb != 0) { long rem = la % lb; la = lb; lb = rem; }
        // Addition binds tighter than ^, and the int operand is sign-extended before being XORed
        // with the long la.
        return la ^ (x ^ Integer.rotateLeft(h, 8) + u);
    }

    /**
     * Same output rule as scaleDoublesWeighted: value * factor / denom, with factor from 1 to 128
     * and denom >= 1, so signs, zeros, NaN and infinities carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int state = this.seed;
        int mix = 825519453;
        int acc = Integer.reverse(state) ^ 0x31346d5d;
        for (int i = 0; i < n; i++) {
            double d = values[i];
            // Only the low 32 bits of the double's bit pattern enter the mixing.
            int bits = (int) Double.doubleToLongBits(d);
            int h = (mix >>> (this.seed & 0x1f)) + (acc + mix);
            int g = state ^ state + h;
            int w = h + (mix ^ this.seed);
            if (g + bits < mix) {
                mix = (mix ^ w) + Integer.rotateRight(mix, mix & 0x1f);
                state = Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                state = g - ((mix ^ g) - (w >>> (w & 0x1f)));
            }
            int[] tmp = new int[2];
            int shift = mix & 0x1f;
            tmp[0] = Integer.rotateRight(state, shift);
            tmp[1] = Integer.rotateRight(state, shift);
            // Two passes, each folding the lowest set bit of a tmp slot XOR state into mix.
            for (int j = 0; j < 2; j++) {
                mix -= mix - w - (Integer.lowestOneBit(tmp[j]) ^ state);
            }
            acc = w - (bits + w);

            int mixed = Integer.rotateLeft(mix, 20) + acc ^ state;
            double factor = 1.0 + (double) (mixed & 0x7F);
            // The double form of acc keeps the denominator positive even for Integer.MIN_VALUE.
            double denom = 1.0 + Math.abs((double) acc);
            out[i] = d * factor / denom;
        }
        return out;
    }

    /**
     * Forward walk over up to 64 characters. Each adds 1 to 4 to one of 15 bins, so the bin total
     * lies between n and 4n.
     */
    public int[] countTextBins(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        int state = this.seed;
        int mix = 825519996;
        int acc = Integer.bitCount(state) ^ 0x31346f7c;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + Integer.rotateLeft(state, c & 0x1f);
            int u = state ^ (this.seed ^ state);
            int w = t + (t + mix) * 581;
            // Unless the masked mix term equals the character code, mix absorbs a rotation and
            // product of w; otherwise w is reset to mix - c.
            if (((u | mix) ^ u & 0x3bb) != c) {
                mix = mix + (Integer.rotateRight(w, mix & 0x1f) ^ (u + w) * 335) - (Integer.lowestOneBit(w) ^ w);
            } else {
                w = mix - c;
            }
            state = u + w;
            acc = w - (w >>> (w & 0x1f));
            Integer.bitCount(this.seed);
            Integer.highestOneBit(acc);
            for (int r = 0; r < 3; r++) {
                mix = this.seed ^ acc;
            }
            // The sign bit is cleared before % 15, so the index stays in 0 to 14.
            int mod = ((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x7fffffff) % 15;
            bins[mod] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns min(length, 32) ints, each built from state, mix and acc carried through the loop.
     * Null input yields an empty array.
     */
    public int[] transformInts(int[] values) {
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int state = this.seed;
        int mix = 825519643;
        int acc = Integer.bitCount(state) ^ 0x31346e1b;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ Integer.rotateLeft(acc, state & 0x1f) + (mix - acc);
            int u = t + (this.seed + t);
            state = u ^ (u + u) * 641;
            int p = acc * state;
            mix ^= p;
            state += p + (mix ^ mix);
            mix = mix * mix ^ (acc ^ acc);

            // Each slot is the rotated mix XORed with state and acc after this step.
            out[i] = Integer.rotateLeft(mix, 10) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Derives k, t, u, w, acc and mixed from x and the seed, lets the low two bits of k - state
     * pick one adjustment, and folds acc, mixed and k.
     */
    public int mixSingle(int x) {
        int h = this.seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0x31346def;
        int t = 825519599 + (h - this.seed);
        int u = h ^ (h + t) * 689 ^ (Integer.highestOneBit(t) ^ t);
        int w = x + k;
        int acc = t ^ (k ^ k ^ w);
        int mixed = u ^ acc + acc + Integer.rotateRight(u, k & 0x1f);
        int state = this.seed;
        // Subtraction binds tighter than &, so this is (k - state) & 3, a value from 0 to 3.
        int choice = k - state & 3;

        switch (choice) {
            case 0: acc += (k ^ acc) - w; break;
            case 1: k += mixed + mixed - (k - k); break;
            case 2: acc += k << (state & 0x1f); break;
            default: acc += mixed - mixed; break;
        }

        return Integer.rotateLeft(acc, 13) ^ mixed ^ k;
    }

    /**
     * Walks up to 64 characters forward and emits one character in 32 to 95 per input character,
     * keeping input order.
     */
    public String encodeText(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int mix = 825519416;

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // The two state terms cancel, so state becomes mix ^ reverseBytes(mix).
            state = state ^ mix ^ (Integer.reverseBytes(mix) ^ state);
            int t = Integer.bitCount(ch) ^ state;
            mix = t - this.seed - state * this.seed;
            int u;
            // With wrapping, state + state >= state is not simply state >= 0: state = 1073741824
            // doubles to -2147483648 and fails, and state = -1 gives -2 and fails too.
            if (state + state >= state) {
                u = t ^ (ch * t ^ ((t | mix) ^ t & 0x9d));
                mix = mix * this.seed - (state ^ state);
            } else {
                u = t + (((t | state) ^ t & 0x89) - (state - this.seed));
            }
            // Evaluated as (state ^ (rotateLeft(mix, 28) - u)) & 0x3f, a value from 0 to 63.
            int idx = (state ^ Integer.rotateLeft(mix, 28) - u) & 0x3f;
            out.append((char) (idx + 32));
        }
        return out.toString();
    }

}
