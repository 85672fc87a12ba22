/*
 * Provides deterministic, seed-driven scramblers that turn ints, longs, doubles, bytes, strings,
 * int matrices and string maps into mixed ints, packed longs, arrays, lists or maps. Every method
 * reads the public seed field, keeps its working state in local variables and writes no field, so
 * calls are independent and their order does not matter, but assigning seed changes every later
 * result. Array, string and count inputs are cut to at most 16, 32 or 64 items, while maps are
 * walked whole. Null arrays, matrices and maps are treated as having no elements, and null strings
 * are treated as empty. Long results put one blended word in the high 32 bits and a second word in
 * the low 32 bits.
 */
package app.hash138;

import hashing18.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer mixing and folding routines driven by {@link #seed}. */
public final class IntMixer2 {
    /**
     * Public and mutable, and read afresh on every call, so assigning a new value changes the
     * output of every method from then on.
     */
    public int seed = 965006;
    public final long salt;

    public IntMixer2() {
        salt = 227162867L;
    }

    /**
     * Folds a, b and seed into one int; the result depends only on those three values.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0xd8a3cf5;
        int rounds = 1;
        // rounds starts at 1 and is tested before any work, so the body runs exactly once.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            k -= x ^ 0xd8a3cf5;
            x += 227163381 - seed;
            rounds = next;
        }
        Integer.rotateLeft(227163381, seed & 0x1f);
        // By Java precedence this is (rotated - k) XOR (k * k + (a ^ k)); all arithmetic wraps
        // modulo 2^32, so no input can raise an overflow exception.
        return Integer.rotateLeft(227163381 + (Integer.rotateLeft(k, seed & 0x1f) + k * a), 18) - k ^ k * k + (a ^ k);
    }

    /**
     * Scrambles one int with seed; the result depends only on x and seed.
     */
    public int mixInt(int x) {
        int m = seed ^ x;
        int reversed = Integer.reverse(m);
        int h = 227163144;
        int k = reversed ^ 0xd8a3c08;
        if (((k | k) ^ k & 0x6b) != 5) {
            k = 227163144 << (seed & 0x1f);
        } else {
            h = 227163144 - ((seed + k) * 863 ^ m + 227163144);
        }
        // k - (k - m) wraps back to m for every int, so t equals m whichever branch ran above.
        int t = k - (k - m);
        int u = h ^ (Integer.highestOneBit(t) ^ t);
        // Masking the rotate distance with 0x1f keeps it in 0..31 for any blend of t, u and x.
        int rotated = Integer.rotateRight(m, (t ^ t - u - (u + x) * 467) & 0x1f);
        // Evaluated as m XOR (rotateLeft(bitCount(m) ^ m, 28) + rotated).
        return m ^ Integer.rotateLeft(Integer.bitCount(m) ^ m, 28) + rotated;
    }

    /**
     * Returns min(64, max(0, n)) packed longs: n = -3 gives an empty list, n = 10 gives 10 entries
     * and n = 500 gives 64. State carries from step to step, so entry i depends on every earlier
     * step.
     */
    public List<Long> mixLongsForward(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 227163836;
        int k = reversed ^ 0xd8a3ebc;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = k - k * x;
            h = h + Integer.rotateLeft(h, h & 0x1f) ^ x >> (x & 0x1f);
            // mode is (h + t) & 3, a value 0..3. Mode 0 XORs doubled h into t, mode 1 stirs t with
            // the lowest set bit of i, and modes 2 and 3 both fold a rotated t into h.
            int mode = h + t & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h ^= (h >>> (h & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
                } else {
                    t += (seed + x) * 201 ^ (Integer.lowestOneBit(i) ^ t);
                }
            } else {
                t ^= h + h;
            }
            k = t ^ x + h - (t ^ x);
            // The high word is (rotateLeft(h, 6) + k) ^ x shifted up 32 bits. h & 0xffffffffL
            // zero-extends h, so a negative h fills only the low word; a high word of 1 and h = -1
            // give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 6) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same count rule as mixLongsForward, but each step also mixes in back, the distance
     * from the last index; for count 5, back runs 4, 3, 2, 1, 0.
     */
    public List<Long> mixLongsBackward(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int h = 227163534;
        int k = bits ^ 0xd8a3d8e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            // Two passes, each feeding seed and x into h and then the new h back into x. The term
            // x - x adds nothing.
            for (int r = 0; r < 2; r++) {
                h ^= (seed + x) * 357;
                x += h + h - (x - x);
            }
            // x ^ x is always 0, so t equals seed on every step.
            int zero = x ^ x;
            int t = zero + (seed ^ zero);
            int u = Integer.reverseBytes(x) ^ t;
            // back is at most 63 here, and the mask keeps the shift within 0..31.
            int shift = back & 0x1f;
            int w = t + (u ^ t >>> shift);
            h = w ^ back * w - (w >>> shift);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long. A null or empty array skips the loop and
     * returns the packing of the starting state, which depends only on seed.
     */
    public long foldLongs(long[] a) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227163217;
        int k = bits ^ 0xd8a3c51;
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Each long is folded to an int by XORing its high half into its low half, so
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            // mode depends only on seed and k, not on the element; the element reaches the state
            // through x further down.
            int mode = (Integer.highestOneBit(seed) ^ k) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        h -= h + mix;
                    } else {
                        k = (k + mix) * 489;
                    }
                } else {
                    k += k - mix + (seed ^ k);
                }
            } else {
                mix ^= k + h;
            }
            int zero = mix ^ mix;
            int t = k ^ (h ^ x) - zero;
            Integer.bitCount(t);
            // The amount subtracted depends only on seed and mix, which do not change inside this
            // loop, so t drops by four times that amount, with wraparound.
            for (int p = 0; p < 4; p++) {
                t -= ((seed | mix) ^ mix & 0x7e) - Integer.rotateRight(mix, mix & 0x1f);
            }
            k = (t ^ Integer.reverseBytes(seed)) + zero;
            mix = (mix ^ Integer.highestOneBit(mix)) + ((x | h) ^ h & 0x261);
        }
        return (long) (Integer.rotateLeft(h, 18) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and derives a value for each position from the running state and the
     * element. Returns the last index whose value equals q, or -1 when none does, including for a
     * null array.
     */
    public int findMatchIndex(int[] a, int q) {
        int x = seed ^ q;
        int reversed = Integer.reverseBytes(x);
        int h = 227163568;
        int k = reversed ^ 0xd8a3db0;
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int w = a[i];
            // A fresh four-slot array is built each step from seed, h, x and k and folded into k
            // by the loop below.
            int[] parts = new int[4];
            parts[0] = Integer.highestOneBit(seed) ^ h;
            parts[1] = x >>> (x & 0x1f);
            int cur = seed;
            parts[2] = k - cur;
            parts[3] = k >>> (cur & 0x1f);
            for (int r = 0; r < 4; r++) {
                int p = parts[r];
                k += (h ^ p) - p * h;
            }
            int t = k - (x ^ seed ^ h + h);
            int rounds = 2;
            // The element w sets the unsigned shift applied to t before t is added to h.
            do {
                if (t - t <= rounds) {
                    h += t >>> (w & 0x1f);
                }
            } while (--rounds > 0);
            k = (t ^ h) + (h >>> (h & 0x1f));
            x = (k | h) ^ k & 0x216;
            // found is overwritten on every hit, so with matches at positions 3 and 7 the result
            // is 7.
            if ((Integer.rotateLeft(h, 31) + k ^ x) == q)
                found = i;
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64) and a null input gives an empty string.
     */
    public String scrambleText(String str) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227162997;
        int k = bits ^ 0xd8a3b75;
        if (str == null) {
            str = "";
        }
        int L = Math.min(str.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            int cur = seed;
            k -= h >>> (cur & 0x1f);
            // Mixes h, mix and k, with the bits of the masks 0x156 and 0xdb cleared in the mixed
            // values; the character enters on the next line.
            int t = h ^ ((mix | h) ^ mix & 0x156) - ((k | h) ^ k & 0xdb);
            mix ^= t * mix + (mix - ch);
            h = t + (Integer.highestOneBit(cur) ^ mix);
            for (int p = 0; p < 2; p++) {
                int now = seed;
                // p is 0 and then 1, so the shifting branch runs only when (k + seed) * 127 is at
                // most p, in signed order.
                if ((k + now) * 127 <= p) {
                    h = (h << (h & 0x1f)) - Integer.rotateLeft(mix, now & 0x1f);
                } else {
                    k += (h + mix) * 445 + (h ^ h);
                }
            }
            // Masking with 0x3f and adding 32 keeps every output character in 32..95: a masked 0
            // gives a space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 28) - k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 positions and computes a value for each from the running state. Returns the
     * last index whose value equals q, or -1 when none does or the array is null.
     */
    public int findMatchIndexFrom(int[] a, int q) {
        int x = seed ^ q;
        int reversed = Integer.reverseBytes(x);
        int h = 227163829;
        int k = reversed ^ 0xd8a3eb5;
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int w = a[i];
            // h - h cancels, so m is k - x.
            int m = h - h + (k - x);
            int t = x + (x ^ m ^ x >> (m & 0x1f));
            Integer.rotateLeft(t, t & 0x1f);
            k = h - t;
            int rounds = 3;
            do {
                // The loop runs three times. Each pass either adds seed ^ k to k or rebuilds h
                // from t and k, chosen by comparing the rotated h with the pass counter 3, 2, 1.
                if (Integer.rotateLeft(h, h & 0x1f) > rounds) {
                    k += seed ^ k;
                } else {
                    h = ((t | k) ^ t & 0x114) - ((k | k) ^ k & 0x178);
                }
            } while (--rounds > 0);
            x = t ^ seed + t - (t - k);
            // h - h is 0, so this branch runs only when k is zero or positive.
            if (h - h <= k) {
                h ^= (x + h) * 615 + ((k | x) ^ k & 0x326);
            }
            if ((Integer.rotateLeft(h, 16) + k ^ x) == q)
                found = i;
        }
        return found;
    }

    /**
     * Uses the usual count rule of min(64, max(0, n)) entries and mixes in the distance from the
     * last index through count - 1 - i.
     */
    public List<Long> mixLongsPaired(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 227163190;
        int k = reversed ^ 0xd8a3c36;
        List<Long> out = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] pair = new int[2];
            int t = h - ((k + k) * 537 + (count - 1 - i + x));
            pair[0] = x + x;
            pair[1] = t - t;
            // pair[0] is 2x and pair[1] is t - t, which is 0, so the two passes add 4x to k in
            // total.
            for (int p = 0; p < 2; p++)
                k += pair[p] + x;
            int cur = seed;
            k += t ^ cur;
            // The rotated k is chosen when t, shifted right (unsigned) by the low five bits of
            // seed, is below x in signed order; otherwise k + k is used.
            int u = x ^ (t >>> (cur & 0x1f) < x ? Integer.rotateLeft(k, cur & 0x1f) : k + k);
            h = t - (k * t + (Integer.highestOneBit(t) ^ k));
            int w = (u | k) ^ k & 0x362;
            x = w ^ (k + w) * 419 + w * k;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 2) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each output is a[i] times a factor in 1..128, divided by |k| + 1. A
     * NaN input stays NaN, an infinite input stays infinite with its sign, and a zero input gives
     * zero.
     */
    public double[] scaleDoubles(double[] a) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163407;
        int k = reversed ^ 0xd8a3d0f;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the state, so 1.0 and 2.0,
            // whose low 32 bits are both zero, give the same x.
            int x = (int) Double.doubleToLongBits(a[i]);
            int t;
            if ((Integer.lowestOneBit(seed) ^ h) <= h) {
                t = h ^ k * x;
                k -= (Integer.reverse(mix) ^ k) + (mix & 0x320 ^ (seed | mix));
            } else {
                t = k * k;
            }
            mix = (t ^ t ^ t - x) - (seed + t) * 419;
            Integer.rotateLeft(k, t & 0x1f);
            Integer.bitCount(mix);
            // Each pass recomputes mix from t and k alone, and neither changes in this loop, so
            // four passes give the same mix as one.
            for (int p = 0; p < 4; p++) {
                int shift = k & 0x1f;
                mix = (t << shift) - (k >>> shift);
            }
            h = t + (k ^ mix);
            // The divisor is at least 1, because the absolute value of k as a double is never
            // negative, so the division is always by a non-zero number; the multiplier (blend &
            // 0x7f) + 1 lies in 1..128.
            out[i] = a[i] * (((Integer.rotateLeft(h, 30) ^ mix ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input position, up to 32. Each output byte is the low eight bits of a
     * blend of h, k and x, whose starting values come from b and seed.
     */
    public byte[] transformBytes(byte[] a, int b) {
        int x = b ^ seed;
        int reversed = Integer.reverse(x);
        int h = 227163864;
        int k = reversed ^ 0xd8a3ed8;
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = a[i];
            // h is doubled and multiplied by 937 on every step, wrapping modulo 2^32.
            h = (h + h) * 937;
            int t = x * h;
            int u = k - ((k | t) ^ k & 0x1a5);
            x = t + (seed + u);
            k = u ^ ((u | x) ^ u & 0xb8) + (h + u);
            // The cast to byte keeps only the low eight bits of (rotateLeft(h, 6) + k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 6) + k ^ x);
        }
        return out;
    }

    /**
     * Passes n through mixInt on a new IntMixer, then blends that value with seed.
     */
    public int deriveKey(int n) {
        int k = new IntMixer().mixInt(n);
        int x = seed ^ k;
        int bits = Integer.bitCount(x);
        int h = 227163030;
        int t = bits ^ 0xd8a3b96;
        // t comes from the bit count of seed ^ k, a value in 0..32, and mode takes the low two
        // bits of t combined with a constant.
        int mode = ((0xd8a3b96 | t) ^ 0x12) & 3;
        if (mode != 0) {
            if (mode != 1) {
                x -= Integer.rotateRight(t, k & 0x1f) ^ ((seed | 0xd8a3b96) ^ 0x94);
            } else {
                h = 379473082;
            }
        } else {
            Integer.rotateRight(227163030, 22);
        }
        int product = k * x;
        // Evaluated as x XOR (rotateLeft(h, 26) + k * x).
        return x ^ Integer.rotateLeft(h, 26) + product;
    }

    /**
     * Returns running sums: out[i] is the long sum of the packed words for positions 0..i. out has
     * min(length, 32) entries, and a null array gives an empty one.
     */
    public long[] prefixSumsLong(int[] a) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0xd8a3c3e;
        int n = a == null ? 0 : Math.min(0x20, a.length);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (mix ^ 0xd8a3c3e) + seed * h;
            int u = t ^ (Integer.bitCount(h) ^ t);
            int e = 4;
            do {
                h -= 227163198 * u + (u ^ e);
            } while (--e > 0);
            // h += u - h leaves h equal to u.
            h += u - h;
            // u ^ (u ^ h) cancels to h.
            int w = u ^ (u ^ h);
            int once = 1;
            while (true) {
                int next = once - 1;
                if (once <= 0) {
                    break;
                }
                // The element v enters w only on the first branch, through h - v.
                if (((0xd8a3c3e | h) ^ 0x3a) != h) {
                    w -= h - v;
                } else {
                    w += w + h ^ ((seed | w) ^ w & 0x2c2);
                }
                once = next;
            }
            mix = w - (w >>> (h & 0x1f) ^ (seed + h) * 951);
            // The low half of every added word is the same constant, so each step adds that
            // constant to the low half and carries into the high half. Long overflow wraps without
            // error.
            sum += (long) (Integer.rotateLeft(227163198, 24) + h ^ mix) << 32 ^ 227163198 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then orders those derived values, not the
     * inputs, ascending or, when descending is true, descending.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 227163644;
        int k = reversed ^ 0xd8a3dfc;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h ^ Integer.rotateLeft(h, h & 0x1f);
            h = t + ((Integer.bitCount(t) ^ k) - (mix + k));
            // (h + v) * 839 & 3 gives mode 0..3, so the element v decides which of three updates
            // to mix runs on this step.
            int mode = (h + v) * 839 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix = h >>> (seed & 0x1f) ^ (k + k) * 121;
                } else {
                    h -= Integer.rotateRight(h, k & 0x1f);
                }
            } else {
                mix += h * h;
            }
            int[] parts = new int[4];
            int q = k - ((Integer.highestOneBit(h) ^ k) + Integer.rotateRight(h, v & 0x1f));
            parts[0] = h * q;
            parts[1] = (q + q) * 121;
            parts[2] = q >> (seed & 0x1f);
            parts[3] = mix - mix;
            for (int r = 0; r < 4; r++) {
                q -= h - parts[r] + (Integer.highestOneBit(mix) ^ h);
            }
            k = q ^ (seed ^ q);
            out[i] = Integer.rotateLeft(h, 13) ^ mix ^ k;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Finds the extreme of out[i..n-1] and swaps it into slot i. A full input of 32
            // elements needs 32 * 31 / 2 = 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A cut falls after a character whenever bits 0 and 2 of the blend are both clear.
     */
    public String[] splitRuns(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163625;
        int k = reversed ^ 0xd8a3de9;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int now = seed;
            int t = (h + now) * 681 - (k + now);
            int u;
            // This comparison selects between two ways of building u: a rotation of k, or t times
            // the character.
            if (((now | t) ^ t & 0x84) >= 6) {
                k += Integer.highestOneBit(mix) ^ k ^ Integer.rotateLeft(t, k & 0x1f);
                u = (t | t) ^ t & 0x28e ^ Integer.rotateRight(k, k & 0x1f);
            } else {
                u = t * ch;
            }
            h = t ^ u;
            int w = (k + h) * 649 - mix * h;
            // The character also enters mix here, so it affects later cut decisions whichever
            // branch ran above.
            mix += ((h | ch) ^ h & 0x49) + (seed + h) * 653;
            int once = 1;
            while (true) {
                int next = once - 1;
                if (once <= 0) {
                    break;
                }
                int base = seed;
                w -= h + base - (mix >> (base & 0x1f));
                mix -= mix >> (mix & 0x1f);
                once = next;
            }
            k = w + (((mix | w) ^ mix & 0x37b) - w * w);
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2 together, so a blend ending in binary 010 cuts and
            // one ending in 001 does not.
            if (((Integer.rotateLeft(h, 26) + k ^ mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail that did not end on a cut. A null or empty input gives an empty array, and
        // no piece is ever empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag and whose values
     * are String.valueOf of the originals. Every entry is visited with no cap, and each tag
     * depends on all entries before it in the input's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227163168;
        int k = bits ^ 0xd8a3c20;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the hashCode of that text
            // feeds the state.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = mix - (Integer.highestOneBit(mix) ^ mix);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((t + k) * 689 == h) {
                    t += k - k + (Integer.reverseBytes(t) ^ t);
                } else {
                    h -= Integer.rotateLeft(t, h & 0x1f) + ((t | next) ^ t & 0x1f5);
                }
                rounds = next;
            }
            int cur = seed;
            int u = t + cur;
            // The branch is picked by comparing seed ^ u with u in signed order. The first branch
            // also mixes the key's hash into k.
            if ((cur ^ u) < u) {
                mix = t - (u * u ^ Integer.rotateRight(t, u & 0x1f));
                k = mix * hk - (k + u) * 555;
            } else {
                mix = t ^ t * t - (t ^ u);
            }
            k = k ^ u ^ seed + u;
            h = (Integer.reverse(mix) ^ u) - (u - hk) + u;
            // Integer.toHexString writes the tag as unsigned lowercase hex without leading zeros.
            // If two entries end with the same final key, the later put replaces the earlier
            // value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 6) + k ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a blend of the
     * state.
     */
    public long gcdMix(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ seed);
        int h = 227163389;
        int k = bits ^ 0xd8a3cfd;
        int q = (k ^ a) - (seed + 227163389) * 849;
        int rounds = 4;
        do {
            // The loop runs four times. Each pass chooses between two ways of stirring h by
            // comparing k ^ h with q.
            if ((k ^ h) <= q) {
                h = h & 0x1f0 ^ (h | h);
            } else {
                h ^= h + h;
            }
        } while (--rounds > 0);
        int t = k + (q + k);
        int cur = seed;
        int u = q - ((h + cur) * 301 + (q + q)) + (cur ^ t ^ h + cur);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the low byte of u and then 1 makes A at least 1.
        long A = Math.abs((long) a) + (u & 0xff) + 1L;
        long B = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With A = 12 and B = 18 the pairs go (18, 12), (12, 6), (6, 0), and the method
            // returns 6 XOR the blend. B starts at 1 or more, so the loop always ends.
            long prev = A;
            A = B;
            if (A == 0L) {
                // The int blend is sign-extended to long before the XOR, so a negative blend flips
                // the whole high word of the result.
                return prev ^ (u ^ Integer.rotateLeft(h, 14) - t);
            }
            B = prev % A;
        }
    }

    /**
     * Hashes the first 64 characters with seed2 and seed into one int. A null string is hashed as
     * the empty string, which returns the blend of the starting state.
     */
    public int hashText(String s, int seed2) {
        int x = seed2 ^ seed;
        int bits = Integer.bitCount(x);
        int h = 227163723;
        int k = bits ^ 0xd8a3e4b;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int d = h - k;
            // Subtracts d three times, so x drops by 3 * (h - k) with wraparound.
            for (int r = 0; r < 3; r++) {
                x -= d;
            }
            int lt = (k >> (h & 0x1f)) - (seed ^ k);
            int t;
            if (((x | lt) ^ x & 0x2fe) != k) {
                t = k ^ ((lt + k) * 61 ^ (Integer.bitCount(x) ^ k));
                // On this branch the character enters through Integer.lowestOneBit: 'a' (0x61)
                // contributes 1 and 'h' (0x68) contributes 8.
                x += (Integer.lowestOneBit(ch) ^ lt) - (t << (t & 0x1f));
            } else {
                t = k + ((lt ^ lt) + Integer.rotateRight(k, k & 0x1f));
            }
            int rotated = Integer.rotateLeft(t, x & 0x1f);
            h = lt + rotated;
            // The new k depends on the rotated t and on the byte-reversed x, so the next character
            // sees both.
            k = rotated - (Integer.reverseBytes(x) ^ h);
        }
        return Integer.rotateLeft(h, 14) + k ^ x;
    }

    /**
     * Maps each of up to 32 ints to one output int, carrying h, k and t from one element to the
     * next.
     */
    public int[] transformInts(int[] a) {
        int bits = Integer.bitCount(seed);
        int h = 227163758;
        int k = bits ^ 0xd8a3e6e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = (Integer.bitCount(k) ^ h) - (seed ^ h) + h;
            // h shifted left by the low five bits of t picks the branch. The element x is used
            // only on the first branch, as a shift distance.
            if (h << (t & 0x1f) >= 3) {
                k = k ^ Integer.rotateRight(h, h & 0x1f) - (Integer.reverse(h) ^ h) ^ t >> (x & 0x1f);
            } else {
                h -= k << (h & 0x1f);
            }
            // mode takes the low two bits of k rotated right by its own low five bits, and picks
            // one of four updates.
            int mode = Integer.rotateRight(k, k & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        int cur = seed;
                        h += (k ^ cur) - (cur ^ t);
                    } else {
                        t ^= (seed + k) * 811;
                    }
                } else {
                    t -= h - t;
                }
            } else {
                k -= (h + k) * 195 - (t - h);
            }
            h = h + t - (h >> (h & 0x1f));
            // Evaluated as (rotateLeft(h, 13) + k) ^ t.
            out[i] = Integer.rotateLeft(h, 13) + k ^ t;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long. Null rows are skipped, and rows may
     * differ in length.
     */
    public long foldMatrix(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163145;
        int k = reversed ^ 0xd8a3c09;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads each row from its last kept column back to the first, so a 20-wide row is
                // read at columns 15 down to 0.
                int v = m[i][c - 1 - j];
                int t = h - (k - h - (h >>> (mix & 0x1f)));
                mix ^= k - seed - (Integer.reverseBytes(mix) ^ k);
                for (int p = 0; p < 4; p++) {
                    // Four passes, each either growing k from v and mix or shrinking t by a
                    // shifted mix, chosen by comparing mix - t with k.
                    if (mix - t < k) {
                        k += (Integer.bitCount(v) ^ mix) + (k ^ v);
                    } else {
                        t -= mix << (t & 0x1f);
                    }
                }
                int u;
                // The bit count of seed lies in 0..32, so the XOR equals 24 only for particular
                // mix values. Only that branch mixes v into u.
                if ((Integer.bitCount(seed) ^ mix) == 24) {
                    k = mix - t + t * t;
                    u = t + ((Integer.reverse(v) ^ mix) - (v ^ k));
                } else {
                    u = t + (mix - seed);
                }
                h = u - (mix << (mix & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 29) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed, using three passes whose branch depends on whether seed * t
     * equals h.
     */
    public int mixIntAlt(int x) {
        int m = seed ^ x;
        int bits = Integer.bitCount(m);
        int h = 227163323;
        int k = m - (bits ^ 0xd8a3cbb) ^ ((0xd8a3cbb | m) ^ 0x9a);
        int t = (m ^ m + k) - ((k << (k & 0x1f)) + (x + 227163323));
        int rounds = 3;
        do {
            if (seed * t == h) {
                h ^= (Integer.highestOneBit(h) ^ t) - (t + t);
            } else {
                int flipped = Integer.reverse(t) ^ t;
                // Clears the bits of 0x3c4 from k ^ (seed | k) ^ flipped and keeps the result,
                // since & binds tighter than ^.
                k = k & 0x3c4 ^ (seed | k) ^ flipped;
            }
        } while (--rounds > 0);
        int u = k + (h + k + Integer.rotateRight(k, k & 0x1f));
        // Evaluated as (rotateLeft(h, 30) + u) ^ t.
        return Integer.rotateLeft(h, 30) + u ^ t;
    }

    /**
     * Assigns each of up to 32 elements to a bucket key 0..7 and stores v ^ h, not v. Keys appear
     * in the order first used, and unused keys are absent.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] a) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0xd8a3b7c;
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = mix ^ (mix - 227163004 ^ seed + mix);
            h += (h + 227163004) * 443 - (t - t);
            int u = t - (t - h);
            int w = u + (u - 227163004 - (Integer.bitCount(v) ^ u));
            for (int p = 0; p < 2; p++) {
                w += w - h;
            }
            mix = w ^ Integer.lowestOneBit(227163004) ^ (227163004 + w) * 529;
            int cur = seed;
            // mode depends only on seed, so every element in a single call takes the same branch.
            int mode = (227163004 + cur) * 173 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h += mode != 2 ? (mix | 0xd8a3b7c) ^ mix & 0x349 : Integer.highestOneBit(cur) ^ h;
                } else {
                    mix = (h | 0xd8a3b7c) ^ h & 0x211;
                }
            } else {
                h = (0xd8a3b7c | mix) ^ 0x28;
            }
            // Clearing the sign bit before % keeps the key non-negative: a blend of -1 becomes
            // 2147483647, giving key 7.
            int key = ((Integer.rotateLeft(227163004, 30) + h ^ mix) & 0x7fffffff) % 8;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ h));
        }
        return groups;
    }

    /**
     * Walks the kept elements from last to first, so a 40-element array is visited at indices 31
     * down to 0. Each element goes to a key 0..2, and v ^ k is stored.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] a) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163443;
        int k = reversed ^ 0xd8a3d33;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int t = h + (k * k - ((k | h) ^ k & 0x37a));
            if ((mix ^ v) > t) {
                k = k * v ^ ((t | mix) ^ t & 0x22d);
                h = t ^ Integer.rotateRight(t, seed & 0x1f);
            } else {
                h = t + (seed + t);
            }
            int u = mix * mix - (k + k);
            int shift = h & 0x1f;
            mix -= Integer.rotateLeft(h, shift) ^ (u + v) * 281;
            // The mix << shift < h test picks one of two blends of u, mix and h to subtract from
            // u.
            int w = u - (mix << shift < h ? Integer.rotateLeft(u, shift) ^ mix >>> (u & 0x1f)
                    : Integer.rotateLeft(h, mix & 0x1f) ^ seed * h);
            k = w - (mix + w) * 567;
            // As in groupByModulo8, masking the sign bit makes % return 0, 1 or 2.
            int key = ((Integer.rotateLeft(h, 1) - k ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ k));
        }
        return groups;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row from its last kept column back to the first;
     * null rows are skipped.
     */
    public long foldMatrixAlt(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163158;
        int k = reversed ^ 0xd8a3c16;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int[] p = new int[2];
                int v = m[i][c - 1 - j];
                int t = mix ^ h >>> (mix & 0x1f);
                int u = t ^ ((h | t) ^ h & 0x35a) + (k + h);
                h = h * k + (seed ^ u);
                mix = u + (v + h ^ k * k);
                p[0] = (h + mix) * 101;
                p[1] = mix + mix;
                // Two subtractions, using p[0] and then p[1], where both were taken from h and mix
                // before either subtraction ran.
                for (int e = 0; e < 2; e++) {
                    mix -= (p[e] + mix) * 137 - (h - k);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A cut falls after any character where bit 0 of the blend is clear, and a null or empty input
     * gives an empty list.
     */
    public List<String> splitWords(String s) {
        int mix = seed;
        int h = 0xd8a3bdc ^ Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            // Evaluated as (h + mix) ^ (mix * ch), so the character enters through its product
            // with mix.
            int t = h + mix ^ mix * ch;
            int u = mix << (mix & 0x1f);
            int w = u ^ (u << (u & 0x1f)) - (t + t) * 755;
            h = t ^ mix >> (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                int q = mix + (seed + mix);
                mix = q + Integer.rotateRight(h, q & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(w, 11) + h ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail that did not end on a cut, so no piece is empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Keeps a running wrapping long sum of one packed word per position. out has min(length, 32)
     * entries.
     */
    public long[] cumulativeLongs(int[] a) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227162947;
        int k = reversed ^ 0xd8a3b43;
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int e = 4;
            // Four passes, each comparing h ^ mix with h. h does not change inside them, while k
            // or mix does.
            while (true) {
                int next = e - 1;
                if (e <= 0) {
                    break;
                }
                if ((h ^ mix) <= h) {
                    k += k >>> (k & 0x1f);
                } else {
                    mix -= (k | mix) ^ k & 0x6d ^ (seed ^ h);
                }
                e = next;
            }
            int t = h - k + (k ^ mix);
            h = Integer.rotateRight(mix, t + (seed ^ t) & 0x1f);
            // Evaluated as ((rotateLeft(h, 9) ^ mix ^ k) << 32) ^ (h & 0xffffffffL), added to acc
            // with wraparound.
            acc += (long) (Integer.rotateLeft(h, 9) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns four counters. Each of the first 64 positions adds 1 to 4 to one counter, so the
     * total lies between m and 4m, for example 10 to 40 for a 10-character string.
     */
    public int[] charHistogram(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 227162910;
        int k = reversed ^ 0xd8a3b1e;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 0x40);
        int[] buckets = new int[4];
        for (int i = 0; i < m; i++) {
            s.charAt(m - 1 - i);
            h -= Integer.rotateRight(h, k & 0x1f);
            int cur = seed;
            // Shifting k left by the low five bits of seed and masking with 3 gives mode 0..3. Any
            // shift of 2 or more makes the mode 0.
            int mode = k << (cur & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            k ^= mix - h;
                        } else {
                            k = h + h - (mix - cur);
                        }
                    } else {
                        mix ^= mix + k - (mix - mix);
                    }
                } else {
                    k = Integer.reverse(cur) ^ mix;
                }
            } else {
                k += Integer.rotateLeft(k, cur & 0x1f);
            }
            int t = k ^ mix - h;
            k = t - (t - seed);
            // (k & 3) + 1 is the weight, 1 to 4, and the sign-cleared blend % 4 picks the counter.
            buckets[((Integer.rotateLeft(h, 7) - k ^ mix) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns twelve counters, reading the first 64 characters from last to first. Each step adds
     * 1 to 4 to one counter chosen by the blend % 12.
     */
    public int[] charHistogramWide(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227163514;
        int k = bits ^ 0xd8a3d7a;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = k + seed * mix;
            mix -= (mix + mix) * 333;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop body runs once, and next is 0 there, so the else branch XORs h into t.
                if ((mix + t) * 677 == 26) {
                    t = h - seed - ((h | mix) ^ h & 0x160);
                } else {
                    t ^= h + next;
                }
                rounds = next;
            }
            int cur = seed;
            // The character enters both a multiplier and the shift distance, which is masked to
            // 0..31.
            h ^= (cur + mix) * 747 - (mix << (t - ((h + ch) * 763 ^ ((h | cur) ^ h & 0x33e)) & 0x1f));
            k = (mix + h) * 893 + (h << (ch & 0x1f));
            buckets[((Integer.rotateLeft(h, 25) ^ mix ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells left to right in each row, skipping null rows.
     */
    public long foldMatrixRows(int[][] m) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227163640;
        int k = bits ^ 0xd8a3df8;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int t = mix ^ Integer.rotateLeft(h, h & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
                int u = Integer.rotateRight(t, k & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
                int rounds = 4;
                // Four passes of u += seed * u, each adding the new u ^ t to h.
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    u += seed * u;
                    h += u ^ t;
                    rounds = next;
                }
                k = u - (((t | t) ^ t & 0xc9) + (u ^ t));
                mix = t ^ k * k;
                h -= k - mix;
            }
        }
        return (long) (Integer.rotateLeft(h, 11) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the usual count rule of min(64, max(0, n)) and mixes in back, the distance from the
     * last index, through its highest set bit.
     */
    public List<Long> mixLongsReversed(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int h = 227163859;
        int k = reversed ^ 0xd8a3ed3;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            // Integer.highestOneBit(back) is 0 when back is 0, and 32 when back is between 32 and
            // 63.
            int t = h + (Integer.highestOneBit(back) ^ x);
            int u = (x | t) ^ t & 0x3c8;
            x = u + u + (t - u ^ Integer.reverse(u));
            h = (x | back) ^ x & 0x229;
            for (int r = 0; r < 3; r++) {
                h = seed ^ x;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 28) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words for positions 0..i, so out[i] ^ out[i - 1] recovers
     * the word for position i.
     */
    public long[] xorPrefixLongs(int[] a) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227163018;
        int k = bits ^ 0xd8a3b8a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // h - h is 0, so only h == 0 takes the first branch.
            if (h - h == h) {
                h -= h + mix;
            } else {
                k ^= mix - 1;
            }
            int cur = seed;
            k ^= ((mix | cur) ^ mix & 0x142) - (Integer.lowestOneBit(cur) ^ mix);
            int now = seed;
            // The element v enters the state only here, through mix.
            mix = mix + v + (h + now);
            h -= h >> (now & 0x1f) ^ Integer.rotateLeft(k, h & 0x1f);
            acc ^= (long) (Integer.rotateLeft(h, 21) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last kept one back to the first, reducing each to the XOR of
     * its two halves.
     */
    public long foldLongsReversed(long[] a) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 227163762;
        int k = bits ^ 0xd8a3e72;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int t = h ^ seed + h;
            // Two equal subtractions, because seed and k do not change inside this loop.
            for (int r = 0; r < 2; r++) {
                t -= (seed | k) ^ k & 0x3b2;
            }
            mix = t - x + (t + t);
            h = t ^ k + mix;
        }
        return (long) (Integer.rotateLeft(h, 19) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles: a factor in 1..128 is applied, the divisor |k| +
     * 1 is at least 1, and only the low 32 bits of each value's bit pattern enter the state.
     */
    public double[] scaleDoublesAlt(double[] a) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 227163027;
        int k = reversed ^ 0xd8a3b93;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(a[i]);
            int t = mix - (mix >> (mix & 0x1f));
            h -= (t ^ h) - (seed ^ h);
            int rounds = 3;
            do {
                k ^= (h | t) ^ h & 0x2e8;
                // rounds takes the values 3, 2, 1 in turn and enters this update directly.
                t ^= (t + rounds) * 57 - (h + t) * 127;
            } while (--rounds > 0);
            int u = t + k;
            mix = u - ((Integer.reverse(seed) ^ u) - (h - x));
            out[i] = a[i] * (((Integer.rotateLeft(h, 22) + k ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Each output byte depends on the current input byte and on x carried over from the previous
     * step; x starts as b ^ seed.
     */
    public byte[] transformBytesAlt(byte[] a, int b) {
        int x = b ^ seed;
        Integer.reverseBytes(x);
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = a[i];
            int rounds = 2;
            int t;
            do {
                // v is sign-extended to int before Integer.reverse, so -1 reverses to -1 while 1
                // becomes 0x80000000. Both passes compute the same t.
                t = Integer.reverse(v) ^ x ^ 0xd8a3c19;
            } while (--rounds > 0);
            int u = t + (t + t);
            x = Integer.rotateRight(u, 27) ^ 227163675 - v;
            // mode is (u - x) & 3. Modes 2 and 3 both rebuild u from x.
            int mode = u - x & 3;
            if (mode != 0) {
                if (mode != 1) {
                    u = x + 227163675 + Integer.rotateLeft(227163675, x & 0x1f);
                } else {
                    u -= 1 ^ (0xd8a3e1b | x);
                }
            } else {
                x ^= Integer.bitCount(v) ^ 0xd8a3e1b ^ (u + v) * 525;
            }
            // The byte cast keeps the low eight bits of the rotated constant XOR x XOR u.
            out[i] = (byte) (Integer.rotateLeft(227163675, 3) ^ x ^ u);
        }
        return out;
    }

    /**
     * Uses the usual count rule of min(64, max(0, n)) and mixes back, the distance from the last
     * index, into t, h and x.
     */
    public List<Long> mixLongsDescending(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 227163040;
        int k = reversed ^ 0xd8a3ba0;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            int t = (x & 0x225 ^ (x | x)) - ((h | back) ^ h & 0x43);
            int u = k - (seed + h);
            for (int r = 0; r < 2; r++) {
                // r is 0 and then 1, so the comparison tests u and u ^ 1 against t in signed
                // order.
                if ((u ^ r) > t) {
                    h += ((seed | h) ^ h & 0x1a9) + (h + back) * 515;
                } else {
                    h = u - seed;
                }
            }
            x = t ^ (back + u ^ h * back);
            k = u ^ (u + u) * 447;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds keys as prefix + key + hex tag, like prefixMapKeys, with a different state update.
     * Values go through String.valueOf, and a repeated final key keeps the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163056;
        int k = reversed ^ 0xd8a3bb0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int shift = mix & 0x1f;
            for (int r = 0; r < 4; r++) {
                // Four XOR updates into k, each using the k left by the previous pass as its
                // rotate distance.
                k ^= Integer.rotateRight(mix, k & 0x1f) ^ (mix + mix) * 447;
            }
            int t = h ^ mix - h;
            mix = (t >> shift) - (mix & 0x325 ^ (k | mix));
            // The key's hash enters the state only here, through k.
            k = t - mix ^ hk + mix;
            int u = t + Integer.rotateRight(mix, k & 0x1f);
            h = u - (u + u);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 17) ^ mix ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the usual count rule of min(64, max(0, n)) and feeds the index in through its lowest
     * set bit and through i itself.
     */
    public List<Long> mixLongsStepped(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 227163406;
        int k = reversed ^ 0xd8a3d0e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            k += (Integer.lowestOneBit(i) ^ x) - (x - i);
            int t = x - (Integer.reverse(k) ^ x ^ h + k);
            x = t - ((k >>> (k & 0x1f)) - (t - k));
            for (int r = 0; r < 4; r++) {
                k -= (x | k) ^ x & 0x21a ^ x + h;
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop runs three times, and next takes 2, 1, 0; the byte-reversed next enters
                // x on the else branch.
                if ((Integer.bitCount(seed) ^ h) == x) {
                    k = h + h;
                } else {
                    x ^= (Integer.reverseBytes(next) ^ h) + (seed + x) * 753;
                }
                rounds = next;
            }
            h += h - i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 8) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the usual count rule of min(64, max(0, n)). Integer.highestOneBit(i) is 0 for i = 0 and
     * 4 for i = 5.
     */
    public List<Long> mixLongsShifted(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 227163828;
        int k = reversed ^ 0xd8a3eb4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = h + (x + h);
            int rounds = 4;
            do {
                x += (Integer.highestOneBit(i) ^ t) - (t + x);
                k -= x ^ k;
            } while (--rounds > 0);
            int u = t ^ x;
            int w = x - (u + u);
            // The shift distance comes from the low five bits of k, so shifted can lose any of w's
            // high bits.
            int shifted = w << (k & 0x1f);
            h = shifted + (shifted - i);
            x = w ^ w * h - (w + i);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like xorPrefixLongs, out[i] is the XOR of the packed words for positions 0..i, with a
     * different state update driven by each element.
     */
    public long[] xorPrefixLongsAlt(int[] a) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 227163128;
        int k = reversed ^ 0xd8a3bf8;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = mix ^ (k + v) * 447 + (k + k);
            k ^= (k ^ v) - (h + t) * 829;
            int u = h ^ k << (h & 0x1f);
            // (seed + k) & 3 gives mode 0..3. Modes 1 and 2 change k, while modes 0 and 3 change
            // t.
            int mode = seed + k & 3;
            if (mode != 0) {
                int w;
                if (mode != 1) {
                    if (mode == 2) {
                        k -= (v + u) * 403;
                    } else if (mode == 3) {
                        t ^= k ^ u;
                    } else {
                        k = (u | t) ^ u & 0x2bc;
                        w = t - u;
                        k ^= w;
                    }
                } else {
                    w = Integer.highestOneBit(u) ^ u;
                    k ^= w;
                }
            } else {
                t -= (t + t) * 723 ^ k << (t & 0x1f);
            }
            mix = t - (u + t) * 329;
            h = u + ((k << (seed & 0x1f)) + (mix ^ k));
            acc ^= (long) (Integer.rotateLeft(h, 9) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells left to right in each row, skipping null rows.
     */
    public long foldMatrixRowsAlt(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227162967;
        int k = reversed ^ 0xd8a3b57;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int t = h - (k - k);
                // Three passes, each adding k and the byte-reversed t XOR k to mix. Only mix
                // changes inside them.
                for (int p = 0; p < 3; p++) {
                    mix = mix + k + (Integer.reverseBytes(t) ^ k);
                }
                int u = t + (Integer.lowestOneBit(t) ^ k);
                h = u - (seed ^ u);
                // The element v enters only as the rotate distance for h, masked to 0..31.
                k ^= k * h + Integer.rotateRight(h, v & 0x1f);
                int rounds = 4;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if ((Integer.reverse(k) ^ h) >= k) {
                        k -= h;
                    } else {
                        k = Integer.rotateRight(k, mix & 0x1f) - k * h;
                    }
                    rounds = next;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte per input position, up to 32. The element v enters h, which carries into
     * the next step.
     */
    public byte[] transformBytesMixed(byte[] a, int b) {
        int x = b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 227163501;
        int k = bits ^ 0xd8a3d6d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = a[i];
            int cur = seed;
            int t = x ^ (k >>> (cur & 0x1f)) - (h + h) * 161;
            int shift = t & 0x1f;
            int u = h ^ k - cur - (k >> shift);
            int rounds = 2;
            do {
                // k -= k + t sets k to -t, so both passes leave k equal to -t.
                k -= k + t;
                u += ((t | k) ^ t & 0x13) - (t + k);
            } while (--rounds > 0);
            x = t - ((u >>> shift) + k * k) ^ (Integer.reverse(k) ^ u) + ((k | u) ^ k & 0x27e);
            h = u - (x - v ^ k * v);
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ x ^ k);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int through a single three-way choice on (k + x) & 3.
     */
    public int combineIntsAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int k = 227163424 - (Integer.reverseBytes(x) ^ 0xd8a3d20) * x;
        for (int r = 0; r < 2; r++) {}
        int t = k - a;
        int u = t - (Integer.highestOneBit(t) ^ x);
        int mode = k + x & 3;
        if (mode != 0) {
            if (mode != 1) {
                u += u * u;
            } else {
                x -= Integer.lowestOneBit(u) ^ x;
            }
        } else {
            k = Integer.rotateRight(u, u & 0x1f) + ((k | u) ^ k & 0x1cc);
        }
        int w = u ^ ((u | u) ^ u & 0x1a2) - (u + u) * 121;
        // Evaluated as x XOR (rotateLeft(((w + k) * 99 + (w - k)) ^ k, 31) + w).
        return x ^ Integer.rotateLeft((w + k) * 99 + (w - k) ^ k, 31) + w;
    }

    /**
     * Scrambles one int with seed. The two rounds multiply h by x, so x = 0 makes each round set h
     * to m.
     */
    public int mixIntRounds(int x) {
        int m = seed ^ x;
        int bits = Integer.bitCount(m);
        int h = 227163394;
        int k = bits ^ 0xd8a3d02;
        int rounds = 2;
        do {
            int p = h * x;
            h = p + (p + m + p * k);
        } while (--rounds > 0);
        int t = h ^ (k ^ m);
        int u = k + ((k >> (k & 0x1f)) + (k + k));
        int w = m + Integer.rotateLeft(u, seed & 0x1f);
        return Integer.rotateLeft(t + (m - x ^ t * m), 30) - u ^ w;
    }

    /**
     * The key's own text never enters the tag: h and mix depend only on seed and on how many
     * entries came before. Two maps of the same size therefore get the same tags at the same
     * positions.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0xd8a3c12;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = h + ((0xd8a3c12 | h) ^ 0x12);
            h = t - (0xd8a3c12 | t);
            for (int r = 0; r < 2; r++) {
                h -= (h + 227163154) * 141;
            }
            mix ^= Integer.bitCount(mix) ^ 0xd8a3c12 ^ h - 227163154;
            int rounds = 4;
            do {
                int u = h + (Integer.rotateRight(mix, seed & 0x1f) - (seed ^ mix));
                // rounds takes the values 4, 3, 2, 1, and its bit count is mixed into h on each
                // pass.
                h = u - (Integer.bitCount(rounds) ^ u);
            } while (--rounds > 0);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(227163154, 14) + h ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, like scrambleText, with
     * four inner passes per character.
     */
    public String scrambleTextAlt(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 227163762;
        int k = reversed ^ 0xd8a3e72;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            h ^= k * mix - ((h | k) ^ h & 0x10c);
            k ^= seed + k - h * k;
            for (int r = 0; r < 4; r++) {
                // The character enters k through k * ch on each of the four passes.
                k += (Integer.highestOneBit(k) ^ k) - k * ch;
                h += mix - r - Integer.rotateLeft(k, k & 0x1f);
            }
            mix -= Integer.rotateLeft(k, mix & 0x1f) + (mix - h);
            sb.append((char) (((Integer.rotateLeft(h, 27) - k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int combineIntsShifted(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        int h = 227163571;
        int k = 227163571 << (x & 0x1f);
        int t = k - k + (k >> 19);
        int u = k + (t - a);
        int w;
        // An unsigned right shift of this positive constant by 1 to 31 bits makes it smaller, so
        // this branch runs only when the low five bits of seed are 0.
        if (227163571 >>> (seed & 0x1f) >= 227163571) {
            w = t - (t ^ a);
            u -= Integer.lowestOneBit(w) ^ 0xd8a3db3;
        } else {
            w = Integer.reverse(a) ^ u;
        }
        int q = w + (433 + 227163571 * u);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int cur = seed;
            // next is 1 and then 0, so the test compares u ^ seed with those values in signed
            // order.
            if ((u ^ cur) < next) {
                h -= (cur | u) ^ u & 0x312;
            } else {
                u += (Integer.reverseBytes(h) ^ u) + u * h;
            }
            rounds = next;
        }
        int d = u - (Integer.reverse(a) ^ q);
        return Integer.rotateLeft(h, 19) - d ^ q;
    }

    /**
     * Folds a, b and seed into one int. A four-slot array of values built from k, x and seed is
     * applied to x in order.
     */
    public int combineIntsRounds(int a, int b) {
        int[] parts = new int[4];
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0xd8a3b94;
        int cur = seed;
        parts[0] = k + cur;
        parts[1] = x + x;
        parts[2] = x ^ 0xd8a3b94;
        parts[3] = (cur | 0xd8a3b94) ^ 0x14;
        for (int r = 0; r < 4; r++) {
            x ^= parts[r] + 227163028 - (Integer.bitCount(x) ^ k);
        }
        int merged = x | k;
        int t = 227163028 + ((x & 0x33c ^ merged) - (seed ^ 0xd8a3b94));
        int u = k - (((k | a) ^ k & 0x329) + (merged ^ x & 0x240)) ^ x;
        int rounds = 2;
        do {
            // rounds is 2 and then 1, so u is shifted left by 2 and then by 1 before each
            // comparison with x.
            if (u << (rounds & 0x1f) > x) {
                t += x ^ a;
            } else {
                x += (t | rounds) ^ t & 0x2ce;
            }
        } while (--rounds > 0);
        int now = seed;
        // Evaluated as (rotateLeft((x >> (seed & 0x1f)) + (seed + u), 18) + u) ^ x.
        return Integer.rotateLeft((x >> (now & 0x1f)) + (now + u), 18) + u ^ x;
    }
}
