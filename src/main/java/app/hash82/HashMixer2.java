/*
 * Turns ints, longs, doubles, bytes, strings, string maps and 2D int arrays into seeded hashes,
 * scaled or reordered arrays, split strings, bucket counts and keyed maps. Every method copies the
 * public seed into local int registers, stirs them together with each input element using wrapping
 * arithmetic, rotations, byte and bit reversals and masked shifts, then reads the result from
 * those registers. No method writes seed or baseKey, so calls may come in any order, and each
 * result depends only on its arguments and the seed at call time; mixViaHelper also depends on
 * HashMixer7.obtaLix. Null inputs act as empty, and arrays are read up to 32 elements, strings up
 * to 64 characters, matrices up to 16 rows of 16 columns, generated lists stop at 64, and maps are
 * read in full.
 */
package app.hash82;

import app.hash127.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by a fixed seed; inputs are capped in length.
 */
public final class HashMixer2 {
    /**
     * Starting value for the local state of every method; it is public and non-final, so changing
     * it changes every later result of this instance.
     */
    public int seed = 517789;
    public final long baseKey;

    /**
     * Only sets baseKey; seed keeps its field initializer.
     */
    public HashMixer2() {
        baseKey = 438649846L;
    }

    /**
     * Folds up to 32 longs, last element first, into a 64-bit hash carried in three ints: s, h and
     * k.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 438650340;
        int k = reversed ^ 0x1a2545e4;
        // A null or empty array skips the loop, so the result then depends only on seed; elements
        // past index 31 never affect it.
        int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds the high half onto the low half, e.g. v = 0x0000000100000002 gives 1 ^
            // 0x100000002, whose low 32 bits are 3.
            int small = (int) (v ^ (v >>> 32));
            k -= h + h ^ (seed + h) * 549;
            s *= small;
            h -= Integer.bitCount(k) ^ s ^ k - k;
            int sel = (h + h) * 637 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k -= (small | k) ^ k & 0x2d7;
                    } else {
                        s -= small * h - (s + k);
                    }
                } else {
                    h -= Integer.highestOneBit(h) ^ k ^ h * s;
                }
            } else {
                h += (small + h) * 121 ^ (k + h) * 877;
            }
            // Three extra rounds per element, each choosing its update from a signed comparison of
            // s against h.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(s) ^ s) >= h) {
                    h -= ((s | k) ^ s & 0x284) + (h + h) * 575;
                } else {
                    h ^= s + h ^ k * k;
                }
            }
        }
        // Shift and & bind tighter than ^, so the high 32 bits come from rotateLeft(h,11)^s^k and
        // the low 32 bits are h; masking h with 0xffffffffL keeps its sign extension out of the
        // high half.
        return (long) (Integer.rotateLeft(h, 11) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and 16 columns of each row, row by row and left to right, and mixes each
     * cell into s and h.
     */
    public long hashIntRows(int[][] rows2d) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x1a254708;
        int rLimit = (rows2d == null ? 0 : Math.min(rows2d.length, 16));
        for (int r = 0; r < rLimit; r++) {
            // A null row is skipped without changing s or h, so it has the same effect as an empty
            // row.
            if (rows2d[r] == null) continue;
            int cLimit = Math.min(rows2d[r].length, 16);
            for (int c = 0; c < cLimit; c++) {
                int v = rows2d[r][c];
                // Java uses only the low five bits of an int shift count, so the & 0x1F mask
                // states the 0..31 range explicitly; >> is arithmetic, so a negative s shifts in
                // ones.
                h += s >> (seed & 0x1F);
                int t = s ^ (s + v) * 607;
                s = t - (t + v) * 229;
                // The low two bits of h^seed pick the update; the branches that continue update
                // only s and skip the h -= delta at the end of the loop body.
                int index = (h ^ seed) & 3;
                int delta;
                if (index != 0) {
                    if (index == 1) {
                        s += (438650632 + s) * 717 + ((v | 0x1a254708) ^ 0x208);
                        continue;
                    }
                    if (index != 2) {
                        if (index != 3) {
                            s += (s ^ h) - (s >> (seed & 0x1F));
                            continue;
                        }
                        s = -648767408 - (s ^ v);
                        continue;
                    }
                    delta = Integer.rotateRight(438650632, h & 0x1F) + (seed + s);
                } else {
                    delta = s - seed - s * h;
                }
                h -= delta;
            }
        }
        // Only the high 32 bits depend on h and s; the low 32 bits come from the constant masked
        // with 0xffffffffL.
        return (long) (Integer.rotateLeft(438650632, 25) - h ^ s) << 32 ^ 438650632 & 0xffffffffL;
    }

    /**
     * Builds a string as long as the first 64 characters of the input, one output character per
     * input position, each taken from the mixed state.
     */
    public String scrambleString(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 438650775;
        int k = bits ^ 0x1a254797;
        // Null is treated as the empty string, which yields "".
        if (input == null) {
            input = "";
        }
        int outLen = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < outLen; i++) {
            input.charAt(outLen - 1 - i);
            int rr = Integer.rotateRight(s, seed & 0x1F);
            int shift = h & 0x1F;
            s = rr + (h >>> shift);
            int base;
            // When seed*h wraps to 0, base = k ^ (k - k) = k; otherwise base = k - (k + s), which
            // wraps to -s.
            if (seed * h == 0)
                base = k ^ k - k;
            else
                base = k - (k + s);
            k = base * s ^ (base ^ s);
            int rotatedK = Integer.rotateRight(k, k & 0x1F);
            h += Integer.rotateLeft(k, shift) ^ rotatedK;
            // Keeping six bits and adding 32 yields codes 32..95, so six low bits of 0 give ' '
            // and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h, 12) + k ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array, never longer than 32 elements, where each value is multiplied by a
     * factor from 1 to 128 and divided by |h| + 1.
     */
    public double[] weighDoubles(double[] a) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x1a2546d9;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(a[i]);
            // The left shift uses seed & 0x1F, so the shifted constant can lose high bits or turn
            // negative.
            int t = s - (h + h) + (438650585 << (seed & 0x1F));
            for (int r = 0; r < 2; r++) {
                if (t - 438650585 != 438650585)
                    t += Integer.rotateRight(t, 25);
                else
                    h += t - t;
            }
            s = t - (438650585 + t);
            // Casting h to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor
            // is always at least 1.0; NaN and infinite inputs pass through the arithmetic as
            // usual.
            out[i] = a[i] * (((Integer.rotateLeft(438650585, 20) ^ s ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as weighDoubles, with a different mix that strips the top set bit of h
     * into b and runs fixed rounds before scaling.
     */
    public double[] scaleDoubles(double[] a) {
        int s = seed;
        int h = 0x1a25476d ^ Integer.reverseBytes(s);
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(a[i]);
            // Clears the highest set bit, e.g. h = 0b1011 gives b = 0b0011; h = 0 gives 0, and for
            // a negative h the sign bit is cleared.
            int b = Integer.highestOneBit(h) ^ h;
            Integer.lowestOneBit(b);
            // Each of the four rounds feeds the previous h back in, while b, s and seed stay fixed
            // inside the loop.
            for (int k = 0; k < 4; k++) {
                h = seed * b - (h + s) * 547;
            }
            for (int r = 0; r < 3; r++) {
                // (h | h) ^ h & 0x38b is h with the bits of 0x38b cleared, because & binds before
                // ^; the round updates b when that value differs from b, and s otherwise.
                if (((h | h) ^ h & 0x38b) != b)
                    b = ((s | s) ^ s & 0x20e) + (h + s) * 887;
                else
                    s = (s + seed) * 373 ^ ((h | b) ^ h & 0x7d);
            }
            h = (h | b) ^ b & 0x377;
            int mixed = b + (Integer.rotateRight(h, s & 0x1F) + b * b);
            s ^= (s + h) * 965 - (Integer.reverseBytes(h) ^ s);
            // The multiplier is 1..128 from the low seven bits; the divisor |h| + 1 is at least
            // 1.0 because of the cast before abs.
            out[i] = a[i] * (((Integer.rotateLeft(mixed, 2) - h ^ s) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles, feeding the low 32 bits of each value's bit pattern into
     * the state, so later factors depend on earlier inputs.
     */
    public double[] transformDoubles(double[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 438649901;
        int k = reversed ^ 0x1a25442d;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern, e.g. 1.0 is
            // 0x3FF0000000000000, so bits is 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            s ^= (h + bits) * 7;
            int m = h - ((bits | k) ^ k & 0xb6 ^ seed * s);
            // k ^ (m ^ m) is just k, so this sets k to k + m * s.
            k = (k ^ (m ^ m)) + m * s;
            // Two rounds, with r = 1 then r = 0, so the second round subtracts no m * r term.
            for (int r = 1; r >= 0; r--) {
                m ^= seed * m - (s + m);
                s -= m - s + m * r;
            }
            int twice = m + m;
            h = m - (twice ^ twice * 427);
            // Unlike the other double scalers, the divisor here is |k| + 1.
            out[i] = a[i] * (((Integer.rotateLeft(h, 6) ^ s ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a new int; v enters s at the end of each step, so each output
     * also depends on all earlier elements.
     */
    public int[] transformInts(int[] a) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 438650200;
        int k = bits ^ 0x1a254558;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // Signed comparison of s shifted by the low five seed bits against k decides whether k
            // and h are rebuilt or only s is adjusted.
            if ((s << (seed & 0x1F)) > k) {
                k = h + s;
                h ^= h + k ^ h >> (h & 0x1F);
            } else
                s += Integer.lowestOneBit(k) ^ h;
            int delta = s - (seed + h);
            int shift = delta & 0x1F;
            k ^= h >>> shift;
            int t = delta - (h << shift ^ h * h);
            h += h - t;
            s = t - v - (v ^ h);
            // + binds before ^, so the output is (rotateLeft(h,30) + k) ^ s.
            out[i] = Integer.rotateLeft(h, 30) + k ^ s;
        }
        return out;
    }

    /**
     * Derives one int per element, up to 32, then insertion-sorts those derived values, so the
     * array holds mixed values in order, not the inputs themselves.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 438650405;
        int k = reversed ^ 0x1a254625;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // + binds before ^, so u = h ^ (k + k + (k << (s & 31))).
            int u = h ^ k + k + (k << (s & 31));
            if (u * k >= 31) {
                int t = s + ((u + u) * 385 ^ k + v);
                s = t - (Integer.rotateRight(u, seed & 31) - t * t);
            } else
                u ^= Integer.lowestOneBit(u) ^ k;
            h = u + (Integer.reverse(s) ^ s);
            k += v * s;
            out[i] = Integer.rotateLeft(h, 4) + k ^ s;
        }
        // Insertion sort over at most 32 items, so at most 496 comparisons; e.g. [5, 2, 9]
        // ascending becomes [2, 5, 9].
        for (int i = 1; i < len; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison stops on equal keys, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same output shape as sortInts: up to 32 derived ints, mixed with a different update, then
     * insertion-sorted by the same strict comparison.
     */
    public int[] sortIntsMixed(int[] a, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 438650413;
        int k = bits ^ 0x1a25462d;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int u = s - (h + s + (k >> (seed & 0b11111)));
            // k ^= k + k, and s on the next line reduces to u because k - k is 0 before the ^.
            k ^= k + k;
            s = u ^ k - k;
            h += s + s + (Integer.bitCount(s) ^ k);
            // Two rounds shift h right by the low five bits of k, then fold s * h back into k.
            for (int r = 0; r < 2; r++) {
                h ^= h >>> (k & 0b11111);
                k ^= s * h;
            }
            // Values are computed in input order; only the sort below reorders them.
            out[i] = Integer.rotateLeft(h, 20) + k ^ s;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints, where s = h + v carries each input into the next step's
     * state.
     */
    public int[] mixEach(int[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 438650098;
        int r = reversed ^ 0x1a2544f2;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // (r + s) * 659 ^ s - s simplifies to (r + s) * 659, since s - s is 0 before the ^.
            r ^= (r + s) * 659 ^ s - s;
            // Four rounds with k = 3..0; s is usually updated, and r is updated only when (s + k)
            // * 643 wraps to exactly h.
            for (int k = 3; k >= 0; k--) {
                if ((s + k) * 643 != h)
                    s += ((seed | h) ^ h & 0x31e) + Integer.rotateRight(r, h & 0x1F);
                else
                    r += s * h - r * s;
            }
            h -= s ^ Integer.reverseBytes(s);
            s = h + v;
            out[i] = Integer.rotateLeft(h, 25) ^ s ^ r;
        }
        return out;
    }

    /**
     * Mixes one int with seed through three fixed rounds and a closing fold, with no loop over
     * data.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int r = Integer.reverse(h) ^ 0x1a2547d9;
        int a = Integer.reverseBytes(x) ^ 0x1a2547d9 ^ h;
        for (int i = 0; i < 3; i++) {
            int t = a + (a + 438650841) * 897;
            // t ^ (highestOneBit(r) ^ t) cancels t, so a becomes highestOneBit(r).
            a = t ^ (Integer.highestOneBit(r) ^ t);
        }
        int u = r + (Integer.reverseBytes(a) ^ a);
        int w = 438650841 - (0x1a2547d9 ^ a);
        // (w | w) ^ w & 0x121 is w with the bits of 0x121 cleared.
        int mixed = a + (((w | w) ^ w & 0x121) - (u - a));
        return mixed ^ Integer.rotateLeft(w - ((u | mixed) ^ u & 0x26f), 25) - u;
    }

    /**
     * Uses a two-entry key table, one entry rotated by seed and one offset from r, to perturb h,
     * then folds in a value q derived from r alone.
     */
    public int scrambleInt(int x) {
        int[] t = new int[2];
        int h = x ^ seed;
        int r = Integer.reverse(h) ^ 0x1a25472e;
        t[0] = Integer.rotateRight(438650670, seed & 0x1F);
        t[1] = r + 438650670;
        for (int i = 0; i < 2; i++) {
            h -= Integer.rotateRight(r, t[i] & 0x1F) - (Integer.reverseBytes(t[i]) ^ r);
        }
        // Reduces to r - 1282 * r, that is -1281 * r under int wraparound.
        int m = r - ((r + r) * 641 + (r - r));
        int p = m + 438650670 * m;
        int q = p ^ (Integer.rotateLeft(p, p & 0x1F) ^ 0x1a254624);
        return h ^ Integer.rotateLeft(438650670, 20) + q;
    }

    /**
     * x and y appear only through x ^ y ^ seed, so swapping them gives the same result.
     */
    public int combinePair(int x, int y) {
        int r = x ^ y ^ seed;
        int h = Integer.bitCount(r) ^ 0x1a2546c3;
        int d = h - (r + 438650563 - ((0x1a2546c3 | h) ^ 0x200));
        int e = 438650563 + (r + r) * 643;
        int u = d ^ r ^ d * r;
        for (int i = 0; i < 3; i++) {
            // rotateRight(r, r & 31) equals r whenever r & 31 is 0, since rotating by 0 leaves r
            // unchanged.
            u ^= Integer.rotateRight(r, r & 0x1F) == r ? r + u : Integer.rotateLeft(e, e & 0x1F);
        }
        // The shift count is taken from u's own low five bits, so a value of u ending in five zero
        // bits is not shifted.
        int shifted = u << (u & 0x1F);
        for (int j = 0; j < 2; j++) {
            r ^= u << (shifted & 0x1F);
            u -= shifted >>> (u & 0x1F);
        }
        return r ^ Integer.rotateLeft(shifted, 25) + u;
    }

    /**
     * Combines x, y and seed into one int through a single switch on two state bits; x is also
     * used alone in one case, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int r = Integer.reverseBytes(y ^ x ^ seed);
        int h = 438650728;
        int u = 625436672;
        int s = r ^ 0x1a254768 ^ (Integer.reverse(625436672) ^ 0x25476800);
        // & 3 keeps the selector in 0..3.
        switch ((Integer.reverseBytes(625436672) ^ s) & 3) {
            case 0:
                s -= Integer.reverse(seed) ^ 0x25476800 ^ Integer.rotateRight(625436672, 0);
                break;
            case 1:
                u = 625436672 - (438650728 - seed);
                break;
            case 2:
                h = 438650728 + ((x + s) * 173 - (0x25476800 | s));
                break;
            case 3:
                u = 0x25476800 ^ Integer.rotateRight(438650728, 0);
                break;
            default:
                s = 1250873344;
                break;
        }
        int d = h ^ s;
        // u ^ u is 0, so the rotated term is (u - d) ^ h; + binds before ^, giving u ^
        // (rotateLeft(...) + d).
        return u ^ Integer.rotateLeft((u ^ u) - (d - u) ^ h, 13) + d;
    }

    /**
     * Maps up to 32 ints; r takes v at each step, so every output also depends on the earlier
     * inputs.
     */
    public int[] mixIntArray(int[] a) {
        int reversed = Integer.reverseBytes(seed);
        int h = 438650308;
        int r = reversed ^ 0x1a2545c4;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int m = r + (r + h ^ (h + h) * 979);
            int u = h ^ h * v;
            for (int k = 0; k < 1; k++) {
                int rotated = Integer.rotateLeft(u, seed & 0x1F);
                u += rotated & 0x368 ^ (seed | rotated) ^ (rotated + u) * 169;
            }
            r = m ^ (v + m) * 701;
            int w = ((u | u) ^ u & 0x4e) + (seed + u);
            h = (u >> (u & 0b11111)) + Integer.rotateRight(w, w & 0b11111);
            // Precedence gives w ^ (rotateLeft(h, 28) - r).
            out[i] = w ^ Integer.rotateLeft(h, 28) - r;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under key ^ seed; the output has the same length as the capped
     * input.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int s = key ^ seed;
        int reversed = Integer.reverseBytes(s);
        int h = 438650741;
        int a = reversed ^ 0x1a254775;
        int len = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int d = (s ^ a) - (h - s);
            // a ^ a cancels, so this sets a to highestOneBit(s), e.g. s = 0x00F0 gives 0x0080.
            a ^= Integer.highestOneBit(s) ^ a;
            // The byte is sign-extended, but & 31 still yields 0..31, e.g. (byte) -1 gives 31.
            int shift = b & 0b11111;
            for (int k = 0; k < 4; k++) {
                a = (a ^ Integer.reverseBytes(seed)) + a * s;
            }
            h = d ^ (s >>> (s & 0b11111)) - (d >> shift);
            // + binds before &, so sel is (h + seed) & 3.
            int sel = h + seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        a ^= (b ^ h) - (a - a);
                    } else {
                        h += (h | seed) ^ h & 0xd8;
                    }
                } else {
                    a <<= a & 0b11111;
                }
            } else {
                a += Integer.rotateLeft(s, a & 0b11111) + (Integer.reverseBytes(s) ^ s);
            }
            // The byte cast keeps only the low eight bits of (rotateLeft(h,22) + a) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 22) + a ^ s);
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is count clamped to 0..64; count is also folded into
     * the starting state, so each count starts a different sequence.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int r = 438650372;
        int h = reversed ^ 0x1a254604;
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, and counts above 64 give 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int b = 2; b > 0; b--) {
                // Two rounds; the ternary picks a term mixing h, r and the reversed s when the
                // signed test exceeds 26, and otherwise h rotated by b, which is 2 then 1.
                s -= (Integer.reverseBytes(seed) ^ s) > 26 ? (h ^ r) - (Integer.reverse(s) ^ r)
                        : Integer.rotateLeft(h, b & 0b000011111);
            }
            int t = r - (h - i);
            h -= s - s;
            r = t ^ Integer.rotateRight(t, t & 0b000011111);
            // highestOneBit(i) is 0 when i = 0, so the first step adds no index term.
            s += ((seed | s) ^ s & 0x3ba) - (Integer.highestOneBit(i) ^ h);
            // High 32 bits are (rotateLeft(r,5) - h) ^ s and the low 32 bits are r, masked so its
            // sign does not spread.
            long v = (long) (Integer.rotateLeft(r, 5) - h ^ s) << 32 ^ r & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Same size rule and packing as generateLongs, with a different update that also uses y, the
     * index counted down from n - 1 to 0.
     */
    public List<Long> generateLongList(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverseBytes(s);
        int r = 438650112;
        int h = reversed ^ 0x1a254500;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = n - 1 - i;
            for (int b = 0; b < 2; b++) {
                if ((Integer.bitCount(h) ^ s) >= h) {
                    h -= Integer.bitCount(y) ^ r;
                } else {
                    r ^= (Integer.bitCount(seed) ^ r) - (r - seed);
                }
            }
            int t = h ^ (Integer.lowestOneBit(h) ^ r) - (Integer.highestOneBit(s) ^ s);
            if ((seed + s) * 883 != t) {
                int u = r + (r ^ r ^ s - r);
                r = u ^ (s ^ u);
            } else {
                t += r >>> (s & 0b11111);
            }
            s ^= Integer.rotateRight(t, s & 0b000011111) ^ (s ^ s);
            // r ^ r is 0, so h restarts at 0 for each element and the packing below subtracts
            // nothing.
            h = r ^ r;
            long v = (long) (Integer.rotateLeft(r, 9) - h ^ s) << 32 ^ r & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, first element first, into a 64-bit hash carried in r, l and s.
     */
    public long hashLongArray(long[] a) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int r = 438650038;
        int l = bits ^ 0x1a2544b6;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < len; i++) {
            long v = a[i];
            int g = (int) (v ^ (v >>> 32));
            for (int k = 2; k > 0; k--) {
                // (r | r) ^ r & 0x19a is r with those mask bits cleared, compared against k = 2
                // then 1.
                if (((r | r) ^ r & 0x19a) >= k) {
                    r -= (s >>> (seed & 0x1F)) - (seed ^ r);
                } else {
                    r ^= (l >> (seed & 0x1F)) - s * r;
                }
            }
            int t = l - (r - s) ^ Integer.reverseBytes(r);
            l = t - Integer.rotateRight(t, t & 0x1F);
            int m = r + (Integer.highestOneBit(l) ^ s);
            // When s & 31 is 2 or more, the shift clears the low two bits and pick is 0; picks 1
            // to 3 need s & 31 of 0 or 1.
            int pick = m << (s & 0x1F) & 3;
            if (pick == 0) l ^= Integer.rotateLeft(m, m & 0x1F);
            else if (pick == 1) l -= m + s - (m ^ s);
            else if (pick == 2) m += m + g;
            else if (pick == 3) m = Integer.rotateLeft(m, m & 0x1F);
            else m += s + l;
            r = m ^ (Integer.highestOneBit(g) ^ m) + (s - g);
        }
        // Packs (rotateLeft(r,5) - l) ^ s into the high half and r into the low half.
        return (long) (Integer.rotateLeft(r, 5) - l ^ s) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 32 longs, last element first, packing h into the low half and
     * rotateLeft(h,19)^s^l into the high half.
     */
    public long hashLongsMixed(long[] a) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 438650209;
        int l = reversed ^ 0x1a254561;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            int g = (int) (v ^ (v >>> 32));
            int m;
            int k = 3;
            do {
                // Sets m to s with its highest set bit cleared.
                m = Integer.highestOneBit(s) ^ s;
            } while (--k > 0);
            s -= (m + l) * 379 + m * l;
            if (m * seed < 31)
                l += (s ^ g) - (m - m);
            else
                m ^= (s | seed) ^ s & 0x2d6 ^ m;
            // s ^ s is 0, so t = m + (m << (m & 31)).
            int t = m - ((s ^ s) - (m << (m & 0x1F)));
            int shift = g & 0x1F;
            int u = l ^ (seed + t ^ t >>> shift);
            l = u + ((u >>> shift) + ((u | s) ^ u & 0x3ca));
            h = t - (l ^ t);
        }
        return (long) (Integer.rotateLeft(h, 19) ^ s ^ l) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 characters over six buckets, adding 1..4 per character, so the bucket total
     * lies between the length and four times the length; empty or null input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 438650302;
        int r = bits ^ 0x1a2545be;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // A rotation-against-a comparison chooses whether the character enters r or a is
            // adjusted; b advances by seed after both paths.
            if (Integer.rotateLeft(b, b & 0x1F) > a) {
                r ^= r + c - (seed + r) * 661;
            } else
                a += (Integer.reverse(r) ^ b) - Integer.rotateLeft(r, seed & 0x1F);
            b += seed;
            int t = r + r * a;
            int u = a - ((t ^ b) + (c + a));
            r = t ^ seed + u;
            a = u + (b + b - (Integer.reverse(r) ^ r));
            int h = (Integer.rotateLeft(b, 9) - r ^ a);
            // Clearing the sign bit keeps the remainder in 0..5; (r & 3) + 1 gives the amount
            // added.
            buckets[(h & 0x7FFFFFFF) % 6] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like charHistogram, but with twelve buckets and characters read last to first.
     */
    public int[] charBucketCounts(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 438650240;
        int r = bits ^ 0x1a254580;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = r + ((b << (seed & 31)) - Integer.rotateRight(r, seed & 31));
            a = a * c ^ t + b;
            for (int j = 2; j >= 0; j--) {
                // Three rounds with j = 2..0; since the else path subtracts a * j, the last round
                // adds no a term.
                if ((Integer.lowestOneBit(b) ^ b) == t)
                    a = (a ^ Integer.bitCount(t)) + (t << (c & 0x1F));
                else
                    b -= (seed ^ b) - a * j;
            }
            int u = t + (a - seed - Integer.rotateLeft(a, b & 31));
            int w = u + (a + seed + (u + seed) * 217);
            r = w ^ (Integer.reverseBytes(seed) ^ w) + Integer.rotateLeft(b, a & 31);
            if (Integer.rotateLeft(b, seed & 31) == r) {
                a = r * b;
                r += a;
            } else {
                b -= Integer.rotateLeft(a, seed & 31) - (Integer.lowestOneBit(c) ^ a);
            }

            int h = (Integer.rotateLeft(b, 2) ^ a ^ r) & 0x7FFFFFFF;
            // h has its sign bit cleared, so the index stays in 0..11, and each character adds
            // 1..4.
            buckets[h % 12] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read last to first, into tokens, so each token holds reversed
     * text; e.g. "abc" with no cut gives the single token "cba".
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 438650755;
        int r = bits ^ 0x1a254783;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            b -= (a >>> (a & 31)) + (a - a);
            for (int j = 3; j >= 0; j--) {
                // Four rounds with j = 3..0; the masked value is compared with j to choose between
                // the two updates of a.
                a ^= ((b | a) ^ b & 0x2ff) < j ? (a >>> (seed & 31)) + b * c : a - seed;
            }
            // Two bits of r, rotated by b, choose the update below.
            int mod = Integer.rotateRight(r, b & 31) & 3;
            if (mod != 0) {
                int add;
                if (mod != 1) {
                    if (mod == 2) {
                        a = (b + c) * 571;
                    } else if (mod == 3) {
                        b -= (b + c) * 107 - (Integer.reverse(a) ^ a);
                    } else {
                        add = r >> (seed & 31) ^ (b ^ r);
                        b += add;
                    }
                } else {
                    add = seed * a - (r - b);
                    b += add;
                }
            } else {
                a -= (r | a) ^ r & 0x26;
            }
            r ^= Integer.highestOneBit(a) ^ b ^ (Integer.lowestOneBit(b) ^ b);
            int t = a - (Integer.bitCount(a) ^ r);
            a = t - ((b + r) * 517 + (t - c));
            cur.append(c);
            // A token ends after the current character whenever bit 1 of the mixed value is 0;
            // since the cut happens after appending, no token is empty.
            if (((Integer.rotateLeft(b, 8) ^ a ^ r) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final partial token; empty or null input returns an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Splits the reversed first 64 characters into nonempty chunks and returns them as a list.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 438650334;
        int r = bits ^ 0x1a2545de;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            a = a ^ Integer.lowestOneBit(seed) ^ (a + c) * 455;
            // Three rounds with j = 3..1, each using a * j, so the j factor never reaches 0.
            for (int j = 3; j > 0; j--) {
                int t = r + (a + r);
                r = t ^ a * j - (Integer.bitCount(seed) ^ t);
            }
            r += b >> (r & 31);
            int u = b + ((r | r) ^ r & 0x94 ^ Integer.rotateLeft(b, b & 31));
            b = u + (a + a - ((a | u) ^ a & 0x346));
            cur.append(c);
            // A chunk ends when bits 0 and 2 of the mixed value (mask 5) are both 0.
            if (((Integer.rotateLeft(b, 16) + r ^ a) & 5) == 0) {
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
     * Splits the reversed first 64 characters into nonempty pieces, cutting when the low two bits
     * of a mix of b, r and a are 0.
     */
    public List<String> splitOnBits(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 438650588;
        int r = bits ^ 0x1a2546dc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // With & binding first, t = r ^ ((r | c) ^ (r & 0x2e)).
            int t = r ^ ((r | c) ^ r & 0x2e);
            if ((Integer.reverse(a) ^ t) < 4) {
                int u = b + (a + a);
                b = u + ((t + t) * 509 ^ seed + u);
            } else
                a -= (b ^ a) + (b - c);
            r = t - (((t | c) ^ t & 0x2e6) + (t + c) * 371);
            // The low two bits of a masked mix of r and a choose one of four updates.
            switch (((r | a) ^ r & 0x312) & 3) {
                case 0 -> a ^= Integer.rotateLeft(r, a & 0b000011111) ^ (Integer.highestOneBit(r) ^ a);
                case 1 -> r = a << (c & 0b000011111);
                case 2 -> a -= r * c;
                case 3 -> r ^= (b | r) ^ r & 0x1a2 ^ (r ^ b);
                default -> a ^= (a + r) * 219 - (a - b);
            }
            // b is overwritten here, so its earlier value only affects this step through r and a.
            b = r << (seed & 0b000011111);
            a -= Integer.rotateRight(b, b & 0b000011111) ^ r << (r & 0b000011111);
            cur.append(c);
            int h = ((Integer.rotateLeft(b, 27) + r) ^ a) & 3;
            if (h == 0) {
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
     * Unlike the other splitters, reads characters first to last, so the pieces keep the original
     * text order; a piece ends when the low two bits of the mix are 0.
     */
    public List<String> splitByMask(String s) {
        int a = seed;
        Integer.reverse(a);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int b = 438650838;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // b >>> (b & 31) is an unsigned shift, so it adds a non-negative amount derived from
            // b.
            a -= (a + seed) * 925 + (b >>> (b & 0b000011111));
            int t = b ^ c;
            int shift = t & 0b000011111;
            // b shifted by the low five bits of b ^ c, then masked to two bits, chooses the update
            // of t or a.
            switch (b >> shift & 3) {
                case 0 -> t ^= b - b;
                case 1 -> a ^= b - t;
                case 2 -> t += b * a - (t << (seed & 0b000011111));
                case 3 -> t += a >>> (c & 0b000011111);
                default -> t = Integer.rotateLeft(a, shift);
            }
            int m = ((a | b) ^ a & 0x395) - t * a ^ t;
            b += Integer.bitCount(seed) ^ a;
            cur.append(c);
            int h = ((Integer.rotateLeft(b, 21) - m) ^ a) & 3;
            if (h == 0) {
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
     * Counts up to 32 strings under derived keys: each key is the trimmed string plus a hex suffix
     * from 0 to 1f, and null becomes "" plus the suffix.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int b = 438650168;
        int r = reversed ^ 0x1a254538;
        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String v = a[i];
            // String.hashCode depends only on content, so equal strings enter the same value, but
            // the running state still gives them different suffixes at different positions.
            int base = (v == null ? 0 : v.hashCode());
            for (int j = 0; j < 4; j++) {
                s -= b ^ base;
                b += (s + seed) * 381 - (seed + s);
            }
            for (int j = 0; j < 2; j++) {
                int t = s + b ^ r >> (r & 0b11111);
                s = t + t * r;
            }
            b -= Integer.rotateLeft(s, b & 0b11111);
            int g = s >> (r & 0b11111);
            s = g ^ ((g | b) ^ g & 0x2b8);
            r += (Integer.reverse(b) ^ s) + (Integer.bitCount(r) ^ r);
            // (x & 31) in hex is one or two digits, e.g. trimmed "ab" with 26 becomes "ab1a".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) ^ s ^ r) & 31);
            // LinkedHashMap keeps the order keys first appear; a repeated key increments its
            // count, so all counts sum to the number of strings read.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies the map, rewriting each key as prefix + key + a hex suffix from the running state,
     * and keeping each value as String.valueOf of the original.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int r = 438650473;
        int b = reversed ^ 0x1a254669;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix acts as "".
        if (m == null) return out;
        String pfx = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            for (int i = 0; i < 4; i++) {
                if ((b << (seed & 0b11111)) <= 31) {
                    r -= s << (seed & 0b11111);
                } else {
                    s -= Integer.rotateLeft(b, i & 0b11111) + (r + s);
                }
            }
            b += hk * r;
            s = s - (r ^ hk) + (b << (b & 0b11111));
            // State carries over between entries, so each suffix depends on the keys before it in
            // m's iteration order; if two rewritten keys collide, the later put replaces the
            // earlier value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(r, 3) ^ s ^ b),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and left to right, packing h low and
     * rotateLeft(h,1)^s^b high.
     */
    public long hashMatrixA(int[][] rows2d) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 438650066;
        int b = bits ^ 0x1a2544d2;
        int rLimit = (rows2d == null ? 0 : Math.min(rows2d.length, 16));
        for (int r = 0; r < rLimit; r++) {
            if (rows2d[r] == null) continue;
            int cLimit = Math.min(rows2d[r].length, 16);
            for (int c = 0; c < cLimit; c++) {
                int v = rows2d[r][c];
                b += s * b + Integer.rotateLeft(h, v & 31);
                int m = b - v;
                // Low two bits of b ^ v: cases 0 and 1 set s, and values 2 and 3 share the
                // default, which also changes h.
                switch ((b ^ v) & 3) {
                    case 0:
                        s = m - (v + h) * 227;
                        break;
                    case 1:
                        s = (b + b) * 951 + m + m;
                        break;
                    default:
                        h ^= b - m;
                        s = m;
                        break;
                }
                h -= m - Integer.rotateRight(s, seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ s ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Same output shape as prefixMapValues: prefix + key + hex suffix as the key and the value as
     * a string, but with a different key-driven state update.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int r = 438650440;
        int b = bits ^ 0x1a254648;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // delta is fixed before the rounds, so all four rounds add the same amount to s.
            int delta = (b + r) * 979;
            for (int i = 0; i < 4; i++) {
                r = Integer.rotateLeft(r, s & 31) ^ (Integer.highestOneBit(seed) ^ delta);
                s += delta;
            }
            int t = delta + (Integer.highestOneBit(seed) ^ delta);
            int shifted = s << (seed & 31);
            b = Integer.rotateRight(r, t & 31) + shifted;
            // The key hash hk sets the rotation of b and enters s, so the suffix for each entry
            // depends on its key.
            s = s - (Integer.rotateRight(b, hk & 31) - (hk ^ r)) - (Integer.reverse(r) ^ b);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(r, 15) ^ s ^ b),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and left to right, carrying h, s and q.
     */
    public long hashMatrixB(int[][] rows2d) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 438650455;
        int q = bits ^ 0x1a254657;
        int rLimit = (rows2d == null ? 0 : Math.min(rows2d.length, 16));
        for (int r = 0; r < rLimit; r++) {
            if (rows2d[r] == null) continue;
            int cLimit = Math.min(rows2d[r].length, 16);
            for (int c = 0; c < cLimit; c++) {
                int v = rows2d[r][c];
                int base = h - (seed * q ^ (q + s) * 987);
                int next;
                // Compares q, unsigned-shifted by the low five bits of base, against base to
                // choose which formula gives next.
                if (q >>> (base & 31) == base) {
                    next = s ^ (q + q) * 959 + (Integer.lowestOneBit(q) ^ q);
                } else {
                    next = (base + q) * 607 + (base + s) * 827;
                }
                // h becomes next squared, wrapping, and s then folds in the cell value.
                h = next * next;
                s = next + (h - v);
            }
        }
        return (long) (Integer.rotateLeft(h, 3) - q ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Reads each row right to left, rows top to bottom, and hashes the cells into h, s and a.
     */
    public long hashMatrixC(int[][] rows2d) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 438650714;
        int a = reversed ^ 0x1a25475a;
        int rLimit = (rows2d == null ? 0 : Math.min(rows2d.length, 16));
        for (int r = 0; r < rLimit; r++) {
            if (rows2d[r] == null) continue;
            int cLimit = Math.min(rows2d[r].length, 16);
            for (int c = 0; c < cLimit; c++) {
                int v = rows2d[r][cLimit - 1 - c];
                int t = h ^ (seed ^ a);
                int u = s - (t + v);
                int shift = a & 31;
                s = u + ((a >> shift) + Integer.rotateLeft(t, u & 31));
                int w = t ^ (s ^ a);
                h = w - ((a + a) * 711 + (Integer.reverseBytes(s) ^ w));
                a += Integer.rotateRight(h, shift) ^ a + v;
                // Selectors 1 and 2 change a or h and skip the final h += add; selector 3 sets add
                // = h ^ h = 0, and selector 0 adds a rotated by itself.
                int selector = (a + h) * 333 & 3;
                int add;
                if (selector != 0) {
                    if (selector == 1) {
                        int rotated = Integer.rotateLeft(a, v & 31);
                        a = a >> (seed & 31) ^ rotated;
                        continue;
                    }
                    if (selector == 2) {
                        h -= Integer.reverse(a) ^ a;
                        continue;
                    }
                    add = h ^ h;
                } else {
                    add = Integer.rotateRight(a, a & 31);
                }
                h += add;
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ s ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes x by passing it to a fresh HashMixer7's obtaLix and then folding that result with
     * seed, so the output depends on that helper.
     */
    public int mixViaHelper(int x) {
        int helped = new HashMixer7().obtaLix(x);
        int m = Integer.bitCount(seed ^ helped) ^ 0x1a2544aa;
        int s = seed;
        int h = m + 438650026 * s;
        int r = 438650026 >> (s & 31) ^ Integer.rotateRight(h, h & 31);
        int n = 3;
        // Runs three passes, with n = 3, 2, 1; the test h + r < r depends on h's sign and on
        // whether the sum wraps.
        do {
            if (h + r < r) {
                h -= (h | 0x1a2544aa) ^ h & 0x1b4;
            } else {
                r -= 438650026 + n;
            }
        } while (--n > 0);
        int k = 438650026 - (h * helped - (Integer.lowestOneBit(helped) ^ r));
        // Two rotated bits of r choose the update; values 2 and 3 share the default.
        switch (3 & Integer.rotateRight(r, seed & 31)) {
            case 0 -> h ^= Integer.reverse(helped) ^ k;
            case 1 -> k ^= r - k;
            default -> r ^= (Integer.reverseBytes(r) ^ k) - (r >>> (k & 31));
        }
        return Integer.rotateLeft(k, 21) + h ^ r;
    }

    /**
     * Scales up to 32 doubles using v, built from the low 32 bits of each value's pattern, which
     * also sets the divisor |v| + 1.
     */
    public double[] mixDoubles(double[] a) {
        int s = seed;
        Integer.bitCount(s);
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        int h = 438650216;
        for (int i = 0; i < len; i++) {
            // Precedence gives ((int) bits + s) ^ (s + s).
            int v = (int) Double.doubleToLongBits(a[i]) + s ^ s + s;
            // Two rounds with r = 1 then 0; s is rebuilt unless s - r equals h.
            for (int r = 1; r >= 0; r--) {
                if (s - r == h) {
                    h += (s | v) ^ s & 0x1e3;
                } else {
                    s = v + v - (seed + h) * 761;
                }
            }
            h ^= (v + v) * 21;
            out[i] = a[i] * (((Integer.rotateLeft(h, 7) ^ s ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Reads each row right to left and mixes the cells into h, k and s, packing (rotateLeft(h,28)
     * - k) ^ s high and h low.
     */
    public long hashMatrixD(int[][] rows2d) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 438650460;
        int k = bits ^ 0x1a25465c;
        int rLimit = (rows2d == null ? 0 : Math.min(rows2d.length, 16));
        for (int r = 0; r < rLimit; r++) {
            if (rows2d[r] == null) continue;
            int cLimit = Math.min(rows2d[r].length, 16);
            for (int c = 0; c < cLimit; c++) {
                int v = rows2d[r][cLimit - 1 - c];
                int t = (k | v) ^ k & 0x12;
                if ((Integer.reverseBytes(seed) ^ h) >= h) {
                    t ^= t * k ^ t - seed;
                    h ^= t * t - (k - h);
                } else {
                    k ^= h << (v & 31);
                }
                h = (t + h) * 963 - (h + k);
                // In the second round, round is 0, so h * round <= t holds exactly when t is
                // non-negative.
                for (int round = 1; round >= 0; round--) {
                    if (h * round <= t) {
                        k = (seed + k) * 215 - Integer.rotateLeft(k, t & 31);
                    } else {
                        t += seed ^ k ^ (Integer.reverseBytes(h) ^ k);
                    }
                }
                s = Integer.reverseBytes(k) ^ k ^ t;
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints into at most 14 buckets keyed 0..13, storing v ^ k rather than v.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 438650425;
        int k = reversed ^ 0x1a254639;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // + binds before &, so the selector is (h + k) & 3; values 3 and higher fall to the
            // default.
            switch (h + k & 3) {
                case 0 -> h = h & 0x281 ^ (h | v);
                case 1 -> h >>>= seed & 31;
                case 2 -> k += k ^ h;
                default -> s ^= (h << (h & 31)) + (seed + s) * 151;
            }
            int t = k * seed - (k >>> (k & 31));
            int u = s - (seed + t + ((h | v) ^ h & 0x2d2));
            s = u + Integer.rotateLeft(h, u & 31);
            int w = t + (Integer.reverseBytes(seed) ^ s);
            k = (s >> (seed & 31)) + w;
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(h, 1) ^ s ^ k) & 0x7FFFFFFF) % 14;
            List<Integer> group = groups.get(bucket);
            // Creates each bucket's list on first use, so the map keeps buckets in the order they
            // first appear, and each list keeps input order.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(v ^ k);
        }
        return groups;
    }

    /**
     * Blends x, y and seed; x is used again alone later, so swapping the arguments can change the
     * result.
     */
    public int blendPair(int x, int y) {
        int r = y ^ x ^ seed;
        int h = Integer.reverseBytes(r) ^ 0x1a2547d2;
        int u = 438650834 - (h - h);
        int s = seed;
        int w = h + (((h | s) ^ h & 0x1f2) - Integer.rotateRight(u, s & 31));
        int t = (u + r) * 205 ^ (seed ^ w);
        for (int i = 0; i < 2; i++) {
            // Unsigned shift, so the test is true when r shifted right by its own low five bits
            // drops below 16, e.g. r = 0.
            if (r >>> (r & 31) < 16) {
                t += w ^ x;
            } else {
                w ^= ((w | w) ^ w & 0x2c1) + (r - i);
            }
        }
        // Precedence gives (rotateLeft(...) + w) ^ r, with t ^ (t * w + (t + t) * 435) inside the
        // rotation.
        return Integer.rotateLeft((t ^ t * w + (t + t) * 435) + (x ^ r), 2) + w ^ r;
    }

    /**
     * A fixed sequence with no loop, where one rotated comparison of p against q chooses whether q
     * or p gets the extra mix.
     */
    public int twistInt(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int r = reversed ^ 0x1a25455a;
        int m = r + (reversed ^ (Integer.reverseBytes(h) ^ r));
        int p = 438650202 + m * x;
        int q = (m + h) * 25 ^ m;
        int d = h ^ (h + h) * 271;
        int e = (d ^ p) - (d + q);
        if (Integer.rotateLeft(p, x & 31) <= q) {
            q = q - (q * x ^ Integer.rotateRight(p, seed & 31)) ^ (x ^ e) - (Integer.lowestOneBit(e) ^ p);
        } else {
            p ^= (q + q) * 479 + Integer.rotateLeft(p, e & 31);
        }
        return Integer.rotateLeft(p, 28) - q ^ e;
    }

    /**
     * Hashes a string under key ^ seed, running one state step for each of the first 64
     * characters.
     */
    public int hashStringWithKey(String s, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int k = 438650149;
        int m = reversed ^ 0x1a254525;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = m - seed * h;
            h += k >>> (k & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds with j = 0..3; the signed test (h ^ j) > j decides between changing
                // h and resetting k.
                if ((h ^ j) > j) {
                    h -= h - seed + (t - h);
                } else {
                    // (t ^ t) - t * t is -t * t.
                    k = (t ^ t) - t * t;
                }
            }
            int shift = t & 31;
            Integer.rotateLeft(h, shift);
            Integer.reverseBytes(k);
            for (int j = 0; j < 2; j++) {
                k ^= k * t + (h ^ k);
            }
            m = Integer.rotateLeft(t, shift) + (Integer.bitCount(k) ^ k);
        }
        // Precedence gives (rotateLeft(k, 5) - m) ^ h.
        return Integer.rotateLeft(k, 5) - m ^ h;
    }
}
