/*
 * Deterministic mixing routines that turn ints, longs, strings, byte and double arrays, int
 * matrices and string maps into hashes, buckets, histograms, chunk lists, encoded strings and
 * rekeyed maps. Each method starts its local accumulators from the instance field seed, mixed with
 * fixed constants, then walks a bounded prefix of its input: 32 array elements, 64 characters or a
 * 16 by 16 matrix. Per element it updates those accumulators with xor, rotation, shift and small
 * multiplies. No method writes seed, so results depend only on the arguments and on seed at call
 * time, and calls need no particular order. Null arrays, strings and maps are treated as empty,
 * and rehashInt first runs its input through HashMixer9.mixInt.
 */
package app.hash59;

import app.hash36.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing utilities for integers, strings, byte arrays and collections built from xor,
 * rotations and small multiplies.
 */
public final class MixHasher3 {
    public final long salt = 185250729L;
    /**
     * Read by every method as the starting point of its mixing; it is public and not final, so
     * reassigning it changes every later result for the same input.
     */
    public int seed = 727970;

    /**
     * Spreads the first 32 values over bucket keys 0 to 7 and stores each value xor'd with the
     * running digest, so the lists hold mixed values rather than the raw inputs; the LinkedHashMap
     * keeps buckets in order of first use, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = this.seed;
        int digest = 0xb0ab4d3 ^ Integer.reverse(state);
        // A null array counts as length zero, so the loop never runs; longer arrays are cut to 32
        // elements.
        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];

            int current = this.seed;
            // state feeds on itself and the seed every round, so the bucket a value lands in
            // depends on every earlier position as well as on the value.
            state += state - current - (state ^ current);
            // Shift binds looser than addition, so this is (digest + digest * v) shifted left by
            // the seed's low five bits.
            int stir = digest + digest * v << (current & 0x1f);
            digest = Integer.rotateLeft(state, stir & 0x1f);
            // Addition binds tighter than xor; clearing the sign bit keeps the remainder
            // non-negative, so for a masked value of 13 the index is 13 % 8 = 5.
            int idx = ((Integer.rotateLeft(stir ^ (Integer.reverseBytes(digest) ^ state), 26) + digest ^ state)
                    & 0x7fffffff) % 8;

            // computeIfAbsent creates a bucket's list the first time that index appears, and later
            // values append to it.
            map.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ digest);
        }
        return map;
    }

    /**
     * Scrambles one int with the seed through byte reversal, a fixed constant and a final
     * multiply-by-319 term.
     */
    public int scrambleInt(int x) {
        int y = this.seed ^ x;
        int swapped = Integer.reverseBytes(y);

        int top = swapped ^ 0xb0ab650;
        // tail mixes y, its byte-swapped form and a constant taken from the byte-reversed literal,
        // so both byte orders of the input reach the result.
        int tail = y ^ (Integer.reverseBytes(185251408) ^ 0xb0ab650) ^ swapped;

        Integer.bitCount(x);

        // The subtracted term does not change inside the loop, so top ends as (swapped ^
        // 0xb0ab650) minus twice (tail ^ 0xb0ab650).
        for (int i = 0; i < 2; i++) {
            top -= tail ^ 0xb0ab650;
        }

        int current = this.seed;
        int sum = tail + current;
        // Addition binds tighter than xor, so the result is (rotated constant + top) xor (sum +
        // ((current + sum) * 319 - (x ^ 0xb0ab650))).
        return Integer.rotateLeft(185251408, 25) + top ^ sum + ((current + sum) * 319 - (x ^ 0xb0ab650));
    }

    /**
     * Folds the first 32 longs into one long, reducing each to an int first; the last mix goes in
     * the high 32 bits and right in the low 32 bits.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int swapped = Integer.reverseBytes(acc);
        int right = 185251241;
        int left = swapped ^ 0xb0ab5a9;

        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            int[] pairs = new int[2];
            long v = values[i];
            // Xoring the halves before the cast lets both halves shape the int; for v =
            // 0x0000000100000002 the halves 1 and 2 give mixed = 3.
            int mixed = (int) (v ^ v >>> 32);

            int z = left ^ right ^ acc * right;
            // Only the low five bits of mixed choose the rotation, so the amount is always 0 to
            // 31.
            pairs[0] = Integer.rotateLeft(z, mixed & 0x1f);
            pairs[1] = acc - right;

            // right is rewritten, not accumulated, each pass, so only pass 1 counts: right becomes
            // ((pairs[1] | z) ^ (z & 0x1e6)) + 2 * acc, since & binds tighter than ^.
            for (int pass = 0; pass < 2; pass++) {
                right = ((pairs[pass] | z) ^ z & 0x1e6) + (acc + acc);
            }

            acc = (Integer.bitCount(z) ^ z) - ((this.seed | z) ^ z & 0x345);

            // The first pass sets z to right and later passes keep it there, so acc drops by
            // (original z + 3 * right) * mixed in total.
            for (int spins = 0; spins < 4; spins++) {
                acc -= z * mixed;
                z += right - z;
            }

            int sum = mixed + z;
            // The two products add up to sum * 1100.
            left = z - (sum * 143 + sum * 957);
            // left - left is zero, so right grows only by left rotated right by the seed's low
            // five bits.
            right += left - left + Integer.rotateRight(left, this.seed & 0x1f);
        }

        // Shift and mask bind tighter than xor; the sign-extended high int is pushed out of the
        // low half by the shift, and the 0xffffffffL mask stops right's sign bits from touching
        // the high half.
        return (long) (Integer.rotateLeft(right, 22) ^ acc ^ left) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 bytes without changing the input; offset joins the seed in
     * the starting mix, so the same bytes with a different offset give different output.
     */
    public byte[] scrambleBytes(byte[] bytes, int offset) {
        int mix = offset ^ this.seed;
        int reversed = Integer.reverse(mix);
        int sum1 = 185251227;
        int sum2 = reversed ^ 0xb0ab59b;

        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];

            // Subtraction binds tighter than xor and mix - mix is zero, so acc is sum1 ^ (sum1 -
            // b); for sum1 = 5 and b = 1 that is 5 ^ 4 = 1.
            int acc = sum1 ^ (mix - mix ^ sum1 - b);
            int high = Integer.highestOneBit(sum2) ^ acc;
            int current = this.seed;
            mix = mix * current ^ high;
            int next = acc ^ (mix + sum2 ^ sum2 - acc);
            sum1 = next ^ ((mix | current) ^ mix & 0x115) + (next - b);

            // Runs twice, with spins at 1 and then 0, and each pass feeds the updated sum2 back
            // in.
            for (int spins = 1; spins >= 0; spins--) {
                sum2 = (mix + spins) * 345 + ((sum1 ^ sum2) - Integer.rotateLeft(sum2, sum1 & 0x1f));
            }

            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(sum1, 25) - sum2 ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks at mix-chosen points, so
     * the chunks joined in order spell that prefix reversed; for "abc" they join to "cba".
     */
    public List<String> splitReversedChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int sum = 185251616;
        int acc = reversed ^ 0xb0ab720;

        String text = input == null ? "" : input;
        int max = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // Indexing from max - 1 down walks the capped prefix backwards, so characters past 64
            // are never read.
            char c = text.charAt(max - 1 - i);

            int current = this.seed;
            state -= acc * current + (acc - c);

            // The shift takes the seed's low five bits and the test is signed, so a shift that
            // sets the sign bit always takes the else branch.
            if (sum << (current & 0x1f) >= 21) {
                acc += Integer.rotateRight(acc, sum & 0x1f) - (state >>> (c & 0x1f));
                sum ^= sum + sum;
            } else {
                state ^= (acc | sum) ^ acc & 0x2c;
            }

            int mixed = acc ^ (state - this.seed ^ (Integer.bitCount(c) ^ sum));
            int folded = mixed + (this.seed * sum - ((state | mixed) ^ state & 0x298));
            sum += Integer.reverse(state) ^ state;

