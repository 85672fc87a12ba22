/*
 * Deterministic mixing of arrays, strings, matrices and key lists, driven by the public seed
 * field. Each method builds fresh local state from the seed and a per-method constant, folds its
 * capped input into that state one element at a time, and derives its result from the running or
 * final state. No method writes a field, so calls can come in any order and only the current seed
 * carries over between them. The splitting methods share one pattern: append each character, cut a
 * token when a masked state bit is zero, then flush the remainder. The counting methods key by
 * trimmed text plus a hex suffix, and the bucketing methods group values by state reduced modulo a
 * small count.
 */
package app.hash96;

import app.hash63.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Array inputs are capped at 32 elements,
 * strings at 64 characters and matrices at 16 by 16.
 */
public final class HashMixer {

    /**
     * Every method reads this value when it is called. Because it is public and not final,
     * changing it between calls changes every later result, including the output of splitting,
     * counting and bucketing.
     */
    public int seed = 512386;
    /**
     * Assigned once in the constructor. Methods that take a parameter named salt shadow this field
     * inside their bodies.
     */
    public final long salt;

    public HashMixer() {
        this.salt = 508233054L;
    }

    /**
     * Returns one scaled copy per input element, in input order. The scale factor comes from state
     * that has absorbed all earlier elements, so changing one input element changes the factors of
     * every element after it. A null input gives an empty array.
     */
    public double[] mixDoubles(double[] input) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233718;
        int mix = spin ^ 0x1e4b07f6;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];

        for (int k = 0; k < length; k++) {
            // Only the low 32 bits of the IEEE bit pattern enter the state. For 1.0 the bits are
            // 0x3FF0000000000000, so the value used is 0, and doubles that differ only in their
            // upper 32 bits feed the same value.
            int bits = (int) Double.doubleToLongBits(input[k]);
            int t = h - (Integer.rotateLeft(state, h & 0x1f) - (state + bits));
            h = t - Integer.rotateLeft(mix, t & 0x1f) + Integer.rotateRight(state, mix & 0x1f);
            state = mix + mix;
            // This loop body runs exactly once, with r equal to 0.
            for (int r = 0; r < 1; r++) {
                mix ^= ((mix | state) ^ mix & 0x297) + (Integer.reverseBytes(bits) ^ h);
                state += state - h + (this.seed + h) * 307;
            }
            // The numerator is 1 to 128 and the denominator is at least 1, so the factor is
            // positive and finite. Non-NaN inputs therefore keep their sign, and zero and
            // infinities are preserved. mix is cast to double before Math.abs, so
            // Integer.MIN_VALUE becomes 2147483648.0 rather than a negative number.
            out[k] = input[k] * (((Integer.rotateLeft(h, 20) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the capped array from its last element back to its first and returns a single 64-bit
     * digest. An empty or null array skips the loop and returns a value that depends only on the
     * seed.
     */
    public long mixLongs(long[] input) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233148;
        int mix = spin ^ 0x1e4b05bc;
        int length = (input == null) ? 0 : Math.min(input.length, 32);

        for (int k = 0; k < length; k++) {
            // The reverse index makes the result depend on element order. For example, {1, 2} and
            // {2, 1} enter the state in different sequences.
            long l = input[length - 1 - k];
            // Folds the high half of the long onto the low half before the narrowing cast. For
            // example, 0x0000000500000003 becomes 5 ^ 3 = 6.
            int x = (int) (l ^ l >>> 32);
            state -= (mix + x) * 455;
            int keyed = this.seed ^ h;
            int shift = x & 0x1f;
            int t = h + (keyed + Integer.rotateRight(mix, shift));
            mix += (Integer.lowestOneBit(t) ^ state) + (x + t);
            int u = t - (state >>> shift);
            // The mask leaves 0 to 3, so the values 2 and 3 both take the default branch.
            switch (Integer.rotateLeft(u, this.seed & 0x1f) & 3) {
                case 0:
                    mix ^= ((state | u) ^ state & 0x1f) - (mix + state) * 775;
                    break;
                case 1:
                    mix += Integer.rotateLeft(state, mix & 0x1f);
                    break;
                default:
                    state -= (state + mix) * 73 - (u >>> shift);
            }
            // Subtraction binds tighter than XOR, so state - state + (state >> s) is evaluated
            // first and is simply the shifted state.
            h = u ^ state - state + (state >> (u & 0x1f));
        }

        // The shift binds before XOR, so the upper 32 bits hold the mixed word and the lower 32
        // bits hold h. Masking h with 0xffffffffL stops sign extension: for h = -1 and an upper
        // word of 1, the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 28) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the capped text front to back and cuts it into tokens wherever the running state says
     * so. Joining the tokens gives back the capped prefix exactly. Null or empty input yields a
     * zero-length array.
     */
    public String[] tokenize(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233170;
        int mix = reversed ^ 0x1e4b05d2;
        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int k = 0; k < length; k++) {
            char c = text.charAt(k);
            int t = (h + c) * 927 + (h - mix);
            int u = state - (Integer.rotateLeft(state, this.seed & 0x1f) - (state + t) * 23);
            // The counter starts at 0 and fails r >= 0 after one decrement, so this body runs
            // once.
            for (int r = 0; r >= 0; r--) {
                if (u * h < u) {
                    t -= (h ^ u) + (this.seed + t);
                } else {
                    t = h ^ r ^ (u + u) * 665;
                }
            }
            // Runs twice, with round equal to 2 and then 1. Each pass either squares h or perturbs
            // t, depending on a signed comparison.
            for (int round = 2; round > 0; round--) {
                if (Integer.rotateRight(t, round & 0x1f) < h) {
                    h *= h;
                } else {
                    t ^= (Integer.lowestOneBit(this.seed) ^ h) - (h ^ h);
                }
            }
            int v = u ^ Integer.rotateRight(u, h & 0x1f);
            state = v - ((t ^ v) - (v + v) * 645);
            mix = t - (this.seed + h + t * state);
            buf.append(c);
            // The character has already been appended, so a token ends with the character at which
            // bit 1 of the mixed value is zero.
            if ((2 & (Integer.rotateLeft(h, 3) ^ state ^ mix)) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes a trailing partial token. Because of this check, a token is never empty.
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns one long per capped element. Each slot holds the XOR of the per-step 64-bit words up
     * to and including that index, so out[0] is the first word alone.
     */
    public long[] hashIntsToLongs(int[] src) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233436;
        int mix = spin ^ 0x1e4b06dc;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Four passes. Each branch is chosen by a signed comparison of an overflowing product,
            // so the branch can change between passes as h changes.
            for (int r = 0; r < 4; r++) {
                if (state * mix > mix) {
                    h -= (state + mix) * 579;
                } else {
                    h ^= (this.seed + state) * 167 - (h + mix);
                }
            }
            int t = mix ^ (mix >>> (this.seed & 0x1f)) - h * this.seed;
            mix = t ^ t - this.seed + (state >> (state & 0x1f));
            Integer.reverseBytes(state - v + (state ^ Integer.bitCount(v)));
            state = h << (mix & 0x1f);
            // The upper half is the mixed word and the lower half is h without sign extension.
            // XOR-ing this into acc makes every later slot depend on every earlier step.
            acc ^= (long) (Integer.rotateLeft(h, 26) - mix ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints with the seed into one value, branching on both the seed and the combined
     * input. The parameters enter first as b ^ a, so swapping a and b gives the same x, but a is
     * used again on its own later.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int t = 508233401;
        int y = swapped ^ 0x1e4b06b9;
        int w = y - (y >>> (a & 0x1f));

        // The two low bits select the branch: 0 and 1 each adjust w, while 2 and 3 share the final
        // branch, which replaces t instead.
        int branch = (this.seed + x) & 3;
        if (branch == 0) {
            w += w - 508233401;
        } else if (branch == 1) {
            w += x + w - (w + w);
        } else {
            t = 1016466802 - (0x1e4b06b9 ^ Integer.highestOneBit(508233401));
        }

        int z = x - ((w + a) * 991 ^ (this.seed + w) * 69);
        int u;
        // z - z is zero, so this test is a != 0. The first branch runs for any nonzero a, and the
        // second runs only when a is 0.
        if (z - z != a) {
            u = w + (z >>> (z & 0x1f) ^ (z ^ w));
            z += (z | t) ^ z & 0x87;
        } else {
            u = w ^ (z * t ^ ((z | z) ^ z & 0x3d6));
        }

        int v = u - ((a | u) ^ u & 0x2a9);

        // v ^ z ^ v reduces to z, so the shift amount is the low five bits of z.
        int shifted = z >>> ((v ^ z ^ v) & 0x1f);
        // Subtraction binds before XOR, so the rotated t minus the shifted value is XOR-ed with z.
        return z ^ Integer.rotateLeft(t, 18) - shifted;
    }

    /**
     * Counts keys by their trimmed text plus a state-derived hex suffix. A LinkedHashMap keeps
     * keys in the order they were first seen. Only the first 32 array entries are read.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 508233680;
        int mix = swapped ^ 0x1e4b07d0;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            // A null entry contributes hash 0 and, below, the empty base string. It still advances
            // the state and is counted.
            int hash = (k == null) ? 0 : k.hashCode();
            h -= (state + this.seed) * 231 ^ ((state | h) ^ state & 0x9b);
            int t = (mix ^ ((hash | state) ^ state & 0x210)) + (h - this.seed);
            state += (h + h) * 935;
            mix = t - ((h + t) * 783 ^ ((state | h) ^ state & 0xf6));
            // Each pass overwrites h, so after the loop h equals mix ^ 0, which is mix.
            for (int r = 3; r >= 0; r--) {
                h = mix ^ r;
            }
            String base = (k == null) ? "" : k.trim();
            // The masked value is 0 to 31, so the suffix is one or two hex digits. For example, 26
            // gives "1a" and 5 gives "5".
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 18) ^ state ^ mix) & 0x1f);
            Integer prev = m.get(key);
            // If the same trimmed text and suffix come up again, the existing count is incremented
            // instead of a second entry being added.
            m.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return m;
    }

    /**
     * Feeds HashMixer9.mixInt of the argument, rather than the raw argument, through a short
     * seeded mix. A new HashMixer9 is created on each call.
     */
    public int scramble(int a) {
        int base = new HashMixer9().mixInt(a);
        int x = this.seed ^ base;
        int t = 0x1e4b083c ^ Integer.reverse(x);
        int top = Integer.highestOneBit(t) ^ x;
        int u = x + (top + ((x | this.seed) ^ x & 0x100));
        int w = this.seed + u;
        // Three passes. Each pass either recomputes t from u and w or folds t into w, depending on
        // whether seed * w, with overflow, equals u.
        for (int r = 0; r < 3; r++) {
            if (this.seed * w != u) {
                t = u + w;
            } else {
                w ^= w - t;
            }
        }
        int v = u - ((t << (base & 0x1f)) + (Integer.lowestOneBit(w) ^ w));
        // The rotated sum minus t is computed before the XOR with v.
        return Integer.rotateLeft((base + w) * 501 + (w ^ t), 19) - t ^ v;
    }

    /**
     * Like the forward tokenizer, but it reads the capped text from its last character to its
     * first. Each token therefore holds characters in reverse order, and joining all the tokens
     * gives the reverse of the capped prefix. It returns a mutable list rather than an array.
     */
    public List<String> tokenizeToList(String input) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233123;
        int mix = spin ^ 0x1e4b05a3;
        String str = (input == null) ? "" : input;
        int l = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            // Uses l - 1 - i, so the first min(length, 64) characters are read backwards.
            // Characters past index 63 are never read.
            char c = str.charAt(l - 1 - i);
            int t = state + mix + mix * this.seed;
            int u = ((state | c) ^ state & 0x36e) + (h + t) ^ t;
            int zero = h ^ h;
            state ^= (u << (h & 0x1f)) + zero;
            // h ^ c masked to two bits picks one of the four numbered cases, so the character
            // directly affects which update runs.
            switch ((h ^ c) & 3) {
                case 0:
                    u += (state | this.seed) ^ state & 0xb4 ^ Integer.rotateRight(h, this.seed & 0x1f);
                    break;
                case 1:
                    h -= zero ^ state - h;
                    break;
                case 2:
                    state ^= (state + c) * 715;
                    break;
                case 3:
                    u = u + this.seed - Integer.rotateLeft(state, state & 0x1f);
                    break;
                default:
                    state ^= h >> (state & 0x1f);
                    break;
            }
            h += (h | c) ^ h & 0x303;
            mix = u + (u + h) * 623;
            cur.append(c);
            // Cuts after the current character when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 7) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts keys by trimmed text plus a hex suffix, as countTrimmedKeys does, but with a
     * different state update. Insertion order is kept, and null entries count under the empty base
     * plus a suffix.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233064;
        int mix = reversed ^ 0x1e4b0568;
        int length = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < length; idx++) {
            String s = keys[idx];
            int hash = (s == null) ? 0 : s.hashCode();
            mix = (this.seed ^ h) - mix * h;
            int t = state + (state ^ hash);
            int u = (t & 0x1cb ^ (t | t)) + (mix - h) ^ h;
            int v = u + u + (Integer.lowestOneBit(u) ^ u);
            // The unsigned shift of u is compared with v as signed ints. The chosen branch decides
            // whether both h and mix change, or only h.
            if (u >>> (hash & 0x1f) < v) {
                h = u + (Integer.reverseBytes(hash) ^ v ^ u + v);
                mix = Integer.bitCount(this.seed) ^ v ^ mix;
            } else {
                h = u - (v + mix) * 739;
            }
            state = v - ((h ^ mix) - (mix - mix));
            String base = (s == null) ? "" : s.trim();
            // The suffix comes from the low five bits of the final mix, giving "0" through "1f".
            String k = base + Integer.toHexString((Integer.rotateLeft(h, 17) - mix ^ state) & 0x1f);
            Integer cur = out.get(k);
            out.put(k, (cur == null) ? 1 : cur.intValue() + 1);
        }
        return out;
    }

    /**
     * A fixed sequence of seeded integer mixing steps with four data-dependent branch passes. No
     * loop depends on the input size.
     */
    public int remix(int a) {
        int x = this.seed ^ a;
        // Operator precedence groups this as (508233629 >>> (x & 31)) ^ (seed + x), added to the
        // byte-reversed term.
        int y = (Integer.reverseBytes(x) ^ 0x1e4b079d) + (508233629 >>> (x & 0x1f) ^ this.seed + x);
        // Four passes. Each pass picks its update from a signed comparison of the overflowing
        // product y * x against x.
        for (int i = 0; i < 4; i++) {
            if (y * x < x) {
                x ^= y - a;
            } else {
                x -= x ^ i ^ 508233629 >>> (x & 0x1f);
            }
        }
        int t = 508233629 * x + (Integer.highestOneBit(x) ^ y) ^ 0x1e4b079d;
        int u = x + (Integer.rotateRight(t, this.seed & 0x1f) + (this.seed + t) * 947);
        // t ^ t and y ^ y are both zero, so v equals t.
        int v = t ^ (t ^ t) + (y ^ y);
        return Integer.rotateLeft(v, 29) ^ u ^ (y ^ ((v | y) ^ v & 0x27) + (u - y));
    }

    /**
     * Reads the capped text backwards and splits it into chunks, cutting when the low two bits of
     * the mixed value are zero. Joining the chunks gives the reversed capped prefix.
     */
    public String[] packChars(String src) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 508233763;
        int mix = swapped ^ 0x1e4b0823;
        String s = (src == null) ? "" : src;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mix - h * state;
            state -= (h + state) * 939 + (this.seed + t);
            int u = t - (t * t ^ state - t);
            h = Integer.lowestOneBit(state) ^ u;
            int v = ((state | h) ^ state & 0x104) + u * h;
            mix = state * h + ((v | 1) ^ v & 0x2b5) ^ v;
            // Three passes. mix is reassigned the same value seed + h in each pass, so only the
            // state update accumulates.
            for (int j = 0; j < 3; j++) {
                state -= Integer.rotateRight(state, this.seed & 0x1f) - (h + state);
                mix = this.seed + h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 19) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 16 rows of up to 16 values each, row by row and left to right, into one 64-bit
     * digest. Rows may have different lengths.
     */
    public long mixMatrix(int[][] matrix) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233146;
        int mix = spin ^ 0x1e4b05ba;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped entirely and leaves the state unchanged, the same as an empty
            // row.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    // The low five bits of the element set the rotation and shift amounts, so
                    // elements that differ only above bit 4 still change the state through v *
                    // mix.
                    int sh = v & 0x1f;
                    state += mix >>> sh ^ (this.seed ^ state);
                    mix = Integer.rotateLeft(h, sh);
                    h = mix << (h & 0x1f) ^ (state ^ h);
                    if ((Integer.reverse(mix) ^ mix) != 30) {
                        mix ^= v * mix;
                        state += h ^ mix;
                    } else {
                        h += Integer.rotateLeft(mix, this.seed & 0x1f) ^ (Integer.reverse(this.seed) ^ state);
                    }
                    // Four passes with k running from 4 down to 1. k enters only the second
                    // branch.
                    for (int k = 4; k > 0; k--) {
                        if (Integer.rotateRight(h, this.seed & 0x1f) <= h) {
                            mix = Integer.reverse(mix) ^ h;
                        } else {
                            mix ^= (Integer.bitCount(this.seed) ^ mix) - (state + k);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 3) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scans the capped array and returns the index of the last position whose derived value equals
     * target, or -1. A null or empty array returns -1.
     */
    public int findLastIndex(int[] a, int target) {
        int t = this.seed ^ target;
        int h = 0x1e4b07c1 ^ Integer.bitCount(t);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int doubled = t + t;
            if ((h ^ h) == v) {
                Integer.lowestOneBit(t);
            }
            h = doubled * 555;
            if ((Integer.rotateLeft(h - t ^ ((t | h) ^ t & 0x1ba), 13) + h ^ t) == target) {
                // Scanning continues after a match, so a later matching index overwrites an
                // earlier one.
                last = i;
            }
        }
        return last;
    }

    public int avalanche(int x) {
        int y = this.seed ^ x;
        int spin = Integer.bitCount(y);
        int h = 508233720;
        int t = spin ^ 0x1e4b07f8;
        int u = t + ((x + t) * 617 ^ t << (this.seed & 0x1f));
        int w = y - (u + u) * 717;
        int v = u + w - (u ^ Integer.reverse(w));
        // Two passes of h -= w ^ h. Both passes read the same w, but the second pass sees the h
        // produced by the first.
        for (int i = 0; i < 2; i++) {
            h -= w ^ h;
        }
        return v - ((w + w) * 961 ^ v - v) ^ (w ^ Integer.rotateLeft(h, 13));
    }

    /**
     * Splits the capped text read backwards. It cuts after the character at which bit 2 of the
     * mixed value is zero and flushes any remainder at the end.
     */
    public String[] chunkString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233496;
        int mix = reversed ^ 0x1e4b0718;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // t starts at zero for every character. Only the else branch below gives it a nonzero
            // value.
            int t = state - state;
            if ((mix + c) * 141 < mix) {
                Integer.reverse(c);
            } else {
                t ^= h + t + (t << (c & 0x1f));
            }

            state = t - (((mix | c) ^ mix & 0x18e) + this.seed * mix);

            int acc = (state + c) * 549;
            // Four passes, each shifting state left by the seed's low five bits and folding it
            // into mix.
            for (int j = 0; j < 4; j++) {
                state -= state << (this.seed & 0x1f);
                mix ^= (mix + state) * 227;
            }

            h = acc + (acc + state) * 155;
            buf.append(c);
            if (((Integer.rotateLeft(h, 5) ^ state ^ mix) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Groups transformed values into up to five buckets, reading the capped array from its end.
     * The LinkedHashMap lists buckets in the order they are first hit, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByHash5(int[] a) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233539;
        int mix = spin ^ 0x1e4b0743;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = a[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                // state ^ (bitCount(h) ^ state) reduces to bitCount(h), so state becomes a value
                // from 0 to 32 on each pass.
                state ^= Integer.bitCount(h) ^ state;
                h += ((mix | state) ^ mix & 0x100) - (h ^ state);
            }
            int keyed = mix ^ val;
            int t = h + (((h | mix) ^ h & 0x3e5) - keyed);
            int u = state ^ state >> (state & 0x1f);
            int w;
            switch (3 & Integer.rotateLeft(mix, u & 0x1f)) {
                case 0:
                    w = t - (Integer.rotateRight(u, mix & 0x1f) ^ u * mix);
                    break;
                case 1:
                    w = t - ((this.seed ^ mix) - ((u | mix) ^ u & 0x1b5));
                    break;
                default:
                    w = t ^ (mix + t) * 75;
                    break;
            }
            // mix - mix is zero, so state becomes u.
            state = u ^ mix - mix;
            h = w - (Integer.rotateRight(w, val & 0x1f) ^ ((w | state) ^ w & 0x225));
            // Clearing the sign bit makes the remainder non-negative. For example, a mixed value
            // of -7 becomes 2147483641, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(h, 30) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // The stored value is val ^ mix, computed with mix before this element's update, not
            // the raw element.
            lst.add(keyed);
        }
        return out;
    }

    /**
     * Groups values into up to thirteen buckets, reading the array from its end, and stores each
     * value XOR-ed with the updated mix.
     */
    public Map<Integer, List<Integer>> bucketByHash13(int[] a) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233740;
        int mix = spin ^ 0x1e4b080c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // A TreeMap returns buckets in ascending order, from 0 to 12.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = a[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                state += h * state + (Integer.reverseBytes(val) ^ state);
                h = Integer.rotateRight(mix, h & 0x1f) + (mix + state) * 159;
            }
            int t = mix + (state + h);
            int u = h - ((t | val) ^ t & 0x8e);
            h = u + (Integer.rotateLeft(u, val & 0x1f) + (Integer.highestOneBit(val) ^ u));
            // Four passes. When state is nonzero, sum differs from t and the first branch runs;
            // when state is zero, the second branch adds sum * 627.
            for (int j = 0; j < 4; j++) {
                int sum = t + state;
                int p;
                int q;
                if (sum != t) {
                    p = state ^ t;
                    q = Integer.bitCount(val) ^ t;
                } else {
                    p = sum * 627;
                    q = h ^ h;
                }
                h ^= p + q;
            }
            mix = t + ((state | t) ^ state & 0x8d);
            // For example, a mixed value of -7 masks to 2147483641, and the remainder by 13 gives
            // bucket 4.
            int bucket = ((Integer.rotateLeft(h, 19) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(val ^ mix);
        }
        return out;
    }

    /**
     * Hashes the capped text front to back under the given salt and the seed. Null and empty text
     * both skip the loop and return a value built only from the salt and the seed.
     */
    public int foldString(String text, int salt) {
        int x = salt ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1e4b078a;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (Integer.rotateRight(y, y & 0x1f) - Integer.rotateRight(508233610, c & 0x1f));
            int u = Integer.highestOneBit(508233610) ^ t;
            int w = y >> (this.seed & 0x1f) ^ u;
            int v = t + (t >>> 10 ^ ((w | w) ^ w & 0x324));
            // Two passes. Each pass either grows v from w or folds the seed into w, chosen by an
            // overflowing signed comparison.
            for (int j = 0; j < 2; j++) {
                if ((508233610 + v) * 373 > 508233610) {
                    v += ((w | w) ^ w & 0x38d) + (w + v);
                } else {
                    w ^= this.seed + w;
                }
            }
            x = v ^ (c + 508233610) * 547;
            y = w + (w >>> (w & 0x1f) ^ (w + 508233610) * 683);
        }
        // Subtraction binds before XOR, so (rotated constant - y) is XOR-ed with x.
        return Integer.rotateLeft(508233610, 19) - y ^ x;
    }

    /**
     * Scrambles one int with the seed through fixed arithmetic steps. The argument is mixed in
     * again at several steps, not only at the start.
     */
    public int scrambleInt(int in) {
        int x = this.seed ^ in;
        int y = Integer.bitCount(x) ^ 0x1e4b05ef;
        int t = x ^ x * y;
        int u = t ^ (0x1e4b05ef ^ t) + ((y | in) ^ y & 0x2ec);
        int w = y - Integer.rotateRight(508233199, y & 0x1f);
        int v = 508233199 - ((u + (u ^ in) + 508233199) * 315 - 1016466398);
        int p = (w + in) * 333 ^ w << (v & 0x1f);
        // Takes the first expression when the rotated p differs from the input, and the masked
        // seed expression when they are equal.
        int q = Integer.rotateRight(p, p & 0x1f) != in
                ? w + w * p - (v << (this.seed & 0x1f))
                : w & 0x1b9 ^ (this.seed | w);
        return Integer.rotateLeft(v, 3) + q ^ p;
    }

    /**
     * Returns the last index in the capped array whose derived hash equals key, or -1. Each
     * element updates h before the comparison, so the result depends on the elements that come
     * before it.
     */
    public int findLastMatch(int[] a, int key) {
        int x = this.seed ^ key;
        int spin = Integer.bitCount(x);
        int h = 508233655;
        int e = spin ^ 0x1e4b07b7;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            if ((Integer.bitCount(x) ^ h) != 8) {
                h -= (val + e) * 915 - (x ^ x);
            } else {
                e -= (e + e) * 729 ^ h - e;
            }
            h ^= (h << (e & 0x1f)) + (e << (h & 0x1f));
            // Four passes that feed h and e into x and advance e by h.
            for (int j = 0; j < 4; j++) {
                x += h * e + (e ^ x);
                e += h;
            }
            e ^= e ^ e ^ Integer.rotateLeft(h, h & 0x1f);
            x += Integer.reverseBytes(e) ^ h;
            // Rotation and subtraction happen before the XOR with x.
            if ((Integer.rotateLeft(h, 18) - e ^ x) == key) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Derives one int per capped input element, then sorts the derived values in place. The input
     * values themselves are not returned.
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233285;
        int mix = reversed ^ 0x1e4b0645;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            switch ((state + h) & 3) {
                case 0:
                    state += h * state;
                    break;
                case 1:
                    h += Integer.reverseBytes(this.seed) ^ state;
                    break;
                default:
                    h ^= state * v;
                    break;
            }
            h = h - ((Integer.reverseBytes(state) ^ mix) + (Integer.bitCount(this.seed) ^ h)) + (mix * v ^ state + mix);
            mix ^= mix - v + (state >> (mix & 0x1f));
            state += Integer.highestOneBit(mix) ^ state;
            if ((Integer.reverse(0) ^ mix) <= mix) {
                h ^= mix - this.seed;
            } else {
                state ^= mix + state ^ this.seed * mix;
            }
            out[i] = Integer.rotateLeft(h, 27) - mix ^ state;
        }
        // This is a selection sort. For example, ascending {3, 1, 2} becomes {1, 3, 2} after the
        // first swap and {1, 2, 3} after the second.
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest index stays as
                // target. A swap of a slot with itself is harmless.
                if (descending ? (out[j] > out[target]) : (out[j] < out[target])) {
                    target = j;
                }
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * Produces one mixed int per capped element, in input order. Each output slot also depends on
     * all earlier elements through the running state.
     */
    public int[] mixIntArray(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233511;
        int mix = reversed ^ 0x1e4b0727;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = state >> (h & 0x1f);
            h = t ^ (this.seed ^ t);
            mix = mix - (mix - state) ^ h << (state & 0x1f);
            state = mix - h ^ state + state - (state ^ Integer.reverse(h));
            // The counter starts at 0 and stops after one decrement, so this body runs once, with
            // j equal to 0.
            for (int j = 0; j >= 0; j--) {
                h += (mix + v) * 369 ^ ((this.seed | mix) ^ mix & 3);
                mix ^= mix - j;
            }
            out[i] = Integer.rotateLeft(h, 2) - mix ^ state;
        }

        return out;
    }

    /**
     * Splits the capped text read backwards. It cuts when the low three bits of the mixed value
     * are all zero, and flushes any remainder at the end.
     */
    public String[] splitOnBits(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233270;
        int mix = reversed ^ 0x1e4b0636;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four passes. Each pass either copies state into h or adds to mix, depending on mix +
            // j < state.
            for (int j = 0; j < 4; j++) {
                if (mix + j < state) {
                    h ^= h ^ state;
                } else {
                    mix += (Integer.lowestOneBit(mix) ^ h) + (h ^ h);
                }
            }
            int sum = h + mix;
            // The low two bits of h + mix select one of four updates to state or mix.
            switch (sum & 3) {
                case 0:
                    mix = Integer.reverseBytes(this.seed) ^ h;
                    break;
                case 1:
                    state -= (mix + c) * 465 + ((h | state) ^ h & 0x218);
                    break;
                case 2:
                    state = state << (state & 0x1f) ^ ((mix | state) ^ mix & 0x24);
                    break;
                default:
                    state = h * mix ^ sum * 757;
                    break;
            }
            mix ^= h >> (this.seed & 0x1f);
            h ^= Integer.rotateLeft(state, c & 0x1f) + ((h | state) ^ h & 0x2d8);
            state -= mix - this.seed;
            cur.append(c);
            if (((Integer.rotateLeft(h, 23) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns ten weighted counters. Each character read from the end adds 1 to 4 to one counter,
     * so the total of all counters lies between n and 4n, and empty or null text gives all zeros.
     */
    public int[] histogramBuckets(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 508233536;
        int mix = swapped ^ 0x1e4b0740;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (state ^ h >> (ch & 0x1f)) - ((mix | mix) ^ mix & 0x17d);
            h ^= (Integer.highestOneBit(h) ^ t) + (t << (t & 0x1f));
            if ((t + ch) * 273 != ch) {
                // h -= h sets h to zero before mix is updated.
                h -= h;
                mix += (Integer.reverseBytes(ch) ^ h) + (this.seed + h);
            } else {
                t -= t - ch ^ this.seed + t;
            }
            state = t & 0x206 ^ (this.seed | t);
            mix += ((mix | mix) ^ mix & 0x2ec) - (ch + h);
            // The mask keeps the index from 0 to 9 and the weight from 1 to 4. For example, a
            // mixed value of -7 gives index 1, and mix & 3 equal to 2 adds 3.
            buckets[((Integer.rotateLeft(h, 2) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one mixed byte per capped input byte, keyed by the salt parameter and the seed.
     * Each output also depends on all earlier bytes through x.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int x = salt ^ this.seed;
        Integer.bitCount(x);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        int h = 508233830;
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int t = x + b;
            // Three passes. t is recomputed from h and x on each pass, so the value t was given
            // just before the loop is replaced.
            for (int k = 0; k < 3; k++) {
                t = Integer.reverseBytes(h) ^ x;
                h ^= (t | k) ^ t & 0x2b7;
            }
            // t + (h - t) is h with overflow, so u equals h.
            int u = t + (h - t);
            int w = x - ((Integer.bitCount(h) ^ h) - Integer.rotateRight(h, x & 0x1f));
            Integer.rotateLeft(h, u & 0x1f);
            Integer.bitCount(this.seed);
            for (int k = 0; k < 2; k++) {
                w = (u + u) * 289;
            }
            // b is sign-extended, so a negative byte such as (byte) 0x80 contributes 0xFFFFFF80 to
            // the OR.
            x = w + ((b | u) ^ u & 0x178);
            // The narrowing cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 7) - u ^ x);
        }
        return out;
    }

    /**
     * Groups values into up to four buckets, reading from the end. Buckets appear in the order
     * they are first hit, and each stored value is XOR-ed with the updated mix.
     */
    public Map<Integer, List<Integer>> bucketByHash4(int[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 508233718;
        int mix = swapped ^ 0x1e4b07f6;
        int nn = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < nn; i++) {
            int val = in[nn - 1 - i];
            int t = mix ^ (Integer.lowestOneBit(h) ^ state);
            int sh = state & 0x1f;
            int u = t - (h >> sh ^ (Integer.highestOneBit(state) ^ t));
            switch (((u | h) ^ u & 0x9d) & 3) {
                case 0:
                    state += u - val;
                    break;
                case 1:
                    state ^= Integer.rotateRight(u, sh) ^ state << (this.seed & 0x1f);
                    break;
                default:
                    h ^= Integer.reverse(u) ^ state;
            }
            int w;
            if (h + this.seed >= state) {
                w = u - (h ^ this.seed ^ u * u);
                Integer.rotateLeft(state, state & 0x1f);
            } else {
                w = u + (((state | u) ^ state & 0x364) + (state - h));
            }
            h = (state + val) * 757;
            mix = w ^ state - state;
            // For example, a mixed value of -7 masks to 2147483641, which gives bucket 1 modulo 4.
            int b = ((Integer.rotateLeft(h, 21) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(b, lst);
            }
            lst.add(val ^ mix);
        }
        return out;
    }

    /**
     * Hashes the capped text read backwards under a caller seed combined with the field seed.
     * Inside this method the parameter shadows the field, so the field must be named through this.
     */
    public int hashStringSeeded(String text, int seed) {
        int x = seed ^ this.seed;
        int reversed = Integer.reverse(x);
        int h = 508233097;
        int acc = reversed ^ 0x1e4b0589;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int u = h - (x - acc - ((h | c) ^ h & 0x1ed));
            int w = u + (((this.seed | x) ^ x & 0x377) + (Integer.bitCount(acc) ^ u));
            for (int j = 0; j < 3; j++) {
                // Precedence groups this as ((w | x) ^ (w & 0x340)) - ((x | x) ^ (x & 9)).
                x -= ((w | x) ^ w & 0x340) - ((x | x) ^ x & 9);
                acc += (x + w) * 579;
            }
            int branch = 3 & acc - acc;
            if (branch == 0) {
                acc -= (acc + w) * 55;
            } else if (branch == 1) {
                acc = acc - w ^ (acc ^ acc);
            } else {
                acc -= c + x;
            }
            h = ((w | x) ^ x & 0xe7) + ((x | acc) ^ x & 0x282);
        }
        // The rotated h minus acc is computed before the XOR with x.
        return Integer.rotateLeft(h, 19) - acc ^ x;
    }

    /**
     * Splits the capped text read backwards. It cuts after the character at which bit 1 of the
     * mixed value is zero, and returns a mutable list.
     */
    public List<String> splitSegmentsByMask(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 508233693;
        int mix = reversed ^ 0x1e4b07dd;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            mix = (mix + c) * 961 + (mix ^ h);
            int t = h - (Integer.reverseBytes(state) ^ h);
            // Three passes. Each pass picks its update from whether mix - t equals the pass number
            // j.
            for (int j = 0; j < 3; j++) {
                if (mix - t != j) {
                    mix ^= state * mix - (state + t);
                } else {
                    mix = (t + t) * 595 - (t ^ j);
                }
            }
            h = t * state + (state - t);
            state ^= (mix + mix) * 181;
            // Combines the seed's highest set bit with mix to choose among two updates and the
            // default.
            switch ((Integer.highestOneBit(this.seed) ^ mix) & 3) {
                case 0:
                    state -= (mix + c) * 477 + this.seed * h;
                    break;
                case 1:
                    mix += Integer.bitCount(h) ^ mix;
                    break;
                default:
                    mix = state * h ^ Integer.rotateRight(mix, mix & 0x1f) ^ mix;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 12) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each character of the capped text, read backwards, to one output character. The result
     * has the same length as the capped input.
     */
    public String scrambleText(String str) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 508233467;
        int mix = swapped ^ 0x1e4b06fb;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                state = Integer.rotateLeft(state, state & 0x1f) ^ h >> (mix & 0x1f);
                h ^= Integer.reverseBytes(h) ^ h;
            }
            int t = (h ^ Integer.lowestOneBit(c)) - (mix + state);
            int u = state ^ ((mix | mix) ^ mix & 0x340);
            mix ^= mix * mix;
            state = u + ((mix >>> (c & 0x1f)) - (c + mix));
            h = (t ^ mix) + (mix + t);
            // The mask gives 0 to 63, and adding 32 maps that to code points 32 to 95. For
            // example, 33 becomes 'A' and 0 becomes a space.
            out.append((char) (((Integer.rotateLeft(h, 24) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the capped text read backwards under a caller seed mixed with the field seed. The
     * seed parameter shadows the field here.
     */
    public int hashPrefix(String text, int seed) {
        int x = seed ^ this.seed;
        int reversed = Integer.reverse(x);
        int h = 508233495;
        int acc = reversed ^ 0x1e4b0717;
        String t = (text == null) ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = t.charAt(len - 1 - k);
            // Precedence groups this as h ^ lowestOneBit(seed) ^ (h * x).
            int u = h ^ Integer.lowestOneBit(this.seed) ^ h * x;
            h = u + ((u >> (x & 0x1f)) - (x - this.seed)) + acc + (acc + x);
            acc ^= this.seed + h - (acc - c);
            for (int j = 0; j < 3; j++) {
                h -= x & 0x332 ^ (x | h);
                x = h - h;
            }
        }
        return Integer.rotateLeft(h, 18) ^ x ^ acc;
    }

    /**
     * Returns the index of the last element whose derived hash equals target, not the first,
     * because the scan continues to the end. A null or empty array returns -1.
     */
    public int findIndexOfMatch(int[] a, int target) {
        int x = this.seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int h = 508233448;
        int t = swapped ^ 0x1e4b06e8;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int u = x - (Integer.rotateLeft(x, x & 0x1f) - (t - t));
            int sh = t & 0x1f;
            x = u - ((t + h) * 991 - (u >> sh));
            int w = t + x;
            int k = h + (x + v - w);
            int p = k ^ ((k | t) ^ k & 0x157);
            int q;
            // Combines the element's lowest set bit with t to choose one of three ways to compute
            // q.
            switch ((Integer.lowestOneBit(v) ^ t) & 3) {
                case 0:
                    q = p >> (v & 0x1f);
                    break;
                case 1:
                    q = (x + x) * 573 + Integer.rotateLeft(x, sh);
                    break;
                default:
                    q = t >>> (p & 0x1f) ^ w * 893;
                    break;
            }
            h = p + q;
            // The rotated h plus t is computed before the XOR with x.
            if ((Integer.rotateLeft(h, 3) + t ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one int per capped element. s and g carry state from element to element, so each
     * output depends on all earlier inputs.
     */
    public int[] rehashInts(int[] input) {
        int s = this.seed;
        int g = 0x1e4b082c ^ Integer.bitCount(s);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int h = (s | g) ^ s & 0x2d0;
            // Three passes with j running 3, 2, 1. The comparison uses bitCount(j), which is 2, 1
            // and 1.
            for (int j = 3; j > 0; j--) {
                if ((Integer.bitCount(j) ^ h) == g) {
                    g += (g + s) * 95 - Integer.rotateRight(s, g & 0x1f);
                } else {
                    g = h + s;
                }
            }
            g ^= x ^ s ^ h * x;
            s ^= s + g - (h - g);
            // The rotation covers the whole sum, and g is added before the final XOR with s.
            out[i] = Integer.rotateLeft(h + (s * s + ((this.seed | h) ^ h & 0x2c6)), 17) + g ^ s;
        }
        return out;
    }

    /**
     * Counts trimmed keys with a state-derived hex suffix from "0" to "1f", keeping
     * first-insertion order. A null entry counts under an empty base plus a suffix.
     */
    public Map<String, Integer> countSaltedKeys(String[] k) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 508233471;
        int mix = swapped ^ 0x1e4b06ff;
        int n = (k == null) ? 0 : Math.min(k.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = k[i];
            int kh = (key == null) ? 0 : key.hashCode();
            int t = mix + ((mix + h) * 539 ^ ((this.seed | mix) ^ mix & 0xe));
            int u = state + (t + kh) * 463;
            int w = t + (u ^ t);
            state = u - (w * kh ^ (Integer.reverseBytes(u) ^ h));
            int p = w ^ Integer.reverse(h);
            if ((p & 3) == 0) {
                h += Integer.bitCount(state) ^ h;
            }
            // Three passes. mix is set to the same (h + h) * 427 on each pass.
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(state, kh & 0x1f);
                mix = (h + h) * 427;
            }
            h += kh * state ^ (mix ^ h);
            String out = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 13) + mix ^ state) & 0x1f);
            Integer prev = map.get(out);
            map.put(out, (prev == null ? 1 : prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Splits the capped text front to back, cutting when the low two bits of the mixed value are
     * zero. Joining the tokens gives back the capped prefix.
     */
    public String[] splitOnMask(String t) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508234021;
        int mix = spin ^ 0x1e4b0925;
        String s = (t == null) ? "" : t;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = h - (state + state);
            int u = (mix ^ (state + ch) * 787) - this.seed * d;
            mix = u & 0x1cf ^ (u | state);
            h = d - ((d | ch) ^ d & 0x7f) - (state - mix);
            buf.append(ch);
            // h is rotated by one bit and XOR-ed with state and mix. The cut happens after the
            // current character has been appended.
            if (((Integer.rotateLeft(h, 1) ^ state ^ mix) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one byte per capped input byte, keyed by the salt parameter and the seed. Each
     * output keeps the low 8 bits of the mixed word.
     */
    public byte[] mixBytesKeyed(byte[] input, int salt) {
        int y = salt ^ this.seed;
        int reversed = Integer.reverse(y);
        int z = 508233137;
        int x = reversed ^ 0x1e4b05b1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int k = 0; k < 3; k++) {
                // z ^ (z ^ x) reduces to x, so each pass sets z to the current x.
                z ^= z ^ x;
                y ^= Integer.bitCount(this.seed) ^ x ^ (x ^ y);
            }
            Integer.highestOneBit(x);
            for (int k = 0; k < 3; k++) {
                x ^= z - x;
            }
            y = y - ((z + this.seed) * 623 + x * x) ^ (this.seed + x) * 863;
            x = x & 0xac ^ (x | z);
            out[i] = (byte) (Integer.rotateLeft(z, 28) ^ y ^ x);
        }
        return out;
    }

    /**
     * Scales each capped element by a state-derived positive factor, with the same range and sign
     * behaviour as mixDoubles but different state updates.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int spin = Integer.bitCount(state);
        int h = 508233615;
        int mix = spin ^ 0x1e4b078f;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int k = 0; k < length; k++) {
            // Only the low 32 bits of the double's bit pattern are used, so 1.0 and 2.0 both give
            // 0 here.
            int bits = (int) Double.doubleToLongBits(input[k]);
            if ((Integer.reverse(mix) ^ state) < bits) {
                mix = (this.seed + state) * 53;
                h = Integer.rotateLeft(mix, h & 0x1f) ^ (state + state) * 669;
            } else {
                state += (h | bits) ^ h & 0x372;
            }
            // Four shift sources are built from the current state. Only their low five bits are
            // used, as shift amounts in the loop below.
            int[] shifts = {mix - bits, mix + bits, state ^ bits, (h | state) ^ h & 0x18};
            for (int j = 0; j < 4; j++) {
                h += Integer.rotateRight(h, this.seed & 0x1f) ^ h >>> (shifts[j] & 0x1f);
            }
            state = h * bits - Integer.rotateRight(state, this.seed & 0x1f);
            h = (this.seed + state) * 937;
            mix -= (Integer.highestOneBit(state) ^ state) + Integer.rotateRight(mix, h & 0x1f);
            // The numerator is 1 to 128 and the denominator is at least 1.0, including when mix is
            // Integer.MIN_VALUE, because the cast to double happens before Math.abs.
            out[k] = input[k] * (((Integer.rotateLeft(h, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Groups the capped array, read front to back, into up to three buckets held in a TreeMap, so
     * buckets come back in ascending order from 0 to 2.
     */
    public Map<Integer, List<Integer>> bucketByHash3(int[] in) {
        int r = this.seed;
        int reversed = Integer.reverse(r);
        int q = 508233570;
        int s = reversed ^ 0x1e4b0762;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int c = s + (q + val + (q << (this.seed & 0x1f)));
            // Two passes, with j equal to 2 and then 1, each rotating c by j into r.
            for (int j = 2; j > 0; j--) {
                int sh = q & 0x1f;
                q -= r << sh ^ Integer.rotateLeft(r, sh);
                r -= Integer.rotateLeft(c, j & 0x1f);
            }
            int a = q ^ r;
            s = a + a * val;
            // For example, a mixed value of -7 masks to 2147483641, which gives bucket 1 modulo 3.
            int buck = ((Integer.rotateLeft(q, 11) ^ r ^ s) & 0x7fffffff) % 3;
            List<Integer> lst = out.get(buck);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(buck, lst);
            }
            // Stores val ^ s, using the s that was just updated from this element.
            lst.add(val ^ s);
        }
        return out;
    }

    /**
     * Hashes the capped text front to back under a caller seed combined with the field seed. The
     * loop reassigns u on every character, so for non-empty text the starting u affects the result
     * only through a.
     */
    public int hashStringKeyed(String text, int seed) {
        int u = seed ^ this.seed;
        int reversed = Integer.reverse(u);
        int h = 508233915;
        int a = reversed ^ 0x1e4b08bb;
        String s = (text == null) ? "" : text;
        int k = Math.min(s.length(), 64);
        for (int i = 0; i < k; i++) {
            char c = s.charAt(i);
            u = (a + h) * 645;
            h = h - c ^ a + u;
            for (int j = 0; j < 3; j++) {
                // Three passes. The unsigned shift of a is compared with a as signed ints, which
                // decides whether a is adjusted or rebuilt from h.
                if (a >>> (this.seed & 0x1f) <= a) {
                    a += ((a | h) ^ a & 0x2f3) - (a - this.seed);
                } else {
                    a = h << (h & 0x1f);
                }
            }
            a ^= c + h ^ u >> (c & 0x1f);
        }
        return Integer.rotateLeft(h, 28) ^ u ^ a;
    }

    /**
     * Folds up to 16 by 16 values into a 64-bit digest. Rows are read top to bottom, and each row
     * is read right to left; null rows are skipped.
     */
    public long mixMatrixKeyed(int[][] m) {
        int x = this.seed;
        int swapped = Integer.reverseBytes(x);
        int h = 508233263;
        int y = swapped ^ 0x1e4b062f;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reversed column index, so within a row the last capped column is read first.
                    int v = row[cols - 1 - j];
                    // Three rotation amounts are taken from the low five bits of these values, one
                    // for each pass of the loop below.
                    int[] shifts = {x + y, Integer.rotateLeft(x, this.seed & 0x1f), x ^ v};
                    for (int r = 0; r < 3; r++) {
                        x += Integer.rotateRight(y, shifts[r] & 0x1f);
                    }
                    int t = x + (this.seed + x + (x ^ y));
                    h ^= (Integer.highestOneBit(y) ^ t) + ((h | h) ^ h & 0x109);
                    x = t - (Integer.lowestOneBit(t) ^ h);
                    switch (((h | h) ^ h & 0x317) & 3) {
                        case 0:
                            y += h;
                            break;
                        case 1:
                            y = Integer.rotateRight(y, y & 0x1f);
                            break;
                        case 2:
                            x ^= v * h ^ Integer.rotateRight(y, y & 0x1f);
                            break;
                        default:
                            x += y * h ^ (x ^ y);
                    }
                    y -= (this.seed + h) * 197 ^ ((x | this.seed) ^ x & 0x116);
                }
            }
        }
        // The upper half is the mixed word and the lower half is h without sign extension.
        return (long) (Integer.rotateLeft(h, 7) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the capped text front to back, cutting whenever the low bit of the mixed value is
     * zero. It returns a mutable list whose concatenation is the capped prefix.
     */
    public List<String> splitOnParity(String str) {
        int b = this.seed;
        int reversed = Integer.reverse(b);
        int a = 508234008;
        int c = reversed ^ 0x1e4b0918;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c + ((c + ch) * 75 ^ c >>> (c & 0x1f));
            // This body runs once. It rotates t or remixes it, depending on a comparison with 25.
            for (int j = 0; j < 1; j++) {
                if ((Integer.reverse(this.seed) ^ t) >= 25) {
                    t = Integer.rotateRight(t, t & 0x1f);
                } else {
                    t = (t + this.seed) * 625 ^ b * a;
                }
            }
            int u = t - ((a | t) ^ a & 0xfe);
            c = u + ((b + b) * 679 ^ ((a | u) ^ a & 0x115));
            a ^= (a >>> (c & 0x1f)) - (a ^ b);
            tok.append(ch);
            if (((Integer.rotateLeft(a, 21) ^ b ^ c) & 1) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Generates a list of 64-bit values from the seed and steps, one per iteration. steps serves
     * both as the count and as part of the starting state.
     */
    public List<Long> generateLongs(int steps) {
        int a = this.seed ^ steps;
        int swapped = Integer.reverseBytes(a);
        int h = 508233357;
        int b = swapped ^ 0x1e4b068d;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0 to 64. For example, -3 gives an empty list, and 100 gives 64
        // values that differ from those produced by steps = 64 because the starting state differs.
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i++) {
            int t = h ^ (a ^ h) - (Integer.highestOneBit(h) ^ h);
            a += (t + this.seed) * 87 - (Integer.lowestOneBit(this.seed) ^ t);
            int u = t - (this.seed ^ a);
            b = b * u ^ ((a | u) ^ a & 0x2a8);
            int w = b + u;
            h = u - (w ^ w * 505);
            // Four passes, alternately folding h into b and rebuilding h from the bit-reversed h
            // and b.
            for (int j = 4; j > 0; j--) {
                b -= (h | h) ^ h & 0x1bd ^ (h ^ b);
                h = Integer.reverse(h) ^ b;
            }
            out.add((long) (Integer.rotateLeft(h, 19) ^ a ^ b) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns seven weighted bins filled from the capped text read backwards. Each character adds
     * 1 to 4 to one bin, and empty text gives all zeros.
     */
    public int[] histogramMod7(String str) {
        int y0 = this.seed;
        int reversed = Integer.reverse(y0);
        int x0 = 508233951;
        int z0 = reversed ^ 0x1e4b08df;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int a;
            if (z0 * x0 < c) {
                int shifted = x0 >> (this.seed & 0x1f);
                a = shifted & 0x1ee ^ (shifted | x0);
            } else {
                a = y0 - (((z0 | y0) ^ z0 & 0xd8) + (Integer.highestOneBit(z0) ^ y0));
            }
            int b = Integer.bitCount(x0) ^ a ^ Integer.rotateRight(a, c & 0x1f);
            x0 = a + b ^ a * b ^ b;
            y0 = x0 >> (this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                y0 -= c;
                x0 -= (this.seed + z0) * 681 - x0 * z0;
            }
            z0 ^= Integer.rotateRight(x0, x0 & 0x1f) ^ this.seed * x0;
            // The index is 0 to 6 and the weight is 1 to 4. For example, a mixed value of -7 masks
            // to 2147483641, which gives bin 2.
            bins[((Integer.rotateLeft(x0, 18) - z0 ^ y0) & 0x7fffffff) % 7] += (z0 & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts trimmed keys with a suffix from "0" to "1f", keeping insertion order. Each key's
     * hashCode feeds a three-part running state, so a suffix depends on every earlier key.
     */
    public Map<String, Integer> countMaskedKeys(String[] arr) {
        int p0 = this.seed;
        int spin = Integer.bitCount(p0);
        int r0 = 508233075;
        int q0 = spin ^ 0x1e4b0573;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            r0 ^= r0 + h - (q0 + p0);
            p0 ^= (this.seed + q0) * 969 - (Integer.bitCount(p0) ^ p0);
            // The branch is chosen by a signed comparison that can wrap around. The first branch
            // folds the key hash into r0 and q0, and the second multiplies it into p0.
            if (p0 - q0 <= p0) {
                r0 += h + r0 ^ (Integer.reverseBytes(this.seed) ^ r0);
                q0 += q0 ^ q0 ^ (p0 ^ q0);
            } else {
                p0 += h * p0;
            }
            q0 -= (this.seed + q0) * 111 + ((p0 | p0) ^ p0 & 0x3a4);
            int keyHash = (Integer.rotateLeft(r0, 18) - q0 ^ p0);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(keyHash & 0x1f);
            Integer cur = out.get(key);
            // cur is unboxed for the increment. It is never null here, because the null case takes
            // the other arm.
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived hash equals target, or -1 when nothing
     * matches or the array is null or empty.
     */
    public int findIndexKeyed(int[] arr, int target) {
        int x = this.seed ^ target;
        int spin = Integer.bitCount(x);
        int z = 508233901;
        int y = spin ^ 0x1e4b08ad;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y -= x >>> (this.seed & 0x1f) ^ (Integer.reverse(z) ^ x);
            // Four passes. Each pass picks its update from whether the overflowing product x * y
            // is greater than 9.
            for (int j = 0; j < 4; j++) {
                if (x * y > 9) {
                    x ^= this.seed * x;
                } else {
                    x = (x + j) * 321;
                }
            }
            for (int j = 0; j < 3; j++) {
                if ((y ^ x) <= y) {
                    y ^= y - y;
                } else {
                    x -= (this.seed ^ x) - (x - z);
                }
            }
            int t = (z + z) * 947;
            x = (x + v) * 149;
            z = t - (t + x) * 891;
            int hash = Integer.rotateLeft(z, 14) ^ x ^ y;
            // A later match overwrites found, so the scan reports the last matching index.
            if (hash == target) found = i;
        }
        return found;
    }
}
