/*
 * Seed-keyed mixing routines that turn ints, strings, byte, int, long and double arrays, and int
 * matrices into scrambled ints, packed longs, transformed arrays, sorted arrays, bucket maps,
 * split strings or printable strings. Each method builds its starting state from the public seed,
 * fixed constants and sometimes an extra argument, then walks its input within the caps, updating
 * local accumulators so that each output depends on the elements read before it. The only state
 * shared between methods is seed, and no method writes it, so calls need no particular order.
 * Array, string and matrix inputs that are null are treated as empty.
 */
package app.hash81;

import app.hash62.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-dependent integer mixing helpers. Array inputs are capped at 32 elements,
 * strings at 64 characters, matrices at 16 x 16 and generated sequences at 64 entries.
 */
public final class MixHasher2 {

    /**
     * Read by every method as part of its starting state; because it is public and mutable,
     * changing it between calls changes every later result, and equal inputs give equal outputs
     * only under an equal seed.
     */
    public int seed = 0xB2A;
    public final long baseKey;

    /**
     * Every instance gets the same fixed baseKey, while seed starts from its field initializer.
     */
    public MixHasher2() {
        baseKey = 502623398L;
    }

    /**
     * Scrambles one int under seed with no caps; the result depends only on value and seed, so
     * repeating a call with the same seed returns the same int.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        int acc = 502623430;
        // The constant is shifted by the low five bits of value, so value 33 shifts it by 1,
        // exactly as value 1 would.
        int spread = (state + value) * 691 - (502623430 << (value & 0x1f));
        int rounds = 2;
        // Runs exactly twice: rounds 2 gives next 1, rounds 1 gives next 0, and rounds 0 breaks,
        // so next is 1 on the first pass and 0 on the second.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc ^= acc + spread + (seed + acc) * 409;
            // The acc ^ acc terms cancel, so state grows by acc ^ next on each pass.
            state += acc ^ acc ^ (acc ^ next);
            rounds = next;
        }
        int folded = spread - ((acc + value) * 141 ^ ((spread | state) ^ spread & 0x1ad));
        int result = state - value ^ ((seed | acc) ^ acc & 0x218) ^ folded - (((folded | state) ^ folded & 0x366) - ((folded | acc) ^ folded & 0xba));
        // Each pass reads the acc left by the previous pass, so the second pass does not simply
        // repeat the first.
        for (int round = 0; round < 2; round++) {
            acc = (result >>> (state & 0x1f)) - (acc & 0x205 ^ (acc | acc));
        }
        return result ^ (state ^ Integer.rotateLeft(acc - (seed ^ result), 23));
    }

    /** Groups the values, last to first, into up to 14 buckets in insertion order. */
    public Map<Integer, List<Integer>> bucketize(int[] data) {
        // Only seed and the values themselves drive the mixing; there is no extra argument.
        int mix = seed;
        Integer.reverseBytes(mix);
        // At most 32 elements are read, taken from index n - 1 down to 0; a 40-element array reads
        // indices 31 down to 0 and never indices 32 to 39.
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 502623560;
        for (int i = 0; i < n; i++) {
            int val = data[n - 1 - i];
            int y = ((acc | mix) ^ acc & 0x36a) + (mix + val) * 795;
            // The selector uses the low two bits of a product of y, and the chosen case changes
            // either mix or y before the bucket is computed.
            switch ((y + y) * 451 & 3) {
                case 0:
                    mix = ((mix | y) ^ y & 0x8c) + y * acc;
                    break;
                case 1:
                    y += mix - mix + (mix << (mix & 0x1f));
                    break;
                case 2:
                    y -= mix * val;
                    break;
                case 3:
                    y ^= Integer.highestOneBit(seed) ^ mix;
                    break;
                default:
                    mix ^= acc + y - y * acc;
            }
            int shift = val & 0x1f;
            int mid = acc + (mix + y - (mix << shift));
            int spread = mid + (mid >>> shift);
            for (int k = 0; k < 2; k++) {
                // y - y is zero, so the first pass (k = 0) takes the multiply branch and the
                // second pass (k = 1) takes the shift branch.
                if (y - y >= k) {
                    mix = mix * spread - (mix + mix) * 135;
                } else {
                    spread ^= (mix >>> (y & 0x1f)) - (y ^ y);
                }
            }
            // acc carries into the next element, so the bucket of each value depends on every
            // value read before it.
            acc = mix + val;
            // Clearing the sign bit before % 14 keeps the key in 0 to 13; a raw value of -1
            // becomes 0x7fffffff, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(acc, 13) + y ^ mix) & 0x7fffffff) % 14;
            // A list is created the first time a key appears, and the LinkedHashMap keeps keys in
            // that first-seen order.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // The stored value is val ^ y, not val itself, and y changes for every element.
            lst.add(val ^ y);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with seedBoost folded into the starting state; a null or
     * empty string skips the loop and returns the combination of the starting acc, h and salt.
     */
    public int hashString(String raw, int seedBoost) {
        int h = seedBoost ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 502624264;
        int salt = reversed ^ 0x1df57008;
        String s = raw == null ? "" : raw;
        // Characters past the 64th never affect the result, so two strings that differ only after
        // position 64 hash equally.
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // The arithmetic shift binds before the XOR, so this is (acc >> (h & 31)) ^ h.
            int mixed = acc >> (h & 0x1f) ^ h;
            acc += (mixed << (seed & 0x1f)) - (mixed ^ mixed);
            int inner = 4;
            int j = 4;
            // The do-while runs four times per character, with j going 4, 3, 2, 1, and each pass
            // compares salt shifted left by j with salt itself.
            do {
                if (salt << (j & 0x1f) < salt) {
                    acc += Integer.bitCount(seed) ^ mixed;
                } else {
                    acc = (Integer.bitCount(mixed) ^ acc) + (acc & 0x31c ^ (acc | mixed));
                }
            } while (--j > 0);
            // The character enters the state only through this line, by way of salt.
            salt += (ch + acc) * 869 + ((seed | mixed) ^ mixed & 0x210);
            h = mixed + ((Integer.bitCount(mixed) ^ salt) + Integer.rotateRight(acc, salt & 0x1f));
            // inner is reset to 4 for every character, so this loop makes four passes per
            // character and chooses its branch by comparing salt * seed with h.
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                if (salt * seed <= h) {
                    salt += Integer.reverse(seed) ^ h;
                } else {
                    h += salt + h;
                }
                inner = next;
            }
        }
        return Integer.rotateLeft(acc, 9) ^ h ^ salt;
    }

