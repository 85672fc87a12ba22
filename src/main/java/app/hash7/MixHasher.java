/*
 * Turns strings, byte arrays, int arrays, doubles, 2D int grids and string maps into deterministic
 * scrambled results using small integer mixers. Each method seeds local registers (usually named
 * acc, step and mix) from the public state field, sometimes also from a seed, mask, count or
 * target argument, and from fixed constants. It then walks a capped prefix of the input (64 chars,
 * 32 elements, 16 by 16 cells or 64 generated values) and updates the registers with wrapping int
 * arithmetic. Each output comes from a final rotate, add and xor of the registers. No method
 * assigns state, so methods need no call order and share nothing but that field; changing state
 * between calls changes the results. mixWithEngine alone also relies on HashEngine2.
 */
package app.hash7;

import app.hash149.HashEngine2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Random-looking transforms of strings, bytes, ints and maps. */
public final class MixHasher {

    /**
     * Every method reads this value as the root of its mixing, and none writes it. It is public
     * and mutable, so outside code can change it between calls, and equal inputs then give
     * different outputs.
     */
    public int state = 346769;
    public final long salt = 865900143L;

    /** Split the reversed string (first 64 chars) into chunks at state-driven cut points. */
    public String[] splitChunks(String s) {
        // acc starts from state, so the same string can split at different places for different
        // state values; mix is seeded from the popcount of state.
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900830;
        int mix = t ^ 0x339c991e;

        // A null string becomes empty, so n is 0 and the method returns an empty array instead of
        // throwing.
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are used, and they are read last to first, so for "abc" the
        // chars arrive as c, b, a.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Java precedence parses this as acc ^ mix ^ (mix - ch); subtraction binds tighter
            // than xor, so the char enters through the difference.
            acc = acc ^ mix ^ mix - ch;
            if ((Integer.reverse(step) ^ mix) > 5) {
                // In (step | acc) ^ step & 0x2f5 the & binds before the ^, so only the masked bits
                // of step are xored back in.
                mix = mix ^ Integer.reverse(step) ^ ((step | acc) ^ step & 0x2f5);
                acc -= mix - mix;
            } else {
                step = (state + mix) * 117 - (acc + ch) * 583;
            }
            // The shift distance uses only the low five bits of step, so it is always 0..31.
            mix = (mix + acc) * 743 + (step >>> (step & 0x1f));

            // The char is appended before the cut test, so every emitted chunk holds at least one
            // char, and a cut closes the chunk that contains the current char.
            cur.append(ch);
            // A cut happens when the two low bits of the combined word are both zero. Joined in
            // order, the chunks always equal the reversed prefix.
            if (((Integer.rotateLeft(step, 14) + mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chars left after the last cut form the final chunk. With no cuts at all, the array holds
        // the whole reversed prefix as a single element.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** String transform via rolling rotations & additions. */
    public String mixString(String s) {
        // Seeds the registers from state; mix takes the byte-reversed state xored with a fixed
        // word.
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900802;
        int mix = t ^ 0x339c9902;

        if (s == null) s = "";
        // At most 64 chars are read, in order, and exactly one output char is appended per char
        // read, so the output length is min(length, 64).
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // This branch runs only when twice mix, with wraparound, equals acc; otherwise acc is
            // perturbed instead.
            if (mix + mix == acc) {
                int x = mix ^ Integer.reverse(acc);
                mix = x - (Integer.highestOneBit(step) ^ x);
            } else {
                acc ^= mix - step ^ ((step | mix) ^ step & 0x373);
            }
            int delta = mix - ch;
            mix ^= (acc | delta) ^ acc & 0x3e0;
            // The char enters w both through delta and multiplied by acc, so a change in one char
            // alters several later registers.
            int w = acc + (((mix | delta) ^ mix & 0x170) + acc * ch);
            // diffusion passes
            for (int k = 0; k < 2; k++) {
                mix ^= (w | delta) ^ w & 0x3b2;
            }
            // The rotate distance is ch & 0x1f, so chars whose codes differ by a multiple of 32
            // rotate by the same amount.
            step = delta - (Integer.rotateRight(delta, ch & 0x1f) - (delta + mix) * 91);
            // step and acc carry into the next char, so each output char depends on every earlier
            // input char as well as the current one.
            acc = Integer.rotateLeft(mix, step & 0x1f) - (w - ch);
            // map to printable [32..95]
            out.append((char) (((Integer.rotateLeft(step, 20) ^ acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Group values by (hash % 12). */
    public Map<Integer, List<Integer>> bucketByHash12(int[] arr) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900321;
        int mix = t ^ 0x339c9721;

        // A null array counts as empty and gives an empty map; at most 32 values are bucketed.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap keeps bucket keys in ascending order, so iteration runs by key from 0 to 11,
        // not in input order, and only buckets that were hit appear.
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            step = (acc ^ v) - (mix - step);
            // acc and mix do not change inside this loop, so the three passes subtract 3 * (acc +
            // mix) from step in total.
            for (int k = 0; k < 3; k++) {
                step -= acc + mix;
            }
            acc ^= (step + mix) * 883;
            mix -= acc ^ mix;

            // Clearing the sign bit keeps the remainder in 0..11. For example, a combined word of
            // -1 becomes 2147483647, and 2147483647 % 12 = 7.
            int key = ((Integer.rotateLeft(step, 6) ^ acc ^ mix) & 0x7fffffff) % 12;
            // The list for a bucket is created on first use; later values in the same bucket
            // append to it in input order.
            List<Integer> list = res.get(key);
            if (list == null) {
                list = new ArrayList<>();
                res.put(key, list);
            }
            // The list stores v xored with the current mix, not v itself, so bucket contents
            // differ from the input values.
            list.add(v ^ mix);
        }
        return res;
    }

    /** Seeded string hash. */
    public int hashStringSeeded(String s, int seed) {
        // The seed is xored into state, so seed 0 starts acc at state itself.
        int acc = seed ^ state;
        int t = Integer.reverseBytes(acc);
        int step = 865900915;
        int mix = t ^ 0x339c9973;

        if (s == null) s = "";
        // Only the first 64 chars affect the hash, so strings sharing a 64-char prefix hash the
        // same; null and empty give the hash of the untouched starting registers.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Parsed as (step ^ (step & 0x20)) + mix, since & binds before ^.
            mix = ((step | step) ^ step & 0x20) + mix;
            // Precedence makes this acc ^= (mix | ch) ^ (mix & 0x345) ^ (step + acc).
            acc ^= (mix | ch) ^ mix & 0x345 ^ step + acc;
            for (int k = 0; k < 2; k++) {
                int x = state + acc ^ Integer.rotateLeft(acc, acc & 0x1f);
                step = x - (mix + x) * 689;
            }

            for (int k = 0; k < 1; k++) {
                // Signed comparison. When it holds, acc gains step shifted right unsigned by mix's
                // low five bits; otherwise mix - (mix + mix) leaves mix negated, for example 5
                // becomes -5.
                if (((step | mix) ^ step & 0x24) > step) {
                    acc += step >>> (mix & 0x1f);
                } else {
                    mix -= mix + mix;
                }
            }
        }
        // Parsed as (rotateLeft(step, 11) - mix) ^ acc, the same pattern most methods here use to
        // finish.
        return Integer.rotateLeft(step, 11) - mix ^ acc;
    }

    /** Mix ints into ints. */
    public int[] mixInts(int[] src) {
        int t = Integer.reverse(state);
        int step = 865900576;
        int mix = t ^ 0x339c9820;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int x = Integer.rotateRight(step, state & 0x1f) + (mix + v);
            mix += mix + step + (x >>> (state & 0x1f));
            int y = x + (x * x + (x + mix));
            step = (y ^ v) + (step ^ v);
            if (mix * mix < step) {
                Integer.highestOneBit(v);
                step = mix >> (y & 0x1f);
            } else {
                y -= mix - mix + ((step | y) ^ step & 0x2f4);
            }
            out[i] = Integer.rotateLeft(step, 4) ^ y ^ mix;
        }
        return out;
    }

    /** Mix ints into longs accumulation. */
    public long[] mixLongs(int[] src) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865901133;
        int mix = t ^ 0x339c9a4d;

        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long k = 0L;

        for (int i = 0; i < n; i++) {
            int r = src[i] & 0x1f;
            step -= (step + acc) * 779 + (mix >> r);
            int u = Integer.rotateLeft(acc, acc & 0x1f) - (acc + mix) * 575;
            mix += (Integer.bitCount(u) ^ step) - (u >>> r);
            switch (mix >> (u & 0x1f) & 3) {
                case 0:
                    step -= step + step;
                    break;
                case 1:
                    step = Integer.highestOneBit(mix) ^ mix ^ step;
                    break;
                case 2:
                    u = state * u + ((u | u) ^ u & 0x3ba);
                    break;
                default:
                    step += (step >> (mix & 0x1f)) - (step >> r);
                    break;
            }
            acc = Integer.rotateLeft(u - Integer.rotateRight(u, u & 0x1f), mix & 0x1f);
            k -= (long) (Integer.rotateLeft(step, 13) - mix ^ acc) << 32 ^ step & 0xffffffffL;
            out[i] = k;
        }
        return out;
    }

    /** Combine two ints via a Euclidean gcd into a long. */
    public long combineLongsEuclid(int a, int b) {
        int[] w = new int[4];
        int t = a ^ b ^ state;
        int mix = Integer.bitCount(t) ^ 0x339c9979;
        w[0] = (mix | state) ^ mix & 0x32;
        w[1] = t << (state & 0x1f);
        w[2] = (mix + mix) * 447;
        w[3] = (t + t) * 463;
        for (int k = 0; k < 4; k++) {
            int word = w[k];
        }
        int p = (Integer.highestOneBit(865900921) ^ t) + (865900921 >>> (a & 0x1f));
        int q = (Integer.bitCount(t) ^ p) + Integer.rotateLeft(p, p & 0x1f);
        int r = q + (q - q - (t - 865900921));
        long la = Math.abs((long) a) + (t & 0xFF) + 1;
        long lb = Math.abs((long) b) + 121 + 1;
        while (lb != 0) {
            long tmp = la % lb;
            la = lb;
            lb = tmp;
        }
        long g = la;
        return g ^ (t ^ Integer.rotateLeft(865900921, 1) - r);
    }

    /** Variant of hashStringSeeded with rotate step toggle. */
    public int hashStringWithSeed(String s, int seed) {
        int acc = seed ^ state;
        // Uses the bit-reversed seeded value for mix, unlike hashStringSeeded, which uses the
        // byte-reversed value.
        int t = Integer.reverse(acc);
        int step = 865901072;
        int mix = t ^ 0x339c9a10;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The first 64 chars are read last to first.
            char ch = s.charAt(n - 1 - i);
            // reverseBytes moves the char's low byte into the top byte; for 'A' (0x41) the term is
            // 0x41000000.
            mix += Integer.reverseBytes(ch) ^ mix ^ (Integer.lowestOneBit(acc) ^ step);
            // True when rotating mix leaves it unchanged, for example when step & 0x1f is 0, or
            // when mix is 0 or -1.
            if (Integer.rotateLeft(mix, step & 0x1f) == mix) {
                acc ^= (mix | ch) ^ mix & 0x10f;
                step -= (Integer.bitCount(step) ^ step) + (acc ^ acc);
            } else {
                mix += Integer.rotateRight(mix, ch & 0x1f) + ((state | mix) ^ mix & 0x189);
            }
            // reverse(acc) ^ mix equals mix only when reverse(acc) is 0, which means acc is 0.
            if ((Integer.reverse(acc) ^ mix) == mix) {
                step -= (step + step) * 815;
            } else {
                // The shift distance is the low five bits of mix itself.
                mix += mix << (mix & 0x1f);
            }
            int x = step ^ (Integer.highestOneBit(ch) ^ acc) + (acc - ch);
            step = x + (mix + x ^ mix * mix);
        }
        return Integer.rotateLeft(step, 14) - mix ^ acc;
    }

    /** Mask bytes and mix into results. */
    public byte[] mixBytes(byte[] src, int mask) {
        // The mask argument is xored into state, so different masks give different byte streams
        // for the same input.
        int acc = mask ^ state;
        int t = Integer.reverseBytes(acc);
        int step = 865900703;
        int mix = t ^ 0x339c989f;

        // At most 32 bytes are processed; the output has the same length as the processed prefix.
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so values 0x80..0xFF enter the arithmetic as -128..-1 through
            // sign extension.
            byte b = src[i];
            mix ^= (step | b) ^ step & 0xc6;
            // The selector is the low two bits of mix ^ (mix & 0x51), so it is always 0..3 and
            // picks one of the four numbered cases.
            switch (((mix | mix) ^ mix & 0x51) & 3) {
                case 0:
                    mix = mix - b - (step - state);
                    break;
                case 1:
                    step ^= acc;
                    break;
                case 2:
                    // Precedence gives acc ^= (highestOneBit(state) ^ acc) + rotateLeft(step, mix
                    // & 0x1f).
                    acc ^= (Integer.highestOneBit(state) ^ acc) + Integer.rotateLeft(step, mix & 0x1f);
                    break;
                case 3:
                    step -= acc * mix - (acc ^ mix);
                    break;
                default:
                    acc += state + acc ^ (Integer.reverseBytes(acc) ^ mix);
                    break;
            }
            acc ^= Integer.rotateRight(step, state & 0x1f);
            step += Integer.rotateLeft(step, state & 0x1f) - (step - mix);
            // The cast keeps only the low 8 bits of (rotateLeft(step, 18) + mix) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(step, 18) + mix ^ acc);
        }
        return out;
    }

    /** Scale doubles by mixer-derived factors. */
    public double[] scaleDoubles(double[] src) {
        int t = Integer.reverseBytes(state);
        int step = 865900181;
        int mix = t ^ 0x339c9695;

        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);
            // None of p, q, u, w, r, step or mix reads src, so the factor for position i depends
            // only on state and i.
            int p = step - ((Integer.bitCount(mix) ^ step) + (mix + step) * 759);
            int q = p - p ^ p * p;
            int u = mix ^ (state + p) * 191 - (q - q);
            int w = u - ((q | q) ^ q & 0x2f9 ^ (q + u) * 305);
            int shift = p & 0x1f;
            int r;
            if (Integer.rotateLeft(w, shift) < w) {
                int x = (w >> (w & 0x1f)) + Integer.rotateRight(p, shift);
                r = Integer.rotateRight(x, x & 0x1f);
            } else {
                r = ((q | w) ^ q & 0x5b) + (Integer.reverseBytes(q) ^ w);
            }
            mix = w + (q - r);
            // Parsed as r ^ (r - r), which is r ^ 0, so step takes the value of r.
            step = r ^ r - r;
            // The multiplier (7-bit value + 1) lies in 1..128, and the divisor abs(mix) + 1 is
            // computed in double, so it is at least 1 and does not overflow for Integer.MIN_VALUE.
            // NaN and infinities pass through the scaling.
            out[i] = src[i] * (((q ^ Integer.rotateLeft(step, 21) - mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Mix two ints into one. */
    public int mixIntPair(int a, int b) {
        // a and b enter t symmetrically, but a is also used alone for a shift distance and for
        // lowestOneBit, so swapping the arguments can change the result.
        int t = b ^ a ^ state;
        int mix = Integer.bitCount(t) ^ 0x339c99b3;
        int x = t ^ (Integer.reverse(t) ^ 0x339c99b3 ^ (t ^ 0x339c99b3)) ^ Integer.rotateRight(mix, 19);
        // The product wraps, so this signed test can go either way for any x; when it holds, mix
        // is adjusted using a rotate of mix and a left shift of x by a's low five bits.
        if (x * 865900979 < x) {
            int y = 865900979 + ((x << (a & 0x1f)) - Integer.rotateLeft(mix, 19));
            mix -= Integer.rotateLeft(mix, y & 0x1f) + (y ^ a);
        }
        for (int k = 0; k < 3; k++) {
            Integer.reverseBytes(x);
        }
        int y = mix ^ (Integer.reverseBytes(mix) ^ x);
        // The lowest set bits of state and a and the highest set bit of x are combined, rotated
        // left by 18, then y is added and x xored in last.
        return Integer.rotateLeft((Integer.lowestOneBit(state) ^ x)
                - ((Integer.lowestOneBit(a) ^ x) - (Integer.highestOneBit(x) ^ x)), 18) + y ^ x;
    }

    /** Mix ints, then selection-sort them ascending or descending into a new array. */
    public int[] sortInts(int[] a, boolean desc) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900249;
        int mix = t ^ 0x339c96d9;

        // A null array gives an empty result; at most 32 values are mixed and sorted.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = step - ((acc + mix) * 61 - Integer.rotateRight(mix, acc & 0x1f));
            int y = x ^ x + v + (mix - v);
            // The right-rotate distance is state & 0x1f, which is the same for every element in
            // the call.
            step = y - (Integer.rotateRight(mix, state & 0x1f) + (mix + y) * 411);
            acc -= ((step | v) ^ step & 0xc2) + (acc ^ v);
            // c runs 2, 1, 0, and each pass compares the signed value reverse(state) ^ mix against
            // c to choose between changing mix and flipping state's highest set bit in step.
            for (int c = 2; c >= 0; c--) {
                if ((Integer.reverse(state) ^ mix) <= c) {
                    mix ^= Integer.lowestOneBit(mix) ^ step;
                } else {
                    step ^= Integer.highestOneBit(state);
                }
            }
            mix -= Integer.rotateRight(acc, v & 0x1f);
            // Values are computed in input order, so the multiset being sorted depends on element
            // order; the sort only reorders the already mixed words.
            out[i] = Integer.rotateLeft(step, 11) + mix ^ acc;
        }
        // selection sort
        for (int k = 0; k < n; k++) {
            // Selection sort needs n(n-1)/2 comparisons, at most 496 for the 32-element cap. For
            // [3, 1, 2] ascending, the first pass swaps 1 to the front and the second swaps 2 into
            // the middle.
            int best = k;
            for (int j = k + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays the
                // pick.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals k, which leaves the array unchanged.
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mix over the input length into a long; the values themselves are not used. */
    public long foldLongs(long[] src) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x339c99d3;

        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[i];
            // mix is rebuilt from state and acc on each iteration rather than accumulated, so only
            // acc carries information from one pass to the next.
            mix = (865901011 >>> (state & 0x1f)) - (acc + 865901011);
            int x = acc ^ (0x339c99d3 ^ mix);
            acc = x - state + (Integer.reverseBytes(x) ^ mix);
            for (int k = 0; k < 3; k++) {
                // The left side is fixed, so this signed test depends only on acc's current value.
                if ((Integer.reverse(865901011) ^ 0x339c99d3) < acc) {
                    acc -= mix * mix ^ mix - acc;
                } else {
                    acc ^= Integer.rotateRight(865901011, state & 0x1f) - (865901011 - state);
                }
            }
        }
        // The high 32 bits hold the mixed word; the low 32 bits are always 865901011, because the
        // masked constant is xored into bits that the shift left as zero.
        return (long) (Integer.rotateLeft(865901011, 17) - mix ^ acc) << 32 ^ 865901011 & 0xffffffffL;
    }

    /** Fold a mix over a 2D grid into a long. */
    public long foldMatrix(int[][] src) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x339c97e5;

        // At most 16 rows are read, and each row at most 16 values; a null grid gives zero rows,
        // and null rows are skipped.
        int n = src == null ? 0 : Math.min(src.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = src[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);

            for (int k = 0; k < m; k++) {
                int v = src[i][k];
                // Precedence makes this mix + ((mix * mix) ^ (reverseBytes(mix) ^ acc)).
                int x = mix + (mix * mix ^ (Integer.reverseBytes(mix) ^ acc));
                // A signed comparison, so which branch is taken depends on acc's high bits.
                if (((0x339c97e5 | acc) ^ 0x1a0) > 0) {
                    mix = ((acc | x) ^ acc & 0x2e1) - (x - state);
                } else {
                    mix = x + acc * 483;
                }
                int y = acc + ((mix + acc) * 679 ^ (acc ^ 0x339c97e5));
                // Only the highest set bit of each cell is used, so 5 and 7 both contribute 4, and
                // any negative value contributes Integer.MIN_VALUE.
                acc = y - ((Integer.highestOneBit(v) ^ mix) + (y << 5));
            }
        }
        // As in foldLongs, the low 32 bits of the result are always the constant 865900517 and
        // only the high 32 bits vary.
        return (long) (Integer.rotateLeft(865900517, 19) ^ acc ^ mix) << 32 ^ 865900517 & 0xffffffffL;
    }

    /** Alternative mix of two ints. */
    public int mixIntPairAlt(int a, int b) {
        int acc = b ^ a ^ state;
        // Shifts bind tighter than xor, so this is (acc >> d) ^ (865900918 >>> (state & 0x1f)),
        // where d is the low five bits of the byte-reversed acc xored with a constant.
        int mix = acc >> ((Integer.reverseBytes(acc) ^ 0x339c9976) & 0x1f) ^ 865900918 >>> (state & 0x1f);

        for (int k = 0; k < 2; k++) {
            int x = acc + (state ^ acc);
            // Each of the two passes shifts mix left by the low five bits of x, which comes from
            // the previous acc.
            acc = x - (mix << (x & 0x1f));
        }
        int y = acc ^ ((acc | a) ^ acc & 0x179) - 1554155572;
        // g keeps only the bits of a fixed-pattern word that survive an unsigned right shift by
        // a's low five bits.
        int g = ((mix | 0x339c9776) ^ 0x144) >>> (a & 0x1f);
        // Parsed as y ^ (rotateLeft(((bitCount(g) ^ y) + (865900918 + y)) ^ 0x339c9776, 25) - g).
        return y ^ Integer.rotateLeft((Integer.bitCount(g) ^ y) + (865900918 + y) ^ 0x339c9776, 25) - g;
    }

    /** Mix ints into ints with a conditional step. */
    public int[] scrambleInts(int[] src) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900992;
        int mix = t ^ 0x339c99c0;

        // A null array gives an empty result; at most 32 ints are processed, and the output length
        // matches.
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int x = step ^ (step >>> (state & 0x1f)) - (step >>> (state & 0x1f));
            Integer.rotateLeft(acc, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each pass subtracts bitCount(mix) ^ x from x, so after two passes x depends on
                // its own earlier value and the popcount of mix.
                x -= Integer.bitCount(mix) ^ x;
            }
            // The product wraps, so this signed test can fail even for positive v and x.
            if ((v + x) * 599 > x) {
                acc ^= (acc | mix) ^ acc & 0x3e0;
                mix = mix * mix ^ (x ^ acc);
            } else {
                acc -= mix - acc ^ ((mix | mix) ^ mix & 0x3d8);
            }
            // step + (acc - step) with wraparound equals acc, so step and acc leave this line with
            // the same value.
            step = x + (acc - x);
            mix += acc >>> (step & 0x1f);
            // Each output mixes the final step, mix and acc for that element, and the registers
            // carry over, so every output depends on all earlier inputs.
            out[i] = Integer.rotateLeft(step, 22) + mix ^ acc;
        }
        return out;
    }

    /** Rekey map with a hashed suffix; values passed through. */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int acc = state;
        int t = Integer.reverse(acc);
        int step = 865900313;
        int mix = t ^ 0x339c9719;
        // A LinkedHashMap keeps entries in the order the source map yields them, so the suffix
        // sequence follows that iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still yields a
            // usable string key.
            String k = String.valueOf(e.getKey());
            int shift = step & 0x1f;
            // The selector is two bits of mix taken at the position given by step's low five bits.
            switch (mix >>> shift & 3) {
                case 0:
                    acc -= mix + mix + Integer.rotateRight(mix, shift);
                    break;
                case 1:
                    mix = Integer.highestOneBit(state) ^ step;
                    break;
                case 2:
                    acc ^= step >>> (state & 0x1f);
                    break;
                default:
                    step ^= (acc | acc) ^ acc & 0x1c6;
                    break;
            }
            int x = step - Integer.rotateRight(acc, acc & 0x1f);
            mix += x;
            // Precedence groups the left part as x ^ (acc * x) ^ (acc << s), and the right part as
            // (state | mix) ^ (mix & 0x325) ^ (acc - acc).
            step = (x ^ acc * x ^ acc << (state & 0x1f)) - ((state | mix) ^ mix & 0x325 ^ acc - acc);
            // New key = prefix + original key + hex of the mixed word. toHexString prints the word
            // as unsigned, so -1 gives "ffffffff". If two new keys collide, the later put replaces
            // the earlier value, and null values become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(step, 8) + mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Seeded string hash with a four-way branch per char. */
    public int hashStringBranching(String s, int seed) {
        int acc = seed ^ state;
        int t = Integer.reverse(acc);
        int step = 865900234;
        int mix = t ^ 0x339c96ca;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as (step - acc) & 3, so the case depends on the low two bits of the
            // difference.
            switch (step - acc & 3) {
                case 0:
                    step += (ch | step) ^ step & 0x267;
                    break;
                case 1:
                    // Parsed as step -= (acc >>> (ch & 0x1f)) ^ ((state + mix) * 735).
                    step -= acc >>> (ch & 0x1f) ^ (state + mix) * 735;
                    break;
                case 2:
                    acc -= (state ^ acc) + (step + mix) * 269;
                    break;
                default:
                    // mix - (mix + step + rot) leaves mix equal to -step - rot, so its old value
                    // drops out.
                    mix -= mix + step + Integer.rotateRight(step, step & 0x1f);
                    break;
            }
            int x = step + ((acc | step) ^ acc & 0x2cc ^ Integer.rotateRight(mix, acc & 0x1f))
                    + Integer.rotateRight(acc, mix & 0x1f);
            // The char affects step only through the branch taken and the case-0 update; after
            // that, every char folds step through the same multiply.
            step = x ^ (mix + x) * 647;
        }
        return Integer.rotateLeft(step, 18) - mix ^ acc;
    }

