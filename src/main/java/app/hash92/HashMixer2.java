/*
 * Derives deterministic pseudo-random values from ints, longs, doubles, strings, byte arrays, maps
 * and a jagged matrix, all driven by the public seed field. Each method is independent: it starts
 * local int registers from seed, a literal and sometimes its arguments, walks a bounded prefix of
 * the input (mostly 32 elements, 64 characters, a count capped at 64 or 16x16 cells), updates the
 * registers per element and turns them into an output value, bucket, key suffix or chunk boundary.
 * No method writes seed or any other field, and all working state lives in locals, so calls can be
 * made in any order and repeated calls with the same seed and input give the same result.
 * Assigning a new seed changes the output of every method that reads it, which is all of them
 * except mixIntExternal only through its own arithmetic. The gcd variants finish with Euclid's
 * algorithm on two positive longs built from the arguments.
 */
package app.hash92;

import app.hash119.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic int/long mixing utilities applied to arrays, strings and collections.
 */
public final class HashMixer2 {

    /**
     * Read by every mixing method as its starting entropy and never written inside this class;
     * because it is public and mutable, changing it between calls changes all later results.
     */
    public int seed = 958184;
    /**
     * Assigned exactly once, in the constructor, and not read by any method in this class.
     */
    public final long salt;

    /**
     * The field initializer has already set seed when this body runs, so only salt needs assigning
     * here.
     */
    public HashMixer2() {
        salt = 985483251L;
    }