            int tail = folded + sum;
            // tail & 3 is 0 to 3, so values 2 and 3 both take the default branch.
            switch (tail & 3) {
                case 0 -> state ^= Integer.rotateRight(state, state & 0x1f);
                case 1 -> state += tail * 651 ^ folded + state;
                default -> sum -= state << (state & 0x1f);
            }

            acc = folded ^ (this.seed + folded ^ Integer.rotateLeft(state, c & 0x1f));

            cur.append(c);
            // The chunk is closed after this character when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(sum, 11) ^ state ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last partial chunk so no character read is lost; empty or null input returns
        // an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes two ints with the seed; a's low five bits also set one rotation, so the result is not
     * symmetric in a and b.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h1 = Integer.bitCount(x) ^ 0xb0ab3d1;
        int h2 = x ^ Integer.rotateLeft(h1, seed & 0x1f);
        // Xor binds looser than shift, so this is h1 ^ (h1 >> n) with an arithmetic shift that
        // copies the sign bit.
        int shifted = h1 ^ h1 >> (seed & 0x1f);

        int r = h2 - (Integer.rotateLeft(h2, a & 0x1f) + Integer.rotateLeft(shifted, 17));
        int acc = 185250769 + (shifted - shifted);
        Integer.rotateLeft(r, r & 0x1f);

        // acc is overwritten with the same value each pass, so after the loop it is shifted -
        // seed.
        for (int i = 0; i < 3; i++) {
            acc = shifted - seed;
        }

