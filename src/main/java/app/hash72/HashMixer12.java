/*
 * Turns ints, longs, doubles, strings, string maps and int matrices into outputs that look random
 * but repeat exactly for the same input. The outputs are single hashes, per-element arrays,
 * running 64-bit accumulations, bucket counts, grouped lists, re-keyed maps, chunked strings and
 * sorted derived arrays. Each method starts its own locals (usually state, h and mix) from the
 * field seed and a method-specific constant. The element-wise methods carry those locals from one
 * element to the next, so an element's output depends on every element processed before it. No
 * method assigns seed or baseKey, so calls can run in any order, but changing seed changes every
 * later result.
 */
package app.hash72;

import app.hash78.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines whose working state is derived from {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer12 {
    /**
     * Final, so it is assigned exactly once, by the no-argument constructor.
     */
    public final long baseKey;

    /**
     * Public and mutable, and read by every method at call time, directly or through a local copy.
     * With this default the low five bits (seed & 0x1F) are 27, which several methods use as a
     * shift or rotation distance.
     */
    public int seed = 0x00087C5B;

    public HashMixer12() {
        baseKey = 54662399L;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix and whose values are
     * String.valueOf of the originals, in input iteration order. h and mix carry from entry to
     * entry, so a key's suffix depends on every key before it, and reordering the input changes
     * the suffixes. A null map gives an empty map and a null prefix acts as "". If two generated
     * keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        final int MAGIC = 0x3421773;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and emitted as
            // that text.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            int t = mix - (Integer.bitCount(hk) ^ state);
            int rot = Integer.rotateRight(h, h & 0x1F);
            int seedVal = seed;
            // Shift binds tighter than XOR, so this is (t >> s) ^ rot. With the default seed, s is
            // 27, so only the top five bits of t survive the arithmetic shift, sign-extended.
            mix = t >> (seedVal & 0x1F) ^ rot;
            // Multiplication binds before XOR, so this is h ^ ((mix + hk) * 0x23).
            int u = h ^ (mix + hk) * 0x23;

            // (mix - mix) & 3 is always 0, so the first branch is taken
            int sel = mix - mix & 3;
            if (sel == 0) u += mix - seedVal + (u - hk);
            else if (sel == 1) state ^= mix - state + (mix + state);
            else if (sel == 2) u += Integer.rotateRight(mix, u & 0x1F);
            else if (sel == 3) u ^= (u + hk) * 0x6B + ((seedVal | state) ^ state & 0x35D);
            else u += ((mix | mix) ^ mix & 0x33C) + (u ^ u);

            // w combines the branch result with the key hash and feeds both the round loop and the
            // next h.
            int w = u * seed + (mix - hk);

            // With rounds = 1 the loop body runs once with r = 0, and rotateLeft(v, 0) is v
            // itself.
            int rounds = 1;
            for (int r = rounds - 1; r >= 0; r--) {
                int v = mix - (state * w - ((state | mix) ^ state & 0x3E3));
                mix = v - (Integer.rotateLeft(v, r & 0x1F) ^ (v + v) * 0x15B);
            }

            // This h is carried into the next entry's rotation, which is what chains the suffixes
            // together.
            h = w - ((mix + w) * 0x15D + w * w);

            // Integer.toHexString prints unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters and every negative value gives exactly 8.
            String hs = Integer.toHexString(Integer.rotateLeft(h, 31) ^ state ^ mix);
            out.put(p + key + hs, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash. The elements are visited from index n-1 down to
     * 0, so order matters. A null or empty array skips the loop and returns a value that depends
     * only on seed.
     */
    public long hashLongs(long[] data) {
        final int MAGIC = 0x342162A;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        for (int idx = 0; idx < n; idx++) {
            // Reverse indexing within the cap: for an array of 40, n is 32, so indices 31 down to
            // 0 are read and elements 32 to 39 never contribute.
            long value = data[n - 1 - idx];
            // XORs the high and low halves into one int, e.g. 0x0000000100000002 folds to
            // 0x00000003. A value whose halves are equal folds to 0.
            int folded = (int) (value ^ (value >>> 32));

            // Since mix - mix is 0, each of the three rounds subtracts state * seed from h and
            // then resets state to h rotated right by its own low five bits.
            for (int i = 0; i < 3; i++) {
                h -= state * seed ^ (mix - mix);
                state = Integer.rotateRight(h, h & 0x1F);
            }
            h -= Integer.rotateRight(state, seed & 0x1F);

            int t = Integer.bitCount(folded) ^ mix;
            int u = mix - (Integer.bitCount(folded) ^ h ^ t);

            // u does not change inside this loop, so all four rounds take the same branch. For any
            // nonzero u, clearing its lowest set bit gives a different value and the first branch
            // runs; only u == 0 reaches the else.
            for (int k = 4; k > 0; k--) {
                if ((Integer.lowestOneBit(u) ^ u) != u) {
                    // Unsigned shift binds tighter than XOR: state ^ seed ^ (u >>> (h & 0x1F)).
                    state = state ^ seed ^ u >>> (h & 0x1F);
                } else {
                    state -= (state ^ h) + (Integer.reverse(u) ^ state);
                }
            }

            // mix for the next element is built from this element's u and the final h of this
            // step.
            mix = u ^ (Integer.bitCount(h) ^ h ^ h >> (seed & 0x1F));
        }

        // The result packs two ints. The high word is (rotateLeft(h, 4) + mix) ^ state, shifted up
        // 32. The low word is h, masked to 32 unsigned bits so its sign does not spread into the
        // high word.
        return (long) (Integer.rotateLeft(h, 4) + mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
    }

    /**
     * Counts the first 64 characters into four buckets. Each character adds a weight of 1 to 4 to
     * one bucket chosen from running h and state, so the bucket total lies between len and 4 *
     * len. A null string counts as "" and yields four zeros.
     */
    public int[] charBucketCounts(String s) {
        int state = seed;
        Integer.reverse(state);
        String str = (s == null ? "" : s);

        int len = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        // h starts from a fixed constant rather than from seed, and is updated from seed on every
        // character.
        int h = 54662997;

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            int rounds = 1;
            // With rounds = 1 this runs once with r = 0, so h >>> 0 is h and state ^= h + (h ^
            // state).
            for (int r = rounds - 1; r >= 0; r--) state ^= (h >>> (r & 0x1F)) + (h ^ state);
            int t = (state + h) * 0x3A5;
            int val = t * state + (t >> (h & 0x1F));

            for (int rep = 0; rep < 3; rep++) val = (this.seed + h) * 0x129;
            int seedVal = seed;
            // h ^= h - seed changes h on each character, so equal characters at different
            // positions get different tokens.
            h ^= h - seedVal;

            int token = (c ^ h) - ((seedVal | val) ^ val & 0x77);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder on the next
            // line is in 0 to 3 rather than possibly negative.
            int bucket = (Integer.rotateLeft(h, 13) - token ^ state) & Integer.MAX_VALUE;
            int index = bucket % buckets.length;

            // The weight is the low two bits of token plus one; a token ending in binary 10 adds
            // 3.
            int weight = (token & 3) + 1;
            buckets[index] += weight;
        }

        return buckets;
    }

    /**
     * Assigns each of up to 32 ints to a bucket 0 to 8 and returns bucket to list. The map is a
     * TreeMap, so keys iterate in ascending order, and only buckets that received at least one
     * value appear. Elements are visited from the last to the first, so each list holds values in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> groupByMod9(int[] data) {
        final int MAGIC = 0x34217DA;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            // Reverse traversal, so the last element of the capped range is mixed first and sees
            // the initial state.
            int v = data[n - 1 - idx];

            // rotateRight by the low five bits of mix, then & 3, picks one of four updates to
            // state, mix or h.
            int t = Integer.rotateRight(mix, mix & 0x1F) & 3;
            if (t == 0) state -= seed + mix + (h + mix);
            else if (t == 1) mix -= state ^ mix;
            else if (t == 2) h ^= (Integer.reverseBytes(mix) ^ mix) + Integer.rotateLeft(mix, seed & 0x1F);
            else h = state >>> (state & 0x1F);

            int zero;
            // & binds tighter than ^, so this compares (seed | h) ^ (h & 0x30A) with v.
            if (((seed | h) ^ h & 0x30A) < v) {
                // zero is 0 on both paths (state ^ state and h - h). The branch only decides
                // whether mix gets the extra addition.
                zero = state ^ state;
                mix += (zero + h) * 0x301 + ((mix | v) ^ mix & 0x188);
            } else zero = h - h;

            mix ^= h * zero;
            int u = zero - (h + zero ^ (mix + v) * 0x3A3);
            h = mix - u;
            state = u ^ ((u | h) ^ u & 0x24D);

            // Clearing the sign bit keeps the remainder in 0 to 8; a masked value of 20 lands in
            // bucket 2.
            int mixed = (Integer.rotateLeft(h, 30) ^ state ^ mix) & Integer.MAX_VALUE;
            int bucket = mixed % 9;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The list stores v ^ mix, not v. Getting v back needs the mix value of that exact
            // step.
            list.add(v ^ mix);
        }

        return out;
    }

    /**
     * Emits one character per input character, for the first 64 characters read from last to
     * first, so the output length is min(length, 64). Each output character is 32 + a 6-bit value,
     * in the range space (32) to underscore (95). A null string gives "".
     */
    public String mixStringReversed(String text) {
        final int MAGIC = 0x3421806;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int[] deltas = new int[]{state + c, (seed + state) * 0x145};
            // Two rounds; each roughly doubles mix and adds state, minus state shifted right by
            // the low five bits of the matching delta.
            for (int k = 0; k < 2; k++) mix += mix + state - (state >>> (deltas[k] & 0x1F));

            // Parsed as mix += (seed * state) ^ ((h + h) * 745).
            mix += seed * state ^ (h + h) * 745;
            int shift = mix & 0x1F;
            // Parsed as h ^ ((state - h) - rotateLeft(h, shift)).
            int t = h ^ state - h - Integer.rotateLeft(h, shift);
            // The state terms cancel, so u is 2 * t - c with wrapping. For example, t = 10 and c =
            // 'A' (65) give u = -45.
            int u = t + (state - c - (state - t));
            state = Integer.rotateLeft(mix, seed & 0x1F);
            h = u ^ mix >>> (state & 0x1F);

            // Shift binds before &, so sel is bits (h & 0x1F) and the one above it of mix, taken
            // as a value 0 to 3.
            int sel = mix >> (h & 0x1F) & 3;
            if (sel == 0) mix += (mix >> shift) - state * state;
            else if (sel == 1) h -= h - state;
            else if (sel == 2) state -= Integer.highestOneBit(h) ^ state;
            else h -= mix ^ state;

            // & 63 keeps six bits, and adding 32 maps them onto printable ASCII from space to
            // underscore.
            char mixed = (char) (32 + ((Integer.rotateLeft(h, 8) ^ state ^ mix) & 63));
            sb.append(mixed);
        }
        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a per-element factor (m + 1) / (|mix| + 1), with m
     * between 0 and 127. The factor is positive, so signs, zeros, infinities and NaN keep their
     * kind. Output length is the capped length, and a null array gives an empty one.
     */
    public double[] scaleDoubles(double[] xs) {
        final int MAGIC = 0x3421720;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            long bits64 = Double.doubleToLongBits(xs[idx]);
            // Only the low 32 bits of the IEEE bit pattern feed the mixer. For 1.0 (bits
            // 0x3FF0000000000000) bits32 is 0, so doubles that differ only in their high bits mix
            // identically.
            int bits32 = (int) bits64;

            int t = state + ((h + state) * 91 + (Integer.bitCount(state) ^ mix));
            for (int i = 0; i < 3; i++) {
                // Three rounds. While seed + mix differs from h, each round rebuilds t from mix,
                // bits32 and the previous t.
                if (seed + mix != h) t = mix + bits32 + (t + mix) * 781;
                else t ^= (h | h) ^ h & 0x25 ^ h + h;
            }

            h = (seed + t) * 989 - Integer.rotateRight(mix, mix & 0x1F);
            state = t - (seed ^ t);

            // & 0x7F gives 0 to 127, so the numerator factor is 1 to 128.
            int mixed = (Integer.rotateLeft(h, 30) ^ state ^ mix) & 0x7F;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative. The divisor is therefore at least 1.
            out[idx] = xs[idx] * (mixed + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Emits one printable character (32 to 95) per input character, reading the first 64
     * characters in forward order, so the output has min(length, 64) characters. A null string
     * gives "".
     */
    public String mixChars(String s) {
        final int MAGIC = 0x34217B6;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        String str = (s == null ? "" : s);
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            int[] steps = new int[2];
            // (h | h) is h and & binds first, so t = h ^ (h ^ (h & 0x101)) ^ (h - state), with the
            // subtraction done before the XORs.
            int t = h ^ ((h | h) ^ h & 0x101 ^ h - state);
            int u = state ^ mix * state;
            steps[0] = u - mix;
            steps[1] = t * t;
            // Two rounds subtract steps[0] + u and then steps[1] + u from t. steps[1] is t*t from
            // before this loop.
            for (int k = 0; k < 2; k++) t -= steps[k] + u;

            // lowestOneBit of the character takes its lowest set bit, e.g. 'A' (0x41) gives 1, 'B'
            // (0x42) gives 2.
            h = (Integer.lowestOneBit(c) ^ u) - (t + c) * 439;

            for (int r = 0; r < 4; r++) {
                // Four rounds compare h ^ u with the round index 0 to 3. Only those small values
                // take the subtracting path, and the else path adds a term built from u and h -
                // mix.
                if ((h ^ u) == r) mix -= (u ^ this.seed) + this.seed * u;
                else mix += u >> (u & 0x1F) ^ h - mix;
            }

            // state for the next character mixes u with mix and the current character.
            state = u - (mix - c - (c ^ mix));

            int mixed = (Integer.rotateLeft(h, 23) - mix ^ state) & 63;
            sb.append((char) (32 + mixed));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose mixed output equals target, or -1 if
     * none match or values is null. target also seeds mix, so it shapes the whole sequence as well
     * as the comparison.
     */
    public int findMatchIndex(int[] values, int target) {
        final int MAGIC = 0x342185E;
        int mix = seed ^ target;
        int h = MAGIC ^ Integer.reverseBytes(mix);
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int matched = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ mix - h;
            int seedVal = seed;
            // mix is multiplied by seed on every element; with seed 0 mix becomes 0 at the first
            // element.
            mix *= seedVal;
            int u = t + (mix + mix) * 195;
            // Arithmetic right shift of u by the low five bits of v, so v steers how many bits of
            // u survive.
            int w = mix * mix + (u >> (v & 0x1F));

            int sel = (u ^ w) & 3;
            if (sel == 0) mix ^= mix * u - (Integer.highestOneBit(u) ^ w);
            else if (sel == 1) u = Integer.reverseBytes(mix) ^ w;
            else if (sel == 2) u ^= (v ^ w) ^ (w - mix);
            else if (sel == 3) u ^= (u | seedVal) ^ (u & 0x310);
            else mix -= ((u | seedVal) ^ u & 0x1AF) - (w + w) * 171;

            h = u - (Integer.reverseBytes(u) ^ u);
            // Four rounds. The wrapping product (mix + seed) * 627 compared with mix decides
            // between growing mix and rebuilding w.
            for (int r = 4; r > 0; r--) {
                int cur = seed;
                if ((mix + cur) * 627 < mix) mix += cur + h - (h ^ mix);
                else w = mix >> (cur & 0x1F) ^ mix - w ^ w;
            }

            int mixed = Integer.rotateLeft(w, 26) - h ^ mix;
            // A later match overwrites matched, so the highest matching index wins.
            if (mixed == target) matched = i;
        }

        return matched;
    }

    /**
     * Turns up to 32 ints into 64-bit words and keeps a running difference: out[i] is minus the
     * sum of the first i + 1 words. out[i] - out[i-1] is the negated word for element i. Overflow
     * wraps silently.
     */
    public long[] cumulativeLongs(int[] values) {
        final int MAGIC = 0x34217A7;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int seedVal = seed;
            int s = state ^ ((h | seedVal) ^ h & 0x287);
            // 459 is odd and is 3 mod 4, so t depends only on the low two bits of mix + v, mapping
            // 0, 1, 2, 3 to 0, 3, 2, 1.
            int t = (mix + v) * 459 & 3;

            if (t == 0) s += Integer.rotateLeft(s, mix & 0x1F);
            else if (t == 1) mix += Integer.highestOneBit(seedVal) ^ s ^ ((s | mix) ^ s & 0x3D);
            else if (t == 2) s += (Integer.reverse(h) ^ h) + (h + v) * 201;
            else mix *= seedVal;

            int u = s ^ s - mix - ((s | v) ^ s & 0x3DF);
            // (h | h) is h and & binds first, so this leaves h = h & 0x1D1. After it h is between
            // 0 and 0x1D1.
            h ^= (h | h) ^ h & 0x1D1;

            int mixed = u + (Integer.rotateRight(u, mix & 0x1F) ^ (Integer.highestOneBit(u) ^ h));
            state = mixed ^ (mixed + mix) * 619 - (v ^ mixed);

            for (int r = 3; r > 0; r--) {
                // Adds h with the bits of 0x174 cleared, since (h & 0x174) ^ h removes exactly
                // those bits.
                state += h & 0x174 ^ (h | h);
                // h becomes mix arithmetic-shifted by the low five bits of state, so the three
                // rounds feed each other.
                h = mix >> (state & 0x1F);
            }

            // The word is (rotateLeft(h, 24) ^ state ^ mix) in the high 32 bits XOR h in the low
            // 32, then subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 24) ^ state ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Assigns each of up to 32 ints, in forward order, to a bucket 0 to 2. The LinkedHashMap keeps
     * buckets in the order they first receive a value. Each list stores v ^ mix for the step, not
     * the raw value.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] values) {
        final int MAGIC = 0x342177F;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state + mix * state;
            // h - h is 0, so state = t - (lowestOneBit(seed) ^ t).
            state = t - ((Integer.lowestOneBit(seed) ^ t) - (h - h));
            // Parsed as mix ^ ((h + h) - (Integer.reverseBytes(mix) ^ h)).
            int u = mix ^ h + h - (Integer.reverseBytes(mix) ^ h);

            if ((h ^ state) < u) {
                state ^= Integer.bitCount(v) ^ u;
                h ^= u * u + (seed + u) * 925;
            } else h += (u + u) * 507 - (Integer.bitCount(seed) ^ h);

            // mix for the bucket and the stored value is derived after the branch, so it includes
            // this element's v through state or h.
            mix = h - u + (seed + state) * 809;

            // The sign bit is cleared first so % 3 gives 0, 1 or 2.
            int mixed = (Integer.rotateLeft(h, 2) - mix ^ state) & Integer.MAX_VALUE;
            int bucket = mixed % 3;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ mix);
        }

        return out;
    }

    /**
     * Turns up to 32 ints into 64-bit words and XOR-chains them: out[i] is the XOR of words 0 to
     * i, so out[i] ^ out[i-1] recovers word i. A null array gives an empty result.
     */
    public long[] prefixLongs(int[] values) {
        final int MAGIC = 0x34218BB;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // mix is not touched inside the loop, so state gains the same amount, mix >> (seed &
            // 0x1F), twice.
            for (int r = 2; r > 0; r--) {
                state += mix >> (seed & 0x1F);
            }

            int t = mix - (seed + mix) * 941;
            int sq = t * t;
            for (int r = 1; r >= 0; r--) {
                // sq - sq == sq holds only when sq is 0, i.e. when t is a multiple of 65536 (t*t
                // then wraps to 0). Otherwise the else path sets state to (state & 0x14B) ^ (h +
                // r).
                if (sq - sq == sq) h += h + h - (sq >>> (v & 0x1F));
                else state ^= state & 0x14B ^ (state | state) ^ h + r;
            }

            mix = h * h - (h + state);
            // The high word is rotateLeft(h, 12) ^ state ^ mix and the low word is h as unsigned
            // 32 bits.
            acc ^= (long) (Integer.rotateLeft(h, 12) ^ state ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Applies the same positive scaling formula as the other double methods, (m + 1) / (|mix| + 1)
     * with m from 0 to 127, to up to 32 doubles. Only the running integer state and its update
     * rules differ.
     */
    public double[] weightDoubles(double[] xs) {
        final int MAGIC = 0x34218DA;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            // lowestOneBit(state) ^ state clears the lowest set bit, so t is exactly
            // lowestOneBit(state). For example state = 12 (binary 1100) gives t = 4, and state 0
            // gives 0.
            int t = state - (Integer.lowestOneBit(state) ^ state);
            int seedVal = seed;
            int sq = h * h;
            state = t - (t - seedVal ^ sq);

            int u;
            // h - h is 0, so this branch runs only when state is 0.
            if (h - h == state) {
                u = mix ^ (Integer.rotateLeft(h, h & 0x1F) ^ Integer.rotateLeft(state, state & 0x1F));
                h = u - state ^ sq;
            } else u = mix - (Integer.highestOneBit(seedVal) ^ h ^ state * mix);

            for (int r = 2; r >= 0; r--) {
                // u ^= u ^ h sets u to h; this happens only when u - r equals h for the round's r.
                if (u - r == h) u ^= u ^ h;
                else h -= (u + h) * 699 + ((seed | u) ^ u & 0x194);
            }

            // This is where the double's bits enter mix, which sets the divisor below.
            mix = u - ((bits + u) * 23 + (u ^ h));

            int mixed = (Integer.rotateLeft(h, 6) + mix ^ state) & 0x7F;
            out[i] = xs[i] * (mixed + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of text into an int, with salt XORed into seed as the
     * starting mix. A null text hashes like "" and returns a value fixed by salt and seed.
     */
    public int hashStringWithSeed(String text, int salt) {
        final int MAGIC = 0x342186A;
        int mix = salt ^ seed;
        int h = MAGIC;
        int acc = Integer.bitCount(mix) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Two rounds fold seed and h into acc. h is shifted arithmetically by the low five
            // bits of seed (27 by default).
            for (int r = 2; r > 0; r--) {
                int seedVal = seed;
                int t = acc - (seedVal ^ acc ^ h >> (seedVal & 0x1F));
                acc = t ^ ((h | mix) ^ h & 0x155) - h * t;
            }

            for (int r = 0; r < 3; r++) {
                // Three rounds. When the test holds, acc absorbs the character and mix shifted
                // left by h's low bits; otherwise h is rotated by seed's low five bits.
                if (((h | acc) ^ h & 0x214) >= h) acc += acc - c + (mix << (h & 0x1F));
                else h = Integer.rotateLeft(h, seed & 0x1F);
            }

            int twice = mix + mix;
            // h is replaced by mix * mix, so the rotations of h above affect only acc within the
            // same character. twice keeps the mix value from before this update.
            h = mix * mix;
            int seedVal = seed;
            mix ^= (mix ^ seedVal) - ((h | seedVal) ^ h & 0x3B);
            acc = twice + ((twice >> (h & 0x1F)) - (seedVal + h) * 313);
        }

        // Final mix: rotateLeft(h, 9) ^ mix ^ acc.
        return Integer.rotateLeft(h, 9) ^ mix ^ acc;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, into an int. salt is XORed
     * into seed as the starting mix. A null s is treated as "".
     */
    public int mixStringWithSeed(String s, int salt) {
        final int MAGIC = 0x34218D6;
        int mix = salt ^ seed;
        int h = Integer.reverse(mix) ^ MAGIC;

        String str = (s == null ? "" : s);
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            // The inner sum cancels to h + mix - MAGIC. That is rotated by seed's low five bits
            // and XORed with (c + MAGIC) * 261.
            h = Integer.rotateLeft(h + (h + mix - (MAGIC + h)), seed & 0x1F) ^ (c + MAGIC) * 261;
            // Parsed as (mix - MAGIC) ^ (seed * mix).
            int t = mix - MAGIC ^ seed * mix;

            // Four rounds alternate: t takes in h rotated by its own low bits, then h adds t
            // rotated right by seed's low bits.
            for (int r = 0; r < 4; r++) {
                t ^= Integer.rotateLeft(h, h & 0x1F);
                h += Integer.rotateRight(t, seed & 0x1F);
            }

            // (h | h) ^ (h & 0x3A5) is h with the bits of 0x3A5 cleared.
            mix = t + (Integer.highestOneBit(seed) ^ MAGIC ^ ((h | h) ^ h & 0x3A5));
        }

        // Parsed as (rotateLeft(MAGIC, 4) - h) ^ mix.
        return Integer.rotateLeft(MAGIC, 4) - h ^ mix;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces. Joined in order, they give
     * back exactly the processed prefix. A piece ends after a character when the mixed value has
     * bits 0 and 2 clear. A null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        final int MAGIC = 0x3421813;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // A fresh array per character, filled below from the updated state, mix and h.
            int[] nums = new int[4];
            char c = s.charAt(i);

            h -= mix << (h & 0x1F) ^ h - mix;
            // mix - mix is 0, so this adds (seed | h) ^ (h & 0x3C5), the character and
            // Integer.reverse(state) ^ state to mix.
            mix = mix - (mix - mix - ((seed | h) ^ h & 0x3C5)) + c + (Integer.reverse(state) ^ state);
            // XORing state with (highestOneBit(mix) ^ state) leaves state = highestOneBit(mix).
            // That is 0 when mix is 0 and Integer.MIN_VALUE when mix is negative.
            state ^= Integer.highestOneBit(mix) ^ state;

            nums[0] = state * mix;
            nums[1] = mix ^ h;
            nums[2] = seed * state;
            nums[3] = Integer.rotateRight(state, mix & 0x1F);

            // Each round subtracts Integer.reverseBytes(mix) ^ mix ^ (nums[k] + mix); the addition
            // binds before the XORs.
            for (int k = 0; k < 4; k++) state -= Integer.reverseBytes(mix) ^ mix ^ nums[k] + mix;

            sb.append(c);
            // & 5 keeps bits 0 and 2, so mod is 0, 1, 4 or 5, and only 0 closes the current piece.
            int mod = (Integer.rotateLeft(h, 10) + mix ^ state) & 5;
            if (mod == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // A trailing piece is kept only if it has characters, so no empty strings are returned.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 values whose mixed output equals target, or -1.
     * target also sets the starting mix and acc.
     */
    public int findLastMatchIndex(int[] values, int target) {
        final int MAGIC = 0x3421528;
        int mix = seed ^ target;
        int h = MAGIC;
        int acc = Integer.reverse(mix) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Two rounds cross-feed acc and h through bit reversal.
            for (int r = 0; r < 2; r++) {
                acc = (Integer.reverse(acc) ^ h) - (mix + h) * 499;
                h ^= Integer.lowestOneBit(h) ^ mix ^ (Integer.reverse(acc) ^ h);
            }

            int t = h - (Integer.rotateLeft(acc, v & 0x1F) - (Integer.reverse(v) ^ acc));
            // acc - (acc + acc) - v is -acc - v; for example acc = 5 and v = 2 give -7.
            acc = acc - (acc + acc) - v;
            h = t - ((seed + mix) * 539 - (mix >>> (acc & 0x1F)));

            int mixed = Integer.rotateLeft(h, 4) ^ mix ^ acc;
            // Later matches overwrite idx, so the highest matching index is returned.
            if (mixed == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives one pseudo-random int from each of up to 32 values, then sorts the derived ints, not
     * the inputs, with a selection sort. Ascending order is the default; descending = true
     * reverses it. A null array gives an empty result.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        final int MAGIC = 0x3421853;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Parsed as (mix + h) ^ rotateRight(state, h & 0x1F).
            mix = mix + h ^ Integer.rotateRight(state, h & 0x1F);
            int t = state - ((state | h) ^ state & 0x28F);
            state = t - ((seed | t) ^ t & 0x349);
            // h loses a copy of itself rotated by v's low five bits; this is where v first enters.
            h -= Integer.rotateRight(h, v & 0x1F);

            for (int r = 3; r > 0; r--) {
                // Three rounds with r = 3, 2, 1, each folding h, v and a rotated state back into
                // state.
                state = state + (h + v - Integer.rotateLeft(state, h & 0x1F)) ^ (mix - r ^ (h + h) * 961);
            }

            tmp[i] = Integer.rotateLeft(h, 20) - mix ^ state;
        }

        // Selection sort: for each position i, find the smallest (or largest) element in the rest
        // and swap it into place. This takes about n²/2 comparisons, at most 496 for n = 32.
        for (int i = 0; i < n; i++) {
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest index among equal values, so equal elements
                // are not moved.
                boolean better = descending ? tmp[j] > tmp[mi] : tmp[j] < tmp[mi];
                if (better) mi = j;
            }
            int t = tmp[i];
            tmp[i] = tmp[mi];
            tmp[mi] = t;
        }

        return tmp;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one hex digit pair from 0
     * to 1f. A null element counts as "" and hashes as 0. Equal keys add to the same count, and
     * the LinkedHashMap keeps first-appearance order.
     */
    public Map<String, Integer> prefixMapValues(String[] values) {
        final int MAGIC = 0x34215CC;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hs = (s == null ? 0 : s.hashCode());

            int seedVal = seed;
            int[] sums = new int[]{mix + seedVal, (seedVal + mix) * 731};
            // mix ^ mix is 0, so each round subtracts (sums[k] | mix) ^ (mix & 0x207) from mix.
            for (int k = 0; k < 2; k++) mix += (mix ^ mix) - ((sums[k] | mix) ^ mix & 0x207);

            h += (Integer.bitCount(seed) ^ h) - (Integer.reverseBytes(h) ^ state);

            // bitCount(h) ^ state is compared with 27; the first path also feeds the string hash
            // into state.
            if ((Integer.bitCount(h) ^ state) >= 0x1B) {
                mix = (seed + state) * 269 - (h + state);
                state -= (mix ^ hs) - (h >>> (hs & 0x1F));
            } else {
                h = state >> (seed & 0x1F) ^ mix + state;
            }

            int shift = hs & 0x1F;
            mix = mix - Integer.rotateRight(state, shift) - (state << shift);
            state += (hs ^ h) - Integer.rotateRight(state, shift);

            String cleaned = (values[i] == null ? "" : values[i].trim());
            // & 0x1F limits the suffix to 0 to 31, printed as "0" to "1f". Different values can
            // therefore give one key: "a1" with "1" and "a" with "11" both make "a11", and their
            // counts add.
            String hs2 = Integer.toHexString((Integer.rotateLeft(h, 12) + mix ^ state) & 0x1F);
            String bucket = cleaned + hs2;

            Integer cur = out.get(bucket);
            out.put(bucket, cur == null ? 1 : (cur + 1));
        }

        return out;
    }

    /**
     * Re-keys each entry as prefix + key + hex of a running mix, with values converted by
     * String.valueOf, in input order. A null map gives an empty map and a null prefix is "".
     * Colliding generated keys keep the later value.
     */
    public Map<String, String> prefixValueMap(Map<String, String> input, String prefix) {
        final int MAGIC = 0x34216D7;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pref = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();

            // state ^ state is 0, so t = state + seed * state, i.e. state * (1 + seed). For
            // example state = 3 and seed = 2 give 9.
            int t = state - ((state ^ state) - seed * state);
            int u = Integer.reverseBytes(t) ^ h;
            state = t * seed + u;

            int shift = hk & 0x1F;
            // Shift binds before &, so for any shift of 2 or more the low two bits are 0 and sel
            // is 0. A shift of 1 gives 0 or 2, and only a shift of 0 can give 1.
            int sel = h << shift & 3;
            if (sel == 0) mix -= mix ^ h;
            else if (sel == 1) mix = (mix & 0x1ED ^ (mix | state)) + (h - state);
            else h -= state * h;

            for (int i = 1; i > 0; i--) {
                // The single round rotates mix by the key's low five bits and mixes the key hash
                // into h.
                h += Integer.rotateLeft(mix, shift) + ((state | hk) ^ state & 0x86);
                mix ^= mix - mix;
            }

            mix -= (hk + state) * 0x199;
            int mixed = Integer.rotateLeft(h, 31) - mix ^ state;
            // Every key carries a hex suffix, so a key from the input never reappears as is.
            out.put(pref + key + Integer.toHexString(mixed), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|mix| + 1), with m from 0 to 127, the same positive
     * factor form as the other double methods. Only the integer state transitions differ.
     */
    public double[] normalizeDoubles(double[] xs) {
        final int MAGIC = 0x3421536;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);

            state -= state - state;
            // This rebuilds mix from its highest set bit, state, the low 32 bits of the double, h
            // rotated by seed's low bits, and a masked seed term.
            mix = Integer.highestOneBit(mix) ^ state ^ (state ^ bits)
                    ^ (Integer.rotateRight(h, seed & 0x1F) ^ ((seed | state) ^ state & 0x52));

            int sum = mix + state;
            // 0x321 is odd and 1 mod 4, so t equals sum & 3; for example sum = 6 gives 4806 & 3 =
            // 2.
            int t = sum * 0x321 & 3;
            if (t == 0) {
                // mix becomes 0 and then -(h * bits).
                mix = h - h;
                mix -= h * bits;
            } else if (t == 1) mix ^= sum * 0x1C7 + ((state | mix) ^ state & 0x243);
            else if (t == 2) h = h ^ bits ^ ((mix | h) ^ mix & 0x34E);
            else if (t == 3) mix -= (h | h) ^ h & 0x76;
            else h <<= bits & 0x1F;

            // h becomes h * state - bits, since the +h and -h cancel with wrapping.
            h += h * state - (bits + h);

            int mixed = (Integer.rotateLeft(h, 5) + mix ^ state) & 0x7F;
            out[i] = xs[i] * (mixed + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Derives an int from each of up to 32 values, then selection-sorts the derived ints.
     * Ascending is the default; descending = true reverses the order.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        final int MAGIC = 0x342153D;
        int state = seed;
        int h = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state ^ ((h | v) ^ h & 0x55);
            // Parsed as (h ^ ((t - h) ^ (h * MAGIC))) + (((v | MAGIC) ^ 0x138) - (MAGIC + t) *
            // 273).
            int u = (h ^ (t - h ^ h * MAGIC)) + (((v | MAGIC) ^ 0x138) - (MAGIC + t) * 273);
            h = u + Integer.rotateRight(u, t & 0x1F);

            // Every round sets h to the same constant rotateLeft(MAGIC, 29). After the loop h is
            // that value, and t has gained h * h minus a t-dependent term four times.
            for (int r = 3; r >= 0; r--) {
                h = Integer.rotateLeft(MAGIC, 29);
                t += h * h - ((t | r) ^ t & 0x3C2);
            }

            state = t ^ (seed ^ h);
            // Parsed as (rotateLeft(MAGIC, 6) + h) ^ state, so the per-element variation comes
            // from state.
            arr[i] = Integer.rotateLeft(MAGIC, 6) + h ^ state;
        }

        for (int i = 0; i < n; i++) {
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? arr[j] > arr[mi] : arr[j] < arr[mi];
                if (better) mi = j;
            }
            int t = arr[i];
            arr[i] = arr[mi];
            arr[mi] = t;
        }

        return arr;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by 1 plus a low byte of a mixing value, then
     * XORs the gcd with a mixing word. Both operands are at least 1, so Euclid's loop ends and the
     * gcd is at least 1.
     */
    public long gcdMix(int a, int b) {
        final int MAGIC = 0x3421821;
        int h = a ^ b ^ seed;
        int k = MAGIC;
        int mix = Integer.reverse(h) ^ MAGIC;

        // Two rounds of h += seed * h multiply h by (1 + seed) twice, with wrapping.
        for (int i = 0; i < 2; i++) h += seed * h;

        if (Integer.rotateRight(MAGIC, mix & 0x1F) != 0b1111) {
            int t = MAGIC + h * MAGIC;
            // t - t is 0, so k becomes rotateLeft(mix, seed & 0x1F) and does not depend on t.
            k = t - t ^ Integer.rotateLeft(mix, seed & 0x1F);
        } else {
            mix -= (seed + MAGIC) * 513 ^ 0x394A3441;
        }

        int sum = mix + a;
        int u = k + (h >>> (a & 0x1F) ^ (h ^ h)) - (Integer.reverseBytes(seed) ^ sum);
        int w = u - (sum * a + ((sum | u) ^ sum & 0x3D));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). For
        // example a = 12 with h & 0xFF = 3 gives x = 16.
        long x = Math.abs((long) a) + (h & 0xFF) + 1;
        // With b = 8 and w & 0xFF = 0, y is 9, and gcd(16, 9) is 1.
        long y = Math.abs((long) b) + (w & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mixing word
        // flips all 32 high bits of the gcd.
        return x ^ (h ^ Integer.rotateLeft(w, 24) ^ sum);
    }

    /**
     * Turns up to 32 ints into 64-bit words and keeps a running sum, so out[i] is the sum of words
     * 0 to i. The sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        final int MAGIC = 0x3421864;
        int state = seed;
        int h = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // state ^ state is 0, leaving (h ^ MAGIC * state) - (lowestOneBit(seed) ^ state).
            int t = (h ^ MAGIC * state) - (Integer.lowestOneBit(seed) ^ state ^ (state ^ state));
            int seedVal = seed;
            int u = state ^ (MAGIC + state) * 533 + state * seedVal;

            // Since MAGIC is positive, t + MAGIC > MAGIC holds only for 0 < t <= Integer.MAX_VALUE
            // - MAGIC. Larger t wraps negative and takes the else path.
            if (t + MAGIC > MAGIC) {
                h = t * seedVal;
            } else {
                h = t ^ ((MAGIC | t) ^ 4) - (t >> 4);
            }

            state = u + (((u | MAGIC) ^ u & 0x43) + ((h | h) ^ h & 0x2B3));
            // The low 32 bits of each word are the constant MAGIC. The low half of sum after i + 1
            // elements is (i + 1) * MAGIC mod 2^32, with carries going into the high half.
            sum += (long) (Integer.rotateLeft(MAGIC, 21) - h ^ state) << 32 ^ MAGIC & 0xFFFF_FFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scrambles value through a new MixingHasher on each call, then mixes the result with seed
     * into one int.
     */
    public int mixIntWithScrambler(int value) {
        int scrambled = new MixingHasher().scrambleInt(value);

        final int MAGIC = 0x34215EA;
        int h = seed ^ scrambled;
        Integer.reverseBytes(h);
        int mix = h ^ MAGIC;

        // Parsed as MAGIC ^ (499542388 - rotateLeft(MAGIC, h & 0x1F)).
        int x = MAGIC ^ 499542388 - Integer.rotateLeft(MAGIC, h & 0x1F);

        // Compares x shifted right without sign by mix's low five bits with mix. Equality picks
        // which of mix or h takes the scrambled value.
        if (x >>> (mix & 0x1F) == mix) {
            mix = (mix ^ (Integer.bitCount(x) ^ x) + (h ^ h)) + (scrambled ^ h);
        } else {
            h ^= ((seed | x) ^ x & 0x130) + scrambled * mix;
        }

        int c = mix + x * x;
        // Parsed as (rotateLeft(x - c, 12) + c) ^ h.
        return Integer.rotateLeft(x - c, 12) + c ^ h;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 16 buckets. Each character
     * adds 1 to 4 (the low two bits of mix plus one), so the total is between n and 4n. A null
     * string gives sixteen zeros.
     */
    public int[] charBucketCounts16(String text) {
        final int MAGIC = 0x3421880;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            state += mix * h;
            int t = mix ^ mix + h;
            // state - state is 0, so mix becomes t ^ rotateLeft(t, seed & 0x1F).
            mix = t ^ state - state + Integer.rotateLeft(t, seed & 0x1F);

            for (int r = 4; r > 0; r--) {
                // Four rounds subtract from mix, rotate right by h's low five bits, then XOR with
                // seed ^ state.
                mix = Integer.rotateRight(mix - (h - seed - (Integer.bitCount(state) ^ mix)), h & 0x1F) ^ (seed ^ state);
            }

            int sel = state + state & 3;
            if (sel == 0) state *= h;
            else if (sel == 1) mix = (mix + c) * 515 ^ (seed + state) * 619;
            else h -= state >> (h & 0x1F);

            // After the sign bit is cleared, % 16 is the same as taking the low four bits, so the
            // index is 0 to 15.
            buckets[((Integer.rotateLeft(h, 9) + mix ^ state) & Integer.MAX_VALUE) % 16] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps each of up to 32 ints to one output int in the same position. mix, state and h carry
     * forward, so out[i] depends on data[0] through data[i].
     */
    public int[] transformInts(int[] data) {
        final int MAGIC = 0x342183B;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Parsed as mix += (state + v) ^ (mix * h).
            mix += state + v ^ mix * h;
            int t = h - (mix << (v & 0x1F));
            int sq = state * state;
            // The update to state is skipped only when state * state, with wrapping, equals mix.
            if (sq != mix) {
                int seedVal = seed;
                state = Integer.rotateRight(state + ((t + seedVal) * 483 - (state << (state & 0x1F))), seedVal & 0x1F) ^ (t ^ mix);
            } else {
                mix += seed + mix + sq;
            }
            int seedVal = seed;
            state ^= ((mix | seedVal) ^ mix & 0x4B) + t * t;
            // Unsigned shift binds tighter than XOR: t ^ (mix >>> (seed & 0x1F)).
            h = t ^ mix >>> (seedVal & 0x1F);
            out[i] = Integer.rotateLeft(h, 21) - mix ^ state;
        }

        return out;
    }

    /**
     * Derives an int from each of up to 32 values, then selection-sorts the derived ints;
     * descending = true sorts from largest to smallest.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        final int MAGIC = 0x342185A;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix = (mix ^ ((mix + v) * 989 ^ (mix ^ state))) - h * v;
            h = ((mix | state) ^ mix & 0xC) - h * mix;
            state -= (Integer.highestOneBit(mix) ^ mix) + (Integer.reverseBytes(state) ^ state);
            int seedVal = seed;
            // Compares the wrapping product h * seed with v to choose between updating mix or
            // rebuilding state.
            if (h * seedVal > v) {
                h = state * mix;
                mix ^= ((mix | v) ^ mix & 0x131) - (h + v) * 15;
            } else {
                state = h + seedVal - mix * seedVal;
            }
            // sel takes the low two bits of state ^ v. Cases 2 and 3 share the last line, where
            // the ternary picks h * state for 2 and the other term for 3.
            int sel = (state ^ v) & 3;
            if (sel == 0) mix ^= v + h;
            else if (sel == 1) state += state + mix - Integer.rotateRight(h, seedVal & 0x1F);
            else h -= sel != 2 ? (seedVal + state) * 63 ^ state * mix : h * state;
            // Parsed as (rotateLeft(h, 9) + mix) ^ state.
            arr[i] = Integer.rotateLeft(h, 9) + mix ^ state;
        }

        for (int i = 0; i < n; i++) {
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? arr[j] > arr[mi] : arr[j] < arr[mi];
                if (better) mi = j;
            }
            int t = arr[i];
            arr[i] = arr[mi];
            arr[mi] = t;
        }

        return arr;
    }

    /**
     * Mixes two ints and seed into one int. second enters only through h, while first is also used
     * directly in u, so swapping the arguments changes the result.
     */
    public int mixPair(int first, int second) {
        final int MAGIC = 0x3421854;
        int h = second ^ first ^ seed;
        int mix = Integer.reverse(h) ^ MAGIC;
        if ((mix + mix) * 531 != 3) {
            int shift = mix & 0x1F;
            Integer.rotateRight(mix, shift);
            Integer.rotateLeft(h, shift);
        }
        // Parsed as ((MAGIC | mix) ^ 0x10) - rotateLeft(MAGIC, mix & 0x1F).
        int t = ((MAGIC | mix) ^ 0x10) - Integer.rotateLeft(MAGIC, mix & 0x1F);
        int u = mix - ((first | MAGIC) ^ t - mix);
        // Parsed as (rotateLeft((u >>> 20) + 2t, 17) + u) ^ t.
        return Integer.rotateLeft((u >>> 20) + (t + t), 17) + u ^ t;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by 1 plus a low byte of left or right, and XORs
     * it with a mixing word. Both operands are at least 1, so Euclid's loop ends.
     */
    public long gcdBlend(int a, int b) {
        final int MAGIC = 0x342158F;
        int h = a ^ b ^ seed;
        int k = MAGIC;
        int mix = Integer.reverseBytes(h) ^ MAGIC;
        int t = mix ^ (MAGIC * a ^ MAGIC + mix);

        for (int r = 2; r > 0; r--) {
            // k * k is compared with t after wrapping, so the square can be negative.
            if (k * k > t) k ^= (seed + k) * 623;
            else t += k ^ k;
        }

        int u = t ^ k + a - (Integer.reverse(a) ^ k);
        // Parsed as (h + k) & 3.
        int sel = h + k & 3;
        if (sel == 0) h ^= Integer.rotateLeft(u, h & 0x1F) ^ h + u;
        else if (sel == 1) u += seed ^ k ^ k + k;
        else if (sel == 2) h = Integer.rotateRight(k, h & 0x1F) ^ h - a;
        else if (sel == 3) h -= (Integer.lowestOneBit(seed) ^ u) - (h - seed);
        else h = u * u;

        int sum = u + k;
        // Parsed as u + (sum - sum * 977), i.e. u - 976 * sum with wrapping.
        int spread = u + (sum - sum * 977);
        int left = h + (Integer.lowestOneBit(spread) ^ k);
        int right = k ^ left + left + (left - spread);

        long x = Math.abs((long) a) + (left & 0xFF) + 1L;
        long y = Math.abs((long) b) + (right & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // Parsed as x ^ (left ^ (rotateLeft(right, 11) - spread)), with the int sign-extended to
        // long.
        return x ^ (left ^ Integer.rotateLeft(right, 11) - spread);
    }

    /**
     * Mixes one int with seed through a fixed sequence of rotations, shifts and multiplies. The
     * same value and seed always give the same result.
     */
    public int mixInt(int value) {
        int[] parts = new int[4];
        int h = seed ^ value;
        int mix = 0x342187D ^ Integer.bitCount(h);
        int shift = h & 0x1F;
        int t = Integer.rotateRight(h, shift) ^ Integer.rotateRight(mix, value & 0x1F);
        int u = (t + t) * 709 + (mix >>> shift);
        parts[0] = Integer.lowestOneBit(u) ^ t;
        // Arithmetic shift by t's own low five bits, so the amount shifted depends on t itself.
        parts[1] = t >> (t & 0x1F);
        parts[2] = (seed | mix) ^ mix & 0x240;
        parts[3] = t >> (mix & 0x1F);
        // Each of the four rounds replaces mix using parts[k], t, the previous mix and the
        // bit-reversed u.
        for (int k = 0; k < 4; k++) {
            mix = (Integer.reverse(parts[k]) ^ t) - (mix ^ Integer.reverse(u));
        }
        // t ^ (t - t) is t, so w = t - (((value | mix) ^ (mix & 0x8C)) - (u - seed)).
        int w = (t ^ t - t) - (((value | mix) ^ mix & 0x8C) - (u - seed));
        // Parsed as (u + mix) ^ rotateLeft(u, mix & 0x1F) ^ u ^ (rotateLeft(w, 7) - mix).
        return u + mix ^ Integer.rotateLeft(u, mix & 0x1F) ^ u ^ Integer.rotateLeft(w, 7) - mix;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces. Joined
     * in order, the pieces give the reverse of that prefix. A piece ends when bit 0 of the mixed
     * value is 0. A null string gives an empty list.
     */
    public List<String> splitReversedChunks(String text) {
        final int MAGIC = 0x3421652;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int r = 3; r > 0; r--) {
                // Each of three rounds tests state rotated by h's low bits against 28 to choose
                // how h is updated.
                if (Integer.rotateLeft(state, h & 0x1F) >= 28) h = h + state - (state << (seed & 0x1F));
                else h ^= mix - h + (h ^ mix);
            }

            // h - h is 0 inside the XOR, so h becomes h - (h + c) * 93 - mix * mix.
            h = h - ((h + c) * 93 ^ h - h) - mix * mix;
            // state here is the value from the previous character, or seed on the first one.
            if (state >= 3) h = Integer.bitCount(seed) ^ mix;
            else mix += Integer.rotateRight(mix, mix & 0x1F);
            state = h * h ^ h >> (mix & 0x1F);

            sb.append(c);
            // Only bit 0 decides the cut, so one character can close a piece on its own.
            if (((Integer.rotateLeft(h, 15) - mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, read from index n-1 down to 0, into one 64-bit hash. A null or empty
     * array returns a value fixed by seed.
     */
    public long foldLongs(long[] data) {
        final int MAGIC = 0x34218DD;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        for (int idx = 0; idx < n; idx++) {
            long value = data[n - 1 - idx];
            int folded = (int) (value ^ (value >>> 32));

            // Three rounds shift state and h into each other by state's own low five bits.
            for (int r = 3; r > 0; r--) {
                state ^= h >> (state & 0x1F);
                h += state << (state & 0x1F);
            }

            int seedVal;
            int rounds = 2;
            // The do-while runs exactly twice. h is rebuilt from state and folded only, so both
            // passes compute the same h and mix gets the same increment twice. The body runs at
            // least once, so seedVal is assigned before it is read below.
            do {
                h = (state + folded) * 147 - (Integer.highestOneBit(state) ^ state);
                seedVal = seed;
                mix += (h + seedVal) * 237 + state * seedVal;
            } while (--rounds > 0);

            mix ^= (seedVal + mix) * 503 - (state - folded);
            int t = h + folded + (h + h) * 19 ^ state;
            state = t + (Integer.rotateLeft(t, folded & 0x1F) + (folded ^ t))
                    - (Integer.rotateLeft(h, h & 0x1F) - Integer.rotateRight(h, seed & 0x1F));
        }

        // The high word is rotateLeft(h, 3) ^ state ^ mix and the low word is h as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(h, 3) ^ state ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
    }

    /**
     * Emits one printable character (32 to 95) per input character, for the first 64 characters
     * read from last to first. A null string gives "".
     */
    public String encodeReversed(String text) {
        final int MAGIC = 0x342180C;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Rotation by the character's low five bits, so characters that differ only in those
            // bits rotate mix differently.
            state ^= Integer.rotateLeft(mix, c & 0x1F);
            // (h | h) ^ (h & 0x158) is h with the bits of 0x158 cleared.
            int t = (h | h) ^ h & 0x158;
            int sel = (Integer.lowestOneBit(h) ^ t) & 3;
            if (sel == 0) h ^= Integer.lowestOneBit(c) ^ t;
            else if (sel == 1) t ^= c + t;
            else state += Integer.bitCount(seed) ^ t ^ seed + t;

            // mix is rebuilt from h alone plus t, so the previous mix reaches this step only
            // through state.
            mix = t + (((h | h) ^ h & 0x104) + Integer.rotateLeft(h, t & 0x1F));
            sb.append((char) (((Integer.rotateLeft(h, 1) - mix ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose mixed output equals target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        final int MAGIC = 0x3421820;
        int mix = seed ^ target;
        int h = MAGIC;
        int acc = Integer.reverse(mix) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int matched = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Both rounds assign the same value, so acc is 2 * mix after the loop.
            for (int r = 2; r > 0; r--) {
                acc = mix + mix;
            }
            // Parsed as acc += (mix | v) ^ (mix & 0x1B1) ^ (mix * h).
            acc += (mix | v) ^ mix & 0x1B1 ^ mix * h;

            int seedVal = seed;
            int t = acc + seedVal + (mix - v);
            // h ^ acc is negative exactly when h and acc have different sign bits.
            if ((h ^ acc) < 0) t ^= h >>> (acc & 0x1F);
            else acc = (acc | seedVal) ^ acc & 0x166 ^ acc;

            mix = t - (h - v + Integer.rotateRight(h, t & 0x1F));
            h += (v | h) ^ h & 0x231;

            // Later matches overwrite matched, so the highest matching index wins.
            if ((Integer.rotateLeft(h, 15) ^ mix ^ acc) == target) matched = i;
        }
        return matched;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * seeds mix, so it changes the values, not only how many there are. The low 32 bits of every
     * element are the constant MAGIC.
     */
    public List<Long> sequenceLongs(int count) {
        final int MAGIC = 0x34216BF;
        int mix = seed ^ count;
        int h = Integer.reverseBytes(mix) ^ MAGIC;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down from n-1 to 0. Parsed as h - ((pos | h) ^ (h & 0x1DF) ^ (mix +
            // mix)).
            int t = h - ((n - 1 - i | h) ^ h & 0x1DF ^ mix + mix);
            h = t ^ mix + t;
            mix = mix * h ^ ((seed | MAGIC) ^ 0x213);
            for (int r = 0; r < 3; r++) {
                mix ^= Integer.rotateRight(h, 31) - (seed + mix) * 717;
                // Each round XORs h with MAGIC ^ r, so over rounds 0 to 2 h is XORed with MAGIC
                // three times and with 0, 1 and 2.
                h ^= MAGIC ^ r;
            }
            out.add((long) (Integer.rotateLeft(MAGIC, 12) + h ^ mix) << 32 ^ MAGIC & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. first also enters mix directly, so argument order
     * matters.
     */
    public int combineInts(int first, int second) {
        final int MAGIC = 0x34216FF;
        int h = second ^ first ^ seed;
        int k = MAGIC;
        int mix = (Integer.reverseBytes(h) ^ MAGIC) + (MAGIC - first);

        // Parsed as (MAGIC + h) & 3.
        int sel = MAGIC + h & 3;
        if (sel == 0) h ^= MAGIC * mix + mix * mix;
        else if (sel == 1) h = (h | mix) ^ mix & 0x394 ^ ((seed | MAGIC) ^ 0xD);
        else mix += mix - mix;

        int t;
        // XORing mix with reverseBytes(seed) leaves it unchanged only when seed is 0, so every
        // nonzero seed takes the first path.
        if ((Integer.reverseBytes(seed) ^ mix) != mix) {
            k = Integer.rotateLeft(mix, h & 0x1F);
            t = h + (first + mix ^ (k + h) * 661);
        } else {
            t = h - (h ^ mix);
        }

        int u = Integer.highestOneBit(t - (k - seed)) ^ k;
        // (k | k) ^ (k & 0x23F) is k with those bits cleared, and mix - mix is 0. So w is k plus k
        // with the bits of 0x23F cleared.
        int w = k + (((k | k) ^ k & 0x23F) + (mix - mix));
        // Parsed as u ^ ((u + w) - (reverse(mix) ^ u)) ^ (rotateLeft(w, 29) - mix).
        return u ^ u + w - (Integer.reverse(mix) ^ u) ^ Integer.rotateLeft(w, 29) - mix;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by 1 plus a low byte of folded or t, then XORs
     * it with a mixing word. Both operands are at least 1, so Euclid's loop ends.
     */
    public long gcdCombine(int a, int b) {
        final int MAGIC = 0x3421880;
        int h = a ^ b ^ seed;
        int mix = Integer.reverse(h) ^ MAGIC;
        int t = MAGIC - ((MAGIC + a) * 401 - mix * a);
        int u = h + (mix - t - (mix + seed));
        int shift = u & 0x1F;
        // Parsed as (t << shift) ^ ((t + u) * 941).
        int w = t << shift ^ (t + u) * 941;

        // Four rounds alternately lower w by t ^ u and raise t by a seed-and-w product.
        for (int r = 4; r > 0; r--) {
            w -= t ^ u;
            t += (seed + w) * 949 + (w >> (t & 0x1F));
        }

        // Parsed as u ^ (rotateLeft(t, shift) + ((t | w) ^ (t & 0x2D1))).
        int folded = u ^ Integer.rotateLeft(t, shift) + ((t | w) ^ t & 0x2D1);

        long x = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int mixing word is sign-extended before it is XORed into the gcd.
        return x ^ (folded ^ Integer.rotateLeft(t, 25) ^ w);
    }

    /**
     * Turns up to 32 ints into 64-bit words and XOR-chains them into out. Each word's low 32 bits
     * are MAGIC, so the low half of out[i] is MAGIC when i is even and 0 when i is odd.
     */
    public long[] xorChainLongs(int[] values) {
        final int MAGIC = 0x342177D;
        int state = seed;
        int h = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int r = 0; r < 3; r++) {
                // MAGIC is odd, so multiplying by it is one-to-one mod 2^32, and MAGIC * h ==
                // MAGIC holds only for h == 1.
                if (MAGIC * h == MAGIC) {
                    state = (state + MAGIC) * 357 - (Integer.highestOneBit(seed) ^ h);
                } else {
                    int seedVal = seed;
                    h ^= ((MAGIC | seedVal) ^ 0xD) + (state << (seedVal & 0x1F));
                }
            }

            // h becomes one of the 32 rotations of MAGIC, chosen by its previous low five bits.
            h = Integer.rotateRight(MAGIC, h & 0x1F);
            // The term state - ((Integer.reverse(seed) ^ h) - 109326074) builds t from the
            // previous state, so state carries across elements.
            int t = state - ((Integer.reverse(seed) ^ h) - 109326074);
            state = t + ((h ^ MAGIC) + (Integer.lowestOneBit(MAGIC) ^ t));

            acc ^= (long) (Integer.rotateLeft(MAGIC, 12) - h ^ state) << 32 ^ MAGIC & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int in the same position. h and mix carry across
     * elements.
     */
    public int[] scrambleInts(int[] values) {
        final int MAGIC = 0x34215C6;
        int h = MAGIC;
        int mix = Integer.reverseBytes(seed) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int seedVal = seed;
            // With the default seed this shifts mix right by 27 bits without sign, leaving t in 0
            // to 31.
            int t = mix >>> (seedVal & 0x1F);
            int u = mix + ((t >> (seedVal & 0x1F)) - (Integer.reverseBytes(mix) ^ mix));
            int w = u ^ ((h | seedVal) ^ h & 0x2E);
            // seedVal * h is compared with w after wrapping; h changes only when the product is at
            // least w.
            if (seedVal * h >= w) {
                h ^= (Integer.lowestOneBit(w) ^ t) + t * h;
            }
            int rotated = Integer.rotateLeft(w, seed & 0x1F);
            // w - w is 0, so mix becomes rotated arithmetic-shifted right by v's low five bits.
            mix = w - w + (rotated >> (v & 0x1F));
            out[i] = Integer.rotateLeft(h, 29) ^ rotated ^ mix;
        }
        return out;
    }

    /**
     * Assigns each of up to 32 ints, read from last to first, to a bucket 0 to 4. The
     * LinkedHashMap keeps first-use order and each list stores v ^ h. state stays at seed for the
     * whole loop.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] values) {
        final int MAGIC = 0x3421694;
        int state = seed;
        int h = MAGIC ^ Integer.reverseBytes(state);

        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];

            // Arithmetic shift of h by seed's low five bits, since state never changes here.
            int t = h >> (state & 0x1F);
            int u = h + ((t | h) ^ t & 0x137);
            int w = t ^ (state << (t & 0x1F) ^ ((state | t) ^ state & 0x15D));

            int pivot;
            // Compares highestOneBit(v) ^ u with u to choose how pivot is built and whether w is
            // updated.
            if ((Integer.highestOneBit(v) ^ u) <= u) {
                pivot = u - (((seed | w) ^ w & 0x179) - u * v);
                w += (pivot << (w & 0x1F)) - Integer.rotateLeft(pivot, pivot & 0x1F);
            } else {
                pivot = u ^ w + w;
            }

            // Each of four rounds sets w to pivot rotated by the previous w's low five bits.
            for (int r = 0; r < 4; r++) {
                w = Integer.rotateLeft(pivot, w & 0x1F);
            }

            h = pivot + Integer.rotateLeft(w, v & 0x1F);
            // The sign bit is cleared before % 5, so bucket is 0 to 4.
            int bucket = ((Integer.rotateLeft(w, 29) ^ state ^ h) & Integer.MAX_VALUE) % 5;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h);
        }

        return out;
    }

    /**
     * Turns up to 32 ints into 64-bit words and XOR-chains them, so out[i] ^ out[i-1] recovers
     * word i.
     */
    public long[] xorAccumulateLongs(int[] values) {
        final int MAGIC = 0x34216CC;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.bitCount(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int r = 2; r > 0; r--) {
                // Two rounds test whether mix, shifted right without sign by state's low five
                // bits, is below 10.
                if (mix >>> (state & 0x1F) < 10) h += ((mix | h) ^ mix & 0x191) + mix * v;
                else mix -= h ^ state;
            }

            // Parsed as (h + state) ^ (mix << (mix & 0x1F)).
            h = h + state ^ mix << (mix & 0x1F);
            int t = (mix >> (v & 0x1F)) - (state + mix) * 941;
            int u = (mix ^ t) - (t + seed) * 819;

            // lowestOneBit(mix) ^ mix clears mix's lowest set bit before & 3 picks the branch.
            int sel = (Integer.lowestOneBit(mix) ^ mix) & 3;
            // u ^ u is 0, so state becomes (v + mix) * 723.
            if (sel == 0) state = (v + mix) * 723 - (u ^ u);
            else if (sel == 1) state = u ^ seed;
            else state = u + u;

            acc ^= (long) (Integer.rotateLeft(h, 2) ^ state ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through a fixed sequence of steps with one four-way
     * branch.
     */
    public int foldInt(int value) {
        final int MAGIC = 0x3421645;
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ MAGIC;
        int t = h + (h * value - (Integer.highestOneBit(mix) ^ h));
        // Parsed as (MAGIC ^ (mix + value)) - (2 * mix + (Integer.reverse(value) ^ t)).
        int u = (MAGIC ^ mix + value) - (mix + mix + (Integer.reverse(value) ^ t));
        int sum = seed + t;
        int diff = u ^ t;
        // Parsed as sum + ((u + t) ^ diff).
        int w = sum + (u + t ^ diff);

        int sel = (Integer.highestOneBit(value) ^ w) & 3;
        if (sel == 0) u -= (u | t) ^ u & 0x1F;
        else if (sel == 1) u -= diff;
        else if (sel == 2) u = Integer.rotateLeft(t, t & 0x1F);
        else t = t >>> (u & 0x1F) ^ (Integer.reverseBytes(t) ^ w);

        // Parsed as (rotateLeft(u, 4) - w) ^ t.
        return Integer.rotateLeft(u, 4) - w ^ t;
    }

    /**
     * Emits one printable character (32 to 95) per input character, for the first 64 characters
     * read from last to first. A null string gives "".
     */
    public String scrambleStringReversed(String text) {
        final int MAGIC = 0x34215EB;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // state becomes mix shifted by state's low bits XOR mix shifted by h's low bits. It is
            // 0 whenever those two shift counts are equal.
            state = mix << (state & 0x1F) ^ mix << (h & 0x1F);
            // h + h wraps, so h + h < h holds exactly when bit 30 of h is set. For example h =
            // 0x40000000 gives h + h = Integer.MIN_VALUE, while h = 5 gives 10.
            if (h + h < h) {
                int t = state & 0x132 ^ (state | mix);
                state = t + ((Integer.lowestOneBit(t) ^ mix) + Integer.rotateRight(mix, seed & 0x1F));
            } else {
                int t = mix ^ state;
                mix ^= t - t;
            }

            // The character enters here through state ^ c.
            mix -= (h + state) * 643 - (state ^ c);
            int t = h - (Integer.reverse(mix) ^ state);

            // Parsed as ((state | mix) ^ (state & 0xE9)) & 3; values 2 and 3 share the last case.
            int sel = ((state | mix) ^ state & 0xE9) & 3;
            if (sel == 0) h = t ^ ((mix << (state & 0x1F)) + t * t);
            else if (sel == 1) h = t ^ ((seed | mix) ^ mix & 0x3D1 ^ state + state);
            else h = t - (mix << (c & 0x1F) ^ ((state | state) ^ state & 0x101));

            sb.append((char) (((Integer.rotateLeft(h, 31) + mix ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives an int from each of up to 32 values, then sorts the derived ints with an insertion
     * sort. Elements are shifted right until the slot for the current value is found. Ascending is
     * the default; descending = true reverses it.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        final int MAGIC = 0x342181F;
        int h = MAGIC;
        int mix = Integer.bitCount(seed) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (h | h) ^ (h & 0xEF) is h with those bits cleared, so t = h * h ^ that.
            int t = h * h ^ ((h | h) ^ h & 0xEF);

            for (int r = 2; r > 0; r--) {
                // Two rounds; the first path runs only when t rotated right by h's low bits equals
                // the round number 2 or 1.
                if (Integer.rotateRight(t, h & 0x1F) == r) t -= t + v - (mix << (t & 0x1F));
                else h += (mix << (t & 0x1F)) + t * mix;
            }

            int seedVal = seed;
            int u = t ^ t + seedVal + (h + seedVal) * 811;

            // Shift binds before &. If seed's low five bits are 2 or more, the low two bits are 0
            // and sel is 0; with the default seed the shift is 27.
            int sel = mix << (seedVal & 0x1F) & 3;
            if (sel == 0) mix = Integer.rotateLeft(u, u & 0x1F) + (h - u);
            else if (sel == 1) mix -= Integer.reverse(u) ^ u;
            else if (sel == 2) u ^= (h | mix) ^ h & 0x197 ^ Integer.rotateRight(mix, u & 0x1F);
            else mix ^= (u | u) ^ u & 0xE6;

            h ^= h + mix + ((h | u) ^ h & 0xB0);
            arr[i] = Integer.rotateLeft(h, 12) - mix ^ u;
        }

        // Insertion sort: larger (or, when descending, smaller) elements to the left of cur move
        // one place right, and cur drops into the gap. Strict comparisons keep equal values in
        // their original order.
        for (int i = 1; i < n; i++) {
            int cur = arr[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? arr[j] < cur : arr[j] > cur); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = cur;
        }

        return arr;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by 1 plus a low byte of h or w, then XORs it
     * with a mixing word. Both operands are at least 1, so Euclid's loop ends.
     */
    public long gcdHash(int a, int b) {
        final int MAGIC = 0x3421836;
        int h = a ^ b ^ seed;
        int k = MAGIC;
        int mix = Integer.bitCount(h) ^ MAGIC;

        // Three rounds add seed * h to mix and XOR k with k - h.
        for (int r = 3; r > 0; r--) {
            mix += seed * h;
            k ^= k - h;
        }

        // Parsed as k ^ (((k + h) * 853) + (mix << (h & 0x1F))).
        int t = k ^ (k + h) * 853 + (mix << (h & 0x1F));
        int u = mix - (Integer.rotateRight(t, seed & 0x1F) + ((h | mix) ^ h & 0x18D));
        int w = t + (seed * h + (t >> (a & 0x1F)));

        long x = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // Parsed as x ^ (h ^ (rotateLeft(w, 13) - u)), with the int sign-extended to long.
        return x ^ (h ^ Integer.rotateLeft(w, 13) - u);
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces whose
     * concatenation is that reversed prefix. A cut happens when the mixed value has bits 0 and 2
     * clear.
     */
    public List<String> chunkReversed(String text) {
        final int MAGIC = 0x3421767;
        int h = MAGIC;
        int mix = Integer.reverseBytes(seed) ^ MAGIC;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // reverseBytes moves the character's low byte into the top byte; for example 'A'
            // (0x41) becomes 0x41000000.
            int t = mix * mix + (Integer.reverseBytes(c) ^ mix);
            int seedVal = seed;
            int u = t + ((t >> (seedVal & 0x1F)) + ((t | t) ^ t & 0xA3));
            int w = (mix ^ ((mix | seedVal) ^ mix & 0x1CB)) + (u - seedVal + (h >> (c & 0x1F)));

            // Parsed as ((w | h) ^ (w & 0x2D0)) & 3, giving one of four updates to w or u.
            int sel = ((w | h) ^ w & 0x2D0) & 3;
            if (sel == 0) w += Integer.rotateLeft(h, seedVal & 0x1F) ^ (w + w) * 603;
            else if (sel == 1) w -= (w + c) * 57 - (h + h) * 845;
            else if (sel == 2) u = h * w;
            else if (sel == 3) u -= w - h;
            else w += w + w ^ (w ^ c);

            // The rotating path runs only when highestOneBit(seed) ^ w equals u; otherwise mix
            // becomes u - c.
            if ((Integer.highestOneBit(seed) ^ w) == u) {
                h = Integer.rotateLeft(h, u & 0x1F);
                mix = w - (u * c - (h - w));
            } else {
                mix = u - c;
            }

            sb.append(c);
            // & 5 keeps bits 0 and 2; only 0 closes the current piece.
            if (((Integer.rotateLeft(h, 3) + mix ^ u) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Re-keys each entry as prefix + key + hex of a running mix, with String.valueOf values, in
     * input order. A null map gives an empty map and a null prefix is "". Colliding generated keys
     * keep the later value.
     */
    public Map<String, String> rekeyWithReverseSeed(Map<String, String> input, String prefix) {
        final int MAGIC = 0x342166E;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();

            // state -= mix * state multiplies state by (1 - mix), with wrapping.
            state -= mix * state;
            int t = mix ^ Integer.rotateRight(h, hk & 0x1F);
            h ^= (h + state) * 563;

            // Parsed as (h + hk) & 3, so the key hash chooses among three updates.
            int sel = h + hk & 3;
            if (sel == 0) t = state - h + (Integer.highestOneBit(state) ^ h);
            else if (sel == 1) h += (h + state) * 815;
            else h -= h - t;

            if (state + t == 30) h -= (t >> (seed & 0x1F)) + (t - hk);
            else state += h;

            int u = hk + h;
            int seedVal = seed;
            // Parsed as (t + (u ^ (t + seed))) ^ (h ^ seed).
            mix = t + (u ^ t + seedVal) ^ (h ^ seedVal);

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 26) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one 64-bit value, row by row and left to
     * right. Rows may have different lengths. A null row is skipped without changing state, so it
     * hashes the same as an empty row.
     */
    public long hashMatrix(int[][] rows) {
        final int MAGIC = 0x342153E;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        int n = (rows == null ? 0 : Math.min(rows.length, 16));
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = rows[i][j];
                    int shift = v & 0x1F;
                    int t = state ^ Integer.rotateRight(mix, shift);
                    int u = h - ((v | mix) ^ mix & 0x260 ^ ((t | h) ^ t & 0x12B));
                    for (int r = 3; r > 0; r--) {
                        // Three rounds each add a seed term and a rotated mix, then multiply by
                        // 989.
                        u = (u + (((seed | u) ^ u & 0x2A0) + Integer.rotateLeft(mix, shift)) + t) * 989;
                    }
                    h = u + (Integer.rotateRight(t, t & 0x1F) ^ (u + u) * 791);
                    // Unsigned shift of h by mix's own low five bits, then added to mix.
                    mix += h >>> (mix & 0x1F);
                    state = t + (mix >>> (mix & 0x1F));
                }
            }
        }

        // The high word is (rotateLeft(h, 15) + mix) ^ state and the low word is h as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(h, 15) + mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
    }

    /**
     * Produces min(64, max(0, count)) longs, with pos counting down from n-1 to 0. count also
     * seeds mix, so it changes the values as well as how many there are.
     */
    public List<Long> descendingSequence(int count) {
        final int MAGIC = 0x342174E;
        int mix = seed ^ count;
        int h = MAGIC;
        int acc = Integer.bitCount(mix) ^ MAGIC;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;

            for (int r = 3; r > 0; r--) {
                // Three rounds; mix takes the growing update only when acc, rotated right by h's
                // low bits, equals mix.
                if (Integer.rotateRight(acc, h & 0x1F) == mix) mix += (acc + acc) * 95 - (acc + mix);
                else mix -= h + h;
            }

            int[] parts = new int[4];
            int t = h + acc;
            // Parsed as mix -= (acc + mix) ^ (t * 11).
            mix -= acc + mix ^ t * 11;
            acc ^= t * 399;
            // Parsed as h ^= (mix * pos) ^ (h * mix), so pos enters h here.
            h ^= mix * pos ^ h * mix;

            parts[0] = mix ^ mix;
            parts[1] = Integer.rotateRight(acc, pos & 0x1F);
            parts[2] = Integer.reverseBytes(pos) ^ acc;
            parts[3] = Integer.rotateLeft(h, seed & 0x1F);
            // acc gains the sum of the four parts plus 4 * h.
            for (int k = 0; k < 4; k++) acc += parts[k] + h;

            out.add((long) (Integer.rotateLeft(h, 21) + acc ^ mix) << 32 ^ h & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. first is also used directly in t and in the final
     * shift, so argument order matters.
     */
    public int mixIntPair(int first, int second) {
        int h = second ^ first ^ seed;
        int mix = Integer.reverse(h) ^ 0x3421680;
        // The constants differ by 640, so t is 640 - h - first with wrapping.
        int t = 54662784 - (h + first - 54662144);

        int u;
        // h + h wraps, so this tests the doubled value, not h itself, against 8.
        if (h + h < 8) {
            h += mix * t + (t >>> (t & 0x1F));
            u = (Integer.reverseBytes(h) ^ h) - (t - seed);
        } else {
            // Parsed as mix ^ (t - mix).
            u = mix ^ t - mix;
        }

        int w = (h >> (t & 0x1F)) + (u + h);
        int diff = h - w;
        int seedVal = seed;
        int rest = diff - (t & 0x14E ^ (t | seedVal));
        return Integer.rotateLeft(rest, 23) - (w + ((rest >> (first & 0x1F)) + ((w | seedVal) ^ w & 0xEB))) ^ h;
    }

    /**
     * Re-keys each entry as prefix + key + hex of a running mix, with String.valueOf values, in
     * input order. A null map gives an empty map and a null prefix is "".
     */
    public Map<String, String> rekeyWithFeedback(Map<String, String> input, String prefix) {
        final int MAGIC = 0x342156A;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverse(state) ^ MAGIC;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();

            // The h and mix terms cancel, so t is -seed on every entry.
            int t = h - (h - mix + (seed + mix));
            // Parsed as (t - (state + t) * 875) ^ (Integer.reverseBytes(mix) ^ mix).
            int u = t - (state + t) * 875 ^ (Integer.reverseBytes(mix) ^ mix);
            mix ^= seed * u;

            // The wrapping product (mix + state) * 663 is compared with the key hash, so the key
            // chooses the branch.
            if ((mix + state) * 663 < hk) {
                h = u + (Integer.reverse(state) ^ u);
                state ^= (Integer.highestOneBit(h) ^ state) + (h >> (h & 0x1F));
            } else {
                h = u ^ (Integer.rotateLeft(mix, state & 0x1F) ^ (Integer.lowestOneBit(seed) ^ mix));
            }

            state += (state ^ mix) + Integer.rotateLeft(mix, mix & 0x1F);

            for (int r = 2; r > 0; r--) {
                // h -= h + mix - (h - state) leaves h as h - mix - state; two rounds alternate
                // this with a state update.
                h -= h + mix - (h - state);
                state += mix ^ h ^ mix * state;
            }

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 12) + mix ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Turns up to 32 ints into 64-bit words and keeps a running sum, so out[i] - out[i-1] is word
     * i. The sum wraps on overflow.
     */
    public long[] runningSumLongs(int[] values) {
        final int MAGIC = 0x34216E5;
        int state = seed;
        int h = MAGIC;
        int mix = Integer.reverseBytes(state) ^ MAGIC;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (state + h) * 505;

            int u;
            // Tests whether mix, shifted left by its own low five bits, is at most mix.
            if (mix << (mix & 0x1F) <= mix) u = mix + (h - mix + (h + v));
            else u = mix * 491 - (mix ^ mix & 0x142);

            for (int r = 3; r > 0; r--) {
                // u ^= u ^ h sets u to h, so after the three rounds u equals h whichever path set
                // it.
                u ^= u ^ h;
                t += h + t ^ Integer.rotateLeft(t, seed & 0x1F);
            }

            int w = u + (Integer.rotateRight(t, u & 0x1F) ^ u - seed);
            state = Integer.rotateRight(w, v & 0x1F) + (w - h);
            // h - (h + h) * 297 is h * -593 with wrapping.
            h -= (h + h) * 297;
            mix = w + (Integer.highestOneBit(h) ^ state);

            // The high word is (rotateLeft(h, 17) + mix) ^ state and the low word is h as unsigned
            // 32 bits.
            acc += (long) (Integer.rotateLeft(h, 17) + mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Re-keys each entry as prefix + key + hex of rotateLeft(h, 22) ^ state ^ w, with
     * String.valueOf values, in input order. A null map gives an empty map and a null prefix is
     * "". state and h carry across entries.
     */
    public Map<String, String> rekeyWithRotation(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverse(state);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null ? "" : prefix);

        // h starts from a fixed constant and changes only on entries where state - w < 25.
        int h = 54662525;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();

            int shift = hk & 0x1F;
            // Rotates state by the key's low five bits and adds h.
            int t = Integer.rotateLeft(state, shift) + h;
            int u = state + ((h ^ hk) - state * hk);
            Integer.rotateRight(u, seed & 0x1F);

            for (int r = 0; r < 3; r++) {
                // Three rounds add the lowest set bit of t XOR u and a masked t term to u.
                u += (Integer.lowestOneBit(t) ^ u) + ((t | u) ^ t & 0x148);
            }

            // h - h is 0, so state becomes u.
            state = u - (h - h);
            int w = t - (Integer.rotateLeft(t, shift) + ((hk | h) ^ h & 0x295));

            for (int r = 1; r > 0; r--) {
                // The single round runs once; when state - w < 25 (with wrapping), h is rebuilt
                // from w, its own low bits and seed.
                if (state - w < 25) h = Integer.rotateLeft(w, h & 0x1F) - (h - seed);
                else state -= w - w;
            }

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 22) ^ state ^ w), String.valueOf(entry.getValue()));
        }

        return out;
    }
}
