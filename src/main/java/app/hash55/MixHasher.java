/*
 * Deterministic integer mixing routines that turn strings, int pairs, arrays and matrices into
 * hash values, bucket tables, chunk lists and transformed arrays. Every method reads the public
 * mutable seed at call time, and some also fold in a caller value. All working state lives in
 * locals, so calls do not affect one another, and a result depends only on the arguments and the
 * current seed. Null input is treated as empty, and input is capped at 64 characters or counts, 32
 * array elements, or 16 by 16 matrix cells. The pair-hash methods run Euclid's gcd on offset
 * absolute values and xor the gcd with the mixed bits.
 */
package app.hash55;

import app.hash38.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {
    /**
     * Public and mutable: every method reads it when called and none writes it, so changing it
     * changes all later outputs of every method.
     */
    public int seed = 640269; // initial seed

    public final long salt = 921108533L;

    /**
     * Counts hits over 14 buckets, with one hit per character of the first 64. Each hit adds a
     * weight of 1 to 4 to a bucket chosen by the running mix, so the array total lies between n
     * and 4n.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 921109070;
        int carry = reversed ^ 0x36e7024e;
        // A null string becomes empty, and an empty string returns 14 zeros.
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The shift amount is the low five bits of seed, which stay fixed for the whole call.
            int shifted = carry >>> (seed & 0x1f);
            // state - state is always 0, so this tests whether shifted is nonzero.
            if (state - state != shifted) {
                int t = state - (state + shifted - Integer.rotateRight(mix, state & 0x1f));
                // t ^ (ch ^ t) reduces to ch, so on this path state becomes the character code
                // itself.
                state = t ^ (ch ^ t);
            } else {
                state -= Integer.highestOneBit(ch) ^ state ^ (seed ^ shifted);
            }

            for (int j = 0; j < 2; j++) {
                int t = shifted * state - (Integer.highestOneBit(state) ^ mix);
                shifted = t ^ (t << (t & 0x1f) ^ mix << (seed & 0x1f));
            }
            carry = shifted ^ state >>> (mix & 0x1f);
            // mix ^ mix is 0, so this sets mix to 2 * mix + state, wrapping on overflow.
            mix += mix + state + (mix ^ mix);

            // map to buckets with tiny folding
            int bucket = ((Integer.rotateLeft(mix, 12) + carry ^ state) & 0x7fffffff) % 14;
            // Clearing the sign bit keeps the operand nonnegative, so % 14 gives an index from 0
            // to 13. The weight (carry & 3) + 1 is 1 to 4; for example, carry ending in binary 10
            // adds 3.
            out[bucket] += (carry & 3) + 1;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative or zero count gives an empty
     * list. Because state starts at seed ^ count, count changes the values as well as the length.
     */
    public List<Long> mixLongList(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int mix = 921108544;
        int acc = bitCount ^ 0x36e70040;

        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // remaining counts down to 0 on the last element, which zeroes the acc * remaining
            // terms on that step.
            int remaining = n - 1 - i;
            Integer.reverse(acc);
            for (int j = 0; j < 3; j++) {
                mix += (mix >>> (mix & 0x1f)) + Integer.rotateRight(state, state & 0x1f);
            }
            // state ^ (state ^ mix) equals mix.
            int folded = state ^ (state ^ mix);
            int t = mix ^ ((mix | mix) ^ mix & 0x360) - (folded + acc);
            state = folded - (seed + t);
            mix = t + (Integer.reverse(t) ^ state);
            acc += acc * remaining + (Integer.reverseBytes(state) ^ mix);
            // On the last iteration remaining is 0, so r is 0 and the first branch runs. Otherwise
            // r takes the low two bits of acc * remaining.
            int r = acc * remaining & 3;
            if (r == 0) {
                acc -= (mix | state) ^ mix & 0x203 ^ (Integer.reverseBytes(seed) ^ mix);
            } else if (r == 1) {
                mix += Integer.rotateRight(state, mix & 0x1f) - (seed + mix);
            } else if (r == 2) {
                mix ^= seed ^ state;
            } else if (r == 3) {
                mix = acc - remaining;
            } else {
                acc -= mix + state + (mix - acc);
            }

            // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits come from the
            // rotated mix ^ state ^ acc. The low 32 bits are mix, and the 0xffffffffL mask stops a
            // negative mix from sign-extending into the high half.
            long out = (long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            res.add(out);
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, then divides by |step| + 1. A
     * null array returns an empty one.
     */
    public double[] mixDoubles(double[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 921109131;
        int step = bitCount ^ 0x36e7028b;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the IEEE bit pattern feed the shift below, so inputs that differ
            // only in those bits still change the mixing.
            int lo = (int) Double.doubleToLongBits(xs[i]);
            int q = mix - (((state | state) ^ state & 0x2d8) + ((state | mix) ^ state & 0x24f));
            if ((Integer.highestOneBit(seed) ^ state) != state) {
                step -= state + state ^ (Integer.highestOneBit(state) ^ state);
            }
            int u = q - seed * q;
            mix = u + ((u << (lo & 0x1f)) + step * state);
            // Masking with 0x7f gives 0 to 127, so the factor is 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(mix, 13) ^ state ^ step) & 0x7f) + 1.0;
            // step is cast to double before Math.abs, so Integer.MIN_VALUE gives a positive
            // divisor instead of staying negative. The divisor is at least 1, and since factor and
            // divisor are both positive the output keeps the sign of the input.
            out[i] = xs[i] * factor / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
     * cut test, so no piece is empty and the pieces concatenate back to that prefix.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 921109194;
        int acc = bitCount ^ 0x36e702ca;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = state - mix * state;
            int t = base - seed;
            for (int j = 0; j < 3; j++) {
                // lowestOneBit(seed) is fixed per call, so the branch depends only on how t
                // changes.
                if ((Integer.lowestOneBit(seed) ^ t) <= 28) {
                    t = ((base | c) ^ base & 0x364) - (t + seed);
                } else {
                    acc ^= t - t ^ acc * acc;
                }
            }
            // acc - acc is 0, so state is set to base.
            state = base - (acc - acc);
            mix = t ^ ((acc + state) * 171 ^ (t ^ state));

            cur.append(c);
            // Bit 1 of the mixed value decides whether to close the current piece after this
            // character.
            if (((Integer.rotateLeft(mix, 29) + acc ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The leftover piece is flushed only when nonempty, so no empty trailing string is added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes a, b and seed into s, h and t, then returns the gcd of two offset operands xored with
     * the mixed bits.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ seed;
        int h = Integer.reverse(s) ^ 0x36e700f6;
        // ^ binds looser than *, so this is the constant xored with the wrapped product 921108726
        // * s.
        int t = 0x36e700f6 ^ 921108726 * s;
        for (int i = 0; i < 3; i++) {
            h = (h ^ (Integer.reverseBytes(a) ^ t)) - (Integer.rotateRight(s, s & 0x1f) - (s + s) * 313);
        }
        int state = seed;
        switch ((t ^ state) & 3) {
            case 0:
                s += h + s;
                break;
            case 1:
                s += h + state;
                break;
            case 2:
                t = (t + t) * 451 - (h + t);
                break;
            case 3:
                s ^= t * s;
                break;
            default:
                break;
        }

        int folded = Integer.reverseBytes(state) ^ s;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative value. Adding a low byte plus 1 keeps each operand at least 1, so the gcd loop
        // ends with a positive result.
        long x = Math.abs((long) a) + (s & 0xFF) + 1L;
        long y = Math.abs((long) b) + (folded & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Example: a = 12, b = 18 with low bytes 3 and 5 gives x = 16 and y = 24. The steps
            // are 16 % 24 = 16, then 24 % 16 = 8, then 16 % 8 = 0, leaving x = 8.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // + binds tighter than ^, so this is s ^ (rotl(folded, 31) + h). That int is sign-extended
        // to long, so a negative value sets all 32 high bits of the result.
        return x ^ (s ^ Integer.rotateLeft(folded, 31) + h);
    }

    /**
     * Same shape as gcdMix with different mixing: h and u go through two conditional rounds, and
     * the low bytes of w and u offset the gcd operands.
     */
    public long gcdMixAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int h = Integer.reverse(s) ^ 0x36e70195;
        int t = 921108885 - Integer.rotateRight(h, h & 0x1f);
        for (int i = 0; i < 1; i++) {
            if ((t ^ i) < t) {
                t ^= ((seed | s) ^ s & 0xea) - s * s;
            } else {
                s ^= h + s;
            }
        }
        // h - h is 0, so u equals t.
        int u = t + (h - h);
        for (int i = 0; i < 2; i++) {
            // The unsigned shift makes the left side nonnegative before the signed comparison with
            // h.
            if (s >>> (h & 0x1f) <= h) {
                h += (h ^ s) - (u - a);
            } else {
                h -= (s + u) * 137;
            }
        }
        int v = h ^ (h << (u & 0x1f) ^ (s ^ s));
        int w = v * s + (s + u) * 39;
        // The offsets come from w and u; long Math.abs avoids the Integer.MIN_VALUE overflow, and
        // the +1 keeps both operands positive.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // + binds tighter than ^, so the rotated u plus v is xored with w, and the int is
        // sign-extended before the xor with the gcd.
        return x ^ (Integer.rotateLeft(u, 6) + v ^ w);
    }

    /**
     * Folds up to 32 longs into one packed long, visiting them from index n - 1 down to 0. A null
     * or empty array returns the packed initial state.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921109044;
        int h = bitCount ^ 0x36e70234;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // With n = min(length, 32), this reads the first 32 elements in reverse order.
            long v = arr[n - 1 - i];
            // Xors the two 32-bit halves; for example, 0x0000000100000002 folds to 3.
            int v1 = (int) (v ^ (v >>> 32));
            int sum = acc + v1;
            int t = acc + 1 - (sum + seed) * 785;
            h = sum ^ (t + seed) * 989;
            state = t + (acc * v1 - ((h | t) ^ h & 0xec));
            // acc ^ acc is 0, so doubled equals acc.
            int doubled = acc + (acc ^ acc);
            acc = doubled ^ (state >>> (seed & 0x1f)) + v1 * doubled;
        }
        // Packs the rotated acc minus h, xored with state, into the high half, and acc
        // zero-extended into the low half.
        return (long) (Integer.rotateLeft(acc, 16) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The seed parameter shadows the field, so the field is reached as this.seed. The output holds
     * one byte per input byte for the first 32 bytes.
     */
    public byte[] transformBytes(byte[] a, int seed) {
        // Xor is symmetric, so swapping the parameter and field values gives the same starting s.
        int s = seed ^ this.seed;
        int reversed = Integer.reverse(s);
        int c = 921108583;
        int b = reversed ^ 0x36e70067;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = a[i];
            s += c * c ^ s - b;
            int sh = c & 0x1f;
            // v is a sign-extended byte from -128 to 127, so negative bytes subtract differently
            // from positive ones.
            int t = b - ((b >>> sh) - (b - v));
            int u = t + (c * s ^ s + t);
            c -= s >> sh ^ ((s | v) ^ s & 0x3e);
            // Cases 0 and 1 change c, and values 2 and 3 both fall to default, which changes u.
            switch ((Integer.reverse(this.seed) ^ s) & 3) {
                case 0:
                    c += v * s;
                    break;
                case 1:
                    c -= c << (s & 0x1f);
                    break;
                default:
                    u += u ^ c;
                    break;
            }
            b = u - (s - this.seed ^ u + u);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 16) + b ^ s);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state and s from one element to the
     * next, so equal inputs at different positions usually give different outputs.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int s = 0x36e70297 ^ Integer.bitCount(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (state >>> (state & 0x1f)) + (s - seed);
            int u = (state - (s * v + Integer.rotateLeft(s, v & 0x1f)) + t) * 115;
            state = u - (u * v - (t >>> (seed & 0x1f)));
            int w = state + s;
            // 239 is odd, so the low two bits are those of 3w. w ≡ 0 (mod 4) gives case 0, w ≡ 3
            // gives case 1, and w ≡ 1 or 2 gives the default.
            switch (w * 239 & 3) {
                case 0:
                    s ^= state ^ v ^ s - state;
                    break;
                case 1:
                    t = Integer.rotateRight(t, seed & 0x1f) ^ w;
                    break;
                default:
                    t += state - v - w;
                    break;
            }
            // (t | t) ^ t & 0x2d9 is t with the 0x2d9 bits cleared, compared signed against v.
            if (((t | t) ^ t & 0x2d9) <= v) {
                t += s ^ state ^ seed * state;
                s = (v + state) * 503;
            } else {
                s = (s | state) ^ state & 0x2d3;
            }

            // Parsed as (rotl(t, 11) + s) ^ state.
            out[i] = Integer.rotateLeft(t, 11) + s ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |c| + 1. Only the low 32
     * bits of each input's bit pattern drive the mixing.
     */
    public double[] transformDoubles(double[] a) {
        int bitCount = Integer.bitCount(seed);
        int s = 921109417;
        int c = bitCount ^ 0x36e703a9;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(a[i]);
            Integer.bitCount(c);
            for (int j = 0; j < 4; j++) {
                c = s - seed;
            }
            // t and z are both zero here.
            int t = s ^ s;
            int z = c ^ c;
            // With z zero, s - (s + lo) leaves s = -lo, the negated low 32 bits of the double's
            // bit pattern.
            s -= s + lo + z;
            // Subtraction binds tighter than &, so the selector is (s - s) & 3, which is 0. Case 0
            // rotates t, which is still zero.
            switch (s - s & 3) {
                case 0:
                    t += Integer.rotateLeft(t, s & 0x1f);
                    break;
                case 1:
                    c = c ^ Integer.highestOneBit(s) ^ ((lo | t) ^ t & 0x231);
                    break;
                case 2:
                    s = s + t ^ (lo + t) * 141;
                    break;
                case 3:
                    s ^= (seed ^ t) + (t << (lo & 0x1f));
                    break;
                default:
                    t -= z + (seed + t);
                    break;
            }
            double factor = ((Integer.rotateLeft(s, 5) + c ^ t) & 0x7f) + 1.0;
            // The divisor is at least 1, and the cast to double before Math.abs keeps it positive
            // even for Integer.MIN_VALUE.
            out[i] = a[i] * factor / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds a ragged matrix into a packed long, using up to 16 rows and the first 16 columns of
     * each row. Null rows are skipped, and a null matrix returns the packed initial values.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 921109412;
        int s = bitCount ^ 0x36e703a4;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads the row's first c entries from last to first.
                int v = m[i][c - 1 - j];
                for (int k = 0; k < 3; k++) {
                    // These three passes depend only on state and acc, not on the cell value.
                    acc -= (state | acc) ^ state & 0x6a;
                }
                int t = acc ^ (state ^ s) ^ v;
                int u = t & 0x1bf ^ (t | seed);
                acc = u ^ seed + u;
                state ^= Integer.rotateLeft(state, s & 0x1f) ^ v;
            }
        }
        // High half from rotl(acc, 27) ^ state ^ s; low half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value, then sorts those mixed values. The
     * output holds sorted hashes, not the original numbers, and the input array is not modified.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int s = 921109008;
        int acc = reversedBytes ^ 0x36e70210;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            acc = (acc + s) * 307 ^ ((state | v) ^ state & 0x5c);
            int t = s ^ (seed + acc) * 59;
            // The unsigned shift by t's own low five bits must leave exactly 19 for the first
            // branch.
            if (t >>> (t & 0x1f) == 19) {
                acc = acc - (t + acc) * 977 - (t + state ^ state - v);
            } else {
                state ^= (t ^ acc) - (t + v) * 763;
            }
            s = t & 0x14f ^ (t | v) ^ (Integer.reverseBytes(acc) ^ acc) + (v + acc);
            // Applying acc = state - acc twice restores acc, so four passes leave acc unchanged
            // and reduce s by 4 * seed.
            for (int k = 0; k < 4; k++) {
                acc = state - acc;
                s -= seed;
            }
            out[i] = Integer.rotateLeft(s, 22) ^ state ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: find the smallest element of out[i..n-1], or the largest when
            // descending, and swap it into i. With at most 32 elements the quadratic cost stays
            // small.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as the pick, and when
                // idx stays i the swap leaves the array as it was.
                boolean swap = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (swap) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Like splitChunks but walks the first 64 characters from index n - 1 back to 0. Each piece
     * therefore holds reversed text; for example, "abc" with no cuts yields ["cba"].
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int mix = 0x36e702d2 ^ Integer.bitCount(state);
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // state and seed are equal on the first character, so c starts at 0 there.
            int c = state - seed;
            // j runs 1 then 0, so state is shifted left by 1 and then by 0 in the subtracted term.
            for (int j = 1; j >= 0; j--) {
                mix = mix - ((seed | mix) ^ mix & 0x19c) - (state << (j & 0x1f));
            }
            state -= Integer.rotateLeft(state, c & 0x1f);
            // Integer.reverse moves the 16 character bits into the high half of the int.
            int rev = Integer.reverse(ch) ^ c;
            int diff = state - ch;
            int u = mix - (rev - diff);
            mix = u ^ (Integer.bitCount(c) ^ u) + (c << (state & 0x1f));
            switch (diff & 3) {
                case 0:
                    c ^= ((c | ch) ^ c & 0x264) + Integer.rotateRight(mix, ch & 0x1f);
                    break;
                case 1:
                    c += Integer.lowestOneBit(c) ^ mix ^ state + ch;
                    break;
                case 2:
                    c -= mix - c ^ c >>> (ch & 0x1f);
                    break;
                default:
                    state = (state + mix) * 573;
                    break;
            }
            cur.append(ch);
            // The piece is closed when the two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(c, 26) + mix ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes a, b and seed, takes the gcd of offset |a| and |b|, and xors it with the mixed s, w
     * and h.
     */
    public long pairHashSecond(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverse(s) ^ 0x36e70335;
        for (int i = 3; i > 0; i--) {
            if (921109301 + i == 25) {
                t = Integer.reverse(a) ^ s;
            } else {
                s ^= (seed + t) * 597;
            }
        }
        int state = seed;
        // s ^ (s ^ state) equals state, so c depends only on seed.
        int c = 0x36e70335 ^ (Integer.bitCount(state) ^ s ^ (s ^ state));
        int sum = c + s;
        int h = t ^ sum + sum * 593;
        int sh = s & 0x1f;
        // Every term is fixed inside the loop, so the four passes add 4 * (c - rotl(s, sh)) to h
        // with wraparound.
        for (int i = 0; i < 4; i++) {
            h = h + c - Integer.rotateLeft(s, sh);
        }
        int w = c + (s + h) * 283;
        // Offsets of 1 to 256 from s and w keep both gcd operands positive.
        long x = Math.abs((long) a) + (s & 0xFF) + 1L;
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (s ^ Integer.rotateLeft(w, 28) ^ h);
    }

    /**
     * Mixes one int with seed through conditional rounds on k, then combines k, s and the
     * difference w - t into the result.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int bitCount = Integer.bitCount(s);
        int k = 921108927;
        int h = bitCount ^ 0x36e701bf;

        for (int i = 4; i > 0; i--) {
            if (Integer.rotateLeft(h, s & 0x1f) != i) {
                k ^= h * s + (h << (x & 0x1f));
            } else {
                k += (k + k) * 487;
            }
        }

        int t = x ^ k;
        // k - k is 0, so u is h ^ t.
        int u = h ^ k - k + t;
        // u ^ u is 0, so w equals u.
        int w = u - (u ^ u);
        Integer.bitCount(w);
        Integer.rotateRight(w, k & 0x1f);

        for (int i = 0; i < 4; i++) {
            // k is fixed in the loop, so each pass subtracts k with the 0x1b9 bits cleared, four
            // times in all.
            s -= (k | k) ^ k & 0x1b9;
        }
        int diff = w - t;
        int m = s + (diff + k) * 811;
        int low = Integer.lowestOneBit(m) ^ m ^ diff;
        // + binds tighter than ^, so this is m ^ (rotl(k, 7) + low).
        return m ^ Integer.rotateLeft(k, 7) + low;
    }

    /**
     * Returns running values: each step subtracts a packed long from acc, and out[i] holds acc
     * after i + 1 steps. Long subtraction wraps on overflow.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 921108718;
        int h = bitCount ^ 0x36e700ee;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int prod = h * state;
            h -= v;
            int t = mix ^ prod - h;
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(state, seed & 0x1f);
                // h is set from state on both passes, so after the loop h is 2 * state.
                h = state + state;
            }
            int u;
            if ((h ^ h) > 7) {
                t -= state * seed - (t - seed);
                u = state - ((seed | state) ^ state & 0x81 ^ t >> (t & 0x1f));
            } else {
                u = state + (state ^ v ^ Integer.rotateRight(t, seed & 0x1f));
            }
            // h - h ^ t >>> ... parses as 0 ^ (t >>> ...), so the second term is t shifted right
            // unsigned by seed's low five bits.
            state = (u + v ^ (v ^ t)) + (h - h ^ t >>> (seed & 0x1f));
            mix = t ^ h - state - (t - h);
            // Builds the packed long with mix in the low half and subtracts it from the running
            // total.
            acc -= (long) (Integer.rotateLeft(mix, 12) + h ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Starts from a HashMixer8 hashIntAlt value for x, then mixes that with seed through a
     * four-way branch and a fold over four derived values. A new HashMixer8 is created on each
     * call.
     */
    public int mixWithMixer(int x) {
        HashMixer8 core = new HashMixer8();
        int base = core.hashIntAlt(x);
        int s = seed ^ base;
        int reversedBytes = Integer.reverseBytes(s);
        int m = 921108577;
        int k = reversedBytes ^ 0x36e70061;
        // Masking with 3 selects one of four cases from the mixed s and k.
        switch (((s | k) ^ s & 0x336) & 3) {
            case 0:
                m = 0x36e70061 ^ s - k;
                break;
            case 1:
                s += seed ^ s;
                break;
            case 2:
                m = 921108577 - (s - base ^ s * k);
                break;
            default:
                k += s + k;
                break;
        }

        // Holds four values derived from m, t and u, which the loop below folds into t.
        int[] tmp = new int[4];
        int t = k - (s + k) * 123;
        int u = s + ((t | s) ^ t & 0x205 ^ (Integer.bitCount(m) ^ s));
        tmp[0] = m * t;
        tmp[1] = Integer.reverse(m) ^ u;
        tmp[2] = seed ^ m;
        tmp[3] = t - m;

        for (int i = 0; i < 4; i++) {
            // Each pass xors in (tmp[i] + m) * 247, so all four values affect t.
            t ^= (tmp[i] + m) * 247;
        }
        int w = t << (m & 0x1f);
        // Combines the rotated shifted t, base with the 0x306 bits of w cleared from w, and a
        // u-based term into one int.
        return Integer.rotateLeft(w, 11) + (t + ((base | w) ^ w & 0x306)) ^ (u ^ (u - m ^ (t + u) * 855));
    }

    /**
     * Mixes two ints with seed through a single four-way branch chosen by acc * w. Because s = b ^
     * a ^ seed, the starting value is symmetric in a and b, but case 3 also uses a directly.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x36e702cd;
        int state = seed;
        // The constant is positive, so the arithmetic shift by seed's low bits gives acc between 0
        // and 921109197.
        int acc = 921109197 >> (state & 0x1f);
        // s & 0x37f ^ (s | s) is s with the 0x37f bits cleared.
        int t = h * state + (s & 0x37f ^ (s | s));
        int u = h * t - (t + state) * 381 ^ h;
        int w = u - (u + acc - (t >> (state & 0x1f)));

        switch (acc * w & 3) {
            case 0:
                t += acc - acc ^ state * w;
                break;
            case 1:
                t ^= w;
                break;
            case 2:
                t ^= (w | t) ^ w & 0xff;
                break;
            case 3:
                t ^= a * w + (t ^ state);
                break;
            default:
                Integer.lowestOneBit(t);
                break;
        }
        // Unsigned-shifts t by w's low bits, rotates the result by 20, and xors in t and w.
        return Integer.rotateLeft(t >>> (w & 0x1f), 20) ^ t ^ w;
    }

    /**
     * Xor-accumulates a packed long per element, so out[i] is the xor of all packed values up to
     * and including element i.
     */
    public long[] runningHashes(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 921109260;
        int h = reversed ^ 0x36e7030c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int sh = h & 0x1f;
            int t;
            // The rotated state is compared signed against mix to pick a branch.
            if (Integer.rotateRight(state, sh) < mix) {
                t = (h ^ h) + (mix + state);
                state += (state + state) * 719;
            } else {
                t = mix - (state >>> sh ^ (Integer.bitCount(h) ^ state));
            }
            int u = h + ((state + v) * 335 ^ (Integer.reverseBytes(v) ^ state));
            int w = ((t | v) ^ t & 0x13) - Integer.rotateLeft(u, seed & 0x1f);
            int z = u + (v + w ^ ((state | state) ^ state & 0xd7));
            // Four passes, j from 3 to 0, each either lowering state or raising z depending on the
            // masked comparison.
            for (int j = 3; j >= 0; j--) {
                if (((z | state) ^ z & 0x1ea) > z) {
                    state -= z >>> (w & 0x1f);
                } else {
                    z += (w >> (j & 0x1f)) + (Integer.highestOneBit(z) ^ w);
                }
            }
            h = z + ((state + z) * 113 ^ ((state | z) ^ state & 0x160));
            mix = w + (h - state);
            // Packs rotl(mix, 21) - h, xored with state, into the high half and mix into the low
            // half, then xors that into acc.
            acc ^= (long) (Integer.rotateLeft(mix, 21) - h ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds a matrix the same way foldMatrix bounds it: up to 16 rows, 16 columns read right to
     * left, null rows skipped.
     */
    public long foldMatrixRows(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 921109009;
        int b = bitCount ^ 0x36e70211;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][c - 1 - j];
                // mix ^ (state ^ mix) equals state.
                int h = mix ^ (state ^ mix);

                for (int t = 0; t < 3; t++) {
                    // b >> t exceeds b only when t is at least 1 and b is negative; for example, b
                    // = -8 gives b >> 1 = -4. For t = 0, or for nonnegative b, the else branch
                    // runs.
                    if (b >> (t & 0x1f) > b) {
                        h ^= h + state - Integer.rotateLeft(b, h & 0x1f);
                    } else {
                        // lowestOneBit(0) is 0, so on the first pass this adds just state.
                        b += Integer.lowestOneBit(t) ^ state;
                    }
                }
                int u = h - (state - seed ^ b >>> (state & 0x1f));
                b ^= (state | v) ^ state & 0xea;
                state ^= u - v + (b + v);
                mix = Integer.rotateRight(u, v & 0x1f) ^ seed * u;
            }
        }
        // Packs rotl(mix, 12) - b, xored with state, into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 12) - b ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive nonempty pieces, cutting wherever bit 2 of
     * the mixed value is zero.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 921108783;
        int k = bitCount ^ 0x36e7012f;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            char ch = s.charAt(i);
            // per-char mix
            tmp[0] = k ^ ch;
            // tmp supplies two shift amounts to the loop below, one from the character and one
            // from state * h.
            tmp[1] = state * h;
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(h, state & 0x1f) ^ k << (tmp[j] & 0x1f);
            }
            int t = (k | seed) ^ k & 0x3b5;
            k -= (t ^ h) + (seed ^ h);
            for (int u = 0; u < 2; u++) {
                // For u = 0 the product is 0, so that pass takes the first branch only when k is
                // 0.
                if (h * u == k) {
                    k ^= (t + k) * 661 ^ h * h;
                } else {
                    t = Integer.rotateLeft(k, h & 0x1f);
                }
            }
            int w = t - (k - k + h * h);
            // The unsigned shift by k's low bits can leave h with fewer set bits before it feeds
            // state.
            h >>>= k & 0x1f;
            state = (Integer.reverseBytes(k) ^ h) + w;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 10) + k ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    public long foldLongArray(long[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 921109173;
        int b = bitCount ^ 0x36e702b5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Xors the two halves of each long into 32 bits. Unlike foldLongs, elements are read
            // in forward order.
            int v1 = (int) (v ^ (v >>> 32));
            int t = (state ^ Integer.rotateRight(state, v1 & 0x1f) - (h ^ b)) + ((h >>> (h & 0x1f)) - (v1 + b) * 529);
            state = t + (h + t) * 927;
            h = state * state - (b ^ state);
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(h) ^ state) >= b) {
                    b -= h - b + (state >>> (state & 0x1f));
                } else {
                    h -= ((b | h) ^ b & 0x11b) - (state - b);
                }
            }
            // The low two bits of highestOneBit(state) ^ h choose which of b, h or state is
            // updated.
            switch ((Integer.highestOneBit(state) ^ h) & 3) {
                case 0:
                    b += Integer.lowestOneBit(b) ^ b;
                    break;
                case 1:
                    h += (Integer.highestOneBit(h) ^ state) + (h ^ b);
                    break;
                case 2:
                    state ^= b + state;
                    break;
                default:
                    b += Integer.rotateRight(state, seed & 0x1f);
                    break;
            }
        }
        // Packs rotl(h, 22) ^ state ^ b into the high half and h into the low half.
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, with state seeded from seed ^ n, so a negative n
     * yields an empty list.
     */
    public List<Long> generateSequence(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int b = 921109221;
        int h = reversed ^ 0x36e702e5;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int remaining = count - 1 - i;
            int t = s + (h - b - h * b);
            s = t * t;
            if (Integer.rotateLeft(h, seed & 0x1f) >= b) {
                h = ((s | remaining) ^ s & 0x31f) + (b + b) * 7;
                s -= s ^ h;
            } else {
                b = (b + h) * 837;
            }
            for (int j = 0; j < 2; j++) {
                int u = (h + remaining) * 241 - (h - remaining);
                // u ^ u is 0 and h and remaining do not change in the loop, so s ends as (h +
                // remaining) * 241 - (h - remaining).
                s = u + (u ^ u);
            }
            h += h + b;
            int w = (b + s) * 935 + (Integer.lowestOneBit(seed) ^ h);
            b = w ^ (h ^ w) - ((remaining | s) ^ s & 0x246);
            // Packs rotl(b, 22) + h, xored with s, into the high half and b into the low half.
            long out = (long) (Integer.rotateLeft(b, 22) + h ^ s) << 32 ^ b & 0xffffffffL;
            seq.add(out);
        }
        return seq;
    }

    /**
     * Maps each of the first 32 ints to k ^ rotl(h, 16), where k and h carry over from one element
     * to the next.
     */
    public int[] mapInts(int[] a) {
        int k = seed;
        Integer.reverseBytes(k);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int h = 921109145;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = (h << (h & 0x1f)) - (k >>> (seed & 0x1f));
            int y = h + Integer.rotateRight(h, k & 0x1f);
            int t;
            // The product wraps on overflow, so the signed comparison can go either way for large
            // y or v.
            if ((y + v) * 997 >= y) {
                // This reduces to y & 0x220, so t is 0, 0x20, 0x200 or 0x220.
                t = y - (y - y + ((y | y) ^ y & 0x220));
                k += x * v;
            } else {
                t = y + (x + y + ((x | y) ^ x & 0x53));
            }
            h = t - (Integer.bitCount(v) ^ x);

            // Shift binds tighter than &, so this takes the low two bits of h shifted by its own
            // low five bits.
            switch (h << (h & 0x1f) & 3) {
                case 0:
                    k ^= (x + h) * 423;
                    break;
                case 1:
                    h += (seed ^ h) + (h + k) * 193;
                    break;
                case 2:
                    k = ((seed | x) ^ x & 0x255) + Integer.rotateLeft(h, x & 0x1f);
                    break;
                default:
                    h -= v + k;
                    break;
            }

            int zero = h ^ h;
            // zero is 0, so the stored value is k ^ rotl(h, 16).
            out[i] = k ^ Integer.rotateLeft(h, 16) - zero;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 10 in a TreeMap, so keys iterate in ascending
     * order and unused keys are absent. Each list stores v ^ h rather than the original value, in
     * input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int b = 921109374;
        int h = reversed ^ 0x36e7037e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // h - h is 0, so t is b ^ (lowestOneBit(h) ^ k).
            int t = b ^ h - h + (Integer.lowestOneBit(h) ^ k);
            int u = h + (((h | t) ^ h & 0x312) + (h ^ seed));
            switch ((u ^ k) & 3) {
                case 0:
                    h = u + (u + t) * 351;
                    break;
                case 1:
                    h = u + Integer.rotateRight(k, u & 0x1f);
                    break;
                case 2:
                    h = u + Integer.rotateRight(u, t & 0x1f);
                    break;
                default:
                    h = u ^ t >> (seed & 0x1f);
                    break;
            }
            if (((k | seed) ^ k & 0x40) < k) {
                // t ^ t is 0, so t is unchanged on this path.
                t -= t ^ t;
            } else {
                k = Integer.rotateRight(k, seed & 0x1f);
            }
            b = t + ((t << (k & 0x1f)) - (t >> (h & 0x1f)));
            // Clearing the sign bit keeps the operand nonnegative, so the key is 0 to 10.
            int ridx = ((Integer.rotateLeft(b, 18) ^ k ^ h) & 0x7FFFFFFF) % 11;
            List<Integer> arr = m.get(ridx);
            // A bucket list is created on first use, so each key maps to exactly one list.
            if (arr == null) {
                arr = new ArrayList<>();
                m.put(ridx, arr);
            }
            arr.add(v ^ h);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into nonempty pieces, cutting after a character when bits 1
     * and 2 of the mixed value are both zero.
     */
    public List<String> splitByRotation(String s) {
        int seedp = Integer.reverseBytes(seed);
        int h = 921108558;
        int k = seedp ^ 0x36e7004e;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Four derived values, each used only for its low five bits as a rotate amount below.
            int[] tmp = new int[4];
            char ch = s.charAt(i);
            int x = h ^ ch;
            int y = x + k;
            k += y + ch - ((x | y) ^ x & 0x22a);
            h = Integer.rotateLeft(k, x & 0x1f) + (k >> (k & 0x1f));
            tmp[0] = y + seed;
            tmp[1] = k * y;
            tmp[2] = (seed | k) ^ k & 0x8c;
            tmp[3] = Integer.highestOneBit(k) ^ y;
            for (int j = 0; j < 4; j++) {
                k = Integer.rotateRight(k, tmp[j] & 0x1f) - (k << (y & 0x1f));
            }
            switch (Integer.rotateLeft(k, k & 0x1f) & 3) {
                case 0:
                    h -= (h | h) ^ h & 0x31d;
                    break;
                case 1:
                    k ^= h + y + (Integer.lowestOneBit(y) ^ y);
                    break;
                case 2:
                    k = h - ch + (k & 0x185 ^ (k | ch));
                    break;
                case 3:
                    h -= (Integer.reverseBytes(y) ^ h) + k * ch;
                    break;
                default:
                    k ^= Integer.rotateLeft(h, ch & 0x1f);
                    break;
            }
            cur.append(ch);
            // Masking with 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(h, 23) + k ^ y) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Adds a packed long per element to acc, so out[i] is the wrapping sum of the packed values
     * for elements 0 through i.
     */
    public long[] prefixSums(int[] a) {
        int k = seed;
        int reversedBytes = Integer.reverseBytes(k);
        int h = 921109246;
        int b = reversedBytes ^ 0x36e702fe;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = k ^ h;
            int y = b + x * v ^ h << (v & 0x1f);
            int z = x + (Integer.rotateLeft(x, y & 0x1f) + (Integer.lowestOneBit(x) ^ h));
            for (int j = 0; j < 4; j++) {
                // h feeds back into itself on each of the four passes, with y fixed.
                h = (h & 0x323 ^ (h | z)) + (seed + y);
            }
            k = z - (y + h + (h + h) * 857);
            // The signed test h - v > v wraps on overflow, so large values can flip the branch.
            if (h - v > v) {
                k -= y >>> (h & 0x1f);
                b = y ^ (Integer.reverseBytes(v) ^ k ^ ((k | h) ^ k & 0x1de));
            } else {
                b = y - (h ^ h);
            }
            // Packs rotl(h, 4) + b, xored with k, into the high half and h into the low half, then
            // adds it to acc.
            acc += (long) (Integer.rotateLeft(h, 4) + b ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, walking them from last to first, with k started from
     * seedParam ^ seed. A null or empty string returns the value mixed from the initial h, k and
     * b.
     */
    public int hashStringSeeded(String s, int seedParam) {
        int k = seedParam ^ seed;
        int reversedBytes = Integer.reverseBytes(k);
        int h = 921108610;
        int b = reversedBytes ^ 0x36e70082;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as h ^ ((b with the 0x128 bits cleared, after or-ing in ch) - h * b).
            int t = h ^ ((b | ch) ^ b & 0x128) - h * b;
            b *= k;
            switch (b * k & 3) {
                case 0:
                    b = b * b ^ k - t;
                    break;
                case 1:
                    b ^= t >>> (b & 0x1f) ^ (b ^ b);
                    break;
                case 2:
                    b = b * t - (k - t);
                    break;
                case 3:
                    // b ^ b is 0, so k is unchanged in case 3.
                    k ^= b ^ b;
                    break;
                default:
                    k = k & 0x38b ^ (k | ch);
                    break;
            }

            Integer.rotateLeft(b, k & 0x1f);
            // h is rebuilt from the character and k each step, so the earlier h reaches the result
            // only through t and b.
            h = Integer.bitCount(ch) ^ k;
        }
        return Integer.rotateLeft(h, 19) ^ k ^ b;
    }

    /**
     * Key-driven byte transform over the first 32 bytes; k starts from key ^ seed.
     */
    public byte[] transformBytesKeyed(byte[] a, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int h = 921108843;
        int b = reversed ^ 0x36e7016b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = a[i];
            int x = b ^ (Integer.rotateRight(b, seed & 0x1f) ^ Integer.rotateLeft(b, k & 0x1f));
            int y = x - (Integer.bitCount(h) ^ x ^ (k ^ x));
            int z = y + (y - v);
            k -= Integer.reverseBytes(z) ^ h;
            b = z ^ (Integer.highestOneBit(z) ^ k ^ (h + z) * 893);
            // Compares the wrapped product h * 599 with b to choose which of h or b is updated.
            if (h * 599 == b) {
                h += (Integer.reverseBytes(b) ^ k) - (k - seed);
            } else {
                b ^= k - seed + (b + k) * 673;
            }
            // The doubled h wraps, so a large positive h can fail this test.
            if (h + h > 9) {
                h += h - seed;
            } else {
                k ^= ((b | seed) ^ b & 0x27) + (k - seed);
            }
            // The cast keeps only the low 8 bits of rotl(h, 10) - b ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 10) - b ^ k);
        }
        return out;
    }

    /**
     * Mixes a, b and seed through a three-way branch, then xors the gcd of offset |a| and |b| with
     * h, the rotated t and k.
     */
    public long pairHashThird(int a, int b) {
        int s = a ^ b ^ seed;
        int reversedBytes = Integer.reverseBytes(s);
        int c = 921108673;
        int k = Integer.bitCount(reversedBytes ^ 0x36e700c1) ^ s;
        switch ((s ^ k) & 3) {
            case 0:
                // k - (0 - k * c) equals k * (c + 1), wrapping on overflow.
                k -= 0 - k * 921108673;
                break;
            case 1:
                k ^= Integer.reverse(921108673) ^ s;
                break;
            default:
                c = 921108673 - (Integer.bitCount(k) ^ 0x36e700c1 ^ Integer.rotateLeft(s, a & 0x1f));
                break;
        }
        // Parsed as c ^ (c - s).
        int t = c ^ c - s;
        int h = s ^ t + t + (Integer.highestOneBit(k) ^ k);
        // Offsets from the low bytes of h and t keep both operands at least 1, so the gcd is
        // positive.
        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (h ^ Integer.rotateLeft(t, 12) ^ k);
    }

    /**
     * Mixes one int with seed in straight-line steps with one branch, without loops.
     */
    public int mixScalar(int v) {
        int k = seed ^ v;
        int h = Integer.reverse(k) ^ 0x36e701a0;
        // k ^ v equals seed and the constants cancel, so b reduces to seed - h.
        int b = 921108896 + ((k ^ v) - (921108896 + h));
        // b - b is 0, so t is k + (b - seed), which is k - h.
        int t = k + (b - seed ^ b - b);
        int x = (v | t) ^ t & 0x2c ^ t;
        int branch = (Integer.reverse(x) ^ h) & 3;
        if (branch != 0) {
            // Branches 2 and 3 xor b with 2b; branch 1 xors it with 2h.
            b ^= branch != 1 ? b + b : h + h;
        } else {
            h ^= h >> (h & 0x1f);
        }
        return x ^ Integer.rotateLeft(b + ((seed | b) ^ b & 0x132), 27) ^ h;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets keyed 0 to 14. The
     * LinkedHashMap keeps keys in the order each bucket first appears, and each list stores u ^ b.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] a) {
        int k = seed;
        int b = Integer.reverseBytes(k) ^ 0x36e700b5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int u = a[n - 1 - i];
            int t = k - b * 921108661;
            k = t ^ t * u;
            Integer.highestOneBit(k);
            for (int j = 0; j < 3; j++) {
                k = b - seed;
            }
            int w = b + ((b >> 21) - Integer.rotateLeft(b, k & 0x1f));
            b = w + (((0x36e700b5 | w) ^ 0x15) + (w + 921108661) * 685);
            // The sign bit is cleared before % 15 so the key is 0 to 14.
            int r = (Integer.rotateLeft(921108661, 22) - b ^ k) & 0x7FFFFFFF;
            int ridx = r % 15;
            List<Integer> arr = m.get(ridx);
            if (arr == null) {
                arr = new ArrayList<>();
                m.put(ridx, arr);
            }
            arr.add(u ^ b);
        }
        return m;
    }

    /**
     * Like transformBytes, the parameter seed shadows the field, and k starts from their xor. The
     * output has one byte per input byte, up to 32 bytes.
     */
    public byte[] encodeBytes(byte[] a, int seed) {
        int k = seed ^ this.seed;
        int reversed = Integer.reverse(k);
        int h = 921108693;
        int b = reversed ^ 0x36e700d5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte u = a[i];
            // Parsed as (k << (this.seed & 0x1f)) ^ ((h + h) * 153).
            k = k << (this.seed & 0x1f) ^ (h + h) * 153;
            // u is a sign-extended byte, so negative bytes subtract from the sum.
            b = (b ^ (Integer.reverseBytes(h) ^ k)) + (u + h);
            for (int j = 0; j < 3; j++) {
                if (((h | b) ^ h & 0xa6) < b) {
                    b += this.seed + k;
                } else {
                    h = b << (k & 0x1f);
                }
            }
            // The cast keeps the low 8 bits of rotl(h, 3) - b ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 3) - b ^ k);
        }
        return out;
    }

    /**
     * Mixes a, b and seed, folds three derived values into k, and xors the gcd of offset |a| and
     * |b| with y and the rotated x plus h.
     */
    public long pairHashFourth(int a, int b) {
        int[] tmp = new int[3];
        int k = a ^ b ^ seed;
        int h = (Integer.reverseBytes(k) ^ 0x36e70151)
                + (921108817 * a - (0x36e70151 ^ Integer.reverseBytes(seed)));
        int t = Integer.bitCount(k) ^ k;
        int x = (h ^ t) + (t & 0x2d0 ^ (t | a));
        tmp[0] = k * seed;
        tmp[1] = Integer.reverseBytes(seed) ^ k;
        tmp[2] = seed ^ x;
        for (int i = 0; i < 3; i++) {
            // After the loop k has been xored with tmp[0] ^ tmp[1] ^ tmp[2].
            k ^= tmp[i];
        }
        // + binds tighter than <<, so the whole sum is shifted left by seed's low five bits.
        int y = k + ((k + x) * 53 - (x + seed) * 707) << (seed & 0x1f);
        // Low bytes of y and x plus 1 keep both gcd operands positive, and the long Math.abs
        // handles Integer.MIN_VALUE.
        long u = Math.abs((long) a) + (y & 0xFF) + 1L;
        long v = Math.abs((long) b) + (x & 0xFF) + 1L;
        // Euclid's algorithm
        while (v != 0) {
            long rem = u % v;
            u = v;
            v = rem;
        }
        // + binds tighter than ^, so this is y ^ (rotl(x, 4) + h), sign-extended before the xor
        // with the gcd.
        return u ^ (y ^ Integer.rotateLeft(x, 4) + h);
    }
}
