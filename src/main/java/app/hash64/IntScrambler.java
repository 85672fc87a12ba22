/*
 * Turns ints, longs, doubles, bytes, strings, arrays and string maps into scrambled values,
 * splits, bucket groupings, weighted tallies or sorted lists. Every method starts its own local
 * accumulators from fixed constants and the current seed field. It then folds each element through
 * wrapping int arithmetic, shifts and rotations. Arrays are cut to 32 elements, strings to 64
 * characters and matrices to 16 by 16 cells, while the map methods walk every entry. No method
 * writes an instance field, so calls can run in any order; apart from mixIndexed, which also calls
 * Mixer, each result depends only on seed and the arguments. Null array, string and map inputs are
 * treated as empty.
 */
package app.hash64;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms over ints, strings, arrays and maps,
 * all keyed by the instance seed.
 */
public final class IntScrambler {
    /**
     * Set once in the constructor to the same constant for every instance; being final it cannot
     * change afterwards.
     */
    public final long salt;
    /**
     * Public and mutable. Every method reads it at call time, so changing it between calls changes
     * all later outputs. The methods carry no other state from one call to the next.
     */
    public int seed = 327445;

    public IntScrambler() {
        this.salt = 229505236L;
    }

    /**
     * Returns a new array of at most 32 elements. Each input is multiplied by a factor from 1.0 to
     * 128.0 and divided by a positive divisor, so each output keeps the sign of its input and
     * zeros stay zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 229505798;
        int mix = swapped ^ 0xdadfb06;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the double's IEEE-754 bit pattern feed the mix. The cast to
            // int drops the sign, the exponent and the high mantissa bits, so values that differ
            // only there are mixed the same way.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = state + ((mix + state) * 395 + (mix + bits));
            mix -= (Integer.reverse(mix) ^ step) + step * mix;
            int rounds = 3;
            // The do-while body runs exactly three times, with rounds at 3, 2 and 1. The test mix
            // * mix < 11 uses wrapping multiplication, so a large mix can still produce a small or
            // negative square.
            do {
                if (mix * mix < 11) {
                    // & binds tighter than ^, so the left term is (seed | acc) ^ (acc & 0x2eb).
                    // This (x | y) ^ (x & mask) shape recurs across the class.
                    step = ((this.seed | acc) ^ acc & 0x2eb) + (mix ^ bits);
                } else {
                    mix = mix & 0x1b2 ^ (mix | step) ^ step << (step & 0x1f);
                }
            } while (--rounds > 0);
            int passes = 2;
            // The body runs passes times, here twice, with next at 1 and then 0. The break tests
            // passes, not next, so the final pass still runs with next = 0.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // The shift amount is the low five bits of seed, so it lies in 0..31 and stays the
                // same for the whole call.
                acc ^= step >>> (this.seed & 0x1f);
                mix += (Integer.reverse(next) ^ step) + mix * mix;
                passes = next;
            }
            // Additive operators bind tighter than ^, so this is (step + mix) ^ (acc - step). The
            // new state carries into the next element, which makes each output depend on all
            // earlier inputs.
            state = step + mix ^ acc - step;
            // Masking with 0x7f gives 0..127, so the multiplier runs from 1.0 to 128.0. For
            // example, input 2.0 with masked bits 3 and mix = -3 gives 2.0 * 4.0 / 4.0 = 2.0.
            // Casting mix to double before Math.abs avoids the int result that abs gives for
            // Integer.MIN_VALUE.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters of s into pieces, walking them in reverse order. A cut
     * follows any character for which bits 1 and 2 of the mixed value are both zero. Joined, the
     * pieces spell that prefix backwards, and no piece is empty.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0xdadfc0b;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are considered. A longer string is read backward from index
        // 63, not from its true end.
        int limit = Math.min(s.length(), 64);
        List<String> resultList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // characters are consumed from the end of the input
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            int rotated = acc + Integer.rotateRight(229506059, ch & 0x1f);
            // Precedence makes each term (x | y) ^ (x & mask). The two terms share their left
            // operand state, so ch changes state only through the first.
            state -= ((state | ch) ^ state & 0x26a) - ((state | state) ^ state & 0x83);
            acc = rotated - (0 - Integer.rotateLeft(rotated, state & 0x1f));
            // The single pass always replaces acc outright. The first arm sets it to the constant,
            // because acc ^ acc ^ k is k; the second sets it to state plus a constant.
            for (int pass = 0; pass < 1; pass++) {
                if (((acc | acc) ^ acc & 0x367) == 30) {
                    acc ^= acc ^ 0xdadfc0b;
                } else {
                    acc = state + 229506059;
                }
            }
            builder.append(ch);
            // Masking with 6 keeps bits 1 and 2. The current piece is closed only when both bits
            // are zero.
            if (((Integer.rotateLeft(229506059, 5) ^ state ^ acc) & 6) == 0) {
                resultList.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece. The length check keeps out an empty
        // piece when the very last character triggered a cut.
        if (builder.length() > 0) {
            resultList.add(builder.toString());
        }
        return resultList.toArray(new String[resultList.size()]);
    }

    /**
     * Produces one output character for each of the first 64 input characters, read last to first.
     * The output length is min(s.length(), 64), and null or empty input gives an empty string.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229506000;
        int mix = reversed ^ 0xdadfbd0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reading at limit - 1 - idx walks the truncated prefix backward. For "abc" the order
            // is c, b, a.
            char ch = s.charAt(limit - 1 - idx);
            int blend = state ^ ((state | mix) ^ state & 0x279) + mix * acc;
            // Four rounds recompute mix from acc and blend. acc ^ blend ^ (mix ^ blend) reduces to
            // acc ^ mix, so each round XORs the fresh mix into acc.
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateLeft(acc, this.seed & 0x1f) ^ blend >>> (blend & 0x1f);
                acc = acc ^ blend ^ (mix ^ blend);
            }
            // The last part, acc ^ acc, is always zero, so the final round of the next loop
            // subtracts acc ^ 0, which is acc, from mix.
            int[] parts = {acc ^ blend, Integer.rotateRight(blend, blend & 0x1f), acc * mix, acc ^ acc};
            for (int round = 0; round < 4; round++) {
                mix -= parts[round] ^ acc;
            }
            // The char is promoted to its unsigned 16-bit int value before the addition.
            int shifted = acc + ch;
            acc = shifted - ((shifted + mix) * 887 ^ this.seed + mix) + Integer.rotateRight(mix, mix & 0x1f);
            // state is rebuilt from ch and acc, so each later output character depends on the
            // earlier input characters.
            state = (ch + acc) * 907;
            // output is limited to the 64 characters starting at ' '
            builder.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets keyed 0..13. LinkedHashMap keeps
     * buckets in the order they first receive an element. Each list holds current ^ mix in
     * visiting order, not the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229505933;
        int mix = reversed ^ 0xdadfb8d;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Index count - 1 - idx reads the truncated prefix backward. For a 40-element array
            // the first value processed is values[31].
            int current = values[count - 1 - idx];
            int salted = this.seed ^ acc;
            int shift = current & 0x1f;
            int rotated = salted + Integer.rotateLeft(acc, shift);
            int folded = mix ^ (state ^ this.seed);
            acc = this.seed * folded + (Integer.highestOneBit(rotated) ^ folded);
            mix = acc >>> (folded & 0x1f);
            // Precedence makes this ((mix | seed) ^ (mix & 0x2fa)) & 3, so branch lies in 0..3.
            // Branches 1, 2 and 3 each reach their own arm below, and 0 takes the outer else.
            int branch = ((mix | this.seed) ^ mix & 0x2fa) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = (acc + current) * 595;
                } else if (branch == 2) {
                    acc ^= (state << (mix & 0x1f)) - (Integer.highestOneBit(mix) ^ acc);
                } else if (branch != 3) {
                    acc = Integer.rotateRight(state, shift);
                } else {
                    mix ^= ((state | this.seed) ^ state & 0x154) - (this.seed + state) * 125;
                }
            } else {
                mix ^= state - this.seed;
            }
            // Clearing the sign bit before % keeps the bucket in 0..13. For example, a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 14;
            // Each bucket list is created on its first use, so buckets that receive nothing never
            // appear as keys.
            List<Integer> bin = groups.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                groups.put(bucket, bin);
            }
            // Stores the value XORed with the current mix, not the value itself.
            bin.add(current ^ mix);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters of s, read front to back, into a list of non-empty tokens. A
     * cut follows a character when the two lowest bits of the mixed value are zero, so
     * concatenating the tokens gives back s cut to 64 characters.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        // The bit count of seed is 0 to 32, so mix starts from one of only 33 values, while state
        // still starts from the full seed.
        int bits = Integer.bitCount(state);
        int acc = 229505430;
        int mix = bits ^ 0xdadf996;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int first = acc - ((mix >>> (ch & 0x1f)) - ((state | mix) ^ state & 0x27c)) + (state + state);
            int second = state + (mix ^ ch);
            acc = first + ((mix ^ second) + (Integer.reverseBytes(second) ^ first));
            state = second - ((mix >> (acc & 0x1f)) - acc * second);
            int rounds = 4;
            // Runs four times with rounds at 4, 3, 2 and 1. The else arm scales acc by the current
            // rounds value.
            do {
                if (((state | this.seed) ^ state & 0x34f) >= 4) {
                    acc ^= this.seed * mix ^ acc + acc;
                } else {
                    mix -= mix * state + acc * rounds;
                }
            } while (--rounds > 0);
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // This loop makes one pass with next = 0, so the test reduces to state > 0. It
                // picks between rotating state into mix and folding acc back into state.
                if (state + next > next) {
                    mix = Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    state ^= acc - state - (acc + mix) * 973;
                }
                passes = next;
            }
            builder.append(ch);
            // Masking with 3 keeps the two lowest bits of the mixed value. A token is closed only
            // when both are zero.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Trailing characters after the last cut become one last token. The check avoids adding an
        // empty token.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive longs built from |a| and |b|, XORed with
     * a mixing term. The result therefore depends on both arguments and on seed.
     */
    public long combineLongs(int a, int b) {
        // a and b enter through XOR, and a is used on its own again in blend and left, while b is
        // used again only in right.
        int combined = a ^ b ^ this.seed;
        int bits = Integer.bitCount(combined);
        int acc = 229505325;
        int mix = bits ^ 0xdadf92d;
        int masked = mix - ((combined | mix) ^ combined & 0xa);
        int shiftFactor = combined ^ (Integer.reverseBytes(this.seed) ^ masked);
        int blend = masked ^ (masked + a) * 43;
        // Shifting the constant left by the low five bits of shiftFactor wraps, so for some shift
        // amounts the value turns negative or small and the else arm runs instead.
        if (229505325 << (shiftFactor & 0x1f) >= 25) {
            blend = blend * blend ^ ((blend | 0xdadf92d) ^ blend & 0x201);
            // blend - blend is zero, so in this arm acc becomes the constant 0xdadf92d whatever
            // blend holds.
            acc = 0xdadf92d ^ blend - blend;
        } else {
            shiftFactor -= (0xdadf92d | a) ^ 0x121 ^ shiftFactor >>> (this.seed & 0x1f);
        }
        // One pass with next = 0, so the acc * next term adds nothing to blend.
        int passes = 1;
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                break;
            }
            acc ^= (acc + blend) * 309;
            blend ^= (shiftFactor + acc) * 57 ^ acc * next;
            passes = next;
        }
        // Widening to long before Math.abs keeps the magnitude of Integer.MIN_VALUE, 2147483648,
        // positive. Adding at least 1 makes both operands at least 1, so the loop below always
        // ends.
        long left = Math.abs((long) a) + (shiftFactor & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression, shiftFactor ^ (rotateLeft(acc, 25) + blend), is
                // sign-extended to long before the XOR. A negative term therefore flips all 32
                // high bits of the divisor.
                return previous ^ (shiftFactor ^ Integer.rotateLeft(acc, 25) + blend);
            }
            right = previous % left;
        }
    }

    /**
     * Tallies the first 64 characters into five weighted counters. Each character adds 1 to 4,
     * taken from the low two bits of mix, to one of indexes 0..4. The array always has length 5
     * and is all zeros for null or empty input, and its total lies between limit and 4 * limit.
     */
    public int[] countBuckets(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229505619;
        int mix = reversed ^ 0xdadfa53;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Precedence gives ((acc | ch) ^ (acc & 0x37a)) & 3, so branch lies in 0..3. Values 2
            // and 3 share the first inner arm.
            int branch = ((acc | ch) ^ acc & 0x37a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += state - state;
                } else {
                    state ^= (state + acc) * 817 ^ mix * acc;
                }
            } else {
                acc ^= (this.seed + mix) * 249 - (acc >>> (acc & 0x1f));
            }
            int swapOrShift = 2;
            // Runs twice. Each pass adds highestOneBit(seed) ^ state and then seed to acc.
            do {
                int raised = acc + (Integer.highestOneBit(this.seed) ^ state);
                acc = raised + this.seed;
            } while (--swapOrShift > 0);
            state += mix + state;
            int folded = mix - ((mix + acc) * 449 - ((ch | mix) ^ mix & 0x233));
            int blended = folded ^ acc - this.seed - (folded ^ acc);
            mix = blended - ((blended << (acc & 0x1f)) - (acc + blended) * 945);
            acc = mix ^ mix;
            // (x & 0x7fffffff) % 5 stays in 0..4. For example, x = -6 masks to 2147483642, which
            // leaves remainder 2. The increment (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. state, acc and mix carry across iterations,
     * so each output depends on the current value and on all earlier ones.
     */
    public int[] foldInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229505263;
        int mix = reversed ^ 0xdadf8ef;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int j = 0; j < count; j++) {
            // A fresh three-slot array per element holds values taken from state and mix before
            // the state loop below changes them.
            int[] parts = new int[3];
            int val = values[j];
            acc ^= state ^ mix;
            int blend = mix - (mix * state ^ acc - this.seed);
            // val reaches the mix only through these five bits, which are used as shift amounts
            // below. Values that agree in their low five bits give the same output at the same
            // position.
            int shift = val & 0x1f;
            // >> is an arithmetic shift, so a negative blend fills from the left with ones.
            // Precedence adds the acc term before the XOR.
            mix = blend ^ (blend >> shift) + (acc << (this.seed & 0x1f));
            parts[0] = Integer.reverse(state) ^ state;
            parts[1] = mix >>> shift;
            parts[2] = state + state;
            // Three rounds each fold the highest set bit of one part into state and subtract mix *
            // acc.
            for (int k = 0; k < 3; k++) {
                state = (state ^ Integer.highestOneBit(parts[k])) - mix * acc;
            }
            int attempts = 2;
            // Runs twice. mix is shifted left by state's low five bits, dropping its high bits
            // each time.
            do {
                acc ^= Integer.lowestOneBit(mix) ^ state ^ acc >>> (mix & 0x1f);
                mix <<= state & 0x1f;
            } while (--attempts > 0);
            // Precedence gives (rotateLeft(acc, 26) - mix) ^ state.
            out[j] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 items under derived keys. Each key is the trimmed item, with null read as
     * empty, followed by a lowercase hex suffix from 0 to 1f. The suffix depends on running state,
     * so equal items can be counted under different keys. LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229506185;
        int mix = reversed ^ 0xdadfc89;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String nextItem = items[i];
            // A null item contributes hash 0 to the mix.
            int objHash = (nextItem == null) ? 0 : nextItem.hashCode();
            // Two rounds add acc ^ objHash to state and subtract a seed-based rotation of acc from
            // mix.
            for (int round = 0; round < 2; round++) {
                state += acc ^ objHash;
                mix -= Integer.rotateRight(acc, this.seed & 0x1f);
            }
            int blend = acc + (mix - acc ^ ((acc | objHash) ^ acc & 0x351));
            int spread = blend ^ (objHash + state ^ state << (blend & 0x1f));
            mix = this.seed * spread - (Integer.lowestOneBit(mix + mix - (blend ^ objHash)) ^ state);
            acc = spread + ((state ^ mix) + ((mix | mix) ^ mix & 0xa2));
            String raw = items[i];
            String safe = (raw == null) ? "" : raw.trim();
            // Masking with 0x1f limits the suffix to 0..31, printed by toHexString without
            // padding: 10 becomes "a" and 26 becomes "1a". So " cat " with value 26 gives key
            // "cat1a". The hash above used the untrimmed item, so " cat" and "cat" mix
            // differently.
            String key = safe + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            // Starts a new key at 1 and otherwise adds 1 to its previous count.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of s, read last to first, into an int. The parameter seed
     * shadows the field, so the field is reached only as this.seed. Empty input returns a value
     * built from the starting constants alone.
     */
    public int hashText(String s, int seed) {
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 229505632;
        int base = reversed ^ 0xdadfa60;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            int step = acc + (mix ^ Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.bitCount(this.seed));
            // base is never reassigned in this method, so merge is the same value for every
            // character.
            int merge = this.seed + base;
            acc = (merge + ch) * 575 - ((step | step) ^ step & 0x2fe) + step;
            mix = merge ^ (base + acc) * 617;
            int rounds = 2;
            // Runs twice. Each pass folds ch, base and acc into mix again.
            do {
                int folded = mix ^ ((this.seed + acc) * 583 ^ base + ch);
                mix = folded - (Integer.rotateRight(base, acc & 0x1f) + (acc + folded) * 709);
            } while (--rounds > 0);
        }
        // Precedence gives (rotateLeft(acc, 24) + base) ^ mix.
        return Integer.rotateLeft(acc, 24) + base ^ mix;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps. The same a and seed always give the
     * same int.
     */
    public int scrambleInt(int a) {
        int mixed = this.seed ^ a;
        int bits = Integer.bitCount(mixed);
        int acc = 229505754;
        // The bit count of the mixed value is 0 to 32 and is folded with a constant and a masked
        // term to seed base.
        int base = (bits ^ 0xdadfada) - ((mixed | 0xdadfada) ^ mixed & 0x1a7);
        int t = (Integer.highestOneBit(this.seed) ^ base) + (base + a);
        int outer = 2;
        // Runs twice. The else arm sets mixed to -acc, because mixed -= mixed + acc leaves 0 -
        // acc.
        do {
            if ((Integer.lowestOneBit(mixed) ^ t) <= t) {
                acc ^= acc * acc + (Integer.reverse(a) ^ mixed);
            } else {
                mixed -= mixed + acc;
            }
        } while (--outer > 0);
        // One pass that always adds to mixed. Which term is added depends on comparing reverse(t)
        // ^ acc with acc.
        for (int repeat = 0; repeat < 1; repeat++) {
            if ((Integer.reverse(t) ^ acc) >= acc) {
                mixed += (acc + this.seed) * 179 + ((this.seed | mixed) ^ mixed & 0x205);
            } else {
                mixed += (t ^ acc) - (mixed + acc) * 799;
            }
        }
        // Equals mixed * (1 - t) with wrapping.
        int modHash = mixed - t * mixed;
        // Precedence gives (rotateLeft(acc, 17) - t) ^ (modHash + a * modHash).
        return Integer.rotateLeft(acc, 17) - t ^ modHash + a * modHash;
    }

    /**
     * Returns one mixed int per input position, in input order, for up to 32 values; elements are
     * not reordered. state, acc and mix carry across iterations.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 229505420;
        int mix = swapped ^ 0xdadf98c;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int current = values[i];
            int low = Integer.lowestOneBit(this.seed) ^ state;
            // Subtraction binds tighter than ^, so this is mix ^ (low - ((mix | seed) ^ (mix &
            // 0x198))).
            int blend = mix ^ low - ((mix | this.seed) ^ mix & 0x198);
            state ^= acc + blend;
            // Precedence gives (blend - seed) & 3, a value in 0..3 that picks one of four ways to
            // rebuild mix from blend and current.
            int branch = blend - this.seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = blend & 0x42 ^ (blend | state) ^ blend - current;
                    } else {
                        mix = (blend + current) * 691;
                    }
                } else {
                    mix = (blend & 0x35a ^ (blend | blend)) - (acc - current);
                }
            } else {
                mix = (blend ^ state) + (acc - acc);
            }
            // Two rounds, each setting acc to step ^ step * state, where step comes from acc and
            // current.
            for (int tune = 0; tune < 2; tune++) {
                int step = (acc + current) * 263;
                acc = step ^ step * state;
            }
            acc ^= (this.seed + state) * 113;
            // The output and the next iteration both see the updated acc, state and mix.
            out[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces a running value per element, combining with ^ rather than +. Entry i is the XOR of
     * the 64-bit words produced for elements 0 through i.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 229505364;
        int mix = swapped ^ 0xdadf954;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // state - (state - seed) equals seed under wrapping arithmetic, so factor always
            // starts from seed.
            int factor = state - (state - this.seed);
            // Precedence gives (lowestOneBit(value) ^ mix) & 3, so selector lies in 0..3.
            int selector = (Integer.lowestOneBit(value) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        factor ^= ((value | factor) ^ factor & 0x4a) + factor * acc;
                    } else if (selector != 3) {
                        mix -= Integer.bitCount(factor) ^ acc;
                    } else {
                        acc = ((mix | factor) ^ mix & 0x2b7) - (mix >> (acc & 0x1f));
                    }
                } else {
                    acc = this.seed * mix - (mix - acc);
                }
            } else {
                factor += mix + factor;
            }
            int shifted = acc >>> (mix & 0x1f);
            // Subtraction chains left to right: (shifted - seed) - (factor + mix) * 49.
            state = shifted - this.seed - (factor + mix) * 49;
            acc = shifted ^ ((state | shifted) ^ state & 0x1b8);
            // Shift and & bind tighter than ^, so this is (high << 32) ^ (acc & 0xffffffffL).
            // Masking stops acc's sign extension from touching the upper half; for acc = -1 the
            // low word is 0x00000000ffffffff, not all ones.
            total ^= (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Tallies the first 64 characters into seven weighted counters. Each character adds 1 to 4 to
     * one of indexes 0..6, and the returned array always has length 7.
     */
    public int[] histogram(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229505712;
        int mix = reversed ^ 0xdadfab0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = mix - state;
                        } else {
                            state += (state + acc) * 115 + (Integer.reverseBytes(state) ^ state);
                        }
                    } else {
                        acc ^= state + acc + (mix - ch);
                    }
                } else {
                    acc += Integer.lowestOneBit(acc) ^ acc;
                }
            } else {
                acc -= acc * state;
            }
            // A fresh two-slot array per character holds a rotation of acc and acc XORed with its
            // byte-reversed form.
            int[] parts = new int[2];
            int shifted = mix + (acc - state);
            // ch enters the mix here, added together with shifted before the multiply-by-81 term.
            int blend = state + (ch + shifted + (acc + shifted) * 81);
            mix = shifted - blend + shifted * acc;
            state = blend + (blend ^ acc);
            parts[0] = Integer.rotateLeft(acc, mix & 0x1f);
            parts[1] = Integer.reverseBytes(acc) ^ acc;
            // Two rounds fold each part into state, subtracting state shifted left by its own low
            // five bits.
            for (int roundIx = 0; roundIx < 2; roundIx++) {
                state ^= ((parts[roundIx] | mix) ^ mix & 0xf6) - (state << (state & 0x1f));
            }
            // The mask and % 7 keep the index in 0..6, and the increment (mix & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 values, read last to first, into 16 buckets. Because the map is a TreeMap,
     * iteration visits bucket keys in ascending numeric order, not first-use order. Each list
     * stores item ^ acc.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xdadfba9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[count - 1 - i];
            // Three rounds, each choosing an update by comparing a fixed constant with acc; acc
            // does not change inside this loop, so all three take the same arm.
            for (int k = 0; k < 3; k++) {
                if (459011922 >= acc) {
                    state += this.seed * acc;
                } else {
                    state = (0xdadfba9 | acc) ^ 0x1a1 ^ (Integer.lowestOneBit(this.seed) ^ 0xdadfba9);
                }
            }
            state += (acc + 229505961) * 271;
            int scaled = (state + item) * 363;
            acc = scaled * item ^ this.seed + scaled;
            // Since 16 is a power of two, (x & 0x7fffffff) % 16 equals x & 15. For example, x = -3
            // gives 13.
            int bucket = ((Integer.rotateLeft(229505961, 15) + acc ^ state) & 0x7fffffff) % 16;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            bucketList.add(item ^ acc);
        }
        return m;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. state and acc carry across elements.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int acc = 0xdadf99c ^ Integer.reverse(state);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int elem = arr[i];
            Integer.reverseBytes(this.seed);
            // (state & 0x153 ^ (state | state)) is (state & 0x153) ^ state. A seed-based rotation
            // of acc is then subtracted.
            state = (state & 0x153 ^ (state | state)) - Integer.rotateLeft(acc, this.seed & 0x1f);
            // Three rounds, each adding to acc a masked form of (acc + elem) * 191.
            for (int shiftAmt = 0; shiftAmt < 3; shiftAmt++) {
                int base = (acc + elem) * 191;
                acc += base & 0x15a ^ (base | state);
            }
            // The two rotations add up to one rotation by (elem + 18) mod 32. For example, elem =
            // 20 rotates state left by 6.
            out[i] = Integer.rotateLeft(Integer.rotateLeft(state, elem & 0x1f), 18) - acc ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, last to first, into an int keyed by the seed parameter
     * XORed with the field. Empty input returns a value built from the starting constants.
     */
    public int hashWithKey(String s, int seed) {
        int mix = seed ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 229506158;
        int temp = bits ^ 0xdadfc6e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Precedence gives temp ^= ((mix | mix) ^ (mix & 0x224)) + (acc + acc) * 745. Since
            // mix | mix is mix, the left term is mix ^ (mix & 0x224).
            temp ^= ((mix | mix) ^ mix & 0x224) + (acc + acc) * 745;
            int shift = acc & 0x1f;
            int blend = acc - (mix >> shift ^ Integer.rotateLeft(acc, shift));
            int elem = 2;
            // Runs twice, updating blend from temp and then temp from blend.
            do {
                blend += (Integer.highestOneBit(temp) ^ mix) + (Integer.reverseBytes(blend) ^ blend);
                temp += blend ^ mix;
            } while (--elem > 0);
            // ch enters only here, through (ch | blend) ^ (blend & 0x261).
            int folded = blend ^ ((ch | blend) ^ blend & 0x261);
            int foldShift = folded & 0x1f;
            int rotated = Integer.rotateLeft(temp, foldShift);
            acc = folded - (Integer.rotateLeft(mix, foldShift) ^ rotated);
        }
        // Precedence gives (rotateLeft(acc, 29) + temp) ^ mix.
        return Integer.rotateLeft(acc, 29) + temp ^ mix;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. state, acc and mix carry from one element
     * to the next.
     */
    public int[] mixSequence(int[] s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 229505793;
        int mix = bits ^ 0xdadfb01;
        int count = (s == null) ? 0 : Math.min(s.length, 32);
        int[] r = new int[count];
        for (int i = 0; i < count; i++) {
            int item = s[i];
            // The element enters with its bytes reversed, XORed with state.
            int step = acc + (Integer.reverseBytes(item) ^ state);
            // >>> shifts in zeros, so this term is never negative.
            mix += state >>> (state & 0x1f);
            acc = step + ((state ^ item) - (state ^ mix));
            // One pass that rotates acc by seed's low five bits and then folds acc into state.
            for (int pass = 0; pass < 1; pass++) {
                acc += Integer.rotateRight(acc, this.seed & 0x1f) - (acc >> (acc & 0x1f));
                state -= acc ^ state;
            }
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= acc - state;
                } else {
                    acc += Integer.lowestOneBit(item) ^ acc;
                }
            } else {
                state -= item + acc;
            }
            // Precedence gives (rotateLeft(acc, 22) + mix) ^ state.
            r[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        return r;
    }

    /**
     * Passes p through Mixer's scramble, then combines the result with the seed in fixed steps.
     * The scrambled value is used twice: in the first XOR with seed, and again when the else arm
     * subtracts it.
     */
    public int mixIndexed(int p) {
        int scramble = new Mixer().scramble(p);
        int mixed = this.seed ^ scramble;
        int magic = Integer.reverse(mixed) ^ 0xdadf8f0;
        // Precedence groups the sum as mixed + (seed * mixed + rotation) + rotateRight(magic, seed
        // & 0x1f).
        int before = mixed + (this.seed * mixed + Integer.rotateLeft(229505264, mixed & 0x1f)) + Integer.rotateRight(magic, this.seed & 0x1f);
        int after = magic ^ magic + before;
        int folded = 229505264 - (((before | 0xdadf8f0) ^ before & 0xe2) + (Integer.bitCount(before) ^ 0xdadf8f0));
        Integer.rotateRight(after, after & 0x1f);
        // Two rounds, each setting folded to (folded + after) * 973 with wrapping.
        for (int round = 0; round < 2; round++) {
            folded = (folded + after) * 973;
        }
        int result;
        // (folded + after) * 403 wraps, so the outcome of this comparison is not fixed by the
        // signs of folded and after.
        if ((folded + after) * 403 < folded) {
            after -= after * this.seed;
            result = (this.seed + folded) * 251;
        } else {
            result = before + folded - (scramble + after);
        }
        // The final XOR folds in a rotation of folded and the possibly updated after.
        return result ^ Integer.rotateLeft(folded, 9) ^ after;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap in the source's iteration order. Each
     * key becomes prefix + key + a hex suffix from the running mix. Values go through
     * String.valueOf, so a null value becomes the string "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229506043;
        int mix = reversed ^ 0xdadfbfb;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns the empty map before the prefix is examined.
        if (source == null) {
            return out;
        }
        String useP = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> me : source.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(me.getKey());
            mix += state * acc;
            // Runs twice, with next at 1 and then 0. The else arm shifts mix right by next.
            int inner = 2;
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                // The test mix * acc == mix uses wrapping multiplication, so acc = 1 is not the
                // only way to pass it.
                if (mix * acc == mix) {
                    acc ^= (this.seed + mix) * 761;
                } else {
                    acc -= ((mix | mix) ^ mix & 0xad) - (mix >> (next & 0x1f));
                }
                inner = next;
            }
            state ^= (Integer.reverseBytes(state) ^ state) + (this.seed + acc);
            acc -= Integer.bitCount(mix) ^ state ^ Integer.rotateLeft(acc, mix & 0x1f);
            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 lowercase hex digits. If two entries yield the same final key, the later put
            // replaces the earlier value.
            out.put(useP + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix), String.valueOf(me.getValue()));
        }
        return out;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map. The key becomes tag + key + a hex
     * suffix from the running state, and the value goes through String.valueOf. A null map gives
     * an empty result, and a null tag is treated as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String tag) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 229505911;
        int mix = swapped ^ 0xdadfb77;
        Map<String, String> results = new LinkedHashMap<>();
        if (in == null) {
            return results;
        }
        String tagged = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> currentEntry : in.entrySet()) {
            String baseKey = String.valueOf(currentEntry.getKey());
            int code = baseKey.hashCode();
            int step;
            // (state + state) * 235 wraps, so this comparison with mix can go either way
            // regardless of state's sign.
            if ((state + state) * 235 < mix) {
                state += (acc ^ state) - Integer.rotateLeft(mix, code & 0x1f);
                step = acc - code * acc;
            } else {
                step = acc ^ Integer.lowestOneBit(mix);
            }
            int shift = mix & 0x1f;
            int tempOp = step + Integer.rotateLeft(((mix | mix) ^ mix & 0xc8) - (state << shift), shift);
            state = mix - tempOp;
            Integer.highestOneBit(state);
            Integer.highestOneBit(mix);
            // Three rounds, each XORing mix with a self-rotation of mix minus mix ^ state.
            for (int repeat = 0; repeat < 3; repeat++) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f) - (mix ^ state);
            }
            mix ^= this.seed ^ state;
            acc = tempOp + state * tempOp;
            // Precedence gives (rotateLeft(acc, 10) + mix) ^ state for the suffix. A repeated
            // final key keeps the last value.
            results.put(tagged + baseKey + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state), String.valueOf(currentEntry.getValue()));
        }
        return results;
    }

    /**
     * Mixes up to 32 ints into new values, then sorts those mixed values, not the inputs,
     * ascending or in descending order when the flag is set.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0xdadfcb8;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int current = arr[i];
            int combine = acc * state + (state + acc);
            int base = combine - 229506232 + current;
            // ^ binds looser than *, so acc is XORed with combine * 77 and with base ^
            // reverse(base).
            acc ^= combine * 77 ^ (Integer.reverse(base) ^ base);
            int depth = Integer.rotateLeft(base, base & 0x1f) + (Integer.reverseBytes(acc) ^ 0xdadfcb8);
            state = depth + ((this.seed | depth) ^ depth & 0x212);
            int mods = 2;
            while (true) {
                int next = mods - 1;
                if (mods <= 0) {
                    break;
                }
                // The test compares (lowestOneBit(constant) ^ state) with next, which is 1 on the
                // first pass and 0 on the second.
                if ((Integer.lowestOneBit(229506232) ^ state) >= next) {
                    state -= 229506232 >>> (this.seed & 0x1f);
                } else {
                    acc = 229506208;
                }
                mods = next;
            }
            for (int round = 0; round < 4; round++) {
                // Four rounds, each rebuilding state from a seed-shifted constant and acc * seed.
                int step = state + (229506232 << (this.seed & 0x1f) ^ acc * this.seed);
                state = step + (Integer.reverseBytes(step) ^ step);
            }
            out[i] = Integer.rotateLeft(229506232, 24) - acc ^ state;
        }
        // insertion sort; descending when the flag is set
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so shifting stops at equal values and the sort is
            // stable. Example, ascending [3, 1, 2]: 1 moves before 3, then 2 slides between them,
            // giving [1, 2, 3].
            while (j >= 0 && ((descending) ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // key drops into the gap left after the larger (or, when descending, smaller)
            // neighbours moved right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, by XORing each byte with a keystream built from
     * key and seed. The stream never reads the data bytes, so calling again with the same key and
     * seed restores the first 32 input bytes.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int mix = key ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 229505444;
        int temp = swapped ^ 0xdadf9a4;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = in[i];
            // Three rounds, with round at 0, 1 and 2 inside the OR term.
            for (int round = 0; round < 3; round++) {
                temp -= temp * temp ^ acc - temp;
                acc ^= ((temp | round) ^ temp & 0x255) + Integer.rotateLeft(mix, temp & 0x1f);
            }
            int zero = mix ^ mix;
            int step = acc - (((mix | temp) ^ mix & 0x2db) + zero);
            int folded = temp ^ mix - mix - (temp + temp);
            int masked = step & 0x198 ^ (step | step);
            temp = folded - (folded + masked);
            // masked << (mix & 0x1f) can wrap negative, so the arm taken is not decided by the
            // sign of masked alone.
            if (masked << (mix & 0x1f) <= temp) {
                mix = mix - zero + (this.seed ^ masked);
            } else {
                temp ^= masked << (masked & 0x1f);
            }
            acc = masked ^ (Integer.bitCount(temp) ^ mix);
            // The cast keeps only the low 8 bits of the int, so the XOR with b acts on that byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ temp ^ b);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. Each input byte is folded into acc, so every
     * output byte depends on the current byte and on all earlier ones through acc, temp and mix.
     */
    public byte[] encryptBytes(byte[] v, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 229505440;
        int temp = reversed ^ 0xdadf9a0;
        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = v[i];
            int mask = this.seed;
            mix ^= acc * mask - (temp ^ mix);
            // b is sign-extended when promoted to int, so bytes 0x80 to 0xFF also flip all upper
            // 24 bits of acc.
            acc ^= b;
            temp -= mix ^ temp ^ acc - mask;
            int r = 4;
            // Four passes with next at 3, 2, 1 and 0. The test compares acc - seed against that
            // countdown.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (acc - this.seed >= next) {
                    temp = ((this.seed | temp) ^ temp & 0x2be) - (acc << (temp & 0x1f));
                } else {
                    acc ^= (temp + mix) * 743;
                }
                r = next;
            }
            // Precedence gives (rotateLeft(acc, 1) - temp) ^ mix; the cast keeps its low byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) - temp ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of d, last to first, into an int. The shift argument is only
     * XORed with seed to start alpha.
     */
    public int digestString(String d, int shift) {
        int alpha = shift ^ this.seed;
        int beta = Integer.reverseBytes(alpha);
        int acc = 229506109;
        int mix = beta ^ 0xdadfc3d;
        if (d == null) {
            d = "";
        }
        int limit = Math.min(d.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char q = d.charAt(limit - 1 - pos);
            // Precedence gives (mix & 0x18a) ^ mix ^ (mix << (alpha & 0x1f)), since mix | mix is
            // mix.
            int blend = mix & 0x18a ^ (mix | mix) ^ mix << (alpha & 0x1f);
            // The first part uses acc before the loop changes it. Both parts are multiplied by
            // alpha and subtracted from acc.
            int[] parts = {acc + alpha, Integer.reverseBytes(this.seed) ^ alpha};
            for (int i = 0; i < 2; i++) {
                acc -= parts[i] * alpha;
            }
            // q enters through (q | blend) ^ (blend & 0x2fe), which is added to the self-rotation
            // of blend before the XOR.
            mix = blend ^ Integer.rotateLeft(blend, blend & 0x1f) + ((q | blend) ^ blend & 0x2fe);
            // Precedence gives alpha -= ((acc + alpha) * 119) ^ (alpha << (acc & 0x1f)).
            alpha -= (acc + alpha) * 119 ^ alpha << (acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 25) + mix ^ alpha;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..5 of an insertion-ordered map.
     * Each list stores val ^ watch, not val.
     */
    public Map<Integer, List<Integer>> groupLinked(int[] vals) {
        int base = this.seed;
        Integer.reverse(base);
        int size = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> gmap = new LinkedHashMap<>();
        int acc = 229506123;
        for (int j = 0; j < size; j++) {
            int val = vals[size - 1 - j];
            Integer.bitCount(acc);
            int rotated = Integer.rotateRight(base, this.seed & 0x1f);
            int shift = val & 0x1f;
            // base folds in its own rotation by val's low five bits and (base + val) * 797.
            base -= Integer.rotateLeft(base, shift) + (base + val) * 797;
            int watch = rotated + (acc + val + (base - this.seed));
            for (int round = 0; round < 2; round++) {
                // Two rounds, each comparing ((base | round) ^ (base & 6)) with watch to pick how
                // watch is updated.
                if (((base | round) ^ base & 6) < watch) {
                    watch -= acc ^ val;
                } else {
                    watch ^= (acc + watch) * 371;
                }
            }
            // mode lies in 0..3. Modes 2 and 3 share the arm that XORs watch squared into acc.
            int mode = (acc ^ base) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    base ^= val;
                } else {
                    acc ^= watch * watch;
                }
            } else {
                acc ^= Integer.rotateRight(watch, shift);
            }
            // Precedence gives (rotateLeft(acc, 18) - watch) ^ base. The mask and % 6 keep the key
            // in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 18) - watch ^ base) & 0x7fffffff) % 6;
            List<Integer> box = gmap.get(bucket);
            // The assignment inside put creates and stores the list in one step, so box is
            // non-null on the next line.
            if (box == null) gmap.put(bucket, box = new ArrayList<>());
            box.add(val ^ watch);
        }
        return gmap;
    }

    /**
     * Copies each entry of mm into a new insertion-ordered map under prefix + key + a hex suffix,
     * with values run through String.valueOf. A null map leaves the result empty, and a null
     * prefix is treated as empty.
     */
    public Map<String, String> relabelKeys(Map<String, String> mm, String prefix) {
        int active = this.seed;
        int alt = Integer.reverse(active);
        int acc = 229506214;
        int mix = alt ^ 0xdadfca6;
        Map<String, String> out = new LinkedHashMap<>();
        if (mm != null) {
            if (prefix == null) prefix = "";
            for (Map.Entry<String, String> ne : mm.entrySet()) {
                String key = String.valueOf(ne.getKey());
                int code = key.hashCode();
                // Precedence gives acc ^ (mix * acc + (acc - code)).
                int inner = acc ^ mix * acc + (acc - code);
                int rounds = 2;
                do {
                    // Two rounds; inner * active wraps, so the comparison with active can go
                    // either way.
                    if (inner * active <= active) {
                        active = Integer.highestOneBit(mix) ^ inner ^ mix >>> (mix & 0x1f);
                    } else {
                        mix -= inner - mix + this.seed * mix;
                    }
                } while (--rounds > 0);
                // inner - inner is zero, so acc becomes (inner & 0x1b5) ^ (code | inner).
                acc = inner & 0x1b5 ^ (code | inner) ^ inner - inner;
                mix = active - (mix + acc) * 23 ^ active + active;
                // A later entry whose final key matches an earlier one replaces its value.
                out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ active ^ mix), String.valueOf(ne.getValue()));
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters of line, front to back, into non-empty segments. A cut
     * follows a character when bit 1 of the mixed value is zero, and the segments concatenate back
     * to that prefix.
     */
    public List<String> splitSegments(String line) {
        int base = this.seed;
        int alt = Integer.reverseBytes(base);
        int acc = 229505919;
        int q = alt ^ 0xdadfb7f;
        String text = line == null ? "" : line;
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int count = 0; count < limit; count++) {
            char c = text.charAt(count);
            int shift = base & 0x1f;
            // Subtracting q's own rotation by base's low five bits gives d. A rotation by 0 yields
            // d = 0.
            int d = q - Integer.rotateRight(q, shift);
            // Precedence gives (base - acc) != d. Normally acc is replaced by d shifted by seed's
            // low bits.
            if (base - acc != d) {
                acc = d << (this.seed & 0x1f);
            } else {
                d += Integer.rotateRight(acc, d & 0x1f);
            }
            int passes = 4;
            // Four passes with next at 3, 2, 1 and 0; next enters through acc - next.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // Precedence gives (d ^ (base - d - (d - base))) + ((acc >> (acc & 0x1f)) ^ (acc -
                // next)).
                d = (d ^ base - d - (d - base)) + (acc >> (acc & 0x1f) ^ acc - next);
                passes = next;
            }
            base -= (d >> shift) + (acc + d);
            acc ^= (d + base) * 449;
            // c enters through d * c, which is added to acc ^ d before the XOR with d.
            q = d ^ (acc ^ d) + d * c;
            sb.append(c);
            // Masking with 2 keeps bit 1 only. A segment is closed when that bit is zero.
            if (((Integer.rotateLeft(acc, 11) ^ base ^ q) & 2) == 0) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters form a final non-empty segment.
        if (sb.length() > 0) {
            segments.add(sb.toString());
        }
        return segments;
    }

    /**
     * Mixes one int with the seed in fixed steps. value enters through the first XOR and again
     * when folded subtracts bits - value.
     */
    public int scrambleValue(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0xdadfb26;
        Integer.rotateRight(229505830, this.seed & 0x1f);
        // Three rounds, each setting mixed to 3 * mixed - (constant + mixed) * 29 with wrapping.
        for (int round = 0; round < 3; round++) {
            mixed += mixed + mixed - (229505830 + mixed) * 29;
        }
        int spread = mixed + (bits - this.seed + (mixed + bits) * 407);
        int folded = (0xdadfb26 ^ Integer.bitCount(spread)) - (bits - value);
        int tail = bits + (folded - this.seed + (folded >>> (spread & 0x1f)));
        // Precedence gives (rotateLeft(folded, 30) + tail) ^ spread.
        return Integer.rotateLeft(folded, 30) + tail ^ spread;
    }

    /**
     * Splits the first 64 characters of s, front to back, into non-empty chunks. A cut follows a
     * character when the two lowest bits of the mixed value are zero, and the result comes back as
     * an array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 229505317;
        int mix = bits ^ 0xdadf925;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int high = Integer.highestOneBit(this.seed) ^ mix;
            int shift = ch & 0x1f;
            acc += high - Integer.rotateRight(acc, shift);
            // Precedence gives ((state + seed) * 433) & 3. Branch 2 leaves acc and mix as they
            // are, and branch 3 replaces acc with twice state * mix.
            int branch = (state + this.seed) * 433 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int product = state * mix;
                        acc = product + product;
                    }
                } else {
                    mix -= state - mix + (state + this.seed) * 373;
                }
            } else {
                Integer.rotateLeft(acc, state & 0x1f);
            }
            // ch enters here through acc * ch.
            mix ^= acc * ch;
            // >> is arithmetic, so a negative acc shifted by ch's low five bits stays negative.
            state = Integer.rotateLeft(acc, mix & 0x1f) + (acc >> shift);
            builder.append(ch);
            // Bits 0 and 1 of the mixed value decide the cut.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. state, acc and mix carry across elements.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229505659;
        int mix = reversed ^ 0xdadfa7b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = values[idx];
            // The rotation amount is the low five bits of an expression in mix, seed, acc, current
            // and state. The result is then XORed with state shifted left by its own low five
            // bits.
            state = Integer.rotateRight(state,
                    (Integer.rotateLeft(mix ^ ((this.seed | acc) ^ acc & 0x8f) + (mix + current), acc & 0x1f) ^ state + current) & 0x1f)
                    ^ state << (state & 0x1f);
            int scaled = (state + acc) * 509;
            // One pass that subtracts scaled ^ seed from acc and rebuilds state.
            for (int pass = 0; pass < 1; pass++) {
                acc -= scaled ^ this.seed;
                // (state & 0x40 ^ (state | state)) is (state & 0x40) ^ state, so state becomes
                // seed + state - ((state & 0x40) ^ state).
                state = this.seed + state - (state & 0x40 ^ (state | state));
            }
            int rotated = Integer.rotateRight(scaled, acc & 0x1f);
            int sum = state + current;
            mix = scaled + (rotated ^ sum);
            // mix rotated right by seed's low five bits, masked to 0..3. Values 2 and 3 share the
            // first inner arm.
            int branch = Integer.rotateRight(mix, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= acc - current;
                } else {
                    // acc ^ acc ^ acc * acc reduces to acc * acc, so this is acc -= acc * acc.
                    acc -= acc ^ acc ^ acc * acc;
                }
            } else {
                mix += mix + state + sum * 247;
            }
            // The output combines the three running values after this element has updated them.
            out[idx] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The input byte steers acc in two branches and
     * always enters folded, so later output bytes depend on earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mix = key ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 229506076;
        int temp = swapped ^ 0xdadfc1c;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = bytes[idx];
            int product = mix * temp;
            acc ^= temp + mix + product;
            // branch lies in 0..3. Branch 2 rotates temp by b's low five bits, and branch 3
            // subtracts a term built from acc + b.
            int branch = (Integer.reverse(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= acc ^ mix;
                        } else {
                            acc -= mix >>> (mix & 0x1f) ^ acc + b;
                        }
                    } else {
                        acc -= Integer.rotateRight(temp, b & 0x1f) - (Integer.reverse(mix) ^ acc);
                    }
                } else {
                    mix += this.seed * acc;
                }
            } else {
                temp -= product;
            }
            // b enters here through temp - b.
            int folded = mix - (temp - b - Integer.rotateRight(mix, this.seed & 0x1f));
            // folded - (folded - acc) equals acc, so mix takes acc's value.
            mix = folded - (folded - acc);
            // Precedence gives (rotateLeft(acc, 19) + temp) ^ mix; the cast keeps its low byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) + temp ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash. A null or empty array returns the word packed
     * from the starting constants.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 229505454;
        int mix = bits ^ 0xdadf9ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // >>> binds tighter than ^, so the high half is XORed onto the low half before the
            // cast. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            do {
                int rotation = acc & 0x1f;
                // The test is true unless the rotation amount is zero or acc's bits repeat with
                // that period, as they do for 0 and -1.
                if (Integer.rotateLeft(acc, rotation) != acc) {
                    state = (state >> rotation) - (acc >>> (state & 0x1f));
                } else {
                    acc += Integer.lowestOneBit(mix) ^ mix;
                }
            } while (--rounds > 0);
            int shift = folded & 0x1f;
            int sum = state + Integer.rotateLeft(acc, shift);
            int diff = acc - mix - (acc & 0x276 ^ (acc | acc));
            // sum ^ sum cancels, so acc becomes rotateLeft(sum, shift).
            acc = sum ^ sum ^ Integer.rotateLeft(sum, shift);
            // Precedence gives ((acc | sum) ^ (acc & 0x2f0)) & 3, so branch lies in 0..3. Values 2
            // and 3 share the shift-and-multiply arm.
            int branch = ((acc | sum) ^ acc & 0x2f0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc << (diff & 0x1f) ^ acc * diff;
                } else {
                    sum -= sum ^ diff ^ Integer.rotateLeft(acc, this.seed & 0x1f);
                }
            } else {
                acc += (diff + sum) * 537 ^ sum - this.seed;
            }
            state = sum ^ acc + sum + (this.seed + acc);
            // diff + (state - diff) equals state, so mix takes state's value.
            mix = diff + (state - diff);
        }
        // As in prefixSums, the high word comes from the mixed expression and the low word is acc
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 scaled doubles. Each input is multiplied by a factor from
     * 1.0 to 128.0 and divided by |mix| + 1, which keeps its sign and leaves zeros as zero.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 229505303;
        int mix = swapped ^ 0xdadf917;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE-754 pattern are kept, and only their low five bits
            // are used below, as a rotation amount.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Precedence gives mix - acc * acc - (state + state) * 47, evaluated left to right.
            mix = mix - acc * acc - (state + state) * 47;
            acc ^= mix - mix + (Integer.bitCount(acc) ^ mix);
            for (int round = 0; round < 2; round++) {
                // (acc + round) * 411 wraps, so the first arm is not taken just because acc is
                // positive.
                if ((acc + round) * 411 > 3) {
                    acc = Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix = this.seed * acc;
                }
            }
            state ^= Integer.rotateRight(acc, bits & 0x1f);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.highestOneBit(acc) ^ acc;
            }
            // The factor is ((rotateLeft(acc, 2) - mix) ^ state) & 0x7f plus 1.0. The divisor is
            // |mix| + 1 computed in double, so it is at least 1.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Copies each entry of map into a new insertion-ordered map under prefix + key + a hex suffix,
     * with values run through String.valueOf. A null map gives an empty result, and a null prefix
     * is treated as empty.
     */
    public Map<String, String> annotateKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0xdadfc93 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // diff is fixed here and does not change during the four rounds that follow.
            int diff = state - acc;
            // Four rounds, each updating acc from diff and then state from acc.
            for (int round = 0; round < 4; round++) {
                acc ^= (diff + acc) * 843;
                state += state * acc + (diff + diff);
            }
            int shift = code & 0x1f;
            // The key's hash drives the rotation of acc and enters again through its bit count.
            int blend = state - (Integer.rotateRight(acc, shift) ^ (Integer.bitCount(code) ^ acc));
            // Two rounds, each resetting diff to acc * code and folding diff * blend into acc.
            for (int round = 0; round < 2; round++) {
                diff = acc * code;
                acc ^= this.seed * acc + diff * blend;
            }
            acc -= Integer.rotateLeft(blend, shift) - (Integer.lowestOneBit(diff) ^ diff);
            state = blend ^ ((diff | diff) ^ diff & 0x6e);
            // Precedence gives (rotateLeft(diff, 10) + acc) ^ state for the suffix. A repeated
            // final key keeps the last value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(diff, 10) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed in straight-line code with no loops.
     */
    public int blendInt(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed);
        int folded = bits ^ 0xdadf975;
        int rotated = Integer.rotateRight(mixed + (bits ^ (Integer.bitCount(229505397) ^ 0xdadf975)), folded & 0x1f);
        // base depends only on literals, so it is the same value on every call.
        int base = Integer.rotateRight(229505397, 1) ^ 0xdadf975;
        // Precedence gives (value + folded) ^ folded ^ (rotated + (base >>> (value & 0x1f))) ^
        // rotateLeft(base, 2).
        return value + folded ^ folded ^ (rotated + (base >>> (value & 0x1f)) ^ Integer.rotateLeft(base, 2));
    }

    /**
     * Mixes up to 32 ints into new values, then selection-sorts those mixed values ascending, or
     * descending when the flag is set.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229505268;
        int mix = reversed ^ 0xdadf8f4;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = values[idx];
            acc += (acc | state) ^ acc & 0x98;
            mix = Integer.rotateRight(acc, mix & 0x1f) + (acc - mix);
            int blend = state ^ (state ^ acc) + (state + this.seed) * 433;
            // >>> binds tighter than &, so this is (acc >>> (current & 0x1f)) & 3, giving 0..3.
            int branch = acc >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = blend << (this.seed & 0x1f) ^ acc;
                    } else if (branch == 3) {
                        acc = Integer.reverse(this.seed) ^ mix ^ (acc ^ Integer.highestOneBit(current));
                    } else {
                        blend ^= blend - current;
                    }
                } else {
                    blend ^= blend >> (mix & 0x1f);
                }
            } else {
                blend ^= (acc | mix) ^ acc & 0x153 ^ mix * blend;
            }
            // Precedence gives blend - ((blend - blend) ^ (current + blend)), which is blend - (0
            // ^ (current + blend)).
            int step = blend - (blend - blend ^ current + blend);
            state = step - (step + mix + (acc - step));
            // Two rounds. When the else arm runs, round 0 sets mix to zero and round 1 leaves it
            // unchanged.
            for (int round = 0; round < 2; round++) {
                if (mix - acc != state) {
                    mix += state ^ mix;
                } else {
                    mix *= round;
                }
            }
            // Precedence gives (rotateLeft(acc, 16) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        // selection sort; descending when the flag is set
        for (int start = 0; start < count; start++) {
            // best starts at the first unsorted slot, and the inner loop looks for a more extreme
            // value after it.
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                // The comparison is strict, so the earliest of equal extremes is kept. Example,
                // descending [3, 1, 2]: start 0 keeps 3, and start 1 finds 2 > 1 and swaps, giving
                // [3, 2, 1].
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            // The swap also runs when best equals start, which leaves the array unchanged.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..8 of a TreeMap, so keys iterate
     * in ascending order. Each list stores current ^ mix.
     */
    public Map<Integer, List<Integer>> groupOrdered(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 229506029;
        int mix = bits ^ 0xdadfbed;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int current = values[count - 1 - idx];
            // Four rounds, each adding a seed-based term and state + round to acc.
            for (int round = 0; round < 4; round++) {
                acc = acc + (((mix | this.seed) ^ mix & 0x111) - (Integer.highestOneBit(this.seed) ^ acc)) + (state + round);
            }
            // Precedence gives (acc * current) & 3. Values 2 and 3 share the arm that updates
            // state.
            int branch = acc * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= acc - this.seed + (Integer.reverseBytes(mix) ^ mix);
                } else {
                    mix += Integer.rotateRight(state, acc & 0x1f) ^ state + mix;
                }
            } else {
                acc = Integer.rotateRight(mix, acc & 0x1f) + (this.seed + mix) * 747;
            }
            acc -= mix - state;
            mix = mix - Integer.rotateRight(acc, this.seed & 0x1f) ^ (acc >>> (acc & 0x1f)) - (state + acc) * 695;
            // Precedence gives (rotateLeft(acc, 9) - mix) ^ state. The mask and % 9 keep the key
            // in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> bin = groups.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                groups.put(bucket, bin);
            }
            bin.add(current ^ mix);
        }
        return groups;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into a 64-bit value. Null rows are skipped
     * without changing the running values, and a null or empty matrix returns the word packed from
     * the starting values.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 229505437;
        int mix = swapped ^ 0xdadf99d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row is cut to 16 cells on its own, so ragged rows are allowed.
                int limit = Math.min(row.length, 16);
                // cells of each row are read from the end
                for (int col = 0; col < limit; col++) {
                    int[] parts = new int[2];
                    int cell = rows[r][limit - 1 - col];
                    // Precedence gives (state - cell) ^ ((acc & 0x269) ^ (acc | mix)).
                    state = state - cell ^ (acc & 0x269 ^ (acc | mix));
                    acc = Integer.rotateLeft(mix, this.seed & 0x1f);
                    int blend = mix ^ (this.seed + acc) * 691 + (Integer.highestOneBit(cell) ^ mix);
                    parts[0] = Integer.rotateRight(blend, cell & 0x1f);
                    parts[1] = Integer.rotateLeft(acc, state & 0x1f);
                    // Two rounds, each subtracting from acc its own rotation by the low five bits
                    // of a part.
                    for (int k = 0; k < 2; k++) {
                        acc -= Integer.rotateRight(acc, parts[k] & 0x1f);
                    }
                    mix = blend ^ Integer.reverse(state);
                }
            }
        }
        // High word from the mixed expression, low word from acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32. The input byte feeds blend, acc, temp and mix,
     * so later output bytes depend on earlier input bytes.
     */
    public byte[] maskBytes(byte[] bytes, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 229505583;
        int temp = bits ^ 0xdadfa2f;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = bytes[idx];
            int step = acc + (mix - temp);
            // Precedence gives temp - (mix ^ temp ^ (step - b)).
            int blend = temp - (mix ^ temp ^ step - b);
            if (((step | this.seed) ^ step & 0x2a2) > blend) {
                blend += blend - this.seed;
                step += Integer.rotateRight(step, step & 0x1f) - Integer.rotateRight(step, this.seed & 0x1f);
            } else {
                mix = (mix + step) * 797 + (step - blend);
            }
            acc = step - (blend ^ b ^ step * mix);
            // mix ^ mix is zero, so temp becomes blend - (blend - b), which is b sign-extended to
            // int.
            temp = blend - (blend - b + (mix ^ mix));
            int rounds = 4;
            do {
                // Four rounds. When temp + seed < 25, acc is set to zero.
                if (temp + this.seed < 25) {
                    acc -= acc;
                } else {
                    temp = (temp ^ acc) - Integer.rotateRight(mix, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            mix -= acc - b;
            // Precedence gives (rotateLeft(acc, 10) + temp) ^ mix; the cast keeps its low byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 10) + temp ^ mix);
        }
        return out;
    }

    /**
     * Copies each entry of map into a new insertion-ordered map under prefix + key + a hex suffix,
     * with values run through String.valueOf. A null map gives an empty result, and a null prefix
     * is treated as empty.
     */
    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 229505761;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Precedence gives state -= acc ^ code ^ (state + state).
            state -= acc ^ code ^ state + state;
            int salted = acc ^ this.seed;
            // state ^ state is zero, so blend is acc + seed.
            int blend = acc + this.seed ^ (state ^ state);
            acc = blend + (blend ^ state ^ state - salted);
            for (int round = 0; round < 2; round++) {
                // Two rounds. The else arm reduces to state += salted << (seed & 0x1f), because
                // salted ^ salted is zero.
                if (((salted | this.seed) ^ salted & 0x88) == state) {
                    acc ^= (Integer.bitCount(code) ^ salted) - (this.seed ^ salted);
                } else {
                    state -= (salted ^ salted) - (salted << (this.seed & 0x1f));
                }
            }
            // Precedence gives (rotateLeft(acc, 9) + salted) ^ state for the suffix. A repeated
            // final key keeps the last value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + salted ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Checksums the first 64 characters of s, read last to first, into an int keyed by key XORed
     * with seed. Empty input returns a value built from the starting constants.
     */
    public int checksumText(String s, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 229505625;
        int temp = reversed ^ 0xdadfa59;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            // Doubles temp and adds the char, with wrapping.
            temp = temp + ch + temp;
            int rounds = 2;
            // Two rounds, with rounds at 2 and then 1; the else arm subtracts acc ^ rounds from
            // mix.
            do {
                if ((Integer.bitCount(acc) ^ temp) < mix) {
                    acc += (Integer.bitCount(this.seed) ^ acc) + (acc - acc);
                } else {
                    mix -= acc ^ rounds;
                }
            } while (--rounds > 0);
            // Precedence gives (temp - acc) ^ (seed ^ temp).
            mix = temp - acc ^ (this.seed ^ temp);
            acc -= mix ^ ch;
        }
        // Precedence gives (rotateLeft(acc, 21) + temp) ^ mix.
        return Integer.rotateLeft(acc, 21) + temp ^ mix;
    }

    /**
     * Produces a running value per element by subtracting each element's 64-bit word from a long
     * total. Entry i is minus the wrapping sum of the words for elements 0 through i.
     */
    public long[] runningDiffs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 229506056;
        int mix = reversed ^ 0xdadfc08;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // state * value wraps, so the first arm can run for positive or negative values alike.
            if (state * value < value) {
                mix -= (value + acc) * 17 - (acc << (acc & 0x1f));
                state ^= (acc + mix) * 19 + (state - state);
            } else {
                acc += Integer.lowestOneBit(mix) ^ state;
            }
            int shift = state & 0x1f;
            mix ^= acc >>> shift;
            state ^= mix - acc - (mix << shift);
            acc -= (acc + state) * 33;
            int rounds = 4;
            // Four rounds, with rounds at 4, 3, 2 and 1 as the shift applied to state in the test.
            do {
                if (state << (rounds & 0x1f) >= 28) {
                    state ^= Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    mix += Integer.rotateLeft(state, mix & 0x1f);
                }
            } while (--rounds > 0);
            // The word packs the mixed expression in the high half and acc masked to 32 bits in
            // the low half. Long subtraction wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Produces one byte per input byte, up to 32, by XORing each byte with a keystream from key
     * and seed. The data bytes never feed the stream, so a second call with the same key and seed
     * restores the first 32 bytes.
     */
    public byte[] shiftBytes(byte[] bytes, int key) {
        int mix = key ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 229505843;
        int temp = swapped ^ 0xdadfb33;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = bytes[idx];
            acc += (this.seed + temp) * 61;
            // Two rounds, each subtracting 2 * acc from temp.
            for (int round = 0; round < 2; round++) {
                temp -= acc + acc;
            }
            // Four passes with next at 3, 2, 1 and 0. The else arm XORs mix - next into acc.
            int passes = 4;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (acc - this.seed >= mix) {
                    temp -= Integer.highestOneBit(this.seed) ^ mix ^ temp >>> (mix & 0x1f);
                } else {
                    acc ^= mix - next;
                }
                passes = next;
            }
            mix = mix * temp + (Integer.reverseBytes(acc) ^ temp);
            // The cast keeps the low byte of (rotateLeft(acc, 24) - temp) ^ mix ^ b.
            out[idx] = (byte) (Integer.rotateLeft(acc, 24) - temp ^ mix ^ b);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, read front to
     * back. The output length is min(s.length(), 64).
     */
    public String encodeChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 229505364;
        int mix = bits ^ 0xdadf954;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // state becomes state * (1 - mix) with wrapping.
            state -= mix * state;
            int blend = mix + Integer.rotateLeft(state, state & 0x1f);
            int step = acc ^ (state + ch) * 967 - Integer.rotateLeft(state, blend & 0x1f);
            // step and state do not change inside this loop, so both rounds compute the same
            // blend.
            for (int round = 0; round < 2; round++) {
                blend = (Integer.reverseBytes(this.seed) ^ step) - (step + state);
            }
            // ch enters both step and this line, so each output character depends on its own
            // input.
            acc = step * blend - (state - ch);
            mix = blend ^ state + acc - (this.seed + blend);
            // output is limited to the 64 characters starting at ' '
            builder.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints and the seed in straight-line code. second appears only in the first XOR,
     * while first is also used on its own in parts[2], the branch arms and tail.
     */
    public int combineInts(int first, int second) {
        int[] parts = new int[3];
        int mixed = second ^ first ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 229505594;
        int temp = swapped ^ 0xdadfa3a;
        int blend = temp + (temp + this.seed) * 235;
        // >> is arithmetic. The constant is positive, so this yields its value shifted right by
        // the low five bits of mixed.
        parts[0] = 229505594 >> (mixed & 0x1f);
        parts[1] = mixed >>> (this.seed & 0x1f);
        parts[2] = 229505594 * first;
        // Three rounds, each subtracting blend shifted left by a part's low five bits.
        for (int k = 0; k < 3; k++) {
            acc -= blend << (parts[k] & 0x1f);
        }
        int sum = mixed + (acc - blend);
        // Precedence gives (sum - acc) & 3. Values 2 and 3 each update acc, while 0 and 1 update
        // blend.
        int branch = sum - acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= sum ^ first ^ ((this.seed | acc) ^ acc & 0x1f8);
                } else {
                    acc += Integer.rotateLeft(blend, blend & 0x1f) ^ acc + blend;
                }
            } else {
                blend ^= Integer.highestOneBit(this.seed) ^ sum;
            }
        } else {
            blend ^= sum * acc + (acc ^ first);
        }
        int tail = sum + first;
        // Precedence gives (rotateLeft(acc, 25) + blend) ^ tail.
        return Integer.rotateLeft(acc, 25) + blend ^ tail;
    }

    /**
     * Mixes one int with the seed in straight-line code plus one fixed loop.
     */
    public int twistInt(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0xdadfbff;
        int sum = mixed + (0xdadfbff ^ value);
        int spread = 229506047 + (229506047 + sum + ((0xdadfbff | value) ^ 0x7d));
        int shift = spread & 0x1f;
        // The expression chains four subtractions from spread, each built from bits, sum and seed.
        int folded = spread - ((bits >>> shift) + Integer.rotateLeft(spread, shift)) - ((this.seed | bits) ^ bits & 0x223) - (bits * sum ^ (sum ^ value));
        Integer.rotateRight(bits, folded & 0x1f);
        // Four rounds, so bits grows by 4 * seed * sum with wrapping.
        for (int round = 0; round < 4; round++) {
            bits += this.seed * sum;
        }
        // sum - (sum - value) equals value, so base is the argument itself.
        int base = sum - (sum - value);
        // Precedence gives (base + base) ^ folded ^ base ^ (rotateLeft(folded, 27) + bits).
        return base + base ^ folded ^ base ^ Integer.rotateLeft(folded, 27) + bits;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. state, acc and mix carry from one element
     * to the next.
     */
    public int[] churnInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 229506057;
        int mix = bits ^ 0xdadfc09;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int current = values[idx];
            // Four rounds, each folding current into mix and then shifting and rotating acc.
            for (int round = 0; round < 4; round++) {
                mix += mix * current - (acc + state) * 933;
                acc ^= (acc << (this.seed & 0x1f)) - Integer.rotateLeft(acc, mix & 0x1f);
            }
            int blend = state - (Integer.rotateRight(state, this.seed & 0x1f) - ((acc | current) ^ acc & 0x2c8));
            // Precedence gives blend - ((mix - blend) ^ ((acc + current) * 791)).
            int step = blend - (mix - blend ^ (acc + current) * 791);
            acc += step * acc;
            int shift = current & 0x1f;
            Integer.rotateLeft(step, shift);
            // Every round sets mix to step ^ step, so mix is zero after the loop.
            for (int round = 0; round < 3; round++) {
                mix = step ^ step;
            }
            // current's low five bits rotate acc before it is added to step.
            state = step + Integer.rotateLeft(acc, shift);
            mix ^= acc - current - (Integer.bitCount(this.seed) ^ state);
            // Precedence gives (rotateLeft(acc, 12) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }
}
