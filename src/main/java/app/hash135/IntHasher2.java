/*
 * Deterministic integer mixing: each public method turns its arguments and the public field seed
 * into an int, long, string, array, list or map using wrapping 32-bit arithmetic, shifts,
 * rotations and bit reversals, with local accumulators that carry from one element to the next. No
 * method writes seed or any other field, so a result depends only on the arguments and on seed at
 * call time, and the methods may be called in any order. Strings are cut to their first 64
 * characters and arrays to their first 32 elements (matrices to 16 by 16), null inputs count as
 * empty, and several methods walk their input from last to first. The gcd methods run Euclid's
 * algorithm on two positive values built from |x| and |y| and XOR the divisor with mixed state,
 * the string encoders emit one character between 32 and 95 per character read, and the split
 * methods cut a string wherever a mixed value has chosen bits clear.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hashing20.IntMixer;

/**
 * Deterministic integer mixing functions over ints, longs, strings and arrays.
 */
@SuppressWarnings("unused")
public final class IntHasher2 {
    /** Seed mixed into all hashes. */
    public int seed = 284799;

    public final long salt;

    public IntHasher2() {
        salt = 153426748L;
    }

    /**
     * Combines x, y and seed into h, derives rot, acc and mixed through one branch and a shift
     * taken from x, and returns h XORed with a rotated product of h and fold, minus fold. All
     * arithmetic wraps on overflow, so every pair of ints yields a result.
     */
    public int foldBits(int x, int y) {
        int h = y ^ x ^ seed;
        int bitCount = Integer.bitCount(h);
        int rot = 153427166;
        int acc = bitCount ^ 0x9251cde;
        // h ^ h is zero, so the first branch runs exactly when x is positive; for zero or negative
        // x, rot is replaced instead and acc keeps its start value.
        if ((h ^ h) < x) {
            h += (Integer.highestOneBit(153427166) ^ 0x9251cde) + (153427166 + h);
            acc ^= acc - seed;
        } else {
            rot = 0x9251cde ^ Integer.rotateLeft(acc, x & 0x1f);
        }
        // Only the low five bits of x set the shift, e.g. x = 37 gives 5, the same range Java uses
        // for int shift distances.
        int shift = x & 0x1f;
        int mixed = rot - (acc * x - (rot << shift));
        int rounds = 2;
        do {
            Integer.rotateRight(mixed, shift);
        } while (--rounds > 0);
        // & binds tighter than ^, so only bits 0x1e7 of h enter here; highestOneBit(mixed) ^ mixed
        // is mixed with its top set bit cleared, and zero when mixed is zero.
        int fold = (x | h) ^ h & 0x1e7 ^ (Integer.highestOneBit(mixed) ^ mixed);
        // Subtraction binds before ^: the rotated value minus fold is what gets XORed with h.
        return h ^ Integer.rotateLeft(h * fold - (h >>> (seed & 0x1f)) ^ mixed, 1) - fold;
    }