        // Evaluated as (rotl(acc, 16) - shifted) ^ r.
        return Integer.rotateLeft(acc, 16) - shifted ^ r;
    }

    /**
     * Mixes a and b with the seed, choosing at two points between branches by signed comparisons
     * on the running values.
     */
    public int mixWithSeed(int a, int b) {
        int x = b ^ a ^ this.seed;
        int h1 = Integer.reverseBytes(x) ^ 0xb0ab62c;
        int h2 = Integer.rotateRight(x, h1 & 0x1f) ^ Integer.rotateLeft(h1, a & 0x1f);

        // Two passes with i at 1 then 0; each pass rewrites h1 or h2, so the second test sees the
        // first pass's result.
        for (int i = 1; i >= 0; i--) {
            if (h1 - i > 185251372) {
                h1 -= (h1 << (h2 & 0x1f)) - (this.seed + h2) * 377;
            } else {
                h2 += (h2 >> (h2 & 0x1f)) - (h1 + h2) * 743;
            }
        }

        int current = this.seed;
        // Parsed as h1 + ((h1 >> n) ^ (185251372 << n)) with n taken from the seed's low five
        // bits.
        int mixed = h1 + (h1 >> (current & 0x1f) ^ 185251372 << (current & 0x1f));
        int r;
        // (h2 | h2) is h2, and h2 ^ (h2 & 0x320) clears those bits, so the test is h2 & ~0x320 >=
        // 4; any negative h2 goes to the else branch.
        if (((h2 | h2) ^ h2 & 0x320) >= 4) {
            r = 185251372 - ((h2 ^ 0xb0ab62c) + (185251372 - a)) + (mixed >>> (h2 & 0x1f));
        } else {
            r = 185251372 - ((0xb0ab62c ^ mixed) + 45227);
        }

        // Addition binds tighter than xor, so the last term is rotl(r, 8) + mixed.
        return r ^ current ^ h2 ^ Integer.rotateLeft(r, 8) + mixed;
    }

    /**
     * Hashes one int with the seed; the switch on t * t decides whether t or h is adjusted before
     * the final fold.
     */
    public int hashInt(int x) {
        int y = seed ^ x;
        int h = Integer.bitCount(y) ^ 0xb0ab489;
        // y ^ y is zero, so t is the constant plus (y | 0xb0ab489) ^ (y & 0x333).
        int t = 185250953 + ((y ^ y) + ((y | 0xb0ab489) ^ y & 0x333));

        switch (t * t & 3) {
            // The two t terms cancel, so t becomes bitCount(y), a value from 0 to 32.
            case 0 -> t ^= Integer.bitCount(y) ^ t;
            // h ^ h ^ h is h, so this xors h with (seed + t) * 521.
            case 1 -> h ^= h ^ h ^ (seed + t) * 521;
            default -> t += (y + t) * 723 + (y - t);
        }

        // Parsed as y - (((h | x) ^ (h & 0x2f)) + y * x).
        int u = y - (((h | x) ^ h & 0x2f) + y * x);
        int w = u - (Integer.rotateRight(t, x & 0x1f) - (Integer.reverse(seed) ^ u));

        // (w | w) ^ (w & 0x9f) is w with bits 0x9f cleared; that is added to the rotated term
        // before the final xor with w.
        return Integer.rotateLeft((t ^ w) + Integer.rotateLeft(h, h & 0x1f) ^ t, 12) + ((w | w) ^ w & 0x9f) ^ w;
    }

    /**
     * Mixes one int with the seed through four rounds on rot, with t and h2 as side inputs.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int h2 = Integer.bitCount(x) ^ 0xb0ab46b;
        int h1 = 185250923 - (seed + h2) * 829;
        // Parsed as x - ((h1 << n) ^ (h1 - a)), with n from h1's low five bits.
        int t = x - (h1 << (h1 & 0x1f) ^ h1 - a);
        int rot = Integer.rotateRight(h2, t & 0x1f);

        // t is fixed in the loop, so h2 settles after the first pass: (h2 | t) already holds every
        // bit of t, and repeating the OR and xor gives the same value.
        for (int i = 0; i < 4; i++) {
            rot ^= (Integer.reverse(rot) ^ rot) - (rot + t) * 341;
            h2 = (h2 | t) ^ t & 0x82;
        }

        int u = h2 - ((a | h2) ^ h2 & 0x329 ^ Integer.rotateLeft(h2, a & 0x1f));
        // Xor is the loosest here, so the value is rotl(rot, 5) ^ (t - ((t ^ u) - (t + u) * 787))
        // ^ u.
        return Integer.rotateLeft(rot, 5) ^ t - ((t ^ u) - (t + u) * 787) ^ u;
    }

    /**
     * Takes the gcd of two inputs raised by mix-derived offsets and xors it with a mix of the same
     * values.
     */
    public long gcdLong(int a, int b) {
        int f1 = a ^ b ^ seed;
        int h1 = Integer.reverse(f1) ^ 0xb0ab71a;
        int h2 = f1 ^ (h1 + f1) * 597 - Integer.rotateRight(185251610, h1 & 0x1f);
        int h3 = 0xb0ab71a ^ (Integer.bitCount(185251610) ^ h1);
        int h4 = h1 ^ (h1 + h1) * 921 - (seed + h3) * 497;
        int h5 = ((h4 | h3) ^ h4 & 0x6f) + h4 * h4 + (h2 >> (h2 & 0x1f));
        int twice = h5 + h5;

        // Casting to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648, not a
        // negative value; adding 1 keeps both operands at least 1, so y starts nonzero and the
        // loop ends.
        long x = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h3 & 0xff) + 1L;

        // Euclid's algorithm
        long r;
        // For x = 5 and y = 7 the pairs go (7, 5), (5, 2), (2, 1), (1, 0), leaving gcd 1 in x.
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }

        // The int mix is sign-extended to long and xored in; addition binds tighter, so it is h2 ^
        // (rotl(h3, 23) + twice).
        return x ^ (h2 ^ Integer.rotateLeft(h3, 23) + twice);
    }

    /**
     * Counts the first 64 characters, read last to first, into five buckets; each character adds a
     * weight of 1 to 4 from h2's low two bits, so the counts sum to more than the character count.
     */
    public int[] histogram5(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 185250954;
        int h2 = bits ^ 0xb0ab48a;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            int t = state ^ ((h1 | state) ^ h1 & 0x2c4);
            int product = t * c;

            // product & 3 is always 0 to 3, so the four numbered cases pick the update.
            switch (product & 3) {
                case 0 -> h2 ^= (h1 | t) ^ h1 & 0x2e6 ^ t + t;
                case 1 -> h1 -= h1 * h1 + (h2 + c) * 111;
                case 2 -> t ^= product ^ h1 >>> (c & 0x1f);
                case 3 -> h2 -= t;
                default -> t -= Integer.rotateRight(h1, h1 & 0x1f) - this.seed * h2;
            }

            int u = t + t * h1;

            for (int spins = 1; spins >= 0; spins--) {
                u -= (h1 | h1) ^ h1 & 0xfc;
                h2 = (h2 ^ this.seed) + ((h1 | spins) ^ h1 & 0x101);
            }

            state = u - (c + h2 ^ Integer.rotateRight(u, h2 & 0x1f));

            // Clearing the sign bit before % 5 keeps the index in 0 to 4.
            int idx = ((Integer.rotateLeft(h1, 20) + h2 ^ state) & 0x7fffffff) % 5;
            // The weight is (h2 & 3) + 1; when h2's low bits are 2 the bucket gains 3.
            counts[idx] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, in forward order, into chunks at mix-chosen points, so the
     * chunks joined in order equal that prefix.
     */
    public List<String> splitChunksPlain(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185251537;
        int h2 = swapped ^ 0xb0ab6d1;

        String text = input == null ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            h2 ^= (h1 + state) * 739;
            int twice = state + state;

            // twice is fixed for the three passes, while h2 feeds on its own product with state
            // each time.
            for (int spins = 0; spins < 3; spins++) {
                h2 -= h2 * state ^ twice;
            }

            state -= h2;
            h1 = Integer.rotateLeft(h2, this.seed & 0x1f) ^ state << (h2 & 0x1f);

            cur.append(c);
            // A chunk closes after this character when the low bit of the mix is zero.
            if (((Integer.rotateLeft(h1, 8) - h2 ^ state) & 1) == 0) {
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
     * Returns an int built from seedVal and the seed, running four rounds of mixing at each of up
     * to 64 positions of the text.
     */
    public int hashString(String input, int seedVal) {
        int h = seedVal ^ seed;
        int sum = Integer.reverse(h) ^ 0xb0ab53f;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            text.charAt(i);

            for (int spins = 0; spins < 4; spins++) {
                // highestOneBit(sum) ^ sum clears the top set bit, so for sum = 12 the test value
                // is 4, and a negative sum loses its sign bit and becomes non-negative.
                if ((Integer.highestOneBit(sum) ^ sum) <= 185251135) {
                    h ^= Integer.rotateLeft(185251135, sum & 0x1f);
                } else {
                    h += h * sum;
                }
            }

            // (h | h) ^ (h & 0x2ae) is h with bits 0x2ae cleared; xor is the loosest here, so the
            // rotated h is xored after the addition.
            sum = sum + ((h | h) ^ h & 0x2ae) ^ Integer.rotateLeft(h, seed & 0x1f);
            // The two h terms cancel, so h becomes sum ^ rotl(h, h & 0x1f), with the rotation
            // computed from the old h.
            h ^= sum ^ h ^ Integer.rotateLeft(h, h & 0x1f);
        }

        return Integer.rotateLeft(185251135, 23) ^ h ^ sum;
    }

    /**
     * Counts the first 64 characters, in forward order, into four buckets with weights 1 to 4
     * taken from h2's low two bits.
     */
    public int[] histogram4(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 185250847;
        int h2 = bits ^ 0xb0ab41f;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            h1 += h2 + c;
            h2 -= (h1 | h1) ^ h1 & 0x1cf;

            // Runs once with spin at 0, so state >> 0 in the else branch is state itself.
            for (int spin = 0; spin < 1; spin++) {
                // Unsigned shift on the left but a signed comparison, so a negative h1 never
                // passes the test.
                if (state >>> (h2 & 0x1f) < h1) {
                    h2 ^= ((state | c) ^ state & 7) + Integer.rotateLeft(h1, state & 0x1f);
                } else {
                    state += (state >> (spin & 0x1f)) - (state ^ h2);
                }
            }

            state = state + (h1 - c ^ state - state) + Integer.rotateLeft(h2, h1 & 0x1f);

            int bucket = ((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x7fffffff) % 4;
            counts[bucket] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with the seed through a four-pass loop and a three-slot array.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int h1 = Integer.bitCount(x) ^ 0xb0ab634;
        int h2 = 0xb0ab634 ^ (Integer.reverse(x) ^ h1);

        // h1 is rebuilt from x, the seed and i each pass, so it ends as (x >>> n) - x with
        // rotation 0, while h2 gathers four increments that each use the h1 current at that pass.
        for (int i = 3; i >= 0; i--) {
            h2 += (Integer.bitCount(a) ^ x) - Integer.rotateRight(h1, seed & 0x1f);
            h1 = (x >>> (seed & 0x1f)) - Integer.rotateLeft(x, i & 0x1f);
        }

        // tmp[0] is zero, tmp[1] ties in h2 and r, and tmp[2] is x - a.
        int[] tmp = new int[3];
        int r = Integer.rotateLeft(h1, h2 & 0x1f) - (seed + x) * 465;
        tmp[0] = h2 - h2;
        tmp[1] = h2 * r;
        tmp[2] = x - a;

        // h2 is overwritten each pass, so it ends as (tmp[2] + x) * 749, which is (2x - a) * 749.
        for (int k = 0; k < 3; k++) {
            h2 = (tmp[k] + x) * 749;
        }

        int t = (x | r) ^ r & 0x25f ^ Integer.rotateLeft(h2, r & 0x1f);
        // Subtraction binds tighter than xor and t - t is zero, so the second term is
        // -(reverseBytes(a) ^ t); the last term is r - (t + a) * 127.
        return t ^ t - t - (Integer.reverseBytes(a) ^ t) ^ Integer.rotateLeft(h2, 22)
                ^ r - ((t + a) * 127 + (h2 - h2));
    }

    /**
     * Counts the first 64 characters, in forward order, into seven buckets with weights 1 to 4.
     */
    public int[] histogram7(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185250743;
        int h2 = swapped ^ 0xb0ab3b7;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int t = h2 - (state ^ c) + (state - state);

            for (int spin = 0; spin < 1; spin++) {
                if (t - spin < t) {
                    t += Integer.reverse(c) ^ t;
                } else {
                    h1 ^= t << (state & 0x1f) ^ Integer.rotateRight(t, this.seed & 0x1f);
                }
            }

            // Parsed as ((t | state) ^ (state & 0x120)) minus (reverseBytes(state) ^ state).
            int u = ((t | state) ^ state & 0x120) - (Integer.reverseBytes(state) ^ state);
            // Two passes, spin 2 then 1: u drops by 4 * state in total and h1 becomes ((h1 + 2) *
            // 587 + 1) * 587.
            for (int spin = 2; spin > 0; spin--) {
                u -= state + state;
                h1 = (h1 + spin) * 587;
            }

            h2 = u - (h1 >>> (c & 0x1f));

            // The cleared sign bit keeps the index in 0 to 6.
            int idx = ((Integer.rotateLeft(h1, 24) + h2 ^ state) & 0x7fffffff) % 7;
            counts[idx] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Takes the gcd of two inputs raised by mix-derived offsets, as gcdLong does, and xors it with
     * a different mix.
     */
    public long gcdLongMixed(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);

        int h = 185251104;
        int t = (185251104 + a) * 241 + Integer.rotateRight(185251104, seed & 0x1f);

        // Signed comparison of the constant xor x against the same constant picks whether h or t
        // is reshaped.
        if ((0xb0ab520 ^ x) < 185251104) {
            h = 185251104 - (t << (t & 0x1f));
        } else {
            // Rotating by 0 leaves the constant as it is, so t loses 185251104 + t * 185251104.
            t -= Integer.rotateLeft(185251104, 0) + t * 185251104;
        }

        int u = (x - (h ^ t) + h) * 355 - Integer.rotateLeft(h, h & 0x1f);
        int w = t ^ u ^ ((u | t) ^ u & 0x22f);

        // The long cast before abs and the +1 keep p and q at least 1, so the loop always runs and
        // ends.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm
        long tmp;
        while (q != 0) {
            tmp = p % q;
            p = q;
            q = tmp;
        }

        return p ^ (Integer.rotateLeft(u, 28) + t ^ w);
    }

    /**
     * Counts the first 64 characters, in forward order, into nine buckets with weights 1 to 4.
     */
    public int[] histogram9(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 185251137;
        int h2 = reversed ^ 0xb0ab541;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[9];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            h2 += h1 * h2;
            for (int spin = 0; spin < 4; spin++) {
                // state >> n < state holds only for a positive state with a nonzero shift; zero
                // and negative states take the else branch.
                if (state >> (h2 & 0x1f) < state) {
                    // h2 - h2 is zero, so state becomes -(h2 + c) * 847.
                    state = h2 - h2 - (h2 + c) * 847;
                } else {
                    h2 -= Integer.rotateLeft(state, state & 0x1f);
                }
            }

            h1 = Integer.rotateLeft(h1, h1 & 0x1f) - (c + h2);

            int idx = ((Integer.rotateLeft(h1, 6) + h2 ^ state) & 0x7fffffff) % 9;
            counts[idx] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds a string of min(length, 64) characters, each from the running mix, in the range space
     * (32) to underscore (95).
     */
    public String encodeAscii(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 185251636;
        int h2 = bits ^ 0xb0ab734;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            text.charAt(i);

            h1 += this.seed * h1;
            int t = state - Integer.rotateLeft(h1, h1 & 0x1f);

            for (int spin = 0; spin < 4; spin++) {
                // h2 - h2 is zero, so each pass xors h2 with bitCount(seed) ^ h1.
                h2 ^= Integer.bitCount(this.seed) ^ h1 ^ h2 - h2;
                // Clears h1's top set bit each pass: 0b1011 goes to 0b0011, then 0b0001, then 0,
                // and stays 0.
                h1 ^= Integer.highestOneBit(h1);
            }

            int u = t - (Integer.rotateRight(t, h1 & 0x1f) + Integer.rotateRight(t, this.seed & 0x1f));
            state = u ^ h1 - h2 - ((u | u) ^ u & 0x3e4);
            // h1 ^ h1 is zero, so h2 restarts at 0 and the output character below is built with h2
            // at zero.
            h2 = h1 ^ h1;

            // The 0x3f mask gives 0 to 63, and adding 32 maps that onto 32 to 95.
            out.append((char) (((Integer.rotateLeft(h1, 11) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped, ragged rows use
     * their own length, and each row is read from its last column to its first.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185251401;
        int h2 = swapped ^ 0xb0ab649;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is per row and capped at 16, so the reverse index stays inside the row.
                int v = matrix[i][cols - 1 - j];

                h1 += (state + h1) * 597;
                int shift = h2 & 0x1f;
                // Signed comparison after a shift by h2's own low five bits picks which of h1 or
                // state is reseeded.
                if (h2 << shift >= h2) {
                    h1 = (h2 >> (v & 0x1f)) + h1 * state - (this.seed + h2 - (state + v));
                } else {
                    state = Integer.rotateLeft(h2, shift);
                }

                state -= this.seed ^ h2 ^ ((h2 | h1) ^ h2 & 0x94);
                int stateShift = state & 0x1f;
                h2 ^= Integer.rotateRight(h1, stateShift);

                // The low two bits of (state + v) * 205 choose one of four updates.
                switch ((state + v) * 205 & 3) {
                    case 0 -> h1 += Integer.rotateLeft(h1, stateShift);
                    case 1 -> h2 -= (h2 | h2) ^ h2 & 0x25f;
                    case 2 -> state -= Integer.highestOneBit(v) ^ h1;
                    default -> h1 += Integer.rotateRight(state, v & 0x1f);
                }
            }
        }

        // Packs the mix of h1, state and h2 into the high half and h1, masked unsigned, into the
        // low half.
        return (long) (Integer.rotateLeft(h1, 14) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns the last position whose computed calc equals key, or -1 when none does or the array
     * is empty; calc comes from the running mix and the value, not from a direct comparison of
     * value and key.
     */
    public int indexOfMatch(int[] values, int key) {
        int x = seed ^ key;
        int h = 0xb0ab42b ^ Integer.bitCount(x);

        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(x, seed & 0x1f);

            // The branch depends on h rotated by the seed, so the same h can take a different case
            // under a different seed.
            int t = switch (Integer.rotateLeft(h, seed & 0x1f) & 3) {
                case 0 -> rot + (Integer.rotateLeft(rot, h & 0x1f) - (h - rot));
                // h ^ h is zero, so t is just rot.
                case 1 -> rot - (h ^ h);
                default -> rot ^ rot * h;
            };

            // (t | t) is t, so w is t with bits 0x3b0 cleared.
            int w = t & 0x3b0 ^ (t | t);
            x = (w + h) * 571;
            // Signed comparison of the new x, less the seed, against the element.
            if (x - seed <= v) {
                int merged = x | h;
                w -= x & 0x50 ^ merged;
                x += (merged ^ h & 0x3b8) + (x - v);
            } else {
                h = w - w - h * v;
            }

            int calc = Integer.rotateLeft(w ^ (h + w) * 203, 14) + h ^ x;

            // A later match overwrites match, which is why the last matching position is returned.
            if (calc == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns each of the first 32 values times a factor from 1 to 128, divided by |h2| + 1; both
     * factor and divisor are positive, so signs and zeros carry through, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185251648;
        int h2 = swapped ^ 0xb0ab740;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            state -= h2 + h2;

            for (int spin = 0; spin < 2; spin++) {
                int product = state * bits;
                int t = Integer.rotateLeft(state, state & 0x1f) ^ product;
                // t ^ t is zero, so state becomes t plus h1 rotated right by the seed's low five
                // bits.
                state = t + (t ^ t ^ Integer.rotateRight(h1, this.seed & 0x1f));
            }

            h2 = h1 + bits ^ state * bits;

            for (int spin = 0; spin < 3; spin++) {
                int shift = state & 0x1f;
                h2 += state - bits ^ Integer.rotateRight(state, shift);
                h1 -= Integer.rotateLeft(h1, shift) ^ state - h2;
            }

            // Converting h2 to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE, so the divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 bytes mixed from the input bytes, offset and seed, leaving
     * the input unchanged.
     */
    public byte[] scrambleBytesAlt(byte[] bytes, int offset) {
        int acc = offset ^ this.seed;
        int bits = Integer.bitCount(acc);
        int sum = 185250820;
        int side = bits ^ 0xb0ab404;

        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int t = acc + ((Integer.reverse(sum) ^ side) + (Integer.reverseBytes(this.seed) ^ acc));
            // A negative byte sign-extends, but & 0x1f still keeps the unsigned shift in 0 to 31.
            int u = sum - (sum >>> (b & 0x1f));

            int spin = 4;
            int current;
            // The do-while runs its body four times, as spin goes 4 to 1; assigning current inside
            // the loop makes it definitely set for its use after the loop.
            do {
                current = this.seed;
                if (u << (current & 0x1f) <= u) {
                    side ^= u + current;
                } else {
                    u ^= u - side;
                }
            } while (--spin > 0);

            sum = u + (b * t ^ (current + u) * 997);
            acc = t ^ Integer.rotateLeft(t, t & 0x1f) + (Integer.reverseBytes(sum) ^ side);
            side ^= this.seed * acc;

            // The byte cast keeps the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(sum, 12) + side ^ acc);
        }
        return out;
    }

    /**
     * Builds a string from the first 64 characters read last to first, one output character per
     * input character, in the range 32 to 95.
     */
    public String encodeCharsMix(String input) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int t2 = 185251628;
        int t1 = reversed ^ 0xb0ab72c;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            for (int spin = 0; spin < 4; spin++) {
                // When the test fails, t2 -= t1 - t2 makes t2 equal to 2 * t2 - t1.
                t2 -= Integer.rotateLeft(t1, h & 0x1f) == h
                        ? Integer.rotateLeft(t2, t1 & 0x1f) ^ (Integer.reverseBytes(t1) ^ t1) : t1 - t2;
            }

            int u = Integer.rotateRight(h, c & 0x1f) - (t2 + c) * 851;
            h += Integer.reverse(u) ^ u;

            for (int spin = 0; spin < 1; spin++) {
                int current = this.seed;
                if (((u | current) ^ u & 0x223) < 6) {
                    u ^= Integer.rotateRight(u, current & 0x1f) ^ u + u;
                } else {
                    u += t2 - spin + (t2 + u) * 179;
                }
            }

            // The two u terms cancel, so t1 becomes t2's lowest set bit: 4 for t2 = 12, and 0 when
            // t2 is 0.
            t1 = u ^ (Integer.lowestOneBit(t2) ^ u);
            t2 = t2 - ((h | t1) ^ h & 0xe3) - c - (h - t1);

            out.append((char) (((Integer.rotateLeft(t2, 30) ^ h ^ t1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a running total over the first 32 values: acc starts at 0 and each step subtracts a
     * packed long, so out[i] is the negated sum of steps 0 to i, with wraparound on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 185251058;
        int h2 = reversed ^ 0xb0ab4f2;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // h2 - (h2 + v) is -v, with wraparound for v = Integer.MIN_VALUE.
            int t = h2 - (h2 + v);
            if (h1 - state < v) {
                state ^= (t + h1) * 859;
                t = this.seed * state;
            } else {
                state = t << (h1 & 0x1f);
            }

            for (int spin = 0; spin < 2; spin++) {
                // Signed comparison of the product against spin, which is 0 then 1.
                if ((state + h1) * 503 >= spin) {
                    state ^= Integer.reverse(this.seed) ^ t;
                } else {
                    h1 -= state + spin;
                }
            }

            h2 = (t + state) * 509 - (t - state);
            h1 -= h2 + state;

            // Shift and mask bind tighter than xor; the result is subtracted, not stored, so each
            // output carries all earlier steps.
            acc -= (long) (Integer.rotateLeft(h1, 12) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long in row-major order, skipping null rows.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 185251166;
        int h2 = reversed ^ 0xb0ab55e;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                int t = (Integer.reverse(state) ^ h2) - h1 * v ^ h2;
                // The column value's low five bits set the rotation and shift used below.
                int shift = v & 0x1f;
                state = Integer.rotateRight(t, shift) - (this.seed ^ t);

                switch ((Integer.lowestOneBit(h1) ^ t) & 3) {
                    case 0 -> h1 -= state << shift;
                    case 1 -> t += t * state + ((h1 | state) ^ h1 & 0x349);
                    case 2 -> state = (t + state) * 375 ^ Integer.rotateLeft(state, state & 0x1f) ^ state;
                    default -> t = t & 0x18f ^ (t | state);
                }

                // t ^ t is zero, so h2 becomes bitCount(state), from 0 to 32.
                h2 = Integer.bitCount(state) ^ t ^ t;
                Integer.rotateRight(state, h2 & 0x1f);

                // h1 gets the same state - h2 each pass.
                for (int k = 0; k < 3; k++) {
                    h1 = state - h2;
                }
            }
        }

        return (long) (Integer.rotateLeft(h1, 25) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 bytes mixed from the input bytes, offset and seed, with
     * tail, side and curiosity carrying state between bytes.
     */
    public byte[] scrambleBytesMix(byte[] bytes, int offset) {
        int tail = offset ^ this.seed;
        int bits = Integer.bitCount(tail);
        int curiosity = 185250884;
        int side = bits ^ 0xb0ab444;

        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            for (int spin = 3; spin >= 0; spin--) {
                // Four passes with spin 3 down to 0; the byte's low five bits set side's
                // arithmetic shift.
                side ^= (side >> (b & 0x1f)) - Integer.rotateLeft(tail, curiosity & 0x1f);
                tail += side - spin;
            }

            side -= curiosity * b + (curiosity << (tail & 0x1f));
            tail ^= (Integer.bitCount(this.seed) ^ side) - (Integer.bitCount(curiosity) ^ tail);
            int current = this.seed;
            curiosity ^= ((side | current) ^ side & 0x1c) - (Integer.lowestOneBit(current) ^ side);

            int shift = b & 0x1f;
            // The low two bits of side rotated by the byte's shift choose the case.
            switch (Integer.rotateLeft(side, shift) & 3) {
                case 0 -> side ^= (curiosity + side) * 307;
                case 1 -> side ^= (tail + tail) * 319;
                case 2 -> tail ^= Integer.bitCount(this.seed);
                case 3 -> curiosity -= Integer.rotateLeft(curiosity, shift) ^ ((tail | tail) ^ tail & 0x11a);
                default -> {
                    int sum = side + curiosity;
                    side = sum + sum * 951;
                }
            }

            // The byte cast keeps the low eight bits.
            result[i] = (byte) (Integer.rotateLeft(curiosity, 20) ^ tail ^ side);
        }
        return result;
    }

    /**
     * Maps the first 32 values to mixed ints and sorts those, so the result holds the mixed values
     * in order, not the inputs; descending picks the direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = this.seed;
        Integer.reverseBytes(a);

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int c = 185251291;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as ((c | v) ^ (c & 0x128)) - a * a.
            a = ((c | v) ^ c & 0x128) - a * a;
            int t = a - v;
            c = (c + t) * 279 ^ ((t | a) ^ t & 0x2bd);
            int u = t + Integer.rotateLeft(a, c & 0x1f);

            for (int spin = 0; spin < 3; spin++) {
                u += a - this.seed;
                a = a & 0x2e7 ^ (a | u);
            }

            for (int spin = 0; spin < 4; spin++) {
                int sum = c + u;
                // Signed test against spin 0 to 3; a positive sum above spin replaces a, otherwise
                // c is reset.
                if (sum > spin) {
                    a = sum;
                } else {
                    c = u - a;
                }
            }

            out[i] = u + (Integer.reverse(this.seed) ^ a ^ (this.seed + a) * 663) ^ (Integer.rotateLeft(c, 2) ^ a);
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: max holds the largest index when descending and the smallest when
            // ascending, found over i to the end and then swapped into place; with at most 32
            // items the quadratic cost stays small.
            int max = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the earliest of equal values, and a swap with itself
                // when max == i changes nothing.
                boolean better = descending ? out[j] > out[max] : out[j] < out[max];
                if (better) {
                    max = j;
                }
            }
            int tmp = out[i];
            out[i] = out[max];
            out[max] = tmp;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix of 0 to
     * 1f from the mix, so one string can count under different keys at different positions; null
     * elements become "" plus the suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int left = this.seed;
        int bits = Integer.bitCount(left);
        int cntAcc = 185251618;
        int left2 = bits ^ 0xb0ab722;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }

            int t = cntAcc + (Integer.reverseBytes(left2) ^ left);
            // t ^ (left2 ^ t) is left2, so cntAcc becomes (left2 + left2) * 993.
            cntAcc = ((t ^ (left2 ^ t)) + left2) * 993;

            for (int spin = 0; spin < 4; spin++) {
                // The first two cntAcc terms cancel, so the four passes add 4 * (cntAcc - seed) to
                // left.
                left += cntAcc ^ cntAcc ^ cntAcc - this.seed;
            }

            for (int spin = 0; spin < 1; spin++) {
                // cntAcc -= cntAcc + ... leaves cntAcc as -(left2 + (seed + left) * 551); left ^
                // left is zero, so left2 keeps its value.
                cntAcc -= cntAcc + left2 + (this.seed + left) * 551;
                left2 -= left ^ left;
            }

            left2 += Integer.reverse(left2) ^ left ^ left2 << (left2 & 0x1f);

            // The suffix is the 0x1f-masked mix in hex, "0" to "1f"; for " a " and a suffix value
            // of 28 the key is "a1c".
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(cntAcc, 2) - left2 ^ left) & 0x1f);
            // Reads the current count, or 0, and stores one more, so repeated keys accumulate
            // while the LinkedHashMap keeps first-seen order.
            int cnt = (out.containsKey(key) ? out.get(key) : 0) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex keys, as countStrings does, but
     * feeds each string's hashCode into the mix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int left = this.seed;
        int swapped = Integer.reverseBytes(left);
        int cntAcc = 185251535;
        int left2 = swapped ^ 0xb0ab6cf;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String v = values[i];
            // Null elements use hash 0 here and the empty string in the key.
            int h = v == null ? 0 : v.hashCode();

            for (int spin = 0; spin < 3; spin++) {
                if (Integer.rotateRight(cntAcc, cntAcc & 0x1f) >= left) {
                    cntAcc -= Integer.rotateRight(cntAcc, this.seed & 0x1f) - (Integer.bitCount(this.seed) ^ left);
                } else {
                    left2 = cntAcc - left;
                }
            }

            int t = left2 + (left >>> (h & 0x1f));

            // t - h binds tighter than & 3, so the case comes from the difference's low two bits.
            switch (t - h & 3) {
                case 0 -> left ^= ((t | t) ^ t & 0x232) - (this.seed + t) * 247;
                case 1 -> left += t - cntAcc;
                case 2 -> t ^= Integer.rotateRight(cntAcc, this.seed & 0x1f);
                case 3 -> cntAcc -= t - left;
                default -> {
                    cntAcc = t << (cntAcc & 0x1f);
                    cntAcc -= (t + h) * 445;
                }
            }

            int u = t + (h + left - (cntAcc + cntAcc) * 659);
            // The u and cntAcc terms cancel, so left2 becomes 0 before the suffix is built.
            left2 = u - cntAcc + (cntAcc - u);

            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(cntAcc, 1) + left2 ^ left) & 0x1f);
            int cnt = (out.containsKey(key) ? out.get(key) : 0) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in forward order, into fourteen buckets with weights 1 to 4.
     */
    public int[] histogram14(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 185251286;
        int h2 = reversed ^ 0xb0ab5d6;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[14];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // Three passes, each rebuilding h2 from h1, the seed and a masked and shifted h2.
            for (int spin = 0; spin < 3; spin++) {
                int current = this.seed;
                int t = ((h2 | current) ^ h2 & 0x2af) + (h2 >>> (h1 & 0x1f));
                h2 = h1 * t ^ current + h1 ^ t;
            }

            h1 = state * c + Integer.rotateRight(state, c & 0x1f);
            int current = this.seed;
            h2 -= Integer.highestOneBit(current) ^ h1 ^ (h2 ^ current);
            state += Integer.rotateLeft(state, state & 0x1f);

            // The cleared sign bit keeps the index in 0 to 13.
            int idx = ((Integer.rotateLeft(h1, 22) + h2 ^ state) & 0x7fffffff) % 14;
            counts[idx] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(64, size) longs, and an empty list for size 0 or below; v counts down from n - 1
     * to 0 and feeds one branch.
     */
    public List<Long> longSequence(int size) {
        int h = seed ^ size;
        int bits = Integer.bitCount(h);
        int x1 = 185251424;
        int x2 = bits ^ 0xb0ab660;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));

        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            // h - h is zero, so sv starts equal to h.
            int sv = h ^ h - h;
            x1 = Integer.highestOneBit(x1) ^ sv;

            for (int spin = 0; spin < 3; spin++) {
                if (((x2 | spin) ^ x2 & 0x68) < spin) {
                    sv -= (Integer.highestOneBit(seed) ^ x1) + x1 * v;
                } else {
                    x1 += Integer.rotateRight(sv, seed & 0x1f) ^ Integer.rotateLeft(x1, x1 & 0x1f);
                }
            }

            x2 += (seed + x2) * 733;
            int x2v = x2 * x1;
            // x2v ^ x2v is zero, so h is 0 from the second step on, and sv starts each later step
            // at 0.
            h = x2v ^ x2v;

            // Packs the mix into the high half and x1, masked unsigned, into the low half.
            long y = (long) (Integer.rotateLeft(x1, 10) - x2 ^ h) << 32 ^ x1 & 0xffffffffL;
            out.add(y);
        }
        return out;
    }

    /**
     * Maps the first 32 values to mixed ints and sorts those by selection sort, as sortInts does,
     * with a different mixing chain.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int p1 = this.seed;
        Integer.reverse(p1);

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int p3 = 185251624;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p2 = p3 - v;
            // Both entries are rebuilt from p3, p1 and the seed for each value, so the previous
            // value reaches them only through p3.
            int[] pairs = {(p3 + p1) * 403, Integer.reverseBytes(this.seed) ^ p3};
            for (int k = 0; k < 2; k++) {
                p2 += pairs[k] + p1 ^ (p1 + p1) * 675;
            }
            int shift = p3 - (((v | p1) ^ p1 & 0x3da) - ((this.seed | p2) ^ p2 & 0xc7)) + p1;
            int mixed = p2 + ((p1 + p1) * 961 ^ p2 - p2);
            // Unsigned shift by the low five bits of shift, so p3 is never negative unless the
            // shift is 0 and mixed is negative.
            p3 = mixed >>> (shift & 0x1f);
            out[i] = Integer.rotateLeft(p3, 15) + mixed ^ p1;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            int max = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? out[j] > out[max] : out[j] < out[max];
                if (better) {
                    max = j;
                }
            }
            int tmp = out[i];
            out[i] = out[max];
            out[max] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with other and the seed; each character both shifts x1 and scales
     * x3.
     */
    public int hashStringWithSeed(String input, int other) {
        int x1 = other ^ seed;
        int reversed = Integer.reverse(x1);
        int x2 = 185251601;
        int x3 = reversed ^ 0xb0ab711;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            for (int spin = 0; spin < 3; spin++) {
                if (x3 - x2 > x1) {
                    x1 += Integer.reverseBytes(x2) ^ x1 ^ x1 * x1;
                } else {
                    x1 -= x3 << (x1 & 0x1f);
                }
            }

            int t = x2 - (x2 ^ x3) - (x1 << (c & 0x1f));
            int u;
            // t ^ (t & 0x1eb) equals t only when t & 0x1eb is zero, so t = 0x10 takes the first
            // branch and t = 1 the second.
            if (((t | t) ^ t & 0x1eb) == t) {
                x1 = Integer.reverse(t) ^ t;
                u = (t + t) * 99;
            } else {
                u = x3 * c - (Integer.reverse(x3) ^ t);
            }

            x1 ^= u;
            x2 = t - (x1 - c);
            x3 ^= (x1 + x3) * 335 + (x1 ^ x3);
        }

        return Integer.rotateLeft(x2, 28) - x3 ^ x1;
    }

    /**
     * Cuts the first 64 characters, in forward order, into chunks at mix-chosen points and returns
     * them as an array; joined in order they equal that prefix.
     */
    public String[] splitWords(String input) {
        int p1 = this.seed;
        int bits = Integer.bitCount(p1);
        int p2 = 185251457;
        int cp = bits ^ 0xb0ab681;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int delta;
            // cp ^ cp is zero, so the test is simply cp > 0.
            if ((cp ^ cp) < cp) {
                p2 += p2 << (p2 & 0x1f);
                delta = (p1 >> (p1 & 0x1f)) - (p1 + p1);
            } else {
                delta = p1 - cp;
            }

            p2 ^= delta;
            p1 = p1 ^ Integer.bitCount(c) ^ cp + this.seed;
            int low = Integer.lowestOneBit(p2) ^ p2;
            cp = low + (low - p2 ^ p2 * low);

            cur.append(c);
            // A chunk closes when the mix's low two bits are both zero.
            if (((Integer.rotateLeft(p2, 11) ^ p1 ^ cp) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        return list.toArray(new String[0]);
    }

    /**
     * Counts the first 64 characters, read last to first, into ten buckets with weights 1 to 4.
     */
    public int[] histogram10(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int p1 = 185251172;
        int p2 = swapped ^ 0xb0ab564;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            p2 -= Integer.rotateRight(state, c & 0x1f);

            for (int spin = 0; spin < 2; spin++) {
                if ((Integer.reverseBytes(p2) ^ p2) <= p1) {
                    // (p1 | p1) ^ (p1 & 0x42) is p1 without bits 0x42, so the xor leaves p1 as p1
                    // & 0x42.
                    p1 ^= (p1 | p1) ^ p1 & 0x42;
                } else {
                    state = (state ^ Integer.highestOneBit(p2)) + ((p2 | p2) ^ p2 & 0x32b);
                }
            }

            // p2 ^ p2 is zero, so p1 becomes state - c.
            p1 = (p2 ^ p2) + (state - c);

            hist[((Integer.rotateLeft(p1, 5) - p2 ^ state) & 0x7fffffff) % 10] += (p2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Buckets the first 32 values, read last to first, under keys 0 to 7; the TreeMap returns
     * buckets in ascending key order, and each value is stored xor'd with h2.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185251565;
        int h2 = swapped ^ 0xb0ab6ed;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];

            int shift = state & 0x1f;
            h2 -= h1 + h2 ^ Integer.rotateLeft(h2, shift);

            for (int spin = 1; spin >= 0; spin--) {
                if (h1 - this.seed < h1) {
                    h2 += h1 - h2 + (h1 + h2) * 47;
                } else {
                    h2 ^= ((h2 | spin) ^ h2 & 0x317) + h2 * h1;
                }
            }

            // shift was taken from state before this update, so the arithmetic shift uses the
            // previous state's low bits.
            state ^= (h2 >> shift) - (h2 + h2);
            h1 = (this.seed | state) ^ state & 0x1c3;
            Integer.rotateRight(h2, state & 0x1f);

            for (int spin = 0; spin < 3; spin++) {
                // h1 and state are fixed in this loop, so three xors with the same term leave it
                // applied once.
                h2 ^= Integer.lowestOneBit(h1) ^ state;
            }

            // The cleared sign bit keeps the index in 0 to 7.
            int idx = ((Integer.rotateLeft(h1, 19) - h2 ^ state) & 0x7fffffff) % 8;

            List<Integer> bucket = map.computeIfAbsent(idx, k -> new ArrayList<>());
            bucket.add(v ^ h2);
        }
        return map;
    }

    /**
     * Returns a running total over the first 32 ints: acc starts at 0 and loses one packed long
     * per value, so each output carries all earlier steps.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185251690;
        int h2 = swapped ^ 0xb0ab76a;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            for (int spin = 0; spin < 3; spin++) {
                state ^= ((this.seed | h2) ^ h2 & 0x166) + (h1 + h2) * 817;
            }

            state = (state - (h1 >> (h2 & 0x1f)) ^ ((h2 | h1) ^ h2 & 0x1f9) + (h1 - h1)) - (h2 - h1);
            // The unsigned shift amount is masked to 0 to 31 after it is built from state and v.
            h1 = (state >>> ((state ^ v) - (state >>> (state & 0x1f)) & 0x1f)) - (state - h2);

            acc -= (long) (Integer.rotateLeft(h1, 29) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Takes the gcd of two inputs raised by mix-derived offsets and xors it with a mix built from
     * tail, hr and alt.
     */
    public long gcdWithMix(int a, int b) {
        int h = Integer.reverse(a ^ b ^ this.seed) ^ 0xb0ab654;
        int tail = Integer.rotateRight(h, h & 0x1f) ^ Integer.rotateRight(185251412, this.seed & 0x1f);
        int mixed = 185251412 - (h * tail ^ (tail + a) * 345);
        int low = Integer.lowestOneBit(this.seed) ^ mixed;
        int current = this.seed;
        int alt = h ^ low - (mixed ^ current);
        int sum = mixed + (tail ^ current);
        int hr = sum ^ (alt >> (a & 0x1f)) - (sum + alt) * 353;

        // The test holds exactly when tail & 0x1fb is zero, as (tail | tail) is tail.
        if (((tail | tail) ^ tail & 0x1fb) == tail) {
            alt = alt - current * hr - tail * a;
        } else {
            // tail ^ tail cancels, so tail becomes alt's lowest set bit.
            tail ^= Integer.lowestOneBit(alt) ^ tail;
        }

        // Long abs and the +1 keep both operands at least 1, so the Euclid loop ends.
        long r1 = Math.abs((long) a) + (tail & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (hr & 0xff) + 1L;
        long r3;

        // Euclid's algorithm
        while (r2 != 0) {
            r3 = r1 % r2;
            r1 = r2;
            r2 = r3;
        }

        return r1 ^ (tail ^ Integer.rotateLeft(hr, 22) - alt);
    }

    /**
     * Folds the first 32 longs, taken from last to first, into one long, each reduced to an int by
     * xoring its halves.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 185251723;
        int h2 = bits ^ 0xb0ab78b;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            h2 = h1 + h2 - h2 * h1;
            int current = this.seed;
            state = (state + (h2 - current - (state >>> (h2 & 0x1f))) + h1) * 351 + (current + h1);
            h1 ^= (int) (v ^ v >>> 32);

            // state is fixed here, so h1 loses the same rotated state four times.
            for (int spin = 0; spin < 4; spin++) {
                h1 -= Integer.rotateRight(state, this.seed & 0x1f);
            }
        }

        // Same packing as the other folds: mix in the high half, h1 masked unsigned in the low
        // half.
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex keys, feeding each hashCode into a
     * four-way switch.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 185251248;
        int h2 = swapped ^ 0xb0ab5b0;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();

            int t = state ^ ((h1 | h2) ^ h1 & 0x3ba);
            h1 += t * h2;
            int current = this.seed;
            state = t + (t - current + (h2 + h) * 775);

            // The low two bits of h2 ^ state pick one of four updates.
            switch ((h2 ^ state) & 3) {
                case 0 -> {
                    int rev = Integer.reverse(h) ^ h2;
                    state ^= Integer.reverseBytes(h) ^ h2 ^ rev;
                }
                case 1 -> h1 = h2 * state ^ h2 >>> (current & 0x1f);
                case 2 -> h1 ^= (state + h) * 369 - ((h | state) ^ state & 0x238);
                case 3 -> state -= Integer.rotateRight(h2, h & 0x1f) ^ h2 - h;
                default -> h1 += h2 - current ^ ((state | state) ^ state & 0x284);
            }

            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 1) + h2 ^ state) & 0x1f);
            int cnt = (out.containsKey(key) ? out.get(key) : 0) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Runs x through a new HashMixer9's mixInt, then mixes the result and x's seed-xor through two
     * four-pass loops.
     */
    public int rehashInt(int x) {
        int pre = new HashMixer9().mixInt(x);
        int y = seed ^ pre;
        int h = 0xb0ab6e9 ^ Integer.reverseBytes(y);
        int sum = y + pre;
        int scaled = sum * 213;
        int shifted = y << (seed & 0x1f);
        int shift = pre & 0x1f;
        int t = h - (shifted ^ y >> shift);
        int u = scaled + ((scaled ^ pre) + ((scaled | y) ^ scaled & 0x3c5));

        // Each pass compares a masked t against k from 0 to 3 and updates t or u.
        for (int k = 0; k < 4; k++) {
            if (((t | y) ^ t & 0x176) <= k) {
                t += (t >> shift) - (u - seed);
            } else {
                u += (u << (t & 0x1f)) + (t + t);
            }
        }

        Integer.lowestOneBit(u);
        int w = sum * 745 - (y - pre);

        // t is rebuilt from y in every pass, so after the loop it is seed * y or rotr(y, y &
        // 0x1f), whichever the last pass's test chose.
        for (int k = 0; k < 4; k++) {
            if ((t + y) * 335 != w) {
                t = seed * y;
            } else {
                t = Integer.rotateRight(y, y & 0x1f);
            }
        }

        // Evaluated as (rotl(w, 31) + t) ^ y.
        return Integer.rotateLeft(w, 31) + t ^ y;
    }

    /**
     * Scales the first 32 doubles as scaleDoubles does, with factor 1 to 128 and divisor |h2| + 1,
     * using a different mix of the low 32 bits.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h1 = 185250759;
        int h2 = bits ^ 0xb0ab3c7;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int t = state + Integer.rotateRight(state, state & 0x1f);
            state = t - (Integer.highestOneBit(h1) ^ t);

            int u = (h1 + h2) * 419;
            // Signed test on a product that can overflow and flip its sign.
            if (u * state < 21) {
                int shift = state & 0x1f;
                h1 = u - (Integer.rotateRight(state, shift) + (u >> shift)) ^ ((this.seed | state) ^ state & 0x2f9);
            } else {
                h1 = (h2 + u) * 473 - (h2 - u);
            }

            int rawShift = raw & 0x1f;
            int w = h2 - (Integer.rotateRight(h2, rawShift) - (h1 << (h2 & 0x1f)));

            // The low two bits of raw * h1 choose how h2 is rebuilt from w.
            switch (raw * h1 & 3) {
                case 0 -> h2 = w - (((this.seed | state) ^ state & 0x160) - Integer.rotateRight(w, w & 0x1f));
                case 1 -> h2 = w + (state >>> (w & 0x1f));
                case 2 -> h2 = w + (state + state - (Integer.bitCount(h1) ^ state));
                default -> h2 = w - (Integer.rotateRight(state, this.seed & 0x1f) + Integer.rotateRight(state, rawShift));
            }

            out[i] = values[i] * (((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through byte reversal and two rotations whose amounts come from
     * the running values.
     */
    public int mixSingleAlt(int a) {
        int x = seed ^ a;
        int h = Integer.reverseBytes(x) ^ 0xb0ab561;
        int rot = Integer.rotateRight(x, h & 0x1f);

        for (int k = 0; k < 2; k++) {
            int d = rot - 185251169;
            if (d >= k) {
                h -= 185251169 - seed;
            } else {
                h ^= d - (rot + k) * 779;
            }
        }

        int rotL;
        // A signed comparison on a product that can wrap chooses between a rotation and an
        // add-and-xor.
        if ((185251169 + a) * 363 > rot) {
            // Addition binds tighter than &, so the rotation amount is (h + a * rot) & 0x1f.
            rotL = Integer.rotateLeft(rot, h + a * rot & 0x1f);
        } else {
            rotL = rot + 185251169 ^ h;
        }

        int t = 185251169 - (rot
                + ((rotL + 185251169) * 247 + ((rot | rotL) ^ rot & 0x246)) + rotL);
        int u = t - rotL;
        int w = rotL - ((seed | u) ^ u & 0x286);
        return u ^ Integer.rotateLeft(t, 14) - w;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex keys, mixing each hashCode through
     * two loops over state and h1.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 185250900;
        int h2 = reversed ^ 0xb0ab454;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();

            int t = h2 + (h1 ^ h1);
            for (int spin = 0; spin < 4; spin++) {
                state = (state + (Integer.reverse(t) ^ h1)) * h1;
            }

            h1 -= Integer.reverse(h) ^ state;
            state -= (t + t) * 403;

            for (int spin = 0; spin < 3; spin++) {
                state += Integer.lowestOneBit(h) ^ state;
                h1 = h1 * this.seed ^ h1 - state;
            }

            // state - state is zero, so h2 is (h + t) * 281 + (t + h1) * 457.
            h2 = state - state + ((h + t) * 281 + (t + h1) * 457);

            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 12) + h2 ^ state) & 0x1f);
            int cnt = (out.containsKey(key) ? out.get(key) : 0) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex keys, with a short chain on state
     * and one fixed h.
     */
    public Map<String, Integer> countStringsMixed(String[] values) {
        int state = this.seed;
        int h = 0xb0ab784 ^ Integer.bitCount(state);

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();

            for (int spin = 0; spin < 3; spin++) {
                Integer.lowestOneBit(state);
            }

            int t = state * state + (h - hash);
            // state takes in the previous state, t and the string hash, so keys depend on every
            // earlier element.
            state = ((state ^ ((t + state) * 875 ^ t * hash)) + hash) * 651 + ((h | t) ^ h & 0x32f);

            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 21) - h ^ state) & 0x1f);
            int cnt = (out.containsKey(key) ? out.get(key) : 0) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 bytes; the byte takes part sign-extended, so negative bytes
     * set high bits in side | b and make highestOneBit(b) Integer.MIN_VALUE.
     */
    public byte[] scrambleBytesShift(byte[] bytes, int offset) {
        int mix = offset ^ seed;
        int reversed = Integer.reverse(mix);
        int sum = 185251327;
        int side = reversed ^ 0xb0ab5ff;

        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // Parsed as side ^ (rotl(sum, sum & 0x1f) + ((side | b) ^ (side & 0x3b5))).
            int t = side ^ Integer.rotateLeft(sum, sum & 0x1f) + ((side | b) ^ side & 0x3b5);
            int u = sum + (Integer.highestOneBit(b) ^ mix ^ t * sum);
            int w = u - (u + t) * 139;
            sum = w + (w + t) * 281;
            int z = t ^ (Integer.rotateRight(sum, seed & 0x1f) ^ (t ^ mix));

            // Only when z * sum equals mix is mix itself updated; otherwise side alone is rebuilt.
            if (z * sum == mix) {
                mix += z - sum;
                side = z ^ (mix + sum) * 329 + (Integer.reverse(sum) ^ mix);
            } else {
                side = z - ((Integer.lowestOneBit(sum) ^ sum) - Integer.rotateLeft(mix, b & 0x1f));
            }

            out[i] = (byte) (Integer.rotateLeft(sum, 12) + side ^ mix);
        }
        return out;
    }

    /**
     * Copies each entry, in the source map's iteration order, under prefix + key + a hex suffix
     * from the mix; values and null keys pass through String.valueOf, so null becomes "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h1 = 185251496;
        int h2 = reversed ^ 0xb0ab6a8;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty new map, and a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = h1 + (state ^ h2) + ((state ^ hash) + state * hash);

            switch ((Integer.highestOneBit(h2) ^ state) & 3) {
                case 0 -> {
                    h2 = state + state;
                    h2 -= t - t;
                }
                case 1 -> h2 -= t ^ state;
                case 2 -> t -= t + hash ^ state + h2;
                case 3 -> state -= ((t | h2) ^ t & 0x29e) - ((this.seed | t) ^ t & 0x100);
                default -> t -= (h2 << (h2 & 0x1f)) - (h2 >>> (this.seed & 0x1f));
            }

            // Addition binds tighter than xor, so the last term is (state + t) * 99.
            state ^= h2 ^ t ^ (state + t) * 99;

            for (int spin = 1; spin >= 0; spin--) {
                // Two passes with spin 1 then 0; the test is a signed comparison.
                state += (h2 ^ spin) > state ? t * t ^ state - hash : h2 >> (t & 0x1f);
            }

            // Arithmetic shift by the seed's low five bits keeps h2's sign.
            h2 >>= this.seed & 0x1f;
            h1 = t ^ Integer.rotateRight(h2, t & 0x1f);

            // toHexString gives unsigned lowercase hex without leading zeros, for example
            // "ffffffff" for -1; if two built keys match, the later entry replaces the earlier.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 9) + h2 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
