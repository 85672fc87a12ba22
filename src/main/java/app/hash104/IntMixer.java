/*
 * Provides a set of independent, deterministic hash-style routines. They turn ints, longs,
 * doubles, bytes, strings, int grids and string maps into mixed numbers, derived arrays,
 * hex-suffixed keys, printable strings, bucketed groups, weighted histograms or split pieces.
 * Every routine reads the public seed at call time and none assigns it, so a result depends only
 * on the arguments and the seed in effect; no other field enters any result. Null inputs act as
 * empty. Arrays are cut to their first 32 elements (grids to 16 by 16), strings to 64 chars and
 * requested counts to 64, while map inputs are walked in full. Integer arithmetic wraps silently
 * throughout, and several routines read their input from the last element backwards.
 */
package app.hash104;

import app.hash127.IntMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class IntMixer {
    /**
     * Public and mutable; every method reads it afresh, often several times per call, and none
     * assigns it, so changing it between calls changes every later result.
     */
    public int seed = 877149;
    /**
     * Set once by the constructor to a constant; being final it cannot change afterwards, unlike
     * seed.
     */
    public final long tag;

    /**
     * Only tag is assigned here; seed keeps its field initializer, so two fresh instances give
     * identical results until seed is changed on one of them.
     */
    public IntMixer() {
        tag = 416433455L;
    }

    /**
     * The right operand enters only through the bit count of right ^ left ^ seed, so right values
     * giving the same popcount for a given left yield the same result; left also feeds the mask
     * rounds and v directly.
     */
    public int mixPair(int left, int right) {
        int bits = Integer.bitCount(right ^ left ^ seed);
        int mixMask = 416434168;
        int t = bits ^ 0x18d247f8;
        for (int k = 0; k < 3; k++) {
            // Three rounds fold left and seed into mixMask; t contributes only its highest set
            // bit, which is the only route by which right reaches the result.
            mixMask ^= ((mixMask | left) ^ mixMask & 0x21a) - (Integer.highestOneBit(t) ^ mixMask) ^ mixMask
                    ^ (seed + mixMask) * 419;
        }
        int u = mixMask - seed;
        // The shift count is u's own low five bits and >> keeps the sign, e.g. u = 35 gives 35 >>
        // 3 = 4, while a multiple of 32 is left unshifted.
        int shifted = u >> (u & 0x1f);
        int v = (left + shifted) * 523 ^ shifted;
        int rounds = 2;
        // With rounds starting at 2 and a pre-decrement test the body runs exactly twice; each
        // pass either rewrites mixMask or adds to v, depending on whether u's top bit XOR v equals
        // the current round count.
        do {
            if ((Integer.highestOneBit(u) ^ v) != rounds) {
                mixMask = (u | v) ^ u & 0x3db;
            } else {
                v += Integer.lowestOneBit(mixMask) ^ u;
            }
        } while (--rounds > 0);
        // Subtraction binds tighter than XOR, so the rotated mask minus v is computed first and
        // then XORed with u.
        return u ^ Integer.rotateLeft(mixMask, 23) - v;
    }

    /**
     * Visits values last to first, advances a chain of x, y and state per element, and files a
     * scrambled copy of each value under a bucket from 0 to 15. Keys appear in the LinkedHashMap
     * in the order buckets are first hit, and buckets never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash16(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 416434051;
        int y = reverse ^ 0x18d24783;
        // A null array gives length 0 and an empty map; elements past index 31 are never read.
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Reading at length - 1 - i reverses the order: for a 40-element array only indices 31
            // down to 0 are seen.
            int val = values[length - 1 - i];
            // Four rounds stir x and state from y before the element is mixed in, so val only
            // affects the chain from the following statements on.
            for (int j = 0; j < 4; j++) {
                int shift = state & 0x1f;
                x += y >> (x & 0x1f) ^ x >> shift;
                state = (y + j) * 15 - Integer.rotateRight(y, shift);
            }
            int current = seed;
            int next = y + (x + val ^ (state ^ current));
            x ^= Integer.rotateLeft(state, current & 0x1f) ^ (Integer.bitCount(next) ^ x);
            int k = state << (state & 0x1f);
            y = next ^ ((next | k) ^ next & 0x2be);
            state = k - ((x ^ k) - y * k);
            // Clearing the sign bit keeps the remainder non-negative, e.g. a mixed value of -5
            // becomes 2147483643 and lands in bucket 11.
            int bucket = ((Integer.rotateLeft(x, 18) + y ^ state) & 0x7fffffff) % 16;
            List<Integer> dest = out.get(bucket);
            if (dest == null) {
                dest = new ArrayList<>();
                out.put(bucket, dest);
            }
            // The stored number is the value XORed with the freshly updated y, not the value
            // itself, so the original input cannot be read back without repeating the chain.
            dest.add(val ^ y);
        }
        return out;
    }

    /**
     * Builds a 13-bin weighted histogram of a string, reading chars from last to first; each char
     * adds between 1 and 4 to one bin, so the bin total lies between n and 4n for n processed
     * chars, and an empty or null string yields all zeros.
     */
    public int[] charHistogram13(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x18d245b1;
        String s = (input == null) ? "" : input;
        // Only the first 64 chars are read, so two strings sharing those chars give the same
        // histogram.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int a = acc - ((416433585 + ch) * 205 - (416433585 + state) * 5) ^ 416433585 << (ch & 0x1f);
            int current = seed;
            int b;
            // The branch depends only on state and seed, not on ch; both arms fold a into b, one
            // also adding state and seed.
            if (state + current < 5) {
                b = a ^ a + state + (current + a);
            } else {
                b = a ^ 416433585 + a;
            }
            int col = b - 416433585 * b;
            // state advances once per char by a step that never reads ch, so its sequence is the
            // same for every input.
            state += 0x18d245b1 ^ state;
            // Two rounds mix ch's highest set bit and state into col, multiplying by seed on each
            // round.
            for (int round = 0; round < 2; round++) {
                int d = (col ^ Integer.highestOneBit(ch)) + (state + 416433585) * 293;
                col = d ^ seed * d;
            }
            acc = col - (Integer.rotateRight(416433585, state & 0x1f) ^ ((seed | col) ^ col & 0x26f));
            // The bin is the sign-cleared mix modulo 13 (0 to 12) and the weight (acc & 3) + 1
            // runs 1 to 4, e.g. acc ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(416433585, 29) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int scrambleSeeded(int value) {
        int x = seed ^ value;
        int k = 416434302 - (Integer.reverse(x) ^ 0x18d2487e) * 416434302;
        // Under wrapping arithmetic x - (x + k) is simply -k, so z is the negation of k as it
        // stands before the rounds below change k.
        int z = x - (x + k);
        int rounds = 2;
        do {
            int current = seed;
            // Two rounds; the shift and rotation amounts come from seed's low five bits, so both
            // rounds use the same amounts.
            k += (k << (current & 0x1f)) + Integer.rotateRight(k, current & 0x1f);
        } while (--rounds > 0);
        // z ^ z is 0, so w is the negation of z with its highest set bit cleared, e.g. z = 12
        // gives 12 ^ 8 = 4 and w = -4.
        int w = (z ^ z) - (Integer.highestOneBit(z) ^ z);
        int y;
        // Signed comparison after wrap-around; the first arm also feeds value back into k, the
        // second builds y from z and w alone.
        if (seed * k < w) {
            k += value * k;
            y = z + ((z | w) ^ z & 0x247);
        } else {
            y = z ^ (Integer.reverse(w) ^ w);
        }
        // Subtraction binds before XOR: rotated k minus w, then XOR y.
        return Integer.rotateLeft(k, 16) - w ^ y;
    }

    /**
     * Walks values last to first and files each scrambled value into bucket 0, 1 or 2; the TreeMap
     * returns occupied buckets in ascending key order and each list keeps visiting order.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t = 416433758;
        int k = reverse ^ 0x18d2465e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // a is taken from t and state before state absorbs v on the next line; a then feeds
            // the new t in either branch.
            int a = t * state ^ state * state;
            state ^= (k | v) ^ k & 0x3d2;
            // k - k is 0, so e is k minus (v's highest set bit XOR state).
            int e = k - ((Integer.highestOneBit(v) ^ state) + (k - k));
            // The rotated state is compared as a signed int with 21; larger values take the arm
            // that also advances state a second time.
            if (Integer.rotateLeft(state, seed & 0x1f) > 21) {
                t = a ^ (Integer.lowestOneBit(e) ^ state);
                state += Integer.rotateLeft(e, t & 0x1f);
            } else {
                t = a + state;
            }
            k = e + v - ((e | t) ^ t & 0xf);
            // Sign-cleared mix modulo 3, e.g. -5 becomes 2147483643, which is divisible by 3, so
            // bucket 0.
            int bucket = ((Integer.rotateLeft(t, 21) ^ state ^ k) & 0x7fffffff) % 3;
            List<Integer> bin = groups.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                groups.put(bucket, bin);
            }
            // Stores v ^ k, with k already updated for this element.
            bin.add(v ^ k);
        }
        return groups;
    }

    /**
     * Copies entries into a new insertion-ordered map, renaming each key to prefix + key + hex
     * tag. The tag comes from a chain (k, h) carried across entries, so it depends on the key's
     * hash and on every earlier entry in iteration order. Null input gives an empty map; there is
     * no size cap.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> input, String prefix) {
        int reverse = Integer.reverse(seed);
        int k = 416434358;
        int h = reverse ^ 0x18d248b6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries still
            // appear under that text.
            String key0 = String.valueOf(en.getKey());
            int hc = key0.hashCode();
            // Unsigned shift by k's own low five bits, so shifted is non-negative whenever that
            // count is nonzero.
            int shifted = k >>> (k & 0x1f);
            int q = h - (shifted - h);
            k += Integer.lowestOneBit(k) ^ q;
            // Subtraction binds tighter than &, so sel is (k - hc) & 3, 0 to 3; this is where the
            // key's hash enters the chain.
            int sel = k - hc & 3;
            // sel 1 gives q ^ (shifted - q), sel 2 and 3 give q ^ ((q ^ k) + (shifted - q)), and
            // sel 0 adds q shifted right by seed's low five bits.
            if (sel != 0) {
                h = q ^ (sel != 1 ? (q ^ k) + (shifted - q) : shifted - q);
            } else {
                h = q + (q >> (seed & 0x1f));
            }
            int g = shifted - (Integer.rotateLeft(k, shifted & 0x1f) + (h >>> (h & 0x1f)));
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // chars: -1 becomes "ffffffff", 255 becomes "ff".
            String hexId = Integer.toHexString(Integer.rotateLeft(k, 19) + h ^ g + (((k | k) ^ k & 0x3b9) - (g ^ h)));
            // Parts are joined without a separator, so different key and tag splits can form the
            // same string; a later entry with an equal new key replaces the earlier value while
            // keeping the first position.
            out.put(pfx + key0 + hexId, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; a null or empty grid returns a value
     * built only from the seed-derived start values.
     */
    public long longChecksum(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 416434406;
        int mask = bits ^ 0x18d248e6;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            // A null row leaves state, acc and mask untouched.
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    int elem = rows[i][c];
                    int b = state - seed;
                    int d = state + mask;
                    // The XORed term does not change inside the loop, so three rounds equal XORing
                    // it once.
                    for (int round = 0; round < 3; round++) {
                        b ^= Integer.rotateLeft(state, seed & 0x1f) ^ d;
                    }
                    int vv = b ^ (state ^ b) - (seed ^ b);
                    // Four rounds advance state without reading the cell, while vv gathers shifted
                    // and byte-reversed state.
                    for (int round = 0; round < 4; round++) {
                        vv += (state << (seed & 0x1f)) + (Integer.reverseBytes(state) ^ mask);
                        state += (state + mask) * 121;
                    }
                    // & binds tighter than ^, so this is (elem | state) ^ (state & 0x2d1), plus
                    // vv; acc is overwritten per cell, so earlier cells reach the result only
                    // through state.
                    acc = ((elem | state) ^ state & 0x2d1) + vv;
                    int z = state ^ seed * acc;
                    state = z ^ Integer.rotateLeft(mask, z & 0x1f);
                }
            }
        }
        // The high word is (rotated acc + mask) ^ state and the low word is acc; the shift drops
        // the sign-extension bits, e.g. high 1 and acc -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 29) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Replaces each of up to 32 source values with a value derived from it and a running chain,
     * then sorts those derived values in place with a selection sort; dir true gives descending
     * order, false ascending. The source array is only read.
     */
    public int[] sortSelection(int[] source, boolean dir) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int j = 416433504;
        int k = bits ^ 0x18d24560;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] arr = new int[len];
        for (int u = 0; u < len; u++) {
            // The source value only enters through t & 0x1f, the rotation applied to k, so sources
            // agreeing in their low five bits drive the chain the same way.
            int t = source[u];
            int current = seed;
            // Compares state + seed with j as signed ints after wrap; one arm rewrites k, the
            // other grows j.
            if (state + current > j) {
                k = state << (current & 0x1f);
            } else {
                j += j + j + (Integer.bitCount(k) ^ j);
            }
            if (((state | j) ^ j & 0x201) == k) {
                k += Integer.lowestOneBit(seed) ^ j;
                Integer.rotateLeft(k, seed & 0x1f);
            }
            int f = (j ^ k) + Integer.rotateLeft(k, t & 0x1f);
            j = Integer.rotateRight(j, f & 0x1f);
            state = f + (((k | f) ^ k & 0xce) - k * j);
            arr[u] = Integer.rotateLeft(j, 4) ^ state ^ k;
        }

        // Each pass picks the largest (dir true) or smallest remaining element and swaps it into
        // position i; strict comparison keeps the first of equal candidates, and a swap with
        // itself changes nothing.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int m = i + 1; m < len; m++) {
                if (dir ? arr[m] > arr[best] : arr[m] < arr[best]) {
                    best = m;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, ending a piece after a char whenever bit 1
     * of the mix is zero; joined, the pieces give back the truncated string, no piece is empty,
     * and empty or null input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 416434020;
        int y = swapped ^ 0x18d24764;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;
            // Compares the wrapped square of state with the char code; only on a match does x get
            // the extra update.
            if (state * state == ch) {
                t = y - state * y;
                x += (x ^ state) - (state ^ ch);
            } else {
                t = y ^ (x - y ^ (Integer.reverseBytes(state) ^ y));
            }
            y = t - ((t ^ ch) + (state - seed));
            int u = x ^ y - y;
            int v = state ^ state * ch + (state - y);
            x = u ^ ((u | u) ^ u & 0x225);
            state = v ^ v - x;
            cur.append(ch);
            // The cut comes after ch is appended, so every piece holds at least one char.
            if (((Integer.rotateLeft(x, 11) + y ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; without it the chars after the last cut would be lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor (1 to 128) / (|t| + 1) taken from a
     * chain over the values' bit patterns, so each output keeps its input's sign; zeros stay zero,
     * NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 416433473;
        int t = swapped ^ 0x18d24541;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used, so values differing only in
            // sign, exponent or upper mantissa feed the chain the same.
            int z = (int) Double.doubleToLongBits(xs[i]);
            int q = t + (seed ^ k);
            int rounds = 2;
            // Two passes; q + k < 10 is tested again after the first pass's change.
            do {
                if (q + k < 10) {
                    q ^= (state ^ k) + (state >> (seed & 0x1f));
                } else {
                    // & binds tighter than ^, so k becomes (k & 0x10a) ^ k, which clears the bits
                    // of 0x10a that k had set.
                    k = k & 0x10a ^ (k | k);
                }
            } while (--rounds > 0);
            int n = state - (Integer.lowestOneBit(q) ^ state) - (q ^ z);
            t = q + (n << (z & 0x1f));
            int current = seed;
            state = n + (k - current ^ ((n | current) ^ n & 0xf9));
            // Masking to 7 bits gives 0 to 127, so the numerator runs 1 to 128; casting t to
            // double before abs avoids int overflow at Integer.MIN_VALUE. E.g. mask 0 and t = -3
            // gives xs[i] * 1 / 4.
            out[i] = xs[i] * (((Integer.rotateLeft(k, 1) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Each output is the input times (1 to 128) / (|y| + 1), y being the chain value after the
     * element is mixed in, so signs, zeros and NaN carry through.
     */
    public double[] transformDoubles(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 416433963;
        int y = bits ^ 0x18d2472b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Of the bit pattern only the low five bits reach the chain, as a shift count, and
            // only when the first branch is taken.
            int low = (int) Double.doubleToLongBits(in[i]);
            int h;
            // & binds tighter than ^; the branch compares (y | x) ^ (y & 0x113) with state as
            // signed ints.
            if (((y | x) ^ y & 0x113) < state) {
                h = y + (x * state + (state >>> (low & 0x1f)));
                state += Integer.reverse(state) ^ x ^ (h + state) * 339;
            } else {
                h = y ^ x;
            }
            int k = h + (((state | h) ^ state & 0x9e) - (state - seed));
            // x - x is 0, so each round sets k to k * state and then adds k * state to state; once
            // state is 0 it stays 0 in these rounds.
            for (int round = 0; round < 4; round++) {
                k = k * state ^ x - x;
                state += k * state;
            }
            x = (k * state ^ (x ^ state)) * state - state * state;
            y = x - seed;
            // The denominator grows with |y|, and the double cast before abs keeps
            // Integer.MIN_VALUE from overflowing.
            out[i] = in[i] * (((Integer.rotateLeft(x, 1) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public int scrambleInt(int x) {
        int k = seed ^ x;
        int t = Integer.reverseBytes(k) ^ 0x18d246f7;
        // Subtraction binds before ^ and k - k is 0, so a is k plus ((0x18d246f7 | k) ^ 0x286).
        int a = k + (k - k ^ ((0x18d246f7 | k) ^ 0x286));
        // t ^ (a ^ t) cancels t, so q starts equal to a.
        int q = t ^ (a ^ t);
        int current = seed;
        int m = a - current - (a ^ Integer.reverse(current));
        int w = 416433911 - seed ^ m;
        // (w | w) is w and & binds before ^, so sel is the low two bits of w ^ (w & 0x29d); the
        // chosen case then adjusts w or q.
        int sel = ((w | w) ^ w & 0x29d) & 3;
        switch (sel) {
            case 0 -> w += Integer.rotateLeft(q, 23) - (w + 416433911);
            case 1 -> q += Integer.rotateLeft(w, x & 0x1f) - (w - x);
            case 2 -> q ^= q - 416433911;
            case 3 -> q -= (x | 0x18d246f7) ^ 0x231;
            default -> q += 0x31a48dee ^ q * q;
        }
        // A fixed rotated constant is XORed with w and q, so only w and q carry the input.
        return Integer.rotateLeft(416433911, 19) ^ w ^ q;
    }

    /**
     * Splits the first 64 chars into consecutive tokens, closing a token after a char when bits 0
     * and 2 of the mix are both zero; the joined tokens give the truncated input, and empty or
     * null input yields an empty array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 416433705;
        int vMix = reverse ^ 0x18d24629;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = x & 0x1f;
            vMix += (state << shift) + Integer.rotateLeft(x, seed & 0x1f);
            // & binds before ^, so sel is ((vMix | ch) ^ (vMix & 0x364)) & 3, letting the char
            // pick one of four updates.
            int sel = ((vMix | ch) ^ vMix & 0x364) & 3;
            switch (sel) {
                case 0 -> state -= (state | ch) ^ state & 0x3be;
                case 1 -> state -= vMix << (state & 0x1f);
                case 2 -> vMix -= ((seed | state) ^ state & 0x259) - ((vMix | state) ^ vMix & 0x37a);
                case 3 -> state ^= vMix - ch;
                default -> state -= state * state - (state >>> shift);
            }
            int k = (vMix | state) ^ vMix & 0x345;
            // Runs exactly once.
            for (int round = 0; round < 1; round++) {
                state ^= Integer.reverse(k) ^ k;
                k -= vMix - state;
            }
            // x takes ch twice, XORed with vMix and in a product, so the next char's shift depends
            // on this one.
            x = k + ((vMix ^ ch) - (vMix + ch) * 937);
            buf.append(ch);
            // & 5 tests bits 0 and 2; the cut follows the append, so no token is empty.
            if (((Integer.rotateLeft(x, 17) - vMix ^ state) & 5) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 doubles by (1 to 128) / (|d| + 1); d is fixed from the seed for the
     * whole call, so the denominator is the same for every element while the numerator follows the
     * chain.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int s = 416433818;
        int d = reverse ^ 0x18d2469a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The value's bit pattern only chooses how far d is shifted; s and d supply the rest.
            int m = s - ((d >>> ((int) Double.doubleToLongBits(arr[i]) & 0x1f)) + ((d | s) ^ d & 0x75));
            int q = m + (d ^ m);
            int rounds = 3;
            while (rounds-- > 0) {
                // state - state is 0, so the test is just d != 0, fixed for the call; the loop
                // runs three times with rounds at 2, 1 and 0 inside.
                if (state - state != d) {
                    state ^= q * q ^ Integer.rotateLeft(q, d & 0x1f);
                } else {
                    q = (d >>> (rounds & 0x1f)) - d * rounds;
                }
            }
            state += d * state - (Integer.lowestOneBit(d) ^ q);
            s = q - ((d | q) ^ d & 0x28c);
            out[i] = arr[i] * (((Integer.rotateLeft(s, 21) ^ state ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into words after a char when the low two bits of the mix are zero;
     * state is never reassigned here, so it equals seed throughout.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 416433501;
        int x = reverse ^ 0x18d2455d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The rotated p plus the masked term is formed first, then XORed with p.
            int y = p ^ Integer.rotateLeft(p, ch & 0x1f) + ((p | ch) ^ p & 0x2ef);
            // Three rounds add y's self-shift to x and rescale y using j.
            for (int j = 0; j < 3; j++) {
                x += y << (y & 0x1f);
                y = (y + j) * 901 - (y << (seed & 0x1f));
            }
            // Arithmetic right shift by seed's low five bits; since state never changes, every
            // char uses the same count.
            x >>= state & 0x1f;
            int current = seed;
            int mix = y + current + (x + ch);
            p = mix + (current + mix ^ (mix + mix) * 913);
            cur.append(ch);
            if (((Integer.rotateLeft(p, 27) ^ state ^ x) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /**
     * Each key becomes prefix + key + hex tag in a new insertion-ordered map, with (state, acc, k)
     * carried across entries so the tag depends on the key's hash and on all earlier entries; null
     * input gives an empty map, null prefix counts as empty.
     */
    public Map<String, String> rekeyPrefixed(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 416433858;
        int k = reverse ^ 0x18d246c2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String key0 = String.valueOf(en.getKey());
            int h = key0.hashCode();
            int rounds = 3;
            // Three passes; each either pulls the key's hash into k through a rotation or rebuilds
            // state from seed and k.
            do {
                if (((k | acc) ^ k & 0xdc) > acc) {
                    k -= (acc + state) * 561 ^ Integer.rotateLeft(acc, h & 0x1f);
                } else {
                    state = seed * k ^ (k + acc) * 873;
                }
            } while (--rounds > 0);
            acc = k - seed;
            // Four rounds mix the hash and state into acc and then k; k reads the acc just
            // updated, so the order matters.
            for (int round = 0; round < 4; round++) {
                acc += k + h + (state + k) * 783;
                k ^= (state + acc) * 447;
            }
            int low = Integer.lowestOneBit(seed) ^ k;
            int current = seed;
            int hh = state + (h + state) + (low + (k ^ current));
            state = hh + ((k >> (current & 0x1f)) + (hh - k));
            // Unsigned hex of 1 to 8 chars appended after the key with no separator.
            String hexId = Integer.toHexString(Integer.rotateLeft(acc, 22) + k ^ state);
            out.put(pfx + key0 + hexId, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces a running XOR: out[i] combines the packed words of elements 0 through i, so out[i]
     * ^ out[i - 1] gives the word contributed by element i alone.
     */
    public long[] prefixLongHashes(int[] xs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int t = 416433847;
        int k = swapped ^ 0x18d246b7;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int m = state + ((Integer.bitCount(seed) ^ t) - (state ^ state));
            // m is recomputed from mask on each pass without reading its old value, and mask is
            // the same in both passes, so the j = 1 pass decides m.
            for (int j = 0; j < 2; j++) {
                int mask = (k | t) ^ k & 0x115;
                m = mask - ((mask >> (t & 0x1f)) + mask * j);
            }
            int p = m ^ k * m;
            int q = k + (p - v);
            state = p ^ p * p + (p ^ q);
            // & binds before ^; the signed comparison with t chooses between folding v's bit count
            // into t or rebuilding t from state and q.
            if (((state | t) ^ state & 0xdd) > t) {
                t ^= Integer.bitCount(v) ^ t;
                state += Integer.rotateLeft(t, seed & 0x1f) + (seed + state);
            } else {
                t = (seed | state) ^ state & 0x9e ^ Integer.rotateLeft(state, q & 0x1f);
            }
            k = q ^ (state + q) * 625;
            // High word from (rotated t + k) ^ state and low word from t, XORed into the running
            // value.
            acc ^= (long) (Integer.rotateLeft(t, 29) + k ^ state) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, read last to first, to one char from space (32) to
     * underscore (95), so the output is as long as the truncated input; state is never reassigned,
     * so it equals seed throughout.
     */
    public String printableDigest(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int u = 416434237;
        int r = swapped ^ 0x18d2483d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int q = u - ((r | r) ^ r & 0x3e5);
            int k = q - (q + state);
            // Neither k nor r changes the test, so both passes move k by the same amount.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(state, state & 0x1f) >= state) {
                    k -= state - r;
                } else {
                    k += Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            Integer.rotateLeft(r, seed & 0x1f);
            r = (seed | k) ^ k & 0x134 ^ state * k;
            u = k ^ state + state - Integer.rotateRight(r, ch & 0x1f);
            // & 0x3f keeps 0 to 63 and + 32 shifts into 32 to 95; e.g. 0 gives a space and 63
            // gives '_'.
            out.append((char) (((Integer.rotateLeft(u, 14) - r ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public Map<Integer, List<Integer>> groupByModulo4(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t = 416433766;
        int v = reverse ^ 0x18d24666;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int item = xs[n - 1 - i];
            // Arithmetic shift of v by its own low five bits.
            t -= v >> (v & 0x1f);
            state += seed * state;
            v += Integer.reverseBytes(state) ^ t;
            int shift = v & 0x1f;
            // Shift binds before &, so sel is (v << shift) & 3: shift 0 gives v & 3, shift 1 gives
            // 0 or 2, and any shift of 2 or more gives 0.
            int sel = v << shift & 3;
            switch (sel) {
                case 0 -> v -= Integer.rotateRight(t, seed & 0x1f);
                case 1 -> state -= Integer.rotateLeft(v, shift);
                // v ^ v is 0, so v simply loses (seed | state) ^ (state & 0x2f4).
                case 2 -> v -= v ^ v ^ ((seed | state) ^ state & 0x2f4);
                case 3 -> v += v - v;
                default -> t -= Integer.rotateRight(t, shift);
            }
            // Sign-cleared mix modulo 4, e.g. -5 becomes 2147483643, bucket 3.
            int bucket = ((Integer.rotateLeft(t, 17) ^ state ^ v) & 0x7fffffff) % 4;
            List<Integer> dest = groups.get(bucket);
            if (dest == null) {
                dest = new ArrayList<>();
                groups.put(bucket, dest);
            }
            // Stores item XORed with the updated v.
            dest.add(item ^ v);
        }
        return groups;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes; salt and seed set the starting base,
     * and acc and base carry from byte to byte, so each output depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] in, int salt) {
        int swapped = Integer.reverseBytes(salt ^ seed);
        int acc = 416433627;
        int base = swapped ^ 0x18d245db;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int current = seed;
            // The byte is sign-extended, so a negative b makes acc | b set all high bits; the
            // result is acc >>> n XORed with (acc | b) ^ (acc & 0x49).
            int j = acc >>> (current & 0x1f) ^ ((acc | b) ^ acc & 0x49);
            int k = base ^ (current ^ acc) + (j >> (acc & 0x1f));
            int m = acc ^ Integer.rotateLeft(j, j & 0x1f);
            acc = m + (Integer.lowestOneBit(j) ^ m);
            // None of acc, b or k changes inside the loop, so the three rounds give the same j as
            // one.
            for (int round = 0; round < 3; round++) {
                j = (Integer.rotateRight(acc, b & 0x1f) ^ ((k | k) ^ k & 0x1da)) + (k + k) * 119;
            }
            base = k + (j >> (j & 0x1f));
            // The narrowing cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ j ^ base);
        }
        return out;
    }

    /**
     * Walks up to 32 values in array order and files each value XORed with t into buckets 0 to 4;
     * the TreeMap returns occupied buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByModulo5(int[] vals) {
        int state = seed;
        Integer.bitCount(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 416434118;
        for (int i = 0; i < n; i++) {
            int x = vals[i];
            // acc - acc is 0, so t is state rotated by acc's low five bits.
            int t = Integer.rotateLeft(state, acc & 0x1f) + (acc - acc);
            int shift = t & 0x1f;
            int c = acc + (Integer.rotateRight(state, shift) - ((t | state) ^ t & 0x172));
            // >>> binds before &, so sel is the shifted t's low two bits; the value 3 goes to the
            // default arm.
            int sel = t >>> (state & 0x1f) & 3;
            switch (sel) {
                case 0 -> t += seed ^ state ^ t + c;
                case 1 -> state += Integer.rotateLeft(state, x & 0x1f) - (Integer.bitCount(c) ^ state);
                case 2 -> t = state + state - Integer.rotateRight(state, shift);
                default -> state ^= Integer.reverseBytes(c) ^ t;
            }
            // (t - t) is 0 and + binds before ^, so acc = c ^ (state + x).
            acc = c ^ (t - t ^ state + x);
            // Sign-cleared mix modulo 5, giving 0 to 4.
            int bucket = ((Integer.rotateLeft(acc, 20) + t ^ state) & 0x7fffffff) % 5;
            List<Integer> dest = buckets.get(bucket);
            if (dest == null) {
                dest = new ArrayList<>();
                buckets.put(bucket, dest);
            }
            dest.add(x ^ t);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, len)) longs, so negative len gives an empty list; len is also XORed
     * into the starting s, so different lengths start from different states.
     */
    public List<Long> generateLongs(int len) {
        int s = seed ^ len;
        int reverse = Integer.reverse(s);
        int t = 416433837;
        int k = reverse ^ 0x18d246ad;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, len));
        for (int i = 0; i < total; i++) {
            // v counts down from total - 1 to 0, so the first value uses v = total - 1.
            int v = total - 1 - i;
            // s ^ s is 0, so base is s plus (t ^ k) plus k * v.
            int base = s - (s ^ s) + ((t ^ k) + k * v);
            int current = seed;
            s = base + (base - current);
            int d = k - ((Integer.reverseBytes(current) ^ s) + (k >>> (s & 0x1f)));
            t = Integer.highestOneBit(v) ^ d;
            k = d ^ (Integer.reverse(v) ^ t) - (Integer.reverseBytes(d) ^ s);
            // High word from (rotated t - k) ^ s and low word from t.
            out.add((long) (Integer.rotateLeft(t, 26) - k ^ s) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    public byte[] xorBytes(byte[] in, int salt) {
        int x = salt ^ seed;
        int s = Integer.reverseBytes(x) ^ 0x18d247f9;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int y;
            // Only b's low five bits set the rotation; the signed comparison against the constant
            // picks how x and y advance.
            if (Integer.rotateLeft(s, b & 0x1f) >= 416434169) {
                x ^= 416434169 + x;
                y = s + (seed + x) * 743;
            } else {
                y = s - x ^ ((x | x) ^ x & 0x279);
            }
            int t = x + (x + b + Integer.rotateLeft(416434169, x & 0x1f));
            int rounds = 3;
            // Three passes of the same update, each reading the previous t, so they do not
            // collapse into one.
            do {
                t = t - ((416434169 + b) * 905 ^ (t ^ b)) - (Integer.reverse(416434169) ^ 0x18d247f9);
            } while (--rounds > 0);
            // t - (y + t) is -y under wrapping arithmetic, so z is the negation of y.
            int z = t - (y + t);
            s = (z + 416434169) * 407;
            int p = z + (b ^ z);
            // x for the next byte is built from this byte's z and b, carrying the input forward.
            x = p + (0x18d247f9 ^ p);
            // Only the low 8 bits of the mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(416434169, 7) ^ x ^ s);
        }
        return out;
    }

    /**
     * Produces a running XOR: out[idx] combines the packed words of elements 0 through idx.
     */
    public long[] accumulateLongs(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 416434441;
        int k = reverse ^ 0x18d24909;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int val = xs[idx];
            int z = state ^ state * val;
            // sel is the low two bits of (z + k) * 633, choosing which of z, k or x moves.
            int sel = (z + k) * 633 & 3;
            switch (sel) {
                case 0 -> z -= val * x - (k << (seed & 0x1f));
                case 1 -> k -= k ^ x;
                case 2 -> x += (k << (val & 0x1f)) ^ Integer.rotateLeft(k, z & 0x1f);
                case 3 -> x += (k * z) ^ Integer.rotateLeft(k, k & 0x1f);
                default -> k += z - x;
            }
            // k ^ k is 0, so state becomes z.
            state = z + (k ^ k);
            x += (k ^ x) - ((seed | state) ^ state & 0x135);
            // High word from (rotated x - k) ^ state and low word from x, XORed into the running
            // value.
            acc ^= (long) (Integer.rotateLeft(x, 19) - k ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Derives up to 32 values from src and a running chain, then insertion-sorts them, descending
     * when the flag is true and ascending otherwise; src is only read.
     */
    public int[] sortedCopy(int[] src, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] data = new int[len];
        int g = 416433907;
        for (int i = 0; i < len; i++) {
            // v is only used as a shift count, so only its low five bits affect the result.
            int v = src[i];
            int p = (g | g) ^ g & 0x1d4;
            for (int j = 0; j < 2; j++) {
                g = (g & 0xd8 ^ (g | p)) + (state >>> (v & 0x1f));
                p -= Integer.rotateLeft(p, p & 0x1f);
            }
            int current = seed;
            int u = p + (g ^ current);
            state = (u >> (v & 0x1f)) - Integer.rotateLeft(g, current & 0x1f);
            // Compares the wrapped product with 22 exactly; one arm rebuilds state from g and u,
            // the other folds state's square into u.
            if (seed * g == 22) {
                Integer.bitCount(u);
                state = g ^ u;
            } else {
                u ^= state * state;
            }
            data[i] = Integer.rotateLeft(g, 4) + u ^ state;
        }

        // Each key moves left past larger (or, descending, smaller) neighbours; strict comparison
        // stops at equal values, so equal values keep their order.
        for (int k = 1; k < len; k++) {
            int key = data[k];
            int m = k - 1;
            while (m >= 0) {
                boolean shouldShift = descending ? (data[m] < key) : (data[m] > key);
                if (!shouldShift) break;
                data[m + 1] = data[m];
                m--;
            }
            data[m + 1] = key;
        }

        return data;
    }

    /**
     * Returns the last index among the first 32 elements whose chain value equals salt, or -1 when
     * none does or the array is null or empty; the scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int lastIndexOfHash(int[] xs, int salt) {
        int b = seed ^ salt;
        int a = 0x18d2474c ^ Integer.bitCount(b);
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            // sel comes from seed's top bit and b, which changes per element; among the listed
            // cases only case 2 changes a.
            int sel = (Integer.highestOneBit(seed) ^ b) & 3;
            switch (sel) {
                case 0 -> {
                }
                case 1 -> Integer.bitCount(a);
                case 2 -> a ^= (b | v) ^ b & 0xcd;
                case 3 -> {
                }
                default -> a ^= (b + v) * 337 - Integer.rotateRight(b, seed & 0x1f);
            }
            int c = (b | a) ^ b & 0xaa;
            // b drops by a shifted right unsigned by v's low five bits, carrying v into the
            // comparison.
            b -= a >>> (v & 0x1f);
            // The candidate must equal salt bit for bit.
            if ((Integer.rotateLeft(c + (b + c), 17) + a ^ b) == salt) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Same scan as lastIndexOfHash, matching the mixed value against input and returning the last
     * hit or -1.
     */
    public int lastIndexOfMix(int[] values, int input) {
        int k = seed ^ input;
        int m = Integer.reverseBytes(k) ^ 0x18d24554;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p;
            if (416433492 + m <= 24) {
                p = (m ^ k) - Integer.rotateRight(k, 20);
                k ^= 416433492 * p;
            } else {
                p = m - ((k >>> 20) - ((0x18d24554 | k) ^ 0x104));
            }
            // v enters only as the shift applied to k.
            int q = k - ((k + 416433492) * 227 + (k << (v & 0x1f)));
            // XORing the same constant three times equals XORing it once.
            for (int round = 0; round < 3; round++) {
                q ^= Integer.bitCount(416433492);
            }
            k = q + Integer.rotateRight(p, 20);
            m = p - (seed + p);
            // Exact match with input records this index, replacing any earlier one.
            if ((Integer.rotateLeft(416433492, 20) + m ^ k) == input) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Same last-match scan, comparing a checksum of each element's chain against target.
     */
    public int lastIndexOfChecksum(int[] values, int target) {
        int swapped = Integer.reverseBytes(seed ^ target);
        int q = 416433697;
        int m = swapped ^ 0x18d24621;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int lastHit = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k = m - q;
            int rounds = 2;
            int shift;
            // m does not change in the loop, so shift is m's low five bits after either pass; both
            // passes feed k and q.
            do {
                q += m - q + (k ^ v);
                shift = m & 0x1f;
                k -= k + q + (q >>> shift);
            } while (--rounds > 0);
            // A fresh two-element array per element; each entry supplies a shift amount and top
            // bit for r.
            int[] parts = new int[2];
            int r = k - ((m >> shift) + (Integer.highestOneBit(v) ^ k));
            m ^= (m >>> shift) - (m + v);
            parts[0] = Integer.rotateRight(r, seed & 0x1f);
            parts[1] = Integer.highestOneBit(v) ^ q;
            for (int j = 0; j < 2; j++) {
                int t = Integer.highestOneBit(parts[j]) ^ q;
                r = (r >>> (parts[j] & 0x1f)) + t;
            }
            // Exact match with target records this index.
            if ((Integer.lowestOneBit(q) ^ r ^ Integer.rotateLeft(q, 15) ^ m) == target) {
                lastHit = i;
            }
        }
        return lastHit;
    }

    /**
     * Files up to 32 values, each XORed with its updated q, into buckets 0 to 10 of a TreeMap,
     * returned in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int reverse = Integer.reverse(seed);
        int z = 416433793;
        int q = reverse ^ 0x18d24681;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int n = z + (q + z + (z - q));
            int m = n >>> (seed & 0x1f) ^ (Integer.bitCount(q) ^ q);
            // q falls by n - seed twice, i.e. by 2 * (n - seed) with wrap.
            for (int j = 0; j < 2; j++) {
                q -= n - seed;
            }
            int shift = q & 0x1f;
            z = Integer.rotateLeft(n, shift);
            int k = m + (z << shift ^ q >> (m & 0x1f));
            if ((k + v) * 647 <= z) {
                q -= z - v;
                // k ^ k is 0, so k loses seed ^ k.
                k -= (k ^ k) + (seed ^ k);
            } else {
                z -= z ^ k;
            }
            // The rotated z minus q is taken first, then XORed with k; e.g. a mix of -5 becomes
            // 2147483643, and 2147483643 % 11 = 8.
            int bucketIdx = ((k ^ Integer.rotateLeft(z, 12) - q) & 0x7fffffff) % 11;
            List<Integer> bucket = groups.get(bucketIdx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketIdx, bucket);
            }
            bucket.add(v ^ q);
        }
        return groups;
    }

    /**
     * Maps each of the first 64 chars, read last to first, to one char from 32 to 95, so the
     * output matches the truncated input in length.
     */
    public String hashToChars(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 416433792;
        int acc = swapped ^ 0x18d24680;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int current = seed;
            state += k + current;
            // state - state is 0 and & binds before ^, so k becomes (k & 0x26) ^ (seed | k) ^ (acc
            // - ch).
            k = k & 0x26 ^ (current | k) ^ acc - ch ^ state - state;
            int rounds = 4;
            // Four passes of square-and-subtract on acc, each first subtracting state rotated by
            // ch's low five bits.
            do {
                int t = acc - Integer.rotateLeft(state, ch & 0x1f);
                acc = t - t * t;
            } while (--rounds > 0);
            acc += (state | acc) ^ state & 0x15f;
            // Six masked bits plus 32 give a char from space to '_'.
            sb.append((char) (((Integer.rotateLeft(k, 20) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 7-bin weighted histogram over the first 64 chars, read last to first; each char
     * adds 1 to 4 to one bin.
     */
    public int[] charBins(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 416433709;
        int acc = swapped ^ 0x18d2462d;
        String str = (input == null) ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = str.charAt(n - 1 - idx);
            int q = k + acc;
            int rounds = 4;
            do {
                int current = seed;
                // Four passes; acc does not change in this loop, so the test always compares q ^
                // seed with the same acc.
                if ((q ^ current) == acc) {
                    q += q + acc;
                } else {
                    q -= Integer.bitCount(current) ^ acc;
                }
            } while (--rounds > 0);
            int y = acc ^ Integer.rotateLeft(q, seed & 0x1f);
            // Runs once, with remaining already 0 inside the body.
            int remaining = 1;
            while (remaining-- > 0) {
                if ((Integer.highestOneBit(state) ^ state) < remaining) {
                    q ^= Integer.highestOneBit(seed) ^ state ^ (state + state) * 327;
                } else {
                    y -= q * y;
                }
            }
            k = q ^ y << (state & 0x1f);
            int t = y + ((y | k) ^ y & 0x204);
            // The char enters the chain only here, through (ch | k) ^ (k & 0x2f0).
            acc = t - ((t << (t & 0x1f)) - ((ch | k) ^ k & 0x2f0));
            // Bin 0 to 6 from the sign-cleared mix, weight (acc & 3) + 1.
            bins[((Integer.rotateLeft(k, 27) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return bins;
    }

    public byte[] maskBytes(byte[] in, int salt) {
        int base = salt ^ seed;
        int scramble = Integer.bitCount(base) ^ 0x18d24843;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = in[idx];
            // b is sign-extended before multiplying, so byte 0xFF counts as -1.
            int h = scramble * b ^ scramble;
            // The arm follows the sign of the wrapped product; both results then lose the same
            // constant.
            int d = ((416434243 + base) * 251 > 0 ? (base ^ 0x18d24843) - base * b
                    : base - ((base ^ 0x18d24843) + scramble)) - 844218761;
            if (416434243 - h <= 416434243) {
                d -= (seed ^ 0x18d24843) + (0x18d24843 | h);
            } else {
                h ^= 0x31a49086;
            }
            // scramble carries h forward to the next byte.
            scramble = h;
            base = (d - (Integer.rotateLeft(416434243, scramble & 0x1f) ^ Integer.rotateRight(d, b & 0x1f))
                    >> (seed & 0x1f)) - (Integer.reverseBytes(b) ^ 0x18d24843);
            // The cast keeps only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(416434243, 3) + scramble ^ base);
        }
        return out;
    }

    public int mixSeeded(int x) {
        // A new IntMixer2 is created on each call, and x reaches the rest of the method only
        // through this mixSeed result.
        int mixed = new IntMixer2().mixSeed(x);
        int a = seed ^ mixed;
        int k = Integer.reverseBytes(a) ^ 0x18d246d4;
        int current = seed;
        int base = 0x18d246d4 ^ a * current - (Integer.reverseBytes(current) ^ 0x18d246d4);
        int product = k * mixed;
        int j = base ^ product;
        // Compares rotated a with j; the first arm replaces j, the other changes a instead.
        if (Integer.rotateRight(a, seed & 0x1f) != j) {
            int swapped = Integer.reverseBytes(a) ^ a;
            j = Integer.lowestOneBit(seed) ^ swapped;
        } else {
            a += (k + seed) * 489 ^ product;
        }
        int n = (Integer.bitCount(mixed) ^ a) - (seed + a);
        int acc = j + (n + j);
        // Three passes; each either adds seed ^ n to acc or grows n, decided by comparing acc with
        // acc XOR seed's lowest set bit.
        for (int round = 0; round < 3; round++) {
            if ((Integer.lowestOneBit(seed) ^ acc) > acc) {
                acc += seed ^ n;
            } else {
                n += (a | acc) ^ a & 0x157;
            }
        }
        // The rotated acc plus n is formed first, then XORed with a.
        return a ^ Integer.rotateLeft(acc, 17) + n;
    }

    /**
     * Same last-match scan, returning the last index whose final mix equals target, or -1.
     */
    public int lastIndexOfRotation(int[] values, int target) {
        int a = seed ^ target;
        Integer.reverseBytes(a);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        int acc = 416434257;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            Integer.highestOneBit(acc);
            Integer.bitCount(a);
            int t0 = a - acc - (a >>> (acc & 0x1f));
            int remaining = 1;
            // Runs once, with remaining already 0 inside the body.
            while (remaining-- > 0) {
                if (((acc | remaining) ^ acc & 0x280) >= a) {
                    a = (seed | acc) ^ acc & 0x2da;
                } else {
                    t0 -= t0 >>> (remaining & 0x1f) ^ (Integer.highestOneBit(remaining) ^ a);
                }
            }
            // Evaluates as t0 ^ ((t0 + v) - rotated acc), bringing v into u.
            int u = t0 ^ t0 + v - Integer.rotateLeft(acc, a & 0x1f);
            if ((Integer.bitCount(seed) ^ u) < a) {
                acc = (acc >> (u & 0x1f)) - Integer.rotateRight(a, v & 0x1f);
                a -= Integer.lowestOneBit(v) ^ acc;
            } else {
                a ^= (seed | a) ^ a & 0x357 ^ (acc ^ a);
            }
            acc -= a >>> (seed & 0x1f);
            // Exact match with target records this index.
            if ((Integer.rotateLeft(acc, 5) ^ a ^ u) == target) {
                last = idx;
            }
        }
        return last;
    }

    /**
     * Folds up to 16 by 16 cells into a long; null rows are skipped and a null or empty grid gives
     * a value from the start constants alone.
     */
    public long longDigest(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 416433755;
        int u = bits ^ 0x18d2465b;
        int len = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i1 = 0; i1 < len; i1++) {
            int[] row = grid[i1];
            if (row != null) {
                int rLen = Math.min(row.length, 16);
                for (int i2 = 0; i2 < rLen; i2++) {
                    // The cell enters as a shift count (low five bits) and in the test and short
                    // arm below.
                    int cell = grid[i1][i2];
                    int current = seed;
                    int m = state ^ ((state | current) ^ state & 0x2dd);
                    int b = u + (m - current);
                    int shift = cell & 0x1f;
                    int t = b - (b << shift);
                    // Runs exactly once.
                    for (int round = 0; round < 1; round++) {
                        acc = t ^ m;
                        m ^= (t | m) ^ t & 0x52 ^ (t + t) * 585;
                    }
                    // acc ^ acc is 0, so state becomes m.
                    state = m - (acc ^ acc);
                    // Cells where t ^ cell is exactly 10 take the arm that rebuilds u from t, acc
                    // and cell.
                    if ((t ^ cell) != 10) {
                        acc -= state * acc;
                        u = t ^ (acc >> (state & 0x1f) ^ Integer.rotateRight(state, shift));
                    } else {
                        u = t - (acc - cell);
                    }
                }
            }
        }
        // High word from (rotated acc - u) ^ state and low word from acc.
        return (long) (Integer.rotateLeft(acc, 12) - u ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 416434263;
        int u = bits ^ 0x18d24857;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            long v = values[len - 1 - i];
            // XORs the high half into the low half, e.g. 0x0000000100000002 folds to 3.
            int t = (int) (v ^ v >>> 32);
            int a0 = acc + ((Integer.highestOneBit(acc) ^ acc) + ((state | u) ^ state & 0x31f));
            parts[0] = a0 ^ t;
            parts[1] = a0 + state;
            // state is reassigned from u and a0 on both passes, so its value after the loop is the
            // one shifted by parts[1].
            for (int j = 0; j < 2; j++) {
                state = (u >>> (a0 & 0x1f)) + (a0 >> (parts[j] & 0x1f));
            }
            u ^= (t | a0) ^ a0 & 0x1a8 ^ ((a0 | u) ^ a0 & 0x39a);
            int m = a0 & 0x256 ^ (a0 | state) ^ ((u | state) ^ u & 0x3b8);
            acc = m - ((seed + state) * 99 ^ u - m);
        }
        // High word from rotated acc ^ state ^ u and low word from acc.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ u) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 keys after trimming each and appending a hex suffix from 0 to 1f; the suffix
     * depends only on seed and the key's position, so equal texts at different positions can count
     * as different keys. Null keys count as empty text plus suffix, and the map keeps
     * first-appearance order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        Integer.reverse(state);
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int mixKey = 416433885;
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            if (s != null) {
                s.hashCode();
            }
            int t = mixKey - (mixKey ^ state);
            mixKey = t ^ (Integer.rotateRight(t, seed & 0x1f) ^ t >>> (state & 0x1f));
            int rounds = 3;
            // Three doublings multiply state by 8, dropping its top three bits.
            do {
                state += state;
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                // Four checks, each adjusting state only while the masked value exceeds it.
                if (((state | mixKey) ^ state & 0x41) > state) {
                    state += (mixKey ^ state) - ((seed | state) ^ state & 0x3b3);
                }
            }
            int top = Integer.highestOneBit(state) ^ state;
            String raw = keys[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(mixKey, 2) + top) & 0x1f);
            Integer count = freq.get(key);
            // A key seen first gets 1; a repeat adds one to its stored count.
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            freq.put(key, next);
        }
        return freq;
    }

    /**
     * Splits the first 64 chars into parts, closing one after a char when bits 1 and 2 of the mix
     * are both zero; returns an array, empty for empty or null input.
     */
    public String[] splitBySeparator(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 416433559;
        int m = bits ^ 0x18d24597;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // (state - m) & 3 picks one of four updates; k's change here also alters the shift on
            // the next line.
            int sel = state - m & 3;
            switch (sel) {
                case 0 -> state += k;
                case 1 -> k = (seed + k) * 429 ^ k;
                case 2 -> state -= Integer.rotateLeft(k, seed & 0x1f) + (state + k) * 109;
                default -> Integer.rotateRight(state, k & 0x1f);
            }
            int current = seed;
            // state absorbs a copy of itself shifted left by k's low five bits.
            state ^= state << (k & 0x1f);
            // The char enters here, scaled by 39 together with state.
            m = ((current | k) ^ k & 0x1bc) + (state + ch) * 39;
            cur.append(ch);
            if (((Integer.rotateLeft(k, 31) + m ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 ints to a same-length array of derived ints, chaining t, k and state between
     * elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 416434210;
        int k = bits ^ 0x18d24822;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rounds = 4;
            do {
                // t - t and k - k are 0, so only t changes in these four passes.
                k -= t - t + (k - k);
                t -= seed ^ t;
            } while (--rounds > 0);
            int z = k * state;
            int acc = z - (t * z ^ t - z);
            for (int round = 0; round < 3; round++) {
                // v sets only the rotation of acc, so only each value's low five bits affect the
                // output.
                acc += (state >> (t & 0x1f)) + Integer.rotateRight(acc, v & 0x1f);
                state += Integer.rotateRight(acc, state & 0x1f) + (acc + acc);
            }
            k = acc ^ Integer.rotateLeft(acc, t & 0x1f);
            // Output mixes rotated t with state and the new k.
            out[i] = Integer.rotateLeft(t, 7) ^ state ^ k;
        }
        return out;
    }

    /**
     * Reads the first 64 chars last to first and cuts them into pieces when bit 2 of the mix is
     * zero, so each piece holds chars in reverse order and the joined pieces spell the truncated
     * input backwards.
     */
    public String[] splitOnParity(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 416434130;
        int y = bits ^ 0x18d247d2;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = state + (seed + x);
            state = base + ((Integer.highestOneBit(base) ^ base) - (Integer.lowestOneBit(base) ^ y))
                    + ((y | x) ^ y & 0x26);
            int m = x ^ y - x;
            for (int round = 0; round < 1; round++) {
                // Single round; the test compares the wrapped (m + m) * 45 with 8.
                if ((m + m) * 45 < 8) {
                    y -= (y ^ state) + ((seed | m) ^ m & 0xe1);
                } else {
                    state -= Integer.rotateRight(state, y & 0x1f) ^ (y + y) * 883;
                }
            }
            // >>> binds before ^, so x = m ^ (y >>> (ch & 0x1f)).
            x = m ^ y >>> (ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 16) ^ state ^ y) & 4) == 0) {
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
     * Produces a running XOR: out[i] combines the packed words of elements 0 through i.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 416433681;
        int b = swapped ^ 0x18d24611;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // + binds before ^, so state is XORed with the sum of k, b and rotated state.
            int a = state ^ k + b + Integer.rotateRight(state, v & 0x1f);
            int t = ((k ^ Integer.reverse(seed) ^ (seed + b) * 611) + b) * 365;
            k = t - (t >> (a & 0x1f));
            int m = a * b ^ b;
            // v enters here, multiplied by the new k.
            state = v * k - (m + m);
            b = m ^ (m >>> (k & 0x1f)) + (state ^ k);
            acc ^= (long) (Integer.rotateLeft(k, 9) + b ^ state) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive operands derived from x and y and returns their gcd
     * XORed with a seed-driven mask.
     */
    public long gcdMod(int x, int y) {
        int k = Integer.reverseBytes(x ^ y ^ seed) ^ 0x18d2488c;
        // The rotation count depends only on constants, so it is the same on every call.
        int u = 0 - Integer.rotateRight(k, (Integer.bitCount(416434316) ^ 0x18d2488c) & 0x1f);
        // k does not change in the loop, so u gains the same rotated k four times.
        for (int i = 0; i < 4; i++) {
            u += Integer.rotateLeft(k, k & 0x1f);
        }
        // abs on the long cast cannot overflow, e.g. x = Integer.MIN_VALUE gives 2147483648;
        // adding (u & 0xff) + 1 puts first 1 to 256 above |x|.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        // second is always |y| + 141, at least 141.
        long second = Math.abs((long) y) + 140 + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // Example: first 12, second 18 steps to (18, 12), (12, 6), (6, 0) and returns 6 XOR
            // the mask; both operands start at 1 or more, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mask is widened with sign extension, so a negative mask also flips the
                // upper 32 bits of the gcd.
                return prev ^ (u ^ Integer.rotateLeft(416434316, 9) + k);
            }
            second = prev % first;
        }
    }

    /**
     * Produces a running XOR of packed words, one per element of up to 32 values.
     */
    public long[] longHashes(int[] values) {
        int state = seed;
        int s = Integer.bitCount(state) ^ 0x18d24771;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long h = 0L;
        for (int idx = 0; idx < len; idx++) {
            int[] shifts = new int[4];
            int x = values[idx];
            // The sum is multiplied by 303 and then XORed with rotated state.
            int k = (s + (416434033 + x - Integer.rotateRight(416434033, s & 0x1f)) + state) * 303
                    ^ Integer.rotateLeft(state, seed & 0x1f);
            shifts[0] = (k + state) * 341;
            shifts[1] = Integer.highestOneBit(416434033) ^ 0x18d24771;
            shifts[2] = Integer.rotateRight(416434033, x & 0x1f);
            shifts[3] = Integer.rotateLeft(416434033, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                // k is XORed with the constant shifted right by each entry's low five bits.
                k ^= 416434033 >>> (shifts[j] & 0x1f);
            }
            state += x + k;
            int current = seed;
            s = k ^ (k ^ current) + (416434033 >> (current & 0x1f));
            // High word mixes s and state; the packed word is XORed into h.
            h ^= (long) (Integer.rotateLeft(416434033, 4) + s ^ state) << 32 ^ 416434033 & 0xffffffffL;
            out[idx] = h;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 416433978;
        int s = reverse ^ 0x18d2473a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // High half XORed into low half, e.g. 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            s = Integer.reverse(s) ^ state;
            for (int j = 0; j < 3; j++) {
                acc += Integer.reverseBytes(acc) ^ s ^ (state ^ s);
                // Subtracting state with its lowest set bit cleared leaves only that bit, so after
                // the first round state is its lowest set bit and later rounds keep it.
                state -= Integer.lowestOneBit(state) ^ state;
            }
            state -= s - state;
            // The folded value only sets acc's rotation, so only its low five bits count.
            acc -= seed * acc - Integer.rotateRight(acc, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 24) - s ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each key becomes prefix + key + hex tag in a new insertion-ordered map; g, b and state carry
     * across entries. Null input gives an empty map.
     */
    public Map<String, String> rekeyWithMix(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int g = 416434403;
        int b = reverse ^ 0x18d248e3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int rounds = 4;
            int current;
            // Four passes; current is left holding seed for use after the loop.
            do {
                current = seed;
                g += b - current;
                b ^= (g + g) * 135 + (b + g);
            } while (--rounds > 0);
            int u = (state ^ current) + (g >> (state & 0x1f));
            g -= b ^ b;
            int m = u - ((g ^ u) + (u << (h & 0x1f)));
            // This simplifies to state = h, so the next entry's u starts from this key's hash.
            state = m - (m - h - (m - m));
            // Unsigned hex of 1 to 8 chars from rotated g, state and b.
            String hex = Integer.toHexString(Integer.rotateLeft(g, 3) ^ state ^ b);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on operands derived from x, y and seed and returns their gcd XORed
     * with a mask.
     */
    public long gcdLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int g = 416434444;
        int a = bits ^ 0x18d2490c;
        int b = mixed - (a - seed);
        for (int round = 0; round < 4; round++) {
            a += ((0x18d2490c | b) ^ 0xc) + Integer.rotateLeft(b, seed & 0x1f);
            b += (b + 416434444) * 875;
        }
        // Three passes, with round at 3, 2 and 1.
        int round = 3;
        do {
            if ((a ^ a) > round) {
                g ^= a >> (b & 0x1f);
            } else {
                g += Integer.rotateRight(b, g & 0x1f) + Integer.rotateLeft(b, a & 0x1f);
            }
        } while (--round > 0);
        int current = seed;
        int p = (b ^ current) + (a << (b & 0x1f));
        int k = Integer.highestOneBit(p) ^ p ^ current * g ^ g;
        // Offsets from the low bytes of b and k put each operand 1 to 256 above its absolute
        // value.
        long first = Math.abs((long) x) + (b & 0xff) + 1L;
        long second = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The mask is sign-extended when widened to long, as in gcdMod.
                return prev ^ (b ^ Integer.rotateLeft(k, 1) + p);
            }
            second = prev % first;
        }
    }

    /**
     * Produces a running difference: out[idx] is minus the wrapped sum of packed words 0 through
     * idx.
     */
    public long[] longAccumulate(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 416434025;
        int h = bits ^ 0x18d24769;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int m = values[idx];
            // >> binds before &, so sel is (h >> (h & 0x1f)) & 3; the value 3 goes to the default
            // arm.
            int sel = h >> (h & 0x1f) & 3;
            switch (sel) {
                case 0 -> h ^= Integer.rotateLeft(h, t & 0x1f) + (h - state);
                case 1 -> state -= ((state | t) ^ state & 0xea) + Integer.rotateLeft(h, seed & 0x1f);
                case 2 -> h = ((state | m) ^ state & 0xbb) - (t + state) * 137;
                default -> t -= state * m - (m + h) * 633;
            }
            int current = seed;
            int b = t + ((state | current) ^ state & 0x14f);
            int u = h - (h ^ b);
            int k = state ^ Integer.bitCount(current);
            t = b ^ Integer.rotateLeft(b, seed & 0x1f);
            h = u + (u >> (u & 0x1f));
            state = k ^ (t ^ k ^ ((seed | k) ^ k & 0x87));
            // The packed word is subtracted from acc, not XORed.
            acc -= (long) (Integer.rotateLeft(t, 20) - h ^ state) << 32 ^ t & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public int scrambleRounds(int value) {
        int x = seed ^ value;
        int k = Integer.reverseBytes(x) ^ 0x18d24567;
        int rounds = 4;
        do {
            // x - (C + x + r) is -(C + r), so after each round x depends only on the current k.
            k += (k << (k & 0x1f)) + 1070378865;
            x -= 416433511 + x + Integer.rotateRight(k, 7);
        } while (--rounds > 0);
        int current = seed;
        int a = (x + x ^ 416433511 + value) + (x * current - (x + value) * 221);
        int shift = x & 0x1f;
        int b = 416433511 - (((current | a) ^ a & 0x39d) - Integer.rotateRight(416433511, shift));
        // sel is the low two bits of the wrapped (x + b) * 787.
        int sel = (x + b) * 787 & 3;
        // sel 0 gives a ^ ((x << value) ^ x * value), sel 1 gives a - (a ^ x), and sel 2 or 3
        // subtract (value + a) * 101 plus rotated a.
        int c = sel != 0 ? a - (sel != 1 ? (value + a) * 101 + Integer.rotateRight(a, shift) : a ^ x)
                : a ^ (x << (value & 0x1f) ^ x * value);
        return Integer.rotateLeft(b, 19) + c ^ x;
    }

    /**
     * Same last-match scan against target, returning the last hit or -1.
     */
    public int lastIndexOfRounds(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int q = 416433991;
        int k = reverse ^ 0x18d24747;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int m = q - (a >> (k & 0x1f));
            q = m ^ k ^ m - a;
            k = k - Integer.rotateLeft(q, a & 0x1f) ^ (q + a) * 229 - (Integer.bitCount(seed) ^ q);
            int rounds = 4;
            do {
                k = Integer.rotateLeft(k, k & 0x1f) - q * q;
                // a - (a + a) is -a, so four rounds negate a an even number of times while k
                // rotates.
                a -= a + a;
            } while (--rounds > 0);
            a += (seed + q) * 831;
            // Exact match with target records this index.
            if ((Integer.rotateLeft(q, 2) - k ^ a) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Returns min(64, max(0, count)) longs with i counting up; count also seeds s, so different
     * counts start from different states.
     */
    public List<Long> generateLongsAscending(int count) {
        int s = seed ^ count;
        int reverse = Integer.reverse(s);
        int t = 416433638;
        int k = reverse ^ 0x18d245e6;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int current = seed;
            int base = t + ((k ^ i) + ((t | current) ^ t & 0x1a9));
            // sel comes from s and seed; the value 3 goes to the default arm.
            int sel = ((s | current) ^ s & 0x299) & 3;
            switch (sel) {
                case 0 -> base -= (k + base) * 787;
                case 1 -> k ^= (s >>> (current & 0x1f)) + (current ^ s);
                default -> s = k + base - (s ^ base);
            }
            t = base - (base + s);
            for (int round = 0; round < 4; round++) {
                // s ^ s is 0, so u equals t.
                int u = t + (s ^ s);
                t = u + ((seed + s) * 683 + (u ^ s));
            }
            s = (t >>> (k & 0x1f)) + ((t | k) ^ t & 0x3b9);
            k ^= s - seed + Integer.rotateRight(k, i & 0x1f);
            // High word from (rotated t + k) ^ s and low word from t.
            out.add((long) (Integer.rotateLeft(t, 19) + k ^ s) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed keys with a hex suffix from 0 to 1f that here also depends on each
     * key's hash, so equal texts still get the same suffix only if the chain matches.
     */
    public Map<String, Integer> countTrimmedKeysMixed(String[] keys) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 416433740;
        int mixKey = swapped ^ 0x18d2464c;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h;
            // A null key uses hash 0 and counts as empty text plus suffix.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = (mixKey ^ state) + (acc + (Integer.rotateLeft(state, h & 0x1f) - state * state) + state);
            int current = seed;
            int sel = mixKey * current & 3;
            int round = 2;
            int next = 1;
            switch (sel) {
                case 0 -> state ^= ((current | t) ^ t & 0xd0) + (mixKey + h);
                case 1 -> mixKey = state >>> (t & 0x1f);
                case 2 -> state += mixKey >>> (mixKey & 0x1f);
                case 3 -> mixKey += t * t - (current + mixKey) * 665;
                default -> mixKey += Integer.rotateLeft(mixKey, state & 0x1f);
            }
            acc = mixKey - state ^ (t ^ h) ^ t;
            // Two passes, with round at 2 then 1.
            do {
                int u = state - (mixKey - h + mixKey * mixKey);
                state = u - (Integer.rotateRight(mixKey, u & 0x1f) - mixKey * round);
            } while (--round > 0);
            state ^= seed + mixKey;
            String raw = keys[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) + mixKey ^ state) & 0x1f);
            Integer count = freq.get(key);
            if (count != null) {
                next = 1 + count;
            }
            freq.put(key, next);
        }
        return freq;
    }
}