    /**
     * Scrambles x, y and seed into acc, mix, tail and shifted, then runs Euclid's algorithm on two
     * positive longs built from |x| and |y|; the greatest common divisor is XORed with tail and
     * the shifted constant to form the result.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = Integer.reverse(h) ^ 0x9251ebd;
        int mix;
        // The comparison is signed, so every negative rotation lands in this branch along with
        // small non-negative ones.
        if (Integer.rotateLeft(h, 29) <= 13) {
            mix = h * h - (h & 0x221 ^ (h | acc));
            acc += Integer.rotateRight(acc, acc & 0x1f) - (seed + mix);
        } else {
            mix = acc * h + Integer.rotateLeft(acc, h & 0x1f) + h;
        }
        int rounds = 3;
        do {
            // acc does not change inside the loop, so the three rounds subtract the same wrapped
            // term from mix three times.
            mix = mix - (153427645 + acc) * 113 - ((acc >>> 29) + (acc >>> (acc & 0x1f)));
        } while (--rounds > 0);
        // Only the low five bits of spread matter later, as the shift distance for shifted.
        int spread = mix + (Integer.rotateLeft(acc, 29) ^ (mix + x) * 957);
        int tail = acc - seed + (acc ^ Integer.lowestOneBit(153427645));
        int shifted = 153427645 << (spread & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 makes first at least 1, so Euclid never starts from zero and the loop ends.
        long first = Math.abs((long) x) + (shifted & 0xff) + 1L;
        // second is |y| plus 190 and cannot be zero; for x = y = 0 Euclid runs on first and 190.
        long second = Math.abs((long) y) + 189 + 1L;
        // Euclid's algorithm; the last nonzero remainder is mixed into the result
        while (true) {
            // Trace with first = 12 and second = 8: the remainders are 4 and then 0, so prev holds
            // 4 when first reaches zero, and 4 is the divisor mixed into the result.
            long prev = first;
            first = second;
            if (first == 0L) {
                // prev lies between 1 and the smaller start value; the int term is sign-extended
                // to long before the XOR.
                return prev ^ (tail ^ (shifted ^ Integer.rotateLeft(153427645, 27)));
            }
            second = prev % first;
        }
    }

    /**
     * Cuts the first 64 characters into consecutive chunks: each character joins the current
     * chunk, and the chunk closes when a value derived from acc, rot and total has its low three
     * bits clear. Concatenating the chunks gives back those 64 characters, no chunk is empty, and
     * a null or empty input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int total = 153427388;
        int rot = reverse ^ 0x9251dbc;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = input.charAt(i);
            // acc only ever shifts left here, so once the shift distances add up to 32 or more it
            // is zero for the rest of the string.
            acc <<= total & 0x1f;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                // rot is updated from seed and itself only, so its sequence is the same for every
                // input; characters reach the split test through total alone.
                rot += (seed + rot) * 677;
            }
            int tt = (acc << (seed & 0x1f)) - (rot - acc);
            // x enters only through the rotation distance x & 0x1f, so characters with the same
            // low five bits, such as 'A' (65) and 'a' (97), lead to the same split decisions.
            total = tt - (((seed | rot) ^ rot & 0x355) - Integer.rotateRight(tt, x & 0x1f));
            sb.append(x);

            // Subtraction binds before ^; the chunk closes after the current character when bits 0
            // to 2 of the result are all zero.
            if (((Integer.rotateLeft(total, 25) - rot ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Hash a string into 7 buckets and return counts. */
    public int[] hashBuckets(String input) {
        // Reads the first 64 characters from last to first (index n - 1 - i), not the last 64.
        // Each character adds 1 to 4 to one of seven counters, so the counts sum to between n and
        // 4n, e.g. 10 to 40 for a ten-character string.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int total = 153427589;
        int r2 = reverse ^ 0x9251e85;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char x = input.charAt(n - 1 - i);
            // r2 and total carry across characters, so each bucket choice depends on the character
            // just read and on all those read before it.
            r2 ^= total * acc + (r2 >>> (r2 & 0x1f));
            total = total + (total + total) * 213 + (r2 - seed - (acc - x));
            int rounds = 2;
            do {
                r2 = Integer.rotateRight(r2, acc & 0x1f) - (acc - total);
            } while (--rounds > 0);
            // Clearing the sign bit keeps the remainder in 0..6; a negative dividend would
            // otherwise give a negative index and an exception.
            buckets[((Integer.rotateLeft(total, 26) + r2 ^ acc) & 0x7fffffff) % 7] += (r2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed through fixed rounds into fold and spread, then uses their low bytes to
     * offset |x| and |y| before Euclid's algorithm; the divisor is XORed with h and a rotation of
     * fold plus spread.
     */
    public long gcdDigest(int x, int y) {
        int h = x ^ y ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 153426752;
        int rev = reverse ^ 0x9251b40;
        int mix = rev - ((153426752 + x) * 351 + rev * h) + (seed + h) * 83;
        int spread = mix + (mix ^ 0x9251b40);
        for (int round = 0; round < 2; round++) {
            // Each round doubles spread and subtracts x; the term XORed into acc is the same in
            // both rounds, so acc ends the loop with the value it had before it.
            spread += spread - x;
            acc ^= h - seed - (seed ^ h);
        }
        int fold = acc + (Integer.rotateRight(spread, spread & 0x1f) ^ (acc ^ h));
        int remaining = 2;
        while (remaining > 0) {
            remaining--;
            // Arithmetic shift with a distance from the low five bits of h: a negative spread
            // feeds ones in from the left.
            fold += spread >> (h & 0x1f);
            spread += ((spread | seed) ^ spread & 0x3a6) - Integer.rotateRight(fold, seed & 0x1f);
        }
        // Both operands are at least 1 (absolute value on long, plus a byte, plus 1), so the loop
        // below terminates with their greatest common divisor.
        long first = Math.abs((long) x) + (h & 0xff) + 1L;
        long second = Math.abs((long) y) + (fold & 0xff) + 1L;
        // Euclid's algorithm; the last nonzero remainder is mixed into the result
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(fold, 21) + spread);
            }
            second = prev % first;
        }
    }

    /**
     * Maps each of the first 32 ints to a mixed int through state, mix and acc that carry from
     * element to element. result[i] therefore depends on values[0] to values[i], and changing one
     * element alters it and every later output.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 153426799;
        int acc = bitCount ^ 0x9251b6f;
        // Null gives a zero-length result; longer arrays are cut, so result.length is min(length,
        // 32).
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc ^ Integer.rotateLeft(acc, mix & 0x1f) - (state + value) * 689;
            int shift = value & 0x1f;
            int spread = state + (step >> shift);
            // The product wraps, so the test depends on all bits of step + spread; the first
            // branch replaces step, the second folds step into mix instead.
            if ((step + spread) * 521 >= 14) {
                step = mix ^ value;
            } else {
                mix ^= step - value - seed * mix;
            }
            for (int round = 0; round < 4; round++) {
                // spread changes only in the else branch, so the comparison is recomputed each
                // round against the round number 0 to 3.
                if (step >>> (spread & 0x1f) == round) {
                    mix -= spread + mix + (seed + step);
                } else {
                    spread -= mix + spread;
                }
            }
            state = spread + (spread >>> shift);
            acc = step + ((seed ^ state) + (value ^ mix));
            result[i] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }
        return result;
    }

    /**
     * Emits one character per character of the first 64, read from last to first; each output
     * character is six mixed bits plus 32, so it lies between ' ' (32) and '_' (95).
     */
    public String scrambleText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 153427254;
        int acc = bitCount ^ 0x9251d36;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char c = input.charAt(len - 1 - i);
            int shift = mix & 0x1f;
            int spread = state + (Integer.rotateLeft(mix, shift) ^ (acc + c) * 29);
            int step = spread ^ ((seed | spread) ^ spread & 0xb ^ (mix ^ acc));
            parts[0] = mix * acc;
            // Shift distance from c & 0x1f, e.g. 'a' (97) shifts step by 1.
            parts[1] = step << (c & 0x1f);
            parts[2] = step + mix;
            parts[3] = (step + c) * 9;
            // parts is fixed for this character while acc changes each round, so each round folds
            // a fixed value into a moving acc.
            for (int u = 0; u < 4; u++) {
                acc ^= (mix >>> shift) - (parts[u] + acc);
            }
            // The product wraps, so negative values as well as small positive ones can take the
            // first branch.
            if ((mix + acc) * 927 <= c) {
                mix -= (mix << (acc & 0x1f)) - (mix - mix);
                step = step & 0x35c ^ (seed | step) ^ mix - mix;
            } else {
                mix += acc + acc + (mix << (acc & 0x1f));
            }
            state = step * acc;
            acc += (acc >> (acc & 0x1f)) - (Integer.bitCount(seed) ^ state);
            sb.append((char) (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 ints from last to first, derives a key 0..13 for each from acc and state,
     * and appends value ^ acc to that key's list. TreeMap iterates keys in ascending order and
     * holds only keys that received a value; each list is in processing order, last input element
     * first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x9251b67;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int shift = value & 0x1f;
            // & and >>> bind tighter than ^: acc becomes (acc & 0x1c7) ^ (acc | constant) ^ (state
            // >>> shift).
            acc = acc & 0x1c7 ^ (acc | 0x9251b67) ^ state >>> shift;
            int rounds = 3;
            do {
                Integer.bitCount(acc);
            } while (--rounds > 0);
            int mix = seed ^ acc;
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                // acc - acc is zero and remaining has just dropped to zero, so only the else
                // branch runs, giving mix ^= mix >>> 7.
                if (acc - acc > remaining) {
                    mix -= acc + 153426791;
                } else {
                    mix ^= mix >>> 7;
                }
            }
            int folded = mix ^ (mix << shift) + (Integer.reverse(153426791) ^ 0x9251b67);
            // folded cancels under wrapping arithmetic, so state ends equal to acc.
            state = folded + (acc - folded);
            // Clearing the sign bit keeps the remainder in 0..13.
            int key = ((Integer.rotateLeft(153426791, 25) - acc ^ state) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // The stored value is value ^ acc, not the input itself.
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Scramble a 32-bit integer.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int rev = Integer.reverseBytes(h) ^ 0x9251d2b;
        int acc = 153427243 + (((h | h) ^ h & 0x19b) - Integer.rotateLeft(h, seed & 0x1f));
        int mix = h + ((seed | rev) ^ rev & 0x3d4);
        // The product wraps and the mask with 3 picks one of the four numbered cases.
        int branch = (mix + x) * 127 & 3;
        switch (branch) {
            case 0:
                rev = mix ^ acc ^ Integer.rotateLeft(mix, x & 0x1f);
                break;
            case 1:
                acc = (acc + mix) * 921 + ((rev | rev) ^ rev & 0x306);
                break;
            case 2:
                acc = (rev + mix) * 123;
                break;
            case 3:
                mix -= acc >> (mix & 0x1f);
                break;
            default:
                mix = acc - x;
                break;
        }
        int spread = acc ^ rev + x;
        // Signed comparison after a wrapping addition; only non-negative sums of 31 or more take
        // this branch.
        if (spread + x >= 31) {
            int t = rev ^ (spread << (seed & 0x1f)) - (spread << (x & 0x1f));
            rev = t - ((t | spread) ^ t & 0x19d);
        } else {
            mix += spread >> (rev & 0x1f);
        }
        int tail = rev - (mix ^ rev ^ (rev + spread) * 417);
        // The three partial results are combined by XOR, with spread rotated left by three bits.
        return Integer.rotateLeft(spread, 3) ^ mix ^ tail;
    }

    /**
     * Encodes the first 64 characters in order, one output character each in the range 32 to 95;
     * state, mix and acc carry over, so each output depends on the current character and all
     * earlier ones.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 153427495;
        int acc = bitCount ^ 0x9251e27;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // (mix | mix) is mix, so the test is mix with bits 0x282 cleared, compared signed with
            // 6; every negative mix takes the first branch.
            if (((mix | mix) ^ mix & 0x282) <= 6) {
                state ^= (state + mix) * 397 - Integer.rotateLeft(state, mix & 0x1f);
            } else {
                // Otherwise acc takes mix, and acc sets the shift distance used next.
                acc = mix;
            }
            int shift = acc & 0x1f;
            int step = (mix ^ (c ^ state ^ Integer.rotateRight(mix, shift)))
                    - (Integer.rotateLeft(state, shift) - (state >>> (seed & 0x1f)));
            int stepShift = step & 0x1f;
            mix = (step >> stepShift) - Integer.rotateRight(state, stepShift);
            state = (seed + acc) * 419 - (acc - mix);
            // Six bits of the mixed value plus 32 keep the character printable.
            builder.append((char) (((Integer.rotateLeft(mix, 18) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Copy entries into a new map, extending each key with the prefix and a hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        // Entries are visited in data's own order and the LinkedHashMap keeps that order;
        // String.valueOf turns a null key or value into "null". a, b and c carry from entry to
        // entry, so a key's hex tag depends on its position and on all earlier keys, and if two
        // built keys coincide, put keeps the later value.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 153426958;
        int b = bitCount ^ 0x9251c0e;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h0 = key.hashCode();
            int step = c + ((b + h0) * 979 ^ a + h0);

            for (int i = 0; i < 2; i++) {
                // step - step is zero, so this subtracts b ^ step from step; a changes in each of
                // the two rounds.
                step -= step - step + (b ^ step);
                a ^= a * a ^ seed + b;
            }

            // The mask gives 0..3; cases 2 and 3 both go to the default branch.
            int branch = Integer.rotateRight(b, step & 0x1f) & 3;
            switch (branch) {
                case 0:
                    a = step + b;
                    break;

                case 1:
                    step += step - b - ((step | a) ^ step & 0x3f);
                    break;

                default:
                    a ^= b - h0;
                    break;
            }

            int t = b ^ Integer.rotateRight(a, b & 0x1f);
            c = step + ((seed + a) * 523 ^ a - t);
            b = t - (c + a + (c - h0)) + ((c | c) ^ c & 0x26e);
            // The new key is prefix, key text and the unsigned hex tag, e.g. prefix "p", key "k"
            // and tag 255 give "pkff".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 17) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one character in the range 32 to 95 for each of the first 64 positions, with acc,
     * total and h1 evolving from seed at every step.
     */
    public String encodeText(String input) {
        int acc = seed;
        Integer.bitCount(acc);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int total = 153426779;

        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            int h1 = acc - total;
            // The product wraps; the first branch runs only when it equals exactly 25, and
            // otherwise h1 is recomputed from seed, acc and total.
            if ((acc + h1) * 499 == 25) {
                acc -= Integer.rotateLeft(total, acc & 0x1f) ^ ((seed | h1) ^ h1 & 0x2b);
                total += (h1 >>> (acc & 0x1f)) + Integer.rotateRight(h1, total & 0x1f);
            } else {
                h1 = (Integer.highestOneBit(seed) ^ acc) - (seed ^ total);
            }
            Integer.highestOneBit(acc);
            total -= h1 - total;
            acc = (h1 + seed) * 387 - (Integer.lowestOneBit(seed) ^ total);
            sb.append((char) (((acc ^ Integer.rotateLeft(total, 6) + h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Picks one of four adjustments from bits of acc, folds four derived parts into fold, then
     * runs Euclid on |x| and |y| offset by low bytes of fold and spread and XORs the divisor with
     * fold, rotated spread and acc.
     */
    public long gcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = (Integer.reverse(h) ^ 0x9251ebc) - (h - h ^ (Integer.reverseBytes(h) ^ h));
        int mix = (Integer.bitCount(seed) ^ acc) + 153427644 * x;
        // The shift binds before the mask, so the case comes from two bits of acc at a position
        // set by the low five bits of mix.
        int branch = acc >>> (mix & 0x1f) & 3;
        switch (branch) {
            case 0:
                h -= (seed ^ h) - (h + h) * 555;
                break;
            case 1:
                // acc ^ acc ^ mix leaves acc equal to mix.
                acc ^= acc ^ mix;
                break;
            case 2:
                // mix + (acc - mix) leaves mix equal to acc.
                mix += acc - mix;
                break;
            case 3:
                acc += Integer.lowestOneBit(x) ^ h;
                break;
            default:
                acc ^= (mix + x) * 973 + (h + h) * 75;
                break;
        }
        int[] parts = new int[4];
        int shift = acc & 0x1f;
        int spread = mix ^ Integer.rotateRight(acc, shift) - ((acc | mix) ^ acc & 0x3db);
        int step = h + (spread - seed - Integer.rotateRight(spread, seed & 0x1f));
        int fold = step + (step + step);
        parts[0] = (fold | spread) ^ fold & 0x17d;
        parts[1] = Integer.rotateLeft(fold, shift);
        parts[2] = fold - spread;
        parts[3] = acc - spread;
        for (int k = 0; k < 4; k++) {
            // parts is fixed while fold changes each round, so each round mixes a fixed part into
            // the current fold.
            fold -= spread + fold + ((parts[k] | fold) ^ fold & 0x17f);
        }
        // Both operands are at least 1, so Euclid terminates.
        long first = Math.abs((long) x) + (fold & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm; the last nonzero remainder is mixed into the result
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(spread, 31) + acc);
            }
            second = prev % first;
        }
    }

    /**
     * Reads the first 32 longs from last to first, folding each to 32 bits and mixing it into a, c
     * and h; the result packs a mix of all three into the high half and c into the low half.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 153427070;
        int h = b ^ 0x9251c7e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XORs the two halves, e.g. v = 0x0000000100000002L folds to 3.
            int h0 = (int) (v ^ v >>> 32);
            int branch = h0 & 0x1f;
            int qqq = h - (Integer.rotateLeft(a, branch) + Integer.rotateRight(a, seed & 0x1f));
            a ^= c ^ c;

            int rounds = 2;
            do {
                // The test wraps: without overflow it holds when c is zero or positive.
                a -= qqq + c >= qqq ? Integer.rotateLeft(a, a & 0x1f) + (qqq + h0) : a + c;
            } while (--rounds > 0);

            Integer.rotateLeft(a, c & 0x1f);
            c = a >>> branch;
            h = (seed + a) * 761 ^ qqq;
        }

        // Masking c with 0xffffffffL stops sign extension, so a negative c sets only the low 32
        // bits instead of flipping the high half built from the shifted int.
        return (long) (Integer.rotateLeft(c, 4) ^ a ^ h) << 32 ^ c & 0xffffffffL;
    }

    public int mixValue(int value) {
        int[] parts = new int[2];
        int h = seed ^ value;
        int acc = 0x9251dfa ^ Integer.reverse(h);
        // + binds before ^: (h + acc) ^ (acc >> 26) is added to acc.
        acc = acc + (h + acc ^ acc >> 26);
        int rot = acc * value;
        parts[0] = value + rot;
        parts[1] = rot - seed;
        for (int i = 0; i < 2; i++) {
            acc -= (parts[i] | acc) ^ acc & 0x36c;
        }
        // The rotated product is XORed with h minus a scaled sum, then with acc.
        return Integer.rotateLeft(rot, 17) ^ h - (acc + rot) * 345 ^ acc;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token and a hex tag from the
     * evolving state; the LinkedHashMap keeps first-seen order, and tokens whose keys coincide
     * share one count.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int total = 153427411;
        int rot = rev ^ 0x9251dd3;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String t = tokens[idx];
            // A null token hashes as zero.
            int tokenHash = (t == null) ? 0 : t.hashCode();

            // total ^ total is zero, so this branch runs for every token and acc is taken from
            // total.
            if ((total ^ total) < 8) {
                acc = Integer.rotateLeft(total, total & 0x1f);
            } else {
                total -= Integer.bitCount(total) ^ acc;
            }

            int remaining = 3;
            while (remaining > 0) {
                remaining--;
                // remaining takes 2, 1 and 0 in the three rounds, so the last term differs each
                // time.
                total = total + (total - seed - Integer.rotateLeft(rot, rot & 0x1f)) - (seed * acc - acc * remaining);
            }

            int t10 = acc + ((acc | total) ^ acc & 0x22d) - rot ^ Integer.rotateLeft(rot, total & 0x1f);
            total += tokenHash + total ^ ((seed | t10) ^ t10 & 0x376);
            rot -= (rot | t10) ^ rot & 0x114;
            acc = t10 ^ (t10 << (total & 0x1f)) + (total >> (rot & 0x1f));

            // The tag has five bits, giving one or two hex digits, e.g. " ab " with tag 26 yields
            // "ab1a"; a null token contributes an empty string.
            String key = (tokens[idx] == null ? "" : tokens[idx].trim()) + Integer.toHexString((Integer.rotateLeft(total, 7) - rot ^ acc) & 0x1f);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int through state, mix and acc that carry over, so
     * an output depends on its input and on all earlier ones.
     */
    public int[] remapInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 153427397;
        int acc = bitCount ^ 0x9251dc5;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = state ^ (seed ^ mix);
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                // The sum wraps; without overflow the test means mix is zero or negative.
                if (mix + acc <= acc) {
                    step -= step * mix;
                } else {
                    mix -= Integer.rotateRight(mix, seed & 0x1f) - step * mix;
                }
            }
            state = Integer.bitCount(mix) ^ acc;
            acc = (acc & 0x310 ^ (value | acc)) - Integer.rotateRight(state, seed & 0x1f);
            // rotateLeft by 31 is a right rotation by one bit.
            result[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }
        return result;
    }

    /**
     * Encodes the first 64 characters from last to first, one output character between 32 and 95
     * each.
     */
    public String encodeReversed(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 153427494;
        int acc = reverse ^ 0x9251e26;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int step = acc - ((Integer.highestOneBit(c) ^ acc) + (acc + state) * 429);
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                // remaining is zero here, so the test is mix < 0, which sets state from seed and
                // mix.
                if ((mix ^ remaining) < remaining) {
                    state = seed + mix;
                } else {
                    step -= (mix | mix) ^ mix & 0x262 ^ mix - remaining;
                }
            }
            int shift = state & 0x1f;
            acc = step - state ^ mix >> shift;
            int spread = mix + (Integer.rotateRight(state, shift) ^ state >> (mix & 0x1f));
            int fold = spread + (state + spread ^ (Integer.lowestOneBit(state) ^ acc));
            // Addition binds before &, so the case is the low two bits of fold + acc; case 3 goes
            // to the default branch.
            int branch = fold + acc & 3;
            switch (branch) {
                case 0:
                    acc = (fold + fold) * 873;
                    break;
                case 1:
                    acc -= acc - acc ^ seed * state;
                    break;
                case 2:
                    state = ((acc | c) ^ acc & 0x5f) + (state + c);
                    break;
                default:
                    acc -= acc * acc;
                    break;
            }
            mix = (fold << (fold & 0x1f)) - Integer.rotateRight(fold, state & 0x1f);
            builder.append((char) (((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the first 32 longs, each folded to 32 bits, into h and total and packs them into one
     * long; acc keeps its start value throughout.
     */
    public long sumDigest(long[] a) {
        int h = seed;
        int rev = Integer.reverse(h);
        int total = 153427257;
        int acc = rev ^ 0x9251d39;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int h0 = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                // acc and seed are not changed in this method, so each of the three rounds
                // subtracts the same term from h.
                h -= Integer.highestOneBit(seed) ^ acc ^ acc << (seed & 0x1f);
            }
            total = acc + h0 + (Integer.reverseBytes(acc) ^ h);
            h = h - (acc - h0) + (seed + total - (acc ^ acc));
        }
        // The masked low half is total's bits; the high half is the shifted mix of total, acc and
        // h.
        return (long) (Integer.rotateLeft(total, 29) - acc ^ h) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Counts into ten buckets over the first 64 characters in order, each character adding 1 to 4,
     * so the counts sum to between len and 4 * len.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 153426961;
        int acc = reverse ^ 0x9251c11;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            mix ^= ((acc | c) ^ acc & 0xde) - (Integer.bitCount(state) ^ state);
            // state ^ state is zero, so the first branch runs whenever acc is zero or positive.
            if ((state ^ state) <= acc) {
                state ^= mix * acc + ((acc | state) ^ acc & 0x163);
                mix += Integer.rotateRight(state, state & 0x1f);
            } else {
                state = state + state - ((c | mix) ^ mix & 0xe8);
            }
            int step = acc ^ acc - seed;
            acc = step + ((step + step) * 939 ^ state * state);
            // Clearing the sign bit keeps the remainder in 0..9.
            buckets[((Integer.rotateLeft(mix, 17) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters in order, one output character between 32 and 95 each, with
     * state, mix and acc carried over.
     */
    public String encodeShifted(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 153427520;
        int acc = bitCount ^ 0x9251e40;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int step = mix - (mix + state - (seed + state) * 499);
            Integer.rotateRight(state, step & 0x1f);
            for (int k = 0; k < 4; k++) {
                // The right side equals acc ^ (acc & 0x21b), so the XOR leaves acc & 0x21b; later
                // rounds change nothing more, and acc leaves the loop holding only bits 0x21b.
                acc ^= (acc | acc) ^ acc & 0x21b;
            }
            mix = step - (((c | state) ^ state & 0x1f9) + (acc - state));
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                // remaining is zero, so the test is acc != 0.
                if (acc + remaining != remaining) {
                    mix ^= acc * state ^ acc + acc;
                } else {
                    state ^= (acc + mix) * 63 ^ acc << (seed & 0x1f);
                }
            }
            acc = mix * mix - (Integer.lowestOneBit(seed) ^ mix);
            state -= (acc ^ state) - (Integer.reverseBytes(acc) ^ state);
            builder.append((char) (((Integer.rotateLeft(mix, 27) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one mixed int per element of the first 32 and returns those derived values sorted,
     * not the inputs themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x1 = 153427443;
        int c = bitCount ^ 0x9251df3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x2 = values[idx];
            c += a - seed;
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(rounds) ^ x1) <= c) {
                    c += Integer.rotateLeft(a, a & 0x1f) - (seed + a) * 117;
                } else {
                    x1 ^= (seed | c) ^ c & 0x51;
                }
            } while (--rounds > 0);

            // x1 is the only place the input x2 enters, through the sum x1 + x2.
            x1 ^= (a ^ c) + (x1 + x2);
            Integer.rotateRight(c, x1 & 0x1f);
            Integer.reverse(x2);
            a = (c + c) * 381;
            out[idx] = Integer.rotateLeft(x1, 13) + c ^ a;
        }

        // Insertion sort over at most 32 values; the strict comparison stops at equal keys, so
        // equal values keep their order, and descending flips the test.
        for (int i = 1; i < n; i++) {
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
     * Walks the first 64 characters from last to first and cuts the reversed text into pieces;
     * joining the pieces gives the reversed text, and no piece is empty.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 153426939;
        int acc = reverse ^ 0x9251bfb;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int step = state + (mix ^ seed);
            int spread = mix ^ (seed ^ mix) + Integer.rotateRight(acc, step & 0x1f);
            int fold = step + spread;
            int remaining = 4;
            while (remaining > 0) {
                remaining--;
                // (acc | acc) ^ acc & 0x2ef is acc with bits 0x2ef cleared, compared signed with
                // 29.
                if (((acc | acc) ^ acc & 0x2ef) >= 29) {
                    acc ^= (fold >> (fold & 0x1f)) - (Integer.bitCount(c) ^ spread);
                } else {
                    fold -= (seed ^ acc) + (spread + fold);
                }
            }
            state = fold ^ ((spread | c) ^ spread & 0x190) - ((acc | seed) ^ acc & 0x20d);
            if (Integer.rotateLeft(state, seed & 0x1f) == c) {
                mix = spread + (Integer.rotateRight(spread, acc & 0x1f) + Integer.rotateLeft(spread, spread & 0x1f));
                acc += Integer.rotateLeft(mix, seed & 0x1f) + ((state | mix) ^ state & 0xf7);
            } else {
                mix = spread ^ acc * acc;
            }
            builder.append(c);
            // Mask 5 tests bits 0 and 2; when both are zero the piece closes after c.
            if (((Integer.rotateLeft(mix, 29) + acc ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs a chain of state over the first 32 values and records every index whose derived value
     * equals target; a later match overwrites an earlier one, so the last matching index is
     * returned, and -1 when there is none or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int c = seed ^ target;
        int bitCount = Integer.bitCount(c);
        int h = 153426867;
        int d = bitCount ^ 0x9251bb3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                int step;
                if (d >>> (d & 0x1f) <= d) {
                    step = h + c + (d - d);
                } else {
                    // c ^= c sets c to zero, so c then takes step's value at the next addition.
                    c ^= c;
                    step = d * d;
                }
                c += step;
            }
            d += d ^ v;
            h += d - c - (c << (h & 0x1f));
            if (Integer.rotateLeft(c, d & 0x1f) != v) {
                d ^= c - seed ^ Integer.rotateLeft(c, h & 0x1f);
                c ^= Integer.rotateRight(h, c & 0x1f);
            } else {
                h += d - seed;
            }
            c = c - (seed * d + (h - d)) + (h + d) * 521;
            // The derived value mixes h, d and c, which depend on every value read so far, not
            // only on v.
            if ((Integer.rotateLeft(h, 26) + d ^ c) == target) {
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Produces one 64-bit digest per position, with h, mix and acc evolving from seed and count.
     */
    public List<Long> sequenceDigests(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int mix = 153427123;
        int acc = bitCount ^ 0x9251cb3;
        List<Long> digests = new ArrayList<>();
        // count is clamped to 0..64: -5 gives an empty list and 100 gives 64 digests.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0 and feeds the rotation and mix.
            int rev = limit - 1 - i;
            Integer.rotateLeft(h, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                h += (h | acc) ^ h & 0x20f ^ (acc + mix) * 473;
            }
            int step = h ^ acc;
            h -= (seed + h) * 883 ^ Integer.rotateRight(step, rev & 0x1f);
            mix = step + (acc - rev);
            acc += seed * acc + (mix - acc);
            // The low half carries mix's bits; the mask stops sign extension into the high half.
            digests.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) + acc ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return digests;
    }

    /**
     * Walks the first 64 characters from last to first and closes a piece whenever the mixed value
     * is even; joining the pieces gives the reversed text.
     */
    public String[] splitReversedByParity(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 153427113;
        int acc = bitCount ^ 0x9251ca9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int step = mix ^ ((state | c) ^ state & 0x3bb);
            // state - (state - c) equals c under wrapping arithmetic, so same is the character
            // code and the test below holds only for the NUL character.
            int same = state - (state - c);
            int spread;
            if (Integer.rotateLeft(same, 0) == 0) {
                spread = acc ^ seed * same;
                acc = same;
            } else {
                spread = acc;
            }
            // acc with bits 0x2a4 cleared; its low two bits select the case.
            int branch = ((acc | acc) ^ acc & 0x2a4) & 3;
            switch (branch) {
                case 0:
                    acc -= (seed + step) * 185 ^ spread + seed;
                    break;
                case 1:
                    spread = (step | c) ^ step & 0x1b2;
                    break;
                case 2:
                    step = (step + acc) * 591;
                    break;
                case 3:
                    acc -= (step + spread) * 909;
                    break;
                default:
                    acc ^= spread;
                    break;
            }
            state = acc;
            mix = step - (state >> (c & 0x1f));
            acc = spread - (((state | spread) ^ state & 0x19e) - (mix - spread));
            builder.append(c);
            // Only bit 0 is tested, so about every even result closes a piece after c.
            if (((Integer.rotateLeft(mix, 23) ^ state ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mix an array of longs into a 64-bit value. */
    public long mixLongs(long[] values) {
        // Each long is folded to 32 bits and rotated into h; acc takes spread at the end of each
        // element.
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 153427294;
        int acc = rev ^ 0x9251d5e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int step = (acc + seed) * 455;
            h = Integer.rotateLeft(h, (int) (v ^ v >>> 32) & 0x1f) ^ (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                step -= Integer.rotateRight(step, step & 0x1f);
            }
            // Under wrapping arithmetic this is -a.
            int spread = step - (step + a);

            for (int j = 0; j < 3; j++) {
                h = Integer.rotateLeft(h, a & 0x1f) - (spread - h);
                spread += seed * a;
            }

            // h ^ h is zero, so acc becomes spread.
            acc = spread - (h ^ h);
        }
        // The high half mixes h, acc and a; the masked low half is h.
        return (long) (Integer.rotateLeft(h, 11) + acc ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives tail, tag and fold from x, y and seed through one branch, offsets |x| and |y| by low
     * bytes of tail and tag, runs Euclid, and XORs the divisor with tail, rotated tag and fold.
     */
    public long gcdBlend(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = Integer.bitCount(h) ^ 0x9251e92;
        int step = h - ((acc ^ acc) + (Integer.reverseBytes(x) ^ 0x9251e92));
        int spread = acc + (step ^ x);
        // Subtracting a negative constant adds its magnitude.
        int mixed = (step & 0x257 ^ (step | x)) - -1519192620;
        int fold = spread - ((mixed ^ x) - (spread + 153427602) * 665);
        int tag = 153427602 - (Integer.highestOneBit(mixed) ^ fold ^ 0x124a3d24);
        int tail;
        // Wrapping product compared signed with mixed.
        if (mixed * fold <= mixed) {
            tail = mixed - (((tag | seed) ^ tag & 0x326) + (seed + tag) * 273);
            fold += fold - x + ((tag | tag) ^ tag & 0x33a);
        } else {
            tail = mixed ^ mixed * x;
        }
        // Both operands are at least 1, so the loop ends with their greatest common divisor.
        long first = Math.abs((long) x) + (tail & 0xff) + 1L;
        long second = Math.abs((long) y) + (tag & 0xff) + 1L;
        // Euclid's algorithm; the last nonzero remainder is mixed into the result
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(tag, 28) ^ fold);
            }
            second = prev % first;
        }
    }

    /**
     * Scans the first 32 values with evolving c and d and returns the last index whose derived
     * value equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int c = seed ^ target;
        int d = Integer.bitCount(c) ^ 0x9251ebe;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 0;
            while (r < 4) {
                // Only constants are compared, so the same branch runs in all four rounds.
                if (Integer.rotateLeft(153427646, 30) <= 4) {
                    c -= (0x9251ebe | c) ^ 0xa4;
                } else {
                    d ^= d * d;
                }
                r++;
            }

            // c ^ c is zero, so step is d ^ (seed * d).
            int step = d ^ seed * d + (c ^ c);
            d = (step ^ Integer.rotateRight(step, v & 0x1f)) - (v + c);

            int m = Integer.rotateLeft(153427646, 21) + d ^ c;

            if (m == target) {
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Combines a, b and seed into x, then multiplies and folds an accumulator derived from
     * reversed x.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;

        int h = Integer.reverse(x) ^ 0x9251b63;
        int acc = h ^ Integer.rotateRight(h, 3) - seed * h;
        Integer.rotateRight(153426787, a & 0x1f);
        for (int k = 0; k < 4; k++) {
            // acc + acc + acc * x added to acc gives acc * (3 + x), so the four rounds multiply
            // acc by (3 + x) to the fourth power, wrapping.
            acc += acc + acc + acc * x;
        }
        // + binds before ^: (acc + constant) ^ acc.
        int spread = acc + 153426787 ^ acc;
        int step = 153426787 - (spread >> (x & 0x1f));
        int fold = spread ^ ((step | step) ^ step & 0x3c1 ^ (Integer.lowestOneBit(spread) ^ step));
        return x ^ Integer.rotateLeft(step, 12) - fold;
    }

    /**
     * Sends each of the first 32 ints to one of three lists, keyed 0..2 in ascending order,
     * storing x ^ spread rather than x.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int t = 153427388;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            // t ^ (t ^ x) is x.
            int step = t ^ (t ^ x);

            int rounds = 4;
            int product;
            do {
                // product is taken before acc updates, so after the loop it is seed times acc from
                // the end of the third round.
                product = seed * acc;
                acc = (acc + step) * 69;
            } while (--rounds > 0);

            int spread = product >> (step & 0x1f) ^ (product + acc) * 543 ^ product;
            int fold = acc - (spread - spread);
            int remaining = 3;
            while (remaining > 0) {
                remaining--;
                // Each round overwrites fold; the last round, with remaining 0, decides it.
                fold = ((seed | step) ^ step & 0x2da) - (spread + remaining) * 753;
            }

            acc = fold - (step ^ fold ^ ((fold | step) ^ fold & 0x2ee));
            t = seed ^ spread;

            // Sign bit cleared, so the key is 0, 1 or 2.
            int idx = ((Integer.rotateLeft(t, 9) - spread ^ acc) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(x ^ spread);
        }
        return out;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to 32 bits and mixes it into a, b
     * and c through a branch on bits of c + b.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int h = Integer.reverseBytes(a);
        int b = 153426995;
        int c = h ^ 0x9251c33;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h0 = (int) (v ^ v >>> 32);
            int m = (a & 0x352 ^ (a | c)) - (c + seed) * 593;

            // m * m wraps, so large values of m can pass as well as small ones.
            if (m * m <= 6) {
                b ^= c * c + seed * m;
            } else {
                c -= Integer.rotateLeft(b, seed & 0x1f);
            }

            b = (b >>> (seed & 0x1f)) - (b + h0) * 369;

            int sum = c + b;
            // The if chain covers all four values of the low two bits.
            int branch = sum & 3;
            if (branch == 0) {
                m = c - h0;
            } else if (branch == 1) {
                m = (m & 0x50 ^ (m | h0)) + sum * 531;
            } else if (branch == 2) {
                c -= b >>> (c & 0x1f) ^ (Integer.reverse(b) ^ b);
            } else {
                b -= m + c;
            }
            c -= (c | seed) ^ c & 0x1b4;
            a = m + (b - seed);
        }

        // High half from rotated b, a and c; masked low half from b.
        return (long) (Integer.rotateLeft(b, 1) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters in order and closes a piece when bits 1 and 2 of the mixed
     * value are zero; joining the list gives the walked text.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 153426856;
        int acc = reverseBytes ^ 0x9251ba8;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // + binds before ^: state ^ (state + mix).
            int step = state ^ state + mix;
            acc += mix - seed + ((acc | acc) ^ acc & 0x173);
            int spread = mix - (mix * mix - (seed + acc) * 605);
            for (int k = 0; k < 3; k++) {
                if (acc + acc < step) {
                    acc -= Integer.lowestOneBit(spread) ^ acc;
                } else {
                    acc = Integer.rotateLeft(step, acc & 0x1f) - acc * spread;
                }
            }
            state = step - (spread * seed + ((step | c) ^ step & 0x316));
            mix = spread + ((seed | acc) ^ acc & 0x20a ^ state - acc);
            builder.append(c);
            // Mask 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(mix, 20) - acc ^ state) & 6) == 0) {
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
     * Scans the first 32 values with state a, c and d and returns the last index whose derived
     * value equals target, or -1.
     */
    public int locateValue(int[] values, int target) {
        int a = seed ^ target;
        int h = Integer.reverseBytes(a);
        int c = 153426962;
        int d = h ^ 0x9251c12;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(d);

            for (int r = 0; r < 3; r++) {
                // c does not change in this loop, so the three XORs of the same term act as one.
                d ^= (c + c) * 539;
            }

            d = (d ^ v) - (d ^ seed);
            a -= Integer.reverseBytes(v) ^ c;

            int t = (d + seed) * 453;

            if (((seed | t) ^ t & 0x52) == 2) {
                t += (Integer.reverse(t) ^ t) + Integer.rotateLeft(d, d & 0x1f);
                a = seed + t;
            } else {
                d -= Integer.rotateRight(t, t & 0x1f) + (t >> (d & 0x1f));
            }

            c = t + (Integer.reverseBytes(seed) ^ t ^ t >>> (t & 0x1f));

            // A later match overwrites bestIdx, so the last one wins.
            if ((Integer.rotateLeft(c, 29) ^ a ^ d) == target) {
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Mixes up to 16 rows of up to 16 ints each into state, acc and mix, skipping null rows and
     * reading each row's columns from last to first.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 153427144;
        int acc = reverse ^ 0x9251cc8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[2];
                    int value = row[cols - 1 - c];
                    int step = state + (state + value);
                    // acc ^ acc is zero.
                    parts[0] = acc ^ acc;
                    parts[1] = step >>> (value & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        // Both rounds assign acc from step; the second, using parts[1], decides
                        // the value.
                        acc = step >>> (parts[k] & 0x1f);
                    }
                    state = step ^ acc + step;
                    // mix depends only on its own previous value, so its final value depends only
                    // on how many cells were read.
                    mix = Integer.rotateLeft(mix, mix & 0x1f);
                    // A zero value makes acc zero.
                    acc *= value;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 4) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running totals of per-element 64-bit digests over the first 32 values.
     */
    public long[] runningDigests(int[] values) {
        int a = Integer.reverseBytes(seed);
        int b = 153427087;
        int c = a ^ 0x9251c8f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long runningSum = 0L;

        for (int i = 0; i < n; i++) {
            int step = c - b - (values[i] + b);
            int spread = b - (seed + c) * 813;
            int fold = step + ((Integer.reverse(c) ^ spread) - (step + spread));
            int branch = ((fold | seed) ^ fold & 0xff) & 3;
            switch (branch) {
                case 0:
                    c = (fold << (c & 0x1f)) + (c ^ seed);
                    break;

                case 1:
                    fold ^= c * c;
                    break;

                case 2:
                    Integer.bitCount(spread);
                    break;

                case 3:
                    c = (fold ^ seed) - ((c | fold) ^ fold & 0x29d);
                    break;

                default:
                    c ^= (fold | seed) ^ fold & 0x5a;
                    break;
            }

            // c and fold do not change in this loop, so all four rounds store the same b.
            int rounds = 4;
            do {
                b = Integer.rotateRight(c, fold & 0x1f) - (c - fold);
            } while (--rounds > 0);

            // runningSum wraps on overflow; sums[i] totals digests 0 to i, e.g. digests 5 and 7
            // give sums 5 and 12.
            runningSum += (long) (Integer.rotateLeft(b, 25) + c ^ fold) << 32 ^ b & 0xffffffffL;
            sums[i] = runningSum;
        }
        return sums;
    }

    /**
     * Derives one mixed int per element of the first 32 and returns those derived values sorted.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 153427371;
        int b = bitCount ^ 0x9251dab;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int step = c + (Integer.rotateLeft(a, seed & 0x1f) ^ b + a);
            int shift = x & 0x1f;
            a = a + ((b + step) * 31 + (a - b)) + (b << shift);
            // step ^ step is zero, so c becomes step.
            c = step ^ (step ^ step);

            // seed ^ c differs from c exactly when seed is nonzero.
            if ((seed ^ c) != c) {
                int t = b - (a - c);
                b = t - ((x | t) ^ t & 0x4e);
            } else {
                a = Integer.reverseBytes(b) ^ c;
            }

            b += Integer.rotateLeft(b, shift);
            out[i] = Integer.rotateLeft(c, 12) - b ^ a;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in order; descending reverses the test.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from tweak ^ seed, into h, mix
     * and acc.
     */
    public int hashString(String input, int tweak) {
        int h = tweak ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 153426900;
        int acc = reverse ^ 0x9251bd4;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // h ^ h is zero, so step is mix.
            int step = mix + (h ^ h);
            int spread = step + ((acc ^ seed) + (step + h));
            // acc with bits 0x1bb cleared, ORed with spread first; the low two bits pick a case.
            int branch = ((acc | spread) ^ acc & 0x1bb) & 3;
            switch (branch) {
                case 0:
                    spread = spread ^ c ^ (h + acc) * 313;
                    break;
                case 1:
                    acc += acc >>> (seed & 0x1f);
                    break;
                case 2:
                    spread -= spread * acc;
                    break;
                case 3:
                    h -= c + acc ^ h - acc;
                    break;
                default:
                    spread += Integer.rotateLeft(h, seed & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            mix = spread - (h ^ acc);
        }
        // Combines rotated mix with h and acc by XOR.
        return Integer.rotateLeft(mix, 20) ^ h ^ acc;
    }

    /**
     * Walks the first 64 characters from last to first and closes a piece when bits 0 and 2 of the
     * mixed value are zero; joining the pieces gives the reversed text.
     */
    public String[] splitReversedByMask(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 153427326;
        int acc = reverseBytes ^ 0x9251d7e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            mix ^= acc * c;
            int step = acc - ((mix | c) ^ mix & 0x17a);
            // A char fills only the low 16 bits, so reverseBytes leaves the low 16 bits zero and
            // the case depends only on state & 3.
            int branch = (Integer.reverseBytes(c) ^ state) & 3;
            if (branch == 0) {
                int left = (mix + state) * 709;
                int right = (step + state) * 59;
                mix ^= left - right;
            } else if (branch == 1) {
                int left = mix * step;
                int right = Integer.bitCount(step) ^ mix;
                mix ^= left - right;
            } else {
                state += mix - seed ^ mix + c;
            }
            state ^= step + step;
            acc = step ^ ((seed | state) ^ state & 0x2b7 ^ Integer.rotateLeft(step, step & 0x1f));
            builder.append(c);
            if (((Integer.rotateLeft(mix, 29) - acc ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int remixValue(int x) {
        // A new IntMixer is created for each call and its mixInt result is XORed with seed.
        int h = new IntMixer().mixInt(x) ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 153427629;
        int acc = reverse ^ 0x9251ead;
        int rounds = 3;
        do {
            int square = mix * mix;
            // The square wraps, so the test can hold for large mix as well.
            if (square <= mix) {
                acc ^= acc + acc;
            } else {
                mix ^= square;
            }
        } while (--rounds > 0);
        int spread = mix ^ Integer.rotateLeft(acc, acc & 0x1f);
        int doubled = acc + acc;
        return doubled - seed + (Integer.lowestOneBit((spread + seed) * 5 + (doubled - h)) ^ spread) ^ Integer.rotateLeft(spread, 21) - doubled;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bits and the running state.
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int rev = Integer.reverseBytes(h);
        int total = 153427401;
        int acc = rev ^ 0x9251dc9;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int h0 = (int) Double.doubleToLongBits(a[i]);

            // h ^ h is zero, so the first branch runs only while total is zero.
            if ((h ^ h) == total) {
                int shifted = total + (Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateRight(total, seed & 0x1f));
                total = shifted + h + (h - shifted);
            } else {
                h -= (seed | h) ^ h & 0xcd;
            }

            int step = total + (acc - h ^ h + h0);
            acc *= acc;
            total = step + (step << (seed & 0x1f));
            h -= (h0 + acc) * 29 ^ acc - h;
            // The multiplier is 1 to 128 and the divisor |acc| + 1 is at least 1, so zero stays
            // zero and NaN stays NaN; widening acc to double keeps Math.abs positive for
            // Integer.MIN_VALUE.
            r[i] = a[i] * (((Integer.rotateLeft(total, 26) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return r;
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token and a five-bit hex tag,
     * in first-seen order.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 153427478;
        int acc = reverse ^ 0x9251e16;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int tokenHash = token == null ? 0 : token.hashCode();
            int step = mix - (mix + acc) * 263;
            state += (state ^ step) - tokenHash * state;
            int rounds = 2;
            do {
                int t = acc - (state + step);
                acc = t - ((state + t) * 209 - step * t);
            } while (--rounds > 0);
            mix = step - (step >>> (state & 0x1f) ^ ((state | step) ^ state & 0x50));
            int remaining = 1;
            while (remaining > 0) {
                remaining--;
                // When the wrapped product differs from mix, mix is reset to zero (acc - acc).
                if ((acc + acc) * 311 != mix) {
                    mix = acc - acc;
                } else {
                    acc += seed + mix;
                }
            }
            // A null token gives an empty prefix; the tag yields one or two hex digits.
            String key = (tokens[idx] == null ? "" : tokens[idx].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 5) - acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and c over up to 32 rounds and packs c and a mix of all three into one long.
     */
    public long digestWide(long[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 153426936;
        int b = bitCount ^ 0x9251bf8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int[] parts = new int[4];
            c += b >>> (seed & 0x1f);
            parts[0] = c ^ b;
            parts[1] = Integer.bitCount(c) ^ c;
            parts[2] = (a + a) * 403;
            parts[3] = Integer.reverse(a) ^ c;
            for (int j = 0; j < 4; j++) {
                // parts is fixed for the element while c changes each round.
                c -= a * c + (parts[j] ^ a);
            }
            b = (b - ((c ^ a) - (Integer.bitCount(c) ^ a))) * a + (Integer.lowestOneBit(c) ^ c);
        }
        // Masked low half is c; the high half is rotated c plus b, XOR a.
        return (long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Combines x, q and seed into h, runs three rounds over h and b, and returns h XORed with
     * rotated g plus tail.
     */
    public int mixIntPair(int x, int q) {
        int h = x ^ q ^ seed;
        int a = Integer.bitCount(h) ^ 0x9251bc8;
        int b = a - (a >> (seed & 0x1f) ^ h >>> (seed & 0x1f));
        // h - h is zero, so g is the constant XOR (h << s).
        int g = 0x9251bc8 ^ h - h + (h << (seed & 0x1f));
        int i = 3;

        do {
            h += (h + g) * 803 ^ h + h;
            b ^= ((h | seed) ^ h & 0xb8) - Integer.rotateRight(b, seed & 0x1f);
        } while (--i > 0);

        int tail = (h >> (seed & 0x1f)) - (g << (g & 0x1f));
        return h ^ Integer.rotateLeft(g, 12) + tail;
    }

    /** Return a mixed 32-bit tag derived from the seed. */
    public int mixSingle(int x) {
        // Combines x and seed, subtracts a fixed term three times, then branches on a wrapped
        // product.
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x9251dff;
        Integer.bitCount(b);
        for (int i = 0; i < 3; i++) {
            // seed and b do not change in this loop, so a loses the same term three times.
            a -= Integer.reverseBytes(seed) ^ b ^ b - 153427455;
        }
        if ((b + 153427455) * 223 < x) {
            b = Integer.rotateRight(153427455, (b + a) * 445 & 0x1f);
        } else {
            a = b * x ^ 153427455 - b;
        }
        int step = b ^ a - a + ((0x9251dff | b) ^ 0xea);
        int spread = step - (step ^ x);
        int fold = spread - (spread << (seed & 0x1f));
        // Rotated constant, a shifted by x and fold are combined by XOR.
        return Integer.rotateLeft(153427455, 28) ^ a - (153427455 - x) ^ fold;
    }
}
