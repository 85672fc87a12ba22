/*
 * Turns ints, longs, byte arrays, strings, int matrices and string maps into deterministic hashes,
 * per-element mixed outputs, running totals, string splits, bucket counts and groupings. Each
 * method mixes the public seed field into its starting values and then updates a few local 32-bit
 * words (usually h, k, state, r, t, u) with wrapping arithmetic, rotations, bit reversals and bit
 * counts. No method writes to seed, so results depend only on the arguments and the seed at call
 * time. Arrays are read up to 32 elements, strings up to 64 characters and matrices up to 16 by
 * 16, and null arrays or strings count as empty. Most long results pack a mixed word into the high
 * 32 bits and the final h into the low 32 bits.
 */
package app.hash3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Mutable and read by every method, so changing it between calls changes every later result;
     * where it supplies a shift or rotation distance only its low five bits (seed & 0x1f) matter.
     */
    public int seed = 360967;
    public final long prime = 63389751L;

    /**
     * Folds up to 32 longs into one packed long, starting from the last element; a null or empty
     * array skips the loop, so the result depends only on seed.
     */
    public long foldWithKey(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390695;
        int k = bitCount ^ 0x3c743e7;
        // Elements past index 31 are never read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // the values are walked from last to first
        for (int idx = 0; idx < n; idx++) {
            // With 40 elements n is 32, so indices 31 down to 0 are walked and the last 8 elements
            // play no part.
            long value = values[n - 1 - idx];
            // Xors the high half into the low half and keeps 32 bits, e.g. 0x0000000100000002
            // folds to 3; here the folded value reaches the state only through
            // Integer.highestOneBit at the state update.
            int folded = (int) (value ^ value >>> 32);
            // Subtraction binds tighter than &, so the selector is (k - state) & 3.
            switch (k - state & 3) {
                case 0:
                    k -= (state + state) * 605 ^ ((h | h) ^ h & 0x193);
                    break;
                case 1:
                    h = (state | k) ^ state & 0x148;
                    break;
                case 2:
                    state -= (k >> (k & 0x1f)) + ((k | state) ^ k & 0x3a4);
                    break;
                case 3:
                    h += (k ^ h) + (Integer.highestOneBit(seed) ^ k);
                    break;
                default:
                    k = (k & 0x36c ^ (k | state)) + (state - h);
                    break;
            }
            int t = h + (h ^ state);
            state = state - (t * k + (t - seed)) - (t - t ^ (Integer.highestOneBit(folded) ^ k));
            h = t - Integer.rotateRight(k, seed & 0x1f);
        }
        // Shift binds tighter than ^ and & binds tighter than ^, so the high word is
        // (rotateLeft(h, 3) - k) ^ state and the low word is h; the int cast to long is
        // sign-extended, but the shift by 32 drops the extension.
        return (long) (Integer.rotateLeft(h, 3) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes both ints with seed, takes the greatest common divisor of two positive numbers built
     * from a, b and the mix, and xors that divisor with a final mixed int.
     */
    public long combineInts(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x3c740fc;
        int acc = 63389948 >> (mixed & 0x1f) ^ rev * a;
        int round = 2;
        do {
            // (mixed | mixed) ^ (mixed & 0x344) equals mixed with the 0x344 bits cleared; the do
            // loop tests it against round 2 and then round 1.
            if (((mixed | mixed) ^ mixed & 0x344) >= round) {
                acc ^= Integer.rotateLeft(mixed, acc & 0x1f) - (acc - rev);
            } else {
                acc += (seed ^ mixed) - (mixed ^ rev);
            }
        } while (--round > 0);
        int t = mixed ^ rev * rev + (acc + acc);
        int u = acc + ((t >>> (rev & 0x1f)) - ((rev | a) ^ rev & 0x14));
        // Runs exactly once with r = 0, and Integer.highestOneBit(0) is 0, so the test compares
        // rev with t.
        for (int r = 0; r >= 0; r--) {
            if ((Integer.highestOneBit(r) ^ rev) == t) {
                t = t * rev + (rev + rev) * 709;
            } else {
                // t minus t-without-its-top-bit leaves only the top bit, so t becomes
                // Integer.highestOneBit(t): 12 becomes 12 - 4 = 8, and 0 stays 0.
                t -= Integer.highestOneBit(t) ^ t;
            }
        }
        int v = u ^ (rev + u) * 67 + (u + a);
        int w = rev ^ (rev << (a & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // negative; adding the low byte plus 1 makes both values at least 1, so the Euclid loop
        // below never divides by zero.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended when xored with the long divisor, so a negative
        // mix sets the high 32 bits of the result.
        return x ^ (t ^ Integer.rotateLeft(v, 14) - w);
    }

    /**
     * Same shape as combineInts: mix a, b and seed, build two positive numbers from a, b and the
     * mix, take their gcd and xor it with a mixed int.
     */
    public long combineIntPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed);
        // When this test holds, mixed keeps its value; otherwise it is reduced by a term built
        // from rev, mixed and a.
        if ((rev ^ 0x3c743cf) - seed > 63390671) {
            Integer.highestOneBit(63390671);
            Integer.rotateLeft(63390671, 15);
        } else {
            mixed -= rev ^ (mixed + a) * 909;
        }
        int t = 126781342 - (63390671 + mixed) * 115;
        int u = mixed - t;
        // & binds tighter than ^, so acc starts as (t | u) ^ (t & 0x3b2), which is u with the
        // 0x3b2 bits of t cleared... combined through the or.
        int acc = (t | u) ^ t & 0x3b2;
        // Four rounds with r = 3, 2, 1, 0; t and u stay fixed, so only acc's changing value can
        // switch the branch between rounds.
        for (int r = 3; r >= 0; r--) {
            if (acc - r > r) {
                acc ^= u ^ a ^ Integer.rotateRight(u, u & 0x1f);
            } else {
                acc -= t - seed;
            }
        }
        // Both operands are at least 1, so the gcd below is defined and the loop ends.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Minus binds tighter than ^: the divisor is xored with u ^ (rotateLeft(t, 2) - acc),
        // sign-extended to long.
        return x ^ (u ^ Integer.rotateLeft(t, 2) - acc);
    }

    /**
     * Mixes a, b and seed into base and rev, builds u from a, seed and rev, then xors the gcd of
     * two positive derived numbers with a mix of base, u and rev.
     */
    public long combineHashes(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x3c741ab;
        int base = mixed + (Integer.highestOneBit(63390123) ^ mixed);
        for (int round = 0; round < 3; round++) {
            // Neither seed nor base changes inside the loop, so all three rounds take the same
            // branch.
            if ((seed ^ 0x3c741ab) > base) {
                // Doubles rev and adds a, so three rounds give 8 * rev + 7 * a with wrapping.
                rev += rev + a;
            } else {
                rev ^= (Integer.highestOneBit(rev) ^ base) + ((0x3c741ab | rev) ^ 0x18a);
            }
        }
        int t = (63390123 + a) * 975;
        int u = t + (t << (seed & 0x1f) ^ Integer.rotateRight(rev, base & 0x1f));
        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        // Both gcd operands are at least 1, since each adds a low byte plus 1 to an absolute value
        // taken in long.
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Evaluated as x ^ (base ^ (rotateLeft(u, 11) - rev)), with the int sign-extended to long.
        return x ^ (base ^ Integer.rotateLeft(u, 11) - rev);
    }

    /**
     * Mixes a, b and seed with a byte swap, runs four update rounds, then xors the gcd of two
     * positive derived numbers with a mixed int.
     */
    public long combineSignedPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int h = 63389874;
        int k = swapped ^ 0x3c740b2;
        int acc = mixed - (mixed - seed ^ mixed * 63389874) ^ k - a;
        // Each round adds 2 * k to h, so after four rounds h equals its start plus 8 * k
        // (wrapping); acc is replaced each round from its previous value by a shift and a square.
        for (int round = 0; round < 4; round++) {
            h += k + k;
            acc = (k << (acc & 0x1f)) - acc * acc;
        }
        int t = acc - Integer.rotateLeft(acc, h & 0x1f);
        // Under wrapping arithmetic k + (t - k) always equals t.
        int u = k + (t - k);
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        // The second gcd operand takes the low byte of h, so h's round-driven growth reaches the
        // divisor.
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Evaluated as x ^ (t ^ (rotateLeft(h, 19) + u)), with the int sign-extended to long.
        return x ^ (t ^ Integer.rotateLeft(h, 19) + u);
    }

    /**
     * Mixes a key and seed through one round per character, up to 64, and returns (rotateLeft(h,
     * 17) + r) ^ k; a null text is treated as empty, so the loop is skipped.
     */
    public int hashStringWithSeed(String text, int key) {
        int k = key ^ seed;
        int rev = Integer.reverse(k);
        int h = 63390719;
        int r = rev ^ 0x3c743ff;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Within a round the order matters: u reads the h just updated, r reads u, and k reads the
        // new r and h.
        for (int idx = 0; idx < n; idx++) {
            text.charAt(n - 1 - idx);
            int t = k + (r + r + (k + r));
            h -= seed + r;
            int u = t + (Integer.bitCount(h) ^ h ^ r + t) ^ r >>> (r & 0x1f);
            r -= (r >>> (seed & 0x1f)) - (seed ^ u);
            k = u + (r + h);
        }
        return Integer.rotateLeft(h, 17) + r ^ k;
    }

    /**
     * Returns running totals: result[i] is the long sum of the packed words of elements 0 through
     * i, and long overflow wraps.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 63390105;
        int k = swapped ^ 0x3c74199;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The output length is min(length, 32); a null array gives an empty array.
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            h += Integer.reverse(value) ^ k;
            for (int round = 0; round < 3; round++) {
                // The first branch changes k and the second changes state, so the comparison can
                // flip between the three rounds.
                if (seed + k >= h) {
                    k = k * h ^ (state + value) * 591;
                } else {
                    state += h + h + (h ^ k);
                }
            }
            // state ^ state is 0, and subtracting state-without-its-top-bit leaves only that bit,
            // so t = Integer.highestOneBit(state), e.g. 12 gives 8.
            int t = state - (Integer.highestOneBit(state) ^ state ^ (state ^ state));
            int u = t - (t << (t & 0x1f));
            state = u + (h - u + (k >> (h & 0x1f))) - (k + value);
            int sum = state + value;
            if (sum > k) {
                // Shift has lower precedence than +, so the whole sum h + (k - state - sum) is
                // shifted left by value & 0x1f.
                h = h + (k - state - sum) << (value & 0x1f);
            } else {
                k -= (h | h) ^ h & 0x3e;
            }
            // The packed word has (rotateLeft(h, 5) + k) ^ state in the high half and h in the low
            // half.
            total += (long) (Integer.rotateLeft(h, 5) + k ^ state) << 32 ^ h & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so count -5 gives an empty list and count 100
     * gives 64 entries; count also enters the first k.
     */
    public List<Long> generateSequence(int count) {
        int k = seed ^ count;
        int rev = Integer.reverse(k);
        int h = 63390656;
        int r = rev ^ 0x3c743c0;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Evaluated as h -= ((h + idx) * 541) ^ (k >> (r & 0x1f)), so the index changes each
            // step even when the other words repeat.
            h -= (h + idx) * 541 ^ k >> (r & 0x1f);
            int t = (Integer.rotateLeft(k, seed & 0x1f) ^ (h ^ seed)) * seed;
            for (int round = 0; round < 3; round++) {
                // The test reads t with the 0x1ad bits cleared; the first branch leaves t alone,
                // so all three rounds grow r, or the else branch zeroes t and t stays 0 for the
                // rest of the rounds.
                if (((t | t) ^ t & 0x1ad) >= 28) {
                    r += (r + r) * 537;
                } else {
                    t ^= t;
                }
            }
            k = t ^ t - idx + (h ^ t);
            switch (h - h & 3) {
                case 0:
                    h += (r << (r & 0x1f)) - (seed ^ h);
                    break;
                case 1:
                    r = r ^ k ^ h - seed;
                    break;
                default:
                    k += Integer.rotateRight(k, seed & 0x1f) + ((h | r) ^ h & 0x139);
                    break;
            }
            // High half (rotateLeft(h, 28) + r) ^ k, low half h.
            result.add((long) (Integer.rotateLeft(h, 28) + r ^ k) << 32 ^ h & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns one byte per input byte, up to 32, from a state seeded by key and seed; a null array
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ seed;
        int rev = Integer.reverse(k);
        int h = 63390170;
        int r = rev ^ 0x3c741da;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte cur = data[idx];
            int t = r - ((h | k) ^ h & 0x1a7);
            // cur is a signed byte widened to int with sign extension, so bytes 0x80 to 0xff enter
            // as negative values; the selector is (h * cur) & 3.
            switch (h * cur & 3) {
                case 0:
                    break;
                case 1:
                    t -= k ^ t ^ h << (h & 0x1f);
                    break;
                case 2:
                    t += k >> (seed & 0x1f);
                    break;
                case 3:
                    // Integer.reverse acts on the sign-extended 32-bit value of cur, not on its 8
                    // bits.
                    h = Integer.reverse(cur) ^ k;
                    break;
                default:
                    t ^= (t + cur) * 323;
                    break;
            }
            // One shift value drives both the rotation below and every round of the do loop.
            int shift = t & 0x1f;
            h += Integer.rotateLeft(t, shift);
            int round = 4;
            // Traced from h0: k takes rotateRight of h0, h0 - 4, h0 - 7 and h0 - 9 in turn, so the
            // loop ends with k = rotateRight(h0 - 9, shift) and h = h0 - 10.
            do {
                k = Integer.rotateRight(h, shift);
                h -= round;
            } while (--round > 0);
            r = t - ((Integer.reverse(t) ^ t) + (Integer.bitCount(cur) ^ t));
            // The cast keeps only the low 8 bits of (rotateLeft(h, 10) - r) ^ k.
            result[idx] = (byte) (Integer.rotateLeft(h, 10) - r ^ k);
        }
        return result;
    }

    /**
     * Starts from mixInt of a fresh app.hash.HashMixer8 on value, then mixes that base with seed
     * over three conditional rounds.
     */
    public int scrambleInt(int value) {
        int base = new app.hash.HashMixer8().mixInt(value);
        int mixed = seed ^ base;
        int bitCount = Integer.bitCount(mixed);
        int h = 63389911;
        int k = bitCount ^ 0x3c740d7;
        switch ((k ^ k) & 3) {
            case 0:
                h = 0x3c740d7 ^ (k * k ^ (0x3c740d7 ^ mixed));
                break;
            case 1:
                break;
            case 2:
                Integer.reverse(seed);
                break;
            case 3:
                break;
            default:
                mixed += mixed * base ^ mixed + base;
                break;
        }
        Integer.rotateRight(mixed, mixed & 0x1f);
        // acc starts at zero.
        int acc = h - h;
        for (int round = 0; round < 3; round++) {
            // Evaluated as (h | mixed) ^ (h & 0x1d2) == h; h never changes in the loop, so only
            // mixed and acc can change the outcome between rounds.
            if (((h | mixed) ^ h & 0x1d2) == h) {
                acc += (acc << (seed & 0x1f)) - (h ^ mixed);
            } else {
                mixed += (h << (mixed & 0x1f)) + (h >>> (acc & 0x1f));
            }
        }
        // Evaluated as rotateLeft(h, 5) ^ mixed ^ (acc + base * h).
        return Integer.rotateLeft(h, 5) ^ mixed ^ acc + base * h;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has the same
     * length as the capped input; each output depends on the character and on everything mixed
     * before it.
     */
    public String hashText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390207;
        int k = bitCount ^ 0x3c741ff;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // c is widened to int, so the character code multiplies state directly.
            int t = h - state * c;
            int round = 4;
            do {
                // Four rounds with round 4 down to 1; the first branch changes k and the second
                // changes state, and t stays fixed.
                if ((Integer.bitCount(t) ^ k) > t) {
                    k ^= ((t | c) ^ t & 0x352) - (t >> (seed & 0x1f));
                } else {
                    state += Integer.lowestOneBit(round) ^ state ^ state >>> (state & 0x1f);
                }
            } while (--round > 0);
            int u = t - Integer.rotateLeft(t, t & 0x1f);
            int w;
            // Compares k shifted left by u's low five bits with k; when this holds, state is reset
            // from w and c instead of carried forward.
            if (k << (u & 0x1f) < k) {
                w = (u | c) ^ u & 0x391;
                state = (w + c) * 167;
            } else {
                w = k + (seed + u ^ k - u);
            }
            k = w - (u - c ^ ((seed | w) ^ w & 0x1fc));
            h = u ^ k * state - (u + k) * 945;
            // Runs after h is updated, so the character and the new h both feed the next
            // character's state.
            state ^= c * state + h * h;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h, 16) - k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one output character per input position, up to 64; a null string gives an empty
     * result.
     */
    public String scrambleText(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            // Each round derives t and u from state alone, and the branch chooses how state
            // advances.
            int t = state - 2048681028;
            int u = ((0x3c7412e | t) ^ 0x108) + 2048681028;
            if ((Integer.lowestOneBit(63389998) ^ t) <= t) {
                state = t - ((u | t) ^ u & 0x3ad);
            } else {
                state = t ^ ((seed | t) ^ t & 0x1c2);
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(63389998, 8) - u ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive tokens whose concatenation is that prefix;
     * every token has at least one character, and an empty or null input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390190;
        int k = bitCount ^ 0x3c741ee;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // Minus binds tighter than ^: t = k ^ (rotateLeft(k, k & 0x1f) - ((state | h) ^ (state
            // & 0x392))).
            int t = k ^ Integer.rotateLeft(k, k & 0x1f) - ((state | h) ^ state & 0x392);
            h -= (t + c) * 557 + (seed + t);
            int round = 3;
            do {
                // Unsigned shift of t by seed's low five bits compared, signed, with h; the first
                // branch changes t and the second changes state, so later rounds can switch
                // branch.
                if (t >>> (seed & 0x1f) > h) {
                    t -= (h ^ c) + state * state;
                } else {
                    state = Integer.rotateRight(state, t & 0x1f) - (Integer.reverseBytes(t) ^ h);
                }
            } while (--round > 0);
            // k is replaced outright by a rotation of the new h, so its old value survives only
            // through t and h.
            k = Integer.rotateLeft(h, seed & 0x1f);
            Integer.reverseBytes(state);
            // Three rounds, each adding state rotated by h's low five bits; h stays fixed here.
            for (int step = 0; step < 3; step++) {
                state += Integer.rotateLeft(state, h & 0x1f);
            }
            builder.append(c);
            // close the current token when the mixed state says so
            if (((Integer.rotateLeft(h, 27) - k ^ state) & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unfinished last token, so no character is dropped when the final boundary test
        // fails.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string plus a hex suffix from the mixed
     * state; the LinkedHashMap keeps keys in first-seen order, and equal keys add to one count.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 63390099;
        int k = swapped ^ 0x3c74193;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            // A null entry hashes as 0; the untrimmed string is hashed, so " a" and "a" mix
            // differently even though both trim to "a".
            int hash = s == null ? 0 : s.hashCode();
            int t = h + (Integer.bitCount(seed) ^ state ^ Integer.rotateLeft(k, seed & 0x1f));
            int shift = t & 0x1f;
            Integer.rotateLeft(k, shift);
            // shift is fixed before the loop, so both rounds shift by the same amount while k
            // changes.
            for (int round = 0; round < 2; round++) {
                k = k >> shift ^ (Integer.highestOneBit(k) ^ t);
            }
            int count = 1;
            switch (Integer.rotateLeft(k, seed & 0x1f) & 3) {
                case 0:
                    t = state - seed;
                    break;
                case 1:
                    state += Integer.reverseBytes(state) ^ t;
                    break;
                case 2:
                    state += state + hash;
                    break;
                default:
                    k -= seed + t;
                    break;
            }
            // Folds the string's hash and the current state into h, which then decides the suffix.
            h = t + (hash ^ state);
            state += k ^ k;
            String entry = values[idx];
            // The suffix is (rotateLeft(h, 4) ^ state ^ k) & 0x1f in lowercase hex, one or two
            // digits, so "  ab " with masked value 26 becomes key "ab1a"; a null entry uses ""
            // before the suffix.
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) ^ state ^ k) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                // A repeated key gets one more than its stored count; put keeps the key's original
                // place in the iteration order.
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input, up to 32; k is never reassigned here, so every element uses
     * its starting value.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 63389991;
        int k = swapped ^ 0x3c74127;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h ^ Integer.rotateLeft(state, h & 0x1f);
            int base = state + ((seed | state) ^ state & 0x172);
            int u = base - Integer.rotateLeft(t, base & 0x1f);
            // Evaluated as ((t + seed) * 835) & 3, giving cases 0, 1 and 2 and the default for 3.
            switch ((t + seed) * 835 & 3) {
                case 0:
                    t += (u | seed) ^ u & 0x181;
                    break;
                case 1:
                    u ^= t * seed;
                    break;
                case 2:
                    u = u * u - (t + value) * 239;
                    break;
                default:
                    t = k + u;
                    break;
            }
            int w = u - Integer.rotateLeft(t, seed & 0x1f);
            state = t + w - ((w | k) ^ k & 0xa1);
            int round = 2;
            // Two rounds; h is overwritten each round, so it ends as Integer.bitCount(seed) ^ the
            // final state.
            do {
                state += (state | value) ^ state & 0x2cb;
                h = Integer.bitCount(seed) ^ state;
            } while (--round > 0);
            // Evaluated as (rotateLeft(h, 1) - k) ^ state.
            result[idx] = Integer.rotateLeft(h, 1) - k ^ state;
        }
        return result;
    }

    /**
     * Returns one mixed int per input, up to 32, carrying h, k and state from element to element.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390580;
        int k = bitCount ^ 0x3c74374;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t;
            // In the first branch t is 0 and h -= 0, so only the else branch lets value into t
            // here; value still reaches u and k below.
            if (k * state > value) {
                t = state ^ state;
                h -= Integer.lowestOneBit(t) ^ t;
            } else {
                t = h ^ value;
            }
            // t is rotated by its own low five bits, so a t of 0 adds nothing.
            h += Integer.rotateRight(t, t & 0x1f);
            int shift = h & 0x1f;
            int u = (k + value) * 281 ^ h >> shift;
            state = u >>> shift ^ (Integer.bitCount(h) ^ u);
            // Evaluated as (k << (k & 0x1f)) ^ (value + h).
            k = k << (k & 0x1f) ^ value + h;
            result[idx] = Integer.rotateLeft(h, 15) - k ^ state;
        }
        return result;
    }

    /**
     * Returns one byte per input byte, up to 32, from words seeded by key and seed.
     */
    public byte[] mixByteArray(byte[] data, int key) {
        int k = key ^ seed;
        int swapped = Integer.reverseBytes(k);
        int h = 63390312;
        int r = swapped ^ 0x3c74268;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // A new two-term array per byte; parts[1] is taken before r changes, so the second
            // round folds in the old r ^ h.
            int[] parts = new int[2];
            byte cur = data[idx];
            parts[0] = (k + cur) * 445;
            parts[1] = r ^ h;
            for (int part = 0; part < 2; part++) {
                r += (h + h) * 513 ^ (parts[part] ^ r);
            }
            int t = k ^ (r * cur ^ (Integer.reverseBytes(h) ^ r));
            // Wrapping multiplication, so h * r can fall below r even when both are positive.
            if (h * r < r) {
                r += Integer.rotateLeft(h, h & 0x1f);
            } else {
                h -= t * r;
            }
            // cur is sign-extended, so any negative byte makes Integer.highestOneBit(cur) the sign
            // bit.
            h -= Integer.highestOneBit(cur) ^ h;
            k = h * cur;
            result[idx] = (byte) (Integer.rotateLeft(h, 26) - r ^ k);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1 when none
     * matches or the array is null; target also seeds k, so equal arrays can answer differently
     * for different targets.
     */
    public int findIndex(int[] values, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int h = 63390456;
        int r = bitCount ^ 0x3c742f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Compares a wrapped multiple of r with the signed value; the first branch resets k
            // from r and value, so value enters k only there.
            if ((r + r) * 989 > value) {
                r ^= seed * r + k * h;
                k = (r + value) * 131;
            } else {
                r -= Integer.rotateRight(r, k & 0x1f);
            }
            int t = h + (((r | seed) ^ r & 0x3ab) - (k + k) * 499);
            int u = (t & 0xb3 ^ (t | seed)) + (r >> (value & 0x1f));
            // Evaluated as u ^ ((u - r) - seed * u).
            h = u ^ u - r - seed * u;
            // keeps the last position whose mixed state equals the target
            if ((Integer.rotateLeft(h, 6) ^ k ^ r) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Keeps a running total that subtracts each packed word, so result[i] is the negated wrapping
     * sum of the words for elements 0 through i.
     */
    public long[] accumulateSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390347;
        int k = bitCount ^ 0x3c7428b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = k + (h ^ value ^ h >> (k & 0x1f));
            int base = h + ((state | t) ^ state & 0x14e);
            Integer.reverse(base);
            // t is fixed, so each of the three rounds rebuilds state from the previous one.
            for (int round = 0; round < 3; round++) {
                state = (t >>> (t & 0x1f)) - (state + seed) * 769;
            }
            h = base - ((Integer.highestOneBit(seed) ^ t) - t * state);
            for (int round = 0; round < 4; round++) {
                // Integer.reverse(round) is 0 for round 0, so the test reads t < t and round 0
                // always takes the else branch; rounds 1 and 3 put the sign bit into the reversed
                // value.
                if ((Integer.reverse(round) ^ t) < t) {
                    t ^= t * h;
                } else {
                    t -= h - round + (h ^ round);
                }
            }
            state += (value + state) * 687 ^ state >> (h & 0x1f);
            int shift = t & 0x1f;
            k = t - ((h >>> shift) + (state >> shift));
            // High half (rotateLeft(h, 17) - k) ^ state, low half h, subtracted from the total.
            total -= (long) (Integer.rotateLeft(h, 17) - k ^ state) << 32 ^ h & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Keeps a running total that subtracts one packed word per element, up to 32, storing each
     * intermediate total.
     */
    public long[] accumulateDiffs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63389904;
        int k = bitCount ^ 0x3c740d0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state -= Integer.lowestOneBit(state) ^ k;
            // Runs exactly once with r = 0.
            for (int r = 0; r >= 0; r--) {
                // Because 9 is odd, exactly one value of seed + h modulo 2^32 makes this product
                // equal 7.
                if ((seed + h) * 9 == 7) {
                    h -= Integer.rotateRight(h, value & 0x1f);
                } else {
                    // With r = 0 this xors in state with its 0x1b9 bits cleared.
                    k ^= (state | r) ^ state & 0x1b9;
                }
            }
            k *= h;
            // h becomes k unsigned-shifted by the old h's low five bits, so a zero low part of h
            // keeps all of k.
            h = k >>> (h & 0x1f);
            total -= (long) (Integer.rotateLeft(h, 14) - k ^ state) << 32 ^ h & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Keeps a running total that subtracts one packed word per element, up to 32, storing each
     * intermediate total.
     */
    public long[] accumulateShifts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63389992;
        int k = bitCount ^ 0x3c74128;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h + ((seed + k) * 679 + (state ^ h));
            // t - t is 0, so this adds rotateRight(k, k & 0x1f) to k.
            k += t - t ^ Integer.rotateRight(k, k & 0x1f);
            // state is rebuilt from seed and k for each element instead of carried forward.
            state = (seed | k) ^ k & 0x142;
            switch ((value + state) * 653 & 3) {
                case 0:
                    state -= k * t;
                    break;
                case 1:
                    k ^= t + t;
                    break;
                default:
                    t += k * state + ((k | t) ^ k & 0xee);
                    break;
            }
            for (int round = 0; round < 4; round++) {
                k += state + seed + (t << (seed & 0x1f));
                // Each of the four rounds feeds the previous state into both k and the new state.
                state ^= t - state;
            }
            int u = t ^ state - t;
            // Expands to 4 * u + state, e.g. u = 3 and state = 5 give h = 17.
            h = u + (u + u + (state + u));
            total -= (long) (Integer.rotateLeft(h, 20) - k ^ state) << 32 ^ h & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Keeps a running total that subtracts one packed word per element, up to 32, storing each
     * intermediate total.
     */
    public long[] accumulateBits(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 63390523;
        int k = rev ^ 0x3c7433b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            k -= k * seed - (h + seed) * 207;
            int t = h ^ seed * k;
            for (int round = 0; round < 4; round++) {
                // Clearing bits other than the sign bit never raises a two's-complement value, so
                // this holds exactly when t has none of the 0x1f2 bits: t = 1 passes, t = 2 fails.
                if (((t | t) ^ t & 0x1f2) >= t) {
                    t += state << (t & 0x1f);
                } else {
                    k -= (seed + state) * 681;
                }
            }
            // Simplifies to state = -k - (t with the 0x3b9 bits cleared), so the old state drops
            // out.
            state -= k + state + ((t | t) ^ t & 0x3b9);
            int u = k - t + t * t;
            // u - u is 0, so h = rotateRight(k, seed & 0x1f) ^ u.
            h = u - u ^ Integer.rotateRight(k, seed & 0x1f) ^ u;
            total -= (long) (Integer.rotateLeft(h, 11) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Keeps a running total that subtracts one packed word per element, up to 32, storing each
     * intermediate total.
     */
    public long[] walkInts(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 63389829;
        int k = rev ^ 0x3c74085;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // The byte-swapped value enters here; h ^ highestOneBit(h) is h without its top bit.
            int t = k ^ Integer.reverseBytes(value) ^ (Integer.highestOneBit(h) ^ h);
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 2; round++) {
                t ^= h >>> shift;
            }
            h = (t ^ state) + (state >> (seed & 0x1f));
            k = t - ((seed | h) ^ h & 0x2c9);
            for (int round = 0; round < 3; round++) {
                // state ^= h ^ state sets state to h, and k loses h >> 0, h >> 1 and h >> 2 over
                // the rounds, e.g. h = 8 takes 14 from k.
                state ^= h ^ state;
                k -= h >> (round & 0x1f);
            }
            // The value enters a second time here, multiplied by the state.
            state ^= value * state - ((seed | h) ^ h & 0x303);
            total -= (long) (Integer.rotateLeft(h, 25) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, starting from the last, into one packed long; an empty or null array
     * returns a value built from seed alone.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390455;
        int k = bitCount ^ 0x3c742f7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // the values are walked from last to first
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // h ^ h is 0, so t starts as k - state.
            int t = k - state ^ (h ^ h);
            // Equals h with its 0x325 bits cleared.
            int base = h & 0x325 ^ (h | h);
            // Each long is folded to 32 bits by xoring its halves, as in foldWithKey.
            h = base - (((int) (value ^ value >>> 32) | base) ^ base & 0x1d3);
            for (int round = 0; round < 3; round++) {
                int u = t - k * t;
                t = u + (u >>> (k & 0x1f));
            }
            int round = 2;
            do {
                // h - h cancels, so this subtracts t with its 0x94 bits cleared.
                h += h - h - ((t | t) ^ t & 0x94);
                t ^= (Integer.reverseBytes(round) ^ t) - (t >> (round & 0x1f));
            } while (--round > 0);
            state = t ^ (Integer.bitCount(t) ^ k) + ((seed | k) ^ k & 0x95);
        }
        // High half (rotateLeft(h, 25) + k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 25) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and 16 columns per row; null rows are skipped and rows may differ in
     * length.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390064;
        int k = bitCount ^ 0x3c74170;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int value = rows[r][c];
                    state = (seed + h) * 771 - k * h;
                    k = state >> (h & 0x1f);
                    h = (h + k) * 595;
                    // state ^ (k ^ state) is k and h - h is 0, so every round leaves state equal
                    // to k.
                    for (int round = 0; round < 3; round++) {
                        state = (state ^ (k ^ state)) + (h - h);
                    }
                }
            }
        }
        // High half (rotateLeft(h, 10) + k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, starting from the last, into one packed long, rebuilding k and state
     * from h for each element.
     */
    public long foldWithKeyAlt(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 63390318;
        int k = swapped ^ 0x3c7426e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // the values are walked from last to first
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            k = Integer.rotateRight(h, h & 0x1f) ^ seed;
            state = h * folded - (Integer.highestOneBit(h) ^ h);
            // Traced: the first round sets state to the new h, the next gives h =
            // lowestOneBit(folded), so after three rounds h and state both equal
            // Integer.lowestOneBit(folded), e.g. folded 12 leaves both at 4.
            for (int round = 0; round < 3; round++) {
                h ^= h ^ state ^ (Integer.lowestOneBit(folded) ^ h);
                state ^= h ^ state;
            }
        }
        // High half (rotateLeft(h, 12) + k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 12) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 9 buckets, each character adding 1 to 4 to one bucket;
     * an empty or null string gives nine zeros.
     */
    public int[] digestTextBuckets(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 63390441;
        int k = rev ^ 0x3c742e9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // Equals state * -69 with wrapping, e.g. 1 becomes -69.
            state -= (state + state) * 35;
            if (state * h != c) {
                k = (k ^ state >>> (seed & 0x1f)) + Integer.rotateRight(h, state & 0x1f);
            } else {
                h = (h + state) * 169;
            }
            h = ((state | k) ^ state & 0x3a) - (state << (h & 0x1f));
            k ^= Integer.highestOneBit(c);
            // Masking off the sign bit keeps the index in 0 to 8, and (k & 3) + 1 gives the weight
            // 1 to 4.
            buckets[((Integer.rotateLeft(h, 11) ^ state ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 13 buckets, each character adding 1 to 4 to one bucket.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        int h = 63390398;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int base = (state + seed) * 935;
            int t = base - (seed ^ base ^ Integer.rotateRight(h, state & 0x1f));
            int u = state - (h ^ c ^ Integer.rotateRight(state, h & 0x1f));
            // r takes 2, 1 and 0, whose highest one bits are 2, 1 and 0, so each round tests a
            // slightly different t.
            for (int r = 2; r >= 0; r--) {
                if ((Integer.highestOneBit(r) ^ t) >= 15) {
                    h += (h ^ c) + (seed + u);
                } else {
                    t -= ((t | seed) ^ t & 0x122) + seed * h;
                }
            }
            switch (Integer.rotateLeft(h, t & 0x1f) & 3) {
                case 0:
                    t -= seed + h + h * t;
                    break;
                case 1:
                    h ^= t - seed + (c ^ u);
                    break;
                default:
                    t ^= (u + h) * 295 ^ Integer.rotateRight(u, h & 0x1f);
                    break;
            }
            // state is rebuilt from u and a rotation of h, so the previous state reaches it only
            // through u.
            state = u - Integer.rotateRight(h, h & 0x1f);
            int w = ((h | h) ^ h & 0x323) + h * state ^ t;
            // The masked index lands in 0 to 12 and the weight (w & 3) + 1 in 1 to 4.
            buckets[((Integer.rotateLeft(h, 10) ^ state ^ w) & 0x7fffffff) % 13] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 9 buckets, each character adding 1 to 4 to one bucket.
     */
    public int[] bucketCodes(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390395;
        int k = bitCount ^ 0x3c742bb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int shift = c & 0x1f;
            int t = h ^ Integer.rotateLeft(k, shift) + (h - k);
            // k - k is 0, so this adds state rotated by seed's low five bits to state.
            state = state + Integer.rotateLeft(state, seed & 0x1f) ^ k - k;
            int u = t - ((c | k) ^ k & 0x3bf ^ (t + k) * 993) + Integer.rotateLeft(k, shift) + k;
            // Evaluated as u ^ (u * 393).
            h = u ^ u * 393;
            for (int round = 0; round < 4; round++) {
                // Each round changes state or k, and both feed the comparison, so rounds can
                // switch branch.
                if ((k + state) * 553 > h) {
                    state += ((seed | k) ^ k & 0x317) - (Integer.reverse(state) ^ k);
                } else {
                    k -= h ^ k;
                }
            }
            // Index (rotateLeft(h, 13) + k) ^ state, masked non-negative, in 0 to 8; weight (k &
            // 3) + 1.
            buckets[((Integer.rotateLeft(h, 13) + k ^ state) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 4 of a TreeMap, so keys iterate in ascending order;
     * each list keeps input order and stores value ^ k rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 63390279;
        int k = rev ^ 0x3c74247;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h ^ (Integer.highestOneBit(seed) ^ state);
            k += t << (k & 0x1f);
            // Runs once: state takes value, then t is rebuilt from k and the new state.
            for (int round = 0; round < 1; round++) {
                state += state * t + (t ^ value);
                t = k * k + ((seed | state) ^ state & 0x65);
            }
            h = t - (state - value);
            int u = state ^ (h + value) * 767;
            state = u + (Integer.rotateLeft(u, k & 0x1f) - Integer.rotateLeft(h, u & 0x1f));
            int round = 2;
            do {
                if ((Integer.bitCount(state) ^ state) < round) {
                    k += Integer.rotateRight(k, state & 0x1f);
                } else {
                    k -= k * state - state * state;
                }
            } while (--round > 0);
            // Masking the sign bit before % 5 keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(h, 17) - k ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores the value xored with the final k of this element, so the original needs that
            // k to recover.
            list.add(value ^ k);
        }
        return groups;
    }

    /**
     * Cuts the first 64 characters into consecutive nonempty chunks whose concatenation is that
     * prefix; h stays at its starting value throughout.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int h = 0x3c743e9 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // c is widened to int and multiplied by state, so each character scales the running
            // state.
            int t = state * c + ((h | h) ^ h & 0x154);
            int u = state ^ Integer.rotateRight(h, t & 0x1f);
            int w = seed + t;
            state = Integer.rotateRight(u, h & 0x1f) ^ w;
            if (h * c >= t) {
                // The shift is t's low five bits with the 0x113 bits cleared, leaving only bits 2
                // and 3, so state is shifted by 0, 4, 8 or 12.
                t = state >>> ((t & 0x113 ^ (t | t)) & 0x1f);
            } else {
                state *= state;
            }
            builder.append(c);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(t, 17) ^ state ^ h) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Walks the first 64 characters from last to first, so each part holds characters in reverse
     * order, e.g. "abc" cut after every character gives "c", "b", "a".
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3c74408;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = h ^ Integer.rotateLeft(state, c & 0x1f);
            int round = 3;
            do {
                // Wrapping product of seed and t compared with round 3, 2, then 1.
                if (seed * t < round) {
                    state += (63390728 >> (t & 0x1f)) + (state << (state & 0x1f));
                } else {
                    t += state - t - (63390728 + t) * 439;
                }
            } while (--round > 0);
            h = t + (Integer.reverse(63390728) ^ t);
            state -= h ^ 0x3c74408 ^ Integer.rotateRight(63390728, 8);
            builder.append(c);
            // close the current part when the mixed state says so
            if (((Integer.rotateLeft(63390728, 11) - h ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Walks the first 64 characters from last to first, so each word holds characters in reverse
     * order, and the words concatenate to the reversed prefix.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63389891;
        int k = bitCount ^ 0x3c740c3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // Both terms are taken before the loop, so the second round uses the state shift from
            // before the first round.
            int[] terms = {seed + k, state << (state & 0x1f)};
            for (int term = 0; term < 2; term++) {
                state -= k - h + (terms[term] + state);
            }
            h -= (state ^ c) - (k ^ c);
            state -= (k | h) ^ k & 0x223 ^ seed + k;
            // k ^= k + c, so a character changes k through the sum rather than directly.
            k ^= k + c;
            builder.append(c);
            // close the current word when the mixed state says so
            if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 6) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Returns one mixed int per input, up to 32, carrying h, k and state forward.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 63390287;
        int k = swapped ^ 0x3c7424f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // h ^ h is 0, so t = (state + k) * 997.
            int t = (state + k) * 997 ^ (h ^ h);
            int u;
            // h unsigned-shifted by seed's low five bits is below 24 only when few high bits of h
            // remain after the shift.
            if (h >>> (seed & 0x1f) < 24) {
                u = Integer.rotateRight(h, k & 0x1f) - (k + h);
            } else {
                u = t - 1 ^ (Integer.lowestOneBit(h) ^ k) ^ k;
            }
            h ^= u >> (h & 0x1f);
            state = t ^ (Integer.lowestOneBit(value) ^ u);
            // Clears u's lowest set bit, e.g. 12 gives 8.
            k = Integer.lowestOneBit(u) ^ u;
            // Evaluated as (rotateLeft(h, 10) + k) ^ state.
            result[idx] = Integer.rotateLeft(h, 10) + k ^ state;
        }
        return result;
    }

    /**
     * Returns one byte per position, up to 32, from words seeded by key and seed.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ seed;
        int h = 0x3c741bb ^ Integer.reverseBytes(k);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte cur = data[idx];
            int rotated = Integer.rotateLeft(h, h & 0x1f);
            // h -= h - rotated leaves h equal to rotated.
            h -= h - rotated;
            for (int round = 0; round < 4; round++) {
                // h and rotated stay fixed, so the four rounds add four times rotateRight(h,
                // rotated & 0x1f) to k.
                k += Integer.rotateRight(h, rotated & 0x1f);
            }
            k -= (h | rotated) ^ h & 0x27d;
            // The cast keeps the low 8 bits of (rotateLeft(rotated, 31) + h) ^ k.
            result[idx] = (byte) (Integer.rotateLeft(rotated, 31) + h ^ k);
        }
        return result;
    }

    /**
     * Returns one byte per position, up to 32, from words seeded by key and seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 63390330;
        int r = bitCount ^ 0x3c7427a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte cur = data[idx];
            int t = r - (seed ^ h);
            // Evaluated as h -= (k + k) ^ ((h + k) * 701).
            h -= k + k ^ (h + k) * 701;
            r = t + (Integer.rotateRight(k, t & 0x1f) + (k + h) * 683);
            // Runs once with round 0, so the test is h != r.
            for (int round = 0; round >= 0; round--) {
                if (h << (round & 0x1f) != r) {
                    // Evaluated as k -= (h with its 0xf8 bits cleared) ^ (r * h).
                    k -= (h | h) ^ h & 0xf8 ^ r * h;
                } else {
                    h += Integer.bitCount(h) ^ r;
                }
            }
            result[idx] = (byte) (Integer.rotateLeft(h, 10) ^ k ^ r);
        }
        return result;
    }

    /**
     * Mixes two ints and seed through a square and a scaled product and returns a single int.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        // mixed - mixed is 0, so rev is (Integer.reverse(mixed) ^ 0x3c74280) + mixed.
        int rev = (Integer.reverse(mixed) ^ 0x3c74280) + mixed - (mixed - mixed);
        int scaled = 63390336 * a;
        int square = rev * rev;
        int t = rev ^ rev * seed - (scaled + seed);
        int u = square ^ (square + t) * 711 - (square >> (a & 0x1f));
        // Holds only when t is 0, since rotation preserves zero; then u gets the extra term,
        // otherwise t is remixed.
        if (Integer.rotateRight(t, seed & 0x1f) == 0) {
            u += Integer.rotateLeft(scaled, scaled & 0x1f) - (scaled >> (u & 0x1f));
        } else {
            t ^= seed * t ^ u + u;
        }
        int w = scaled + (t - seed);
        // Evaluated as w ^ (rotateLeft(u, 13) + (w - a)).
        return w ^ Integer.rotateLeft(u, 13) + (w - a);
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1; the match
     * is on mixed state, not on the element equalling target.
     */
    public int locateIndex(int[] values, int target) {
        int k = seed ^ target;
        int swapped = Integer.reverseBytes(k);
        int h = 63390175;
        int r = swapped ^ 0x3c741df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // After the first element r is always 0 on entry, so this gives r = -seed * 535.
            r -= (r + seed) * 535;
            int t = k + (Integer.lowestOneBit(seed) ^ r);
            h = (h + ((r | t) ^ r & 0x126)) * value ^ Integer.rotateRight(t, seed & 0x1f);
            if (h - t != 22) {
                r -= (r >> (t + (r ^ h) & 0x1f)) + h * h;
            } else {
                h = r >>> (h & 0x1f) ^ h;
            }
            for (int round = 0; round < 1; round++) {
                // h ^ h is 0, so r leaves each element at 0 and k below equals h * 939.
                r = h ^ h;
            }
            k = (r + h) * 939;
            // keeps the last position whose mixed state equals the target
            if ((Integer.rotateLeft(h, 4) + r ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed through a byte swap, a three-way choice and a comparison, returning
     * one int.
     */
    public int mixSingle(int value) {
        int k = seed ^ value;
        int swapped = Integer.reverseBytes(k);
        int h = 63389910;
        int r = swapped ^ 0x3c740d6;
        int t = k ^ 63389910 + r;
        // 0x2ac has neither of its two low bits set, so the selector is t & 3; 3 falls to the
        // default.
        switch (((t | t) ^ t & 0x2ac) & 3) {
            case 0:
                h = 63389910 + ((Integer.lowestOneBit(seed) ^ 0x3c740d6) - (t - t));
                break;
            case 1:
                r += r + value ^ t + r;
                break;
            default:
                h = 63389910 - (Integer.bitCount(seed) ^ 0x3c740d6);
                break;
        }
        int u = h ^ seed + t;
        int w = t ^ r + t;
        int x;
        int y;
        // A rotated w above r changes w by value, otherwise value enters only through x.
        if (Integer.rotateRight(w, u & 0x1f) > r) {
            w ^= value + w;
            x = r >>> (w & 0x1f);
            y = Integer.bitCount(w) ^ u;
        } else {
            x = w - value;
            y = (w + r) * 197;
        }
        int sum = r + (x + y);
        // Evaluated as (rotateLeft(u, 27) - sum) ^ w.
        return Integer.rotateLeft(u, 27) - sum ^ w;
    }

    /**
     * Mixes a key and seed with each of the first 64 characters, two rounds per character,
     * returning one int.
     */
    public int digestString(String s, int key) {
        int k = key ^ seed;
        int rev = Integer.reverse(k);
        int h = 63389795;
        int r = rev ^ 0x3c74063;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            for (int round = 0; round < 2; round++) {
                // c's low five bits pick the rotation of r, and c also enters through the or.
                h -= Integer.rotateLeft(r, c & 0x1f) + ((r | c) ^ r & 0x44);
                k ^= h - r + (seed ^ r);
            }
            int t = k - (Integer.lowestOneBit(h) ^ h);
            int u = h + (t + seed);
            k = t - (((seed | u) ^ u & 0x218) - t * u);
            h = u - (c + r - (r + k) * 359);
        }
        // Evaluated as rotateLeft(h, 10) ^ k ^ r, with r still at its starting value since the
        // loop never writes it.
        return Integer.rotateLeft(h, 10) ^ k ^ r;
    }

    /**
     * Mixes a key and seed with each of the first 64 characters and returns (rotateLeft(h, 21) +
     * r) ^ k.
     */
    public int aHashString(String s, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 63390736;
        int r = bitCount ^ 0x3c74410;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int round = 4;
            // Four rounds add k * k each, so h grows by 4 * k * k with wrapping.
            do {
                h += k * k;
            } while (--round > 0);
            int shift = k & 0x1f;
            // k - k is 0, so this subtracts rotateLeft(k, shift).
            h -= k - k ^ Integer.rotateLeft(k, shift);
            k ^= (h ^ c ^ h << shift) >>> shift;
            // r is recomputed from h and k every character and never read in the loop, so only the
            // last character's r reaches the result; an empty string keeps the starting r.
            r = h >> (h & 0x1f) ^ k - seed;
        }
        return Integer.rotateLeft(h, 21) + r ^ k;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's entry order, rewriting each key with
     * the prefix and a hex suffix and turning each value into a string; a null map gives an empty
     * map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int h = 63390742;
        int k = bitCount ^ 0x3c74416;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = Integer.rotateRight(k, seed & 0x1f) - Integer.rotateRight(h, seed & 0x1f);
            // t ^ t is 0, so u starts equal to t.
            int u = t - (t ^ t);
            h = (h ^ (h >> (k & 0x1f) ^ (k ^ t))) + k;
            for (int round = 0; round < 4; round++) {
                // diff is always 0, so every round takes the else branch and u loses
                // Integer.reverseBytes(seed) ^ h four times.
                int diff = k ^ k;
                if (diff >= 18) {
                    k -= Integer.rotateRight(u, hashCode & 0x1f);
                } else {
                    u -= diff + (Integer.reverseBytes(seed) ^ h);
                }
            }
            k = (h + u) * 623 - (k - hashCode);
            // new key: prefix, original key and a hex suffix from the mixed state
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 6) ^ u ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints and seed, builds two positive gcd operands from a, b and the mix, and xors
     * the gcd with a mixed int.
     */
    public long combineIntsModulo(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed);
        int h = 63390419;
        int k = rev ^ 0x3c742d3;
        int t = Integer.rotateLeft(mixed, a & 0x1f) + mixed * k;
        int u = (k | a) ^ k & 0x1f ^ k;
        int w = (t + u) * 249;
        Integer.rotateLeft(w, w & 0x1f);
        // w and u do not change here and the count is even, so the four xors cancel and h ends at
        // its starting value.
        for (int round = 0; round < 4; round++) {
            h ^= w + u;
        }
        int round = 4;
        do {
            // Each round either sets w to h or grows u, and w's rotation by h is tested against
            // round 4, 3, 2, then 1.
            if (Integer.rotateRight(w, h & 0x1f) >= round) {
                w += h - w;
            } else {
                u += (w | h) ^ w & 0x101;
            }
        } while (--round > 0);
        int v = h - ((w | w) ^ w & 0x4e ^ seed * u);
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // Both gcd operands are at least 1, so the loop below ends.
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Evaluated as x ^ (u ^ (rotateLeft(v, 21) ^ w)), with the int sign-extended to long.
        return x ^ (u ^ (Integer.rotateLeft(v, 21) ^ w));
    }

    /**
     * Sorts up to 32 values, starting from the last, into buckets 0 to 9 of a LinkedHashMap in
     * first-seen bucket order; each list stores value ^ k.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390165;
        int k = bitCount ^ 0x3c741d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        // the values are walked from last to first
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int round = 2;
            // Holds k + k from the last round, which the branch after the loop compares with
            // value.
            int doubled;
            do {
                k = (k + k) * 787 + (state << (value & 0x1f));
                doubled = k + k;
                state ^= doubled * 925 + (state - h);
            } while (--round > 0);
            int stateShift = state & 0x1f;
            int t = (k >>> stateShift) + (h + k) * 505;
            state ^= t >>> stateShift;
            int keyShift = k & 0x1f;
            // Evaluated as ((state - t) ^ t) ^ (state >>> keyShift).
            h = state - t ^ t ^ state >>> keyShift;
            if (doubled <= value) {
                state -= h * k + (seed + h) * 685;
                k ^= k * k - (state >>> keyShift);
            } else {
                h += h;
            }
            // Masking the sign bit before % 10 keeps the bucket in 0 to 9.
            int bucket = ((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ k);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long, each folded to 32 bits by xoring
     * its halves.
     */
    public long chainLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390370;
        int k = bitCount ^ 0x3c742a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = (h + h) * 495;
            int rotated = Integer.rotateRight(t, state & 0x1f);
            int u = h + seed ^ rotated;
            // Evaluated as (state & 0xe7) ^ (state | folded), so folded bits are or-ed in first.
            state = state & 0xe7 ^ (state | folded);
            int w;
            if (((u | t) ^ u & 0x30a) != folded) {
                state -= (u + seed) * 515 ^ state * t;
                w = u - t ^ t << (seed & 0x1f) ^ t;
            } else {
                w = (u >> (folded & 0x1f)) + t;
            }
            // state - state is 0, so k equals w.
            k = w ^ state - state;
            int x = u ^ ((state | seed) ^ state & 0x254) - (Integer.highestOneBit(state) ^ u);
            // x - x cancels, and x xored with x-without-its-lowest-set-bit leaves that bit, so h =
            // Integer.lowestOneBit(x), e.g. 12 gives 4.
            h = x ^ x - x + (Integer.lowestOneBit(x) ^ x);
        }
        // High half (rotateLeft(h, 16) + k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and 16 columns per row, skipping null rows, and packs h, k and state
     * into a long.
     */
    public long mixMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 63390338;
        int k = bitCount ^ 0x3c74282;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int value = rows[r][c];
                    int zero = h - h;
                    // zero is 0, so state = -h + (Integer.reverseBytes(h) ^ k).
                    state = zero - (h + zero) + (Integer.reverseBytes(h) ^ k);
                    // h becomes 0 and k is xored twice with the same value -seed, so after both
                    // rounds h is 0 and k is back to its earlier value.
                    for (int round = 0; round < 2; round++) {
                        h = k ^ k;
                        k ^= h + k - (seed + k);
                    }
                    k -= h * value;
                    int shift = value & 0x1f;
                    // Evaluated as (state >> shift) & 3, so the cell value's low five bits pick
                    // which state bits choose the case.
                    switch (state >> shift & 3) {
                        case 0:
                            state -= Integer.rotateRight(state, k & 0x1f) + (state - state);
                            break;
                        case 1:
                            h = Integer.rotateLeft(state, shift) ^ h;
                            break;
                        default:
                            k = (Integer.reverseBytes(state) ^ state) + (k ^ state) ^ k;
                            break;
                    }
                }
            }
        }
        // High half (rotateLeft(h, 26) - k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 26) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed over four rounds, builds two positive gcd operands from a, b and the
     * mix, and xors the gcd with a mixed int.
     */
    public long combineIntsFolded(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x3c74252;
        int acc = mixed + mixed * mixed;
        int seedRev = Integer.reverse(seed) ^ 0x3c74252;
        int shift = rev & 0x1f;
        // Evaluated as 0x3c74252 ^ (seedRev - (acc >> shift)).
        int t = 0x3c74252 ^ seedRev - (acc >> shift);
        for (int round = 0; round < 4; round++) {
            acc ^= Integer.rotateLeft(t, shift);
            // Sets t to (t with the 0x21a bits cleared) plus (t | acc) ^ (t & 0x2c4), so acc feeds
            // back into t each round.
            t = (t & 0x21a ^ (t | t)) + ((t | acc) ^ t & 0x2c4);
        }
        int u = seed * rev;
        // acc cancels, leaving v = a - u, e.g. a = 10 and u = 3 give 7.
        int v = acc + a - (acc + u);
        int w = rev + rev * v;
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Evaluated as x ^ ((rotateLeft(u, 26) - w) ^ v), with the int sign-extended to long.
        return x ^ (Integer.rotateLeft(u, 26) - w ^ v);
    }
}
