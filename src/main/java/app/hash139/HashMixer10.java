/*
 * Deterministic, seed-keyed scrambling routines that turn strings, int, long, byte and double
 * arrays, an int matrix and single ints into frequency maps, buckets, chunks, histograms,
 * printable strings, match indexes, sorted arrays and packed longs. Most methods start a small set
 * of int registers (mix, state, acc) from the seed field, a method-specific constant and a
 * reverse, byte-reverse or bit count of the seed, update them once per input element, and build
 * each output from a final rotate-and-xor fold. No method assigns a field, so calls can run in any
 * order, and for a given seed and input each method apart from mixValue, which calls into
 * HashMixer5, returns the same result every time. Inputs are capped at 32 array elements, 64
 * chars, 16 by 16 matrix cells or 64 list entries, and null arrays or strings behave like empty
 * ones.
 */
package app.hash139;

import app.hash19.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {

    /**
     * Read afresh by each method at call time and folded into its starting registers and often
     * into per-step arithmetic, so assigning it between calls affects every later result.
     */
    public int seed = 42731;
    public final long salt;

    public HashMixer10() {
        salt = 502254561L;
    }

    /**
     * Strings -> frequency map.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        // Java precedence matters throughout this class: + and * bind tighter than shifts, shifts
        // tighter than &, & tighter than ^, and ^ tighter than |, so (state | h) ^ state & 0x2f0
        // means (state | h) ^ (state & 0x2f0).
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 502254947;
        int acc = reversed ^ 0x1defcd63;
        // Only the first 32 entries are read; a null array yields an empty map and the rest of a
        // longer array is ignored.
        int bound = (strings == null) ? 0 : Math.min(strings.length, 32);
        // LinkedHashMap keeps keys in the order each was first produced, so iteration follows the
        // input order of first occurrences.
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < bound; i += 1) {
            final String s = strings[i];
            // A null element hashes as 0 and is keyed as the empty string plus a suffix, so nulls
            // are counted rather than rejected. The hash uses the untrimmed string, so "ab" and "
            // ab" push the registers differently even though both keys begin with "ab".
            final int h = (s == null) ? 0 : s.hashCode();

            int w = mix - (mix ^ acc);
            // Each pass recomputes w from state and h alone, while acc compounds across the three
            // passes, so only acc carries the repetition forward.
            for (int j = 0; j < 3; j += 1) {
                w = (state | h) ^ state & 0x2f0;
                acc += (state + acc) * 681 + (acc + w) * 257;
            }

            mix = w ^ (state + w) * 95 + (acc ^ h);
            state -= (h + mix) * 521 ^ state - acc;
            int t = acc ^ (acc + state) * 783 + (state + mix);
            acc = t - mix * t;

            // The key is the trimmed text followed by the low five bits of the fold in lowercase
            // hex, "0" to "1f"; for example "  ab " with suffix value 26 gives "ab1a". Because the
            // suffix has one or two digits, different strings can share a key, such as "a" with
            // suffix "1a" and "a1" with suffix "a", and their counts then merge.
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 14) ^ mix ^ acc) & 0x1f);

            // A missing key starts at 1; a repeat of an existing key adds 1 to its count.
            Integer prev = freq.get(key);
            freq.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return freq;
    }

    /**
     * Int array -> buckets
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int mix = seed;
        int state = 502255184;
        int acc = Integer.reverseBytes(mix) ^ 0x1defce50;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket indexes in ascending order, and only buckets that receive at least
        // one value appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];
            // The element's low five bits pick the rotation distance for acc below, 0 to 31.
            int r = x & 0x1f;

            for (int j = 0; j < 2; j += 1) {
                acc = (mix | state) ^ mix & 0x1a8;
            }

            mix = mix + (Integer.reverse(state) ^ state) - Integer.rotateRight(acc, r);
            int t = state ^ (acc ^ acc) - acc * acc;
            state = t + (Integer.reverse(t) ^ mix);

            for (int j = 0; j < 2; j += 1) {
                // The test chooses between a shift-xor of mix and a multiply of acc; Java already
                // masks int shift distances to five bits, so mix & 0x1f only makes that range
                // explicit.
                if ((Integer.reverseBytes(state) ^ acc) < state) {
                    mix ^= mix << (mix & 0x1f);
                }
                else {
                    acc *= state;
                }
            }

            // Clearing the sign bit before % 6 keeps the index in 0 to 5; a negative fold would
            // otherwise give a negative remainder and a key outside that range.
            int idx = ((Integer.rotateLeft(state, 1) ^ mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // The stored value is the element xored with the current acc, not the element itself;
            // each list keeps input order within its bucket.
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars of the text into chunks wherever the mixed state says so.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int state = 502255451;
        int acc = Integer.reverse(mix) ^ 0x1defcf5b;
        // Only the first 64 chars are split and the rest of a longer text is dropped; a null or
        // empty text gives a zero-length array.
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(i);
            // The rotation amount for the else branch comes from the low five bits of the previous
            // state.
            int r = state & 0x1f;

            int t;
            // acc shifted unsigned by 0 to 31 bits is compared signed with state to choose which
            // formula feeds t.
            if (acc >>> r <= state) {
                acc -= (acc + c) * 113 - ((acc | state) ^ acc & 0x3c5);
                t = (seed | mix) ^ mix & 0x3d6;
            }
            else {
                t = Integer.rotateRight(mix, r) ^ (state + acc) * 17;
            }

            int u = state ^ t;
            int v = mix ^ (u * acc ^ (acc ^ u));
            state = u ^ acc * acc - ((u | u) ^ u & 0x250);
            acc -= acc - c;
            mix = v + v;

            // The char is appended before the boundary test, so a chunk ends with the char that
            // closed it and no chunk is empty.
            sb.append(c);
            // A chunk closes when the low three bits of the fold are zero; joined in order, the
            // chunks give back the capped text.
            if (((Integer.rotateLeft(state, 1) + acc ^ mix) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Chars after the last boundary form a final chunk; it is absent only when the last char
        // itself closed a chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        // An array of exactly the right size lets toArray fill and return that same array.
        String[] out = new String[chunks.size()];
        return chunks.toArray(out);
    }

    /**
     * Like splitChunks, but walks the text from its end.
     */
    public String[] splitChunksReversed(String text) {
        int mix = seed;
        int state = 502255034;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcdba;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            // len is already capped, so this reads the first 64 chars backwards, not the last 64:
            // for a 100-char text the walk starts at index 63 and ends at 0. Chunks therefore hold
            // reversed runs, and their concatenation is the capped prefix reversed.
            char c = text.charAt(len - 1 - i);

            int t = mix + (acc * c ^ state - acc);
            // The branch depends on state only; the then-branch advances acc, the else-branch
            // replaces t with a multiple of doubled state.
            if (((state | 1) ^ state & 0x195) > state) {
                acc += (state + t) * 709 + ((seed | acc) ^ acc & 0x3d6);
            }
            else {
                int d = state + state;
                t = d * 975 + d;
            }

            mix = t + (Integer.highestOneBit(seed) ^ t);
            state = mix - mix;

            sb.append(c);
            // Masking with 5 tests only bits 0 and 2, so a boundary needs both clear rather than
            // the three low bits splitChunks checks.
            if (((Integer.rotateLeft(state, 27) + acc ^ mix) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        String[] out = new String[chunks.size()];
        return chunks.toArray(out);
    }

    /**
     * Turns ints into running sums of mixed longs.
     */
    public long[] mixToLongs(int[] arr) {
        int mix = seed;
        int state = 502255339;
        int acc = Integer.bitCount(mix) ^ 0x1defceeb;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Output length equals the capped input length, 0 to 32; a null array gives an empty
        // array.
        long[] longs = new long[bound];
        long mixedSum = 0L;

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];

            // (seed ^ state) < j is checked for j = 1 then j = 0, so a value of exactly 0 takes
            // the state branch on the first pass and the mix branch on the second, a negative
            // value takes the state branch twice and a positive one the mix branch twice.
            for (int j = 1; j >= 0; j -= 1) {
                if ((seed ^ state) < j) {
                    state ^= (state | state) ^ state & 0x42;
                }
                else {
                    mix ^= (state | j) ^ state & 0x182;
                }
            }

            mix = Integer.highestOneBit(mix) ^ state;
            // The shift distance is the whole inner expression masked to five bits, because &
            // applies after the subtractions; acc is then shifted unsigned by that 0 to 31.
            int shifted = acc >>> (state - (Integer.reverse(state) ^ mix ^ (acc + acc) * 387) - (acc >>> (acc & 0x1f)) & 0x1f);
            // Byte-reversing the element moves its low byte to the top of the word before it
            // enters state.
            state = shifted - (Integer.rotateLeft(mix, seed & 0x1f) - (Integer.reverseBytes(x) ^ shifted));

            // Three passes for j = 3, 2, 1; each compares mix rotated right by j with acc and
            // adjusts mix either way.
            for (int j = 3; j > 0; j -= 1) {
                if (Integer.rotateRight(mix, j & 0x1f) != acc) {
                    mix -= state ^ acc;
                }
                else {
                    mix ^= (mix | j) ^ mix & 5;
                }
            }

            // Packs one long per step: the int fold in the high 32 bits xored with state
            // zero-extended into the low 32 bits by the mask; without the mask a negative state
            // would sign-extend and flip the high half. The cast comes before the shift, so the
            // shift is 64-bit, whereas an int shifted by 32 stays unchanged. The sum wraps on long
            // overflow.
            mixedSum += (long) (Integer.rotateLeft(state, 18) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            // Each entry is the running total through element i, so longs[0] is the first packed
            // value and later entries include every earlier one.
            longs[i] = mixedSum;
        }
        return longs;
    }

    /**
     * Histogram of chars from text; 5 buckets.
     */
    public int[] charHistogram(String text) {
        int mix = seed;
        int state = 502254726;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcc86;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        // Five counters; a null or empty text returns all zeros.
        int[] hist = new int[5];

        for (int i = 0; i < len; i += 1) {
            // Reads the capped prefix backwards, from index len - 1 down to 0.
            char c = text.charAt(len - 1 - i);
            int t = state + ((state ^ c) - (state >> (acc & 0x1f)));
            acc = (t * seed | mix) ^ mix & 0x306 ^ mix - mix;
            state = t + (mix + acc);
            Integer.highestOneBit(seed);

            for (int j = 0; j < 2; j += 1) {
                // acc adds itself shifted unsigned by its own low five bits, twice; when those
                // bits are 0 the shift is 0 and acc doubles.
                acc += acc >>> (acc & 0x1f);
            }

            for (int j = 0; j < 3; j += 1) {
                // The char's low five bits pick an arithmetic shift of acc, so the sign of acc is
                // kept in what is added.
                state += acc >> (c & 0x1f);
                mix = acc - state;
            }

            // The bucket is the nonnegative fold modulo 5, 0 to 4, and the added weight is 1 to 4
            // from acc's low two bits, so the counters sum to between len and 4 * len.
            hist[((Integer.rotateLeft(state, 14) ^ mix ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests the text, read from its end, into one int.
     */
    public int digestString(String text, int withSeed) {
        // The caller's value is xored into seed, so the same text digests differently for each
        // withSeed.
        int mix = withSeed ^ seed;
        int state = 502255002;
        int acc = Integer.reverse(mix) ^ 0x1defcd9a;
        // A null or empty text skips the loop and returns the fold of the starting registers.
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);

        // Every read char reaches the result through the carried registers, and since chars are
        // consumed last to first, reordering the text changes the digest.
        for (int i = 0; i < len; i += 1) {
            // steps is rebuilt for every char and both entries are filled before the loop adds
            // each, multiplied by the current acc, into mix.
            int[] steps = new int[2];
            char c = text.charAt(len - 1 - i);

            int zero = acc ^ acc;
            mix ^= zero;

            steps[0] = acc << (state & 0x1f);
            steps[1] = (mix + c) * 977;
            for (int j = 0; j < 2; j += 1) {
                mix += steps[j] * acc;
            }

            int t;
            if (zero <= acc) {
                acc ^= state + state;
                t = state + (Integer.rotateRight(mix, mix & 0x1f) ^ state + mix);
            }
            else {
                t = state ^ (acc + c) * 351;
            }

            int u = acc ^ mix;
            int v = t + (u + (mix >>> (seed & 0x1f)));
            // cnt, 0 to 31, sets the shift distances used on the next two lines.
            int cnt = v & 0x1f;
            int w = (v >> (seed & 0x1f)) - (mix >> cnt);
            state = v + (mix << cnt ^ (w ^ mix));
            acc = w + (c ^ mix ^ (Integer.lowestOneBit(c) ^ w));
        }

        return Integer.rotateLeft(state, 18) ^ mix ^ acc;
    }

    /**
     * Produces one int per element, up to 32, where each output depends on that element and every
     * earlier one through the carried registers; changing arr[0] can change all outputs, while
     * changing the last element changes only the last output.
     */
    public int[] mixInts(int[] arr) {
        int mix = seed;
        int state = 502254952;
        int acc = Integer.reverse(mix) ^ 0x1defcd68;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[bound];

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];

            int t = acc ^ Integer.rotateRight(state, acc & 0x1f) - (state ^ x);
            int u = t + (mix - t + ((t | mix) ^ t & 0x7b));

            for (int j = 0; j < 3; j += 1) {
                u ^= seed * u;
            }

            acc = u + Integer.rotateLeft(u, state & 0x1f);
            mix -= (mix + x) * 991;

            state += Integer.rotateRight(state, acc & 0x1f) - (mix >>> (x & 0x1f));

            for (int j = 0; j < 2; j += 1) {
                // Parses as mix -= (mix + seed) ^ (state * x), because + and * bind tighter than
                // ^.
                mix -= mix + seed ^ state * x;
                acc -= Integer.rotateLeft(acc, seed & 0x1f) - (mix - state);
            }

            out[i] = Integer.rotateLeft(state, 31) + acc ^ mix;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals the key, or -1.
     */
    public int indexOfMatch(int[] arr, int key) {
        // key is folded into mix from the start, so each step's digest depends on the key as well
        // as the elements, and a match needs the digest at step i to equal key exactly.
        int mix = seed ^ key;
        int state = 502255046;
        int acc = Integer.bitCount(mix) ^ 0x1defcdc6;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for null or empty arrays.
        int candidate = -1;

        for (int i = 0; i < len; i += 1) {
            int x = arr[i];

            for (int j = 0; j < 2; j += 1) {
                mix -= mix * acc - (mix - seed);
            }
            int w = state - (mix >>> (mix & 0x1f));
            acc += w * seed - (mix + acc);
            int u = w - (w >> (w & 0x1f));

            int v = u - (x ^ acc ^ u + x);

            // phase is 0 to 3; values 2 and 3 share the last branch.
            int phase = ((mix | seed) ^ mix & 0x363) & 3;
            if (phase == 0) {
                acc = v >>> (v & 0x1f);
            }
            else if (phase == 1) {
                mix ^= (acc + mix) * 279 - (Integer.lowestOneBit(mix) ^ mix);
            }
            else {
                mix = (v + acc) * 703;
            }

            state = v - (mix - mix);
            int h = Integer.rotateLeft(state, 15) + acc ^ mix;

            // There is no break: the loop runs over all capped elements and a later match
            // overwrites an earlier one, so matches at 2 and 5 return 5.
            if (h == key) {
                candidate = i;
            }
        }
        return candidate;
    }

    /**
     * Folds the longs into one long.
     */
    public long digestLongs(long[] arr) {
        int mix = seed;
        int state = 502255267;
        int acc = Integer.bitCount(mix) ^ 0x1defcea3;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i += 1) {
            long v = arr[i];
            // Folds the long to 32 bits by xoring its high word into its low word;
            // 0x0000000100000002 gives 3.
            int lo = (int) (v ^ v >>> 32);
            int t = acc - ((Integer.reverse(acc) ^ state) + ((state | state) ^ state & 0x249));
            // rr is 0 to 3, so the default arm covers exactly the value 3.
            int rr = Integer.rotateLeft(t, t & 0x1f) & 3;

            switch (rr) {
                case 0 -> mix += ((state | t) ^ state & 0x50) - (state - seed);
                // This arm changes only t, which still reaches acc on the next line; the other
                // arms change mix or state directly.
                case 1 -> t = t ^ Integer.bitCount(lo) ^ (state + t) * 849;
                case 2 -> mix ^= Integer.reverseBytes(t) ^ mix ^ Integer.rotateRight(t, lo & 0x1f);
                default -> state -= (seed + mix) * 941 + (mix << (mix & 0x1f));
            }

            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            acc = t ^ (state ^ lo);
            state ^= acc * acc + Integer.rotateRight(acc, seed & 0x1f);
            mix = rotated - (state - lo - ((lo | rotated) ^ rotated & 0xa0));
        }

        // The high 32 bits carry the fold of state, acc and mix; the low 32 bits are state
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(state, 24) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * A scrambled variant: mostly int math on input & seed.
     */
    public int mixValue(int withSeed) {
        // Calls mixValue on a fresh HashMixer5 each time, and everything below depends on that
        // value, so a change there changes this output too. No input loop follows, only
        // fixed-count mixing of base and seed.
        int base = new HashMixer5().mixValue(withSeed);
        int mix = seed ^ base;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcd0d;
        int state = (0x1defcd0d ^ Integer.reverse(base)) + (acc + mix);

        // Three passes for j = 2, 1, 0; acc is recomputed from base and the current state each
        // time, while state accumulates.
        for (int j = 2; j >= 0; j -= 1) {
            acc = Integer.reverseBytes(base) ^ state;
            state += (acc >> (seed & 0x1f)) + ((state | j) ^ state & 0xf7);
        }

        int t = state + (Integer.rotateLeft(acc, base & 0x1f) ^ seed * state);
        for (int j = 2; j > 0; j -= 1) {
            // Two passes, each comparing the rotated mix with t and xoring in either masked acc
            // bits or t ^ mix; the second option leaves t equal to mix, since t ^ (t ^ mix) is
            // mix.
            t ^= (Integer.rotateLeft(mix, mix & 0x1f) != t)
                    ? (acc | acc) ^ acc & 0x25a
                    : t ^ mix;
        }

        return Integer.rotateLeft(Integer.rotateRight(mix, seed & 0x1f) + (t >> (seed & 0x1f)), 20) - acc ^ mix;
    }

    /**
     * Transforms bytes by combining seed-rotated stages.
     */
    public byte[] transformBytes(byte[] arr, int withSeed) {
        int mix = withSeed ^ seed;
        int state = 502254962;
        int acc = Integer.reverse(mix) ^ 0x1defcd72;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        // One output byte per input byte, capped at 32; null gives an empty array.
        byte[] out = new byte[bound];

        for (int i = 0; i < bound; i += 1) {
            // Bytes are signed, so 0x80 to 0xff enter the arithmetic below as -128 to -1.
            byte b = arr[i];

            for (int j = 0; j < 2; j += 1) {
                acc ^= mix * acc;
            }

            int t = acc + ((seed + acc) * 169 + (state + mix) * 335);
            for (int j = 0; j < 2; j += 1) {
                state = state - ((state + mix) * 759 - mix * b) - (t - t);
            }
            int u = t - (state + t + ((mix | seed) ^ mix & 0x48));
            // Unsigned shift by mix's low five bits, so the new mix is nonnegative unless that
            // shift is 0.
            mix = state >>> (mix & 0x1f);
            acc = u + (u ^ mix ^ u - seed);
            // The cast keeps only the low eight bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(state, 30) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Scales doubles with a pseudo-random factor keyed by seed.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int state = 502255434;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcf4a;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[bound];

        for (int i = 0; i < bound; i += 1) {
            // The low 32 bits of the raw IEEE bits set a rotation of mix; for values like 1.0, 2.0
            // or 0.5 those bits are zero, so mix is not rotated. doubleToLongBits maps every NaN
            // to one canonical pattern.
            mix = Integer.rotateLeft(mix, (int) Double.doubleToLongBits(arr[i]) & 0x1f);
            int t = state + (mix ^ mix);
            state = t ^ Integer.rotateRight(t, t & 0x1f) + (acc + acc);

            for (int j = 0; j < 2; j += 1) {
                // acc adds itself shifted left by mix's low five bits, twice.
                acc += acc << (mix & 0x1f);
            }

            // The multiplier is (k + 1) / (|acc| + 1) with k from 0 to 127: numerator 1 to 128,
            // denominator at least 1, so the sign is kept, zero stays zero, and NaN or infinity
            // pass through. Converting acc to double before abs keeps Integer.MIN_VALUE positive,
            // giving a denominator of 2147483649.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 10) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Split into string chunks based on the low two bits of a mixed state.
     */
    public List<String> splitChunkList(String text) {
        int mix = seed;
        int state = 502255121;
        int acc = Integer.reverseBytes(mix) ^ 0x1defce11;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);

        List<String> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char ch = text.charAt(i);
            // Parses as mix + ((state | ch) ^ (state & 0x1a4)).
            int t = mix + ((state | ch) ^ state & 0x1a4);
            int u = state - ((Integer.lowestOneBit(state) ^ t) + (t ^ ch));
            mix = t - (((seed | t) ^ t & 0xee) - t * acc);

            int v;
            // Compares u xored with its byte reversal against the char code; only the then-branch
            // moves acc.
            if ((Integer.reverseBytes(u) ^ u) != ch) {
                v = u ^ mix * seed - (mix ^ seed);
                acc -= mix - seed;
            }
            else {
                v = u - seed;
            }
            state = v - (acc - ch + ((mix | mix) ^ mix & 0x228));

            // Appended before the test, so each item ends with the char that closed it and none is
            // empty.
            sb.append(ch);
            // A boundary needs the fold's two low bits clear; any fold that passes the three-bit
            // test of splitChunks also passes this one.
            if (((Integer.rotateLeft(state, 17) + acc ^ mix) & 3) == 0) {
                items.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            items.add(sb.toString());
        }
        // Returned as a plain ArrayList the caller may modify; a null or empty text gives an empty
        // list.
        return items;
    }

    /**
     * Mixes a string, read from its end, into printable chars.
     */
    public String mixString(String text) {
        int mix = seed;
        int state = 502254836;
        int acc = Integer.reverseBytes(mix) ^ 0x1defccf4;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            // Reads the capped prefix backwards, so the first output char comes from
            // text.charAt(len - 1).
            char ch = text.charAt(len - 1 - i);

            for (int j = 0; j < 3; j += 1) {
                acc -= state ^ mix;
            }

            int t = acc ^ (mix + acc) * 297;
            // The char's low five bits drive a shift of mix here and, below, the rotation that
            // picks the switch arm.
            int r = ch & 0x1f;
            acc = t + ((t << (mix & 0x1f)) + (mix >>> r));
            state ^= seed + mix;
            mix -= acc * mix;

            // which is 0 to 3, so one of the four numbered arms runs.
            int which = Integer.rotateRight(state, r) & 3;
            switch (which) {
                case 0 -> acc ^= acc + acc ^ ((mix | mix) ^ mix & 0x151);
                case 1 -> mix ^= ((state | state) ^ state & 0x17c) - (acc - seed);
                case 2 -> state ^= state ^ mix;
                case 3 -> mix += seed * state;
                default -> state += state + acc;
            }

            // Six fold bits plus 32 give 32 to 95, printable ASCII from space to underscore; the
            // output length equals the capped input length.
            sb.append((char) (((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixHash(int withSeed) {
        // One int in, one int out, with no loop over data; withSeed and seed enter through mix.
        int mix = seed ^ withSeed;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcda7;

        // A signed comparison of mix with seed plus a constant picks between an acc update and a
        // mix update.
        if (seed + 502255015 <= mix) {
            int t = acc + ((acc + 502255015) * 137 - ((acc | withSeed) ^ acc & 0x385));
            acc = t + ((mix >> (mix & 0x1f)) - (t ^ t));
        }
        else {
            mix += (Integer.bitCount(mix) ^ 0x1defcda7) + (Integer.bitCount(withSeed) ^ mix);
        }

        int[] shifts = new int[3];
        int rr = mix - (502255015 >>> (seed & 0x1f));
        int offset = 502255015 + withSeed;
        shifts[0] = offset * 939;
        shifts[1] = withSeed ^ rr;
        shifts[2] = acc >> (acc & 0x1f);
        // Each pass overwrites rr, so after the loop rr is acc rotated right by the low five bits
        // of shifts[2].
        for (int y = 0; y < 3; y += 1) {
            rr = Integer.rotateRight(acc, shifts[y] & 0x1f);
        }

        int t = (acc + rr) * 559;
        int core = 0x1defcda7 ^ offset + (t ^ t);
        int out = t + (seed * t + (core ^ core));

        return Integer.rotateLeft(core, 5) + out ^ rr;
    }

    /**
     * Buckets ints, read from the end, by residue modulo 15, in first-seen order.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] arr) {
        int mix = seed;
        int state = 502254666;
        int acc = Integer.bitCount(mix) ^ 0x1defcc4a;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps bucket keys in the order they first receive a value, which, since
        // the walk starts from the end, is the order met going from the last capped element back
        // to the first.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < bound; i += 1) {
            // bound is already capped, so this reads the first 32 elements backwards; for a
            // 40-element array the walk runs from index 31 down to 0.
            int x = arr[bound - 1 - i];

            // Parses as (acc - mix) & 3, giving 0 to 3 for the switch.
            int sw = acc - mix & 3;
            switch (sw) {
                case 0 -> {
                    Integer.rotateLeft(mix, mix & 0x1f);
                    Integer.bitCount(mix);
                }
                case 1 -> state += state + state;
                case 2 -> mix -= Integer.rotateLeft(acc, state & 0x1f);
                case 3 -> state ^= ((acc | mix) ^ acc & 0x1f5) - (acc + x);
                default -> state += (mix | state) ^ mix & 0x239;
            }

            int t = state + x;
            int u = mix + ((state | seed) ^ state & 0x152 ^ t * 209);
            acc = seed + u;
            mix = u ^ (u ^ u);
            state -= t * 369;

            // Clearing the sign bit keeps the remainder, and so the bucket key, in 0 to 14.
            int bucket = ((Integer.rotateLeft(state, 15) - acc ^ mix) & 0x7fffffff) % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element xored with acc; each list holds values in reverse
            // input order.
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Another seed-keyed double scaler.
     */
    public double[] mixDoublesKeyed(double[] arr) {
        int mix = seed;
        int state = 502255218;
        int acc = Integer.reverse(mix) ^ 0x1defce72;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[bound];

        for (int i = 0; i < bound; i += 1) {
            // Takes the low 32 bits of the double's raw bits, which are zero for values such as
            // 1.0 or 0.5.
            int hi = (int) Double.doubleToLongBits(arr[i]);

            state -= ((acc | acc) ^ acc & 0x252) - state * acc;
            int t = mix - (state + hi) * 873;
            acc = (acc + t) * 647 ^ (hi + acc) * 409;
            for (int j = 0; j < 2; j += 1) {
                t -= (t ^ state) + (Integer.reverseBytes(seed) ^ t);
            }
            mix = (t ^ Integer.bitCount(acc)) + (t - acc);

            // Same scaling rule as scaleDoubles, a factor of 1 to 128 over |acc| + 1, with its own
            // rotation and a subtraction in the fold.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 10) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scales doubles by a factor drawn from the mixed state.
     */
    public double[] transformDoubles(double[] arr) {
        int mix = seed;
        int state = 502255535;
        int acc = Integer.reverse(mix) ^ 0x1defcfaf;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[bound];

        for (int i = 0; i < bound; i += 1) {
            Double.doubleToLongBits(arr[i]);
            mix += (acc | acc) ^ acc & 0x9d;
            int t = state - state * acc;
            // Under int wraparound t - acc == t holds exactly when acc is 0; then mix becomes
            // rotated t, otherwise acc is stirred.
            if (t - acc == t) {
                mix = Integer.rotateLeft(t, acc & 0x1f);
            }
            else {
                acc ^= acc + t;
            }
            state = t ^ (acc + acc) * 741 - (Integer.highestOneBit(mix) ^ t);
            // The factor runs from 1 / (|acc| + 1) to 128 / (|acc| + 1), so an output never
            // exceeds 128 times the input's magnitude.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 23) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives one byte per input byte from a keyed mixing state.
     */
    public byte[] transformBytesKeyed(byte[] arr, int withSeed) {
        // No mix register here: withSeed ^ seed, byte-reversed, keys acc only, and pre = seed *
        // state is recomputed from the current state each step.
        int state = 502255110;
        int acc = Integer.reverseBytes(withSeed ^ seed) ^ 0x1defce06;

        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[bound];

        for (int i = 0; i < bound; i += 1) {
            byte b = arr[i];
            int pre = seed * state;
            int warm = acc - (pre << (pre & 0x1f));
            // Low five bits of the signed byte; sign extension does not touch them, so byte -1
            // gives 31.
            int r = b & 0x1f;
            Integer.reverseBytes(state);

            // Four passes of warm = 2 * warm - state, which multiplies the gap between warm and
            // state by 16: warm 5 with state 1 goes 9, 17, 33, 65.
            for (int j = 0; j < 4; j += 1) {
                warm += warm - state;
            }

            state -= warm - b ^ Integer.rotateLeft(state, r);
            acc = warm - (pre - state);
            // The cast keeps the low eight bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ pre ^ acc);
        }
        return out;
    }

    /**
     * Mixes the text, read from its end, into printable chars.
     */
    public String mixReversedString(String text) {
        int mix = seed;
        int state = 502255076;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcde4;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(len - 1 - i);

            // Two passes, j = 2 then 1, each rebuilding state from a right rotation of acc by j.
            for (int j = 2; j > 0; j -= 1) {
                int t = state ^ (seed ^ acc);
                state = (t ^ t) + Integer.rotateRight(acc, j & 0x1f);
            }

            int u = Integer.rotateLeft(state, state & 0x1f) ^ acc << (mix & 0x1f);
            // rCross is taken from mix and acc before the loop below changes acc, and used after
            // it.
            int rCross = mix ^ Integer.rotateLeft(mix, acc & 0x1f);
            state = u + (acc + acc - c * acc);

            for (int j = 3; j > 0; j -= 1) {
                acc -= (acc | state) ^ acc & 0x1c3;
                // Logical right shift fills from the top with zeros, so state turns nonnegative
                // unless the shift is 0.
                state >>>= acc & 0x1f;
            }

            mix = rCross - (seed * acc ^ (acc + rCross) * 711);
            // Printable output in 32 to 95, one char per read char, in reverse reading order.
            out.append((char) (((Integer.rotateLeft(state, 29) - acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a single int with the seed, branching on its byte-reversed bits.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x1defcd3a;
        int state = 502254906 - (Integer.rotateLeft(mix, acc & 0x1f) - 1568696116);
        int t = acc - (Integer.reverse(state) ^ state);
        int u = mix & 0x369 ^ (mix | value) ^ state >>> (state & 0x1f);
        int w = t + ((Integer.bitCount(value) ^ state) - (u + t));

        // sel is 0 to 3, taken from w xored with its byte reversal.
        int sel = (Integer.reverseBytes(w) ^ w) & 3;
        switch (sel) {
            case 0 -> u -= seed + w;
            case 1 -> u += Integer.rotateLeft(w, value & 0x1f);
            case 2 -> u -= u + state;
            case 3 -> state += (state + state) * 985;
            default -> w ^= Integer.reverseBytes(w) ^ w ^ (w + value) * 5;
        }

        // Int multiplication wraps modulo 2^32, so large values fold back into range without an
        // exception.
        int product = w * value;
        return Integer.rotateLeft(state, 26) ^ u ^ product;
    }

    /**
     * Returns the index of the last element whose mixed value equals the key, or -1.
     */
    public int findMatchIndexExact(int[] arr, int key) {
        int mix = seed ^ key;
        int state = 502254649;
        int acc = Integer.bitCount(mix) ^ 0x1defcc39;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];

            int step;
            // Without wraparound this holds exactly when acc <= 0; a wrapping sum can flip the
            // outcome.
            if (acc + state <= state) {
                mix = (acc | x) ^ acc & 0x266 ^ acc + x;
                step = (Integer.bitCount(acc) ^ state) - (acc - x);
            }
            else {
                step = acc + mix + mix * state;
            }
            acc += step;

            int a = mix + (((x | mix) ^ mix & 0xf4) - (state - seed));
            int b = state - (Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateRight(state, seed & 0x1f));

            // Four passes; each compares a, rotated by acc's low five bits, with b and moves one
            // of the two.
            for (int j = 4; j > 0; j -= 1) {
                if (Integer.rotateLeft(a, acc & 0x1f) < b) {
                    a += b >>> (seed & 0x1f);
                }
                else {
                    b ^= acc + acc - (a + acc);
                }
            }

            state = (b + b) * 699 - (b & 0x2a9 ^ (b | acc));
            int c = a + ((Integer.reverse(state) ^ state) - (state - a));
            int d = Integer.bitCount(seed) ^ c;
            mix = c - seed ^ d;

            int out = Integer.rotateLeft(state, 31) ^ mix ^ acc;
            // No break, so the last matching index is returned; -1 when none matches or the array
            // is null or empty.
            if (out == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Counts the text's chars, read from its end, into 12 buckets.
     */
    public int[] countStringBuckets(String text) {
        int mix = seed;
        int state = 502254701;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcc6d;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < len; i += 1) {
            // state absorbs the char, read from the end of the capped prefix, and is then rotated
            // left by acc's low five bits.
            state = Integer.rotateLeft((state + mix) * 623 + ((text.charAt(len - 1 - i) | acc) ^ acc & 0x1fa)
                    + (mix >>> (seed & 0x1f)), acc & 0x1f);

            int t = acc - (state >> (seed & 0x1f));
            Integer.rotateLeft(t, seed & 0x1f);

            // Three passes of t += t ^ mix.
            for (int j = 0; j < 3; j += 1) {
                t += t ^ mix;
            }

            acc = t + ((seed + t) * 23 ^ state - state);

            for (int j = 1; j > 0; j -= 1) {
                acc = (seed + state) * 833;
            }

            // Bucket 0 to 11 from the nonnegative fold; each char adds a weight of 1 to 4.
            hist[((Integer.rotateLeft(state, 9) ^ mix ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes each capped element into one int, then sorts those ints, so the result holds sorted
     * mixed values and position i no longer matches input i. descending picks the direction; null
     * or empty input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x1defcf21;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[bound];

        for (int i = 0; i < bound; i += 1) {
            int[] shifts = new int[3];
            int x = arr[i];

            acc ^= Integer.bitCount(x) ^ mix;
            shifts[0] = acc - mix;
            shifts[1] = 502255393 * mix;
            shifts[2] = (seed | 0x1defcf21) ^ 0x221;

            for (int j = 0; j < 3; j += 1) {
                mix -= ((acc | mix) ^ acc & 0x9f) + (mix >>> (shifts[j] & 0x1f));
            }

            // A signed comparison of the constant xored with seed against acc picks the branch.
            if ((0x1defcf21 ^ seed) <= acc) {
                int t = mix ^ (Integer.bitCount(acc) ^ acc);
                mix = t ^ seed + t - x * 502255393;
            }
            else {
                acc ^= ((acc | seed) ^ acc & 0x1d2) - ((seed | mix) ^ mix & 0x372);
            }

            int u = mix + (Integer.rotateLeft(acc, mix & 0x1f) - (mix + acc));
            int d = acc - u;
            int v = u + (d + d);
            mix = v - Integer.rotateRight(v, 1);
            // The rotated constant is the same for every element; the per-element variation comes
            // from acc and mix.
            out[i] = Integer.rotateLeft(502255393, 13) + acc ^ mix;
        }

        // selection sort
        for (int i = 0; i < bound; i += 1) {
            // For each position the scan finds the extreme value of the unsorted tail and swaps it
            // into place, about n²/2 comparisons for n at most 32.
            int best = i;
            for (int j = i + 1; j < bound; j += 1) {
                // Strict comparisons keep the earliest of equal values as best, so equal ints are
                // never swapped with each other.
                boolean comparator = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (comparator) {
                    best = j;
                }
            }
            // Skipping the swap when best is already i avoids a self-swap.
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Another keyed byte transform.
     */
    public byte[] transformBytesAlt(byte[] arr, int withSeed) {
        int mix = withSeed ^ seed;
        int state = 502255474;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcf72;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[bound];

        for (int i = 0; i < bound; i += 1) {
            byte bb = arr[i];

            // Parses as mix - (((seed | acc) ^ (acc & 0xff)) ^ ((acc | bb) ^ (acc & 0x140))).
            int t = mix - ((seed | acc) ^ acc & 0xff ^ ((acc | bb) ^ acc & 0x140));

            for (int j = 0; j < 3; j += 1) {
                // Three passes; the product, compared signed with 12, decides whether state or acc
                // moves.
                if (state * acc < 12) {
                    state -= state * state;
                }
                else {
                    acc += state + state;
                }
            }

            int u = acc - (t ^ t);
            state += (u & 0xb9 ^ (u | state)) - (state - seed);
            // t shifted unsigned by state's low five bits becomes the new acc.
            acc = t >>> (state & 0x1f);
            mix = state - bb;
            out[i] = (byte) (Integer.rotateLeft(state, 30) + acc ^ mix);
        }
        return out;
    }

    /**
     * Folds the longs into one long.
     */
    public long digestLongsAlt(long[] arr) {
        int mix = seed;
        int state = 502254958;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcd6e;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < bound; i += 1) {
            long v = arr[i];
            // Folds the long's high word into its low word to get 32 bits.
            int lo = (int) (v ^ v >>> 32);

            // Shifting left by mix's low five bits drops that many of acc's top bits.
            int t = acc << (mix & 0x1f);
            for (int j = 4; j > 0; j -= 1) {
                // Four passes, j = 4 to 1; seed + t <= j chooses between a shift-minus-rotation of
                // state and doubled state, which is xored into t.
                t ^= (seed + t <= j)
                        ? (state >>> (lo & 0x1f)) - Integer.rotateRight(state, t & 0x1f)
                        : state + state;
            }

            acc -= (t | seed) ^ t & 0x3ca;
            int term = state + (Integer.bitCount(seed) ^ state);
            mix = t + ((t + term) * 841 - (Integer.bitCount(term) ^ term));
            state = term + (acc >> (seed & 0x1f));
        }

        return (long) (Integer.rotateLeft(state, 12) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * 2D matrix digest; does simple ROL/ROR/XOR/SUB mixes.
     */
    public long digestMatrix(int[][] m) {
        // Visits at most the first 16 rows and, in each, the first 16 columns, so ragged rows are
        // fine; null rows are skipped and change nothing.
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x1defce94;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i += 1) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j += 1) {
                // m[i][j] reads the same cell as row[j].
                int x = m[i][j];

                int t = acc + (((acc | 0x1defce94) ^ acc & 0x186) + (seed ^ 0x1defce94));
                int u = mix + mix * mix;
                int w = t ^ u;
                int v = t ^ w - w;
                // Shifting left by 20 keeps only u's low 12 bits, moved to the top.
                mix = u << 20;

                // Parses as (mix - x) & 3, giving 0 to 3 for the switch.
                int sel = mix - x & 3;
                switch (sel) {
                    case 0 -> mix ^= 502255252 >> (mix & 0x1f);
                    case 1 -> v ^= Integer.reverse(v) ^ v;
                    case 2 -> mix -= v >>> (x & 0x1f) ^ mix * v;
                    case 3 -> v ^= Integer.rotateRight(v, v & 0x1f);
                    default -> v = v * mix - ((x | mix) ^ mix & 0xc3);
                }

                acc = (v + v) * 509 - (0x1defce94 ^ mix);
            }
        }

        return (long) (Integer.rotateLeft(502255252, 29) ^ mix ^ acc) << 32 ^ 502255252 & 0xffffffffL;
    }

    /**
     * Generates packed longs; the count is limit clamped to 0 to 64, so limit 10 gives 10 entries,
     * 100 gives 64 and a negative limit gives an empty list. limit is also xored into mix, so
     * entries depend on limit and not only on their position.
     */
    public List<Long> listLongs(int limit) {
        int mix = seed ^ limit;
        int state = 502255367;
        int acc = Integer.bitCount(mix) ^ 0x1defcf07;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < bound; i += 1) {
            int term1 = (acc >>> (acc & 0x1f)) + (state + mix) * 191;

            int s = state - state;
            // s is zero, so this branch runs when state is positive.
            if (s < state) {
                mix ^= s + Integer.rotateRight(mix, seed & 0x1f);
                state ^= Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
            }
            else {
                term1 = term1 + state + ((mix | mix) ^ mix & 0x15c);
            }

            state += ((state | state) ^ state & 0x57) - (Integer.reverse(seed) ^ state);
            // The loop index i is mixed in through term1 + i.
            mix -= (state ^ mix) + (term1 + i) * 553;
            acc = term1 + (term1 + state);

            // The fold fills the high 32 bits; state, zero-extended by the mask, fills the low 32.
            long packed = (long) (Integer.rotateLeft(state, 22) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 / (|acc| + 1) to 128 / (|acc| + 1),
     * keyed by seed and the low 32 raw bits of each value; null gives an empty array.
     */
    public double[] mapDoubles(double[] in) {
        int mix = seed;
        int state = 502255024;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcdb0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i += 1) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            int mixed = mix ^ acc ^ state * lo + Integer.rotateRight(mix, state & 0x1f);
            // Since mix ^ mix is zero, this branch runs only when acc is zero or negative.
            if ((mix ^ mix) >= acc) {
                acc = acc + (Integer.reverseBytes(mix) ^ acc) + (mixed ^ Integer.reverseBytes(lo));
            }

            state = Integer.reverse(mix) ^ acc;
            acc = (acc + lo) * 767 + Integer.rotateLeft(mix, mix & 0x1f);

            out[i] = in[i] * (((Integer.rotateLeft(state, 28) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives one byte per input byte from a keyed mixing state.
     */
    public byte[] mapBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int state = 502254863;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcd0f;
        int bound = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] buf = new byte[bound];

        for (int i = 0; i < bound; i += 1) {
            byte b0 = in[i];

            int t = mix - (state + mix);
            // factor is 0 to 3, taken from state rotated by acc's low five bits.
            int factor = Integer.rotateRight(state, acc & 0x1f) & 3;

            switch (factor) {
                case 0 -> t ^= Integer.highestOneBit(t) ^ t;
                case 1 -> acc += acc >>> (b0 & 0x1f);
                case 2 -> t += seed + acc;
                case 3 -> t ^= state - state;
                default -> t ^= ((acc | state) ^ acc & 0x36b) - (acc + state);
            }

            int u = (acc | t) ^ t & 0x1a1 ^ t * acc;
            if ((state ^ seed) == state) {
                state = (state + t) * 973;
                t ^= u + u;
            }
            else {
                u -= seed * t + (u - t);
            }

            acc = u ^ (state ^ state);
            mix = t ^ ((state | t) ^ state & 0x33b) - (t >>> (acc & 0x1f));

            // The cast keeps the low eight bits of the fold.
            buf[i] = (byte) (Integer.rotateLeft(state, 27) ^ mix ^ acc);
        }
        return buf;
    }

    /**
     * One int in, one int out: the input xored with seed, a bit count of that seeding acc, two
     * fixed passes refining acc, then a final fold.
     */
    public int mixSingle(int input) {
        int mix = input;
        mix = mix ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1defce12;
        int base = acc + acc + (502255122 - seed);

        for (int i = 0; i < 2; i++) {
            acc ^= mix ^ mix;
        }

        for (int i = 2; i > 0; i -= 1) {
            // Two passes, i = 2 and 1, each subtracting a bit-count and product term from acc and
            // xoring in base's masked bits.
            acc = acc - (Integer.bitCount(acc) ^ base ^ (acc + acc) * 785) ^ ((base | base) ^ base & 0xd7);
        }

        // Parses as mix ^ (rotateLeft(...) - (acc - mix * acc)), because - binds tighter than ^.
        return mix ^ Integer.rotateLeft(base + Integer.rotateRight(mix, seed & 0x1f), 27) - (acc - mix * acc);
    }

    /**
     * Same shape as sortInts with a different mixing walk: one mixed int per capped element, then
     * a selection sort of those ints in the chosen direction.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int mix = seed;
        int state = 502254813;
        int acc = Integer.reverse(mix) ^ 0x1defccdd;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[bound];

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];

            int t = acc + acc + (state ^ Integer.lowestOneBit(seed));

            // The switch value is 0 to 3; 2 and 3 share the default arm.
            switch ((Integer.reverseBytes(seed) ^ t) & 3) {
                case 0 -> acc = mix + mix;
                case 1 -> t -= mix >>> (t & 0x1f);
                default -> acc -= mix + acc ^ (mix ^ x);
            }

            int u = t - (t - seed ^ acc * x);
            int v = acc ^ (mix ^ acc) + (mix + acc) * 907;
            state = u - mix ^ u;

            // Compares rotated state with the raw element; only an exact match takes the first
            // branch.
            if (Integer.rotateRight(state, v & 0x1f) == x) {
                int w = (v ^ state) + state * v;
                mix = w - ((state | w) ^ state & 0x245);
            }
            else {
                mix ^= Integer.bitCount(mix) ^ v;
            }

            acc = v - (Integer.rotateLeft(v, mix & 0x1f) - (Integer.highestOneBit(seed) ^ state));

            int outVal = Integer.rotateLeft(state, 31) + acc ^ mix;
            out[i] = outVal;
        }

        // selection sort with direction
        for (int i = 0; i < bound; i += 1) {
            int best = i;
            for (int j = i + 1; j < bound; j += 1) {
                // Strict comparisons keep the earliest of equal values as best, so equal ints are
                // not swapped.
                boolean comparator = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (comparator) {
                    best = j;
                }
            }
            if (best != i) {
                int t = out[i];
                out[i] = out[best];
                out[best] = t;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 chars, walked from index len - 1 down to 0, into tokens that close when
     * the fold's low two bits are zero; tokens hold chars in reverse order and concatenate to the
     * reversed capped prefix.
     */
    public List<String> splitTokens(String text) {
        int mix = seed;
        int state = 502255159;
        int acc = Integer.reverseBytes(mix) ^ 0x1defce37;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(len - 1 - i);

            int k = 4;
            // With k starting at 4 the body runs four times, because --k > 0 is checked after each
            // pass: k becomes 3, 2, 1, then 0 and stops.
            do {
                mix += ((seed | state) ^ state & 0x3bf) - ((acc | mix) ^ acc & 0x5e);
                state -= state - acc;
            } while (--k > 0);

            int t = state ^ (Integer.highestOneBit(acc) ^ acc);
            mix -= mix >>> (seed & 0x1f);
            state = t ^ ((acc | c) ^ acc & 0x325);

            boolean boundary = ((Integer.rotateLeft(state, 8) + acc ^ mix) & 3) == 0;

            // Appended before the boundary check, so each token ends with the char that closed it
            // and none is empty.
            sb.append(c);
            if (boundary) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Splits the capped prefix, read backwards, into segments using a three-bit test; any fold
     * that closes a segment here would also close a token under the two-bit test of splitTokens.
     */
    public List<String> splitSegments(String text) {
        int mix = seed;
        int state = 502255209;
        int acc = Integer.bitCount(mix) ^ 0x1defce69;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(len - 1 - i);

            int both = acc | acc;
            int t = state + ((state ^ state) + (acc & 0x2f0 ^ both));
            for (int k = 2; k > 0; k -= 1) {
                // Two passes; comparing acc * t with acc decides whether t is reset from acc's
                // bits or mix is stirred.
                if (acc * t < acc) {
                    t = acc & 0x11a ^ both;
                }
                else {
                    mix -= (acc >> (mix & 0x1f)) - mix * acc;
                }
            }

            state = (t ^ mix) - Integer.rotateRight(acc, c & 0x1f);
            acc -= seed * state - (Integer.bitCount(c) ^ mix);

            // A signed comparison after wraparound, not a plain test of state's sign.
            if (mix - state >= mix) {
                int b = acc - ((state ^ c) + (Integer.lowestOneBit(seed) ^ mix));
                acc = b - (((state | b) ^ state & 0x2d8) - (b ^ c));
            }
            else {
                mix = mix & 0x317 ^ (mix | acc);
            }

            mix += Integer.reverseBytes(state) ^ acc;

            // segment boundary when the low three bits of the folded state are zero
            boolean boundary = ((Integer.rotateLeft(state, 8) + acc ^ mix) & 7) == 0;

            // Appended before the boundary check, so each segment ends with the char that closed
            // it.
            sb.append(c);
            if (boundary) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            segments.add(sb.toString());
        }
        return segments;
    }

    /**
     * Folds the first 32 longs, walked from the last capped index down to 0, into one packed long;
     * a null or empty array returns the packing of the starting registers.
     */
    public long digestLongsReverse(long[] arr) {
        int mix = seed;
        int state = 502255454;
        int acc = Integer.bitCount(mix) ^ 0x1defcf5e;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < bound; i += 1) {
            long z = arr[bound - 1 - i];

            int hi = (int) (z ^ z >>> 32); // 32-bit fold

            int t = (mix + hi) * 571;
            int u = t + ((state ^ hi) + (acc - t));
            int v = acc + state ^ u - u;
            int w = state - (v & 0x263 ^ v);
            int y = u + (Integer.lowestOneBit(w) ^ u);
            acc = v + (Integer.rotateRight(y, hi & 0x1f) + (v - w));
            // r, 0 to 31, sets the rotations on the next lines.
            int r = acc & 0x1f;
            mix = Integer.rotateLeft(y, r) - (acc ^ w);

            if (mix + seed >= hi) {
                int q = w + ((Integer.highestOneBit(seed) ^ w) + Integer.rotateRight(w, r));
                state = q + (acc ^ q);
            }
            else {
                state = (w + acc) * 549;
            }
        }

        return (long) (Integer.rotateLeft(state, 4) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed value equals the target, or -1.
     */
    public int indexOfMatchAlt(int[] arr, int target) {
        // target is folded into mix from the start, so every digest depends on it as well as the
        // elements.
        int mix = seed ^ target;
        int state = 502254608;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcc10;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];

            Integer.rotateRight(acc, acc & 0x1f);

            // Three passes xoring acc with state rotated by seed's low bits minus state shifted by
            // mix's low bits.
            for (int t = 3; t > 0; t -= 1) {
                acc ^= Integer.rotateLeft(state, seed & 0x1f) - (state >>> (mix & 0x1f));
            }

            mix += (seed | acc) ^ acc & 0x3b7 ^ mix * seed;
            state = (state & 0x123 ^ (state | state)) - ((Integer.lowestOneBit(acc) ^ acc) - (mix + mix) * 641);

            int digest = Integer.rotateLeft(state, 22) + acc ^ mix;
            // No break, so the last matching index wins; -1 when none matches or the array is null
            // or empty.
            if (digest == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts the text's chars, read from its end, into 12 buckets.
     */
    public int[] tallyChars(String text) {
        int mix = seed;
        int state = 502255295;
        int acc = Integer.reverse(mix) ^ 0x1defcebf;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(len - 1 - i);

            // Two passes, j = 2 then 1; each either adds the char code to state or rotates mix by
            // acc's low five bits.
            for (int j = 2; j > 0; j -= 1) {
                if (((seed | acc) ^ acc & 0x369) < state) {
                    state += c;
                }
                else {
                    mix ^= Integer.rotateRight(mix, acc & 0x1f);
                }
            }

            int t = state + (mix - c);
            int u = t - (Integer.rotateRight(mix, mix & 0x1f) + (acc + t) * 657);
            acc += (mix + seed) * 763 - Integer.rotateRight(u, seed & 0x1f);
            mix = (mix + seed) * 17;
            int bits = acc | c;

            // The switch value is 0 to 3; 3 goes to the default arm.
            switch ((acc & 0x1ae ^ bits) & 3) {
                case 0 -> acc ^= u + u ^ (mix ^ acc);
                case 1 -> acc -= u >> (c & 0x1f);
                case 2 -> mix += acc ^ acc ^ (acc & 0x37a ^ bits);
                default -> u -= u * mix + (acc << (seed & 0x1f));
            }

            state = u * mix;
            // Bucket 0 to 11 from the nonnegative fold; each char adds a weight of 1 to 4.
            hist[((Integer.rotateLeft(state, 11) ^ mix ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Buckets ints, read from the end, by residue modulo 12.
     */
    public Map<Integer, List<Integer>> bucketIntsTwelve(int[] arr) {
        int mix = seed;
        int state = 502254660;
        int acc = Integer.bitCount(mix) ^ 0x1defcc44;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < bound; i += 1) {
            // bound is already capped, so this reads the first 32 elements backwards.
            int x = arr[bound - 1 - i];

            for (int j = 0; j < 3; j += 1) {
                // True when mix is nonnegative; for negative mix it holds only when the shift is 0
                // or mix is -1.
                if (mix >> (seed & 0x1f) <= mix) {
                    state += mix >> (x & 0x1f);
                }
                else {
                    acc += acc * acc;
                }
            }

            int t = Integer.lowestOneBit(state) ^ acc;
            int r = x & 0x1f;
            int u = acc + (t - Integer.rotateLeft(acc, r));
            int v = u ^ u + u + (mix >>> r);
            acc = v - (v - state);

            // Parses as ((mix + state) * 707) & 3, giving 0 to 3.
            switch ((mix + state) * 707 & 3) {
                case 0 -> acc ^= Integer.lowestOneBit(x) ^ state;
                case 1 -> mix ^= (mix >> (mix & 0x1f)) + (state >> r);
                case 2 -> acc ^= (Integer.lowestOneBit(acc) ^ acc) + (Integer.reverse(x) ^ mix);
                default -> acc ^= (state - seed) + (Integer.reverse(mix) ^ acc);
            }

            state -= Integer.bitCount(seed) ^ acc;
            // Clearing the sign bit keeps the bucket in 0 to 11.
            int bucket = ((Integer.rotateLeft(state, 20) ^ mix ^ acc) & 0x7fffffff) % 12;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element xored with acc; lists hold values in reverse input
            // order.
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Mixes the text into printable chars.
     */
    public String mixStringForward(String text) {
        int mix = seed;
        int state = 502254737;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcc91;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(i);

            // Three rotations by the same amount equal one rotation by three times it, modulo 32;
            // with seed at 42731 the low five bits are 11, so mix turns by 33 mod 32 = 1 bit per
            // char.
            for (int j = 0; j < 3; j += 1) {
                mix = Integer.rotateLeft(mix, seed & 0x1f);
            }

            int t = mix + (acc + mix);
            int u = acc + ((acc >>> (t & 0x1f)) - ((seed | acc) ^ acc & 0x324));
            int r = state & 0x1f;
            int v;
            // A signed comparison, so any negative rotation also takes the first branch.
            if (Integer.rotateLeft(state, r) <= 18) {
                v = t + (u - t);
            }
            else {
                v = state >> r;
            }

            state += Integer.bitCount(c) ^ v;
            mix = v - (state >>> (seed & 0x1f) ^ ((u | v) ^ u & 0xb2));
            acc = u ^ (state >>> (u & 0x1f)) - (u >>> (state & 0x1f));

            // Printable output in 32 to 95, one char per input char, in input order.
            sb.append((char) (((Integer.rotateLeft(state, 23) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns ints into running sums of mixed longs.
     */
    public long[] sumToLongs(int[] arr) {
        int mix = seed;
        int state = 502254812;
        int acc = Integer.reverseBytes(mix) ^ 0x1defccdc;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] longs = new long[bound];
        long sum = 0L;

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];
            int t = state ^ Integer.reverse(mix);

            switch ((acc ^ acc) & 3) {
                case 0 -> acc = Integer.bitCount(mix) ^ mix;
                case 1 -> mix -= (mix | acc) ^ mix & 0x2e2;
                case 2 -> t -= acc + t ^ t - x;
                default -> mix = acc >>> (seed & 0x1f);
            }

            for (int j = 0; j < 3; j += 1) {
                // Three passes, j = 0 to 2; acc - j == 31 holds only when acc equals 31 + j,
                // otherwise acc is xored with reversed j, which is 0, then 0x80000000, then
                // 0x40000000.
                if (acc - j == 31) {
                    t ^= mix << (t & 0x1f);
                }
                else {
                    acc ^= Integer.reverse(j);
                }
            }

            acc -= mix ^ x;
            int r = x & 0x1f;
            // Left shifts by the element's low five bits drop that many top bits of t and acc.
            mix = t << r;
            state = t ^ acc << r;

            // Packs the fold into the high half and zero-extended state into the low half, then
            // adds it to the running sum, which wraps on long overflow.
            sum += (long) (Integer.rotateLeft(state, 4) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            // Each entry is the running total through element i.
            longs[i] = sum;
        }
        return longs;
    }

    /**
     * Mixes the text into printable chars.
     */
    public String scrambleText(String text) {
        int mix = seed;
        int state = 502254583;
        int acc = Integer.bitCount(mix) ^ 0x1defcbf7;
        final int len = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i += 1) {
            char c = text.charAt(i);
            state = (state + c) * 23 + (state & 0x1e ^ (state | acc));

            // Four passes, each lowering mix by a state-and-char term and resetting acc to mix
            // rotated by its own low five bits.
            for (int j = 4; j > 0; j -= 1) {
                mix -= acc - state + (state ^ c);
                acc = Integer.rotateLeft(mix, mix & 0x1f);
            }

            acc ^= mix * seed + (seed + acc) * 907;
            mix = mix + Integer.rotateRight(acc, c & 0x1f) - Integer.rotateRight(acc, state & 0x1f);

            for (int j = 3; j > 0; j -= 1) {
                if ((Integer.reverseBytes(state) ^ mix) != mix) {
                    state -= acc ^ acc;
                }
                else {
                    mix -= acc >>> (state & 0x1f);
                }
            }

            // Printable output in 32 to 95, one char per input char.
            sb.append((char) (((Integer.rotateLeft(state, 23) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the ints and sorts the result with an insertion sort.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int mix = seed;
        // There is no acc register in this walk; state starts from the constant xored with seed's
        // bit count.
        int state = 0x1defce9e ^ Integer.bitCount(mix);
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[bound];

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];
            int k = 2;
            int t;
            // With k starting at 2 the body runs twice, and the t from the second pass feeds mix
            // and the output.
            do {
                t = state + mix + (state >> (x & 0x1f));
                state += (t + t) * 303;
            } while (--k > 0);

            mix = mix ^ ((mix | x) ^ mix & 0x15d) ^ (Integer.bitCount(x) ^ t);
            state = state ^ state * mix ^ t - seed;
            out[i] = Integer.rotateLeft(t, 29) ^ mix ^ state;
        }

        // insertion sort with direction
        for (int i = 1; i < bound; i += 1) {
            // Inserts out[i] into the already sorted prefix out[0..i-1]; ascending [3, 1, 2]
            // becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            int v = out[i];
            int j;
            // Ascending shifts while the earlier value is greater, descending while it is smaller;
            // strict tests stop at equal values, so equal ints keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j -= 1) {
                out[j + 1] = out[j];
            }
            // j ends one below the insertion point, so j + 1 is where v belongs; when nothing
            // shifted that is i itself.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scales doubles by a factor drawn from the mixed state.
     */
    public double[] weighDoubles(double[] arr) {
        int mix = seed;
        int state = 502254752;
        int acc = Integer.bitCount(mix) ^ 0x1defcca0;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[bound];

        for (int i = 0; i < bound; i += 1) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state - (state << (mix & 0x1f)) + (Integer.bitCount(acc) ^ mix ^ (mix ^ acc));

            // The first branch runs only when seed byte-reversed and xored with acc equals 16;
            // otherwise t is stirred by its own shift and rotation.
            if ((Integer.reverseBytes(seed) ^ acc) == 16) {
                int u = mix + (bits * acc ^ t << (t & 0x1f));
                mix = u + Integer.rotateLeft(t, u & 0x1f);
            }
            else {
                t -= t << (t & 0x1f) ^ Integer.rotateRight(t, acc & 0x1f);
            }

            mix ^= mix + acc;
            acc -= mix ^ mix;
            state = t + (((t | seed) ^ t & 0x21e) - (acc - seed));

            // The factor runs from 1 / (|acc| + 1) to 128 / (|acc| + 1), so the sign of each input
            // is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 3) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Derives one byte per input byte from a keyed mixing state.
     */
    public byte[] transformBytesMixed(byte[] arr, int withSeed) {
        int mix = withSeed ^ seed;
        int state = 502254890;
        int acc = Integer.bitCount(mix) ^ 0x1defcd2a;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[bound];

        for (int i = 0; i < bound; i += 1) {
            // steps is rebuilt for every byte and filled before the loop that uses it.
            int[] steps = new int[2];
            byte b = arr[i];

            // mix * b uses the sign-extended byte, and * binds tighter than ^.
            int t = acc ^ mix * b;
            steps[0] = state >> (t & 0x1f);
            steps[1] = (seed | state) ^ state & 0xd5;

            // Two passes; each adds (state << (seed & 0x1f)) ^ (mix - steps[j]), since - binds
            // tighter than << and << tighter than ^.
            for (int j = 0; j < 2; j += 1) {
                t += state << (seed & 0x1f) ^ mix - steps[j];
            }

            state -= mix * t;
            mix = state ^ seed;
            acc = t ^ b * mix + (state >> (seed & 0x1f));

            // The cast keeps the low eight bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(state, 15) + acc ^ mix);
        }
        return out;
    }

    /**
     * Scales doubles by a factor drawn from the mixed state.
     */
    public double[] rescaleDoubles(double[] arr) {
        int mix = seed;
        int state = 502255557;
        int acc = Integer.reverse(mix) ^ 0x1defcfc5;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[bound];

        for (int i = 0; i < bound; i += 1) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // Arms 0 and 1 adjust acc; values 2 and 3 both reach the default arm and move mix.
            switch (Integer.rotateRight(state, acc & 0x1f) & 3) {
                case 0 -> acc ^= Integer.bitCount(acc) ^ state ^ (mix ^ bits);
                case 1 -> acc += state - state + (Integer.bitCount(mix) ^ state);
                default -> mix -= Integer.rotateRight(state, state & 0x1f);
            }

            int t = state + (acc >> (mix & 0x1f) ^ acc - acc);
            acc = t ^ seed;
            mix = seed * acc;
            // bits, the low 32 raw bits of the double, enter the walk only here.
            state = t ^ bits * acc;

            // The factor runs from 1 / (|acc| + 1) to 128 / (|acc| + 1).
            out[i] = arr[i] * (((Integer.rotateLeft(state, 19) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Buckets ints by residue modulo 6.
     */
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        // No state register: mix and acc alone carry the walk.
        int mix = seed;
        int acc = 0x1defcdfc ^ Integer.reverse(mix);
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < bound; i += 1) {
            int x = arr[i];
            int diff = seed ^ mix;

            if ((diff ^ acc) <= acc) {
                acc -= acc - (diff - (diff - mix)) + (mix ^ acc);
            }
            else {
                mix -= ((mix | diff) ^ mix & 0x163) + (diff + mix);
            }

            Integer.lowestOneBit(x);
            mix += mix - acc ^ mix >> (acc & 0x1f);

            // Bucket 0 to 5 from the nonnegative fold of doubled acc, rotated, with mix and acc.
            int bucket = ((Integer.rotateLeft(acc + acc, 20) ^ mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element xored with acc; lists keep input order.
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Folds the longs into one long.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int state = 502254905;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcd39;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < bound; i += 1) {
            long value = arr[i];
            int lo = (int) (value ^ value >>> 32);

            // mix becomes 2 * mix + state here and acc becomes 2 * acc + state on the next line,
            // both wrapping.
            mix += mix + state;
            acc += state + acc;
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            // rotated - (rotated * rotated + rotated) equals minus the square of rotated under
            // wraparound; for rotated = 3 it is -9.
            int t = rotated - (rotated * rotated + rotated);

            // Only this branch mixes lo into t; the else branch leaves the element unused for this
            // step.
            if (acc + seed > mix) {
                int u = t + (((t | lo) ^ t & 0x18d) + (t >> (lo & 0x1f)));
                t = u ^ (seed + u) * 123;
            }
            else {
                mix -= t - mix;
            }

            state = t - ((t | t) ^ t & 0x92);
        }

        // The fold fills the high 32 bits; state, zero-extended by the mask, fills the low 32.
        return (long) (Integer.rotateLeft(state, 29) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds the longs into one long.
     */
    public long foldLongsMasked(long[] arr) {
        int mix = seed;
        int state = 502254957;
        int acc = Integer.reverseBytes(mix) ^ 0x1defcd6d;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < bound; i += 1) {
            long value = arr[i];
            int lo = (int) (value ^ value >>> 32);

            acc -= Integer.reverse(mix) ^ acc;
            int t = mix ^ (mix * state ^ ((seed | state) ^ state & 0x107));
            int u = t + (((state | t) ^ state & 0x391) + (t - state));

            // Two passes, j = 0 and 1; state - u <= j picks between updating u and updating state.
            for (int j = 0; j < 2; j += 1) {
                if (state - u <= j) {
                    u = ((u | acc) ^ acc & 0xed) - (acc + state);
                }
                else {
                    state = state & 0x20b ^ (state | acc) ^ seed + state;
                }
            }

            // lo enters only here, ORed into state alongside masked bits of state and acc.
            state = state & 0x1fd ^ (lo | state) ^ ((acc | state) ^ acc & 0x1a);
            mix = u * acc - state * acc;
        }

        return (long) (Integer.rotateLeft(state, 26) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds the longs into one long.
     */
    public long foldLongsBranched(long[] arr) {
        int mix = seed;
        int state = 502255277;
        int acc = Integer.bitCount(mix) ^ 0x1defcead;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < bound; i += 1) {
            long value = arr[i];
            int lo = (int) (value ^ value >>> 32);

            int t = acc ^ state;
            int u;
            // A signed test after wraparound; when lo is 0 it always holds.
            if (t * lo >= lo) {
                mix ^= (state >>> (state & 0x1f)) + ((seed | t) ^ t & 0x1b9);
                u = (state | t) ^ state & 0x6c;
            }
            else {
                u = (lo ^ mix) - Integer.rotateRight(state, seed & 0x1f);
            }

            int v = t - u ^ mix - state;
            acc = v ^ (Integer.reverse(seed) ^ v);

            for (int j = 0; j < 3; j += 1) {
                state = Integer.reverseBytes(seed) ^ mix ^ ((acc | mix) ^ acc & 0x2a1);
            }
        }

        // The fold fills the high 32 bits; state, zero-extended by the mask, fills the low 32.
        return (long) (Integer.rotateLeft(state, 24) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Buckets ints, read from the end, by residue modulo 13.
     */
    public Map<Integer, List<Integer>> bucketIntsThirteen(int[] arr) {
        int mix = seed;
        int state = 502255151;
        int acc = Integer.reverseBytes(mix) ^ 0x1defce2f;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < bound; i += 1) {
            // bound is already capped, so this reads the first 32 elements backwards.
            int x = arr[bound - 1 - i];

            int t = acc - (Integer.lowestOneBit(x) ^ state ^ Integer.rotateRight(mix, acc & 0x1f));
            // state - state is zero, so the first branch runs whenever state is nonzero.
            if (state - state != state) {
                t = t - ((mix >> (t & 0x1f)) - (state >>> (mix & 0x1f))) - (state + x) * 523;
            }
            else {
                state += seed * mix - t * x;
            }

            mix += t >> (x & 0x1f) ^ ((state | state) ^ state & 3);
            acc = t * t;
            state -= (mix | state) ^ mix & 0x2c5;

            // Clearing the sign bit keeps the bucket in 0 to 12.
            int bucket = ((Integer.rotateLeft(state, 4) ^ mix ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element xored with acc; lists hold values in reverse input
            // order.
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Folds the longs into one long.
     */
    public long foldLongsRotated(long[] arr) {
        int mix = seed;
        int state = 502255279;
        int acc = Integer.reverseBytes(mix) ^ 0x1defceaf;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < bound; i += 1) {
            long value = arr[i];
            // acc adds itself shifted unsigned by its own low five bits; when those bits are 0 acc
            // doubles.
            acc += acc >>> (acc & 0x1f);
            int t = mix - (Integer.rotateRight(state, mix & 0x1f) - (acc + acc));
            // The element enters only here, folded high word into low word and scaled by 377.
            int u = state - (t - acc - ((int) (value ^ value >>> 32) + state) * 377);
            int zero = t - t;

            switch (zero & 3) {
                case 0 -> t ^= (acc | acc) ^ acc & 0x309;
                case 1 -> t += u - seed;
                case 2 -> acc = seed + u ^ zero;
                default -> t -= Integer.reverse(seed) ^ t;
            }

            // state becomes u - u² - acc * u under wraparound.
            state = u - (u * u + acc * u);
            mix = t + (seed ^ t);
        }

        // The fold fills the high 32 bits; state, zero-extended by the mask, fills the low 32.
        return (long) (Integer.rotateLeft(state, 12) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

}
