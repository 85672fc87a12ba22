/*
 * Turns ints, int pairs, arrays, matrices, strings, byte arrays and string maps into scrambled
 * ints, longs, arrays, lists, maps or split strings under a key. Every routine starts its local
 * registers from the public mutable seed field and never writes to it, so changing seed changes
 * all later results, while no call leaves state behind for the next one. Each routine caps its
 * input, walks it forward or backward through rounds of shifts, rotations and wrapping
 * multiplications, and folds its final registers into the result. The gcd routines add a Euclid
 * loop over offset magnitudes, and scrambleInt first passes its argument through an
 * app.hash86.HashMixer.
 */
package app.hash47;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash86.HashMixer;

/**
 * Keyed mixing routines over ints, arrays, strings and maps. Inputs are capped:
 * arrays at 32 entries (16 per matrix dimension), strings and sequences at 64.
 */
public final class HashMixer10 {

    /**
     * Several methods mask seed to a rotation or shift count with & 31; for this initial value
     * that count is 22, since 0x76 & 31 = 22.
     */
    public int seed = 0x0002_0876;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its initializer, so every new instance starts with the same
     * key.
     */
    public HashMixer10() {
        baseKey = 0x1527_5707L;
    }

    /**
     * Returns one word per input element, up to 32, with null giving an empty array. state, acc
     * and mix carry over from element to element, so each output depends on every earlier element
     * as well as its own, and reordering the input changes the later outputs.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_5968;
        int mix = reversed ^ 0x1527_5968;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Rotation counts use only the low five bits, so value 37 rotates mix right by 5, the
            // same as value 5.
            mix ^= Integer.rotateLeft(state, seed & 31) ^ Integer.rotateRight(mix, value & 31);
            // Parsed as (state - seed) ^ ((mix | value) ^ (mix & 0x1C1)), since - binds tighter
            // than &, and & tighter than ^.
            int t = state - seed ^ ((mix | value) ^ mix & 0x1C1);
            for (int round = 0; round < 3; round++) {
                // A signed test, so any negative t takes the first branch. The first branch
                // changes only t and the second only mix, and round moves the threshold: t = 14
                // takes the second branch at round 0 and the first at round 1.
                if (t - round <= 13) {
                    t += acc * mix - (seed ^ mix);
                } else {
                    mix -= (acc + round) * 743 ^ mix * mix;
                }
            }
            state = t ^ seed * acc;
            // Integer.lowestOneBit keeps only the element's lowest set bit, so 12 contributes 4
            // and 0 contributes 0.
            acc ^= Integer.lowestOneBit(value) ^ mix;
            out[index] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * One-shot hash of two ints. x and y enter h symmetrically through XOR, but x is added again
     * on its own when forming m, so swapping the arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1527_5796;
        int m = 0x1527_5796 - (x + 0x1527_5796 ^ Integer.rotateRight(k, k & 31));
        int t = h - (k - seed);
        Integer.highestOneBit(t);
        for (int round = 0; round < 3; round++) {
            // Each round shifts k right without sign extension by t's low five bits and XORs in
            // the bit-reversed previous t and m; k and m stay fixed, so only t carries from round
            // to round.
            t = k >>> (t & 31) ^ (Integer.reverse(t) ^ m);
        }
        int u = k - (Integer.bitCount(k) ^ t);
        // Parsed as (t | u) ^ (t & 0x31C) ^ t ^ (Integer.rotateLeft(m, 1) + u), since + and & both
        // bind tighter than ^.
        return (t | u) ^ t & 0x31C ^ t ^ Integer.rotateLeft(m, 1) + u;
    }

    /**
     * Returns a scaled copy of up to 32 doubles. Only the low 32 bits of each value's IEEE 754 bit
     * pattern feed the mixing, because the long-to-int cast drops the sign, the exponent and the
     * upper mantissa; 1.0 and 2.0, whose low mantissa bits are all zero, both give bits = 0.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_58EA;
        int mix = reversed ^ 0x1527_58EA;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int t = acc ^ (seed ^ mix);
            int u = state + (((state | bits) ^ state & 0x105) - ((state | mix) ^ state & 0x14E));
            // For zero or positive t an unsigned right shift cannot make it larger, so the first
            // branch runs. For negative t the first branch runs only when the shift count is 0,
            // because any nonzero shift yields a nonnegative number above t.
            if (t >>> (bits & 31) <= t) {
                mix = (t | bits) ^ t & 0x163;
                t += Integer.bitCount(t) ^ mix;
            } else {
                u = t ^ mix;
            }
            int w = u * bits + (t ^ mix);
            state = u - Integer.rotateRight(mix, w & 31);
            acc = (w | bits) ^ w & 0x3A9 ^ state - bits ^ w;
            // The multiplier lies between 1 and 128 and the divisor |mix| + 1 is at least 1, so
            // each output is the input times a factor in (0, 128]. mix is cast to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than a negative number. NaN
            // stays NaN and infinities stay infinite.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a long. Null rows are skipped but still use one
     * of the 16 row slots, and each row is read from its last capped column back to its first: a
     * row of 20 ints is read at indexes 15 down to 0, so its last four entries are never read.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1527_591B;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 0x10);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    for (int round = 0; round < 4; round++) {
                        // Ignoring wraparound this holds when state is zero or positive. Small
                        // negative states fail it, while very negative ones make the subtraction
                        // overflow to a negative number and pass again. Only one of acc or state
                        // changes per round.
                        if (0x1527_591B - state <= 0x1527_591B) {
                            acc += state + state - seed * acc;
                        } else {
                            state -= Integer.rotateLeft(state, state & 31);
                        }
                    }
                    // A zero element sets acc to -2 whatever came before, so the history up to
                    // that element then survives only in state.
                    acc = acc * value - 2;
                    int t = state - Integer.rotateLeft(acc, state & 31);
                    state = t ^ t - seed;
                }
            }
        }
        // The high 32 bits hold (Integer.rotateLeft(0x1527_591B, 10) + acc) ^ state. The mask
        // binds to the constant before ^, so the low 32 bits are the constant 0x1527_591B itself,
        // whatever the matrix.
        return (long) (Integer.rotateLeft(0x1527_591B, 10) + acc ^ state) << 32 ^ 0x1527_591B & 0xFFFF_FFFFL;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a long, reading each row left to right and
     * skipping null rows. acc is rebuilt from state and seed at the start of each element, so
     * history passes between elements only through state and mix.
     */
    public long mixRows(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_5AD3;
        int mix = reversed ^ 0x1527_5AD3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 0x10);
                int c = 0;
                while (c < cols) {
                    int value = matrix[r][c];
                    int t = (mix + state) * 637;
                    acc = state & 0xAB ^ (seed | state);
                    state = acc + value + Integer.rotateRight(t, acc & 31);
                    int rounds = 3;
                    do {
                        // This branch runs only when the rotated state is exactly 28; otherwise t
                        // is remixed with acc and seed.
                        if (Integer.rotateLeft(state, t & 31) == 28) {
                            acc -= state * value ^ (seed ^ acc);
                        } else {
                            t ^= acc + t + (seed + t);
                        }
                    } while (--rounds > 0);
                    int u = t + (Integer.rotateRight(acc, t & 31) + (t ^ t));
                    // The product wraps. When the test fails, state keeps the value it got when
                    // the element was added.
                    if ((seed + acc) * 219 > 12) {
                        state = u * state + acc ^ state;
                    } else {
                        Integer.reverse(value);
                    }
                    c++;
                    // An arithmetic shift, so mix keeps state's sign: with acc & 31 = 31, mix
                    // becomes 0 for nonnegative state and -1 for negative state.
                    mix = state >> (acc & 31);
                }
            }
        }
        // High word (Integer.rotateLeft(acc, 25) + mix) ^ state, low word acc as an unsigned
        // 32-bit value. An empty or null matrix yields a value from the seed-derived starting
        // registers alone.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * Hashes at most the first 64 chars of text, visited from the last of those back to the first;
     * null hashes as the empty string. Each char is read only as the rotation count char & 31, so
     * chars with the same low five bits have the same effect: 'A' (65) and 'a' (97) both rotate by
     * 1.
     */
    public int hashText(String text, int seedBias) {
        int h = seedBias ^ seed;
        int acc = Integer.bitCount(h) ^ 0x1527_5722;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        for (int index = 0; index < count; index++) {
            acc += Integer.rotateRight(h, text.charAt(count - 1 - index) & 31);
            for (int round = 0; round < 2; round++) {
                // Neither seed nor h changes inside this loop, so it adds the same term to acc
                // twice.
                acc += (seed + h) * 867 ^ Integer.rotateLeft(0x1527_5722, h & 31);
            }
            h = h + 0x1527_5722 * acc - (acc - acc);
        }
        // Parsed as (Integer.rotateLeft(0x1527_5722, 12) + acc) ^ h. Empty text returns this value
        // for the starting h and acc.
        return Integer.rotateLeft(0x1527_5722, 12) + acc ^ h;
    }

    /**
     * Like hashText, it reads at most 64 chars from the last back to the first, treats null as
     * empty and uses only char & 31, here as a left-shift count for mix. mix is never reassigned
     * in the loop, so it stays bits ^ 0x1527_5988 and reappears unchanged in the final XOR.
     */
    public int digestText(String text, int seedBias) {
        int h = seedBias ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 0x1527_5988;
        int mix = bits ^ 0x1527_5988;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        for (int index = 0; index < count; index++) {
            int shift = text.charAt(count - 1 - index) & 31;
            // mix << shift drops bits pushed past bit 31. With shift 0 this reduces to h - (mix +
            // mix + h), which is -2 * mix.
            int t = h - ((mix << shift) + (mix + h));
            for (int round = 0; round < 2; round++) {
                acc += acc + t;
                // Each round first doubles acc and adds t, then moves t by its XOR with the top
                // set bit of seed. A seed of 0 has no set bit, which turns this into t -= t and
                // zeroes t.
                t -= Integer.highestOneBit(seed) ^ t;
            }
            acc += acc * t;
            Integer.rotateLeft(t, shift);
            // Arithmetic shift by seed & 31, which is 22 for the initial seed, so h keeps acc's
            // sign and only its upper bits.
            h = acc >> (seed & 31);
        }
        return Integer.rotateLeft(acc, 7) ^ h ^ mix;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + a hex
     * tag. String.valueOf turns a null key or value into the text "null", and a null prefix acts
     * as empty. The registers carry over between entries, so a key's tag depends on the keys
     * before it and on the input map's iteration order; if two entries produce the same new key,
     * the later one replaces the earlier.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_5ADA;
        int mix = reversed ^ 0x1527_5ADA;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = acc - (acc << (acc & 31) ^ (acc + h) * 621);
            state = state - ((state + h) * 461 - (Integer.bitCount(seed) ^ mix)) ^ (mix ^ mix);
            acc = t & 0x26C ^ (t | state);
            int currentSeed = seed;
            // Compared with int wraparound, so a mix near Integer.MAX_VALUE can overflow to
            // negative and take the else branch.
            if (mix + currentSeed > 29) {
                state ^= state - h;
                mix ^= state >> (mix & 31);
            } else {
                mix += (mix ^ state) + (mix << (currentSeed & 31));
            }
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits: 0 becomes "0" and -1 becomes "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 entries under keys made of the trimmed string plus one hex tag from "0" to
     * "1f", with null entries treated as the empty string. The tag comes from acc, u and state,
     * which evolve from seed and the element's position only, so the text affects just the trimmed
     * part of the key.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int state = seed;
        Integer.bitCount(state);
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 0x1527_57E1;
        for (int index = 0; index < count; index++) {
            String value = input[index];
            if (value != null) {
                value.hashCode();
            }
            int shift = state & 31;
            int t = acc >>> shift;
            for (int round = 0; round < 3; round++) {
                // A signed test, so a negative acc takes the else branch, which adds a rotation of
                // state by round.
                if (acc + round >= 4) {
                    acc = state - acc ^ Integer.rotateLeft(state, shift);
                } else {
                    acc += Integer.rotateRight(state, round & 31);
                }
            }
            int u = t ^ (t + t ^ ((seed | t) ^ t & 0x3C1));
            int w = acc - (Integer.rotateRight(u, shift) ^ (state ^ state));
            for (int round = 0; round < 4; round++) {
                u = Integer.rotateLeft(w, seed & 31);
            }
            acc = w + (Integer.rotateLeft(w, w & 31) ^ state - u);
            String raw = input[index];
            // The tag is masked to 0..31, so at most 32 suffixes exist. Trimming makes " a" and "a
            // " share a prefix, and they are counted together only if their tags also match.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) + u ^ state) & 31);
            Integer existing = counts.get(key);
            // A first occurrence stores 1; each repeat stores the old count plus one.
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Returns Math.min(64, size) longs, with negative size giving an empty list. size also seeds
     * h, so the lists for sizes 5 and 6 need not share a prefix.
     */
    public List<Long> generateLongs(int size) {
        int h = seed ^ size;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            // Counts down as index rises, e.g. 4, 3, 2, 1, 0 for size 5.
            int reverseIndex = count - 1 - index;
            int t = 0x1527_5582 + (0x1527_5792 ^ h);
            for (int round = 0; round < 2; round++) {
                // The product wraps, and the else branch runs only when it lands exactly on 23.
                if (h * t != 23) {
                    t += h - h - (0x1527_5792 ^ reverseIndex);
                } else {
                    h ^= Integer.reverse(h);
                }
            }
            int u = h - t * h;
            h = u - ((Integer.bitCount(seed) ^ u) - Integer.rotateLeft(u, u & 31));
            // The high word is (Integer.rotateLeft(0x1527_5792, 4) - t) ^ h. The mask applies to
            // the constant, so every element's low 32 bits are 0x1527_5792.
            out.add((long) (Integer.rotateLeft(0x1527_5792, 4) - t ^ h) << 32 ^ 0x1527_5792 & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by the same kind of factor as mixDoubles, but the registers are
     * updated from seed and from each other, never from the input values, so the sequence of
     * factors depends on seed and position alone.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_592E;
        int mix = reversed ^ 0x1527_592E;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            int currentSeed = seed;
            // Only the low two bits of the wrapped product pick a case, so exactly one of the four
            // updates runs, with the default handling 3.
            switch ((state + currentSeed) * 767 & 3) {
                case 0:
                    // Unsigned shift by seed & 31, by 22 for the initial seed, which leaves state
                    // nonnegative whenever the count is nonzero.
                    state >>>= currentSeed & 31;
                    break;
                case 1:
                    state += (Integer.highestOneBit(state) ^ acc) - (state >>> (mix & 31));
                    break;
                case 2:
                    state ^= (acc | mix) ^ acc & 0x123;
                    break;
                default:
                    state += acc * acc;
                    break;
            }
            acc += seed ^ mix;
            mix = mix + Integer.rotateRight(acc, acc & 31) ^ ((state | acc) ^ state & 0x1D2) - (seed ^ acc);
            out[index] = input[index] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to 32 bits by XORing its
     * halves, e.g. 0x0000_0001_0000_0002L folds to 3, so longs with the same XOR of halves feed
     * the same int.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 0x1527_57FC;
        int mix = bits ^ 0x1527_57FC;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        for (int index = 0; index < count; index++) {
            long value = input[index];
            int folded = (int) (value ^ value >>> 32);
            int currentSeed = seed;
            int t;
            // Compared with wraparound. The first branch also moves state; the second leaves it.
            if (state - currentSeed > mix) {
                t = mix + (acc + acc - (currentSeed ^ mix));
                state += (acc >> (t & 31)) - acc * t;
            } else {
                t = mix ^ Integer.rotateRight(acc, currentSeed & 31) - mix * state;
            }
            int doubled = state + state;
            int u = doubled * 53 - state * folded;
            // The mask keeps two bits, so cases 0 to 3 cover every selector value.
            switch ((Integer.bitCount(seed) ^ state) & 3) {
                case 0:
                    t ^= Integer.rotateLeft(t, seed & 31);
                    break;
                case 1:
                    t += folded;
                    break;
                case 2:
                    t -= (u + u) * 815 + (t - seed);
                    break;
                case 3:
                    folded = u - t;
                    t += folded;
                    break;
                default:
                    u = state & 0x337 ^ (state | state);
                    break;
            }
            // acc is taken from u and the doubled state, so the t computed above reaches the next
            // element only through mix.
            acc = u - doubled;
            mix = state >> (t & 31) ^ (acc + state) * 177;
        }
        // High word (Integer.rotateLeft(acc, 13) + mix) ^ state, low word acc. A null or empty
        // array gives the value of the starting registers.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed value equals target, or -1
     * if none does. Unlike firstIndexOfTarget the loop never breaks, so every element is mixed and
     * a later match overwrites an earlier one. target also seeds h, so the mixed values change
     * with the target searched for.
     */
    public int lastIndexOfTarget(int[] input, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 0x1527_5899;
        int mix = reversed ^ 0x1527_5899;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int t = h - (((h | h) ^ h & 0x3CA) - (h + acc));
            mix = mix + (mix - mix) - (t + acc) * 363;
            // A signed test, so zero and every negative t take the first branch.
            if (t < 1) {
                mix ^= mix - mix ^ (acc ^ value);
            } else {
                acc ^= mix - acc ^ ((seed | mix) ^ mix & 0x324);
            }
            int u = t + ((seed | mix) ^ mix & 0x10A);
            // The element's low five bits set the rotation. u >>> (u & 31) is an unsigned shift,
            // so it brings in no sign bits.
            h = Integer.rotateRight(u, value & 31) ^ u >>> (u & 31);
            for (int round = 0; round < 2; round++) {
                int w = (h ^ Integer.lowestOneBit(acc)) - (mix + value) * 31;
                h = w ^ (acc << (acc & 31)) - Integer.rotateLeft(w, mix & 31);
            }
            // A match needs Integer.rotateLeft(acc, 26) ^ h ^ mix, taken after this element, to
            // equal target.
            if ((Integer.rotateLeft(acc, 26) ^ h ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 chars of text, read from the last back to the first, with null treated as
     * empty. Unlike hashText, each char's whole 16-bit value multiplies h in the inner step, so
     * 'A' and 'a' have different effects.
     */
    public int hashChars(String text, int extra) {
        int h = extra ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 0x1527_596B;
        int mix = reversed ^ 0x1527_596B;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // acc is shifted left by h's low five bits, dropping the bits pushed past bit 31,
            // XORed with the doubled h times 501, and then the doubled mix is added.
            h = (acc << (h & 31) ^ (h + h) * 501) + (mix + mix);
            int t = acc - (seed + acc + mix * mix);
            mix -= (h | t) ^ h & 0x34F ^ mix << (t & 31);
            // This loop runs exactly once, with round 0.
            for (int round = 0; round < 1; round++) {
                t = (mix >>> (seed & 31)) - h * ch;
                mix ^= t + round;
            }
            acc = t - (mix >>> (seed & 31));
        }
        // The XOR of all three final registers, acc rotated by 2.
        return Integer.rotateLeft(acc, 2) ^ h ^ mix;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a long, reading each row from its last capped
     * column back and skipping null rows. Only acc carries from element to element, since state is
     * recomputed from acc and the element each time.
     */
    public long mixNested(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1527_57A2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 0x10);
                for (int c = 0; c < cols; c++) {
                    // The element enters only as a left-shift count of acc, through its low five
                    // bits, so 3 and 35 in the same place have the same effect.
                    state = acc + acc + (0x1527_57A2 * acc + (acc << (matrix[r][cols - 1 - c] & 31)));
                    for (int round = 0; round < 3; round++) {
                        // Each of the three rounds multiplies the sum by 967 with int wraparound.
                        acc = (acc + state) * 967 - (acc + 0x1527_57A2);
                    }
                }
            }
        }
        // The high word is (Integer.rotateLeft(0x1527_57A2, 28) - acc) ^ state; the low 32 bits
        // are the constant 0x1527_57A2 for every input.
        return (long) (Integer.rotateLeft(0x1527_57A2, 28) - acc ^ state) << 32 ^ 0x1527_57A2 & 0xFFFF_FFFFL;
    }

    /**
     * Scans up to 32 elements. target seeds h, so the same array can match at different indexes
     * for different targets.
     */
    public int firstIndexOfTarget(int[] input, int target) {
        int h = seed ^ target;
        int mix = 0x1527_577B ^ Integer.reverseBytes(h);
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int t = h - mix ^ h - h;
            int u = h ^ (seed + t) * 241;
            // A signed comparison. The first branch updates t and u, the second only mix.
            if ((Integer.bitCount(t) ^ t) < mix) {
                int currentSeed = seed;
                t -= (mix + currentSeed) * 107 - ((t | u) ^ t & 0x1C4);
                u ^= currentSeed ^ t;
            } else {
                mix = ((mix | t) ^ t & 0x95) + (u >> (value & 31));
            }
            // Selector values 2 and 3 fall to the default and leave mix as it is.
            switch ((Integer.highestOneBit(u) ^ mix) & 3) {
                case 0:
                    mix -= t ^ mix ^ ((mix | u) ^ mix & 0x190);
                    break;
                case 1:
                    int product = t * mix;
                    mix ^= product - product;
                    break;
                default:
                    break;
            }
            // The element enters here, XORed with mix, together with the top set bit of seed.
            h = u + ((Integer.highestOneBit(seed) ^ mix) + (value ^ mix));
            int k = h ^ mix;
            // k << (h & 31) drops bits pushed past bit 31; the test compares (Integer.rotateLeft(k
            // - (k << ...), 3) + mix) ^ h with target.
            if ((Integer.rotateLeft(k - (k << (h & 31)), 3) + mix ^ h) == target) {
                // The loop stops at the first match, so the index returned is that of the first
                // match. The result is -1 if nothing matched.
                found = index;
                break;
            }
        }
        return found;
    }

    /**
     * Each call builds a new app.hash86.HashMixer and runs value through its mixRounds before the
     * keyed steps, so the result depends on that method as well as on seed. The mixed value's low
     * five bits later set a rotation count.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer().mixRounds(value);
        int h = seed ^ mixed;
        int bits = Integer.bitCount(h);
        int acc = 0x1527_5AE8;
        int mix = bits ^ 0x1527_5AE8;
        // Compared as a signed int, so any h with the sign bit set makes the left side negative
        // and takes the first branch.
        if (((0x1527_5AE8 | h) ^ 0xC8) < 0x1527_5AE8) {
            int t = h - mix;
            h = t ^ (t + t) * 71 - mix * 0x1527_5AE8;
        } else {
            acc = 0x1527_5AE8 ^ (Integer.reverse(0x1527_5AE8) ^ mix);
        }
        int t = mix - (mix ^ h);
        int u = acc - (h + t - acc * t);
        int w = Integer.rotateLeft(u, mixed & 31) ^ t;
        int x = seed ^ w ^ (w ^ w) ^ u;
        int shift = w & 31;
        int y = x + (Integer.rotateRight(w, shift) + ((w | x) ^ w & 0x32));
        int z = y + (y >> (y & 31));
        // Parsed as h ^ (seed + h - (z << shift)) ^ (Integer.rotateLeft(z, 22) - w), because + and
        // - bind tighter than ^.
        return h ^ seed + h - (z << shift) ^ Integer.rotateLeft(z, 22) - w;
    }

    public int mixReverse(int value) {
        int h = seed ^ value;
        int reversed = Integer.reverse(h);
        int acc = 0x1527_59C7;
        int mix = reversed ^ 0x1527_59C7;
        int t = h ^ seed + 0x1527_59C7;
        for (int round = 0; round < 2; round++) {
            // Unsigned shift of t by its own low five bits, compared as signed with mix. The same
            // t is used in both rounds, so only acc changes between them: it doubles and gains t,
            // or drops by 61 times (t + acc).
            if (t >>> (t & 31) <= mix) {
                acc += t + acc;
            } else {
                acc -= (t + acc) * 61;
            }
        }
        int u = t - ((mix << (acc & 31)) - (seed ^ t));
        // XOR with mix twice cancels, so w is the lowest set bit of value: 12 gives 4, 0 gives 0,
        // any odd value gives 1.
        int w = mix ^ (Integer.lowestOneBit(value) ^ mix);
        int result;
        // acc * acc wraps, so the square may be negative and fail this test.
        if (acc * acc >= u) {
            int shift = w & 31;
            acc ^= (acc << shift) - (acc >> (seed & 31));
            // Parsed as (u << shift) ^ (w + u). shift is w & 31, so value 12 gives shift 4, and
            // any lowest bit of 32 or above gives shift 0.
            result = u << shift ^ w + u;
        } else {
            // u appears twice and cancels, leaving value ^ ((w & 0x11F) ^ w): w = 4 lies inside
            // the mask and leaves value unchanged, while w = 32 lies outside and gives value ^ 32.
            result = value ^ u ^ (w & 0x11F ^ (w | w)) ^ u;
        }
        int k = (result | acc) ^ result & 0x2FB;
        // Parsed as result ^ (Integer.rotateLeft(acc, 12) - k).
        return result ^ Integer.rotateLeft(acc, 12) - k;
    }

    /**
     * Mixes x, y and seed into h, square and w, takes the gcd of two offset magnitudes, and XORs
     * that gcd into a hash of the final registers.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = 0x1527_5742 ^ Integer.reverse(h);
        int t = mix - (h - h + (mix >> (h & 31)));
        int u = seed * t + (t ^ Integer.highestOneBit(h));
        int w = u ^ (u >> (x & 31)) + seed * h;
        int rounds = 2;
        int square;
        do {
            // The do-while runs twice, with rounds 2 then 1; square keeps its last value for the
            // offset below.
            square = w * w + h * h;
            h += square + rounds ^ (Integer.reverse(rounds) ^ square);
        } while (--rounds > 0);
        Integer.rotateRight(square, seed & 31);
        for (int round = 0; round < 3; round++) {
            // w + (h - w) equals h under int wraparound, so after this loop w holds h.
            w += h - w;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Each offset
        // lies between 1 and 256, so both operands are at least 1.
        long left = Math.abs((long) x) + (h & 0xFF) + 1L;
        long right = Math.abs((long) y) + (square & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (right != 0L) {
            long previous = right;
            // right strictly shrinks on each pass, so the loop ends with the gcd in left: starting
            // from 7 and 13 the pairs run (13, 7), (7, 6), (6, 1), (1, 0), giving 1.
            right = left % right;
            left = previous;
        }
        // The int hash is sign-extended to long before the XOR, so a negative hash sets all 32
        // high bits of the result.
        return left ^ (h ^ Integer.rotateLeft(square, 30) + w);
    }

    /**
     * Returns Math.min(64, size) longs, none for negative size; h, acc and mix carry from one
     * element to the next.
     */
    public List<Long> sequenceLongs(int size) {
        int h = seed ^ size;
        int reversed = Integer.reverse(h);
        int acc = 0x1527_59DC;
        int mix = reversed ^ 0x1527_59DC;
        List<Long> out = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            for (int round = 0; round < 3; round++) {
                // The first branch runs only when acc - h is exactly 22 after wraparound.
                if (acc - h == 22) {
                    h ^= (mix + acc) * 79 - seed * h;
                } else {
                    mix += mix - seed + acc * h;
                }
            }
            int shifted = h >> (seed & 31);
            int sum = h + mix;
            int k = shifted ^ sum;
            switch (3 & (h ^ h)) {
                case 0:
                    h -= k & 0x21 ^ (k | h);
                    break;
                case 1:
                    mix ^= k >> (k & 31) ^ sum;
                    break;
                default:
                    Integer.highestOneBit(h);
                    break;
            }
            int w = mix - (mix >>> (mix & 31));
            acc = w * w;
            // index is XORed into acc here, so two steps with equal registers still produce
            // different words.
            mix = (acc ^ index) - (w & 0x295 ^ (w | w));
            // High word (Integer.rotateLeft(acc, 26) + mix) ^ h, low word acc as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 26) + mix ^ h) << 32 ^ acc & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Returns up to 32 running totals. Each element produces a 64-bit word that is subtracted from
     * total, and out[i] holds total after element i, so out[i - 1] - out[i] recovers element i's
     * word. Long arithmetic wraps silently.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 0x1527_5858;
        int mix = bits ^ 0x1527_5858;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // The wrapped product's low two bits choose the update; 2 and 3 both take the default.
            switch (acc * mix & 3) {
                case 0:
                    mix -= Integer.rotateRight(mix, value & 31);
                    break;
                case 1:
                    state -= Integer.rotateRight(state, state & 31);
                    break;
                default:
                    mix -= state + value ^ Integer.rotateRight(mix, state & 31);
                    break;
            }
            int shift = mix & 31;
            int u = acc - (mix >> shift ^ acc >>> (acc & 31));
            state -= (Integer.reverse(u) ^ mix) - Integer.rotateRight(u, seed & 31);
            mix ^= Integer.rotateLeft(mix, shift) - (value ^ u);
            for (int round = 0; round < 3; round++) {
                // u * state wraps, so the branch is decided on the wrapped product.
                if (u * state > 8) {
                    mix ^= u - mix ^ state + u;
                } else {
                    mix -= mix ^ state;
                }
            }
            acc = u + (seed * mix + (state + state) * 459);
            // The whole right side, high word XOR unsigned low acc, is built first and then
            // subtracted from total.
            total -= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xFFFF_FFFFL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns a string as long as text capped at 64, producing its chars in reverse input order,
     * with null treated as empty. Every output char lies between ' ' (32) and '_' (95).
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_58D2;
        int mix = reversed ^ 0x1527_58D2;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Parsed as (acc - (acc << (seed & 31))) ^ ch, so the char's full 16-bit value enters
            // here.
            int t = acc - (acc << (seed & 31)) ^ ch;
            state ^= t;
            acc = t - (mix >> (t & 31));
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(mix) ^ mix) <= mix) {
                    mix ^= (acc >>> (ch & 31)) + (acc + state) * 355;
                } else {
                    // This branch sets state to zero.
                    state -= state;
                }
            }
            // Masking with 0x3F gives 0 to 63, and adding 32 moves that into 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns six counters filled from up to 64 chars of text read in order, with null treated as
     * empty. Each char adds between 1 and 4 to one counter, so the total lies between n and 4n for
     * n chars read, and empty text returns six zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_5762;
        int mix = reversed ^ 0x1527_5762;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        int[] hist = new int[6];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 2; round++) {
                acc -= (seed | state) ^ state & 0x31C;
                state -= Integer.reverseBytes(state) ^ mix;
            }
            acc -= acc * acc;
            mix ^= state - seed + (mix << (ch & 31));
            if (Integer.rotateRight(state, mix & 31) > mix) {
                state = state + mix ^ (Integer.lowestOneBit(seed) ^ state);
                acc ^= mix * acc;
            } else {
                mix -= Integer.rotateLeft(state, state & 31) - ((mix | state) ^ mix & 0x3C);
            }
            state -= Integer.rotateRight(acc, state & 31) ^ (Integer.highestOneBit(acc) ^ mix);
            // Clearing the sign bit keeps the remainder in 0..5; a negative dividend would give a
            // negative remainder and an invalid index. (mix & 3) + 1 is the weight, 1 to 4.
            hist[((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7FFF_FFFF) % 6] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 64 chars of text in order, null treated as empty, and returns
     * (Integer.rotateLeft(0x1527_58DB, 31) - mix) ^ h.
     */
    public int hashWithSeed(String text, int seedBias) {
        int h = seedBias ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x1527_58DB;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            for (int round = 3; round > 0; round--) {
                if (0x1527_58DB + round <= round) {
                    int shift = h & 31;
                    h -= (h << shift) + Integer.rotateRight(0x1527_58DB, shift);
                } else {
                    h ^= Integer.rotateRight(h, mix & 31) + (h + round) * 395;
                }
            }
            // The char enters only as the rotation count ch & 31, so '0' (48) and 'P' (80), both
            // 16 in their low five bits, have the same effect.
            int t = h + (Integer.rotateRight(h, 31 & ch) - mix * mix);
            int u = t + (t * t - (mix ^ mix));
            int currentSeed = seed;
            // mix is rebuilt from u and seed, so earlier mix values survive only through t and u.
            mix = currentSeed * u - (0x1527_58DB ^ currentSeed ^ Integer.lowestOneBit(u));
            h = u + (0x1527_58DB + u) * 435;
        }
        return Integer.rotateLeft(0x1527_58DB, 31) - mix ^ h;
    }

    /**
     * Parsed as bitCount(seed ^ value) ^ (0x1527_5ACA - 4), since - binds tighter than ^.
     */
    public int mixBits(int value) {
        int mix = Integer.bitCount(seed ^ value) ^ 0x1527_5ACA - 4;
        int h = Integer.reverseBytes(value) ^ mix;
        int rounds = 4;
        int k;
        do {
            int t = h * 0x1527_5AC6;
            int currentSeed = seed;
            h ^= t - (h >>> (currentSeed & 31));
            // k is overwritten every round, so only its fourth-round value reaches the code below.
            k = 0x1527_5AC6 ^ h ^ Integer.rotateRight(0x1527_5AC6, currentSeed & 31);
        } while (--rounds > 0);
        int t = 0x1527_5AC6 ^ (h ^ h) - ((k | h) ^ k & 0x3A0);
        for (int round = 0; round < 4; round++) {
            if ((t ^ h) >= round) {
                t -= t ^ t;
            } else {
                h -= t - seed;
            }
        }
        return h ^ Integer.rotateLeft(t, 15) ^ k;
    }

    /**
     * Returns one byte per input byte, up to 32, null giving an empty array. seedBias is XORed
     * into seed to start h, so the same bytes give different output for different biases.
     */
    public byte[] scrambleBytes(byte[] bytes, int seedBias) {
        int h = seedBias ^ seed;
        int mix = 0x1527_57EC ^ Integer.bitCount(h);
        int count = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int currentSeed = seed;
            int t = (h + currentSeed) * 747 + (h + h);
            // The byte is sign-extended to int before Integer.reverse, so byte -1 becomes int -1
            // and stays -1 after reversal, while byte 1 becomes 0x8000_0000.
            int u = mix + (currentSeed * h + (Integer.reverse(value) ^ t));
            int w = u - (h * u + (t ^ value));
            // Parsed as (h - t) & 3, which lies in 0..3, so one of the four numbered cases runs.
            switch (h - t & 3) {
                case 0:
                    w -= value + h ^ w * h;
                    break;
                case 1:
                    h = (w ^ h) + Integer.rotateLeft(h, h & 31);
                    break;
                case 2:
                    t += Integer.bitCount(t) ^ w;
                    break;
                case 3:
                    w = (w + h) * 941 + Integer.rotateRight(h, seed & 31);
                    break;
                default:
                    t += w ^ h;
                    break;
            }
            mix = w + ((seed + h) * 751 ^ t - t);
            // The cast keeps only the low 8 bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(t, 11) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Counts up to 32 entries under keys made of the trimmed string plus a hex tag from "0" to
     * "1f"; null entries count as the empty string and hash as 0. Unlike tallyStrings, the
     * string's hashCode feeds acc and mix, so the tag depends on the text and on all earlier
     * entries.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_57FD;
        int mix = reversed ^ 0x1527_57FD;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = input[index];
            int h = value == null ? 0 : value.hashCode();
            int[] terms = new int[3];
            int product = state * mix;
            terms[0] = (acc + h) * 499;
            terms[1] = (mix | product) ^ mix & 0x1E9;
            terms[2] = mix ^ acc;
            for (int round = 0; round < 3; round++) {
                int term = terms[round];
                // product stays fixed across the three rounds; each term sets how far it is
                // shifted without sign extension and is subtracted from it.
                acc += (product >>> (term & 31)) + (product - term);
            }
            state = (mix | acc) ^ mix & 0x190;
            mix -= mix - h + (mix >>> (h & 31));
            acc ^= state + state;
            String raw = input[index];
            // The tag is masked to five bits, so it prints as one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Splits up to 64 chars of text into pieces, walking from the last char back to the first and
     * closing a piece after any char whose mixed value is even. Pieces hold chars in reversed
     * order, so joining them gives the capped text reversed; null or empty text returns an empty
     * array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_5941;
        int mix = reversed ^ 0x1527_5941;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = text.charAt(n - 1 - index);
            for (int round = 0; round < 3; round++) {
                state += acc ^ acc;
                acc ^= Integer.reverse(seed);
            }
            // Integer.reverse moves the char's 16 bits into the upper half of the int.
            mix -= (Integer.reverse(c) ^ acc) - (acc + acc) * 169;
            int t = state - state * mix;
            acc = seed * t;
            for (int round = 0; round < 3; round++) {
                mix ^= (mix + mix) * 371 ^ (seed ^ mix);
            }
            state = t ^ (acc ^ t);
            cur.append(c);
            // Only bit 0 of (Integer.rotateLeft(acc, 3) + mix) ^ state decides where a piece ends.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last piece is added even when the final char did not close it, so no char is
        // dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one byte per input byte, up to 32, null giving an empty array; h carries between
     * bytes while acc is rebuilt from mix at each byte.
     */
    public byte[] mixBytes(byte[] bytes, int seedBias) {
        int h = seedBias ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 0x1527_5AD3;
        int mix = bits ^ 0x1527_5AD3;
        int count = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int product = seed * mix;
            h ^= Integer.rotateLeft(mix, (Integer.rotateRight(mix, acc & 31) ^ product) & 31);
            acc = Integer.bitCount(mix) ^ mix;
            for (int round = 1; round >= 0; round--) {
                // The byte is sign-extended, so value & 31 is 31 for byte -1 and 1 for byte 1.
                mix -= acc - seed + (mix >>> (value & 31));
                acc -= mix + round;
            }
            for (int round = 0; round < 2; round++) {
                // Parsed so that only the low five bits of acc - (highestOneBit(mix) ^ acc) set
                // the rotation of h.
                acc = Integer.rotateLeft(h, acc - (Integer.highestOneBit(mix) ^ acc) & 31) ^ h * h;
            }
            // Parsed as (Integer.rotateLeft(acc, 1) + mix) ^ h, of which the cast keeps the low 8
            // bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 1) + mix ^ h);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32; h, acc and mix all carry from each byte to the
     * next.
     */
    public byte[] transformBytes(byte[] bytes, int seedBias) {
        int h = seedBias ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 0x1527_58C1;
        int mix = reversed ^ 0x1527_58C1;
        int count = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int currentSeed = seed;
            int t = h ^ ((h + acc) * 577 ^ mix - currentSeed);
            // Parsed as ((acc | mix) ^ (acc & 0xA1)) != mix.
            if (((acc | mix) ^ acc & 0xA1) != mix) {
                acc -= mix * t - (t + value);
                Integer.highestOneBit(currentSeed);
            } else {
                t ^= Integer.rotateRight(mix, t & 31);
            }
            int diff = acc - acc;
            mix = (Integer.lowestOneBit(seed) ^ t) - Integer.rotateRight(t, diff & 31);
            // The sign-extended byte enters twice: bit-reversed, and as a multiplier of mix.
            acc = (Integer.reverse(value) ^ mix) - value * mix ^ t - t;
            h = t - ((acc ^ acc) - (acc + mix));
            out[index] = (byte) (Integer.rotateLeft(acc, 22) + mix ^ h);
        }
        return out;
    }

    /**
     * Returns a string as long as text capped at 64, read in order with null treated as empty;
     * each output char lies in 32 to 95, as in scrambleText.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 0x1527_5A5F;
        int mix = bits ^ 0x1527_5A5F;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = text.charAt(index);
            int t = mix - (mix - seed);
            int u = acc - ((Integer.reverse(state) ^ state) - (acc + t) * 961);
            mix = t ^ (seed ^ t);
            // The char's low five bits set the rotation of u, and the rotated value's low two bits
            // pick the case.
            switch (Integer.rotateRight(u, c & 31) & 3) {
                case 0:
                    state *= u;
                    break;
                case 1:
                    mix -= seed + state;
                    break;
                case 2:
                    state = (mix ^ mix) - (Integer.bitCount(state) ^ u);
                    break;
                default:
                    mix += state ^ c;
                    break;
            }
            acc = u - (u - mix + (mix - c));
            sb.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + key + hex tag, with the
     * same null handling as rekeyMap. state is only ever shifted right arithmetically here, so
     * once it reaches 0 or -1 it keeps that value; with the initial seed, which is positive, it
     * only moves toward 0.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_59A5;
        int mix = reversed ^ 0x1527_59A5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            int[] terms = new int[4];
            Map.Entry<String, String> entry = it.next();
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int shift = h & 31;
            int t = acc - (Integer.rotateRight(acc, shift) - (Integer.bitCount(state) ^ mix));
            state >>= shift;
            terms[0] = seed * t;
            terms[1] = h * mix;
            terms[2] = Integer.reverseBytes(t) ^ state;
            terms[3] = mix * t;
            for (int round = 0; round < 4; round++) {
                // t and seed are fixed within this loop, so the rounds differ only in which of the
                // four terms they subtract.
                mix += seed * t - (terms[round] + t) * 183;
            }
            acc = t ^ (mix ^ mix ^ state >> (t & 31));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors of 1 to 128 over |mix| + 1; the low 32 bits of each
     * value's bit pattern feed the registers.
     */
    public double[] hashDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_57FC;
        int mix = reversed ^ 0x1527_57FC;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int currentSeed = seed;
            int t = state - (mix - acc ^ acc - currentSeed);
            int u = acc ^ mix - bits + (mix >>> (currentSeed & 31));
            int w;
            // The wrapped product of seed and mix is compared as a signed int; only the first
            // branch updates mix.
            if (currentSeed * mix > u) {
                mix += Integer.rotateLeft(u, bits & 31);
                w = t ^ bits * mix;
            } else {
                w = t + (mix + mix) * 609;
            }
            for (int round = 0; round < 4; round++) {
                int k = Integer.highestOneBit(mix) ^ w;
                int roundSeed = seed;
                u = k + (k + roundSeed - (roundSeed + k) * 767);
            }
            acc = u - (mix >>> (u & 31));
            state = w ^ (Integer.reverseBytes(mix) ^ acc);
            out[index] = input[index] * (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int scrambleSingle(int value) {
        int h = seed ^ value;
        int mix = Integer.bitCount(h) ^ 0x1527_5935;
        int t;
        // The first branch needs the OR of the constant and h, XORed with 0x100, to equal exactly
        // 2.
        if (((0x1527_5935 | h) ^ 0x100) == 2) {
            t = mix ^ h + mix;
        } else {
            t = Integer.reverse(h) ^ 0x1527_5935;
        }
        // Shift binds tighter than ^, so the constant is shifted by h & 31 before the XOR, and (t
        // + 0x1527_5935) * 893 is XORed last.
        int u = h ^ (seed ^ t ^ 0x1527_5935 << (h & 31)) ^ (t + 0x1527_5935) * 893;
        int w = t ^ u + t;
        int k = w - (u - w);
        // Parsed as (Integer.rotateLeft(0x1527_5935, 6) - k) ^ (u + k - value * k).
        return Integer.rotateLeft(0x1527_5935, 6) - k ^ u + k - value * k;
    }

    /**
     * Copies entries into a new insertion-ordered map keyed by prefix + key + hex tag, with the
     * same null handling as rekeyMap; state and mix carry between entries, so each tag also
     * depends on the keys before it.
     */
    public Map<String, String> digestMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_59A7;
        int mix = reversed ^ 0x1527_59A7;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // round counts down 1 then 0; a signed value above round updates state, otherwise acc
            // is reset from seed and state.
            for (int round = 1; round >= 0; round--) {
                if (((state | round) ^ state & 0x2EB) > round) {
                    state ^= seed + mix + (state + h);
                } else {
                    acc = seed * state + ((state | state) ^ state & 0x351);
                }
            }
            state -= (state + mix) * 941;
            int t = mix + (acc ^ seed ^ (acc + state) * 559);
            mix = t + (t << (t & 31));
            acc = Integer.rotateLeft(state, state & 31);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * XORs a gcd of offset magnitudes with a keyed hash of x, y and seed.
     */
    public long mixPairs(int x, int y) {
        int h = x ^ y ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x1527_570A;
        int a = h - (m + h);
        Integer.reverse(0x1527_570A);
        for (int round = 0; round < 4; round++) {
            a ^= a + 0x1527_570A;
        }
        // m << 10 clears the low ten bits, so b & 0xFF is 0 and y's offset below is always 1.
        int b = m << 0xA;
        int c = m ^ m + m;
        // Offsets of 1 to 256 keep both operands at least 1: with x = 6, y = 9 and a & 0xFF = 3,
        // Euclid runs on 10 and 10 and yields 10.
        long lx = Math.abs((long) x) + (a & 0xFF) + 1L;
        long ly = Math.abs((long) y) + (b & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (ly != 0L) {
            long tmp = ly;
            ly = lx % ly;
            lx = tmp;
        }
        // The int hash is sign-extended to long before the XOR with the gcd.
        return lx ^ (a ^ Integer.rotateLeft(b, 0xC) ^ c);
    }

    /**
     * Maps each of up to 32 ints to a mixed word in the same position; the elements are not
     * reordered.
     */
    public int[] shuffleInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_5A3D;
        int mix = reversed ^ 0x1527_5A3D;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int t = state + ((acc + mix) * 253 + (acc >>> (acc & 31)));
            for (int round = 0; round < 2; round++) {
                acc += Integer.reverse(acc) ^ mix;
            }
            for (int round = 0; round < 3; round++) {
                int k = (acc + seed) * 499;
                acc = k + ((Integer.lowestOneBit(k) ^ k) - (mix + round));
            }
            // The element enters only through its highest set bit, so 5, 6 and 7 all contribute 4.
            state = t - (Integer.highestOneBit(value) ^ t ^ Integer.rotateRight(t, acc & 31));
            // acc + (acc - state - 2 * acc) reduces to -state, so acc ends each step as the
            // negation of state.
            acc += acc - state - (acc + acc);
            out[index] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        return out;
    }

    public int mixSingle(int value) {
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x1527_5883;
        int t = h ^ (0x1527_5883 ^ h ^ (Integer.reverse(0x1527_5883) ^ mix));
        int u = (value | mix) ^ mix & 0x23A ^ mix;
        // A signed comparison; the first branch grows u, the second adds u times the constant to
        // t.
        if ((Integer.reverse(t) ^ u) >= u) {
            u = u + ((0x1527_5883 ^ t) + (t + u)) + (seed ^ 0x1527_5883);
        } else {
            t += u * 0x1527_5883;
        }
        int w = t - (0x1527_5883 + t) * 507;
        int currentSeed = seed;
        // The inner sum is rotated left by 13 and u is added before the XOR with w.
        return w ^ Integer.rotateLeft(0x1527_5883 - (u - currentSeed + 0x1527_5883 * u)
                + (Integer.rotateLeft(u, currentSeed & 31) ^ (u ^ w)), 13) + u;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0 to 12; the TreeMap returns
     * only the used buckets, in ascending order. Each list stores key ^ mix rather than the
     * original element.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_5788;
        int mix = reversed ^ 0x1527_5788;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int key = input[count - 1 - index];
            int t = mix ^ (seed ^ acc) + (acc ^ mix);
            for (int round = 0; round < 2; round++) {
                acc ^= (seed + acc) * 559;
            }
            mix = t ^ state << (state & 31);
            int u = Integer.reverse(seed) ^ state;
            int currentSeed = seed;
            int w = acc ^ (u ^ state * currentSeed);
            // Subtracting state - key + rotation from state leaves key minus the old state rotated
            // right by seed & 31.
            state -= state - key + Integer.rotateRight(state, currentSeed & 31);
            acc = w + (w << (mix & 31));
            // Clearing the sign bit keeps the remainder between 0 and 12.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7FFF_FFFF) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(key ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes up to 64 chars of text, read from the last back to the first, with null treated as
     * empty; the result is Integer.rotateLeft(acc, 18) ^ h ^ mix.
     */
    public int hashStringLoop(String text, int seedBias) {
        int h = seedBias ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 0x1527_5A6D;
        int mix = reversed ^ 0x1527_5A6D;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // The acc terms cancel, so this adds h + mix to acc.
            acc += h - acc + (acc + mix);
            if (Integer.rotateRight(acc, seed & 31) > mix) {
                acc ^= (ch | mix) ^ mix & 0x220;
                h ^= Integer.rotateLeft(acc, mix & 31) - acc * h;
            } else {
                h -= acc * h;
            }
            Integer.rotateRight(acc, acc & 31);
            Integer.lowestOneBit(acc);
            // Neither mix nor acc changes in the loop, so h drops by 4 * (mix - acc) in total.
            for (int round = 0; round < 4; round++) {
                h -= mix - acc;
            }
            // Parsed as (mix - (mix + acc) * 49) ^ ch, so the char's full value enters t here.
            int t = mix - (mix + acc) * 49 ^ ch;
            mix = t ^ t * acc;
        }
        return Integer.rotateLeft(acc, 18) ^ h ^ mix;
    }

    public int combineBits(int value) {
        int[] terms = new int[4];
        int h = seed ^ value;
        int mix = 0x1527_58C0 ^ Integer.reverse(h);
        int product = h * value;
        int t = mix - ((h + mix) * 153 - Integer.rotateLeft(mix, mix & 31));
        int shift = h & 31;
        terms[0] = h >>> shift;
        terms[1] = seed ^ h;
        terms[2] = product + product;
        terms[3] = Integer.rotateLeft(product, shift);
        for (int round = 0; round < 4; round++) {
            // Each round rotates h by a term's low five bits and XORs the rotation in; terms[0]
            // and terms[3] were computed from the starting h.
            h ^= Integer.rotateRight(h, terms[round] & 31);
        }
        int u = Integer.reverseBytes(seed) ^ t;
        int currentSeed = seed;
        int v = product - (u - (h >>> (currentSeed & 31)));
        int w = v - (v + t) * 667;
        int k = w + (t + w) * 123;
        // t * t wraps, so the first branch runs only for t whose square is 9 modulo 2^32, such as
        // 3 and -3.
        if (t * t == 9) {
            int z = (t + k) * 595 + h * value;
            h = z ^ t + z;
        } else {
            t -= k - currentSeed;
        }
        return Integer.rotateLeft(k, 21) ^ h ^ t;
    }

    /**
     * Returns Math.min(64, size) longs, none for negative size; size otherwise enters only through
     * bitCount(seed ^ size).
     */
    public List<Long> generateMixedLongs(int size) {
        int bits = Integer.bitCount(seed ^ size);
        int acc = 0x1527_5ACA;
        int mix = bits ^ 0x1527_5ACA;
        List<Long> out = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int reverseIndex = count - 1 - index;
            int shift = mix & 31;
            int t = mix + mix - (mix << shift);
            int u = mix - Integer.rotateRight(t, shift);
            int currentSeed = seed;
            // Parsed as (acc + currentSeed) & 3; case 0 leaves t and u as computed.
            switch (acc + currentSeed & 3) {
                case 0:
                    break;
                case 1:
                    u = (u ^ acc) - (acc & 0x128 ^ (acc | reverseIndex));
                    break;
                case 2:
                    t -= Integer.rotateRight(acc, t & 31);
                    break;
                case 3:
                    Integer.rotateRight(acc, currentSeed & 31);
                    Integer.reverseBytes(t);
                    break;
                default:
                    u ^= t - t + (Integer.bitCount(currentSeed) ^ u);
                    break;
            }
            acc = t + u ^ u * u;
            // reverseIndex, counting down to 0, is subtracted here so the position feeds the next
            // step.
            mix = u + (acc - reverseIndex - t * acc);
            // High word (Integer.rotateLeft(acc, 26) + mix) ^ t, low word acc.
            out.add((long) (Integer.rotateLeft(acc, 26) + mix ^ t) << 32 ^ acc & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Returns Math.min(64, size) longs, none for negative size; index rotates h at each step, so
     * the position feeds every word.
     */
    public List<Long> generateSequence(int size) {
        int h = seed ^ size;
        int bits = Integer.bitCount(h);
        int acc = 0x1527_581C;
        int mix = bits ^ 0x1527_581C;
        List<Long> out = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int currentSeed = seed;
            if (mix + h == (acc ^ (acc ^ acc) - h * currentSeed)) {
                Integer.reverse(currentSeed);
            } else {
                Integer.rotateRight(mix, index & 31);
            }
            int t = mix + Integer.rotateLeft(h, index & 31);
            int u = h + t;
            mix = t ^ (u ^ t ^ (seed ^ u));
            acc = u + (mix >>> (u & 31));
            // High word (Integer.rotateLeft(acc, 22) - mix) ^ h, low word acc.
            out.add((long) (Integer.rotateLeft(acc, 22) - mix ^ h) << 32 ^ acc & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * XORs a gcd of offset magnitudes with a keyed hash of x, y and seed.
     */
    public long gcdAndHash(int x, int y) {
        int bits = Integer.bitCount(x ^ y ^ seed);
        int acc = 0x1527_594B;
        int mix = bits ^ 0x1527_594B;
        int start = 0x1527_594B + x;
        for (int round = 0; round < 1; round++) {
            acc += mix - seed;
            mix += mix >> (start & 31);
        }
        int currentSeed = seed;
        int t = start ^ ((mix | x) ^ mix & 0xCE) + ((acc | currentSeed) ^ acc & 0x393);
        int u = acc - (acc - mix);
        int w = mix - (u - currentSeed - (Integer.reverseBytes(mix) ^ t));
        int k = w ^ (seed + w) * 355 + t * x;
        // t & 0xFF and u & 0xFF offset the magnitudes by 1 to 256, so both Euclid operands are at
        // least 1.
        long lx = Math.abs((long) x) + (t & 0xFF) + 1L;
        long ly = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (ly != 0L) {
            long tmp = ly;
            ly = lx % ly;
            lx = tmp;
        }
        // Parsed as lx ^ (t ^ (Integer.rotateLeft(u, 18) + k)), with the int sign-extended to
        // long.
        return lx ^ (t ^ Integer.rotateLeft(u, 18) + k);
    }

    /**
     * Hashes up to 64 chars of text in order, with null treated as empty; each char's full value
     * multiplies acc and its low five bits set the rotations.
     */
    public int hashStringSeeded(String text, int seedBias) {
        int h = seedBias ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 0x1527_5723;
        int mix = reversed ^ 0x1527_5723;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 0x40);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int product = acc * ch;
            int shift = ch & 31;
            int t = product - Integer.rotateLeft(h, shift);
            int rotated;
            // The else branch runs only when the wrapped square of acc equals the char code.
            if (acc * acc != ch) {
                h ^= (t ^ h) - product;
                rotated = Integer.rotateRight(h, acc & 31);
            } else {
                int k = (seed + acc) * 185;
                rotated = Integer.lowestOneBit(ch) ^ t ^ k;
            }
            acc = acc + rotated + ((seed | t) ^ t & 0x6E);
            // Two bits of rotated h pick the update: 0 changes t; 1 XORs into h the value t ^ (t &
            // 0x14E), which is t with the bits of 0x14E cleared; 2 and 3 XOR in a rotation of acc.
            int branch = Integer.rotateRight(h, shift) & 3;
            if (branch != 0) {
                h ^= branch != 1 ? Integer.rotateLeft(acc, acc & 31) : (t | t) ^ t & 0x14E;
            } else {
                t -= (Integer.highestOneBit(seed) ^ t) + (t >>> shift);
            }
            mix = h + t;
        }
        return Integer.rotateLeft(acc, 8) ^ h ^ mix;
    }

    /**
     * Splits up to 64 chars of text, in order, into pieces, closing a piece after any char whose
     * mixed value is even; joining the pieces gives back the capped text, and null or empty text
     * gives an empty array.
     */
    public String[] splitByLowBit(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_5892;
        int mix = reversed ^ 0x1527_5892;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char c = text.charAt(index);
            int currentSeed = seed;
            int t = mix + ((mix << (currentSeed & 31)) - (state ^ state));
            state -= (acc + acc) * 829;
            // Integer.reverseBytes moves the char's two bytes, swapped, into the upper half of the
            // int.
            int u = Integer.reverseBytes(c) ^ state;
            mix = Integer.rotateLeft(acc, (t ^ currentSeed * state) & 31) ^ u;
            for (int round = 0; round < 4; round++) {
                mix -= state + c ^ mix + state;
                acc ^= mix;
            }
            cur.append(c);
            // Bit 0 of (Integer.rotateLeft(acc, 24) - mix) ^ state decides whether the piece ends
            // here.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * One-shot hash of two ints; x also enters c on its own, so swapping the arguments generally
     * changes the result.
     */
    public int mixPairInt(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1527_590E;
        int a = 0x1527_590E + (seed + k) * 531;
        int b = h + (Integer.lowestOneBit(a) ^ h);
        int c = b + (x + b) * 151;
        int d = c + (c - a - (a - seed));
        // Each round either subtracts seed * d from k or doubles k, depending on a wrapped product
        // compared with d.
        for (int j = 0; j < 3; j++) {
            if ((k + a) * 595 <= d) {
                k -= seed * d;
            } else {
                k += k;
            }
        }
        // A signed test that any negative d or k passes, since the OR keeps the sign bit and the
        // XOR with d & 0xCC leaves it.
        if (((d | k) ^ d & 0xCC) < 5) {
            int e = d + ((seed ^ a) + Integer.rotateRight(a, d & 31));
            d = e - (seed + k ^ a >> (e & 31));
        } else {
            a -= Integer.bitCount(seed) ^ k;
        }
        // Parsed as (Integer.rotateLeft(a, 22) - k) ^ d.
        return Integer.rotateLeft(a, 22) - k ^ d;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0 to 14; the LinkedHashMap lists
     * buckets in order of first use, and each list stores key ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIndexes(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_59D3;
        int mix = reversed ^ 0x1527_59D3;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int key = input[count - 1 - index];
            int t = acc * state + mix * mix;
            int currentSeed = seed;
            int u = state - (t ^ currentSeed ^ (t ^ currentSeed));
            int w = mix - ((u + u) * 877 + (currentSeed + u) * 35);
            int k = t - (Integer.reverseBytes(t) ^ t);
            // The element enters here, added to mix once the bracket is expanded.
            mix = w - (k - key + (w >>> (u & 31)));
            state = u - (Integer.reverse(u) ^ mix ^ (Integer.reverse(seed) ^ k));
            acc = k ^ mix * mix + (k + k);
            // Clearing the sign bit keeps the remainder in 0..14.
            int idx = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7FFF_FFFF) % 15;
            List<Integer> iidx = buckets.get(idx);
            if (iidx == null) {
                iidx = new ArrayList<>();
                buckets.put(idx, iidx);
            }
            iidx.add(key ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last of up to 32 indexes whose mixed value equals target, or -1; the loop never
     * stops early, so later matches overwrite earlier ones, and target seeds h.
     */
    public int lastMatchIndex(int[] input, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 0x1527_57CE;
        int mix = reversed ^ 0x1527_57CE;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            h -= Integer.rotateRight(acc, acc & 31);
            // round runs 3, 2, 1; each round updates acc from h, then h from mix and round.
            for (int round = 3; round > 0; round--) {
                acc -= seed * h;
                h = mix + h - (h ^ round);
            }
            int shift = h & 31;
            acc ^= Integer.rotateRight(mix, shift) ^ (h ^ h);
            int t = mix - ((mix << shift) - (mix + v));
            int diff = h - h;
            mix = t + (diff - (t - seed));
            // When the byte-reversed element XOR h equals mix, acc and mix are updated; otherwise
            // h is recomputed from acc and seed.
            if ((Integer.reverseBytes(v) ^ h) == mix) {
                acc -= diff + Integer.rotateLeft(acc, v & 31);
                mix += (mix | h) ^ mix & 0x2ED;
            } else {
                h = acc + acc - seed * acc;
            }
            // Parsed as ((Integer.rotateLeft(acc, 5) - mix) ^ h ^ v) == target, so the element is
            // XORed in again at the test.
            if ((Integer.rotateLeft(acc, 5) - mix ^ h ^ v) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scans up to 32 elements; target seeds h, so the mixed values depend on the target as well as
     * the elements.
     */
    public int firstMatchIndex(int[] input, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 0x1527_57C7;
        int mix = reversed ^ 0x1527_57C7;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            for (int round = 2; round >= 0; round--) {
                // round runs 2, 1, 0, and at 0 the product is 0, so the last round always takes
                // the else branch.
                if (acc * round >= 7) {
                    acc ^= seed ^ h;
                } else {
                    acc += h * mix;
                }
            }
            acc = mix - (acc + (acc - h) - (h - h + Integer.rotateLeft(mix, seed & 31)));
            // Unsigned shift, so h is nonnegative unless the shift count is 0.
            h = acc >>> (h & 31);
            mix ^= seed + h + Integer.rotateRight(h, acc & 31);
            // Parsed as ((Integer.rotateLeft(acc, 5) + mix) ^ h ^ v) == target.
            if ((Integer.rotateLeft(acc, 5) + mix ^ h ^ v) == target) {
                // The loop stops at the first match, so the first matching index is returned, or
                // -1.
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Scales up to 32 doubles by factors of 1 to 128 over |mix| + 1, feeding the low 32 bits of
     * each value's bit pattern into acc and mix.
     */
    public double[] mixDoubleValues(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 0x1527_591A;
        int mix = reversed ^ 0x1527_591A;
        int count = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int sum = state + mix;
            int t;
            // Ignoring wraparound this holds for positive mix; only this branch writes the value's
            // bits into acc before the final step.
            if (sum > state) {
                t = mix + mix * mix;
                acc = t + bits;
            } else {
                t = mix + (mix - seed + sum);
            }
            mix = t - (Integer.bitCount(state) ^ t ^ Integer.rotateLeft(acc, seed & 31));
            state ^= (state | acc) ^ state & 0xBC;
            Integer.highestOneBit(bits);
            for (int round = 0; round < 4; round++) {
                state = (acc | acc) ^ acc & 0x260;
            }
            acc = (acc ^ (mix ^ mix)) - ((bits | mix) ^ mix & 0x16F ^ Integer.rotateRight(state, state & 31));
            out[index] = input[index] * (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a long, reading each row left to right and
     * skipping null rows; acc, mix and state all carry between elements.
     */
    public long mixCols(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 0x1527_579B;
        int mix = reversed ^ 0x1527_579B;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 0x10);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    acc += Integer.rotateRight(acc, acc & 31);
                    mix -= acc >>> (value & 31);
                    // (state | state) ^ (state & 0x111) is state with the bits of 0x111 cleared;
                    // it is added to state XOR the element's lowest set bit.
                    state = (state ^ Integer.lowestOneBit(value)) + ((state | state) ^ state & 0x111);
                    for (int round = 0; round < 3; round++) {
                        if (acc - seed < state) {
                            acc = (acc ^ mix) - mix * state;
                        } else {
                            acc ^= Integer.lowestOneBit(mix);
                        }
                    }
                }
            }
        }
        // High word (Integer.rotateLeft(acc, 16) + mix) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * Returns Math.min(64, size) longs, none for negative size; h, acc and mix carry between
     * steps, and reverseIndex counts down to 0.
     */
    public List<Long> generateLongList(int size) {
        int h = seed ^ size;
        int bits = Integer.bitCount(h);
        int acc = 0x1527_59BE;
        int mix = bits ^ 0x1527_59BE;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(0x40, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            // h -= acc - h sets h to 2 * h - acc.
            h -= acc - h;
            int t;
            // Two bits of byte-reversed h XOR mix pick how t is formed; case 1 also resets mix
            // from acc.
            switch ((Integer.reverseBytes(h) ^ mix) & 3) {
                case 0:
                    t = mix + ((seed | h) ^ h & 0x306);
                    break;
                case 1:
                    mix = acc >> (seed & 31);
                    t = mix + (h - reverseIndex);
                    break;
                case 2:
                    t = mix - (acc + mix + Integer.rotateLeft(mix, reverseIndex & 31));
                    break;
                default:
                    t = mix + h;
                    break;
            }
            acc = acc + Integer.rotateLeft(t, t & 31) - (h ^ h);
            mix = t + (h - reverseIndex ^ (seed + h) * 463);
            for (int round = 0; round < 4; round++) {
                // lowestOneBit(acc) ^ acc is acc without its lowest set bit; the else branch runs
                // only when that equals mix.
                if ((Integer.lowestOneBit(acc) ^ acc) != mix) {
                    mix -= (acc ^ mix) + ((acc | reverseIndex) ^ acc & 0x199);
                } else {
                    h -= acc + mix + (acc >> (round & 31));
                }
            }
            // High word (Integer.rotateLeft(acc, 29) - mix) ^ h, low word acc.
            out.add((long) (Integer.rotateLeft(acc, 29) - mix ^ h) << 32 ^ acc & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Splits up to 64 chars of text, in order, into pieces, closing a piece after any char where
     * bit 1 of the mixed value is clear; joining the pieces gives the capped text, and null or
     * empty text gives an empty array.
     */
    public String[] splitAtIntervals(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 0x1527_57E3;
        int mix = bits ^ 0x1527_57E3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            int[] terms = new int[4];
            char c = text.charAt(index);
            int t = mix - ((mix | state) ^ mix & 0x1FE);
            int shift = c & 31;
            int rotated = Integer.rotateLeft(state, shift);
            int doubled = acc + acc;
            int u = state + (rotated - doubled);
            terms[0] = Integer.rotateRight(u, shift);
            terms[1] = t * u;
            terms[2] = acc - c;
            terms[3] = acc + c;
            for (int round = 0; round < 4; round++) {
                // Each round rotates t by a term's low five bits and XORs in u rotated by seed &
                // 31.
                t ^= Integer.rotateLeft(t, terms[round] & 31) ^ Integer.rotateLeft(u, seed & 31);
            }
            mix = t + (Integer.reverse(acc) ^ acc);
            int w = u ^ (seed + acc) * 273 - Integer.rotateLeft(u, mix & 31);
            // w ^ (w & 0x2A2) is w with those bits cleared, and subtracting it from w leaves w &
            // 0x2A2, so state keeps only those bits of w.
            state = w - ((w | w) ^ w & 0x2A2);
            switch ((acc ^ state) & 3) {
                case 0:
                    mix = state - seed + doubled * 547;
                    break;
                case 1:
                    state ^= (acc | acc) ^ acc & 0x294;
                    break;
                case 2:
                    acc -= state - seed ^ (state + state) * 147;
                    break;
                default:
                    mix ^= Integer.reverseBytes(acc) ^ mix ^ (mix + acc) * 879;
                    break;
            }
            cur.append(c);
            // The mask 2 tests bit 1 of (Integer.rotateLeft(acc, 27) - mix) ^ state rather than
            // bit 0.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }
}
