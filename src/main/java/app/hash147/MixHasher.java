/*
 * Deterministic mixing routines that turn strings and int, long, byte, double and 2D int arrays
 * into tokens, 32- or 64-bit hashes, running arrays, matching indices, bucket counts, maps, and
 * sorted or split results, all driven by the seed field. Each method stands alone: it starts a few
 * local int words from seed (sometimes XORed with an argument) and fixed constants, then walks a
 * capped prefix of the input, updating those words once per element so each step sees the state
 * left by the steps before it. No method calls another method of this class, and seed is the only
 * value they share; mixSeeded also passes its argument through a HashMixer6. Null inputs are
 * treated as empty; arrays are read up to 32 elements, strings up to 64 characters and 2D arrays
 * up to 16 by 16. 64-bit results hold a mixed word in the high half and one state word, masked as
 * unsigned, in the low half.
 */
package app.hash147;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash77.HashMixer6;

/**
 * MixHasher — deterministic integer mixing helpers that derive digests,
 * hashes, index lookups and transformed copies from strings and arrays.
 * Inputs are capped at a fixed number of elements or characters.
 */
public final class MixHasher {

    /**
     * Public and mutable, and every method reads it when called, so changing it between calls
     * changes all later outputs; apart from this field and the final salt, no state survives
     * between calls because every working value is a local.
     */
    public int seed = 519791;
    /**
     * Final, so the value the constructor assigns cannot change afterwards.
     */
    public final long salt;

    public MixHasher() {
        salt = 183166211L;
    }