    /** Group values, taken in reverse order, by (hash % 15). */
    public Map<Integer, List<Integer>> bucketByHash15(int[] arr) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900999;
        int mix = t ^ 0x339c99c7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken from the last of the first 32 elements back to the first.
            int v = arr[n - 1 - i];
            for (int k = 0; k < 3; k++) {
                int x = (acc + step) * 143;
                step ^= Integer.rotateRight(mix, acc & 0x1f) ^ x;
                // step ^ step is 0, so acc is 0 after each pass, and the next pass computes x as
                // step * 143.
                acc = step ^ step;
            }
            int y = acc + (step + v);
            for (int k = 0; k < 3; k++) {
                // Signed comparison of step - state against 4; when it holds, y gains step with
                // its highest set bit cleared.
                if (step - state < 4) {
                    y += Integer.highestOneBit(step) ^ step;
                } else {
                    mix ^= y * k + ((y | mix) ^ y & 0x123);
                }
            }
            mix -= step * mix ^ (y ^ step);
            step -= (step + mix) * 991 + (state + step);
            int z = y ^ ((step | v) ^ step & 0x47 ^ Integer.rotateLeft(step, step & 0x1f));
            // Precedence gives (z & 0x220) ^ (z | z), which is (z & 0x220) ^ z, so acc is z with
            // bits 0x220 cleared.
            acc = z & 0x220 ^ (z | z);
            // The cleared sign bit keeps the key in 0..14, and the TreeMap orders buckets by key.
            int key = ((Integer.rotateLeft(step, 30) - mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = res.get(key);
            if (list == null) {
                list = new ArrayList<>();
                res.put(key, list);
            }
            // As in bucketByHash12, lists hold each value xored with the current mix, in
            // processing order, which here is reverse input order.
            list.add(v ^ mix);
        }
        return res;
    }

