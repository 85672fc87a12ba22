/*
 * Turns integers, strings, arrays, longs, doubles, bytes, matrices and maps into deterministic
 * pseudo-random results by running small integer mixing loops that start from the instance's seed
 * field. Each method copies seed into local words, folds each input element into them in turn, and
 * builds its output from the final or running words, so no call changes another call's result and
 * the methods need no call order. Inputs are capped: 32 array elements, 64 characters, a 16 by 16
 * matrix corner, and 64 generated items. A null input behaves like an empty one. All int and long
 * arithmetic wraps silently on overflow, and results depend on that wrapping.
 */
package app.hash44;

import app.hash109.hashing28;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher8: Various mixing techniques for integers, strings, arrays, lists, and maps
 */
public final class MixHasher8 {
    /**
     * The only value that every method reads; none of the methods here assign it, so equal seeds
     * give equal outputs for equal inputs, and changing the field changes every later result.
     */
    public int seed = 655217;
    public final long salt = 61217651L;

    /**
     * Returns one mixed word per input element, at most 32, and an empty array for null. The words
     * state and prev carry over from one element to the next, so each output depends on its
     * position and on the steps before it.
     */
    public int[] mixInts(int[] ints) {
        int state = this.seed;
        Integer.reverseBytes(state);
        // Null reads as length zero, and a longer array is cut to its first 32 elements, which
        // also bounds the loop.
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        int prev = 61217932;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int diff = state - prev;
            int low = Integer.lowestOneBit(this.seed) ^ state;
            // diff ^ diff is zero, so acc starts equal to diff.
            int acc = diff + (diff ^ diff);
            // Two passes, each either lowering state by a multiple of low or scaling acc. The test
            // acc + acc > state can wrap, so a large acc may compare as negative.
            for (int j = 0; j < 2; j++) {
                if (acc + acc > state) {
                    state -= (low + low) * 755;
                } else {
                    acc = (acc + state) * 99;
                }
            }
            int rev = Integer.reverseBytes(state) ^ low;
            // Only the low five bits are kept, giving a rotation distance of 0 to 31; for example,
            // state 0x47 gives shift 7.
            int shift = state & 0x1f;
            int t = acc - (rev + Integer.rotateRight(state, shift));
            int w = t + ((low >> (t & 0x1f)) + (t + state) * 135);
            int u;
            // low << shift can overflow into the sign bit, so the branch depends on sign as well
            // as size. Only this first branch folds the element v into w.
            if (low << shift >= 3) {
                w -= v + state;
                // Java reads this as (low - state) ^ ((seed | w) ^ (w & 0x38b)), because & binds
                // tighter than ^ and - binds tighter than both.
                u = low - state ^ ((this.seed | w) ^ w & 0x38b);
            } else {
                u = Integer.rotateRight(state, this.seed & 0x1f) + (Integer.highestOneBit(this.seed) ^ w);
            }
            // prev feeds the next element's diff, which chains each element's step to the one
            // before it.
            prev = low + u;
            out[i] = w ^ (Integer.rotateLeft(prev, 21) ^ state);
        }
        return out;
    }

    /**
     * Builds a long from two ints. A chain of word mixes produces d, g and h, then the greatest
     * common divisor of two positive lanes derived from left and right is XORed with those words.
     */
    public long mixPairLong(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3a61cd3;
        int c = (61218003 << (b & 0x1f)) + ((a | a) ^ a & 0x30d);
        int shift = left & 0x1f;
        int d = (c >> shift) - (c >>> shift);
        int e = b + (b - a + (Integer.lowestOneBit(left) ^ b));
        int f = a + a + (d ^ e);
        int g = e + (seed + e);
        int h = f + ((f | e) ^ f & 0x122) + (g ^ d);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // one plus a byte of h makes the lane at least 1, so the loop below ends with a positive
        // divisor.
        long p = Math.abs((long) left) + (h & 0xff) + 1L;
        long q = Math.abs((long) right) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two lanes
        while (q != 0L) {
            // Worked example: p = 12 and q = 18 step to (18, 12), then (12, 6), then (6, 0),
            // ending with p = 6. The number of rounds grows with the logarithm of the smaller
            // lane.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int XOR term is sign-extended when it meets the long gcd, so a negative mixed word
        // sets every high bit of the result.
        return p ^ (h ^ Integer.rotateLeft(d, 30) ^ g);
    }

    /**
     * Same shape as mixPairLong with a different prelude: words t, u, w and hi feed four feedback
     * rounds on neg, and fin is folded into the final term.
     */
    public long combinePair(int left, int right) {
        int s = left ^ right ^ this.seed;
        int r = Integer.reverse(s) ^ 0x3a61bb6;
        int state = this.seed;
        int t = r + (s - r) ^ (s ^ state);
        // Parses as 0x3a61bb6 ^ ((t - 61217718) ^ ((s | 0x3a61bb6) ^ (s & 0x14b))), because -
        // binds tighter than ^ and & binds tighter than ^.
        int u = 0x3a61bb6 ^ (t - 61217718 ^ ((s | 0x3a61bb6) ^ s & 0x14b));
        int w = s - ((t >>> (state & 0x1f)) - ((t | u) ^ t & 0x2b4));
        int hi = Integer.highestOneBit(t) ^ w;
        int shift = left & 0x1f;
        int neg = u << shift ^ hi ^ (t ^ left);
        Integer.bitCount(w);
        Integer.rotateLeft(neg, shift);
        // Four rounds, each subtracting t + w minus the bit reversal of neg XORed with neg, so neg
        // depends nonlinearly on its own earlier value.
        for (int i = 0; i < 4; i++) {
            neg -= t + w - (Integer.reverse(neg) ^ neg);
        }
        int fin = t ^ (Integer.reverse(w) ^ neg) + (t >>> (w & 0x1f));
        // w and neg each supply the byte added to a lane; as in mixPairLong, both lanes are at
        // least 1.
        long p = Math.abs((long) left) + (w & 0xff) + 1L;
        long q = Math.abs((long) right) + (neg & 0xff) + 1L;
        // Euclid's algorithm on the two lanes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parses as p ^ (w ^ (rotateLeft(neg, 30) - fin)), because subtraction binds tighter than
        // XOR.
        return p ^ (w ^ Integer.rotateLeft(neg, 30) - fin);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is added to the current
     * piece, and one bit of the running state decides whether the piece closes after it.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int mix = 0x3a61cc8 ^ Integer.reverseBytes(state);
        // Null reads as the empty string, which gives an empty list.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array for each character. Each slot is a different view of the
            // updated state, and all three are folded into mix.
            int[] taps = new int[3];
            char ch = s.charAt(i);
            int rot = state ^ Integer.rotateLeft(state, mix & 0x1f);
            int masked = (this.seed | rot) ^ rot & 0x19;
            int shift = rot & 0x1f;
            int key = masked ^ mix << shift;
            state = rot + ((Integer.highestOneBit(mix) ^ rot) + Integer.rotateRight(rot, shift));
            taps[0] = Integer.highestOneBit(this.seed) ^ state;
            taps[1] = state + state;
            taps[2] = Integer.rotateRight(state, ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += (taps[j] ^ state) + (mix + key);
            }
            acc.append(ch);
            // Closes the piece when the lowest bit of the combined word is zero. Joining the
            // returned pieces gives back the processed prefix in its original order.
            if (((Integer.rotateLeft(key, 7) ^ state ^ mix) & 1) == 0) {
                parts.add(acc.toString());
                acc.setLength(0);
            }
        }
        // Flushes the last open piece so no character is dropped. A piece is never empty, because
        // a close always comes right after an append.
        if (acc.length() > 0) parts.add(acc.toString());
        return parts;
    }

    /**
     * Scans up to 32 elements and returns the highest index whose derived word equals needle, or
     * -1 when none does or hay is null. The comparison uses the mixed word, not the raw element.
     */
    public int findMatchIndex(int[] hay, int needle) {
        int rev = Integer.reverseBytes(seed ^ needle);
        int prev = 61218411;
        int acc = rev ^ 0x3a61e6b;
        int n = hay == null ? 0 : Math.min(hay.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            int t = seed * prev - (Integer.reverse(v) ^ prev);
            int u = prev ^ prev + acc;
            int w = t + (u << (acc & 0x1f));
            acc -= (acc ^ w) - (v + u);
            int k = 1;
            // Runs once: k is tested as 1 and then decremented, so the body sees k = 0, and the
            // next test, 0 > 0, ends the loop.
            while (k-- > 0) {
                if (w + u != k) {
                    w ^= u + u;
                } else {
                    w += acc + acc;
                }
            }
            prev = (seed + acc) * 527;
            // A later match overwrites best, so the last match wins, not the first.
            if ((Integer.rotateLeft(prev, 28) ^ w ^ acc) == needle) best = i;
        }
        return best;
    }

    /**
     * Maps the first 64 characters, read from the end backward, to the same number of output
     * characters. Before each character is drawn, a four-way switch picks which of state, mask or
     * mix to change.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61218268;
        int mask = rev ^ 0x3a61ddc;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The reversal covers only the capped prefix: for a 70-character input, the characters
            // used are indices 63 down to 0.
            char ch = s.charAt(n - 1 - i);
            int shift = mask & 0x1f;
            // The low two bits of the rotated mix pick the case, and the default case handles the
            // value 3.
            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0:
                    state += Integer.reverse(mask) ^ mix;
                    break;
                case 1:
                    mask ^= Integer.rotateRight(mix, state & 0x1f);
                    break;
                case 2:
                    mask = (mix >>> (this.seed & 0x1f)) + (mask ^ state);
                    break;
                default:
                    mix ^= Integer.rotateRight(state, shift);
                    break;
            }
            int t = (state >>> (mix & 0x1f)) + (state ^ Integer.highestOneBit(ch));
            int u = t + (mix >>> (t & 0x1f) ^ t - this.seed);
            state = mix * u + u;
            // Keeping six bits and adding 32 puts every output char between code 32 (space) and
            // code 95 (underscore), all printable ASCII.
            out.append((char) (((Integer.rotateLeft(mix, 12) - mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index whose mixed word equals needle, or -1. acc also takes in each raw
     * element by XOR, so the test at each index depends on every element up to it.
     */
    public int findLastMatch(int[] hay, int needle) {
        int acc = seed ^ needle;
        int mask = Integer.reverseBytes(acc) ^ 0x3a61c81;
        int n = hay == null ? 0 : Math.min(hay.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            // The selector is built only from constants, so every iteration takes the same branch.
            switch ((Integer.lowestOneBit(61217921) ^ 0x3a61c81) & 3) {
                case 0:
                    mask += (mask | acc) ^ mask & 0x14c;
                    break;
                case 1:
                    mask ^= acc << (v & 0x1f);
                    break;
                default:
                    acc -= (Integer.reverseBytes(seed) ^ 0x3a61c81) + (61217921 + v) * 995;
                    break;
            }
            int t = mask + (mask >>> (v & 0x1f));
            acc ^= v;
            mask = t - (Integer.rotateLeft(acc, t & 0x1f) - seed * acc);
            // Parses as (rotateLeft(61217921, 14) - mask) ^ acc, because subtraction binds tighter
            // than XOR.
            if ((Integer.rotateLeft(61217921, 14) - mask ^ acc) == needle) last = i;
        }
        return last;
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces returned as an array. Because
     * reading runs backward, each piece holds its characters in reverse order, and the first piece
     * comes from the end of the input.
     */
    public String[] splitToArray(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61218078;
        int mask = rev ^ 0x3a61d1e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = mask - (Integer.bitCount(mix) ^ mix ^ (Integer.bitCount(mix) ^ mix));
            int k = 2;
            // Two passes, with k = 1 and then k = 0. The product mix * state can overflow, so the
            // branch follows the wrapped value.
            while (k-- > 0) {
                if (mix * state > k) {
                    mix ^= Integer.rotateLeft(t, state & 0x1f);
                } else {
                    int shift = k & 0x1f;
                    // shift is k, so it is 1 or 0 here. With 0, both terms equal t and t becomes
                    // -t; for example, 5 - (5 + 5) gives -5.
                    t -= (t >>> shift) + Integer.rotateLeft(t, shift);
                }
            }
            mask = t - (mix + mix ^ (mix + ch) * 97);
            switch ((Integer.highestOneBit(this.seed) ^ mix) & 3) {
                case 0:
                    mix ^= (Integer.bitCount(ch) ^ state) + (Integer.reverseBytes(ch) ^ mask);
                    break;
                case 1:
                    state -= (mask | ch) ^ mask & 8;
                    break;
                case 2:
                    mask -= (mask >>> (state & 0x1f)) - (state >>> (this.seed & 0x1f));
                    break;
                default:
                    mix += Integer.lowestOneBit(mask) ^ state;
                    break;
            }
            int u = mix ^ Integer.rotateLeft(mix, mix & 0x1f) - (mask ^ state);
            mix = u - ((u | u) ^ u & 0x3a2);
            acc.append(ch);
            // Closes a piece when bit 1 of the combined word is clear.
            if (((Integer.rotateLeft(mix, 29) ^ state ^ mask) & 2) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        // An empty input gives a zero-length array, never null.
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in forward order. A piece closes only when the low three bits
     * of the test word are all zero, which is a stricter condition than the one-bit tests in the
     * other splitters.
     */
    public String[] splitOnBits(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61217855;
        int mask = rev ^ 0x3a61c3f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mask = Integer.rotateRight(mask, state & 0x1f);
            mix = mix + mask - (mix ^ this.seed);
            int k = 4;
            // Four passes of the do-while, with k running from 4 down to 1.
            do {
                if (mask << (mask & 0x1f) > mix) {
                    // state appears on both sides of the XOR, so this sets state to
                    // reverseBytes(ch) ^ ((mask | mix) ^ (mask & 0x2c5)). reverseBytes moves the
                    // character's low byte into the top byte.
                    state ^= Integer.reverseBytes(ch) ^ state ^ ((mask | mix) ^ mask & 0x2c5);
                } else {
                    mix -= state ^ state;
                }
            } while (--k > 0);
            // state * state wraps. Subtracting it together with seed ^ state keeps state nonlinear
            // in its previous value.
            state -= (this.seed ^ state) + state * state;
            acc.append(ch);
            // Parses as (((rotateLeft(mix, 16) + mask) ^ state) & 7), because + binds tighter than
            // ^.
            if (((Integer.rotateLeft(mix, 16) + mask ^ state) & 7) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads weights over nine counters: each of the first 64 characters adds 1 to 4 to one
     * bucket chosen from the mixed state, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts9(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61217886;
        int mask = rev ^ 0x3a61c5e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = mix + (state + ch) * 601;
            state += Integer.bitCount(this.seed) ^ state;
            mix = (t | mask) ^ mask & 0x3bf ^ Integer.rotateLeft(state, state & 0x1f);
            // Three rounds that mix mask and state against each other, with ch entering every
            // round.
            for (int j = 0; j < 3; j++) {
                mask ^= (state ^ mix) - (mix + ch);
                state -= mix - mask;
            }
            mask += mix + ch + (ch ^ mix);
            // Clearing the sign bit before % 9 keeps the index in 0..8; a negative word would give
            // a negative remainder and an ArrayIndexOutOfBoundsException. The increment is mask's
            // low two bits plus one, so a mask ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(mix, 4) - mask ^ state) & 0x7fffffff) % 9] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a single int. seed ^ input picks one of three adjustments, then four rounds move mix
     * by comparing an arithmetic shift of c with c itself, and the result combines mix, f and c.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int bits = Integer.bitCount(x);
        int mix = 61217990;
        int mask = bits ^ 0x3a61cc6;
        switch (61217990 * input & 3) {
            case 0:
                mask -= mask + input;
                break;
            case 1:
                x ^= Integer.reverseBytes(61217990);
                break;
            default:
                x += Integer.rotateRight(mask, 6) ^ ((mask | x) ^ mask & 0xf4);
                break;
        }
        // Equals x * (1 + mask) under wrapping; for example, x = 3 and mask = 4 give 15.
        int c = x + x * mask;
        for (int i = 0; i < 4; i++) {
            // For c >= 0, shifting right never raises c, so the test holds only when the distance
            // is 0, when c is 0, or when c is negative.
            if (c >> (mix & 0x1f) >= c) {
                mix -= (mix + c) * 369;
            } else {
                mix ^= (Integer.lowestOneBit(mix) ^ c) + (Integer.reverse(mask) ^ c);
            }
        }
        int f = (c >>> (mix & 0x1f)) + (mix + c);
        // Parses as (rotateLeft(mix + ((input | f) ^ (f & 0x67)), 10) + f) ^ c.
        return Integer.rotateLeft(mix + ((input | f) ^ f & 0x67), 10) + f ^ c;
    }

    /**
     * Combines two ints into one. Words t, u and w fill four taps, which are folded into t in
     * order, and the result XORs a half-rotation of t with w and u.
     */
    public int mixPairRounds(int left, int right) {
        int[] taps = new int[4];
        int x = right ^ left ^ seed;
        int r = Integer.reverse(x) ^ 0x3a61f53;
        // XOR has the lowest precedence here, so the constant is XORed with ((61218643 - left) +
        // (r + 61218643) * 435) before (r + left) * 693 is subtracted.
        int t = (0x3a61f53 ^ 61218643 - left + (r + 61218643) * 435) - (r + left) * 693;
        int u = r + (((t | left) ^ t & 0x1e8) - (t + t));
        int w = x + (seed ^ t ^ (Integer.lowestOneBit(x) ^ x));
        taps[0] = w + left;
        taps[1] = Integer.rotateLeft(u, left & 0x1f);
        taps[2] = Integer.rotateLeft(t, w & 0x1f);
        // Parses as (t | w) ^ (t & 0xe4), because & is evaluated before ^.
        taps[3] = (t | w) ^ t & 0xe4;
        for (int i = 0; i < 4; i++) {
            // Parses as t ^= (taps[i] + w) ^ (w ^ u). The taps are fixed before the loop, so later
            // rounds see the earlier rounds only through t.
            t ^= taps[i] + w ^ (w ^ u);
        }
        // Rotating by 16 swaps the two halves of t before the final XOR.
        return Integer.rotateLeft(t, 16) ^ w ^ u;
    }

    /**
     * Forward-order splitter that closes a piece when bits 1 and 2 of the test word are both zero.
     * state carries from one character to the next, and mask is scrambled four times per
     * character.
     */
    public String[] splitByMask(String input) {
        int state = this.seed;
        int mask = Integer.reverseBytes(state) ^ 0x3a61eca;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = state + (Integer.reverseBytes(this.seed) ^ mask);
            Integer.lowestOneBit(ch);
            for (int j = 0; j < 4; j++) {
                // Each round subtracts a logical shift of mask whose distance comes from x, so the
                // distance stays fixed within one character.
                mask ^= (Integer.bitCount(mask) ^ mask) - (mask >>> (x & 0x1f));
            }
            int y = x ^ (this.seed + x ^ (mask ^ ch));
            // Rotating the constant by ch's low five bits lets the character choose a rotation as
            // well as add its value.
            state = y + (y + ch - Integer.rotateLeft(61218506, ch & 0x1f));
            buf.append(ch);
            if (((Integer.rotateLeft(61218506, 19) - mask ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 32 tokens under derived keys. Each key is the trimmed token followed by a hex
     * suffix in 0..1f drawn from the running state, so equal tokens can land under different keys;
     * the counts always sum to the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int slot = 61218104;
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and is keyed from the empty string, so null entries do not
            // throw.
            int hc = (t == null) ? 0 : t.hashCode();
            int entropy = (slot << (slot & 0x1f)) + Integer.rotateLeft(state, this.seed & 0x1f);
            int k = 2;
            // Two passes of the state update, with k = 1 and then k = 0.
            while (k-- > 0) {
                state = (state ^ (this.seed + state) * 181) - (entropy ^ entropy);
            }
            // Shifting state by the low five bits of the token hash brings the token's content
            // into slot.
            slot ^= state >> (hc & 0x1f) ^ ((slot | entropy) ^ slot & 0x285);
            // The & 0x1f keeps the suffix in 0..31, so toHexString gives one or two lowercase
            // digits; for example, 26 becomes "1a". A token ending in a hex digit can therefore
            // produce the same key as a different token, and their counts merge.
            String sig = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(slot, 7)
                    - ((entropy >> (this.seed & 0x1f)) - (entropy & 0x92 ^ (entropy | state))
                    - (state - this.seed - this.seed * slot)) ^ state) & 0x1f);
            Integer old = out.get(sig);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key raises its count
            // instead of adding an entry.
            out.put(sig, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with key ^ seed as the starting word.
     * Each character updates t, mix, mask and acc, and acc then goes through three multiply-XOR
     * rounds.
     */
    public int hashStringBackward(String input, int key) {
        int acc = key ^ seed;
        int rev = Integer.reverseBytes(acc);
        int mix = 61218077;
        int mask = rev ^ 0x3a61d1d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - (mask + mask ^ mask >>> (mask & 0x1f));
            // mix is recomputed from t and the current character at each step rather than
            // accumulated.
            mix = Integer.lowestOneBit(ch) ^ t;
            mask += mix - seed;
            acc = t + (ch * mask + Integer.rotateLeft(t, t & 0x1f));
            int k = 4;
            // Four passes. The branch compares a doubled mask with mix, and the doubling can wrap
            // to a negative value.
            do {
                if (mask + mask <= mix) {
                    acc -= Integer.reverse(mix) ^ mix;
                } else {
                    mask += mask + mix;
                }
            } while (--k > 0);
            for (int j = 0; j < 3; j++) {
                // Parses as ((acc + mask) * 257) ^ ((acc + mix) * 657).
                acc = (acc + mask) * 257 ^ (acc + mix) * 657;
            }
        }
        // Parses as (rotateLeft(mix, 17) + mask) ^ acc. For empty input, mix is still its starting
        // constant.
        return Integer.rotateLeft(mix, 17) + mask ^ acc;
    }

    /**
     * Builds a new map whose keys are pfx, the original key and a hex suffix from a running hash
     * of every key seen so far. The values are the original values as strings, and entries keep
     * the input map's iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String pfx) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int mix = 61218052;
        int slot = rev ^ 0x3a61d04;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing; the value
            // is handled the same way below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            slot ^= Integer.reverseBytes(kh) ^ mix;
            for (int i = 0; i < 2; i++) {
                // lowestOneBit(state) ^ state is state with its lowest set bit cleared. Depending
                // on whether that equals slot, each pass either rotates state by slot or pulls
                // slot toward mix.
                if ((Integer.lowestOneBit(state) ^ state) != slot) {
                    state += Integer.rotateLeft(state, slot & 0x1f);
                } else {
                    slot -= (mix | slot) ^ mix & 0x2d;
                }
            }
            int t = mix ^ state + kh;
            int u = t ^ slot + t;
            if (state << (state & 0x1f) == u) {
                int w = slot ^ (Integer.rotateLeft(state, kh & 0x1f) ^ slot - kh);
                slot = w + (Integer.highestOneBit(u) ^ w);
            } else {
                state -= state ^ u;
            }
            mix = (u ^ kh) + Integer.rotateRight(u, state & 0x1f);
            // The suffix is the whole 32-bit word in hex, up to eight digits with no leading
            // zeros. If two entries produce the same new key, the later put replaces the earlier
            // value.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 16) ^ state ^ slot);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same counting scheme as countTokens with a different mixer: base changes with every token,
     * and the suffix comes from base, y and state.
     */
    public Map<String, Integer> countTrimmed(String[] toks) {
        int state = this.seed;
        Integer.reverse(state);
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int base = 61218234;
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int hc = (t == null) ? 0 : t.hashCode();
            int x = ((base | state) ^ base & 0x5b) + (Integer.bitCount(state) ^ base);
            int y = x ^ (Integer.highestOneBit(x) ^ x) - (Integer.reverseBytes(state) ^ base);
            int z = y + base;
            // The hash of the untrimmed token feeds state, so tokens that differ only in
            // surrounding spaces share a key prefix but can get different suffixes.
            state ^= hc + state - z * 927;
            int k = 4;
            while (k-- > 0) {
                // Four passes with k from 3 down to 0, so y is rotated right by 3, 2, 1 and 0 in
                // turn.
                state = state + z * 729 ^ Integer.rotateRight(y, k & 0x1f) - (this.seed + base) * 421;
            }
            base += Integer.reverseBytes(base) ^ state;
            // The suffix is the low five bits of the mixed word in hex, one or two digits.
            String sig = (t == null ? "" : t.trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 24) + y ^ state) & 0x1f);
            Integer old = out.get(sig);
            out.put(sig, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Runs one round per character position, up to 64, counting indices from last to first, and
     * folds mask, mix and acc each round.
     */
    public int mixStringRound(String input, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 61218311;
        int mask = bits ^ 0x3a61e07;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = acc - (mask * mix ^ (Integer.bitCount(mask) ^ mix));
            // The arithmetic shift by seed's low five bits keeps the sign of mask.
            int u = mask >> (seed & 0x1f);
            mask = u ^ Integer.rotateRight(u, u & 0x1f) + u * mix;
            mix -= (mask | mix) ^ mask & 0x104;
            // mix * t wraps, so the test depends on overflow as well as sign.
            if (mix * t <= mix) {
                mix ^= Integer.rotateLeft(t, mix & 0x1f) ^ Integer.rotateRight(t, mask & 0x1f);
            } else {
                t -= Integer.reverseBytes(seed) ^ t;
            }
            if (((t | t) ^ t & 0x3b4) <= t) {
                acc = t ^ (mask ^ t) - mix * mask;
                mask ^= mask << (acc & 0x1f);
            } else {
                acc = t ^ (seed ^ mask);
            }
        }
        // Parses as (rotateLeft(mix, 27) + mask) ^ acc.
        return Integer.rotateLeft(mix, 27) + mask ^ acc;
    }

    /**
     * Another token-counting variant. A switch on the low bits of mask ^ state picks whether state
     * or mix takes in the token hash or the mask.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61218485;
        int mask = rev ^ 0x3a61eb5;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hc = (t == null) ? 0 : t.hashCode();
            int x = mix - state;
            int y = x ^ ((this.seed | x) ^ x & 0xeb);
            // Two passes, each adding seed + y to mix, which adds twice that sum in total.
            for (int j = 0; j < 2; j++) {
                mix += this.seed + y;
            }
            int z = y ^ y * mask;
            state = z + (z + mask) * 853;
            int w = mask ^ state;
            switch (w & 3) {
                case 0:
                    state += this.seed * mask;
                    break;
                case 1:
                    mix = ((mix | state) ^ state & 0x272) - (mask + mask) * 475;
                    break;
                case 2:
                    state ^= mask ^ mix ^ (state ^ hc);
                    break;
                case 3:
                    mix += (Integer.lowestOneBit(this.seed) ^ state) + mask * mask;
                    break;
                default:
                    state -= w + (mask ^ hc);
                    break;
            }
            // Parses as mask += (hc ^ mask) ^ (mask + mask). The token hash enters mask here and
            // so reaches the mixing of the next token.
            mask += hc ^ mask ^ mask + mask;
            // The suffix is the low five bits of the test word in hex, so one trimmed token can
            // map to at most 32 distinct keys.
            String sig = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) + mask ^ state) & 0x1f);
            Integer old = out.get(sig);
            out.put(sig, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |mask| + 1. The
     * factor comes from mixing the low 32 bits of each value's IEEE bit pattern with the running
     * state, so equal values at different positions can be scaled differently.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 61217836;
        int mask = bits ^ 0x3a61c2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the bit pattern; for 1.0
            // (0x3FF0000000000000) they are all zero.
            int v = (int) Double.doubleToLongBits(values[i]);
            state -= Integer.rotateRight(state, state & 0x1f);
            int t = mix + ((state | mix) ^ state & 0xcf ^ Integer.rotateRight(mix, state & 0x1f));
            int k = 2;
            do {
                // (t + k) * 109 wraps, so the comparison with t depends on overflow. The do-while
                // runs with k = 2 and then k = 1.
                if ((t + k) * 109 > t) {
                    state -= state << (v & 0x1f);
                } else {
                    mask = Integer.rotateLeft(t, mask & 0x1f);
                }
            } while (--k > 0);
            mix = t ^ (this.seed * state ^ ((state | t) ^ state & 0x27e));
            // The factor is positive and the divisor is at least 1, so the sign is kept, 0.0 stays
            // 0.0, and NaN and infinity pass through. Converting mask to double before Math.abs
            // avoids the int overflow of abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(mix, 8) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of a jagged matrix, skipping null rows and reading each row
     * from its last kept column down to the first. state and acc carry across all cells, and the
     * result puts their mix in the upper half of a long.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x3a61dd7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            // Columns are capped row by row, so rows of different lengths each contribute up to 16
            // cells.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks from cols - 1 down to 0; for a 20-element row, that is
                // indices 15 down to 0.
                int v = m[r][cols - 1 - c];
                int t = acc - state * state;
                int u = state + (((0x3a61dd7 | state) ^ 0xc3) - Integer.rotateLeft(61218263, this.seed & 0x1f));
                acc = (t ^ 0x3a61dd7) - (t << (u & 0x1f)) - (61218262 - (Integer.reverse(this.seed) ^ u));
                int k = 4;
                // Four passes, each recomputing u from acc's low five bits before updating acc.
                while (k-- > 0) {
                    u = (Integer.reverse(this.seed) ^ 0x3a61dd7) + Integer.rotateLeft(61218263, acc & 0x1f);
                    acc += ((u | 0x3a61dd7) ^ u & 0x108) - (acc + 61218263) * 673;
                }
                state = u + (Integer.reverseBytes(this.seed) ^ 0x3a61dd7 ^ 61218263 << (u & 0x1f));
            }
        }
        // Parses as ((long)(rotateLeft(61218263, 22) ^ state ^ acc) << 32) ^ (61218263 &
        // 0xffffffffL): the mixed word fills the high 32 bits and that constant fills the low 32.
        return (long) (Integer.rotateLeft(61218263, 22) ^ state ^ acc) << 32 ^ 61218263 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from the end backward, so the pieces come out reversed
     * both in order and in content. A piece closes when the lowest bit of the test word is zero.
     */
    public List<String> splitReversed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 61218462;
        int mask = bits ^ 0x3a61e9e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = mask + (mix - mask);
            for (int j = 0; j < 2; j++) {
                // With j = 0 the product is 0, so the rotate branch runs unless state is already
                // zero. With j = 1 the product equals state, so the else branch runs.
                if (state * j != state) state ^= Integer.rotateRight(state, ch & 0x1f);
                else state += state * t;
            }
            mix = t - this.seed;
            int k = 3;
            do {
                // Compares the wrapped square of t with t. The do-while runs for k = 3, 2 and 1.
                if (t * t < t) {
                    t ^= (mix | mix) ^ mix & 0x1d1;
                } else {
                    state += (state + k) * 293 - (Integer.lowestOneBit(t) ^ mix);
                }
            } while (--k > 0);
            mask = t + ((state + mix) * 321 - (Integer.bitCount(ch) ^ state));
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 10) ^ state ^ mask) & 1) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Another needle search that returns the last index whose derived word equals needle, or -1.
     * acc is fixed after setup, while mask and mix take in each element.
     */
    public int findMatchingIndex(int[] hay, int needle) {
        int acc = seed ^ needle;
        int rev = Integer.reverseBytes(acc);
        int mix = 61217830;
        int mask = rev ^ 0x3a61c26;
        int n = hay == null ? 0 : Math.min(hay.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            int t = mix - (mask * mask + Integer.rotateLeft(mask, mask & 0x1f));
            // Parses as (mask - (mask - t)) ^ (acc + (reverseBytes(seed) ^ t)) ^ ((seed ^ acc) +
            // (acc + acc)); rotateRight(acc, 0) is acc itself.
            mask = mask - (mask - t) ^ Integer.rotateRight(acc, 0) + (Integer.reverseBytes(seed) ^ t) ^ (seed ^ acc) + (acc + acc);
            // v enters through acc * v and (v + mask) * 87, and both products wrap.
            mix = t + (acc * v - (v + mask) * 87);
            if ((Integer.rotateLeft(mix, 28) - mask ^ acc) == needle) best = i;
        }
        return best;
    }

    /**
     * Hashes up to 32 longs, from the last kept index back to the first, folds each to 32 bits by
     * XORing its halves, and packs the final words into a long.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int mix = 61217691;
        int mask = rev ^ 0x3a61b9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backward; for 40 values, that is indices 31 down to 0.
            long v = values[n - 1 - i];
            // Parses as v ^ (v >>> 32), and the int cast keeps low XOR high; for example,
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ this.seed + mix;
            int k = 1;
            // Runs once, with k = 0 inside the body. t + state wraps, so the <= 23 test also
            // catches large values that wrapped to negative.
            while (k-- > 0) {
                if (t + state <= 23) {
                    mask += ((this.seed | state) ^ state & 0x328) - (state - t);
                } else {
                    t -= mask + mask + (state >> (state & 0x1f));
                }
            }
            int u = (state + mask) * 189;
            mix = t - (u - mask ^ (t ^ u));
            state = u ^ ((folded | mix) ^ mix & 0x30f);
        }
        // The high 32 bits come from (rotateLeft(mix, 28) - mask) ^ state and the low 32 from mix.
        // Masking mix with 0xffffffffL stops its sign from spreading into the high half.
        return (long) (Integer.rotateLeft(mix, 28) - mask ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps up to 64 characters, in forward order, to the same number of printable characters with
     * codes 32 to 95. mix gets four feedback rounds per character and state gets three.
     */
    public String scrambleChars(String input) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int mix = 61217999;
        int mask = rev ^ 0x3a61ccf;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(this.seed);
            // The low five bits of ch set the rotation of state that becomes mask, and the
            // distance of the final subtraction.
            int shift = ch & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 4; j++) {
                mix += (mix + mask) * 181 ^ Integer.rotateRight(mask, state & 0x1f);
            }
            mask = Integer.rotateLeft(state, shift);
            int k = 3;
            do {
                // Parses as (state ^ (state & 0x132)) - ((state & 0x6f) ^ (seed | state)).
                int t = ((state | state) ^ state & 0x132) - (state & 0x6f ^ (this.seed | state));
                state = Integer.rotateRight(t, t & 0x1f) - (mask + mix);
            } while (--k > 0);
            state -= Integer.rotateLeft(state, shift) + (Integer.lowestOneBit(state) ^ mix);
            // Six low bits plus 32 keep each output char in the printable range 32..95.
            buf.append((char) (((Integer.rotateLeft(mix, 20) - mask ^ state) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Mixes a pair into a long. A two-round prelude on x and mix feeds words t, u, w, y and z, a
     * switch on y + left adjusts them, and the gcd of two positive lanes is XORed with the mixed
     * words.
     */
    public long mixPairReduced(int left, int right) {
        int x = left ^ right ^ this.seed;
        int rev = Integer.reverse(x);
        int mix = 61217799;
        int mask = rev ^ 0x3a61c07;
        int k = 2;
        do {
            x += mix;
            mix += (mask ^ x) + (mix + k);
        } while (--k > 0);
        int t = mix - (mix - x);
        int u = t + ((t + t) * 813 - (mask ^ t));
        int w = Integer.rotateRight(mask, x & 0x1f) - (mask - u);
        int state = this.seed;
        int y = x - ((state | x) ^ x & 0x377 ^ u + state);
        int z = Integer.rotateLeft(w, w & 0x1f) ^ w;
        // Parses as (y + left) & 3, because + binds tighter than &.
        switch (y + left & 3) {
            case 0:
                u += Integer.rotateLeft(z, this.seed & 0x1f);
                break;
            case 1:
                z ^= z + y ^ ((z | y) ^ z & 0x136);
                break;
            case 2:
                z += (Integer.reverseBytes(y) ^ u) - (z - z);
                break;
            case 3:
                u -= (y + y) * 903;
                break;
            default:
                y += (this.seed + z) * 903;
                break;
        }
        // Each lane is |left| or |right| as a long, plus a byte from y or u, plus one, so both
        // lanes are at least 1.
        long p = Math.abs((long) left) + (y & 0xff) + 1L;
        long q = Math.abs((long) right) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two lanes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parses as p ^ (y ^ (rotateLeft(u, 3) + z)); the int part is sign-extended to long.
        return p ^ (y ^ Integer.rotateLeft(u, 3) + z);
    }

    /**
     * Splits up to 64 characters, read backward, into pieces and closes one whenever the low three
     * bits of the test word are zero. state and mix carry across characters.
     */
    public List<String> splitMasked(String input) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x3a61edd;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = mix - mix;
            switch (x & 3) {
                case 0:
                    mix += Integer.rotateLeft(61218525, state & 0x1f);
                    break;
                case 1:
                    state -= (this.seed | mix) ^ mix & 0x328;
                    break;
                case 2:
                    state = (Integer.highestOneBit(state) ^ 0x3a61edd) - (state ^ Integer.lowestOneBit(state));
                    break;
                case 3:
                    mix ^= x - Integer.rotateLeft(mix, ch & 0x1f);
                    break;
                default:
                    state += (state ^ mix) + (61218525 >> (state & 0x1f));
                    break;
            }
            int u = mix ^ mix + 61218525 - (mix ^ state);
            // Parses as (state ^ ((state + 61218525) * 983)) - (bitCount(ch) ^ u). bitCount limits
            // the character's direct contribution to 0..16.
            state = (state ^ (state + 61218525) * 983) - (Integer.bitCount(ch) ^ u);
            // Integer.reverse(ch) moves the character's bits into the top half of the word.
            mix = u - ((61218525 + u) * 805 - (Integer.reverse(ch) ^ 0x3a61edd));
            acc.append(ch);
            if (((Integer.rotateLeft(61218525, 2) - mix ^ state) & 7) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, so a negative n gives an empty list and a large n is
     * capped at 64. v counts down from lim - 1 to 0 and feeds b at each step, while a and mask
     * carry from one entry to the next.
     */
    public List<Long> buildLongList(int n) {
        int mask = this.seed ^ n;
        int bits = Integer.bitCount(mask);
        int a = 61217744;
        int b = bits ^ 0x3a61bd0;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int v = lim - 1 - i;
            int joined = mask | a;
            b = (b ^ v) - (mask & 0x183 ^ joined) + (mask & 0x94 ^ mask);
            mask -= joined ^ mask & 0x3bf ^ (Integer.bitCount(this.seed) ^ mask);
            int k = 1;
            while (k-- > 0) {
                // Runs once with k = 0. The branch compares the wrapped sum a + seed with a fixed
                // value.
                if (a + this.seed == 24) {
                    mask -= Integer.rotateRight(mask, v & 0x1f);
                } else {
                    a += (Integer.reverse(this.seed) ^ b) + (Integer.reverse(mask) ^ a);
                }
            }
            a = (a ^ b * a) - (b ^ b);
            // Uses the same packing as hashLongs: the high half is (rotateLeft(a, 18) + b) ^ mask
            // and the low half is a taken as unsigned.
            long w = (long) (Integer.rotateLeft(a, 18) + b ^ mask) << 32 ^ a & 0xffffffffL;
            out.add(w);
        }
        return out;
    }

    /**
     * Backward-reading splitter whose close test looks at the low two bits. last captures mix
     * before the update, so the test combines the old and new mix.
     */
    public String[] splitAlternate(String input) {
        int rev = Integer.reverseBytes(seed);
        int stamp = 61218225;
        int mix = rev ^ 0x3a61db1;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int last = Integer.reverseBytes(mix) ^ mix;
            // Parses as mix ^ lowestOneBit(ch) ^ (stamp << (stamp & 0x1f)). lowestOneBit of a char
            // is zero only for the NUL character.
            mix = mix ^ Integer.lowestOneBit(ch) ^ stamp << (stamp & 0x1f);
            Integer.rotateRight(last, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three multiply-XOR rounds drive stamp from the new mix.
                stamp ^= (mix + stamp) * 909;
            }
            acc.append(ch);
            // Parses as (rotateLeft(stamp, 13) ^ (last + ((mix | ch) ^ (mix & 0x320))) ^ mix) & 3.
            // The piece closes when both low bits are zero.
            if (((Integer.rotateLeft(stamp, 13) ^ last + ((mix | ch) ^ mix & 0x320) ^ mix) & 3) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Like prefixEntries, rebuilds the map with keys pfx + key + hex suffix and stringified
     * values, in input order. Here x, y and z carry a running hash across keys, and the suffix is
     * rotateLeft(x, 16) ^ y ^ z.
     */
    public Map<String, String> prefixHashedEntries(Map<String, String> m, String pfx) {
        int y = this.seed;
        int bits = Integer.bitCount(y);
        int x = 61218108;
        int z = bits ^ 0x3a61d3c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int t = x + (y - z + (x ^ hc));
            z -= z - z;
            // Parses as y ^ (((hc | t) ^ (t & 0x39)) + t * t), with the square wrapping.
            int u = y ^ ((hc | t) ^ t & 0x39) + t * t;
            x = t ^ (u * t ^ Integer.rotateLeft(t, this.seed & 0x1f));
            y = u ^ u * z;
            int r = 4;
            // Four rounds of rotate-and-subtract between x and y. The rotation distances are the
            // low five bits of seed and of x itself.
            do {
                x += Integer.rotateLeft(y, this.seed & 0x1f);
                y -= Integer.rotateRight(x, x & 0x1f) + (y - x);
            } while (--r > 0);
            String hex = Integer.toHexString(Integer.rotateLeft(x, 16) ^ y ^ z);
            out.put(pfx + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, starting from key ^ seed. Each
     * input byte sets a rotation of a, and a, b and z chain from byte to byte, so each output byte
     * depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] buf, int key) {
        int a = key ^ this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 61218208;
        int z = rev ^ 0x3a61da0;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Uses the byte's low five bits; the mask also drops the sign extension of negative
            // bytes, so byte -1 gives 31.
            int rot = Integer.rotateLeft(a, buf[i] & 0x1f);
            int m = a - (rot + ((a | this.seed) ^ a & 0xc6));
            if (Integer.rotateRight(b, this.seed & 0x1f) >= m) {
                int t = Integer.bitCount(this.seed) ^ z;
                int u = z * m;
                b = t - (u ^ u);
            } else {
                z = Integer.rotateRight(b, b & 0x1f);
            }
            b += b * m;
            a = m + ((b | b) ^ b & 0x17b);
            // The cast keeps the low eight bits of (rotateLeft(b, 27) + z) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 27) + z ^ a);
        }
        return out;
    }

    /**
     * Uses the same output formula as scaleDoubles with different state updates. state carries
     * across values, so each factor depends on the low bit patterns of all earlier values.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 61218337;
        int mask = bits ^ 0x3a61e21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mixing.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = mask + (mix + mix + (Integer.bitCount(v) ^ mix));
            // (seed + state) * 451 wraps. When it differs from state, t is scaled to t * (1 + v).
            if ((this.seed + state) * 451 != state) {
                t += t * v;
            } else {
                mix += Integer.highestOneBit(mix) ^ state;
            }
            int k = 3;
            // Three passes, with k = 2, 1 and 0.
            while (k-- > 0) {
                if ((Integer.bitCount(state) ^ mix) != mix) {
                    state ^= t * v - Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    t += state * k - (mix + t);
                }
            }
            state -= t ^ v;
            mask = t ^ t - this.seed - ((v | mix) ^ mix & 0x1e0);
            // The bounds are the same as in scaleDoubles: a factor of 1 to 128 over a divisor of
            // at least 1, so sign, zero, NaN and infinity carry through.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 8) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Five-bucket counterpart of bucketCounts9. For each of up to 64 character positions, it adds
     * 1 to 4 to one of five counters chosen from state, mix and mask.
     */
    public int[] bucketCounts5(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61218450;
        int mask = rev ^ 0x3a61e92;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t;
            // mix + state can wrap, so overflow can flip the branch.
            if (mix + state < mask) {
                mask ^= Integer.bitCount(this.seed);
                t = state - (this.seed ^ mask);
            } else {
                t = state + (Integer.reverse(mask) ^ mask);
            }
            Integer.rotateLeft(t, mask & 0x1f);
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateLeft(t, this.seed & 0x1f);
                t = t ^ Integer.lowestOneBit(t) ^ rot;
            }
            Integer.lowestOneBit(mask);
            state = mask ^ mask ^ mix - mix;
            mix = this.seed + mask;
            // Clearing the sign bit before % 5 keeps the index in 0..4. The weight is mask's low
            // two bits plus one.
            buckets[((Integer.rotateLeft(mix, 6) - mask ^ state) & 0x7fffffff) % 5] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints, taken from the last kept index backward, into buckets keyed 0..8. Each
     * stored value is the element XORed with the mask of that step, not the element itself. The
     * TreeMap returns buckets in ascending key order and leaves out empty ones.
     */
    public Map<Integer, List<Integer>> groupByBucket9(int[] ints) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61218175;
        int mask = rev ^ 0x3a61d7f;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[n - 1 - i];
            int t;
            // The signed comparison of mix ^ mask with the element picks one of two ways to build
            // t.
            if ((mix ^ mask) >= v) {
                t = mix + (Integer.lowestOneBit(v) ^ state);
                state -= (Integer.highestOneBit(v) ^ state) + state * state;
            } else {
                t = mix ^ (state ^ v);
            }
            mask -= Integer.rotateRight(mask, v & 0x1f);
            int u = t - (Integer.rotateRight(mask, mask & 0x1f) + (this.seed ^ t));
            mix = u ^ u * u;
            state ^= (mask | mix) ^ mask & 0x2d1;
            // Clearing the sign bit keeps the key in 0..8.
            int b = ((Integer.rotateLeft(mix, 21) ^ state ^ mask) & 0x7fffffff) % 9;
            // A bucket list is created on first use, so every list in the map holds at least one
            // value.
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(v ^ mask);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. mix and state carry across elements,
     * while mask is never reassigned after setup; each element v enters through state * v and v |
     * mix.
     */
    public int[] mixArray(int[] src) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61218174;
        int mask = rev ^ 0x3a61d7e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int k = 4;
            // Four passes with k from 3 to 0. The test mask * state > state picks between a
            // product update and resetting mix to state | mask.
            while (k-- > 0) {
                int t;
                if (mask * state > state) {
                    t = mix * mask ^ mask * mask;
                } else {
                    mix = state | mask;
                    t = state & 0x257;
                }
                mix ^= t;
            }
            mix ^= (mix + this.seed) * 155 - Integer.rotateRight(mask, this.seed & 0x1f);
            int u = (state - ((mask + this.seed) * 555 ^ state * v) + mask) * 661;
            int w = u ^ (u >> (mask & 0x1f)) - ((v | mix) ^ mix & 0x2d3);
            state = w - (((mask | this.seed) ^ mask & 0x360) - (w + w));
            // Parses as (rotateLeft(mix, 28) + mask) ^ state.
            out[i] = Integer.rotateLeft(mix, 28) + mask ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, starting from key ^ seed. mask keeps its
     * initial value throughout, while acc is scaled each step and mix is rebuilt from acc.
     */
    public int hashString(String input, int key) {
        int acc = key ^ seed;
        int rev = Integer.reverse(acc);
        int mix = 61218401;
        int mask = rev ^ 0x3a61e61;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // acc becomes acc * (1 - ch) modulo 2^32; for example, acc = 2 and ch = 'a' (97) give
            // -192. An acc of 0, as when key equals seed, stays 0 for every later character.
            acc -= acc * ch;
            for (int j = 0; j < 2; j++) {
                mix = mask ^ acc;
            }
            mix = acc - (mix + ((Integer.highestOneBit(ch) ^ acc) - acc * acc));
        }
        // For empty input, mix is still its starting constant.
        return Integer.rotateLeft(mix, 5) ^ acc ^ mask;
    }

    /**
     * Mixes a pair into a long. A branch on b + left either adjusts a and b or sets c, d collects
     * four rotations of a, and the gcd of two positive lanes is combined with a, f and d.
     */
    public long mixPairWide(int left, int right) {
        int a = left ^ right ^ seed;
        int b = 0x3a61d17 ^ Integer.bitCount(a);
        int c = 61218064;
        // The first branch runs only when b + left equals that exact value; otherwise c is derived
        // from b.
        if (b + left == 61218064) {
            a -= Integer.bitCount(61218064) ^ a;
            b ^= seed * a;
        } else {
            c = 0x3a61d10 ^ (b + b) * 687;
        }
        int d = b + b * b;
        int e = c - left + ((a | d) ^ a & 0xf3);
        Integer.highestOneBit(e);
        for (int i = 0; i < 4; i++) {
            d += Integer.rotateRight(a, seed & 0x1f);
        }
        int f = a ^ a ^ (e ^ e);
        // The lanes are |left| + (a & 0xff) + 1 and |right| + (f & 0xff) + 1, so both are at least
        // 1.
        long p = Math.abs((long) left) + (a & 0xff) + 1L;
        long q = Math.abs((long) right) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two lanes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parses as p ^ (a ^ (rotateLeft(f, 20) - d)).
        return p ^ (a ^ Integer.rotateLeft(f, 20) - d);
    }

    /**
     * Hashes up to a 16 by 16 corner of a jagged matrix in row-major order, skipping null rows.
     * Each cell v updates t, mix and mask, and state is shifted by mask. The result packs a mixed
     * word in the high half and mix in the low half.
     */
    public long hashMatrixLong(int[][] m) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61217781;
        int mask = rev ^ 0x3a61bf5;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = mix - (mask - v);
                mix = (mask | t) ^ t & 0x377;
                mask = Integer.bitCount(mix) ^ mix;
                for (int j = 0; j < 2; j++) {
                    // seed + state wraps. With j = 0 the test is a sign check, and with j = 1 it
                    // also fails for zero.
                    if (this.seed + state >= j) {
                        mix ^= mix * mix ^ mask * v;
                    } else {
                        mix -= Integer.rotateRight(state, mask & 0x1f) - Integer.rotateLeft(mask, mix & 0x1f);
                    }
                }
                // The low five bits of state choose how far mask is shifted before the XOR.
                state ^= mask << (state & 0x1f);
            }
        }
        // The high 32 bits come from (rotateLeft(mix, 22) - mask) ^ state and the low 32 bits from
        // mix taken as unsigned.
        return (long) (Integer.rotateLeft(mix, 22) - mask ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, in forward order, into buckets keyed 0..2. The LinkedHashMap keeps
     * buckets in the order their first value arrived, and each stored value is the element XORed
     * with the current mask.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] ints) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 61218050;
        int mask = bits ^ 0x3a61d02;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Four rounds in which mix and mask feed each other, with j added into mask each
            // round.
            for (int j = 0; j < 4; j++) {
                // Parses as (mix - seed) ^ (state >> (mask & 0x1f)).
                mix = mix - this.seed ^ state >> (mask & 0x1f);
                mask ^= mix + j;
            }
            Integer.reverse(mix);
            int t = this.seed * mask;
            state = t - (Integer.lowestOneBit(mix) ^ t ^ (mask ^ mix));
            int b = ((Integer.rotateLeft(mix, 21) ^ state ^ mask) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(v ^ mask);
        }
        return out;
    }

    /**
     * Mixes a pair into an int. Words a, b, c and d come from both inputs, four rounds fold left
     * back in while scrambling intermediate, and d is XORed with a combination of the result.
     */
    public int mixPairInt(int left, int right) {
        int a = right ^ left ^ this.seed;
        int b = Integer.reverse(a) ^ 0x3a61cf9;
        int c = b ^ Integer.rotateLeft(b, b & 0x1f) - b * b;
        // Parses as a ^ ((a << (left & 0x1f)) - (c + c)); the low five bits of left set the shift.
        int d = a ^ (a << (left & 0x1f)) - (c + c);
        int intermediate = 61218041 - d * left;
        int k = 4;
        while (k-- > 0) {
            int t = intermediate ^ left ^ intermediate >>> (this.seed & 0x1f);
            intermediate = t ^ (Integer.rotateLeft(t, this.seed & 0x1f) ^ c * t);
        }
        // Parses as d ^ (rotateLeft(intermediate, 25) - ((intermediate | c) ^ (intermediate &
        // 0x16f))).
        return d ^ Integer.rotateLeft(intermediate, 25) - ((intermediate | c) ^ intermediate & 0x16f);
    }

    /**
     * Combines the value from hashing28's mixIntK with seed, then derives mix, m, q and p through
     * a switch and a conditional before a final rotate-and-XOR. The result depends on n only
     * through that helper value a.
     */
    public int mixWithHelper(int n) {
        // A new helper object is created on every call, so this method keeps nothing between
        // calls.
        int a = new hashing28().mixIntK(n);
        int k = this.seed ^ a;
        int rev = Integer.reverseBytes(k);
        int mix = 61218080;
        int t = (rev ^ 0x3a61d20) + 61218080;
        int delta;
        // Only selector values 0 and 1 have cases; for 2 and 3 nothing matches and mix keeps its
        // initial value.
        switch (t & 3) {
            case 0:
                delta = t - (this.seed ^ k);
                mix = 61218080 - delta;
                break;
            case 1:
                delta = Integer.reverse(a) ^ k;
                mix = 61218080 - delta;
                break;
        }
        int joined = k | mix;
        int m = k & 0x197 ^ joined;
        int q = mix + ((joined ^ mix & 0x27a) + (m + a));
        // (q + a) * 703 wraps, and the else branch runs only when it equals 10 exactly.
        if ((q + a) * 703 != 10) {
            m ^= q + q + Integer.rotateRight(q, k & 0x1f);
            q = q * k ^ (q ^ m);
        } else {
            k += Integer.rotateRight(q, a & 0x1f);
        }
        int p = q - ((Integer.reverseBytes(a) ^ q) - Integer.rotateRight(m, q & 0x1f));
        int y = (p | p) ^ p & 0x358 ^ (m ^ this.seed);
        // Parses as k ^ (rotateLeft(p + (y + y + (bitCount(seed) ^ p)), 7) + y).
        return k ^ Integer.rotateLeft(p + (y + y + (Integer.bitCount(this.seed) ^ p)), 7) + y;
    }

    /**
     * Mixes a single int. Words c, r, a, b, x and f are built from n and seed in a fixed chain, a
     * switch on r and f adjusts f or r, and the result XORs a rotation of f with x and r.
     */
    public int mixSingle(int n) {
        int c = this.seed ^ n;
        int r = Integer.reverse(c) ^ 0x3a61bd9;
        int h = this.seed;
        // r ^ r is zero, and c ^ seed equals n, so a is 61217753 - n.
        int a = 61217753 - (c ^ h ^ (r ^ r));
        int b = a + (r + a) * 991;
        int x = c - n - Integer.rotateLeft(r, h & 0x1f) + b * n;
        int f = b - ((b >>> (b & 0x1f)) + (r << (n & 0x1f)));
        switch (((r | f) ^ r & 0x393) & 3) {
            case 0:
                f -= this.seed ^ f;
                break;
            case 1:
                // f ^ f ^ r leaves r, so this case sets f to r.
                f ^= f ^ r;
                break;
            default:
                // Parses as r ^= ((r | n) ^ (r & 0xef)) - (n ^ x).
                r ^= ((r | n) ^ r & 0xef) - (n ^ x);
                break;
        }
        return Integer.rotateLeft(f, 22) ^ x ^ r;
    }

    /**
     * Transforms up to 32 bytes, starting from key ^ seed. Each signed byte x scales b into t,
     * three rounds feed b from itself, then b is rebuilt from a rotation set by x and c follows t,
     * so the outputs chain through b and c.
     */
    public byte[] transformBytesKeyed(byte[] buf, int key) {
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int b = 61218524;
        int c = bits ^ 0x3a61edc;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte stays signed, so the unsigned values 128..255 enter the products as
            // -128..-1.
            byte x = buf[i];
            int t = c + b * x;
            int k = 3;
            while (k-- > 0) {
                int u = b + (Integer.lowestOneBit(x) ^ b);
                b = u + u - seed * t;
            }
            int r = b & 0x29f ^ (b | a);
            int shift = x & 0x1f;
            // A rotation minus an arithmetic shift by the same distance. With distance 0 (for
            // example x = 0 or 32) the two terms cancel and b becomes 0.
            b = Integer.rotateLeft(r, shift) - (r >> shift);
            c = t - (x * a + (Integer.reverse(t) ^ b));
            // The cast keeps the low eight bits of (rotateLeft(b, 26) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 26) + c ^ a);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, with v counting down from lim - 1. acc starts from seed
     * ^ n, so one seed gives different sequences for different n, and mix, acc and mask carry
     * between entries.
     */
    public List<Long> buildLongSequence(int n) {
        int acc = seed ^ n;
        int rev = Integer.reverseBytes(acc);
        int mix = 61217916;
        int mask = rev ^ 0x3a61c7c;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int v = lim - 1 - i;
            int t = mask - ((mix ^ mix) - (mix ^ v)) ^ Integer.highestOneBit(mix);
            int joined = mix | acc;
            int u = t ^ (mix & 0x1e2 ^ joined);
            switch (((acc | acc) ^ acc & 0x1e1) & 3) {
                case 0:
                    mix += mix * acc - (mix + mix) * 743;
                    break;
                case 1:
                    u ^= (Integer.reverse(mix) ^ mix) - (u >>> (u & 0x1f));
                    break;
                case 2:
                    u -= joined ^ acc & 0x30a ^ seed * u;
                    break;
                default:
                    acc -= Integer.reverse(v) ^ mix;
                    break;
            }
            // Compares a rotation of mix by u's low five bits with acc. The true branch rebuilds u
            // from v and mix.
            if (Integer.rotateRight(mix, u & 0x1f) > acc) {
                Integer.highestOneBit(u);
                Integer.highestOneBit(u);
                u = (v + mix) * 433;
            } else {
                acc ^= (mix | u) ^ mix & 0x26e;
            }
            mask = u ^ (Integer.highestOneBit(u) ^ mix);
            // The high 32 bits come from (rotateLeft(mix, 14) - mask) ^ acc and the low 32 bits
            // from mix taken as unsigned.
            out.add((long) (Integer.rotateLeft(mix, 14) - mask ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces a running total over up to 32 ints. Each element yields a 64-bit term (a mixed word
     * in the high half, mix in the low half) that is subtracted from total, so out[i] - out[i - 1]
     * is minus that element's term.
     */
    public long[] accumulateLongs(int[] ints) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 61217870;
        int mask = rev ^ 0x3a61c4e;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        // total wraps on long overflow without any error.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot tap array for each element; each slot, plus mix, is subtracted
            // from t in turn.
            int[] taps = new int[4];
            int v = ints[i];
            int t = mask + state * v;
            state ^= (this.seed + t) * 995;
            int shift = mix & 0x1f;
            taps[0] = mix >> shift;
            taps[1] = state * mix;
            taps[2] = Integer.rotateLeft(state, v & 0x1f);
            taps[3] = t - t;
            for (int j = 0; j < 4; j++) {
                t -= taps[j] + mix;
            }
            Integer.rotateLeft(t, shift);
            mix -= (state + mix) * 297 + (mix >>> (this.seed & 0x1f));
            // Parses as (state - state) ^ (v + state), which leaves mask equal to v + state.
            mask = state - state ^ v + state;
            total -= (long) (Integer.rotateLeft(mix, 30) ^ state ^ mask) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in forward order, into a packed long. Each value is reduced to its low
     * 32 bits XORed with its high 32 bits, and mask, state and mix are updated per value.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int mix = 61218067;
        int mask = rev ^ 0x3a61d13;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Compares the wrapped product with 1, so the test fails for a zero or negative
            // product.
            if ((mix + this.seed) * 885 >= 1) {
                mask ^= state - this.seed ^ mix - mix;
            } else {
                mix += this.seed * state;
            }
            int t = state ^ ((state | mask) ^ state & 0x249) + Integer.rotateRight(mask, mix & 0x1f);
            state = t ^ t;
            if ((mix ^ mix) > 18) {
                mask -= folded ^ mask;
            } else {
                state += (mix + mix) * 961 + mask;
            }
            mask ^= state + mix;
        }
        // The high 32 bits come from rotateLeft(mix, 13) ^ state ^ mask and the low 32 bits from
        // mix taken as unsigned.
        return (long) (Integer.rotateLeft(mix, 13) ^ state ^ mask) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Forward-order splitter that closes a piece when bits 1 and 2 of the test word are clear. The
     * switch on (state ^ seed) & 3 XORs a delta into state for values 0 and 1, and shifts seed
     * into mix otherwise.
     */
    public List<String> splitOnMask(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 61218569;
        int mask = bits ^ 0x3a61f09;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int z = mix - (state + ch) * 827;
            state += mask >> (mask & 0x1f);
            mask += (z + ch) * 443;
            // bitCount returns 0..32, so this term is small before it is XORed with mask.
            mix = Integer.bitCount(z - ((Integer.reverseBytes(state) ^ state) + Integer.rotateLeft(state, ch & 0x1f))) ^ mask;
            int delta;
            switch ((state ^ this.seed) & 3) {
                case 0:
                    delta = ((mix | state) ^ mix & 0x3c6) - (mask << (mix & 0x1f));
                    state ^= delta;
                    break;
                case 1:
                    delta = state * ch + (state >> (mask & 0x1f));
                    state ^= delta;
                    break;
                default:
                    mix ^= state << (this.seed & 0x1f);
                    break;
            }
            cur.append(ch);
            // Parses as ((rotateLeft(mix, 31) - mask) ^ state) & 6.
            if (((Integer.rotateLeft(mix, 31) - mask ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from key ^ seed. Each character
     * updates mask, acc and mix, then a switch on the low bits of a word built from acc picks one
     * further update.
     */
    public int hashStringKeyed(String input, int key) {
        int acc = key ^ this.seed;
        int rev = Integer.reverse(acc);
        int mix = 61217891;
        int mask = rev ^ 0x3a61c63;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            mask ^= acc + ch - ((mix | acc) ^ mix & 0x1ef);
            // mask * acc wraps and the unsigned shift drops bits of mix, so acc is updated
            // nonlinearly.
            acc += mask * acc - (mix >>> (mix & 0x1f));
            mix += (mix ^ this.seed) - (mask + acc);
            // Parses as ((seed | acc) ^ (acc & 0x20f)) & 3.
            switch (((this.seed | acc) ^ acc & 0x20f) & 3) {
                case 0:
                    mix += mask >>> (ch & 0x1f) ^ (acc ^ ch);
                    break;
                case 1:
                    acc = (acc + mix) * 715 ^ Integer.rotateLeft(mix, mask & 0x1f);
                    break;
                case 2:
                    acc -= (acc | acc) ^ acc & 0x323;
                    break;
                default:
                    mask = (mask ^ Integer.reverse(mask)) - (mix - mix);
                    break;
            }
        }
        // For empty input, the result comes only from the initial words.
        return Integer.rotateLeft(mix, 18) ^ acc ^ mask;
    }

    /**
     * Mixes a pair into a long. A switch on bits 16 and 17 of b adjusts a or c, four rounds
     * rebuild b and subtract c ^ k from a, and the gcd of two positive lanes is XORed with w, u
     * and b.
     */
    public long mixLongPair2(int left, int right) {
        int a = left ^ right ^ this.seed;
        int rev = Integer.reverse(a);
        int c = 61218576;
        int b = rev ^ 0x3a61f10;
        // Parses as (b >>> 16) & 3, selecting bits 16 and 17.
        switch (b >>> 16 & 3) {
            case 0:
                int low = Integer.lowestOneBit(61218576) ^ 0x3a61f10;
                a = (Integer.highestOneBit(a) ^ b) + low;
                break;
            case 1:
                c = 61218576 + ((Integer.reverse(61218576) ^ a) + (b ^ b));
                break;
            default:
                // 61218576 - (61218576 - left) equals left under wrapping, so c becomes left.
                c = 61218576 - (61218576 - left);
                break;
        }
        int k = 4;
        // Four rounds with k from 3 to 0. b is recomputed from c and a each round, so only the
        // last b carries forward.
        while (k-- > 0) {
            b = (c | a) ^ c & 0x3be;
            a -= c ^ k;
        }
        int t = a + (b >> (c & 0x1f) ^ (c + c) * 861);
        int u = c + (c >> (t & 0x1f) ^ t - b);
        int w = t - ((u + this.seed) * 315 - (b << (this.seed & 0x1f)));
        long p = Math.abs((long) left) + (w & 0xff) + 1L;
        long q = Math.abs((long) right) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two lanes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parses as p ^ (w ^ (rotateLeft(u, 1) - b)).
        return p ^ (w ^ Integer.rotateLeft(u, 1) - b);
    }

    /**
     * Transforms up to 32 bytes. a, b and c all carry across bytes, and each signed input byte v
     * enters through subtraction and as a rotation distance.
     */
    public byte[] transformBytesAlt(byte[] buf, int key) {
        int a = key ^ this.seed;
        int bits = Integer.bitCount(a);
        int b = 61218487;
        int c = bits ^ 0x3a61eb7;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = buf[i];
            int x = c - (a ^ c);
            // v & 0x1f turns a negative byte into a distance of 0..31.
            int shift = v & 0x1f;
            int y = a + (b - v ^ Integer.rotateLeft(a, shift));
            a = y + ((x ^ this.seed) + (b << shift));
            c = x - (this.seed * b + ((x | v) ^ x & 0x56));
            b -= a * a + Integer.rotateRight(b, b & 0x1f);
            // The arithmetic shift of c by seed's low five bits is compared, signed, with b.
            if (c >> (this.seed & 0x1f) < b) {
                int w = c - v ^ a + b;
                c = w ^ a + w;
            } else {
                b -= (a + c) * 479 - Integer.rotateLeft(b, shift);
            }
            // The cast keeps the low eight bits of (rotateLeft(b, 13) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 13) + c ^ a);
        }
        return out;
    }

    /**
     * Returns one output byte per input byte, for up to 32 bytes, starting from key ^ seed. a and
     * c chain from byte to byte, and three taps drive a.
     */
    public byte[] transformBytesSimple(byte[] buf, int key) {
        int a = key ^ seed;
        int rev = Integer.reverse(a);
        int b = 61218078;
        int c = rev ^ 0x3a61d1e;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = buf[i];
            int[] taps = new int[3];
            c -= (b ^ a) + (a + c);
            taps[0] = c ^ a;
            int d = c - c;
            b = d + d * d;
            taps[1] = b + b;
            taps[2] = c ^ c;
            for (int j = 0; j < 3; j++) {
                a -= taps[j] * b - ((b | c) ^ b & 0xcf);
            }
            // The cast keeps the low eight bits of (rotateLeft(b, 18) - c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 18) - c ^ a);
        }
        return out;
    }

    /**
     * Another token-counting variant. mask takes in the lowest set bit of each token hash, mix
     * takes in the whole hash, and the key is the trimmed token plus a hex suffix in 0..1f taken
     * from mix, mask and state.
     */
    public Map<String, Integer> countTokenMap(String[] tokens) {
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int mix = 61218486;
        int mask = rev ^ 0x3a61eb6;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hc = (t == null) ? 0 : t.hashCode();
            // Parses as mask ^ (reverseBytes(mask) ^ mask), which is reverseBytes(mask).
            int u = mask ^ (Integer.reverseBytes(mask) ^ mask);
            mask = (u ^ u >>> (mix & 0x1f)) - ((Integer.lowestOneBit(hc) ^ state) + (mix - mix));
            int k = 1;
            while (k-- > 0) {
                mix = mix + (mix - mix) + (mask - k + (mask ^ state));
            }
            mix += (Integer.bitCount(state) ^ mix) - (hc + mix);
            // The suffix is the low five bits of (rotateLeft(mix, 27) + mask) ^ state in hex, so a
            // null token counts under the empty string plus that suffix.
            String newKey = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) + mask ^ state) & 0x1f);
            Integer old = out.get(newKey);
            // A repeated key raises its count, and keys stay in first-seen order.
            out.put(newKey, old == null ? 1 : old + 1);
        }
        return out;
    }
}