    /**
     * Mixes the values, then insertion-sorts the results.
     */
    public int[] mixSort(int[] values, boolean descending) {
        // state, mul and mix are the running registers; all three start from seed and fixed
        // literals, so an empty or null array never touches them.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mul = 985484080;
        int mix = reversed ^ 0x3abd4b30;

        // A null array is treated as empty and only the first 32 entries are used, so a 50-element
        // input yields a 32-element result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // mix and mul do not change inside this loop, so product is the same each round and
            // the three xors of product + product cancel down to a single xor.
            for (int r = 0; r < 3; r++) {
                int product = mix * mul;
                state ^= product + product;
            }

            state += seed + mix;
            mix = mix << (value & 0x1f) ^ mul + value;
            // mul ^ mul is always zero, so mul becomes reverseBytes(value) ^ state; the next
            // value's shift and rotate therefore depend on this one.
            mul = (mul ^ mul) + (Integer.reverseBytes(value) ^ state);

            // Each output is computed before any sorting, so the sort below reorders the mixed
            // values and the original index of each one is lost.
            out[i] = Integer.rotateLeft(mul, 18) ^ state ^ mix;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot left of the insertion point, or at -1 when the key is
            // the new minimum, so j is moved back before the key is written.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose derived signature equals the needle, or -1.
     */
    public int lastMatchIndex(int[] values, int needle) {
        // The needle is folded into the starting mix, so the same array can yield different
        // signatures for different needles.
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 985483359;
        int shift = reversed ^ 0x3abd485f;

        // Only the first 32 entries are scanned; a match at index 40 of a longer array is never
        // reported, and a null or empty array returns -1.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int step = Integer.rotateLeft(acc, mix & 0x1f) + (mix ^ Integer.bitCount(mix))
                    + (acc * acc + (Integer.highestOneBit(seed) ^ shift));
            mix = step + (((acc | step) ^ acc & 0x36b) - (step - shift));
            acc <<= value & 0x1f;
            // The branch depends on whether the wrapped 32-bit product acc * seed compares below
            // acc, so overflow is part of the mixing and not an error.
            if (acc * seed < acc) {
                mix = shift - seed ^ mix;
                shift ^= Integer.rotateRight(acc, shift & 0x1f) - mix * shift;
            } else {
                shift -= acc >> (shift & 0x1f) ^ shift - mix;
            }

            // found is overwritten on every hit instead of returning, so the last matching
            // position wins; hits at 2 and 5 return 5.
            if ((Integer.rotateLeft(acc, 21) ^ mix ^ shift) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps ints into a running long sum and returns every partial sum.
     */
    public long[] mixLongsWithShift(int[] values) {
        // Three registers evolve across the whole array, so each partial sum depends on every
        // earlier value, not just the current one.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985484170;
        int mix = bits ^ 0x3abd4b8a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // Subtraction binds tighter than &, so lane is (state - acc) & 3 and selects one of
            // four update rules.
            int lane = state - acc & 3;
            if (lane != 0) {
                if (lane == 1) {
                    state ^= Integer.rotateLeft(mix, value & 0x1f) ^ (Integer.bitCount(value) ^ mix);
                } else if (lane == 2) {
                    acc += mix >> (state & 0x1f) ^ state + acc;
                } else {
                    mix ^= state + value;
                }
            } else {
                mix ^= acc >>> (mix & 0x1f);
            }

            // Compares mix shifted right unsigned by 0 to 31 bits against the raw input value;
            // only an exact match takes the second branch.
            if (mix >>> (acc & 0x1f) != value) {
                mix = mix ^ ((acc | acc) ^ acc & 0x300) - (state ^ mix) ^ value * acc;
            } else {
                // acc + (mix - acc) wraps back exactly to mix, so this branch sets acc equal to
                // mix.
                acc += mix - acc;
            }
            state = mix << (acc & 0x1f);
            acc ^= seed;
            int step = mix - ((Integer.highestOneBit(mix) ^ mix) - seed * acc);
            mix = step + (((step | acc) ^ step & 0x3c6) - (state ^ state));

            // The int in parentheses fills the upper 32 bits and acc, masked to an unsigned 32-bit
            // value, fills the lower 32; the packed long is added to total with silent 64-bit
            // wraparound, and out[i] holds the sum after element i.
            total += (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reduces up to 64 characters of a string to a single int.
     */
    public int mixStringToInt(String text, int key) {
        // The key is xored with seed up front, so different keys give unrelated results for the
        // same text.
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 985483689;
        int shift = bits ^ 0x3abd49a9;
        // A null text is treated as empty; with no characters the loop is skipped and the result
        // comes straight from the starting registers, which depend only on key and seed.
        if (text == null) {
            text = "";
        }
        // Characters beyond the 64th are ignored, so two strings sharing their first 64 characters
        // always map to the same int.
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            // The char is widened to an int and its 32 bits reversed, so the character's low bits
            // land in the top of the word before being combined.
            int step = acc - (shift * shift - (Integer.reverse(text.charAt(i)) ^ shift));
            if ((Integer.lowestOneBit(mix) ^ mix) < step) {
                int adjusted = step - (shift + seed - ((seed | mix) ^ mix & 0x171));
                step = adjusted ^ adjusted + mix;
            } else {
                mix -= step - shift;
            }
            shift -= Integer.rotateLeft(mix, step & 0x1f);
            mix -= (shift + seed) * 301;
            acc = step ^ ((seed + mix) * 513 ^ (mix + step) * 181);
        }
        // Only the three registers after the last character are combined; no per-character output
        // is kept.
        return Integer.rotateLeft(acc, 10) - shift ^ mix;
    }

    /**
     * Generates up to 64 derived longs.
     */
    public List<Long> longSequence(int count) {
        // count is mixed into the starting state, so the list for one count need not be a prefix
        // of the list for a larger count.
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 985483932;
        int shift = reversed ^ 0x3abd4a9c;

        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped at 64; count 100
        // returns 64 entries.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int rot = mix & 0x1f;
            // Rotating shift right by mix's low five bits and masking with 3 picks one of three
            // update rules for next (lanes 2 and 3 share one).
            int lane = Integer.rotateRight(shift, rot) & 3;
            int next;
            if (lane != 0) {
                if (lane != 1) {
                    next = acc - ((seed | shift) ^ shift & 0x88);
                } else {
                    next = acc ^ mix * shift;
                }
            } else {
                next = acc + Integer.rotateRight(mix, rot);
            }
            shift += shift ^ mix;
            acc = next - (next + mix ^ next + shift);
            mix += (shift ^ shift) + (shift + shift) * 933;

            // Each entry packs a derived int in the upper 32 bits and acc as an unsigned value in
            // the lower 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - shift ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Generates up to 64 derived longs, mixing in the countdown position.
     */
    public List<Long> reverseLongSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 985483933;
        int shift = reversed ^ 0x3abd4a9d;

        List<Long> list = new ArrayList<>();
        // Same clamping as longSequence: negative counts give no entries and large counts stop at
        // 64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0; with count 5 it takes 4, 3, 2, 1, 0, so each entry
            // depends on its distance from the end of the list.
            int back = n - 1 - i;
            int rotated = acc ^ Integer.rotateLeft(mix, shift & 0x1f);
            int step = mix ^ (shift >>> (back & 0x1f)) - (rotated + mix) * 87;
            shift ^= step * step;
            mix = step ^ Integer.reverse(step);

            int round = 2;
            // The do-while runs exactly twice, with round 2 and then 1, before --round reaches
            // zero.
            do {
                mix ^= (mix + back) * 993;
                shift ^= (shift + round) * 497;
            } while (--round > 0);

            acc = rotated - (((shift | shift) ^ shift & 0x11a) - (shift ^ rotated));
            // Each of the three rounds feeds acc into the rotate amount and then resets mix from
            // seed and acc, so only the last round's mix survives into the packed value.
            for (int r = 0; r < 3; r++) {
                acc = Integer.rotateRight(mix, acc & 0x1f) - (mix & 0xe7 ^ (mix | mix));
                mix = seed ^ acc;
            }

            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + shift ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes two ints, then folds in the gcd of two derived positive longs.
     */
    public long gcdMix(int left, int right) {
        // Both arguments and seed are xored together first, so swapping left and right leaves mix
        // unchanged, though the later steps still use them separately.
        int mix = left ^ right ^ seed;
        int shift = Integer.reverseBytes(mix) ^ 0x3abd4ae8;
        int acc = 985484008 + (mix >> 8);
        int folded = shift ^ ((shift | shift) ^ shift & 0x20f) + (shift + acc);

        int branch;
        // The two branches give different formulas for branch; which one runs depends on whether
        // folded + seed, with 32-bit wraparound, is below 24.
        if (folded + seed < 24) {
            branch = (folded >> (mix & 0x1f)) + (acc - (mix << (acc & 0x1f) ^ (mix ^ folded))) * left;
        } else {
            branch = (mix + left) * 845 ^ ((mix | seed) ^ mix & 0x33e);
        }
        int combined = mix + (folded + (mix + mix) ^ branch ^ mix << (seed & 0x1f));
        int product = branch * combined;

        // Both operands are at least 1: the absolute value is taken on the long so
        // Integer.MIN_VALUE becomes 2147483648 instead of staying negative, and the masked low
        // byte adds 0 to 255 more.
        long x = Math.abs((long) left) + (combined & 0xff) + 1L;
        long y = Math.abs((long) right) + (branch & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is xored with a value derived from combined, branch and product, so the
                // returned long is not the gcd itself.
                return prev ^ (combined ^ Integer.rotateLeft(branch, 13) - product);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one mixed byte per input byte (up to 32).
     */
    public byte[] mixIntsToBytes(byte[] data, int key) {
        // key and seed set the starting mix; the byte values enter only through the multiplication
        // in the update of mix.
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 985483804;
        int shift = bits ^ 0x3abd4a1c;

        // A null array is treated as empty and at most 32 bytes are processed.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];

            int step = (mix ^ (Integer.bitCount(seed) ^ acc) - ((acc | shift) ^ acc & 0x14)) >> (acc & 0x1f);
            // shift and step are fixed within this loop, so the four subtractions equal
            // subtracting four times shift + step, with 32-bit wraparound.
            for (int r = 0; r < 4; r++) {
                acc -= shift + step;
            }
            int scaled = step - (step + step) * 473;
            int folded = scaled + ((Integer.lowestOneBit(scaled) ^ scaled) - (acc - seed));
            // The byte is sign-extended to an int before the multiplication, so bytes 0x80 to 0xFF
            // count as negative values.
            mix = folded - ((folded << (shift & 0x1f)) + value * folded);

            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + shift ^ mix);
        }
        return out;
    }

    /**
     * Counts trimmed strings suffixed with a derived hex digit.
     */
    public Map<String, Integer> rollupStrings(String[] strings) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985483609;
        int mix = bits ^ 0x3abd4959;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null entry contributes hash 0 and, below, the empty string as its key prefix.
            int hash = (s == null) ? 0 : s.hashCode();

            int step = state - (state >>> (state & 0x1f));
            // Which branch runs depends on how step compares to itself after ORing in acc and
            // xoring a masked copy of step.
            if (((step | acc) ^ step & 0x247) != step) {
                acc += acc - acc;
                mix -= acc ^ mix;
            } else {
                step = mix ^ mix;
            }
            mix -= (step >>> (mix & 0x1f)) - (acc - mix);
            state = step ^ step - hash - (step >> (step & 0x1f));
            acc += (seed | state) ^ state & 0x5e ^ mix >> (seed & 0x1f);

            // The suffix comes from a value masked to 0..31, so it is one or two lowercase hex
            // characters, for example 26 gives "1a"; strings that trim to the same text and draw
            // the same suffix share one key.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            // Counting per key: the first occurrence stores 1 and each repeat stores the old count
            // plus 1, while the LinkedHashMap keeps first-insertion order.
            Integer cur = out.get(key);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Scales each value by a derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        // The registers start from seed only; the input doubles influence them through bits on one
        // branch.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483465;
        int mix = reversed ^ 0x3abd48c9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 encoding, so two doubles that
            // differ only in their upper bits feed the same bits into the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(seed);
            // state ^= mix - mix - (mix - acc) reduces to state ^= acc - mix; mix and acc are
            // unchanged inside the loop, so the two rounds xor the same value twice and cancel.
            for (int r = 0; r < 2; r++) {
                state ^= mix - mix - (mix - acc);
            }
            int step;
            if (seed * mix > state) {
                step = Integer.rotateRight(mix, bits & 0x1f) ^ acc;
                mix = (state ^ state) - seed * step;
            } else {
                step = acc + (acc >> (acc & 0x1f));
            }
            acc = step - (state >> (seed & 0x1f));
            state = (state ^ mix >>> (acc & 0x1f)) + (acc + mix);

            // The multiplier is 1 to 128 and the divisor is at least 1, so each output has the
            // sign of the input and at most 128 times its magnitude; zero stays zero and NaN stays
            // NaN. For example, a masked value of 4 and mix = -9 give value * 5 / 10. The abs is
            // taken on a double so Integer.MIN_VALUE does not stay negative.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived signature equals the needle, or -1.
     */
    public int lastMatchIndexRounds(int[] values, int needle) {
        // As in lastMatchIndex, the needle seeds mix, and the scan is limited to the first 32
        // values.
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 985483434;
        int shift = reversed ^ 0x3abd48aa;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            acc -= ((mix | shift) ^ mix & 0x33e) - (mix + acc);
            int base = shift - seed ^ shift;
            int rotated = base + Integer.rotateRight(base, value & 0x1f);
            int high = acc >> (acc & 0x1f);
            // rotated ^ rotated cancels to zero, so mix becomes high, the sign-filled arithmetic
            // shift of acc.
            mix = rotated ^ rotated ^ high;
            shift = rotated + (rotated + mix - high);
            // Three rounds, each either adding into mix or adding acc shifted left by the round
            // number into shift, depending on whether shift unsigned-shifted by seed's low five
            // bits exceeds shift.
            for (int r = 0; r < 3; r++) {
                if (shift >>> (seed & 0x1f) > shift) {
                    mix += acc - shift;
                } else {
                    shift += acc << (r & 0x1f);
                }
            }

            // Later matches overwrite earlier ones, so the highest matching index among the first
            // 32 is returned.
            if ((Integer.rotateLeft(acc, 6) ^ mix ^ shift) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes two ints through a few rounds, then folds in the gcd of two derived positive longs.
     */
    public long gcdMixRounds(int left, int right) {
        int mix = left ^ right ^ seed;
        int shift = Integer.reverseBytes(mix) ^ 0x3abd4855;
        // Multiplication binds tighter than ^, so acc is mix xored with (shift + mix) * 933.
        int acc = mix ^ (shift + mix) * 933;

        int round = 3;
        // Three rounds, with round taking 3, 2 and then 1.
        do {
            if ((shift + round) * 263 < acc) {
                acc ^= Integer.bitCount(985483349) ^ acc;
            } else {
                shift -= seed + acc - (985483349 + acc) * 795;
            }
        } while (--round > 0);

        // Four values derived from the arguments, seed and literals, each folded into shift in the
        // loop below.
        int[] lanes = {985483349 >>> (left & 0x1f), (acc | left) ^ acc & 0x35d, (0x3abd4855 | acc) ^ 0x14,
                Integer.lowestOneBit(seed) ^ acc};
        for (int i = 0; i < 4; i++) {
            shift ^= (shift >> 21) - (shift - lanes[i]);
        }
        Integer.rotateLeft(shift, acc & 0x1f);

        int offset = acc - seed + ((0x3abd4855 | seed) ^ 0x54);
        int combined = acc ^ (seed * 985483349 ^ (0x3abd4855 ^ left));

        // As in gcdMix, both operands are at least 1 and the long abs avoids the Integer.MIN_VALUE
        // case; y's offset here is fixed at 86 above abs(right).
        long x = Math.abs((long) left) + (combined & 0xff) + 1L;
        long y = Math.abs((long) right) + 85 + 1L;
        // Euclid's algorithm
        while (true) {
            // Same Euclid loop as gcdMix: when x reaches zero, prev holds the gcd of the two
            // operands.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is xored with combined plus a value built from a literal and offset, so
                // the result depends on left, seed and the gcd but not otherwise on right.
                return prev ^ (combined ^ Integer.rotateLeft(985483349, 20) + offset);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes one int into another in constant time: two do-while rounds with round 2 and then 1
     * scramble mix, which starts from the bit count of seed ^ value, so only how many bits differ
     * between seed and value feeds the rounds; value enters again directly when folded and the
     * final result are computed, and the rotate amounts come from folded's low five bits.
     */
    public int mixInt(int value) {
        int mix = Integer.bitCount(seed ^ value) ^ 0x3abd4a6f;
        int round = 2;
        int step;
        do {
            step = (mix + mix) * 785;
            mix -= step + round;
        } while (--round > 0);

        int folded = (mix | value) ^ mix & 0xa5 ^ step;
        int rot = folded & 0x1f;
        int spread = (mix >> 15 ^ Integer.rotateLeft(985483887, rot)) + Integer.rotateRight(985483887, 15);
        return Integer.rotateLeft((0x3abd4a6f ^ (spread >> 15) + folded * folded) - (value + folded + Integer.rotateRight(folded, rot)), 26) ^ folded
                ^ spread;
    }

    /**
     * Mixes a value first passed through {@link HashMixer6}.
     */
    public int mixIntExternal(int value) {
        // A fresh HashMixer6 is built on every call and its mixValue result replaces value for the
        // rest of the method, so this class's seed is combined with that output, not with the raw
        // argument.
        int external = new HashMixer6().mixValue(value);
        int mix = seed ^ external;
        int shift = Integer.reverse(mix) ^ 0x3abd4b86;
        // Four rounds in which shift and mix feed each other through multiplications by fixed
        // literals, so each round's result depends on both registers from the previous one.
        for (int r = 0; r < 4; r++) {
            shift ^= 985484166 * mix;
            mix ^= (985484166 + shift) * 935;
        }
        int base = 985484166 - (0x3abd4b86 ^ external);
        int rotated = shift + Integer.rotateRight(shift, external & 0x1f);
        // Combines base, which depends only on the external value, with the mixed registers; value
        // itself is not used again after the external call.
        return Integer.rotateLeft((base + mix) * 775 ^ base, 25) ^ mix ^ rotated;
    }

    /**
     * Returns the last index whose derived signature equals the needle, or -1.
     */
    public int lastMatchIndexLooped(int[] values, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 985483524;
        int shift = reversed ^ 0x3abd4904;

        // The scan covers at most the first 32 values, and -1 is returned when none match.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            shift = shift - (shift ^ mix) + (acc - mix + (acc - seed));
            // shift - shift is always zero, so acc restarts at 0 for every element before the
            // inner rounds rebuild it.
            acc = shift - shift;
            mix += mix + acc - (seed ^ acc);
            // Two rounds with r equal to 2 and then 1, each updating shift from acc and then acc
            // from shift.
            for (int r = 2; r > 0; r--) {
                shift += (Integer.highestOneBit(acc) ^ acc) + acc * mix;
                acc -= ((shift | mix) ^ shift & 0x2b9) + (shift ^ acc);
            }

            // Hits overwrite found, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 8) - shift ^ mix) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts trimmed strings suffixed with a derived hex digit.
     */
    public Map<String, Integer> rollupStringsRounds(String[] strings) {
        // state starts at seed and no statement in the loop reassigns it.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985483470;
        int mix = bits ^ 0x3abd48ce;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // The hash is computed and discarded, so string contents never reach the mixing; the
            // suffix for position i comes only from seed and i, and the text affects only the key
            // prefix.
            if (s != null) {
                s.hashCode();
            }

            int step = mix + (mix ^ state);
            // Three rounds, each either adjusting acc or adding to step depending on whether the
            // wrapped square acc * acc is at most the round number.
            for (int r = 0; r < 3; r++) {
                if (acc * acc <= r) {
                    acc -= seed + step ^ (state + step) * 161;
                } else {
                    step += state >>> (step & 0x1f);
                }
            }
            // Resets acc to a value that depends only on state, so whatever the rounds above did
            // to acc does not carry into the next element.
            acc = (state + state) * 119;
            for (int r = 0; r < 4; r++) {
                step -= acc + step;
            }
            mix = step - state + (state + step) * 83;

            // Key is the trimmed string (or "" for null) plus a one- or two-character hex suffix
            // for a value in 0..31; equal keys have their counts summed.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            Integer cur = out.get(key);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Counts trimmed strings suffixed with a derived hex digit.
     */
    public Map<String, Integer> rollupStringsBranched(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483854;
        int mix = reversed ^ 0x3abd4a4e;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // Unlike rollupStringsRounds, the string hash feeds base and acc, so the suffix
            // depends on the contents as well as the position.
            int hash = (s == null) ? 0 : s.hashCode();

            mix += (state ^ mix) - (state - mix);
            int base = state + ((acc | hash) ^ acc & 0x315);
            int step = base + (mix - seed);
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                step -= (mix >>> (step & 0x1f)) + (mix - step);
            }
            acc -= step ^ hash;

            // Rotating step by its own low five bits and masking with 3 picks one of four update
            // rules.
            int lane = Integer.rotateLeft(step, step & 0x1f) & 3;
            // Every key starts at a count of 1 unless it is already present in out.
            int total = 1;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        if (lane != 3) {
                            mix -= (mix + acc) * 255 + (acc << (acc & 0x1f));
                        } else {
                            mix = Integer.rotateLeft(acc, mix & 0x1f);
                        }
                    } else {
                        mix += step - seed ^ ((step | seed) ^ step & 0xf5);
                    }
                } else {
                    mix += (step | mix) ^ step & 0x2a6;
                }
            } else {
                step += hash + mix;
            }
            // state for the next element combines the post-branch step and mix.
            state = step ^ mix;

            // Same key shape as the other rollups: trimmed text or "" plus a one- or two-character
            // hex suffix; repeats add to the existing count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x1f);
            Integer cur = out.get(key);
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Scales each value by a derived factor.
     */
    public double[] scaleDoublesPair(double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3abd4b6d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // A new two-slot array is made per element; slot 0 depends on the current state and
            // slot 1 only on seed.
            int[] lanes = new int[2];
            // The low 32 bits of the double's encoding are multiplied into state, which is how the
            // input influences the numerator factor.
            state = state - (985484141 + state - (int) Double.doubleToLongBits(values[i]) * 985484141)
                    - Integer.rotateLeft(985484141, seed & 0x1f);
            lanes[0] = Integer.rotateRight(state, state & 0x1f);
            lanes[1] = Integer.reverseBytes(seed) ^ 0x3abd4b6d;
            // Two rounds, each adding state arithmetic-shifted right by a lane's low five bits.
            for (int r = 0; r < 2; r++) {
                state += state >> (lanes[r] & 0x1f);
            }
            // acc never sees the input, so the divisor for position i depends only on seed and i.
            acc += acc >> (acc & 0x1f);

            // The multiplier stays in 1..128 and the divisor is at least 1, so zero stays zero,
            // NaN stays NaN and the sign is kept; the abs is taken on a double to avoid the
            // Integer.MIN_VALUE case.
            out[i] = values[i] * (((Integer.rotateLeft(985484141, 10) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 6-bucket histogram from up to 64 characters, read back to front.
     */
    public int[] histogramSix(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        // The six buckets start at zero; each of the first 64 characters adds 1 to 4 to exactly
        // one of them.
        int[] hist = new int[6];
        int acc = 985483885;

        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so only the first 64 characters are
            // read, in reverse.
            char ch = text.charAt(n - 1 - i);

            // state - (state - seed) equals seed, so state restarts at seed for every character
            // and history is carried only in acc.
            state -= state - seed;
            int round = 4;
            // Four rounds in which ch and acc do not change, so step is the same each time; each
            // round xors step - (acc - seed) into state.
            do {
                int step = (acc | ch) ^ acc & 0x211;
                state ^= step - (acc - seed);
            } while (--round > 0);

            int mix = ((state | seed) ^ state & 0x60) - (state + acc) + seed + (acc - state);
            // Four rounds with remaining 3, 2, 1 and 0, each picking its update by comparing
            // lowestOneBit(mix) ^ state with remaining.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(mix) ^ state) >= remaining) {
                    mix -= acc - acc ^ (acc + mix) * 677;
                } else {
                    mix ^= (state + remaining) * 707 + ((acc | state) ^ acc & 0x371);
                }
            }
            acc -= acc * mix;

            // Masking with 0x7fffffff clears the sign bit before % 6, so the index is always 0..5;
            // a raw value of -7 becomes 2147483641, index 1. The increment (mix & 3) + 1 is 1 to
            // 4.
            hist[((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Groups mixed values into 7 buckets keyed by a derived index.
     */
    public Map<Integer, List<Integer>> groupByDerivedKey(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985484239;
        int mix = bits ^ 0x3abd4bcf;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap, so buckets iterate in ascending key order 0..6, and only buckets that receive
        // at least one value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int step;
            if ((state ^ mix) < state) {
                step = mix >>> (acc & 0x1f);
                mix ^= mix << (step & 0x1f);
            } else {
                step = state + ((state ^ acc) + Integer.rotateLeft(mix, acc & 0x1f));
            }
            int folded = step - ((mix >>> (seed & 0x1f)) - (step ^ seed));
            int scaled = acc - seed * acc;
            // Two rounds with remaining 1 and then 0; mix is set from folded + scaled before
            // scaled is scrambled each time, so mix ends with the first-round scrambled scaled.
            for (int remaining = 1; remaining >= 0; remaining--) {
                mix = folded + scaled;
                scaled ^= (scaled + remaining) * 993;
            }
            state = folded + scaled;
            // value enters here through mix * value, so the bucket and the stored number depend on
            // the input.
            acc = scaled - (Integer.rotateRight(mix, state & 0x1f) - mix * value);
            mix += seed ^ acc;

            // Clearing the sign bit before % 7 keeps the bucket in 0..6 even when the mixed int is
            // negative.
            int bucket = ((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // The stored number is value xored with the updated mix, not the raw input; within a
            // bucket, numbers appear in input order.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Maps ints into a running long sum and returns every partial sum.
     */
    public long[] mixLongsFolded(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483857;
        int mix = reversed ^ 0x3abd4a51;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            // Three rounds with r = 3, 2 and 1, each either folding state into acc or adding a
            // masked value into mix.
            for (int r = 3; r > 0; r--) {
                if (((mix | state) ^ mix & 0x161) <= 15) {
                    acc ^= acc - state;
                } else {
                    mix += (seed | state) ^ state & 0x1c ^ mix + acc;
                }
            }
            if (((mix | state) ^ mix & 0xa9) != state) {
                int rotated = state ^ Integer.rotateLeft(state, seed & 0x1f);
                state = rotated ^ ((acc | rotated) ^ acc & 0x3e);
            } else {
                mix = seed * state;
            }
            acc -= (acc ^ state) - (state - seed);
            // state ^ state is zero, so this sets state to value; earlier updates to state only
            // mattered through acc above.
            state ^= state ^ value;
            int step = mix + (Integer.rotateRight(state, value & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f));
            mix = step - (step << (state & 0x1f));

            // Packs the mixed int above acc's unsigned low 32 bits and adds it to total with
            // 64-bit wraparound; each out[i] is the running sum after element i.
            total += (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a 15-bucket histogram from up to 64 characters.
     */
    public int[] histogramFifteen(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483279;
        int mix = reversed ^ 0x3abd480f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        // Fifteen buckets start at zero; each character adds 1 to 4 to one bucket chosen below.
        int[] hist = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int bits = Integer.bitCount(state) ^ mix;
            mix += bits ^ state - seed;
            int step;
            // Compares the wrapped product (acc + seed) * 713 with the character code to pick
            // between the two step formulas.
            if ((acc + seed) * 713 >= ch) {
                mix -= acc + state + Integer.rotateRight(mix, mix & 0x1f);
                step = (acc + ch) * 943 ^ acc - acc;
            } else {
                step = (state ^ acc) - ((seed | mix) ^ mix & 0x241);
            }
            acc -= mix * ch;
            state = state + step ^ mix * mix + (ch + mix) * 593;

            // The sign bit is cleared before % 15, so the index is always 0..14.
            hist[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a 7-bucket histogram; only the string's length (up to 64) affects the result.
     */
    public int[] histogramSeven(String text) {
        int bits = Integer.bitCount(seed);
        int acc = 985483667;
        int mix = bits ^ 0x3abd4993;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        // Seven zeroed buckets; an empty or null string returns all zeros.
        int[] hist = new int[7];

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);

            int diff = acc - mix;
            mix = (diff | diff) ^ diff & 0x62 ^ Integer.rotateLeft(acc, acc & 0x1f);
            int sum = diff + mix;
            // lane is sum * 851 & 3; lanes 1, 2 and 3 all xor mix into acc, and lanes 2 and 3
            // first reset acc from seed.
            int lane = sum * 851 & 3;
            if (lane != 0) {
                if (lane != 1) {
                    acc = Integer.reverseBytes(seed);
                }
                acc ^= mix;
            } else {
                acc = sum * 805;
            }

            // Index in 0..6 after the sign bit is cleared; each step adds 1 to 4.
            hist[((diff ^ Integer.rotateLeft(acc, 28) + mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a 14-bucket histogram from up to 64 characters.
     */
    public int[] histogramFourteen(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483267;
        int mix = reversed ^ 0x3abd4803;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        // Fourteen buckets, filled by up to 64 characters in forward order.
        int[] hist = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // Four rounds in which the lowest set bit of the character and mix feed acc, and acc
            // feeds back into state.
            for (int r = 0; r < 4; r++) {
                acc -= (Integer.lowestOneBit(ch) ^ state) - (state - mix);
                state ^= state + acc;
            }
            // Picks the acc update by comparing a masked form of state with acc.
            if (((seed | state) ^ state & 0x362) <= acc) {
                acc -= Integer.bitCount(state) ^ acc;
            } else {
                acc = acc ^ state ^ (state + mix) * 139;
            }
            int sum = mix + state;
            int step = state + (sum ^ mix >> (seed & 0x1f));
            int next = mix ^ mix + step - (acc ^ ch);
            state = step ^ ((ch | acc) ^ acc & 0x10e);
            mix = next + (next - seed);

            // The index is kept in 0..13 by clearing the sign bit before % 14; each character adds
            // 1 to 4.
            hist[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes two ints into one. acc is reset in each of four rounds to the same expression of
     * shift, so only the last assignment matters; a wrapped-product test on step * combined then
     * picks between squaring combined into mix and rotating step, and the result combines step,
     * mix, combined, left and seed. right enters only through the initial mix.
     */
    public int mixPair(int left, int right) {
        int mix = right ^ left ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 985483631;
        int shift = bits ^ 0x3abd496f;
        for (int r = 0; r < 4; r++) {
            acc = (shift | shift) ^ shift & 0x2b7;
        }
        int step = acc - ((acc >>> (seed & 0x1f)) - (acc + seed) * 395);
        int combined = shift ^ step + left;
        if (step * combined <= 26) {
            mix = combined * combined;
            step = Integer.rotateRight(step, seed & 0x1f);
        } else {
            combined ^= step - step ^ step >>> (step & 0x1f);
        }
        int result = combined - ((seed ^ combined) + (left ^ mix));
        return Integer.rotateLeft(step, 1) - result ^ mix;
    }

    /**
     * Mixes two ints, then folds in the gcd of two derived positive longs.
     */
    public long gcdMixFolded(int left, int right) {
        int mix = left ^ right ^ seed;
        // The literal is xored with the byte-reversed mix, so every byte of the combined arguments
        // reaches shift.
        int shift = 0x3abd4861 ^ Integer.reverseBytes(mix);
        int rotated = Integer.rotateLeft(shift, seed & 0x1f);
        int acc = shift ^ (shift ^ left) - Integer.rotateRight(shift, mix & 0x1f);
        int step = rotated - (rotated + left - seed * acc);

        // Three rounds with r = 3, 2 and 1, each either growing acc or pulling step toward acc
        // depending on a signed comparison.
        for (int r = 3; r > 0; r--) {
            if ((step ^ mix) >= step) {
                acc += (acc | step) ^ acc & 0x62;
            } else {
                step -= acc - step;
            }
        }
        int round = 4;
        // Four rounds with round 4 down to 1, alternately shifting acc into step and folding step
        // back into acc.
        do {
            step -= acc >> (seed & 0x1f);
            acc -= step + step - (Integer.highestOneBit(acc) ^ acc);
        } while (--round > 0);

        // Both operands are at least 1; the long abs keeps Integer.MIN_VALUE positive and the low
        // byte of mix or step adds 0 to 255.
        long x = Math.abs((long) left) + (mix & 0xff) + 1L;
        long y = Math.abs((long) right) + (step & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is xored with a value from mix, step and acc, so the result is not the
                // bare gcd.
                return prev ^ (mix ^ Integer.rotateLeft(step, 12) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Maps ints into a running long xor and returns every partial value.
     */
    public long[] mixLongsXor(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483555;
        int mix = reversed ^ 0x3abd4923;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Unlike the running-sum variants, total is combined with xor, so an identical packed
        // value appearing twice cancels out of later partial results.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int step = state - ((mix ^ value) - (Integer.reverseBytes(mix) ^ state));
            mix += (step ^ step) + ((mix | mix) ^ mix & 0xa5);
            int salted = seed ^ acc;
            int base = Integer.bitCount(acc) ^ mix ^ salted;
            // Four rounds with r = 4 down to 1; each compares bitCount(mix) ^ step with step to
            // choose between rebuilding mix and growing step.
            for (int r = 4; r > 0; r--) {
                if ((Integer.bitCount(mix) ^ step) > step) {
                    mix = (step + base) * 847 ^ base >> (step & 0x1f);
                } else {
                    step += base + mix + (base - mix);
                }
            }
            acc = base ^ value * step - (base >>> (mix & 0x1f));
            state = step - (mix * step ^ (step + mix) * 285);

            // Packs the mixed int above acc's unsigned low 32 bits and xors it into the running
            // value stored for position i.
            total ^= (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes one int into another through one of four lane rules picked from shift's low two bits,
     * then a comparison of acc plus mix shifted by value's low five bits against value, choosing
     * between two result formulas; the returned int rotates result and adds shift before xoring in
     * tail, which is built from the shifted mix.
     */
    public int mixIntBranched(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 985483862;
        int shift = (reversed ^ 0x3abd4a56) + (mix >> 22);

        int lane = ((shift | 0x3abd4a56) ^ shift & 0x22e) & 3;
        if (lane != 0) {
            if (lane != 1) {
                if (lane != 2) {
                    if (lane != 3) {
                        acc = 985483862 - ((seed | mix) ^ mix & 0x200);
                    } else {
                        shift = mix * 985483862 ^ Integer.rotateLeft(mix, 22);
                    }
                } else {
                    shift = (shift ^ Integer.highestOneBit(985483862)) ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                mix -= Integer.lowestOneBit(value) ^ 0x3abd4a56;
            }
        } else {
            mix += seed ^ shift;
        }

        int shifted = mix >> (value & 0x1f);
        int sum = acc + shifted;
        int result;
        // When acc + shifted, with wraparound, is at most value, shifted is also shifted right by
        // seed's low five bits before feeding tail.
        if (sum <= value) {
            result = acc ^ sum * 627 + (shift + acc);
            shifted >>= seed & 0x1f;
        } else {
            result = acc - (value * acc + (acc << (seed & 0x1f)));
        }
        // result - result is zero, so tail depends only on shifted and shift.
        int tail = shifted + ((shifted >> (shift & 0x1f)) + (result - result));
        return Integer.rotateLeft(result, 7) + shift ^ tail;
    }

    /**
     * Encodes up to 64 characters, read back to front, as printable characters (32..95).
     */
    public String encodeString(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        int acc = 985484147;

        for (int i = 0; i < n; i++) {
            // The string is read from index n - 1 down to 0, so the output is built in reverse
            // character order and has exactly n characters.
            char ch = text.charAt(n - 1 - i);

            // state is shifted left by its own low five bits, so with wraparound the low bits of
            // shifted may be cleared.
            int shifted = state << (state & 0x1f);
            int step = (shifted >>> (ch & 0x1f)) + acc * state;
            acc = (shifted | step) ^ shifted & 0x286 ^ step;
            int base = shifted - (state + ch) * 657;
            int mix = base ^ acc * base + Integer.rotateLeft(base, seed & 0x1f);

            // Lane chosen from acc rotated by mix's low five bits; lane 1 rebuilds state from a
            // shifted state and rotated mix, and the other lanes adjust mix or state.
            int lane = Integer.rotateLeft(acc, mix & 0x1f) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        mix += (mix | acc) ^ mix & 0x374 ^ (state + acc) * 445;
                    } else {
                        mix -= ch + mix ^ ((seed | mix) ^ mix & 0x281);
                    }
                } else {
                    state >>= seed & 0x1f;
                    state += Integer.rotateLeft(mix, seed & 0x1f);
                }
            } else {
                state += (mix >>> (acc & 0x1f)) - Integer.rotateLeft(acc, seed & 0x1f);
            }

            // Masking with 0x3f gives 0..63 and adding 32 maps it to code points 32..95; for
            // example a masked value of 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints, then folds in the gcd of two derived positive longs.
     */
    public long gcdMixShifted(int left, int right) {
        int mix = left ^ right ^ seed;
        // A literal shifted left by 0 to 31 bits taken from the reversed mix; with wraparound,
        // larger shifts drop more of the literal's high bits.
        int shift = 985483474 << ((Integer.reverse(mix) ^ 0x3abd48d2) & 0x1f);
        // Addition binds tighter than >>, so this is (mix + (seed ^ shift)) arithmetic-shifted
        // right by 18.
        int high = mix + (seed ^ shift) >> 18;
        int step = high - (985483474 - high);
        int acc = 985483474 - (step ^ 0x3abd48d2);
        int doubled = shift + shift;
        int result = step + doubled * 15;

        // The loop body runs exactly once, with r = 1.
        for (int r = 1; r > 0; r--) {
            result ^= Integer.rotateRight(shift, result & 0x1f);
            acc ^= (acc + result) * 71 - doubled * 237;
        }

        // Both operands are at least 1, with the low bytes of result and acc adding 0 to 255.
        long x = Math.abs((long) left) + (result & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (result ^ Integer.rotateLeft(acc, 13) ^ shift);
            }
            y = prev % x;
        }
    }

    /**
     * Splits up to 64 characters, read back to front, into chunks at derived boundaries.
     */
    public List<String> splitGranularity(String token) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3abd486e;
        if (token == null) {
            token = "";
        }
        int n = Math.min(token.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the 64-character prefix backward, so joining
            // the returned chunks gives that prefix reversed; "abc" yields chunks that concatenate
            // to "cba".
            char ch = token.charAt(n - 1 - i);

            // Two rounds with remaining 1 and then 0, each either resetting state from seed or
            // subtracting remaining from it.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (985483374 << (acc & 0x1f) >= state) {
                    state = seed * 985483374;
                } else {
                    state -= remaining;
                }
            }
            // An arithmetic right shift leaves only 0 and -1 unchanged, so this branch runs only
            // when state is 0 or -1.
            if (state >> 1 == state) {
                state += 985483374;
            } else {
                acc = state - seed ^ (Integer.highestOneBit(985483374) ^ state);
            }
            int base = state + ((0x3abd486e | seed) ^ 0x68);
            int next = (acc ^ (0x3abd486e ^ acc)) + (985483374 - seed);
            state = base + (((0x3abd486e | next) ^ 0x20) + Integer.rotateRight(base, 14));
            // The character enters the mixing here, after it has already been chosen and before
            // the boundary test.
            acc = next - (Integer.reverseBytes(next) ^ 0x3abd486e ^ (next ^ ch));

            cur.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mixed value are
            // both clear, which happens for one in four mixed values.
            if (((Integer.rotateLeft(985483374, 8) ^ state ^ acc) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end on a boundary; an empty or null token
        // yields an empty list and no chunk is ever empty.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Scales each value by a derived factor.
     */
    public double[] scaleDoublesRanked(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483944;
        int mix = reversed ^ 0x3abd4aa8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // mix ^ mix is zero, so mix becomes state - mix.
            mix = (mix ^ mix) - (mix - state);
            acc -= (mix + state) * 683;
            // Compares a masked combination of mix and state with 26; only the first branch uses
            // the input bits.
            if (((mix | state) ^ mix & 0x1d) >= 26) {
                mix += mix << (mix & 0x1f) ^ bits * state;
            } else {
                acc += mix >>> (state & 0x1f);
            }
            state += (seed + mix) * 181 ^ ((state | state) ^ state & 0x2d);

            // The multiplier is 1 to 128 and the divisor at least 1, so each output keeps the
            // input's sign and at most 128 times its magnitude; the abs on a double avoids the
            // Integer.MIN_VALUE case.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 7-bucket histogram from up to 64 characters, read back to front.
     */
    public int[] histogramSevenReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985483865;
        int mix = bits ^ 0x3abd4a59;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        int[] hist = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            // mix - mix is zero, so base starts equal to state.
            int base = state + (mix - mix);
            int round = 3;
            // Three rounds with round 3, 2 and 1, each either xoring in acc squared or adding a
            // base- and seed-derived value to mix.
            do {
                if (acc * seed > mix) {
                    mix ^= acc * acc;
                } else {
                    mix += base + base ^ mix + seed;
                }
            } while (--round > 0);
            // Compares the wrapped product (base + seed) * 821 with 30; the else branch replaces
            // acc with base rotated by seed's low five bits.
            if ((base + seed) * 821 <= 30) {
                acc -= Integer.lowestOneBit(acc) ^ mix ^ mix >>> (acc & 0x1f);
                base += (base | acc) ^ base & 0xa9;
            } else {
                acc = Integer.rotateLeft(base, seed & 0x1f);
            }
            int doubled = acc + acc;
            // The character enters only as a rotate amount, its low five bits, so characters whose
            // codes differ by a multiple of 32 rotate base by the same amount.
            mix = (mix ^ doubled) + (base + base + Integer.rotateRight(base, ch & 0x1f));
            state = base - ((seed ^ mix) + doubled);

            // The index is kept in 0..6 by clearing the sign bit before % 7; each character adds 1
            // to 4.
            hist[((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales each value by a derived factor.
     */
    public double[] scaleDoublesFolded(double[] values) {
        int state = seed;
        // Neither state nor acc is reassigned in the loop, so every element is scaled with the
        // same seed-derived registers and the divisor is the same for all positions.
        int acc = 0x3abd4b23 ^ Integer.bitCount(state);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's encoding are xored with state before the rounds.
            int bits = (int) Double.doubleToLongBits(values[i]) ^ state;
            int round = 2;
            // Two rounds with round 2 and then 1, each subtracting either a masked combination of
            // acc and bits or zero.
            do {
                bits -= (Integer.bitCount(round) ^ state) >= acc ? (acc | bits) ^ acc & 0x39a : acc - acc;
            } while (--round > 0);
            int rotated = Integer.rotateRight(bits - (bits ^ state), seed & 0x1f);

            // The factor comes only from this element's bits, so equal inputs always get equal
            // outputs; the multiplier is 1 to 128 and the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(rotated, 13) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings suffixed with a derived hex digit.
     */
    public Map<String, Integer> rollupStringsRotated(String[] strings) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985483969;
        int mix = reversed ^ 0x3abd4ac1;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null entry contributes hash 0 and the empty key prefix.
            int hash = (s == null) ? 0 : s.hashCode();

            int base = acc + ((mix | seed) ^ mix & 0x1bd);
            int step = base - ((mix ^ base) - (base - hash));
            int spread = step + (state + state + Integer.rotateRight(state, seed & 0x1f));
            mix = mix + (state ^ step) + spread - (spread >> (state & 0x1f));
            acc = (spread + state) * 599 + (Integer.reverseBytes(state) ^ state);

            // Key is the trimmed text (or "") plus a one- or two-character hex suffix for a value
            // in 0..31; a repeated key has its count increased.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x1f);
            Integer cur = out.get(key);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Maps ints into a running long difference and returns every partial value.
     */
    public long[] mixLongsSubtract(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483929;
        int mix = reversed ^ 0x3abd4a99;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int step = acc + ((mix >>> (value & 0x1f)) - (Integer.highestOneBit(state) ^ acc));
            acc = step + (state ^ value ^ state + step);
            // mix does not change inside this loop, so the four rounds assign the same value and
            // only one matters.
            for (int r = 4; r > 0; r--) {
                state = mix * mix - Integer.rotateLeft(mix, mix & 0x1f) - mix;
            }
            state ^= state * acc + (acc - value);

            // Packs the mixed int above acc's unsigned low 32 bits and subtracts it from the
            // running total with 64-bit wraparound.
            total -= (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and suffixing it with a derived hex value.
     */
    public Map<String, String> normalizeMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985483889;
        int mix = reversed ^ 0x3abd4a71;

        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns a new empty map, not null.
        if (src == null) {
            return out;
        }
        // A null prefix is treated as empty.
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int diff = state - kh;

            // Three rounds with r = 3, 2 and 1, each picking an acc update by testing whether mix
            // shifted right unsigned by acc's low five bits is at most 3.
            for (int r = 3; r > 0; r--) {
                if (mix >>> (acc & 0x1f) <= 3) {
                    acc ^= acc >>> (kh & 0x1f) ^ Integer.rotateRight(diff, mix & 0x1f);
                } else {
                    acc -= (mix | acc) ^ mix & 0x25 ^ acc >> (mix & 0x1f);
                }
            }

            // mode is masked to 0..3, selecting how mix, acc or diff is updated before the key
            // suffix is built.
            int mode = Integer.rotateRight(acc, diff & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        mix = Integer.rotateRight(acc, acc & 0x1f);
                    } else if (mode == 3) {
                        diff ^= diff * mix;
                    } else {
                        mix = acc >> (mix & 0x1f);
                        mix ^= diff * kh;
                    }
                } else {
                    mix ^= diff + diff + ((mix | acc) ^ mix & 0x38d);
                }
            } else {
                acc = seed * diff + ((mix | kh) ^ mix & 0x345);
            }

            acc ^= diff * mix;
            int sum = kh + acc;
            int step = (acc ^ acc) - sum * 101;
            int product = acc * mix;
            // product - product is zero, so state depends only on step, sum and acc.
            state = step - (sum * 669 - (step << (acc & 0x1f))) + (product - product);

            // The new key is prefix + original key + the unsigned hex form of a mixed int, up to
            // eight characters; if two entries produce the same key, the later one in src's
            // iteration order replaces the earlier. Null values become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the values, then selection-sorts the results.
     */
    public int[] mixSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985483300;
        int mix = reversed ^ 0x3abd4824;

        // A null array yields an empty result and at most 32 values are mixed and sorted.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];

            int rot = acc & 0x1f;
            int rotated = Integer.rotateLeft(state, rot);
            int spread = Integer.rotateRight(state, rot) ^ rotated;
            mix += mix * mix ^ mix - seed;
            int step = spread ^ state - mix;
            acc = step ^ (Integer.bitCount(state) ^ state) + (step ^ state);
            // Two rounds with r = 2 and then 1, each either rebuilding mix from state and value or
            // folding mix into state, depending on whether the wrapped product seed * mix is below
            // 6.
            for (int r = 2; r > 0; r--) {
                if (seed * mix < 6) {
                    mix = (state | value) ^ state & 0x389;
                } else {
                    state -= Integer.reverse(mix) ^ state ^ state * mix;
                }
            }

            // Outputs are written in input order first; the sort below rearranges them.
            out[i] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Generates up to 64 derived longs, mixing in the position.
     */
    public List<Long> shiftedLongSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 985483892;
        int shift = reversed ^ 0x3abd4a74;

        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 stop at 64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The condition compares the wrapped product (acc + mix) * 113 with acc to choose
            // between updating shift and updating mix.
            if ((acc + mix) * 113 >= acc) {
                shift = shift - (mix - acc) + (acc ^ acc);
            } else {
                mix ^= (seed + shift) * 177;
            }
            // The position enters as a shift amount i & 0x1f, so entries 32 to 63 reuse shift
            // amounts 0 to 31.
            int step = shift - (mix << (i & 0x1f) ^ Integer.rotateLeft(shift, seed & 0x1f));
            int next = acc + (acc ^ mix) + (step - step);
            shift = step ^ mix;
            acc = next - ((shift + mix) * 373 - Integer.rotateRight(next, mix & 0x1f));

            // Each entry packs a derived int above acc as an unsigned low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - shift ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Reduces up to 16x16 values of a jagged matrix to a long, each row read back to front.
     */
    public long mixMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483869;
        int mix = reversed ^ 0x3abd4a5d;

        // At most the first 16 rows are read, and null rows are skipped without changing any
        // register.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Only the first 16 entries of each row are used, read from the last of them back
                // to the first.
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // acc is rebuilt from state and the current cell every time, so its value
                    // before each cell is discarded; cell values act only as shift amounts through
                    // their low five bits.
                    acc = state << (row[width - 1 - c] & 0x1f) ^ ((state | state) ^ state & 0x1f);
                    if ((Integer.bitCount(mix) ^ acc) < mix) {
                        state ^= state * state;
                        mix ^= state - seed;
                    } else {
                        mix -= acc + state;
                    }
                    state += mix >>> (acc & 0x1f);
                }
            }
        }
        // A null or empty matrix returns the packing of the starting registers; otherwise the
        // state after the last cell is packed with acc as the unsigned low 32 bits.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, read back to front, into chunks at derived boundaries.
     */
    public List<String> splitByParity(String token) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985483796;
        int mix = reversed ^ 0x3abd4a14;
        if (token == null) {
            token = "";
        }
        int n = Math.min(token.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix backward, so the joined
            // chunks spell that prefix reversed.
            char ch = token.charAt(n - 1 - i);

            int base = (Integer.reverseBytes(acc) ^ mix) + acc * mix;
            int step;
            // mix - mix is zero, so this tests whether base is exactly 0.
            if (mix - mix == base) {
                int sum = state + ((state ^ ch) + ((base | seed) ^ base & 0x3de));
                step = (seed + sum) * 685 - sum * sum;
            } else {
                step = Integer.rotateLeft(mix, ch & 0x1f);
            }
            state = step + base - (Integer.reverse(base) ^ mix) + step;
            acc = state ^ ch ^ base - mix * ch;

            cur.append(ch);
            // A chunk closes after the current character whenever bit 1 of the mixed value is
            // clear, so boundaries fall after about half of the characters.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept; a null or empty token returns an empty list and no
        // empty chunk is ever added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }
}