    /** Transform ints and accumulate into longs. */
    public long[] accumulateLongs(int[] src) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900385;
        int mix = t ^ 0x339c9761;

        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long k = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int x = step + ((acc | state) ^ acc & 0x2e);
            // state * mix ^ mix * state xors two equal products, so y equals acc.
            int y = acc ^ (state * mix ^ mix * state);
            int z = y + Integer.rotateLeft(y, y & 0x1f);
            // The case comes from the low two bits of (x + mix) * 455, so v influences it only
            // through the carried registers.
            switch ((x + mix) * 455 & 3) {
                case 0:
                    x ^= x - x;
                    break;
                case 1:
                    x ^= (z + x) * 387;
                    break;
                case 2:
                    mix ^= (z + z) * 101;
                    break;
                default:
                    // In this case v is added into z directly; otherwise v enters later through g.
                    z = x + v;
                    break;
            }
            int w = x ^ (z - z ^ x + mix);
            acc = z ^ z - state - ((w | z) ^ w & 0x338);
            int g = Integer.rotateRight(w, mix & 0x1f) - (w & 0xc7 ^ (v | w));
            step = g - (g * acc + (mix - g));
            // k is a running total: each word is subtracted from it, so out[i] = out[i-1] -
            // word_i, and out[i-1] - out[i] gives back the word for element i.
            k -= (long) (Integer.rotateLeft(step, 11) - mix ^ acc) << 32 ^ step & 0xffffffffL;
            out[i] = k;
        }
        return out;
    }

    /** Mix two ints with shifts. */
    public int mixIntWithShift(int a, int b) {
        int t = b ^ a ^ state;
        int mix = Integer.reverseBytes(t) ^ 0x339c97c5;
        // The shift distance comes from a alone, so the arguments are not interchangeable even
        // though they are xored together in t.
        int shift = a & 0x1f;
        int m = (0x339c97c5 ^ Integer.rotateRight(865900485, shift)) - (mix << shift);
        // Two bits of t are taken at the position given by state's low five bits.
        switch (t >>> (state & 0x1f) & 3) {
            case 0:
                // Precedence makes this m += (a + mix) ^ (m << (state & 0x1f)).
                m += a + mix ^ m << (state & 0x1f);
                break;
            case 1:
                m ^= mix * m;
                break;
            case 2:
                mix += (m + mix) * 257;
                break;
            default:
                t = Integer.rotateLeft(m, state & 0x1f) ^ (a ^ m);
                break;
        }

        int x = t - ((Integer.reverseBytes(m) ^ mix) + ((m | t) ^ m & 0xec));
        int y = x - (Integer.reverseBytes(mix) ^ x);
        // y * y wraps, and its xor with the rotated m is added to mix.
        int z = mix + (y * y ^ Integer.rotateLeft(m, state & 0x1f));

        // Parsed as (rotateLeft(m, 10) + z) ^ y.
        return Integer.rotateLeft(m, 10) + z ^ y;
    }

    /** Split the reversed string into chunks at state-driven cut points. */
    public List<String> splitToList(String s) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900527;
        int mix = t ^ 0x339c97ef;
        if (s == null) s = "";
        // As in splitChunks, the first 64 chars are read last to first, and the returned chunks
        // joined in order give the reversed prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int x = (mix + acc) * 623;
            int y = acc + (acc + acc) * 107;
            // A two-bit selector over three arms: values 2 and 3 both take the default arm.
            switch ((y ^ x) & 3) {
                case 0:
                    step += (step + step) * 59;
                    break;
                case 1:
                    step ^= step ^ x;
                    break;
                default:
                    y += state * step - (y ^ step);
                    break;
            }
            acc = y - (step + y - (Integer.reverseBytes(y) ^ x));
            mix = x + (state + step - ((x | ch) ^ x & 0x1f3));
            // Compares the wrapped square of acc with the char code, so this arm runs only when
            // the two match exactly.
            if (acc * acc == ch) {
                acc ^= mix - mix - (mix + step);
                mix = (mix + acc) * 453;
            } else {
                step ^= acc;
            }
            cur.append(ch);

            // A chunk is closed when the low two bits of the combined word are zero; leftover
            // chars form the last chunk.
            if (((Integer.rotateLeft(step, 21) + mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Euclid gcd with extra offset shuffle. */
    public long gcdLong(int a, int b) {
        int t = a ^ b ^ state;
        int bits = Integer.bitCount(t);
        int step = 865901066;
        int mix = bits ^ 0x339c9a0a;
        int x = mix + ((t + a) * 547 + (Integer.reverseBytes(mix) ^ t));
        int y = x ^ (Integer.rotateLeft(865901066, 10) ^ x >>> (x & 0x1f));
        // k runs 2, 1, 0, and each pass compares state * step (wrapped) with k as signed ints.
        for (int k = 2; k >= 0; k--) {
            if (state * step > k) {
                y = Integer.rotateLeft(step, y & 0x1f) ^ y - a;
            } else {
                step -= step * step - (Integer.reverse(k) ^ y);
            }
        }
        int[] w = new int[3];
        int p = t + (t + y) * 823;
        int q = step - ((step >> (state & 0x1f)) - (p + p)) + state * y;
        // w[0] is always 0, so the first pass rotates p by 0.
        w[0] = q - q;
        w[1] = Integer.rotateRight(q, p & 0x1f);
        w[2] = y - q;
        for (int k = 0; k < 3; k++) {
            // Each pass adds q shifted left by p's low five bits and a rotate of p by a w entry,
            // so p is chained through all three entries.
            p += (q << (p & 0x1f)) + Integer.rotateLeft(p, w[k] & 0x1f);
        }
        // abs is taken on the long value, so Integer.MIN_VALUE becomes 2147483648. The offsets add
        // 1..256, so both operands are at least 1 and the first division never divides by zero.
        long gpt = Math.abs((long) a) + (p & 0xFF) + 1;
        long gpb = Math.abs((long) b) + (q & 0xFF) + 1;
        // Euclid's algorithm: gpt ends as the gcd. For 18 and 122 the steps go through 122, 18,
        // 14, 4 and 2 and end at 2.
        while (gpb != 0) {
            long tmp = gpt % gpb;
            gpt = gpb;
            gpb = tmp;
        }
        long g = gpt;
        // The int word is sign-extended to long before the xor, so a negative word flips all of
        // the gcd's upper 32 bits.
        return g ^ (p ^ Integer.rotateLeft(q, 21) ^ y);
    }

    /**
     * Mix bytes with a rolling mixer.
     */
    public byte[] xorBytes(byte[] src, int kval) {
        // kval and state are combined by xor, and acc's popcount seeds mix.
        int acc = kval ^ state;
        int t = Integer.bitCount(acc);
        int step = 865900627;
        int mix = t ^ 0x339c9853;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // src[i] is a signed byte, so high bytes enter the multiply as negative numbers.
            int x = acc - ((acc ^ step) + (src[i] + step) * 701);
            int y = mix ^ ((state | mix) ^ mix & 0x210) + (step + x);
            // When the rotated step is at least y, step adds x shifted right unsigned by x's low
            // five bits; otherwise it adds (y >> 1) ^ (x ^ 1).
            step += Integer.rotateRight(step, 1) >= y ? x >>> (x & 0x1f) : y >> 1 ^ (x ^ 1);
            mix = y + ((Integer.bitCount(x) ^ step) + (y - y));
            acc = x ^ ((state | mix) ^ mix & 0x15);
            // Only the low 8 bits of the final xor are kept in each output byte.
            out[i] = (byte) (Integer.rotateLeft(step, 18) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Single int mix.
     */
    public int mixSingle(int x) {
        int t = state ^ x;
        Integer.bitCount(t);
        int m = t - state;
        for (int k = 0; k < 2; k++) {
            // Signed comparison against a fixed constant; the two passes can take different arms
            // as m changes.
            if ((t ^ m) < 865900308) {
                m ^= Integer.rotateLeft(m, 20) + (0x339c9714 ^ Integer.lowestOneBit(865900308));
            } else {
                m += (t + m) * 549;
            }
        }
        // Precedence groups the last term as (t - t) ^ (m ^ state), which is 0 ^ (m ^ state).
        int c = 865900308 - ((0x339c9714 ^ m) - m * x) - (t - t ^ (m ^ state));
        // The case uses the low two bits of m - t; all four values have an arm.
        switch (m - t & 3) {
            case 0:
                c ^= (c + m) * 513;
                break;
            case 1:
                c += ((c | x) ^ c & 0x1e7) + (Integer.highestOneBit(x) ^ m);
                break;
            case 2:
                c -= m + m ^ t - state;
                break;
            default:
                m -= Integer.rotateRight(c, x & 0x1f);
                break;
        }
        // The result xors the rotated c with both t and the final m.
        return Integer.rotateLeft(c, 21) ^ t ^ m;
    }

    /**
     * Mix ints and accumulate into longs by xor.
     */
    public long[] accumulateLongsShifted(int[] src) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900731;
        int mix = t ^ 0x339c98bb;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long k = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // c runs 2, 1, 0; each pass either folds acc into mix or multiplies acc by step,
            // depending on a signed compare of (acc + c) * 779 with mix.
            for (int c = 2; c >= 0; c--) {
                if ((acc + c) * 779 < mix) {
                    mix ^= acc + mix;
                } else {
                    acc ^= step * acc ^ (Integer.bitCount(c) ^ mix);
                }
            }
            // mix is rebuilt from acc and step here, so its value from the previous element
            // survives only through what those passes left in acc.
            mix = (acc >> (acc & 0x1f)) - (Integer.reverse(acc) ^ step);
            int x = step - (Integer.bitCount(step) ^ mix);
            int y = x + (x + acc ^ x * v);
            // The selector is the low two bits of (acc | state) ^ (acc & 0x3b7).
            switch (3 & ((acc | state) ^ acc & 0x3b7)) {
                case 0:
                    acc += (y ^ y) - (acc + acc);
                    break;
                case 1:
                    acc -= (mix | state) ^ mix & 0x1b9 ^ Integer.rotateRight(y, y & 0x1f);
                    break;
                case 2:
                    acc -= y + acc - (Integer.bitCount(acc) ^ acc);
                    break;
                default:
                    // In this case y is recomputed from mix and v, which discards the x-based
                    // value.
                    y = (mix >> (mix & 0x1f)) - v * mix;
                    break;
            }
            step = y + (acc - state);
            // k is xor-accumulated, so out[i] is the xor of all words so far and out[i] ^ out[i-1]
            // recovers element i's word.
            k ^= (long) (Integer.rotateLeft(step, 21) + mix ^ acc) << 32 ^ step & 0xffffffffL;
            out[i] = k;
        }
        return out;
    }

    /**
     * Count trimmed strings keyed with a hash suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int acc = state;
        Integer.bitCount(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and later becomes the empty string, so nulls count under
            // a key made of just a suffix.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            // acc is never reassigned, so it stays equal to state. (acc ^ acc) is 0, so mix starts
            // at h - acc, and each key depends only on that element and state, not on its
            // position.
            int mix = (acc ^ acc) - (acc - h);

            for (int k = 1; k > 0; k--) {
                if (Integer.rotateLeft(mix, acc & 0x1f) != acc) mix ^= Integer.highestOneBit(h) ^ mix;
            }
            int x = mix + ((mix + mix) * 655 ^ (Integer.lowestOneBit(acc) ^ mix));
            // The hash comes from the untrimmed string while the key text is trimmed, so " a" and
            // "a" can end up under different suffixes.
            String s = arr[i] == null ? "" : arr[i].trim();
            // The suffix is masked to 0..31 and printed as "0".."1f", one or two hex chars, so
            // different strings can meet: "a" with suffix "1f" and "a1" with suffix "f" both give
            // "a1f".
            String key = s + Integer.toHexString((acc ^ Integer.rotateLeft(x, 17) + ((mix | acc) ^ mix & 0x1c4)) & 0x1f);
            Integer old = freq.get(key);
            // A new key starts at 1, and a repeat adds 1; the LinkedHashMap keeps keys in the
            // order first seen.
            freq.put(key, old == null ? 1 : old + 1);
        }
        return freq;
    }

    /** Scramble a reversed string into printable chars. */
    public String scrambleString(String s) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900967;
        int mix = t ^ 0x339c99a7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 chars are processed last to first, one output char each.
            char ch = s.charAt(n - 1 - i);
            // Precedence gives step ^ (step + mix) ^ (reverseBytes(ch) ^ mix).
            step = step ^ step + mix ^ (Integer.reverseBytes(ch) ^ mix);
            int x = mix ^ mix - ch + (mix >> (acc & 0x1f));
            mix = x ^ ((state + acc) * 217 ^ (x + x) * 409);
            for (int k = 0; k < 2; k++) {
                // acc and mix do not change between the passes except through acc itself, so the
                // second pass folds acc's new value through the same expression.
                acc = acc + (acc ^ mix) - ((step + mix) * 19 + Integer.rotateRight(mix, state & 0x1f));
            }
            // The low six bits plus 32 always give a char from ' ' (32) to '_' (95).
            out.append((char) (((Integer.rotateLeft(step, 7) + mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generate up to 64 longs from the count.
     */
    public List<Long> generateLongs(int count) {
        // count seeds acc as well as setting the length, so different counts give different
        // sequences, not just longer ones.
        int acc = state ^ count;
        int t = Integer.reverse(acc);
        int step = 865900569;
        int mix = t ^ 0x339c9819;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list and large counts give
        // 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The bit-reversed index adds the loop position into step.
            int x = step + (Integer.reverse(i) ^ step);
            int y = mix - (mix >>> (step & 0x1f)) ^ (state + acc) * 517;
            step = x - (((acc | y) ^ acc & 0x3f) + (y << (acc & 0x1f)));
            for (int k = 3; k > 0; k--) {
                // A signed compare; either y is folded with step and i, or y gains (acc + k) * 33,
                // with k running 3, 2, 1.
                if ((y ^ step) < y) {
                    y ^= y - step + (y + i);
                } else {
                    y += (acc + k) * 33;
                }
            }
            // y ^ (y ^ step) cancels to step, so mix takes step's value.
            mix = y ^ (y ^ step);
            // Shift and & bind before ^, so the high 32 bits hold (rotateLeft(step, 29) + mix) ^
            // acc and the low 32 bits hold step as an unsigned value.
            out.add((long) (Integer.rotateLeft(step, 29) + mix ^ acc) << 32 ^ step & 0xffffffffL);
        }
        return out;
    }

    /** Rekey map with a hashed suffix; values passed through. */
    public Map<String, String> rekeyMapHashed(Map<String, String> map, String pfx) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900946;
        int mix = t ^ 0x339c9992;
        Map<String, String> nm = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix becomes "".
        if (map == null) return nm;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode enters mix below, so the suffix depends on the key text and also
            // on all earlier entries through the carried registers.
            int h = k.hashCode();
            step += mix + mix + (step ^ acc);
            for (int c = 0; c < 4; c++) {
                // Four passes, each testing whether rotating acc by mix's low five bits equals
                // mix; as long as it differs, step is xored with state once per pass.
                if (Integer.rotateLeft(acc, mix & 0x1f) != mix) {
                    step ^= state;
                } else {
                    acc = (acc + mix) * 413 + ((state | acc) ^ acc & 0xa0);
                }
            }
            mix ^= Integer.rotateLeft(mix, acc & 0x1f) + h * acc;
            // Precedence gives acc + (mix + step) + (step >> (state & 0x1f)).
            acc = acc + (mix + step) + (step >> (state & 0x1f));
            // The suffix is unsigned hex of the mixed word; colliding new keys keep the last value
            // put.
            String kk = pfx + k + Integer.toHexString(Integer.rotateLeft(step, 11) + mix ^ acc);
            nm.put(kk, String.valueOf(e.getValue()));
        }
        return nm;
    }

    /**
     * Hash with seed: alternative transform order (uses different rotations).
     */
    public int hashStringAlt(String s, int seed) {
        int acc = seed ^ state;
        int t = Integer.reverse(acc);
        int step = 865900731;
        int mix = t ^ 0x339c98bb;

        if (s == null) s = "";
        // The first 64 chars are read last to first.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = mix ^ acc - step;
            // The product with x wraps; mix is rebuilt from x, step and acc each char.
            mix = x + (step ^ (x + step) * 331 + (x - acc)) * x;
            // Parsed as (acc ^ (acc & 0x299)) ^ (mix * mix), since & binds first and acc | acc is
            // acc.
            step = (acc | acc) ^ acc & 0x299 ^ mix * mix;
            // The case is the low two bits of mix rotated by acc's low five bits; only case 0
            // reads the char directly.
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    step -= acc + mix - ((ch | mix) ^ mix & 0x13f);
                    break;
                case 1:
                    mix += acc << (step & 0x1f);
                    break;
                case 2:
                    step = acc - step + (step - state);
                    break;
                default:
                    step = (step + mix) * 3;
                    break;
            }
        }
        // Parsed as (rotateLeft(step, 31) - mix) ^ acc.
        return Integer.rotateLeft(step, 31) - mix ^ acc;
    }

    /**
     * Split the reversed string into chunks, alternative mixer.
     */
    public String[] splitChunksAlt(String s) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900744;
        int mix = t ^ 0x339c98c8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Two passes with k = 1 then 0; mix is multiplied by (1 + ch) each time, and acc
            // absorbs it.
            for (int k = 1; k >= 0; k--) {
                mix += mix * ch;
                acc += mix + k;
            }
            int x = acc - (Integer.rotateLeft(mix, acc & 0x1f) + (mix + acc));
            acc = x + (Integer.rotateLeft(mix, mix & 0x1f) - (x >>> (step & 0x1f)));
            // The arithmetic shift distance is the low five bits of a value built from step and
            // acc.
            int y = mix >> ((step >> (ch & 0x1f) ^ ((acc | acc) ^ acc & 0x3c)) & 0x1f);
            // The low two bits pick one of the four numbered cases; case 2 leaves the registers as
            // they are.
            switch (((mix | mix) ^ mix & 0x21d) & 3) {
                case 0:
                    mix ^= y ^ Integer.reverseBytes(y);
                    break;
                case 1:
                    acc -= (acc + ch) * 479 - (acc - mix);
                    break;
                case 2:
                    break;
                case 3:
                    acc += y ^ acc;
                    break;
                default:
                    acc = y ^ ch;
                    break;
            }
            step = Integer.rotateRight(acc, mix & 0x1f) - ((state | acc) ^ acc & 0x18d);
            cur.append(ch);
            // & 5 tests bits 0 and 2, so a cut happens only when both are zero; the chunks joined
            // in order give the reversed prefix.
            if (((Integer.rotateLeft(step, 27) - mix ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Index of the last value whose mixed hash equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // target is folded into the registers, so whether value i matches depends on target twice:
        // in the seed and in the comparison.
        int acc = state ^ target;
        int t = Integer.bitCount(acc);
        int step = 865900843;
        int mix = t ^ 0x339c992b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 if nothing matches. The loop does not stop at a match, so a later match
        // replaces an earlier index.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = step - ((step | mix) ^ step & 0xcb);
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.highestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                // acc and x stay fixed inside this loop, so mix is xored three times with the same
                // term.
                mix ^= (acc + x) * 927 - state * x;
            }
            step = x + (((mix | x) ^ mix & 0x2ae) + (mix >>> (x & 0x1f)));
            for (int k = 0; k < 4; k++) {
                // Four rounds each scale step and then fold it into mix, so mix depends on the
                // step value of every round.
                step += (state + step) * 245;
                mix ^= mix * step + (step - acc);
            }
            int shift = mix & 0x1f;
            mix -= mix >> shift ^ Integer.rotateLeft(acc, shift);
            acc -= mix ^ mix;
            // A match needs the full 32-bit combined word to equal target exactly.
            if ((Integer.rotateLeft(step, 3) + mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Mix two ints through a small table of derived words. */
    public int mixIntPairTable(int first, int second) {
        int[] w = new int[4];
        int t = first ^ second ^ state;
        int mix = Integer.bitCount(t) ^ 0x339c967f;
        // Precedence makes this 865900159 + (rotateLeft(865900159, mix & 0x1f) - (t ^
        // 0x339c967f)).
        int x = 865900159 + (Integer.rotateLeft(865900159, mix & 0x1f) - (t ^ 0x339c967f));
        int y = mix ^ Integer.reverseBytes(x) ^ x;
        // The product wraps, and w[0] rotates it by its own low five bits.
        int z = t * y;
        w[0] = Integer.rotateRight(z, z & 0x1f);
        w[1] = Integer.lowestOneBit(y) ^ z;
        w[2] = (z | y) ^ z & 8;
        w[3] = z + t;
        for (int k = 0; k < 4; k++) {
            // (t ^ t) is 0, so each pass subtracts t shifted left by the low five bits of the next
            // w entry.
            y += (t ^ t) - (t << (w[k] & 0x1f));
        }
        // The result xors t, the rotated y and z, so t enters both directly and through y.
        return t ^ Integer.rotateLeft(y, 30) ^ z;
    }

    /** Fold a mix over a 2D grid into a long, alternative mixer. */
    public long foldMatrixAlt(int[][] src) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900410;
        int mix = t ^ 0x339c977a;
        // Same limits as foldMatrix: 16 rows, each at most 16 cells, with null rows skipped.
        int n = src == null ? 0 : Math.min(src.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = src[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = src[i][k];
                    int sel = acc * acc & 3;
                    if (sel != 0) {
                        acc += sel != 1 ? mix + acc : mix ^ mix;
                    } else {
                        mix += (mix | step) ^ mix & 0xdc ^ (step ^ step);
                    }
                    // The left shift distance is step's low five bits.
                    int x = mix + (acc << (step & 0x1f));
                    int y = x ^ (acc + x) * 351;
                    mix = y - (y - acc + (acc + acc) * 43);
                    // Cell values enter only here, added into step, which then feeds mix and acc
                    // for the next cell.
                    step -= (mix + step) * 499 - (v + mix);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(step, 16) ^ acc ^ mix), and the low 32 bits hold step
        // as unsigned.
        return (long) (Integer.rotateLeft(step, 16) ^ acc ^ mix) << 32 ^ step & 0xffffffffL;
    }

    /** Rekey map with a rotated hash suffix; values passed through. */
    public Map<String, String> rekeyMapRotated(Map<String, String> map, String prefix) {
        int acc = state;
        // step is fixed from state's popcount and never reassigned, so only acc carries state from
        // one entry to the next.
        int step = 0x339c9824 ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = 4;
            int doubled;
            // The body runs four times (c goes 4, 3, 2, 1), and each time it sets doubled to acc +
            // acc.
            do {
                doubled = acc + acc;
            } while (--c > 0);
            // Four right rotations by s = state & 0x1f amount to one rotation by 4s mod 32, so s =
            // 3 gives a total of 12.
            for (int r = 0; r < 4; r++) {
                doubled = Integer.rotateRight(doubled, state & 0x1f);
            }
            int x = acc - (step * h + (Integer.bitCount(step) ^ step));
            // acc is rebuilt from the key's hashCode and step, so later suffixes depend on earlier
            // keys.
            acc = (x - (Integer.bitCount(doubled) ^ x) ^ doubled) - (h + step) * 965;
            // The suffix rotates doubled right once more by s and then left by 25, subtracts step
            // and xors acc; colliding keys keep the last value put.
            out.put(prefix + k
                    + Integer.toHexString(Integer.rotateLeft(Integer.rotateRight(doubled, state & 0x1f), 25) - step ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Fold a mix over a 2D grid into a long, shifted variant. */
    public long foldMatrixShifted(int[][] src) {
        int acc = state;
        int t = Integer.reverse(acc);
        int step = 865900197;
        int mix = t ^ 0x339c96a5;
        int n = src == null ? 0 : Math.min(src.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = src[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = src[i][k];
                    // Parsed as (mix << (step & 0x1f)) - (acc ^ acc), and acc ^ acc is 0.
                    acc += (mix << (step & 0x1f)) - (acc ^ acc);
                    for (int r = 0; r < 2; r++) {
                        acc = mix - state;
                    }
                    int x = acc ^ acc;
                    int y = step - (x - (mix - mix));
                    int z = y - (y - v);
                    // The cell value enters mix both through (mix + v) * 495 and through z - v.
                    mix = (mix + v) * 495 + (z - v);
                    step = z ^ (v + z) * 525 - x;
                }
            }
        }
        // The high 32 bits hold (rotateLeft(step, 15) ^ acc ^ mix), and the low 32 bits hold step
        // as unsigned.
        return (long) (Integer.rotateLeft(step, 15) ^ acc ^ mix) << 32 ^ step & 0xffffffffL;
    }

    /** Mix an int seeded by another engine's single mix. */
    public int mixWithEngine(int x) {
        // A fresh HashEngine2 is created on every call, and its mixIntAlt(x) result replaces x as
        // the input to the rest of this mix.
        int base = new HashEngine2().mixIntAlt(x);
        int t = state ^ base;
        Integer.reverseBytes(t);
        // An arithmetic shift by state's low five bits, so p keeps the sign of t.
        int p = t >> (state & 0x1f);
        int q = (p + t) * 45 - (t << (p & 0x1f));
        int r;
        // A signed test; the first arm folds a wrapped square into q and scales by 269, and the
        // second rotates q by its own low bits.
        if ((p ^ q) > 29) {
            q += q - p - q * q;
            r = (q + base) * 269;
        } else {
            r = Integer.rotateLeft(q, q & 0x1f);
        }
        int d = p - r;
        // Precedence gives (rotateLeft(d, 13) + q) ^ (t - (base + t + (t + d) * 757)).
        return Integer.rotateLeft(d, 13) + q ^ t - (base + t + (t + d) * 757);
    }

    /** Generate up to 64 longs from the count, walking indices backwards. */
    public List<Long> generateLongsReversed(int count) {
        int acc = state ^ count;
        int t = Integer.reverseBytes(acc);
        int step = 865900156;
        int mix = t ^ 0x339c967c;
        List<Long> out = new ArrayList<>();
        // The same clamp as generateLongs: count outside 0..64 is limited to that range.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0, so the first element generated uses index n - 1.
            int j = n - 1 - i;
            int x = (step + step) * 875 - (acc ^ mix);
            for (int k = 4; k > 0; k--) {
                // The index j enters through acc + j, so each output position gets its own offset.
                int y = mix ^ (acc + j ^ (x ^ acc));
                mix = y - y * k;
            }
            acc -= x - state ^ acc >> (acc & 0x1f);
            // step is replaced by acc * state (wrapped), so its earlier value survives only
            // through acc.
            step = acc * state;
            mix = mix + Integer.rotateLeft(step, mix & 0x1f) + ((state | acc) ^ acc & 0x14);
            // The high 32 bits hold (rotateLeft(step, 5) ^ acc ^ mix), and the low 32 bits hold
            // step as unsigned.
            out.add((long) (Integer.rotateLeft(step, 5) ^ acc ^ mix) << 32 ^ step & 0xffffffffL);
        }
        return out;
    }

    /** Split the string, in order, into chunks at state-driven cut points. */
    public List<String> splitToListForward(String s) {
        int acc = state;
        int t = Integer.reverse(acc);
        int step = 865900196;
        int mix = t ^ 0x339c96a4;
        if (s == null) {
            s = "";
        }
        // Chars are read in order here, unlike the other splitters, so the chunks joined give the
        // first 64 chars unchanged.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = mix + (mix ^ mix ^ (Integer.bitCount(state) ^ mix)) ^ acc >> (step & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Precedence makes this step ^= acc ^ step ^ ((step + x) * 303), so the two step
                // terms cancel and step becomes acc ^ ((step + x) * 303).
                step ^= acc ^ step ^ (step + x) * 303;
                acc += acc ^ step;
            }
            // The selector is the low two bits of step rotated by its own low five bits; values 2
            // and 3 share the default arm.
            switch (3 & Integer.rotateLeft(step, step & 0x1f)) {
                case 0:
                    x ^= step + ch;
                    break;
                case 1:
                    x = acc << (x & 0x1f) ^ (Integer.highestOneBit(x) ^ x);
                    break;
                default:
                    acc ^= step ^ x ^ ((x | ch) ^ x & 0x3ac);
                    break;
            }
            int y = x - (state ^ x);
            mix = y ^ ((y | step) ^ y & 0x158) + (y + ch) * 397;
            cur.append(ch);
            // Cuts when bits 0 and 2 of the combined word are both zero; any leftover chars form
            // the last chunk.
            if (((Integer.rotateLeft(step, 29) + mix ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Generate up to 64 longs from the count, alternative mixer. */
    public List<Long> generateLongsAlt(int count) {
        int acc = state ^ count;
        int t = Integer.bitCount(acc);
        int step = 865900841;
        int mix = t ^ 0x339c9929;
        List<Long> out = new ArrayList<>();
        // The same 0..64 clamp on count as the other generators.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc += mix + (step + step ^ step + acc);
            // Precedence gives (highestOneBit(acc) ^ acc ^ (acc >>> (acc & 0x1f))) + (state ^
            // step).
            mix = (Integer.highestOneBit(acc) ^ acc ^ acc >>> (acc & 0x1f)) + (state ^ step);
            for (int k = 0; k < 4; k++) {
                // step is fixed inside this loop, so mix is xored four times with the same shifted
                // word.
                mix ^= step >> (step & 0x1f);
            }
            // A signed test: negative words fail it, so step is then rebuilt from acc and mix
            // instead.
            if ((Integer.bitCount(mix) ^ mix) > 16) {
                step ^= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                step = (Integer.reverseBytes(0) ^ acc) + (step ^ mix);
            }
            // The high 32 bits hold (rotateLeft(step, 16) - mix) ^ acc, and the low 32 bits hold
            // step as unsigned.
            out.add((long) (Integer.rotateLeft(step, 16) - mix ^ acc) << 32 ^ step & 0xffffffffL);
        }
        return out;
    }

    /** Mask bytes with a seeded rolling mixer. */
    public byte[] maskBytes(byte[] src, int seed) {
        // Seeded like mixBytes, but mix comes from the byte-reversed seed ^ state with a different
        // constant.
        int acc = seed ^ state;
        int t = Integer.reverseBytes(acc);
        int step = 865900872;
        int mix = t ^ 0x339c9948;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // b is a signed byte, so bytes 0x80..0xFF enter x as negative values.
            int x = acc + (step ^ b);
            int y;
            // Tests whether the highest set bit of x is also set in mix; when it is not, x and y
            // take the first arm.
            if ((Integer.highestOneBit(x) ^ mix) != mix) {
                x ^= x + b - (mix >>> (step & 0x1f));
                y = mix + (mix + step) * 797;
            } else {
                y = mix ^ (mix >> (b & 0x1f)) - (mix + b) * 501;
            }
            int shift = step & 0x1f;
            int z = x ^ Integer.rotateRight(x, shift) - Integer.rotateRight(x, shift);
            mix = y ^ (Integer.lowestOneBit(b) ^ step) - (state + z) * 321;
            // The shift distance is b's low five bits, so bytes that differ by 32 shift mix by the
            // same amount.
            step += mix << (b & 0x1f);
            acc = z ^ (Integer.highestOneBit(z) ^ step);
            for (int k = 2; k >= 0; k--) {
                if ((acc + k) * 863 != 10) {
                    step -= (mix | b) ^ mix & 0x82;
                } else {
                    mix ^= acc >>> (acc & 0x1f);
                }
            }
            // The output byte is the low 8 bits of rotateLeft(step, 11) ^ acc ^ mix.
            out[i] = (byte) (Integer.rotateLeft(step, 11) ^ acc ^ mix);
        }
        return out;
    }

    /** Mix ints, then selection-sort them ascending or descending, alternative mixer. */
    public int[] sortIntsAlt(int[] a, boolean desc) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865901045;
        int mix = t ^ 0x339c99f5;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = mix + (step + mix) * 387;
            int shift = step & 0x1f;
            // The rotate distance is step's low five bits, taken before step changes.
            int y = x + ((x + v) * 495 + Integer.rotateLeft(acc, shift));
            // The wrapped product state * y is compared signed with step; the else arm sets mix
            // from acc and v alone.
            if (state * y < step) {
                mix = y + (step >> shift);
                step ^= mix;
            } else {
                mix = (acc | v) ^ acc & 0x397;
            }
            step += acc ^ mix;
            // As in sortInts, the words are mixed in input order and then sorted, so sorting
            // reorders but does not change the set.
            out[i] = Integer.rotateLeft(step, 15) + mix ^ acc;
        }
        // selection sort
        for (int k = 0; k < n; k++) {
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Spread per-char weights over 5 buckets; only the input length matters. */
    public int[] histogram5(String s) {
        int acc = state;
        int t = Integer.reverseBytes(acc);
        int step = 865900632;
        int mix = t ^ 0x339c9858;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Parsed as step + (((acc & 0x186) ^ (acc | step)) + (mix ^ mix)).
            int x = step + ((acc & 0x186 ^ (acc | step)) + (mix ^ mix));
            step = mix >> (x & 0x1f) ^ x * mix;
            int y = (step + mix) * 919;
            acc = y - (y * y ^ (state + mix) * 799);
            // k runs 2, 1, 0; each pass adds step * mix to acc and subtracts (step | k) ^ (step &
            // 0x28c) from mix.
            for (int k = 2; k >= 0; k--) {
                acc += step * mix;
                mix -= (step | k) ^ step & 0x28c;
            }
            // The bucket is 0..4 because the sign bit is cleared before % 5, and each char adds a
            // weight of 1..4, so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(step, 5) ^ acc ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Mix two ints with a four-way branch. */
    public int mixIntPairSwitch(int first, int second) {
        int t = second ^ first ^ state;
        int r = Integer.reverse(t);
        int step = 865900318;
        int mix = r ^ 0x339c971e;
        int x = state ^ mix;
        int y = Integer.highestOneBit(mix) ^ 0x339c971e ^ x;
        // t cancels under wrapping arithmetic, so d is always 1403191214.
        int d = t - (-1403191214 + t);
        int z = d ^ (Integer.highestOneBit(first) ^ d) + (y - d);
        for (int k = 0; k < 3; k++) {
            // Each of the three passes xors z's popcount into step, then rebuilds z from step,
            // state and z.
            step ^= Integer.bitCount(z);
            z ^= (step + state) * 483 + (state + z);
        }
        // The selector is the low two bits of reverse(y) ^ step; all four values have a numbered
        // case.
        switch ((Integer.reverse(y) ^ step) & 3) {
            case 0:
                y ^= z * y - (y + y);
                break;
            case 1:
                step += ((z | step) ^ z & 0x126) + (y - step);
                break;
            case 2:
                step -= step >>> (first & 0x1f);
                break;
            case 3:
                y ^= step - y - (y << (first & 0x1f));
                break;
            default:
                step -= Integer.rotateLeft(step, first & 0x1f);
                break;
        }
        // Parsed as (rotateLeft(step, 11) - y) ^ z.
        return Integer.rotateLeft(step, 11) - y ^ z;
    }

    /** Rekey map with a suffix from a fixed-constant mix; values passed through. */
    public Map<String, String> rekeyMapFixed(Map<String, String> map, String prefix) {
        int acc = state;
        int step = Integer.bitCount(acc) ^ 0x339c96a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int x = acc ^ (Integer.highestOneBit(acc) ^ step) + Integer.rotateRight(865900195, acc & 0x1f);
            int y = Integer.rotateRight(step, step & 0x1f) - (x + h);
            // step is reset to state ^ constant for every entry, so acc is the only register that
            // carries information from one entry to the next.
            step = state ^ 0x339c96a3;
            for (int r = 0; r < 2; r++) {
                // Parsed as (y ^ (step + 865900195)) - rotateRight(step, 3); both passes use the
                // same step.
                y = (y ^ step + 865900195) - Integer.rotateRight(step, 3);
            }
            acc = y + (state + 865900195);
            // The suffix is unsigned hex of rotateLeft(865900195, 10) ^ acc ^ step; colliding new
            // keys keep the last value put.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(865900195, 10) ^ acc ^ step),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Euclid gcd of derived longs, alternative mixer. */
    public long gcdLongAlt(int first, int second) {
        int t = first ^ second ^ state;
        int r = Integer.reverse(t);
        int step = 865901016;
        int mix = r ^ 0x339c99d8;
        // The loop runs once with k = 0, so step * k is 0 and the test is really whether t is zero
        // or negative.
        for (int k = 0; k >= 0; k--) {
            if (step * k >= t) {
                mix *= step;
            } else {
                step -= state + mix + (t - mix);
            }
        }
        // Precedence gives mix + ((step - first) ^ (t << (state & 0x1f))).
        int x = mix + (step - first ^ t << (state & 0x1f));
        int y = t - ((state + x) * 259 + step * t);
        int z = y - ((Integer.highestOneBit(first) ^ y) + (y ^ step));
        // Both operands are at least 1 after the offsets, so the Euclid loop ends with la as their
        // gcd.
        long la = Math.abs((long) first) + (z & 0xff) + 1L;
        long lb = Math.abs((long) second) + (step & 0xff) + 1L;
        while (lb != 0) {
            long tmp = la % lb;
            la = lb;
            lb = tmp;
        }
        // Parsed as la ^ (z ^ (rotateLeft(step, 24) + x)); the int is sign-extended before the xor
        // with the long.
        return la ^ (z ^ Integer.rotateLeft(step, 24) + x);
    }

    /** Mix ints into ints with a branch and a short inner loop. */
    public int[] mixIntsLooped(int[] src) {
        int acc = state;
        int t = Integer.reverse(acc);
        int step = 865901086;
        int mix = t ^ 0x339c9a1e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // The selector is the low two bits of reverse(acc) ^ step, always 0..3, so each value
            // has its own numbered case.
            switch ((Integer.reverse(acc) ^ step) & 3) {
                case 0:
                    mix -= state ^ step;
                    break;
                case 1:
                    mix = (acc << (state & 0x1f)) + (v + acc) * 845;
                    break;
                case 2:
                    step = mix - mix;
                    break;
                case 3:
                    mix = state * mix + ((mix | acc) ^ acc & 0x354);
                    break;
                default:
                    acc += step - mix;
                    break;
            }
            int x = acc ^ ((mix | step) ^ mix & 0x123) + (mix + acc) * 145;
            // Precedence gives (x + step * x) ^ (state * mix) + (mix - mix), and the last term is
            // 0.
            acc = x + step * x ^ state * mix + (mix - mix);
            // k runs 1 then 0, and the rotated mix is compared signed with k to choose how step is
            // rebuilt.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(mix, mix & 0x1f) < k) {
                    step = (Integer.bitCount(step) ^ acc) + (mix << (step & 0x1f));
                } else {
                    step += (Integer.reverse(state) ^ mix) + state * step;
                }
            }
            int shift = mix & 0x1f;
            // Both rotates use mix's low five bits, so step is xored with rotated copies of itself
            // and of mix.
            step = step ^ Integer.rotateRight(step, shift) ^ Integer.rotateRight(mix, shift);
            out[i] = Integer.rotateLeft(step, 14) + mix ^ acc;
        }
        return out;
    }

    /** Spread per-char weights over 7 buckets; only the input length matters. */
    public int[] histogram7(String s) {
        int acc = state;
        int step = 0x339c975a ^ Integer.reverseBytes(acc);
        if (s == null) {
            s = "";
        }
        // As in histogram5, each of the first 64 char positions adds one weighted count.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int x = step ^ acc ^ state * acc;
            int y = x - (step ^ x);
            // Four passes: acc and y stay fixed, so step is fed back through the same expression
            // each time.
            for (int k = 0; k < 4; k++) {
                int z = step - ((state ^ acc) - (y - y));
                step = z ^ y * z + (y ^ acc);
            }
            int w = y + ((Integer.lowestOneBit(acc) ^ step) - (step + y) * 633);
            step += (step + w) * 137;
            for (int k = 0; k < 2; k++) {
                int z = acc + ((Integer.lowestOneBit(w) ^ acc) - (acc + w));
                acc = Integer.rotateLeft(z, z & 0x1f) - (step - step);
            }
            // The bucket is 0..6 and the weight (step & 3) + 1 is 1..4, so the counts sum to
            // between n and 4n.
            counts[((Integer.rotateLeft(w, 9) - step ^ acc) & 0x7fffffff) % 7] += (step & 3) + 1;
        }
        return counts;
    }

    /** Single int mix with a four-way branch. */
    public int mixSingleAlt(int x) {
        int t = state ^ x;
        int m = 0x339c9925 ^ Integer.reverse(t);
        int c = t - m;
        // The selector is the low two bits of (m + m) * 595; all four values have a numbered case.
        switch ((m + m) * 595 & 3) {
            case 0:
                m ^= Integer.rotateLeft(c, c & 0x1f);
                break;
            case 1:
                c ^= t ^ c ^ (state + t) * 677;
                break;
            case 2:
                m ^= Integer.reverseBytes(state) ^ m;
                break;
            case 3:
                c = (state + t) * 11;
                break;
            default:
                t ^= (t | m) ^ t & 0x2fa;
                break;
        }
        // An arithmetic shift of c by x's low five bits is xored with t, then c shifted right
        // unsigned by m's low five bits is added.
        int y = (c >> (x & 0x1f) ^ t) + (c >>> (m & 0x1f));
        // When this holds, y is replaced by reverseBytes(state) ^ c.
        if ((Integer.bitCount(m) ^ c) == y) {
            y = Integer.reverseBytes(state) ^ c;
        }
        int r = Integer.rotateRight(y, c & 0x1f);
        // Parsed as y ^ (rotateLeft(c * r, 26) - r), where c * r wraps.
        return y ^ Integer.rotateLeft(c * r, 26) - r;
    }

    /** Mix ints into ints with a conditional state reset. */
    public int[] mixIntsBranching(int[] src) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900164;
        int mix = t ^ 0x339c9684;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // An unsigned shift, so the subtracted amount is never negative.
            mix -= step >>> (acc & 0x1f);
            int x = mix - acc ^ (Integer.highestOneBit(v) ^ step);
            step -= (Integer.reverseBytes(mix) ^ x) + Integer.rotateLeft(x, step & 0x1f);
            int y = (step << (step & 0x1f)) + step * mix;
            // The signed comparison picks whether acc is rebuilt from v and step or reset to
            // (state + step) * 673, which drops the previous acc entirely.
            if (((step | mix) ^ step & 0x1f5) < mix) {
                acc = y ^ step + v + ((v | step) ^ step & 0x3e5);
            } else {
                acc = (state + step) * 673;
            }
            // Each output combines step rotated by 17 plus mix, xored with acc, and step and mix
            // carry over to the next element.
            out[i] = Integer.rotateLeft(step, 17) + mix ^ acc;
        }
        return out;
    }

    /** Short single int mix. */
    public int mixSingleShort(int x) {
        int acc = state ^ x;
        int t = Integer.reverseBytes(acc);
        int step = 865900453;
        int mix = t ^ 0x339c97a5;
        for (int k = 0; k < 2; k++) {
            // (step - step) is 0, so each pass is just rotateLeft(step, acc & 0x1f), and the two
            // passes rotate by twice that distance.
            step = step - step ^ Integer.rotateLeft(step, acc & 0x1f);
        }
        int p = step - (x + acc) * 621;
        int q = acc + mix * p;
        int r = p * p - (q + mix) ^ mix;
        // Precedence gives (r - state + (q + r)) ^ (rotateLeft(p, 29) - r).
        return r - state + (q + r) ^ Integer.rotateLeft(p, 29) - r;
    }

    /** Derive printable chars from state; only the input length matters. */
    public String encodeString(String s) {
        int acc = state;
        int t = Integer.bitCount(acc);
        int step = 865900426;
        int mix = t ^ 0x339c978a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // step * step wraps and is compared signed with 3, so the else arm, which multiplies
            // acc by step, runs only for a small or wrapped-negative square.
            if (step * step > 3) {
                mix -= Integer.rotateLeft(step, mix & 0x1f) + (Integer.highestOneBit(state) ^ mix);
                step -= Integer.lowestOneBit(step) ^ mix;
            } else {
                acc *= step;
            }
            int x = mix - (mix + step);
            acc += Integer.rotateRight(step, acc & 0x1f) ^ acc + x;
            // sel is the low two bits of x * acc; the three non-zero values use two step formulas
            // and zero resets x instead.
            int sel = x * acc & 3;
            if (sel != 0) {
                step -= sel != 1 ? (step >> (state & 0x1f)) - (step - acc) : step - x + Integer.rotateRight(step, acc & 0x1f);
            } else {
                x = (state ^ acc) - (step - acc);
            }
            mix = x + acc;
            // The low six bits plus 32 give a char from 32 to 95, one per char position read.
            out.append((char) (((Integer.rotateLeft(step, 1) - mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }
}