    /**
     * Returns a running accumulation of mixed values, one per input element
     * (at most 32).
     */
    public long[] prefixLongs(int[] hashes) {
        // The starting words come only from seed and constants, so two calls with the same seed
        // and the same array return equal arrays; out gets one slot per element read, and null or
        // empty input returns a zero-length array.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int i0 = 183166456;
        int k0 = reversed ^ 0xaeae5f8;
        // Only the first 32 elements are read: for a 40-element array, indices 32 to 39 have no
        // effect on the result.
        int l = hashes == null ? 0 : Math.min(hashes.length, 32);
        long[] out = new long[l];

        long prefix = 0L;
        for (int i = 0; i < l; i++) {
            int x = hashes[i];

            state = state - seed + (i0 ^ i0);

            for (int p = 0; p < 3; p++) {
                // With a positive seed this holds only when seed + state wraps past
                // Integer.MAX_VALUE; for seed 519791 and state 2147000000 the sum 2147519791 wraps
                // negative, so the first branch runs.
                if (seed + state <= state) {
                    state += state ^ k0;
                } else {
                    i0 ^= Integer.bitCount(i0) ^ k0 ^ (Integer.reverseBytes(seed) ^ state);
                }
            }

            int r = 4;
            do {
                // The rotation equals state when the shift is 0 or when state's bits repeat under
                // rotation, as with 0 or -1; those cases take the second branch.
                if (Integer.rotateLeft(state, k0 & 0x1f) != state) {
                    k0 -= i0 * i0;
                } else {
                    i0 ^= Integer.reverseBytes(k0) ^ state;
                }
            } while (--r > 0);

            // The element x enters the state only here, through k0; since k0 carries over to the
            // next iteration, each element also affects the mixing of every later one.
            k0 = k0 + (i0 ^ k0 ^ state - i0) ^ ((x | i0) ^ i0 & 0x1cd);
            i0 ^= Integer.rotateRight(state, state & 0x1f);

            // The cast word is shifted into the high 32 bits and i0, masked to its unsigned value,
            // fills the low 32; prefix subtracts each packed word, so out[0] is the negation of
            // the first word and out[i] depends on elements 0 through i.
            prefix -= (long) (Integer.rotateLeft(i0, 25) - k0 ^ state) << 32 ^ i0 & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * digestText — Derives a compact digest token from an input string.
     * Output length is capped at 64 characters.
     */
    public String digestText(String input) {
        // One output character is produced per character read, so the token length is min(length,
        // 64); null and empty input both give an empty string.
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h1 = 183166632;
        int k = reversed ^ 0xaeae6a8;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken backwards within the capped prefix: for a 100-character input
            // the loop reads index 63 down to 0, and characters 64 to 99 are never read.
            char ch = s.charAt(n - 1 - i);

            // The character enters only through h1, which then feeds mix; both persist across
            // iterations, so each output character depends on every character read before it.
            h1 -= (mix ^ h1) + ch;

            int rounds = 1;
            while (rounds-- > 0) {
                int rolled = mix + Integer.rotateRight(k, h1 & 0x1f);
                mix = rolled - (h1 << (rolled & 0x1f));
            }

            mix -= seed ^ mix ^ h1 << (h1 & 0x1f);
            k += k - k;

            // Char range: 32-95 (printable ASCII)
            sb.append((char) (((Integer.rotateLeft(h1, 22) + k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derive a compact digest token from the given string input.
     * The output length is bounded to at most 64 characters.
     */
    public String hashString(String input) {
        // Reads the first min(length, 64) characters front to back and emits exactly one token
        // character per character read; null input yields an empty string.
        int t = seed;
        int reversed = Integer.reverse(t);
        int h3 = 183166941;
        int mix = reversed ^ 0xaeae7dd;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            // t is rotated by the low five bits of h3 and combined with seed, so t changes each
            // step even when the characters repeat.
            int rolled = t ^ Integer.rotateRight(t, h3 & 0x1f);
            int key = seed;
            t = rolled ^ rolled + key;

            int next;
            // Signed shift: for non-negative h3 the shift never increases it, so the first branch,
            // the only one that reads ch, is taken; a negative h3 with a non-zero shift moves
            // toward -1, becomes larger, and takes the second branch, which uses only mix and key.
            if (h3 >> (key & 0x1f) <= h3) {
                next = mix - ((t | ch) ^ t & 0x1dc);
                h3 = key * t;
            } else {
                next = mix - (mix - mix - (mix - key));
            }
            mix = next - (Integer.bitCount(t) ^ next ^ (h3 + h3) * 803);

            // The two low bits of mix ^ h3 choose one of four updates; the mask limits the value
            // to 0 to 3, and 3 is handled by the default case.
            int sel = (mix ^ h3) & 3;
            switch (sel) {
                case 0:
                    mix += h3 + t ^ t - t;
                    break;
                case 1:
                    t -= (mix | h3) ^ mix & 0x16;
                    break;
                case 2:
                    t += (Integer.reverse(mix) ^ mix) - (t >>> (mix & 0x1f));
                    break;
                default:
                    mix -= seed * t ^ mix >> (t & 0x1f);
                    break;
            }

            // printable ASCII range: 32..95
            int idx = (Integer.rotateLeft(h3, 1) ^ t ^ mix) & 0x3f;
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Derives a printable token (at most 64 characters) from a string.
     */
    public String digestChars(String input) {
        // Unlike the other string digests, mix starts from the popcount of seed rather than a
        // reversal; the string is read front to back and each character yields one output
        // character.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 183167066;
        int mix = bits ^ 0xaeae85a;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int key = seed;
            // The first branch needs mix minus seed to equal state exactly; otherwise mix -= mix +
            // ch leaves mix equal to -ch, so for 'A' (65) mix becomes -65.
            if (mix - key == state) {
                acc = Integer.rotateRight(acc - (((state | key) ^ state & 0x239) + (key ^ acc)), mix & 0x1f)
                        + (state + state);
            } else {
                mix -= mix + ch;
            }
            acc ^= state - mix ^ (Integer.bitCount(ch) ^ state);
            int next = mix + (state + acc) * 393;
            // Addition binds tighter than &, so sel is the low two bits of acc + ch; 0 takes the
            // outer else, while 1, 2 and 3 each take one inner branch.
            int sel = acc + ch & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= Integer.reverse(seed) ^ state;
                } else if (sel == 2) {
                    state ^= (seed + next) * 651;
                } else if (sel == 3) {
                    next += (next + state) * 293;
                } else {
                    step = seed ^ state;
                    acc += step;
                }
            } else {
                step = acc - state ^ state >>> (ch & 0x1f);
                acc += step;
            }
            // mix is rebuilt from next, acc and state plus a shift of acc by the character's low
            // five bits, so the character also steers the next iteration.
            mix = next - ((acc + state) * 599 - (next - acc)) - ((acc >> (ch & 0x1f)) - (acc + acc));
            // Masking to six bits and adding 32 keeps each output character in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * mixPair — Mix two integer values with the internal seed and return a single result.
     */
    public int mixPair(int a, int b) {
        // a and b enter symmetrically through a ^ b ^ seed, but a is also used alone further down,
        // so swapping the arguments can change the result.
        int k1 = (a ^ b ^ seed);
        int reversed = Integer.reverse(k1);
        int k3 = 183167171;
        int k2 = reversed ^ 0xaeae8c3;

        // Multiplication binds before &, so this is the low two bits of the product, always 0 to
        // 3, and each value has its own case.
        int mix = (k2 * 183167171 & 3);
        switch (mix) {
            case 0:
                k1 += (k2 >> (seed & 0x1f)) + (k2 - a);
                break;
            case 1:
                k2 = (k2 + k1) * 171 + (k1 + 183167171);
                break;
            case 2:
                k3 = (183167171 + k2) * 173 ^ k2 - a;
                break;
            case 3:
                k2 ^= k2 * k1;
                break;
            default:
                k3 = 183167171 - (Integer.rotateLeft(183167171, seed & 0x1f) ^ (seed + 183167171) * 917);
                break;
        }

        // Shift and + bind before ^, so p is k1 XORed with the rotation of k1 plus the masked
        // k3/k2 term.
        int p = k1 ^ Integer.rotateRight(k1, seed & 0x1f) + ((k3 | k2) ^ k3 & 0x1e9);
        int term2 = k3 + (k3 >> (p & 0x1f));
        int buf = term2 + ((k2 + a) * 9 + (Integer.lowestOneBit(a) ^ term2));

        int key = seed;
        int t2 = p + (k2 * key - (key + k2) * 297);
        int stateW = k2 + (buf >>> (a & 0x1f));

        // Four fixed rounds; t2 + t2 is compared with the countdown 4, 3, 2, 1, so the branch
        // taken can differ from round to round as t2 changes.
        for (int i = 4; i > 0; i--) {
            if (t2 + t2 < i) {
                buf -= (buf | stateW) ^ buf & 0x1b7 ^ t2 - seed;
            } else {
                t2 += (buf | stateW) ^ buf & 0x195;
            }
        }

        // Rotation of buf minus stateW, then XOR with t2; a single call with the same a, b and
        // seed always gives the same int.
        return Integer.rotateLeft(buf, 25) - stateW ^ t2;
    }

    // ---- Additional public utilities ----

    /**
     * foldLongs — Produce a single long value from an array of longs
     * (at most 32, read from the end).
     */
    public long foldLongs(long[] values) {
        // With null or empty input the loop is skipped and the returned value depends only on
        // seed.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 183166726;
        int t = bits ^ 0xaeae706;

        // At most 32 values are read, taken from index l2 - 1 down to 0: for 40 elements, indices
        // 31 down to 0 are read and 32 to 39 are ignored.
        int l2 = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < l2; i++) {
            long v = values[l2 - 1 - i];
            // Each long is folded to 32 bits by XORing its high half into its low half:
            // 0x0000000100000002 becomes 3.
            int lo = (int) (v ^ v >>> 32);
            t += acc - state;
            // The low five bits of the folded value serve both as the shift for state and as the
            // rotation for acc below.
            int sh = lo & 0x1f;
            int base = acc - (state >> sh);
            Integer.lowestOneBit(t);
            for (int p = 0; p < 2; p++) {
                state += state - t;
            }
            int key = seed;
            if (base + key > lo) {
                acc = base + ((state | state) ^ state & 0x155 ^ key + t);
                state ^= Integer.rotateRight(acc, sh);
            } else {
                acc = base ^ Integer.rotateRight(base, state & 0x1f);
            }

            int folded = state ^ ((state | t) ^ state & 0xb6 ^ Integer.rotateLeft(acc, acc & 0x1f));
            state = folded - ((Integer.bitCount(t) ^ folded) - ((folded | folded) ^ folded & 0x98));
        }

        // The high word mixes rotated acc with state and t; the low word is acc as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ t) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * accumulateLongs — computes a running accumulation over the input
     * and returns a long[] of the same (capped) length with the running results.
     */
    public long[] accumulateLongs(int[] values) {
        // Same shape as prefixLongs: at most 32 slots, a running long that each iteration
        // subtracts a packed word from, and a zero-length result for null or empty input.
        int state = seed;
        int bits = Integer.bitCount(state);
        int u = 183166505;
        int t = bits ^ 0xaeae629;
        int min2 = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[min2];

        long acc2 = 0L;
        for (int i = 0; i < min2; i++) {
            int x = values[i];

            t -= state + t - Integer.rotateLeft(u, seed & 0x1f);

            state ^= seed ^ u ^ t - t;

            int rnd2 = 2;
            do {
                // Two rounds comparing t + state with the countdown 2 and then 1, so each round
                // may take a different branch.
                if (t + state <= rnd2) {
                    t -= t >>> (state & 0x1f);
                } else {
                    u ^= state + u;
                }
            } while (--rnd2 > 0);

            for (int i2 = 0; i2 < 2; i2++) {
                if ((state ^ u) == i2) {
                    t -= ((state | state) ^ state & 0xb9) + (state - seed);
                } else {
                    t = state - u;
                }
            }

            u ^= (Integer.lowestOneBit(state) ^ t) + ((state | t) ^ state & 0x2c9);

            // The high half comes from rotated u, t and state, the low half is u unsigned; out[i]
            // holds the running total after i + 1 subtractions.
            acc2 -= (long) (Integer.rotateLeft(u, 10) - t ^ state) << 32 ^ u & 0xffffffffL;

            out[i] = acc2;
        }
        return out;
    }

    /**
     * chainLongs — produces an accumulated long array derived from a chain of
     * transformations using the internal key and previous state.
     */
    public long[] chainLongs(int[] inputs) {
        // Reads up to 32 inputs; each packed word is XORed into acc, so res[0] is the first word
        // and res[i] ^ res[i - 1] recovers the word produced at step i.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int t3 = 183166827;
        int t4 = reversed ^ 0xaeae76b;

        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] res = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int x = inputs[i];

            // Shifts bind before ^, so t is state shifted by its own low five bits XORed with t3
            // rotated by the input's low five bits.
            int t = state >> (state & 0x1f) ^ Integer.rotateLeft(t3, x & 0x1f);
            int t1 = t3 - (t3 + t3) * 251;
            int t2 = t4 + (t + x) * 865;
            t4 = t2 - (t1 + x - (Integer.bitCount(x) ^ t2));
            // t3 = t1 * (1 - x) in wrapping arithmetic, so an input of 1 makes t3 zero for this
            // step.
            t3 = t1 - x * t1;
            int folded = t ^ t + t + (t >> (t & 0x1f));
            state = folded ^ Integer.rotateRight(folded, t4 & 0x1f);

            // fold components into a 64-bit value
            long component = (long) (Integer.rotateLeft(t3, 2) ^ state ^ t4) << 32 ^ t3 & 0xffffffffL;
            acc ^= component;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Produces up to 64 mixed long values for the given count.
     */
    public List<Long> generateLongs(int count) {
        // count enters the starting state, so calls with different counts give unrelated
        // sequences, not prefixes of each other; 64 and 100 both yield 64 values, but different
        // ones.
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 183166833;
        int state = reversed ^ 0xaeae771;
        List<Long> list = new ArrayList<>();
        // Clamps the number of values to 0..64: negative counts give an empty list and 100 gives
        // 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0, so each value also depends on its distance from
            // the end of the list.
            int back = n - 1 - i;
            for (int p = 0; p < 3; p++) {
                state ^= mix - seed;
                acc ^= ((acc | p) ^ acc & 0x114) + Integer.rotateLeft(mix, mix & 0x1f);
            }
            int next = state + acc * mix;
            state = next + (Integer.rotateRight(mix, back & 0x1f) ^ seed + next);
            int spread = mix + (mix + acc + mix * back);
            int r = 4;
            do {
                state ^= acc - back - acc * back;
                acc = (state + acc) * 27 - (acc ^ spread);
            } while (--r > 0);
            int rolled = Integer.rotateRight(spread, acc & 0x1f) - (seed ^ acc);
            mix = rolled + (Integer.rotateLeft(acc, rolled & 0x1f) ^ state + acc);
            // Boxes the packed long, with rotated acc, mix and state in the high half and acc
            // unsigned in the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * hashStringSeeded — return a 32-bit hash for a string derived from the seed.
     * The computation reads character values from the end to the start.
     */
    public int hashStringSeeded(String input, int salt2) {
        // salt2 is XORed with seed before mixing, so the same string gives different hashes for
        // different salt2 values.
        int k4 = salt2 ^ seed;
        int reversed = Integer.reverseBytes(k4);
        int k1 = 183167128;
        int k3 = reversed ^ 0xaeae898;

        String s = (input == null) ? "" : input;
        int bound = Math.min(s.length(), 64);
        int i = 0;
        while (i < bound) {
            // Reads backwards within the first 64 characters, as in digestText: index bound - 1
            // first, index 0 last.
            char ch = s.charAt(bound - 1 - i);
            int t2 = k1 + (k1 ^ ch);
            int k2 = k3 * k4 + Integer.rotateLeft(k3, seed & 0x1f);
            int key = seed;
            // Multiplication binds before &, so the low two bits of (k2 + key) * 993 choose one of
            // the four updates.
            int tvar = (k2 + key) * 993 & 3;
            switch (tvar) {
                case 0:
                    k2 -= Integer.reverseBytes(t2) ^ k2;
                    break;
                case 1:
                    int r = Integer.rotateLeft(k4, key & 0x1f);
                    k2 = (seed + k4) * 923 ^ r;
                    break;
                case 2:
                    k4 -= key + t2;
                    break;
                case 3:
                    k2 ^= k4 * ch - ((t2 | k2) ^ t2 & 0x49);
                    break;
                default:
                    t2 ^= ((k2 | k2) ^ k2 & 0x11e) + ((key | k4) ^ k4 & 0x2b9);
            }
            int z1 = k2 - (Integer.reverseBytes(seed) ^ t2) - (Integer.bitCount(k4) ^ t2);
            // The character both shifts k4 (by its low five bits) and is subtracted, so it feeds
            // k3 and, through k3, the next iteration.
            k3 = (k4 << (ch & 0x1f)) - (ch ^ z1) + z1;
            i++;
            k1 = (z1 + ch ^ t2) + k3 + (k3 - k4);
        }
        // Empty input skips the loop, so the hash then depends only on seed, salt2 and the
        // constants.
        return Integer.rotateLeft(k1, 20) + k3 ^ k4;
    }

    /**
     * countBuckets — count occurrences into 12 buckets using the provided text.
     * Returns an int[12] summary.
     */
    public int[] countBuckets(String input) {
        // Returns a fresh 12-slot array; empty or null input leaves every bucket at zero.
        int k5 = seed;
        int bits = Integer.bitCount(k5);
        int t3 = 183166977;
        int mix = bits ^ 0xaeae801;
        String s = (input == null) ? "" : input;
        int bound = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < bound; i++) {
            // Characters are read backwards within the first 64, as in the string digests.
            char ch = s.charAt(bound - 1 - i);

            // Both window values are taken from k5 and t3 before the loop, so the second pass uses
            // the old values against the already updated k5.
            int[] windows = new int[]{k5 - t3, t3 ^ k5};
            for (int wi = 0; wi < 2; wi++) {
                k5 -= (windows[wi] ^ k5) - Integer.rotateLeft(mix, seed & 0x1f);
            }

            int next = mix - (t3 + ch) * 623;
            t3 = next >> (seed & 0x1f);
            mix = next ^ (next ^ ch ^ Integer.rotateRight(next, t3 & 0x1f));

            k5 += Integer.bitCount(ch) ^ t3;

            for (int step = 0; step < 2; step++) {
                if (k5 - seed != t3) {
                    t3 ^= k5 * t3;
                } else {
                    mix -= t3 * mix ^ (t3 + t3) * 625;
                }
            }

            // Clearing the sign bit makes digest non-negative, so digest % 12 always lies in
            // 0..11.
            int digest = (Integer.rotateLeft(t3, 28) ^ k5 ^ mix) & 0x7fffffff;
            // Each character adds 1 to 4 to one bucket, so the bucket total lies between the
            // number of characters read and four times that number.
            buckets[digest % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * mixDoubles — apply a per-element scaling to an array of doubles (at most 32).
     */
    public double[] mixDoubles(double[] values) {
        // acc and mixer carry over from one element to the next, so each output depends on the
        // bits of earlier inputs too.
        int reversed = Integer.reverseBytes(seed);
        int acc = 183166387;
        int mixer = reversed ^ 0xaeae5b3;

        int l = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[l];

        int i = 0;
        while (i < l) {
            // Only the low 32 bits of the IEEE bit pattern are used; 1.0 and 2.0 both have zero
            // low words, so bits is 0 for each.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = Integer.lowestOneBit(acc) ^ mixer;
            int v = u + (acc - u);
            acc = (acc + mixer) * 523 ^ (mixer ^ bits);
            int m = v ^ (acc + mixer) * 603;

            // Two low bits of lowestOneBit(m) ^ acc pick one of four updates to mixer or acc.
            int sel = (Integer.lowestOneBit(m) ^ acc) & 3;
            switch (sel) {
                case 0:
                    mixer -= bits ^ m ^ acc - m;
                    break;
                case 1:
                    mixer = Integer.lowestOneBit(m) ^ acc;
                    break;
                case 2:
                    acc += mixer >> (acc & 0x1f);
                    break;
                case 3:
                    int key = seed;
                    acc = ((acc | key) ^ acc & 0x31d) + (acc << (key & 0x1f));
                    break;
                default:
                    acc ^= m << (bits & 0x1f);
                    break;
            }

            for (int p = 0; p < 2; p++) {
                mixer += (acc | acc) ^ acc & 0x1b9;
            }
            mixer ^= mixer ^ mixer;

            // The multiplier is 1 to 128 and the divisor is at least 1; casting mixer to double
            // before abs keeps Integer.MIN_VALUE positive. NaN stays NaN, infinities stay infinite
            // and zeros keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) ^ m ^ mixer) & 0x7f) + 1.0)
                    / (Math.abs((double) mixer) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * encodeBytes — Applies a lightweight positional transform to byte values.
     * Input bytes are constrained to at most 32 entries.
     */
    public byte[] encodeBytes(byte[] data, int extra) {
        // extra is XORed with seed, so the same bytes encode differently for each extra value;
        // output length is min(length, 32).
        int i1 = extra ^ seed;
        int reversed = Integer.reverse(i1);
        int q = 183166841;
        int t = reversed ^ 0xaeae779;
        int c = 0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        while (c < len) {
            // When bb is widened to int for Integer.reverse it is sign-extended, so (byte) 0x80
            // becomes 0xFFFFFF80 before the bits are reversed.
            byte bb = data[c];
            int key = seed;
            int t1 = i1 + (t - key);
            int t2 = t + t1;
            int t3 = q ^ t2 * 447 + t2;
            i1 = (t1 ^ t ^ t3 + t3) - t * t;

            // Unsigned shift of t3 by seed's low five bits; only the first branch reads the byte,
            // the second derives q from t3 and seed alone.
            if (t3 >>> (key & 0x1f) <= i1) {
                q = t3 ^ (i1 ^ t) + (Integer.reverse(bb) ^ t3);
            } else {
                q = t3 ^ (Integer.lowestOneBit(key) ^ t3);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[c] = (byte) (Integer.rotateLeft(q, 3) + t ^ i1);
            c++;
        }
        return out;
    }

    /**
     * scrambleBytes — Produces a lightly scrambled copy of the input bytes (at most 32).
     */
    public byte[] scrambleBytes(byte[] data, int extra) {
        // Starts from extra ^ seed like encodeBytes; output length is min(length, 32) and null
        // gives an empty array.
        int i = extra ^ seed;
        int reversed = Integer.reverse(i);
        int j = 183166520;
        int q = reversed ^ 0xaeae638;
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] r = new byte[n];

        for (int u = 0; u < n; u++) {
            byte b = data[u];

            // i does not change inside this loop, so both rounds use the same shift, and that
            // shift is reused for the rotations further down.
            int k = 2;
            int shift;
            do {
                shift = i & 0x1f;
                int rolled = q + Integer.rotateLeft(q, shift);
                q = rolled - (rolled - i - (j + j));
            } while (--k > 0);

            int key = seed;
            int rot;
            // In the first branch the byte enters through q * b; on both paths it is folded into q
            // again at the end of the iteration.
            if (((i | key) ^ i & 0xc7) >= j) {
                rot = Integer.rotateLeft(j, key & 0x1f);
                q -= rot ^ i ^ q * b;
            } else {
                rot = j + Integer.rotateLeft(j, shift);
            }

            int mix = rot + ((rot + q) * 397 ^ Integer.rotateLeft(rot, shift));
            int term2 = mix + (i >> (mix & 0x1f) ^ i + q);
            j = term2 ^ i << (term2 & 0x1f);
            i = i << shift ^ ((q | j) ^ q & 0x123);
            q += (Integer.reverseBytes(b) ^ j) + Integer.rotateLeft(q, b & 0x1f);

            // Low 8 bits of rotated j plus q, XORed with i.
            r[u] = (byte) (Integer.rotateLeft(j, 8) + q ^ i);
        }
        return r;
    }

    /**
     * Produces a transformed copy of the input bytes (at most 32) keyed by extra.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        // extra ^ seed starts the state; output length is min(length, 32) and null gives a
        // zero-length array.
        int mix = extra ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 183166398;
        int state = reversed ^ 0xaeae5be;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int c = 0; c < n; c++) {
            byte current = data[c];
            int t = mix + (acc ^ state) ^ ((acc | state) ^ acc & 0x2cf ^ acc << (seed & 0x1f));
            int rolled = Integer.rotateLeft(state, t & 0x1f);
            int key = seed;
            state = rolled + (t ^ key);
            // Wrapping multiplication: t = 2 gives 4 >= 2 and takes the first branch, while t =
            // 65536 gives 65536 * 65536 = 0 < 65536 and takes the second.
            if (t * t >= t) {
                acc = (key + state) * 371;
            } else {
                t = (t + t) * 381;
            }
            mix = t ^ Integer.rotateRight(t, acc & 0x1f);
            // Low 8 bits of rotated acc minus state, XORed with mix.
            out[c] = (byte) (Integer.rotateLeft(acc, 3) - state ^ mix);
        }
        return out;
    }

    /**
     * findMatchIndex — returns the last index whose derived signature equals h, or -1.
     */
    public int findMatchIndex(int[] values, int h) {
        // The target h is mixed into the starting acc, so each index's signature depends on h as
        // well as on the values.
        int acc = h ^ seed;
        int bits = Integer.bitCount(acc);
        int out = 183166340;
        int state = bits ^ 0xaeae584;
        int l = (values == null) ? 0 : Math.min(values.length, 32);
        int ret = -1;
        int i = 0;
        while (i < l) {
            // The element is multiplied by acc, so whether index i matches depends on all values
            // up to i, not on values[i] alone.
            int w = state - (values[i] * acc - (Integer.bitCount(state) ^ acc));
            int key = seed;
            acc += out - key;
            state = w ^ acc * acc - (acc + key) * 757;

            int t;
            if ((acc + state) * 255 != state) {
                state = (state + out) * 605 ^ Integer.rotateLeft(acc, key & 0x1f);
                t = out - ((acc + state) * 233 ^ Integer.rotateRight(acc, state & 0x1f));
            } else {
                t = out + (state * state + (acc >> (out & 0x1f)));
            }
            out = (t + state) * 827 ^ ((acc | state) ^ acc & 0xa2);

            // Matching does not stop the loop, so a later match overwrites ret and the last
            // matching index is returned; -1 when nothing matches or the input is empty.
            if ((Integer.rotateLeft(out, 3) - state ^ acc) == h) {
                ret = i;
            }

            i++;
        }
        return ret;
    }

    /**
     * hashNestedInts — processes a nested 2D int array (at most 16x16) and returns
     * a 64-bit composite derived from iterative mixing.
     */
    public long hashNestedInts(int[][] data) {
        int s1 = seed;
        int reversed = Integer.reverse(s1);
        int s2 = 183166258;
        int s3 = reversed ^ 0xaeae532;

        // Rows beyond 16 are ignored, and null rows still count toward that 16.
        int H = data == null ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < H; i++) {
            int[] row = data[i];
            // A null row is skipped without touching the state, so {null, r} and {r} produce the
            // same hash.
            if (row == null) continue;

            int W1 = Math.min(row.length, 16);
            for (int j = 0; j < W1; j++) {
                int v = data[i][j];

                for (int k = 2; k > 0; k--) {
                    // s2 - s3 == s2 holds only when s3 is 0, so that case adds (seed + s3) * 561
                    // and every other case adds a shift of s2 XORed with rotated s1.
                    s2 += s2 - s3 == s2 ? (seed + s3) * 561
                            : s2 >>> (s3 & 0x1f) ^ Integer.rotateRight(s1, seed & 0x1f);
                }

                int t = s1 + ((s3 ^ s3) + (seed + s2));
                s1 = t - (Integer.rotateRight(s3, t & 0x1f) + (s2 + s3) * 317);

                int k = 3;
                do {
                    int sum = s2 + s3;
                    // The countdown 3, 2, 1 is the threshold: a small or negative s2 + s3 adds to
                    // s1, otherwise s3 is replaced by its popcount mix with s2.
                    if (sum < k) {
                        s1 += sum;
                    } else {
                        s3 ^= Integer.bitCount(s2) ^ s3;
                    }
                } while (--k > 0);

                s2 = (seed ^ s2) - (Integer.highestOneBit(s3) ^ s3) + s2;
                // The cell value v enters only through these two terms, and & binds before ^ in
                // each.
                int x3 = s3 ^ ((s2 | v) ^ s2 & 0x20d);
                s3 = x3 - ((seed + s2) * 541 - ((v | x3) ^ x3 & 0x1be));
            }
        }
        // High half from rotated s2 minus s3 XORed with s1, low half s2 unsigned; empty input
        // gives a value from seed alone.
        return (long) (Integer.rotateLeft(s2, 13) - s3 ^ s1) << 32 ^ s2 & 0xffffffffL;
    }

    /**
     * hashMatrix — compute a mixed 64-bit result by iterating over a 2D integer
     * array (at most 16x16), reading each row from its end.
     */
    public long hashMatrix(int[][] data) {
        int variance = seed;
        int reversed = Integer.reverse(variance);
        int state = 183166302;
        int threshold = reversed ^ 0xaeae55e;
        // Rows beyond 16 are ignored and null rows are skipped while still counting toward the
        // cap.
        int outerCap = (data == null) ? 0 : Math.min(data.length, 16);
        int row = 0;

        while (row < outerCap) {
            int[] segment = data[row];
            if (segment == null) {
                row++;
                continue;
            }
            int maxColumns = Math.min(segment.length, 16);
            int i = 0;
            while (i < maxColumns) {
                // Each row is read from column maxColumns - 1 down to 0, so a row of 20 uses
                // columns 15 down to 0.
                int val = data[row][maxColumns - 1 - i];
                int temp = (variance ^ (state + threshold) * 767 - ((seed | state) ^ state & 0x1eb)) + (val + threshold);

                int duration = 1;
                // The loop runs once and duration is already 0 inside it, so the test is whether
                // state ^ temp is negative, that is whether state and temp differ in sign.
                while (duration-- > 0) {
                    if ((state ^ temp) < duration) {
                        state -= threshold * threshold - (seed + state);
                    } else {
                        state += (threshold + threshold) * 903 + (threshold - temp);
                    }
                }
                threshold += state ^ temp;
                variance = temp - (state << (seed & 0x1f));
                // The branch depends on the lowest set bit of threshold XORed with state compared
                // against state, and the two branches update variance and state differently.
                if ((Integer.lowestOneBit(threshold) ^ state) >= state) {
                    int key = seed;
                    variance += (state << (key & 0x1f)) - (state ^ key);
                    state ^= ((key | threshold) ^ threshold & 0x90) - (Integer.bitCount(variance) ^ variance);
                } else {
                    state -= (variance | variance) ^ variance & 0x210;
                }
                i++;
            }
            row++;
        }

        // High half from rotated state, variance and threshold; low half state unsigned.
        return (long) (Integer.rotateLeft(state, 23) ^ variance ^ threshold) << 32 ^ state & 0xffffffffL;
    }

    /**
     * indexOfHash — returns the last index (if any) where the computed
     * hash matches the provided target within the capped input length.
     */
    public int indexOfHash(int[] values, int target) {
        // target is XORed into the starting mix, so the signature sequence differs for every
        // target.
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int t1 = 183166216;
        int b = reversed ^ 0xaeae508;

        int H = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i1 = 0; i1 < H; i1++) {
            int x = values[i1];
            t1 -= mix >>> (t1 & 0x1f);
            // >>> binds before &, so sel is the two bits of b at the position given by x's low
            // five bits.
            int sel = b >>> (x & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= t1 - x - Integer.rotateLeft(b, t1 & 0x1f);
                } else {
                    Integer.rotateLeft(b, seed & 0x1f);
                }
            } else {
                mix ^= b ^ mix ^ (seed + mix) * 691;
            }
            b = mix ^ t1;

            // A match records the index but the loop continues, so the last match wins; -1 when
            // none match.
            if ((Integer.rotateLeft(t1, 13) ^ mix ^ b) == target) {
                out = i1;
            }
        }
        return out;
    }

    /**
     * indexOfMixed — returns the last index where a mixed state equals x, or -1.
     */
    public int indexOfMixed(int[] arr, int x) {
        // x seeds acc2, so the mixed states depend on the value being searched for.
        int acc2 = seed ^ x;
        int reversed = Integer.reverse(acc2);
        int acc4 = 183166972;
        int acc3 = reversed ^ 0xaeae7fc;
        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        int i = 0;
        while (i < cap) {
            int val = arr[i];
            int acc1 = acc4 + (acc4 - acc2 ^ Integer.rotateLeft(acc4, seed & 0x1f));
            int inner = 1;
            while (inner-- > 0) {
                if (acc1 * acc3 != acc2) {
                    acc2 = (acc1 + acc1) * 401;
                } else {
                    acc3 += acc3 * inner;
                }
            }
            // & binds before ^, so val enters as (acc3 | val) XOR bit 2 of acc3.
            acc4 = acc1 - acc3 + ((acc3 | val) ^ acc3 & 4);
            int spread = (acc3 >> (acc3 & 0x1f)) - acc2 * acc2;

            int rounds = 2;
            int key;
            do {
                key = seed;
                acc3 += (acc4 | key) ^ acc4 & 0xcc;
                acc4 = acc4 - acc3 - (acc4 & 0x1e6 ^ (acc4 | key));
            } while (--rounds > 0);

            // key still holds seed from the last round; val's low five bits choose the rotation of
            // acc4.
            acc2 = Integer.rotateRight(acc4, val & 0x1f) ^ key + acc3 ^ spread;

            int finalHash = Integer.rotateLeft(acc4, 18) ^ acc2 ^ acc3;
            // Later matches overwrite ans, so the last matching index is returned, or -1.
            if (finalHash == x) {
                ans = i;
            }
            i++;
        }
        return ans;
    }

    public int searchIndex(int[] values, int target) {
        // Returns the last index whose mixed signature equals target, or -1; target is XORed into
        // the starting mix, and at most 32 values are examined.
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 183166860;
        int state = bits ^ 0xaeae78c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int key = seed;
            int diff = state - key;
            state = diff - (diff ^ mix);
            int rounds = 3;
            // The low two bits of (acc + state) * 301 choose the update; case 3 alters mix using
            // its highest set bit.
            int sel = (acc + state) * 301 & 3;
            switch (sel) {
                case 0:
                    state += state * mix;
                    break;
                case 1:
                    state = Integer.rotateLeft(state, key & 0x1f) - (mix - seed);
                    break;
                case 2:
                    acc ^= mix * mix;
                    break;
                case 3:
                    mix ^= Integer.highestOneBit(mix) ^ state;
                    break;
                default:
                    mix += Integer.reverse(key) ^ mix ^ (state + state) * 599;
                    break;
            }
            // Three rounds fold val into mix, using val's low five bits as the rotation.
            do {
                int step = mix - val - Integer.rotateRight(mix, val & 0x1f);
                mix = acc + state + (Integer.reverseBytes(acc) ^ state) + step;
            } while (--rounds > 0);
            acc += state ^ state ^ state + mix;
            // The loop never breaks, so the result is the last index whose signature equals
            // target.
            if ((Integer.rotateLeft(acc, 5) ^ mix ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * mixInt — applies internal key mixing to an int and returns the mixed value.
     */
    public int mixInt(int x) {
        // Uses only seed and x, so equal x and seed always give equal output.
        int v = seed ^ x;
        int ku = Integer.bitCount(v) ^ 0xaeae66b;
        int base = 183166571 - ((v + 183166571) * 291 + (ku >>> (ku & 0x1f)));
        int state = (base >> (x & 0x1f)) - base * ku;

        // The two low bits of reversed ku XORed with state choose the update; values 0 and 1 leave
        // v as seed ^ x.
        int mix = (Integer.reverseBytes(ku) ^ state) & 3;
        if (mix != 0 && mix != 1) {
            if (mix != 2) {
                if (mix != 3) {
                    v += (v ^ v) - (state + x);
                } else {
                    v = Integer.reverseBytes(state) ^ ku ^ (state + x) * 203;
                }
            } else {
                Integer.lowestOneBit(x);
            }
        }

        int outU = v - v + x * state;
        int outV = v + (Integer.reverseBytes(state) ^ outU ^ v + state);
        // Combines rotated state with outV and outU by XOR.
        return Integer.rotateLeft(state, 4) ^ outV ^ outU;
    }

    /**
     * mixSeeded — mix an integer, first passed through HashMixer6, and produce an output.
     */
    public int mixSeeded(int mask) {
        // A new HashMixer6 is created on every call, and its mixInt result is combined with seed
        // and the mask below.
        int terB = new HashMixer6().mixInt(mask);
        int terC = seed ^ terB;
        int rev = Integer.reverseBytes(terC) ^ 0xaeae54b;
        int terA = rev + (183166283 + rev) * 915;
        int key = seed;
        int diff = terC - ((terC + key) * 585 - terC * terB);
        int near = diff - (diff - terA);

        int terD;
        // The branch compares terA XORed with the constant against terB as signed ints.
        if ((0xaeae54b ^ terA) <= terB) {
            terA += terA + key;
            terD = 183166283 - key - (Integer.bitCount(terB) ^ near);
        } else {
            // Unsigned shift by 11 leaves at most 21 significant bits, so terD is here
            // non-negative and below 2^21.
            terD = near >>> 11;
        }

        int out = seed + terA ^ 183166283 * terD;
        return Integer.rotateLeft(out - ((terA | terA) ^ terA & 0x181 ^ (terA + out) * 761), 17) + terA ^ terD;
    }

    /**
     * mixScalar — mix an integer with a mask and return a 32-bit output.
     */
    public int mixScalar(int mask) {
        // Depends only on seed and mask, with no state kept between calls.
        int z = seed ^ mask;
        int rev = Integer.reverse(z);
        int y = 183166277;
        int pref = rev ^ 0xaeae545;
        int key = seed;
        int x = z - (pref * key - (pref + pref));
        // Signed comparison: every mask below 1123516082, including all negatives such as -1,
        // fixes y to 1400407193 and leaves x alone; larger masks keep y and fold mask into x.
        if (1123516082 > mask) {
            y = 1400407193;
        } else {
            x += (mask | x) ^ x & 0x3e5;
        }
        int out = (Integer.lowestOneBit(key) ^ x ^ (y >> (seed & 0x1f)) + (Integer.highestOneBit(y) ^ y) ^ x)
                + (Integer.highestOneBit(x) ^ y);
        // + binds before ^, so the result is x XORed with (rotated y plus out).
        return x ^ Integer.rotateLeft(y, 29) + out;
    }

    /**
     * countOccurrences — Counts each trimmed string tagged with a derived hex suffix,
     * storing results in an ordered map. Input arrays longer than 32 elements
     * are truncated; null entries count as empty strings.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        // V and seedPartition evolve from seed alone; no string content enters them, so the suffix
        // added at position i is the same for any array under the same seed.
        int reversed = Integer.reverseBytes(seed);
        int V = 183166530;
        int seedPartition = reversed ^ 0xaeae642;

        // At most 32 entries are counted, so the map holds at most 32 keys.
        int L = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < L; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }

            int scaled = seed * V;
            int shifted = V - Integer.rotateRight(seedPartition, seedPartition & 0x1f);
            V = shifted + ((scaled ^ seedPartition) - Integer.rotateLeft(shifted, scaled & 0x1f));
            seedPartition ^= scaled * seedPartition;
            int p3 = scaled - Integer.rotateLeft(seedPartition, V & 0x1f);
            for (int k = 0; k < 2; k++) {
                V += Integer.rotateRight(p3, seed & 0x1f) ^ seedPartition * p3;
            }

            String s2 = strings[i];
            // The suffix value is masked to 0..31 and written in lowercase hex, one or two digits;
            // a value of 10 turns the entry "  ab " into the key "aba".
            String signature = (s2 == null ? "" : s2.trim()) + Integer.toHexString(
                    (p3 ^ Integer.rotateLeft(V, 9) - seedPartition) & 0x1f);

            // Repeated keys increment their count; LinkedHashMap keeps keys in first-seen order.
            Integer prev = freq.get(signature);
            freq.put(signature, (prev == null ? 1 : prev + 1));
        }
        return freq;
    }

    /**
     * permuteInts — performs a non-linear per-element mix driven by the internal state.
     */
    public int[] permuteInts(int[] arr) {
        // Output has min(length, 32) entries; Kv and Ku carry over between elements, so each
        // output depends on all earlier inputs.
        int state = seed;
        int reversed = Integer.reverse(state);
        int Kv = 183166815;
        int Ku = reversed ^ 0xaeae75f;

        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];

        int i = 0;
        while (i < L) {
            int val = arr[i];
            Kv ^= (Ku + val) * 67;

            int loop = 2;
            int key;
            do {
                key = seed;
                // Two rounds; loop is 2 and then 1, used as the unsigned shift of state in the
                // second alternative.
                Kv -= ((Ku | key) ^ Ku & 0x1f0) > Ku
                        ? state * Ku + (Kv + Ku) * 849
                        : state >>> (loop & 0x1f);
            } while (--loop > 0);

            // key still holds seed here because it is assigned inside the preceding loop.
            state += (Kv | key) ^ Kv & 0x3c ^ (Integer.lowestOneBit(key) ^ Kv);
            Ku ^= (state + state) * 115;

            int sel = (state ^ state) & 3;
            if (sel == 0) {
                Kv = Ku + state;
            } else if (sel == 1) {
                int shift = val & 0x1f;
                state -= Integer.rotateLeft(Ku, shift) ^ Kv << shift;
            } else if (sel == 2) {
                state += (val + Kv) * 671;
            } else {
                Ku ^= Kv - Kv;
            }

            // Rotated Kv minus Ku, XORed with state.
            out[i] = Integer.rotateLeft(Kv, 17) - Ku ^ state;
            i++;
        }
        return out;
    }

    /**
     * mixIntValues — Mixes each element of an integer array (at most 32)
     * with a running state and returns the mixed values.
     */
    public int[] mixIntValues(int[] values) {
        // state, t1 and t2 carry across elements; the result has min(length, 32) entries.
        int state = seed;
        int bits = Integer.bitCount(state);
        int t2 = 183166716;
        int t1 = bits ^ 0xaeae6fc;

        int l = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[l];

        int i = 0;
        while (i < l) {
            int v = values[i];
            Integer.rotateRight(t1, state & 0x1f);
            // Neither reverse(state) nor t1 changes inside this loop, so t2 gains the same term
            // four times.
            for (int p = 0; p < 4; p++) {
                t2 += Integer.reverse(state) ^ t1;
            }
            // The element v first enters here, multiplied by t2, and again in the t2 update below.
            t1 ^= Integer.rotateLeft(state, t1 & 0x1f) + t2 * v;
            t2 = t2 + ((state >> (t2 & 0x1f)) + (state + t1))
                    + ((v + state) * 55 ^ (Integer.highestOneBit(state) ^ t1));
            // Equivalent to state = state * (t2 + 1) in wrapping arithmetic.
            state += t2 * state;
            out[i] = Integer.rotateLeft(t2, 26) + t1 ^ state;
            i++;
        }
        return out;
    }

    /**
     * scaleDoubles — per-element scaling using a mixed derived multiplier.
     */
    public double[] scaleDoubles(double[] values) {
        int N = seed;
        int reversed = Integer.reverse(N);
        int I = 183167149;
        int Lref = reversed ^ 0xaeae8ad;

        int Llen = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[Llen];
        int i = 0;
        while (i < Llen) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix, via their popcount below.
            int bits = (int) Double.doubleToLongBits(values[i]);

            // sel 0 and 1 have their own formulas; 2 and 3 share the last one.
            int sel = (I ^ N) & 3;
            int term1;
            if (sel == 0) {
                term1 = (N + Lref) * 61;
            } else if (sel == 1) {
                term1 = N - Integer.rotateRight(I, I & 0x1f);
            } else {
                term1 = N + (Integer.rotateRight(I, Lref & 0x1f) ^ (N ^ Lref));
            }
            int I3 = Integer.bitCount(bits) ^ term1;
            N = term1 - (Integer.lowestOneBit(Lref) ^ I3);
            I = (I3 + Lref) * 247 + (Lref ^ N);

            // The multiplier is 1 to 128; the divisor depends only on Lref, so it is the same for
            // every element, and NaN, infinities and signed zeros pass through as in mixDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(I, 10) + Lref ^ N) & 0x7f) + 1.0)
                    / (Math.abs((double) Lref) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * sortInts — performs a lightweight mixing of the input values and
     * then sorts the mixed results. Output can be ascending or descending.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        // Mixes each of up to 32 inputs into a new int, then sorts the mixed values in place; the
        // input array is not written.
        int state = seed;
        int bits = Integer.bitCount(state);
        int h2 = 183167041;
        int h4 = bits ^ 0xaeae841;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] outA = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = values[i];
            // Shift binds before ^, so t is state XORed with h2 shifted by state's low five bits.
            int t = state ^ h2 << (state & 0x1f);

            for (int t2 = 4; t2 > 0; t2--) {
                h4 ^= h4 + h2;
                t ^= Integer.rotateLeft(h2, h4 & 0x1f);
            }

            // The input value enters only here, multiplied by t.
            h2 -= t * val;
            state = (h4 + h4) * 57;
            h4 = (state | h2) ^ state & 0x19b;
            outA[i] = Integer.rotateLeft(h2, 26) ^ state ^ h4;
        }

        // selection sort: when ascending is true the largest value comes first
        for (int i = 0; i < limit; i++) {
            // Selection sort over at most 32 values, at most 496 comparisons; with ascending false
            // each pass brings the smallest remaining value forward, so the array ends
            // smallest-first.
            int bestIdx = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better;
                if (ascending) {
                    better = outA[j] > outA[bestIdx];
                } else {
                    better = outA[j] < outA[bestIdx];
                }
                if (better) bestIdx = j;
            }
            int tmp = outA[i];
            outA[i] = outA[bestIdx];
            outA[bestIdx] = tmp;
        }
        return outA;
    }

    /**
     * mixAndSortInts — This method mixes each input element with an internal state and returns a sorted array.
     */
    public int[] mixAndSortInts(int[] input, boolean ascending) {
        // Same mix-then-sort shape as sortInts with different state words; at most 32 inputs.
        int state = seed;
        int reversed = Integer.reverse(state);
        int s2 = 183166979;
        int ku = reversed ^ 0xaeae803;

        int total = (input == null) ? 0 : Math.min(input.length, 32);
        int[] work = new int[total];

        for (int idx = 0; idx < total; idx++) {
            int cur = input[idx];

            int mixed = s2 - seed * s2;
            int b = ku - (mixed + ku);
            state ^= mixed + cur + (Integer.bitCount(state) ^ b);
            // cur's low five bits choose the rotation of b, so the input shapes ku for the
            // following rounds.
            ku = b ^ Integer.rotateRight(b, cur & 0x1f);

            for (int p = 0; p < 2; p++) {
                int shift = ku & 0x1f;
                if (Integer.rotateRight(state, shift) >= state) {
                    mixed += state - cur - (state + state);
                } else {
                    mixed -= Integer.rotateRight(ku, shift) + (mixed + p) * 941;
                }
            }

            // & binds before ^ in the first part; the three parts are folded into state one after
            // another.
            int[] parts = {(cur | mixed) ^ mixed & 0x2d5, mixed ^ state, mixed - ku};
            for (int p = 0; p < 3; p++) {
                state -= mixed - parts[p] ^ Integer.rotateLeft(state, seed & 0x1f);
            }

            s2 = mixed + (mixed + ku) * 961;
            work[idx] = Integer.rotateLeft(s2, 29) ^ state ^ ku;
        }

        // Same selection sort as sortInts: the ascending flag picks the larger value each pass,
        // otherwise the smaller.
        for (int i = 0; i < work.length; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < work.length; j++) {
                if (ascending ? work[j] > work[bestIdx] : work[j] < work[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = work[i];
            work[i] = work[bestIdx];
            work[bestIdx] = tmp;
        }
        return work;
    }

    /**
     * checksumString — maps an int key over a string (at most 64 characters)
     * to produce an integer value.
     */
    public int checksumString(String input, int key) {
        // key is XORed with seed to start x; the result depends on how many characters are read,
        // up to 64.
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int t1 = 183166760;
        int Ku = reversed ^ 0xaeae728;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int frame = 0; frame < 2; frame++) {
                // When t1 minus the frame number exceeds x, t1 is set to 0; otherwise Ku is
                // shifted left by its own low five bits.
                if (t1 - frame > x) {
                    t1 = x ^ x;
                } else {
                    Ku <<= Ku & 0x1f;
                }
            }

            x ^= ((Ku | t1) ^ Ku & 0x294) - t1 * x;
            t1 = Ku - x;
            Integer.rotateRight(t1, c & 0x1f);
            Integer.lowestOneBit(Ku);

            for (int loop = 0; loop < 4; loop++) {
                // Four rounds subtract a term built from reversed x and t1 and the current Ku.
                Ku -= Integer.reverse(x) ^ t1 ^ (Integer.reverse(t1) ^ Ku);
            }

            Ku = (x - Ku ^ Integer.rotateLeft(t1, t1 & 0x1f)) - (t1 - t1 ^ x - x) - x;
        }

        // Rotated t1 XORed with x and Ku; empty input returns a value from key and seed alone.
        return Integer.rotateLeft(t1, 13) ^ x ^ Ku;
    }

    /**
     * splitByHash — Splits a string (at most 64 characters) into pieces wherever
     * a derived hash has bit 2 clear.
     */
    public List<String> splitByHash(String input) {
        // Walks the first 64 characters, appending each to the current piece and closing the piece
        // after any character where the derived value has bit 2 clear.
        int reversed = Integer.reverseBytes(seed);
        int acc = 183167083;
        int k = reversed ^ 0xaeae86b;
        String str = (input == null) ? "" : input;
        int limit = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int j = 0;
        while (j < limit) {
            char ch = str.charAt(j);
            // The character's low five bits choose the rotation of k, which is the only way the
            // character enters acc.
            int uu = Integer.rotateRight(k, ch & 0x1f);
            int reg = acc ^ uu;
            Integer.lowestOneBit(uu);
            for (int r = 0; r < 4; r++) {
                reg ^= reg >>> (k & 0x1f);
            }
            acc = reg - ((uu + k) * 333 ^ reg * uu);
            buf = buf.append(ch);

            // + binds before ^, and the test checks bit 2 of the result: when it is 0 the piece
            // ends after this character.
            if (((Integer.rotateLeft(acc, 23) + k ^ uu) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            j++;
        }
        // Any leftover characters form a final piece, so no piece is empty, the pieces joined give
        // back the first min(length, 64) characters, and empty input gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