    /** Mixes the values, then selection-sorts them; {@code reverse} puts the largest first. */
    public int[] sortInts(int[] arr, boolean reverse) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 502623622;
        int salt = bits ^ 0x1df56d86;
        // Only the first 32 values are mixed; out has that many entries, and arr is only read,
        // never written.
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // Each value is mixed with state carried from the earlier values, so identical input
            // values at different positions usually give different mixed values.
            int t = mix ^ mix - salt + (salt + v);
            salt -= acc ^ salt ^ t >> (t & 0x1f);
            int u = acc ^ (t ^ salt) - (seed + salt);
            mix = t ^ (t + salt) * 227;
            int rounds = 2;
            switch ((mix ^ mix) & 3) {
                case 0:
                    salt = salt * v ^ (Integer.lowestOneBit(v) ^ mix);
                    break;
                case 1:
                    salt += Integer.rotateLeft(salt, u & 0x1f) + (seed ^ salt);
                    break;
                case 2:
                    mix += (salt ^ v) + (u ^ u);
                    break;
                default:
                    salt += mix ^ salt ^ ((mix | mix) ^ mix & 0x24c);
            }
            // The do-while runs twice, each pass feeding the rotated u back into the next.
            do {
                int w = (mix | v) ^ mix & 0x11d;
                int stepped = u + (w - mix * seed);
                u = stepped + Integer.rotateRight(stepped, seed & 0x1f);
            } while (--rounds > 0);
            acc = u - (salt << (seed & 0x1f));
            out[i] = Integer.rotateLeft(acc, 18) ^ mix ^ salt;
        }
        // Selection sort over out: with reverse false, [5, 1, 3] becomes [1, 5, 3] after i = 0 and
        // [1, 3, 5] after i = 1.
        for (int i = 0; i < cap; i++) {
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                if (reverse) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** The element values are read but do not affect the result; only the count does. */
    public long hashLongs(long[] longs) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 502623725;
        int salt = reversed ^ 0x1df56ded;
        // At most 32 entries are counted, walking from the last counted index toward index 0.
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int t = mix - ((acc << (salt & 0x1f)) - (acc + salt) * 893) ^ (seed + salt) * 621;
            int k = 2;
            // Two passes, with k at 2 and then 1.
            while (k > 0) {
                if ((t + seed) * 189 > 29) {
                    salt ^= acc << (seed & 0x1f);
                } else {
                    // The t ^ t terms cancel, so this branch sets t to k.
                    t ^= t ^ k;
                }
                k--;
            }
            mix = t - (salt - t - (salt << (salt & 0x1f)));
            int shifted = salt - (acc + acc) * 139;
            int shift = shifted & 0x1f;
            if (Integer.rotateLeft(mix, shift) == 11) {
                salt = shifted - (acc + mix + acc * acc);
                acc += (Integer.highestOneBit(mix) ^ mix) + salt * mix;
            } else {
                salt = shifted + (shifted << shift);
            }
        }
        // The shift binds before the XOR and the mask before the XOR, so the high word holds the
        // mixed int and the low word holds acc; masking with 0xffffffffL stops a negative acc such
        // as -1 from sign-extending over the high word.
        return (long) (Integer.rotateLeft(acc, 30) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 ints to an array of the same length, carrying acc, mix and salt from
     * each element into the next.
     */
    public int[] mapInts(int[] src) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 502624299;
        int salt = reversed ^ 0x1df5702b;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int blend = salt & 0x1a1 ^ (salt | v);
            int left = acc - ((blend | v) ^ blend & 0x3c);
            int right = (blend + v) * 669;
            // When left + mix equals 25, left and right are remixed; otherwise mix absorbs right
            // instead.
            if (left + mix == 25) {
                right ^= Integer.rotateLeft(left, left & 0x1f) ^ left - mix;
                left -= seed + left + (right + mix) * 495;
            } else {
                // highestOneBit(right) ^ right clears the top set bit of right: 0b1011 gives
                // 0b0011.
                mix -= Integer.highestOneBit(right) ^ right;
            }
            int mid = left - (right - left - (seed ^ left));
            int folded = right + (Integer.lowestOneBit(mid) ^ right ^ mix + v);
            salt = folded ^ (Integer.reverseBytes(folded) ^ folded) + (v + folded) * 7;
            // A rotation by 0 returns mid unchanged; the arithmetic shift of mix uses seed's low
            // five bits, which is 10 for the default seed 0xB2A.
            acc = Integer.rotateRight(mid, 0) + (mix >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(acc, 29) ^ mix ^ salt;
        }
        return out;
    }

    /** Hashes the string from its last character to its first. */
    public int hashStringReverse(String raw, int bias) {
        int state = bias ^ seed;
        int reversed = Integer.reverseBytes(state);
        int x = 502623851;
        int z = reversed ^ 0x1df56e6b;
        String s = raw == null ? "" : raw;
        // The first 64 characters are kept and then read from position n - 1 down to 0; the tail
        // past 64 is never read.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = x + ((Integer.lowestOneBit(z) ^ z) + Integer.rotateRight(z, seed & 0x1f));
            int y = state - (Integer.bitCount(state) ^ state);
            x = step + (((z | y) ^ z & 0x251) - y * seed);
            int shift = z & 0x1f;
            // The unsigned shift binds before the mask, so the case is (x >>> shift) & 3, giving 0
            // to 3.
            int branch = x >>> shift & 3;
            switch (branch) {
                case 0:
                    z = z + y + (y ^ z);
                    break;
                case 1:
                    x = x + x - (y + z);
                    break;
                case 2:
                    // The char widens to int before its bytes are reversed, so 'A' (0x41) becomes
                    // 0x41000000.
                    x ^= Integer.reverseBytes(c) ^ z;
                    break;
                case 3:
                    // This makes y equal to y * (1 - c) in wraparound arithmetic.
                    y -= c * y;
                    break;
                default:
                    z ^= (y ^ seed) - (y >> shift);
            }
            // state carries into the next character, where it is the only input to that
            // character's y.
            state = y ^ ((x | x) ^ x & 0x316);
            z -= ((z | z) ^ z & 0x3c3) - (Integer.reverse(x) ^ z);
        }
        return Integer.rotateLeft(x, 12) - z ^ state;
    }

    /** Mixes the values, then insertion-sorts them; {@code ascending} set puts the largest first. */
    public int[] insertionSortInts(int[] src, boolean ascending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int lo = 502624294;
        int hi = reversed ^ 0x1df57026;
        // A null source gives an empty array; otherwise the length is capped at 32.
        int[] dst = src == null ? new int[0] : new int[Math.min(src.length, 32)];
        for (int i = 0; i < dst.length; i++) {
            int[] t = new int[3];
            int s = src[i];
            // mix - (mix - seed) is seed in wraparound arithmetic, so base equals seed for every
            // element.
            int base = mix - (mix - seed);
            lo -= (hi + s) * 395 ^ ((lo | s) ^ lo & 0x248);
            int w = base - ((Integer.highestOneBit(s) ^ base) - (hi + base));
            t[0] = (w | hi) ^ w & 0x393;
            t[1] = seed * w;
            t[2] = lo * w;
            int u = 0;
            // Three passes, one for each entry of t, each folding that entry into w.
            while (u < t.length) {
                w ^= t[u] * lo ^ w + lo;
                u++;
            }
            hi -= ((seed | w) ^ w & 0x113) - (Integer.reverse(s) ^ hi);
            mix = hi << (w & 0x1f) ^ hi - lo;
            dst[i] = Integer.rotateLeft(lo, 8) + hi ^ mix;
        }
        // Insertion sort in place; with ascending true, [2, 7, 4] becomes [7, 2, 4] after i = 1
        // and [7, 4, 2] after i = 2.
        for (int i = 1; i < dst.length; i++) {
            int k = dst[i];
            int j = i - 1;
            while (j >= 0) {
                if (ascending) {
                    if (dst[j] < k) {
                        dst[j + 1] = dst[j];
                        j--;
                        continue;
                    }
                } else {
                    if (dst[j] > k) {
                        dst[j + 1] = dst[j];
                        j--;
                        continue;
                    }
                }
                // Reached once dst[j] should stay ahead of k, so k is placed just after it.
                break;
            }
            dst[j + 1] = k;
        }
        return dst;
    }

    /** The byte values are read but only the length affects the output. */
    public byte[] transformBytes(byte[] b, int cutoff) {
        int u = cutoff ^ seed;
        int reversed = Integer.reverse(u);
        int v = 502623629;
        int w = reversed ^ 0x1df56d8d;
        // The output has the same length as the capped input, at most 32, and is empty for null.
        byte[] dst = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < dst.length; i++) {
            byte by = b[i];
            int ww = 3;
            // Three passes per byte, each updating u from v and then w from u.
            while (ww-- > 0) {
                u ^= Integer.highestOneBit(v) ^ v ^ u - seed;
                w += u ^ w;
            }
            v += Integer.rotateLeft(v, u & 0x1f) ^ u * v;
            w -= (u ^ seed) - (w >> (seed & 0x1f));
            int folded = u + (Integer.reverse(u) ^ w);
            if (((folded | folded) ^ folded & 0x20c) < v) {
                int sum = seed + folded;
                v = Integer.reverse(folded) ^ v ^ sum ^ v;
            } else {
                w = seed ^ v;
            }
            u = w - seed ^ w << (seed & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            dst[i] = (byte) (Integer.rotateLeft(v, 27) + w ^ u);
        }
        return dst;
    }

    public byte[] mixBytes(byte[] b, int cutoff) {
        int u = cutoff ^ seed;
        int reversed = Integer.reverse(u);
        int p = 502623674;
        int q = reversed ^ 0x1df56dba;
        // The output has the same length as the capped input, at most 32, and is empty for null.
        byte[] dst = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < dst.length; i++) {
            byte by = b[i];
            int tt;
            // The byte enters through tt only when p - seed is at most 25; otherwise tt comes from
            // p and u alone.
            if (p - seed <= 25) {
                u = (u + p) * 783 - p * p;
                // by is sign-extended, so a byte of -1 makes u | by equal to -1.
                tt = p + (((u | by) ^ u & 0x37b) - (u >> (q & 0x1f)));
            } else {
                tt = p - (u + p);
            }
            p = Integer.bitCount(tt) ^ u;
            u += q + q;
            int rolled = q ^ (u + q) * 563;
            // The multiply binds before the mask; results 2 and 3 both take the default case.
            switch (rolled * p & 3) {
                case 0:
                    q = rolled - seed * u;
                    break;
                case 1:
                    q = rolled - (Integer.highestOneBit(u) ^ p ^ ((u | p) ^ u & 0x1e1));
                    break;
                default:
                    // by & 0x1f stays in 0 to 31 even for negative bytes: -1 gives 31.
                    q = rolled >>> (by & 0x1f);
            }
            dst[i] = (byte) (Integer.rotateLeft(p, 7) ^ u ^ q);
        }
        return dst;
    }

    public int hashStringBackward(String raw, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 502624153;
        int salt = reversed ^ 0x1df56f99;
        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Subtraction binds before the mask, so the case is (state - seed) & 3, and values 2
            // and 3 share the default case.
            switch (state - seed & 3) {
                case 0:
                    state ^= Integer.lowestOneBit(c) ^ salt;
                    break;
                case 1:
                    salt -= state ^ state;
                    break;
                default:
                    // The shift binds before the XOR: (salt * salt) ^ (state << (c & 31)), and 'a'
                    // (97) shifts by 1.
                    acc ^= salt * salt ^ state << (c & 0x1f);
            }
            int mixed = salt ^ Integer.rotateRight(acc, salt & 0x1f);
            // Four passes with g at 4, 3, 2, 1; each pass moves state and folds it into mixed.
            for (int g = 4; g > 0; g--) {
                state -= state * acc ^ (state + state) * 485;
                mixed += (mixed + g) * 53 ^ state - g;
            }
            // state is overwritten here, so the loop's changes to state reach the next character
            // only through mixed, which feeds salt on the next line.
            state = (acc | c) ^ acc & 0x1a4;
            salt = mixed + (acc << (c & 0x1f));
        }
        return Integer.rotateLeft(acc, 12) - salt ^ state;
    }

    public List<Long> expandToLongs(int token) {
        int state = seed ^ token;
        int reversed = Integer.reverse(state);
        int acc = 502623799;
        int salt = reversed ^ 0x1df56e37;
        List<Long> lst = new ArrayList<Long>();
        // token is clamped to 0 to 64: -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, token));
        for (int i = 0; i < n; i++) {
            // k counts down from n - 1 to 0 and serves as the rotate distance below.
            int k = n - 1 - i;
            int next;
            if ((acc + seed) * 755 == state) {
                salt ^= (salt | state) ^ salt & 0x49;
                next = seed * state + (acc + state);
            } else {
                next = salt << (state & 0x1f);
            }
            // When k is 0 or 32, the rotation returns state itself, so state becomes 0.
            state -= Integer.rotateLeft(state, k & 0x1f);
            acc = next - (state - salt + (salt ^ state));
            for (int p = 0; p < 4; p++) {
                acc -= salt - state ^ (salt ^ acc);
            }
            salt -= acc ^ salt;
            // Each entry packs the mixed int into the high word and acc into the low word, with
            // acc masked to avoid sign extension.
            lst.add((long) (Integer.rotateLeft(acc, 16) ^ state ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return lst;
    }

    /**
     * u is the same when left and right are swapped, but v and case 2 also use left alone, so
     * combinePair(a, b) and combinePair(b, a) usually differ.
     */
    public int combinePair(int left, int right) {
        int u = right ^ left ^ seed;
        int base = 0x1df56f1a ^ Integer.bitCount(u);
        // Each shift binds before the XOR, so two shifted copies of base are XORed, then u + seed
        // is added.
        int v = (base << (left & 0x1f) ^ base << (base & 0x1f)) + (u + seed);
        int square = u * u;
        // The addition binds before the mask, giving four cases; the default handles value 3.
        switch (u + square & 3) {
            case 0:
                square ^= u >> (seed & 0x1f);
                break;
            case 1:
                u += square ^ v;
                break;
            case 2:
                v += left + square - (Integer.bitCount(v) ^ square);
                break;
            default:
                u += v - square;
        }
        return Integer.rotateLeft(v, 6) ^ u ^ square;
    }

    /** Cuts the string into pieces at positions chosen by the mixing state. */
    public String[] splitChunks(String raw) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 502623878;
        int salt = reversed ^ 0x1df56e86;
        String s = raw == null ? "" : raw;
        // Only the first 64 characters are placed into pieces; the rest are dropped.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = salt ^ acc + acc - acc * mix;
            if (t >> (t & 0x1f) > acc) {
                acc -= acc * c;
            } else {
                t = acc - mix;
            }
            // A signed comparison: a negative acc ^ c always takes the else branch.
            if ((acc ^ c) > 21) {
                Integer.bitCount(t);
                acc = mix - mix + Integer.rotateRight(t, c & 0x1f);
            } else {
                mix = mix ^ acc ^ mix + mix;
            }
            int w = Integer.reverseBytes(t) ^ mix;
            salt = t - (w - (acc - seed));
            acc -= salt * seed + (salt - acc);
            mix += (mix | salt) ^ mix & 0x110 ^ mix << (seed & 0x1f);
            // The character is appended before the cut test, so every piece holds at least one
            // character and the pieces joined back give the first n characters.
            cur.append(c);
            // A piece ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 15) + salt ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; with no input, no piece is added and an empty
        // array is returned.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public byte[] scrambleBytes(byte[] src, int mixin) {
        int state = mixin ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 502623598;
        int salt = bits ^ 0x1df56d6e;
        // The output has the same length as the capped input, at most 32, and is empty for null.
        byte[] dst = new byte[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < dst.length; i++) {
            byte b = src[i];
            int t = salt - (Integer.bitCount(acc) ^ salt);
            // t cancels, so this sets salt to -b: a byte of 5 gives -5, and -128 gives 128.
            salt = t - (b + t);
            int joined = state | acc;
            int r = 3;
            // The mask binds before the XOR, so the selector is ((state & 0xc3) ^ joined) & 3.
            switch ((state & 0xc3 ^ joined) & 3) {
                case 0:
                    acc = (acc + salt) * 113;
                    break;
                case 1:
                    state = salt - seed ^ (joined ^ acc & 0x12e);
                    break;
                case 2:
                    salt = (Integer.reverse(salt) ^ acc) - (acc ^ state);
                    break;
                case 3:
                    acc -= state * acc - (seed ^ state);
                    break;
                default:
                    state += salt >> (acc & 0x1f);
            }
            // Three passes, each checking whether reverse(salt) ^ state equals 6.
            while (r-- > 0) {
                if ((Integer.reverse(salt) ^ state) == 6) {
                    acc += seed * acc;
                } else {
                    state ^= (state >> (salt & 0x1f)) + (acc + acc) * 991;
                }
            }
            int folded = acc - (seed + salt ^ (state ^ salt));
            acc = folded ^ salt >> (folded & 0x1f);
            // The cast keeps the low eight bits.
            dst[i] = (byte) (Integer.rotateLeft(acc, 11) ^ state ^ salt);
        }
        return dst;
    }

    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 502623925;
        int salt = bits ^ 0x1df56eb5;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0 to 64, and the same count also enters the starting state through
        // seed ^ count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = salt - (Integer.rotateLeft(salt, seed & 0x1f) ^ (salt ^ state));
            salt = t - t * acc;
            int spread = state - acc;
            int k = 1;
            // k starts at 1, so this body runs once.
            while (k-- > 0) {
                acc = Integer.highestOneBit(acc) ^ salt;
                spread = (Integer.bitCount(spread) ^ acc) - (acc + acc) * 405;
            }
            // Adding i makes the entry's position part of the mix.
            int lo = acc + i - ((seed | salt) ^ salt & 0x91);
            // Three passes, each feeding the byte-reversed salt back into acc.
            for (int j = 0; j < 3; j++) {
                salt -= acc & 0x2fa ^ (seed | acc) ^ lo * salt;
                acc = Integer.reverseBytes(salt) ^ salt;
            }
            state = lo ^ lo - salt;
            // High word holds the mixed int and low word holds acc, masked so a negative acc does
            // not sign-extend.
            out.add((long) (Integer.rotateLeft(acc, 5) ^ state ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Groups the values, last to first, into up to 11 buckets sorted by key. */
    public Map<Integer, List<Integer>> bucketizeTree(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int y = 502624016;
        int z = reversed ^ 0x1df56f10;
        // At most 32 elements are read, taken from the last capped index down to 0.
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps the keys in ascending numeric order rather than in first-seen order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = data[n - 1 - i];
            int t = z - (Integer.bitCount(y) ^ mix);
            int u = t - Integer.rotateLeft(t, seed & 0x1f);
            z = u + (u - y - (y >> (u & 0x1f)));
            // The shift of mix uses y's low five bits; the else branch instead rotates y by the
            // low five bits of val.
            if (mix >> (y & 0x1f) >= y) {
                y = y - (y >> (seed & 0x1f)) ^ ((seed | z) ^ z & 0x2d7);
            } else {
                int shift = val & 0x1f;
                z += Integer.rotateRight(y, shift) - (mix >>> shift);
            }
            // Clearing the sign bit before % 11 keeps the key in 0 to 10.
            int key = ((Integer.rotateLeft(y, 19) - z ^ mix) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(key, lst);
            }
            // The stored value is val ^ z, and z changes for every element.
            lst.add(val ^ z);
        }
        return out;
    }

    public int hashStringForward(String raw, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 502623426;
        int salt = reversed ^ 0x1df56cc2;
        String s = raw == null ? "" : raw;
        // Characters past the 64th do not affect the hash.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The unsigned shift uses the character's low five bits, so 'a' (97) shifts salt right
            // by 1.
            state += salt >>> (c & 0x1f);
            int t = ((salt | acc) ^ salt & 0x2ba) - (acc ^ Integer.reverseBytes(acc));
            salt = (salt ^ state - t) - (t ^ state);
            acc = t - Integer.rotateRight(salt, salt & 0x1f);
            int rounds = 3;
            // Three passes: rounds 3, 2, 1 give next 2, 1, 0, and rounds 0 breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(salt) ^ state) >= acc) {
                    acc += acc - c;
                } else {
                    // bitCount(next) is 1, 1 and 0 on the three passes.
                    state += Integer.bitCount(next) ^ salt ^ acc * state;
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 1) - salt ^ state;
    }

    /** Cuts the string into pieces at positions chosen by the mixing state. */
    public String[] splitSegments(String raw) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 502623581;
        int salt = reversed ^ 0x1df56d5d;
        String s = raw == null ? "" : raw;
        // Only the first 64 characters are placed into pieces.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = salt - (Integer.highestOneBit(mix) ^ acc ^ (mix + acc) * 85);
            acc ^= mix - seed ^ (acc + acc) * 461;
            for (int k = 0; k < 2; k++) {
                acc += t - t;
            }
            int u = t ^ ((t | c) ^ t & 0x1d6);
            mix += acc * mix;
            // The multiply binds before the mask; results 2 and 3 both take the default case.
            switch (u * c & 3) {
                case 0: {
                    int sum = u + acc;
                    acc -= sum - sum * 861;
                    break;
                }
                case 1:
                    mix = (mix ^ acc) - (acc + c) * 433;
                    break;
                default:
                    mix ^= acc - c;
            }
            salt = u ^ u + mix + (u << (c & 0x1f));
            cur.append(c);
            // A piece ends when bit 1 of the mixed value is clear; appending before this test
            // keeps every piece non-empty.
            if (((Integer.rotateLeft(acc, 22) + salt ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] transformInts(int[] values) {
        int mix = seed;
        Integer.reverseBytes(mix);
        // Output length matches the capped input, at most 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 502624191;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // product uses acc from the previous element (502624191 for the first), which is the
            // only state passed from one element to the next.
            int product = acc * v;
            // mix is never reassigned in this method, so it stays equal to seed and this line
            // resets acc to the same seed-derived value for every element.
            acc = (seed | mix) ^ mix & 0x2ea;
            int rounds = 1;
            // rounds starts at 1, so this body runs once.
            while (rounds-- > 0) {
                int t = (acc << (v & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
                acc = (t + product) * 573 ^ t;
            }
            // XOR binds loosest: this is mix ^ (rotateLeft(acc, 24) - ((mix - v) ^ (acc >> (v &
            // 31)))).
            out[i] = mix ^ Integer.rotateLeft(acc, 24) - (mix - v ^ acc >> (v & 0x1f));
        }
        return out;
    }

    /**
     * Scrambles one int under seed with no caps; only value and seed decide the result.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int acc = 502624029;
        // bitCount is at most 32, so salt differs from the constant only in its low six bits.
        int salt = bits ^ 0x1df56f1d;
        int shift = value & 0x1f;
        // The rotate distance is value's low five bits, and the branch compares the rotated salt
        // with the same constant used for acc.
        if (Integer.rotateRight(salt, shift) == 502624029) {
            int t = (502624029 >>> shift) - (salt ^ Integer.lowestOneBit(state));
            salt = Integer.rotateLeft(state, state & 0x1f) + t;
        } else {
            acc = 502624029 - (state + state - Integer.rotateRight(502624029, shift));
        }
        int folded = state & 0x124 ^ (seed | state) ^ (Integer.reverseBytes(value) ^ salt);
        int u = acc ^ (salt ^ seed ^ acc * seed);
        int w = salt ^ seed + u - Integer.rotateRight(salt, folded & 0x1f);
        // The final value multiplies value + w by 415 and XORs it with folded bits and the rotated
        // u.
        return (value + w) * 415 - (folded & 0x2c ^ (folded | folded)) ^ Integer.rotateLeft(u, 6) + w;
    }

    /** Groups the values, last to first, into up to 16 buckets in insertion order. */
    public Map<Integer, List<Integer>> bucketizeLinked(int[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 502623914;
        int salt = bits ^ 0x1df56eaa;
        // At most 32 elements are read, from the last capped index down to 0.
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = data[n - 1 - i];
            int t = mix + (acc - salt);
            int rounds = 3;
            // Three passes, each rebuilding salt from t and acc.
            while (rounds-- > 0) {
                int u = salt ^ t * seed;
                salt = u + (Integer.highestOneBit(seed) ^ u ^ acc * u);
            }
            mix = t - (salt + t ^ (salt + salt) * 29);
            // val enters the state here through diff, which moves both acc and salt.
            int diff = mix - val;
            acc += diff;
            salt ^= (Integer.lowestOneBit(acc) ^ mix) - diff;
            // Since 16 is a power of two, masking and % 16 keep only the low four bits, giving
            // keys 0 to 15; a raw value of -1 gives 15.
            int bucket = ((Integer.rotateLeft(acc, 5) - salt ^ mix) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // The stored value is val ^ salt, and salt changes with every element.
            lst.add(val ^ salt);
        }
        return out;
    }

    public int[] encodeInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 502623461;
        int salt = reversed ^ 0x1df56ce5;
        // Output length matches the capped input, at most 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            // Three passes: next is 2, 1, 0, so lowestOneBit(next) is 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ acc) > salt) {
                    acc ^= mix + salt ^ (acc ^ acc);
                } else {
                    mix = (seed + salt) * 935 + (salt + acc);
                }
                rounds = next;
            }
            int rotated = Integer.rotateRight(salt, seed & 0x1f);
            int shift = salt & 0x1f;
            acc = rotated - Integer.rotateRight(mix, shift);
            int t = salt - (Integer.rotateRight(acc, shift) ^ (acc ^ salt));
            // The addition binds before the mask, so the case is (mix + v) & 3 and all four values
            // have their own case.
            switch (mix + v & 3) {
                case 0:
                    t -= mix - seed - ((t | acc) ^ t & 0x271);
                    break;
                case 1:
                    mix -= (t << (acc & 0x1f)) + (mix + mix) * 517;
                    break;
                case 2:
                    mix += (acc | mix) ^ acc & 0x31;
                    break;
                case 3:
                    mix += (t + mix) * 587;
                    break;
                default:
                    acc = mix - t;
            }
            mix += mix ^ mix ^ ((t | acc) ^ t & 0x15);
            // The element reaches the output here, through w, which also seeds the next element's
            // salt.
            int w = t ^ (v ^ mix ^ mix >> (acc & 0x1f));
            int spread = (w + acc) * 543;
            salt = (w + seed) * 769 ^ spread;
            out[i] = Integer.rotateLeft(acc, 31) - salt ^ mix;
        }
        return out;
    }

    public long foldLongs(long[] longs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 502623707;
        int salt = reversed ^ 0x1df56ddb;
        // At most 32 entries are read, from the last capped index down to 0.
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            // The unsigned shift binds first, so the low 32 bits are the low word XOR the high
            // word: 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            int rounds = 1;
            while (rounds-- > 0) {
                // salt - acc equals salt only when acc is 0.
                if (salt - acc == salt) {
                    mix += acc ^ salt;
                } else {
                    acc += Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            int t = mix ^ (folded ^ mix ^ mix * salt);
            // t - t is zero, so u equals acc.
            int u = acc - (t - t);
            acc = u - t - (t - u);
            mix = t - (acc >> (salt & 0x1f));
        }
        // High word holds the mixed int and low word holds acc, masked to stop sign extension.
        return (long) (Integer.rotateLeft(acc, 14) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Scales each value by a seed-dependent factor derived from its low bits. */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x1df56ed6;
        // Output length matches the capped input, at most 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; 1.0 is 0x3FF0000000000000,
            // so its low bits are 0.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.reverse(mix) ^ mix;
            int u = lowBits + 502623958;
            int w = mix + (t ^ u);
            int x = acc - (502623958 - w);
            acc = x - ((w ^ Integer.reverse(x)) + u * 377);
            mix = Integer.bitCount(502623958) ^ acc;
            int rounds = 2;
            while (rounds-- > 0) {
                int y = acc - ((acc | mix) ^ acc & 0xfb);
                acc = y + y * y;
            }
            // The masked part is 0 to 127, so the multiplier runs from 1 to 128; converting acc to
            // double before abs keeps Integer.MIN_VALUE positive (2147483648.0), so the divisor is
            // always at least 1, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(502623958, 12) + acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public int[] permuteInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 502624099;
        int salt = reversed ^ 0x1df56f63;
        // Output length matches the capped input, at most 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Value 0 leaves acc as it is, 1 subtracts a salt-derived amount, and 2 or 3 XOR salt
            // into acc.
            int branch = mix + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= salt;
                } else {
                    acc -= (salt + salt) * 401 + (Integer.lowestOneBit(salt) ^ acc);
                }
            }
            salt = mix - v - ((mix | v) ^ mix & 0xe4);
            int rounds = 2;
            // Two passes; each picks one of two updates by comparing salt ^ acc with 11, signed.
            while (rounds-- > 0) {
                acc ^= (salt ^ acc) <= 11 ? ((acc | v) ^ acc & 0x289) + ((acc | mix) ^ acc & 0x228) : acc + acc - (salt >>> (mix & 0x1f));
            }
            int t = mix - (acc + mix - ((salt | mix) ^ salt & 0x2ea));
            mix = t - (seed * t - (t ^ t));
            // The output combines acc, salt and mix; mix also carries into the next element.
            out[i] = Integer.rotateLeft(acc, 18) + salt ^ mix;
        }
        return out;
    }

    /** Produces one printable character (code 32 to 95) per input character. */
    public String encodeString(String raw) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 502623944;
        int salt = reversed ^ 0x1df56ec8;
        String s = raw == null ? "" : raw;
        // Only the first 64 characters are encoded, so the output is at most 64 characters long.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The branch uses the low two bits of highestOneBit(seed) ^ mix, and mix changes with
            // every character.
            int branch = (Integer.highestOneBit(seed) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (acc + mix) * 351 ^ (Integer.reverse(seed) ^ acc);
                } else {
                    salt -= Integer.reverse(mix) ^ salt;
                }
            } else {
                salt = Integer.rotateRight(mix, mix & 0x1f);
                salt -= acc ^ acc;
            }
            Integer.highestOneBit(acc);
            // salt cancels inside the expression, so each pass sets salt to 2 * mix - acc, and all
            // three passes give the same value.
            for (int k = 0; k < 3; k++) {
                salt += mix - salt + (mix - acc);
            }
            // The character enters here, multiplied by mix.
            int t = mix + (mix * c + (salt << (seed & 0x1f)));
            int diff = salt - t;
            int u = diff & 0xaa ^ (diff | t);
            mix = t - (t ^ u);
            salt = (u & 0x31a ^ (u | mix)) - (c + mix) * 877;
            // Masking to six bits gives 0 to 63, then adding 32 maps 0 to a space and 63 to an
            // underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 28) + salt ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int under seed with no caps.
     */
    public int shuffleInt(int value) {
        int state = seed ^ value;
        // salt mixes a constant with the bit-reversed state.
        int salt = 0x1df56e95 ^ Integer.reverse(state);
        int t = salt ^ value;
        int u = state + (state - t);
        int sum = salt + u;
        int acc = t ^ (t + u) * 45 - sum;
        // The mask binds after the XOR, so the selector is (bitCount(salt) ^ u) & 3.
        switch ((Integer.bitCount(salt) ^ u) & 3) {
            case 0:
                acc += sum + (salt & 0x23d ^ (salt | salt));
                break;
            case 1:
                Integer.lowestOneBit(salt);
                break;
            case 2:
                Integer.reverse(seed);
                break;
            case 3:
                acc ^= Integer.highestOneBit(u);
                break;
            default:
                acc += (acc | acc) ^ acc & 0x8a ^ (u + value) * 371;
        }
        // w folds value with u and is used both in x and in the returned XOR.
        int w = (value | u) ^ u & 0x2a1 ^ (u + u) * 273;
        int x = Integer.reverseBytes(seed) ^ w;
        // XOR binds loosest: w ^ (rotateLeft(acc, 9) - x).
        return w ^ Integer.rotateLeft(acc, 9) - x;
    }

    /** Hashes the string from its last character to its first. */
    public int digestReverse(String raw, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 502623826;
        int salt = bits ^ 0x1df56e52;
        String s = raw == null ? "" : raw;
        // The first 64 characters are kept and read from the last kept one back to the first.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 2;
            // Two passes, each folding state, salt and seed into acc.
            while (rounds-- > 0) {
                acc = acc - (acc * state ^ (seed + salt) * 309) - ((Integer.highestOneBit(salt) ^ salt) - (seed ^ state));
            }
            int t = acc + acc * salt;
            // The character's low five bits choose the rotation, so 'a' (97) rotates t by 1.
            int rotated = Integer.rotateLeft(t, c & 0x1f);
            acc = (Integer.rotateLeft(t, seed & 0x1f) ^ rotated) - (state + state) * 651;
            state -= acc - acc;
        }
        // salt is never reassigned in the loop, so the returned salt is its starting value.
        return Integer.rotateLeft(acc, 5) ^ state ^ salt;
    }

    /** Mixes the values, then selection-sorts them; {@code descending} puts the largest first. */
    public int[] sortShiftedInts(int[] values, boolean descending) {
        int acc = Integer.reverseBytes(seed) ^ 0x1df56dcf;
        // Output length matches the capped input, at most 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each value are used: 1 and 33 both shift acc by 1.
            int shifted = acc << (values[i] & 0x1f);
            int rounds = 3;
            // Three passes; shifted is fixed for the element, while acc carries into the next
            // element.
            while (rounds-- > 0) {
                int t = acc - 502623695 - (acc ^ seed);
                acc = (shifted >> 15) + (seed ^ t) ^ t;
            }
            out[i] = shifted + (shifted >>> (seed & 0x1f)) ^ Integer.rotateLeft(502623695, 15) + acc;
        }
        // Selection sort: with descending true, [1, 5, 3] becomes [5, 1, 3] after i = 0 and stays
        // [5, 3, 1] after i = 1.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Hashes up to 16 x 16 cells, each row read from its end; null rows are skipped. */
    public long hashMatrixReverse(int[][] rows) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 502623865;
        int salt = bits ^ 0x1df56e79;
        // At most 16 rows are read, in order.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each non-null row is capped at 16 columns independently; an empty row adds
                // nothing.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read from the last capped column back to the first.
                    int cell = row[cols - 1 - c];
                    int t = mix ^ acc + seed;
                    Integer.reverseBytes(seed);
                    for (int k = 0; k < 2; k++) {
                        // Two passes, both using the t computed for this cell.
                        acc -= (acc + t) * 179;
                    }
                    mix = ((salt | acc) ^ salt & 3) + (Integer.reverse(acc) ^ acc);
                    // The cell's value enters the state only through this line.
                    acc += mix - (cell * mix + (Integer.bitCount(seed) ^ mix)) - ((acc | acc) ^ acc & 0x1d1);
                    salt = (mix + mix) * 139;
                }
            }
        }
        // High word holds the mixed int and low word holds acc, masked to stop sign extension.
        return (long) (Integer.rotateLeft(acc, 4) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose running hash equals {@code target}, or -1. */
    public int findIndex(int[] values, int target) {
        // target both seeds the starting state and is the value matched, so a different target
        // changes every running hash, not only the comparison.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 502624155;
        int salt = reversed ^ 0x1df56f9b;
        // At most 32 values are scanned; null or empty input returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int keyed = salt ^ v;
            int shift = acc & 0x1f;
            // Three passes, each XORing a rotation of acc into state.
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateRight(acc, state & 0x1f);
            }
            int product = state * seed;
            int t = keyed + ((product >> shift) - (acc + keyed) * 149);
            // The branch depends on whether rotating product by its own low five bits leaves it
            // unchanged.
            if (Integer.rotateRight(product, product & 0x1f) != product) {
                salt = (t + t) * 975 + (Integer.lowestOneBit(acc) ^ product);
                acc += (acc + salt) * 29;
            } else {
                salt = t ^ (Integer.lowestOneBit(product) ^ acc);
            }
            state = Integer.rotateRight(acc, (product ^ Integer.rotateLeft(salt, seed & 0x1f) + (salt - product)) & 0x1f) - (v + salt) * 297;
            // Scanning continues after a match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 1) - salt ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    public List<Long> deriveLongs(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 502624249;
        int salt = bits ^ 0x1df56ff9;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0 to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // k counts down from limit - 1 to 0.
            int k = limit - 1 - i;
            int rounds = 1;
            while (rounds-- > 0) {
                acc -= acc * acc + Integer.rotateRight(acc, k & 0x1f);
                state ^= Integer.rotateRight(salt, salt & 0x1f);
            }
            state = (seed + salt) * 151 - (state + state);
            // highestOneBit(5) is 4, and the shift uses k's low five bits, so k = 33 shifts by 1.
            acc = (Integer.highestOneBit(k) ^ state ^ salt) + (state << (k & 0x1f));
            // High word holds the mixed int and low word holds acc, masked to stop sign extension.
            out.add((long) (Integer.rotateLeft(acc, 26) - salt ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Produces one printable character (code 32 to 95) per input character. */
    public String renderString(String raw) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 502623420;
        int salt = reversed ^ 0x1df56cbc;
        String s = raw == null ? "" : raw;
        // Only the first 64 characters are encoded.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ (salt ^ salt) - acc * acc;
            int bits = Integer.bitCount(c) ^ acc;
            int shift = acc & 0x1f;
            int u = salt - (bits - Integer.rotateLeft(acc, shift));
            int rotated;
            // A signed comparison with wraparound: acc = Integer.MAX_VALUE with u = 1 wraps to
            // Integer.MIN_VALUE, so the test is false even though u is positive.
            if (u + acc > acc) {
                u += (t | c) ^ t & 0x2f2 ^ seed + u;
                rotated = Integer.rotateLeft(acc, shift);
            } else {
                rotated = Integer.rotateLeft(u, seed & 0x1f);
            }
            salt = u + rotated;
            int w = t ^ (salt << (t & 0x1f)) + (acc + c) * 971;
            mix = w + ((acc ^ seed) - (w + w));
            // Subtraction binds before the mask; values 2 and 3 take the default case.
            switch (salt - acc & 3) {
                case 0:
                    acc = (mix | c) ^ mix & 0x2ed;
                    break;
                case 1:
                    mix -= ((acc | salt) ^ acc & 0x16a) + (acc + seed);
                    break;
                default:
                    salt += salt + seed;
            }
            acc += mix * seed + (Integer.bitCount(seed) ^ salt);
            // Six masked bits plus 32 give a character from space (32) to underscore (95).
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ mix ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int[] diffuseInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 502624357;
        int salt = reversed ^ 0x1df57065;
        // Output length matches the capped input, at most 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix * acc ^ acc * salt;
            int rounds = 4;
            // Four passes, each adding v into acc and acc into salt.
            do {
                acc ^= (acc + v) * 345 + Integer.rotateRight(salt, seed & 0x1f);
                // salt - salt is zero, so each pass subtracts (acc + acc) * 581 from salt.
                salt -= salt - salt + (acc + acc) * 581;
            } while (--rounds > 0);
            // The value's low five bits set the rotation of acc.
            int shift = v & 0x1f;
            int u = t ^ Integer.rotateRight(acc, shift);
            int w = u ^ salt + u - (acc + salt);
            int x = w ^ w - salt;
            Integer.rotateLeft(salt, salt & 0x1f);
            Integer.rotateRight(x, shift);
            for (int k = 0; k < 2; k++) {
                acc ^= acc - salt;
            }
            mix = x + (((salt | acc) ^ salt & 0x139) + (v + acc) * 827);
            // The output combines acc, salt and mix, all three of which carry into the next
            // element.
            out[i] = Integer.rotateLeft(acc, 29) + salt ^ mix;
        }
        return out;
    }

    /** Returns the last index whose running hash equals {@code target}, or -1. */
    public int locateIndex(int[] values, int target) {
        // target both seeds state and is the value matched.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 502623659;
        int salt = reversed ^ 0x1df56dab;
        // At most 32 values are scanned; if no running hash equals target, -1 is returned.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (Integer.rotateRight(acc, salt & 0x1f) + (acc >> (seed & 0x1f)));
            int rounds = 4;
            // Four passes, each changing either t or state depending on the rotated salt.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(salt, seed & 0x1f) <= t) {
                    t ^= seed * t;
                } else {
                    state += Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            int inner = 3;
            // Three passes, each remixing state with salt and t.
            do {
                int u = state - (Integer.rotateLeft(salt, t & 0x1f) ^ ((state | t) ^ state & 0x232));
                state = u - ((u + seed) * 431 + (t + salt));
            } while (--inner > 0);
            state ^= state - t ^ (t + t) * 219;
            acc = t - (salt - seed - (Integer.reverse(seed) ^ salt));
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 29) ^ state ^ salt) == target) {
                found = i;
            }
        }
        return found;
    }

    public List<Long> produceLongs(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 502623856;
        int salt = bits ^ 0x1df56e70;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0 to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = state ^ acc - state;
            int u = acc + (seed + t);
            int rounds = 1;
            // rounds starts at 1, so this runs once and picks one of two updates of u.
            while (rounds-- > 0) {
                if (salt * salt != 13) {
                    u ^= t * salt ^ salt >> (seed & 0x1f);
                } else {
                    u -= (u ^ salt) + (t ^ salt);
                }
            }
            int w = t + ((seed ^ t) - (t + u) * 907);
            acc = u + salt * w;
            // Including i makes the entry's position part of the state.
            state = w ^ ((acc | i) ^ acc & 0x13e);
            // High word holds the mixed int and low word holds acc, masked to stop sign extension.
            out.add((long) (Integer.rotateLeft(acc, 27) - salt ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public byte[] blendBytes(byte[] src, int key) {
        int state = key ^ seed;
        int salt = 0x1df56fff ^ Integer.reverseBytes(state);
        // The output has the same length as the capped input, at most 32, and is empty for null.
        byte[] dst = new byte[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < dst.length; i++) {
            byte b = src[i];
            int sum = state + salt;
            int t = sum ^ sum - b - (salt + b) * 701;
            int rounds = 3;
            do {
                // state ^ state cancels, so state becomes the sign-extended byte: -1 gives
                // 0xFFFFFFFF.
                state ^= state ^ b;
                // Three passes; salt keeps changing while state stays at b after the first pass.
                salt += Integer.lowestOneBit(t) ^ salt ^ Integer.rotateRight(salt, seed & 0x1f);
            } while (--rounds > 0);
            // The cast keeps the low eight bits.
            dst[i] = (byte) (Integer.rotateLeft(t, 2) ^ state ^ salt);
        }
        return dst;
    }

    /** Cuts the string into pieces at positions chosen by the mixing state. */
    public String[] splitPieces(String raw) {
        int mix = seed;
        Integer.reverse(mix);
        String s = raw == null ? "" : raw;
        // Only the first 64 characters are placed into pieces.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int acc = 502624373;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            int t;
            // Four passes; t is recomputed from the character, mix and acc on each pass.
            do {
                t = Integer.highestOneBit(c) ^ mix ^ ((acc | mix) ^ acc & 0x23f);
                acc += acc >> (mix & 0x1f);
            } while (--rounds > 0);
            // mix - mix is zero, so acc is 0 from here to the end of the character.
            acc = mix - mix;
            int u = (Integer.highestOneBit(acc) ^ t) - ((mix ^ acc) - seed * acc);
            Integer.highestOneBit(mix);
            Integer.reverseBytes(acc);
            for (int k = 0; k < 3; k++) {
                u += (Integer.reverse(mix) ^ mix) + (u ^ u);
            }
            cur.append(c);
            // With acc at 0, the rotation is 0, so a piece ends when bit 2 of u ^ mix is clear;
            // mix is never reassigned, so it equals seed.
            if (((Integer.rotateLeft(acc, 15) + u ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Groups the values, last to first, into up to 10 buckets sorted by key. */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] data) {
        int bits = Integer.bitCount(seed);
        int acc = 502624011;
        int salt = bits ^ 0x1df56f0b;
        // At most 32 elements are read, from the last capped index down to 0.
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps keys in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = data[n - 1 - i];
            Integer.rotateLeft(acc, salt & 0x1f);
            int t = acc + salt + (acc - salt);
            int product = t * salt;
            // product is added and then subtracted, so acc becomes t * t plus the difference of
            // the two reversed-and-XORed terms.
            acc = t * t + product + ((Integer.reverse(val) ^ t) - (Integer.reverse(seed) ^ t)) - product;
            // Clearing the sign bit before % 10 keeps the key in 0 to 9.
            int bucket = ((t ^ Integer.rotateLeft(acc, 13) + salt) & 0x7fffffff) % 10;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // salt is never reassigned here, so every stored value is val XOR the same
            // seed-derived constant, and XORing it again restores val.
            lst.add(val ^ salt);
        }
        return out;
    }

    /**
     * Scrambles one int under seed with no caps.
     */
    public int foldInt(int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state) ^ 0x1df56cdf;
        int base = 502623455 - (bits ^ seed);
        int t = bits - Integer.rotateLeft(state, seed & 0x1f);
        int u = base + (base * base + (state + seed) * 283);
        int w = (t & 0x398 ^ (t | u)) - (u + seed);
        int x;
        // A signed comparison of the wrapped product state * seed with u picks how x is formed.
        if (state * seed <= u) {
            x = u - (Integer.bitCount(w) ^ u);
            state ^= x + state;
        } else {
            x = u ^ (u ^ seed) + (Integer.highestOneBit(u) ^ state);
        }
        // Four passes, each checking x - w < w before updating state.
        for (int k = 0; k < 4; k++) {
            if (x - w < w) {
                state = state * seed ^ ((state | w) ^ state & 0x3c);
            } else {
                w ^= x ^ x;
            }
        }
        // XOR binds loosest: state ^ (rotateLeft(x, 14) - w).
        return state ^ Integer.rotateLeft(x, 14) - w;
    }

    /** Produces one printable character (code 32 to 95) per input character. */
    public String printableString(String raw) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 502623863;
        int salt = bits ^ 0x1df56e77;
        String s = raw == null ? "" : raw;
        // Only the first 64 characters are encoded.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three passes, each subtracting an unsigned shift of mix from salt.
            for (int k = 0; k < 3; k++) {
                salt -= mix >>> (mix & 0x1f);
            }
            salt += mix - acc ^ acc + c;
            int t = mix - ((acc + salt) * 335 ^ (Integer.reverseBytes(seed) ^ acc));
            // Two passes, each mixing the character into salt and then updating acc.
            for (int k = 0; k < 2; k++) {
                salt -= salt + c ^ (Integer.reverse(t) ^ acc);
                acc += ((seed | t) ^ t & 0x139) + ((acc | acc) ^ acc & 9);
            }
            mix = t - (acc - seed ^ ((salt | seed) ^ salt & 0x241));
            acc ^= seed * acc;
            // Six masked bits plus 32 give a character from space (32) to underscore (95).
            builder.append((char) (((Integer.rotateLeft(acc, 20) ^ mix ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hashes up to 16 x 16 cells row by row; null rows are skipped. */
    public long hashMatrix(int[][] rows) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 502624121;
        int salt = bits ^ 0x1df56f79;
        // At most 16 rows are read in order; each non-null row is capped at 16 columns.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = row[c];
                    int rounds = 3;
                    // Three passes: rounds 3, 2, 1 give next 2, 1, 0.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((Integer.reverse(next) ^ mix) == acc) {
                            int sum = mix + acc;
                            salt -= sum + sum;
                        } else {
                            mix += Integer.rotateLeft(mix, acc & 0x1f) + (mix ^ next);
                        }
                        rounds = next;
                    }
                    int t = acc ^ seed * mix;
                    acc = t ^ mix - t;
                    Integer.rotateLeft(acc, acc & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        salt -= Integer.rotateRight(acc, salt & 0x1f);
                    }
                    // The cell's value enters the state only through this line.
                    mix ^= ((acc | salt) ^ acc & 0x35c) - ((cell | acc) ^ acc & 0x16f);
                }
            }
        }
        // High word holds the mixed int and low word holds acc, masked to stop sign extension.
        return (long) (Integer.rotateLeft(acc, 3) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes the value after first passing it through {@link BitMixer2}. */
    public int chainedMix(int value) {
        // A new BitMixer2 is created on every call, and value reaches the local mixing only
        // through its mixValue result.
        int mixed = new BitMixer2().mixValue(value);
        int state = seed ^ mixed;
        int reversed = Integer.reverse(state);
        int acc = 502624086;
        int salt = reversed ^ 0x1df56f56;
        int branch = salt << 22 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    acc = 502624086 - (state + state) * 317;
                } else if (branch == 3) {
                    state ^= salt - seed ^ ((0x1df56f56 | seed) ^ 0x144);
                } else {
                    acc = 0x1df56f56 ^ (Integer.rotateRight(state, 22) + (salt - seed));
                }
            } else {
                acc = 0x1df56f56 ^ (state + 502624086) * 129;
            }
        } else {
            salt -= Integer.rotateRight(state, salt & 0x1f) ^ (seed + salt) * 69;
        }
        // t combines salt with acc rotated by acc's own low five bits.
        int t = salt ^ Integer.rotateRight(acc, acc & 0x1f);
        int u = state - (t + mixed) + (acc * seed + ((seed | acc) ^ acc & 0x286));
        Integer.lowestOneBit(mixed);
        for (int k = 0; k < 2; k++) {
            acc = (u | u) ^ u & 0x292;
        }
        // Addition binds before XOR: u ^ (rotateLeft(acc, 28) + ((t - acc) ^ t)).
        return u ^ Integer.rotateLeft(acc, 28) + (t - acc ^ t);
    }

    /**
     * Scrambles one int under seed with no caps.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        int salt = 0x1df56dcc ^ Integer.bitCount(state);
        int t = state - value + (Integer.reverse(state) ^ state);
        // The mask binds before the XOR, and the signed result is compared with state to choose
        // between remixing salt and remixing state.
        if (((t | value) ^ t & 0x2f4) < state) {
            int u = salt ^ seed + salt;
            salt = u ^ Integer.rotateLeft(t, state & 0x1f) + Integer.rotateLeft(t, u & 0x1f);
        } else {
            state ^= (seed + state) * 859 - salt * t;
        }
        int rounds = 2;
        // Two passes, each rebuilding salt from w, a rotation of w and seed.
        do {
            int w = salt ^ (t >>> (value & 0x1f) ^ seed * t);
            salt = w + (Integer.rotateRight(w, state & 0x1f) + ((seed | w) ^ w & 0x34c));
        } while (--rounds > 0);
        // state - state is zero, so delta equals state ^ value, using the state left by the branch
        // above.
        int delta = state - state + (state ^ value);
        int spread = t - (value * delta - (state + delta) * 863);
        int swapped = Integer.reverseBytes(spread) ^ spread;
        int offset = delta - Integer.rotateRight(spread, spread & 0x1f);
        // XOR binds loosest: swapped ^ (rotateLeft(spread, 22) - offset).
        return swapped ^ Integer.rotateLeft(spread, 22) - offset;
    }
}
