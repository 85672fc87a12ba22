/*
 * Turns strings, numeric arrays, byte arrays, int grids and string maps into hashes, scrambled
 * arrays, scaled doubles, printable codes, bucket maps or split pieces, by running integer mix
 * steps over each element. Each method seeds local accumulators from the field seed and fixed
 * constants, updates them element by element, and derives its output bits from them. No method
 * assigns any field, so calls do not affect one another and may come in any order, but reassigning
 * seed changes results. Most methods look at no more than 64 characters, 32 array entries or 16 by
 * 16 grid cells, and they treat a null argument as empty.
 */
package app.hash126;

import app.hash55.MixingHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances carry only seed and a constant, so one instance can serve any number of calls. Two
 * instances with equal seed give equal results for equal inputs; mixDerived also depends on what
 * MixingHash returns.
 */
public final class HashMixer11 {
    /**
     * Starting value for nearly every accumulator below. It is public and non-final, so a caller
     * that changes it between calls gets different hashes, buckets and split points for the same
     * input.
     */
    public int seed = 205625;
    public final long baseKey = 358714453L;

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece, and the piece is closed when bits 1 and 2 of the final mix (mask 6) are both
     * zero. Joining the returned pieces gives back exactly those characters, and null or empty
     * input gives an empty array.
     */
    public String[] splitParts(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358714880;
        int h2 = reverseBytes ^ 0x15618e00;
        if (s == null) {
            s = "";
        }
        // Characters past 64 are ignored, so two strings that share their first 64 characters
        // split identically.
        int n = Math.min(s.length(), 64);
        final List<String> part = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h2 ^= h2 << (h1 & 0x1f);
            // The test k-- > 0 runs before the decrement, so the body runs four times with k = 3,
            // 2, 1, 0.
            for (int k = 4; k-- > 0;) {
                h1 = Integer.rotateLeft(h2, h1 & 0x1f);
                state += Integer.rotateRight(h1, k & 0x1f) - (seed + h1) * 319;
            }
            h1 ^= (h2 | state) ^ h2 & 0xb7;
            // state * ch + state folds the character in as state * (ch + 1).
            state += state * ch;
            cur.append(ch);
            // The test follows the append, so every piece holds at least one character.
            if (((Integer.rotateLeft(h1, 11) - h2 ^ state) & 6) == 0) {
                part.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail left after the last cut. When the last character itself closed a piece,
        // cur is empty and no empty string is added.
        if (cur.length() > 0) part.add(cur.toString());
        return part.toArray(new String[part.size()]);
    }

    /**
     * Multiplies each of up to 32 inputs by a factor (m + 1) / (|h2| + 1), where m is a 7-bit
     * value from the mix, so the factor lies between 1/(|h2|+1) and 128. The mix uses nothing from
     * the values, so the factor sequence depends only on seed and position. Zeros keep their sign,
     * and NaN and infinities stay NaN and infinite, because the factor is positive and finite.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358714575;
        int h2 = reverse ^ 0x15618ccf;
        // Null gives an empty result. Entries after index 31 are dropped, so the output can be
        // shorter than the input.
        int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            if ((state ^ state) < 31) {
                state += seed ^ h2;
                h1 ^= (Integer.highestOneBit(state) ^ state) - (h2 + h1) * 539;
            }
            else {
                h1 -= state << (seed & 0x1f);
            }
            state += h2 ^ state ^ state * state;
            int mixed = h2 + state * state;
            h2 = mixed - ((h1 | mixed) ^ h1 & 0xc1);
            // Example: if the masked value is 9 and h2 is -3, the factor is (9 + 1) / (3 + 1) =
            // 2.5, so 4.0 becomes 10.0. The cast to double before Math.abs makes Integer.MIN_VALUE
            // come out positive.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed three-round update followed by a final fold. The
     * result depends only on x and seed.
     */
    public int fold(int x) {
        int mixed = seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int acc = 358715087;
        int key = bitCount ^ 0x15618ecf;
        int spread = mixed - (key >>> (key & 0x1f));
        int salt = (x | 0x15618ecf) ^ 0xc0;
        int round = 3;
        // This do-while counts round down 3, 2, 1, so its body runs three times.
        do {
            acc ^= (salt + spread) * 627 - (acc + acc) * 785;
            // spread - (spread - seed) is seed, so from this step on spread equals seed. Only the
            // first round sees the spread that was derived from x.
            spread -= spread - seed;
        } while (--round > 0);
        int folded = acc ^ (salt + spread ^ (Integer.reverseBytes(acc) ^ spread));
        for (int i = 0; i < 3; i++) {
            folded -= salt - salt;
        }
        // Subtraction binds tighter than XOR, so this is spread ^ (rotateLeft(...) - salt).
        return spread ^ Integer.rotateLeft(folded - ((spread | folded) ^ spread & 0x19d ^ seed + salt), 21) - salt;
    }

    /**
     * Hashes the first 64 characters of s, starting from init mixed with seed. Each character
     * updates h1 and h2 through a four-pass inner loop, and the result combines both. Strings
     * equal in their first 64 characters hash alike, and null hashes like the empty string, whose
     * result depends on init and seed alone.
     */
    public int hashString(String s, int init) {
        int h1 = init ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x15619003;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = h2 + (h1 + 358715395) * 893;
            // Integer.reverseBytes on a char value moves its low byte into bits 24 to 31 and its
            // high byte into bits 16 to 23.
            int acc = h1 * seed - (Integer.reverseBytes(ch) ^ mixed);
            h2 = (mixed - ch ^ Integer.rotateLeft(mixed, 3)) + mixed;
            // Counts 4, 3, 2, 1, so there are four passes.
            int it = 4;
            do {
                if ((0x15619003 | it) < 358715395) {
                    acc = (acc + ch) * 193 ^ (Integer.bitCount(acc) ^ acc);
                }
                else {
                    acc -= (acc ^ h2) + (358715395 + it);
                }
            } while (--it > 0);
            // Subtraction binds tighter than XOR, so h1 becomes acc ^ (h2 - seed).
            h1 = acc ^ h2 - seed;
        }
        // Precedence makes this (rotateLeft(...) - h2) ^ h1.
        return Integer.rotateLeft(358715395, 22) - h2 ^ h1;
    }

