/*
 * Turns strings, int, long, double and byte arrays, maps and int pairs into deterministic
 * scrambled results by running a few local int registers through rounds of rotations, shifts,
 * multiplications and XORs, with every method drawing on the public seed field. No method writes
 * seed or any other field, so each call stands alone and its result depends only on its arguments
 * and the current seed. Strings are cut to their first 64 characters and arrays to their first 32
 * elements, and null inputs act as empty. The mixed values then feed sorts, bucket maps,
 * histograms, split points or a Euclidean GCD.
 */
package app.hash71;

import app.hash22.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Seed driven hasher and scrambler.
 * WARNING: This is not a cryptographically secure hash function.
 */
public final class MixHasher9 {
    /**
     * Set once by the constructor to a fixed value and final, so it cannot change for the life of
     * the instance.
     */
    public final long salt;
    /**
     * Read by every method as a mixing input and written by none of them; it is public and
     * mutable, so assigning a new value changes the results of all later calls on this instance.
     */
    public int seed = 593182;

    public MixHasher9() {
        salt = 459251029L;
    }

    /**
     * Cuts the first 64 characters into pieces, but walks them from the last one back to the
     * first. Each piece therefore holds characters in reverse input order, and joining the pieces
     * gives the reversed prefix: for "abc" the pieces join to "cba". A null or empty input gives
     * an empty array.
     */
    public String[] splitChunks(String value) {
        int h1 = seed;
        int h2 = 459251471;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9f0f;
        String text = value == null ? "" : value;
        // The cap keeps the first 64 characters, because the reversed index limit - 1 - i starts
        // at limit - 1 and not at the end of the whole string.
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            switch (h3 * h3 & 3) {
                case 0:
                    h2 ^= seed * h1;
                    break;
                case 1:
                    h3 -= h1 * ch;
                    break;
                default: {
                    int shift = h3 & 0x1f;
                    h1 -= Integer.rotateRight(h1, shift) ^ h3 >> shift;
                    break;
                }
            }
            int step = (h2 + h1) * 131;
            for (int round = 1; round > 0; round--) {
                h1 ^= step;
                // A signed comparison: when h1 falls below step, h1 is replaced by step rotated
                // left by step's own low five bits.
                if (h1 < step) h1 = Integer.rotateLeft(step, step & 0x1f);
            }
            int blend = ((h1 | seed) ^ h1 & 0xb6) - step * step;
            h3 = h3 * seed - h3 * ch;
            h2 = blend ^ seed + blend - (Integer.lowestOneBit(h3) ^ h1);
            current.append(ch);
            // A piece ends after the current character whenever the low bit of this mix is zero,
            // so a piece can be a single character.
            if (((Integer.rotateLeft(h2, 3) - h3 ^ h1) & 1) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no split point closed, so no character within the
        // 64-character cap is dropped.
        if (current.length() > 0) pieces.add(current.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Folds extraSeed and seed into a start hash, then feeds the first 64 characters in reverse
     * order through two rounds of conditional updates and four rounds of additive mixing per
     * character. For an empty or null string the loop never runs and the result is
     * rotateLeft(459251534, 13) ^ (extraSeed ^ seed) ^ mix, where mix is bitCount(extraSeed ^
     * seed) ^ 0x1b5f9f4e.
     */
    public int hashWithSeed(String value, int extraSeed) {
        int hash = extraSeed ^ seed;
        int state = 459251534;
        int mix = Integer.bitCount(hash) ^ 0x1b5f9f4e;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = state - mix * mix;
            hash -= Integer.rotateRight(mix, ch & 0x1f) - (hash + hash) * 413;
            mix = (step ^ ch) + (step >> (step & 0x1f)) + (hash * step ^ ((hash | step) ^ hash & 0x139));
            for (int round = 2; round > 0; round--) {
                // The test is a signed comparison against 13, so any negative value takes the else
                // branch.
                if ((Integer.reverse(mix) ^ hash) > 13) hash -= step >> (hash & 0x1f);
                else step ^= Integer.rotateLeft(hash, seed & 0x1f) + (step ^ mix);
            }
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(step, step & 0x1f) > 5) hash += (step | hash) ^ step & 0x1e2;
                else hash -= Integer.reverseBytes(mix) ^ step;
            }
            // XORing step in twice cancels out, so state carries the current hash into the next
            // character.
            state = step ^ (step ^ hash);
        }
        // Only state, hash and mix reach the result; step is recomputed from state for each
        // character.
        return Integer.rotateLeft(state, 13) ^ hash ^ mix;
    }

