/*
 * Gathers deterministic scrambling routines that turn ints, longs, doubles, bytes, strings, string
 * arrays, matrices and string maps into mixed ints, packed longs, generated lists, string pieces,
 * encoded strings, bucketed or counted maps, and sorted or scaled arrays. Most methods copy the
 * instance field seed into local registers named state, w and stride, start them from
 * method-specific constants, advance them once per element read, and take each output from those
 * registers, so results depend on element order and position. No register survives between calls;
 * the only shared input is seed, which is public and mutable, so changing it changes later
 * results. Inputs are capped at 32 array elements, 16 by 16 matrix cells, 64 characters or 64
 * generated entries, and null arrays, strings or maps are read as empty.
 */
package app.hash141;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing16.Mixer;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}; every input is capped
 * to a fixed number of elements or characters.
 */
public final class MixHasher2 {
    /**
     * Read by nearly every routine as the starting key; methods that take their own int seed
     * parameter XOR it with this field, so both values shape the result. With the default 137927,
     * seed & 31 is 7, which fixes many of the rotate and shift counts used below.
     */
    public int seed = 137927;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer, so every new instance starts from the
     * same key and returns equal results for equal inputs until seed is changed.
     */
    public MixHasher2() {
        salt = 506123349L;
    }

    /**
     * Scrambles a, b and seed into two small offsets, runs Euclid's algorithm on the offset
     * magnitudes, and XORs the greatest common divisor with a further mixed word.
     */
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int y = 506123687;
        int z = bits ^ 0x1e2ad5a7;

        for (int k = 0; k < 1; k++) {
            x = 0x1e2ad5a7 ^ k;
        }

        for (int i = 0; i < 2; i++) {
            int t = y ^ Integer.highestOneBit(z);
            // t - (t + x) wraps to -x whatever t is, so each pass leaves y equal to -x.
            y = t - (t + x);
        }

        // In Java & binds tighter than ^ and |, and + and - bind tighter than all three, so this
        // reads (x | y) ^ (y & 0x19e) ^ (y ^ y), whose last term is 0; the same precedence governs
        // every mixed expression in these methods.
        int mixed = (x | y) ^ y & 0x19e ^ (y ^ y);
        int combo = mixed - (Integer.rotateLeft(y, y & 31) + ((mixed | y) ^ mixed & 0x44));
        // With the default seed the rotate count is 7, so combo is XORed with itself rotated left
        // 7 bits.
        combo ^= Integer.rotateLeft(combo, seed & 31);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a byte of mix (0 to 255) plus 1 makes both operands at least 1, so second is
        // never zero on entry and the loop always runs and ends.
        long first = Math.abs((long) a) + (combo & 0xff) + 1L;
        long second = Math.abs((long) b) + (y & 0xff) + 1L;

        // Euclidean GCD of the two adjusted magnitudes
        while (second != 0) {
            // Each pass replaces (first, second) by (second, first % second) until second is 0;
            // for 12 and 18 the pairs go (12,18), (18,12), (12,6), (6,0), leaving 6 in first.
            long rem = first % second;
            first = second;
            second = rem;
        }

        // Subtraction binds tighter than ^, so the right side is combo ^ (rotateLeft(y, 6) - z);
        // that int is sign-extended to long, so a negative value sets all upper 32 bits of the
        // result.
        return first ^ (combo ^ Integer.rotateLeft(y, 6) - z);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose boundaries come from the mixing
     * state, so joining the returned strings reproduces that prefix exactly; null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1e2ad676;
        int stride = 506123894;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(i);

            // Each character enters state here, mixed with the stride left by the previous
            // character, so the same character can split differently depending on what preceded
            // it.
            state ^= stride - c;
            int t = stride - ((Integer.reverse(stride) ^ stride) - (state ^ stride));
            for (int k = 0; k < 4; k++) {
                // (t | t) ^ t & 0x199 reads as t ^ (t & 0x199); t and state stay fixed during
                // these four passes, so w receives the same increment four times.
                w = w - ((t | t) ^ t & 0x199) + state * state;
            }

            stride = Integer.rotateRight(state, c & 31);
            w ^= Integer.rotateLeft(stride, state & 31) ^ (state ^ stride);

            acc.append(c);

