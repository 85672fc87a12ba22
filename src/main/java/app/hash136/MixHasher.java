/*
 * Derives deterministic hash-like values from strings, int, long, byte and double arrays, int
 * pairs and an int matrix, each seeded from the public state field, which no method here assigns.
 * Every method keeps its own local registers, folds each input element through wrapping 32-bit
 * arithmetic, rotations and masks, and then packs those registers into its result. No method calls
 * another; only mixWithHelper reaches outside the class, through a new HashMixer5. Inputs are
 * capped at 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated values, and
 * null strings or arrays are treated as empty, so each call does bounded work.
 */
package app.hash136;

import app.hash86.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines keyed by {@link #state}.
 */
public final class MixHasher {

    /**
     * Seed read by every method, often re-read inside loops; it is public and not final, so
     * assigning it changes the results of all later calls.
     */
    public int state = 209545;
    public final long salt = 415467101L;

    /**
     * Reads the first min(length, 64) characters from index len-1 back to 0 and spreads them over
     * nine counters. Each character adds 1 to 4 to one counter, so the counters sum to between len
     * and 4*len; null or empty input returns nine zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = this.state;
        int x = 0x18c3868b ^ Integer.reverse(mix);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] result = new int[9];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int acc = this.state ^ mix;
            // Parses as x ^ (((mix + x) * 687) + (x << (x & 0x1f))): multiplication, then
            // addition, then shift, then XOR. Overflow wraps modulo 2^32 without an exception.
            int y = x ^ (mix + x) * 687 + (x << (x & 0x1f));
            // Two passes, each re-reading state; a pass either folds the character into acc or
            // advances mix, chosen by a signed compare of the wrapped product with mix.
            for (int j = 0; j < 2; j++) {
                int cur = this.state;
                if ((y + cur) * 923 < mix) {
                    acc ^= (y + c) * 299 - (cur + mix);
                } else {
                    mix += Integer.rotateLeft(acc, cur & 0x1f) ^ y - mix;
                }
            }
            // Parses as ((acc | y) ^ (acc & 0x135)) < mix, because & binds tighter than ^, which
            // binds tighter than the comparison's operands are grouped.
            if (((acc | y) ^ acc & 0x135) < mix) {
                mix += mix ^ mix ^ (this.state + acc) * 517;
                y = acc - mix;
            } else {
                mix ^= y * y;
            }
            x = y + (mix ^ mix);
            // Clearing the sign bit with 0x7fffffff keeps % 9 in 0..8 instead of producing a
            // negative index; e.g. a combined value of -1 becomes 2147483647, and 2147483647 % 9 =
            // 1.
            int bucket = ((Integer.rotateLeft((this.state | x) ^ x & 0x185 ^ acc, 24) ^ mix ^ x) & 0x7fffffff) % 9;
            // (x & 3) + 1 ranges over 1..4; e.g. x = 6 gives 6 & 3 = 2, so 3 is added to the
            // chosen counter.
            result[bucket] += (x & 3) + 1;
        }
        return result;
    }

    /**
     * Cuts the first min(length, 64) characters, walked from index len-1 down to 0, into tokens.
     * Each character is appended before the split test, so no token is empty and the tokens joined
     * in order give those characters reversed; null or empty input gives an empty array.
     */
    public String[] splitTokensArray(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 415467948;
        int y = reverseBytes ^ 0x18c389ac;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // highestOneBit keeps only the top set bit of the character code, so 'a' (97)
            // contributes 64 here.
            mix -= (x ^ Integer.reverseBytes(x)) - (Integer.highestOneBit(c) ^ mix);
            int shift = mix & 0x1f;
            for (int j = 0; j < 3; j++) {}
            Integer.reverseBytes(this.state);
            // Shift distances are masked to 0..31; Java masks an int shift distance to five bits
            // anyway, so the mask only makes the range explicit.
            int z = (mix >>> (c & 0x1f)) - (mix >>> shift);
            int w;
            // An unsigned shift leaves mix unchanged only when the distance is 0 or mix is 0, so
            // the else branch runs just in those two cases.
            if (mix >>> (y & 0x1f) != mix) {
                z = (mix + y) * 181 + (Integer.bitCount(c) ^ mix);
                w = (Integer.reverseBytes(z) ^ mix) + z * c;
            } else {
                y = Integer.rotateLeft(y, shift);
                w = mix - z;
            }
            y += w;
            x = z - (y >>> (z & 0x1f));
            buf.append(c);
            // Ends the token when bit 1 of ((rotateLeft(x, 6) - y) ^ mix) is zero; the buffer is
            // then replaced so the next character starts a new token.
            if (((Integer.rotateLeft(x, 6) - y ^ mix) & 2) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial token so every read character appears in some token.
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Walks up to the first 32 values, picks a bucket 0..13 for each and stores val ^ y, not val
     * itself, in that bucket's list. The LinkedHashMap keeps buckets in the order they were first
     * hit and holds keys only for buckets that were hit, so it has at most 14 entries; null input
     * yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467123;
        int y = bitCount ^ 0x18c38673;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int z = x + mix * y;
            int cur = this.state;
            // Parses as mix += (z + y) ^ (mix + cur), since addition binds tighter than XOR.
            mix += z + y ^ mix + cur;
            // Selector parses as ((z | cur) ^ (z & 0x282)) & 3, a two-bit value picking one of the
            // numbered cases.
            switch (((z | cur) ^ z & 0x282) & 3) {
                case 0:
                    z += (z + z) * 77 + ((cur | y) ^ y & 0x227);
                    break;
                case 1:
                    y = mix >> (mix & 0x1f);
                    break;
                case 2:
                    mix ^= y << (mix & 0x1f);
                    break;
                case 3:
                    y -= z + z;
                    break;
                default:
                    y ^= ((y | z) ^ y & 0x2f5) - (mix << (y & 0x1f));
                    break;
            }
            // The element enters the registers here, so both the bucket and the stored XOR depend
            // on val and, through carried x, y and mix, on every earlier element.
            y -= (y + val) * 991 ^ z * val;
            x = z ^ y - y;
            // Sign bit cleared before % 14 so the bucket key lies in 0..13.
            int bucket = ((Integer.rotateLeft(x, 18) + y ^ mix) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            // The list for a bucket is created on its first use and reused for later values with
            // the same bucket.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is val ^ y; XOR with the same y would restore val, but y is not
            // returned.
            group.add(val ^ y);
        }
        return groups;
    }

    /**
     * Maps up to 32 bytes to an output array of the same capped length, keyed by key ^ state; x, y
     * and z carry over between bytes, so each output byte depends on earlier input bytes too.
     */
    public byte[] mixBytes(byte[] a, int key) {
        int x = key ^ this.state;
        int reverse = Integer.reverse(x);
        int y = 415467221;
        int z = reverse ^ 0x18c386d5;
        int len = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = a[i];
            // Parses as ((x + y) * 795) & 3; 0 and 1 have their own cases, 2 and 3 fall to the
            // default.
            switch ((x + y) * 795 & 3) {
                case 0:
                    x += z * y + (Integer.lowestOneBit(x) ^ x);
                    break;
                case 1:
                    y ^= z << (z & 0x1f);
                    break;
                default:
                    // The input byte's low five bits give the rotation distance of y; a negative
                    // byte such as -1 is sign-extended and gives -1 & 0x1f = 31.
                    z = z - z ^ Integer.rotateLeft(y, b & 0x1f);
                    break;
            }
            int p = y ^ (Integer.reverseBytes(y) ^ y);
            int q = x - Integer.rotateLeft(x, x & 0x1f);
            int r = p + (q - q);
            // Parses as q - (((z | r) ^ (z & 0x219)) - state * r); the product wraps modulo 2^32.
            x = q - (((z | r) ^ z & 0x219) - this.state * r);
            y = r + (Integer.rotateRight(z, r & 0x1f) ^ r - this.state);
            for (int j = 0; j < 2; j++) {
                // Parses as ((x | z) ^ (x & 0x344)) == 10 and is re-tested on each of the two
                // passes with the updated registers.
                if (((x | z) ^ x & 0x344) == 10) {
                    x = (x + x) * 819 ^ (y ^ z);
                } else {
                    y -= (y >>> (this.state & 0x1f)) + (z ^ x);
                }
            }
            // The cast keeps only the low 8 bits of (rotateLeft(y, 8) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 8) + z ^ x);
        }
        return out;
    }

    /**
     * Combines k and d with state without loops. The selector ((w + k) * 75) & 3 picks one of
     * three adjustments of z, or for 3 leaves z and k unchanged; in cases 0 to 2 k is replaced by
     * a fixed value before the final rotation, so from there on the inputs reach the result only
     * through z and w.
     */
    public int combineInts(int k, int d) {
        int val = d ^ k ^ this.state;
        int mixed = Integer.bitCount(val) ^ 0x18c389be;
        // Parses as val - ((val - state) + rotateRight(val, k & 0x1f)); k's low five bits choose
        // the rotation distance.
        int z = val - (val - this.state + Integer.rotateRight(val, k & 0x1f));
        Integer.lowestOneBit(mixed);
        int w = z ^ 0x18c389be;
        int delta;
        switch ((w + k) * 75 & 3) {
            case 0:
                delta = Integer.reverseBytes(415467966) ^ 0x18c389be ^ (415467966 + z) * 687;
                z -= delta;
                k = 415467966;
                break;
            case 1:
                z ^= k * w;
                k = 415467966;
                break;
            case 2:
                delta = this.state ^ 0x18c389be;
                z -= delta;
                k = 415467966;
                break;
            default:
                break;
        }
        // Parses as (rotateLeft(k + ((state | z) ^ (z & 0x28b)), 22) - w) ^ z.
        return Integer.rotateLeft(k + ((this.state | z) ^ z & 0x28b), 22) - w ^ z;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, keyed by u ^ state; each byte feeds x at the
     * end of its step, so later output bytes depend on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] ma, int u) {
        int x = u ^ this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 415467394;
        int z = reverseBytes ^ 0x18c38782;
        int len = ma == null ? 0 : Math.min(ma.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = ma[i];
            // Parses as z ^= ((state | z) ^ (z & 0xbf)) ^ (y * x).
            z ^= (this.state | z) ^ z & 0xbf ^ y * x;
            for (int j = 0; j < 4; j++) {
                // Runs four times, each pass comparing the wrapped product y * x with the current
                // y before choosing which term to XOR in.
                y ^= y * x < y ? z - x : y - y + (x + y) * 775;
            }
            // The rotation distance comes from state, so the same z can select a different case
            // under a different seed.
            switch (Integer.rotateRight(z, this.state & 0x1f) & 3) {
                case 0:
                    // reverseBytes widens the signed byte to int first, so b = -1 becomes
                    // 0xffffffff and stays -1 after the byte swap.
                    y -= z * b - (Integer.reverseBytes(b) ^ x);
                    break;
                case 1:
                    z ^= z - x;
                    break;
                case 2:
                    z = (x << (z & 0x1f)) + ((x | x) ^ x & 0x47);
                    break;
                default:
                    y += (y + x) * 127 + (x - y);
                    break;
            }
            int p = x + ((Integer.reverseBytes(z) ^ y) + x * y);
            // The input byte's low five bits set the unsigned shift of p, e.g. b = 37 shifts by 5.
            int q = p ^ (p >>> (b & 0x1f) ^ (Integer.reverse(p) ^ z));
            x = q + (b + q ^ y - z);
            // Only the low 8 bits of (rotateLeft(y, 11) - z) ^ x reach the output byte.
            out[i] = (byte) (Integer.rotateLeft(y, 11) - z ^ x);
        }
        return out;
    }

    /**
     * Fills up to 32 slots with mixed ints, one per input slot, then sorts them in place,
     * ascending by default or descending when the flag is set; null input gives an empty array.
     */
    public int[] mixAndSortInts(int[] a, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int seed = 415467349;
        int mixed = bitCount ^ 0x18c38755;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int cur = this.state;
            // Arithmetic shift, so a negative mixed stays negative; distance 0 leaves it
            // unchanged.
            int shifted = mixed >> (cur & 0x1f);
            Integer.rotateLeft(mix, cur & 0x1f);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                // Three unsigned shifts by the same state-derived distance: distance 4 shifts 12
                // bits in total, and any distance of 11 or more clears mix to zero.
                mix >>>= this.state & 0x1f;
            }
            mixed = shifted + (Integer.highestOneBit(seed) ^ seed ^ (seed + shifted) * 755);
            int next = seed + seed + ((mixed | mixed) ^ mixed & 0x1a1);
            // Parses as next + (((next | next) ^ (next & 0x308)) + mix * mix).
            seed = next + (((next | next) ^ next & 0x308) + mix * mix);
            result[i] = Integer.rotateLeft(seed, 3) + mixed ^ mix;
        }
        // Selection sort, descending when requested
        for (int i = 0; i < len; i++) {
            // Each pass finds the index of the smallest, or largest when descending, value in
            // result[i..len-1]; about len*len/2 comparisons, at most 496 for 32 elements.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // Swaps only when the best value is not already at position i.
            if (best != i) {
                int tmp = result[i];
                result[i] = result[best];
                result[best] = tmp;
            }
        }
        return result;
    }

    /**
     * Maps up to 32 ints to as many outputs; x, y and mix carry over, so each output depends on
     * the current and all earlier inputs.
     */
    public int[] scrambleInts(int[] a) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 415467571;
        int y = reverse ^ 0x18c38833;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int val = a[i];
            // Parses as x - ((mix - x) ^ ((y + val) * 211)).
            int z = x - (mix - x ^ (y + val) * 211);
            // Selector parses as ((y | val) ^ (y & 0x148)) & 3; 0 and 1 have cases, 2 and 3 take
            // the default.
            switch (((y | val) ^ y & 0x148) & 3) {
                case 0:
                    // The shift distance comes from val's low five bits, e.g. val = 35 gives 35 &
                    // 0x1f = 3.
                    mix = y + y + (y << (val & 0x1f));
                    break;
                case 1:
                    y -= y * y ^ this.state * y;
                    break;
                default:
                    y ^= this.state + mix + (z ^ val);
                    break;
            }
            int w = z ^ y + mix;
            mix -= y - y;
            x = w ^ y * y;
            y -= (y | y) ^ y & 0xa5 ^ x - x;
            // ((x & 0x1d2) ^ x) equals x & ~0x1d2, so the test is true exactly when x has any bit
            // of 0x1d2 set.
            if ((x & 0x1d2 ^ x) != x) {
                // XOR-ing y with val ^ y leaves y equal to val.
                y ^= val ^ y;
            } else {
                x -= (x & 0x65 ^ x) - (mix ^ y);
            }
            // Parses as (rotateLeft(x, 22) ^ mix) ^ y.
            result[i] = Integer.rotateLeft(x, 22) ^ mix ^ y;
        }
        return result;
    }

    /**
     * Scales up to 32 doubles. Each result is a[i] times a factor 1..128 divided by |x| + 1, which
     * is at least 1, so |result| never exceeds 128 * |a[i]|; zero stays zero with its sign, and
     * NaN or infinite inputs pass through IEEE 754 arithmetic as NaN or infinity.
     */
    public double[] scaleDoubles(double[] a) {
        int mix = this.state;
        int x = Integer.reverse(mix) ^ 0x18c38893;
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits; for 1.0 those bits are all
            // zero.
            int hashBits = (int) Double.doubleToLongBits(a[i]);
            int y = mix ^ Integer.rotateRight(mix, this.state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Parses as (y ^ (rotateRight(x, 19) + (x - state))) ^ (415467667 * x), repeated
                // twice with the same x.
                y = y ^ Integer.rotateRight(x, 19) + (x - this.state) ^ 415467667 * x;
            }
            int z;
            // True only when hashBits equals 415467667 - 11 = 415467656.
            if (415467667 - hashBits == 11) {
                int t = x ^ x + x + (415467667 - x);
                z = t - (t << (y & 0x1f));
            } else {
                z = Integer.rotateRight(x, 19);
            }
            x = z - z * hashBits;
            mix = y ^ ((hashBits | y) ^ y & 0x39b) + (x >> (y & 0x1f));
            // The & 0x7f term is 0..127, so adding 1.0 gives a numerator factor of 1..128.
            result[i] = a[i] * (((Integer.rotateLeft(415467667, 25) + x ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return result;
    }

    /**
     * Passes k through a new HashMixer5's finalizeHash and mixes that result with state in a fixed
     * sequence; k reaches the result only through that helper's output.
     */
    public int mixWithHelper(int k) {
        HashMixer5 hm = new HashMixer5();
        int intermediate = hm.finalizeHash(k);
        int x = this.state ^ intermediate;
        int mixed = Integer.reverse(x) ^ 0x18c38817;
        // Shift distance comes from the helper result's low five bits; the expression subtracts
        // the reverse-based term from the XOR of the left shift sum and the mixed difference.
        int z = ((415467543 << (intermediate & 0x1f)) + (x ^ mixed) ^ mixed + mixed - (Integer.highestOneBit(mixed) ^ x))
                - ((Integer.reverse(intermediate) ^ mixed) - (x + mixed));
        for (int j = 0; j < 3; j++) {
            // Three passes of the same update; each pass reads the mixed value produced by the
            // previous one.
            mixed ^= (this.state + x) * 831 ^ (z ^ mixed);
        }
        int w = mixed - ((this.state + x) * 353 + (x + z));
        return Integer.rotateLeft(z, 26) - w ^ x;
    }

    /**
     * Folds up to 32 longs into one long; x, y and mix thread through all elements, so order
     * matters, and null or empty input returns a value from state alone.
     */
    public long digestLongs(long[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467189;
        int y = bitCount ^ 0x18c386b5;
        int len = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[i];
            // Folds the long to 32 bits by XOR of its high and low halves, as Long.hashCode does;
            // e.g. v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int z = x ^ x + y + (Integer.reverse(y) ^ mix);
            for (int j = 0; j < 1; j++) {
                z = (mix - mix ^ Integer.rotateLeft(y, mix & 0x1f)) + (z * z - (z - folded));
            }
            for (int j = 0; j < 2; j++) {
                // Parses as z + ((mix >> (z & 0x1f)) ^ ((state | z) ^ (z & 0x110))); j enters the
                // next line, so the two passes differ.
                int t = z + (mix >> (z & 0x1f) ^ ((this.state | z) ^ z & 0x110));
                z = t ^ (Integer.bitCount(t) ^ t) + ((y | j) ^ y & 0x21d);
            }
            int w = z + (y - z - (mix + y) * 371);
            mix = y - w;
            x = w - (mix + w ^ (this.state + y) * 371);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (hi << 32) ^ (x &
        // 0xffffffffL); the mask stops x's sign extension, leaving hi in the high word and x in
        // the low word.
        return (long) (Integer.rotateLeft(x, 14) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many outputs; x, y and mix carry between elements, so each output
     * depends on the inputs before it as well.
     */
    public int[] mixInts(int[] a) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 415467833;
        int y = reverseBytes ^ 0x18c38939;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int rounds = 4;
            // Runs exactly four passes with rounds 4, 3, 2 and 1; in the else branch x is shifted
            // left by that rounds value.
            do {
                // Signed comparison of y rotated right by state's low five bits against x.
                if (Integer.rotateRight(y, this.state & 0x1f) > x) {
                    x = Integer.reverseBytes(val) ^ y;
                } else {
                    mix -= x << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            int cur = this.state;
            int z = (y + cur) * 105 + (mix + val);
            int w = z - (z - x);
            switch (y + y & 3) {
                case 0:
                    w ^= (y ^ val) - (w >> (w & 0x1f));
                    break;
                case 1:
                    w -= ((x | x) ^ x & 0x332) - Integer.rotateLeft(x, x & 0x1f);
                    break;
                case 2:
                    x += (y | cur) ^ y & 0xd7;
                    break;
                default:
                    // Parses as (rotateLeft(x, cur & 0x1f) + (y ^ w)) ^ y.
                    y = Integer.rotateLeft(x, cur & 0x1f) + (y ^ w) ^ y;
                    break;
            }
            mix = w - (x - this.state);
            // Parses as (rotateLeft(x, 2) ^ mix) ^ y.
            result[i] = Integer.rotateLeft(x, 2) ^ mix ^ y;
        }
        return result;
    }

    /**
     * Counts keys built from up to 32 strings: each key is the trimmed string, empty for null,
     * followed by a hex tag "0".."1f". The tag depends on position through the carried registers,
     * so equal strings can get different keys, and distinct strings can share one, e.g. "a1" with
     * tag "0" and "a" with tag "10" both give "a10".
     */
    public Map<String, Integer> countTrimmedKeys(String[] a) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 415467217;
        int y = reverseBytes ^ 0x18c386d1;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = a[i];
            // A null entry hashes to 0, the same as the empty string, whose hashCode is also 0.
            int hash = s == null ? 0 : s.hashCode();
            int p = mix - Integer.rotateRight(mix, y & 0x1f);
            int cur = this.state;
            // Parses as y + ((x >>> (p & 0x1f)) ^ (y * cur)).
            int q = y + (x >>> (p & 0x1f) ^ y * cur);
            int r = p - (q << (cur & 0x1f));
            y = q ^ (q - q ^ (x ^ q));
            int t = r - (y + r ^ (x + y) * 237);
            x -= hash ^ t;
            mix = t + ((Integer.bitCount(y) ^ t) + (t + t) * 669);
            String raw = a[i];
            // The & 0x1f mask limits the tag to 0..31, so toHexString yields one or two lowercase
            // hex characters.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) ^ mix ^ y) & 0x1f);
            Integer count = counts.get(key);
            int n = 1;
            // The first occurrence of a key stores 1; each repeat stores the previous count plus
            // 1, and insertion order of first occurrence is kept.
            if (count != null) {
                n = 1 + count;
            }
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Hashes the first min(length, 64) characters, read from index len-1 back to 0, under seed ^
     * state; null and empty s skip the loop and return a value from seed and state alone.
     */
    public int hashStringWithSeed(String s, int seed) {
        int val = seed ^ this.state;
        int bitCount = Integer.bitCount(val);
        int y = 415467782;
        int mixed = bitCount ^ 0x18c38906;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Parses as mixed += mixed ^ val.
            mixed += mixed ^ val;
            int w = y + (mixed + val);
            int t = w - ((w | w) ^ w & 0x172);
            // Four passes; each re-tests a signed comparison of val rotated by its own low five
            // bits against val.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(val, val & 0x1f) < val) {
                    val = ((t | t) ^ t & 0x1a3) + (mixed ^ t);
                } else {
                    mixed ^= t ^ mixed ^ (mixed ^ mixed);
                }
            }
            // Characters enter the registers only here, through y.
            y = val ^ c ^ t;
        }
        return Integer.rotateLeft(y, 30) ^ val ^ mixed;
    }

    /**
     * Emits one long per input element, up to 32; acc keeps a running difference, so result[i]
     * depends on every input up to i.
     */
    public long[] chainedLongs(int[] a) {
        int mix = this.state;
        int x = Integer.reverse(mix) ^ 0x18c38732;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            int val = a[i];
            int y = x + ((mix + 415467314) * 705 + 415467314 * val);
            // The input's low five bits set both the rotation of mix and the later left shift.
            int shift = val & 0x1f;
            int z = mix + Integer.rotateRight(mix, shift);
            int w = z + ((z | 0x18c38732) ^ z & 0x356);
            terms[0] = Integer.rotateLeft(w, 18);
            terms[1] = y - y;
            for (int j = 0; j < 2; j++) {
                y = (terms[j] | w) ^ w & 0x382;
            }
            // Parses as w + ((415467314 + w) ^ (y << shift)).
            mix = w + (415467314 + w ^ y << shift);
            x = y - (415467314 + y);
            // Precedence makes the term (hi << 32) ^ (415467314 & 0xffffffffL), so the low word of
            // each subtracted term is fixed and the inputs reach acc through the high word.
            acc -= (long) (Integer.rotateLeft(415467314, 31) ^ mix ^ x) << 32 ^ 415467314 & 0xffffffffL;
            // Stores a snapshot of the running value after element i.
            result[i] = acc;
        }
        return result;
    }

    /**
     * Emits up to 32 longs; each is the XOR of all packed terms so far, so with terms t0 and t1,
     * result[0] = t0 and result[1] = t0 ^ t1.
     */
    public long[] accumulateLongs(int[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467968;
        int y = bitCount ^ 0x18c389c0;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = a[i];
            // Arithmetic shift of mix by its own low five bits, compared with 20.
            if (mix >> (mix & 0x1f) != 20) {
                y += Integer.reverseBytes(val) ^ x;
                mix ^= (this.state | mix) ^ mix & 0x2d0;
            } else {
                x -= (y >> (x & 0x1f)) + (x ^ val);
            }
            // Parses as mix ^ (((x ^ val) ^ (y >> (x & 0x1f)))).
            int z = mix ^ (x ^ val ^ y >> (x & 0x1f));
            int shift = val & 0x1f;
            mix = z - ((y >> shift) + (z - x));
            for (int j = 0; j < 4; j++) {
                int t = mix ^ x >> shift;
                // Four passes, each using the shift from val's low five bits on x.
                mix = t ^ ((y + t) * 669 ^ (y + x) * 705);
            }
            int cur = this.state;
            int w = y + (mix + cur + (val + y) * 993);
            y = w + ((w << (cur & 0x1f)) + (x + w) * 89);
            // Packs (rotateLeft(x, 27) ^ mix ^ y) in the high word and x in the low word, then
            // XORs into acc.
            acc ^= (long) (Integer.rotateLeft(x, 27) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Cuts the first min(length, 64) characters, read forward, into tokens; each character is
     * appended before the split test, so no token is empty and the tokens joined give those
     * characters in order.
     */
    public String[] splitWordsArray(String s) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 415467426;
        int y = reverse ^ 0x18c387a2;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int low = Integer.lowestOneBit(x) ^ x;
            int product = mix * y;
            x -= low + product;
            int z = product ^ (Integer.bitCount(x) ^ x);
            y ^= z ^ x;
            // Parses as z ^ (state + y), since addition binds tighter than XOR.
            int w = z ^ this.state + y;
            for (int k = 0; k < 1; k++) {
                int cur = this.state;
                // Without overflow this holds exactly when cur is negative; wrapping can change
                // that, e.g. y = Integer.MIN_VALUE and cur = 1 gives MAX_VALUE > MIN_VALUE.
                if (y - cur > y) {
                    y -= x + y + (x + w);
                } else {
                    x = x * w ^ x - cur;
                }
            }
            mix = w ^ Integer.lowestOneBit(y);
            buf.append(c);
            // Splits when bits 1 and 2 of ((rotateLeft(x, 30) ^ mix) ^ y) are both zero.
            if (((Integer.rotateLeft(x, 30) ^ mix ^ y) & 6) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns min(max(n, 0), 64) longs, so negative n gives an empty list; n also feeds the seed
     * through state ^ n.
     */
    public List<Long> generateSequence(int n) {
        int rngSeed = this.state ^ n;
        Integer.bitCount(rngSeed);
        List<Long> results = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int val = 415467992;
        for (int i = 0; i < count; i++) {
            val ^= (val | val) ^ 0x100;
            int rotated = Integer.rotateLeft(val, val & 0x1f);
            // Parses as rotated ^ (((val + rngSeed) * 427) + (rngSeed ^ rotated)).
            int mixed = rotated ^ (val + rngSeed) * 427 + (rngSeed ^ rotated);
            Integer.reverse(count - 1 - i);
            for (int j = 0; j < 2; j++) {
                mixed = (Integer.bitCount(this.state) ^ rngSeed) - (this.state + val) * 845;
            }
            // High word holds (rotateLeft(val, 28) + mixed) ^ rngSeed, low word holds val as
            // unsigned bits.
            results.add((long) (Integer.rotateLeft(val, 28) + mixed ^ rngSeed) << 32 ^ val & 0xffffffffL);
        }
        return results;
    }

    /**
     * Walks up to the first 32 values from the last back to the first, assigns buckets 0..10 and
     * stores val ^ y in each bucket's list, keeping buckets in first-hit order.
     */
    public Map<Integer, List<Integer>> groupReversedByModulo11(int[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467271;
        int y = bitCount ^ 0x18c38707;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = a[len - 1 - i];
            int z;
            // Signed comparison; the branch decides whether the current value enters z at all for
            // this element.
            if ((Integer.highestOneBit(x) ^ mix) >= mix) {
                int diff = mix - val;
                // Parses as (diff ^ (mix + mix)) - ((state | diff) ^ (diff & 0x29c)).
                z = diff ^ mix + mix - ((this.state | diff) ^ diff & 0x29c);
            } else {
                z = y - ((Integer.lowestOneBit(x) ^ x) + (y - y));
            }
            int w = x ^ (Integer.rotateLeft(mix, z & 0x1f) ^ (x + mix) * 627);
            y = z + (z ^ w ^ mix * w);
            mix += (y | y) ^ y & 0x352;
            x = w + (this.state + mix);
            // Sign bit cleared so % 11 yields 0..10.
            int bucket = ((Integer.rotateLeft(x, 15) - y ^ mix) & 0x7fffffff) % 11;
            List<Integer> grp = groups.get(bucket);
            if (grp == null) {
                grp = new ArrayList<>();
                groups.put(bucket, grp);
            }
            grp.add(val ^ y);
        }
        return groups;
    }

    /**
     * Hashes the first min(length, 64) characters, read forward, under seed ^ state; h is
     * recomputed from scratch each step as (c + val) * 623.
     */
    public int hashStringChars(String s, int seed) {
        int val = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(val);
        int h = 415467408;
        int mixed = reverseBytes ^ 0x18c38790;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int cur = this.state;
            // Signed comparison of the wrapped sum mixed + cur against h; only when it holds do
            // mixed and val absorb the character.
            if (mixed + cur >= h) {
                mixed ^= mixed + c ^ val - cur;
                val ^= (val >>> (cur & 0x1f)) - (h ^ Integer.highestOneBit(cur));
            } else {
                Integer.rotateRight(val, c & 0x1f);
            }
            h = (c + val) * 623;
        }
        // Parses as (rotateLeft(h, 24) - mixed) ^ val.
        return Integer.rotateLeft(h, 24) - mixed ^ val;
    }

    /**
     * Emits up to 32 longs; acc is reduced by each packed term, so result[i] equals minus the
     * wrapped sum of terms 0..i.
     */
    public long[] prefixMixLongs(int[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467493;
        int y = bitCount ^ 0x18c387e5;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = a[i];
            mix -= x - x;
            x = x ^ y >>> (this.state & 0x1f) ^ Integer.rotateRight(mix, y & 0x1f) + (y ^ y);
            y -= y - mix;
            // Two passes with remaining 1, then 0; in the else branch on the second pass y * 0
            // drops y, leaving y = mix + x.
            for (int band = 2; band > 0; band--) {
                int remaining = band - 1;
                if ((Integer.highestOneBit(x) ^ y) < mix) {
                    x ^= Integer.rotateLeft(y, x & 0x1f) - (y - val);
                } else {
                    y = y * remaining + (mix + x);
                }
            }
            // Packs (rotateLeft(x, 28) + y) ^ mix in the high word and x in the low word before
            // subtracting.
            acc -= (long) (Integer.rotateLeft(x, 28) + y ^ mix) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Emits up to 32 longs as a running difference of packed terms, so each entry depends on every
     * earlier element.
     */
    public long[] rollingMixLongs(int[] a) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 415468067;
        int y = reverseBytes ^ 0x18c38a23;
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = a[i];
            y -= x - mix ^ y + y;
            int cur = this.state;
            // The product wraps modulo 2^32; cur is state read once for this element.
            x = (mix + cur) * 949 - (x + cur);
            for (int j = 0; j < 4; j++) {
                // Four passes with j = 0..3; each compares x - j with mix as signed ints and
                // either shifts y into x or resets x to y + j.
                if (x - j < mix) {
                    x -= y << (mix & 0x1f);
                } else {
                    x = y + j;
                }
            }
            Integer.bitCount(x);
            for (int j = 0; j < 3; j++) {
                // Parses as y -= ((y | x) ^ (y & 0x188)) ^ rotateLeft(mix, x & 0x1f).
                y -= (y | x) ^ y & 0x188 ^ Integer.rotateLeft(mix, x & 0x1f);
            }
            // Parses as (mix ^ (state * mix ^ (lowestOneBit(y) ^ x))) ^ (y << (state & 0x1f)).
            mix = mix ^ (this.state * mix ^ (Integer.lowestOneBit(y) ^ x)) ^ y << (this.state & 0x1f);
            acc -= (long) (Integer.rotateLeft(x, 18) + y ^ mix) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Cuts the first min(length, 64) characters, read forward, into tokens and returns the
     * ArrayList itself; each character is appended before the test, so no token is empty.
     */
    public List<String> splitTokensList(String s) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 415468086;
        int y = reverseBytes ^ 0x18c38a36;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int cur = this.state;
            if (x + cur < mix) {
                y = y ^ (x - cur ^ y + y) ^ (x + x) * 75;
            } else {
                x ^= x - y + (y ^ x);
            }
            // Parses as mix ^= ((y | y) ^ (y & 0x1f3)) - rotateLeft(y, x & 0x1f).
            mix ^= ((y | y) ^ y & 0x1f3) - Integer.rotateLeft(y, x & 0x1f);
            int z = (y + c) * 721;
            y = z - ((z | mix) ^ z & 0xc1);
            int delta;
            // Selector is (bitCount(x) ^ x) masked to two bits; cases 0 and 1 adjust mix, cases 2
            // and 3 adjust y.
            switch ((Integer.bitCount(x) ^ x) & 3) {
                case 0:
                    delta = mix - mix;
                    mix -= delta;
                    break;
                case 1:
                    delta = mix + y + (Integer.bitCount(x) ^ mix);
                    mix -= delta;
                    break;
                case 2:
                    y += x ^ y ^ this.state * x;
                    break;
                case 3:
                    y = (y + x) * 725;
                    break;
                default:
                    delta = Integer.rotateRight(y, this.state & 0x1f);
                    mix -= delta;
                    break;
            }
            buf.append(c);
            // Splits when the three low bits of ((rotateLeft(x, 28) - y) ^ mix) are all zero.
            if (((Integer.rotateLeft(x, 28) - y ^ mix) & 7) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens;
    }

    /**
     * Encodes the first min(length, 64) characters, read from index len-1 back to 0, as the same
     * number of output characters; null or empty s returns "".
     */
    public String encodePrintable(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467377;
        int y = bitCount ^ 0x18c38771;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                x -= (Integer.bitCount(x) ^ x) + (x ^ x);
                // Parses as y += (state + x) ^ ((mix + j) * 173), so the two passes differ through
                // j.
                y += this.state + x ^ (mix + j) * 173;
            }
            int[] terms = new int[3];
            // The character enters as c * y; rotations of mix by x and by state follow.
            y = (y ^ c * y) - (Integer.rotateLeft(mix, x & 0x1f) - Integer.rotateRight(mix, this.state & 0x1f));
            // Parses as ((x | y) ^ (y & 0xaa)) ^ (mix - x).
            int z = (x | y) ^ y & 0xaa ^ mix - x;
            terms[0] = mix * y;
            terms[1] = z + mix;
            terms[2] = z ^ y;
            for (int j = 0; j < 3; j++) {
                z = y + y - (y - terms[j]);
            }
            int w = this.state * z;
            x = Integer.rotateRight(z, y & 0x1f) + w;
            // Map to the printable range 32..95
            out.append((char) (((Integer.rotateLeft(x, 30) ^ mix ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(max(n, 0), 64) longs; n seeds x through state ^ n, and the index i is mixed into
     * y by reverseBytes, so no two steps repeat the same update.
     */
    public List<Long> generateLongs(int n) {
        int x = this.state ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 415467198;
        int z = reverseBytes ^ 0x18c386be;
        List<Long> results = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Parses as z ^ ((highestOneBit(z) ^ z) + rotateLeft(x, y & 0x1f)).
            int w = z ^ (Integer.highestOneBit(z) ^ z) + Integer.rotateLeft(x, y & 0x1f);
            for (int j = 0; j < 2; j++) {
                x -= (y + w) * 575;
                y += Integer.rotateRight(y, x & 0x1f);
            }
            x -= x * y;
            y ^= Integer.reverseBytes(i) ^ w;
            // Arithmetic shift by i's low five bits; for i of 32 or more the distance wraps, e.g.
            // i = 33 shifts by 1.
            z = w - (x >> (i & 0x1f) ^ this.state * w);
            // High word holds rotateLeft(y, 12) ^ x ^ z, low word holds y as unsigned bits.
            results.add((long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return results;
    }

    /**
     * Combines two ints with state into a long: both are made positive by adding an offset of
     * 1..256 to their absolute values, Euclid's algorithm finds the greatest common divisor of the
     * pair, and that divisor is XORed with a mixed value.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ this.state;
        int reverse = Integer.reverse(x);
        int y = 415467963;
        int z = reverse ^ 0x18c389bb;
        int doubled = z + z;
        int diff = x - doubled;
        int w;
        // Signed comparison of wrapped values; the branch decides whether y is replaced before t
        // is formed.
        if (doubled > diff) {
            y = Integer.lowestOneBit(diff) ^ z;
            w = (z + y) * 541;
        } else {
            w = z ^ z ^ ((z | 0x18c389bb) ^ z & 0x332);
        }
        int t = (Integer.reverse(z + w) ^ y) - y * diff - ((diff + diff) * 913 - ((diff | diff) ^ diff & 0x31f));
        // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648 rather than
        // staying negative; with the +1 offset both operands are at least 1, so the first modulo
        // never divides by zero.
        long left = Math.abs((long) first) + (diff & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace for left 12, right 8: prev 12, left 8, right 4; prev 8, left 4, right 0; prev
            // 4, left 0, so the gcd 4 is returned mixed.
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev holds the greatest common divisor when the loop ends; XOR binds loosest, so
                // the tail is diff ^ (rotateLeft(y, 17) - t).
                return prev ^ (diff ^ Integer.rotateLeft(y, 17) - t);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes k with state in a fixed straight-line sequence of reversal, bit counts, products and
     * shifts, with no loops or branches.
     */
    public int mixInt(int k) {
        int x = this.state ^ k;
        int y = Integer.reverse(x) ^ 0x18c3873b;
        int z = x ^ (Integer.bitCount(x) ^ y);
        int w = 0x18c3873b ^ (y + 415467323) * 179;
        int t = y ^ w;
        int u = z ^ t + t;
        // Arithmetic right shift by k's low five bits, so a negative w fills from the left with
        // ones.
        int v = y + (w >> (k & 0x1f) ^ (u + u) * 745);
        int r = u + ((this.state + u) * 169 - (w ^ v));
        // Parses as (rotateLeft(w, 2) - v) ^ r.
        return Integer.rotateLeft(w, 2) - v ^ r;
    }

    /**
     * Walks up to the first 32 values from the last back to the first, assigns buckets 0..11 and
     * stores val ^ y, keeping buckets in first-hit order.
     */
    public Map<Integer, List<Integer>> groupReversedByModulo12(int[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467711;
        int y = bitCount ^ 0x18c388bf;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = a[len - 1 - i];
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1; the test compares the wrapped product y * mix
            // with the pass counter.
            do {
                if (y * mix >= rounds) {
                    mix = (x >>> (mix & 0x1f)) - (x + x);
                } else {
                    x ^= (mix >>> (mix & 0x1f)) + (y << (x & 0x1f));
                }
            } while (--rounds > 0);
            int z = y ^ (Integer.rotateRight(y, x & 0x1f) ^ ((y | x) ^ y & 0xf7));
            // The value enters through the product mix * val, which wraps modulo 2^32.
            x += mix * val;
            mix -= z + mix;
            y = z ^ z;
            // Sign bit cleared so % 12 yields 0..11.
            int bucket = ((Integer.rotateLeft(x, 5) + y ^ mix) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(val ^ y);
        }
        return groups;
    }

    /**
     * Counts keys made of the trimmed string, or "" for null, plus a hex tag "0".."1f" derived
     * from the carried registers; the map keeps first-occurrence order.
     */
    public Map<String, Integer> countTaggedKeys(String[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467795;
        int y = bitCount ^ 0x18c38913;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = a[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            mix -= Integer.bitCount(hash) ^ mix;
            x ^= (x + x) * 659 - (Integer.bitCount(x) ^ mix);
            int z = (Integer.bitCount(x) ^ x) - (y ^ y + hash ^ hash);
            // Signed comparison of x - mix with the string's hash picks which register absorbs the
            // hash.
            if (x - mix > hash) {
                int zero = z ^ z;
                z = zero - zero;
                mix -= hash + z - ((x | z) ^ x & 0x2b6);
            } else {
                int now = this.state;
                x = (z >> (now & 0x1f)) - (x + now);
            }
            int cur = this.state;
            y = (z ^ cur) - (mix - cur);
            String raw = a[i];
            // Tag comes from ((rotateLeft(x, 5) + y) ^ mix) & 0x1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) + y ^ mix) & 0x1f);
            Integer count = counts.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count;
            }
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Walks up to the first 32 values from the last back to the first, stores val ^ y in buckets
     * 0..10 in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketReversedByModulo11(int[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467651;
        int y = bitCount ^ 0x18c38883;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = a[len - 1 - i];
            x -= (y + y) * 41 + (Integer.bitCount(mix) ^ y);
            // Parses as (highestOneBit(x) ^ y) - (x * val - (state + y)); the value enters through
            // the wrapped product x * val.
            mix = (Integer.highestOneBit(x) ^ y) - (x * val - (this.state + y));
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1, so mix grows by 10 in total besides the changes
            // to y.
            do {
                y -= (x | val) ^ x & 0x2e0 ^ (Integer.reverseBytes(y) ^ x);
                mix += rounds;
            } while (--rounds > 0);
            // Sign bit cleared so % 11 yields 0..10.
            int bucket = ((Integer.rotateLeft(x, 27) + y ^ mix) & 0x7fffffff) % 11;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(val ^ y);
        }
        return groups;
    }

    /**
     * Returns min(max(n, 0), 64) longs seeded by state ^ n; the step index i drives shifts and
     * products, so each step differs.
     */
    public List<Long> generateShiftedSequence(int n) {
        int x = this.state ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 415467291;
        int z = reverseBytes ^ 0x18c3871b;
        List<Long> results = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Unsigned shift by i's low five bits: i = 0 and i = 32 shift by 0, i = 33 by 1.
            y = (y ^ ((y | z) ^ y & 0x3bc) - (x + x)) >>> (i & 0x1f);
            z += Integer.rotateLeft(z, x & 0x1f);
            int w = x - ((x + i) * 463 - (y ^ i));
            int cur = this.state;
            // Compares the wrapped product w * state with y; only an exact match takes the first
            // branch.
            if (w * cur == y) {
                y += w - i;
            } else {
                w += y >>> (z & 0x1f);
            }
            // Signed comparison of the wrapped square with w.
            if (w * w >= w) {
                x = w + ((y + y) * 59 - (cur + w));
                z += y - y;
            } else {
                x = y - z;
            }
            // High word holds (rotateLeft(y, 11) - z) ^ x, low word holds y as unsigned bits.
            results.add((long) (Integer.rotateLeft(y, 11) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return results;
    }

    /**
     * Mixes two ints with state in one pass; the branch on t ^ state either squares t and replaces
     * y from first, or adjusts x instead.
     */
    public int combineIntsReversed(int first, int second) {
        int x = second ^ first ^ this.state;
        int reverse = Integer.reverse(x);
        int y = 415467879;
        int z = reverse ^ 0x18c38967;
        int w = z + ((x + z) * 503 + (Integer.reverseBytes(z) ^ z));
        int cur = this.state;
        int t = w - (w + cur);
        if ((t ^ cur) != 415467879) {
            t = t * t ^ (x ^ t);
            y = 0x18c38967 ^ (first + 415467879) * 313;
        } else {
            x = (x ^ 0x18c38967) + ((0x18c38967 | cur) ^ 0x160);
        }
        // Parses as t + ((y >>> (t & 0x1f)) - (y + t) * 295).
        int u = t + ((y >>> (t & 0x1f)) - (y + t) * 295);
        int v = y - (((x | x) ^ x & 0x1db) + cur * x);
        int r = x - ((v | u) ^ v & 0xd1 ^ (x ^ x));
        // Parses as (rotateLeft(v, 21) ^ r) ^ u.
        return Integer.rotateLeft(v, 21) ^ r ^ u;
    }

    /**
     * Counts keys made of the trimmed string, or "" for null, plus a hex tag "0".."1f"; registers
     * carry between elements, so the tag for a string depends on its position.
     */
    public Map<String, Integer> countSuffixedKeys(String[] a) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467829;
        int y = bitCount ^ 0x18c38935;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = a[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int[] terms = new int[3];
            terms[0] = mix - x;
            int z = mix + hash;
            terms[1] = z * 331;
            terms[2] = hash ^ x;
            for (int j = 0; j < 3; j++) {
                // Three passes, each folding one of the three terms into y with a wrapped product.
                y += (terms[j] + y) * 657 ^ (Integer.highestOneBit(y) ^ y);
            }
            int n = 1;
            for (int j = 0; j < 1; j++) {
                y = z * 249;
                x ^= y - mix + (this.state + mix) * 71;
            }
            int w = x + (y ^ x);
            int cur = this.state;
            mix = (mix ^ y) - w * cur;
            y -= w - cur;
            x = w ^ y - cur;
            String raw = a[i];
            // Tag comes from (rotateLeft(x, 20) ^ mix ^ y) & 0x1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) ^ mix ^ y) & 0x1f);
            Integer count = counts.get(key);
            // n starts at 1 for a new key and becomes previous count plus 1 for a repeat.
            if (count != null) {
                n = 1 + count;
            }
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Same Euclid scheme as gcdMix with different offsets: both operands are |value| plus 1..256,
     * and their greatest common divisor is XORed with a mixed value.
     */
    public long gcdMixShifted(int first, int second) {
        int x = first ^ second ^ this.state;
        int y = Integer.reverse(x) ^ 0x18c38919;
        int z = 0x18c38919 ^ (Integer.lowestOneBit(y) ^ y);
        int w = y - ((Integer.lowestOneBit(x) ^ y) - (z >> (y & 0x1f)));
        int t = x - (x - w + (w >>> (first & 0x1f)));
        int u = t + ((w | t) ^ w & 0x225) ^ (w + w) * 397;
        // Signed comparison of highestOneBit(first) ^ u with first.
        if ((Integer.highestOneBit(first) ^ u) > first) {
            int r = u - (w << (u & 0x1f) ^ u - first);
            u = w >>> (r & 0x1f) ^ (w ^ r);
        } else {
            w += this.state * z;
        }
        // Long abs avoids the Integer.MIN_VALUE overflow, and the +1 offset keeps both operands at
        // least 1.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parses as prev ^ (u ^ (rotateLeft(z, 10) + w)).
                return prev ^ (u ^ Integer.rotateLeft(z, 10) + w);
            }
            right = prev % left;
        }
    }

    /**
     * Cuts the first min(length, 64) characters, read forward, into non-empty tokens whose
     * concatenation is those characters, and returns the ArrayList itself.
     */
    public List<String> splitShortTokens(String s) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467215;
        int y = bitCount ^ 0x18c386cf;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // An unsigned shift of mix exceeds mix only when mix is negative and the distance is
            // non-zero, since the result is then a non-negative int.
            if (mix >>> (mix & 0x1f) > mix) {
                mix = ((mix ^ Integer.rotateLeft(x, this.state & 0x1f)) + c) * 353;
            } else {
                y ^= y * c + (Integer.reverse(x) ^ x);
            }
            int z = x ^ mix - c + ((mix | x) ^ mix & 0x94);
            int[] terms = new int[3];
            y ^= Integer.bitCount(this.state);
            int cur = this.state;
            int w = z - y * cur;
            x = w + (w ^ c ^ (w ^ y));
            terms[0] = (cur | y) ^ y & 0x304;
            terms[1] = Integer.highestOneBit(y) ^ y;
            terms[2] = y * c;
            for (int j = 0; j < 3; j++) {
                // Parses as y -= (state + y) ^ (y - terms[j]), once per term.
                y -= this.state + y ^ y - terms[j];
            }
            buf.append(c);
            // Splits when bit 1 of ((rotateLeft(x, 19) - y) ^ mix) is zero.
            if (((Integer.rotateLeft(x, 19) - y ^ mix) & 2) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens;
    }

    /**
     * Emits up to 32 longs; each is the XOR of all packed terms so far, so later entries depend on
     * all earlier inputs.
     */
    public long[] xorChainLongs(int[] a) {
        int mix = this.state;
        int x = 0x18c387bf ^ Integer.reverse(mix);
        int len = a == null ? 0 : Math.min(a.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int square = mix * mix;
            // Parses as ((val | square) ^ (square & 0x292)) ^ square.
            int z = (val | square) ^ square & 0x292 ^ square;
            int w = mix ^ x + mix + (z ^ mix);
            for (int j = 0; j < 3; j++) {
                // Parses as x = (x + (x + x)) ^ (w - z), three times, so x is tripled and XORed on
                // each pass.
                x = x + (x + x) ^ w - z;
            }
            mix = w ^ (Integer.reverseBytes(w) ^ w) + (w >> (this.state & 0x1f));
            // Packs (rotateLeft(z, 27) + x) ^ mix in the high word and z in the low word.
            acc ^= (long) (Integer.rotateLeft(z, 27) + x ^ mix) << 32 ^ z & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Folds an int matrix into one long, reading rows then columns up to 16 by 16; null rows are
     * skipped and rows may have different lengths, each capped at 16.
     */
    public long digestMatrix(int[][] rows) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 415467709;
        int y = bitCount ^ 0x18c388bd;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int val = rows[r][col];
                    // Signed comparison of the wrapped sum state + y with x picks whether x and y
                    // or mix absorb the cell value.
                    if (this.state + y <= x) {
                        x += Integer.rotateLeft(x, val & 0x1f) ^ (x + mix) * 491;
                        y = y ^ x ^ this.state + x;
                    } else {
                        mix ^= Integer.rotateLeft(mix, val & 0x1f) - (Integer.bitCount(y) ^ mix);
                    }
                    int shift = mix & 0x1f;
                    int z = x + (mix * mix + Integer.rotateRight(mix, shift));
                    int w = y + (this.state + z);
                    x = z + Integer.rotateLeft(mix, shift);
                    y = mix - x - (w + x) * 83;
                }
            }
        }
        // High word holds (rotateLeft(x, 3) + y) ^ mix, low word holds x as unsigned bits.
        return (long) (Integer.rotateLeft(x, 3) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements without stopping early, so a later match overwrites an earlier one;
     * returns the last matching index, or -1 when nothing matches or the array is null or empty.
     */
    public int findLastMatch(int[] a, int target) {
        int x = this.state ^ target;
        int y = 0x18c388ea ^ Integer.reverseBytes(x);
        int len = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            // The element enters through the wrapped product with x; x itself stays fixed for the
            // whole scan.
            int z = a[i] * x - (x << (x & 0x1f));
            y -= y * y ^ (this.state ^ z);
            for (int j = 0; j < 1; j++) {
                // Signed comparison of z rotated by state's low five bits with 29.
                if (Integer.rotateLeft(z, this.state & 0x1f) <= 29) {
                    z ^= (y << (z & 0x1f)) - (Integer.highestOneBit(y) ^ y);
                } else {
                    z += Integer.bitCount(y) ^ z;
                }
            }
            // Parses as (rotateLeft(z ^ (((x + z) * 157) ^ (highestOneBit(x) ^ z)), 29) + y) ^ x
            // compared with target.
            if ((Integer.rotateLeft(z ^ ((x + z) * 157 ^ (Integer.highestOneBit(x) ^ z)), 29) + y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes x through three rounds before the Euclid step, then returns the greatest common
     * divisor of the two offset operands XORed with a mixed value.
     */
    public long gcdMixLooped(int first, int second) {
        int x = first ^ second ^ this.state;
        int bitCount = Integer.bitCount(x);
        int y = 415467382;
        int z = bitCount ^ 0x18c38776;
        // Three passes with remaining 2, 1 and 0.
        for (int rounds = 3; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            x = x * y ^ (Integer.highestOneBit(y) ^ z);
            y += Integer.rotateRight(z, z & 0x1f) - ((x | remaining) ^ x & 0x9c);
        }
        int w = z + (Integer.reverseBytes(this.state) ^ x ^ x >> (first & 0x1f));
        int t = w ^ w * w - (x - w);
        int u = t - this.state;
        // Long abs plus an offset of 1..256 keeps both Euclid operands at least 1.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parses as prev ^ ((x ^ rotateLeft(u, 17)) ^ t).
                return prev ^ (x ^ Integer.rotateLeft(u, 17) ^ t);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes two ints with state; the loop runs once with remaining 0, so it is a single signed
     * test of x ^ y against 0.
     */
    public int combineIntsLooped(int first, int second) {
        int x = second ^ first ^ this.state;
        int y = Integer.reverse(x) ^ 0x18c388f9;
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            if ((x ^ y) >= remaining) {
                y += x - x - (415467769 + x);
            } else {
                x += (this.state + y) * 139;
            }
        }
        int z = x + (Integer.reverseBytes(x) ^ y);
        int shift = y & 0x1f;
        // Parses as z - (((first | z) ^ (z & 0x29d)) ^ rotateRight(y, shift)).
        int w = z - ((first | z) ^ z & 0x29d ^ Integer.rotateRight(y, shift));
        int t = (0x18c388f9 ^ y * y) + ((Integer.bitCount(w) ^ y) - Integer.rotateRight(y, w & 0x1f));
        int u = w * t ^ (w ^ y);
        Integer.rotateRight(t, shift);
        for (int j = 0; j < 3; j++) {
            // Three passes, each subtracting y shifted right, unsigned, by state's low five bits.
            y -= y >>> (this.state & 0x1f);
        }
        // Parses as u ^ (rotateLeft(t, 29) - y), since subtraction binds tighter than XOR.
        return u ^ Integer.rotateLeft(t, 29) - y;
    }

    /**
     * Mixes k with state through four rotation passes and three branch passes; k's low five bits
     * also set the final rotation of w.
     */
    public int mixIntRotated(int k) {
        int x = this.state ^ k;
        int y = 0x18c387a0 ^ Integer.bitCount(x);
        int cur = this.state;
        int z = (x | cur) ^ x & 0x2f3;
        int w = x ^ (cur ^ y);
        for (int j = 0; j < 4; j++) {
            // Four passes rotating y by state's low five bits and adding z ^ w, which stays fixed
            // during these passes.
            y = Integer.rotateRight(y, this.state & 0x1f) + (z ^ w);
        }
        for (int j = 0; j < 3; j++) {
            // Parses as ((y | z) ^ (y & 0x294)) > z, re-tested on each of three passes.
            if (((y | z) ^ y & 0x294) > z) {
                y += y >>> (y & 0x1f) ^ Integer.rotateRight(w, z & 0x1f);
            } else {
                int now = this.state;
                w ^= (y << (now & 0x1f)) - (now ^ y);
            }
        }
        int t = y - Integer.rotateLeft(w, k & 0x1f);
        // Parses as (rotateLeft(((z << (y & 0x1f)) - (y - z)) ^ z, 18) - t) ^ w.
        return Integer.rotateLeft((z << (y & 0x1f)) - (y - z) ^ z, 18) - t ^ w;
    }
}
