/*
 * Turns strings, arrays, maps and int pairs into derived values. Each call runs its input through
 * a small state machine seeded from the public seed field. The splitters walk up to 64 characters,
 * some from the end backwards, and append each one to a buffer. They close a chunk whenever a bit
 * test on the evolving state passes, so the pieces joined in order rebuild the scanned text. The
 * encoders, hashers, gcd mixers and generators instead emit one printable character per input
 * character, packed longs, or ints. No method writes either field, so calls never influence each
 * other through this object, while seed shapes every result.
 */
package app.hash48;

import app.hash32.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing helpers over strings, numbers and arrays, all driven by a mutable seed.
 * Inputs are capped (64 chars, 32 elements, 16x16 grids) before they are processed.
 */
public final class MixingHasher2 {

    /**
     * Public and mutable: every method reads it when a call starts and none assigns it, so a
     * caller changing it between calls can change later outputs for the same inputs.
     */
    public int seed = 746696;

    public final long baseKey;

    public MixingHasher2() {
        baseKey = 481301663L;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces whose concatenation
     * equals that prefix; null is treated as empty and yields an empty array, and "abc" could come
     * back as {"a", "bc"} if only the first character's test closes a chunk.
     */
    public String[] splitChunks(final String s) {
        int state = Integer.reverseBytes(seed) ^ 0x1cb01539;
        int acc = 481301817;
        String input = s == null ? "" : s;
        // Characters past index 63 are dropped before any mixing, so two strings sharing their
        // first 64 characters give the same pieces.
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // state is rebuilt from acc for each character, rotated by the low five bits of the
            // previous state, so the chain carries from one character to the next.
            state = Integer.rotateRight(acc, state & 0x1F);
            int base = state - state + (seed + acc);
            int t2 = base + (Integer.rotateRight(base, acc & 0x1F) - ((acc | state) ^ acc & 0x382));

            // Four rounds either refresh t2 from acc or fold t2 into acc, depending on how far acc
            // has drifted from seed; changes to acc persist into later characters.
            for (int round = 4; round > 0; --round) {
                if (acc - seed > 7) {
                    t2 = Integer.rotateRight(acc, state & 0x1F) - (acc - acc);
                } else {
                    acc -= (Integer.highestOneBit(acc) ^ t2) - (state - t2);
                }
            }
            int t3 = t2 ^ (Integer.reverse(t2) ^ state) + (t2 + acc);
            // The character is appended before the boundary test, so a chunk ends with the
            // character whose state closed it and no chunk is ever empty.
            buf = buf.append(c);
            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(acc, 28) ^ t3 ^ state) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final piece; without this step they would be
        // lost.
        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same chunking contract as splitChunks, returned as a List, but a chunk closes when the low
     * three bits of the mixed value are all zero, so boundaries can fall elsewhere for the same
     * text and seed.
     */
    public List<String> splitSegments(final String s) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1cb01523;
        int phase = 481301795;
        String input = (s == null) ? "" : s;
        int total = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char ch = input.charAt(i);
            // phase starts at a large positive constant, so the reset branch runs only after
            // mixing has driven phase to 1 or below, negatives included; otherwise acc absorbs a
            // shifted copy of state.
            if (phase <= 1) {
                phase = state ^ state;
            } else {
                acc = acc ^ state ^ state >> (state & 0x1F);
            }

            int round = 1;
            // The body runs exactly once: round is 1 at the test and 0 inside, so round is 0 in
            // the expression below.
            while (round-- > 0) {
                phase += ((state | round) ^ state & 0x35d) < 19
                        ? phase << (ch & 0x1F) ^ (Integer.reverseBytes(ch) ^ phase)
                        : Integer.rotateLeft(phase, round & 0x1F);
            }

            // The character enters both u and w, which then replace phase and state, so each
            // character moves the state carried into the next step.
            int t = state + (acc >> (phase & 0x1F));
            int u = t ^ ch ^ t * acc;
            int w = (Integer.reverseBytes(ch) ^ acc) - (acc + ch) * 507;
            phase = u - (u + w - ((u | ch) ^ u & 0x1a4));
            state = w - ((w | phase) ^ w & 0x6d);
            sb = sb.append(ch);
            // Boundary test: rotate phase by 13, subtract state, xor acc and keep the low three
            // bits; zero closes the chunk after the current character.
            if (((Integer.rotateLeft(phase, 13) - state ^ acc) & 7) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            result.add(sb.toString());
        return result;
    }

    /**
     * Mixes one int with seed through a three-pass loop; all steps are wrapping int arithmetic, so
     * no input throws.
     */
    public int scramble(final int v) {
        int temp = seed ^ v;
        Integer.reverseBytes(temp);
        Integer.reverse(temp);
        int scrambled = (seed + 481302240) * 889 ^ (481302240 + temp) * 927;
        int iterations = 3;
        // The do-while runs with iterations 3, 2 and 1; scrambled is changed only when temp minus
        // the pass number equals the constant, otherwise temp is xored.
        do {
            if (temp - iterations != 481302240) {
                temp ^= Integer.highestOneBit(seed) ^ 0x1cb016e0 ^ ((seed | scrambled) ^ scrambled & 0x332);
            } else {
                scrambled ^= seed + 481302240 - (scrambled - iterations);
            }
        } while (--iterations > 0);
        // The rotation distance is temp's low five bits, 0..31; a distance of 0 leaves scrambled
        // as is before the constant xor.
        int rotated = 0x1cb016e0 ^ Integer.rotateRight(scrambled, temp & 0x1F);
        int offset = scrambled - (scrambled - v ^ (seed + scrambled) * 829);
        // Precedence groups this as (rotateLeft(rotated, 16) + offset) ^ temp.
        return Integer.rotateLeft(rotated, 16) + offset ^ temp;
    }

    /**
     * Takes the greatest common divisor of |a| and |b|, each raised by a mixed byte plus one, then
     * xors it with a mixed int; that int is sign-extended to long, so a negative mix flips all 32
     * high bits.
     */
    public long gcdMix(final int a, final int b) {
        int aw = a ^ b ^ seed;
        int s1 = (Integer.reverseBytes(aw) ^ 0x1cb0157f) - (Integer.rotateRight(481301887, a & 0x1F) ^ 481301887 * aw);
        int s2 = 481301887 - aw * aw;
        // This branch needs s2 ^ seed to equal a exactly; otherwise aw is replaced by a value
        // derived from s1.
        if ((s2 ^ seed) == a) {
            s2 = Integer.bitCount(a) ^ aw;
            s1 -= (aw >> (seed & 0x1F)) + Integer.rotateRight(s1, s1 & 0x1F);
        } else {
            aw = s1 ^ seed;
        }

        int s3 = s1 ^ Integer.rotateRight(s1, aw & 0x1F);
        int k = 3;
        do {
            int idx = s2 & 0x1F;
            // The shift is arithmetic, so a negative aw stays negative, falls below k and takes
            // the first branch on every pass.
            if (aw >> idx < k) {
                s2 = Integer.reverseBytes(s2) ^ aw;
            } else {
                s3 = s2 * k + (s2 >>> idx);
            }
        } while (--k > 0);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a negative;
        // adding a byte 0..255 plus one makes both operands at least 1, so vb starts non-zero and
        // the loop ends.
        long va = Math.abs((long) a) + (aw & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (s2 & 0xFF) + 1L;

        // greatest common divisor of the two adjusted inputs
        while (vb != 0) {
            long tmp = va;
            va = vb;
            vb = tmp % vb;
        }

        // Precedence computes rotateLeft(s2, 3) - s3 first, xors that with aw, then widens the int
        // and xors it with the divisor.
        return va ^ (aw ^ Integer.rotateLeft(s2, 3) - s3);
    }

    /**
     * Same shape as gcdMix with its own derivation: c and s give the byte offsets added to |a| and
     * |b|, and the divisor is xored with c ^ (rotateLeft(s, 12) + mixed).
     */
    public long gcdCombine(final int a, final int b) {
        int xorVal = a ^ b ^ seed;
        int s = 481301911 - ((Integer.bitCount(xorVal) ^ 0x1cb01597) >> 23 ^ Integer.rotateLeft(481301911, a & 0x1F));
        int mixed = xorVal - s ^ (s + seed) * 943;
        int c = (mixed + a) * 517 - ((seed | mixed) ^ mixed & 0x3ce);
        int n = 2;
        // Two passes; each rotates s by c's low five bits, then pulls c further using the new s.
        do {
            s ^= Integer.rotateRight(s, c & 0x1F);
            c -= (mixed + c) * 573 + Integer.rotateRight(s, seed & 0x1F);
        } while (--n > 0);
        // For a = -5 and c & 0xFF = 10, va becomes 5 + 10 + 1 = 16.
        long va = Math.abs((long) a) + (c & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (s & 0xFF) + 1L;

        while (vb != 0) {
            long tmp = va;
            va = vb;
            vb = tmp % vb;
        }
        return va ^ (c ^ Integer.rotateLeft(s, 12) + mixed);
    }

    /**
     * A new HashMixer6 is built on each call, and its mixSingleInt result, not v itself, is what
     * meets seed below.
     */
    public int hashValue(final int v) {
        HashMixer6 mixer = new HashMixer6();
        int mixed = mixer.mixSingleInt(v);
        int x = seed ^ mixed;
        int y = 0x1cb01514 ^ Integer.reverseBytes(x);
        // y - y cancels, so z is the negated rotation of x by the low five bits of the mixer's
        // result.
        int z = y - y - Integer.rotateRight(x, mixed & 0x1F);
        int w;
        // Chooses on whether y squared, wrapping, equals z; the first path also rewrites y, which
        // changes the final subtraction.
        if (y * y != z) {
            y ^= (y ^ seed) + (z >> (seed & 0x1F));
            w = (x | y) ^ x & 0xae ^ (Integer.highestOneBit(z) ^ y);
        } else {
            w = z * y + x;
        }
        int u = Integer.rotateRight(z, seed & 0x1F) ^ w * w;
        // Precedence gives w ^ (rotateLeft(u + ((u >>> s) - masked), 25) - y); the unsigned shift
        // keeps u's sign bit from spreading.
        return w ^ Integer.rotateLeft(u + ((u >>> (seed & 0x1F)) - ((u | w) ^ u & 0x8a)), 25) - y;
    }

    /**
     * Emits one character per input character for the first 64, so the output length is
     * min(length, 64) and null gives an empty string; each output depends on earlier characters
     * through the carried mix, acc and shift.
     */
    public String encodeChars(final String s) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1cb015be;
        int shift = 481301950;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int step = mix + acc * shift;
            // shift drops by the square of step, wrapping on overflow, and feeds both the acc
            // update and the output rotation.
            shift -= step * step;
            acc ^= (ch + acc) * 985 ^ shift >>> (seed & 0x1F);
            int next;
            // The branch only decides how next is built, but mix is then reset from next, so the
            // choice also affects later characters.
            if (Integer.rotateRight(acc, step & 0x1F) <= shift) {
                int masked = (step | acc) ^ acc & 0x21d;
                next = masked + (masked + masked) * 599;
            } else {
                next = step - (((step | step) ^ step & 0x11e) + (step ^ shift));
            }
            mix = next - shift * shift;
            // printable character in the range 32..95
            char out = (char) (((Integer.rotateLeft(shift, 27) ^ mix ^ acc) & 0x3F) + 32);
            result.append(out);
        }

        return result.toString();
    }

    /**
     * k starts as b ^ a ^ seed, which is the same if a and b swap, but later steps also use a
     * alone, so argument order can matter.
     */
    public int mixPair(final int a, final int b) {
        int k = b ^ a ^ seed;
        int l1 = 481302449;
        int sum = Integer.reverse(k) ^ 0x1cb017b1;
        int round = 3;
        // Three passes with round 2, 1 and 0 inside; the else branch leaves k = -round, since k -
        // (k + round) is -round.
        while (round-- > 0) {
            if (((sum | sum) ^ sum & 0x1e4) < sum) {
                sum ^= 481302449 - sum + k * 481302449;
            } else {
                k -= k + round;
            }
        }
        // The case depends only on seed, never on a or b, so every call with the same seed takes
        // the same branch.
        switch (481302449 + seed & 3) {
            case 0:
                k -= 481302449 - k;
                break;
            case 1:
                k += 481302449 * a;
                break;
            case 2:
                l1 = 0x1cb017b1 ^ (Integer.rotateLeft(k, seed & 0x1F) ^ (Integer.highestOneBit(seed) ^ k));
                break;
            case 3:
                k >>= seed & 0x1F;
                break;
            default:
                sum = (sum ^ a) - (k - seed);
                break;
        }

        // sum - (sum - l1 - x) reduces to l1 + x under wrapping arithmetic, so t is l1 plus the
        // masked mix of sum and a.
        int t = sum - (sum - l1 - ((sum | a) ^ sum & 0x2c7));
        int u = k + (k - k);
        int d = (a | t) ^ t & 0x10b ^ t - seed ^ t;
        // Precedence computes rotateLeft(l1, 10) - d before the xor with u.
        return u ^ Integer.rotateLeft(l1, 10) - d;
    }

    /**
     * Reads at most the first 32 longs, from the last one kept back to the first; each long only
     * sets a rotation distance, the low five bits of its high and low halves xored.
     */
    public long hashLongs(final long[] values) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1cb017ae;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            acc += Integer.reverse(state) ^ 0x1cb017ae;
            state = Integer.rotateRight(acc * 481302446 + (Integer.reverseBytes(acc) ^ 0x1cb017ae), (int) (v ^ v >>> 32) & 0x1F)
                    + (seed + acc);
        }
        // Precedence puts ((rotateLeft(constant, 6) - state) ^ acc) in the high 32 bits and the
        // constant, masked as unsigned, in the low 32 bits.
        return (long) (Integer.rotateLeft(481302446, 6) - state ^ acc) << 32 ^ 481302446 & 0xFFFFFFFFL;
    }

    /**
     * b reaches the result only through Integer.bitCount(a ^ b ^ seed), since k is used nowhere
     * else; a also sets the shift and enters f.
     */
    public int mixInts(final int a, final int b) {
        int k = b ^ a ^ seed;
        int sum = 0x1cb01572 ^ Integer.bitCount(k);
        Integer.reverseBytes(k);
        int f = (sum | a) ^ sum & 0x6e;
        int shift = a & 0x1F;
        int v = Integer.rotateLeft(sum, shift);
        int w;
        // The test uses the wrapping product (v + a) * 385, so overflow rather than plain
        // magnitude picks the branch; only the first branch changes sum, which the return uses.
        if ((v + a) * 385 < v) {
            sum += ((sum | v) ^ sum & 0x192) - (f - a);
            w = v + (f >> shift);
        } else {
            w = v ^ sum - f + (Integer.lowestOneBit(seed) ^ v);
        }
        Integer.rotateLeft(w, shift);
        return Integer.rotateLeft(sum - seed, 10) ^ f ^ sum;
    }

    /**
     * Walks the first 64 characters from the last back to the first, so the pieces joined give
     * that prefix reversed; for "abcd" they join to "dcba".
     */
    public List<String> splitReversedChunks(String input) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x1cb0187b;
        int key = 481302651;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = data.charAt(limit - 1 - idx);
            int step = mix * key ^ acc - key;
            // step + seed masked to 0..3; 2 and 3 take the default, which changes step instead of
            // acc.
            switch (step + seed & 3) {
                case 0:
                    acc -= key + acc - ((step | key) ^ step & 0x13a);
                    break;
                case 1:
                    acc += step - key - (Integer.highestOneBit(acc) ^ acc);
                    break;
                default:
                    step -= (seed ^ acc) + (step + key) * 761;
                    break;
            }
            // key - (step + key - (key ^ step)) reduces to (key ^ step) - step under wrapping
            // arithmetic.
            int t = key - (step + key - (key ^ step));
            int u = t + (Integer.rotateRight(acc, step & 0x1F) + (acc << (t & 0x1F)));
            // u ^ u - u parses as u ^ (u - u), that is u ^ 0, so key becomes u.
            key = u ^ u - u;
            if ((step + step) * 465 == 2) {
                step = step - (Integer.reverseBytes(key) ^ acc ^ step + key)
                        ^ (Integer.reverse(acc) ^ acc) - Integer.rotateRight(acc, seed & 0x1F);
            } else {
                acc ^= key - step;
            }
            mix = step - ((key ^ acc) - ((seed | key) ^ key & 0x342));
            buffer = buffer.append(ch);

            // The boundary uses the low two bits; zero ends the chunk after the current character.
            if (((Integer.rotateLeft(key, 29) ^ mix ^ acc) & 3) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0)
            out.add(buffer.toString());

        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * running state, so equal tokens at different positions can land under different keys.
     */
    public Map<String, Integer> countOccurrences(final String[] tokens) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1cb01795;
        int k = 481302421;

        // A null array gives an empty map; null elements are still counted, under the empty string
        // plus a suffix.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> countMap = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = tokens[i];
            // Null tokens hash as 0, so the mixing below still runs for them.
            int h = (s == null) ? 0 : s.hashCode();

            switch ((mix - mix) & 3) {
                case 0:
                    k ^= Integer.highestOneBit(k) ^ k;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(mix, mix & 0x1F);
                    break;
                case 2:
                    k = Integer.rotateRight(k, acc & 0x1F);
                    break;
                default:
                    acc ^= k << (h & 0x1F) ^ acc * mix;
                    break;
            }

            int t = mix - acc ^ (acc ^ seed);
            acc = acc ^ (t >>> (seed & 0x1F)) - (Integer.reverse(t) ^ t) ^ (t ^ t);
            mix = t - (acc - acc);
            for (int j = 0; j < 3; j++) {
                // Three subtractions of acc rotated by seed's low five bits; the distance is fixed
                // for a given seed.
                acc -= Integer.rotateRight(acc, seed & 0x1F);
            }
            k = Integer.rotateRight(mix, k & 0x1F);

            // trimmed token plus a 5-bit hex suffix from the mixed state
            String keyStr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 9) - acc ^ mix) & 0x1F);

            // The suffix is 0..31, printed as one or two lowercase hex digits: 26 gives "1a", so "
            // ab " becomes "ab1a", and token "a" with suffix 16 and token "a1" with suffix 0 both
            // become "a10".
            Integer cur = countMap.get(keyStr);
            // A first sighting stores 1; LinkedHashMap keeps each key where it was first inserted,
            // so map order follows first appearance.
            int newCount = (cur == null) ? 1 : cur + 1;
            countMap.put(keyStr, newCount);
        }

        return countMap;
    }

    /**
     * Same counting contract as countOccurrences with its own mixing, so the same tokens and seed
     * can get different suffixes than there.
     */
    public Map<String, Integer> tallyTrimmedStrings(final String[] tokens) {
        int mix = seed;
        int shift = Integer.bitCount(mix) ^ 0x1cb015a6;
        int k = 481301926;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Each token's String.hashCode enters x and m, so the state after a token depends on
            // its text and not only its position.
            int x = mix - (k + k ^ k + h);
            int m = k + (k - h - ((x | shift) ^ x & 0x4f));
            int t = m - ((shift << (x & 0x1F)) + (seed + m) * 833);
            mix = x ^ (t << (shift & 0x1F) ^ (Integer.lowestOneBit(t) ^ x));
            k = t ^ Integer.bitCount(shift);

            // Four passes nudge shift by a masked mix or a shifted k, chosen by comparing k -
            // shift, wrapping, with shift.
            for (int j = 4; j > 0; --j) {
                if (k - shift >= shift) {
                    shift ^= ((k | mix) ^ k & 0xe6) - (shift ^ h);
                } else {
                    shift -= (k << (shift & 0x1F)) - (k ^ mix);
                }
            }

            int val;
            // Only the first branch updates mix; both set val, which is then taken off shift.
            if (((mix | shift) ^ mix & 0x67) < shift) {
                mix ^= shift + seed;
                val = seed * shift;
            } else {
                val = (mix + k) * 23;
            }
            shift -= val;

            // The suffix is (rotateLeft(k, 26) ^ mix ^ shift) masked to 0..31, printed as in
            // countOccurrences.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 26) ^ mix ^ shift) & 0x1F);

            Integer existing = result.get(key);
            int cnt = (existing == null) ? 1 : existing + 1;
            result.put(key, cnt);
        }

        return result;
    }

    /**
     * Returns a position among the first 32 elements, or -1 for null, empty or no match; each
     * element is xored with the running state before the comparison, so holding key does not by
     * itself give a hit.
     */
    public int indexOfMatch(final int[] arr, final int key) {
        int k = seed ^ key;
        int accKey = 481301879;
        int acc = Integer.reverse(k) ^ 0x1cb01577;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int element = arr[i];
            // Four rounds; the first branch needs k * round to equal accKey exactly, which at
            // round 0 means accKey is 0.
            for (int round = 0; round < 4; round++) {
                if (k * round == accKey) {
                    accKey = Integer.rotateLeft(k, accKey & 0x1F);
                } else {
                    accKey -= (Integer.lowestOneBit(acc) ^ k) - (accKey ^ k);
                }
            }

            k += ((accKey | k) ^ accKey & 0x328) - (Integer.lowestOneBit(accKey) ^ accKey);
            int t = acc + (((acc | accKey) ^ acc & 0x36c) + (Integer.highestOneBit(k) ^ acc));
            // Parses as (t & 0x1eb) ^ t, which clears the bits of t set in 0x1eb; for t = 0x1ff it
            // gives 0x014.
            acc = t & 0x1eb ^ (t | t);
            accKey ^= Integer.rotateRight(k, seed & 0x1F);

            int j = 2;
            // Two passes with j = 2 then 1; a signed comparison of the wrapping product seed * k
            // with accKey picks subtract or add.
            do {
                if (seed * k > accKey) {
                    k -= acc << (k & 0x1F);
                } else {
                    k += Integer.rotateRight(acc, j & 0x1F) ^ (Integer.reverse(accKey) ^ acc);
                }
            } while (--j > 0);

            // the last matching position wins
            if ((Integer.rotateLeft(accKey, 16) + acc ^ k ^ element) == key) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns running totals of one 64-bit word derived per element, out[i] being the sum of words
     * 0..i; the length is min(arr.length, 32), zero for null, and the long total wraps on
     * overflow.
     */
    public long[] prefixSums(final int[] arr) {
        int token = seed;
        int state = 0x1cb01605 ^ Integer.reverse(token);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[len];
        long total = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int c = (state | token) ^ state & 0x379;
            // Each element enters state through its bit-reversed form, xored with state.
            state = (Integer.reverse(seed) ^ c) + (state ^ Integer.reverse(v));

            int j = 4;
            // Four passes with j = 3, 2, 1, 0 inside; token is overwritten each time, so only the
            // last pass's shift of c survives.
            while (j-- > 0) {
                token = c >> (state & 0x1F);
                state = c * j - (state - j);
            }

            int diff = state - c;
            int w = token + (diff - diff);
            // (w * state) & 3 is 0..3, so one of the four listed cases runs; case 3 leaves state
            // as is.
            switch (w * state & 3) {
                case 0:
                    Integer.rotateLeft(c, c & 0x1F);
                    break;
                case 1:
                    state += (v + state) * 211;
                    break;
                case 2:
                    state += Integer.rotateLeft(c, state & 0x1F) + diff;
                    break;
                case 3:
                    break;
                default:
                    state = Integer.rotateLeft(state, state & 0x1F);
                    break;
            }

            token = w - Integer.rotateRight(w, w & 0x1F);
            int d = (seed | state) ^ state & 0x217;
            // High half (rotateLeft(d, 12) ^ token ^ state), low half d unsigned; d = -1 adds
            // 0xFFFFFFFF to the low half rather than -1.
            total += (long) (Integer.rotateLeft(d, 12) ^ token ^ state) << 32 ^ d & 0xFFFFFFFFL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Hashes up to 16 rows and the first 16 cells of each row in row-major order, skipping null
     * rows; a null or empty grid still returns a hash from the seed-derived start values.
     */
    public long hashMatrix(final int[][] grid) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1cb015af;
        int hash = 481301935;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null)
                continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][j];

                // hash + (hash + hash) * 901 is 1803 * hash, wrapping.
                hash += (hash + hash) * 901;
                state = (hash << (acc & 0x1F)) + (state ^ acc);
                acc += state * state;

                // Arithmetic shift of hash, then & 3 picks 0..3; 2 and 3 take the default, which
                // sets acc to the cell times state.
                switch (hash >> (acc & 0x1F) & 3) {
                    case 0:
                        acc = (Integer.lowestOneBit(val) ^ state) - (state - acc) ^ acc;
                        break;
                    case 1:
                        state -= state - hash;
                        break;
                    default:
                        acc = val * state;
                        break;
                }
            }
        }

        // High half ((rotateLeft(hash, 8) - acc) ^ state), low half hash as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(hash, 8) - acc ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Emits min(64, max(0, seedVal)) packed longs, so zero or negative seedVal gives an empty list
     * and 100 gives 64; seedVal also starts k together with seed.
     */
    public List<Long> generateSequence(final int seedVal) {
        int k = seed ^ seedVal;
        Integer.bitCount(k);

        List<Long> seq = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedVal));
        int n = 481301721;

        for (int i = 0; i < limit; i++) {
            // k absorbs itself shifted right by i's low five bits; at i = 0 the shift is 0, so k ^
            // k makes k zero.
            k ^= k >>> (i & 0x1F);
            // Runs whenever rotating n by k's low five bits changes it; a distance of 0 never
            // does.
            if (Integer.rotateRight(n, k & 0x1F) != n) {
                Integer.reverse(k);
                n = n - seed - ((k | k) ^ k & 0x27);
            }

            int s = Integer.highestOneBit(n) ^ n ^ k * k;
            int m = s + Integer.rotateRight(s, seed & 0x1F);

            // High half (k ^ (rotateLeft(n, 26) - m)), low half n unsigned.
            long val = (long) (k ^ Integer.rotateLeft(n, 26) - m) << 32 ^ n & 0xFFFFFFFFL;
            seq.add(val);
        }

        return seq;
    }

    /**
     * Builds one derived int per input, for the first 32 only and none for null, and sorts those
     * derived values rather than the inputs, ascending or descending.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x1cb0157c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] working = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // acc + mix ^ constant parses as (acc + mix) ^ constant.
            int base = acc - (acc + mix ^ 0x39602af8);
            acc = base - ((val + base) * 39 ^ (Integer.highestOneBit(val) ^ base))
                    + (481301884 * mix - (481301884 - seed));

            int c2 = 2;
            do {
                if ((Integer.reverse(seed) ^ acc) <= 481301884) {
                    acc += (seed | mix) ^ mix & 0x99 ^ Integer.rotateRight(481301884, acc & 0x1F);
                } else {
                    mix ^= (Integer.reverse(mix) ^ acc) - (mix + acc) * 561;
                }
            } while (--c2 > 0);

            // mix is reset from seed at the end of each element, so the next element starts from
            // the same mix whatever branch ran above.
            mix = (seed + 481301884) * 557;
            working[i] = Integer.rotateLeft(481301884, 25) + acc ^ mix;
        }

        // selection sort of the derived values
        for (int i = 0; i < len; i++) {
            // With at most 32 values this makes at most 496 comparisons; the strict comparison
            // keeps the earliest of equal candidates, and the swap runs even when selectedIndex is
            // i.
            int selectedIndex = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? working[j] > working[selectedIndex] : working[j] < working[selectedIndex]) {
                    selectedIndex = j;
                }
            }
            int tmp = working[i];
            working[i] = working[selectedIndex];
            working[selectedIndex] = tmp;
        }
        return working;
    }

    /**
     * k starts symmetric in a and b, the switch case depends only on seed, and a re-enters through
     * mixed and the final sum.
     */
    public int mixPairAlt(final int a, final int b) {
        int k = b ^ a ^ seed;
        int state = 481302197;
        int base = (Integer.bitCount(k) ^ 0x1cb016b5) + (0 - Integer.rotateRight(481302197, 21));
        int acc = base - ((0x1cb016b5 | seed) ^ 0x85);

        // (constant ^ seed) & 3 picks one of cases 0..3, the same for every call while seed is
        // unchanged.
        switch ((0x1cb016b5 ^ seed) & 3) {
            case 0:
                k -= (481302197 + k) * 647 - (acc - 481302197);
                break;
            case 1:
                k += (acc >>> (k & 0x1F)) + (acc + 481302197) * 941;
                break;
            case 2:
                k ^= 0x6275e6e2;
                break;
            case 3:
                state = 481302197 - (acc + seed) * 587;
                break;
            default:
                Integer.rotateLeft(acc, a & 0x1F);
                break;
        }

        // The wrapping product k * state is subtracted from k + a.
        int mixed = k + a - k * state;

        int n = 4;
        do {
            // Four passes with n = 4..1: state grows while k + mixed exceeds n, otherwise mixed is
            // folded into k.
            if (k + mixed > n) {
                state += (seed + state) * 857;
            } else {
                k ^= (Integer.reverse(mixed) ^ state) - Integer.rotateLeft(mixed, seed & 0x1F);
            }
        } while (--n > 0);

        // Precedence rotates state ^ (rotateRight(mixed, mixed's low bits) + (a + k)) left by 22.
        int result = Integer.rotateLeft(state ^ Integer.rotateRight(mixed, mixed & 0x1F) + (a + k), 22);
        return result - mixed ^ k;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor; NaN stays NaN, infinities stay
     * infinite and zero stays zero with its sign, and null gives an empty array.
     */
    public double[] scaleValues(final double[] vals) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x1cb01507;
        int cycle = 481301767;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] scaled = new double[len];

        for (int k = 0; k < len; k++) {
            Double.doubleToLongBits(vals[k]);

            int step;
            // A signed comparison of a masked mix of seed and state with mix decides whether cycle
            // is advanced or only rotated.
            if (((seed | state) ^ state & 0x1c5) > mix) {
                cycle -= mix * cycle ^ (cycle + cycle) * 981;
                state = cycle | mix;
                step = cycle & 0xb7;
            } else {
                step = Integer.rotateLeft(cycle, cycle & 0x1F);
            }
            state ^= step;

            int blend = (cycle ^ (mix + seed) * 717 + (state >>> (cycle & 0x1F))) + Integer.rotateLeft(state, seed & 0x1F);
            int g = blend + (seed ^ blend);

            int i = 2;
            // Two passes, with i = 1 then 0 inside.
            while (i-- > 0) {
                if (state + g != i) {
                    state += (seed | g) ^ g & 0x343;
                } else {
                    mix = mix * g ^ (seed + state) * 267;
                }
            }

            // cycle sets the factor: if the masked value is 5 and state is -3, an input of 2.0
            // becomes 2.0 * 6 / 4 = 3.0.
            cycle = g + (mix * state - (g + mix));

            // factor in 1..128, damped by the magnitude of the state
            scaled[k] = vals[k] * (((Integer.rotateLeft(cycle, 26) - state ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return scaled;
    }

    /**
     * Same length rule as generateSequence; each entry packs (rotateLeft(n, 22) ^ k ^ state) high
     * and n unsigned low, with n, k and state carried across entries.
     */
    public List<Long> generateSeries(final int seedVal) {
        int n = 481302063;
        int k = seed ^ seedVal;
        int state = Integer.bitCount(k) ^ 0x1cb0162f;

        List<Long> series = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < len; i++) {
            int t = n + (state + n);
            int m = t ^ Integer.rotateRight(t, t & 0x1F);
            if (m + m == 7) {
                state = m - (state ^ ((k + i) * 321 ^ k * k)) ^ (k + k) * 757;
            } else {
                k += state + m;
            }

            // m - (k + m) equals -k under wrapping arithmetic, so n is the negation of the k just
            // updated.
            n = m - (k + m);
            int s = seed;
            k = k - (k + s) * 881 ^ ((s | state) ^ state & 0x2fc);

            long out = (long) (Integer.rotateLeft(n, 22) ^ k ^ state) << 32 ^ n & 0xFFFFFFFFL;
            series.add(out);
        }
        return series;
    }

    /**
     * Copies input into a new LinkedHashMap in input's iteration order, rewriting each key as
     * prefix + key + a hex suffix from the running state; input is not changed and null input
     * gives an empty map.
     */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int mix = seed;
        int hash = Integer.reverseBytes(mix) ^ 0x1cb017cb;
        int tmp = 481302475;
        Map<String, String> outputMap = new LinkedHashMap<>();
        if (input == null)
            return outputMap;
        // A null prefix counts as empty.
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise for values below.
            String key = String.valueOf(e.getKey());

            int state = tmp ^ Integer.rotateLeft(mix, tmp & 0x1F);
            hash += ((mix | mix) ^ mix & 0x305) + (Integer.reverse(state) ^ hash);

            switch ((hash ^ hash) & 3) {
                case 0:
                    state ^= mix - mix;
                    break;
                case 1:
                    mix += state * state - (state - seed);
                    break;
                default:
                    mix = mix - state ^ Integer.rotateRight(hash, hash & 0x1F);
                    break;
            }

            mix += mix + mix - (hash - state);
            tmp = Integer.reverseBytes(state) ^ hash;

            // toHexString prints the int as unsigned, so -1 gives "ffffffff"; if two entries build
            // the same key, the later value replaces the earlier one at the first key's position.
            String finalKey = pfx + key + Integer.toHexString(Integer.rotateLeft(tmp, 14) + hash ^ mix);
            outputMap.put(finalKey, String.valueOf(e.getValue()));
        }
        return outputMap;
    }

    /**
     * Chunks the first 64 characters in forward order, closing a chunk when bits 1 and 2 of the
     * mixed value are both zero.
     */
    public List<String> splitOnMask(String input) {
        int mix = seed;
        int m = 481302256;
        int tmp = Integer.reverseBytes(mix) ^ 0x1cb016f0;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int state = m ^ (m * mix ^ mix >> (ch & 0x1F));
            // tmp is replaced only when reverseBytes(seed) ^ tmp equals 26; otherwise state is
            // reduced by state ^ mix.
            if ((Integer.reverseBytes(seed) ^ tmp) == 26) {
                tmp = tmp - seed * mix ^ Integer.rotateLeft(mix, state & 0x1F);
            } else {
                state -= state ^ mix;
            }

            int next = state ^ (seed ^ mix ^ (Integer.lowestOneBit(tmp) ^ mix));
            int t = tmp ^ tmp - seed - Integer.rotateLeft(mix, next & 0x1F);
            tmp = t ^ (next >>> (seed & 0x1F)) + next * mix;
            m = next * seed;

            sb = sb.append(ch);
            // & 6 keeps bits 1 and 2 and ignores the low bit, so a mixed value of 1 still closes a
            // chunk.
            int flags = (Integer.rotateLeft(m, 30) + tmp ^ mix) & 6;
            if (flags == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Walks the first 64 characters backwards and closes a chunk when the low bit of the mixed
     * value is zero, so the pieces join to that prefix reversed.
     */
    public List<String> splitByMask(String input) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x1cb014d9;
        int n = 481301721;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> buckets = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh three-slot array per character holds the shifted key twice and acc rotated
            // by the character's low five bits, each folded into acc below.
            int[] arr = new int[3];
            char c = text.charAt(len - 1 - i);
            int first = arr[0] = key >> (acc & 0x1F);
            int shift = c & 0x1F;
            arr[1] = Integer.rotateRight(acc, shift);
            arr[2] = first;

            for (int u = 0; u < 3; ++u) {
                acc += key - n - (Integer.highestOneBit(arr[u]) ^ n);
            }

            int t = n - (key - seed ^ n * acc);
            int mixed = t ^ Integer.rotateLeft(t, shift);
            // Three rounds re-mix with a wrapping multiply by 957 and an unsigned shift of acc.
            for (int round = 3; round > 0; --round) {
                int v = mixed + seed ^ key + acc;
                mixed = (v + acc) * 957 - (acc >>> (v & 0x1F));
            }
            n = mixed + ((acc | acc) ^ acc & 0x312);

            sb = sb.append(c);
            if (((Integer.rotateLeft(n, 22) ^ acc ^ key) & 1) == 0) {
                buckets.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            buckets.add(sb.toString());
        return buckets;
    }

    /**
     * Places the first 32 values in buckets 0..12 chosen by mixed state, storing each value xored
     * with the updated x rather than the value itself; buckets appear in first-use order and each
     * list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] data) {
        int acc = seed;
        int x = Integer.reverseBytes(acc) ^ 0x1cb01867;
        int m = 481302631;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> bucketMap = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int val = data[i];
            // acc ^ x - x parses as acc ^ 0, so p equals acc.
            int p = acc ^ x - x;

            // Four passes; the signed test p + i2 > m picks between folding val into m and
            // rebuilding m from x and p.
            for (int i2 = 4; i2 > 0; --i2) {
                if (p + i2 > m) {
                    m = m & 0x233 ^ (m | val);
                } else {
                    m = (Integer.bitCount(x) ^ p) + (x - p);
                }
            }

            int t = (m + m) * 933 - p * x;
            int q = p ^ ((p | x) ^ p & 0x3bf) + (x ^ t);
            m = (t ^ Integer.reverse(x)) - (q - x);
            acc = q ^ (x ^ m);
            int r = x + (((x | acc) ^ x & 0xff) - (m + acc));
            x = r + ((seed ^ r) + (Integer.reverse(m) ^ acc));

            // one of 13 buckets
            int bucket = ((Integer.rotateLeft(m, 2) + x ^ acc) & 0x7FFFFFFF) % 13;
            // Clearing the sign bit keeps the remainder non-negative: -27 masks to 2147483621,
            // whose remainder by 13 is 10.
            List<Integer> list = bucketMap.get(bucket);
            // A bucket's list is created when its first value arrives.
            if (list == null) {
                list = new ArrayList<>();
                bucketMap.put(bucket, list);
            }
            list.add(val ^ x);
        }
        return bucketMap;
    }

    /**
     * Hashes the first 32 longs in order, each folded to an int by xoring its high and low halves,
     * and returns a mix of hash, state and acc high with hash unsigned low.
     */
    public long hashLongArray(final long[] vals) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x1cb0186f;
        int hash = 481302639;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < limit; i++) {
            long element = vals[i];
            acc = (acc + state) * 411 ^ (Integer.reverse(acc) ^ state);
            int t = hash ^ (seed ^ state);
            // Two passes: the first uses t built from hash and state, then t becomes the
            // element-dependent value used by the second pass and the updates after the loop.
            for (int k = 0; k < 2; k++) {
                acc += acc >> (t & 0x1F) ^ (state ^ acc);
                t = seed ^ state ^ (int) (element ^ element >>> 32);
            }

            state -= (t + state) * 905;
            hash = t + ((t | acc) ^ t & 0x354 ^ (acc + acc) * 969);
        }

        return (long) (Integer.rotateLeft(hash, 22) - state ^ acc) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Like encodeChars but reads the first 64 characters from last to first, so output i comes
     * from input limit - 1 - i; each output character is in 32..95.
     */
    public String encodeReversed(final String input) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x1cb017f0;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            // highestOneBit of a constant is fixed, so cur starts as mix xored with one fixed
            // power of two.
            int cur = mix ^ Integer.highestOneBit(481302512);

            // Four passes; only the first branch uses the character, so it affects state only when
            // the masked state exceeds cur.
            for (int j = 4; j > 0; --j) {
                if (((state | state) ^ state & 0x219) > cur) {
                    state ^= ((0x1cb017f0 | ch) ^ 0x220) - (481302512 + cur);
                } else {
                    cur ^= seed * 481302512;
                }
            }

            int shift = state & 0x1F;
            mix = cur ^ Integer.rotateRight(481302512, shift) + Integer.rotateRight(state, shift)
                    ^ ((seed | state) ^ state & 0x2fe);

            // & 0x3F then + 32 keeps each output in 32..95.
            char encC = (char) (((Integer.rotateLeft(481302512, 16) - state ^ mix) & 0x3F) + 32);
            sb.append(encC);
        }

        return sb.toString();
    }

    /**
     * Same length rule as generateSequence, with input also mixed into acc; rev counts down from
     * len - 1 to 0 and enters t and acc.
     */
    public List<Long> generateValues(final int input) {
        int acc = seed ^ input;
        int m = 481301863;
        int r = Integer.reverseBytes(acc) ^ 0x1cb01567;
        List<Long> vals = new ArrayList<>();
        int len = Math.min(64, Math.max(0, input));

        for (int i = 0; i < len; i++) {
            int rev = len - 1 - i;
            int doubled = m + m;
            int shift = acc & 0x1F;
            int t = r ^ ((r | r) ^ r & 0x233 ^ Integer.rotateLeft(r, shift));
            m = doubled + (doubled << shift);

            // Parses as (m >>> shift) & 3, giving 0..3; 2 and 3 take the default, which resets
            // acc.
            switch (m >>> shift & 3) {
                case 0:
                    t = Integer.bitCount(t) ^ m;
                    t -= acc ^ rev;
                    break;
                case 1:
                    t -= Integer.rotateRight(t, shift) ^ Integer.rotateRight(t, m & 0x1F);
                    break;
                default:
                    acc = m << shift;
                    break;
            }

            r = t ^ (seed * t ^ t + t);
            // Four passes alternately pull acc by rotated r and rebuild m from acc's bit count.
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateLeft(r, m & 0x1F) ^ m * rev;
                m = Integer.bitCount(acc) ^ r;
            }
            acc -= (r | m) ^ r & 0x207;
            // High half (rotateLeft(m, 18) ^ acc ^ r), low half m unsigned.
            vals.add((long) (Integer.rotateLeft(m, 18) ^ acc ^ r) << 32 ^ m & 0xFFFFFFFFL);
        }
        return vals;
    }

    /**
     * Mixes one int with seed in two conditional passes; wrapping arithmetic means no input
     * throws.
     */
    public int scrambleInt(final int v) {
        int temp = seed ^ v;
        int r = Integer.reverse(temp) ^ 0x1cb0156a;

        for (int i = 0; i < 2; i++) {
            // A signed comparison with the constant decides whether temp or r moves in each pass.
            if (temp - i < 481301866) {
                temp -= Integer.highestOneBit(seed) ^ r ^ r - seed;
            } else {
                r ^= r - 481301866;
            }
        }

        int sum = (481301866 + r) * 445;
        // temp is shifted arithmetically by v's low five bits before the rotation; precedence
        // evaluates sum + sum * temp before both xors.
        return Integer.rotateLeft(temp >> (v & 0x1F), 22) ^ temp ^ sum + sum * temp;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row from its last kept element back to
     * the first and skipping null rows; m goes unsigned into the low half.
     */
    public long hashNestedInts(final int[][] arr) {
        int acc = seed;
        int k = Integer.reverseBytes(acc) ^ 0x1cb017e7;
        int m = 481302503;
        int limit = arr == null ? 0 : Math.min(arr.length, 16);

        for (int i = 0; i < limit; i++) {
            if (arr[i] == null)
                continue;
            int inner = Math.min(arr[i].length, 16);

            for (int q = 0; q < inner; q++) {
                int s = arr[i][inner - 1 - q];
                int j;
                // The wrapping product (k + s) * 905 compared with s picks one of two formulas for
                // j.
                if ((k + s) * 905 <= s) {
                    j = m - k * m ^ (seed + acc) * 731;
                } else {
                    j = m + ((seed + k) * 47 - (acc - m));
                }

                // Four values from the new k, acc and m are folded into m in order, so reordering
                // them would change the hash.
                int[] parts = new int[4];
                int masked = (k | acc) ^ acc & 0x368;
                int high = Integer.highestOneBit(acc) ^ masked;
                acc += high + j * seed;
                k = masked * s + (j + acc) * 667;
                m = j ^ (k + seed) * 515;
                parts[0] = k << (s & 0x1F);
                parts[1] = acc + m;
                parts[2] = k ^ k;
                parts[3] = (seed | m) ^ m & 0x284;
                for (int p = 0; p < 4; p++) {
                    m += Integer.rotateRight(k, m & 0x1F) + ((parts[p] | k) ^ k & 0x20c);
                }
            }
        }

        return (long) (Integer.rotateLeft(m, 9) + k ^ acc) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * rmix and w give the byte offsets for |a| and |b|, and the divisor is xored with rmix ^
     * (rotateLeft(w, 1) - u).
     */
    public long gcdCombineAlt(final int a, final int b) {
        int diff = a ^ b ^ seed;
        int acc = Integer.reverseBytes(diff) ^ 0x1cb0163f;

        int i = 2;
        // Two passes with i = 1 then 0 inside; each adds the constant xored with i to diff.
        while (i-- > 0) {
            diff = (diff ^ acc - acc) + (0x1cb0163f ^ i);
        }

        int rmix = diff ^ (Integer.reverse(acc) ^ 0x1cb0163f) + (diff - diff);
        int u = acc + ((acc ^ seed) - (481302079 - a));
        int w = 481302079 - ((seed | u) ^ u & 0x176);

        // A byte plus one keeps both operands at least 1; a = 0 with rmix & 0xFF = 0 gives va = 1,
        // and the divisor is then 1.
        long va = Math.abs((long) a) + (rmix & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (w & 0xFF) + 1L;

        while (vb != 0) {
            long tmp = va;
            va = vb;
            vb = tmp % vb;
        }

        return va ^ (rmix ^ Integer.rotateLeft(w, 1) - u);
    }

    /**
     * Same scaling contract as scaleValues, but each double's bits drive the mixing: the cast
     * keeps the low 32 bits of its IEEE 754 form, whose low five bits set a shift.
     */
    public double[] scaleByFactor(final double[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x1cb01515;
        int h = 481301781;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[len];

        for (int k = 0; k < len; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);

            int n = 2;
            while (n-- > 0) {
                // mix ^ state << n parses as mix ^ (state << n).
                mix = (mix ^ state << (bits & 0x1F)) + ((state ^ h) - (state ^ n));
            }

            int masked = (seed | h) ^ h & 0x2ba;
            int shift = mix & 0x1F;
            // Parses as state + ((mix * mix) << shift), with the masked seed and h mix added
            // after.
            state = (state + mix * mix << shift) + masked;
            int rotated = Integer.rotateLeft(state, shift);
            mix = (Integer.reverseBytes(mix) ^ h) + rotated;
            int g = h - ((mix + h) * 355 + (mix >> (seed & 0x1F)));

            // Three passes fold state's bits into g with a wrapping multiply by mix.
            for (int i1 = 0; i1 < 3; ++i1) {
                int t = g ^ (Integer.lowestOneBit(state) ^ state);
                g = t * mix ^ ((t | t) ^ t & 0x120);
            }

            h = g + (mix + g - (state - state));

            // The divisor |state| + 1 is at least 1, so it is never zero; with state = 0 and
            // masked bits 127 the value is multiplied by 128.
            scaled[k] = values[k] * (((Integer.rotateLeft(h, 3) - state ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return scaled;
    }
}
