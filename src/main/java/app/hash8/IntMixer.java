/*
 * A set of independent mixing routines that turn ints, longs, doubles, bytes, strings, arrays,
 * matrices and string maps into scrambled values, chunk lists, sorted arrays, bucket counts or
 * re-keyed maps. Each method copies the seed field and fixed constants into locals, then feeds
 * each input element through rounds of shifts, rotations, xors and wrapping multiplications. Those
 * locals carry over from one element to the next, so each output also depends on every element
 * before it. No method writes a field, so calls can come in any order. With the same seed and
 * input a call repeats its result, except that wrapValue also depends on StringHasher. Arrays are
 * capped at 32 elements, strings at 64 characters, counts at 0 to 64 and matrices at 16 by 16, and
 * null arrays and strings behave like empty ones.
 */
package app.hash8;

import app.hash104.StringHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer {
    public final long baseKey = 897178282L;
    /**
     * Every method reads this value as its starting state, and none of them writes it, so
     * assigning a new value changes the output of every later call.
     */
    public int seed = 440975;

    // Splits the first 64 characters into chunks at state-dependent points
    public List<String> splitChunks(String input) {
        // state, acc and mix carry across characters, so where a chunk ends depends on every
        // earlier character as well as the current one.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 897178327;
        int mix = reverseBytes ^ 0x3579dad7;

        // A null input is treated as empty and yields an empty list. Longer text is truncated, so
        // a 100-character input is split over its first 64 characters only.
        String text = (input == null ? "" : input);
        int limit = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // Four rounds per character. The branch in each round depends on acc rotated by
            // state's low five bits, so the same character can take different paths at different
            // positions.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, state & 0x1f) < 24) {
                    acc = state - state + mix * mix;
                } else {
                    mix = (state + acc) * 601 - mix * round;
                }
            }

            // The subtraction cancels mix and leaves mix = seed + acc - ch, which is where the
            // character enters the state.
            mix -= mix - seed - (acc - ch);

            // Only the low two bits pick the branch: 0 and 1 have their own cases, and both 2 and
            // 3 fall to the default.
            int swCase = (Integer.reverse(seed) ^ mix) & 3;
            switch (swCase) {
                case 0 -> state = Integer.rotateLeft(mix, state & 0x1f) + mix * state;
                case 1 -> mix += Integer.rotateLeft(mix, state & 0x1f);
                // Parsed as (mix + mix) ^ (state << (ch & 0x1f)), because + binds tighter than <<
                // and << binds tighter than ^.
                default -> mix = mix + mix ^ state << (ch & 0x1f);
            }

            acc += (acc | state) ^ acc & 0x159;
            int folded = state ^ (state + state) * 421;
            state = folded ^ folded - mix;

            // The character is appended before the split test, so every chunk holds at least one
            // character, and the chunks joined in order give back the truncated text.
            sb.append(ch);

            // Closes the chunk when the low bit of (rotateLeft(acc, 8) - mix) ^ state is clear.
            // The subtraction is evaluated before the xor.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Without this, the characters after the last split
        // point would be dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int indexOfMatch(int[] values, int target) {
        // k starts as seed ^ target, so the target shapes every mixed value as well as being the
        // value compared against.
        int k = seed ^ target;
        int reverse = Integer.reverse(k);

        int h = 897178998;
        int acc = reverse ^ 0x3579dd76;

        // A null array gives n = 0 and a result of -1. Only the first 32 elements are examined, so
        // a match at index 40 is never reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int rev = Integer.reverse(k) ^ h;
            acc = acc ^ Integer.highestOneBit(k) ^ rev;
            h = h + Integer.rotateRight(h, h & 0x1f) - v + (k ^ acc);

            // Because & binds tighter than ^, this is k ^ ((v | h) ^ (h & 0x3da) ^
            // (reverseBytes(acc) ^ h)).
            int m = k ^ ((v | h) ^ h & 0x3da ^ (Integer.reverseBytes(acc) ^ h));

            // This is a signed comparison. Shifting acc left by m's low five bits can make it
            // negative, which sends this step to the else branch.
            if (acc << (m & 0x1f) > h) {
                m += m ^ acc;
                h -= h << (m & 0x1f);
            } else {
                acc ^= (acc + h) * 323 ^ ((m | m) ^ m & 0x387);
            }

            k = m ^ ((seed | m) ^ m & 0x10d);

            // The sum rotateLeft(h, 29) + acc is formed before the xor with k. best is overwritten
            // on each hit and the loop never exits early, so the last matching index wins.
            if ((Integer.rotateLeft(h, 29) + acc ^ k) == target) best = i;
        }
        return best;
    }

    /**
     * Returns one scrambled int per input element. acc and state carry from element to element
     * while mix stays fixed for the whole call, so each output depends on its position and on all
     * earlier elements.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 897179061;
        int mix = bitCount ^ 0x3579ddb5;

        // A null input gives an empty array, and the output length is min(length, 32): 50 inputs
        // give 32 outputs.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int p = acc + (Integer.lowestOneBit(v) ^ mix ^ acc * acc);
            int q = state - Integer.rotateLeft(state, seed & 0x1f);

            int r;
            // Compares q rotated right by v's low five bits against v itself, as signed ints, to
            // choose which formulas build p and r.
            if (Integer.rotateRight(q, v & 0x1f) > v) {
                p = Integer.rotateRight(p, seed & 0x1f) - (Integer.reverseBytes(v) ^ mix);
                r = q - (((seed | mix) ^ mix & 0xaa) - (Integer.reverse(q) ^ mix));
            } else {
                // Parsed as q ^ (seed + mix), because + binds tighter than ^.
                r = q ^ seed + mix;
            }

            Integer.lowestOneBit(seed);

            // Three rounds feed r back into itself. p and mix do not change inside this loop.
            for (int i2 = 0; i2 < 3; i2++) {
                r = (r | p) ^ p & 0x36 ^ mix << (seed & 0x1f);
            }

            acc = p + ((mix ^ p) - ((r | mix) ^ r & 0x1d9));
            state = r - Integer.rotateLeft(acc, seed & 0x1f);

            // The output is (rotateLeft(acc, 17) - mix) ^ state, using the acc and state already
            // updated for this element.
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Produces one mixed int per input element, at most 32. acc, mix and state all carry across
     * elements, so an output depends on every earlier input.
     */
    public int[] mixWords(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 897178756;
        int mix = bitCount ^ 0x3579dc84;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            acc = mix ^ state ^ acc;
            // shift is the element's low five bits. It is reused by the rotation here and by both
            // shifts in the loop below.
            int shift = v & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            int t = state + (rotated + v ^ Integer.rotateRight(acc, acc & 0x1f));

            // Two rounds. acc >> shift is an arithmetic shift, so a negative acc feeds sign bits
            // into the subtraction. rotated is rewritten each round, so only seed ^ acc from the
            // last round survives.
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateRight(acc, shift) - (acc >> shift);
                rotated = seed ^ acc;
            }

            // parr holds two rotation sources, seed * acc and the new state >> (mix & 0x1f). Each
            // is applied through its low five bits in the loop below.
            int[] parr = new int[2];
            mix = ((t | rotated) ^ t & 0x19b ^ (t ^ t)) + rotated;
            state = t - ((mix + mix) * 953 - (v + mix));
            parr[0] = seed * acc;
            parr[1] = state >> (mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateLeft(mix, parr[k] & 0x1f);
            }

            // The output combines the final acc, state and mix of this element. All three carry on
            // into the next element.
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int. Nothing survives the call.
     */
    public int mixInt(int t) {
        int k = seed ^ t;
        int a = Integer.reverse(k) ^ 0x3579dc79;
        a ^= 897178745 + seed ^ (seed ^ k);

        // An arithmetic shift by t's low five bits: for t = 32 the distance is 0 and k passes
        // through unchanged.
        int shifted = k >> (t & 0x1f);
        int b = shifted + (shifted + a);
        // Two rounds. k is reset from a ^ b each time, so only the last round's k survives, while
        // b keeps both additions.
        for (int i = 2; i > 0; i--) {
            k = a ^ b;
            b += Integer.highestOneBit(seed) ^ a;
        }

        int c = a + ((b ^ k) - (seed + b) * 461);

        // Returned as (rotateLeft(b, 4) + c) ^ k.
        return Integer.rotateLeft(b, 4) + c ^ k;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int lastIndexOfMatch(int[] values, int target) {
        // As in the other matchers, the target both seeds k and is the value each mixed result is
        // compared against.
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);

        int h = 897178667;
        int acc = reverseBytes ^ 0x3579dc2b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // This multiply wraps silently. If k is zero at this point, acc becomes zero before v
            // is mixed in below.
            acc *= k;
            k += acc - v - Integer.rotateLeft((seed + acc) * 923 - (h ^ Integer.reverseBytes(v)), acc & 0x1f);

            if ((Integer.reverseBytes(k) ^ acc) == k) {
                k ^= Integer.rotateLeft(k, k & 0x1f);
            }

            // The do-while tests --rounds, so the body runs exactly twice, with rounds going 2
            // then 1.
            int rounds = 2;
            do {
                acc ^= v;
                h = acc - seed - (acc + acc) * 41;
            } while (--rounds > 0);

            // best is overwritten on every hit and the scan does not stop early, so the last
            // matching index among the first 32 is returned.
            if ((Integer.rotateLeft(h, 3) ^ k ^ acc) == target) best = i;
        }
        return best;
    }

    /**
     * Emits min(64, max(0, count)) longs, each packing two mixed 32-bit words. count also enters
     * the state through k.
     */
    public List<Long> buildLongsA(int count) {
        int k = seed ^ count;
        int reverse = Integer.reverse(k);
        int st1 = 897179095;
        int st0 = reverse ^ 0x3579ddd7;

        List<Long> out = new ArrayList<>();
        // Clamps count: -5 gives 0 elements, 10 gives 10, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0, so the first element is mixed with the largest
            // index.
            int idx = limit - 1 - i;

            // Parsed as ((k + st0) * 161) & 3. 0 and 1 have their own cases, and 2 and 3 take the
            // default.
            int sw = (k + st0) * 161 & 3;
            switch (sw) {
                case 0 -> st1 = Integer.rotateRight(st1, k & 0x1f) + (st1 - idx);
                case 1 -> st0 -= k - idx;
                default -> st1 = idx * st1 - Integer.rotateLeft(st1, st0 & 0x1f);
            }

            int f = st1 ^ ((k | st1) ^ k & 0x108);

            for (int j = 0; j < 3; j++) {
                st0 = st0 - Integer.rotateLeft(st0, f & 0x1f) + Integer.rotateRight(k, seed & 0x1f);
            }

            // >>> fills with zeros, so even a negative st0 contributes a non-negative shifted
            // value here.
            st1 = f - ((st0 >>> (f & 0x1f)) + seed * f);
            st0 -= (st0 + st0) * 225;

            // The long is (hi << 32) ^ (st1 & 0xffffffffL), where hi = (rotateLeft(st1, 23) - st0)
            // ^ k. The mask stops st1 from being sign-extended: with st1 = -1 the low part is
            // 0x00000000FFFFFFFF, so hi survives in the top word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(st1, 23) - st0 ^ k) << 32 ^ st1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scrambles each of the first 32 ints through carried state, then insertion-sorts the
     * scrambled values. The returned array holds those scrambled values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 897178377;
        int mix = reverse ^ 0x3579db09;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Parsed as mix ^ (state * v).
            int p = mix ^ state * v;
            acc ^= (v + state) * 25;
            state += p >>> (state & 0x1f) ^ (Integer.lowestOneBit(acc) ^ state);

            // Two passes, with k = 1 and then k = 0. On the k = 0 pass acc * k is 0, so the if
            // branch runs exactly when p is positive.
            for (int k = 1; k >= 0; k--) {
                if (acc * k < p) {
                    acc ^= state * seed + (p << (seed & 0x1f));
                } else {
                    state -= (Integer.lowestOneBit(seed) ^ acc) - (p << (acc & 0x1f));
                }
            }

            int r;
            // (seed + p) * 741 wraps on overflow, so this comparison can go either way even for
            // large positive p.
            if ((seed + p) * 741 > p) {
                state -= state ^ acc;
                r = state + acc;
            } else {
                r = p - state;
            }

            mix = p + r;
            // out[i] is filled before sorting begins, and the sort below only reorders these
            // values.
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparisons are strict, so an element equal to key stops the shift and equal
                // values keep their relative order. Ascending example [3, 1, 2]: 1 moves in front
                // of 3, then 2 stops behind 1, giving [1, 2, 3].
                boolean goLeft = descending ? (out[j] < key) : (out[j] > key);
                if (!goLeft) break;
                out[j + 1] = out[j];
                j--;
            }
            // Places key in the gap left by the shifted elements. j is -1 when key belongs before
            // everything already sorted.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long hash. s and p carry across elements while pivot stays
     * fixed.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int p = 897178481;
        int pivot = bitCount ^ 0x3579db71;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds the long into 32 bits by xoring its halves, parsed as lv ^ (lv >>> 32):
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            s ^= (int) (lv ^ lv >>> 32);

            p = p + (s ^ p) ^ Integer.rotateRight(pivot, pivot & 0x1f) - (s << (s & 0x1f));

            for (int k = 0; k < 2; k++) {
                p -= Integer.rotateRight(s, p & 0x1f);
                // s >> (s & 0x1f) is an arithmetic shift, so a negative s contributes sign bits.
                s -= s * s - (s >> (s & 0x1f));
            }

            int t = (s ^ ((s | p) ^ s & 0x2a5 ^ (seed ^ pivot))) + p;
            s = t * 665 - t;
        }

        // The high word is (rotateLeft(p, 6) + pivot) ^ s and the low word is p masked to 32
        // unsigned bits. A null or empty array still returns a value, built from the starting
        // state alone.
        return (long) (Integer.rotateLeft(p, 6) + pivot ^ s) << 32 ^ p & 0xffffffffL;
    }

    // Same as hashLongs in spirit, walking the input from the end
    public long hashLongsReversed(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int u = 897178800;
        int t = bitCount ^ 0x3579dcb0;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // values[n - 1] is read first. With 40 elements n is 32, so indices 31 down to 0 are
            // used and the last eight are ignored.
            long lv = values[n - 1 - i];
            s ^= (int) (lv ^ lv >>> 32);

            // Parsed as u - ((t >>> (t & 0x1f)) ^ (s << (seed & 0x1f))).
            int w = u - (t >>> (t & 0x1f) ^ s << (seed & 0x1f));
            u = w ^ (s ^ seed ^ (t + w) * 467);

            for (int k = 0; k < 3; k++) {
                // (t + t) * 461 wraps around, so this test can fail for a positive t and pass for
                // a negative one.
                if ((t + t) * 461 >= t) {
                    t = Integer.rotateRight(u, s & 0x1f);
                } else {
                    u ^= Integer.rotateLeft(s, k & 0x1f) - (u + k) * 165;
                }
            }

            int sum = s + u;
            t += sum * 35;
            s = sum - Integer.rotateRight(t, t & 0x1f);
        }

        // Packs (rotateLeft(u, 19) ^ s ^ t) into the high word and u, masked against sign
        // extension, into the low word.
        return (long) (Integer.rotateLeft(u, 19) ^ s ^ t) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks and returns them as an
     * array. The cut points come from s, t and u, which carry across characters.
     */
    public String[] splitChunksArray(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 897178493;
        int u = reverse ^ 0x3579db7d;

        String text = (input == null ? "" : input);
        int limit = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            u -= Integer.rotateLeft(s, t & 0x1f);
            t += (u + s) * 463;
            int state = u - s;

            int sw = (u + u) * 461 & 3;
            switch (sw) {
                case 0 -> u ^= t * state;
                case 1 -> t = Integer.rotateRight(u, seed & 0x1f) - (state >>> (seed & 0x1f));
                case 2 -> state += t + t - ((t | t) ^ t & 0x315);
                case 3 -> t ^= ((state | t) ^ state & 0x2df) - (state - state);
                default -> t = u ^ u;
            }

            // s >> (t & 0x1f) is arithmetic, so for negative state the shifted value keeps its
            // sign bits.
            s = state - (state >> (t & 0x1f));

            buf.append(ch);

            int mix = (Integer.rotateLeft(t, 18) + u) ^ s;
            // Cuts after the current character when both of mix's low two bits are clear.
            if ((mix & 0x3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());

        // toArray with a zero-length array returns a String[] of the right size, and a null or
        // empty input gives a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Emits min(64, max(0, count)) packed longs from st0, st1 and k, which carry across iterations
     * and start from seed ^ count.
     */
    public List<Long> buildLongsB(int count) {
        int k = seed ^ count;
        int reverseBytes = Integer.reverseBytes(k);
        int st1 = 897178309;
        int st0 = reverseBytes ^ 0x3579dac5;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // (st0 | st0) is st0, so base is st1 ^ (st0 ^ (st0 & 0x18)), which is st1 xored with
            // st0 after bits 3 and 4 of st0 are cleared.
            int base = st1 ^ ((st0 | st0) ^ st0 & 0x18);
            // Parsed as base ^ (st0 >>> (base & 0x1f)), an unsigned shift.
            int f = base ^ st0 >>> (base & 0x1f);
            st0 += Integer.rotateRight(k, seed & 0x1f) + (Integer.reverseBytes(st0) ^ f);

            Integer.rotateLeft(st0, k & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                k ^= (f + f) * 517;
            }

            int other;
            // The left side reduces to k with the bits of 0x38d cleared, compared as a signed int
            // against 22. A negative k therefore takes the else branch.
            if (((k | k) ^ k & 0x38d) > 22) {
                f -= Integer.rotateLeft(st0, seed & 0x1f) + (Integer.highestOneBit(f) ^ st0);
                other = k - st0 - (st0 - k);
            } else {
                other = (f + f) * 543;
            }

            st1 = f - other;

            // The high word is rotateLeft(st1, 10) ^ k ^ st0, and the low word is st1 masked to 32
            // unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(st1, 10) ^ k ^ st0) << 32 ^ st1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a switch, a chain of derived values c to f, and a final
     * branch on t.
     */
    public int mixIntPair(int t) {
        int k = seed ^ t;
        int reverse = Integer.reverse(k);
        int b = 897178812;
        int a = reverse ^ 0x3579dcbc;

        switch (897178812 * a & 3) {
            case 0 -> b = 897178812 - (a - k ^ (seed ^ 0x3579dcbc));
            case 1 -> k *= t;
            case 2 -> k ^= Integer.bitCount(t) ^ 0x3579dcbc;
            default -> b = 897178812 + (897178812 * t ^ (a + 897178812) * 217);
        }

        // Each of c, d, e and f builds on the ones before it, so a change in k or b spreads
        // through all of them.
        int c = k - (k ^ b);
        int d = c + (c ^ a);
        int e = a - ((seed ^ b) + Integer.rotateLeft(a, b & 0x1f));
        int f = b + (Integer.rotateLeft(b, t & 0x1f) ^ (Integer.reverse(e) ^ d));
        int out = f ^ ((d | seed) ^ d & 0x186) + (Integer.reverse(seed) ^ e);

        // d ^ d is always 0, so this branch runs whenever t is nonzero, and the else branch only
        // for t = 0.
        if ((d ^ d) != t) {
            d -= Integer.rotateRight(e, seed & 0x1f);
            out = (d ^ d) - (out + d) * 607;
        } else {
            e -= Integer.rotateRight(out, e & 0x1f);
        }

        // Returns rotateLeft(out, 16) ^ d ^ e, using whichever of d, e and out the branch above
        // updated.
        return Integer.rotateLeft(out, 16) ^ d ^ e;
    }

    /**
     * Hashes the first 64 characters of s together with t and seed into one int. A null string
     * hashes like the empty string, returning rotateLeft(h, 19) ^ k ^ a from the starting values.
     */
    public int hashString(String s, int t) {
        int k = t ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 897178368;
        int a = bitCount ^ 0x3579db00;

        String text = (s == null ? "" : s);
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // a is updated before the character is read, so the same character at different
            // positions meets a different a.
            a -= (seed + a) * 151 + (a + k) * 147;

            // The character enters through h - ch, after k, h and the bit-reversed k have been
            // combined.
            int x = k + ((h ^ k) + (Integer.reverse(k) ^ h)) + (h - ch);
            // A signed comparison of x ^ seed against a chooses between two updates of k.
            if ((x ^ seed) <= a) {
                k = x + (((a | x) ^ a & 0x181) + (a << (a & 0x1f)));
            } else {
                k = x ^ (h ^ x) - (x + seed) * 951;
            }

            int y = (a | seed) ^ a & 0x38f;
            // Parsed as (k >> (k & 0x1f)) & 3. 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            int sw = k >> (k & 0x1f) & 3;
            switch (sw) {
                case 0 -> a += k * y - (y - seed);
                case 1 -> y -= y + a + ((y | a) ^ y & 0x13c);
                default -> k = y - ch;
            }

            // h is rebuilt from y and k rather than accumulated, so the old h reaches the next
            // character only through x and k.
            h = y ^ Integer.rotateRight(k, ch & 0x1f);
        }

        return Integer.rotateLeft(h, 19) ^ k ^ a;
    }

    /**
     * Mixes two ints with seed into one int. A single branch compares a rotated constant against
     * t.
     */
    public int combine(int t, int u) {
        int k = u ^ t ^ seed;
        int a = 0x3579dcb7 ^ Integer.reverse(k);
        int b = 897178804;
        int c = a - ((k ^ 0x3579dcb4) - (a + k) * 497);

        // The constant is rotated by k's low five bits and compared, as a signed int, against t. A
        // t above that rotated value sends control to the else branch.
        if (Integer.rotateRight(897178804, k & 0x1f) >= t) {
            int d = 897178804 - (k + 897178804 ^ k * k);
            b = d - (d - k + (Integer.highestOneBit(k) ^ d));
        } else {
            k += Integer.reverseBytes(897178804) ^ 0x3579dcb4 ^ k * 897178804;
        }

        int d = k - b ^ c ^ (Integer.reverseBytes(b) ^ b);
        // Parsed as k ^ (rotateLeft(b, 27) + d).
        return k ^ Integer.rotateLeft(b, 27) + d;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findMatch(int[] nums, int target) {
        // As in the other matchers, the target seeds k, and every element's mixed value is
        // compared against it.
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);

        int h = 897178628;
        int a = bitCount ^ 0x3579dc04;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            // Parsed as (k | h) ^ (h & 0x75).
            h = (k | h) ^ h & 0x75;
            int x = a - h + seed * h;
            // The element first enters through a << (v & 0x1f), which uses only its low five bits.
            // The full v is used later in the switch and in the rotation branch.
            int y = a - ((Integer.bitCount(h) ^ h) + (a << (v & 0x1f)));
            a = y ^ ((h | y) ^ h & 0xa2) - (Integer.bitCount(x) ^ y);

            // The index is ((h | a) ^ (h & 0x22f)) & 3.
            switch (((h | a) ^ h & 0x22f) & 3) {
                case 0 -> h += h * h;
                case 1 -> x ^= (h + a) * 917 - (x ^ v);
                case 2 -> {
                    int sum = a + h;
                    x ^= sum + sum;
                }
                case 3 -> a -= a * h;
                default -> h *= h;
            }

            // A single pass with r = 0, so the test is rotateLeft(x, a & 0x1f) <= 0, and
            // highestOneBit(r) is 0 in the else branch.
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateLeft(x, a & 0x1f) <= r) {
                    h = (h + seed) * 175 - (x ^ v);
                } else {
                    h = (h ^ Integer.bitCount(h)) + (Integer.highestOneBit(r) ^ x);
                }
            }

            k = x + ((Integer.bitCount(seed) ^ h) + (x + x) * 965);

            // best keeps the last index whose (rotateLeft(h, 16) + a) ^ k equals the target, or
            // stays -1.
            if ((Integer.rotateLeft(h, 16) + a ^ k) == target) best = i;
        }
        return best;
    }

    /**
     * Scrambles the first 32 ints, then sorts the scrambled values, ascending or, when descending
     * is true, descending.
     */
    public int[] insertionSortAsc(int[] input, boolean descending) {
        int base = 897178382;
        int state = seed;
        int s = Integer.reverseBytes(state) ^ 0x3579db0e;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] data = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // s >> 14 is an arithmetic shift, so a negative s keeps its sign bits.
            int t = (s >> 14) - (Integer.bitCount(state) ^ s);
            // s - s cancels, leaving s = -(seed ^ t).
            s = s - s - (seed ^ t);

            for (int k = 0; k < 4; k++) {
                // Only an exact match with the fixed rotation of base takes the first branch. Any
                // other s is added to its own rotation.
                if (Integer.rotateRight(base, 14) == s) {
                    s = (base >>> (s & 0x1f)) - (base + v);
                } else {
                    s += Integer.rotateRight(s, 14);
                }
            }

            state = t + (Integer.lowestOneBit(s) ^ 0x3579db0e) - (base >> (v & 0x1f) ^ Integer.rotateLeft(s, 14));
            // Parsed as (rotateLeft(base, 1) + s) ^ state.
            data[i] = Integer.rotateLeft(base, 1) + s ^ state;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = data[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparisons are strict, so equal values are never shifted past each other
                // and keep their input order.
                boolean shift = descending ? (data[j] < key) : (data[j] > key);
                if (!shift) break;
                data[j + 1] = data[j];
                j--;
            }
            data[j + 1] = key;
        }
        return data;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks and returns them as an
     * array. The cut points come from x, key and m1, which carry across characters.
     */
    public String[] splitChunksCopy(String input) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int key = 897178788;
        int m1 = reverse ^ 0x3579dca4;

        String text = (input == null ? "" : input);
        int limit = Math.min(text.length(), 64);

        List<String> all = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            int t = (x ^ ((x | m1) ^ x & 0x205) - (Integer.bitCount(x) ^ x)) - ((m1 >>> (key & 0x1f)) - (seed + m1));
            x = (t ^ (m1 + t) * 941 + (t >> (t & 0x1f))) - (key + key) * 93;

            // The body runs twice, with rounds 2 then 1, so the second rotation of w differs from
            // the first.
            int rounds = 2;
            do {
                int w = key - ((m1 ^ seed) + (seed + key) * 765);
                key = w + Integer.rotateLeft(w, rounds & 0x1f);
            } while (--rounds > 0);

            // The index is the low two bits of x rotated right by its own low five bits.
            switch (Integer.rotateRight(x, x & 0x1f) & 3) {
                case 0 -> x -= x + m1;
                case 1 -> m1 += x;
                default -> key -= ((key | key) ^ key & 0xa3) - (m1 ^ key);
            }

            cur.append(ch);

            // & 6 keeps bits 1 and 2, so a chunk ends when both are clear, as for values whose low
            // three bits are 000 or 001.
            int stat = (Integer.rotateLeft(key, 2) - m1 ^ x) & 6;
            if (stat == 0) {
                all.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any characters after the last cut, so no input character is lost.
        if (cur.length() > 0) all.add(cur.toString());

        return all.toArray(new String[0]);
    }

    /**
     * Emits min(64, max(0, count)) packed longs. s, method and world carry across iterations and
     * start from seed ^ count.
     */
    public List<Long> buildLongsC(int count) {
        int s = seed ^ count;
        int reverseBytes = Integer.reverseBytes(s);
        int method = 897179216;
        int world = reverseBytes ^ 0x3579de50;

        List<Long> emitted = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // x is rebuilt fresh from world, s and a rotated method each iteration.
            int x = world + s + Integer.rotateLeft(method, world & 0x1f);
            int tmp = s + ((seed | s) ^ s & 0x1b9);

            int rounds = 4;
            // Four rounds. method + seed * method equals method * (1 + seed) in wrapping
            // arithmetic, so method is multiplied by seed + 1 four times.
            do {
                x ^= (x | tmp) ^ x & 0xd9;
                method += seed * method;
            } while (--rounds > 0);

            int[] parts = {Integer.rotateRight(tmp, x & 0x1f), tmp - seed};
            for (int i2 = 0; i2 < 2; i2++) {
                int part = parts[i2];
            }

            // Parsed as ((tmp | seed) ^ (tmp & 0x200)) - (method + method) * 153.
            world = ((tmp | seed) ^ tmp & 0x200) - (method + method) * 153;
            s = tmp - (tmp << (seed & 0x1f) ^ (method + tmp) * 801);

            // The high word is (rotateLeft(method, 2) - world) ^ s, and the low word is method
            // masked to 32 unsigned bits.
            emitted.add(Long.valueOf((long) (Integer.rotateLeft(method, 2) - world ^ s) << 32 ^ method & 0xffffffffL));
        }
        return emitted;
    }

    /**
     * Mixes two ints with seed into one int, using three rounds and a three-way switch.
     */
    public int mixPair(int t, int u) {
        int k = u ^ t ^ seed;
        int a = Integer.reverseBytes(k) ^ 0x3579dbd6;
        int b = (0x3579dbd6 | a) ^ 0x140;

        // Runs three times, with i = 2, 1, 0. b is fixed, and i enters k through (k + k) * 783 ^
        // (b + i).
        for (int i = 2; i >= 0; i--) {
            a ^= k >> (b & 0x1f) ^ k >>> (a & 0x1f);
            k += (k + k) * 783 ^ b + i;
        }

        int c = a + (k + a);
        int d = b - (c - k);
        int e = d >>> (d & 0x1f);

        // Parsed as 3 & (e + d). 0 and 1 have their own cases, and 2 and 3 take the default.
        switch (3 & e + d) {
            case 0 -> e = d + d + (t + d);
            case 1 -> e += seed ^ c;
            default -> d = d - c + t * c;
        }

        // Parsed as (rotateLeft(d, 28) + c) ^ e.
        return Integer.rotateLeft(d, 28) + c ^ e;
    }

    /**
     * Builds a new map whose keys are prefix plus original key plus a hex tag from running state,
     * with values kept as strings. The shown code only reads the input map.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int seedA = seed;
        int seedB = 0x3579ddb5 ^ Integer.reverse(seedA);

        // LinkedHashMap keeps the input's iteration order, and a null map yields an empty one.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        // A null prefix adds nothing in front of the key.
        String pre = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below is never
            // called on null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            for (int i = 2; i > 0; i--) {
                seedB ^= seedB ^ seedB;
            }

            int tmp = seed * seedB;
            seedA ^= tmp * tmp;
            // The key's hash enters the state here, so the tag depends on this key and on every
            // key iterated before it.
            seedB ^= hash + seedA;

            for (int i = 0; i < 4; i++) {
                seedA -= seedB + tmp ^ seedA + seedA;
                seedB = (seed + seedA) * 501;
            }

            // toHexString prints the int as unsigned hex without leading zeros, so the tag is 1 to
            // 8 characters long: 255 gives ff and -1 gives ffffffff. If two entries produce the
            // same key, only the later value remains.
            String outK = pre + k + Integer.toHexString(Integer.rotateLeft(tmp, 13) + seedB ^ seedA);
            // A null value is stored as the string null.
            out.put(outK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int through two fixed-count loops of shifts and wrapping
     * multiplies.
     */
    public int combineHash(int t, int u) {
        int k = t ^ u ^ seed;
        int a = Integer.bitCount(k) ^ 0x3579dcde;
        int b = a + ((k | a) ^ k & 0x3a0);

        for (int i = 0; i < 2; i++) {
            int x = k + ((k >> (b & 0x1f)) - Integer.rotateRight(897178846, k & 0x1f));
            // Parsed as x ^ ((897178846 * x) ^ (b - x)).
            k = x ^ (897178846 * x ^ b - x);
        }

        int rounds = 2;
        // The do-while body runs twice, as rounds goes 2 then 1.
        do {
            int x = (Integer.lowestOneBit(k) ^ k) - (k + b) * 85;
            k = (b >>> (b & 0x1f)) + (897178846 + x) * 425 ^ x;
        } while (--rounds > 0);

        int y = k ^ Integer.rotateLeft(k, k & 0x1f);
        // Parsed as (y - (lowestOneBit(b) ^ y)) ^ (rotateLeft(897178846, 2) - b).
        return y - (Integer.lowestOneBit(b) ^ y) ^ Integer.rotateLeft(897178846, 2) - b;
    }

    // Counts trimmed items, each key suffixed with a state-dependent hex digit
    public Map<String, Integer> countKeys(String[] items) {
        int seedA = seed;
        int reverse = Integer.reverse(seedA);
        int acc = 897178430;
        int picker = reverse ^ 0x3579db3e;

        // Only the first 32 items are counted, and a null array gives an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 here and contributes the empty string as its base key below.
            int h = (s == null ? 0 : s.hashCode());

            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(seedA, seedA & 0x1f) <= j) {
                    acc -= acc >>> (seed & 0x1f);
                } else {
                    seedA ^= acc + seedA - ((acc | j) ^ acc & 0xca);
                }
            }

            int tmp = picker ^ seed;
            seedA ^= ((tmp | acc) ^ tmp & 0x355) - (seedA << (acc & 0x1f));
            picker = tmp ^ (tmp << (h & 0x1f) ^ seed + seedA);

            // Trimming makes " a" and "a " the same base key. Whether they share a full key still
            // depends on the suffix, which comes from the state at their positions.
            String k = (items[i] == null ? "" : items[i].trim());
            // The suffix is masked to 0 to 31, so it is one or two hex characters, for example 26
            // gives 1a.
            String outKey = k + Integer.toHexString((Integer.rotateLeft(acc, 7) + picker ^ seedA) & 0x1f);

            // Starts a new key at 1 or increments an existing one. The map keeps first-insertion
            // order.
            Integer cur = counts.get(outKey);
            counts.put(outKey, (cur == null ? 1 : cur + 1));
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its own bit pattern and from
     * state carried across elements.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int B = 897178688;
        int A = reverse ^ 0x3579dc40;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are kept, so values that differ
            // only in their high bits give the same idx.
            int idx = (int) Double.doubleToLongBits(input[i]);
            int x = (s ^ (s ^ A) + Integer.rotateLeft(A, seed & 0x1f)) - A * idx;

            // A signed comparison of the bit-reversed x, xored with A, against A chooses whether A
            // and B change or x does.
            if ((Integer.reverse(x) ^ A) >= A) {
                B ^= (B | x) ^ B & 0x287;
                A += ((x | idx) ^ x & 0x389) - (A + x);
            } else {
                x ^= A + A + (Integer.bitCount(B) ^ B);
            }

            for (int m = 0; m < 3; m++) {
                B ^= (B + idx) * 257 - (x + x);
                x ^= x >> (x & 0x1f) ^ ((x | m) ^ x & 0x3a0);
            }

            // s is replaced outright each element, not accumulated.
            s = B << (idx & 0x1f);
            // The multiplier is 1 to 128 (seven masked bits plus one), and the divisor is at least
            // 1. Taking abs after widening to double turns A = Integer.MIN_VALUE into 2147483649.0
            // rather than a negative number. With masked bits 3 and A = 1, x is scaled by 4 / 2 =
            // 2. NaN and infinities stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(B, 14) - A ^ s) & 0x7f) + 1.0) / (Math.abs((double) A) + 1.0);
        }
        return out;
    }

    // Returns the last index whose mixed value equals the target, or -1
    public int findLastMatch(int[] arr, int t) {
        // As in the other matchers, t seeds k and is the value each mixed result is compared
        // against.
        int k = seed ^ t;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 897178774;
        int b = reverseBytes ^ 0x3579dc96;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Uses (a ^ seed) & 3. 0 and 1 have their own cases, and 2 and 3 take the default.
            switch ((a ^ seed) & 3) {
                case 0 -> {
                    // a ^ a is 0, so this block sets k to a - v, the only place the element enters
                    // k.
                    k = a ^ a;
                    k ^= a - v;
                }
                case 1 -> k ^= k + a;
                default -> b = k << (k & 0x1f);
            }

            a -= b + a ^ k + k;
            b += b - seed;
            k -= (Integer.lowestOneBit(k) ^ b) + (k + b);

            // best keeps the last index whose (rotateLeft(a, 16) + b) ^ k equals t, or -1 if none
            // does.
            if ((Integer.rotateLeft(a, 16) + b ^ k) == t) best = i;
        }
        return best;
    }

    /**
     * Scrambles the first 32 ints through carried state, then selection-sorts the scrambled
     * values, ascending or, when desc is true, descending.
     */
    public int[] selectionSort(int[] arr, boolean desc) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int b = 897178651;
        int g = bitCount ^ 0x3579dc1b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] data = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int a = g - (Integer.rotateRight(g, seed & 0x1f) ^ (b ^ k));
            Integer.highestOneBit(k);

            for (int j = 0; j < 3; j++) {
                // Three rounds. k and a are fixed inside the loop, so b alone grows from its own
                // value.
                b += k + a + (Integer.highestOneBit(k) ^ b);
            }

            k = k - (k - k) + (b ^ a ^ Integer.rotateRight(b, seed & 0x1f));

            switch (a >> (b & 0x1f) & 3) {
                case 0 -> a += (k ^ v) + (seed ^ k);
                case 1 -> k -= seed * k - (b + k);
                case 2 -> k += Integer.reverseBytes(seed) ^ k;
                case 3 -> a *= a;
                default -> b = b ^ Integer.bitCount(a) ^ seed + a;
            }

            // An arithmetic shift of b by a's low five bits.
            int hh = b >> (a & 0x1f);
            g = hh ^ hh - v;

            // Parsed as rotateLeft(b, 9) ^ k ^ g.
            data[i] = Integer.rotateLeft(b, 9) ^ k ^ g;
        }

        // selection sort, descending when the flag is set
        for (int i = 0; i < n; i++) {
            // Finds the smallest remaining value, or the largest when desc is true. The
            // comparisons are strict, so the first such index is kept.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean shouldSwap = desc ? (data[j] > data[idx]) : (data[j] < data[idx]);
                if (shouldSwap) idx = j;
            }
            // The swap also runs when idx equals i, and then it leaves the array unchanged.
            int tmp = data[i];
            data[i] = data[idx];
            data[idx] = tmp;
        }
        return data;
    }

    /**
     * Scrambles the first 32 ints through carried state, then insertion-sorts the scrambled
     * values, ascending or, when desc is true, descending.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int b = 897178642;
        int a = bitCount ^ 0x3579dc12;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] data = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // A signed comparison against 5, so any negative value of reverse(a) ^ k takes the
            // first branch.
            if ((Integer.reverse(a) ^ k) < 5) {
                a += (k | v) ^ k & 3;
                k = (a >> (k & 0x1f)) - Integer.rotateRight(a, b & 0x1f);
            } else {
                a ^= seed + a ^ a + a;
            }

            int x = ((b + ((k << (k & 0x1f)) + (Integer.bitCount(b) ^ a)) | k) ^ k & 0x1d0) + (a ^ a);
            // Parsed as k -= (v | k) ^ (k & 0x33), which is where the element enters k.
            k -= (v | k) ^ k & 0x33;
            int y = x + (a - a - (x ^ k));
            b = y + ((k >>> (a & 0x1f)) + (a - y));

            // Parsed as (rotateLeft(b, 20) + a) ^ k.
            data[i] = Integer.rotateLeft(b, 20) + a ^ k;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = data[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparisons are strict, so equal values keep their order and the sort is
                // stable.
                boolean swapLocal = desc ? (data[j] < key) : (data[j] > key);
                if (!swapLocal) break;
                data[j + 1] = data[j];
                j--;
            }
            data[j + 1] = key;
        }
        return data;
    }

    /**
     * Mixes each of the first 32 ints into one output int. k, a and b carry across elements.
     */
    public int[] mixArray(int[] arr) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 897178819;
        int b = reverseBytes ^ 0x3579dcc3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] data = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element enters by xor into the carried k before any other step.
            k ^= v;

            int x = a ^ b >> (k & 0x1f);
            int y = k + (x >> (seed & 0x1f));
            // y >>> (seed & 0x1f) is an unsigned shift. If seed's low five bits are zero, the
            // distance is 0 and k becomes y - y = 0.
            k = y - (y >>> (seed & 0x1f));
            a = x ^ k * k - (Integer.highestOneBit(seed) ^ k);
            b += Integer.lowestOneBit(a) ^ k ^ ((b | a) ^ b & 0x3b3);

            int rounds = 3;
            // Three rounds, with b and a each updating from the other.
            do {
                b += k * b + (a - seed);
                a ^= ((b | a) ^ b & 0xbc) - (a + k);
            } while (--rounds > 0);

            // Parsed as rotateLeft(a, 26) ^ k ^ b.
            data[i] = Integer.rotateLeft(a, 26) ^ k ^ b;
        }
        return data;
    }

    // Spreads weighted character hits over nine buckets
    public int[] histogramBuckets(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 897179077;
        int b = reverseBytes ^ 0x3579ddc5;

        String str = (s == null ? "" : s);
        int limit = Math.min(str.length(), 64);

        // Nine counters, one for each remainder of a division by 9.
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            int x = a ^ b;
            k += x - x;
            int h = b - ((b << (a & 0x1f)) + (seed + k));
            // The character sets the unsigned shift of h, so only its low five bits matter at this
            // step.
            a -= (h >>> (c & 0x1f)) - h * k;
            b = (h + c) * 213;

            // a ^= a ^ k leaves a equal to k, then k becomes k ^ (seed + k). Four rounds repeat
            // this pair.
            for (int j = 0; j < 4; j++) {
                a ^= a ^ k;
                k ^= seed + a;
            }

            int out = Integer.rotateLeft(a, 12) + b ^ k;
            // Clearing the sign bit keeps the index in 0 to 8. A plain % would give -7 for out =
            // -7 and fail as an index, while here -7 becomes 2147483641 and lands in bucket 4.
            int bucket = (out & 0x7fffffff) % 9;

            // Each character adds a weight of 1 to 4 from b's low two bits, so the bucket total
            // lies between the number of characters read and four times that number.
            buckets[bucket] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. k, a and b carry across elements.
     */
    public long hashLongsFolded(long[] arr) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int a = 897178643;
        int b = bitCount ^ 0x3579dc13;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long L = arr[i];
            // Folds the long into 32 bits as L ^ (L >>> 32), mixing its high half into its low
            // half.
            int out = (int) (L ^ L >>> 32);

            Integer.reverse(k);
            for (int j = 0; j < 2; j++) {
                b += Integer.rotateRight(b, k & 0x1f);
            }

            int x = k + ((Integer.highestOneBit(seed) ^ a) + k * a);
            k = x ^ (x + a) * 885;
            b += b - seed;
            // Parsed as a ^ (a + out) ^ (k * b - (out + k)). This is the only line where the
            // element enters the state.
            a = a ^ a + out ^ k * b - (out + k);
        }

        // The high word is rotateLeft(a, 16) ^ k ^ b, and the low word is a masked against sign
        // extension. An empty array returns a value from the starting state.
        return (long) (Integer.rotateLeft(a, 16) ^ k ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Builds a new map keyed by prefix plus original key plus a hex tag from state carried across
     * entries, with values stored as strings.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> in, String prefix) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 897178941;
        int t = reverse ^ 0x3579dd3d;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The key's hash enters here, bit-reversed, together with the carried st, t and acc.
            int x = (st + (t ^ (Integer.reverse(h) ^ st))) * 993 ^ acc - st;
            st = x - (x + acc) * 993;
            t = (Integer.lowestOneBit(st) ^ st ^ acc + acc) + ((acc | h) ^ acc & 0x17a);

            for (int rounds = 0; rounds < 4; rounds++) {
                // st - seed != st holds exactly when seed is nonzero, so with a nonzero seed all
                // four rounds take the first branch.
                if (st - seed != st) {
                    st -= acc * st + (Integer.lowestOneBit(h) ^ acc);
                } else {
                    acc -= st * acc;
                }
            }

            // The tag is unsigned hex without leading zeros, 1 to 8 characters. A later entry with
            // an identical output key replaces the earlier value.
            String outK = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) - t ^ st);
            out.put(outK, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Chunks the first 64 characters, read from last to first
    public String[] splitReversed(String input) {
        int last = seed;
        int reverse = Integer.reverse(last);
        int u = 897178513;
        int t = reverse ^ 0x3579db91;

        String text = (input == null ? "" : input);
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            // Reads from index limit - 1 down to 0. For "abc" the characters arrive as c, b, a, so
            // the chunks joined give the reversed text.
            char ch = text.charAt((limit - 1) - idx);

            int x = t - (last + last) * 205;
            last += u * ch;
            int y = u ^ x * ch;
            t = x ^ last;

            // Parsed as (t << (ch & 0x1f)) & 3. A shift of 2 or more clears both low bits and
            // selects case 0.
            int sw = t << (ch & 0x1f) & 3;
            switch (sw) {
                case 0 -> y += Integer.highestOneBit(y) ^ t;
                case 1 -> last ^= t - y;
                case 2 -> y ^= t + y;
                case 3 -> y -= (y + last) * 869;
                default -> y += (t + t) * 307;
            }

            // u is rebuilt from y and the product last * ch, so the character enters both here and
            // in the updates above.
            u = y ^ last * ch;
            cur.append(ch);

            // & 6 keeps bits 1 and 2. The chunk closes when both are clear.
            int stat = (Integer.rotateLeft(u, 30) ^ last ^ t) & 6;
            if (stat == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the final partial chunk, so every one of the first 64 characters appears in exactly
        // one chunk.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes t with seed into one int through four rounds, a switch and a final combine.
     */
    public int mixRound(int t) {
        int reverseBytes = Integer.reverseBytes(seed ^ t);
        int a = 897179278;
        int k = reverseBytes ^ 0x3579de8e;

        int g = 4;
        // Four rounds. k stays fixed, and a is folded with a byte-reversed rotation of k each
        // time.
        do {
            a = a ^ Integer.reverseBytes(Integer.rotateRight(k, a & 0x1f) + (seed ^ k))
                    ^ ((a | k) ^ a & 0x2f4);
        } while (--g > 0);

        int x = a ^ seed;
        switch (((x | x) ^ x & 0x171) & 3) {
            case 0 -> x ^= x * a ^ (Integer.bitCount(k) ^ k);
            case 1 -> k ^= k - a ^ x << (a & 0x1f);
            case 2 -> x ^= a >>> (t & 0x1f) ^ k * t;
            default -> k -= k * x - (seed ^ k);
        }

        int y = k - ((a | k) ^ a & 0xcd);
        // Parsed as (x >> (t & 0x1f)) ^ (x - a) ^ x.
        int z = x >> (t & 0x1f) ^ x - a ^ x;
        // Rotates a + (lowestOneBit(t) ^ y ^ (a >>> (y & 0x1f))) left by 12, then xors in z and y.
        return Integer.rotateLeft(a + (Integer.lowestOneBit(t) ^ y ^ a >>> (y & 0x1f)), 12) ^ z ^ y;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes. k, g and a carry across bytes
     * and start from t ^ seed.
     */
    public byte[] xorBytes(byte[] data, int t) {
        int k = t ^ seed;
        int reverse = Integer.reverse(k);
        int g = 897178334;
        int a = reverse ^ 0x3579dade;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when used as an int, so 0xFF arrives as -1 in the arithmetic
            // below.
            byte bv = data[i];
            int mask = a | k;

            g -= a & 0x3d5 ^ mask ^ (seed + k) * 879;
            int x = k - (mask ^ k & 0xd8 ^ (g + g) * 357) - (g + bv) * 121;
            int y = a - ((Integer.reverseBytes(x) ^ a) - (a + x) * 65);

            // A signed comparison decides whether g is refolded and a is rebuilt from a rotation
            // of y, or a simply takes y.
            if ((y ^ g) < x) {
                g ^= (seed ^ x) + g * y;
                a = y + (Integer.rotateRight(y, bv & 0x1f) ^ g + y);
            } else {
                a = y - (x - x);
            }

            // Parsed as k = x ^ ((reverse(bv) ^ x) + seed * g).
            k = x ^ (Integer.reverse(bv) ^ x) + seed * g;
            // The cast keeps only the low eight bits of (rotateLeft(g, 4) + a) ^ k.
            out[i] = (byte) (Integer.rotateLeft(g, 4) + a ^ k);
        }
        return out;
    }

    /**
     * Mixes t after first passing it through mixValue on a new StringHasher. seed enters only
     * through the low five bits of k, which set the shift of the constant.
     */
    public int wrapValue(int t) {
        int a = new StringHasher().mixValue(t);
        int k = seed ^ a;

        Integer.bitCount(k);
        // b0 is the constant arithmetically shifted right by 0 to 31 places, chosen by k's low
        // five bits.
        int b0 = 897179011 >> (k & 0x1f);
        Integer.lowestOneBit(897179011);
        int q = b0 ^ (b0 + 897179011) * 477 - (Integer.reverseBytes(b0) ^ 0x3579dd83);
        Integer.rotateLeft(q, 3);
        int c = (q << 3) - (897179011 - q);
        int d = q + (q + 897179011) * 509;

        // Parsed as (rotateLeft(897179011, 10) - d) ^ (c + ((a + c) * 53 - d * c)).
        return Integer.rotateLeft(897179011, 10) - d ^ c + ((a + c) * 53 - d * c);
    }

    /**
     * Folds up to 16 by 16 ints of a possibly ragged matrix into one long. a, b and k carry across
     * all cells in row-major order.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 897178585;
        int k = bitCount ^ 0x3579dbd9;

        // A null matrix gives 0 rows, and the returned long then comes from the starting state
        // alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without touching the state. Rows may differ in length, and
            // each is capped at 16 columns.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int x = b + (b + a) * 423;
                b = x - (Integer.rotateLeft(x, v & 0x1f) ^ a + k);
                k = (v ^ b) - (k + b);

                // Four rounds per cell. The counter i4 is added into a, so each round differs even
                // with the same a and k.
                for (int i4 = 0; i4 < 4; i4++) {
                    b ^= (a | k) ^ a & 0x1ce;
                    a += b + i4;
                }
            }
        }

        // The high word is rotateLeft(b, 9) ^ a ^ k, and the low word is b masked to 32 unsigned
        // bits.
        return (long) (Integer.rotateLeft(b, 9) ^ a ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes t with seed into one int through a four-round loop and a final combine.
     */
    public int mixTail(int t) {
        int k = seed ^ t;
        int bitCount = Integer.bitCount(k);
        int b = 897178818;
        int a = bitCount ^ 0x3579dcc2;

        int g = 4;
        do {
            // a does not change inside this loop, so all four rounds take the same branch.
            if (((a | a) ^ a & 0x3bb) < 6) {
                // b -= b - t sets b to t.
                b -= b - t;
            } else {
                b = (b + k) * 277;
            }
        } while (--g > 0);

        int t0 = k - b + (t + a + Integer.rotateLeft(a, a & 0x1f));

        // t0 - t0 is 0, so the result is (rotateLeft(b, 11) - a) ^ t0.
        return Integer.rotateLeft(b + (t0 - t0), 11) - a ^ t0;
    }

    /**
     * Emits min(64, max(0, count)) packed longs from seedA and seedB, which carry across
     * iterations and start from seed ^ count.
     */
    public List<Long> buildLongs(int count) {
        int seedA = seed ^ count;
        int seedB = Integer.bitCount(seedA) ^ 0x3579dcbc;

        List<Long> emitted = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0 and enters tmp and both inner rounds.
            int idx = limit - 1 - i;
            int tmp = seedB - ((seedB | idx) ^ seedB & 0x376);

            // Two rounds. The counter i2 enters through tmp - i2, so the two rounds differ.
            for (int i2 = 0; i2 < 2; i2++) {
                int mix = ((tmp | idx) ^ tmp & 0x11c) - seedA * seed;
                seedA = mix - ((tmp >>> (mix & 0x1f)) - (tmp - i2));
            }

            seedA = (Integer.lowestOneBit(897178812) ^ 0x3579dcbc) - seedA * tmp;
            seedB = tmp - (seedA - tmp + ((0x3579dcbc | seedA) ^ 0x90));

            // The high word is (rotateLeft(897178812, 27) + seedB) ^ seedA. The low word is the
            // same masked constant for every element, so only the high word varies.
            emitted.add(Long.valueOf((long) (Integer.rotateLeft(897178812, 27) + seedB ^ seedA) << 32 ^ 897178812 & 0xffffffffL));
        }
        return emitted;
    }

    // Groups values (xored with the running state) into seven buckets
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int y = 897179105;
        int w = reverseBytes ^ 0x3579dde1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A bucket list is created on first use, so the map holds only the remainders 0 to 6 that
        // occurred, in order of first occurrence.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            w ^= (w >>> (y & 0x1f)) - (y ^ w);
            k += Integer.rotateLeft(k, w & 0x1f);
            // The element enters the state here, through a rotation of y by its low five bits.
            int rotated = Integer.rotateLeft(y, x & 0x1f);

            for (int i2 = 0; i2 < 3; i2++) {
                rotated = rotated + ((rotated ^ w) - (seed + rotated) * 69) - (w ^ w);
            }

            y = rotated - ((w << (k & 0x1f)) - (Integer.highestOneBit(x) ^ rotated));

            // Clearing the sign bit before % 7 keeps the key in 0 to 6, even when the mixed value
            // is negative.
            int bucket = ((Integer.rotateLeft(y, 3) - w ^ k) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // w is the value already updated for this element at the top of the loop.
            list.add(Integer.valueOf(x ^ w));
        }
        return buckets;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a 0-to-31 hex suffix from
     * state carried across items. A null item counts under a key built from the empty string.
     */
    public Map<String, Integer> countKeysTrimmed(String[] items) {
        int bSeed = seed;
        int reverse = Integer.reverse(bSeed);
        int acc = 897178626;
        int rSeed = reverse ^ 0x3579dc02;

        int n;
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];

            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }

            // Parsed as rSeed - ((acc + bSeed) ^ (bSeed - seed)).
            int condBase = rSeed - (acc + bSeed ^ bSeed - seed);
            acc = acc * condBase - (Integer.reverseBytes(condBase) ^ condBase);

            int c;
            // acc * h wraps, so the sign of the product need not follow the signs of acc and h.
            if (acc * h > condBase) {
                acc -= seed ^ bSeed;
                c = bSeed ^ (Integer.bitCount(condBase) ^ bSeed);
            } else {
                c = bSeed + (condBase + acc);
            }

            rSeed = condBase - (acc - condBase);
            int m = c - (c * c + h * c);
            bSeed = m - (Integer.rotateLeft(m, seed & 0x1f) ^ acc - m);

            String cleaned;
            if (items[i] == null) {
                cleaned = "";
            } else {
                cleaned = items[i].trim();
            }
            // The suffix is masked to 0 to 31, one or two hex characters. Parsed as
            // ((rotateLeft(acc, 16) - rSeed) ^ bSeed) & 0x1f.
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(acc, 16) - rSeed ^ bSeed) & 0x1f);
            // A repeated key raises its count by one. A new key starts at 1 and keeps its
            // first-insertion position.
            Integer prev = map.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(key, next);
        }

        return map;
    }

    /**
     * Mixes two ints with seed into one int through a two-round loop and a small two-slot array.
     */
    public int combineAlt(int t, int u) {
        int k = u ^ t ^ seed;
        int a = Integer.reverse(k) ^ 0x3579dbbb;
        int b = 0x3579dbbb ^ k * a;
        int d = Integer.rotateRight(k, k & 0x1f);
        int e = a - (d ^ t);

        for (int j = 0; j < 2; j++) {
            // Parsed as ((seed | b) ^ (b & 0x57)) != d. b is fixed in this loop, so only changes
            // to d can switch the branch.
            if (((seed | b) ^ b & 0x57) != d) {
                e += e - t ^ Integer.rotateRight(d, e & 0x1f);
            } else {
                d ^= (d + b) * 363 + ((e | d) ^ e & 0x1c0);
            }
        }

        int[] outArr = new int[2];
        int ww = b ^ (d ^ e);
        int m = d - seed + (d + ww) * 11;
        outArr[0] = ww - m;
        outArr[1] = t ^ m;

        // Each pass overwrites m, so after the loop m = ww - outArr[1] = ww - (t ^ m), using the m
        // computed just above.
        for (int idx = 0; idx < 2; idx++) {
            m = ww - outArr[idx];
        }

        // Parsed as (rotateLeft(ww, 19) - e) ^ m.
        return Integer.rotateLeft(ww, 19) - e ^ m;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. s, u and t carry across iterations and start from
     * seed ^ count.
     */
    public List<Long> buildLongsD(int count) {
        int s = seed ^ count;
        int reverseBytes = Integer.reverseBytes(s);
        int u = 897178778;
        int t = reverseBytes ^ 0x3579dc9a;

        List<Long> emitted = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int rounds = 4;
            do {
                int left = s + (u + u);
                // Parsed as left ^ (left - left - (reverse(t) ^ left)), which is left ^
                // -(reverse(t) ^ left) in wrapping arithmetic.
                s = left ^ left - left - (Integer.reverse(t) ^ left);
            } while (--rounds > 0);

            int x = s + u * t;
            // The loop index i enters u here through (t | i) ^ (t & 0xf1).
            u ^= ((t | i) ^ t & 0xf1) + (x - seed);

            int sq = x * x;
            switch (sq & 3) {
                case 0 -> t ^= sq;
                case 1 -> u = u + x ^ (Integer.reverse(seed) ^ x);
                case 2 -> x = Integer.rotateLeft(x, u & 0x1f) - (seed + t) * 861;
                case 3 -> x += Integer.rotateRight(t, seed & 0x1f);
                default -> x ^= Integer.rotateRight(u, i & 0x1f);
            }

            // Parsed as ((x + x * u) - u) ^ (u >> (seed & 0x1f)).
            s = x + x * u - u ^ u >> (seed & 0x1f);
            t += s;

            // The high word is rotateLeft(u, 29) ^ s ^ t, and the low word is u masked to 32
            // unsigned bits.
            emitted.add(Long.valueOf((long) (Integer.rotateLeft(u, 29) ^ s ^ t) << 32 ^ u & 0xffffffffL));
        }
        return emitted;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes. k, h and a carry across bytes
     * and start from key ^ seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 897178389;
        int a = bitCount ^ 0x3579db15;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bv = data[i];
            int x = k - (a + seed) * 785;

            switch (x - x & 3) {
                case 0 -> h = h >>> (a & 0x1f) ^ ((a | x) ^ a & 0x2f);
                case 1 -> x ^= (seed | x) ^ x & 0x3b1 ^ h - bv;
                case 2 -> x ^= seed + x + (Integer.bitCount(bv) ^ a);
                default -> a ^= Integer.highestOneBit(bv) ^ x;
            }

            // y combines x with (a + x) * 165, and it feeds k for the next byte.
            int y = x + (a + x) * 165;
            k = y ^ a * a + a * y;
            // a ^= bitCount(bv) ^ a leaves a equal to bitCount(bv). Because bv is sign-extended, a
            // negative byte counts 24 extra set bits: -1 gives 32.
            a ^= Integer.bitCount(bv) ^ a;
            // h -= a - h sets h to 2h - a.
            h -= a - h;

            // The cast keeps the low eight bits of (rotateLeft(h, 1) - a) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 1) - a ^ k);
        }
        return out;
    }

    // Spreads weighted character hits over nine buckets
    public int[] bucketCounts(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3579dab6;

        String text = (input == null ? "" : input);
        int limit = Math.min(text.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // x depends only on state and seed, so the character first enters through acc on the
            // line after next.
            int x = (state + seed) * 483 ^ seed;
            acc += (x ^ 0x3579dab6) - ((0x3579dab6 | acc) ^ 0x286);
            int y = x + (((acc | ch) ^ acc & 0x3d6) - (Integer.reverseBytes(x) ^ 0x3579dab6));
            // Parsed as y - (601288396 - (y - seed)), which equals 2y - seed - 601288396 in
            // wrapping arithmetic.
            state = y - (601288396 - (y - seed));

            // The left side is state with the bits of 0x194 cleared. The test holds when that
            // value is zero or negative.
            if (((state | state) ^ state & 0x194) < 1) {
                state += ch * state;
            } else {
                acc ^= (seed + acc) * 535 + (state - 897178294);
            }

            // Clearing the sign bit keeps the remainder in 0 to 8, so the index is always valid.
            int bucket = ((Integer.rotateLeft(897178294, 15) + acc ^ state) & 0x7fffffff) % 9;
            // Adds a weight of 1 to 4 from acc's low two bits.
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per input element, at most 32. acc and state carry across elements
     * while mix stays fixed.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 897178334;
        int mix = bitCount ^ 0x3579dade;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Three passes, with r = 2, 1, 0. (state + r) * 783 wraps, so the branch can change
            // from one pass to the next.
            for (int r = 2; r >= 0; r--) {
                if ((state + r) * 783 <= acc) {
                    acc += (mix + v) * 23 + ((seed | acc) ^ acc & 0x207);
                } else {
                    acc ^= (acc + r) * 175 ^ Integer.rotateRight(mix, state & 0x1f);
                }
            }

            int x = state - ((acc ^ Integer.lowestOneBit(state)) - ((mix | mix) ^ mix & 0x390));
            acc = (x + mix) * 991;
            // The element enters state bit-reversed, after it has already entered acc in the loop.
            state = x + ((Integer.reverse(v) ^ mix) - ((acc | x) ^ acc & 0x117));

            // Parsed as (rotateLeft(acc, 18) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from state carried across elements. Only the
     * low 32 bits of each double's pattern enter that state.
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 897179196;
        int mix = reverseBytes ^ 0x3579de3c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            for (int r = 0; r < 2; r++) {
                // lowestOneBit(mix) ^ mix clears mix's lowest set bit, so it equals mix only when
                // mix is 0. Any other mix takes the else branch.
                if ((Integer.lowestOneBit(mix) ^ mix) == mix) {
                    acc -= state - bits;
                } else {
                    acc = mix - seed - (acc >> (acc & 0x1f));
                }
            }

            for (int r = 0; r < 3; r++) {
                // Three rounds, each clearing state's lowest set bit and then xoring in mix.
                state ^= Integer.lowestOneBit(state) ^ mix;
            }

            state -= Integer.reverseBytes(state) ^ mix;
            mix -= ((state | mix) ^ state & 0x283) + (state - seed);
            acc -= state - seed - ((mix | state) ^ mix & 0x31a);

            // The multiplier is 1 to 128 and the divisor is |mix| + 1, taken in double so
            // Integer.MIN_VALUE does not stay negative. With masked bits 7 and mix = 3, x is
            // scaled by 8 / 4 = 2.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