    /**
     * Returns the index of the last position within the first 32 whose derived value equals
     * extraSeed, because a later match overwrites found; with no match, or a null or empty array,
     * it returns -1.
     */
    public int indexOfMatch(int[] values, int extraSeed) {
        int hash = seed ^ extraSeed;
        int state = 459251986;
        int mix = Integer.reverseBytes(hash) ^ 0x1b5fa112;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            Integer.rotateRight(hash, state & 0x1f);
            for (int round = 0; round < 3; round++) hash ^= mix;
            // Doubles state and subtracts mix, so state grows through wrapping overflow rather
            // than staying in any range.
            state += state - mix;
            mix = mix - (hash + hash + (hash ^ hash)) ^ ((state + hash) * 733 ^ (seed ^ hash));
            for (int round = 3; round > 0; round--) {
                if (Integer.rotateLeft(mix, seed & 0x1f) < mix) state -= Integer.rotateLeft(hash, hash & 0x1f);
                else mix ^= hash + state - (hash ^ mix);
            }
            // Compared against extraSeed, the same value that seeded hash, so changing extraSeed
            // moves both the starting state and the target.
            if ((Integer.rotateLeft(state, 7) - mix ^ hash) == extraSeed) result = i;
        }
        return result;
    }

    /**
     * Mixes first, second and seed into weight and folded, then takes the GCD of two operands
     * built from the absolute inputs plus the low byte of one of those values plus one. The GCD is
     * XORed with folded, rotated weight and seed * weight to form the long result.
     */
    public long pairHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int twist = Integer.reverseBytes(mixed) ^ 0x1b5fa09d;
        for (int round = 3; round > 0; round--) {
            // Three rounds either fold bits into mixed or adjust twist, decided by a signed
            // comparison of the reversed twist with mixed.
            if ((Integer.reverse(twist) ^ 0x1b5fa09d) < mixed) {
                mixed ^= (Integer.bitCount(twist) ^ mixed) - (459251869 - mixed);
            } else {
                twist = twist + (round - 1) ^ mixed >> 29;
            }
        }
        int weight = 459251869 - ((459251869 << (twist & 0x1f)) - seed * mixed);
        int blend;
        if (mixed >> (mixed & 0x1f) <= mixed) {
            blend = mixed ^ (Integer.bitCount(twist) ^ weight);
            twist -= blend - blend;
        } else {
            blend = mixed + ((weight ^ first) + weight * twist);
        }
        int spread = twist ^ (blend ^ blend);
        // A purely int expression that wraps on overflow; only its low byte reaches the GCD, while
        // the full value reaches the result.
        int folded = blend - (spread - (((spread | seed) ^ spread & 0x129) - (spread ^ seed)) ^ weight);
        int product = seed * weight;
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative, and adding at least 1 keeps each operand at 1 or more, so the modulo
        // below never divides by zero.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (weight & 0xff) + 1L;
        // Euclidean GCD of the two adjusted operands
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // The GCD is small next to the XORed int terms, which sign-extend to long when negative.
        return left ^ (folded ^ Integer.rotateLeft(weight, 8) ^ product);
    }

    /**
     * Mixes first, second and seed through a one-round conditional add, then builds folded and
     * weight and takes the GCD of |first| + (folded & 0xff) + 1 and |second| + (weight & 0xff) +
     * 1. The GCD is XORed with folded, weight rotated by one bit and bits.
     */
    public long mixPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1b5f9f31;
        int acc = 0x1b5f9f31 ^ ((seed + mixed) * 165 ^ mixed + first);
        for (int round = 1; round > 0; round--) {
            // The ternary compares the masked mix with round - 1, which is 0 in the single round
            // this loop runs.
            acc += ((mixed | acc) ^ mixed & 0x129) == round - 1 ? (bits | acc) ^ bits & 0x2a : Integer.reverseBytes(seed) ^ bits;
        }
        int twist = mixed ^ bits * acc + acc * mixed;
        int blend = twist ^ acc + twist;
        int folded = blend - (blend ^ first);
        int weight = (folded + first) * 731 - (acc ^ Integer.reverse(folded));
        // Both operands are at least 1, for the same reason as in pairHash, so the loop below
        // terminates.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (weight & 0xff) + 1L;
        // Euclidean GCD of the two adjusted operands
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        return left ^ (folded ^ Integer.rotateLeft(weight, 1) ^ bits);
    }

    /**
     * Splits the first 64 characters into pieces taken in reverse order, like splitChunks, but
     * closes a piece only when the low three bits of the mix are all zero, so pieces tend to be
     * longer. It returns the ArrayList itself and so is modifiable by the caller; null or empty
     * input gives an empty list.
     */
    public List<String> splitTokens(String value) {
        int h1 = seed;
        int h2 = 459251559;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9f67;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        ArrayList<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Each character enters both the blend and the later h2 update, so changing one
            // character alters every split decision after it.
            int blend = h2 - (h1 * ch - (h3 + ch)) ^ Integer.rotateRight(h3, seed & 0x1f);
            int shifted = h3 - (h3 >> (h3 & 0x1f) ^ h1);
            int spread = h1 + ((Integer.bitCount(shifted) ^ blend) - (blend << (shifted & 0x1f)));
            h2 = blend + (Integer.rotateLeft(spread, seed & 0x1f) + blend * ch);
            h1 = spread + ((Integer.reverseBytes(seed) ^ h2) - (shifted << (spread & 0x1f)));
            h3 = shifted ^ (h2 + h2) * 259 + shifted * h1;
            current.append(ch);
            // All three low bits must be zero to end a piece.
            if (((Integer.rotateLeft(h2, 1) + h3 ^ h1) & 7) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces;
    }

    /**
     * Maps one int to another with a fixed number of rounds and no loop over input, so the cost is
     * constant. The same value and seed always produce the same result.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int acc = 459251545;
        int bits = Integer.bitCount(mixed) ^ 0x1b5f9f59;
        int spread = mixed ^ ((0x1b5f9f59 | value) ^ 0x341 ^ (mixed + 459251545) * 697);
        for (int round = 0; round < 2; round++) {
            // Each round recomputes bits from a fixed base minus spread rotated by the previous
            // bits, so the second round depends on the first.
            bits = (Integer.reverse(459251545) ^ 0x1b5f9f59) - Integer.rotateLeft(spread, bits & 0x1f);
        }
        for (int round = 0; round < 2; round++) {
            // The product acc * spread can wrap, so this signed comparison picks its branch from
            // the wrapped value.
            if (acc * spread <= bits) {
                spread += spread - value ^ acc << (acc & 0x1f);
            } else {
                acc += (bits >> (spread & 0x1f)) + Integer.rotateLeft(spread, round & 0x1f);
            }
        }
        int blend = spread + spread * value;
        int head = acc - (blend >> (seed & 0x1f));
        int shifted = blend << (blend & 0x1f);
        int tail = shifted - ((Integer.highestOneBit(seed) ^ shifted) + (head >> (value & 0x1f)));
        // Operator precedence makes this (rotateLeft(head, 19) - tail) ^ blend.
        return Integer.rotateLeft(head, 19) - tail ^ blend;
    }

    /**
     * Returns one scaled copy per input within the first 32 elements; each output is the input
     * times a factor from 1 to 128 divided by |h3| + 1. Since the divisor is at least 1, there is
     * no division by zero; NaN and infinite inputs stay NaN or infinite, and zero stays zero.
     */
    public double[] weighDoubles(double[] values) {
        int h1 = seed;
        int h2 = 459251238;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9e26;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so the high bits,
            // which hold the sign, exponent and top of the mantissa, do not reach the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 3; round++) h3 = Integer.bitCount(h2) ^ h2;
            h2 = h2 ^ seed ^ h1 * seed;
            int step = h3 - ((h1 + bits) * 697 + ((h3 | h3) ^ h3 & 0xd5));
            h1 ^= (h1 + step) * 5;
            h3 = step ^ Integer.rotateRight(step, bits & 0x1f);
            // Example: for an input of 2.0 with masked mix 3 and h3 = -1, the output is 2.0 * 4.0
            // / 2.0 = 4.0. Casting h3 to double before Math.abs keeps Integer.MIN_VALUE positive.
            output[i] = values[i] * (((Integer.rotateLeft(h2, 8) + h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return output;
    }

    /**
     * Copies each entry into a new LinkedHashMap, in the input map's iteration order, under a new
     * key of prefix + key + the hex form of a running mix; values become String.valueOf(value), so
     * a null key or value becomes "null". The input map is left unchanged, a null map gives an
     * empty map and a null prefix is treated as "". If two new keys happen to match, put keeps the
     * later entry's value.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int h1 = seed;
        int h2 = 459251876;
        int h3 = Integer.reverse(h1) ^ 0x1b5fa0a4;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode feeds the running mix, so both the entry order and the key text
            // shape every later suffix.
            int hash = key.hashCode();
            h2 += Integer.rotateLeft(h2, h1 & 0x1f);
            // This branch runs only when h1 exceeds the key hash by exactly 23 in wrapped int
            // arithmetic.
            if (h1 - hash == 23) {
                h1 = Integer.rotateLeft(h1, seed & 0x1f) + (h2 - seed);
                h2 ^= h1 ^ h3;
            } else {
                h3 -= h2 + h2 - h2 * h3;
            }
            h1 ^= h3 + hash;
            h3 ^= seed;
            for (int round = 2; round > 0; round--) {
                if (h1 + h3 <= h2) h3 += h3 * hash;
                else h2 ^= Integer.rotateRight(h3, h2 & 0x1f) - h3 * h2;
            }
            // Integer.toHexString writes negative ints as eight hex digits, so suffixes run from
            // one to eight characters.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(h2, 2) + h3 ^ h1), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes first, second and seed, takes one of two branches depending on whether the rotated
     * twist reaches first, then builds weight and tail. It returns the GCD of |first| + (mixed &
     * 0xff) + 1 and |second| + (weight & 0xff) + 1, XORed with these values.
     */
    public long combineLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int twist = Integer.reverseBytes(mixed) ^ 0x1b5fa036;
        int spread = 0x1b5fa036 ^ twist - mixed;
        // A signed comparison against first itself, so negative inputs usually take the first
        // branch.
        if (Integer.rotateLeft(twist, mixed & 0x1f) >= first) {
            int step = mixed + ((spread >> (spread & 0x1f)) + (Integer.highestOneBit(mixed) ^ twist));
            mixed = step ^ step + first;
        } else {
            twist -= spread + twist - Integer.rotateRight(spread, twist & 0x1f);
        }
        int shift = mixed & 0x1f;
        int weight = spread - ((twist + mixed) * 845 - (spread << shift)) + (Integer.lowestOneBit(mixed) ^ mixed);
        int blend = twist ^ (Integer.rotateRight(weight, shift) ^ mixed - first);
        int tail = blend ^ mixed + blend;
        // The possibly reassigned mixed from the branch above supplies the low byte here, so the
        // branch choice changes the GCD operands.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (weight & 0xff) + 1L;
        // Euclidean GCD of the two adjusted operands
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // Precedence makes the tail term mixed ^ (rotateLeft(weight, 30) + tail), added before the
        // XOR.
        return left ^ (mixed ^ Integer.rotateLeft(weight, 30) + tail);
    }

    /**
     * Hashes the first 64 characters in forward order, unlike the reversed walk in hashWithSeed
     * and hashStringWithBase, so the same text gives an unrelated value. For an empty string the
     * result is rotateLeft(459251537, 22) ^ (extraSeed ^ seed) ^ mix, with mix the reversed start
     * hash XOR 0x1b5f9f51.
     */
    public int hashStringSeed(String value, int extraSeed) {
        int hash = extraSeed ^ seed;
        int state = 459251537;
        int mix = Integer.reverse(hash) ^ 0x1b5f9f51;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int round = 2; round > 0; round--) {
                // Both rounds compare an unsigned right shift of hash by the seed's low five bits
                // with hash itself, so a negative hash always picks the second arm, since the
                // shifted value is never negative.
                mix ^= hash >>> (seed & 0x1f) <= hash ? Integer.reverseBytes(hash) ^ mix : hash >>> (seed & 0x1f) ^ state - round;
            }
            // The else branch runs only when state * seed, after wrapping, equals the character
            // code.
            if (state * seed != ch) {
                state += ((state | seed) ^ state & 0x1c3) + seed * mix;
                hash += Integer.rotateLeft(mix, ch & 0x1f) ^ mix * hash;
            } else {
                mix ^= (hash >>> (seed & 0x1f)) - (seed + mix);
            }
            int step = hash - (Integer.rotateRight(state, hash & 0x1f) + Integer.rotateRight(state, state & 0x1f));
            mix -= state * seed;
            int blend = step + ((mix ^ state) + ((step | state) ^ step & 0x60));
            state ^= blend * state + (seed + state);
            // hash is rebuilt each character from blend and state, so its value from the previous
            // character affects it only through step and blend.
            hash = blend - (Integer.lowestOneBit(state) ^ state);
        }
        return Integer.rotateLeft(state, 22) ^ hash ^ mix;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 12; each bucket stores value ^ h3 rather than
     * the raw value. The LinkedHashMap lists buckets in the order they were first filled, and
     * within a bucket values keep input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h1 = seed;
        int h2 = 459251106;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9da2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int hash = h3 - (Integer.bitCount(h3) ^ h2 ^ h1 << (h3 & 0x1f));
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                // The loop runs once with next = 0, so this asks whether hash * seed is positive
                // after wrapping.
                if (hash * seed > next) h1 -= (seed | h1) ^ h1 & 0x312;
                else hash ^= hash * next;
            }
            // The first branch runs only when (h1 + seed) * 525 wraps back to h1 exactly.
            if ((h1 + seed) * 525 == h1) {
                int step = hash + (Integer.rotateLeft(hash, seed & 0x1f) ^ (h1 + value) * 775);
                hash = step - ((h2 << (value & 0x1f)) + ((step | value) ^ step & 0x2f8));
            } else {
                h2 += ((seed | h1) ^ h1 & 0x2d0) - (h2 ^ value);
            }
            h1 ^= (Integer.reverse(seed) ^ hash) + Integer.rotateRight(hash, value & 0x1f);
            int blend = seed + h1 + (hash ^ Integer.bitCount(hash));
            h3 = h2 - h1 + Integer.rotateLeft(h2, h1 & 0x1f) + (blend + (h1 + blend) * 693);
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the key is 0 to
            // 12 and never negative; for example a masked value of 30 gives key 4.
            int key = ((Integer.rotateLeft(h2, 17) + h3 ^ h1) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stored after h3 is updated for this element, so recovering value needs this step's
            // h3.
            bucket.add(value ^ h3);
        }
        return buckets;
    }

    /**
     * Returns one scaled copy per input within the first 32 elements, with the same form as
     * weighDoubles: the input times a factor from 1 to 128 divided by |h3| + 1, but driven by a
     * different register schedule and rotation.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 459251273;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9e49;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 2; round > 0; round--) {
                // A signed comparison against the round counter, 2 and then 1, so most rotations
                // that land on a negative number take the additive branch.
                if (Integer.rotateRight(h3, seed & 0x1f) <= round) h1 += h2 ^ h1;
                else h1 = (h3 + h3) * 749 - (h1 ^ h2);
            }
            h3 ^= (h3 ^ h3) - h2 * h1;
            h2 = (h3 | h3) ^ h3 & 0xcf;
            // Only here do the input's low 32 bits enter the registers for this element.
            h1 += (bits | h3) ^ h3 & 0x171;
            switch (h3 - h3 & 3) {
                case 0:
                    h1 += (seed + h1) * 675;
                    break;
                case 1:
                    h1 -= h3 ^ h2;
                    break;
                case 2:
                    h3 = (h3 ^ seed) + h3 * seed;
                    break;
                case 3:
                    h2 *= h3;
                    break;
                default:
                    h3 += Integer.bitCount(h1) ^ h2;
                    break;
            }
            // The h1, h2 and h3 updated above reach the output, and the divisor of at least 1
            // rules out division by zero.
            output[i] = values[i] * (((Integer.rotateLeft(h2, 29) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return output;
    }

    /**
     * Produces one output character per input character within the first 64, read in forward
     * order. Each output character is (mix & 0x3f) + 32, so it lies in the range 32 to 95, the
     * space through underscore, and the result is never longer than 64.
     */
    public String mixString(String value) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 459251742;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The character's low five bits pick the rotation, so characters 32 apart rotate state
            // by the same amount.
            int rotated = Integer.rotateRight(state, ch & 0x1f);
            int step = state ^ Integer.lowestOneBit(ch) ^ rotated;
            state = step + step ^ Integer.rotateLeft(step, step & 0x1f);
            h1 += h1 * h1 ^ state >> (state & 0x1f);
            for (int round = 0; round < 2; round++) {
                int next = state - seed * step;
                // Runs twice per character, folding seed * step and h1 into state before the
                // output character is taken.
                state = next + (next ^ h1);
            }
            sb.append((char) (((step ^ (Integer.rotateLeft(state, 30) ^ h1)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input within the first 32 elements, then sorts those derived ints in
     * place; the output holds mixed values, not the inputs. A null or empty array gives an empty
     * array.
     */
    public int[] insertionSortInts(int[] values, boolean interval) {
        int h1 = seed;
        int h2 = 459251487;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9f1f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Only lanes 2 and 3 take the next step; lanes 0 and 1 leave h2 as it is.
            int lane = (h1 ^ value) & 3;
            if (lane != 0 && lane != 1) h2 -= h2 ^ h2;
            h1 = h3 ^ h2;
            int step = h2 - h3 * h3;
            h2 = step + (h3 + step);
            h3 ^= h3 - value ^ h2 - h3;
            // Precedence makes this (rotateLeft(h2, 6) + h3) ^ h1.
            output[i] = Integer.rotateLeft(h2, 6) + h3 ^ h1;
        }
        // insertion sort, descending when interval is set
        for (int i = 1; i < count; i++) {
            int value = output[i];
            int j = i - 1;
            // The strict comparison stops at equal elements, so equal values keep their relative
            // order and the sort is stable; with at most 32 elements the quadratic cost stays
            // small.
            while (j >= 0 && (interval ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            // j + 1 is the first slot after the last element that must stay in front, or 0 when
            // every earlier element moved right.
            output[j + 1] = value;
        }
        return output;
    }

    /**
     * Places up to 32 values, each stored as value ^ h3, into buckets keyed 0 to 8 in a TreeMap,
     * so iteration runs in ascending key order whatever order the buckets were filled. The keys
     * come from h2, h3 and seed, which this loop updates without reading the values.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int h2 = 459251067;
        int h3 = Integer.reverse(seed) ^ 0x1b5f9d7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = h2 - seed + (seed + h3);
            // Two rounds each subtract h3 shifted left by step's low five bits, so h2 keeps
            // drifting from one element to the next.
            for (int round = 0; round < 2; round++) h2 -= h3 << (step & 0x1f);
            // The sign bit is cleared before % 9, so the key is 0 to 8.
            int key = ((seed ^ h3 ^ step + h3 ^ Integer.rotateLeft(h2, 25) ^ h3) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ h3);
        }
        return buckets;
    }

    /**
     * Returns one scaled copy per input within the first 32 elements: the input times a factor
     * from 1 to 128 divided by |h3| + 1. The low 32 input bits enter twice, byte-reversed into low
     * and directly into h3 at the end of each step.
     */
    public double[] transformDoubles(double[] values) {
        int h1 = seed;
        int h2 = 459251318;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9e76;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int low = h2 - (Integer.reverseBytes(bits) ^ h1);
            int high = h3 - (low ^ low);
            for (int round = 0; round < 4; round++) low = ((high | round) ^ high & 0x68) + high * round;
            int shift = h1 & 0x1f;
            int blend = high - ((low >>> shift) - high * low);
            // The low two bits of (blend + low) * 77 choose one of four updates to h1, blend or
            // low.
            switch ((blend + low) * 77 & 3) {
                case 0:
                    h1 ^= Integer.rotateLeft(h1, low & 0x1f) + ((low | blend) ^ low & 0x23f);
                    break;
                case 1:
                    blend ^= blend + bits - ((blend | h1) ^ blend & 0x300);
                    break;
                case 2:
                    low -= Integer.reverseBytes(blend) ^ low ^ (Integer.lowestOneBit(low) ^ low);
                    break;
                case 3:
                    h1 += Integer.rotateLeft(h1, shift);
                    break;
                default:
                    low -= Integer.reverseBytes(low) ^ low;
                    break;
            }
            h2 = low + ((h1 | low) ^ h1 & 0x1b6);
            // The next element's high starts from this h3, so each output depends on every earlier
            // element.
            h3 = blend + ((bits | blend) ^ blend & 0xf4);
            output[i] = values[i] * (((Integer.rotateLeft(h2, 15) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return output;
    }

    /**
     * Produces one character per input character within the first 64, read from the last back to
     * the first, so the output is built in reversed order. Each character is (mix & 0x3f) + 32,
     * within 32 to 95.
     */
    public String scrambleChars(String value) {
        int h1 = seed;
        int h2 = 459251500;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9f2c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The character code times 785 is the only way the text enters the mix.
            int step = h1 - (text.charAt(limit - 1 - i) + h1) * 785;
            // Four rounds subtract the same rotation of h3, since h3 is not changed inside the
            // loop.
            for (int round = 0; round < 4; round++) step -= Integer.rotateLeft(h3, h3 & 0x1f);
            Integer.rotateLeft(h2, h2 & 0x1f);
            h1 = step - seed;
            // h2 is rebuilt from seed and the new h1 on every character, not carried forward.
            h2 = Integer.reverseBytes(seed) ^ h1;
            acc.append((char) (((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 0x3f) + 32));
        }
        return acc.toString();
    }

    public int mixInt(int value) {
        // A fresh HashMixer13 is built on every call, and its scrambleInt result is XORed with seed before
        // the rounds.
        int h = new HashMixer13().scrambleInt(value) ^ seed;
        // Three rounds update state and h together; each round's shift is the low five bits of
        // mix, which stays fixed after this line.
        int state = 459251750;
        int mix = Integer.reverseBytes(h) ^ 0x1b5fa026;
        for (int round = 0; round < 3; round++) {
            state -= (h << (mix & 0x1f)) - (h + seed) * 971;
            h = h & 0x258 ^ (seed | h) ^ mix - state;
        }
        int folded = h - (state >> (mix & 0x1f));
        // Precedence splits this into folded ^ (rotateLeft(..., 8) - mix), where the rotated value
        // is (folded >> (state & 0x1f)) ^ (mix + mix - (mix << (folded & 0x1f))).
        return folded ^ Integer.rotateLeft(folded >> (state & 0x1f) ^ mix + mix - (mix << (folded & 0x1f)), 8) - mix;
    }

    /**
     * Builds a 7-bin weighted histogram over the first 64 characters read in reverse. Each
     * character adds 1 to 4 to one bin, so the bins sum to between limit and 4 * limit; for "abc"
     * the total is 3 to 12.
     */
    public int[] countBuckets(String value) {
        int h1 = seed;
        int h2 = 459251468;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9f0c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] result = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = h1 ^ (h2 ^ h2) - Integer.rotateRight(h2, h3 & 0x1f);
            int next;
            // A signed comparison with the character code, so a negative left side always takes
            // the first branch.
            if (((h3 | h2) ^ h3 & 0x308) < ch) {
                next = h3 + (((h3 | step) ^ h3 & 0xb5) - (h2 + step) * 575);
                h2 = seed + step;
            } else {
                next = h3 - (Integer.highestOneBit(h3) ^ step ^ h3 - h3);
            }
            h1 = step - ((next | next) ^ next & 0x55);
            // Precedence makes this (h2 - seed) & 3; lane 0 takes the multiply path, lane 1 the
            // rotate path and lanes 2 and 3 the OR path.
            int lane = h2 - seed & 3;
            if (lane != 0) {
                int extra;
                if (lane != 1) {
                    next = h2 | h1;
                    extra = h2 & 0x337;
                } else {
                    extra = Integer.rotateRight(h1, h2 & 0x1f) + (next - h1);
                }
                h3 = next ^ extra;
            } else {
                h3 = next + ((Integer.highestOneBit(h1) ^ h2) + next * h2);
            }
            h2 = ((h2 | h1) ^ h1 & 0x2d5) + ((h3 | h1) ^ h3 & 0x1e9);
            // Clearing the sign bit keeps the bin index in 0 to 6, and (h3 & 3) + 1 gives the
            // weight from 1 to 4.
            result[((Integer.rotateLeft(h2, 1) - h3 ^ h1) & 0x7fffffff) % 7] += (h3 & 3) + 1;
        }
        return result;
    }

    /**
     * Reads up to 32 values from the last back to the first and stores each as value ^ h3 in
     * buckets keyed 0 to 13. The TreeMap iterates keys in ascending order, and within a bucket
     * values appear in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int h1 = seed;
        int h2 = 459251541;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9f55;
        int count = values == null ? 0 : Math.min(values.length, 32);
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int rev = 0; rev < count; rev++) {
            int value = values[count - 1 - rev];
            // The first branch runs only when (h1 + h3) * 311 equals the value exactly after
            // wrapping.
            if ((h1 + h3) * 311 == value) {
                h2 = h2 - h3 * h1 ^ (h1 ^ h3);
            } else {
                h3 -= (h2 | h3) ^ h2 & 0x2e6 ^ h3 * h1;
            }
            int step = h3 + ((h1 | h1) ^ h1 & 0x2cf) - (h1 + value) * 449;
            int diff = h1 - value;
            Integer.rotateRight(h2 + step + diff, h1 & 0x1f);
            for (int round = 0; round < 3; round++) {}
            // The unsigned shift of diff by seed's low five bits always gives a non-negative
            // amount to subtract.
            h3 = step - (diff >>> (seed & 0x1f));
            int key = ((Integer.rotateLeft(diff, 12) + h3 ^ h1) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ h3);
            // Carries this element's h1 - value into h2, which the next element's branch reads.
            h2 = diff;
        }
        return buckets;
    }

    /**
     * Counts how often each derived key occurs among the first 32 tokens. A key is the trimmed
     * token, or "" for null, followed by one or two hex digits from a five-bit mix, so " ab " with
     * mix 10 becomes "aba". The LinkedHashMap keeps first-seen order, and the count starts at 1
     * and rises by one per repeat.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h1 = seed;
        int h2 = 459251033;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9d59;
        int count = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<String, Integer> output = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = values[i];
            // A null token gets hash 0 so that the mix below has a value for it.
            int tokenHash = token == null ? 0 : token.hashCode();
            int step = h1 ^ (Integer.bitCount(seed) ^ h2);
            int spread = h2 - (h3 ^ h2);
            h1 = step - (spread + seed) * 39;
            // Only case 1 brings the token's hash into the registers.
            switch ((h3 ^ seed) & 3) {
                case 0:
                    spread = h3 - seed;
                    break;
                case 1:
                    h1 = spread - tokenHash ^ (Integer.reverse(spread) ^ spread);
                    break;
                default:
                    h1 -= h3 - spread - (seed + spread);
                    break;
            }
            h3 += Integer.reverseBytes(h3) ^ h3;
            h2 = spread * h3 ^ (h3 ^ h1);
            // The mask keeps five bits, so the suffix is one of "0" to "1f".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 9) - h3 ^ h1) & 0x1f);
            Integer prev = output.get(key);
            output.put(key, prev == null ? 1 : prev + 1);
        }
        return output;
    }

    /**
     * Derives one int per input within the first 32 elements through several mixing rounds, then
     * sorts the derived ints; the output holds mixed values, not the inputs.
     */
    public int[] insertionSortIndexed(int[] values, boolean interval) {
        int h1 = seed;
        int h2 = 459251260;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9e3c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = h2 + value - Integer.rotateLeft(h3 - h3, value & 0x1f);
            int shift = h1 & 0x1f;
            Integer.rotateRight(h1, shift);
            int sum = h1 + value;
            for (int round = 0; round < 4; round++) step = (h2 + h1) * 649;
            for (int round = 3; round > 0; round--) {
                int blend = Integer.reverseBytes(seed) ^ h1 ^ sum;
                // Each of the three rounds rebuilds step from blend and the round index; only the
                // value from the last round, with round = 1, reaches total.
                step = blend + (blend + (round - 1) - Integer.rotateLeft(h1, seed & 0x1f));
            }
            int rotated = Integer.rotateLeft(h2, shift);
            int total = step + (rotated + (h2 + seed));
            h3 = total - ((total + total) * 785 - (value ^ h2));
            // Doubles h2 and subtracts seed, so h2 grows by wrapping overflow from element to
            // element.
            h2 += h2 - seed;
            output[i] = Integer.rotateLeft(h2, 23) - h3 ^ h1;
        }
        // insertion sort, descending when interval is set
        for (int i = 1; i < count; i++) {
            int value = output[i];
            int j = i - 1;
            // A strict comparison, so equal values keep their order and the sort is stable.
            while (j >= 0 && (interval ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    /**
     * Returns one byte per input byte within the first 32, keyed by extraSeed and seed. Each
     * output is the low eight bits of an int mix; a null or empty array gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int extraSeed) {
        int hash = extraSeed ^ seed;
        int mix = 459251380;
        int h3 = Integer.reverseBytes(hash) ^ 0x1b5f9eb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            if ((Integer.highestOneBit(seed) ^ hash) > hash) {
                // The byte is sign-extended to int before Integer.reverse, so negative bytes set
                // many high bits of the reversed value.
                mix = mix + mix - (mix ^ Integer.reverse(value));
                h3 = hash - value;
            } else {
                mix ^= Integer.reverseBytes(value) ^ h3;
            }
            // The byte's low five bits pick the shift, so bytes 32 apart shift by the same amount.
            int shift = value & 0x1f;
            int step = h3 - ((h3 << shift) + (seed + mix));
            for (int round = 4; round > 0; round--) {
                // An unsigned right shift, so step is never negative after a round that takes this
                // branch.
                if ((Integer.bitCount(step) ^ hash) < hash) step >>>= hash & 0x1f;
                else mix -= Integer.reverse(seed) ^ mix;
            }
            int blend = step ^ mix * hash;
            hash = hash + (mix >> shift ^ ((seed | mix) ^ mix & 0x1bb)) - (blend - value);
            h3 = blend - blend * mix;
            // The cast to byte keeps only the low eight bits of the XOR.
            output[i] = (byte) (Integer.rotateLeft(mix, 30) ^ hash ^ h3);
        }
        return output;
    }

    /**
     * Returns a list of generated longs whose length is extraSeed clamped to 0 through 64: 5 gives
     * five values, 100 gives 64, and zero or a negative number gives an empty list. extraSeed also
     * seeds hash, so the length and the values change together.
     */
    public List<Long> longSequence(int extraSeed) {
        int hash = seed ^ extraSeed;
        int mix = 459251512;
        int h3 = Integer.reverseBytes(hash) ^ 0x1b5f9f38;
        ArrayList<Long> output = new ArrayList<>();
        int count = Math.min(64, Math.max(0, extraSeed));
        for (int rev = 0; rev < count; rev++) {
            // index counts down from count - 1 to 0 and feeds the branch test and the products
            // below.
            int index = count - 1 - rev;
            int step = (hash ^ mix) - (h3 ^ mix);
            hash = (hash ^ step) + (step ^ mix) + (Integer.rotateRight(step, seed & 0x1f) - step);
            int product = hash * seed;
            // This branch runs only when hash * seed - seed wraps to exactly 2.
            if (product - seed == 2) {
                mix = (mix ^ ((product | seed) ^ product & 0x1bc ^ (hash ^ mix))) + product * index;
            } else {
                product += mix + product + (hash + index) * 501;
            }
            h3 = index + product + (hash + seed) * 659 + product;
            mix -= mix >> (seed & 0x1f) ^ h3 - hash;
            // Masking mix with 0xffffffffL stops a negative mix from sign-extending into the top
            // 32 bits, so the upper half comes only from the shifted int.
            output.add((long) (Integer.rotateLeft(mix, 8) - h3 ^ hash) << 32 ^ mix & 0xffffffffL);
        }
        return output;
    }

    /**
     * Hashes the first 64 characters in reverse order, multiplying by 667 per character and then
     * running four more rounds. For an empty string the result is (rotateLeft(459251400, 14) +
     * bits) ^ (extraSeed ^ seed), with bits = bitCount(extraSeed ^ seed) ^ 0x1b5f9ec8.
     */
    public int hashStringWithBase(String value, int extraSeed) {
        int hash = extraSeed ^ seed;
        int state = 459251400;
        int bits = Integer.bitCount(hash) ^ 0x1b5f9ec8;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Each character is added to the hash just before the multiply by 667, so it spreads
            // into higher bits through the product.
            hash = (hash + ((state + seed) * 363 - Integer.rotateRight(hash, seed & 0x1f)) + ch) * 667;
            for (int round = 4; round > 0; round--) {
                int step = hash - (state ^ hash);
                hash = step + (Integer.reverse(step) ^ bits ^ (Integer.lowestOneBit(step) ^ bits));
            }
            // state absorbs the hash after each character, and the final result combines state,
            // bits and hash.
            state -= bits - hash + Integer.rotateRight(state, state & 0x1f);
        }
        return Integer.rotateLeft(state, 14) + bits ^ hash;
    }

    /**
     * Produces one character per input character within the first 64, each (mix & 0x3f) + 32 and
     * so within 32 to 95. The registers start from seed and two fixed values and are updated once
     * per character position.
     */
    public String encodeChars(String value) {
        int h1 = seed;
        int h2 = 459251570;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9f72;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            // The low two bits of h3 + h2 select the update; values 2 and 3 both take the default.
            switch (h3 + h2 & 3) {
                case 0:
                    h1 -= h2 * h3;
                    break;
                case 1:
                    h2 ^= Integer.rotateRight(h1, h2 & 0x1f) - Integer.rotateRight(h2, h1 & 0x1f);
                    break;
                default:
                    h1 ^= (h2 >>> (h3 & 0x1f)) + (h1 + h2) * 251;
                    break;
            }
            int step = h2 - (h1 + h1);
            int blend = h1 - Integer.rotateLeft(step, h3 & 0x1f);
            // Both sides of this test use the same five-bit unsigned shift of h3, and the product
            // blend * h3 can wrap, which decides the branch.
            if (blend * h3 < 1) blend -= h3 >>> (h3 & 0x1f);
            else h3 -= ((h3 | 1) ^ h3 & 0x3e5) - (blend >>> (h3 & 0x1f));
            h1 = blend + (Integer.reverse(blend) ^ blend);
            h2 = step ^ h3 - seed - (h1 - seed);
            sb.append((char) (((Integer.rotateLeft(h2, 28) ^ h1 ^ h3) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input within the first 32 elements, then sorts the derived ints with a
     * stable insertion sort; the output is mixed values, not the inputs.
     */
    public int[] sortIntsDirected(int[] values, boolean interval) {
        int h1 = seed;
        int mix = 0x1b5fa0e5 ^ Integer.reverseBytes(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = Integer.reverse(h1) ^ mix;
            int step = mix ^ ((mix | value) ^ mix & 0x258) - (h1 + spread);
            int blend = step ^ (step << (spread & 0x1f) ^ (Integer.lowestOneBit(value) ^ h1));
            for (int round = 0; round < 3; round++) {
                // spread is multiplied by 241 three times, so one element's spread differs widely
                // from the next.
                spread = (spread + seed) * 241;
                h1 -= (blend ^ spread) - (blend ^ blend);
            }
            for (int round = 2; round > 0; round--) {
                // Takes the first branch when (spread + seed) * 347, after wrapping, is at least
                // 27.
                if ((spread + seed) * 347 >= 27) {
                    h1 = (spread | seed) ^ spread & 0x1cb ^ (Integer.lowestOneBit(value) ^ spread);
                } else {
                    h1 += blend >> (h1 & 0x1f);
                }
            }
            mix = (blend ^ spread) + (h1 - blend);
            // Precedence makes this (rotateLeft(spread, 30) + mix) ^ h1.
            output[i] = Integer.rotateLeft(spread, 30) + mix ^ h1;
        }
        // insertion sort, descending when interval is set
        for (int i = 1; i < count; i++) {
            int value = output[i];
            int j = i - 1;
            while (j >= 0 && (interval ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    /**
     * Copies entries into a new LinkedHashMap, in the input's iteration order, with keys rewritten
     * as prefix + key + the hex form of a running mix. Values become String.valueOf(value) and
     * keys String.valueOf(key); a null map gives an empty map and a null prefix is treated as "".
     * Keys that come out equal overwrite earlier entries.
     */
    public Map<String, String> hexKeyMap(Map<String, String> values, String prefix) {
        int h1 = seed;
        int h2 = 459251434;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9eea;
        Map<String, String> output = new LinkedHashMap<>();
        if (values == null) return output;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            h2 += (h2 | h2) ^ h2 & 0x2a6;
            for (int round = 2; round > 0; round--) {
                // Two rounds each move h1 by h2 - h1 and fold h1 back into h2 through a signed
                // shift.
                h1 -= h2 - h1;
                h2 ^= h1 >> (h2 & 0x1f);
            }
            h3 -= h2 ^ h1;
            h1 += h3 ^ h2;
            // toHexString prints the unsigned form of the int, so suffixes are one to eight
            // lowercase hex digits.
            output.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(h2, 5) - h3 ^ h1), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Builds a 13-bin weighted histogram over the first 64 character positions; each position adds
     * 1 to 4 to one bin, so the bins sum to between limit and 4 * limit.
     */
    public int[] histogram13(String value) {
        int h1 = seed;
        int h2 = 459251556;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9f64;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] result = new int[13];
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            h2 ^= h1 ^ h1;
            for (int round = 2; round > 0; round--) {
                int step = h3 ^ Integer.rotateLeft(h1, h3 & 0x1f);
                h3 = step - (h2 >>> (seed & 0x1f) ^ (h2 ^ seed));
            }
            Integer.reverseBytes(h2);
            // Four rounds subtract (h1 + h2) * 399 from h2, so h2 changes even when h1 stays the
            // same.
            for (int round = 0; round < 4; round++) h2 -= (h1 + h2) * 399;
            h1 = (h1 & 0xf ^ (h1 | h3)) - (h2 - h3);
            h3 += ((h3 | h2) ^ h3 & 0x1d1) + (Integer.reverse(h1) ^ h3);
            // Clearing the sign bit before % 13 keeps the index in 0 to 12.
            result[((Integer.rotateLeft(h2, 15) - h3 ^ h1) & 0x7fffffff) % 13] += (h3 & 3) + 1;
        }
        return result;
    }

    /**
     * Returns extraSeed clamped to 0 through 64 generated longs, with index counting down from
     * count - 1 to 0; zero or a negative number gives an empty list.
     */
    public List<Long> longStream(int extraSeed) {
        int hash = seed ^ extraSeed;
        int mix = 459251149;
        int h3 = Integer.reverseBytes(hash) ^ 0x1b5f9dcd;
        ArrayList<Long> output = new ArrayList<>();
        int count = Math.min(64, Math.max(0, extraSeed));
        for (int rev = 0; rev < count; rev++) {
            int index = count - 1 - rev;
            // The new h3 is rotated by the old h3's low five bits, so each value depends on its
            // predecessor.
            h3 = Integer.rotateLeft(hash + (Integer.rotateLeft(hash, seed & 0x1f) + (h3 ^ index)), h3 & 0x1f);
            int step = mix + index;
            hash = step * 115 ^ step ^ h3 >>> (seed & 0x1f);
            mix = Integer.reverseBytes(index) ^ hash;
            // The upper 32 bits come from rotateLeft(mix, 20) ^ hash ^ h3, and the lower 32 bits
            // are mix masked so that its sign does not spread upward.
            output.add((long) (Integer.rotateLeft(mix, 20) ^ hash ^ h3) << 32 ^ mix & 0xffffffffL);
        }
        return output;
    }

    /**
     * Builds a 16-bin weighted histogram over the first 64 characters read in reverse; each
     * character adds 1 to 4 to one bin, so the bins sum to between limit and 4 * limit.
     */
    public int[] histogram16(String value) {
        int h1 = seed;
        int h2 = 459251391;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9ebf;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] result = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = h1 ^ (h1 ^ h3);
            // The first branch runs only when OR-ing the character into h2 and masking leaves
            // exactly h2.
            if (((h2 | ch) ^ h2 & 0x2b3) == h2) {
                h2 = ((h2 ^ h3 * seed + (h3 ^ h3)) + seed) * 625 + (Integer.bitCount(h3) ^ step);
            } else {
                h3 ^= ch + h2 - Integer.rotateLeft(step, step & 0x1f);
            }
            for (int round = 2; round > 0; round--) {
                // step is shifted left by seed's low five bits twice, so with a large shift the
                // low bits of step become zero.
                step <<= seed & 0x1f;
                h2 -= h3 ^ step;
            }
            h1 = step - (h2 - seed - (Integer.lowestOneBit(seed) ^ h3));
            h3 = (h3 + h2) * 977 + (h1 - seed);
            // Clearing the sign bit before % 16 keeps the index in 0 to 15.
            result[((Integer.rotateLeft(h2, 30) + h3 ^ h1) & 0x7fffffff) % 16] += (h3 & 3) + 1;
        }
        return result;
    }

    /**
     * Copies entries into a new LinkedHashMap with keys rewritten as prefix + key + the hex form
     * of a mix that folds in each key's hashCode. Values become String.valueOf(value); a null map
     * gives an empty map, a null prefix acts as "", and equal rewritten keys keep the later value.
     */
    public Map<String, String> keyedHexMap(Map<String, String> values, String prefix) {
        int h1 = seed;
        int h2 = 459251870;
        int h3 = Integer.reverse(h1) ^ 0x1b5fa09e;
        Map<String, String> output = new LinkedHashMap<>();
        if (values == null) return output;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // h3 is XORed with itself shifted left by seed's low five bits, so its low bits stay
            // and its high bits change.
            h3 ^= h3 << (seed & 0x1f);
            int diff = h1 - h2;
            int step = diff ^ diff + diff + (h2 - diff);
            switch ((h3 ^ h3) & 3) {
                case 0:
                    h2 ^= (hashCode + step) * 371;
                    break;
                case 1:
                    h2 ^= step - hashCode ^ Integer.rotateRight(h3, step & 0x1f);
                    break;
                case 2:
                    step += step << (hashCode & 0x1f) ^ h3 - seed;
                    break;
                default:
                    h2 ^= step * h3;
                    break;
            }
            // A signed shift of h2 by step's low five bits, subtracted from step.
            h1 = step - (h2 >> (step & 0x1f));
            output.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(h2, 31) + h3 ^ h1), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Derives one int per input within the first 32 elements, then sorts them with a selection
     * sort: each pass finds the smallest remaining value, or the largest when interval is set, and
     * swaps it into position i. Unlike the insertion sorts above, this is not stable, but with
     * plain ints the order of equal values cannot be seen.
     */
    public int[] selectionSortInts(int[] values, boolean interval) {
        int h1 = seed;
        int h2 = 459251784;
        int h3 = Integer.reverse(h1) ^ 0x1b5fa048;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = h1 + (h1 - h2 - h2 * h3);
            h3 -= (h2 + step) * 59 ^ (Integer.reverse(h2) ^ step);
            h1 = step ^ (step + seed) * 139;
            h2 ^= (h2 | h3) ^ h2 & 0x154;
            // The else branch runs only when seed + h2 equals h1 exactly.
            if (seed + h2 != h1) {
                h2 = h1 * h3;
                h3 += h3 - h2;
            } else {
                h1 += (h1 | h1) ^ h1 & 0xda;
            }
            output[i] = Integer.rotateLeft(h2, 3) + h3 ^ h1;
        }
        // selection sort, descending when interval is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of several equal extremes as best.
                if (interval ? output[j] > output[best] : output[j] < output[best]) best = j;
            }
            int t = output[i];
            output[i] = output[best];
            // Swapping when best == i leaves the array unchanged.
            output[best] = t;
        }
        return output;
    }

    /**
     * Returns extraSeed clamped to 0 through 64 generated longs, with index counting up from 0;
     * zero or a negative number gives an empty list.
     */
    public List<Long> longSeries(int extraSeed) {
        int hash = seed ^ extraSeed;
        int mix = Integer.reverse(hash) ^ 0x1b5fa0eb;
        ArrayList<Long> output = new ArrayList<>();
        int count = Math.min(64, Math.max(0, extraSeed));
        for (int index = 0; index < count; index++) {
            int spread;
            // When the test holds, mix is reset to the base constant rotated right by the index's
            // low five bits.
            if (((hash | 0x1b5fa0eb) ^ hash & 0xa4) != 459251947) {
                mix = Integer.rotateRight(459251947, index & 0x1f);
                spread = 459251947 - hash;
            } else {
                spread = (mix | mix) ^ mix & 0x10b;
            }
            int acc = mix ^ spread;
            for (int round = 0; round < 3; round++) {
                // A signed comparison of the base constant times seed, after wrapping, against
                // hash; it decides the update for all three rounds of this element.
                if (459251947 * seed > hash) {
                    acc += (acc >>> (seed & 0x1f)) - (Integer.reverseBytes(index) ^ hash);
                } else {
                    acc -= (Integer.reverse(round) ^ hash) + hash * hash;
                }
            }
            mix = acc + ((hash + seed) * 865 ^ acc + 459251947);
            int blend = hash ^ (mix * seed ^ (mix + 459251947) * 151);
            // hash is rebuilt from blend and seed and carried into the next element.
            hash = blend + (mix - mix - (blend - seed));
            output.add((long) (Integer.rotateLeft(459251947, 25) ^ hash ^ mix) << 32 ^ 459251947 & 0xffffffffL);
        }
        return output;
    }

    /**
     * Reads up to 32 values from the last back to the first and stores each as value ^ h3 in
     * buckets keyed 0 to 11. The LinkedHashMap orders buckets by first use, and within a bucket
     * values appear in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int h1 = seed;
        int h2 = 459251332;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9e84;
        int count = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int rev = 0; rev < count; rev++) {
            int value = values[count - 1 - rev];
            Integer.rotateRight(h1, seed & 0x1f);
            // Three rounds subtract seed * h1 from h2, giving 3 * seed * h1 after wrapping.
            for (int round = 0; round < 3; round++) h2 -= seed * h1;
            int shift = h2 & 0x1f;
            int step;
            // The first branch runs only when rotating h1 right by h2's low five bits gives
            // exactly h2.
            if (Integer.rotateRight(h1, shift) == h2) {
                h1 += Integer.rotateLeft(h2, shift) + (h1 - value);
                step = Integer.lowestOneBit(h1) ^ h3;
            } else {
                step = h2 + (Integer.rotateLeft(h1, shift) ^ ((h3 | h2) ^ h3 & 0x2d2));
            }
            int spread = h3 - (h1 - h1);
            int shift2 = h1 & 0x1f;
            int square = step - (step * step + (h1 >>> shift2));
            int total = square + (square + value);
            h2 = total ^ Integer.rotateRight(spread, shift2) - (Integer.reverse(spread) ^ total);
            h3 = spread ^ (Integer.rotateLeft(h1, seed & 0x1f) ^ h1 * h2);
            // Clearing the sign bit before % 12 keeps the key in 0 to 11.
            int key = ((Integer.rotateLeft(h2, 6) + h3 ^ h1) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ h3);
        }
        return buckets;
    }

    /**
     * Returns one scaled copy per input within the first 32 elements: the input times a factor
     * from 1 to 128 divided by |h3| + 1, so there is no division by zero.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h1 = seed;
        int h2 = 459251113;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9da9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h3 = h3 & 0x270 ^ (h3 | h1);
            for (int round = 4; round > 0; round--) {
                // Takes the first branch when (h1 + h1) * 259, after wrapping, is at least h1.
                if ((h1 + h1) * 259 >= h1) h3 -= h2 + h3 + (Integer.highestOneBit(seed) ^ h1);
                else h3 = (h1 + seed) * 379 + (seed ^ h1);
            }
            // Gathers three derived terms so that the loop below folds each of them into h1 in
            // turn.
            int[] arr = {h2 << (h1 & 0x1f), h3 + h2, Integer.bitCount(bits) ^ h2};
            for (int j = 0; j < 3; j++) h1 -= h3 >> (h2 & 0x1f) ^ arr[j] + h1;
            int step = h2 + (h2 - bits ^ ((h1 | h2) ^ h1 & 0x28d));
            int blend = h1 + (Integer.lowestOneBit(seed) ^ h3);
            h1 = blend + (blend >>> (blend & 0x1f));
            h2 = step + (h3 * h1 ^ step >>> (seed & 0x1f));
            // Uses the rotation 19, which sets the mix apart from the other double scalers.
            output[i] = values[i] * (((Integer.rotateLeft(h2, 19) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return output;
    }

    /**
     * Returns running totals: output[i] is the wrapping long sum of the derived longs for elements
     * 0 through i, so output[0] is the first derived long alone. A null or empty array gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int h1 = seed;
        int h2 = 459251746;
        int h3 = Integer.reverse(h1) ^ 0x1b5fa022;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = h3 + ((h1 | value) ^ h1 & 0xef);
            for (int round = 0; round < 2; round++) {
                // The first branch runs only when rotating h1 by h2's low five bits gives exactly
                // h2; otherwise h1 is XORed with a rotation of itself.
                if (Integer.rotateLeft(h1, h2 & 0x1f) == h2) {
                    h1 = (seed ^ step) + ((h2 | value) ^ h2 & 0xba);
                } else {
                    h1 ^= Integer.rotateLeft(h1, h1 & 0x1f);
                }
            }
            h3 = step - (((step | step) ^ step & 0x373) + (h2 + step) * 591);
            h1 ^= h3 * h1;
            h2 += Integer.rotateRight(h2, seed & 0x1f) - (seed + h3);
            Integer.rotateLeft(h1, h1 & 0x1f);
            // Four rounds add (seed + h1) * 867, each feeding the next.
            for (int round = 0; round < 4; round++) h1 += (seed + h1) * 867;
            // The upper half comes from the shifted int and the lower half from h2 masked to 32
            // bits; the sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(h2, 31) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints, position by position, without sorting;
     * a null or empty array gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int h1 = seed;
        int h2 = 459251345;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9e91;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = h1 + ((h1 ^ value) + (h3 + h1));
            h3 ^= h2 ^ value;
            Integer.highestOneBit(h2);
            for (int round = 0; round < 4; round++) h2 -= h3 - seed - (seed + h3);
            // Lane 2 or 3 changes h2 here; lanes 0 and 1 leave it unchanged.
            int lane = (step + seed) * 349 & 3;
            if (lane != 0) {
                if (lane != 1) h2 -= step & 0x14c ^ (step | step);
            } else {
                Integer.rotateRight(h3, seed & 0x1f);
            }
            // The value's low five bits choose the unsigned shift of h3, so values 32 apart shift
            // by the same amount.
            h1 = h2 * h3 + (h3 >>> (value & 0x1f));
            output[i] = Integer.rotateLeft(h2, 22) ^ h1 ^ h3;
        }
        return output;
    }

    /**
     * Returns extraSeed clamped to 0 through 64 generated longs, with index counting down from
     * count - 1 to 0; zero or a negative number gives an empty list.
     */
    public List<Long> longPairs(int extraSeed) {
        int hash = seed ^ extraSeed;
        int mix = 459251417;
        int h3 = Integer.bitCount(hash) ^ 0x1b5f9ed9;
        ArrayList<Long> output = new ArrayList<>();
        int count = Math.min(64, Math.max(0, extraSeed));
        for (int rev = 0; rev < count; rev++) {
            int index = count - 1 - rev;
            int step = h3 + (Integer.rotateLeft(h3, mix & 0x1f) + Integer.rotateLeft(mix, seed & 0x1f)) - (mix + index) * 139;
            h3 = step + (mix - mix ^ step << (seed & 0x1f));
            mix = (hash >> (h3 & 0x1f)) - mix * h3;
            // A signed comparison against the current index, so the branch taken can change as
            // index falls toward 0.
            if ((Integer.lowestOneBit(hash) ^ mix) < index) {
                hash = hash - (hash + mix) ^ (mix ^ index ^ (h3 + h3) * 853);
            } else {
                h3 -= (mix + mix) * 643;
            }
            hash ^= index * h3 ^ hash * mix;
            // The upper 32 bits come from rotateLeft(mix, 28) ^ hash ^ h3, and the lower 32 bits
            // are mix masked to stop sign extension.
            output.add((long) (Integer.rotateLeft(mix, 28) ^ hash ^ h3) << 32 ^ mix & 0xffffffffL);
        }
        return output;
    }

    /**
     * Folds up to 32 longs into one long, each element changing all three registers. An empty or
     * null array skips the loop, so the result then depends only on seed.
     */
    public long foldLongs(long[] values) {
        int h1 = seed;
        int h2 = 459251159;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9dd7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // XORs the high half into the low half before truncating, the same fold that
            // Long.hashCode uses.
            int mix = (int) (value ^ value >>> 32);
            // The low two bits of rotated h1 choose among four updates, and case 2 leaves h1 as it
            // is.
            switch (Integer.rotateLeft(h1, h3 & 0x1f) & 3) {
                case 0:
                    h1 ^= ((h2 | h3) ^ h2 & 0x23d) + (h2 & 0x10d ^ (seed | h2));
                    break;
                case 1:
                    h1 += h3 >>> (h1 & 0x1f);
                    break;
                case 2:
                    break;
                case 3:
                    h1 += h2 ^ h1;
                    break;
                default:
                    h1 = Integer.rotateLeft(h2, seed & 0x1f);
                    break;
            }
            int rotated = Integer.rotateRight(h3 ^ h3 * h1, mix & 0x1f);
            h2 = rotated - (h1 + seed);
            h1 += (h1 + seed) * 981;
            int shift = h1 & 0x1f;
            h3 = (seed | h1) ^ h1 & 0x385 ^ h2 << shift;
            for (int round = 0; round < 4; round++) h2 += Integer.rotateRight(h2, shift);
        }
        // The upper half comes from rotateLeft(h2, 28) ^ h1 ^ h3, and the lower half is h2 masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed into mixed, bits, acc and blend, then returns the GCD of
     * |first| + (mixed & 0xff) + 1 and |second| + (blend & 0xff) + 1 XORed with these values. Both
     * operands are at least 1, so the loop ends.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1b5f9f8b;
        int acc = 459251595 - (bits * mixed ^ (mixed ^ seed)) + (Integer.bitCount(seed) ^ mixed);
        Integer.bitCount(bits);
        for (int round = 0; round < 2; round++) {
            // Both rounds compute the same rotation of mixed, and acc changes because acc * seed
            // is fed back.
            acc = Integer.rotateLeft(mixed, mixed & 0x1f) - acc * seed;
        }
        int blend = acc * mixed ^ (Integer.highestOneBit(first) ^ bits) ^ bits;
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclidean GCD of the two adjusted operands
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // Precedence makes the right term mixed ^ (rotateLeft(blend, 31) + bits).
        return left ^ (mixed ^ Integer.rotateLeft(blend, 31) + bits);
    }

    /**
     * Returns the last index within the first 32 whose derived value equals extraSeed, or -1 when
     * there is none or the array is null or empty.
     */
    public int findIndex(int[] values, int extraSeed) {
        int hash = seed ^ extraSeed;
        int state = 459251390;
        int mix = Integer.reverseBytes(hash) ^ 0x1b5f9ebe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            Integer.lowestOneBit(hash);
            // Four rounds subtract seed + state from hash, that is 4 * (seed + state) after
            // wrapping.
            for (int round = 0; round < 4; round++) hash -= seed + state;
            int step = mix + (hash - seed);
            state += Integer.rotateLeft(state, seed & 0x1f);
            mix = step + (step >>> (step & 0x1f) ^ state - step);
            // An unsigned shift, so hash is never negative from here until the next element.
            hash = state >>> (hash & 0x1f);
            if ((Integer.rotateLeft(state, 29) ^ hash ^ mix) == extraSeed) found = i;
        }
        return found;
    }

    /**
     * Returns running differences: output[i] is 0 minus the wrapping sum of the derived longs for
     * elements 0 through i.
     */
    public long[] longPrefixTimes(int[] values) {
        int h1 = seed;
        int h2 = 459251708;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9ffc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h1 += (h1 ^ h3) + h1 * h2;
            // The value's low five bits set the rotation of h3, which is the only way the input
            // enters the registers.
            h2 += Integer.rotateRight(h3, value & 0x1f) - (h2 << (h2 & 0x1f));
            h3 = Integer.rotateLeft(h1, h2 & 0x1f);
            for (int round = 4; round > 0; round--) {
                // The branch is chosen again in each of the four rounds, because h1 or h2 changes
                // each time.
                if ((Integer.bitCount(h1) ^ h2) > h2) {
                    h1 = h1 ^ h3 ^ seed + h3;
                } else {
                    h2 += (h1 + round) * 419 - (Integer.bitCount(h3) ^ h1);
                }
            }
            // Subtracts instead of adding, so the running total moves down by each derived long.
            acc -= (long) (Integer.rotateLeft(h2, 5) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into pieces closed
     * whenever the low bit of the mix is zero, and keeps any remainder as a final piece. Joining
     * the pieces gives the reversed prefix; null or empty input gives an empty list.
     */
    public List<String> splitWords(String value) {
        int h1 = seed;
        int h2 = 459251432;
        int h3 = Integer.bitCount(h1) ^ 0x1b5f9ee8;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = h1 ^ seed + h2;
            // The low two bits of h2 XOR its lowest set bit select one of four updates; case 2
            // changes only step.
            switch ((Integer.lowestOneBit(h2) ^ h2) & 3) {
                case 0:
                    h2 += step - h2 ^ ((h2 | ch) ^ h2 & 0x247);
                    break;
                case 1:
                    h3 -= (h3 >> (seed & 0x1f)) + (step << (seed & 0x1f));
                    break;
                case 2:
                    step ^= Integer.reverseBytes(h3) ^ step ^ h3 >>> (ch & 0x1f);
                    break;
                case 3:
                    h3 -= Integer.rotateRight(h2, step & 0x1f) - (h2 - ch);
                    break;
                default:
                    step -= step * h3;
                    break;
            }
            int blend = step - ((h2 | step) ^ h2 & 0x104);
            // The character's low five bits set the unsigned shift of h2, so characters 32 apart
            // shift by the same amount.
            h2 = Integer.rotateRight(h3, blend & 0x1f) - (h2 >>> (ch & 0x1f));
            h1 = blend ^ (seed + blend) * 871 - (h2 - blend);
            sb.append(ch);
            if (((Integer.rotateLeft(h2, 23) + h3 ^ h1) & 1) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces;
    }

    /**
     * Mixes first, second and seed through a three-way switch and a two-way branch, then returns
     * the GCD of |first| + (mixed & 0xff) + 1 and |second| + (diff & 0xff) + 1 XORed with the
     * mixed terms. Both operands are at least 1, so the loop ends.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = 0x1b5fa0e1 ^ Integer.bitCount(mixed);
        int square = mixed * mixed;
        int acc = bits + bits * bits + ((mixed >>> (seed & 0x1f)) + (Integer.reverseBytes(first) ^ mixed));
        // The low two bits of mixed * seed select the update; values 2 and 3 both change only
        // square.
        switch (mixed * seed & 3) {
            case 0:
                mixed ^= acc;
                break;
            case 1:
                acc += (acc + mixed) * 837 + ((square | mixed) ^ square & 0x25);
                break;
            default:
                square += (mixed | acc) ^ mixed & 0xaa;
                break;
        }
        int combined = mixed | acc;
        int blend;
        // The else branch runs only when (mixed & 0x86) ^ combined is exactly 20.
        if ((mixed & 0x86 ^ combined) != 20) {
            acc ^= combined ^ mixed & 0x1b8 ^ ((mixed | mixed) ^ mixed & 0xd7);
            blend = acc + acc + (mixed + acc) * 93;
        } else {
            blend = square + mixed ^ mixed - seed;
        }
        int diff = square - blend;
        int tail = acc + ((diff + diff) * 397 - (seed + diff) * 13);
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (diff & 0xff) + 1L;
        // Euclidean GCD of the two adjusted operands
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // Precedence makes this mixed ^ (rotateLeft(diff, 18) - tail), XORed with the GCD.
        return left ^ (mixed ^ Integer.rotateLeft(diff, 18) - tail);
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into pieces closed
     * whenever bit 1 of the mix is zero, and returns them as an array. Joining the pieces gives
     * the reversed prefix, and null or empty input gives an empty array.
     */
    public String[] splitSegments(String value) {
        int h1 = seed;
        int h2 = 459251518;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9f3e;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            switch (h3 + h2 & 3) {
                case 0:
                    h2 += (Integer.reverse(h2) ^ h2) + Integer.rotateLeft(h1, h3 & 0x1f);
                    break;
                case 1:
                    h3 += (h2 ^ h3) - (h3 + h3) * 371;
                    break;
                default:
                    h3 ^= (Integer.lowestOneBit(h2) ^ h2) + (h1 + h1);
                    break;
            }
            // The character is byte-reversed, so its code lands in the top byte of the int before
            // it is XORed into h3.
            h3 = (h2 + h1) * 171 + (h3 ^ Integer.reverseBytes(ch));
            h2 ^= h2 ^ h1;
            for (int round = 3; round > 0; round--) {
                // Three rounds add h3 * ch to h1 while h3 falls by (h2 + h2) * 269 after each
                // addition.
                h1 += h3 * ch;
                h3 -= (h2 + h2) * 269;
            }
            h1 -= (seed + h3) * 105 ^ h1 - ch;
            current.append(ch);
            // Tests bit 1 rather than bit 0, so the split pattern differs from splitChunks even
            // for the same registers.
            if (((Integer.rotateLeft(h2, 3) + h3 ^ h1) & 2) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Produces one character per input position within the first 64, each (mix & 0x3f) + 32,
     * within 32 to 95, so the output length is min(length, 64).
     */
    public String encodeSymbols(String value) {
        int h1 = seed;
        int h2 = 459251201;
        int h3 = Integer.reverseBytes(h1) ^ 0x1b5f9e01;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // Four rounds rebuild h2 from h3 and the round index, so each character position moves
            // h2 a long way.
            for (int round = 0; round < 4; round++) h2 = (h2 ^ (h3 + h3) * 43) + (h3 + round);
            int step = h1 + ((h1 | seed) ^ h1 & 0x14f);
            h3 ^= h3 << (h2 & 0x1f);
            h1 = step + (Integer.bitCount(seed) ^ step);
            sb.append((char) (((Integer.rotateLeft(h2, 1) ^ h1 ^ h3) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one scaled copy per input within the first 32 elements: the input times a factor
     * from 1 to 128 divided by |h3| + 1, so there is no division by zero.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int h1 = seed;
        int h2 = 459251527;
        int h3 = Integer.reverse(h1) ^ 0x1b5f9f47;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = (h3 ^ h2) - Integer.rotateLeft(h3, h3 & 0x1f);
            int next = h2 - Integer.rotateRight(step, h1 & 0x1f);
            h1 = (h1 & 0x279 ^ (h1 | step)) + (step + next) * 697;
            h2 = Integer.rotateLeft(next, next & 0x1f);
            // The low two bits of h1 rotated by step's low five bits choose one of four updates;
            // case 2 brings the input bits in through an unsigned shift.
            switch (Integer.rotateLeft(h1, step & 0x1f) & 3) {
                case 0:
                    h1 -= h1 + h2;
                    break;
                case 1:
                    h2 ^= (Integer.bitCount(h1) ^ step) + (step ^ step);
                    break;
                case 2:
                    step = (h1 >>> (bits & 0x1f)) - (h1 + h1) * 551;
                    break;
                default:
                    h2 ^= h1 - bits ^ h1 - h1;
                    break;
            }
            // h3 is step minus an unsigned shift of itself, and it sets both the divisor and part
            // of the factor for this element.
            h3 = step - (step >>> (h2 & 0x1f));
            output[i] = values[i] * (((Integer.rotateLeft(h2, 21) - h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return output;
    }

    /**
     * Mixes first, second and seed into acc, h3, bits and blend through one signed-comparison
     * branch, then returns the GCD of |first| + (blend & 0xff) + 1 and |second| + (tail & 0xff) +
     * 1 XORed with these values. Both operands are at least 1, so the loop ends.
     */
    public long gcdLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed);
        int h3 = bits ^ 0x1b5f9eac;
        int acc = (mixed ^ (459251372 + h3) * 887 - (h3 << (mixed & 0x1f))) * h3;
        // A signed comparison of the byte-reversed seed XOR acc with the bit count of mixed, which
        // is between 0 and 32.
        if ((Integer.reverseBytes(seed) ^ acc) > bits) {
            h3 += h3 * first ^ (bits ^ first);
            acc ^= acc + first;
        } else {
            bits = (seed | h3) ^ h3 & 0x198;
        }
        int blend = acc ^ (h3 ^ bits);
        int tail = bits + (Integer.rotateRight(blend, seed & 0x1f) + (seed + blend) * 555);
        long left = Math.abs((long) first) + (blend & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclidean GCD of the two adjusted operands
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // Precedence makes the right term blend ^ (rotateLeft(tail, 10) + h3).
        return left ^ (blend ^ Integer.rotateLeft(tail, 10) + h3);
    }
}