    /**
     * Cuts the first 64 characters like splitParts, but with its own update and a cut when bits 0
     * and 2 of the mix (mask 5) are zero. Joining the pieces gives back those characters.
     */
    public String[] tokenize(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358715245;
        int h2 = reverseBytes ^ 0x15618f6d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> tok = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // h2 - (h2 + ch) is -ch, so at this step h2 holds only the negated current character.
            // Earlier characters reach later steps through state and h1.
            h2 -= h2 + ch;
            int mixed = state + (state - h2 + (h2 - seed));
            int next = h1 - ((Integer.reverse(h2) ^ mixed) - Integer.rotateRight(mixed, h2 & 0x1f));
            h1 = next + (seed ^ next);
            state = mixed + (h2 + h2) * 553;
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 27) + h2 ^ state) & 5) == 0) {
                tok.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tok.add(cur.toString());
        return tok.toArray(new String[tok.size()]);
    }

    /**
     * Encodes s as one printable character per input character. It reads the first 64 characters
     * in reverse order, so the output length is min(length, 64) and the first output character
     * comes from the last character read.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358714846;
        int h2 = reverseBytes ^ 0x15618dde;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The character's low five bits set the shift used below, so shifts range from 0 to
            // 31.
            int shift = ch & 0x1f;
            int mixed = state - ((h1 ^ (h2 ^ seed) + (h1 + ch)) >> shift ^ state - seed);
            // Three passes, with it counting 2, 1, 0.
            for (int it = 3; it-- > 0;) {
                int spread = mixed + (mixed << shift);
                mixed = spread - (Integer.reverse(spread) ^ h2);
            }
            int salt = Integer.reverseBytes(ch) ^ h2;
            state = mixed ^ seed + mixed;
            h1 = state - state - (salt - state);
            // & 0x3f gives 0..63 and + 32 gives codes 32..95, the ASCII run from space to
            // underscore. For example, a masked 33 yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(h1, 7) + h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same output alphabet and the same reversed reading as encodeChars, but each step
     * picks one of four updates from the rotated state.
     */
    public String encodeText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358715155;
        int h2 = reverse ^ 0x15618f13;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state -= h1 >>> (state & 0x1f) ^ h2 * h1;
            int high = Integer.highestOneBit(ch) ^ h2;
            int shift = state & 0x1f;
            int mixed = h1 + (high - Integer.rotateRight(h2, shift));
            // & 3 leaves 0..3, so one of the four numbered cases runs. Case 3 changes only mixed,
            // leaving state as it is for the fold below.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0:
                    state = (mixed + mixed) * 501 + (ch + h2);
                    break;
                case 1:
                    state ^= ch + state + (Integer.lowestOneBit(seed) ^ state);
                    break;
                case 2:
                    state -= h2 - mixed;
                    break;
                case 3:
                    mixed ^= (mixed | h2) ^ mixed & 0x118;
                    break;
                default:
                    state = mixed - ch;
            }
            int folded = mixed ^ Integer.reverse(state) ^ h2 >>> (state & 0x1f);
            h1 = (folded & 0x20a ^ (folded | h2)) + ((seed | state) ^ state & 0x313);
            // Yields a code from 32 to 95, as in encodeChars.
            out.append((char) (((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of up to 32 values through the mix, then sorts the mixed values rather than the
     * inputs: ascending by default, descending when reverse is true. Each mix depends on the value
     * and on acc carried over from earlier elements, so the same value at different positions can
     * map differently.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        int acc = 358714554;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Three passes.
            for (int k = 0; k < 3; k++) {
                acc ^= acc + state;
            }
            // acc ^ acc is 0, so zero is 0 and the expressions that use it reduce. For example,
            // (zero | x) ^ zero & 0x1e5 is x.
            int zero = acc ^ acc;
            int mixed = acc - (((state | state) ^ state & 0x165) - ((zero | x) ^ zero & 0x1e5));
            acc = mixed + ((zero ^ zero) - (Integer.reverse(x) ^ mixed));
            out[i] = Integer.rotateLeft(acc, 7) - zero ^ state;
        }
        // selection sort, largest first when reverse is set
        for (int i = 0; i < n; i++) {
            // This is a selection sort, quadratic but bounded by n <= 32. Each pass finds the
            // extreme of the unsorted tail and swaps it to position i. With reverse false, {5, -2,
            // 9} becomes {-2, 5, 9}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of several equal candidates as best.
                boolean better = reverse ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            // When best equals i, this swaps an element with itself and leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines a and b into a long. It derives several int mix values, computes the gcd of two
     * positive totals built from |a| and |b|, and XORs that gcd with a final int mix.
     */
    public long hashPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x15618ef6;
        int h2 = mixed ^ 358715126 + a;
        int state = seed;
        int h3 = 0x15618ef6 ^ 358715126 + state;
        int h4 = h1 + ((state + h1) * 247 ^ h2 >>> (h3 & 0x1f));
        int h5 = h3 + h3 * h4;
        int sum = h4 + h5;
        // Exactly one of h4 and h5 is adjusted, chosen by whether their wrapped sum equals 1.
        if (sum == 1) h4 ^= Integer.reverse(h2) ^ h2;
        else h5 += sum - (h4 + 1) * 51;
        // h2 - h2 - seed * h2 is -seed * h2, so h6 = h4 + seed * h2.
        int h6 = h4 - (h2 - h2 - seed * h2);
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| come out as 2147483648
        // instead of staying negative. Adding the low byte of h2 (0..255) and then 1 makes total1
        // at least 1.
        long total1 = Math.abs((long) a) + (h2 & 0xff) + 1L;
        // total2 is built the same way, so it is at least 1. The first % therefore has a non-zero
        // divisor, and the loop ends with a gcd of at least 1.
        long total2 = Math.abs((long) b) + (h5 & 0xff) + 1L;
        // Euclid's gcd of the two totals
        while (total2 != 0) {
            // Euclid step, traced: totals 16 and 24 go from (16, 24) to (24, 16) to (16, 8) to (8,
            // 0), leaving gcd 8 in total1.
            long temp = total2;
            total2 = total1 % total2;
            total1 = temp;
        }
        // The int expression is sign-extended to long, so a negative mix sets all upper 32 bits of
        // the result.
        return total1 ^ (h2 ^ Integer.rotateLeft(h5, 30) ^ h6);
    }

    /**
     * Scatters the first 64 characters, read last to first, over 16 counters. Each character adds
     * a weight of 1 to 4, taken from h1's low two bits, to one counter, so the counters sum to
     * between n and 4n.
     */
    public int[] countChars(String s) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x15618f9b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int masked = 0x15618f9b | ch;
            int mixed = state + (masked ^ 0x39a);
            h1 -= (358715291 >> (mixed & 0x1f)) + Integer.rotateLeft(358715291, 27);
            int next = mixed + (masked ^ 0x399 ^ h1 << 27);
            state = next - ((ch ^ h1) - (next ^ seed));
            // Addition binds tighter than &, so the selector is (h1 + h1) & 3.
            switch (h1 + h1 & 3) {
                case 0:
                    state ^= (h1 | state) ^ h1 & 0x295;
                    break;
                case 1:
                    h1 -= (h1 | 0x15618f9b) ^ h1 & 0x365;
                    break;
                case 2:
                    state += (358715291 + seed) * 657 - (Integer.lowestOneBit(seed) ^ 0x15618f9b);
                    break;
                default:
                    state -= Integer.rotateLeft(h1, state & 0x1f);
                    break;
            }
            // Clearing the sign bit keeps the operand non-negative, so % 16 gives an index from 0
            // to 15. A negative operand would give a negative remainder and an index out of range.
            buckets[((Integer.rotateLeft(358715291, 15) - h1 ^ state) & 0x7fffffff) % 16] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * XORs each of up to 32 bytes with a keystream byte built from key and seed. The keystream
     * never reads the data, and the data byte enters only in the final XOR. Calling maskBytes
     * again with the same key and seed on the output therefore restores the first 32 input bytes.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int h2 = 0x15618c76 ^ Integer.reverse(h1);
        int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // state restarts at seed for every byte.
            int state = seed;
            int mixed = h1 - h1 * state;
            int acc = h2 + mixed;
            // mixed - mixed is 0, so h2 is reset here for each byte before the inner loop rebuilds
            // it. acc has already taken in the previous h2.
            h2 = mixed - mixed;
            h1 = mixed + (mixed - state + (h2 - h2));
            // Four passes, with k = 3, 2, 1, 0.
            for (int k = 4; k-- > 0;) {
                h2 -= (acc + seed) * 441;
                acc = (h1 >> (h1 & 0x1f)) - Integer.rotateLeft(h1, k & 0x1f);
            }
            // Parsed as ((rotateLeft(...) + h2) ^ h1) ^ b, and the byte cast keeps the low 8 bits.
            // Example: with a keystream low byte of 0x5a and b = 0x0f the output is 0x55, and
            // masking 0x55 again gives 0x0f.
            out[i] = (byte) (Integer.rotateLeft(acc ^ (h1 * h1 ^ h1 >> (acc & 0x1f)), 11) + h2 ^ h1 ^ b);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters when bits 0 and 1 of the mix (mask 3) are zero, and returns a
     * modifiable ArrayList rather than an array.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358715033;
        int h2 = reverseBytes ^ 0x15618e99;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h1 ^= state << (h1 & 0x1f);
            int shifted = h2 << (h2 & 0x1f);
            // Four passes over state and h1, using the shifted copy of h2 taken before them.
            for (int k = 4; k-- > 0;) {
                state -= Integer.rotateRight(shifted, state & 0x1f) ^ h1 * state;
                h1 -= seed * h1 ^ shifted >> (k & 0x1f);
            }
            state ^= (state + ch) * 291;
            h2 = shifted - (((state | h1) ^ state & 0x318) - Integer.rotateRight(state, seed & 0x1f));
            // Three passes that mix state and h2 after the character has been folded in.
            for (int k = 0; k < 3; k++) {
                state += (h1 >> (h2 & 0x1f)) + (state >>> (seed & 0x1f));
                h2 -= Integer.rotateLeft(state, state & 0x1f) ^ (h1 + h2) * 497;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 18) + h2 ^ state) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..12 held in a TreeMap. Keys
     * iterate in ascending order, and only buckets that received a value appear. Each list stores
     * x ^ h2, not x, in the order the values were read.
     */
    public Map<Integer, List<Integer>> bucketByCore(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358714765;
        int h2 = bitCount ^ 0x15618d8d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[n - 1 - i];
            int mixed = h2 ^ (h1 << (h1 & 0x1f) ^ h1 + h2);
            int spread = state - (state + x ^ (state + mixed) * 267);
            // Three passes with k = 2, 1, 0, for which Integer.lowestOneBit(k) gives 2, 1 and 0.
            for (int k = 3; k-- > 0;) {
                h1 -= Integer.highestOneBit(seed) ^ spread;
                mixed ^= Integer.lowestOneBit(k) ^ spread;
            }
            h2 = mixed + spread + ((h1 | spread) ^ h1 & 0x362);
            state = spread + (seed ^ h2);
            // The sign bit is cleared before % 13, so b is in 0..12.
            int b = ((Integer.rotateLeft(h1, 6) + h2 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(b);
            // A bucket's list is created when its first value arrives.
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(x ^ h2);
        }
        return map;
    }

    /**
     * Works like bucketByCore, but reads the values first to last and uses 11 buckets (keys
     * 0..10). Stored values are x ^ h2.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358715161;
        int h2 = reverseBytes ^ 0x15618f19;
        int n = a == null ? 0 : Math.min(a.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mixed = h2 ^ seed * h2;
            int base = h1 + (mixed ^ mixed);
            for (int k = 0; k < 4; k++) {
                // Four passes. Each pass either folds x into mixed or stirs state, depending on
                // how the rotated mixed compares with state.
                if (Integer.rotateRight(mixed, seed & 0x1f) > state)
                    mixed -= ((base | x) ^ base & 0xf8) - state * x;
                else
                    state += (Integer.reverse(state) ^ mixed) - Integer.rotateRight(state, base & 0x1f);
            }
            int t = Integer.rotateRight(base, state & 0x1f);
            int acc = t - (state ^ seed);
            h1 = base - seed * state;
            for (int k = 0; k < 3; k++) {
                // Three passes.
                acc += Integer.highestOneBit(seed) ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            h2 = acc + (seed + acc) * 709;
            // Gives an index from 0 to 10.
            int b = ((Integer.rotateLeft(h1, 21) + h2 ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(x ^ h2);
        }
        return map;
    }

    /**
     * Combines h and size into a long in the same shape as hashPair: mix values, the gcd of two
     * positive totals from |h| and |size|, then an XOR with a final int mix.
     */
    public long combineHash(int h, int size) {
        int h1 = h ^ size ^ seed;
        int h2 = 0x15618ead ^ Integer.bitCount(h1);
        // The body runs once, with k = 0, and rotating by 0 leaves h2 unchanged for the test.
        for (int k = 1; k-- > 0;) {
            if (Integer.rotateLeft(h2, k & 0x1f) <= 3) h2 = h2 + seed;
        }
        int squared;
        int round = 2;
        do {
            // x ^ h1 ^ h1 reduces to x, so after this step h1 equals Integer.highestOneBit(seed).
            // Both rounds leave the same h1.
            h1 ^= Integer.highestOneBit(seed) ^ h1;
            squared = h2 * h2 ^ (h1 + h2) * 675;
        } while (--round > 0);
        int state = seed;
        int folded = squared ^ ((h2 + state) * 147 ^ (h1 ^ h2));
        int sum = h2 + (h2 - h1 + (folded - h));
        int result = (state | sum) ^ sum & 0xc6 ^ folded + (folded >>> (h & 0x1f));
        int doubled = (sum + sum) * 99;
        // As in hashPair, both totals are at least 1, so the gcd loop below has a non-zero divisor
        // on its first step.
        long total1 = Math.abs((long) h) + (h1 & 0xff) + 1L;
        long total2 = Math.abs((long) size) + (result & 0xff) + 1L;
        // Euclid's gcd of the two totals
        while (total2 != 0) {
            long temp = total2;
            total2 = total1 % total2;
            total1 = temp;
        }
        // Subtraction binds tighter than XOR, so the mix is h1 ^ (rotateLeft(result, 28) -
        // doubled). It is sign-extended before the XOR with the gcd.
        return total1 ^ (h1 ^ Integer.rotateLeft(result, 28) - doubled);
    }

    /**
     * Scales values like scaleValues, but each value's raw bit pattern also feeds the mix, so the
     * factor sequence depends on the data seen so far.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358714590;
        int h2 = bitCount ^ 0x15618cde;
        int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Doubles such as 1.0
            // and 2.0, whose low 32 bits are all zero, therefore feed the same b.
            int b = (int) Double.doubleToLongBits(values[i]);
            int low = h2 + (Integer.lowestOneBit(h2) ^ state ^ state >> (seed & 0x1f));
            int mixed = state ^ (low - state ^ h1 * h1);
            int shifted = low >>> (low & 0x1f);
            h1 = h1 - low + shifted;
            int next = mixed - (low + mixed) + (shifted ^ (Integer.bitCount(low) ^ h1));
            h2 = low - ((b | h1) ^ h1 & 0x123 ^ (seed ^ h1));
            state = next ^ Integer.rotateRight(h2, 1);
            // The factor ranges as in scaleValues: 1..128 over |h2| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 3) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a grid that may be jagged, row by row and left to
     * right. Null rows are skipped, and shorter rows contribute fewer cells.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358714517;
        int h2 = reverse ^ 0x15618c95;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];
                state -= h2 * h2;
                int mixed = h2 ^ Integer.rotateLeft(h2, state & 0x1f) - ((h2 | cell) ^ h2 & 0x168);
                int doubled = state + state;
                h2 = mixed - (doubled - (state + mixed) * 885);
                h1 += doubled;
                // When h2 rotated by the cell's low five bits equals state, h1 and state are
                // rebuilt. Otherwise the cell is added into h2.
                if (Integer.rotateLeft(h2, cell & 0x1f) == state) {
                    h1 = (h2 + state) * 915 - (h1 >>> (h2 & 0x1f));
                    state += h2 - seed;
                }
                else h2 += cell + h2 - (h1 >>> (h1 & 0x1f));
            }
        }
        // Packs two ints into a long, with & binding tighter than ^. Masking h1 with 0xffffffffL
        // stops its sign extension from flipping the upper 32 bits, which hold (rotateLeft(h1, 27)
        // + h2) ^ state.
        return (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap in the map's iteration order. Each key is
     * renamed to prefix + key text + a hex suffix from the mix. Keys and values become text
     * through String.valueOf, so null keys or values become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        final Map<String, String> ordered = new LinkedHashMap<>();
        // A null map gives a new, empty map rather than null.
        if (map == null) return ordered;
        if (prefix == null) prefix = "";
        int h1 = 358714783;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The selector is 0..3, and cases 2 and 3 share the default update.
            switch ((Integer.bitCount(h1) ^ h1) & 3) {
                case 0:
                    break;
                case 1:
                    h1 += (h1 | state) ^ h1 & 0x3b0;
                    break;
                default:
                    state += seed * h1;
                    break;
            }
            // Three passes.
            for (int q = 0; q < 3; q++) {
                state ^= (state >> (state & 0x1f)) + (Integer.lowestOneBit(seed) ^ h1);
            }
            int mixed = state ^ Integer.lowestOneBit(state);
            int diff = h1 - mixed;
            h1 = (h1 + mixed) * 157;
            state = mixed ^ (Integer.reverse(seed) ^ h1) + (mixed << (h1 & 0x1f))
                    ^ ((diff | diff) ^ diff & 0x24) + ((seed | h1) ^ h1 & 0x2be);
            // Integer.toHexString prints the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex digits with no minus sign. For example, -1 gives ffffffff.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 6) - diff ^ state);
            // If two entries produce the same key, the later value replaces the earlier one and
            // the key keeps its first position.
            ordered.put(key, String.valueOf(e.getValue()));
        }
        return ordered;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, carrying h1, h2 and state from one element to the
     * next. Each value enters only as the shift count x & 0x1f, so only its low five bits affect
     * the output.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358714838;
        int h2 = bitCount ^ 0x15618dd6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h2 += (h1 + h1) * 665 ^ h1 - state;
            state -= (h2 | h2) ^ h2 & 0x3ad;
            int mixed = h1 ^ h1 - state + (Integer.reverseBytes(h2) ^ h2);
            // Two passes. Each pass either adds into h2 or XORs into state, depending on how the
            // self-rotated state compares with k.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(state, state & 0x1f) <= k)
                    h2 += (mixed >> (seed & 0x1f)) - (seed ^ state);
                else state ^= seed + h2;
            }
            int[] parts = new int[3];
            parts[0] = Integer.rotateRight(mixed, state & 0x1f);
            parts[1] = h2 * seed;
            parts[2] = seed * mixed;
            for (int k = 0; k < 3; k++) {
                mixed = h2 - parts[k];
            }
            h1 = mixed + (h2 + mixed - (state >> (x & 0x1f)));
            out[i] = Integer.rotateLeft(h1, 9) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Scatters the first 64 characters, read last to first, into five bins, adding 1 to 4 per
     * character from h2's low two bits. The bins sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358715227;
        int h2 = reverse ^ 0x15618f5b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int diff = h1 - (seed ^ state);
            // h2 - h2 is 0, so zero is 0 and XOR with it leaves values unchanged.
            int zero = h2 - h2;
            int mixed = diff ^ (state * state ^ zero);
            int spread = h2 + h2 + (state ^ h2);
            int step;
            // Compares mixed, doubled and scaled, with mixed itself under int wraparound. The
            // branch decides whether h2 takes in mixed shifted by the character's low five bits.
            if ((mixed + mixed) * 231 <= mixed) {
                h2 = mixed << (ch & 0x1f) ^ h2;
                step = mixed - (h2 + h2 - Integer.rotateRight(mixed, h2 & 0x1f));
            }
            else {
                step = mixed + (Integer.rotateRight(spread, spread & 0x1f) ^ zero);
            }
            state = spread + (ch + step);
            // Three passes, with k = 2, 1, 0.
            for (int k = 3; k-- > 0;) {
                int sum = state + h2;
                if (sum >= k) state += (seed ^ step) - (h2 + step) * 483;
                else state -= step + h2 + sum * 409;
            }
            h1 = step << (seed & 0x1f);
            // The sign bit is cleared, so idx is 0..4 for the five bins.
            int idx = ((Integer.rotateLeft(h1, 10) ^ state ^ h2) & 0x7fffffff) % bins.length;
            bins[idx] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..14 in a TreeMap. Lists store x ^
     * h2 in reading order.
     */
    public Map<Integer, List<Integer>> bucketSquares(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358714765;
        int h2 = reverseBytes ^ 0x15618d8d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[n - 1 - i];
            int mixed = h2 ^ h2 + x + ((h2 | seed) ^ h2 & 0x106);
            if ((state ^ mixed) < state) {
                mixed += h1 >> (h1 & 0x1f) ^ (mixed + seed) * 969;
            }
            else {
                state ^= mixed + h1;
            }
            h2 = mixed ^ mixed * mixed;
            // The selector comes from h1 rotated by seed's low five bits. & 3 gives 0..3, and 3 is
            // handled by the default.
            switch (Integer.rotateLeft(h1, seed & 0x1f) & 3) {
                case 0:
                    state = (state + seed) * 439 ^ (h2 ^ x);
                    break;
                case 1:
                    state += Integer.reverse(x) ^ state;
                    break;
                case 2:
                    h1 = h1 + state - seed * h2;
                    break;
                default:
                    state += state - h2;
                    break;
            }
            state -= (h2 + x) * 363;
            // Gives an index from 0 to 14.
            int b = ((Integer.rotateLeft(h1, 16) + h2 ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(x ^ h2);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters when bits 0 and 1 of the mix (mask 3) are zero, and returns an
     * array.
     */
    public String[] splitFields(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358715004;
        int h2 = reverseBytes ^ 0x15618e7c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> fields = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h1 += (state | h2) ^ state & 0x2e3;
            int k = 2;
            // This do-while runs with k = 2 and then k = 1, so there are two passes.
            do {
                int mixed = state ^ (h2 ^ h1);
                state = mixed ^ ((mixed | k) ^ mixed & 0x385 ^ seed + h1);
            } while (--k > 0);
            h2 += Integer.lowestOneBit(state) ^ h2;
            state ^= h2 ^ h1;
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 13) + h2 ^ state) & 3) == 0) {
                fields.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) fields.add(cur.toString());
        return fields.toArray(new String[fields.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the
     * mix, in first-seen order. The suffix depends on state carried from earlier entries, so equal
     * strings can land under different keys. Null entries count under the empty string plus a
     * suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358715341;
        int h2 = bitCount ^ 0x15618fcd;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = arr[i];
            // Null contributes 0 in place of a hash code. The hash uses the untrimmed string,
            // while the key uses the trimmed one.
            int v = s == null ? 0 : s.hashCode();
            state ^= h1 + h1 + (state + h1);
            int mixed = (h1 ^ h1) + (h2 - h1) - (state + state);
            int next = h1 + (mixed - h1);
            h1 = next - (state - mixed - (mixed + next) * 243);
            h2 = (h1 | v) ^ h1 & 0x3cf ^ mixed * state;
            // & 0x1f gives 0..31, so the suffix runs from "0" to "1f". For example, " ab " with
            // suffix value 26 becomes key "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 28) + h2 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen for the first time starts at 1, and each later sighting adds 1.
            int cnt = prev == null ? 1 : (prev + 1);
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying h1, h2 and state forward. v is read only in case
     * 0 below, as the shift count v & 0x1f.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358714569;
        int h2 = bitCount ^ 0x15618cc9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h2 = h2 - ((state >> (h2 & 0x1f)) + (h1 + h1) * 475) ^ state + h1;
            // Four passes.
            for (int k = 0; k < 4; k++) {
                int sum = state + (h1 + state);
                state = sum ^ Integer.rotateRight(h1, sum & 0x1f);
            }
            state += (h2 | h1) ^ h2 & 0x274;
            h1 = Integer.rotateRight(h2, h1 & 0x1f) + (state + state);
            switch (h1 - h1 & 3) {
                case 0:
                    h2 -= h2 << (v & 0x1f);
                    break;
                case 1:
                    h1 = h1 - seed + (h2 - state);
                    break;
                default:
                    state += Integer.bitCount(h2) ^ h2;
                    break;
            }
            // Parsed as (rotateLeft(h1, 6) + h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 6) + h2 ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters when bit 1 of the mix is zero (mask 2).
     */
    public List<String> splitBlocks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358714863;
        int h2 = reverse ^ 0x15618def;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three passes over an if/else without braces. h2 does not change inside, so the same
            // branch runs all three times.
            for (int k = 3; k-- > 0;)
                if (h2 + h2 > h2) {
                    state ^= (h2 ^ ch) - (seed + h2);
                }
                else {
                    state -= (seed + h2) * 323;
                }
            int mixed = h2 ^ (h1 + h1) * 85;
            int step;
            // This test also wraps: a large positive mixed can double to a negative number and
            // take the else branch.
            if (mixed + mixed > 9) {
                int sum = state - h1 + (mixed + h1);
                step = sum + (sum + h1);
            }
            else {
                step = Integer.reverse(ch) ^ state ^ mixed;
            }
            h1 -= (step ^ ch) - ((h1 | step) ^ h1 & 0x2b8);
            h2 = Integer.rotateRight(state, seed & 0x1f) + h1 * ch + step;
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 2) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks;
    }

    /**
     * Cuts the first 64 characters when bit 1 of the mix is zero. Each step picks one of two
     * updates by comparing rolled ^ mixed with rolled.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 358714960;
        int h2 = reverseBytes ^ 0x15618e50;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = state + (h1 + ch) * 541;
            int rolled = h2 + Integer.rotateLeft(mixed, h1 & 0x1f);
            if ((rolled ^ mixed) <= rolled) {
                h1 += rolled - h1 - ((h1 | h1) ^ h1 & 0x294);
                rolled -= Integer.rotateRight(rolled, ch & 0x1f) - (rolled >>> (seed & 0x1f));
            }
            else {
                mixed ^= (Integer.reverseBytes(h1) ^ h1) + Integer.rotateRight(rolled, mixed & 0x1f);
            }
            h2 = rolled - (rolled * rolled + Integer.rotateRight(rolled, rolled & 0x1f));
            state = mixed + (h1 + ch ^ Integer.rotateRight(h2, h2 & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 29) - h2 ^ state) & 2) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segments.add(cur.toString());
        return segments;
    }

    /**
     * Reads the first 64 characters last to first and cuts when bits 0 and 2 (mask 5) are zero, so
     * joining the pieces gives those characters reversed. For example, "abc" is scanned as c, b,
     * a.
     */
    public List<String> splitGroups(String s) {
        int state = seed;
        int h1 = 0x15618eee ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> groups = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int sum = h1 + state;
            state ^= (seed | sum) ^ sum & 0x33a;
            // Three passes.
            for (int k = 3; k-- > 0;) {
                h1 -= Integer.lowestOneBit(seed) ^ state;
                state ^= Integer.rotateRight(h1, h1 & 0x1f) - (sum - h1);
            }
            h1 -= sum - seed;
            // Four passes.
            for (int k = 0; k < 4; k++) {
                h1 += (sum + state) * 887 ^ state - h1;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(sum, 1) + h1 ^ state) & 5) == 0) {
                groups.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) groups.add(cur.toString());
        return groups;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row's first 16 cells from the last of them back to
     * the first. Null rows are skipped.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358715289;
        int h2 = reverse ^ 0x15618f99;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // & binds tighter than ^, so the cell becomes (value | h2) ^ (h2 & 0x24d).
                int cell = (grid[i][cols - 1 - j] | h2) ^ h2 & 0x24d;
                h2 += Integer.rotateRight(cell, h1 & 0x1f);
                h1 ^= Integer.highestOneBit(cell) ^ h1 ^ (seed + h2) * 743;
                state = Integer.rotateLeft(cell, h2 & 0x1f) ^ cell;
                // Two passes over an if/else without braces, chosen by whether seed * h2 equals
                // state.
                for (int w = 0; w < 2; w++)
                    if (seed * h2 != state) h2 ^= (h1 + h2) * 983 ^ Integer.rotateLeft(h1, h2 & 0x1f);
                    else h1 -= h2 * h2 - (state + state);
            }
        }
        // Packed as in hashGrid, with (rotateLeft(h1, 19) - h2) ^ state in the upper 32 bits.
        return (long) (Integer.rotateLeft(h1, 19) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters when bits 0 and 1 (mask 3) are zero.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x15618edc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // h1 >> 28 is an arithmetic shift, so it gives -8..7.
            int[] parts = {h1 >> 28, (h1 | state) ^ h1 & 0x13e};
            // Two passes, one for each entry of parts.
            for (int k = 0; k < 2; k++) {
                state += h1 - parts[k] - (h1 - state);
            }
            int shifted = h1 + 358715100;
            state -= shifted;
            int mask = shifted ^ (0x15618edc ^ seed);
            int spread = (mask >> (state & 0x1f)) + (mask + mask) * 199;
            h1 = (spread ^ seed ^ spread) + (Integer.bitCount(seed) ^ 0x15618edc ^ state - state);
            cur.append(ch);
            if (((Integer.rotateLeft(358715100, 8) - h1 ^ state) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Maps one int to another. A branch on whether mixed + x exceeds x under wraparound sets acc
     * and offset, a switch adjusts sum or key, and a final fold combines them.
     */
    public int scramble(int x) {
        int mixed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 358715112;
        int key = reverseBytes ^ 0x15618ee8;
        int offset;
        // Matches mixed > 0 only when the addition does not wrap. For example, x =
        // Integer.MAX_VALUE with mixed = 1 wraps and fails the test.
        if (mixed + x > x) {
            mixed ^= 0xab963240;
            offset = Integer.lowestOneBit(358715112) ^ 0x15618ee8;
        }
        else {
            acc = (mixed + key) * 729;
            offset = seed ^ key;
        }
        int sum = acc + offset;
        switch (mixed - mixed & 3) {
            case 0:
                sum ^= Integer.rotateRight(sum, seed & 0x1f) ^ mixed >> (key & 0x1f);
                break;
            case 1:
                sum += mixed - key - (seed + mixed);
                break;
            case 2:
                sum ^= ((key | mixed) ^ key & 0x189) + (sum >> (x & 0x1f));
                break;
            case 3:
                key = (mixed >> (key & 0x1f)) - (key + mixed);
                break;
            default:
                key ^= (seed + mixed) * 899;
                break;
        }
        int folded = key ^ Integer.rotateRight(sum, x & 0x1f) + (Integer.reverseBytes(mixed) ^ sum);
        return Integer.rotateLeft(sum, 29) ^ mixed + ((sum | folded) ^ sum & 6) ^ folded - (x + folded) * 611;
    }

    /**
     * Combines h and size into a long with the same gcd-and-XOR finish as hashPair and
     * combineHash.
     */
    public long combineLong(int h, int size) {
        int h1 = h ^ size ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 358714575;
        int h3 = reverse ^ 0x15618ccf;
        // Compares h3, shifted unsigned by h's low five bits, with h. The branch picks which of
        // h1, h2 and h3 change before the mix.
        if (h3 >>> (h & 0x1f) == h) {
            int joined = h1 | h3;
            h2 = 0x15618ccf ^ (h1 & 0xc ^ joined);
            h1 += (joined ^ h3 & 0xfa) + (h2 + h3);
        }
        else h3 -= h1 ^ h3 ^ h3 << (h3 & 0x1f);
        int mixed = h3 - h2 * h1;
        int diff = h2 - (h2 + h1);
        // mixed ^ mixed is 0, so spread is h1 - (h1 + h) * 929.
        int spread = h1 - ((h1 + h) * 929 ^ (mixed ^ mixed));
        int result = spread + (spread + diff) * 693;
        int rotateRight = Integer.rotateRight(mixed, diff & 0x1f);
        // Both totals are at least 1, so the gcd loop starts with a non-zero divisor.
        long total1 = Math.abs((long) h) + (result & 0xff) + 1L;
        long total2 = Math.abs((long) size) + (diff & 0xff) + 1L;
        // Euclid's gcd of the two totals
        while (total2 != 0) {
            long temp = total2;
            total2 = total1 % total2;
            total1 = temp;
        }
        return total1 ^ (result ^ Integer.rotateLeft(diff, 17) - rotateRight);
    }

    /**
     * Hashes each of up to 32 bytes into one output byte. Unlike in maskBytes, the byte takes part
     * in the mix, and h1 and h2 carry over to the next byte.
     */
    public byte[] hashBytes(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x15618d25;
        int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int state = seed;
            h2 += (h1 + state) * 935;
            // b is sign-extended when added, so byte 0xff contributes -1.
            int mixed = h1 * h2 - (state + 358714661 - (b + h2));
            h1 = mixed + ((h2 ^ h2) - mixed * h2);
            // This do-while runs with k = 4, 3, 2, 1, so there are four passes. h1 + k > k is
            // compared under wraparound.
            int k = 4;
            do {
                if (h1 + k > k) h2 = (h2 ^ h1) + (h2 + 358714661);
                else h2 += seed + h2;
            } while (--k > 0);
            // Keeps the low 8 bits of (rotateLeft(constant, 3) + h2) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(358714661, 3) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. Each value is first folded to an int, then a switch and
     * a three-pass loop update x2, x3 and state.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x2 = 358715398;
        int x3 = bitCount ^ 0x15619006;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < m; i++) {
            long v = arr[i];
            // XORs the high half with the low half, the same folding Long.hashCode uses. Values
            // such as 0 and 0x0000000100000001L both fold to 0.
            int hv = (int) (v ^ v >>> 32);
            // The selector is 0..3, taken from x2 with its lowest set bit cleared. 3 goes to the
            // default.
            switch ((Integer.lowestOneBit(x2) ^ x2) & 3) {
                case 0:
                    x3 ^= state - state;
                    break;
                case 1:
                    state ^= x2 * hv;
                    break;
                case 2:
                    x2 += Integer.rotateLeft(state, seed & 0x1f) + (Integer.reverse(x2) ^ state);
                    break;
                default:
                    state += x3 + hv;
                    break;
            }
            Integer.reverse(hv);
            int shift = x2 & 0x1f;
            Integer.rotateLeft(x3, shift);
            // Three passes.
            for (int r = 0; r < 3; r++) {
                x3 += (x3 << (x3 & 0x1f)) + (x3 << (state & 0x1f));
            }
            // Multiplying by hv means that a value which folds to 0 resets state to 0.
            state = (state - ((Integer.reverse(x2) ^ state) + (seed ^ x3)) ^ x3 >>> shift) * hv;
            x2 -= hv + x3;
            x3 ^= x3 * x2;
        }
        // Packed like hashGrid, with h1's role taken by x2.
        return (long) (Integer.rotateLeft(x2, 18) + x3 ^ state) << 32 ^ x2 & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters last to first and cuts when bit 1 is zero (mask 2), so joining
     * the pieces gives those characters reversed.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358715301;
        int h2 = bitCount ^ 0x15618fa5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Four passes of an if/else without braces, chosen by comparing h2 - state with h1.
            for (int k = 0; k < 4; k++)
                if (h2 - state > h1)
                    h1 -= ((state | h2) ^ state & 0xc7) + (state >> (state & 0x1f));
                else
                    h2 -= h2 + h1 + seed * h2;
            state -= h1 + ch - (h2 + state);
            int shift = h1 & 0x1f;
            // & 3 gives 0..3, and each value has its own case.
            switch (Integer.rotateLeft(h1, shift) & 3) {
                case 0:
                    h2 ^= (h1 | ch) ^ h1 & 0x64;
                    break;
                case 1:
                    h1 += state - state ^ h2 + h2;
                    break;
                case 2:
                    h2 = (Integer.bitCount(h2) ^ state) - (h2 - h2);
                    break;
                case 3:
                    h2 += h2 - state - Integer.rotateLeft(h2, shift);
                    break;
                default:
                    h1 += h2 << (state & 0x1f);
                    break;
            }
            int diff = h1 - (state - h2);
            h1 = (diff + h2) * 267 + (Integer.bitCount(diff) ^ state);
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 17) ^ state ^ h2) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Maps a pair of ints to one int. a and b enter through their XOR, and a enters once more in
     * case 1 of the switch, so swapping a and b changes the result only when case 1 runs.
     */
    public int mixPair(int a, int b) {
        int[] steps = new int[2];
        int mixed = b ^ a ^ seed;
        int rotated = Integer.rotateRight(Integer.reverseBytes(mixed) ^ 0x15619003, 3);
        int acc = 358715395 + ((Integer.reverseBytes(rotated) ^ 0x15619003) - (seed ^ 0x15619003));
        steps[0] = rotated + rotated;
        steps[1] = (acc + mixed) * 741;
        // Two passes, rotating mixed by each entry of steps.
        for (int k = 0; k < 2; k++) {
            acc += Integer.rotateRight(mixed, steps[k] & 0x1f);
        }
        // >>> binds tighter than &, so the selector is 3 & (acc >>> (rotated & 0x1f)), giving
        // 0..3. Values 2 and 3 take the default.
        switch (3 & acc >>> (rotated & 0x1f)) {
            case 0:
                acc += Integer.highestOneBit(seed) ^ mixed;
                break;
            case 1:
                rotated = mixed ^ Integer.reverseBytes(a);
                break;
            default:
                rotated <<= acc & 0x1f;
                break;
        }
        return Integer.rotateLeft(seed + acc ^ acc, 9) - rotated ^ mixed;
    }

    /**
     * Reads the first 64 characters last to first and cuts when bits 0 to 2 are zero (mask 7).
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 358714804;
        int h2 = reverse ^ 0x15618db4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h1 -= h2 - state;
            int mixed = (h2 ^ Integer.rotateRight(h1, seed & 0x1f)) + ((Integer.highestOneBit(h1) ^ h1) + seed * state);
            // state ^ state cancels, so state becomes Integer.highestOneBit(ch). For example, 'a'
            // (97) gives 64.
            state ^= Integer.highestOneBit(ch) ^ state;
            int rolled = mixed + (state ^ state);
            // Depending on this comparison, h2 and h1 are both rebuilt, or only h2.
            if (Integer.rotateLeft(rolled, state & 0x1f) < h1) {
                h2 = rolled - (h1 ^ h1);
                h1 += (h2 | h1) ^ h2 & 0x52 ^ (Integer.highestOneBit(state) ^ h1);
            }
            else {
                h2 = rolled ^ Integer.rotateRight(h1, seed & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 27) ^ state ^ h2) & 7) == 0) {
                runs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) runs.add(cur.toString());
        return runs;
    }

    /**
     * Maps a pair of ints to one int. a enters both through a ^ b and through spread, so swapping
     * a and b can change the result.
     */
    public int foldPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x15618d9e;
        int spread = mixed + (358714782 + a) * 965;
        int shift = spread & 0x1f;
        Integer.rotateRight(acc, shift);
        int state = seed * spread - (spread >>> shift);
        // Four passes. Each pass either subtracts the rotated state from acc or rebuilds state
        // from acc and spread.
        for (int k = 4; k-- > 0;) {
            if (Integer.rotateRight(state, shift) <= state) {
                acc -= Integer.rotateRight(state, shift);
            }
            else {
                state = ((acc | state) ^ acc & 0xc) - (Integer.reverse(state) ^ spread);
            }
        }
        return Integer.rotateLeft(state, 19) ^ spread ^ acc;
    }

    /**
     * Groups up to 32 values, read first to last, into buckets 0..6 in a TreeMap. Lists store x ^
     * shifted.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] a) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<>();
        int h1 = 358715084;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mixed = state + state ^ (Integer.lowestOneBit(seed) ^ state);
            for (int k = 0; k < 3; k++) {
                // Three passes, each either growing h1 or reshaping state, depending on whether
                // the rotated mixed is below 13.
                if (Integer.rotateLeft(mixed, h1 & 0x1f) < 13) {
                    h1 += (seed + state) * 275 ^ ((mixed | seed) ^ mixed & 0x28a);
                }
                else {
                    state = state >> (state & 0x1f) ^ ((state | state) ^ state & 0x1b2);
                }
            }
            for (int k = 0; k < 2; k++) {
                h1 += h1 * state - (h1 + mixed);
            }
            h1 ^= mixed;
            int shifted = h1 >>> (mixed & 0x1f);
            // state - (seed + state) is -seed, so state is -seed at the end of every element.
            state -= seed + state;
            // Gives an index from 0 to 6.
            int b = ((Integer.rotateLeft(h1, 9) + shifted ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(x ^ shifted);
        }
        return map;
    }

    /**
     * Builds a new MixingHash on every call; the result depends on its mixInt.
     */
    public int mixDerived(int x) {
        // The derived value stands in for x in everything below, so inputs that mixInt maps to the
        // same value give the same result.
        int derived = new MixingHash().mixInt(x);
        int mixed = seed ^ derived;
        int base = (Integer.bitCount(mixed) ^ 0x15618ee3) - seed ^ (0x15618ee3 ^ derived);
        int acc = 358715107 - (base * base ^ (Integer.reverse(358715107) ^ mixed));
        int spread = acc + (Integer.lowestOneBit(mixed) ^ acc);
        int diff = base - (spread + derived);
        int extra;
        // With derived = 0 the test reads 0 <= 0 and takes the first branch; otherwise it compares
        // under wraparound.
        if (diff * derived <= derived) {
            // An arithmetic shift by spread's own low five bits. A negative spread stays negative,
            // and low bits of 0 leave spread unchanged.
            spread >>= spread & 0x1f;
            extra = seed ^ spread;
        }
        else {
            extra = (Integer.bitCount(spread) ^ spread) + ((mixed | diff) ^ mixed & 0x28);
        }
        int sum = mixed + extra;
        return Integer.rotateLeft(spread, 1) - diff ^ sum;
    }

    /**
     * Cuts the first 64 characters when bits 1 and 2 (mask 6) are zero.
     */
    public List<String> splitPieces(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358715345;
        int h2 = bitCount ^ 0x15618fd1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = h2 ^ (h1 ^ seed);
            state = state + (h1 + state) * 405 + (mixed + ch);
            h1 -= Integer.rotateLeft(h1, seed & 0x1f);
            h2 = (h1 << (ch & 0x1f)) - (mixed + mixed) * 203;
            Integer.bitCount(ch);
            Integer.rotateLeft(h2, h1 & 0x1f);
            // Three passes.
            for (int k = 0; k < 3; k++) {
                state += h1 * state ^ Integer.rotateLeft(h1, seed & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 26) ^ state ^ h2) & 6) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /**
     * Scales values like scaleValues. Each value feeds the mix only through the number of set bits
     * in the low 32 bits of its bit pattern.
     */
    public double[] scaleSamples(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358715441;
        int h2 = bitCount ^ 0x15619031;
        int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 = h1 - (state + state) - (h2 ^ h2);
            int mixed = h2 - ((h1 ^ state) + (seed + h2)) ^ (Integer.bitCount(bits) ^ h1);
            h2 = mixed ^ state * h1 - (mixed + state);
            for (int k = 0; k < 2; k++) {
                h2 -= h2 - h2;
            }
            // Four passes that alternate between h2 and state.
            for (int k = 0; k < 4; k++) {
                h2 -= h1 * h2 - (Integer.reverseBytes(h1) ^ state);
                state += h2 * state;
            }
            // The factor lies between 1/(|h2| + 1) and 128, as in scaleValues.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another with a single branch on folded and spread. Both branches rotate by
     * x's low five bits.
     */
    public int twist(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverseBytes(mixed) ^ 0x15618fe9;
        int acc = mixed - (key + mixed) * 307;
        int folded = key ^ (key - seed ^ (Integer.highestOneBit(358715369) ^ key));
        int spread = acc - (((0x15618fe9 | acc) ^ 0x2a1) - (358715369 + x) * 277);
        int rolled;
        if ((Integer.reverse(folded) ^ spread) > spread) {
            // Rotates the constant by x's low five bits, then folds the result into folded.
            rolled = Integer.rotateLeft(358715369, x & 0x1f) ^ 0x15618fe9;
            folded ^= folded * rolled;
        }
        else {
            rolled = Integer.rotateLeft(folded, x & 0x1f) ^ 0x15618fe9;
        }
        return Integer.rotateLeft(rolled, 24) + folded ^ spread;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row's first 16 cells from the last back, with
     * three passes per cell. The result is packed as in hashGrid.
     */
    public long hashRows(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 358714907;
        int h2 = bitCount ^ 0x15618e1b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][cols - 1 - j];
                int mixed = state ^ h1 * state ^ cell;
                state = mixed - ((h2 + mixed) * 599 ^ mixed - h1);
                int sum = h1 + (h2 ^ h1);
                h1 = sum + Integer.rotateLeft(sum, h2 & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // Unless the masked combination equals 19, h2 becomes 2 * state - h2.
                    // Otherwise state is adjusted by a seed-based step.
                    if (((h1 | state) ^ h1 & 0x38d) != 19) h2 += state - h2 - (h2 - state);
                    else state -= (seed + state) * 189;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 28) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }
}
