/*
 * Bundles deterministic mixing routines for ints, longs, strings and arrays that all read the
 * public field state as an extra key, so changing state changes every result; none of these
 * methods assigns it. Each array, grid, string or sequence routine caps its input (32 elements, 64
 * characters, a 16 by 16 grid, 64 steps) and treats null as empty. Each walks its input once,
 * carrying a few local running values, so every output depends on everything read before it.
 * Results come back as ints, packed longs, new arrays, chunk lists, bucket maps, a histogram or a
 * matching index. Only finish calls another class, using that hasher's output as its seed.
 */
package app.hash122;

import app.hash57.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer14 {
    /**
     * Every method reads this field and no method here writes it, so results are fixed for a given
     * state; because it is public and mutable, a caller who sets it changes the output of every
     * method afterwards.
     */
    public int state = 87148;
    public final long salt = 569190834L;

    /**
     * Folds a and b together first as b ^ a ^ state, but a is also used on its own later
     * (lowestOneBit(a), f * a, a ^ d), so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ state;
        int d = (Integer.reverseBytes(t) ^ 0x21ed2af1) + (Integer.lowestOneBit(569191153) ^ 0x21ed2af1);
        int f;
        if ((state ^ 0x21ed2af1) != t) {
            // Java binds & tighter than ^, so the subtracted term is ((t | constant) ^ (t &
            // 0xfa)), not the whole XOR masked by 0xfa.
            f = t + ((Integer.lowestOneBit(a) ^ 0x21ed2af1) - ((t | 0x21ed2af1) ^ t & 0xfa));
            d ^= (d + d) * 163 ^ f - 569191153;
        } else {
            f = t + ((d | d) ^ d & 0x2d2 ^ t * t);
        }
        int g = f ^ (569191153 - d ^ f * a);
        // Masking with 0x1f keeps the rotation distance in 0..31; for example g = 37 gives a
        // rotation of 5.
        int rotated = Integer.rotateLeft(d, g & 0x1f);
        int h = (a ^ d) - ((g + state) * 317 ^ rotated) * 569191153;
        return h ^ Integer.rotateLeft(569191153, 30) - (d - (((0x21ed2af1 | h) ^ 0xb1) - (h - h)));
    }

    /**
     * Bit-reverses x ^ state, then runs four rounds where each z feeds the next multiply-add; all
     * int arithmetic wraps on overflow without error.
     */
    public int scramble(int x) {
        int y = x ^ state;
        int t = Integer.reverse(y) ^ 0x21ed2bef;
        int z = t ^ (Integer.reverseBytes(state) ^ t);
        int u = y ^ Integer.rotateLeft(z, 15);
        Integer.rotateLeft(569191407, z & 0x1f);
        for (int i = 0; i < 4; i++) {
            z += u * z + state * u;
        }
        return u ^ Integer.rotateLeft(569191407 + (state + z) * 929, 7) - z;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 4 using a running mix of base and tag; the
     * LinkedHashMap keeps buckets in the order they are first hit, and a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int mix = state;
        int base = 569191712;
        int tag = Integer.reverseBytes(mix) ^ 0x21ed2d20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> acc = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the first n elements backwards, so with 40 input values it visits indexes 31
            // down to 0 and never reads 32 to 39.
            int v = values[n - 1 - i];
            int t = (base << (mix & 0x1f)) + tag * tag;
            for (int k = 0; k < 4; k++) {
                if ((mix + mix) * 289 > t) t += (mix ^ tag) - (mix + tag);
                else tag -= ((mix | mix) ^ mix & 0x7c) + (tag >>> (tag & 0x1f));
            }
            base = ((mix | t) ^ mix & 0x2e2) - (t + v);
            tag -= Integer.bitCount(base) ^ mix ^ base - state;
            // Clearing the sign bit before % 5 keeps the bucket in 0..4; for example a mixed value
            // of -7 becomes 0x7ffffff9 = 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(base, 23) ^ mix ^ tag) & 0x7fffffff) % 5;
            List<Integer> list = acc.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                acc.put(bucket, list);
            }
            // Stores the value XORed with the tag current at this step, so the original is
            // recoverable only by replaying the same tag sequence.
            list.add(v ^ tag);
        }
        return acc;
    }

    /**
     * Produces one output byte per input byte, at most 32, where h and k carry from byte to byte
     * so each output byte depends on all earlier input bytes and on keySeed.
     */
    public byte[] encodeBytes(byte[] data, int keySeed) {
        int k = keySeed ^ state;
        int carry = 569191214;
        int h = Integer.reverseBytes(k) ^ 0x21ed2b2e;
        // A null array gives an empty result, and input beyond 32 bytes is ignored rather than
        // rejected.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int t = 0; t < 1; t++) {
                if (h + k >= t) h += h + b;
                else h ^= k - k;
            }

            int s = h - Integer.rotateRight(k, h & 0x1f);
            int zero = s - s;
            int mode = zero & 3;
            if (mode == 0) s <<= s & 0x1f;
            else if (mode == 1) Integer.rotateLeft(s, k & 0x1f);
            else carry = zero;
            h = s - (Integer.highestOneBit(s) ^ s);
            k = h - b;
            // Additive operators bind tighter than ^, so this is (rotateLeft(carry, 7) + h) ^ k,
            // and the byte cast keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(carry, 7) + h ^ k);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed hit value is 0; joined back together the pieces equal that prefix.
     */
    public List<String> splitChunks(String s) {
        int mix = state;
        int seed = 569190983;
        int j = Integer.reverse(mix) ^ 0x21ed2a47;
        if (s == null) s = "";
        // Characters after the 64th are dropped and never appear in any piece.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = j + (j + state);
            int u = seed - ((state ^ t) + (t >>> (seed & 0x1f)));
            int v = u + (u + u - (u + t));
            j = t & 0xf ^ (t | v);

            int w = 4;
            // The do-while runs with w = 4, 3, 2, 1, so the body always executes four times per
            // character.
            do {
                mix -= v + v ^ v - c;
                j ^= Integer.reverse(w) ^ j ^ v - mix;
            } while (--w > 0);

            seed = v - (v - v - j * j);

            if (j + j <= mix) {
                Integer.reverseBytes(c);
                j = (mix ^ state) + ((state | mix) ^ mix & 0x3d6);
            } else {
                seed ^= mix >> (seed & 0x1f);
            }

            cur.append(c);
            // Masking with 7 gives 0..7, so a cut happens where all three low bits of the mix are
            // zero.
            int hit = (Integer.rotateLeft(seed, 22) - j ^ mix) & 7;
            if (hit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the unfinished piece; an empty or null string leaves the list empty instead of
        // holding one empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns one long per input value, at most 32, where h1, h2 and mix evolve with each value
     * and each slot holds the running XOR of every packed value so far.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = state;
        int h2 = 569191529;
        int h1 = Integer.reverse(mix) ^ 0x21ed2c69;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplication binds tighter than &, so mode is the low two bits of (h2 + v) * 743
            // and picks one of three ways to derive t.
            int mode = (h2 + v) * 743 & 3;
            int t;
            if (mode == 0) t = (mix & 0x396 ^ (state | mix)) + h2;
            else if (mode == 1) t = h2 - h2 * h2;
            else t = Integer.reverse(v) ^ h1;

            int r = (h1 ^ t) + Integer.rotateLeft(h1, v & 0x1f);
            h2 = t + (r - state - r * r);
            mix = r + ((h2 + r) * 139 + (v + r) * 243);
            // The cast widens the high expression before the shift, and h2 is masked to
            // 0xffffffffL so a negative h2 cannot sign-extend into the upper half; for example a
            // high value of 1 and h2 = -1 pack to 0x00000001FFFFFFFFL.
            acc ^= (long) (Integer.rotateLeft(h2, 16) + h1 ^ mix) << 32 ^ h2 & 0xffffffffL;
            // Because acc is cumulative, out[i] ^ out[i - 1] recovers the value packed at step i
            // alone.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of up to 32 values to a new int; a, b and mix carry across elements, so the same
     * value at different positions usually maps differently.
     */
    public int[] mixIntArray(int[] values) {
        int mix = state;
        int b = 569190867;
        int a = Integer.bitCount(mix) ^ 0x21ed29d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = b + (Integer.rotateRight(a, a & 0x1f) - (state + a));

            int k = 3;
            // The counter runs 3, 2, 1, so a is updated three times per element.
            do {
                int r = a ^ (mix + state) * 85;
                a = r + (c ^ c ^ r - k);
            } while (--k > 0);

            b = (c + (c - v) + mix) * 335;
            mix ^= mix - state + ((mix | mix) ^ mix & 0x25c);
            // Parsed as (rotateLeft(b, 3) + a) ^ mix, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(b, 3) + a ^ mix;
        }

        return out;
    }

    /**
     * Single-int mixer whose first branch depends only on state, not on x.
     */
    public int mixInt(int x) {
        int t = state ^ x;
        int b = 569191350;
        int c = Integer.bitCount(t) ^ 0x21ed2bb6;
        int d = t ^ (c - t ^ (Integer.highestOneBit(t) ^ 0x21ed2bb6));
        int e = d ^ ((569191350 + state) * 973 ^ (d ^ 0x21ed2bb6));
        int f;
        // With the default state of 87148 the difference is far above 19, so the else branch runs;
        // only a state near 569191350, or one so negative that the subtraction overflows, takes
        // the first branch.
        if (569191350 - state < 19) {
            b = 569191350 + ((e ^ 0x21ed2bb6) + (Integer.reverseBytes(e) ^ 0x21ed2bb6));
            f = c + (e << (c & 0x1f));
        } else {
            f = c ^ (569191350 + x) * 335;
        }
        int g = f + x ^ ((e | b) ^ e & 0xc8);
        // Three rounds with k = 2, 1, 0, so the b shift inside the loop uses distances 2, 1 and 0.
        for (int k = 2; k >= 0; k--) {
            int shift = b & 0x1f;
            e -= Integer.rotateRight(g, shift);
            g += g >> shift ^ b << (k & 0x1f);
        }
        return Integer.rotateLeft(b, 16) - g ^ e + (g - x - (g >> (e & 0x1f)));
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the 64th (or last) back to the
     * first; a null string hashes the same as an empty one.
     */
    public int hashString(String s, int keySeed) {
        int k = keySeed ^ state;
        int g = 569190852;
        int h = Integer.reverse(k) ^ 0x21ed29c4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // The index counts down, so with a 100-character string positions 63 down to 0 are
            // read and later characters never affect the hash.
            char ch = s.charAt(n - 1 - i);
            for (int r = 3; r >= 0; r--) {
                h = (h ^ (Integer.bitCount(h) ^ k) + ((g | g) ^ g & 0x31c)) - (g ^ r);
            }

            h = (h ^ (h ^ ch) - (h + h) * 753) + (k + ch) * 431;
            int m = g ^ (state + g) * 261;
            g = m + (k >>> (ch & 0x1f) ^ (k + m) * 391);
        }

        // Combines both running values with the keyed value k so that keySeed also affects the
        // result directly.
        return Integer.rotateLeft(g, 14) + h ^ k;
    }

    /**
     * Same chunking contract as splitChunks, using a different running mix to choose cut points.
     */
    public List<String> chunkString(String s) {
        int mix = state;
        int seed = 569191757;
        int a = Integer.bitCount(mix) ^ 0x21ed2d4d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int b = mix - (a + seed) * 313;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(a, a & 0x1f) < seed) {
                    a ^= Integer.rotateRight(a, seed & 0x1f) ^ (b + seed) * 479;
                } else {
                    seed ^= b - b ^ (b + b) * 555;
                }
            }
            mix = b + ((Integer.reverse(state) ^ seed) - (b ^ b));
            seed -= mix * a;
            for (int m = 0; m < 3; m++) {
                if ((Integer.reverse(seed) ^ mix) == mix) seed = (seed & 0x25d ^ (seed | mix)) - (a - state);
                else a ^= mix;
            }
            cur.append(c);
            // Masking with 2 tests a single bit, so roughly every other character can end a piece.
            int hit = (Integer.rotateLeft(seed, 24) + a ^ mix) & 2;
            if (hit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Counts trimmed words, each key being the trimmed word plus a hex suffix from the running
     * value z.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int z = Integer.reverseBytes(state) ^ 0x21ed2b7d;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) w.hashCode();
            int m = Integer.rotateLeft(z, z & 0x1f);
            int p = state + z ^ m + state;
            int q = m + (m ^ z);
            for (int k = 0; k < 3; k++) z = p - state;

            String base = words[i];
            // The suffix is the hex of a value in 0..31, one or two digits; for example "  hi "
            // with suffix value 5 becomes key "hi5", and a null word becomes just the suffix.
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(q, 12) + z ^ p) & 0x1f);

            Integer old = counts.get(key);
            // Repeated keys increment their existing count; LinkedHashMap keeps keys in first-seen
            // order.
            counts.put(key, (old == null ? 0 : old) + 1);
        }

        return counts;
    }

    /**
     * Replaces each of up to 32 values with a mixed int, then sorts those mixed ints, so the
     * result is not a reordering of the input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int h2 = 569191633;
        int h1 = Integer.reverseBytes(mix) ^ 0x21ed2cd1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - ((Integer.lowestOneBit(mix) ^ mix) + (h1 + v) * 687);
            mix = (t ^ (h1 ^ h2) + ((h1 | t) ^ h1 & 0x141)) - ((h1 + h2) * 823 + (h1 - h1));

            for (int round = 0; round < 4; round++) {
                h1 = h1 * v ^ mix + h2;
                h2 ^= Integer.reverseBytes(h2) ^ h1;
            }

            h2 -= (v | h1) ^ h1 & 0x364;
            out[i] = Integer.rotateLeft(h2, 7) + h1 ^ mix;
        }

        // Insertion sort, descending when the flag is set.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            // Strict comparison means equal keys never shift past each other; for example [3, 1,
            // 2] becomes [1, 2, 3] ascending or [3, 2, 1] descending.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Chunks the first 64 characters like splitChunks but returns an array.
     */
    public String[] splitToArray(String s) {
        int mix = state;
        int seed = 569191190;
        int a = Integer.bitCount(mix) ^ 0x21ed2b16;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a ^ mix;
            seed -= (state | seed) ^ seed & 0x32f ^ mix * seed;
            int u = t + (mix + mix - (Integer.bitCount(t) ^ mix));
            int w = mix + u;
            Integer.lowestOneBit(ch);
            for (int k = 0; k < 4; k++) seed ^= Integer.rotateRight(mix, seed & 0x1f) - (mix - mix);
            a = u + (state * u - w);
            cur.append(ch);
            // Masking with 6 keeps bits 1 and 2, so the cut test ignores the lowest bit of the
            // mix.
            int hit = (Integer.rotateLeft(seed, 11) + a ^ mix) & 6;
            if (hit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        // An empty or null input yields a zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Distributes weight from up to 64 characters over 8 bins; each character adds 1 to 4 to one
     * bin, so for "abc" the bins sum to between 3 and 12.
     */
    public int[] histogram(String s) {
        int mix = state;
        int seed = 569191777;
        int a = Integer.bitCount(mix) ^ 0x21ed2d61;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int b = mix ^ (state + seed) * 307;

            for (int k = 0; k < 1; k++) {
                if ((seed ^ state) == a) seed ^= Integer.highestOneBit(a);
                else seed = (b >>> (seed & 0x1f)) + state * seed;
            }

            seed ^= ch;
            int c = b + ((a + seed) * 79 - a * b);
            Integer.lowestOneBit(c);
            Integer.rotateRight(c, seed & 0x1f);
            for (int k = 0; k < 4; k++) c = seed << (c & 0x1f);
            mix = c - ((a + c) * 509 ^ ch * c);
            a = (mix | seed) ^ mix & 0x1df;

            // Clearing the sign bit before % 8 keeps the index in 0..7 even when the mix is
            // negative.
            int idx = ((Integer.rotateLeft(seed, 9) - a ^ mix) & 0x7fffffff) % 8;
            bins[idx] += (a & 3) + 1;
        }

        return bins;
    }

    /**
     * Folds up to 32 longs into one packed long, each element first narrowed to 32 bits and then
     * fed through h1, h2 and mix.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int h2 = 569191658;
        int h1 = Integer.reverse(mix) ^ 0x21ed2cea;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Shift binds tighter than ^, so this is v ^ (v >>> 32) keeping the low 32 bits; for
            // example 0x0000000100000002L folds to 3.
            int x = (int) (v ^ v >>> 32);
            mix = ((h1 - h2 ^ ((h2 | x) ^ h2 & 0x365)) + x) * 291;
            int sh = mix & 0x1f;
            h1 = (h2 << sh) - Integer.rotateLeft(h2, sh);
            h2 ^= x * h2;
        }

        // Upper half comes from rotateLeft(h2, 8) - h1 ^ mix, lower half is h2 zero-extended.
        return (long) (Integer.rotateLeft(h2, 8) - h1 ^ mix) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Two-int combiner; like mixPair it starts from b ^ a ^ state, but the branch test also uses a
     * alone.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ state;
        int d = 0x21ed2a4a ^ Integer.reverseBytes(c);
        int e = d + c - d * state;
        int f = d - (c + e);
        int g = e + ((e << (e & 0x1f)) + (f ^ state));
        int h;

        // int subtraction can overflow, so c - a > 9 is a wrapped comparison, not a comparison of
        // true magnitudes.
        if (c - a > 9) {
            c -= (g | f) ^ g & 0x135;
            h = (c ^ state) + Integer.rotateLeft(g, f & 0x1f);
        } else {
            h = c + c;
        }

        int p = g - h;

        // Four rounds, each adding the round index i, so each round differs even with equal p.
        for (int i = 0; i < 4; i++) {
            int q = p - (p + f) * 181;
            p = q & 0x71 ^ (q | f) ^ f + i;
        }

        int r = f + (c - c - (Integer.bitCount(p) ^ f));
        return Integer.rotateLeft(p, c & 0x1f) ^ r ^ (c ^ Integer.rotateLeft(p, 29));
    }

    /**
     * Like groupIntsByBucket but with 7 buckets and a TreeMap, so keys come back in ascending
     * order 0..6.
     */
    public Map<Integer, List<Integer>> bucketTreeByHash(int[] values) {
        int mix = state;
        int seed = 0x21ed2a52 ^ Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = state ^ mix;
            int y = mix + seed;
            seed -= y * 229 + y * 609;
            int z = mix ^ mix << (x & 0x1f);

            for (int t = 0; t < 2; t++) {
                int r = Integer.reverse(v) ^ seed;
                z = z - state ^ r ^ (x ^ x);
            }

            mix = z ^ z * seed;
            // The sign bit is cleared before % 7 so every bucket is in 0..6.
            int bucket = ((Integer.rotateLeft(x, 9) ^ mix ^ seed) & 0x7fffffff) % 7;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // seed has already been updated for this element, so each stored value is XORed with
            // this step's seed, not the previous one.
            list.add(v ^ seed);
        }

        return map;
    }

    /**
     * Hashes at most 16 rows and 16 columns into one packed long, skipping null rows and reading
     * each row from its last kept column back to its first.
     */
    public long hash2D(int[][] grid) {
        int mix = state;
        int h = 569191262;
        int h2 = Integer.reverse(mix) ^ 0x21ed2b5e;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // With a 20-column row, cols is 16 and columns 15 down to 0 are read.
                int v = grid[r][cols - 1 - c];

                h = ((h2 | h2) ^ h2 & 0x273) + (h2 >> (mix & 0x1f));
                mix ^= Integer.rotateLeft(h2, h & 0x1f);

                // The mode depends only on state and h2, not on the cell value, so v affects only
                // the branches that use it.
                int mode = state * h2 & 3;
                if (mode == 0) mix = mix & 0x252 ^ (v | mix) ^ h2 - mix;
                else if (mode == 1) h -= (v + h) * 431 - (Integer.reverse(h) ^ mix);
                else if (mode == 2) mix += (mix ^ h2) - (mix + h) * 593;
                else h2 -= h2 * mix;

                h2 = Integer.rotateRight(h, h2 & 0x1f) * h;
            }
        }

        // Upper half comes from rotateLeft(h, 16) - h2 ^ mix, lower half is h zero-extended; a
        // null or empty grid returns the packed starting values.
        return (long) (Integer.rotateLeft(h, 16) - h2 ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates a list of packed longs whose length is len clamped to 0..64; len is also XORed
     * into the key, so sequences for different lengths are not prefixes of one another.
     */
    public List<Long> hashSequence(int len) {
        int k = state ^ len;
        int a = 569191750;
        int b = Integer.reverseBytes(k) ^ 0x21ed2d46;

        List<Long> out = new ArrayList<>();
        // For example len = -3 gives an empty list and len = 100 gives 64 entries.
        int steps = Math.min(64, Math.max(0, len));

        for (int i = 0; i < steps; i++) {
            for (int t = 0; t < 4; t++) {
                a ^= b << (k & 0x1f) == k ? (b + k) * 407 : k + a;
            }

            int u = a + (b ^ k);
            int w = b - (Integer.lowestOneBit(k) ^ k);
            b = w + ((Integer.lowestOneBit(i) ^ k) - (w + u));
            a = u - (u + i) * 889;

            // Upper half is rotateLeft(a, 2) - b ^ k, lower half is a zero-extended.
            out.add((long) (Integer.rotateLeft(a, 2) - b ^ k) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Single-int mixer with one data-dependent branch chosen by comparing a shifted e against b.
     */
    public int mixSingle(int x) {
        int a = x ^ state;
        int b = Integer.reverse(a) ^ 0x21ed2d01;
        int c = a ^ (a - b ^ ((0x21ed2d01 | a) ^ 0x100));
        int d = 569191681 + (c + state);
        int e = d + (c * d + (b + d));

        if (e << (c & 0x1f) != b) {
            c = (c ^ (state + e) * 357 + (b + b) * 167 ^ Integer.highestOneBit(b)) - (state + b) * 23;
        } else {
            e -= (Integer.bitCount(state) ^ c) + (state + e) * 617;
        }

        int f = c ^ (e + e) * 457;
        int g = b ^ state * e;
        return f ^ Integer.rotateLeft(e, 10) - g;
    }

    /**
     * Seeds itself from another hasher's mixIntB(x) and then mixes that seed with state.
     */
    public int finish(int x) {
        int seed = new Hasher2().mixIntB(x);

        int y = state ^ seed;
        int a = Integer.bitCount(y) ^ 0x21ed2c0f;
        int b = 0x21ed2c0f ^ 569191439 - y;
        int sum = state + b;
        int shift = seed & 0x1f;
        int c = b - (sum - Integer.rotateLeft(b, shift));

        int t = 2;
        // The counter runs 2, 1, so y is updated twice.
        do {
            int f = y - ((c ^ a) - y * c);
            y = f ^ (a + f) * 313;
        } while (--t > 0);

        int g = (Integer.lowestOneBit(seed) ^ y) + Integer.rotateRight(c, a & 0x1f) ^ c ^ y + a;
        int h = Integer.reverse(state) ^ g;
        int d;

        // Signed comparison, so the branch depends on the sign bits of both values.
        if (Integer.rotateLeft(a, shift) > h) {
            d = a - ((g ^ h) - (state + a) * 309);
            h ^= Integer.rotateRight(g, g & 0x1f) - (g - g);
        } else {
            d = a + (a + h + (g + a) * 363);
        }

        return Integer.rotateLeft(g, 30) - d ^ h;
    }

    /**
     * Chunks the first 64 characters read from the end, so each piece holds characters in reverse
     * order and joined pieces equal that prefix reversed.
     */
    public String[] splitReversed(String s) {
        int mix = state;
        int c = 569191242;
        int b = Integer.bitCount(mix) ^ 0x21ed2b4a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            b -= ((c | ch) ^ c & 0x1e4) - (b ^ b);

            for (int k = 0; k < 1; k++) {
                if (mix + b >= k) c += c - ch;
                else mix ^= (c | mix) ^ c & 0x3e3;
            }

            // Parsed as (b + c) & 3, giving a mode of 0..3; mode 0 leaves b and mix unchanged.
            int mode = b + c & 3;

            if (mode == 1) {
                b = state + mix;
            } else if (mode == 2) {
                b ^= (c + c) * 737 - (c + ch) * 317;
            } else if (mode != 0) {
                mix += c ^ (mode == 3 ? Integer.lowestOneBit(mix) : state);
            }

            int d = b - mix;
            c = d - ((b << (d & 0x1f)) + (mix + d));

            cur.append(ch);

            // Masking with 3 means a cut happens when both low bits are zero.
            int hit = (Integer.rotateLeft(c, 11) - b ^ mix) & 3;
            if (hit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Encodes each of the first 64 characters as one character, so the output length equals the
     * input length capped at 64.
     */
    public String encodeText(String s) {
        int mix = state;
        int seed = 569190942;
        int acc = Integer.bitCount(mix) ^ 0x21ed2a1e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int shift = seed & 0x1f;
            Integer.rotateLeft(seed, shift);
            // All three shifts use the same shift taken from the old seed.
            for (int k = 0; k < 3; k++) mix ^= mix >> shift;

            seed = mix ^ state;
            int t = acc + ((Integer.lowestOneBit(state) ^ mix) - (Integer.bitCount(seed) ^ seed));

            int r = 3;
            do {
                if ((mix + seed) * 581 < r) t += (state + seed) * 741 - (mix << (mix & 0x1f));
                else seed += (t >> (r & 0x1f)) + ((seed | t) ^ seed & 0x321);
            } while (--r > 0);

            acc = t - (ch + t + (t + seed) * 437);

            int enc = (Integer.rotateLeft(seed, 6) + acc ^ mix) & 0x3f;
            // enc is in 0..63, so the output character falls in 32..95, from space to underscore.
            sb.append((char) (enc + 32));
        }

        return sb.toString();
    }

    /**
     * Same length and packing contract as hashSequence, with a different update that uses the step
     * index i as a shift distance.
     */
    public List<Long> longSequence(int len) {
        int k = state ^ len;
        int a = 569191806;
        int b = Integer.reverse(k) ^ 0x21ed2d7e;

        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, len));

        for (int i = 0; i < total; i++) {
            // For steps 0..63 this leaves i itself, so the shift distance grows by one each step.
            int m = i & 0x1f;
            a ^= (b >> m) - ((b | a) ^ b & 0x287);
            int c = b - (k << m ^ (a ^ b));
            k -= (a | k) ^ a & 0x37b;
            int u = Integer.rotateLeft(a, c & 0x1f);

            for (int t = 0; t < 3; t++) k ^= a * a;

            b = u ^ Integer.reverse(u);

            // Upper half is rotateLeft(a, 26) + b ^ k, lower half is a zero-extended.
            out.add((long) (Integer.rotateLeft(a, 26) + b ^ k) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Single-int mixer in which x enters both as the key k and as its own shift distance.
     */
    public int rotateMix(int x) {
        int k = state ^ x;
        int a = 569191302;
        int b = Integer.reverseBytes(k) ^ 0x21ed2b86;
        int c = k + ((k << (b & 0x1f)) + (569191302 >> (x & 0x1f)));
        int d = b - (x + 569191302) * 363;

        for (int t = 0; t < 3; t++) {
            // The test is the same on all three passes because c does not change, so d receives
            // the addition either three times or not at all.
            if (((c | 0x21ed2b86) ^ c & 0x1ac) <= 18) d += Integer.reverseBytes(state) ^ 0x21ed2b86;
        }

        for (int t = 0; t < 1; t++) {
            d -= d * d ^ Integer.rotateRight(a, c & 0x1f);
            a ^= c * a - (d + c) * 383;
        }

        return Integer.rotateLeft(a + (((d | a) ^ d & 0x2b2) + (state ^ c)), 13) ^ c ^ d;
    }

    /**
     * Same contract as longSequence, but the step variable m counts down from total - 1 to 0.
     */
    public List<Long> longSequenceAlt(int len) {
        int k = state ^ len;
        int a = 569191577;
        int b = Integer.reverseBytes(k) ^ 0x21ed2c99;

        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, len));

        for (int i = 0; i < total; i++) {
            int m = total - 1 - i;
            int c = b ^ k - k;
            k -= Integer.rotateRight(c, m & 0x1f) + (a + m);
            a += m ^ k;

            int t = 4;
            do {
                if ((k ^ state) < k) a ^= a - a;
                else k = a << (state & 0x1f);
            } while (--t > 0);

            b = c + (c + c) * 775;

            out.add((long) (Integer.rotateLeft(a, 24) + b ^ k) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes up to 32 values into new ints and sorts them; a zero value resets a to 0 through the
     * multiplication.
     */
    public int[] sortWithOrder(int[] values, boolean descending) {
        int mix = state;
        int seed = 569191327;
        int a = Integer.bitCount(mix) ^ 0x21ed2b9f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = seed + (Integer.reverseBytes(a) ^ seed) - Integer.rotateLeft(mix, state & 0x1f);
            seed = t - (((mix | t) ^ mix & 0x1f9) + (mix - state));
            mix += (mix | a) ^ mix & 0xe9;
            // Multiplying by v makes a depend on the product of the values so far; any zero value
            // clears it.
            a *= v;

            int mode = mix - v & 3;
            if (mode == 0) seed += a >>> (seed & 0x1f);
            else if (mode == 1) a += (seed ^ v) - a * seed;
            else mix += v + a;

            out[i] = Integer.rotateLeft(seed, 10) - a ^ mix;
        }

        // Insertion sort, descending when the flag is set.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index whose rolling hash equals target, or -1 if none does; each check
     * depends on all earlier elements.
     */
    public int indexOfHash(int[] values, int target) {
        int k = state ^ target;
        int b = 569191393;
        int c = Integer.bitCount(k) ^ 0x21ed2be1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int t = 2; t >= 0; t--) {
                c -= c >>> (t & 0x1f) <= t ? ((k | b) ^ k & 0x3b5) - (state ^ b)
                        : Integer.lowestOneBit(state) ^ c ^ (b ^ k);
            }

            int d = b + ((c | k) ^ c & 0x76);
            k -= ((d | v) ^ d & 0x2f5) - k * k;
            b = d - (Integer.rotateLeft(k, v & 0x1f) ^ (d ^ c));

            // Later matches overwrite idx, so the last match wins.
            if ((Integer.rotateLeft(b, 20) + c ^ k) == target) idx = i;
        }

        return idx;
    }

    /**
     * Combines two ints, with a used again alone in the rotation that seeds p.
     */
    public int combineHashes(int a, int b) {
        int t = b ^ a ^ state;
        int y = 569191372;
        int x = Integer.reverse(t) ^ 0x21ed2bcc;

        int q;

        if (x + x >= 7) {
            q = t + (t << (t & 0x1f));
            x += state ^ q;
        } else {
            q = t ^ t * x;
        }

        int m = x ^ (q + 569191372) * 443 - Integer.rotateLeft(569191372, state & 0x1f);
        m = m - Integer.rotateLeft(m, state & 0x1f);

        int z = m + ((m + m) * 71 + (m ^ state));
        int w = q ^ z - state;

        int high = Integer.highestOneBit(state) ^ 0x21ed2bcc;
        int p = Integer.rotateRight(569191372, a & 0x1f) ^ high ^ z;

        // Runs twice, i = 2 then 1, and each pass feeds p into the next y update.
        int i = 2;
        do {
            y -= Integer.rotateLeft(y, p & 0x1f) ^ p * p;
            p ^= (w + i) * 741;
        } while (--i > 0);

        return p ^ (w ^ Integer.rotateLeft(y, 26));
    }

    /**
     * Forward-order string hash over the first 64 characters; seed and state together form the
     * key.
     */
    public int hashStringSeeded(String s, int seed) {
        int t = seed ^ state;
        int g = 569191382;
        int h = Integer.reverse(t) ^ 0x21ed2bd6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = g + (g - t - state * h);

            for (int k = 0; k < 3; k++) {
                if (t << (u & 0x1f) >= 16) h -= u - u + (t + c) * 361;
                else t += u - k;
            }

            t = ((u | state) ^ u & 0x71) - (t + u);
            g = u - ((c | h) ^ h & 0x2d6 ^ state * h);
        }

        return Integer.rotateLeft(g, 17) + h ^ t;
    }

    /**
     * Chunks the first 64 characters using a mode chosen by each character and a cut test on three
     * low bits.
     */
    public List<String> chunkWords(String s) {
        int mix = state;
        int base = 0x21ed2baa ^ Integer.bitCount(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = base + ch;
            int mode = (t + state) * 369 & 3;

            if (mode == 0) {
                mix = Integer.rotateLeft(base, state & 0x1f);
            } else if (mode == 1) {
                mix += base * base;
            } else if (mode == 2) {
                mix = Integer.reverseBytes(base) ^ base;
                mix += Integer.reverseBytes(state) ^ base;
            } else {
                t ^= t - mix;
            }

            mix ^= Integer.rotateLeft(base, state & 0x1f) ^ (Integer.bitCount(state) ^ t);

            sb.append(ch);
            // Shift binds tighter than ^, so this is rotateLeft(t ^ (base - t), 26) - base, then ^
            // mix.
            int cut = Integer.rotateLeft(t ^ base - t, 26) - base ^ mix;
            if ((cut & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Chunks the first 64 characters read from the end, cutting wherever the lowest bit of the mix
     * is zero.
     */
    public List<String> chunkByMask(String s) {
        int mix = state;
        int seed = 569191403;
        int a = Integer.bitCount(mix) ^ 0x21ed2beb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reading from n - 1 down to 0 puts the pieces in reverse character order.
            char ch = s.charAt(n - 1 - i);
            seed = (seed ^ mix) + ((mix | ch) ^ mix & 0x316);

            int mode = (mix + a) * 179 & 3;

            if (mode == 0) {
                seed = mix ^ mix;
            } else if (mode == 1) {
                mix -= seed >>> (mix & 0x1f);
            } else if (mode == 2) {
                seed -= (a >> (mix & 0x1f)) - ((mix | seed) ^ mix & 0x91);
            } else if (mode == 3) {
                seed -= a + seed - (seed + seed);
            } else {
                seed ^= mix * ch - mix * seed;
            }

            int d;
            if ((seed + ch) * 455 == seed) {
                d = mix ^ seed >> (seed & 0x1f);
                seed ^= (state + seed) * 261 ^ (a ^ state);
            } else {
                d = mix - a * mix;
            }
            a = a & 0x80 ^ (a | seed);
            mix = d - (a >>> (seed & 0x1f)) - (seed - state);

            sb.append(ch);

            // Only the lowest bit is tested, so cuts are more frequent than in the other chunkers.
            int hit = (Integer.rotateLeft(seed, 29) + a ^ mix) & 1;
            if (hit == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index whose rolling value equals mask, or -1; a null or empty array returns
     * -1.
     */
    public int findMatchIndex(int[] values, int mask) {
        int a = state ^ mask;
        int b = 569190887;
        int c = Integer.reverseBytes(a) ^ 0x21ed29e7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            c ^= b ^ v ^ a + b;

            int shift = c & 0x1f;
            int x = b ^ Integer.rotateLeft(a, shift);
            a -= a + v + Integer.rotateRight(c, shift);

            int mode = c - c & 3;
            if (mode == 0) x = c >> (a & 0x1f);
            else if (mode == 1) a = (c >> (a & 0x1f)) - (c ^ x);
            else if (mode == 2) a ^= state * c - (a + c) * 791;
            else x += state ^ c ^ Integer.rotateLeft(a, x & 0x1f);

            for (int t = 0; t < 3; t++) a -= Integer.rotateRight(x, shift) ^ x + x;

            b = x - v;

            // Parsed as (rotateLeft(b, 10) + c) ^ a, and a later match overwrites an earlier one.
            if ((Integer.rotateLeft(b, 10) + c ^ a) == mask) out = i;
        }

        return out;
    }
}