            // A piece closes after this character whenever bit 2 (value 4) of the test word is
            // clear; c is already appended, so no piece is ever empty.
            if (((Integer.rotateLeft(stride, 8) - w ^ state) & 4) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        // Flushes the trailing characters that no boundary closed, so nothing after the last split
        // is lost.
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Routes up to 32 ints into three buckets keyed 0, 1 and 2 and stores each as item ^ w, with w
     * taken after that element's round; buckets appear in the order first used and each keeps its
     * values in input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] items) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1e2ad48e;
        int stride = 506123406;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int item = items[i];

            // stride and mix advance before item is read, so this part of each step depends only
            // on seed and earlier elements; the item first enters at the state update below.
            stride += stride - state + (Integer.reverse(state) ^ stride);
            int mix = state - ((state + stride) * 729 - (seed + stride) * 873);
            for (int k = 3; k >= 0; k--) {
                // mix - seed wraps on overflow, so the test is on the wrapped signed difference; k
                // counts 3 down to 0, so the else path subtracts mix times 3, 2, 1 and finally 0.
                if (mix - seed < 8) {
                    mix ^= Integer.reverseBytes(seed) ^ stride;
                } else {
                    w -= mix * k;
                }
            }
            state = mix + (Integer.highestOneBit(item) ^ stride ^ (w ^ stride));
            int t = w + (((stride | stride) ^ stride & 0xfd) + (state + item));
            w = t - ((t | state) ^ t & 0x12b);

            // The arithmetic shift by seed & 31 (7 by default) followed by & 3 yields 0 to 3,
            // selecting one numbered case per element.
            int strategy = stride >> (seed & 31) & 3;
            switch (strategy) {
                case 0:
                    w = (w + state) * 455;
                    break;
                case 1:
                    stride ^= Integer.rotateLeft(w, w & 31) ^ (seed ^ state);
                    break;
                case 2:
                    stride += (w + item) * 219;
                    break;
                case 3:
                    state += (state + w) * 725;
                    break;
                default:
                    stride = Integer.rotateRight(state, item & 31) + Integer.rotateLeft(stride, stride & 31);
                    break;
            }

            // Masking with 0x7fffffff clears the sign bit so % 3 is never negative; a test word of
            // -1 becomes 2147483647, giving bucket 1.
            int bucket = ((Integer.rotateLeft(stride, 24) - w ^ state) & 0x7fffffff) % 3;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            // Stored values are masked with w, not the raw items; XORing with the same w would
            // recover them, but w is not returned.
            group.add(item ^ w);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = -5 gives none and n = 100 gives 64; n also seeds
     * state, so different n give different sequences from the first entry, not just different
     * lengths.
     */
    public List<Long> expandToLongs(int n) {
        int state = seed ^ n;
        int w = Integer.reverseBytes(state) ^ 0x1e2ad711;
        int stride = 506124049;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = state + (state + stride ^ (seed + w) * 947);
            for (int k = 4; k > 0; k--) {
                // The condition reads only stride, which this loop does not change, so all four
                // passes take the same branch: either a multiply or a rotate of w.
                w -= (Integer.reverse(stride) ^ stride) <= stride
                        ? w * t
                        : Integer.rotateLeft(w, t & 31);
            }
            state = t * stride;
            stride = Integer.rotateLeft(stride, stride & 31);
            // The int (rotateLeft(stride, 17) - w) ^ state is sign-extended on assignment to long;
            // the shift in the pack below discards those extra bits.
            long hi = Integer.rotateLeft(stride, 17) - w ^ state;
            long lo = stride;
            // hi << 32 fills the top half, and lo & 0xFFFFFFFFL stops a negative stride from
            // sign-extending into it; stride = -1 contributes 0x00000000FFFFFFFF.
            out.add((hi << 32) ^ (lo & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scrambles one int with seed without loops: a single branch chooses how t and stride are
     * formed, then two derived words are folded into the result.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int w = Integer.reverse(state) ^ 0x1e2ad6fd;
        int stride = 506124029;
        int t;

        // Compares w, arithmetically shifted by state & 31, with a fixed constant; on equality
        // stride and t are rebuilt from value and seed, otherwise stride keeps its constant and t
        // comes from w, state and a rotation by value & 31.
        if (w >> (state & 31) == 506124029) {
            // Subtraction binds first, so this is 0x1e2ad6fd ^ (506124029 - value).
            stride = 0x1e2ad6fd ^ 506124029 - value;
            t = seed + stride;
        } else {
            t = w - state + Integer.rotateRight(w, value & 31);
        }

        int diff = stride - t;
        int mix = state + (w + state + (Integer.highestOneBit(state) ^ state));
        int sum = value + mix;
        int folded = mix - (sum * 541 - (w + seed)) - ((w | seed) ^ w & 0x284);
        // Reads as (rotateLeft(...) + w) ^ (folded - (w - folded)), with all arithmetic wrapping
        // at 32 bits.
        return Integer.rotateLeft(diff - (sum - (w ^ mix)), 13) + w ^ folded - (w - folded);
    }

    /**
     * Folds up to 32 longs, in order, into one long whose high word combines the registers and
     * whose low word is stride; with null or empty input only the seed-derived starting registers
     * shape the result.
     */
    public long hashLongs(long[] items) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1e2ad649;
        int stride = 506123849;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < limit; i++) {
            long raw = items[i];
            // XORing the two halves is the fold Long.hashCode uses: 0x0000000100000002L folds to 1
            // ^ 2 = 3, and longs whose halves XOR to the same int are indistinguishable from here
            // on.
            int folded = (int) (raw ^ (raw >>> 32));

            for (int k = 3; k > 0; k--) {
                // k runs 3, 2, 1 and the loop leaves w and stride unchanged, so all passes take
                // the same branch; XORing the same term three times in the first branch equals
                // XORing it once, while the second branch keeps changing state.
                if (w * w <= stride) state ^= seed + stride - (stride + w) * 705;
                else state -= w >>> (k & 31) ^ seed + state;
            }

            int t = state + (state * w - (w + folded));
            int u = stride + (t ^ stride);
            w -= (w ^ folded) + ((u | w) ^ u & 0x1bc);
            for (int k = 0; k < 4; k++) {
                // + binds tighter than &, so the shift count is (u + (u >>> (seed & 31))) & 31;
                // each pass feeds the new u into the next count.
                u = (w >>> (u + (u >>> (seed & 31)) & 31)) + (t ^ w);
            }
            state = t - ((t + t) * 301 - (w - t));
            stride = u ^ (Integer.bitCount(w) ^ w) - (folded + w) * 903;
        }
        int combo = Integer.rotateLeft(stride, 29) + w ^ state;
        // Same packing as the list generators: combo fills the high 32 bits and the masked stride
        // the low 32 bits.
        return ((long) combo << 32) ^ (stride & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces ending where bit 0 of a test
     * word is clear; pieces hold reversed text, so joining the array gives the reverse of that
     * prefix, and "abc" could come back as {"cb", "a"}.
     */
    public String[] splitByParity(String value) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1e2ad7e7;
        int stride = 506124263;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(limit - 1 - i);
            // Shifts bind tighter than ^ but looser than -, so this is (stride - (state >> (c &
            // 31))) ^ w ^ (w << (state & 31)).
            stride = stride - (state >> (c & 31)) ^ w ^ w << (state & 31);
            // stride is updated first and then fed into state, so swapping these two lines would
            // move every boundary.
            state = state * stride - (stride + c) * 833 + ((w + stride) * 467 - (seed ^ w)) + w;

            acc.append(c);

            // A piece closes after c whenever the low bit of the test word is 0.
            if (((Integer.rotateLeft(stride, 2) + w ^ state) & 1) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        // Adds any trailing piece; toArray with a zero-length array returns a new String[] sized
        // to the list.
        if (acc.length() > 0) parts.add(acc.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f that
     * depends on position, so equal strings at different positions may be counted under different
     * keys; null entries count as the empty string and hash as 0.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1e2ad51f;
        int stride = 506123551;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int hash = s == null ? 0 : s.hashCode();

            int t = stride ^ Integer.rotateRight(w, stride & 31);
            // state does not change inside this loop, so both passes compute the same value and w
            // ends as twice rotateRight(t, state & 31), wrapping on overflow.
            for (int k = 0; k < 2; k++) {
                int shift = state & 31;
                int rotated = Integer.rotateRight(t, shift);
                w = Integer.rotateRight(t, shift) + rotated;
            }
            int tripled = t + (t + t);
            int next;
            // On the usual path state is rewritten and next is built from seed; only the equality
            // path reads the string's hash.
            if ((tripled + seed) * 77 != state) {
                state += (tripled >> (seed & 31)) - (state + state);
                next = (seed + state) * 575 + (Integer.lowestOneBit(w) ^ w);
            } else {
                next = tripled - state + (state << (hash & 31)) + tripled;
            }
            stride = next - (w << (w & 31) ^ Integer.rotateLeft(w, seed & 31));

            String safe = items[i] == null ? "" : items[i];
            // & 31 limits the tag to 0 to 31, so Integer.toHexString appends one or two lowercase
            // digits; with a tag of 26, "  ab " becomes the key "ab1a".
            String key = safe.trim() + Integer.toHexString((Integer.rotateLeft(stride, 10) - w ^ state) & 31);
            Integer prev = out.get(key);
            // First sighting stores 1 and later ones add 1; re-putting an existing key keeps its
            // place in the LinkedHashMap, so keys stay in order of first appearance.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Sixteen buckets (0 to 15) in a TreeMap, so bucket keys iterate ascending whatever order they
     * arrive in; values within a bucket stay in input order, each stored as item ^ w.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] items) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1e2ad77f;
        int stride = 506124159;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int item = items[i];

            int shift = item & 31;
            // The item's low five bits set both shift counts: >> keeps w's sign, while >>> fills
            // stride's vacated bits with zeros.
            w = (w >> shift) + (stride >>> shift);
            int t = (state | w) ^ w & 0x3a2;
            // u comes from t and w alone: for t = 5 and w = 3, t ^ w is 6 and u is 5 + (5 - 1 - 6)
            // = 3.
            int u = t + (t - 1 - (t ^ w));
            stride = w - u + u * u;
            state = u - w * stride;

            // Clearing the sign bit before % 16 keeps the bucket in 0 to 15, the low four bits of
            // the masked word.
            int bucket = ((Integer.rotateLeft(stride, 15) ^ state ^ w) & 0x7fffffff) % 16;
            List<Integer> values = out.get(bucket);
            if (values == null) {
                values = new ArrayList<>();
                out.put(bucket, values);
            }
            values.add(item ^ w);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that end where bits 1 and 2 of
     * a test word are both clear; joining the array reproduces the prefix, and null or empty input
     * yields an empty array.
     */
    public String[] chunkString(String value) {
        int state = seed;
        int w = Integer.reverseBytes(state) ^ 0x1e2ad5e2;
        int stride = 506123746;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(i);

            switch (stride - stride & 3) {
                case 0: state ^= Integer.lowestOneBit(w) ^ stride; break;
                case 1: state *= w; break;
                case 2: stride ^= w * stride; break;
                case 3: stride -= ((state | stride) ^ state & 0x16) + stride * w; break;
                default: w += (state | w) ^ state & 0x1df; break;
            }

            // t mixes the low set bit of w with stride, seed and state; the next two lines fold
            // the character c into both stride and w.
            int t = Integer.lowestOneBit(w) ^ stride ^ (seed ^ state);
            stride = (t + c) * 977 - (stride - t);
            w = t - c - ((stride | c) ^ stride & 0x214);
            for (int k = 0; k < 4; k++) {
                // Either path rewrites stride, and the test reads the current stride, so each of
                // the four passes may choose differently.
                if ((w + stride) * 421 != stride) {
                    stride -= Integer.lowestOneBit(state) ^ w ^ (state + stride) * 443;
                } else {
                    stride += stride - w - seed * w;
                }
            }

            acc.append(c);

            // Mask 6 tests bits 1 and 2 together; both must be 0 to close the piece after c.
            if (((Integer.rotateLeft(stride, 20) ^ state ^ w) & 6) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }

        // Keeps the characters that followed the last boundary.
        if (acc.length() > 0) parts.add(acc.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Reads up to 32 values from last to first and groups them into six buckets (0 to 5) of a
     * LinkedHashMap, ordered by first use in that reversed walk; each value is stored XORed with
     * its step's mix.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int stride = 506124290;

        for (int i = 0; i < limit; i++) {
            // With five values, i = 0 reads index 4 and i = 4 reads index 0.
            int item = values[limit - 1 - i];

            int base = stride - (state ^ seed);
            int mix = seed * base - (base + state);
            int t;
            // The rotation count comes from the item's low five bits; apart from the final XOR
            // this test is the only place the item enters, so the next stride depends on items
            // only through it.
            if (Integer.rotateLeft(state, item & 31) == mix) {
                int v = base ^ (Integer.reverse(mix) ^ mix) + (mix >>> (mix & 31));
                t = v - (((v | v) ^ v & 0x37d) - ((seed | v) ^ v & 0xd5));
            } else {
                t = base + ((mix | mix) ^ mix & 0x294);
            }

            int u = t - ((t ^ t) + (mix + t));
            int sum = state + mix;
            switch (sum * 79 & 3) {
                case 0: u += Integer.rotateLeft(u, u & 31) - (u ^ mix); break;
                case 1: u ^= sum + (Integer.reverseBytes(state) ^ mix); break;
                // The selector sum * 79 & 3 is 0 to 3, so 2 and 3 both land here; state - state is
                // 0, so mix becomes 0, stride then becomes u - (0 ^ u) = 0, and the item is stored
                // unchanged in its bucket.
                default: mix = state - state; break;
            }

            stride = u - (mix * u ^ (mix ^ u));

            // Sign bit cleared before % 6, so the bucket is 0 to 5.
            int bucket = ((Integer.rotateLeft(stride, 17) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(item ^ mix);
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings, trimmed text plus a 0 to 1f hex tag with counts in
     * first-seen order, but with its own mixing, where the string's hash picks the branch that
     * forms t.
     */
    public Map<String, Integer> countTrimmedHex(String[] items) {
        int state = seed;
        int w = Integer.reverseBytes(state) ^ 0x1e2ad45d;
        int stride = 506123357;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int hash = s == null ? 0 : s.hashCode();

            int mix = state + (Integer.bitCount(state) ^ state) ^ (Integer.reverse(w) ^ w);
            int sum = stride + (mix + seed);
            int t;
            // Signed comparison of hash ^ mix with w: the first path adds mix shifted left by seed
            // & 31 (7 by default) before building t, the second blends sum with mix shifted right
            // by its own low five bits.
            if ((hash ^ mix) < w) {
                mix += mix << (seed & 31);
                t = Integer.lowestOneBit(sum) ^ w ^ w * mix;
            } else {
                t = ((sum | w) ^ sum & 0x8f) + (mix >>> (mix & 31));
            }
            w += t;
            // A logical shift fills with zeros, so state is non-negative unless sum & 31 is 0.
            state = mix >>> (sum & 31);
            // w - w is 0, so stride is just minus w rotated right by seed & 31.
            stride = w - w - Integer.rotateRight(w, seed & 31);

            String safe = items[i] == null ? "" : items[i];
            String key = safe.trim() + Integer.toHexString((Integer.rotateLeft(stride, 7) ^ state ^ w) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to scrambled values and returns those, sorted ascending, or descending
     * when desc is true; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] items, boolean desc) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1e2ad6c1;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = items[i];

            switch ((w ^ Integer.reverseBytes(506123969)) & 3) {
                case 0: break;
                case 1: Integer.bitCount(v); break;
                case 2: Integer.reverseBytes(state); break;
                case 3: break;
                default: Integer.reverse(seed); break;
            }

            // w and state are reassigned from t, u and v before being read into out, so each
            // out[i] follows from items[i] alone; t depends on v only through its low five bits.
            int t = 0 - (506123969 >> (v & 31));
            int u = 506123969 >> (t & 31);
            w = t - (Integer.rotateLeft(t, u & 31) + (u - v));
            state = u ^ w;
            // Reads as (rotateLeft(506123969, 12) - w) ^ state.
            out[i] = Integer.rotateLeft(506123969, 12) - w ^ state;
        }

        // Selection sort: each pass finds the smallest remaining value (largest when desc) in
        // out[i..limit-1] and swaps it into position i; 32 elements take 496 comparisons.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in src's iteration order under prefix + key + hex
     * tag, with the value turned into a string; null src gives an empty map, a null prefix acts as
     * empty, and String.valueOf turns null keys or values into "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1e2ad4eb;
        int stride = 506123499;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());

            // Four rounds stir state from stride and w; the key text never enters the mixing, so
            // the tag depends only on seed and the entry's position.
            for (int k = 4; k > 0; k--) {
                int t = (stride + w) * 933;
                int u = state ^ t + (state >> (seed & 31));
                state = u ^ (w + u) * 715;
            }
            state = w - state ^ ((state | stride) ^ state & 0x65);
            int shift = state & 31;
            stride ^= (w << shift) - ((seed | w) ^ w & 0x163);
            int t = w ^ stride * state;
            for (int k = 0; k < 3; k++) {
                t ^= ((stride | state) ^ stride & 0x3e4) - (t >> shift);
            }
            w = t ^ (state + t) * 481;

            // toHexString prints the full 32-bit tag without leading zeros, one to eight lowercase
            // digits and always eight for a negative tag; if two entries produce the same outKey
            // the later value replaces the earlier one.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(stride, 23) - w ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Replays the register mixing over up to 32 items and returns the index of the last step whose
     * candidate word equals target, or -1 if none matches or the array is null or empty; target
     * also seeds state.
     */
    public int indexOfMatch(int[] items, int target) {
        int state = seed ^ target;
        int w = Integer.bitCount(state) ^ 0x1e2ad5b4;
        int stride = 506123700;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        int found = -1;
        for (int i = 0; i < limit; i++) {
            // Each item enters only as the shift count it & 31 below, so items equal in their low
            // five bits affect the run identically.
            int it = items[i];

            for (int k = 2; k > 0; k--) {
                int t = stride - (Integer.rotateLeft(stride, state & 31) ^ stride + w);
                stride = t + (w - t ^ w - k);
            }
            int mix = state ^ w + stride + (w ^ w);
            int sum = stride + (mix + stride);
            for (int k = 0; k < 2; k++) {
                // mix ^ mix is 0, so the test is whether sum is zero or negative; either way w is
                // XORed with a value built from sum.
                w ^= (mix ^ mix) >= sum ? sum >>> (w & 31) : mix + w + (sum + k);
            }
            stride = sum - ((seed ^ sum) + (w << (it & 31))) - (Integer.rotateRight(mix, w & 31) ^ (seed + w) * 677);
            state = mix + (w + stride - (stride ^ mix));

            int candidate = Integer.rotateLeft(stride, 25) - w ^ state;
            // found is overwritten on each match instead of leaving the loop, so a later matching
            // index replaces an earlier one.
            if (candidate == target) found = i;
        }
        return found;
    }

    /**
     * Produces min(64, max(0, n)) packed longs like expandToLongs, but feeds a countdown index,
     * limit - 1 down to 0, into each round.
     */
    public List<Long> expandPairs(int n) {
        int state = seed ^ n;
        int w = Integer.reverse(state) ^ 0x1e2ad76f;
        int stride = 506124143;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            int t = stride ^ stride >> (state & 31);
            for (int k = 0; k < 1; k++) {
                // With k fixed at 0 the test is whether t ^ state is negative, that is, whether t
                // and state differ in sign.
                t -= (t ^ state) < k
                        ? w + idx - ((seed | state) ^ state & 0x18d)
                        : (seed + state) * 169;
            }
            int u = t - (Integer.rotateLeft(t, w & 31) + (t + idx));
            stride = u ^ (w + idx) * 349 + (u ^ state);
            for (int j = 3; j > 0; j--) {
                // state, seed and w are unchanged inside this loop, so all three passes take the
                // same branch: the first sets stride to the same product three times, the second
                // rotates stride right by 3, 2 and 1 bits, 6 in total.
                if (state >>> (seed & 31) != w) {
                    stride = (state + idx) * 185 - (state - idx);
                } else {
                    stride = Integer.rotateRight(stride, j & 31);
                }
            }
            // state - state is 0, so this multiplies w by state.
            w = w * state + (state - state);

            long hi = Integer.rotateLeft(stride, 11) ^ state ^ w;
            long lo = stride;
            out.add((hi << 32) ^ (lo & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, as a string of the same length whose
     * characters lie in the range 32 to 95.
     */
    public String scrambleString(String value) {
        int state = seed;
        int w = Integer.reverseBytes(state) ^ 0x1e2ad78f;
        int stride = 506124175;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(limit - 1 - i);

            int t = state - (stride + c - (w - c));
            int u = stride - (stride ^ t) - ((t >>> (t & 31)) - (seed ^ t));
            for (int k = 0; k < 1; k++) {
                if (u + w == k) {
                    u -= w - u ^ ((u | u) ^ u & 0x3a6);
                } else {
                    u ^= (t + u) * 775;
                }
            }
            int v = t - (Integer.reverseBytes(w) ^ u);
            stride = u + (v ^ w);
            state = v ^ ((c | w) ^ w & 0x290);

            // & 0x3f yields 0 to 63 and + 32 moves that to 32 to 95; a masked value of 33 gives
            // 65, 'A'.
            char out = (char) (((Integer.rotateLeft(stride, 16) + w ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to a scrambled int independently: w and stride are declared
     * inside the loop and restart from the item's own bit count, so equal inputs give equal
     * outputs at any position.
     */
    public int[] expandInts(int[] items) {
        Integer.bitCount(seed);
        int limit = items == null ? 0 : Math.min(items.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = items[i];

            int stride = Integer.bitCount(v) ^ 0x1e2ad7d8;
            int product = v * stride;
            // pad holds two zeros, so each pass adds Integer.reverse(0) ^ 0x1e2ad7d8 + 0, and
            // stride grows by twice that constant.
            int[] pad = new int[]{0, 0};
            for (int k = 0; k < pad.length; k++) {
                stride += (Integer.reverse(pad[k]) ^ 0x1e2ad7d8) + pad[k] * product;
            }
            int w = product ^ ((product | 0x1e2ad7d8) ^ product & 0x47);
            for (int k = 0; k < 2; k++) {
                stride ^= stride * 506124248 ^ (Integer.reverseBytes(stride) ^ 0x1e2ad7d8);
                w += (506124248 + w) * 643;
            }

            // Reads as stride ^ (rotateLeft(506124248, 28) - w).
            out[i] = stride ^ Integer.rotateLeft(506124248, 28) - w;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and, per row, its first 16 columns into one packed long; null rows are
     * skipped and rows may differ in length, and each row's capped columns are read right to left,
     * so a 20-value row is read at indices 15 down to 0.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1e2ad5d5;
        int stride = 506123733;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                int value = matrix[r][width - 1 - c];
                state = state + value * stride ^ stride - seed + (Integer.reverse(stride) ^ w);
                int t = stride + (stride + stride) * 911;
                // t grows by (t + w) * 837 twice, and each pass also stirs state with t rotated
                // right by seed & 31.
                for (int k = 2; k > 0; k--) {
                    t += (t + w) * 837;
                    state += w ^ state ^ Integer.rotateRight(t, seed & 31);
                }
                w -= (t + state) * 237;
                for (int k = 0; k < 4; k++) {
                    t += (Integer.highestOneBit(w) ^ t) + Integer.rotateRight(t, state & 31);
                    w += (t + t) * 489;
                }
                stride = t ^ t + t + (seed + t);
            }
        }
        int combo = Integer.rotateLeft(stride, 3) ^ state ^ w;
        // Packs combo into the high word and stride into the low word, as the other long folds do.
        return ((long) combo << 32) ^ (stride & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long, using the same half-XOR fold of
     * each long as hashLongs.
     */
    public long mixLongs(long[] items) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1e2ad60e;
        int stride = 506123790;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < limit; i++) {
            long raw = items[limit - 1 - i];
            int folded = (int) (raw ^ (raw >>> 32));

            int t = w - ((Integer.reverse(state) ^ state) + (w >>> (stride & 31)));
            int alt = Integer.rotateLeft(state, (t ^ Integer.rotateRight(t, seed & 31) + (stride ^ state)) & 31);
            w = alt - (state + alt ^ (Integer.bitCount(folded) ^ alt));
            for (int k = 0; k < 3; k++) {
                int u = stride ^ Integer.highestOneBit(state);
                stride = u - (w + u);
            }
            for (int k = 4; k > 0; k--) {
                // Arithmetic shifts by folded & 31 add up: a count of 8 moves w 32 bits over the
                // four passes, leaving 0 for non-negative w and -1 for negative w.
                w >>= folded & 31;
                // k runs 4 down to 1, so stride is XORed with state * 4, * 3, * 2 and * 1 in turn.
                stride ^= state * k;
            }
            // state -= state - folded - X simplifies to state = folded + X, with X = w << (stride
            // & 31), so the previous state is discarded.
            state -= state - folded - (w << (stride & 31));
        }
        int combo = Integer.rotateLeft(stride, 7) + w ^ state;
        return ((long) combo << 32) ^ (stride & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 trimmed strings under text-plus-hex-tag keys like countStrings, but every
     * step mixes in the string's hashCode, so the tag depends on both the text and its position.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = seed;
        int w = Integer.reverseBytes(state) ^ 0x1e2ad65c;
        int stride = 506123868;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int hash = s == null ? 0 : s.hashCode();

            int t = w ^ (w + hash) * 503 - (w - seed);
            // The hash's low five bits give the shift for stride here and for w below;
            // "a".hashCode() is 97, so the shift is 1.
            int shift = hash & 31;
            int u = (stride << shift) - ((stride | state) ^ state & 0xba);
            int rot = u & 31;
            // Reads as (t - (t + hash) * 367) ^ (2 * rotateLeft(u, rot)), since + binds tighter
            // than ^.
            w = t - (t + hash) * 367 ^ Integer.rotateLeft(u, rot) + Integer.rotateLeft(u, rot);
            stride = w >> shift ^ u;
            for (int k = 3; k >= 0; k--) {
                // The rotation by k, 3 down to 0, is compared signed with k; the taken path
                // rewrites w or stride, so the next pass can branch differently.
                if (Integer.rotateLeft(stride, k & 31) > k) {
                    w ^= (w + hash) * 663 - (seed + state) * 319;
                } else {
                    stride = ((stride | state) ^ stride & 0x27b) - Integer.rotateRight(stride, stride & 31);
                }
            }

            String safe = items[i] == null ? "" : items[i];
            String key = safe.trim() + Integer.toHexString((Integer.rotateLeft(stride, 4) - w ^ state) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; n seeds state and the loop index i joins the
     * equality test that chooses between two update paths.
     */
    public List<Long> generateLongList(int n) {
        int state = seed ^ n;
        int w = Integer.bitCount(state) ^ 0x1e2ad4ae;
        int stride = 506123438;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = w + ((stride | seed) ^ stride & 0x108);
            // t + (stride - t) equals stride under wrapping arithmetic, so u is stride.
            int u = t + (stride - t);
            int v = u - ((u | seed) ^ u & 0x173 ^ state * stride);
            w = v ^ ((v | seed) ^ v & 0xcc) - (seed + stride) * 785;
            int mix = stride ^ state + w;
            state -= Integer.bitCount(mix) ^ mix ^ state + mix;
            int high = Integer.highestOneBit(w) ^ mix;
            int shift = w & 31;
            stride = mix ^ high + Integer.rotateLeft(w, shift);
            // Only when (stride + i) * 293 equals state are state and stride rebuilt, with stride
            // rotated both ways; otherwise just w is updated.
            if ((stride + i) * 293 == state) {
                state += (stride + state) * 237 + (state - state);
                stride = Integer.rotateRight(stride, shift) + Integer.rotateLeft(stride, shift);
            } else {
                w += Integer.highestOneBit(stride) ^ stride ^ Integer.rotateLeft(w, shift);
            }

            long hi = Integer.rotateLeft(stride, 31) + w ^ state;
            long lo = stride;
            out.add((hi << 32) ^ (lo & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns up to 32 doubles, each input times a factor from 1 to 128 divided by |w| + 1, with w
     * taken after that element's round; the divisor is at least 1, and NaN or infinite inputs stay
     * NaN or infinite.
     */
    public double[] scaleDoubles(double[] items) {
        int w = Integer.reverse(seed) ^ 0x1e2ad550;
        int stride = 506123600;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE 754
            // encoding; for 1.0, 0x3FF0000000000000, those bits are all 0.
            int bits = (int) Double.doubleToLongBits(items[i]);

            int t = seed * stride;
            int shift = w & 31;
            // Rotating w by its own low five bits and testing the sign chooses between XORing the
            // input bits into stride and subtracting a seed rotation from t.
            if (Integer.rotateLeft(w, shift) <= 0) {
                stride ^= (t ^ bits) + (seed + stride) * 691;
            } else {
                t -= Integer.rotateLeft(stride, seed & 31);
            }
            stride -= Integer.reverse(bits) ^ t ^ seed + stride;
            int u = t + (stride * w - Integer.rotateLeft(w, shift));
            switch ((w ^ seed) & 3) {
                case 0: stride -= u ^ u; break;
                case 1: u ^= Integer.rotateRight(w, u & 31) ^ seed + u; break;
                // w ^ w is 0, so this case sets w to bits - u.
                default: w = (w ^ w) - (u - bits); break;
            }

            // Seven masked bits plus 1.0 give a factor of 1 to 128; Math.abs on the double avoids
            // the int overflow of negating Integer.MIN_VALUE. With factor 128 and w = 3, an input
            // of 2.0 becomes 2.0 * 128 / 4 = 64.0.
            out[i] = items[i] * (((Integer.rotateLeft(stride, 5) - w ^ u) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seed without loops; one bounds test on a may add a seed term to w
     * first.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int w = Integer.bitCount(v) ^ 0x1e2ad60f;
        // 506123791 - a wraps, so the test holds for a from 506123775 upward and also for very
        // negative a: a = Integer.MIN_VALUE gives 2653607439, which wraps to -1641359857.
        if (506123791 - a <= 16) w += (seed + v) * 779;
        int product = w * a;
        int sum = a + w;
        // + binds tighter than ^: the rotation applies to (v * a) ^ product ^ (((w | sum) ^ (w &
        // 0x36f)) + product), w is added to the rotated word, and the sum is XORed with sum.
        return sum ^ Integer.rotateLeft(v * a ^ product ^ ((w | sum) ^ w & 0x36f) + product, 21) + w;
    }

    /**
     * Scrambles one int: the first loop settles w, then four rounds alternately advance mix and
     * rotate it into stride.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int w = Integer.reverseBytes(state) ^ 0x1e2ad7f1;

        for (int k = 2; k > 0; k--) {
            // The constant is nonzero, so 0x1e2ad7f1 ^ state differs from state and w is 0 after
            // this loop.
            if ((0x1e2ad7f1 ^ state) != state) {
                w = 0;
            } else {
                state ^= (w | w) ^ w & 0x2c2;
            }
        }
        // With the default seed this shifts state left by 7, dropping its top seven bits.
        int stride = 506124273 + (state << (seed & 31));
        int mix = w - (Integer.bitCount(value) ^ state);
        int t = mix ^ state;
        // t - t is 0, so u equals state.
        int u = state + (t - t);
        for (int k = 4; k > 0; k--) {
            mix += stride - seed;
            // Each round adds stride - seed to mix and rotates mix by the old stride's low five
            // bits, so stride always ends as a rotation of the latest mix.
            stride = Integer.rotateLeft(mix, stride & 31);
        }
        int combo = u + (Integer.rotateLeft(stride, seed & 31) - Integer.rotateLeft(u, u & 31));
        return Integer.rotateLeft(stride, 28) + mix ^ combo;
    }

    /**
     * Maps up to 32 bytes to new bytes, one per byte read; the int parameter seed shadows the
     * field, which is reached as this.seed, and the two are XORed into state.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int state = seed ^ this.seed;
        int w = Integer.bitCount(state) ^ 0x1e2ad461;
        int stride = 506123361;
        int limit = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];

            // Bytes are sign-extended: for (byte) 0x80, b is -128, Integer.lowestOneBit(b) is 128
            // and b & 31 is 0.
            int t = w ^ Integer.rotateRight(w, this.seed & 31) ^ (Integer.lowestOneBit(b) ^ state);
            // The selector is masked to 0 to 3, choosing one of the numbered updates of stride or
            // t.
            switch ((Integer.reverseBytes(t) ^ state) & 3) {
                case 0: stride ^= (stride << (state & 31)) + (this.seed + stride) * 895; break;
                case 1: stride += this.seed * t ^ (stride + stride) * 47; break;
                case 2: t = stride - t - Integer.rotateLeft(stride, b & 31); break;
                case 3: stride = Integer.rotateLeft(stride, t & 31); break;
                default: stride += (t + t) * 151 + t * b; break;
            }
            w = t - ((stride >> (b & 31)) - (b + t));
            // Each round reverses w's byte order, XORs in state, and folds the new w into stride.
            for (int k = 4; k > 0; k--) {
                w = Integer.reverseBytes(w) ^ state;
                stride ^= (stride | state) ^ stride & 0x2e8 ^ w + state;
            }
            // The cast keeps the low eight bits of (rotateLeft(stride, 25) + w) ^ state.
            out[i] = (byte) (Integer.rotateLeft(stride, 25) + w ^ state);
        }
        return out;
    }

    /**
     * Scrambles one int in a single pass: w, stride and state start from value and seed, one of
     * four updates is chosen, and the return folds t with the mixed word.
     */
    public int mixRound(int value) {
        int w = Integer.reverseBytes(seed ^ value) ^ 0x1e2ad5f8;
        int stride = 506123768 - value;
        // Shift binds tighter than ^, so this subtracts 0x1e2ad5f8 ^ (506123768 >> (seed & 31));
        // with the default seed the shift is 7.
        int state = w - (0x1e2ad5f8 ^ 506123768 >> (seed & 31));
        // Subtracting -506123738 adds 506123738.
        int t = stride + value - -506123738 - ((stride + stride) * 785 + Integer.rotateLeft(stride, value & 31));

        switch (Integer.rotateLeft(stride, t & 31) & 3) {
            case 0: state -= Integer.highestOneBit(t) ^ state; break;
            case 1: state = stride + t ^ (Integer.bitCount(stride) ^ stride); break;
            case 2: stride ^= stride * t + (state - seed); break;
            case 3: state -= (state << (seed & 31)) - (seed ^ state); break;
            default: stride ^= Integer.rotateLeft(stride, state & 31) + stride * state; break;
        }

        int mix = (state | stride) ^ state & 0xb9;
        int scaled = (t + seed) * 841;
        // Reads as (mix + ((t << (seed & 31)) - (scaled - seed))) ^ (rotateLeft(t, 21) - scaled).
        return mix + ((t << (seed & 31)) - (scaled - seed)) ^ Integer.rotateLeft(t, 21) - scaled;
    }

    /**
     * Puts up to 32 ints into fifteen buckets (0 to 14) of a LinkedHashMap ordered by first use;
     * stride is set from seed once and never reassigned, so XORing a stored value with that stride
     * gives back the item.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] items) {
        int state = seed;
        int stride = 0x1e2ad738 ^ Integer.reverseBytes(state);
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int item = items[i];

            // Only state carries earlier items into this step; rotated and sum are rebuilt from
            // it, stride and the current item.
            int rotated = Integer.rotateRight(state, seed & 31);
            int sum = stride + item;
            // & 0x3c1 binds before ^, and the outer & 3 picks case 0, case 1, or the default for 2
            // and 3.
            switch (((rotated | item) ^ rotated & 0x3c1) & 3) {
                case 0: rotated ^= sum << (rotated & 31); break;
                case 1: rotated = Integer.rotateLeft(stride, item & 31); break;
                default: sum = (stride ^ item) - (rotated ^ rotated); break;
            }
            state = (rotated ^ (Integer.rotateLeft(sum, item & 31) ^ ((stride | stride) ^ stride & 0xed)))
                    - (Integer.lowestOneBit(sum) ^ sum);

            // Sign bit cleared before % 15, so the bucket is 0 to 14; a masked word of 31 lands in
            // bucket 1.
            int bucket = ((Integer.rotateLeft(sum, 6) - stride ^ state) & 0x7fffffff) % 15;
            List<Integer> values = out.get(bucket);
            if (values == null) {
                values = new ArrayList<>();
                out.put(bucket, values);
            }
            values.add(item ^ stride);
        }
        return out;
    }

    /**
     * Everything below derives from a ^ b ^ seed, so swapping a and b, or using any pair with the
     * same XOR, gives the same result: (3, 5) and (6, 0) both have XOR 6.
     */
    public int mixPairInt(int a, int b) {
        int state = a ^ b ^ seed;
        int n = Integer.reverse(state) ^ 0x1e2ad67a;
        int t = n - ((Integer.reverseBytes(506123898) ^ n) + ((state | state) ^ state & 0x159));
        int mix = t ^ (state + t ^ t * 506123898);
        int w = 506123898 + Integer.rotateRight(506123898, mix & 31);
        for (int k = 2; k > 0; k--) {
            // state + mix can wrap; the first path grows mix, the other subtracts w shifted left
            // by its own low five bits plus twice mix.
            if (state + mix <= 7) {
                mix += (state + w) * 641;
            } else {
                w -= (w << (w & 31)) + (mix + mix);
            }
        }
        // Rotating left by 31 equals rotating right by 1; the result is state ^ (that - mix).
        return state ^ Integer.rotateLeft(w, 31) - mix;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; each step derives t from state shifted by stride,
     * then rebuilds state, stride and w from t and the index.
     */
    public List<Long> generateSeries(int n) {
        int state = seed ^ n;
        int stride = 0x1E2AD628;
        int w = Integer.bitCount(state);
        w = stride ^ w;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int l = 1; l > 0; l--)
            {
                if (state + w >= stride) {
                    w += Integer.rotateRight(w, stride & 31) + (Integer.reverseBytes(w) ^ state);
                } else {
                    w *= seed;
                }
            }
            int t = state << (stride & 31) ^ stride;

            // t is fixed across the three passes, each adding (t + t) * 625, so state grows by
            // 3750 * t, wrapping at 32 bits.
            for (int k = 0; k < 3; k++)
            {
                state += (t + t) * 625;
            }

            // Simplifies to 4 * t - i.
            stride = t + t + (t - i) + t;
            w = state + stride;

            long hi = Integer.rotateLeft(stride, 23) ^ state ^ w;
            long lo = stride;
            out.add((hi << 32) ^ (lo & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order into an int keyed by the seed parameter XORed
     * with this.seed; null or empty input returns a value from the starting registers alone.
     */
    public int hashString(String value, int seed) {
        int state = seed ^ this.seed;
        int w = 0x1E2AD6BB ^ Integer.reverse(state);
        int stride = 0x1E2AD6BB;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(i);

            for (int k = 3; k > 0; k--) {
                // state times the field seed is compared with k, which runs 3, 2, 1; only an exact
                // match adds w ^ stride into state.
                if (state * this.seed == k) {
                    state += w ^ stride;
                } else {
                    w ^= w ^ w;
                }
            }
            int[] vals = new int[4];
            int t = Integer.lowestOneBit(this.seed) ^ w ^ (state ^ c);
            state ^= w ^ t;
            // c enters stride through state * c, so a character code of 0 leaves stride equal to
            // t.
            stride = t ^ state * c;
            vals[0] = Integer.lowestOneBit(state) ^ stride;
            vals[1] = stride + c;
            vals[2] = w - state;
            vals[3] = Integer.lowestOneBit(c) ^ stride;

            for (int k = 0; k < vals.length; k++) {
                int v = vals[k];
                w ^= w - v + (v + stride);
            }
            // + binds tighter than ^: w grows by rotateLeft(stride, this.seed & 31) ^ (state +
            // state).
            w += Integer.rotateLeft(stride, this.seed & 31) ^ state + state;
        }
        // Rotating stride by 16 swaps its halves before the XOR with state and w.
        return Integer.rotateLeft(stride, 16) ^ state ^ w;
    }

    /**
     * Hashes up to 64 characters read last to first, keyed by the seed parameter XORed with
     * this.seed, so "ab" and "ba" are processed in opposite orders.
     */
    public int hashStringReverse(String value, int seed) {
        int state = seed ^ this.seed;
        int w = 0x1E2AD659 ^ Integer.reverse(state);
        int stride = 0x1E2AD659;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(limit - 1 - i);

            int t = w + (state + w - (w ^ c));
            // Reads as t ^ ((t ^ c) + stride * t).
            int u = t ^ (t ^ c) + stride * t;
            state = (state ^ ((state + u) * 643 ^ u * u)) - (stride + this.seed) * 457;
            // The character's low five bits set the rotation of state before it is folded into
            // stride.
            stride ^= u - this.seed + Integer.rotateLeft(state, c & 31);

            // Signed comparison: any negative state ^ c takes this path, as do values up to 14.
            if ((state ^ c) <= 14)
            {
                // Integer.reverseBytes on the widened char moves its code into the top byte: 'A',
                // 0x41, becomes 0x41000000.
                w = u + ((Integer.bitCount(state) ^ state) - (Integer.reverseBytes(c) ^ state));
                stride ^= w - this.seed - (w - this.seed);
            }
            else
            {
                w = u ^ Integer.reverse(this.seed);
            }
        }

        // Reads as (rotateLeft(stride, 26) - w) ^ state.
        return Integer.rotateLeft(stride, 26) - w ^ state;
    }

    /**
     * Copies src into a LinkedHashMap under prefix + key + hex tag in src's iteration order;
     * unlike prefixMapKeys the key's hashCode drives the mixing, so the tag depends on the key
     * text and the entries before it.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> src, String prefix) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1E2AD553;
        int stride = 0x1E2AD553;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            // String.valueOf has already turned a null key into "null", so kh is the hash of that
            // word.
            int kh = key.hashCode();

            int t = state - (Integer.reverseBytes(kh) ^ stride ^ stride * stride);
            stride ^= Integer.lowestOneBit(w) ^ t;
            int u = t ^ (Integer.highestOneBit(kh) ^ t) + ((t | t) ^ t & 0x2a9);
            w -= (kh | w) ^ w & 0x29e ^ (stride ^ kh);
            for (int k = 0; k < 2; k++) {
                // Signed comparison of reverse(u) ^ w with w picks a rotation of stride or a
                // masked blend; u changes each pass, so the two passes can differ.
                u += (Integer.reverse(u) ^ w) >= w
                        ? Integer.rotateRight(stride, u & 31)
                        : (stride | u) ^ stride & 0x373;
            }
            state = Integer.rotateRight(w, u & 31) + (w - stride);

            // The tag (rotateLeft(stride, 1) + w) ^ state is printed in lowercase hex without
            // padding; a repeated outKey keeps only the later value.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(stride, 1) + w ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as the other key-prefixing maps: a new LinkedHashMap in src iteration order,
     * prefix + key + hex tag, values via String.valueOf, and an empty map for null src.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> src, String prefix) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1E2AD7E0;
        int stride = 0x1E2AD7E0;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // The loop variable t is only a counter; four rounds grow w and fold state with its
            // rotation by t.
            for (int t = 0; t < 4; t++) {
                w += stride * stride ^ (seed + state) * 353;
                state -= Integer.rotateRight(state, t & 31);
            }

            int mix = stride + (seed * w - ((stride | stride) ^ stride & 6));
            int shift = state & 31;
            int u = mix - (mix >> shift);
            // kh enters only here, multiplied by state and added, so the tag depends on the key
            // through this one term.
            stride = u - (state * kh + (kh + u)) + (w - state);

            for (int k = 4; k > 0; k--) {
                // shift was taken from state before the loop and stays fixed, while stride or w
                // changes each pass.
                if (Integer.rotateRight(stride, shift) == w) {
                    stride -= seed ^ w;
                } else {
                    w += (stride + stride) * 921;
                }
            }

            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(stride, 11) ^ state ^ w);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds the same prefix + key + hex tag map as its neighbours, in a LinkedHashMap following
     * src's iteration order.
     */
    public Map<String, String> keyedHashMap(Map<String, String> src, String prefix) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1E2AD510;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            for (int k = 2; k > 0; k--) {
                // t - (t - seed) is seed, so each pass sets state to seed.
                int t = w * 506123536;
                state = t - (t - seed);
            }

            int u = state + (Integer.rotateRight(506123536, kh & 31) - (w ^ w));
            int v = u + (u - u + (Integer.reverseBytes(506123536) ^ 0x1e2ad510));
            // v + (w - v) is w, so state takes w's value here.
            state = v + (w - v);
            // 1012247072 is twice 506123536; since state now equals w, this shifts w by its own
            // low five bits.
            int x = w - (1012247072 + (state << (w & 31)));
            // Rotating by 0 leaves state unchanged, so this is a plain sign test.
            if (Integer.rotateRight(state, 0) <= 0) {
                w = x ^ (Integer.reverse(506123536) ^ 0x1e2ad510 ^ x * state);
            } else {
                w = x - state ^ Integer.rotateLeft(506123536, 0);
            }

            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(506123536, 20) + w ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes n through a new hashing16.Mixer's mixCounter and scrambles the returned int with
     * seed; n affects the result only through that returned value.
     */
    public int mixWithOther(int n) {
        Mixer rng = new Mixer();
        int v = rng.mixCounter(n);
        int state = seed ^ v;
        int w = Integer.reverse(state) ^ 0x1E2AD471;
        int stride = 0x1E2AD471;

        // (w | state) ^ (w & 0x2c3) is compared signed with 506123377: at or below it stride is
        // rebuilt from state and seed, above it w drops by 506123377 - seed and stride keeps its
        // constant.
        if (((w | state) ^ w & 0x2c3) <= 506123377) {
            stride = (Integer.bitCount(506123377) ^ state) + (506123377 + state) * 281 - (state ^ seed);
        } else {
            w -= 506123377 - seed;
        }

        int shift = v & 31;
        int tmp = stride >>> shift;
        int mix = stride * v ^ (tmp ^ v);
        // tmp - tmp is 0, so sum is tmp plus tmp rotated right by v & 31.
        int sum = tmp + (Integer.rotateRight(tmp, shift) + (tmp - tmp));
        int t = (sum << (w & 31)) + (mix ^ seed);
        int u = sum - ((Integer.reverseBytes(seed) ^ t) - (v + t) * 115);
        // Reads as (rotateLeft(mix, 9) - t) ^ u.
        return Integer.rotateLeft(mix, 9) - t ^ u;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; the countdown index idx = limit - 1 - i enters t
     * and lowers stride by idx each step.
     */
    public List<Long> expandTriples(int n) {
        int state = seed ^ n;
        int w = Integer.bitCount(state) ^ 0x1E2AD592;
        int stride = 0x1E2AD592;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            int t = w + (stride - idx + (Integer.highestOneBit(idx) ^ stride));
            for (int k = 3; k > 0; k--) {
                // t loses its rotation by its own low five bits three times, while stride takes
                // three rounds of mixing with seed.
                t -= Integer.rotateRight(t, t & 31);
                stride ^= stride - seed - ((seed | stride) ^ stride & 0x1e1);
            }

            // stride ^ stride is 0, so this adds highestOneBit(stride) ^ state to state.
            state -= (stride ^ stride) - (Integer.highestOneBit(stride) ^ state);
            stride -= idx;

            for (int k = 4; k > 0; k--) {
                int u = state + (((state | t) ^ state & 0xb) - ((t | stride) ^ t & 0x15e));
                // u + t - (t ^ u) equals 2 * (t & u) in two's complement, so state becomes u + 2 *
                // (u & t).
                state = u + (u + t - (t ^ u));
            }
            w = t + (seed + t) * 183;

            long hi = Integer.rotateLeft(stride, 23) ^ state ^ w;
            long lo = stride;
            out.add((hi << 32) ^ (lo & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scrambles one int: v and seed start state, and the stride and mix built from them choose one
     * of three final adjustments.
     */
    public int mixTail(int v) {
        int state = seed ^ v;
        int w = Integer.bitCount(state) ^ 0x1E2AD5D7;
        int or = 0x1e2ad5d7 | state;
        // The two or terms cancel under XOR, leaving stride = 506123735 - ((state & 0x2a1) ^
        // 0x53).
        int stride = 506123735 - (or ^ state & 0x2a1 ^ (or ^ 0x53));
        Integer.rotateRight(state, state & 31);

        for (int k = 0; k < 4; k++) {
            // state and seed are unchanged across the four passes, so stride drops by four times
            // state << (seed & 31).
            stride -= state << (seed & 31);
        }

        int mix = ((w | v) ^ w & 0x24a) - (state - (state - stride) ^ w);
        switch (((mix | stride) ^ mix & 0x11f) & 3) {
            case 0: mix = mix - stride ^ stride * w; break;
            case 1: w ^= seed + mix; break;
            default: mix = mix - seed ^ (Integer.reverseBytes(seed) ^ stride); break;
        }

        int sum = mix + w;
        int t = sum * 501 ^ sum;
        int u = t + (v * w ^ (w + t) * 677);
        // Reads as (rotateLeft(stride, 12) - w) ^ u.
        return Integer.rotateLeft(stride, 12) - w ^ u;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with a factor of 1 to 128 over |w| + 1, but with
     * its own mixing of each input's low 32 encoding bits.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int w = Integer.reverseBytes(state) ^ 0x1E2AD7F2;
        int stride = 0x1E2AD7F2;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = w - (w + w + (seed + w) * 347);
            int u = t ^ ((t + stride) * 391 ^ ((t | t) ^ t & 0x2d));
            for (int k = 2; k > 0; k--) {
                u = u + (((state | bits) ^ state & 0x32c) + (state + stride) * 81) - Integer.rotateLeft(state, seed & 31);
            }
            for (int k = 2; k > 0; k--) {
                int x = stride ^ (state ^ bits);
                // x * x wraps at 32 bits, and (state | state) ^ (state & 0x35b) is state with the
                // masked bits cleared.
                stride = x - (x * x ^ ((state | state) ^ state & 0x35b));
            }
            w = u - (seed + stride) * 351;
            stride += stride * w;

            // Seven masked bits plus 1.0 keep the factor between 1 and 128.
            double factor = ((Integer.rotateLeft(stride, 27) - w ^ state) & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 scrambled ints from the inputs and running registers, then insertion-sorts
     * them ascending, or descending when desc is true; the returned values are the scrambled ones.
     */
    public int[] insertionSort(int[] values, boolean desc) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1E2AD562;
        int stride = 0x1E2AD562;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int it = values[i];

            int t = (stride ^ stride) + (state & 0x26d ^ (state | state));
            int u = t + (t + stride) * 899;
            w += Integer.reverseBytes(stride) ^ w;
            stride -= u + u;
            for (int k = 0; k < 2; k++) {
                int x = stride - ((w << (u & 31)) + (Integer.highestOneBit(seed) ^ w));
                stride = x + (x << (seed & 31) ^ x - k);
            }
            // The item enters only here; through state it reaches t and u in the next step, so
            // each output also depends on earlier items.
            state = (w ^ it) + (stride ^ stride) + u;
            // (state << (stride & 31)) & 3: a shift of 2 or more clears both low bits, so case 0
            // runs whenever stride & 31 is at least 2.
            switch (state << (stride & 31) & 3) {
                case 0: w += w >> (w & 31); break;
                case 1: stride = seed ^ w; break;
                default: stride += (stride ^ seed) + seed * stride; break;
            }
            out[i] = Integer.rotateLeft(stride, 27) ^ state ^ w;
        }

        // Insertion sort: each key moves left past larger neighbours (smaller when desc), so equal
        // values keep their order; ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |w| + 1, where state and stride absorb
     * each input's low 32 encoding bits before w is rebuilt.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1E2AD464;
        int stride = 0x1E2AD464;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            state = (state ^ (seed + stride) * 841) - Integer.rotateRight(stride, bits & 31);
            stride ^= seed + stride + (state + bits);
            // Squares are 0 or 1 modulo 4, and wrapping at 32 bits keeps that, so state * state &
            // 3 is 1 for odd state and 0 for even state.
            switch (state * state & 3) {
                case 0: state += (w ^ bits) + (stride - w); break;
                case 1: w = (w ^ Integer.lowestOneBit(bits)) - (stride + state); break;
                default: w -= (stride >>> (stride & 31)) + Integer.rotateRight(state, stride & 31); break;
            }
            // w is rebuilt from the reversed input bits, state and a product of bits and state, so
            // each element's divisor depends on that element's encoding.
            w = (w ^ (Integer.reverse(bits) ^ state) + (state >> (seed & 31)))
                    - ((bits + state) * 693 ^ ((state | bits) ^ state & 0x2e5));

            double factor = ((Integer.rotateLeft(stride, 12) ^ state ^ w) & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 32 ints from last to first into three buckets (0 to 2) of a TreeMap, so bucket
     * keys iterate ascending; each list holds its items in that reversed order, XORed with their
     * step's w.
     */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] items) {
        int state = seed;
        int w = Integer.reverse(state) ^ 0x1E2AD528;
        int stride = 0x1E2AD528;
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int it = items[limit - 1 - i];

            state += state ^ w;
            // seed and state are fixed here, so both passes rotate the same state; only the count,
            // stride's low five bits, changes between passes.
            for (int ti = 0; ti < 2; ti++) {
                int t = seed ^ state;
                stride = Integer.rotateLeft(state, stride & 31) + t;
            }
            for (int k = 0; k < 3; k++) {
                // k runs 0 to 2, adding stride >>> 0, >>> 1 and >>> 2 after each blend of w with
                // the item.
                w = (w ^ (w ^ it) + Integer.rotateLeft(w, state & 31) ^ seed) + (stride >>> (k & 31));
            }
            w += stride;
            stride = (w + state) * 75;

            int bucket = ((Integer.rotateLeft(stride, 20) + w ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(it ^ w);
        }
        return out;
    }

    /**
     * Scrambles one int: v and seed set state, v & 31 rotates the stride constant, a four-way
     * selector adjusts mix, w or stride, and one equality test chooses how tail is formed.
     */
    public int mixShift(int v) {
        int state = seed ^ v;
        Integer.bitCount(state);
        int rotated = Integer.rotateRight(506124207, seed & 31);
        int w = rotated + (state + rotated);
        int shift = v & 31;
        int stride = Integer.rotateLeft(506124207, shift);
        int mix = state + ((state | seed) ^ state & 0x1c3);
        // (w >> (mix & 31)) & 3 takes values 0 to 3, one per numbered case.
        switch (w >> (mix & 31) & 3) {
            case 0: mix ^= Integer.reverseBytes(seed) ^ w; break;
            case 1: mix ^= (Integer.bitCount(seed) ^ stride) - seed * w; break;
            case 2: stride -= Integer.reverseBytes(v) ^ mix; break;
            case 3: w ^= (stride | stride) ^ stride & 0x14b; break;
            default: mix -= stride >> shift; break;
        }

        int tail;
        // Compares (seed | stride) ^ (stride & 0x23a) with mix; only on equality are w and stride
        // rewritten before tail.
        if (((seed | stride) ^ stride & 0x23a) == mix)
        {
            w -= stride * w;
            stride = (mix | w) ^ mix & 0x11c;
            tail = Integer.rotateRight(mix, mix & 31);
        }
        else
        {
            tail = (stride | v) ^ stride & 0x158;
        }

        // Reads as rotateLeft(stride - tail, 6) ^ mix ^ (w + ((w - v) ^ (mix >>> (w & 31)))).
        return Integer.rotateLeft(stride - tail, 6) ^ mix ^ w + (w - v ^ mix >>> (w & 31));
    }

    /**
     * Encodes the first 64 characters, in forward order, as a same-length string of characters 32
     * to 95, each taken from the registers after that character's round.
     */
    public String encodeChars(String value) {
        int state = seed;
        int w = Integer.bitCount(state) ^ 0x1E2AD5B8;
        int stride = 0x1E2AD5B8;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = raw.charAt(i);

            // Reads as (state - ((w ^ state) + rotateLeft(state, c & 31))) ^ (stride + stride); c
            // enters only through its low five bits, so 'A' (65) and 'a' (97), both 1, mix
            // identically.
            state = state - ((w ^ state) + Integer.rotateLeft(state, c & 31)) ^ stride + stride;
            // w is rotated right by seed & 31 (7 by default) once per character.
            w = Integer.rotateRight(w, seed & 31);

            for (int k = 2; k > 0; k--) {
                int t = (state >>> (stride & 31)) + Integer.rotateLeft(stride, seed & 31);
                // Reads as (t * w) ^ (w << (state & 31)) ^ t.
                stride = t * w ^ w << (state & 31) ^ t;
            }

            char out = (char) (((Integer.rotateLeft(stride, 18) + w ^ state) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Produces an int from the seed parameter XORed with this.seed and the number of characters
     * read, up to 64; each pass updates w, stride and state from themselves and this.seed.
     */
    public int hashCharsSeed(String value, int seed) {
        int state = seed ^ this.seed;
        int w = Integer.reverseBytes(state) ^ 0x1E2AD72C;
        int stride = 0x1E2AD72C;
        String raw = value == null ? "" : value;
        int limit = Math.min(raw.length(), 64);

        for (int i = 0; i < limit; i++) {
            raw.charAt(i);

            w = (Integer.lowestOneBit(state) ^ w) - ((w | w) ^ w & 0x19a) + w;

            for (int ti = 2; ti > 0; ti--)
            {
                // (stride + w) * 809 is compared with w; the usual path adds stride shifted left
                // by this.seed & 31 to stride, while equality XORs a w-based term into state.
                if ((stride + w) * 809 != w) {
                    stride += stride << (this.seed & 31);
                } else {
                    state ^= (w + ti) * 777 + (w >> (w & 31));
                }
            }

            // bitCount is 0 to 32, so only w's low six bits can be changed here.
            stride = w ^ Integer.bitCount(w);
            state -= (Integer.reverseBytes(stride) ^ stride) + stride * w;
        }
        // Reads as (rotateLeft(stride, 3) + w) ^ state.
        return Integer.rotateLeft(stride, 3) + w ^ state;
    }
}
